/*
 * Binds the settings_fragment layout: a ConstraintLayout root with a toolbar, a location row with
 * its text, a version label and a FrameLayout named sideMenuFragment. inflate creates the tree
 * detached, attaches it if asked, then calls bind. bind resolves the five children in order and
 * throws with the first missing id's name if any lookup fails.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;

public final class SettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout locationButton;

  @NonNull
  public final TextView locationSettingsTextView;

  @NonNull
  public final FrameLayout sideMenuFragment;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView versionTextView;

  /**
   * Only bind calls this, after every lookup returned non-null.
   */
  private SettingsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout locationButton, @NonNull TextView locationSettingsTextView,
      @NonNull FrameLayout sideMenuFragment, @NonNull Toolbar toolbar,
      @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.locationButton = locationButton;
    this.locationSettingsTextView = locationSettingsTextView;
    this.sideMenuFragment = sideMenuFragment;
    this.toolbar = toolbar;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Covariant override returning the root as a ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's root is returned. The optional parent contributes only
    // layout parameters here.
    View root = inflater.inflate(R.layout.settings_fragment, parent, false);
    // Requires a non-null parent when true, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below rootView for each id in a fixed order. Any absent view stops the search at
   * once, so later views are not looked up.
   */
  @NonNull
  public static SettingsFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id always holds the id of the lookup in progress, which is what the error path reads after
      // a break.
      id = R.id.locationButton;
      LinearLayout locationButton = ViewBindings.findChildViewById(rootView, id);
      if (locationButton == null) {
        break missingId;
      }

      id = R.id.locationSettingsTextView;
      TextView locationSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationSettingsTextView == null) {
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

      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // The ConstraintLayout cast is only attempted once all five children exist; a root of
      // another type then throws ClassCastException.
      return new SettingsFragmentBinding((ConstraintLayout) rootView, locationButton,
          locationSettingsTextView, sideMenuFragment, toolbar, versionTextView);
    }
    // Only reached through a break; the message uses the resource name, such as one ending in
    // id/toolbar, rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
