/*
 * Binds the itineraries_fragment layout, a ConstraintLayout root holding a GSButton, a list
 * container, an empty-state layout and a toolbar. inflate produces the tree and routes it through
 * bind, so both entry points apply the same checks. bind looks up the four children by ID in
 * declaration order; the first null lookup breaks out of the labelled block, and the ID still held
 * in id becomes a resource name for the NullPointerException. The fields are final, so they keep
 * the views found at bind time.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSButton;

public final class ItinerariesFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GSButton createItineraryButton;

  @NonNull
  public final LinearLayout itinerariesListLinearLayout;

  /**
   * A ConstraintLayout separate from the root; bind requires a child with this ID, and it must be
   * of this type.
   */
  @NonNull
  public final ConstraintLayout noItinerariesView;

  @NonNull
  public final Toolbar toolbar;

  private ItinerariesFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull GSButton createItineraryButton, @NonNull LinearLayout itinerariesListLinearLayout,
      @NonNull ConstraintLayout noItinerariesView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.createItineraryButton = createItineraryButton;
    this.itinerariesListLinearLayout = itinerariesListLinearLayout;
    this.noItinerariesView = noItinerariesView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItinerariesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItinerariesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.itineraries_fragment, parent, false);
    // addView is called on parent, so callers passing true must also pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItinerariesFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.createItineraryButton;
      // findChildViewById returns null when no view under rootView carries the ID, which sends
      // control to the throw below.
      GSButton createItineraryButton = ViewBindings.findChildViewById(rootView, id);
      if (createItineraryButton == null) {
        break missingId;
      }

      id = R.id.itinerariesListLinearLayout;
      LinearLayout itinerariesListLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (itinerariesListLinearLayout == null) {
        break missingId;
      }

      id = R.id.noItinerariesView;
      ConstraintLayout noItinerariesView = ViewBindings.findChildViewById(rootView, id);
      if (noItinerariesView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ItinerariesFragmentBinding((ConstraintLayout) rootView, createItineraryButton,
          itinerariesListLinearLayout, noItinerariesView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
