/*
 * Wraps the fragment_composite_tool_tip layout and exposes only its ConstraintLayout root. There
 * are no child views to look up, so bind just checks the root and casts it.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvonor.R;

public final class FragmentCompositeToolTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentCompositeToolTipBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompositeToolTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompositeToolTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_composite_tool_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompositeToolTipBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass through the cast unchanged and be stored, because
    // casting null does not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the root is some other View type.
    return new FragmentCompositeToolTipBinding((ConstraintLayout) rootView);
  }
}
