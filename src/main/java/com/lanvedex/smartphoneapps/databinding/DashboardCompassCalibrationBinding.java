/*
 * Binds a layout with a LinearLayout root made of a GTDashboardCompassCalibrationAnimate view, a
 * title TextView, a message TextView and a Button. inflate builds the view tree and passes it to
 * bind. bind resolves the four ids in order and throws on the first that is absent, so a returned
 * binding has every field set.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.dashboard.GTDashboardCompassCalibrationAnimate;

public final class DashboardCompassCalibrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's own compass calibration view; the assignment in bind fails with
   * ClassCastException if the layout declares another class under dashboard_compass_item.
   */
  @NonNull
  public final GTDashboardCompassCalibrationAnimate dashboardCompassItem;

  @NonNull
  public final Button popUpButton;

  @NonNull
  public final TextView popupMessageText;

  @NonNull
  public final TextView popupTitleText;

  private DashboardCompassCalibrationBinding(@NonNull LinearLayout rootView,
      @NonNull GTDashboardCompassCalibrationAnimate dashboardCompassItem,
      @NonNull Button popUpButton, @NonNull TextView popupMessageText,
      @NonNull TextView popupTitleText) {
    this.rootView = rootView;
    this.dashboardCompassItem = dashboardCompassItem;
    this.popUpButton = popUpButton;
    this.popupMessageText = popupMessageText;
    this.popupTitleText = popupTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so the root is created without parent layout params and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static DashboardCompassCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardCompassCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_compass_calibration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardCompassCalibrationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The custom view is looked up first, so a layout missing it reports dashboard_compass_item
      // even if the text views are also absent.
      id = R.id.dashboard_compass_item;
      GTDashboardCompassCalibrationAnimate dashboardCompassItem = rootView.findViewById(id);
      if (dashboardCompassItem == null) {
        break missingId;
      }

      id = R.id.popUpButton;
      Button popUpButton = rootView.findViewById(id);
      if (popUpButton == null) {
        break missingId;
      }

      id = R.id.popupMessageText;
      TextView popupMessageText = rootView.findViewById(id);
      if (popupMessageText == null) {
        break missingId;
      }

      id = R.id.popupTitleText;
      TextView popupTitleText = rootView.findViewById(id);
      if (popupTitleText == null) {
        break missingId;
      }

      return new DashboardCompassCalibrationBinding((LinearLayout) rootView, dashboardCompassItem,
          popUpButton, popupMessageText, popupTitleText);
    }
    // id holds the id of the failed lookup, which getResourceName turns into its full resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
