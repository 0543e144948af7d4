/*
 * Binds the recycler_item_settings_sensor layout, rooted in a RelativeLayout, to ten typed child
 * views. Both inflate overloads create the tree and call bind, which resolves the children one ID
 * at a time in a fixed order. It returns a binding holding the root and every child, or throws a
 * NullPointerException naming the first ID it could not find. The private constructor sets every
 * field once, and the final fields never change afterwards.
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

public final class RecyclerItemSettingsSensorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final LinearLayout deviceInfo;

  @NonNull
  public final LinearLayout fwUpdate;

  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final ImageView imgProfileType;

  @NonNull
  public final LinearLayout llSensorSettings;

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rtlIconContainer;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvConnectionStatus;

  @NonNull
  public final TextView tvName;

  private RecyclerItemSettingsSensorBinding(@NonNull RelativeLayout rootView_,
      @NonNull LinearLayout deviceInfo, @NonNull LinearLayout fwUpdate, @NonNull ImageView imgCheck,
      @NonNull ImageView imgProfileType, @NonNull LinearLayout llSensorSettings,
      @NonNull RelativeLayout rootView, @NonNull RelativeLayout rtlIconContainer,
      @NonNull TextView tvAddress, @NonNull TextView tvConnectionStatus, @NonNull TextView tvName) {
    this.rootView_ = rootView_;
    this.deviceInfo = deviceInfo;
    this.fwUpdate = fwUpdate;
    this.imgCheck = imgCheck;
    this.imgProfileType = imgProfileType;
    this.llSensorSettings = llSensorSettings;
    this.rootView = rootView;
    this.rtlIconContainer = rtlIconContainer;
    this.tvAddress = tvAddress;
    this.tvConnectionStatus = tvConnectionStatus;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static RecyclerItemSettingsSensorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing from which to build layout parameters for the root,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerItemSettingsSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the inflater returns the layout root instead of parent; a
    // true attachToParent then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_item_settings_sensor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemSettingsSensorBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, and the first null breaks out of the labelled block with id
    // still naming it, so later IDs are not searched. For example, if fw_update is absent,
    // device_info is found, id becomes R.id.fw_update, and the exception names that resource.
    missingId: {
      id = R.id.device_info;
      // findViewById on a View also matches the view it is called on, so each ID may be satisfied
      // by the root as well as by a descendant.
      LinearLayout deviceInfo = rootView.findViewById(id);
      if (deviceInfo == null) {
        break missingId;
      }

      id = R.id.fw_update;
      LinearLayout fwUpdate = rootView.findViewById(id);
      if (fwUpdate == null) {
        break missingId;
      }

      id = R.id.img_check;
      ImageView imgCheck = rootView.findViewById(id);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.img_profile_type;
      ImageView imgProfileType = rootView.findViewById(id);
      if (imgProfileType == null) {
        break missingId;
      }

      id = R.id.ll_sensor_settings;
      LinearLayout llSensorSettings = rootView.findViewById(id);
      if (llSensorSettings == null) {
        break missingId;
      }

      id = R.id.rootView;
      RelativeLayout rootViewLayout = rootView.findViewById(id);
      if (rootViewLayout == null) {
        break missingId;
      }

      id = R.id.rtlIconContainer;
      RelativeLayout rtlIconContainer = rootView.findViewById(id);
      if (rtlIconContainer == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = rootView.findViewById(id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvConnectionStatus;
      TextView tvConnectionStatus = rootView.findViewById(id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views; the cast requires the root to
      // be a RelativeLayout.
      return new RecyclerItemSettingsSensorBinding((RelativeLayout) rootView, deviceInfo, fwUpdate,
          imgCheck, imgProfileType, llSensorSettings, rootViewLayout, rtlIconContainer, tvAddress,
          tvConnectionStatus, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
