/*
 * Binds the views of the init_sequence_internet_connection layout to typed fields, so callers can
 * reach the alert icon and text, the cancel and settings buttons, the header dividers, the footer
 * and the containers without doing their own lookups. Callers either inflate the layout through an
 * inflate overload, which always ends in bind, or pass an already inflated root straight to bind.
 * bind resolves every child by id before it constructs the object, so a built instance never holds
 * a null field. The root it keeps is what getRoot returns for placing in a window or parent.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.InitSequenceFooter;

public final class InitSequenceInternetConnectionBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot; the children are reached through the public
   * fields below.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alertIcon;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final ImageView basemapImage;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final RelativeLayout buttonContainer;

  @NonNull
  public final Button buttonSettings;

  @NonNull
  public final View headerDivider1;

  @NonNull
  public final View headerDivider2;

  @NonNull
  public final InitSequenceFooter initSequenceFooter;

  @NonNull
  public final TextView textConnectToInternet;

  @NonNull
  public final LinearLayout textContainer;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private InitSequenceInternetConnectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView alertIcon, @NonNull TextView alertText, @NonNull ImageView basemapImage,
      @NonNull Button buttonCancel, @NonNull RelativeLayout buttonContainer,
      @NonNull Button buttonSettings, @NonNull View headerDivider1, @NonNull View headerDivider2,
      @NonNull InitSequenceFooter initSequenceFooter, @NonNull TextView textConnectToInternet,
      @NonNull LinearLayout textContainer) {
    this.rootView = rootView;
    this.alertIcon = alertIcon;
    this.alertText = alertText;
    this.basemapImage = basemapImage;
    this.buttonCancel = buttonCancel;
    this.buttonContainer = buttonContainer;
    this.buttonSettings = buttonSettings;
    this.headerDivider1 = headerDivider1;
    this.headerDivider2 = headerDivider2;
    this.initSequenceFooter = initSequenceFooter;
    this.textConnectToInternet = textConnectToInternet;
    this.textContainer = textContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout params from the XML are not resolved against any
   * container and the view stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static InitSequenceInternetConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceInternetConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here and the root is added by hand below, so inflate returns the
    // layout's own root rather than the parent, which is what bind needs to search; the parent, if
    // given, still supplies layout params.
    View root = inflater.inflate(R.layout.init_sequence_internet_connection, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child of rootView in a fixed order. rootView must be this layout's
   * RelativeLayout root, since the constructor call casts it.
   */
  @NonNull
  public static InitSequenceInternetConnectionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // id is reassigned before every lookup, so after a break it still holds the id that failed.
      // For example, if alertIcon is found but alertText is not, the message names alertText and
      // the nine later views are never checked.
      id = R.id.alertIcon;
      ImageView alertIcon = rootView.findViewById(id);
      if (alertIcon == null) {
        break missingId;
      }

      id = R.id.alertText;
      TextView alertText = rootView.findViewById(id);
      if (alertText == null) {
        break missingId;
      }

      id = R.id.basemapImage;
      ImageView basemapImage = rootView.findViewById(id);
      if (basemapImage == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      RelativeLayout buttonContainer = rootView.findViewById(id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.buttonSettings;
      Button buttonSettings = rootView.findViewById(id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.headerDivider1;
      View headerDivider1 = rootView.findViewById(id);
      if (headerDivider1 == null) {
        break missingId;
      }

      id = R.id.headerDivider2;
      View headerDivider2 = rootView.findViewById(id);
      if (headerDivider2 == null) {
        break missingId;
      }

      id = R.id.initSequenceFooter;
      InitSequenceFooter initSequenceFooter = rootView.findViewById(id);
      if (initSequenceFooter == null) {
        break missingId;
      }

      id = R.id.textConnectToInternet;
      TextView textConnectToInternet = rootView.findViewById(id);
      if (textConnectToInternet == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = rootView.findViewById(id);
      if (textContainer == null) {
        break missingId;
      }

      // Reached only when all eleven lookups have returned a view.
      return new InitSequenceInternetConnectionBinding((RelativeLayout) rootView, alertIcon,
          alertText, basemapImage, buttonCancel, buttonContainer, buttonSettings, headerDivider1,
          headerDivider2, initSequenceFooter, textConnectToInternet, textContainer);
    }
    // Turns the numeric id into its package:type/entry resource name, so the error names the view
    // instead of showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
