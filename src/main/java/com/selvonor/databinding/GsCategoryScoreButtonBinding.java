/*
 * Wraps the category score button layout, giving callers typed references to its alert and icon
 * images, title and description texts, title row and GSScoreRing. inflate produces the root,
 * optionally attaches it, and passes it to bind, which resolves six children by ID in declaration
 * order and throws NullPointerException with the resource name of the first one missing. The
 * linearLayout field is never looked up: it is the root itself, so it and getRoot return the same
 * ConstraintLayout.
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
import com.selvonor.components.GSScoreRing;

public final class GsCategoryScoreButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView alertImageView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView icon;

  /**
   * Same object as rootView, assigned in bind from the root rather than found among its children.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final GSScoreRing scoreRing;

  @NonNull
  public final LinearLayout titleLinearLayout;

  @NonNull
  public final TextView titleTextView;

  private GsCategoryScoreButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView alertImageView, @NonNull TextView descriptionTextView,
      @NonNull ImageView icon, @NonNull ConstraintLayout linearLayout,
      @NonNull GSScoreRing scoreRing, @NonNull LinearLayout titleLinearLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.alertImageView = alertImageView;
    this.descriptionTextView = descriptionTextView;
    this.icon = icon;
    this.linearLayout = linearLayout;
    this.scoreRing = scoreRing;
    this.titleLinearLayout = titleLinearLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GsCategoryScoreButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GsCategoryScoreButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets parent supply layout parameters while attachment follows
    // the flag below; with attachToParent true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.gs_category_score_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GsCategoryScoreButtonBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path,
    // with id still holding the ID that failed.
    missingId: {
      id = R.id.alertImageView;
      ImageView alertImageView = ViewBindings.findChildViewById(rootView, id);
      if (alertImageView == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // No lookup here: the root is reused under this name, so no missing-ID check applies, and a
      // root that is not a ConstraintLayout fails with ClassCastException instead.
      ConstraintLayout linearLayout = (ConstraintLayout) rootView;

      id = R.id.scoreRing;
      GSScoreRing scoreRing = ViewBindings.findChildViewById(rootView, id);
      if (scoreRing == null) {
        break missingId;
      }

      id = R.id.titleLinearLayout;
      LinearLayout titleLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLinearLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new GsCategoryScoreButtonBinding((ConstraintLayout) rootView, alertImageView,
          descriptionTextView, icon, linearLayout, scoreRing, titleLinearLayout, titleTextView);
    }
    // Reached only through a break; getResourceName turns the numeric ID into a name of the form
    // package:id/scoreRing for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
