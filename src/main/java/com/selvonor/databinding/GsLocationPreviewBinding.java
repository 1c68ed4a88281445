/*
 * Binds the location preview row layout: delete, drag handle and navigation arrow images, a
 * rounded preview image, name and description texts and a GSScoreRing under a LinearLayout root.
 * The inflate overloads build the row detached, attach it only on request, and hand it to bind.
 * bind resolves the seven children by ID in declaration order and either returns a binding holding
 * all of them or throws NullPointerException naming the first ID that was not found.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSRoundedImageView;
import com.selvonor.components.GSScoreRing;

public final class GsLocationPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final GSRoundedImageView imagePreview;

  @NonNull
  public final TextView locationDescriptionTextView;

  @NonNull
  public final TextView locationNameTextView;

  @NonNull
  public final ImageView navArrow;

  @NonNull
  public final GSScoreRing scoreRing;

  /**
   * Private so instances come only from bind, after every argument has passed its null check.
   */
  private GsLocationPreviewBinding(@NonNull LinearLayout rootView, @NonNull ImageView delete,
      @NonNull ImageView dragHandle, @NonNull GSRoundedImageView imagePreview,
      @NonNull TextView locationDescriptionTextView, @NonNull TextView locationNameTextView,
      @NonNull ImageView navArrow, @NonNull GSScoreRing scoreRing) {
    this.rootView = rootView;
    this.delete = delete;
    this.dragHandle = dragHandle;
    this.imagePreview = imagePreview;
    this.locationDescriptionTextView = locationDescriptionTextView;
    this.locationNameTextView = locationNameTextView;
    this.navArrow = navArrow;
    this.scoreRing = scoreRing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GsLocationPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GsLocationPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching follows the flag below and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gs_location_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GsLocationPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so a break leaves the failing ID there; with navArrow
    // and scoreRing both absent, the message names R.id.navArrow and scoreRing is never searched.
    missingId: {
      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.dragHandle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.imagePreview;
      // The result of the generic lookup is assigned straight to GSRoundedImageView, so a view
      // with this ID of another class throws ClassCastException instead of the missing-ID
      // exception.
      GSRoundedImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.locationDescriptionTextView;
      TextView locationDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.locationNameTextView;
      TextView locationNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationNameTextView == null) {
        break missingId;
      }

      id = R.id.navArrow;
      ImageView navArrow = ViewBindings.findChildViewById(rootView, id);
      if (navArrow == null) {
        break missingId;
      }

      id = R.id.scoreRing;
      GSScoreRing scoreRing = ViewBindings.findChildViewById(rootView, id);
      if (scoreRing == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here, after all
      // seven lookups succeeded.
      return new GsLocationPreviewBinding((LinearLayout) rootView, delete, dragHandle, imagePreview,
          locationDescriptionTextView, locationNameTextView, navArrow, scoreRing);
    }
    // Reached only through a break; the numeric ID becomes its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
