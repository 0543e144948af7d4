/*
 * Holds typed references to the name, address, connection status, icon and check icon views of the
 * listitem_bledevice layout. inflate builds the tree with LayoutInflater and passes it to bind.
 * bind looks up six ids in turn and either returns a full binding or throws for the first one
 * missing. Every public field, deviceInfo included, is a looked-up child; only getRoot returns the
 * root itself.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ListitemBledeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView connectionStatus;

  @NonNull
  public final TextView deviceAddress;

  /**
   * Found by id like the other fields, so it may be any LinearLayout under the root, or the root
   * if it carries this id.
   */
  @NonNull
  public final LinearLayout deviceInfo;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconCheck;

  private ListitemBledeviceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView connectionStatus, @NonNull TextView deviceAddress,
      @NonNull LinearLayout deviceInfo, @NonNull TextView deviceName, @NonNull ImageView icon,
      @NonNull ImageView iconCheck) {
    this.rootView = rootView;
    this.connectionStatus = connectionStatus;
    this.deviceAddress = deviceAddress;
    this.deviceInfo = deviceInfo;
    this.deviceName = deviceName;
    this.icon = icon;
    this.iconCheck = iconCheck;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemBledeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout_ attributes have no parent to produce
    // layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemBledeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; when attachToParent is true the view is added below, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.listitem_bledevice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemBledeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run in the order connection_status, device_address, device_info, device_name, icon,
    // iconCheck, and the first absent one ends the block.
    missingId: {
      id = R.id.connection_status;
      TextView connectionStatus = rootView.findViewById(id);
      if (connectionStatus == null) {
        break missingId;
      }

      id = R.id.device_address;
      TextView deviceAddress = rootView.findViewById(id);
      if (deviceAddress == null) {
        break missingId;
      }

      id = R.id.device_info;
      LinearLayout deviceInfo = rootView.findViewById(id);
      if (deviceInfo == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconCheck;
      ImageView iconCheck = rootView.findViewById(id);
      if (iconCheck == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all six lookups succeed, so a root of another
      // type throws ClassCastException rather than the missing-view error.
      return new ListitemBledeviceBinding((LinearLayout) rootView, connectionStatus, deviceAddress,
          deviceInfo, deviceName, icon, iconCheck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of whichever id stopped the lookups.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
