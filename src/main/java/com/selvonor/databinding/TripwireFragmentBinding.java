/*
 * Binds the tripwire layout's five children (a switch container, toolbar, two text views and a
 * switch) to typed fields on top of a ConstraintLayout root. The inflate overloads load the layout
 * and pass its root to bind. bind looks up each child by id in a fixed order and builds the object
 * only when all five are found. Otherwise it throws a NullPointerException naming the first
 * missing id, so a constructed instance never has a null field.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;

public final class TripwireFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout switchContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tripwireDescriptionTextView;

  @NonNull
  public final TextView tripwireStatusTextView;

  @NonNull
  public final Switch tripwireSwitch;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null.
   */
  private TripwireFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout switchContainer, @NonNull Toolbar toolbar,
      @NonNull TextView tripwireDescriptionTextView, @NonNull TextView tripwireStatusTextView,
      @NonNull Switch tripwireSwitch) {
    this.rootView = rootView;
    this.switchContainer = switchContainer;
    this.toolbar = toolbar;
    this.tripwireDescriptionTextView = tripwireDescriptionTextView;
    this.tripwireStatusTextView = tripwireStatusTextView;
    this.tripwireSwitch = tripwireSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripwireFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripwireFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the layout's root even when a parent is
    // given; addView then attaches it if requested.
    View root = inflater.inflate(R.layout.tripwire_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripwireFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each search, id holds the current lookup's id, so a break leaves it naming the view
    // that was missing; e.g. if toolbar is absent, id is R.id.toolbar and switchContainer's
    // success is not reported.
    missingId: {
      id = R.id.switchContainer;
      ConstraintLayout switchContainer = ViewBindings.findChildViewById(rootView, id);
      if (switchContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tripwireDescriptionTextView;
      TextView tripwireDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (tripwireDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.tripwireStatusTextView;
      TextView tripwireStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (tripwireStatusTextView == null) {
        break missingId;
      }

      id = R.id.tripwireSwitch;
      Switch tripwireSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tripwireSwitch == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a different root type throws ClassCastException
      // here, after all children were found.
      return new TripwireFragmentBinding((ConstraintLayout) rootView, switchContainer, toolbar,
          tripwireDescriptionTextView, tripwireStatusTextView, tripwireSwitch);
    }
    // getResourceName gives the readable name of the missing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
