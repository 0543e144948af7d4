/*
 * Wraps the poi_search_pos_selector layout, a LinearLayout root holding three parallel groups
 * named address, mappoint and nearme, each made of a LinearLayout container, an ImageView icon and
 * a TextView. bind resolves those nine child views by resource ID and exposes the root a second
 * time as searchPosSelector. Both inflate overloads pass their inflated view to bind. The lookups
 * run in a fixed order, and the first missing one throws a NullPointerException naming its ID.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class PoiSearchPosSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonSearchPosAddress;

  @NonNull
  public final ImageView buttonSearchPosAddressIcon;

  @NonNull
  public final LinearLayout buttonSearchPosMappoint;

  @NonNull
  public final ImageView buttonSearchPosMappointIcon;

  @NonNull
  public final LinearLayout buttonSearchPosNearme;

  @NonNull
  public final ImageView buttonSearchPosNearmeIcon;

  /**
   * Same object as rootView, exposed as a public field.
   */
  @NonNull
  public final LinearLayout searchPosSelector;

  @NonNull
  public final TextView textSearchPosAddress;

  @NonNull
  public final TextView textSearchPosMappoint;

  @NonNull
  public final TextView textSearchPosNearme;

  /**
   * Private so instances come only from bind, after all nine child views have been found.
   */
  private PoiSearchPosSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonSearchPosAddress, @NonNull ImageView buttonSearchPosAddressIcon,
      @NonNull LinearLayout buttonSearchPosMappoint,
      @NonNull ImageView buttonSearchPosMappointIcon, @NonNull LinearLayout buttonSearchPosNearme,
      @NonNull ImageView buttonSearchPosNearmeIcon, @NonNull LinearLayout searchPosSelector,
      @NonNull TextView textSearchPosAddress, @NonNull TextView textSearchPosMappoint,
      @NonNull TextView textSearchPosNearme) {
    this.rootView = rootView;
    this.buttonSearchPosAddress = buttonSearchPosAddress;
    this.buttonSearchPosAddressIcon = buttonSearchPosAddressIcon;
    this.buttonSearchPosMappoint = buttonSearchPosMappoint;
    this.buttonSearchPosMappointIcon = buttonSearchPosMappointIcon;
    this.buttonSearchPosNearme = buttonSearchPosNearme;
    this.buttonSearchPosNearmeIcon = buttonSearchPosNearmeIcon;
    this.searchPosSelector = searchPosSelector;
    this.textSearchPosAddress = textSearchPosAddress;
    this.textSearchPosMappoint = textSearchPosMappoint;
    this.textSearchPosNearme = textSearchPosNearme;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no parent layout params are applied and the view stays detached.
   */
  @NonNull
  public static PoiSearchPosSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiSearchPosSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attachToRoot false gives the root the parent's layout params without
    // adding it; the add happens below.
    View root = inflater.inflate(R.layout.poi_search_pos_selector, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated instance of this layout; findViewById searches rootView and all
   * its descendants.
   */
  @NonNull
  public static PoiSearchPosSelectorBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so a break leaves the failing ID in it. The containers and
    // icons are checked first, then the texts. For example, if text_search_pos_mappoint is absent,
    // the first seven checks pass and the message names that ID.
    missingId: {
      id = R.id.button_search_pos_address;
      LinearLayout buttonSearchPosAddress = rootView.findViewById(id);
      if (buttonSearchPosAddress == null) {
        break missingId;
      }

      id = R.id.button_search_pos_address_icon;
      ImageView buttonSearchPosAddressIcon = rootView.findViewById(id);
      if (buttonSearchPosAddressIcon == null) {
        break missingId;
      }

      id = R.id.button_search_pos_mappoint;
      LinearLayout buttonSearchPosMappoint = rootView.findViewById(id);
      if (buttonSearchPosMappoint == null) {
        break missingId;
      }

      id = R.id.button_search_pos_mappoint_icon;
      ImageView buttonSearchPosMappointIcon = rootView.findViewById(id);
      if (buttonSearchPosMappointIcon == null) {
        break missingId;
      }

      id = R.id.button_search_pos_nearme;
      LinearLayout buttonSearchPosNearme = rootView.findViewById(id);
      if (buttonSearchPosNearme == null) {
        break missingId;
      }

      id = R.id.button_search_pos_nearme_icon;
      ImageView buttonSearchPosNearmeIcon = rootView.findViewById(id);
      if (buttonSearchPosNearmeIcon == null) {
        break missingId;
      }

      // The root is cast before the text lookups; a root that is not a LinearLayout throws
      // ClassCastException here rather than a missing-ID error.
      LinearLayout searchPosSelector = (LinearLayout) rootView;

      id = R.id.text_search_pos_address;
      TextView textSearchPosAddress = rootView.findViewById(id);
      if (textSearchPosAddress == null) {
        break missingId;
      }

      id = R.id.text_search_pos_mappoint;
      TextView textSearchPosMappoint = rootView.findViewById(id);
      if (textSearchPosMappoint == null) {
        break missingId;
      }

      id = R.id.text_search_pos_nearme;
      TextView textSearchPosNearme = rootView.findViewById(id);
      if (textSearchPosNearme == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null.
      return new PoiSearchPosSelectorBinding((LinearLayout) rootView, buttonSearchPosAddress,
          buttonSearchPosAddressIcon, buttonSearchPosMappoint, buttonSearchPosMappointIcon,
          buttonSearchPosNearme, buttonSearchPosNearmeIcon, searchPosSelector, textSearchPosAddress,
          textSearchPosMappoint, textSearchPosNearme);
    }
    // getResourceName converts the failing numeric ID into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
