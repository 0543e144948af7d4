/*
 * Gives typed access to the views of the diagnosis_services layout, including a nested binding for
 * an included menu button layout. inflate builds the tree and passes it to bind. bind looks up the
 * five children by ID, stops at the first absent one with a NullPointerException that names it,
 * and otherwise wraps them in an immutable instance. The nested binding is created inside bind, so
 * it exists only once the included view has been found.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

public final class DiagnosisServicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so callers must cast it to use anything beyond the View API.
   */
  @NonNull
  public final View gtMapScaleBar;

  /**
   * Nested binding over the view with ID menu_button_layout, built by
   * MainMenuButtonLayoutBinding.bind on that subtree.
   */
  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  @NonNull
  public final ImageView serviceGoButton;

  @NonNull
  public final ListView servicesList;

  @NonNull
  public final SmartphoneMapView servicesMap;

  private DiagnosisServicesBinding(@NonNull ConstraintLayout rootView, @NonNull View gtMapScaleBar,
      @NonNull MainMenuButtonLayoutBinding menuButtonLayout, @NonNull ImageView serviceGoButton,
      @NonNull ListView servicesList, @NonNull SmartphoneMapView servicesMap) {
    this.rootView = rootView;
    this.gtMapScaleBar = gtMapScaleBar;
    this.menuButtonLayout = menuButtonLayout;
    this.serviceGoButton = serviceGoButton;
    this.servicesList = servicesList;
    this.servicesMap = servicesMap;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiagnosisServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiagnosisServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand, so bind gets the layout root; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.diagnosis_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiagnosisServicesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      View gtMapScaleBar = rootView.findViewById(R.id.gt_map_scale_bar);
      if (gtMapScaleBar == null) {
        id = R.id.gt_map_scale_bar;
        break missingId;
      }

      // Checked for null before the nested bind, so a missing include is reported under this ID
      // instead of being handed to MainMenuButtonLayoutBinding.
      View menuButtonLayout = rootView.findViewById(R.id.menu_button_layout);
      if (menuButtonLayout == null) {
        id = R.id.menu_button_layout;
        break missingId;
      }
      // If this call throws, the lookups below never run.
      MainMenuButtonLayoutBinding binding_menuButtonLayout = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      ImageView serviceGoButton = rootView.findViewById(R.id.service_go_button);
      if (serviceGoButton == null) {
        id = R.id.service_go_button;
        break missingId;
      }

      ListView servicesList = rootView.findViewById(R.id.services_list);
      if (servicesList == null) {
        id = R.id.services_list;
        break missingId;
      }

      SmartphoneMapView servicesMap = rootView.findViewById(R.id.services_map);
      if (servicesMap == null) {
        id = R.id.services_map;
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after every lookup has passed.
      return new DiagnosisServicesBinding((ConstraintLayout) rootView, gtMapScaleBar,
          binding_menuButtonLayout, serviceGoButton, servicesList, servicesMap);
    }
    // Converts the stored ID to its resource name for the message; an ID these resources don't
    // know throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
