/*
 * Binds the itinerary section header layout, a LinearLayout root with one title text; inflate
 * builds the root detached, attaches it only on request, and bind finds the title by ID or throws
 * NullPointerException naming R.id.sectionHeaderTitle.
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

public final class GsItineraryItemSectionHeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sectionHeaderTitle;

  private GsItineraryItemSectionHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView sectionHeaderTitle) {
    this.rootView = rootView;
    this.sectionHeaderTitle = sectionHeaderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GsItineraryItemSectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GsItineraryItemSectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching is done below and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gs_itinerary_item_section_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GsItineraryItemSectionHeaderViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child, so a break here is the sole route to the error path.
      id = R.id.sectionHeaderTitle;
      TextView sectionHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeaderTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the title lookup
      // succeeded.
      return new GsItineraryItemSectionHeaderViewBinding((LinearLayout) rootView,
          sectionHeaderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
