/*
 * Binds the add_contact_fragment layout, giving typed access to three GSEditTextView inputs for
 * email, name and phone, a GSButton and a toolbar. The inflate overloads and bind follow one path:
 * inflate the layout, attach it if asked, then resolve the five children by ID before the binding
 * is built.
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

public final class AddContactFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GSEditTextView emailEditTextView;

  @NonNull
  public final GSEditTextView nameEditTextView;

  @NonNull
  public final GSEditTextView phoneEditTextView;

  @NonNull
  public final GSButton submitButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so an instance comes only from bind after every view has been found.
   */
  private AddContactFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull GSEditTextView emailEditTextView, @NonNull GSEditTextView nameEditTextView,
      @NonNull GSEditTextView phoneEditTextView, @NonNull GSButton submitButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.emailEditTextView = emailEditTextView;
    this.nameEditTextView = nameEditTextView;
    this.phoneEditTextView = phoneEditTextView;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddContactFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddContactFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done separately, and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.add_contact_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddContactFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Any of the five lookups returning null jumps past the return; lookups stop at the first
    // null, so later IDs go unchecked.
    missingId: {
      id = R.id.emailEditTextView;
      GSEditTextView emailEditTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailEditTextView == null) {
        break missingId;
      }

      id = R.id.nameEditTextView;
      GSEditTextView nameEditTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameEditTextView == null) {
        break missingId;
      }

      id = R.id.phoneEditTextView;
      GSEditTextView phoneEditTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditTextView == null) {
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

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new AddContactFragmentBinding((ConstraintLayout) rootView, emailEditTextView,
          nameEditTextView, phoneEditTextView, submitButton, toolbar);
    }
    // id still holds the failed lookup's ID, for example R.id.phoneEditTextView when only that
    // input is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
