/*
 * Bridges a BLE device connection to a pluggable data manager that the subclass supplies through
 * initDataManager. Connection and GATT request callbacks from the base device are forwarded to the
 * manager. The manager calls back through the DataManagerListener methods to read, write or
 * subscribe to characteristics, change link settings and raise events. It is given this object as
 * its listener on connect and detached on disconnect. Service support checks and request setup are
 * fully delegated to it.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.Log;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.DataManagerListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public abstract class BleDeviceDataManager extends BleDeviceBase implements DataManagerListener {

    /**
     * Set once in the constructor and used by the forwarding methods without null checks, so
     * initDataManager must not return null.
     */
    protected DataManagerBase mDataManager;

    public BleDeviceDataManager(Context context, DeviceType deviceType, BleDeviceDataListener dataListener) {
        super(context, deviceType, dataListener);

        // This runs inside the constructor chain of any subclass, so initDataManager executes
        // before that subclass's own field initializers and must not depend on them.
        mDataManager = initDataManager();
        mDataManager.setDeviceType(deviceType);
    }

    @Override
    public void deviceConnected() {
        // The base device handles the connection first; only then is the listener attached and the
        // manager told, so the manager sees a device whose base state is already connected.
        super.deviceConnected();

        mDataManager.setDataManagerListener(this);
        mDataManager.onDeviceConnected();
    }

    @Override
    public void deviceDisconnected(boolean requested) {
        // Teardown reverses the connect order: the manager is notified and detached before the
        // base handles the disconnect.
        mDataManager.onDeviceDisconnected();
        mDataManager.removeDataManagerListener();
        super.deviceDisconnected(requested);
    }

    @Override
    protected void initializeRequests() {
        mDataManager.initializeRequests();
    }

    @Override
    protected boolean isRequiredServicesSupported(BluetoothGatt gatt) {
        return mDataManager.isRequiredServicesSupported(gatt);
    }

    @Override
    protected boolean isOptionalServicesSupported(BluetoothGatt gatt) {
        return mDataManager.isOptionalServicesSupported(gatt);
    }

    @Override
    protected void deviceReady() {
        mDataManager.onDeviceReady();
    }

    @Override
    protected void managerReady() {
        mDataManager.onManagerReady();
    }

    @Override
    public void deviceConnecting() {
        // For connecting, disconnecting, bonding and errors, the manager is told first and then
        // the base device.
        mDataManager.onDeviceConnecting();
        super.deviceConnecting();
    }

    @Override
    public void deviceDisconnecting() {
        mDataManager.onDeviceDisconnecting();
        super.deviceDisconnecting();
    }

    @Override
    public void deviceBonded(BluetoothDevice device) {
        mDataManager.onDeviceBonded(device);
        super.deviceBonded(device);
    }

    @Override
    public void error(String message, int errorCode) {
        mDataManager.onError(message, errorCode);
        super.error(message, errorCode);
    }

    /**
     * Read, write and notification results pass straight to the manager, with the UUID naming the
     * characteristic they concern.
     */
    @Override
    protected void onReadRequestCompleted(BluetoothDevice device, UUID uuid) {
        mDataManager.onReadRequestCompleted(device, uuid);
    }

    @Override
    protected void onReadRequestFailed(BluetoothDevice device, int status, UUID uuid) {
        mDataManager.onReadRequestFailed(device, status, uuid);
    }

    @Override
    protected void onWriteRequestCompleted(BluetoothDevice device, UUID charUUID) {
        mDataManager.onWriteRequestCompleted(device, charUUID);
    }

    @Override
    protected void onWriteRequestFailed(BluetoothDevice device, int status, UUID charUUID) {
        mDataManager.onWriteRequestFailed(device, status, charUUID);
    }

    @Override
    protected void onDataReceived(BluetoothDevice device, UUID uuid, Data data) {
        mDataManager.onDataReceived(device, uuid, data);
    }

    @Override
    protected void onNotificationDataReceived(BluetoothDevice device, UUID uuid, Data data) {
        mDataManager.onNotificationDataReceived(device, uuid, data);
    }

    @Override
    protected void onEnableNotificationCompleted(BluetoothDevice device, UUID uuid) {
        mDataManager.onEnableNotificationCompleted(device, uuid);
    }

    @Override
    protected void onEnableNotificationFailed(BluetoothDevice device, int status, UUID uuid) {
        mDataManager.onEnableNotificationFailed(device, status, uuid);
    }

    @Override
    protected void onDisableNotificationCompleted(BluetoothDevice device, UUID uuid) {
        mDataManager.onDisableNotificationCompleted(device, uuid);
    }

    @Override
    protected void onDisableNotificationFailed(BluetoothDevice device, int status, UUID uuid) {
        mDataManager.onDisableNotificationFailed(device, status, uuid);
    }

    @Override
    public void onSubscribeNotification(BluetoothGattCharacteristic characteristic) {
        // The characteristic is registered before the request, which is issued by UUID alone.
        addNotificationCharacteristic(characteristic, false);
        enableNotification(characteristic.getUuid());
    }

    @Override
    public void onReadCharacteristic(BluetoothGattCharacteristic characteristic) {
        addCharacteristic(characteristic);
        readCharacteristic(characteristic.getUuid());
    }

    @Override
    public void onWriteCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        // Uses the same register-then-request order as reads; the byte array is handed on as
        // given.
        addCharacteristic(characteristic);
        writeCharacteristic(characteristic.getUuid(), data);
    }

    @Override
    public void onFirmwareUpdatePrepareFinished() {
        notifyFirmwareUpdatePrepareFinished();
    }

    @Override
    public void onFirmwareUpdateProcessFinished() {
        notifyFirmwareUpdateProcessFinished();
    }

    @Override
    public void onFirmwareUpdateProcessFailed() {
        notifyFirmwareUpdateProcessFailed();
    }

    @Override
    public void onSetConnectionPriority(int priority) {
        setConnectionPriority(priority);
    }

    @Override
    public void onSetMaxMTUSize(int size) {
        setMaxMTUSize(size);
    }

    @Override
    public void onLog(String tag, String message) {
        // Manager log lines are written at INFO level as the tag, a dash and the message, e.g.
        // "Dfu - started".
        log(Log.INFO, tag + " - " +message);
    }

    @Override
    public String onGetDeviceName() {
        // Returns an empty string, not null, when no device is attached; the name itself may still
        // be null if the system does not know it.
        return getBluetoothDevice() != null ? getBluetoothDevice().getName() : "";
    }

    @Override
    public String onGetDeviceAddress() {
        // Uses the same empty-string fallback for the address.
        return getBluetoothDevice() != null ? getBluetoothDevice().getAddress() : "";
    }

    @Override
    public void onShowDialog(int dialogType, String message) {
        notifyShowDialog(dialogType, message);
    }

    @Override
    public boolean isDeviceConnected() {
        return isConnected();
    }

    @Override
    public boolean isEnableDirectReconnection() {
        // Exposes the base class's setting through the listener interface unchanged.
        return super.isEnableDirectReconnection();
    }

    @Override
    public void onDirectDisconnect(boolean enableReconnect) {
        notifyDirectDisconnect(enableReconnect);
    }

    @Override
    public void onDataEvent(DataEvent event) {
        notifyDataEvent(event);
    }

    @Override
    public void onSetDeviceFirmware(String fwVersion) {
        setDeviceFirmware(fwVersion);
    }

    @Override
    public void onSetDeviceSerial(String serial) {
        setDeviceSerial(serial);
    }

    /**
     * Called once from the constructor; the returned manager is given this device's type before
     * any other use.
     */
    public abstract DataManagerBase initDataManager();
}
