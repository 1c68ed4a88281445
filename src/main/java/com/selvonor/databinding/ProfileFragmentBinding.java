/*
 * Wraps the views of the profile_fragment layout in one object, so callers reach each child
 * through a typed final field instead of repeated id lookups. Both inflate overloads end in bind.
 * bind finds all fifteen required children under the given root in a fixed order and builds the
 * binding only when every one is present; otherwise it throws, naming the first id it could not
 * find. An instance holds no state beyond these view references, which are fixed at construction.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSEditTextView;

/**
 * Implements ViewBinding, whose getRoot returns the top view of the inflated layout; the private
 * constructor leaves bind as the only way to create an instance.
 */
public final class ProfileFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind casts whatever root it is given to this
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatarImageView;

  @NonNull
  public final Spinner birthSpinner;

  @NonNull
  public final TextView expReportCountTextView;

  @NonNull
  public final ConstraintLayout expReportEmojiConstraintLayout;

  @NonNull
  public final LinearLayout experienceReportCountView;

  @NonNull
  public final Spinner genderSpinner;

  @NonNull
  public final ImageView individualizeInfoButton;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final GSEditTextView nameEditTextView;

  @NonNull
  public final Spinner nationalitySpinner;

  @NonNull
  public final LinearLayout optionsLinearLayout;

  @NonNull
  public final ImageView plusBanner;

  @NonNull
  public final Spinner primaryLanguageSpinner;

  @NonNull
  public final Spinner secondaryLanguageSpinner;

  @NonNull
  public final CardView view2;

  /**
   * Receives the root and every child already found by bind, in field order; it does no checks of
   * its own, so the non-null guarantee rests entirely on bind.
   */
  private ProfileFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatarImageView, @NonNull Spinner birthSpinner,
      @NonNull TextView expReportCountTextView,
      @NonNull ConstraintLayout expReportEmojiConstraintLayout,
      @NonNull LinearLayout experienceReportCountView, @NonNull Spinner genderSpinner,
      @NonNull ImageView individualizeInfoButton, @NonNull LinearLayout loadingView,
      @NonNull GSEditTextView nameEditTextView, @NonNull Spinner nationalitySpinner,
      @NonNull LinearLayout optionsLinearLayout, @NonNull ImageView plusBanner,
      @NonNull Spinner primaryLanguageSpinner, @NonNull Spinner secondaryLanguageSpinner,
      @NonNull CardView view2) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.birthSpinner = birthSpinner;
    this.expReportCountTextView = expReportCountTextView;
    this.expReportEmojiConstraintLayout = expReportEmojiConstraintLayout;
    this.experienceReportCountView = experienceReportCountView;
    this.genderSpinner = genderSpinner;
    this.individualizeInfoButton = individualizeInfoButton;
    this.loadingView = loadingView;
    this.nameEditTextView = nameEditTextView;
    this.nationalitySpinner = nationalitySpinner;
    this.optionsLinearLayout = optionsLinearLayout;
    this.plusBanner = plusBanner;
    this.primaryLanguageSpinner = primaryLanguageSpinner;
    this.secondaryLanguageSpinner = secondaryLanguageSpinner;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the inflater has no parent from
   * which to build the root's LayoutParams.
   */
  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, because parent.addView is called on it
   * directly and a null parent throws NullPointerException.
   */
  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false makes the inflater use parent only to build the root's
    // LayoutParams and not add the root; the add, if any, happens on the next lines.
    View root = inflater.inflate(R.layout.profile_fragment, parent, false);
    // addView runs before bind, so if bind throws for a missing view, the inflated root is already
    // attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a root inflated elsewhere; that root must be a ConstraintLayout containing every
   * required id, or bind throws.
   */
  @NonNull
  public static ProfileFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so after a break id holds exactly the id that failed;
    // because the checks run in field order, if birthSpinner and view2 were both absent, only
    // birthSpinner's id would be reported.
    missingId: {
      id = R.id.avatarImageView;
      // The generic lookup result is assigned to the declared type, so a view of another class
      // under this id throws ClassCastException here instead of taking the null break.
      ImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.birthSpinner;
      Spinner birthSpinner = ViewBindings.findChildViewById(rootView, id);
      if (birthSpinner == null) {
        break missingId;
      }

      id = R.id.expReportCountTextView;
      TextView expReportCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (expReportCountTextView == null) {
        break missingId;
      }

      id = R.id.expReportEmojiConstraintLayout;
      ConstraintLayout expReportEmojiConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (expReportEmojiConstraintLayout == null) {
        break missingId;
      }

      id = R.id.experienceReportCountView;
      LinearLayout experienceReportCountView = ViewBindings.findChildViewById(rootView, id);
      if (experienceReportCountView == null) {
        break missingId;
      }

      id = R.id.genderSpinner;
      Spinner genderSpinner = ViewBindings.findChildViewById(rootView, id);
      if (genderSpinner == null) {
        break missingId;
      }

      id = R.id.individualizeInfoButton;
      ImageView individualizeInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (individualizeInfoButton == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.nameEditTextView;
      GSEditTextView nameEditTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameEditTextView == null) {
        break missingId;
      }

      id = R.id.nationalitySpinner;
      Spinner nationalitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (nationalitySpinner == null) {
        break missingId;
      }

      id = R.id.optionsLinearLayout;
      LinearLayout optionsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionsLinearLayout == null) {
        break missingId;
      }

      id = R.id.plusBanner;
      ImageView plusBanner = ViewBindings.findChildViewById(rootView, id);
      if (plusBanner == null) {
        break missingId;
      }

      id = R.id.primaryLanguageSpinner;
      Spinner primaryLanguageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (primaryLanguageSpinner == null) {
        break missingId;
      }

      id = R.id.secondaryLanguageSpinner;
      Spinner secondaryLanguageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (secondaryLanguageSpinner == null) {
        break missingId;
      }

      id = R.id.view2;
      CardView view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast throws ClassCastException if the
      // root passed to bind is not a ConstraintLayout.
      return new ProfileFragmentBinding((ConstraintLayout) rootView, avatarImageView, birthSpinner,
          expReportCountTextView, expReportEmojiConstraintLayout, experienceReportCountView,
          genderSpinner, individualizeInfoButton, loadingView, nameEditTextView, nationalitySpinner,
          optionsLinearLayout, plusBanner, primaryLanguageSpinner, secondaryLanguageSpinner,
          view2);
    }
    // getResourceName turns the failing id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partly filled binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
