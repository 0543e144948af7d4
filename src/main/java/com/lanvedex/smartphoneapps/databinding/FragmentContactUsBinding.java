/*
 * Binds the fragment_contact_us layout: email and phone rows with icons and texts, a heading text,
 * a tab bar, and an included menu-button layout bound through its own binding class. bind treats
 * two views, contactPhoneMid and guideline, as optional and leaves them null when absent. Every
 * other lookup is required and throws a NullPointerException naming the first missing ID. The root
 * view doubles as the splash field.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;

public final class FragmentContactUsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contactEmail;

  @NonNull
  public final ImageView contactEmailIcon;

  @NonNull
  public final GTTextView contactEmailText;

  @NonNull
  public final ConstraintLayout contactPhone;

  @NonNull
  public final ImageView contactPhoneIcon;

  /**
   * May be null, so code using it must check first, because bind stores whatever findViewById
   * returned without failing.
   */
  @Nullable
  public final Space contactPhoneMid;

  @NonNull
  public final GTTextView contactPhoneText;

  @NonNull
  public final GTTextView contactUsText;

  @Nullable
  public final Guideline guideline;

  /**
   * Holds a binding, not a View: the included layout's views are reached through this object, and
   * its root is the view found under menu_button_layout.
   */
  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  @NonNull
  public final ConstraintLayout splash;

  @NonNull
  public final TabLayout tabView;

  private FragmentContactUsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contactEmail, @NonNull ImageView contactEmailIcon,
      @NonNull GTTextView contactEmailText, @NonNull ConstraintLayout contactPhone,
      @NonNull ImageView contactPhoneIcon, @Nullable Space contactPhoneMid,
      @NonNull GTTextView contactPhoneText, @NonNull GTTextView contactUsText,
      @Nullable Guideline guideline, @NonNull MainMenuButtonLayoutBinding menuButtonLayout,
      @NonNull ConstraintLayout splash, @NonNull TabLayout tabView) {
    this.rootView = rootView;
    this.contactEmail = contactEmail;
    this.contactEmailIcon = contactEmailIcon;
    this.contactEmailText = contactEmailText;
    this.contactPhone = contactPhone;
    this.contactPhoneIcon = contactPhoneIcon;
    this.contactPhoneMid = contactPhoneMid;
    this.contactPhoneText = contactPhoneText;
    this.contactUsText = contactUsText;
    this.guideline = guideline;
    this.menuButtonLayout = menuButtonLayout;
    this.splash = splash;
    this.tabView = tabView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_contact_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactUsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID left in id.
    int id;
    missingId: {
      id = R.id.contact_email;
      ConstraintLayout contactEmail = rootView.findViewById(id);
      if (contactEmail == null) {
        break missingId;
      }

      id = R.id.contact_email_icon;
      ImageView contactEmailIcon = rootView.findViewById(id);
      if (contactEmailIcon == null) {
        break missingId;
      }

      id = R.id.contact_email_text;
      GTTextView contactEmailText = rootView.findViewById(id);
      if (contactEmailText == null) {
        break missingId;
      }

      id = R.id.contact_phone;
      ConstraintLayout contactPhone = rootView.findViewById(id);
      if (contactPhone == null) {
        break missingId;
      }

      id = R.id.contact_phone_icon;
      ImageView contactPhoneIcon = rootView.findViewById(id);
      if (contactPhoneIcon == null) {
        break missingId;
      }

      // Optional: not present in every layout variant
      Space contactPhoneMid = rootView.findViewById(R.id.contact_phone_mid);

      // The optional lookup above does not set id, so if this check fails id holds
      // contact_phone_text, not contact_phone_mid.
      id = R.id.contact_phone_text;
      GTTextView contactPhoneText = rootView.findViewById(id);
      if (contactPhoneText == null) {
        break missingId;
      }

      id = R.id.contact_us_text;
      GTTextView contactUsText = rootView.findViewById(id);
      if (contactUsText == null) {
        break missingId;
      }

      // Optional: not present in every layout variant
      Guideline guideline = rootView.findViewById(R.id.guideline);

      // The include is looked up as a plain View and must exist. Only then is it passed to
      // MainMenuButtonLayoutBinding.bind, and that result, rather than the View, is stored.
      id = R.id.menu_button_layout;
      View menuButtonLayout = rootView.findViewById(id);
      if (menuButtonLayout == null) {
        break missingId;
      }
      MainMenuButtonLayoutBinding binding_menuButtonLayout = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      // splash is the root itself, so splash and rootView are one object. This cast runs before
      // the tab_view check, so a non-ConstraintLayout root throws ClassCastException even if
      // tab_view is missing.
      ConstraintLayout splash = (ConstraintLayout) rootView;

      id = R.id.tab_view;
      TabLayout tabView = rootView.findViewById(id);
      if (tabView == null) {
        break missingId;
      }

      // All required lookups succeeded here; contactPhoneMid and guideline are passed through as
      // found, possibly null.
      return new FragmentContactUsBinding((ConstraintLayout) rootView, contactEmail, contactEmailIcon,
          contactEmailText, contactPhone, contactPhoneIcon, contactPhoneMid, contactPhoneText,
          contactUsText, guideline, binding_menuButtonLayout, splash, tabView);
    }
    // Reports the first required ID whose lookup failed, for example contact_email when the email
    // row is absent, because the checks run in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
