/*
 * Device-manager callbacks for disconnects, DataEvent delivery, dialog requests, engine and
 * battery status, RSSI readings and three firmware update outcomes. Six of its eight methods
 * correspond to DataManagerListener callbacks. Of these, onDirectDisconnect also names the device.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public interface BleDeviceBaseListener {
    void onDirectDisconnect(BluetoothDevice device, boolean disconnectedByUser);
    void onNewDataEvent(DataEvent newDataEvent);
    void onShowDialog(int dialogType, String dialogMessage);
    void onEngineNotification(int engineNotificationStatus, int lowBatteryStatus);
    void onNewDeviceRssi(BluetoothDevice relatedDevice, int rssi);
    void onFirmwareUpdatePrepareFinished();
    void onFirmwareUpdateProcessFinished();
    void onFirmwareUpdateProcessFailed();
}
