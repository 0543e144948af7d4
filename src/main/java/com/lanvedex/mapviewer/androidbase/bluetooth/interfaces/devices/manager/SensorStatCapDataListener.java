/*
 * Extends BleDeviceDataListener with one measurement callback: a float value, int type and flag
 * codes, and a long precisionTime.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager;

import android.bluetooth.BluetoothDevice;

public interface SensorStatCapDataListener extends BleDeviceDataListener {
    void onStatCapData(BluetoothDevice relatedDevice, float valueData, int valueType, int dataFlag, long precisionTime);
}
