/*
 * Binds the edit-text view layout by inflating it directly into a caller-supplied parent and
 * treating that parent as the binding root, exposing the edit field and its title, helper and
 * error texts. There is no detached inflate: the parent is mandatory, and bind searches it for the
 * four child IDs in order, throwing NullPointerException for the first one missing.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;

public final class GsEditTextViewBinding implements ViewBinding {
  /**
   * Typed as plain View because it holds whatever view was passed to bind, so no cast is needed.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView error;

  @NonNull
  public final TextView helper;

  @NonNull
  public final TextView title;

  private GsEditTextViewBinding(@NonNull View rootView, @NonNull EditText editText,
      @NonNull TextView error, @NonNull TextView helper, @NonNull TextView title) {
    this.rootView = rootView;
    this.editText = editText;
    this.error = error;
    this.helper = helper;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GsEditTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so this explicit check makes a null parent fail here
    // with the message "parent" rather than inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, which is why bind receives
    // parent itself rather than an inflated root.
    inflater.inflate(R.layout.gs_edit_text_view, parent);
    return bind(parent);
  }

  @NonNull
  public static GsEditTextViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.helper;
      TextView helper = ViewBindings.findChildViewById(rootView, id);
      if (helper == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed through uncast, so any View whose children carry the four IDs can be
      // bound.
      return new GsEditTextViewBinding(rootView, editText, error, helper, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
