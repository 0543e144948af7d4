/*
 * Binds the content_settings_categorised_multi_devices layout, a RelativeLayout root holding one
 * Bluetooth switch row and five device categories. Each category is represented by a header,
 * label, list and no-device text, and the tire pressure category also has its own switch. Callers
 * inflate the layout through either inflate overload or pass an existing root to bind. bind looks
 * up all 25 child views by ID in a fixed sequence and either builds the binding with every
 * reference non-null or throws, naming the first ID that is absent. The instance holds only
 * references and does no further work on the views.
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

public final class ContentSettingsCategorisedMultiDevicesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The bike computer, heart rate, multi sensor, seedAndCadence and tire pressure categories each
   * declare the same four field kinds in this order: header LinearLayout, label TextView, ListView
   * and GTTextView no-device label.
   */
  @NonNull
  public final LinearLayout bikeComputerHeader;

  @NonNull
  public final TextView bikeComputerLabel;

  @NonNull
  public final ListView bikeComputerList;

  @NonNull
  public final GTTextView bikeComputerNoDeviceLabel;

  /**
   * The four ble_switch fields form one row: container, image, switch and text. Their layout IDs
   * are snake_case, while the category IDs are camelCase, and the field names are camelCase either
   * way.
   */
  @NonNull
  public final LinearLayout bleSwitchContainer;

  @NonNull
  public final ImageView bleSwitchImage;

  @NonNull
  public final Switch bleSwitchSwitch;

  @NonNull
  public final TextView bleSwitchText;

  @NonNull
  public final LinearLayout heartRateHeader;

  @NonNull
  public final TextView heartRateLabel;

  @NonNull
  public final ListView heartRateList;

  @NonNull
  public final GTTextView heartRateNoDeviceLabel;

  @NonNull
  public final LinearLayout multiSensorHeader;

  @NonNull
  public final TextView multiSensorLabel;

  @NonNull
  public final ListView multiSensorList;

  @NonNull
  public final GTTextView multiSensorNoDeviceLabel;

  @NonNull
  public final LinearLayout seedAndCadenceHeader;

  @NonNull
  public final TextView seedAndCadenceLabel;

  @NonNull
  public final ListView seedAndCadenceList;

  @NonNull
  public final GTTextView seedAndCadenceNoDeviceLabel;

  @NonNull
  public final LinearLayout tirePressureHeader;

  @NonNull
  public final TextView tirePressureLabel;

  @NonNull
  public final ListView tirePressureList;

  @NonNull
  public final GTTextView tirePressureNoDeviceLabel;

  /**
   * This is the only category-specific switch; the other categories end at their no-device label.
   */
  @NonNull
  public final Switch tirePressureSwitch;

  /**
   * The arguments are positional, and several share a type: six LinearLayouts, five ListViews and
   * two Switches. Swapping two of the same type still compiles but wires a field to the wrong
   * view, so the order here, the field order and the call in bind must stay aligned.
   */
  private ContentSettingsCategorisedMultiDevicesBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bikeComputerHeader, @NonNull TextView bikeComputerLabel,
      @NonNull ListView bikeComputerList, @NonNull GTTextView bikeComputerNoDeviceLabel,
      @NonNull LinearLayout bleSwitchContainer, @NonNull ImageView bleSwitchImage,
      @NonNull Switch bleSwitchSwitch, @NonNull TextView bleSwitchText,
      @NonNull LinearLayout heartRateHeader, @NonNull TextView heartRateLabel,
      @NonNull ListView heartRateList, @NonNull GTTextView heartRateNoDeviceLabel,
      @NonNull LinearLayout multiSensorHeader, @NonNull TextView multiSensorLabel,
      @NonNull ListView multiSensorList, @NonNull GTTextView multiSensorNoDeviceLabel,
      @NonNull LinearLayout seedAndCadenceHeader, @NonNull TextView seedAndCadenceLabel,
      @NonNull ListView seedAndCadenceList, @NonNull GTTextView seedAndCadenceNoDeviceLabel,
      @NonNull LinearLayout tirePressureHeader, @NonNull TextView tirePressureLabel,
      @NonNull ListView tirePressureList, @NonNull GTTextView tirePressureNoDeviceLabel,
      @NonNull Switch tirePressureSwitch) {
    this.rootView = rootView;
    this.bikeComputerHeader = bikeComputerHeader;
    this.bikeComputerLabel = bikeComputerLabel;
    this.bikeComputerList = bikeComputerList;
    this.bikeComputerNoDeviceLabel = bikeComputerNoDeviceLabel;
    this.bleSwitchContainer = bleSwitchContainer;
    this.bleSwitchImage = bleSwitchImage;
    this.bleSwitchSwitch = bleSwitchSwitch;
    this.bleSwitchText = bleSwitchText;
    this.heartRateHeader = heartRateHeader;
    this.heartRateLabel = heartRateLabel;
    this.heartRateList = heartRateList;
    this.heartRateNoDeviceLabel = heartRateNoDeviceLabel;
    this.multiSensorHeader = multiSensorHeader;
    this.multiSensorLabel = multiSensorLabel;
    this.multiSensorList = multiSensorList;
    this.multiSensorNoDeviceLabel = multiSensorNoDeviceLabel;
    this.seedAndCadenceHeader = seedAndCadenceHeader;
    this.seedAndCadenceLabel = seedAndCadenceLabel;
    this.seedAndCadenceList = seedAndCadenceList;
    this.seedAndCadenceNoDeviceLabel = seedAndCadenceNoDeviceLabel;
    this.tirePressureHeader = tirePressureHeader;
    this.tirePressureLabel = tirePressureLabel;
    this.tirePressureList = tirePressureList;
    this.tirePressureNoDeviceLabel = tirePressureNoDeviceLabel;
    this.tirePressureSwitch = tirePressureSwitch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSettingsCategorisedMultiDevicesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSettingsCategorisedMultiDevicesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attachment happens through addView below, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.content_settings_categorised_multi_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSettingsCategorisedMultiDevicesBinding bind(@NonNull View rootView) {
    // Every lookup below stores its ID in id before searching. A break out of this labelled block
    // therefore leaves id naming the first missing view in lookup order. If, for example, both
    // heartRateList and tirePressureSwitch are absent, heartRateList is reported.
    int id;
    missingId: {
      // findViewById searches the whole tree under rootView, so these views need not be direct
      // children of the root, only descendants with these IDs.
      id = R.id.bikeComputerHeader;
      LinearLayout bikeComputerHeader = rootView.findViewById(id);
      if (bikeComputerHeader == null) {
        break missingId;
      }

      id = R.id.bikeComputerLabel;
      TextView bikeComputerLabel = rootView.findViewById(id);
      if (bikeComputerLabel == null) {
        break missingId;
      }

      id = R.id.bikeComputerList;
      ListView bikeComputerList = rootView.findViewById(id);
      if (bikeComputerList == null) {
        break missingId;
      }

      id = R.id.bikeComputerNoDeviceLabel;
      GTTextView bikeComputerNoDeviceLabel = rootView.findViewById(id);
      if (bikeComputerNoDeviceLabel == null) {
        break missingId;
      }

      // The Bluetooth switch row is checked after the bike computer group and before heart rate;
      // this order only decides which ID an error names.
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

      // The variable's declared type sets the cast applied to findViewById's generic result, so a
      // view with this ID that is not a Switch throws ClassCastException instead of breaking out.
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

      id = R.id.heartRateHeader;
      LinearLayout heartRateHeader = rootView.findViewById(id);
      if (heartRateHeader == null) {
        break missingId;
      }

      id = R.id.heartRateLabel;
      TextView heartRateLabel = rootView.findViewById(id);
      if (heartRateLabel == null) {
        break missingId;
      }

      id = R.id.heartRateList;
      ListView heartRateList = rootView.findViewById(id);
      if (heartRateList == null) {
        break missingId;
      }

      id = R.id.heartRateNoDeviceLabel;
      GTTextView heartRateNoDeviceLabel = rootView.findViewById(id);
      if (heartRateNoDeviceLabel == null) {
        break missingId;
      }

      // The multi sensor group follows the same four-lookup pattern as the groups above it.
      id = R.id.multiSensorHeader;
      LinearLayout multiSensorHeader = rootView.findViewById(id);
      if (multiSensorHeader == null) {
        break missingId;
      }

      id = R.id.multiSensorLabel;
      TextView multiSensorLabel = rootView.findViewById(id);
      if (multiSensorLabel == null) {
        break missingId;
      }

      id = R.id.multiSensorList;
      ListView multiSensorList = rootView.findViewById(id);
      if (multiSensorList == null) {
        break missingId;
      }

      id = R.id.multiSensorNoDeviceLabel;
      GTTextView multiSensorNoDeviceLabel = rootView.findViewById(id);
      if (multiSensorNoDeviceLabel == null) {
        break missingId;
      }

      id = R.id.seedAndCadenceHeader;
      LinearLayout seedAndCadenceHeader = rootView.findViewById(id);
      if (seedAndCadenceHeader == null) {
        break missingId;
      }

      id = R.id.seedAndCadenceLabel;
      TextView seedAndCadenceLabel = rootView.findViewById(id);
      if (seedAndCadenceLabel == null) {
        break missingId;
      }

      id = R.id.seedAndCadenceList;
      ListView seedAndCadenceList = rootView.findViewById(id);
      if (seedAndCadenceList == null) {
        break missingId;
      }

      id = R.id.seedAndCadenceNoDeviceLabel;
      GTTextView seedAndCadenceNoDeviceLabel = rootView.findViewById(id);
      if (seedAndCadenceNoDeviceLabel == null) {
        break missingId;
      }

      // The tire pressure group takes five lookups; its switch comes last in the whole sequence.
      id = R.id.tirePressureHeader;
      LinearLayout tirePressureHeader = rootView.findViewById(id);
      if (tirePressureHeader == null) {
        break missingId;
      }

      id = R.id.tirePressureLabel;
      TextView tirePressureLabel = rootView.findViewById(id);
      if (tirePressureLabel == null) {
        break missingId;
      }

      id = R.id.tirePressureList;
      ListView tirePressureList = rootView.findViewById(id);
      if (tirePressureList == null) {
        break missingId;
      }

      id = R.id.tirePressureNoDeviceLabel;
      GTTextView tirePressureNoDeviceLabel = rootView.findViewById(id);
      if (tirePressureNoDeviceLabel == null) {
        break missingId;
      }

      id = R.id.tirePressureSwitch;
      Switch tirePressureSwitch = rootView.findViewById(id);
      if (tirePressureSwitch == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only here, after all 25 lookups succeed, so a root of
      // another type throws ClassCastException only once every child has been found.
      return new ContentSettingsCategorisedMultiDevicesBinding((RelativeLayout) rootView,
          bikeComputerHeader, bikeComputerLabel, bikeComputerList, bikeComputerNoDeviceLabel,
          bleSwitchContainer, bleSwitchImage, bleSwitchSwitch, bleSwitchText, heartRateHeader,
          heartRateLabel, heartRateList, heartRateNoDeviceLabel, multiSensorHeader,
          multiSensorLabel, multiSensorList, multiSensorNoDeviceLabel, seedAndCadenceHeader,
          seedAndCadenceLabel, seedAndCadenceList, seedAndCadenceNoDeviceLabel, tirePressureHeader,
          tirePressureLabel, tirePressureList, tirePressureNoDeviceLabel, tirePressureSwitch);
    }
    // getResourceName returns the full package:type/entry name of the failing ID, which becomes
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
