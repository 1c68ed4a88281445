/*
 * Gives typed access to the views of the map_fragment layout through final fields, so callers need
 * no repeated lookups. Callers either inflate the layout through one of the two inflate overloads,
 * which both end in bind, or pass an already inflated root straight to bind. bind looks up each of
 * the seventeen child views by ID and builds the holder only when every one is found; otherwise it
 * throws, and no partial instance exists. Every field is set once in the private constructor, so
 * an instance never changes which views it points to.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selvonor.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mapbox.mapboxsdk.maps.MapView;

public final class MapFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as ConstraintLayout because bind casts
   * the inflated root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavBar;

  @NonNull
  public final FrameLayout compositeToolTipFragmentContainer;

  @NonNull
  public final ConstraintLayout dragMapHelperView;

  @NonNull
  public final LinearLayout dropdown;

  @NonNull
  public final ImageView dropdownArrow;

  @NonNull
  public final ConstraintLayout dropdownContainer;

  @NonNull
  public final LinearLayout dropdownCopy;

  @NonNull
  public final ConstraintLayout dropdownCopyContainer;

  @NonNull
  public final ImageView expReportPinImageView;

  @NonNull
  public final Space hackyView;

  @NonNull
  public final ConstraintLayout loadingIndicatorView;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ConstraintLayout menuButton;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final FrameLayout sideMenuFragment;

  @NonNull
  public final ConstraintLayout trayContainer;

  @NonNull
  public final ConstraintLayout userLocationButton;

  /**
   * Private so that instances come only from bind, which has already checked that no argument is
   * null; the constructor itself just stores the references.
   */
  private MapFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavBar,
      @NonNull FrameLayout compositeToolTipFragmentContainer,
      @NonNull ConstraintLayout dragMapHelperView, @NonNull LinearLayout dropdown,
      @NonNull ImageView dropdownArrow, @NonNull ConstraintLayout dropdownContainer,
      @NonNull LinearLayout dropdownCopy, @NonNull ConstraintLayout dropdownCopyContainer,
      @NonNull ImageView expReportPinImageView, @NonNull Space hackyView,
      @NonNull ConstraintLayout loadingIndicatorView, @NonNull MapView mapView,
      @NonNull ConstraintLayout menuButton, @NonNull ViewPager2 pager,
      @NonNull FrameLayout sideMenuFragment, @NonNull ConstraintLayout trayContainer,
      @NonNull ConstraintLayout userLocationButton) {
    this.rootView = rootView;
    this.bottomNavBar = bottomNavBar;
    this.compositeToolTipFragmentContainer = compositeToolTipFragmentContainer;
    this.dragMapHelperView = dragMapHelperView;
    this.dropdown = dropdown;
    this.dropdownArrow = dropdownArrow;
    this.dropdownContainer = dropdownContainer;
    this.dropdownCopy = dropdownCopy;
    this.dropdownCopyContainer = dropdownCopyContainer;
    this.expReportPinImageView = expReportPinImageView;
    this.hackyView = hackyView;
    this.loadingIndicatorView = loadingIndicatorView;
    this.mapView = mapView;
    this.menuButton = menuButton;
    this.pager = pager;
    this.sideMenuFragment = sideMenuFragment;
    this.trayContainer = trayContainer;
    this.userLocationButton = userLocationButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so that the call returns the layout's own root
    // rather than parent, which bind needs to cast; parent is still passed so the root gets layout
    // parameters generated for that container.
    View root = inflater.inflate(R.layout.map_fragment, parent, false);
    // When attaching, parent must be non-null because addView is called on it directly; the view
    // is added before bind runs, so a bind failure still leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // The labeled block lets each failed lookup jump straight past the return to the error path,
    // with id still holding the ID that was being looked up.
    missingId: {
      id = R.id.bottomNavBar;
      // The result is typed by the variable it is assigned to, so a view with this ID but of
      // another class fails with ClassCastException here instead of being reported as missing.
      BottomNavigationView bottomNavBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavBar == null) {
        break missingId;
      }

      id = R.id.compositeToolTipFragmentContainer;
      FrameLayout compositeToolTipFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (compositeToolTipFragmentContainer == null) {
        break missingId;
      }

      id = R.id.dragMapHelperView;
      ConstraintLayout dragMapHelperView = ViewBindings.findChildViewById(rootView, id);
      if (dragMapHelperView == null) {
        break missingId;
      }

      // Lookups run in field order, so if both dropdown and pager were absent the error would name
      // dropdown, and pager would never be checked.
      id = R.id.dropdown;
      LinearLayout dropdown = ViewBindings.findChildViewById(rootView, id);
      if (dropdown == null) {
        break missingId;
      }

      id = R.id.dropdownArrow;
      ImageView dropdownArrow = ViewBindings.findChildViewById(rootView, id);
      if (dropdownArrow == null) {
        break missingId;
      }

      id = R.id.dropdownContainer;
      ConstraintLayout dropdownContainer = ViewBindings.findChildViewById(rootView, id);
      if (dropdownContainer == null) {
        break missingId;
      }

      id = R.id.dropdownCopy;
      LinearLayout dropdownCopy = ViewBindings.findChildViewById(rootView, id);
      if (dropdownCopy == null) {
        break missingId;
      }

      id = R.id.dropdownCopyContainer;
      ConstraintLayout dropdownCopyContainer = ViewBindings.findChildViewById(rootView, id);
      if (dropdownCopyContainer == null) {
        break missingId;
      }

      id = R.id.expReportPinImageView;
      ImageView expReportPinImageView = ViewBindings.findChildViewById(rootView, id);
      if (expReportPinImageView == null) {
        break missingId;
      }

      id = R.id.hackyView;
      Space hackyView = ViewBindings.findChildViewById(rootView, id);
      if (hackyView == null) {
        break missingId;
      }

      id = R.id.loadingIndicatorView;
      ConstraintLayout loadingIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicatorView == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ConstraintLayout menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.sideMenuFragment;
      FrameLayout sideMenuFragment = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuFragment == null) {
        break missingId;
      }

      id = R.id.trayContainer;
      ConstraintLayout trayContainer = ViewBindings.findChildViewById(rootView, id);
      if (trayContainer == null) {
        break missingId;
      }

      id = R.id.userLocationButton;
      ConstraintLayout userLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (userLocationButton == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException even
      // after every child was found.
      return new MapFragmentBinding((ConstraintLayout) rootView, bottomNavBar,
          compositeToolTipFragmentContainer, dragMapHelperView, dropdown, dropdownArrow,
          dropdownContainer, dropdownCopy, dropdownCopyContainer, expReportPinImageView, hackyView,
          loadingIndicatorView, mapView, menuButton, pager, sideMenuFragment, trayContainer,
          userLocationButton);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so a missing map view
    // gives a message ending in id/mapView.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time rather than when a field is first used, so every field can
    // be treated as non-null once an instance exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
