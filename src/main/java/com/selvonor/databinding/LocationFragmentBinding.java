/*
 * Binds the views of the location_fragment layout to typed final fields so callers can reach each
 * one without their own lookups. Both inflate overloads inflate the layout and end in bind. bind
 * looks up every required child by id, stops at the first one that is absent, and passes them to
 * the private constructor only when all are found. A missing view makes bind throw a
 * NullPointerException naming that id, so a returned binding has every field set. getRoot then
 * hands back the same root view that bind received, cast to ConstraintLayout.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSButton;
import com.selvonor.components.GSScoreRing;

/**
 * Holds one field per required view. Adding a view means adding a field, a constructor parameter
 * and a lookup in bind, with the last two kept in the same order.
 */
public final class LocationFragmentBinding implements ViewBinding {
  /**
   * The view that bind was called with; getRoot returns it, and it is the only field kept private.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aboutButton;

  /**
   * ConstraintLayout fields such as this one are children found by id, separate from rootView even
   * though they share its type.
   */
  @NonNull
  public final ConstraintLayout addToItineraryButton;

  @NonNull
  public final ImageView addToItineraryButtonImage;

  @NonNull
  public final LinearLayout addToItineraryCTA;

  @NonNull
  public final LinearLayout addToItineraryCTAButton;

  @NonNull
  public final TextView addToItineraryCTASubtitleTextView;

  @NonNull
  public final TextView addToItineraryCTATitleTextView;

  @NonNull
  public final TextView expReportCountTextView;

  @NonNull
  public final ConstraintLayout expReportEmojiConstraintLayout;

  @NonNull
  public final TextView expReportTextView;

  @NonNull
  public final ConstraintLayout experienceReportButton;

  @NonNull
  public final ImageView experienceReportButtonImage;

  /**
   * Declared as GSButton, so bind accepts only a view of that class or a subclass under this id;
   * upgradeCtaButton has the same requirement.
   */
  @NonNull
  public final GSButton exploreButton;

  @NonNull
  public final ImageView exploreImageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView locationDescriptionTextView;

  @NonNull
  public final ImageView locationImageView;

  @NonNull
  public final TextView locationNameTextView;

  @NonNull
  public final TextView moreInsightsTextView;

  @NonNull
  public final LinearLayout moreTravelInsightsLayoutView;

  @NonNull
  public final LinearLayout nearbyLinearLayout;

  @NonNull
  public final LinearLayout nearbyNeighborhoodsSection;

  @NonNull
  public final TextView photoAttributionTextView;

  @NonNull
  public final LinearLayout plusCTAView;

  @NonNull
  public final LinearLayout reportCTA;

  @NonNull
  public final LinearLayout reportCTAButton;

  @NonNull
  public final TextView reportCTATitleTextView;

  @NonNull
  public final ConstraintLayout saveLocationButton;

  @NonNull
  public final ImageView saveLocationButtonImage;

  @NonNull
  public final LinearLayout saveLocationCTA;

  @NonNull
  public final LinearLayout saveLocationCTAButton;

  @NonNull
  public final TextView saveLocationCTASubtitleTextView;

  @NonNull
  public final TextView saveLocationCTATitleTextView;

  /**
   * Declared as GSScoreRing, so the view under this id must be of that class for bind to succeed.
   */
  @NonNull
  public final GSScoreRing scoreRing;

  @NonNull
  public final LinearLayout scoresLinearLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView seeAllButton;

  @NonNull
  public final ConstraintLayout shareScoresButton;

  @NonNull
  public final ImageView shareScoresButtonImage;

  @NonNull
  public final TextView shareScoresTextView;

  /**
   * R.id.toolbar is also looked up by ManageContactsFragmentBinding; each binding searches only
   * under its own root, so the two lookups don't interfere.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView travelInsightAlertImageView;

  @NonNull
  public final LinearLayout travelInsightsLinearyLayout;

  @NonNull
  public final LinearLayout travelInsightsSection;

  @NonNull
  public final GSButton upgradeCtaButton;

  /**
   * Private, so instances come only from bind, and only after every argument has been found; the
   * arguments are stored exactly as given.
   */
  private LocationFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aboutButton, @NonNull ConstraintLayout addToItineraryButton,
      @NonNull ImageView addToItineraryButtonImage, @NonNull LinearLayout addToItineraryCTA,
      @NonNull LinearLayout addToItineraryCTAButton,
      @NonNull TextView addToItineraryCTASubtitleTextView,
      @NonNull TextView addToItineraryCTATitleTextView, @NonNull TextView expReportCountTextView,
      @NonNull ConstraintLayout expReportEmojiConstraintLayout,
      @NonNull TextView expReportTextView, @NonNull ConstraintLayout experienceReportButton,
      @NonNull ImageView experienceReportButtonImage, @NonNull GSButton exploreButton,
      @NonNull ImageView exploreImageView, @NonNull LinearLayout linearLayout,
      @NonNull TextView locationDescriptionTextView, @NonNull ImageView locationImageView,
      @NonNull TextView locationNameTextView, @NonNull TextView moreInsightsTextView,
      @NonNull LinearLayout moreTravelInsightsLayoutView,
      @NonNull LinearLayout nearbyLinearLayout,
      @NonNull LinearLayout nearbyNeighborhoodsSection,
      @NonNull TextView photoAttributionTextView, @NonNull LinearLayout plusCTAView,
      @NonNull LinearLayout reportCTA, @NonNull LinearLayout reportCTAButton,
      @NonNull TextView reportCTATitleTextView, @NonNull ConstraintLayout saveLocationButton,
      @NonNull ImageView saveLocationButtonImage, @NonNull LinearLayout saveLocationCTA,
      @NonNull LinearLayout saveLocationCTAButton,
      @NonNull TextView saveLocationCTASubtitleTextView,
      @NonNull TextView saveLocationCTATitleTextView, @NonNull GSScoreRing scoreRing,
      @NonNull LinearLayout scoresLinearLayout, @NonNull ScrollView scrollView,
      @NonNull TextView seeAllButton, @NonNull ConstraintLayout shareScoresButton,
      @NonNull ImageView shareScoresButtonImage, @NonNull TextView shareScoresTextView,
      @NonNull Toolbar toolbar, @NonNull ImageView travelInsightAlertImageView,
      @NonNull LinearLayout travelInsightsLinearyLayout,
      @NonNull LinearLayout travelInsightsSection, @NonNull GSButton upgradeCtaButton) {
    // Assignments only: no view is checked or changed here, so all validation happens in bind
    // before this runs.
    this.rootView = rootView;
    this.aboutButton = aboutButton;
    this.addToItineraryButton = addToItineraryButton;
    this.addToItineraryButtonImage = addToItineraryButtonImage;
    this.addToItineraryCTA = addToItineraryCTA;
    this.addToItineraryCTAButton = addToItineraryCTAButton;
    this.addToItineraryCTASubtitleTextView = addToItineraryCTASubtitleTextView;
    this.addToItineraryCTATitleTextView = addToItineraryCTATitleTextView;
    this.expReportCountTextView = expReportCountTextView;
    this.expReportEmojiConstraintLayout = expReportEmojiConstraintLayout;
    this.expReportTextView = expReportTextView;
    this.experienceReportButton = experienceReportButton;
    this.experienceReportButtonImage = experienceReportButtonImage;
    this.exploreButton = exploreButton;
    this.exploreImageView = exploreImageView;
    this.linearLayout = linearLayout;
    this.locationDescriptionTextView = locationDescriptionTextView;
    this.locationImageView = locationImageView;
    this.locationNameTextView = locationNameTextView;
    this.moreInsightsTextView = moreInsightsTextView;
    this.moreTravelInsightsLayoutView = moreTravelInsightsLayoutView;
    this.nearbyLinearLayout = nearbyLinearLayout;
    this.nearbyNeighborhoodsSection = nearbyNeighborhoodsSection;
    this.photoAttributionTextView = photoAttributionTextView;
    this.plusCTAView = plusCTAView;
    this.reportCTA = reportCTA;
    this.reportCTAButton = reportCTAButton;
    this.reportCTATitleTextView = reportCTATitleTextView;
    this.saveLocationButton = saveLocationButton;
    this.saveLocationButtonImage = saveLocationButtonImage;
    this.saveLocationCTA = saveLocationCTA;
    this.saveLocationCTAButton = saveLocationCTAButton;
    this.saveLocationCTASubtitleTextView = saveLocationCTASubtitleTextView;
    this.saveLocationCTATitleTextView = saveLocationCTATitleTextView;
    this.scoreRing = scoreRing;
    this.scoresLinearLayout = scoresLinearLayout;
    this.scrollView = scrollView;
    this.seeAllButton = seeAllButton;
    this.shareScoresButton = shareScoresButton;
    this.shareScoresButtonImage = shareScoresButtonImage;
    this.shareScoresTextView = shareScoresTextView;
    this.toolbar = toolbar;
    this.travelInsightAlertImageView = travelInsightAlertImageView;
    this.travelInsightsLinearyLayout = travelInsightsLinearyLayout;
    this.travelInsightsSection = travelInsightsSection;
    this.upgradeCtaButton = upgradeCtaButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind received, typed as ConstraintLayout because bind cast it. When the
    // binding came from inflate, this is the layout's own root, not the parent passed in.
    return rootView;
  }

  @NonNull
  public static LocationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so no layout params are generated from a parent, and the
    // caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflater returns the layout's root instead
    // of parent; parent, when given, only supplies layout params. Attaching is then done by hand
    // below, which lets bind receive the inflated root.
    View root = inflater.inflate(R.layout.location_fragment, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly; with a
    // null parent this throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already added to parent by the time bind runs, so a missing-view exception from
    // bind leaves it attached with no binding returned.
    return bind(root);
  }

  /**
   * Works on any root view, not only one from inflate. rootView must be a ConstraintLayout, and
   * the cast happens only after every lookup succeeds, so a wrong root type gives a
   * ClassCastException instead of the missing-view NullPointerException.
   */
  @NonNull
  public static LocationFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores the id before its lookup, so on a break id still holds the one that
      // failed. The check order decides which view is reported when several are missing: with both
      // aboutButton and toolbar absent, only aboutButton is named.
      id = R.id.aboutButton;
      // findChildViewById searches the views under rootView rather than rootView itself and
      // returns the first match it finds. Its generic result is cast to the declared local type,
      // so a view with this id but another class throws ClassCastException rather than counting as
      // missing.
      TextView aboutButton = ViewBindings.findChildViewById(rootView, id);
      if (aboutButton == null) {
        break missingId;
      }

      id = R.id.addToItineraryButton;
      ConstraintLayout addToItineraryButton = ViewBindings.findChildViewById(rootView, id);
      if (addToItineraryButton == null) {
        break missingId;
      }

      id = R.id.addToItineraryButtonImage;
      ImageView addToItineraryButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (addToItineraryButtonImage == null) {
        break missingId;
      }

      id = R.id.addToItineraryCTA;
      LinearLayout addToItineraryCTA = ViewBindings.findChildViewById(rootView, id);
      if (addToItineraryCTA == null) {
        break missingId;
      }

      id = R.id.addToItineraryCTAButton;
      LinearLayout addToItineraryCTAButton = ViewBindings.findChildViewById(rootView, id);
      if (addToItineraryCTAButton == null) {
        break missingId;
      }

      id = R.id.addToItineraryCTASubtitleTextView;
      TextView addToItineraryCTASubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (addToItineraryCTASubtitleTextView == null) {
        break missingId;
      }

      id = R.id.addToItineraryCTATitleTextView;
      TextView addToItineraryCTATitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (addToItineraryCTATitleTextView == null) {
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

      id = R.id.expReportTextView;
      TextView expReportTextView = ViewBindings.findChildViewById(rootView, id);
      if (expReportTextView == null) {
        break missingId;
      }

      id = R.id.experienceReportButton;
      ConstraintLayout experienceReportButton = ViewBindings.findChildViewById(rootView, id);
      if (experienceReportButton == null) {
        break missingId;
      }

      id = R.id.experienceReportButtonImage;
      ImageView experienceReportButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (experienceReportButtonImage == null) {
        break missingId;
      }

      id = R.id.exploreButton;
      // The local's type requires the view under this id to be a GSButton or a subclass.
      GSButton exploreButton = ViewBindings.findChildViewById(rootView, id);
      if (exploreButton == null) {
        break missingId;
      }

      id = R.id.exploreImageView;
      ImageView exploreImageView = ViewBindings.findChildViewById(rootView, id);
      if (exploreImageView == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.locationDescriptionTextView;
      TextView locationDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.locationImageView;
      ImageView locationImageView = ViewBindings.findChildViewById(rootView, id);
      if (locationImageView == null) {
        break missingId;
      }

      id = R.id.locationNameTextView;
      TextView locationNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationNameTextView == null) {
        break missingId;
      }

      id = R.id.moreInsightsTextView;
      TextView moreInsightsTextView = ViewBindings.findChildViewById(rootView, id);
      if (moreInsightsTextView == null) {
        break missingId;
      }

      id = R.id.moreTravelInsightsLayoutView;
      LinearLayout moreTravelInsightsLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (moreTravelInsightsLayoutView == null) {
        break missingId;
      }

      id = R.id.nearbyLinearLayout;
      LinearLayout nearbyLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (nearbyLinearLayout == null) {
        break missingId;
      }

      id = R.id.nearbyNeighborhoodsSection;
      LinearLayout nearbyNeighborhoodsSection = ViewBindings.findChildViewById(rootView, id);
      if (nearbyNeighborhoodsSection == null) {
        break missingId;
      }

      id = R.id.photoAttributionTextView;
      TextView photoAttributionTextView = ViewBindings.findChildViewById(rootView, id);
      if (photoAttributionTextView == null) {
        break missingId;
      }

      id = R.id.plusCTAView;
      LinearLayout plusCTAView = ViewBindings.findChildViewById(rootView, id);
      if (plusCTAView == null) {
        break missingId;
      }

      id = R.id.reportCTA;
      LinearLayout reportCTA = ViewBindings.findChildViewById(rootView, id);
      if (reportCTA == null) {
        break missingId;
      }

      id = R.id.reportCTAButton;
      LinearLayout reportCTAButton = ViewBindings.findChildViewById(rootView, id);
      if (reportCTAButton == null) {
        break missingId;
      }

      id = R.id.reportCTATitleTextView;
      TextView reportCTATitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (reportCTATitleTextView == null) {
        break missingId;
      }

      id = R.id.saveLocationButton;
      ConstraintLayout saveLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (saveLocationButton == null) {
        break missingId;
      }

      id = R.id.saveLocationButtonImage;
      ImageView saveLocationButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (saveLocationButtonImage == null) {
        break missingId;
      }

      id = R.id.saveLocationCTA;
      LinearLayout saveLocationCTA = ViewBindings.findChildViewById(rootView, id);
      if (saveLocationCTA == null) {
        break missingId;
      }

      id = R.id.saveLocationCTAButton;
      LinearLayout saveLocationCTAButton = ViewBindings.findChildViewById(rootView, id);
      if (saveLocationCTAButton == null) {
        break missingId;
      }

      id = R.id.saveLocationCTASubtitleTextView;
      TextView saveLocationCTASubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (saveLocationCTASubtitleTextView == null) {
        break missingId;
      }

      id = R.id.saveLocationCTATitleTextView;
      TextView saveLocationCTATitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (saveLocationCTATitleTextView == null) {
        break missingId;
      }

      id = R.id.scoreRing;
      // Same rule for GSScoreRing: a view of any other class under this id fails the cast.
      GSScoreRing scoreRing = ViewBindings.findChildViewById(rootView, id);
      if (scoreRing == null) {
        break missingId;
      }

      id = R.id.scoresLinearLayout;
      LinearLayout scoresLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (scoresLinearLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // Matched by id alone; views nested inside the ScrollView are still found by the other
      // lookups, because findViewById descends through every level.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.seeAllButton;
      TextView seeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (seeAllButton == null) {
        break missingId;
      }

      id = R.id.shareScoresButton;
      ConstraintLayout shareScoresButton = ViewBindings.findChildViewById(rootView, id);
      if (shareScoresButton == null) {
        break missingId;
      }

      id = R.id.shareScoresButtonImage;
      ImageView shareScoresButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (shareScoresButtonImage == null) {
        break missingId;
      }

      id = R.id.shareScoresTextView;
      TextView shareScoresTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareScoresTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Typed as the androidx.appcompat Toolbar, so a platform android.widget.Toolbar under this
      // id would not pass the cast.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.travelInsightAlertImageView;
      ImageView travelInsightAlertImageView = ViewBindings.findChildViewById(rootView, id);
      if (travelInsightAlertImageView == null) {
        break missingId;
      }

      id = R.id.travelInsightsLinearyLayout;
      LinearLayout travelInsightsLinearyLayout = ViewBindings.findChildViewById(rootView, id);
      if (travelInsightsLinearyLayout == null) {
        break missingId;
      }

      id = R.id.travelInsightsSection;
      LinearLayout travelInsightsSection = ViewBindings.findChildViewById(rootView, id);
      if (travelInsightsSection == null) {
        break missingId;
      }

      // Last check. Reaching the return below means every required view was found, so no field of
      // the new binding is null.
      id = R.id.upgradeCtaButton;
      GSButton upgradeCtaButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeCtaButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Many share a type, such as the
      // LinearLayout values, so swapping two of them here still compiles but binds a field to the
      // wrong view.
      return new LocationFragmentBinding((ConstraintLayout) rootView, aboutButton,
          addToItineraryButton, addToItineraryButtonImage, addToItineraryCTA,
          addToItineraryCTAButton, addToItineraryCTASubtitleTextView, addToItineraryCTATitleTextView,
          expReportCountTextView, expReportEmojiConstraintLayout, expReportTextView,
          experienceReportButton, experienceReportButtonImage, exploreButton, exploreImageView,
          linearLayout, locationDescriptionTextView, locationImageView, locationNameTextView,
          moreInsightsTextView, moreTravelInsightsLayoutView, nearbyLinearLayout,
          nearbyNeighborhoodsSection, photoAttributionTextView, plusCTAView, reportCTA,
          reportCTAButton, reportCTATitleTextView, saveLocationButton, saveLocationButtonImage,
          saveLocationCTA, saveLocationCTAButton, saveLocationCTASubtitleTextView,
          saveLocationCTATitleTextView, scoreRing, scoresLinearLayout, scrollView, seeAllButton,
          shareScoresButton, shareScoresButtonImage, shareScoresTextView, toolbar,
          travelInsightAlertImageView, travelInsightsLinearyLayout, travelInsightsSection,
          upgradeCtaButton);
    }
    // Reached only through a break, so id names the first view that is missing. getResourceName
    // returns the package:type/entry form, such as "com.selvonor:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing-view failure ends here; no binding is returned, so no partially filled
    // instance leaves bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
