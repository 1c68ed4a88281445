/*
 * Binds the itinerary_detail_fragment layout: a ConstraintLayout root with a RecyclerView of
 * locations, an empty-state layout, a text view and a toolbar. Views come either from inflate,
 * which inflates the layout and delegates to bind, or from bind on an existing tree. bind checks
 * the four IDs in order and, on the first miss, throws a NullPointerException carrying that ID's
 * resource name, so a returned instance never has a null field.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;

public final class ItineraryDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView locationsRecyclerView;

  @NonNull
  public final TextView noLocationsTextView;

  @NonNull
  public final ConstraintLayout noLocationsView;

  @NonNull
  public final Toolbar toolbar;

  private ItineraryDetailFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView locationsRecyclerView, @NonNull TextView noLocationsTextView,
      @NonNull ConstraintLayout noLocationsView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.locationsRecyclerView = locationsRecyclerView;
    this.noLocationsTextView = noLocationsTextView;
    this.noLocationsView = noLocationsView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItineraryDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItineraryDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; the parent only shapes layout params, and addView below attaches the root
    // when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.itinerary_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItineraryDetailFragmentBinding bind(@NonNull View rootView) {
    // After a break, id still names the failing lookup; a tree that holds the RecyclerView and
    // text view but lacks noLocationsView exits with id equal to R.id.noLocationsView.
    int id;
    missingId: {
      id = R.id.locationsRecyclerView;
      RecyclerView locationsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (locationsRecyclerView == null) {
        break missingId;
      }

      id = R.id.noLocationsTextView;
      TextView noLocationsTextView = ViewBindings.findChildViewById(rootView, id);
      if (noLocationsTextView == null) {
        break missingId;
      }

      id = R.id.noLocationsView;
      ConstraintLayout noLocationsView = ViewBindings.findChildViewById(rootView, id);
      if (noLocationsView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ItineraryDetailFragmentBinding((ConstraintLayout) rootView, locationsRecyclerView,
          noLocationsTextView, noLocationsView, toolbar);
    }
    // The resource name, not the raw integer, goes into the message, so the missing view can be
    // recognized in a stack trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
