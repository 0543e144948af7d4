/*
 * Wraps the poi_group_selector layout: bind looks up eight child views by resource ID under a
 * ConstraintLayout root and stores them in final fields, and both inflate overloads pass their
 * inflated view to bind. The view found at menu_button_layout is not stored directly; it is
 * wrapped in a MainMenuButtonLayoutBinding, so its children are reached through menuButtonLayout.
 * Lookups run in a fixed order, and the first missing one throws a NullPointerException naming its
 * ID.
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
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

public final class PoiGroupSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View gtMapScaleBar;

  /**
   * Nested binding rather than a raw view, built by handing the found menu_button_layout view to
   * MainMenuButtonLayoutBinding.bind.
   */
  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  @NonNull
  public final ImageView poiGroupGoButton;

  @NonNull
  public final LinearLayout poiGroupHeader;

  @NonNull
  public final ListView poiGroupItems;

  @NonNull
  public final TextView poiGroupPoiName;

  @NonNull
  public final SmartphoneMapView poiGroupSelectorMap;

  @NonNull
  public final View poiGroupSeparator;

  /**
   * Private so instances come only from bind, once every lookup has succeeded.
   */
  private PoiGroupSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull View gtMapScaleBar, @NonNull MainMenuButtonLayoutBinding menuButtonLayout,
      @NonNull ImageView poiGroupGoButton, @NonNull LinearLayout poiGroupHeader,
      @NonNull ListView poiGroupItems, @NonNull TextView poiGroupPoiName,
      @NonNull SmartphoneMapView poiGroupSelectorMap, @NonNull View poiGroupSeparator) {
    this.rootView = rootView;
    this.gtMapScaleBar = gtMapScaleBar;
    this.menuButtonLayout = menuButtonLayout;
    this.poiGroupGoButton = poiGroupGoButton;
    this.poiGroupHeader = poiGroupHeader;
    this.poiGroupItems = poiGroupItems;
    this.poiGroupPoiName = poiGroupPoiName;
    this.poiGroupSelectorMap = poiGroupSelectorMap;
    this.poiGroupSeparator = poiGroupSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiGroupSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiGroupSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attachToRoot false gives the root the parent's layout params without
    // adding it; the add happens below.
    View root = inflater.inflate(R.layout.poi_group_selector, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiGroupSelectorBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves the failing ID in it. For example, if
    // poi_group_items is absent, the first four checks pass and the message names
    // R.id.poi_group_items.
    missingId: {
      id = R.id.gt_map_scale_bar;
      View gtMapScaleBar = rootView.findViewById(id);
      if (gtMapScaleBar == null) {
        break missingId;
      }

      id = R.id.menu_button_layout;
      View menuButtonLayout = rootView.findViewById(id);
      if (menuButtonLayout == null) {
        break missingId;
      }
      // Runs only after the included view is found non-null and before the remaining lookups, so
      // anything it throws surfaces before the later IDs are checked.
      MainMenuButtonLayoutBinding menuButtonLayoutBinding = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      id = R.id.poi_group_go_button;
      ImageView poiGroupGoButton = rootView.findViewById(id);
      if (poiGroupGoButton == null) {
        break missingId;
      }

      id = R.id.poi_group_header;
      LinearLayout poiGroupHeader = rootView.findViewById(id);
      if (poiGroupHeader == null) {
        break missingId;
      }

      id = R.id.poi_group_items;
      ListView poiGroupItems = rootView.findViewById(id);
      if (poiGroupItems == null) {
        break missingId;
      }

      id = R.id.poi_group_poi_name;
      TextView poiGroupPoiName = rootView.findViewById(id);
      if (poiGroupPoiName == null) {
        break missingId;
      }

      id = R.id.poi_group_selector_map;
      SmartphoneMapView poiGroupSelectorMap = rootView.findViewById(id);
      if (poiGroupSelectorMap == null) {
        break missingId;
      }

      id = R.id.poi_group_separator;
      View poiGroupSeparator = rootView.findViewById(id);
      if (poiGroupSeparator == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here; a root of another type throws
      // ClassCastException instead of the missing-ID error.
      return new PoiGroupSelectorBinding((ConstraintLayout) rootView, gtMapScaleBar,
          menuButtonLayoutBinding, poiGroupGoButton, poiGroupHeader, poiGroupItems, poiGroupPoiName,
          poiGroupSelectorMap, poiGroupSeparator);
    }
    // getResourceName converts the failing numeric ID into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
