/*
 * Gives scooters the ebike connection behaviour with no data listener, passing null to the base.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base;

import android.content.Context;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;

public abstract class BleScooterBase extends BleLEVBase {
    public BleScooterBase(Context context, DeviceType deviceType) {
        super(context, deviceType, null);
    }
}
