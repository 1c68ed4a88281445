/*
 * Binds the five child views of the profile_container_fragment layout (a loading view, a side-menu
 * container, tabs, a toolbar and a view pager) to final fields. inflate creates the layout and
 * hands its root to bind, which looks up each view by ID in order and builds the holder only when
 * all are present, throwing otherwise.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selvonor.R;
import com.google.android.material.tabs.TabLayout;

public final class ProfileContainerFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout loadingView;

  @NonNull
  public final FrameLayout sideMenuFragment;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  private ProfileContainerFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout loadingView, @NonNull FrameLayout sideMenuFragment,
      @NonNull TabLayout tabs, @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.sideMenuFragment = sideMenuFragment;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileContainerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileContainerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root comes back for bind; parent only supplies
    // layout parameters here.
    View root = inflater.inflate(R.layout.profile_container_fragment, parent, false);
    // Attaching needs a non-null parent, because addView is called on it directly, and it happens
    // before bind can fail.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileContainerFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // A failed lookup breaks out of this block with id naming the absent view, which the code
    // after the block turns into the error.
    missingId: {
      id = R.id.loadingView;
      ConstraintLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.sideMenuFragment;
      FrameLayout sideMenuFragment = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuFragment == null) {
        break missingId;
      }

      // Example: if loadingView and sideMenuFragment exist but tabs does not, bind stops here and
      // reports id/tabs without checking toolbar or viewPager.
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed, even when every child was
      // found.
      return new ProfileContainerFragmentBinding((ConstraintLayout) rootView, loadingView,
          sideMenuFragment, tabs, toolbar, viewPager);
    }
    // Builds the error from the resource name of the first missing view, so a returned binding
    // never holds a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
