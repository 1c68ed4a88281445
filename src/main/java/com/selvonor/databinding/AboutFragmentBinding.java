/*
 * Binds the about_fragment layout to typed fields, so callers reach its buttons, scroll view and
 * toolbar without their own lookups. Either inflate overload builds the view tree and passes it to
 * bind, which resolves every child by ID before the private constructor runs. bind also accepts a
 * tree inflated elsewhere. All fields are final and set once, so a binding refers to exactly one
 * view tree.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;

public final class AboutFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout experienceReportButton;

  @NonNull
  public final LinearLayout feedbackButton;

  @NonNull
  public final TextView selvonorWebButton;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  private AboutFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout experienceReportButton, @NonNull LinearLayout feedbackButton,
      @NonNull TextView selvonorWebButton, @NonNull LinearLayout linearLayout,
      @NonNull ScrollView scrollView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.experienceReportButton = experienceReportButton;
    this.feedbackButton = feedbackButton;
    this.selvonorWebButton = selvonorWebButton;
    this.linearLayout = linearLayout;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root gets no layout params from a container
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false so LayoutInflater can derive layout params
    // from it without attaching; attaching happens just below instead. When attachToParent is
    // true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.about_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets a failed lookup leave early while id still holds the ID that failed;
    // only a complete set of six children reaches the return.
    missingId: {
      id = R.id.experienceReportButton;
      LinearLayout experienceReportButton = ViewBindings.findChildViewById(rootView, id);
      if (experienceReportButton == null) {
        break missingId;
      }

      id = R.id.feedbackButton;
      LinearLayout feedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButton == null) {
        break missingId;
      }

      id = R.id.selvonorWebButton;
      TextView selvonorWebButton = ViewBindings.findChildViewById(rootView, id);
      if (selvonorWebButton == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind throws ClassCastException for a tree whose
      // root is another view type.
      return new AboutFragmentBinding((ConstraintLayout) rootView, experienceReportButton,
          feedbackButton, selvonorWebButton, linearLayout, scrollView, toolbar);
    }
    // Reached only through a break. For example, if every view but the toolbar exists, id is
    // R.id.toolbar and the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
