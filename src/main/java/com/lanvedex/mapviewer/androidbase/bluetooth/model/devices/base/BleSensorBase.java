/*
 * Gives sensor devices hooks that run before the data-manager and base connection handling, with
 * an optional data listener that defaults to null.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base;

import android.content.Context;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;

public abstract class BleSensorBase extends BleDeviceDataManager {

    public BleSensorBase(Context context, DeviceType deviceType) {
        super(context, deviceType, null);
    }

    public BleSensorBase(Context context, DeviceType deviceType, BleDeviceDataListener dataListener) {
        super(context, deviceType, dataListener);
    }

    @Override
    public void deviceConnected() {
        // The hook runs first, before the data manager is attached or notified.
        onDeviceConnected();
        super.deviceConnected();
    }

    @Override
    public void deviceDisconnected(boolean requested) {
        // On disconnect, too, the hook runs before the manager's teardown.
        onDeviceDisconnected();
        super.deviceDisconnected(requested);
    }

    protected void onDeviceConnected() {

    }

    protected void onDeviceDisconnected() {

    }
}
