/*
 * Adds a calibration step callback to the error and save-request callbacks inherited from
 * BleDeviceDataListener.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager;

import android.bluetooth.BluetoothDevice;

public interface SensorRunningSACDataListener extends BleDeviceDataListener {
    void onCalibrationStepChanged(BluetoothDevice relatedDevice, boolean calibrationIsFinished);
}
