/*
 * Binds the five child views of the onboarding_email_fragment layout (a text input, a loading
 * view, two buttons and a toolbar) to final fields. Both inflate overloads end in bind, which
 * checks each view in turn and throws naming the first missing one, so a returned instance always
 * has every field set.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSButton;
import com.selvonor.components.GSEditTextView;

public final class OnboardingEmailFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GSEditTextView editTextView;

  @NonNull
  public final ConstraintLayout loadingView;

  @NonNull
  public final GSButton nextButton;

  @NonNull
  public final GSButton skipButton;

  @NonNull
  public final Toolbar toolbar;

  private OnboardingEmailFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull GSEditTextView editTextView, @NonNull ConstraintLayout loadingView,
      @NonNull GSButton nextButton, @NonNull GSButton skipButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.editTextView = editTextView;
    this.loadingView = loadingView;
    this.nextButton = nextButton;
    this.skipButton = skipButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingEmailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingEmailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout parameters and attaches by hand below, so the returned view is
    // the layout root that bind casts.
    View root = inflater.inflate(R.layout.onboarding_email_fragment, parent, false);
    // A true flag requires a non-null parent, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingEmailFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // If a lookup fails, control leaves this block early and id holds that view's ID for the error
    // message.
    missingId: {
      id = R.id.editTextView;
      GSEditTextView editTextView = ViewBindings.findChildViewById(rootView, id);
      if (editTextView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ConstraintLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.nextButton;
      GSButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // Example: with nextButton present but skipButton absent, the checks stop here, the message
      // ends in id/skipButton, and toolbar is never looked up.
      id = R.id.skipButton;
      GSButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout; any other root type throws ClassCastException
      // at this cast.
      return new OnboardingEmailFragmentBinding((ConstraintLayout) rootView, editTextView,
          loadingView, nextButton, skipButton, toolbar);
    }
    // Converts the int ID into its resource name so the message is readable; because bind throws,
    // no binding escapes with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
