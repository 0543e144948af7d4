/*
 * Wraps the poi_details_offline layout: it inflates or receives a root view, looks up eleven child
 * views by resource ID, and keeps them with the root in final fields so callers reach each view
 * without their own lookups. Both inflate overloads end in bind, which is the one place where
 * views are resolved and checked. A binding object is built only after every lookup succeeds, so a
 * caller never holds a half-filled instance. A missing view aborts with a NullPointerException
 * that names the first absent ID in lookup order.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

public final class PoiDetailsOfflineBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind casts the passed view to ConstraintLayout, so
   * the layout's top element must be one or a ClassCastException follows.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btMoreDetails;

  @NonNull
  public final ImageView detailsGoButton;

  @NonNull
  public final LinearLayout detailsHeader;

  @NonNull
  public final ListView detailsInfo;

  @NonNull
  public final ScrollView detailsInfoContainer;

  @NonNull
  public final TextView detailsInfoText;

  @NonNull
  public final SmartphoneMapView detailsMap;

  @NonNull
  public final AutoResizeTextView detailsPoiName;

  @NonNull
  public final View detailsSeparator;

  @NonNull
  public final View gtMapScaleBar;

  @NonNull
  public final TrianglesLayout tlDetailsInfo;

  /**
   * Private so instances come only from bind, after every view has been found non-null.
   */
  private PoiDetailsOfflineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btMoreDetails, @NonNull ImageView detailsGoButton,
      @NonNull LinearLayout detailsHeader, @NonNull ListView detailsInfo,
      @NonNull ScrollView detailsInfoContainer, @NonNull TextView detailsInfoText,
      @NonNull SmartphoneMapView detailsMap, @NonNull AutoResizeTextView detailsPoiName,
      @NonNull View detailsSeparator, @NonNull View gtMapScaleBar,
      @NonNull TrianglesLayout tlDetailsInfo) {
    this.rootView = rootView;
    this.btMoreDetails = btMoreDetails;
    this.detailsGoButton = detailsGoButton;
    this.detailsHeader = detailsHeader;
    this.detailsInfo = detailsInfo;
    this.detailsInfoContainer = detailsInfoContainer;
    this.detailsInfoText = detailsInfoText;
    this.detailsMap = detailsMap;
    this.detailsPoiName = detailsPoiName;
    this.detailsSeparator = detailsSeparator;
    this.gtMapScaleBar = gtMapScaleBar;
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
  public static PoiDetailsOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiDetailsOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from the parent
    // without adding the view; attaching is done explicitly below.
    View root = inflater.inflate(R.layout.poi_details_offline, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already-inflated instance of this layout; findViewById searches rootView itself
   * and all its descendants.
   */
  @NonNull
  public static PoiDetailsOfflineBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, when a break leaves this block, it still holds the ID
    // that failed. For example, if details_map is absent, the first six lookups pass, id equals
    // R.id.details_map at the break, and the message reports that ID. A lookup assigned to a
    // subclass type also throws ClassCastException if the found view has another type.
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

      id = R.id.details_header;
      LinearLayout detailsHeader = rootView.findViewById(id);
      if (detailsHeader == null) {
        break missingId;
      }

      id = R.id.details_info;
      ListView detailsInfo = rootView.findViewById(id);
      if (detailsInfo == null) {
        break missingId;
      }

      id = R.id.details_info_container;
      ScrollView detailsInfoContainer = rootView.findViewById(id);
      if (detailsInfoContainer == null) {
        break missingId;
      }

      id = R.id.details_info_text;
      TextView detailsInfoText = rootView.findViewById(id);
      if (detailsInfoText == null) {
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

      id = R.id.tl_details_info;
      TrianglesLayout tlDetailsInfo = rootView.findViewById(id);
      if (tlDetailsInfo == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null.
      return new PoiDetailsOfflineBinding((ConstraintLayout) rootView, btMoreDetails,
          detailsGoButton, detailsHeader, detailsInfo, detailsInfoContainer, detailsInfoText,
          detailsMap, detailsPoiName, detailsSeparator, gtMapScaleBar, tlDetailsInfo);
    }
    // getResourceName turns the numeric ID into its package:type/entry form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
