/*
 * Wraps the poi_search_result layout so callers get its root RelativeLayout and seven child views
 * as typed final fields instead of doing their own lookups. Either inflate overload creates the
 * view tree and passes it to bind. bind looks up every required id in a fixed order, wraps the
 * menu button child in its own MainMenuButtonLayoutBinding, and builds the instance through the
 * private constructor. A missing id stops bind with an exception naming that id, so a returned
 * binding always has every field set. The binding holds only view references and no other state.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.selectorview.GTSelectorGTTextLayout;

public final class PoiSearchResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bicycleIcon;

  /**
   * Holds a nested binding built from the menu_button_layout view, not that view itself.
   */
  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  @NonNull
  public final RelativeLayout searchNoResult;

  @NonNull
  public final RecyclerView searchPosList;

  @NonNull
  public final ListView searchResultList;

  @NonNull
  public final GTSelectorGTTextLayout searchResultThreeselector;

  @NonNull
  public final View textPoiNoResult;

  private PoiSearchResultBinding(@NonNull RelativeLayout rootView, @NonNull View bicycleIcon,
      @NonNull MainMenuButtonLayoutBinding menuButtonLayout,
      @NonNull RelativeLayout searchNoResult, @NonNull RecyclerView searchPosList,
      @NonNull ListView searchResultList,
      @NonNull GTSelectorGTTextLayout searchResultThreeselector, @NonNull View textPoiNoResult) {
    this.rootView = rootView;
    this.bicycleIcon = bicycleIcon;
    this.menuButtonLayout = menuButtonLayout;
    this.searchNoResult = searchNoResult;
    this.searchPosList = searchPosList;
    this.searchResultList = searchResultList;
    this.searchResultThreeselector = searchResultThreeselector;
    this.textPoiNoResult = textPoiNoResult;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is returned detached, and root layout attributes that
    // depend on a container are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater build layout params for it. Adding
    // the view afterwards keeps root as the layout's own root, because attaching inside inflate
    // would return the parent instead. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.poi_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiSearchResultBinding bind(@NonNull View rootView) {
    // id is declared outside the block so that after any break it still holds the resource id
    // whose lookup failed, which the code after the block turns into a name.
    int id;
    missingId: {
      id = R.id.bicycle_icon;
      View bicycleIcon = rootView.findViewById(id);
      if (bicycleIcon == null) {
        break missingId;
      }

      id = R.id.menu_button_layout;
      View menuButtonLayout = rootView.findViewById(id);
      if (menuButtonLayout == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the later lookups.
      // Anything that call throws therefore surfaces before search_no_result and the rest are
      // checked.
      MainMenuButtonLayoutBinding binding_menuButtonLayout = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      id = R.id.search_no_result;
      RelativeLayout searchNoResult = rootView.findViewById(id);
      if (searchNoResult == null) {
        break missingId;
      }

      id = R.id.search_pos_list;
      RecyclerView searchPosList = rootView.findViewById(id);
      if (searchPosList == null) {
        break missingId;
      }

      id = R.id.search_result_list;
      ListView searchResultList = rootView.findViewById(id);
      if (searchResultList == null) {
        break missingId;
      }

      id = R.id.search_result_threeselector;
      GTSelectorGTTextLayout searchResultThreeselector = rootView.findViewById(id);
      if (searchResultThreeselector == null) {
        break missingId;
      }

      id = R.id.text_poi_no_result;
      View textPoiNoResult = rootView.findViewById(id);
      if (textPoiNoResult == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout fails this cast with a ClassCastException,
      // even when every child was found.
      return new PoiSearchResultBinding((RelativeLayout) rootView, bicycleIcon,
          binding_menuButtonLayout, searchNoResult, searchPosList, searchResultList,
          searchResultThreeselector, textPoiNoResult);
    }
    // Reached only through a break. For example, if search_pos_list is absent, id still equals
    // R.id.search_pos_list and the message names that entry; the later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
