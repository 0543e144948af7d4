/*
 * Binds the search_offline_address layout, rooted in a RelativeLayout, to its views: the country,
 * city, street and house number buttons, the go button, the result list, the triangles view and an
 * included menu button layout. inflate creates the tree and calls bind, which finds each child by
 * ID in a fixed order and throws a NullPointerException naming the first missing ID. The included
 * menu layout is not stored as a view; it is wrapped in its own MainMenuButtonLayoutBinding, built
 * from the subtree found here.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

public final class SearchOfflineAddressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout buttonCity;

  @NonNull
  public final RelativeLayout buttonCountry;

  @NonNull
  public final ConstraintLayout buttonGo;

  @NonNull
  public final RelativeLayout buttonHousenumber;

  @NonNull
  public final RelativeLayout buttonStreet;

  @NonNull
  public final ListView listviewOfflineSearchResult;

  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  @NonNull
  public final TrianglesLayout triangles;

  private SearchOfflineAddressBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout buttonCity, @NonNull RelativeLayout buttonCountry,
      @NonNull ConstraintLayout buttonGo, @NonNull RelativeLayout buttonHousenumber,
      @NonNull RelativeLayout buttonStreet, @NonNull ListView listviewOfflineSearchResult,
      @NonNull MainMenuButtonLayoutBinding menuButtonLayout, @NonNull TrianglesLayout triangles) {
    this.rootView = rootView;
    this.buttonCity = buttonCity;
    this.buttonCountry = buttonCountry;
    this.buttonGo = buttonGo;
    this.buttonHousenumber = buttonHousenumber;
    this.buttonStreet = buttonStreet;
    this.listviewOfflineSearchResult = listviewOfflineSearchResult;
    this.menuButtonLayout = menuButtonLayout;
    this.triangles = triangles;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchOfflineAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchOfflineAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root that bind expects; with
    // attachToParent true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.search_offline_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchOfflineAddressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_city;
      RelativeLayout buttonCity = rootView.findViewById(id);
      if (buttonCity == null) {
        break missingId;
      }

      id = R.id.button_country;
      RelativeLayout buttonCountry = rootView.findViewById(id);
      if (buttonCountry == null) {
        break missingId;
      }

      id = R.id.button_go;
      ConstraintLayout buttonGo = rootView.findViewById(id);
      if (buttonGo == null) {
        break missingId;
      }

      id = R.id.button_housenumber;
      RelativeLayout buttonHousenumber = rootView.findViewById(id);
      if (buttonHousenumber == null) {
        break missingId;
      }

      id = R.id.button_street;
      RelativeLayout buttonStreet = rootView.findViewById(id);
      if (buttonStreet == null) {
        break missingId;
      }

      id = R.id.listview_offline_search_result;
      ListView listviewOfflineSearchResult = rootView.findViewById(id);
      if (listviewOfflineSearchResult == null) {
        break missingId;
      }

      id = R.id.menu_button_layout;
      // Looked up as a plain View because it only serves as the root handed to the nested bind.
      View menuButtonLayout = rootView.findViewById(id);
      if (menuButtonLayout == null) {
        break missingId;
      }
      // Runs before the triangles lookup, so the included layout is bound even when bind later
      // fails on a missing triangles view; any exception from the nested bind is not caught here.
      MainMenuButtonLayoutBinding menuButtonLayoutBinding = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      id = R.id.triangles;
      TrianglesLayout triangles = rootView.findViewById(id);
      if (triangles == null) {
        break missingId;
      }

      return new SearchOfflineAddressBinding((RelativeLayout) rootView, buttonCity, buttonCountry,
          buttonGo, buttonHousenumber, buttonStreet, listviewOfflineSearchResult,
          menuButtonLayoutBinding, triangles);
    }
    // Reached only by a break; id then holds the failing lookup's ID, for example R.id.triangles
    // if every earlier view was found but that one was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
