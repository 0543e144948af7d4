/*
 * Binds the views of the settings_personal layout. inflate loads the layout and hands its root to
 * bind. bind looks up each required child by ID, wraps the three header includes and the
 * menu-button include in their own binding classes, and stores everything in final fields. A
 * missing child makes bind throw instead of returning a partial binding, so every field is
 * non-null once construction succeeds.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class SettingsPersonalBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts it to RelativeLayout, so a layout
   * whose root is another type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field and the other two header fields each hold a nested binding for an included layout,
   * not the raw View, so the include's children are reached through that binding.
   */
  @NonNull
  public final RecycleHeaderSettingsBinding lProfileSettingsAdvancedRoute;

  @NonNull
  public final RecycleHeaderSettingsBinding lProfileSettingsProfile;

  @NonNull
  public final RecycleHeaderSettingsBinding lProfileSettingsRoute;

  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  @NonNull
  public final RecyclerView recyclerProfileSettingsRoute;

  @NonNull
  public final RecyclerView settingsBikeList;

  @NonNull
  public final RecyclerView settingsUserList;

  private SettingsPersonalBinding(@NonNull RelativeLayout rootView,
      @NonNull RecycleHeaderSettingsBinding lProfileSettingsAdvancedRoute,
      @NonNull RecycleHeaderSettingsBinding lProfileSettingsProfile,
      @NonNull RecycleHeaderSettingsBinding lProfileSettingsRoute,
      @NonNull MainMenuButtonLayoutBinding menuButtonLayout,
      @NonNull RecyclerView recyclerProfileSettingsRoute, @NonNull RecyclerView settingsBikeList,
      @NonNull RecyclerView settingsUserList) {
    this.rootView = rootView;
    this.lProfileSettingsAdvancedRoute = lProfileSettingsAdvancedRoute;
    this.lProfileSettingsProfile = lProfileSettingsProfile;
    this.lProfileSettingsRoute = lProfileSettingsRoute;
    this.menuButtonLayout = menuButtonLayout;
    this.recyclerProfileSettingsRoute = recyclerProfileSettingsRoute;
    this.settingsBikeList = settingsBikeList;
    this.settingsUserList = settingsUserList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPersonalBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params for, so the root's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches by hand below; the parent is passed only so the root
    // gets layout params of the parent's type. When attachToParent is true the parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.settings_personal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsPersonalBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the ID whose
    // lookup failed, and the message can name it.
    int id;
    missingId: {
      id = R.id.l_profile_settings_advanced_route;
      View lProfileSettingsAdvancedRoute = rootView.findViewById(id);
      if (lProfileSettingsAdvancedRoute == null) {
        break missingId;
      }
      // The include is bound right after it is found, so any exception from
      // RecycleHeaderSettingsBinding.bind surfaces ahead of a missing ID further down.
      RecycleHeaderSettingsBinding binding_lProfileSettingsAdvancedRoute = RecycleHeaderSettingsBinding.bind(lProfileSettingsAdvancedRoute);

      id = R.id.l_profile_settings_profile;
      View lProfileSettingsProfile = rootView.findViewById(id);
      if (lProfileSettingsProfile == null) {
        break missingId;
      }
      RecycleHeaderSettingsBinding binding_lProfileSettingsProfile = RecycleHeaderSettingsBinding.bind(lProfileSettingsProfile);

      id = R.id.l_profile_settings_route;
      View lProfileSettingsRoute = rootView.findViewById(id);
      if (lProfileSettingsRoute == null) {
        break missingId;
      }
      RecycleHeaderSettingsBinding binding_lProfileSettingsRoute = RecycleHeaderSettingsBinding.bind(lProfileSettingsRoute);

      id = R.id.menu_button_layout;
      View menuButtonLayout = rootView.findViewById(id);
      if (menuButtonLayout == null) {
        break missingId;
      }
      MainMenuButtonLayoutBinding binding_menuButtonLayout = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      id = R.id.recycler_profile_settings_route;
      RecyclerView recyclerProfileSettingsRoute = rootView.findViewById(id);
      if (recyclerProfileSettingsRoute == null) {
        break missingId;
      }

      id = R.id.settings_bike_list;
      RecyclerView settingsBikeList = rootView.findViewById(id);
      if (settingsBikeList == null) {
        break missingId;
      }

      id = R.id.settings_user_list;
      RecyclerView settingsUserList = rootView.findViewById(id);
      if (settingsUserList == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast assumes the layout's root is a
      // RelativeLayout.
      return new SettingsPersonalBinding((RelativeLayout) rootView,
          binding_lProfileSettingsAdvancedRoute, binding_lProfileSettingsProfile,
          binding_lProfileSettingsRoute, binding_menuButtonLayout, recyclerProfileSettingsRoute,
          settingsBikeList, settingsUserList);
    }
    // Lookups run in a fixed order and stop at the first miss, so only that ID is reported; e.g.
    // if both settings_bike_list and settings_user_list are absent, the message names
    // settings_bike_list. getResourceName gives the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked exception, so callers are not forced to catch it, and the binding
    // fails at bind time instead of at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
