/*
 * Wraps the gs_tab_menu_button layout: a ConstraintLayout root holding a spacer, two image views
 * and two text views. inflate builds the view tree and hands it to bind, and bind can also take a
 * tree built elsewhere. bind looks up each child by ID in a fixed order and throws on the first
 * one it cannot find, so every field points into the tree that getRoot returns.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;

public final class GsTabMenuButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ImageView tabMenuIconImageView;

  @NonNull
  public final ImageView tabMenuNavIcon;

  @NonNull
  public final TextView tabMenuSubtitleTextView;

  @NonNull
  public final TextView tabMenuTitleTextView;

  private GsTabMenuButtonBinding(@NonNull ConstraintLayout rootView, @NonNull Space spacer,
      @NonNull ImageView tabMenuIconImageView, @NonNull ImageView tabMenuNavIcon,
      @NonNull TextView tabMenuSubtitleTextView, @NonNull TextView tabMenuTitleTextView) {
    this.rootView = rootView;
    this.spacer = spacer;
    this.tabMenuIconImageView = tabMenuIconImageView;
    this.tabMenuNavIcon = tabMenuNavIcon;
    this.tabMenuSubtitleTextView = tabMenuSubtitleTextView;
    this.tabMenuTitleTextView = tabMenuTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GsTabMenuButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GsTabMenuButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means parent is used only to build layout params; attaching happens below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.gs_tab_menu_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GsTabMenuButtonBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up so the message after a break names the first missing view; if
    // spacer is found but tabMenuIconImageView is not, id equals R.id.tabMenuIconImageView when
    // the block exits.
    int id;
    missingId: {
      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.tabMenuIconImageView;
      ImageView tabMenuIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (tabMenuIconImageView == null) {
        break missingId;
      }

      id = R.id.tabMenuNavIcon;
      ImageView tabMenuNavIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabMenuNavIcon == null) {
        break missingId;
      }

      id = R.id.tabMenuSubtitleTextView;
      TextView tabMenuSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (tabMenuSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.tabMenuTitleTextView;
      TextView tabMenuTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (tabMenuTitleTextView == null) {
        break missingId;
      }

      return new GsTabMenuButtonBinding((ConstraintLayout) rootView, spacer, tabMenuIconImageView,
          tabMenuNavIcon, tabMenuSubtitleTextView, tabMenuTitleTextView);
    }
    // getResourceName gives the full package:type/entry name and throws if the ID cannot be
    // resolved in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
