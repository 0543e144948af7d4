/*
 * Builds and checks the main menu view tree from R.layout.main_menu, whose root is a
 * TrianglesLayout. bind looks up eleven children: five TriangleContentMidLayout containers, each
 * paired with an ImageView, plus one TriangleContentHalfLayout that has no image of its own. Each
 * is stored in a final public field. The root is stored twice, as rootView for getRoot and as the
 * triangles field, so both return the same object. The inflate overloads create the tree and pass
 * it to bind, which either fills every field or throws.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.triangle.TriangleContentHalfLayout;
import com.lanvedex.smartphoneapps.view.triangle.TriangleContentMidLayout;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

public final class MainMenuBinding implements ViewBinding {
  @NonNull
  private final TrianglesLayout rootView;

  @NonNull
  public final TriangleContentMidLayout mainmenuDashboard;

  @NonNull
  public final ImageView mainmenuDashboardImg;

  @NonNull
  public final TriangleContentMidLayout mainmenuMap;

  @NonNull
  public final ImageView mainmenuMapImg;

  @NonNull
  public final TriangleContentMidLayout mainmenuSearch;

  @NonNull
  public final ImageView mainmenuSearchImg;

  @NonNull
  public final TriangleContentMidLayout mainmenuServices;

  @NonNull
  public final ImageView mainmenuServicesImg;

  /**
   * Of the six menu containers, only this one has a different type and no matching image field.
   */
  @NonNull
  public final TriangleContentHalfLayout mainmenuSettings;

  @NonNull
  public final TriangleContentMidLayout mainmenuTripManager;

  @NonNull
  public final ImageView mainmenuTripManagerImg;

  /**
   * The same object as rootView, not a child; bind fills it by casting the root.
   */
  @NonNull
  public final TrianglesLayout triangles;

  private MainMenuBinding(@NonNull TrianglesLayout rootView,
      @NonNull TriangleContentMidLayout mainmenuDashboard, @NonNull ImageView mainmenuDashboardImg,
      @NonNull TriangleContentMidLayout mainmenuMap, @NonNull ImageView mainmenuMapImg,
      @NonNull TriangleContentMidLayout mainmenuSearch, @NonNull ImageView mainmenuSearchImg,
      @NonNull TriangleContentMidLayout mainmenuServices,
      @NonNull ImageView mainmenuServicesImg, @NonNull TriangleContentHalfLayout mainmenuSettings,
      @NonNull TriangleContentMidLayout mainmenuTripManager,
      @NonNull ImageView mainmenuTripManagerImg, @NonNull TrianglesLayout triangles) {
    this.rootView = rootView;
    this.mainmenuDashboard = mainmenuDashboard;
    this.mainmenuDashboardImg = mainmenuDashboardImg;
    this.mainmenuMap = mainmenuMap;
    this.mainmenuMapImg = mainmenuMapImg;
    this.mainmenuSearch = mainmenuSearch;
    this.mainmenuSearchImg = mainmenuSearchImg;
    this.mainmenuServices = mainmenuServices;
    this.mainmenuServicesImg = mainmenuServicesImg;
    this.mainmenuSettings = mainmenuSettings;
    this.mainmenuTripManager = mainmenuTripManager;
    this.mainmenuTripManagerImg = mainmenuTripManagerImg;
    this.triangles = triangles;
  }

  @Override
  @NonNull
  public TrianglesLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and does not attach, so the menu tree comes back detached and its root
    // gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only so it can build the root's layout params; it is attached
    // separately below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.main_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainMenuBinding bind(@NonNull View rootView) {
    // Every lookup stores its id first, so when a break leaves the labelled block, id holds the
    // first missing view; the order is container then image for each entry, so a layout missing
    // both mainmenu_map and mainmenu_map_img reports mainmenu_map.
    int id;
    missingId: {
      id = R.id.mainmenu_dashboard;
      // findViewById is generic, so a view that has this id but is not a TriangleContentMidLayout
      // throws ClassCastException here rather than counting as missing.
      TriangleContentMidLayout mainmenuDashboard = rootView.findViewById(id);
      if (mainmenuDashboard == null) {
        break missingId;
      }

      id = R.id.mainmenu_dashboard_img;
      ImageView mainmenuDashboardImg = rootView.findViewById(id);
      if (mainmenuDashboardImg == null) {
        break missingId;
      }

      id = R.id.mainmenu_map;
      TriangleContentMidLayout mainmenuMap = rootView.findViewById(id);
      if (mainmenuMap == null) {
        break missingId;
      }

      id = R.id.mainmenu_map_img;
      ImageView mainmenuMapImg = rootView.findViewById(id);
      if (mainmenuMapImg == null) {
        break missingId;
      }

      id = R.id.mainmenu_search;
      TriangleContentMidLayout mainmenuSearch = rootView.findViewById(id);
      if (mainmenuSearch == null) {
        break missingId;
      }

      id = R.id.mainmenu_search_img;
      ImageView mainmenuSearchImg = rootView.findViewById(id);
      if (mainmenuSearchImg == null) {
        break missingId;
      }

      id = R.id.mainmenu_services;
      TriangleContentMidLayout mainmenuServices = rootView.findViewById(id);
      if (mainmenuServices == null) {
        break missingId;
      }

      id = R.id.mainmenu_services_img;
      ImageView mainmenuServicesImg = rootView.findViewById(id);
      if (mainmenuServicesImg == null) {
        break missingId;
      }

      id = R.id.mainmenu_settings;
      // The settings entry is looked up as a TriangleContentHalfLayout; a Mid layout with this id
      // would fail the cast.
      TriangleContentHalfLayout mainmenuSettings = rootView.findViewById(id);
      if (mainmenuSettings == null) {
        break missingId;
      }

      id = R.id.mainmenu_trip_manager;
      TriangleContentMidLayout mainmenuTripManager = rootView.findViewById(id);
      if (mainmenuTripManager == null) {
        break missingId;
      }

      id = R.id.mainmenu_trip_manager_img;
      ImageView mainmenuTripManagerImg = rootView.findViewById(id);
      if (mainmenuTripManagerImg == null) {
        break missingId;
      }

      // triangles is not looked up, so it can never be reported as missing; a root that is not a
      // TrianglesLayout throws ClassCastException here before the constructor runs.
      TrianglesLayout triangles = (TrianglesLayout) rootView;

      return new MainMenuBinding((TrianglesLayout) rootView, mainmenuDashboard, mainmenuDashboardImg,
          mainmenuMap, mainmenuMapImg, mainmenuSearch, mainmenuSearchImg, mainmenuServices,
          mainmenuServicesImg, mainmenuSettings, mainmenuTripManager, mainmenuTripManagerImg,
          triangles);
    }
    // Reached only through a break; the id becomes its resource name so the message tells which
    // menu view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
