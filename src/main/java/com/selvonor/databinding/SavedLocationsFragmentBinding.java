/*
 * Binds the saved_locations_fragment layout to typed fields: a RecyclerView, a TextView, a
 * ConstraintLayout and a Toolbar under a ConstraintLayout root. inflate produces the view tree,
 * and bind resolves each field by id in declaration order, failing with the first id it cannot
 * resolve.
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

public final class SavedLocationsFragmentBinding implements ViewBinding {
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

  /**
   * Stores what bind found; no lookups or checks happen here.
   */
  private SavedLocationsFragmentBinding(@NonNull ConstraintLayout rootView,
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

  /**
   * Inflates with a null parent and no attaching, so the root gets no parent-derived LayoutParams.
   */
  @NonNull
  public static SavedLocationsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SavedLocationsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null when attachToParent is false; passing false keeps the inflater from
    // attaching, and the explicit addView below attaches instead.
    View root = inflater.inflate(R.layout.saved_locations_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavedLocationsFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before each lookup, so after a break it names the view that failed; for
    // example, it holds toolbar's id when only the Toolbar is absent.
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

      // Every field is non-null by this point; the ConstraintLayout cast throws ClassCastException
      // for a root of any other type.
      return new SavedLocationsFragmentBinding((ConstraintLayout) rootView, locationsRecyclerView,
          noLocationsTextView, noLocationsView, toolbar);
    }
    // The exception message carries the resource name of the failing id, not its numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
