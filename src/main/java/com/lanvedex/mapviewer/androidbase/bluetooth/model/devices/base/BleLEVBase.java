/*
 * Ties an electric-vehicle BLE device to the app's ebike session. Connecting records the device's
 * MAC address and starts the session, restarting it if one is already running. A disconnect that
 * was not requested stops the session. The static GTMapViewer.isEbikeStarted flag is shared state,
 * kept in step with each start and stop call.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base;

import android.content.Context;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;

public abstract class BleLEVBase extends BleDeviceDataManager {

    public BleLEVBase(Context context, DeviceType deviceType, BleDeviceDataListener dataListener) {
        super(context, deviceType, dataListener);
    }

    @Override
    public void deviceConnected() {
        super.deviceConnected();

        GTMapViewer.getInstance().setEbikeMACAddress(getBluetoothDevice().getAddress());

        // A session left running from an earlier connection is reset and stopped first. The check
        // below then always finds the flag false and starts a fresh session.
        if(GTMapViewer.isEbikeStarted) {
            GTMapViewer.isEbikeStarted = false;
            GTMapViewer.getInstance().resetEbikeData();
            GTMapViewer.getInstance().stopEbike();
            BLELogger.BLEEvents.logBLE("Stop ebike invoked");
        }

        if(!GTMapViewer.isEbikeStarted) {
            GTMapViewer.isEbikeStarted = true;
            GTMapViewer.getInstance().startEbike();
            BLELogger.BLEEvents.logBLE("Start ebike invoked");
        }
    }

    @Override
    public void deviceDisconnected(boolean requested) {
        super.deviceDisconnected(requested);

        // A requested disconnect leaves the session running; only an unrequested drop stops it.
        if(!requested && GTMapViewer.isEbikeStarted) {
            GTMapViewer.isEbikeStarted = false;
            GTMapViewer.getInstance().resetEbikeData();
            GTMapViewer.getInstance().stopEbike();
            BLELogger.BLEEvents.logBLE("Stop ebike invoked");
        }
    }

    public void setLightState(int state) {
        mDataManager.setLightState(state);
    }

    public void setAssistLevel(boolean assistLevel) {
        mDataManager.setAssistLevel(assistLevel);
    }
}
