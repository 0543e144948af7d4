/*
 * Binds list_item_content_setting_sensors_pairing, a LinearLayout row of ImageViews, nested
 * layouts, plain TextViews and GTTextView labels. inflate builds the tree and delegates to bind.
 * bind resolves eleven children by id in declaration order and then builds the binding through the
 * private constructor. The root appears in two fields: rootView_ backs getRoot, while the public
 * rootView field holds the same LinearLayout obtained by casting.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;

public final class ListItemContentSettingSensorsPairingBinding implements ViewBinding {
  /**
   * This field backs getRoot, and the trailing underscore keeps it apart from the public rootView
   * field, which refers to the same view.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final ImageView bleRssi;

  @NonNull
  public final LinearLayout deviceInfo;

  @NonNull
  public final LinearLayout fwUpdate;

  @NonNull
  public final ImageView imgProfileType;

  @NonNull
  public final RelativeLayout llSensorSettings;

  /**
   * This is the same object as rootView_, set from the root cast in bind.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rtlIconContainer;

  @NonNull
  public final ImageView settingSpinner;

  @NonNull
  public final GTTextView tvConnectionStatus;

  @NonNull
  public final TextView tvMac;

  @NonNull
  public final GTTextView tvName;

  @NonNull
  public final TextView tvType;

  private ListItemContentSettingSensorsPairingBinding(@NonNull LinearLayout rootView_,
      @NonNull ImageView bleRssi, @NonNull LinearLayout deviceInfo, @NonNull LinearLayout fwUpdate,
      @NonNull ImageView imgProfileType, @NonNull RelativeLayout llSensorSettings,
      @NonNull LinearLayout rootView, @NonNull RelativeLayout rtlIconContainer,
      @NonNull ImageView settingSpinner, @NonNull GTTextView tvConnectionStatus,
      @NonNull TextView tvMac, @NonNull GTTextView tvName, @NonNull TextView tvType) {
    this.rootView_ = rootView_;
    this.bleRssi = bleRssi;
    this.deviceInfo = deviceInfo;
    this.fwUpdate = fwUpdate;
    this.imgProfileType = imgProfileType;
    this.llSensorSettings = llSensorSettings;
    this.rootView = rootView;
    this.rtlIconContainer = rtlIconContainer;
    this.settingSpinner = settingSpinner;
    this.tvConnectionStatus = tvConnectionStatus;
    this.tvMac = tvMac;
    this.tvName = tvName;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ListItemContentSettingSensorsPairingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemContentSettingSensorsPairingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated without attaching and added by addView afterwards, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_content_setting_sensors_pairing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemContentSettingSensorsPairingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is reassigned before every lookup, so a break leaves the first missing one. For example,
    // if ble_rssi and tvType are both absent, only ble_rssi is reported and the other ten lookups
    // are skipped.
    missingId: {
      id = R.id.ble_rssi;
      ImageView bleRssi = rootView.findViewById(id);
      if (bleRssi == null) {
        break missingId;
      }

      id = R.id.device_info;
      LinearLayout deviceInfo = rootView.findViewById(id);
      if (deviceInfo == null) {
        break missingId;
      }

      id = R.id.fw_update;
      LinearLayout fwUpdate = rootView.findViewById(id);
      if (fwUpdate == null) {
        break missingId;
      }

      id = R.id.img_profile_type;
      ImageView imgProfileType = rootView.findViewById(id);
      if (imgProfileType == null) {
        break missingId;
      }

      id = R.id.ll_sensor_settings;
      RelativeLayout llSensorSettings = rootView.findViewById(id);
      if (llSensorSettings == null) {
        break missingId;
      }

      // This cast comes after the ll_sensor_settings lookup, so a root that is not a LinearLayout
      // fails with ClassCastException only once the first five children have been found.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.rtlIconContainer;
      RelativeLayout rtlIconContainer = rootView.findViewById(id);
      if (rtlIconContainer == null) {
        break missingId;
      }

      id = R.id.setting_spinner;
      ImageView settingSpinner = rootView.findViewById(id);
      if (settingSpinner == null) {
        break missingId;
      }

      id = R.id.tvConnectionStatus;
      // This child is assigned as a GTTextView, so a view with this id of another class raises
      // ClassCastException on assignment, not the missing-view exception.
      GTTextView tvConnectionStatus = rootView.findViewById(id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      id = R.id.tvMac;
      TextView tvMac = rootView.findViewById(id);
      if (tvMac == null) {
        break missingId;
      }

      id = R.id.tvName;
      GTTextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = rootView.findViewById(id);
      if (tvType == null) {
        break missingId;
      }

      // The first argument and rootLayout are the same root, which fills both rootView_ and
      // rootView.
      return new ListItemContentSettingSensorsPairingBinding((LinearLayout) rootView, bleRssi,
          deviceInfo, fwUpdate, imgProfileType, llSensorSettings, rootLayout, rtlIconContainer,
          settingSpinner, tvConnectionStatus, tvMac, tvName, tvType);
    }
    // getResourceName gives a package:id/name string, so the message names the missing id rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
