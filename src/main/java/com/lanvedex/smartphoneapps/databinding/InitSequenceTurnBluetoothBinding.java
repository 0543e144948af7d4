/*
 * Collects typed references to the views of the init_sequence_turn_bluetooth layout: an alert icon
 * and text, the turn-on button, the footer and its container, two header dividers, a step-info
 * container, the Bluetooth text and its icon. Either inflate overload builds the layout and passes
 * its root to bind, or a caller hands an existing root to bind directly. bind resolves all ten
 * children in a fixed order before constructing the binding, so each public field is non-null on
 * any instance. getRoot returns the RelativeLayout root for attaching the screen.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.InitSequenceFooter;

public final class InitSequenceTurnBluetoothBinding implements ViewBinding {
  /**
   * Private and handed out only by getRoot; the children are reached through the public fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alertIcon;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final Button buttonTurnOn;

  @NonNull
  public final RelativeLayout footerContainer;

  @NonNull
  public final View headerDivider1;

  @NonNull
  public final View headerDivider2;

  @NonNull
  public final InitSequenceFooter initSequenceFooter;

  @NonNull
  public final LinearLayout stepInfoContainer;

  @NonNull
  public final TextView textBluetooth;

  @NonNull
  public final ImageView turnBluetoothIcon;

  /**
   * Called only from bind, once every view has been found.
   */
  private InitSequenceTurnBluetoothBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView alertIcon, @NonNull TextView alertText, @NonNull Button buttonTurnOn,
      @NonNull RelativeLayout footerContainer, @NonNull View headerDivider1,
      @NonNull View headerDivider2, @NonNull InitSequenceFooter initSequenceFooter,
      @NonNull LinearLayout stepInfoContainer, @NonNull TextView textBluetooth,
      @NonNull ImageView turnBluetoothIcon) {
    this.rootView = rootView;
    this.alertIcon = alertIcon;
    this.alertText = alertText;
    this.buttonTurnOn = buttonTurnOn;
    this.footerContainer = footerContainer;
    this.headerDivider1 = headerDivider1;
    this.headerDivider2 = headerDivider2;
    this.initSequenceFooter = initSequenceFooter;
    this.stepInfoContainer = stepInfoContainer;
    this.textBluetooth = textBluetooth;
    this.turnBluetoothIcon = turnBluetoothIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The null parent means the root is returned detached, and its XML layout params are not
   * resolved against a container.
   */
  @NonNull
  public static InitSequenceTurnBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceTurnBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root rather than the parent;
    // bind needs that root, and any attach happens just below.
    View root = inflater.inflate(R.layout.init_sequence_turn_bluetooth, parent, false);
    // Callers asking to attach must pass a non-null parent, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the RelativeLayout root of this layout, since the constructor call casts it.
   * The first absent id ends the search.
   */
  @NonNull
  public static InitSequenceTurnBluetoothBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // id is updated before each lookup so the failing id is still held after a break. If
      // buttonTurnOn is absent, for example, the error names buttonTurnOn and the seven views
      // after it are not looked up.
      id = R.id.alertIcon;
      ImageView alertIcon = rootView.findViewById(id);
      if (alertIcon == null) {
        break missingId;
      }

      id = R.id.alertText;
      TextView alertText = rootView.findViewById(id);
      if (alertText == null) {
        break missingId;
      }

      id = R.id.buttonTurnOn;
      Button buttonTurnOn = rootView.findViewById(id);
      if (buttonTurnOn == null) {
        break missingId;
      }

      id = R.id.footerContainer;
      RelativeLayout footerContainer = rootView.findViewById(id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.headerDivider1;
      View headerDivider1 = rootView.findViewById(id);
      if (headerDivider1 == null) {
        break missingId;
      }

      id = R.id.headerDivider2;
      View headerDivider2 = rootView.findViewById(id);
      if (headerDivider2 == null) {
        break missingId;
      }

      id = R.id.initSequenceFooter;
      InitSequenceFooter initSequenceFooter = rootView.findViewById(id);
      if (initSequenceFooter == null) {
        break missingId;
      }

      id = R.id.stepInfoContainer;
      LinearLayout stepInfoContainer = rootView.findViewById(id);
      if (stepInfoContainer == null) {
        break missingId;
      }

      id = R.id.textBluetooth;
      TextView textBluetooth = rootView.findViewById(id);
      if (textBluetooth == null) {
        break missingId;
      }

      id = R.id.turnBluetoothIcon;
      ImageView turnBluetoothIcon = rootView.findViewById(id);
      if (turnBluetoothIcon == null) {
        break missingId;
      }

      // Reached only when all ten lookups have returned a view.
      return new InitSequenceTurnBluetoothBinding((RelativeLayout) rootView, alertIcon, alertText,
          buttonTurnOn, footerContainer, headerDivider1, headerDivider2, initSequenceFooter,
          stepInfoContainer, textBluetooth, turnBluetoothIcon);
    }
    // Resolves the failing id into its resource name, so the message names the missing view
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
