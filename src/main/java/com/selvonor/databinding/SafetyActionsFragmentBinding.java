/*
 * Binds the safety_actions_fragment layout, whose root is a LinearLayout holding four
 * GSTabMenuButton children. inflate builds the tree and passes it to bind, which looks up each
 * button by id in field order. bind returns a binding only if all four exist; otherwise it throws,
 * naming the first id not found.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSTabMenuButton;

/**
 * getRoot exposes the root as a LinearLayout, the same type bind casts it to.
 */
public final class SafetyActionsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GSTabMenuButton checkInTabMenuButton;

  @NonNull
  public final GSTabMenuButton expReportsTabMenuButton;

  @NonNull
  public final GSTabMenuButton safeRefugeTabMenuButton;

  @NonNull
  public final GSTabMenuButton tripWireTabMenuButton;

  /**
   * Plain field assignment; bind has already null-checked every argument before this runs.
   */
  private SafetyActionsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull GSTabMenuButton checkInTabMenuButton,
      @NonNull GSTabMenuButton expReportsTabMenuButton,
      @NonNull GSTabMenuButton safeRefugeTabMenuButton,
      @NonNull GSTabMenuButton tripWireTabMenuButton) {
    this.rootView = rootView;
    this.checkInTabMenuButton = checkInTabMenuButton;
    this.expReportsTabMenuButton = expReportsTabMenuButton;
    this.safeRefugeTabMenuButton = safeRefugeTabMenuButton;
    this.tripWireTabMenuButton = tripWireTabMenuButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SafetyActionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static SafetyActionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only shapes the root's LayoutParams; the root
    // is added by hand afterwards, before bind runs.
    View root = inflater.inflate(R.layout.safety_actions_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SafetyActionsFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // All four lookups must succeed to reach the return; a break from any check skips the
    // remaining lookups.
    missingId: {
      id = R.id.checkInTabMenuButton;
      // A view with this id that is not a GSTabMenuButton fails the assignment with
      // ClassCastException instead of taking the missing-view path.
      GSTabMenuButton checkInTabMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (checkInTabMenuButton == null) {
        break missingId;
      }

      id = R.id.expReportsTabMenuButton;
      GSTabMenuButton expReportsTabMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (expReportsTabMenuButton == null) {
        break missingId;
      }

      id = R.id.safeRefugeTabMenuButton;
      GSTabMenuButton safeRefugeTabMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (safeRefugeTabMenuButton == null) {
        break missingId;
      }

      id = R.id.tripWireTabMenuButton;
      GSTabMenuButton tripWireTabMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (tripWireTabMenuButton == null) {
        break missingId;
      }

      return new SafetyActionsFragmentBinding((LinearLayout) rootView, checkInTabMenuButton,
          expReportsTabMenuButton, safeRefugeTabMenuButton, tripWireTabMenuButton);
    }
    // Only the id from the last lookup attempted reaches this line, so when several buttons are
    // absent the message names just the first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
