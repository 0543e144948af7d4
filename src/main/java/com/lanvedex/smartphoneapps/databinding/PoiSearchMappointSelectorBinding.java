/*
 * Wraps the poi_search_mappoint_selector layout, whose RelativeLayout root holds a map view and a
 * scale-bar view that bind resolves by resource ID. mappointSelector is the root itself, so it and
 * getRoot return the same object.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

public final class PoiSearchMappointSelectorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View gtMapScaleBar;

  @NonNull
  public final SmartphoneMapView mapViewMappointselector;

  /**
   * Same object as rootView, exposed as a public field.
   */
  @NonNull
  public final RelativeLayout mappointSelector;

  private PoiSearchMappointSelectorBinding(@NonNull RelativeLayout rootView,
      @NonNull View gtMapScaleBar, @NonNull SmartphoneMapView mapViewMappointselector,
      @NonNull RelativeLayout mappointSelector) {
    this.rootView = rootView;
    this.gtMapScaleBar = gtMapScaleBar;
    this.mapViewMappointselector = mapViewMappointselector;
    this.mappointSelector = mappointSelector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiSearchMappointSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiSearchMappointSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attachToRoot false gives the root the parent's layout params without
    // adding it; attaching is left to the check below.
    View root = inflater.inflate(R.layout.poi_search_mappoint_selector, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiSearchMappointSelectorBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each of the two lookups, so a break reports whichever was absent first:
    // gt_map_scale_bar, or else map_view_mappointselector.
    missingId: {
      id = R.id.gt_map_scale_bar;
      View gtMapScaleBar = rootView.findViewById(id);
      if (gtMapScaleBar == null) {
        break missingId;
      }

      id = R.id.map_view_mappointselector;
      SmartphoneMapView mapViewMappointselector = rootView.findViewById(id);
      if (mapViewMappointselector == null) {
        break missingId;
      }

      // The cast happens only after both lookups pass; a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout mappointSelector = (RelativeLayout) rootView;

      return new PoiSearchMappointSelectorBinding((RelativeLayout) rootView, gtMapScaleBar,
          mapViewMappointselector, mappointSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
