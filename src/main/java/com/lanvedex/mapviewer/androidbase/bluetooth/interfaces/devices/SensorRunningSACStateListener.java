/*
 * Per-device callback reporting a calibration step change and whether calibration is finished.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import android.bluetooth.BluetoothDevice;

public interface SensorRunningSACStateListener {
    void onCalibrationStepChanged(BluetoothDevice relatedDevice, boolean calibrationFinished);
}
