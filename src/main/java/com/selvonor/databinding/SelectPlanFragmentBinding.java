/*
 * Binds the select_plan_fragment layout, whose root is a ConstraintLayout, exposing its header,
 * monthly and yearly plan containers, price text views, footer links, loading view and continue
 * button as typed fields. inflate always inflates detached and attaches by hand only when asked,
 * then calls bind. bind checks the fourteen required views one after another. It returns a binding
 * only when all are present and otherwise throws a NullPointerException carrying the resource name
 * of the first missing one.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSButton;

public final class SelectPlanFragmentBinding implements ViewBinding {
  /**
   * Not among the public fields; reach it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final GSButton continueButton;

  @NonNull
  public final LinearLayout featureListLinearLayout;

  @NonNull
  public final ConstraintLayout footerView;

  @NonNull
  public final LinearLayout headerLabels;

  @NonNull
  public final ConstraintLayout headerView;

  @NonNull
  public final ConstraintLayout loadingView;

  @NonNull
  public final ConstraintLayout monthlyButton;

  @NonNull
  public final TextView monthlyPriceTextView;

  @NonNull
  public final TextView privacyButton;

  @NonNull
  public final TextView termsButton;

  @NonNull
  public final ConstraintLayout yearlyButton;

  @NonNull
  public final TextView yearlyMonthlyPriceTextView;

  @NonNull
  public final TextView yearlyPriceTextView;

  /**
   * Private so that only bind, after finding every view, can build an instance. The arguments must
   * follow the same order as the field list.
   */
  private SelectPlanFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull GSButton continueButton,
      @NonNull LinearLayout featureListLinearLayout, @NonNull ConstraintLayout footerView,
      @NonNull LinearLayout headerLabels, @NonNull ConstraintLayout headerView,
      @NonNull ConstraintLayout loadingView, @NonNull ConstraintLayout monthlyButton,
      @NonNull TextView monthlyPriceTextView, @NonNull TextView privacyButton,
      @NonNull TextView termsButton, @NonNull ConstraintLayout yearlyButton,
      @NonNull TextView yearlyMonthlyPriceTextView, @NonNull TextView yearlyPriceTextView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.featureListLinearLayout = featureListLinearLayout;
    this.footerView = footerView;
    this.headerLabels = headerLabels;
    this.headerView = headerView;
    this.loadingView = loadingView;
    this.monthlyButton = monthlyButton;
    this.monthlyPriceTextView = monthlyPriceTextView;
    this.privacyButton = privacyButton;
    this.termsButton = termsButton;
    this.yearlyButton = yearlyButton;
    this.yearlyMonthlyPriceTextView = yearlyMonthlyPriceTextView;
    this.yearlyPriceTextView = yearlyPriceTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Typed as ConstraintLayout because bind casts the root to that type before constructing.
    return rootView;
  }

  @NonNull
  public static SelectPlanFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root is created without parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectPlanFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attachToRoot false lets it supply layout parameters, and
    // makes inflate return the layout root instead of the parent.
    View root = inflater.inflate(R.layout.select_plan_fragment, parent, false);
    // The flag assumes parent is non-null, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups use ViewBindings.findChildViewById, which searches below rootView. They run from
   * closeButton to yearlyPriceTextView, so if, say, both footerView and termsButton were absent,
   * only footerView would be named in the exception.
   */
  @NonNull
  public static SelectPlanFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores the id before searching, so a break leaves the id of the failed view in
      // place for the message.
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      GSButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.featureListLinearLayout;
      LinearLayout featureListLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (featureListLinearLayout == null) {
        break missingId;
      }

      id = R.id.footerView;
      ConstraintLayout footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.headerLabels;
      LinearLayout headerLabels = ViewBindings.findChildViewById(rootView, id);
      if (headerLabels == null) {
        break missingId;
      }

      id = R.id.headerView;
      ConstraintLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ConstraintLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.monthlyButton;
      ConstraintLayout monthlyButton = ViewBindings.findChildViewById(rootView, id);
      if (monthlyButton == null) {
        break missingId;
      }

      id = R.id.monthlyPriceTextView;
      TextView monthlyPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (monthlyPriceTextView == null) {
        break missingId;
      }

      id = R.id.privacyButton;
      TextView privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.termsButton;
      TextView termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      id = R.id.yearlyButton;
      ConstraintLayout yearlyButton = ViewBindings.findChildViewById(rootView, id);
      if (yearlyButton == null) {
        break missingId;
      }

      id = R.id.yearlyMonthlyPriceTextView;
      TextView yearlyMonthlyPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (yearlyMonthlyPriceTextView == null) {
        break missingId;
      }

      id = R.id.yearlyPriceTextView;
      TextView yearlyPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (yearlyPriceTextView == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeeded. The ConstraintLayout cast is checked
      // here, so a root of another type throws ClassCastException at this point.
      return new SelectPlanFragmentBinding((ConstraintLayout) rootView, closeButton, continueButton,
          featureListLinearLayout, footerView, headerLabels, headerView, loadingView, monthlyButton,
          monthlyPriceTextView, privacyButton, termsButton, yearlyButton, yearlyMonthlyPriceTextView,
          yearlyPriceTextView);
    }
    // Converts the id into its full resource name, package:id/entry, for example ending in
    // id/loadingView when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
