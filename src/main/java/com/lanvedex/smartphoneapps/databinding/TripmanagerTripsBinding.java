/*
 * Wraps the views of the tripmanager_trips layout in typed fields so callers skip repeated
 * lookups. inflate builds the view tree from the layout and hands it to bind. bind looks up each
 * required child by id and throws if one is absent. Otherwise it creates an immutable holder whose
 * getRoot returns the outer RelativeLayout.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.selectorview.GTSelectorImageLayout;

public final class TripmanagerTripsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listViewTrips;

  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  @NonNull
  public final GTSelectorImageLayout searchResultThreeselectorAd;

  private TripmanagerTripsBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listViewTrips, @NonNull MainMenuButtonLayoutBinding menuButtonLayout,
      @NonNull GTSelectorImageLayout searchResultThreeselectorAd) {
    this.rootView = rootView;
    this.listViewTrips = listViewTrips;
    this.menuButtonLayout = menuButtonLayout;
    this.searchResultThreeselectorAd = searchResultThreeselectorAd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripmanagerTripsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root itself when attachToParent is true, so in that
   * case parent must be non-null or addView throws. parent is still passed to inflate so the
   * root's layout params are resolved against it.
   */
  @NonNull
  public static TripmanagerTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tripmanager_trips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripmanagerTripsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before the null test, so leaving the labelled block reports
    // the first absent view. The checks run in the order list view, menu button area, then
    // selector.
    missingId: {
      id = R.id.listViewTrips;
      ListView listViewTrips = rootView.findViewById(id);
      if (listViewTrips == null) {
        break missingId;
      }

      id = R.id.menu_button_layout;
      View menuButtonLayout = rootView.findViewById(id);
      if (menuButtonLayout == null) {
        break missingId;
      }
      // The menu button area is an included layout, so it is wrapped in its own binding rather
      // than kept as a plain View.
      MainMenuButtonLayoutBinding binding_menuButtonLayout = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      id = R.id.search_result_threeselector_ad;
      GTSelectorImageLayout searchResultThreeselectorAd = rootView.findViewById(id);
      if (searchResultThreeselectorAd == null) {
        break missingId;
      }

      // The root passed to bind must be a RelativeLayout; any other root type makes this cast
      // throw ClassCastException.
      return new TripmanagerTripsBinding((RelativeLayout) rootView, listViewTrips,
          binding_menuButtonLayout, searchResultThreeselectorAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
