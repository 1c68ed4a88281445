/*
 * Binds the safe_refuge_fragment layout. inflate builds the view tree and hands it to bind, which
 * finds four required children under the root in field order and stores them in final fields. If
 * any child is absent, bind throws, naming the first missing id; otherwise the binding keeps only
 * these references.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;

/**
 * getRoot returns the ConstraintLayout root, and the private constructor leaves bind as the only
 * way to make an instance.
 */
public final class SafeRefugeFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loadingPorgressBar;

  @NonNull
  public final ConstraintLayout noNearbySafeRefugesView;

  @NonNull
  public final LinearLayout safeRefugesLinearLayout;

  @NonNull
  public final Toolbar toolbar;

  private SafeRefugeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loadingPorgressBar,
      @NonNull ConstraintLayout noNearbySafeRefugesView,
      @NonNull LinearLayout safeRefugesLinearLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.loadingPorgressBar = loadingPorgressBar;
    this.noNearbySafeRefugesView = noNearbySafeRefugesView;
    this.safeRefugesLinearLayout = safeRefugesLinearLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the inflater has none to build the root's LayoutParams from, and
   * nothing is attached.
   */
  @NonNull
  public static SafeRefugeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SafeRefugeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for LayoutParams here; passing attachToParent true with a null parent
    // makes the next addView throw NullPointerException.
    View root = inflater.inflate(R.layout.safe_refuge_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SafeRefugeFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the order loadingPorgressBar, noNearbySafeRefugesView,
    // safeRefugesLinearLayout, toolbar, and the exception message below names the first one not
    // found.
    missingId: {
      id = R.id.loadingPorgressBar;
      ProgressBar loadingPorgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingPorgressBar == null) {
        break missingId;
      }

      id = R.id.noNearbySafeRefugesView;
      ConstraintLayout noNearbySafeRefugesView = ViewBindings.findChildViewById(rootView, id);
      if (noNearbySafeRefugesView == null) {
        break missingId;
      }

      id = R.id.safeRefugesLinearLayout;
      LinearLayout safeRefugesLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (safeRefugesLinearLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new SafeRefugeFragmentBinding((ConstraintLayout) rootView, loadingPorgressBar,
          noNearbySafeRefugesView, safeRefugesLinearLayout, toolbar);
    }
    // getResourceName turns the failing id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
