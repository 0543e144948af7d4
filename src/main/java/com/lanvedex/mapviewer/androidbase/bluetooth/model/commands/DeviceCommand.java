/*
 * Describes one command for a device: a command type fixed at construction, plus optional int,
 * object, boolean and device parameters. The with methods set these and return the same instance
 * for chaining. Unset parameters keep Java defaults, so 0, null and false look the same as values
 * set explicitly.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands;

import android.bluetooth.BluetoothDevice;

public class DeviceCommand {

    private int mCommandType;
    private int mIntParam;
    private Object mObjectParam;
    private boolean mBooleanParam;
    private BluetoothDevice mDevice;

    public DeviceCommand(int commandType) {
        mCommandType = commandType;
    }

    public int getCommandType() {
        return mCommandType;
    }

    public DeviceCommand withIntParam(int intParam) {
        mIntParam = intParam;
        return this;
    }

    public int getIntParam() {
        return mIntParam;
    }

    /**
     * The parameter is untyped, so the receiver must cast it to use it.
     */
    public DeviceCommand withObjectParam(Object param) {
        mObjectParam = param;
        return this;
    }

    public Object getObjectParam() {
        return mObjectParam;
    }

    public DeviceCommand withDevice(BluetoothDevice device) {
        mDevice = device;
        return this;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public DeviceCommand withBooleanParam(boolean booleanParam) {
        mBooleanParam = booleanParam;
        return this;
    }

    public boolean getBooleanParam() {
        return mBooleanParam;
    }
}
