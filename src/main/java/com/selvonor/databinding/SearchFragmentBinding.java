/*
 * Wraps the view tree of the search_fragment layout so callers get typed, non-null references to
 * its named views instead of calling findViewById themselves. The static inflate methods build the
 * tree and hand it to bind, or callers can pass bind a tree they inflated elsewhere. bind looks up
 * each required view by id in a fixed order and builds the object only when every lookup succeeds.
 * Otherwise it throws, naming the first id it could not find. Instances are immutable: every field
 * is final and set once by the private constructor.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSLocationPreview;
import com.selvonor.components.GSSearchResultView;

public final class SearchFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It holds the same object as linearLayout2, because
   * bind passes the cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final ConstraintLayout defaultViewContainer;

  /**
   * This is not a looked-up child: bind fills it with the root view itself, so it is the same
   * reference that getRoot returns.
   */
  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final GSLocationPreview locationPreview;

  @NonNull
  public final GSSearchResultView noLocationsSearchResultView;

  @NonNull
  public final ConstraintLayout noNearbyLocationsContainerView;

  @NonNull
  public final LinearLayout noNearbyLocationsView;

  @NonNull
  public final TextView noResultsTextView;

  @NonNull
  public final RecyclerView resultsRecyclerView;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final LinearLayout searchBarContainer;

  @NonNull
  public final TextView searchCancelButton;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final TextView selectedLocationDetailsText;

  @NonNull
  public final ConstraintLayout selectedLocationDetailsView;

  @NonNull
  public final RecyclerView suggestionsRecyclerView;

  private SearchFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView clearButton,
      @NonNull ConstraintLayout defaultViewContainer, @NonNull LinearLayout linearLayout2,
      @NonNull GSLocationPreview locationPreview,
      @NonNull GSSearchResultView noLocationsSearchResultView,
      @NonNull ConstraintLayout noNearbyLocationsContainerView,
      @NonNull LinearLayout noNearbyLocationsView, @NonNull TextView noResultsTextView,
      @NonNull RecyclerView resultsRecyclerView, @NonNull LinearLayout searchBar,
      @NonNull LinearLayout searchBarContainer, @NonNull TextView searchCancelButton,
      @NonNull EditText searchEditText, @NonNull TextView selectedLocationDetailsText,
      @NonNull ConstraintLayout selectedLocationDetailsView,
      @NonNull RecyclerView suggestionsRecyclerView) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.defaultViewContainer = defaultViewContainer;
    this.linearLayout2 = linearLayout2;
    this.locationPreview = locationPreview;
    this.noLocationsSearchResultView = noLocationsSearchResultView;
    this.noNearbyLocationsContainerView = noNearbyLocationsContainerView;
    this.noNearbyLocationsView = noNearbyLocationsView;
    this.noResultsTextView = noResultsTextView;
    this.resultsRecyclerView = resultsRecyclerView;
    this.searchBar = searchBar;
    this.searchBarContainer = searchBarContainer;
    this.searchCancelButton = searchCancelButton;
    this.searchEditText = searchEditText;
    this.selectedLocationDetailsText = selectedLocationDetailsText;
    this.selectedLocationDetailsView = selectedLocationDetailsView;
    this.suggestionsRecyclerView = suggestionsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout parameters from a container and is left detached, for
    // the caller to add somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflater returns the layout's own root
    // rather than the parent. A given parent still supplies layout parameters, and attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.search_fragment, parent, false);
    // Passing true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the attach, so if a required id is missing the exception is thrown with
    // the root already added to the parent.
    return bind(root);
  }

  /**
   * Accepts any tree inflated from this layout. Lookups go through ViewBindings.findChildViewById,
   * which searches below rootView. They run in the order written, so when several views are
   * missing only the first of them is reported.
   */
  @NonNull
  public static SearchFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the id of the view
      // that was not found.
      id = R.id.clearButton;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.defaultViewContainer;
      ConstraintLayout defaultViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (defaultViewContainer == null) {
        break missingId;
      }

      // The cast comes after the clearButton and defaultViewContainer lookups. A root that is not
      // a LinearLayout throws ClassCastException here only if both were found; if either is
      // missing, the NullPointerException below wins.
      LinearLayout linearLayout2 = (LinearLayout) rootView;

      id = R.id.locationPreview;
      GSLocationPreview locationPreview = ViewBindings.findChildViewById(rootView, id);
      if (locationPreview == null) {
        break missingId;
      }

      id = R.id.noLocationsSearchResultView;
      GSSearchResultView noLocationsSearchResultView = ViewBindings.findChildViewById(rootView, id);
      if (noLocationsSearchResultView == null) {
        break missingId;
      }

      id = R.id.noNearbyLocationsContainerView;
      ConstraintLayout noNearbyLocationsContainerView = ViewBindings.findChildViewById(rootView, id);
      if (noNearbyLocationsContainerView == null) {
        break missingId;
      }

      id = R.id.noNearbyLocationsView;
      LinearLayout noNearbyLocationsView = ViewBindings.findChildViewById(rootView, id);
      if (noNearbyLocationsView == null) {
        break missingId;
      }

      id = R.id.noResultsTextView;
      TextView noResultsTextView = ViewBindings.findChildViewById(rootView, id);
      if (noResultsTextView == null) {
        break missingId;
      }

      id = R.id.resultsRecyclerView;
      RecyclerView resultsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultsRecyclerView == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchBarContainer;
      LinearLayout searchBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchBarContainer == null) {
        break missingId;
      }

      id = R.id.searchCancelButton;
      TextView searchCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (searchCancelButton == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.selectedLocationDetailsText;
      TextView selectedLocationDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (selectedLocationDetailsText == null) {
        break missingId;
      }

      id = R.id.selectedLocationDetailsView;
      ConstraintLayout selectedLocationDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (selectedLocationDetailsView == null) {
        break missingId;
      }

      id = R.id.suggestionsRecyclerView;
      RecyclerView suggestionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsRecyclerView == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The root is passed twice, once as
      // rootView and once as linearLayout2.
      return new SearchFragmentBinding((LinearLayout) rootView, clearButton, defaultViewContainer,
          linearLayout2, locationPreview, noLocationsSearchResultView,
          noNearbyLocationsContainerView, noNearbyLocationsView, noResultsTextView,
          resultsRecyclerView, searchBar, searchBarContainer, searchCancelButton, searchEditText,
          selectedLocationDetailsText, selectedLocationDetailsView, suggestionsRecyclerView);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, a failed
    // searchBar lookup gives a message ending in id/searchBar rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
