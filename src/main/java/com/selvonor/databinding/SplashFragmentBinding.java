/*
 * Binds the splash layout's views to typed fields. The inflate overloads load the layout and hand
 * its root to bind, which looks up each required child by id and builds the object only when every
 * lookup succeeds. A missing child ends bind with a NullPointerException that names it.
 * frameLayout2 is the one field that is not looked up: it is the root view itself cast to
 * ConstraintLayout, so it and getRoot return the same object.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSButton;

public final class SplashFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GSButton button;

  @NonNull
  public final ConstraintLayout frameLayout2;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final LinearLayoutCompat legalContainer;

  @NonNull
  public final GSButton privacyButton;

  @NonNull
  public final GSButton termsButton;

  @NonNull
  public final TextView textView2;

  /**
   * Private, so instances come only from bind; frameLayout2 and rootView receive the same object.
   */
  private SplashFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull GSButton button,
      @NonNull ConstraintLayout frameLayout2, @NonNull ImageView imageView,
      @NonNull ImageView imageView3, @NonNull LinearLayoutCompat legalContainer,
      @NonNull GSButton privacyButton, @NonNull GSButton termsButton, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.button = button;
    this.frameLayout2 = frameLayout2;
    this.imageView = imageView;
    this.imageView3 = imageView3;
    this.legalContainer = legalContainer;
    this.privacyButton = privacyButton;
    this.termsButton = termsButton;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching is done separately, so bind always
    // gets the layout's own root.
    View root = inflater.inflate(R.layout.splash_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so that after a break it names the first view that was not
    // found.
    missingId: {
      id = R.id.button;
      GSButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // No lookup or null check is needed because the root itself is used. If the root is not a
      // ConstraintLayout, the cast throws ClassCastException before any later lookup runs.
      ConstraintLayout frameLayout2 = (ConstraintLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.legalContainer;
      LinearLayoutCompat legalContainer = ViewBindings.findChildViewById(rootView, id);
      if (legalContainer == null) {
        break missingId;
      }

      id = R.id.privacyButton;
      GSButton privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.termsButton;
      GSButton termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Reached only when all six looked-up children were found.
      return new SplashFragmentBinding((ConstraintLayout) rootView, button, frameLayout2, imageView,
          imageView3, legalContainer, privacyButton, termsButton, textView2);
    }
    // Converts the saved id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
