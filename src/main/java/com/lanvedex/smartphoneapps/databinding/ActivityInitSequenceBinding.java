/*
 * Binds activity_init_sequence, whose root must be a DrawerLayout, to typed fields for an alert
 * area, a nested toolbar binding and a frame container. inflate loads the layout and passes it to
 * bind. bind looks the views up in a fixed order and either builds the object or throws, naming
 * the first id it could not find. The toolbar entry is itself bound through ActionbarBinding.bind,
 * so its inner Button is checked as part of this bind.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

public final class ActivityInitSequenceBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout alertContainer;

  @NonNull
  public final ImageButton alertExitButton;

  @NonNull
  public final RelativeLayout alertInfoContainer;

  @NonNull
  public final ImageView alertSymbol;

  @NonNull
  public final AutoResizeTextView alertText;

  /**
   * Same object as rootView, because bind casts the root view for both, so drawerLayout ==
   * getRoot() always holds.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Holds a nested binding rather than a view; its Toolbar is reached through gtToolbar.getRoot().
   */
  @NonNull
  public final ActionbarBinding gtToolbar;

  @NonNull
  public final FrameLayout initFrameContainer;

  private ActivityInitSequenceBinding(@NonNull DrawerLayout rootView,
      @NonNull LinearLayout alertContainer, @NonNull ImageButton alertExitButton,
      @NonNull RelativeLayout alertInfoContainer, @NonNull ImageView alertSymbol,
      @NonNull AutoResizeTextView alertText, @NonNull DrawerLayout drawerLayout,
      @NonNull ActionbarBinding gtToolbar, @NonNull FrameLayout initFrameContainer) {
    this.rootView = rootView;
    this.alertContainer = alertContainer;
    this.alertExitButton = alertExitButton;
    this.alertInfoContainer = alertInfoContainer;
    this.alertSymbol = alertSymbol;
    this.alertText = alertText;
    this.drawerLayout = drawerLayout;
    this.gtToolbar = gtToolbar;
    this.initFrameContainer = initFrameContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInitSequenceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root element are not resolved against any
    // container at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInitSequenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Root is inflated unattached and added afterwards so that bind receives the DrawerLayout
    // itself rather than parent.
    View root = inflater.inflate(R.layout.activity_init_sequence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInitSequenceBinding bind(@NonNull View rootView) {
    // Breaks out to the exception below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.alertContainer;
      LinearLayout alertContainer = rootView.findViewById(id);
      if (alertContainer == null) {
        break missingId;
      }

      id = R.id.alertExitButton;
      ImageButton alertExitButton = rootView.findViewById(id);
      if (alertExitButton == null) {
        break missingId;
      }

      id = R.id.alertInfoContainer;
      RelativeLayout alertInfoContainer = rootView.findViewById(id);
      if (alertInfoContainer == null) {
        break missingId;
      }

      id = R.id.alertSymbol;
      ImageView alertSymbol = rootView.findViewById(id);
      if (alertSymbol == null) {
        break missingId;
      }

      id = R.id.alertText;
      AutoResizeTextView alertText = rootView.findViewById(id);
      if (alertText == null) {
        break missingId;
      }

      // The cast comes after the five alert lookups, so a layout missing one of them reports that
      // id even if its root is not a DrawerLayout; otherwise a wrong root type throws
      // ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.gt_toolbar;
      View gtToolbar = rootView.findViewById(id);
      if (gtToolbar == null) {
        break missingId;
      }
      // Any failure inside the nested bind throws from there, naming networkStatusButton rather
      // than gt_toolbar, and stops before init_frame_container is checked.
      ActionbarBinding binding_gtToolbar = ActionbarBinding.bind(gtToolbar);

      id = R.id.init_frame_container;
      FrameLayout initFrameContainer = rootView.findViewById(id);
      if (initFrameContainer == null) {
        break missingId;
      }

      return new ActivityInitSequenceBinding((DrawerLayout) rootView, alertContainer,
          alertExitButton, alertInfoContainer, alertSymbol, alertText, drawerLayout,
          binding_gtToolbar, initFrameContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
