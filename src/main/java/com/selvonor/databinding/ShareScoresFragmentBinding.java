/*
 * Binds the share_scores_fragment layout, a ConstraintLayout root with a toolbar, a title text
 * view, a LinearLayout of scores and a submit button. The inflate overloads build the tree and
 * delegate to bind. bind checks the four required children in order and either returns a full
 * binding or throws, naming the first id not found.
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

public final class ShareScoresFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout scoresLinearLayout;

  @NonNull
  public final TextView shareScoresTitleTextView;

  @NonNull
  public final GSButton submitButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances exist only through bind, which passes non-null views only.
   */
  private ShareScoresFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout scoresLinearLayout, @NonNull TextView shareScoresTitleTextView,
      @NonNull GSButton submitButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.scoresLinearLayout = scoresLinearLayout;
    this.shareScoresTitleTextView = shareScoresTitleTextView;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Narrows the return type to ConstraintLayout, matching the cast in bind.
    return rootView;
  }

  @NonNull
  public static ShareScoresFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareScoresFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the result is the layout's root. Attaching, if wanted,
    // is done just below and requires a non-null parent.
    View root = inflater.inflate(R.layout.share_scores_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run scoresLinearLayout, shareScoresTitleTextView, submitButton, toolbar. With more
   * than one missing, the exception names only the earliest in that order.
   */
  @NonNull
  public static ShareScoresFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.scoresLinearLayout;
      LinearLayout scoresLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (scoresLinearLayout == null) {
        break missingId;
      }

      id = R.id.shareScoresTitleTextView;
      TextView shareScoresTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareScoresTitleTextView == null) {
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

      // All four children were found by this point. The root cast is checked here and throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ShareScoresFragmentBinding((ConstraintLayout) rootView, scoresLinearLayout,
          shareScoresTitleTextView, submitButton, toolbar);
    }
    // id still holds the value set just before the failing lookup, so the message names that
    // view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
