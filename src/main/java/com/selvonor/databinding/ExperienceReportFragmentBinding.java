/*
 * Binds the experience_report_fragment layout to its ConstraintLayout root and nine child views:
 * four TextViews, three LinearLayouts, a GSButton and a Toolbar. Both inflate overloads create the
 * tree and delegate to bind. bind looks the children up one by one, in the order of the
 * constructor's parameters, and throws on the first one missing. Instances exist only through
 * bind, so every public field is non-null once a binding is returned.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSButton;

public final class ExperienceReportFragmentBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the field type matches the cast done in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addressTextView;

  @NonNull
  public final TextView canYouShareTextView;

  @NonNull
  public final LinearLayout feelingsLinearLayout;

  @NonNull
  public final TextView howDoYouFeelTextView;

  @NonNull
  public final LinearLayout locationAddressView;

  @NonNull
  public final LinearLayout sentimentsLinearLayout;

  @NonNull
  public final GSButton submitButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView youAreFeelingTextView;

  /**
   * Private; bind is the single caller and passes only views it has already null-checked.
   */
  private ExperienceReportFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addressTextView, @NonNull TextView canYouShareTextView,
      @NonNull LinearLayout feelingsLinearLayout, @NonNull TextView howDoYouFeelTextView,
      @NonNull LinearLayout locationAddressView, @NonNull LinearLayout sentimentsLinearLayout,
      @NonNull GSButton submitButton, @NonNull Toolbar toolbar,
      @NonNull TextView youAreFeelingTextView) {
    this.rootView = rootView;
    this.addressTextView = addressTextView;
    this.canYouShareTextView = canYouShareTextView;
    this.feelingsLinearLayout = feelingsLinearLayout;
    this.howDoYouFeelTextView = howDoYouFeelTextView;
    this.locationAddressView = locationAddressView;
    this.sentimentsLinearLayout = sentimentsLinearLayout;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
    this.youAreFeelingTextView = youAreFeelingTextView;
  }

  /**
   * Returns the same root instance on every call, typed as ConstraintLayout rather than plain
   * View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExperienceReportFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so the inflater returns the layout root, not the parent. Attaching, if
   * requested, is a separate addView call, which throws NullPointerException when parent is null.
   */
  @NonNull
  public static ExperienceReportFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.experience_report_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExperienceReportFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a failed lookup the break leaves id set to that view's id. For instance, if
    // addressTextView through submitButton are found but toolbar is not, id is R.id.toolbar and
    // the thrown message names it. Views found before the failure are simply dropped.
    missingId: {
      id = R.id.addressTextView;
      TextView addressTextView = ViewBindings.findChildViewById(rootView, id);
      if (addressTextView == null) {
        break missingId;
      }

      id = R.id.canYouShareTextView;
      TextView canYouShareTextView = ViewBindings.findChildViewById(rootView, id);
      if (canYouShareTextView == null) {
        break missingId;
      }

      id = R.id.feelingsLinearLayout;
      LinearLayout feelingsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (feelingsLinearLayout == null) {
        break missingId;
      }

      id = R.id.howDoYouFeelTextView;
      TextView howDoYouFeelTextView = ViewBindings.findChildViewById(rootView, id);
      if (howDoYouFeelTextView == null) {
        break missingId;
      }

      id = R.id.locationAddressView;
      LinearLayout locationAddressView = ViewBindings.findChildViewById(rootView, id);
      if (locationAddressView == null) {
        break missingId;
      }

      id = R.id.sentimentsLinearLayout;
      LinearLayout sentimentsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (sentimentsLinearLayout == null) {
        break missingId;
      }

      id = R.id.submitButton;
      GSButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.youAreFeelingTextView;
      TextView youAreFeelingTextView = ViewBindings.findChildViewById(rootView, id);
      if (youAreFeelingTextView == null) {
        break missingId;
      }

      // A ClassCastException here means the layout root is not a ConstraintLayout.
      return new ExperienceReportFragmentBinding((ConstraintLayout) rootView, addressTextView,
          canYouShareTextView, feelingsLinearLayout, howDoYouFeelTextView, locationAddressView,
          sentimentsLinearLayout, submitButton, toolbar, youAreFeelingTextView);
    }
    // Converts the integer id to its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
