/*
 * Gives typed access to the create_itinerary_fragment layout: its ConstraintLayout root, a
 * toolbar, a submit button, a FrameLayout and two GSEditTextView fields. inflate builds the view
 * tree and hands it to bind, which finds the five children in order and fails on the first missing
 * one, so the private constructor only ever receives views that were found.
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

import com.selvonor.R;
import com.selvonor.components.GSButton;
import com.selvonor.components.GSEditTextView;

public final class CreateItineraryFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout datesContainerView;

  @NonNull
  public final GSEditTextView datesEditTextView;

  @NonNull
  public final GSEditTextView nameEditTextView;

  @NonNull
  public final GSButton submitButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reached only from bind, once all five views are found.
   */
  private CreateItineraryFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout datesContainerView, @NonNull GSEditTextView datesEditTextView,
      @NonNull GSEditTextView nameEditTextView, @NonNull GSButton submitButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.datesContainerView = datesContainerView;
    this.datesEditTextView = datesEditTextView;
    this.nameEditTextView = nameEditTextView;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateItineraryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false here so the inflater returns the layout's own root for bind to cast. The
   * parent, when given, only supplies layout params until addView attaches the root. If
   * attachToParent is true and parent is null, addView throws.
   */
  @NonNull
  public static CreateItineraryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.create_itinerary_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateItineraryFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves id at the failed lookup, and the code after the block reports that id. For
    // example, if the two date views are found but the name field is not, id is
    // R.id.nameEditTextView.
    missingId: {
      id = R.id.datesContainerView;
      FrameLayout datesContainerView = ViewBindings.findChildViewById(rootView, id);
      if (datesContainerView == null) {
        break missingId;
      }

      id = R.id.datesEditTextView;
      GSEditTextView datesEditTextView = ViewBindings.findChildViewById(rootView, id);
      if (datesEditTextView == null) {
        break missingId;
      }

      id = R.id.nameEditTextView;
      GSEditTextView nameEditTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameEditTextView == null) {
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

      // The cast fails with ClassCastException if rootView is any type other than
      // ConstraintLayout.
      return new CreateItineraryFragmentBinding((ConstraintLayout) rootView, datesContainerView,
          datesEditTextView, nameEditTextView, submitButton, toolbar);
    }
    // The resource name, rather than the raw int, goes into the message so that the missing view
    // can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
