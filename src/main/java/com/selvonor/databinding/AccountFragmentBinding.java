/*
 * Binds the account_fragment layout, exposing its account action rows, plan views, email field and
 * upgrade button as typed fields. inflate builds the tree and hands it to bind, which resolves all
 * seven children and only then calls the private constructor, so no instance can exist with a view
 * missing. getRoot returns the ConstraintLayout at the top of the bound tree.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSButton;
import com.selvonor.components.GSEditTextView;

public final class AccountFragmentBinding implements ViewBinding {
  /**
   * Root of the bound tree; kept private and reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ConstraintLayout, as are logoutButton and manageSubscriptionButton, so only
   * ConstraintLayout and View methods are available on them despite the Button names.
   */
  @NonNull
  public final ConstraintLayout deleteAccountButton;

  /**
   * findChildViewById is generic and its result is cast at the assignment, so a layout that uses
   * another class for this ID fails with ClassCastException in bind.
   */
  @NonNull
  public final GSEditTextView emailEditTextView;

  @NonNull
  public final ConstraintLayout logoutButton;

  @NonNull
  public final ConstraintLayout manageSubscriptionButton;

  @NonNull
  public final TextView planTypeTextView;

  @NonNull
  public final ImageView plusPlanImageView;

  @NonNull
  public final GSButton upgradePlanButton;

  private AccountFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout deleteAccountButton, @NonNull GSEditTextView emailEditTextView,
      @NonNull ConstraintLayout logoutButton, @NonNull ConstraintLayout manageSubscriptionButton,
      @NonNull TextView planTypeTextView, @NonNull ImageView plusPlanImageView,
      @NonNull GSButton upgradePlanButton) {
    this.rootView = rootView;
    this.deleteAccountButton = deleteAccountButton;
    this.emailEditTextView = emailEditTextView;
    this.logoutButton = logoutButton;
    this.manageSubscriptionButton = manageSubscriptionButton;
    this.planTypeTextView = planTypeTextView;
    this.plusPlanImageView = plusPlanImageView;
    this.upgradePlanButton = upgradePlanButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to place the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build fitting layout params while attaching stays under
    // this method's control. attachToParent true with a null parent throws in addView.
    View root = inflater.inflate(R.layout.account_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The seven lookups run in field order. If both logoutButton and upgradePlanButton were
    // missing, the error would name logoutButton, because it is tried first and the block is left
    // at once.
    missingId: {
      id = R.id.deleteAccountButton;
      ConstraintLayout deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.emailEditTextView;
      GSEditTextView emailEditTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailEditTextView == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      ConstraintLayout logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.manageSubscriptionButton;
      ConstraintLayout manageSubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptionButton == null) {
        break missingId;
      }

      id = R.id.planTypeTextView;
      TextView planTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (planTypeTextView == null) {
        break missingId;
      }

      id = R.id.plusPlanImageView;
      ImageView plusPlanImageView = ViewBindings.findChildViewById(rootView, id);
      if (plusPlanImageView == null) {
        break missingId;
      }

      id = R.id.upgradePlanButton;
      GSButton upgradePlanButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradePlanButton == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; a root of any other type fails here with
      // ClassCastException even when all children were found.
      return new AccountFragmentBinding((ConstraintLayout) rootView, deleteAccountButton,
          emailEditTextView, logoutButton, manageSubscriptionButton, planTypeTextView,
          plusPlanImageView, upgradePlanButton);
    }
    // Reports the resource name of the missing ID, in the form "com.selvonor:id/logoutButton",
    // rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull return contract of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
