/*
 * Binds the tripmanager_favorites layout: a RelativeLayout root with a favorites ListView, the
 * project's GTSelectorImageLayout and the included menu-button layout. inflate loads the layout
 * and calls bind. bind finds the three children in order, wraps the include in a
 * MainMenuButtonLayoutBinding, and throws an exception that names the first ID that is absent.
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

public final class TripmanagerFavoritesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listViewFavorites;

  /**
   * Nested binding for the include, so the include's children are reached through that binding,
   * not through this class.
   */
  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  @NonNull
  public final GTSelectorImageLayout searchResultThreeselectorAd;

  private TripmanagerFavoritesBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listViewFavorites, @NonNull MainMenuButtonLayoutBinding menuButtonLayout,
      @NonNull GTSelectorImageLayout searchResultThreeselectorAd) {
    this.rootView = rootView;
    this.listViewFavorites = listViewFavorites;
    this.menuButtonLayout = menuButtonLayout;
    this.searchResultThreeselectorAd = searchResultThreeselectorAd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripmanagerFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripmanagerFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the root takes the parent's layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.tripmanager_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripmanagerFavoritesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.listViewFavorites;
      // Checked first, so a missing listViewFavorites is reported even if later IDs are also
      // absent.
      ListView listViewFavorites = rootView.findViewById(id);
      if (listViewFavorites == null) {
        break missingId;
      }

      id = R.id.menu_button_layout;
      View menuButtonLayout = rootView.findViewById(id);
      if (menuButtonLayout == null) {
        break missingId;
      }
      // Bound before the selector lookup, so any exception from MainMenuButtonLayoutBinding.bind
      // comes ahead of a missing search_result_threeselector_ad.
      MainMenuButtonLayoutBinding binding_menuButtonLayout = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      id = R.id.search_result_threeselector_ad;
      GTSelectorImageLayout searchResultThreeselectorAd = rootView.findViewById(id);
      if (searchResultThreeselectorAd == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root cast requires a RelativeLayout.
      return new TripmanagerFavoritesBinding((RelativeLayout) rootView, listViewFavorites,
          binding_menuButtonLayout, searchResultThreeselectorAd);
    }
    // id still holds whichever of the three IDs failed, and its resource name forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
