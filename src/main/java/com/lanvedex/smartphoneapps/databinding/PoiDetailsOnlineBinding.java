/*
 * Wraps the poi_details_online layout: bind resolves the child views by resource ID and keeps them
 * in final fields beside the root, and both inflate overloads pass their inflated view to bind.
 * Every lookup but one is required; the header is fetched without a check and may be null, so
 * callers must test detailsHeader before using it. poiDetailsOnline is the root view itself, not a
 * child. When a required view is missing, bind throws a NullPointerException naming the first
 * absent ID in lookup order.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;
import com.lanvedex.smartphoneapps.view.GTRatingBar;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

public final class PoiDetailsOnlineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btMoreDetails;

  @NonNull
  public final ImageView detailsGoButton;

  /**
   * Holds null whenever the inflated layout has no details_header view; every other field is
   * non-null once bind returns.
   */
  @Nullable
  public final LinearLayout detailsHeader;

  @NonNull
  public final ImageView detailsImage;

  @NonNull
  public final ListView detailsInfo;

  @NonNull
  public final SmartphoneMapView detailsMap;

  @NonNull
  public final AutoResizeTextView detailsPoiName;

  @NonNull
  public final AutoResizeTextView detailsPoiName2;

  @NonNull
  public final View detailsSeparator;

  @NonNull
  public final View gtMapScaleBar;

  /**
   * Same object as rootView, exposed as a public field; getRoot returns it as well.
   */
  @NonNull
  public final ConstraintLayout poiDetailsOnline;

  @NonNull
  public final GTRatingBar ratingbar;

  @NonNull
  public final TextView ratingnum;

  @NonNull
  public final TrianglesLayout tlDetailsInfo;

  /**
   * Private so instances come only from bind, after all required views have been found.
   */
  private PoiDetailsOnlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btMoreDetails, @NonNull ImageView detailsGoButton,
      @Nullable LinearLayout detailsHeader, @NonNull ImageView detailsImage,
      @NonNull ListView detailsInfo, @NonNull SmartphoneMapView detailsMap,
      @NonNull AutoResizeTextView detailsPoiName, @NonNull AutoResizeTextView detailsPoiName2,
      @NonNull View detailsSeparator, @NonNull View gtMapScaleBar,
      @NonNull ConstraintLayout poiDetailsOnline, @NonNull GTRatingBar ratingbar,
      @NonNull TextView ratingnum, @NonNull TrianglesLayout tlDetailsInfo) {
    this.rootView = rootView;
    this.btMoreDetails = btMoreDetails;
    this.detailsGoButton = detailsGoButton;
    this.detailsHeader = detailsHeader;
    this.detailsImage = detailsImage;
    this.detailsInfo = detailsInfo;
    this.detailsMap = detailsMap;
    this.detailsPoiName = detailsPoiName;
    this.detailsPoiName2 = detailsPoiName2;
    this.detailsSeparator = detailsSeparator;
    this.gtMapScaleBar = gtMapScaleBar;
    this.poiDetailsOnline = poiDetailsOnline;
    this.ratingbar = ratingbar;
    this.ratingnum = ratingnum;
    this.tlDetailsInfo = tlDetailsInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no parent layout params are applied and the view stays detached.
   */
  @NonNull
  public static PoiDetailsOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiDetailsOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attachToRoot false gives the root the parent's layout params without
    // adding it; the add happens below.
    View root = inflater.inflate(R.layout.poi_details_online, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated instance of this layout; lookups cover rootView and all its
   * descendants.
   */
  @NonNull
  public static PoiDetailsOnlineBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each required lookup so a break leaves the failing ID in it. The header
    // lookup does not touch id and never breaks, so id keeps the details_go_button value across
    // it, but details_image overwrites it before any later break. Example: if ratingnum is
    // missing, every earlier check passes and the message names R.id.ratingnum.
    missingId: {
      id = R.id.bt_more_details;
      ImageView btMoreDetails = rootView.findViewById(id);
      if (btMoreDetails == null) {
        break missingId;
      }

      id = R.id.details_go_button;
      ImageView detailsGoButton = rootView.findViewById(id);
      if (detailsGoButton == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant
      LinearLayout detailsHeader = rootView.findViewById(R.id.details_header);

      id = R.id.details_image;
      ImageView detailsImage = rootView.findViewById(id);
      if (detailsImage == null) {
        break missingId;
      }

      id = R.id.details_info;
      ListView detailsInfo = rootView.findViewById(id);
      if (detailsInfo == null) {
        break missingId;
      }

      id = R.id.details_map;
      SmartphoneMapView detailsMap = rootView.findViewById(id);
      if (detailsMap == null) {
        break missingId;
      }

      id = R.id.details_poi_name;
      AutoResizeTextView detailsPoiName = rootView.findViewById(id);
      if (detailsPoiName == null) {
        break missingId;
      }

      id = R.id.details_poi_name2;
      AutoResizeTextView detailsPoiName2 = rootView.findViewById(id);
      if (detailsPoiName2 == null) {
        break missingId;
      }

      id = R.id.details_separator;
      View detailsSeparator = rootView.findViewById(id);
      if (detailsSeparator == null) {
        break missingId;
      }

      id = R.id.gt_map_scale_bar;
      View gtMapScaleBar = rootView.findViewById(id);
      if (gtMapScaleBar == null) {
        break missingId;
      }

      // The root is cast here, before the rating lookups; a root that is not a ConstraintLayout
      // throws ClassCastException at this point rather than a missing-ID error.
      ConstraintLayout poiDetailsOnline = (ConstraintLayout) rootView;

      id = R.id.ratingbar;
      GTRatingBar ratingbar = rootView.findViewById(id);
      if (ratingbar == null) {
        break missingId;
      }

      id = R.id.ratingnum;
      TextView ratingnum = rootView.findViewById(id);
      if (ratingnum == null) {
        break missingId;
      }

      id = R.id.tl_details_info;
      TrianglesLayout tlDetailsInfo = rootView.findViewById(id);
      if (tlDetailsInfo == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded; detailsHeader may still be null.
      return new PoiDetailsOnlineBinding((ConstraintLayout) rootView, btMoreDetails, detailsGoButton,
          detailsHeader, detailsImage, detailsInfo, detailsMap, detailsPoiName, detailsPoiName2,
          detailsSeparator, gtMapScaleBar, poiDetailsOnline, ratingbar, ratingnum, tlDetailsInfo);
    }
    // getResourceName converts the failing numeric ID into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
