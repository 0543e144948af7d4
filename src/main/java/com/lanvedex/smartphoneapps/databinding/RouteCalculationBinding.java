/*
 * Binds the route_calculation layout, rooted in a ConstraintLayout, to typed views, among them two
 * ProgressCircleView instances. inflate builds the tree, and bind resolves each child by ID in a
 * fixed order, returning a binding or throwing a NullPointerException that names the first missing
 * ID. The root is held privately for getRoot and also exposed as dialogBackground, so both refer
 * to the same ConstraintLayout.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.ProgressCircleView;

public final class RouteCalculationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView debugLocation;

  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final LinearLayout routingDialog;

  @NonNull
  public final ProgressCircleView routingOfflineProgressBar;

  @NonNull
  public final ProgressCircleView routingOnlineProgressBar;

  @NonNull
  public final View thinLine;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvTitle;

  private RouteCalculationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView debugLocation, @NonNull ConstraintLayout dialogBackground,
      @NonNull LinearLayout routingDialog,
      @NonNull ProgressCircleView routingOfflineProgressBar,
      @NonNull ProgressCircleView routingOnlineProgressBar, @NonNull View thinLine,
      @NonNull TextView tvCancel, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.debugLocation = debugLocation;
    this.dialogBackground = dialogBackground;
    this.routingDialog = routingDialog;
    this.routingOfflineProgressBar = routingOfflineProgressBar;
    this.routingOnlineProgressBar = routingOnlineProgressBar;
    this.thinLine = thinLine;
    this.tvCancel = tvCancel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteCalculationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteCalculationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's root, which bind needs instead of parent;
    // adding to parent happens next and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.route_calculation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteCalculationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.debug_location;
      TextView debugLocation = rootView.findViewById(id);
      if (debugLocation == null) {
        break missingId;
      }

      // The root itself, cast rather than looked up; a root that is not a ConstraintLayout throws
      // ClassCastException here, after debug_location has already been found.
      ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

      id = R.id.routing_dialog;
      LinearLayout routingDialog = rootView.findViewById(id);
      if (routingDialog == null) {
        break missingId;
      }

      id = R.id.routing_offline_progress_bar;
      // The findViewById result is assigned to ProgressCircleView, so a view with this ID but of a
      // different class throws ClassCastException instead of taking the missing-ID path.
      ProgressCircleView routingOfflineProgressBar = rootView.findViewById(id);
      if (routingOfflineProgressBar == null) {
        break missingId;
      }

      id = R.id.routing_online_progress_bar;
      ProgressCircleView routingOnlineProgressBar = rootView.findViewById(id);
      if (routingOnlineProgressBar == null) {
        break missingId;
      }

      id = R.id.thinLine;
      View thinLine = rootView.findViewById(id);
      if (thinLine == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new RouteCalculationBinding((ConstraintLayout) rootView, debugLocation,
          dialogBackground, routingDialog, routingOfflineProgressBar, routingOnlineProgressBar,
          thinLine, tvCancel, tvTitle);
    }
    // Reached only through a break, with id set to the ID whose lookup returned null;
    // getResourceName turns it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
