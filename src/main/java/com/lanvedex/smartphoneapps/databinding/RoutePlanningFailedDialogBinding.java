/*
 * Binds the route_planning_failed_dialog layout, rooted in a ConstraintLayout, to its text, icon
 * and button views. inflate creates the tree and hands its root to bind, which finds five children
 * by ID in order and then wraps them with the root. bind stops with a NullPointerException naming
 * the first missing view. The root doubles as routingFailedDialog, so that field and getRoot
 * return the same view.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class RoutePlanningFailedDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView debugLocation;

  @NonNull
  public final Button okButton;

  @NonNull
  public final ImageView popupAlertIcon;

  @NonNull
  public final TextView popupHeaderText;

  @NonNull
  public final TextView popupMainText;

  @NonNull
  public final ConstraintLayout routingFailedDialog;

  private RoutePlanningFailedDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView debugLocation, @NonNull Button okButton, @NonNull ImageView popupAlertIcon,
      @NonNull TextView popupHeaderText, @NonNull TextView popupMainText,
      @NonNull ConstraintLayout routingFailedDialog) {
    this.rootView = rootView;
    this.debugLocation = debugLocation;
    this.okButton = okButton;
    this.popupAlertIcon = popupAlertIcon;
    this.popupHeaderText = popupHeaderText;
    this.popupMainText = popupMainText;
    this.routingFailedDialog = routingFailedDialog;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutePlanningFailedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutePlanningFailedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the inflater returns the layout's root rather than parent; a true
    // attachToParent adds it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.route_planning_failed_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutePlanningFailedDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that yields null leaves the labelled block with id naming that lookup; a missing
    // ok_button, for example, is reported even though debug_location was found.
    missingId: {
      id = R.id.debug_location;
      TextView debugLocation = rootView.findViewById(id);
      if (debugLocation == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.popup_alert_icon;
      ImageView popupAlertIcon = rootView.findViewById(id);
      if (popupAlertIcon == null) {
        break missingId;
      }

      id = R.id.popup_header_text;
      TextView popupHeaderText = rootView.findViewById(id);
      if (popupHeaderText == null) {
        break missingId;
      }

      id = R.id.popup_main_text;
      TextView popupMainText = rootView.findViewById(id);
      if (popupMainText == null) {
        break missingId;
      }

      // Taken from the root without a lookup after all five searches, so a root that is not a
      // ConstraintLayout throws ClassCastException only when every child exists.
      ConstraintLayout routingFailedDialog = (ConstraintLayout) rootView;

      return new RoutePlanningFailedDialogBinding((ConstraintLayout) rootView, debugLocation,
          okButton, popupAlertIcon, popupHeaderText, popupMainText, routingFailedDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
