/*
 * Binds the destinations_container_fragment layout, exposing its ConstraintLayout root and a
 * single FrameLayout child. Both inflate overloads end in bind, which throws if that child is
 * missing.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;

public final class DestinationsContainerFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout contentFragment;

  private DestinationsContainerFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentFragment) {
    this.rootView = rootView;
    this.contentFragment = contentFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DestinationsContainerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DestinationsContainerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.destinations_container_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DestinationsContainerFragmentBinding bind(@NonNull View rootView) {
    String missingId;
    // Unlike the multi-view bindings, the resource name is resolved inside the failing branch and
    // stored in a String, so no id variable is needed. The label and the local variable share the
    // name missingId, which Java allows because labels live in their own namespace.
    missingId: {
      FrameLayout contentFragment = ViewBindings.findChildViewById(rootView, R.id.contentFragment);
      if (contentFragment == null) {
        missingId = rootView.getResources().getResourceName(R.id.contentFragment);
        break missingId;
      }
      // Fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new DestinationsContainerFragmentBinding((ConstraintLayout) rootView, contentFragment);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
