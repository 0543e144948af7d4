/*
 * Binds the content_settings_categorised_single_device layout: a RelativeLayout root with the
 * Bluetooth switch row, one device category (header, label, list and no-device text) and a nested
 * menu button layout. The inflate overloads inflate the layout and call bind, which resolves each
 * child by ID in order and hands the included menu subtree to MainMenuButtonLayoutBinding.bind.
 * The result is either a binding whose fields are all set or a NullPointerException naming the
 * first missing ID.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;

public final class ContentSettingsCategorisedSingleDeviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bleSwitchContainer;

  @NonNull
  public final ImageView bleSwitchImage;

  @NonNull
  public final Switch bleSwitchSwitch;

  @NonNull
  public final TextView bleSwitchText;

  @NonNull
  public final LinearLayout deviceHeader;

  @NonNull
  public final TextView deviceLabel;

  @NonNull
  public final ListView deviceList;

  /**
   * Holds a child binding rather than a View; its views are reached through this object's own
   * fields.
   */
  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  @NonNull
  public final GTTextView noDeviceLabel;

  /**
   * Besides the root, six positional arguments share types in pairs: two LinearLayouts, two
   * TextViews. The argument order must match the field assignments and the call in bind, or views
   * get crossed without any compile error.
   */
  private ContentSettingsCategorisedSingleDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bleSwitchContainer, @NonNull ImageView bleSwitchImage,
      @NonNull Switch bleSwitchSwitch, @NonNull TextView bleSwitchText,
      @NonNull LinearLayout deviceHeader, @NonNull TextView deviceLabel, @NonNull ListView deviceList,
      @NonNull MainMenuButtonLayoutBinding menuButtonLayout, @NonNull GTTextView noDeviceLabel) {
    this.rootView = rootView;
    this.bleSwitchContainer = bleSwitchContainer;
    this.bleSwitchImage = bleSwitchImage;
    this.bleSwitchSwitch = bleSwitchSwitch;
    this.bleSwitchText = bleSwitchText;
    this.deviceHeader = deviceHeader;
    this.deviceLabel = deviceLabel;
    this.deviceList = deviceList;
    this.menuButtonLayout = menuButtonLayout;
    this.noDeviceLabel = noDeviceLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSettingsCategorisedSingleDeviceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSettingsCategorisedSingleDeviceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for layout params; the addView below does the attaching, so a
    // null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.content_settings_categorised_single_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSettingsCategorisedSingleDeviceBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so when a break leaves this labelled block
    // it names the missing view.
    int id;
    missingId: {
      id = R.id.ble_switch_container;
      LinearLayout bleSwitchContainer = rootView.findViewById(id);
      if (bleSwitchContainer == null) {
        break missingId;
      }

      id = R.id.ble_switch_image;
      ImageView bleSwitchImage = rootView.findViewById(id);
      if (bleSwitchImage == null) {
        break missingId;
      }

      id = R.id.ble_switch_switch;
      Switch bleSwitchSwitch = rootView.findViewById(id);
      if (bleSwitchSwitch == null) {
        break missingId;
      }

      id = R.id.ble_switch_text;
      TextView bleSwitchText = rootView.findViewById(id);
      if (bleSwitchText == null) {
        break missingId;
      }

      id = R.id.deviceHeader;
      LinearLayout deviceHeader = rootView.findViewById(id);
      if (deviceHeader == null) {
        break missingId;
      }

      id = R.id.deviceLabel;
      TextView deviceLabel = rootView.findViewById(id);
      if (deviceLabel == null) {
        break missingId;
      }

      id = R.id.deviceList;
      ListView deviceList = rootView.findViewById(id);
      if (deviceList == null) {
        break missingId;
      }

      // Only the presence of the included root is checked here, as a plain View; checking its
      // inner views is left to the nested bind.
      id = R.id.menu_button_layout;
      View menuButtonLayout = rootView.findViewById(id);
      if (menuButtonLayout == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates unchanged and is not turned into this
      // method's missing-ID message. Because this call precedes the noDeviceLabel lookup, a
      // failure inside the menu layout is reported before a missing noDeviceLabel.
      MainMenuButtonLayoutBinding binding_menuButtonLayout = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      id = R.id.noDeviceLabel;
      GTTextView noDeviceLabel = rootView.findViewById(id);
      if (noDeviceLabel == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after every lookup and the nested bind succeed, so a
      // wrong root type is detected last.
      return new ContentSettingsCategorisedSingleDeviceBinding((RelativeLayout) rootView,
          bleSwitchContainer, bleSwitchImage, bleSwitchSwitch, bleSwitchText, deviceHeader,
          deviceLabel, deviceList, binding_menuButtonLayout, noDeviceLabel);
    }
    // The message carries the full package:id/entry resource name of the ID left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
