/*
 * Binds the network_connection_dialog layout to a holder with its root ConstraintLayout and one
 * CheckBox. The root doubles as dialogBackground, so bind searches only for the checkbox. If the
 * checkbox is missing, bind ends with a NullPointerException naming its id.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class NetworkConnectionDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBoxrememberDecision;

  /**
   * Refers to the same ConstraintLayout as rootView; bind fills both from the one root.
   */
  @NonNull
  public final ConstraintLayout dialogBackground;

  private NetworkConnectionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkBoxrememberDecision, @NonNull ConstraintLayout dialogBackground) {
    this.rootView = rootView;
    this.checkBoxrememberDecision = checkBoxrememberDecision;
    this.dialogBackground = dialogBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkConnectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkConnectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. The view is added to it below when
    // attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.network_connection_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkConnectionDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.checkBoxrememberDecision;
      CheckBox checkBoxrememberDecision = rootView.findViewById(id);
      if (checkBoxrememberDecision == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a root of another type fails here with
      // ClassCastException instead of the missing-view message.
      ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

      return new NetworkConnectionDialogBinding((ConstraintLayout) rootView,
          checkBoxrememberDecision, dialogBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
