/*
 * Binds the settings_maps_new layout, exposing its included header and main menu button blocks
 * together with a RecyclerView. Each included block is not kept as a raw view: bind passes it to
 * that block's own binding class, so callers reach nested children through layoutMapHeader and
 * menuButtonLayout. Lookups run in order, and the constructor runs only when all three direct ids
 * and both nested bindings succeed.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class SettingsMapsNewBinding implements ViewBinding {
  /**
   * Typed only as View, so bind passes its argument on without a cast, and any root type is
   * accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final SettingsMapsHeaderBinding layoutMapHeader;

  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  @NonNull
  public final RecyclerView rvPacages;

  private SettingsMapsNewBinding(@NonNull View rootView,
      @NonNull SettingsMapsHeaderBinding layoutMapHeader,
      @NonNull MainMenuButtonLayoutBinding menuButtonLayout,
      @NonNull RecyclerView rvPacages) {
    this.rootView = rootView;
    this.layoutMapHeader = layoutMapHeader;
    this.menuButtonLayout = menuButtonLayout;
    this.rvPacages = rvPacages;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsMapsNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsMapsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, which would return the parent. Adding with addView
    // keeps bind working on the inflated root.
    View root = inflater.inflate(R.layout.settings_maps_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsMapsNewBinding bind(@NonNull View rootView) {
    // id names the direct lookup in progress. After a break it identifies whichever of the three
    // views was missing.
    int id;
    missingId: {
      id = R.id.layout_map_header;
      View layoutMapHeader = rootView.findViewById(id);
      if (layoutMapHeader == null) {
        break missingId;
      }
      // The nested bind runs at once. If a view inside the header is missing, its exception
      // propagates from here, naming the inner id, and the remaining lookups never run.
      SettingsMapsHeaderBinding binding_layoutMapHeader = SettingsMapsHeaderBinding.bind(layoutMapHeader);

      id = R.id.menu_button_layout;
      View menuButtonLayout = rootView.findViewById(id);
      if (menuButtonLayout == null) {
        break missingId;
      }
      // Same as the header: a missing child inside the menu block throws from
      // MainMenuButtonLayoutBinding, and rv_pacages is never searched.
      MainMenuButtonLayoutBinding binding_menuButtonLayout = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      id = R.id.rv_pacages;
      RecyclerView rvPacages = rootView.findViewById(id);
      if (rvPacages == null) {
        break missingId;
      }

      return new SettingsMapsNewBinding(rootView, binding_layoutMapHeader, binding_menuButtonLayout,
          rvPacages);
    }
    // Reached only for the three direct ids. Failures inside the nested bindings have already
    // thrown from those classes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
