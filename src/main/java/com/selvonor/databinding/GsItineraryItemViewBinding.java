/*
 * Binds the itinerary list item layout, gathering a rounded preview image, the name, dates and
 * destinations texts, three score texts and a CircularProgressBar under a LinearLayout root. The
 * inflate overloads create the item detached from any parent, attach it only when asked, and pass
 * it to bind. bind resolves all eight children by ID in declaration order and throws
 * NullPointerException naming the first ID not found, so a returned binding always holds every
 * view.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSRoundedImageView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public final class GsItineraryItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView highestScoreTextView;

  @NonNull
  public final GSRoundedImageView imagePreview;

  @NonNull
  public final TextView itineraryDatesTextView;

  @NonNull
  public final TextView itineraryDestinationsTextView;

  @NonNull
  public final TextView itineraryNameTextView;

  @NonNull
  public final TextView lowestScoreTextView;

  /**
   * Comes from the circularprogressbar library; the generic lookup in bind is assigned straight to
   * this type, so a view with this ID but another class throws ClassCastException at assignment.
   */
  @NonNull
  public final CircularProgressBar scoreMeter;

  @NonNull
  public final TextView singleScoreTextView;

  private GsItineraryItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView highestScoreTextView, @NonNull GSRoundedImageView imagePreview,
      @NonNull TextView itineraryDatesTextView, @NonNull TextView itineraryDestinationsTextView,
      @NonNull TextView itineraryNameTextView, @NonNull TextView lowestScoreTextView,
      @NonNull CircularProgressBar scoreMeter, @NonNull TextView singleScoreTextView) {
    this.rootView = rootView;
    this.highestScoreTextView = highestScoreTextView;
    this.imagePreview = imagePreview;
    this.itineraryDatesTextView = itineraryDatesTextView;
    this.itineraryDestinationsTextView = itineraryDestinationsTextView;
    this.itineraryNameTextView = itineraryNameTextView;
    this.lowestScoreTextView = lowestScoreTextView;
    this.scoreMeter = scoreMeter;
    this.singleScoreTextView = singleScoreTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GsItineraryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GsItineraryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only sizes the item; attaching is explicit below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gs_itinerary_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GsItineraryItemViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each of the eight lookups, so a break leaves it naming the failed one; if
    // imagePreview and scoreMeter are both missing, only R.id.imagePreview is reported.
    missingId: {
      id = R.id.highestScoreTextView;
      TextView highestScoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (highestScoreTextView == null) {
        break missingId;
      }

      id = R.id.imagePreview;
      GSRoundedImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.itineraryDatesTextView;
      TextView itineraryDatesTextView = ViewBindings.findChildViewById(rootView, id);
      if (itineraryDatesTextView == null) {
        break missingId;
      }

      id = R.id.itineraryDestinationsTextView;
      TextView itineraryDestinationsTextView = ViewBindings.findChildViewById(rootView, id);
      if (itineraryDestinationsTextView == null) {
        break missingId;
      }

      id = R.id.itineraryNameTextView;
      TextView itineraryNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (itineraryNameTextView == null) {
        break missingId;
      }

      id = R.id.lowestScoreTextView;
      TextView lowestScoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (lowestScoreTextView == null) {
        break missingId;
      }

      id = R.id.scoreMeter;
      CircularProgressBar scoreMeter = ViewBindings.findChildViewById(rootView, id);
      if (scoreMeter == null) {
        break missingId;
      }

      id = R.id.singleScoreTextView;
      TextView singleScoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (singleScoreTextView == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all eight children were found; a root of another
      // type then throws ClassCastException.
      return new GsItineraryItemViewBinding((LinearLayout) rootView, highestScoreTextView,
          imagePreview, itineraryDatesTextView, itineraryDestinationsTextView, itineraryNameTextView,
          lowestScoreTextView, scoreMeter, singleScoreTextView);
    }
    // Reached only through a break; getResourceName converts the numeric ID into a readable name
    // of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
