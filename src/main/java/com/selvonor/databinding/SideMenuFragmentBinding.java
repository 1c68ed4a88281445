/*
 * Binds the side menu layout's views to typed fields, so callers reach each child without their
 * own lookups. The inflate overloads load the layout resource and hand its root to bind. bind
 * finds every required child by id and builds the object through the private constructor only when
 * all nineteen are present. A missing child stops bind with a NullPointerException naming that id,
 * so no instance ever holds a null field. getRoot returns the LinearLayout at the top of the
 * layout.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSButton;

public final class SideMenuFragmentBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, exposed only through getRoot; typed as LinearLayout because
   * bind casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImageView;

  @NonNull
  public final GSButton createAccountButton;

  @NonNull
  public final LinearLayout exploreButton;

  @NonNull
  public final ConstraintLayout guestHeaderView;

  @NonNull
  public final LinearLayout helpButton;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final TextView percentCompleteTextView;

  @NonNull
  public final ImageView plusBanner;

  @NonNull
  public final LinearLayout plusCTALinearLayout;

  @NonNull
  public final TextView profileButton;

  @NonNull
  public final View profileProgressBar;

  @NonNull
  public final LinearLayout progressBarContainer;

  @NonNull
  public final Space progressSpace;

  @NonNull
  public final LinearLayout settingsButton;

  @NonNull
  public final View transparentView;

  @NonNull
  public final GSButton upgradeCtaButton;

  @NonNull
  public final LinearLayout userHeaderView;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final CardView view2;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; each argument is
   * stored in the field of the same name.
   */
  private SideMenuFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView avatarImageView, @NonNull GSButton createAccountButton,
      @NonNull LinearLayout exploreButton, @NonNull ConstraintLayout guestHeaderView,
      @NonNull LinearLayout helpButton, @NonNull TextView loginButton,
      @NonNull TextView percentCompleteTextView, @NonNull ImageView plusBanner,
      @NonNull LinearLayout plusCTALinearLayout, @NonNull TextView profileButton,
      @NonNull View profileProgressBar,
      @NonNull LinearLayout progressBarContainer, @NonNull Space progressSpace,
      @NonNull LinearLayout settingsButton, @NonNull View transparentView,
      @NonNull GSButton upgradeCtaButton, @NonNull LinearLayout userHeaderView,
      @NonNull TextView userNameTextView, @NonNull CardView view2) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.createAccountButton = createAccountButton;
    this.exploreButton = exploreButton;
    this.guestHeaderView = guestHeaderView;
    this.helpButton = helpButton;
    this.loginButton = loginButton;
    this.percentCompleteTextView = percentCompleteTextView;
    this.plusBanner = plusBanner;
    this.plusCTALinearLayout = plusCTALinearLayout;
    this.profileButton = profileButton;
    this.profileProgressBar = profileProgressBar;
    this.progressBarContainer = progressBarContainer;
    this.progressSpace = progressSpace;
    this.settingsButton = settingsButton;
    this.transparentView = transparentView;
    this.upgradeCtaButton = upgradeCtaButton;
    this.userHeaderView = userHeaderView;
    this.userNameTextView = userNameTextView;
    this.view2 = view2;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use layout methods on the
   * root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SideMenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it uses parent only to build layout parameters
    // and returns the layout's own root rather than the parent; attaching, when asked for, is done
    // by the addView below.
    View root = inflater.inflate(R.layout.side_menu_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The same lookups run whether or not the root was attached.
    return bind(root);
  }

  @NonNull
  public static SideMenuFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so when one returns null the break leaves id
    // holding the missing id for the message below. For example, if avatarImageView and
    // createAccountButton are found but exploreButton is not, id is R.id.exploreButton when
    // control reaches the throw.
    missingId: {
      id = R.id.avatarImageView;
      // findChildViewById returns null when no view with this id is found; the lookups run in a
      // fixed order, so only the first missing view is reported.
      ImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.createAccountButton;
      GSButton createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      id = R.id.exploreButton;
      LinearLayout exploreButton = ViewBindings.findChildViewById(rootView, id);
      if (exploreButton == null) {
        break missingId;
      }

      id = R.id.guestHeaderView;
      ConstraintLayout guestHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (guestHeaderView == null) {
        break missingId;
      }

      id = R.id.helpButton;
      LinearLayout helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.percentCompleteTextView;
      TextView percentCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (percentCompleteTextView == null) {
        break missingId;
      }

      id = R.id.plusBanner;
      ImageView plusBanner = ViewBindings.findChildViewById(rootView, id);
      if (plusBanner == null) {
        break missingId;
      }

      id = R.id.plusCTALinearLayout;
      LinearLayout plusCTALinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (plusCTALinearLayout == null) {
        break missingId;
      }

      id = R.id.profileButton;
      TextView profileButton = ViewBindings.findChildViewById(rootView, id);
      if (profileButton == null) {
        break missingId;
      }

      id = R.id.profileProgressBar;
      View profileProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (profileProgressBar == null) {
        break missingId;
      }

      id = R.id.progressBarContainer;
      LinearLayout progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }

      id = R.id.progressSpace;
      Space progressSpace = ViewBindings.findChildViewById(rootView, id);
      if (progressSpace == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      LinearLayout settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.transparentView;
      View transparentView = ViewBindings.findChildViewById(rootView, id);
      if (transparentView == null) {
        break missingId;
      }

      id = R.id.upgradeCtaButton;
      GSButton upgradeCtaButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeCtaButton == null) {
        break missingId;
      }

      id = R.id.userHeaderView;
      LinearLayout userHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (userHeaderView == null) {
        break missingId;
      }

      id = R.id.userNameTextView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      id = R.id.view2;
      CardView view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new SideMenuFragmentBinding((LinearLayout) rootView, avatarImageView,
          createAccountButton, exploreButton, guestHeaderView, helpButton, loginButton,
          percentCompleteTextView, plusBanner, plusCTALinearLayout, profileButton,
          profileProgressBar, progressBarContainer, progressSpace, settingsButton,
          transparentView, upgradeCtaButton, userHeaderView, userNameTextView, view2);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
