/*
 * Binds the two required children of the manage_contacts_fragment layout, a RecyclerView and a
 * Toolbar, to final fields. inflate inflates the layout and hands its root to bind, which looks up
 * each child by id and throws a NullPointerException naming the first one missing. Only when both
 * are found does it build the binding around the root, cast to ConstraintLayout.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;

public final class ManageContactsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView contactsRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  private ManageContactsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView contactsRecyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contactsRecyclerView = contactsRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageContactsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageContactsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind gets the layout's root; attaching is done by hand below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.manage_contacts_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageContactsFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // contactsRecyclerView is checked first, so when both views are absent the error names it
      // rather than the toolbar.
      id = R.id.contactsRecyclerView;
      RecyclerView contactsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contactsRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout and runs only after both lookups pass.
      return new ManageContactsFragmentBinding((ConstraintLayout) rootView, contactsRecyclerView,
          toolbar);
    }
    // Reached only through a break. For example, this gives "com.selvonor:id/toolbar" when only the
    // toolbar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
