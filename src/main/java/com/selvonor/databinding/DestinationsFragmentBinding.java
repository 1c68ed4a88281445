/*
 * Binds the destinations_fragment layout, whose root is a LinearLayout. It gives typed references
 * to two GSTabMenuButton tabs, a GSItineraryItemView preview and two LinearLayout children.
 * inflate creates the tree and passes it to bind, which resolves the five children in a fixed
 * order and throws on the first absent one, so a successful bind always yields non-null fields.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSTabMenuButton;
import com.selvonor.views.GSItineraryItemView;

public final class DestinationsFragmentBinding implements ViewBinding {
  /**
   * Typed as LinearLayout to match the cast in bind, so callers of getRoot need no further cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GSTabMenuButton itinerariesTabMenuButton;

  @NonNull
  public final GSItineraryItemView previewItineraryView;

  @NonNull
  public final GSTabMenuButton savedLocationsTabMenuButton;

  @NonNull
  public final LinearLayout seeAllButton;

  @NonNull
  public final LinearLayout upcomingItinerariesLinearLayout;

  private DestinationsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull GSTabMenuButton itinerariesTabMenuButton,
      @NonNull GSItineraryItemView previewItineraryView,
      @NonNull GSTabMenuButton savedLocationsTabMenuButton, @NonNull LinearLayout seeAllButton,
      @NonNull LinearLayout upcomingItinerariesLinearLayout) {
    this.rootView = rootView;
    this.itinerariesTabMenuButton = itinerariesTabMenuButton;
    this.previewItineraryView = previewItineraryView;
    this.savedLocationsTabMenuButton = savedLocationsTabMenuButton;
    this.seeAllButton = seeAllButton;
    this.upcomingItinerariesLinearLayout = upcomingItinerariesLinearLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DestinationsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only for layout params, and attaching is done with
   * addView afterwards so that the returned root is the layout's own LinearLayout. If
   * attachToParent is true and parent is null, addView throws NullPointerException.
   */
  @NonNull
  public static DestinationsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.destinations_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DestinationsFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out with id set to that lookup, and the code after the block turns
    // it into the error message. For example, if the tabs and the preview exist but the see-all
    // layout does not, id is R.id.seeAllButton.
    missingId: {
      id = R.id.itinerariesTabMenuButton;
      GSTabMenuButton itinerariesTabMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (itinerariesTabMenuButton == null) {
        break missingId;
      }

      id = R.id.previewItineraryView;
      GSItineraryItemView previewItineraryView = ViewBindings.findChildViewById(rootView, id);
      if (previewItineraryView == null) {
        break missingId;
      }

      id = R.id.savedLocationsTabMenuButton;
      GSTabMenuButton savedLocationsTabMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (savedLocationsTabMenuButton == null) {
        break missingId;
      }

      id = R.id.seeAllButton;
      LinearLayout seeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (seeAllButton == null) {
        break missingId;
      }

      id = R.id.upcomingItinerariesLinearLayout;
      LinearLayout upcomingItinerariesLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (upcomingItinerariesLinearLayout == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the inflated root is not a LinearLayout.
      return new DestinationsFragmentBinding((LinearLayout) rootView, itinerariesTabMenuButton,
          previewItineraryView, savedLocationsTabMenuButton, seeAllButton,
          upcomingItinerariesLinearLayout);
    }
    // Resolves the failed id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
