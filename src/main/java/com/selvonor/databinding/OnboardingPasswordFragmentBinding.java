/*
 * Binds the five child views of the onboarding_password_fragment layout (a text input, two
 * buttons, a loading view and a toolbar) to final fields. Callers go through inflate or call bind
 * on an existing root; bind checks each view in declaration order and either returns a complete
 * holder or throws naming the first absent ID.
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

public final class OnboardingPasswordFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GSEditTextView editTextView;

  @NonNull
  public final GSButton forgotPassword;

  @NonNull
  public final ConstraintLayout loadingView;

  @NonNull
  public final GSButton submitButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind is its only caller and has already checked every argument for null.
   */
  private OnboardingPasswordFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull GSEditTextView editTextView, @NonNull GSButton forgotPassword,
      @NonNull ConstraintLayout loadingView, @NonNull GSButton submitButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.editTextView = editTextView;
    this.forgotPassword = forgotPassword;
    this.loadingView = loadingView;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself, which bind expects;
    // passing parent still lets the root get that container's layout parameters.
    View root = inflater.inflate(R.layout.onboarding_password_fragment, parent, false);
    // Passing true with a null parent fails at addView, since parent is not checked first.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingPasswordFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Each break exits this block with id set to the lookup that failed, skipping the constructor
    // call at its end.
    missingId: {
      id = R.id.editTextView;
      GSEditTextView editTextView = ViewBindings.findChildViewById(rootView, id);
      if (editTextView == null) {
        break missingId;
      }

      // Example: if editTextView is found but forgotPassword is not, id stays at forgotPassword,
      // and loadingView, submitButton and toolbar are never looked up.
      id = R.id.forgotPassword;
      GSButton forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ConstraintLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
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

      // Reached only when all five lookups succeeded; the cast requires the root of the layout to
      // be a ConstraintLayout.
      return new OnboardingPasswordFragmentBinding((ConstraintLayout) rootView, editTextView,
          forgotPassword, loadingView, submitButton, toolbar);
    }
    // The resource name (package:id/entry) tells which view the inflated layout lacks, for example
    // one ending in id/submitButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
