/*
 * Binds the score_breakdown_view layout: a LinearLayout root with two TextViews, an ImageView, a
 * GSScoreRing and a Space. inflate builds the tree and passes its root to bind, which fetches the
 * five children by id in field order. bind builds the binding only if none is missing; otherwise
 * it throws, naming the first missing id.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSScoreRing;

public final class ScoreBreakdownViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detailsTextView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final GSScoreRing scoreRing;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView titleTextView;

  /**
   * Receives the root and the five children in field order and assigns each one once.
   */
  private ScoreBreakdownViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView detailsTextView, @NonNull ImageView icon, @NonNull GSScoreRing scoreRing,
      @NonNull Space spacer, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.detailsTextView = detailsTextView;
    this.icon = icon;
    this.scoreRing = scoreRing;
    this.spacer = spacer;
    this.titleTextView = titleTextView;
  }

  /**
   * Returns the same LinearLayout that bind received and cast to this type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to the three-argument overload with a null parent and no attaching.
   */
  @NonNull
  public static ScoreBreakdownViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScoreBreakdownViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from adding the root; the optional add below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.score_breakdown_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScoreBreakdownViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each check breaks out on null, so the first absent id ends the lookups and is the one
    // reported.
    missingId: {
      id = R.id.detailsTextView;
      TextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.scoreRing;
      // Assigning to GSScoreRing throws ClassCastException if a view of another class carries this
      // id.
      GSScoreRing scoreRing = ViewBindings.findChildViewById(rootView, id);
      if (scoreRing == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if bind was given a root of another type.
      return new ScoreBreakdownViewBinding((LinearLayout) rootView, detailsTextView, icon,
          scoreRing, spacer, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
