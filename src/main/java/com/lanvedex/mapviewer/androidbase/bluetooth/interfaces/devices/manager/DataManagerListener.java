/*
 * Two-way contract: the implementer answers queries on connection state, direct reconnection,
 * device name and address. It also takes requests to subscribe to, read and write characteristics
 * and to set the connection priority and MTU. The remaining callbacks pass firmware and serial
 * strings, disconnects, data events, dialogs and firmware update outcomes.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager;

import android.bluetooth.BluetoothGattCharacteristic;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

public interface DataManagerListener {
    boolean isDeviceConnected();
    boolean isEnableDirectReconnection();

    String onGetDeviceName();
    String onGetDeviceAddress();

    void onLog(String title, String message);
    void onSubscribeNotification(BluetoothGattCharacteristic characteristic);
    void onReadCharacteristic(BluetoothGattCharacteristic characteristic);
    /**
     * The value to write is passed apart from the characteristic, not read from it.
     */
    void onWriteCharacteristic(BluetoothGattCharacteristic characteristic, byte[] characteristicValue);
    void onSetConnectionPriority(int connectionPriority);
    void onSetMaxMTUSize(int maxMtuRequest);
    void onSetDeviceFirmware(String deviceFirmware);
    void onSetDeviceSerial(String deviceSerial);
    void onDirectDisconnect(boolean disconnectedByUser);
    void onDataEvent(DataEvent dataEvent);

    void onShowDialog(int dialogType, String dialogMessage);

    void onFirmwareUpdatePrepareFinished();

    void onFirmwareUpdateProcessFinished();

    void onFirmwareUpdateProcessFailed();
}
