/*
 * Binds the search_result_view_holder layout: a LinearLayout root holding an icon, a score ring
 * and title and subtitle text views. inflate creates the tree and delegates to bind. bind resolves
 * the four children in order and either returns a complete binding or throws naming the first
 * missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSScoreRing;

public final class SearchResultViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final GSScoreRing resultScoreRing;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  private SearchResultViewHolderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconView, @NonNull GSScoreRing resultScoreRing,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.resultScoreRing = resultScoreRing;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returned as LinearLayout, matching the cast made in bind.
    return rootView;
  }

  @NonNull
  public static SearchResultViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root. Attaching, when
    // requested, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.search_result_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultViewHolderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Recording the id before each lookup lets the code after the labeled block report exactly
      // which view was absent.
      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.resultScoreRing;
      GSScoreRing resultScoreRing = ViewBindings.findChildViewById(rootView, id);
      if (resultScoreRing == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast of rootView is checked only here, after all four children were found. A wrongly
      // typed root with all children present throws ClassCastException rather than the
      // NullPointerException below.
      return new SearchResultViewHolderBinding((LinearLayout) rootView, iconView, resultScoreRing,
          subtitleTextView, titleTextView);
    }
    // Only reachable through a break, with id holding the id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
