/*
 * Binds the gs_travel_insight_button layout, a LinearLayout root with a dot view and a text view.
 * inflate builds the tree and passes it to bind, which finds both children by ID, dot view first,
 * and throws a NullPointerException naming the first one that is absent.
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

public final class GsTravelInsightButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View dotView;

  @NonNull
  public final TextView textView;

  private GsTravelInsightButtonBinding(@NonNull LinearLayout rootView, @NonNull View dotView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.dotView = dotView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GsTravelInsightButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GsTravelInsightButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; attachToParent true requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.gs_travel_insight_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GsTravelInsightButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dotView;
      // Typed as a plain View, so any view class carrying this ID is accepted.
      View dotView = ViewBindings.findChildViewById(rootView, id);
      if (dotView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new GsTravelInsightButtonBinding((LinearLayout) rootView, dotView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
