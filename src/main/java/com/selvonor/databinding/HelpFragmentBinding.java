/*
 * Binds the help_fragment layout: a ConstraintLayout root with a linear layout of buttons, a frame
 * layout container and a toolbar. inflate creates the tree from the layout and passes it to bind,
 * and bind can also be given a tree inflated elsewhere. bind resolves the three children in a
 * fixed order and stops at the first missing one, throwing a NullPointerException with its
 * resource name.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;

public final class HelpFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonsLinearLayout;

  @NonNull
  public final FrameLayout sideMenuFragment;

  @NonNull
  public final Toolbar toolbar;

  private HelpFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonsLinearLayout, @NonNull FrameLayout sideMenuFragment,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonsLinearLayout = buttonsLinearLayout;
    this.sideMenuFragment = sideMenuFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; parent, when given, only sets the root's layout params, and the
    // root is attached only through addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.help_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpFragmentBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the exception names the view that caused the break; with
    // buttonsLinearLayout and sideMenuFragment present but no toolbar, the message names
    // R.id.toolbar.
    int id;
    missingId: {
      id = R.id.buttonsLinearLayout;
      LinearLayout buttonsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLinearLayout == null) {
        break missingId;
      }

      id = R.id.sideMenuFragment;
      FrameLayout sideMenuFragment = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout, or a ClassCastException is
      // thrown.
      return new HelpFragmentBinding((ConstraintLayout) rootView, buttonsLinearLayout,
          sideMenuFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
