/*
 * Binds the contact row layout: name, phone and email texts plus delete, drag handle and edit
 * images under a LinearLayout root. The inflate overloads build the row detached from any parent,
 * attach it only when asked, and pass it to bind. bind resolves the six children by ID in
 * declaration order and either returns a binding holding all of them or throws
 * NullPointerException naming the first ID that was not found.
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

public final class GsContactViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactEmailTextView;

  @NonNull
  public final TextView contactNameTextView;

  @NonNull
  public final TextView contactPhoneTextView;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final ImageView edit;

  /**
   * Private so instances come only from bind, where every argument has already been checked for
   * null.
   */
  private GsContactViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contactEmailTextView, @NonNull TextView contactNameTextView,
      @NonNull TextView contactPhoneTextView, @NonNull ImageView delete,
      @NonNull ImageView dragHandle, @NonNull ImageView edit) {
    this.rootView = rootView;
    this.contactEmailTextView = contactEmailTextView;
    this.contactNameTextView = contactNameTextView;
    this.contactPhoneTextView = contactPhoneTextView;
    this.delete = delete;
    this.dragHandle = dragHandle;
    this.edit = edit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GsContactViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GsContactViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only sizes the row; attaching is done explicitly
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gs_contact_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GsContactViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so the first failure decides the message; with, say,
    // dragHandle and edit both missing, the exception names R.id.dragHandle and edit is never
    // searched.
    missingId: {
      id = R.id.contactEmailTextView;
      TextView contactEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactEmailTextView == null) {
        break missingId;
      }

      id = R.id.contactNameTextView;
      TextView contactNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactNameTextView == null) {
        break missingId;
      }

      id = R.id.contactPhoneTextView;
      TextView contactPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactPhoneTextView == null) {
        break missingId;
      }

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

      id = R.id.edit;
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException at
      // this point.
      return new GsContactViewBinding((LinearLayout) rootView, contactEmailTextView,
          contactNameTextView, contactPhoneTextView, delete, dragHandle, edit);
    }
    // Reached only through a break; the numeric ID is turned into its resource name of the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
