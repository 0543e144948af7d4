/*
 * Binds the poi_details_favorite layout to typed fields: a RelativeLayout root holding a map, a
 * scrollable info text, a name label, a separator, a scale bar and go buttons. inflate builds the
 * tree and hands its root to bind. bind checks eight required children in a fixed order and then
 * reuses the root as poiDetailsOnline. details_go_button_line is the only child that may be
 * absent, so callers must null-check that field; any other absent child makes bind throw
 * NullPointerException naming it.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

public final class PoiDetailsFavoriteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton detailsGoButtonConti;

  /**
   * Null when bind found no view with this id; this is the one field callers must test before use.
   */
  @Nullable
  public final LinearLayout detailsGoButtonLine;

  @NonNull
  public final TextView detailsInfo;

  @NonNull
  public final ScrollView detailsInfoScrollview;

  @NonNull
  public final RelativeLayout detailsMain;

  @NonNull
  public final SmartphoneMapView detailsMap;

  @NonNull
  public final AutoResizeTextView detailsPoiName;

  @NonNull
  public final View detailsSeparator;

  @NonNull
  public final View gtMapScaleBar;

  /**
   * Same object as rootView, taken from the root cast in bind.
   */
  @NonNull
  public final RelativeLayout poiDetailsOnline;

  private PoiDetailsFavoriteBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton detailsGoButtonConti, @Nullable LinearLayout detailsGoButtonLine,
      @NonNull TextView detailsInfo, @NonNull ScrollView detailsInfoScrollview,
      @NonNull RelativeLayout detailsMain, @NonNull SmartphoneMapView detailsMap,
      @NonNull AutoResizeTextView detailsPoiName, @NonNull View detailsSeparator,
      @NonNull View gtMapScaleBar, @NonNull RelativeLayout poiDetailsOnline) {
    this.rootView = rootView;
    this.detailsGoButtonConti = detailsGoButtonConti;
    this.detailsGoButtonLine = detailsGoButtonLine;
    this.detailsInfo = detailsInfo;
    this.detailsInfoScrollview = detailsInfoScrollview;
    this.detailsMain = detailsMain;
    this.detailsMap = detailsMap;
    this.detailsPoiName = detailsPoiName;
    this.detailsSeparator = detailsSeparator;
    this.gtMapScaleBar = gtMapScaleBar;
    this.poiDetailsOnline = poiDetailsOnline;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailsFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiDetailsFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root for bind; attaching, when asked
    // for, happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.poi_details_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiDetailsFavoriteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.details_go_button_conti;
      ImageButton detailsGoButtonConti = rootView.findViewById(id);
      if (detailsGoButtonConti == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      LinearLayout detailsGoButtonLine = rootView.findViewById(R.id.details_go_button_line);

      // The optional lookup above never assigns id, so a missing go-button line can never become
      // the reported id; id moves on to details_info here.
      id = R.id.details_info;
      TextView detailsInfo = rootView.findViewById(id);
      if (detailsInfo == null) {
        break missingId;
      }

      id = R.id.details_info_scrollview;
      ScrollView detailsInfoScrollview = rootView.findViewById(id);
      if (detailsInfoScrollview == null) {
        break missingId;
      }

      id = R.id.details_main;
      RelativeLayout detailsMain = rootView.findViewById(id);
      if (detailsMain == null) {
        break missingId;
      }

      // Example: if only details_map is absent, the four required lookups before it pass, id holds
      // R.id.details_map at the break, and the message names that entry.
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

      // Reached only when all eight required lookups succeed; the cast throws ClassCastException
      // if the root is not a RelativeLayout.
      RelativeLayout poiDetailsOnline = (RelativeLayout) rootView;

      return new PoiDetailsFavoriteBinding((RelativeLayout) rootView, detailsGoButtonConti,
          detailsGoButtonLine, detailsInfo, detailsInfoScrollview, detailsMain, detailsMap,
          detailsPoiName, detailsSeparator, gtMapScaleBar, poiDetailsOnline);
    }
    // The resource name comes back in package:type/entry form, so the message says which entry of
    // which package is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
