/*
 * Binds the contact selection button layout, a LinearLayout root holding a checkbox image and a
 * contact name text. inflate builds the view tree, attaches it to the parent only on request, and
 * hands it to bind, which finds both children by ID and throws NullPointerException naming the
 * first one absent, checking the checkbox first.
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

public final class GsContactSelectButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkboxImageView;

  @NonNull
  public final TextView contactNameTextView;

  private GsContactSelectButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkboxImageView, @NonNull TextView contactNameTextView) {
    this.rootView = rootView;
    this.checkboxImageView = checkboxImageView;
    this.contactNameTextView = contactNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GsContactSelectButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GsContactSelectButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; attaching happens below, and it requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gs_contact_select_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GsContactSelectButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides the reported ID: when both children are missing only
      // R.id.checkboxImageView is named, because the first break ends the search.
      id = R.id.checkboxImageView;
      ImageView checkboxImageView = ViewBindings.findChildViewById(rootView, id);
      if (checkboxImageView == null) {
        break missingId;
      }

      id = R.id.contactNameTextView;
      TextView contactNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactNameTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise the cast throws ClassCastException even though
      // both children were found.
      return new GsContactSelectButtonBinding((LinearLayout) rootView, checkboxImageView,
          contactNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
