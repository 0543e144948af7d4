/*
 * Gives typed access to the views of the go-screen layout. inflate builds the tree from
 * R.layout.fragment_go_screen and passes its root to bind, which looks up each required child by
 * id. bind either returns a binding holding all of them or throws, naming the first id it could
 * not find. The root must be a ConstraintLayout, and the included menu layout is wrapped in its
 * own MainMenuButtonLayoutBinding.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GoScreenHeaderView;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;
import com.lanvedex.smartphoneapps.view.selectorview.GTSelectorGTTextLayout;

public final class FragmentGoScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnNavigationModeSelector;

  /**
   * This is the same object as rootView, because bind takes it from the root itself rather than
   * from a child lookup.
   */
  @NonNull
  public final ConstraintLayout fragmentGo;

  @NonNull
  public final ImageView goButton;

  @NonNull
  public final GoScreenHeaderView goScreenHeader;

  @NonNull
  public final View gtMapScaleBar;

  @NonNull
  public final SmartphoneMapView mapViewGo;

  /**
   * Binding for the included menu layout, built from the child found under menu_button_layout;
   * reach the menu's own views through this object.
   */
  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  @NonNull
  public final Space overlapSpace;

  @NonNull
  public final GTSelectorGTTextLayout routingThreeselector;

  private FragmentGoScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnNavigationModeSelector, @NonNull ConstraintLayout fragmentGo,
      @NonNull ImageView goButton, @NonNull GoScreenHeaderView goScreenHeader,
      @NonNull View gtMapScaleBar, @NonNull SmartphoneMapView mapViewGo,
      @NonNull MainMenuButtonLayoutBinding menuButtonLayout, @NonNull Space overlapSpace,
      @NonNull GTSelectorGTTextLayout routingThreeselector) {
    this.rootView = rootView;
    this.btnNavigationModeSelector = btnNavigationModeSelector;
    this.fragmentGo = fragmentGo;
    this.goButton = goButton;
    this.goScreenHeader = goScreenHeader;
    this.gtMapScaleBar = gtMapScaleBar;
    this.mapViewGo = mapViewGo;
    this.menuButtonLayout = menuButtonLayout;
    this.overlapSpace = overlapSpace;
    this.routingThreeselector = routingThreeselector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGoScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-generated layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGoScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the layout root, while a non-null parent still
    // supplies layout params. Attaching by hand below means bind gets that root and not the
    // parent.
    View root = inflater.inflate(R.layout.fragment_go_screen, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, since it is
      // dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGoScreenBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every required lookup, so a break leaves it holding the id of the view that
    // was null. Checks run in a fixed order, so only the first absent view is reported.
    missingId: {
      id = R.id.btn_navigation_mode_selector;
      ImageView btnNavigationModeSelector = rootView.findViewById(id);
      if (btnNavigationModeSelector == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a ConstraintLayout.
      ConstraintLayout fragmentGo = (ConstraintLayout) rootView;

      id = R.id.go_button;
      ImageView goButton = rootView.findViewById(id);
      if (goButton == null) {
        break missingId;
      }

      id = R.id.go_screen_header;
      GoScreenHeaderView goScreenHeader = rootView.findViewById(id);
      if (goScreenHeader == null) {
        break missingId;
      }

      id = R.id.gt_map_scale_bar;
      View gtMapScaleBar = rootView.findViewById(id);
      if (gtMapScaleBar == null) {
        break missingId;
      }

      id = R.id.map_view_go;
      SmartphoneMapView mapViewGo = rootView.findViewById(id);
      if (mapViewGo == null) {
        break missingId;
      }

      id = R.id.menu_button_layout;
      View menuButtonLayout = rootView.findViewById(id);
      if (menuButtonLayout == null) {
        break missingId;
      }
      MainMenuButtonLayoutBinding binding_menuButtonLayout = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      id = R.id.overlap_space;
      Space overlapSpace = rootView.findViewById(id);
      if (overlapSpace == null) {
        break missingId;
      }

      id = R.id.routing_threeselector;
      GTSelectorGTTextLayout routingThreeselector = rootView.findViewById(id);
      if (routingThreeselector == null) {
        break missingId;
      }

      return new FragmentGoScreenBinding((ConstraintLayout) rootView, btnNavigationModeSelector,
          fragmentGo, goButton, goScreenHeader, gtMapScaleBar, mapViewGo, binding_menuButtonLayout,
          overlapSpace, routingThreeselector);
    }
    // Reached only through a break. For example, if go_button is absent, id is R.id.go_button and
    // the message ends with a name of the form package:id/go_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
