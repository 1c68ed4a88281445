/*
 * Binds the check_in_fragment layout to typed references for its ConstraintLayout root and
 * nineteen child views. Callers either inflate the layout through one of the two inflate
 * overloads, which both end in bind, or pass an already inflated root straight to bind. bind looks
 * up each child by resource id in a fixed order and stops at the first one that is absent, so a
 * returned binding holds every view non-null. The object keeps no state beyond these final
 * references, which are set once in the private constructor.
 */
package com.selvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvonor.R;
import com.selvonor.components.GSButton;

public final class CheckInFragmentBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot; its type matches the ConstraintLayout cast
   * done in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public final view references let the owning code reach each child directly without repeated id
   * lookups; each is set once in the constructor and never reassigned.
   */
  @NonNull
  public final GSButton addAContactButton;

  @NonNull
  public final ConstraintLayout allGoodButton;

  @NonNull
  public final ImageView allGoodImageView;

  @NonNull
  public final TextView allGoodTextView;

  @NonNull
  public final ConstraintLayout checkInView;

  @NonNull
  public final LinearLayout contactsDivider;

  @NonNull
  public final LinearLayout contactsLinearLayout;

  @NonNull
  public final ScrollView contactsScrollView;

  @NonNull
  public final ConstraintLayout loadingView;

  @NonNull
  public final ConstraintLayout noContactsView;

  @NonNull
  public final ConstraintLayout notGoodButton;

  @NonNull
  public final ImageView notGoodImageView;

  @NonNull
  public final TextView notGoodTextView;

  @NonNull
  public final LinearLayout notifyAllButton;

  @NonNull
  public final ImageView notifyAllImageView;

  @NonNull
  public final GSButton sendCheckInButton;

  @NonNull
  public final FrameLayout sendCheckInButtonContainer;

  @NonNull
  public final LinearLayout statusButtons;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so the only way to get an instance is through bind, which has already null-checked
   * every argument before this constructor runs.
   */
  private CheckInFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull GSButton addAContactButton, @NonNull ConstraintLayout allGoodButton,
      @NonNull ImageView allGoodImageView, @NonNull TextView allGoodTextView,
      @NonNull ConstraintLayout checkInView, @NonNull LinearLayout contactsDivider,
      @NonNull LinearLayout contactsLinearLayout, @NonNull ScrollView contactsScrollView,
      @NonNull ConstraintLayout loadingView, @NonNull ConstraintLayout noContactsView,
      @NonNull ConstraintLayout notGoodButton, @NonNull ImageView notGoodImageView,
      @NonNull TextView notGoodTextView, @NonNull LinearLayout notifyAllButton,
      @NonNull ImageView notifyAllImageView, @NonNull GSButton sendCheckInButton,
      @NonNull FrameLayout sendCheckInButtonContainer, @NonNull LinearLayout statusButtons,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addAContactButton = addAContactButton;
    this.allGoodButton = allGoodButton;
    this.allGoodImageView = allGoodImageView;
    this.allGoodTextView = allGoodTextView;
    this.checkInView = checkInView;
    this.contactsDivider = contactsDivider;
    this.contactsLinearLayout = contactsLinearLayout;
    this.contactsScrollView = contactsScrollView;
    this.loadingView = loadingView;
    this.noContactsView = noContactsView;
    this.notGoodButton = notGoodButton;
    this.notGoodImageView = notGoodImageView;
    this.notGoodTextView = notGoodTextView;
    this.notifyAllButton = notifyAllButton;
    this.notifyAllImageView = notifyAllImageView;
    this.sendCheckInButton = sendCheckInButton;
    this.sendCheckInButtonContainer = sendCheckInButtonContainer;
    this.statusButtons = statusButtons;
    this.toolbar = toolbar;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers can use layout-specific
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent: the inflated root gets no layout params from a parent and
   * is not attached anywhere.
   */
  @NonNull
  public static CheckInFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so that the parent is only used to build layout params. With
   * attachToRoot true the inflater would return the parent instead of the layout root, and bind
   * would then cast and search the wrong view. Attaching is done by hand with addView when asked.
   * If attachToParent is true, parent must be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static CheckInFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.check_in_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing view, and ClassCastException if rootView
   * is not a ConstraintLayout.
   */
  @NonNull
  public static CheckInFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path. id always holds
    // the id of the lookup just attempted, so the message names the view that was missing. For
    // example, if addAContactButton is found but allGoodButton is not, id is R.id.allGoodButton
    // when the break happens, and the message carries that resource's name.
    missingId: {
      id = R.id.addAContactButton;
      // findChildViewById searches the views below rootView and returns null rather than throwing
      // when nothing matches, which is what each null check relies on.
      GSButton addAContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addAContactButton == null) {
        break missingId;
      }

      id = R.id.allGoodButton;
      ConstraintLayout allGoodButton = ViewBindings.findChildViewById(rootView, id);
      if (allGoodButton == null) {
        break missingId;
      }

      id = R.id.allGoodImageView;
      ImageView allGoodImageView = ViewBindings.findChildViewById(rootView, id);
      if (allGoodImageView == null) {
        break missingId;
      }

      id = R.id.allGoodTextView;
      TextView allGoodTextView = ViewBindings.findChildViewById(rootView, id);
      if (allGoodTextView == null) {
        break missingId;
      }

      id = R.id.checkInView;
      ConstraintLayout checkInView = ViewBindings.findChildViewById(rootView, id);
      if (checkInView == null) {
        break missingId;
      }

      id = R.id.contactsDivider;
      LinearLayout contactsDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactsDivider == null) {
        break missingId;
      }

      id = R.id.contactsLinearLayout;
      LinearLayout contactsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactsLinearLayout == null) {
        break missingId;
      }

      id = R.id.contactsScrollView;
      ScrollView contactsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contactsScrollView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ConstraintLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.noContactsView;
      ConstraintLayout noContactsView = ViewBindings.findChildViewById(rootView, id);
      if (noContactsView == null) {
        break missingId;
      }

      id = R.id.notGoodButton;
      ConstraintLayout notGoodButton = ViewBindings.findChildViewById(rootView, id);
      if (notGoodButton == null) {
        break missingId;
      }

      id = R.id.notGoodImageView;
      ImageView notGoodImageView = ViewBindings.findChildViewById(rootView, id);
      if (notGoodImageView == null) {
        break missingId;
      }

      id = R.id.notGoodTextView;
      TextView notGoodTextView = ViewBindings.findChildViewById(rootView, id);
      if (notGoodTextView == null) {
        break missingId;
      }

      id = R.id.notifyAllButton;
      LinearLayout notifyAllButton = ViewBindings.findChildViewById(rootView, id);
      if (notifyAllButton == null) {
        break missingId;
      }

      id = R.id.notifyAllImageView;
      ImageView notifyAllImageView = ViewBindings.findChildViewById(rootView, id);
      if (notifyAllImageView == null) {
        break missingId;
      }

      id = R.id.sendCheckInButton;
      GSButton sendCheckInButton = ViewBindings.findChildViewById(rootView, id);
      if (sendCheckInButton == null) {
        break missingId;
      }

      id = R.id.sendCheckInButtonContainer;
      FrameLayout sendCheckInButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendCheckInButtonContainer == null) {
        break missingId;
      }

      id = R.id.statusButtons;
      LinearLayout statusButtons = ViewBindings.findChildViewById(rootView, id);
      if (statusButtons == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the cast fails if the layout's root is
      // not a ConstraintLayout.
      return new CheckInFragmentBinding((ConstraintLayout) rootView, addAContactButton,
          allGoodButton, allGoodImageView, allGoodTextView, checkInView, contactsDivider,
          contactsLinearLayout, contactsScrollView, loadingView, noContactsView, notGoodButton,
          notGoodImageView, notGoodTextView, notifyAllButton, notifyAllImageView, sendCheckInButton,
          sendCheckInButtonContainer, statusButtons, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry name so that the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
