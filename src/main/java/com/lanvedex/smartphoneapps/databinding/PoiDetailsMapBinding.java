/*
 * Binds the poi_details_map layout to typed fields: a ConstraintLayout root with two go
 * ImageButtons, a SmartphoneMapView, a name label and a scale bar view. inflate produces the tree
 * and passes its root to bind. bind looks up the five children in order and stops at the first
 * null. Only then does it cast the root, which it stores both as rootView and as poiDetailsOnline.
 * A missing child ends in a NullPointerException whose message carries that child's resource name.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

public final class PoiDetailsMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton detailsGoButton;

  @NonNull
  public final ImageButton detailsGoButtonConti;

  @NonNull
  public final SmartphoneMapView detailsMap;

  @NonNull
  public final AutoResizeTextView detailsPoiName;

  /**
   * Typed as plain View, so callers must cast before using any widget-specific method.
   */
  @NonNull
  public final View gtMapScaleBar;

  @NonNull
  public final ConstraintLayout poiDetailsOnline;

  private PoiDetailsMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton detailsGoButton, @NonNull ImageButton detailsGoButtonConti,
      @NonNull SmartphoneMapView detailsMap, @NonNull AutoResizeTextView detailsPoiName,
      @NonNull View gtMapScaleBar, @NonNull ConstraintLayout poiDetailsOnline) {
    this.rootView = rootView;
    this.detailsGoButton = detailsGoButton;
    this.detailsGoButtonConti = detailsGoButtonConti;
    this.detailsMap = detailsMap;
    this.detailsPoiName = detailsPoiName;
    this.gtMapScaleBar = gtMapScaleBar;
    this.poiDetailsOnline = poiDetailsOnline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailsMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating into a null parent with no attach, so the root gets no layout params from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiDetailsMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attachToParent true requires it to
    // be non-null for addView below.
    View root = inflater.inflate(R.layout.poi_details_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiDetailsMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.details_go_button;
      ImageButton detailsGoButton = rootView.findViewById(id);
      if (detailsGoButton == null) {
        break missingId;
      }

      id = R.id.details_go_button_conti;
      ImageButton detailsGoButtonConti = rootView.findViewById(id);
      if (detailsGoButtonConti == null) {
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

      // Last required lookup. For example, with details_map and gt_map_scale_bar both missing,
      // bind stops at details_map and never reaches this line.
      id = R.id.gt_map_scale_bar;
      View gtMapScaleBar = rootView.findViewById(id);
      if (gtMapScaleBar == null) {
        break missingId;
      }

      // Cast after every child is found, so a wrong root type gives ClassCastException rather than
      // the missing-view message.
      ConstraintLayout poiDetailsOnline = (ConstraintLayout) rootView;

      return new PoiDetailsMapBinding((ConstraintLayout) rootView, detailsGoButton,
          detailsGoButtonConti, detailsMap, detailsPoiName, gtMapScaleBar, poiDetailsOnline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
