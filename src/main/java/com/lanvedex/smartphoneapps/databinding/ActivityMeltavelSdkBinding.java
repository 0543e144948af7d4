/*
 * Binds activity_meltavel_sdk to 44 typed child views, 38 TextViews and 6 Buttons, each found
 * under an id of the same name. inflate loads the layout and passes the root to bind. bind looks
 * up every id in turn and returns an instance only once all 44 are found; otherwise it throws with
 * the resource name of the first id that was absent. Callers then reach the views through the
 * public fields, and getRoot hands back the LinearLayout root.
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

/**
 * Typed handle over activity_meltavel_sdk whose root must be a LinearLayout; every field is a
 * required view and none may be null.
 */
public final class ActivityMeltavelSdkBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it typed as LinearLayout, and the cast in bind ensures it is
   * one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field order matches both the constructor parameters and the lookup order in bind: ids sorted
   * as strings, so uppercase letters sort before lowercase and batteryStateOfHealth comes before
   * batterytemperature.
   */
  @NonNull
  public final TextView actualCurrent;

  @NonNull
  public final TextView actualVoltage;

  @NonNull
  public final TextView availableFirmwareVersion;

  @NonNull
  public final TextView batteryFirmwareVersion;

  @NonNull
  public final TextView batteryFullChargeCapacity;

  @NonNull
  public final TextView batteryLevelAbsolute;

  @NonNull
  public final TextView batteryLevelRelative;

  @NonNull
  public final TextView batteryLoadCycles;

  @NonNull
  public final TextView batterySerialNumber;

  @NonNull
  public final TextView batteryStateOfHealth;

  @NonNull
  public final TextView batterytemperature;

  @NonNull
  public final TextView bikeId;

  @NonNull
  public final TextView bikeSpeed;

  @NonNull
  public final TextView boardSerialNumber;

  @NonNull
  public final TextView currentScaling;

  /**
   * The three buttons sort as Btn10, Btn100, Btn50 because their suffixes compare as text, not as
   * numbers: "100" sorts before "50" since '1' precedes '5'.
   */
  @NonNull
  public final Button currentScalingBtn10;

  @NonNull
  public final Button currentScalingBtn100;

  @NonNull
  public final Button currentScalingBtn50;

  @NonNull
  public final TextView driveUnitDataSerialNumber;

  @NonNull
  public final TextView estimatedRange;

  @NonNull
  public final TextView firmwareUpdateIsAvailable;

  @NonNull
  public final TextView frameNumber;

  @NonNull
  public final TextView hmiDataFirmwareVersion;

  @NonNull
  public final TextView hmiDataSerialNumber;

  @NonNull
  public final TextView installedFirmwareVersion;

  @NonNull
  public final TextView isCharging;

  @NonNull
  public final TextView light;

  @NonNull
  public final TextView modelName;

  @NonNull
  public final TextView motorTemperature;

  @NonNull
  public final TextView odometer;

  @NonNull
  public final TextView oemName;

  @NonNull
  public final TextView pedalTorque;

  @NonNull
  public final TextView productionDate;

  @NonNull
  public final TextView pushingHelp;

  /**
   * These three and the three currentScaling buttons are the only Button fields; every other child
   * is held as a TextView.
   */
  @NonNull
  public final Button setDefaultThrustFactor;

  @NonNull
  public final Button setMaxThrustFactor;

  @NonNull
  public final Button startScanBtn;

  @NonNull
  public final TextView supportProfile;

  @NonNull
  public final TextView supportProfileScale;

  @NonNull
  public final TextView thrustFactors;

  @NonNull
  public final TextView treadleCadence;

  @NonNull
  public final TextView treadlePower;

  @NonNull
  public final TextView tripDistance;

  @NonNull
  public final TextView wheelCircumference;

  /**
   * Takes every view by position, and most parameters share the TextView type, so swapping two
   * arguments would still compile; the argument list in bind must stay in the same order as these
   * parameters.
   */
  private ActivityMeltavelSdkBinding(@NonNull LinearLayout rootView, @NonNull TextView actualCurrent,
      @NonNull TextView actualVoltage, @NonNull TextView availableFirmwareVersion,
      @NonNull TextView batteryFirmwareVersion, @NonNull TextView batteryFullChargeCapacity,
      @NonNull TextView batteryLevelAbsolute, @NonNull TextView batteryLevelRelative,
      @NonNull TextView batteryLoadCycles, @NonNull TextView batterySerialNumber,
      @NonNull TextView batteryStateOfHealth, @NonNull TextView batterytemperature,
      @NonNull TextView bikeId, @NonNull TextView bikeSpeed, @NonNull TextView boardSerialNumber,
      @NonNull TextView currentScaling, @NonNull Button currentScalingBtn10,
      @NonNull Button currentScalingBtn100, @NonNull Button currentScalingBtn50,
      @NonNull TextView driveUnitDataSerialNumber, @NonNull TextView estimatedRange,
      @NonNull TextView firmwareUpdateIsAvailable, @NonNull TextView frameNumber,
      @NonNull TextView hmiDataFirmwareVersion, @NonNull TextView hmiDataSerialNumber,
      @NonNull TextView installedFirmwareVersion, @NonNull TextView isCharging,
      @NonNull TextView light, @NonNull TextView modelName, @NonNull TextView motorTemperature,
      @NonNull TextView odometer, @NonNull TextView oemName, @NonNull TextView pedalTorque,
      @NonNull TextView productionDate, @NonNull TextView pushingHelp,
      @NonNull Button setDefaultThrustFactor, @NonNull Button setMaxThrustFactor,
      @NonNull Button startScanBtn, @NonNull TextView supportProfile,
      @NonNull TextView supportProfileScale, @NonNull TextView thrustFactors,
      @NonNull TextView treadleCadence, @NonNull TextView treadlePower,
      @NonNull TextView tripDistance, @NonNull TextView wheelCircumference) {
    this.rootView = rootView;
    this.actualCurrent = actualCurrent;
    this.actualVoltage = actualVoltage;
    this.availableFirmwareVersion = availableFirmwareVersion;
    this.batteryFirmwareVersion = batteryFirmwareVersion;
    this.batteryFullChargeCapacity = batteryFullChargeCapacity;
    this.batteryLevelAbsolute = batteryLevelAbsolute;
    this.batteryLevelRelative = batteryLevelRelative;
    this.batteryLoadCycles = batteryLoadCycles;
    this.batterySerialNumber = batterySerialNumber;
    this.batteryStateOfHealth = batteryStateOfHealth;
    this.batterytemperature = batterytemperature;
    this.bikeId = bikeId;
    this.bikeSpeed = bikeSpeed;
    this.boardSerialNumber = boardSerialNumber;
    this.currentScaling = currentScaling;
    this.currentScalingBtn10 = currentScalingBtn10;
    this.currentScalingBtn100 = currentScalingBtn100;
    this.currentScalingBtn50 = currentScalingBtn50;
    this.driveUnitDataSerialNumber = driveUnitDataSerialNumber;
    this.estimatedRange = estimatedRange;
    this.firmwareUpdateIsAvailable = firmwareUpdateIsAvailable;
    this.frameNumber = frameNumber;
    this.hmiDataFirmwareVersion = hmiDataFirmwareVersion;
    this.hmiDataSerialNumber = hmiDataSerialNumber;
    this.installedFirmwareVersion = installedFirmwareVersion;
    this.isCharging = isCharging;
    this.light = light;
    this.modelName = modelName;
    this.motorTemperature = motorTemperature;
    this.odometer = odometer;
    this.oemName = oemName;
    this.pedalTorque = pedalTorque;
    this.productionDate = productionDate;
    this.pushingHelp = pushingHelp;
    this.setDefaultThrustFactor = setDefaultThrustFactor;
    this.setMaxThrustFactor = setMaxThrustFactor;
    this.startScanBtn = startScanBtn;
    this.supportProfile = supportProfile;
    this.supportProfileScale = supportProfileScale;
    this.thrustFactors = thrustFactors;
    this.treadleCadence = treadleCadence;
    this.treadlePower = treadlePower;
    this.tripDistance = tripDistance;
    this.wheelCircumference = wheelCircumference;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received and cast; no lookup happens here.
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false); the returned root has no parent until a caller
   * adds it.
   */
  @NonNull
  public static ActivityMeltavelSdkBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root element's layout_ attributes are ignored at inflation,
    // since there is no container to build layout parameters for.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeltavelSdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when attachToParent is true, so root stays the inflated
    // LinearLayout; adding it by hand afterwards keeps bind from receiving parent instead.
    View root = inflater.inflate(R.layout.activity_meltavel_sdk, parent, false);
    if (attachToParent) {
      // parent is dereferenced whenever attachToParent is true, so that flag needs a non-null
      // parent.
      parent.addView(root);
    }
    // The binding is built from the inflated root whether or not it was attached, so getRoot
    // always returns that LinearLayout.
    return bind(root);
  }

  /**
   * findViewById searches rootView and all its descendants, so a view with a given id anywhere
   * under the root is accepted, not only a direct child.
   */
  @NonNull
  public static ActivityMeltavelSdkBinding bind(@NonNull View rootView) {
    // Breaks out to the exception below with the id of the first missing view.
    int id;
    // id is reassigned just before each lookup, so when a break leaves this block it still holds
    // the id that came back null; if bikeSpeed and odometer were both absent, bikeSpeed is checked
    // first and is the one reported.
    missingId: {
      id = R.id.actualCurrent;
      // findViewById is generic, so the cast to TextView happens at this assignment; a view of an
      // unrelated class under this id throws ClassCastException instead of reaching the missing-id
      // message.
      TextView actualCurrent = rootView.findViewById(id);
      if (actualCurrent == null) {
        break missingId;
      }

      id = R.id.actualVoltage;
      // Every step repeats the same pattern: set id, look it up, break if null; the local variable
      // carries the found view down to the constructor call.
      TextView actualVoltage = rootView.findViewById(id);
      if (actualVoltage == null) {
        break missingId;
      }

      id = R.id.availableFirmwareVersion;
      TextView availableFirmwareVersion = rootView.findViewById(id);
      if (availableFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.batteryFirmwareVersion;
      TextView batteryFirmwareVersion = rootView.findViewById(id);
      if (batteryFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.batteryFullChargeCapacity;
      TextView batteryFullChargeCapacity = rootView.findViewById(id);
      if (batteryFullChargeCapacity == null) {
        break missingId;
      }

      id = R.id.batteryLevelAbsolute;
      TextView batteryLevelAbsolute = rootView.findViewById(id);
      if (batteryLevelAbsolute == null) {
        break missingId;
      }

      id = R.id.batteryLevelRelative;
      TextView batteryLevelRelative = rootView.findViewById(id);
      if (batteryLevelRelative == null) {
        break missingId;
      }

      id = R.id.batteryLoadCycles;
      TextView batteryLoadCycles = rootView.findViewById(id);
      if (batteryLoadCycles == null) {
        break missingId;
      }

      id = R.id.batterySerialNumber;
      TextView batterySerialNumber = rootView.findViewById(id);
      if (batterySerialNumber == null) {
        break missingId;
      }

      id = R.id.batteryStateOfHealth;
      TextView batteryStateOfHealth = rootView.findViewById(id);
      if (batteryStateOfHealth == null) {
        break missingId;
      }

      id = R.id.batterytemperature;
      TextView batterytemperature = rootView.findViewById(id);
      if (batterytemperature == null) {
        break missingId;
      }

      id = R.id.bikeId;
      TextView bikeId = rootView.findViewById(id);
      if (bikeId == null) {
        break missingId;
      }

      id = R.id.bikeSpeed;
      TextView bikeSpeed = rootView.findViewById(id);
      if (bikeSpeed == null) {
        break missingId;
      }

      id = R.id.boardSerialNumber;
      TextView boardSerialNumber = rootView.findViewById(id);
      if (boardSerialNumber == null) {
        break missingId;
      }

      id = R.id.currentScaling;
      TextView currentScaling = rootView.findViewById(id);
      if (currentScaling == null) {
        break missingId;
      }

      id = R.id.currentScalingBtn10;
      // Button is a subclass of TextView, so the TextView lookups would accept a button too, but
      // these Button lookups throw ClassCastException if the view under the id is a plain
      // TextView.
      Button currentScalingBtn10 = rootView.findViewById(id);
      if (currentScalingBtn10 == null) {
        break missingId;
      }

      id = R.id.currentScalingBtn100;
      // The lookup for Btn100 comes before Btn50, so with both missing the reported id is
      // currentScalingBtn100.
      Button currentScalingBtn100 = rootView.findViewById(id);
      if (currentScalingBtn100 == null) {
        break missingId;
      }

      id = R.id.currentScalingBtn50;
      Button currentScalingBtn50 = rootView.findViewById(id);
      if (currentScalingBtn50 == null) {
        break missingId;
      }

      id = R.id.driveUnitDataSerialNumber;
      TextView driveUnitDataSerialNumber = rootView.findViewById(id);
      if (driveUnitDataSerialNumber == null) {
        break missingId;
      }

      id = R.id.estimatedRange;
      TextView estimatedRange = rootView.findViewById(id);
      if (estimatedRange == null) {
        break missingId;
      }

      id = R.id.firmwareUpdateIsAvailable;
      TextView firmwareUpdateIsAvailable = rootView.findViewById(id);
      if (firmwareUpdateIsAvailable == null) {
        break missingId;
      }

      id = R.id.frameNumber;
      TextView frameNumber = rootView.findViewById(id);
      if (frameNumber == null) {
        break missingId;
      }

      id = R.id.hmiDataFirmwareVersion;
      TextView hmiDataFirmwareVersion = rootView.findViewById(id);
      if (hmiDataFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.hmiDataSerialNumber;
      TextView hmiDataSerialNumber = rootView.findViewById(id);
      if (hmiDataSerialNumber == null) {
        break missingId;
      }

      id = R.id.installedFirmwareVersion;
      TextView installedFirmwareVersion = rootView.findViewById(id);
      if (installedFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.isCharging;
      TextView isCharging = rootView.findViewById(id);
      if (isCharging == null) {
        break missingId;
      }

      id = R.id.light;
      TextView light = rootView.findViewById(id);
      if (light == null) {
        break missingId;
      }

      id = R.id.modelName;
      TextView modelName = rootView.findViewById(id);
      if (modelName == null) {
        break missingId;
      }

      id = R.id.motorTemperature;
      TextView motorTemperature = rootView.findViewById(id);
      if (motorTemperature == null) {
        break missingId;
      }

      // Nothing is stored on an instance until the constructor call at the end, so the views found
      // before a failure are simply dropped.
      id = R.id.odometer;
      TextView odometer = rootView.findViewById(id);
      if (odometer == null) {
        break missingId;
      }

      id = R.id.oemName;
      TextView oemName = rootView.findViewById(id);
      if (oemName == null) {
        break missingId;
      }

      id = R.id.pedalTorque;
      TextView pedalTorque = rootView.findViewById(id);
      if (pedalTorque == null) {
        break missingId;
      }

      id = R.id.productionDate;
      TextView productionDate = rootView.findViewById(id);
      if (productionDate == null) {
        break missingId;
      }

      id = R.id.pushingHelp;
      TextView pushingHelp = rootView.findViewById(id);
      if (pushingHelp == null) {
        break missingId;
      }

      // The thrust factor Button lookups sit between pushingHelp and startScanBtn only because of
      // the alphabetical order; moving them would change only which id gets reported when several
      // are missing.
      id = R.id.setDefaultThrustFactor;
      Button setDefaultThrustFactor = rootView.findViewById(id);
      if (setDefaultThrustFactor == null) {
        break missingId;
      }

      id = R.id.setMaxThrustFactor;
      Button setMaxThrustFactor = rootView.findViewById(id);
      if (setMaxThrustFactor == null) {
        break missingId;
      }

      id = R.id.startScanBtn;
      Button startScanBtn = rootView.findViewById(id);
      if (startScanBtn == null) {
        break missingId;
      }

      id = R.id.supportProfile;
      TextView supportProfile = rootView.findViewById(id);
      if (supportProfile == null) {
        break missingId;
      }

      // supportProfileScale follows supportProfile because a string that is a prefix of another
      // sorts first.
      id = R.id.supportProfileScale;
      TextView supportProfileScale = rootView.findViewById(id);
      if (supportProfileScale == null) {
        break missingId;
      }

      id = R.id.thrustFactors;
      TextView thrustFactors = rootView.findViewById(id);
      if (thrustFactors == null) {
        break missingId;
      }

      id = R.id.treadleCadence;
      TextView treadleCadence = rootView.findViewById(id);
      if (treadleCadence == null) {
        break missingId;
      }

      id = R.id.treadlePower;
      TextView treadlePower = rootView.findViewById(id);
      if (treadlePower == null) {
        break missingId;
      }

      id = R.id.tripDistance;
      TextView tripDistance = rootView.findViewById(id);
      if (tripDistance == null) {
        break missingId;
      }

      // wheelCircumference is the last lookup, so a layout missing only this id runs all 43
      // earlier lookups before throwing.
      id = R.id.wheelCircumference;
      TextView wheelCircumference = rootView.findViewById(id);
      if (wheelCircumference == null) {
        break missingId;
      }

      // Reached only after all 44 lookups succeed; the cast to LinearLayout is done here, after
      // the lookups, so a missing id is reported ahead of a wrong root type, which throws
      // ClassCastException.
      return new ActivityMeltavelSdkBinding((LinearLayout) rootView, actualCurrent, actualVoltage,
          availableFirmwareVersion, batteryFirmwareVersion, batteryFullChargeCapacity,
          batteryLevelAbsolute, batteryLevelRelative, batteryLoadCycles, batterySerialNumber,
          batteryStateOfHealth, batterytemperature, bikeId, bikeSpeed, boardSerialNumber,
          currentScaling, currentScalingBtn10, currentScalingBtn100, currentScalingBtn50,
          driveUnitDataSerialNumber, estimatedRange, firmwareUpdateIsAvailable, frameNumber,
          hmiDataFirmwareVersion, hmiDataSerialNumber, installedFirmwareVersion, isCharging, light,
          modelName, motorTemperature, odometer, oemName, pedalTorque, productionDate, pushingHelp,
          setDefaultThrustFactor, setMaxThrustFactor, startScanBtn, supportProfile,
          supportProfileScale, thrustFactors, treadleCadence, treadlePower, tripDistance,
          wheelCircumference);
    }
    // getResourceName returns the package:type/entry form, so for a missing odometer the name ends
    // in :id/odometer.
    String missingId = rootView.getResources().getResourceName(id);
    // The fixed prefix plus that name becomes the NullPointerException message; throwing rather
    // than returning null means callers never get a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
