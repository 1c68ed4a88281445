/*
 * Binds the fragment_travel_insights layout: a LinearLayout root holding a LinearLayout and a
 * Toolbar. inflate creates the tree and passes it to bind, which finds both children in turn and
 * throws if either is missing, so a returned binding always has both set.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;

public final class FragmentTravelInsightsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout insightsLinearLayout;

  @NonNull
  public final Toolbar toolbar;

  private FragmentTravelInsightsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout insightsLinearLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.insightsLinearLayout = insightsLinearLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTravelInsightsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation. With attachToParent true, the root is
   * added to the parent afterwards, which requires a non-null parent.
   */
  @NonNull
  public static FragmentTravelInsightsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_travel_insights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTravelInsightsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If insightsLinearLayout is found but toolbar is not, id is R.id.toolbar at the break and the
    // error names the toolbar.
    missingId: {
      id = R.id.insightsLinearLayout;
      LinearLayout insightsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (insightsLinearLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new FragmentTravelInsightsBinding((LinearLayout) rootView, insightsLinearLayout,
          toolbar);
    }
    // The resource name, not the raw id, goes into the message so that the missing view is
    // identifiable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
