/*
 * Carries one data event: a numeric type plus optional int, boolean, string, string-list and
 * device payloads, set by chaining the with methods after the constructor. Because it is
 * Parcelable, it can cross process or Intent boundaries. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DataEvent implements Parcelable {

    public static final Creator<DataEvent> CREATOR = new Creator<DataEvent>() {
        @Override
        public DataEvent createFromParcel(Parcel in) {
            return new DataEvent(in);
        }

        @Override
        public DataEvent[] newArray(int size) {
            return new DataEvent[size];
        }
    };
    /**
     * Marks an int parameter that was never set; the public constructor starts mIntParam at this
     * value.
     */
    public static final int INVALID_INT_PARAM = -1000;

    private int mDataEventType;
    private int mIntParam;
    private boolean mBooleanParam;
    private String mStringParam;
    private List<String> mStringParams;
    private BluetoothDevice mDevice;
    private int mEDeviceType;

    public DataEvent(int dataEventType) {
        mDataEventType = dataEventType;
        mIntParam = INVALID_INT_PARAM;
    }

    /**
     * Reads in the order: type, device type, int, boolean byte, string, string list, device.
     * Changing one side without the other shifts every later field.
     */
    protected DataEvent(Parcel in) {
        mDataEventType = in.readInt();
        mEDeviceType = in.readInt();
        mIntParam = in.readInt();
        // The boolean travels as one byte, 1 for true, and any nonzero byte reads back as true.
        mBooleanParam = in.readByte() != 0;
        mStringParam = in.readString();
        mStringParams = in.createStringArrayList();
        mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    public int getDataEventType() {
        return mDataEventType;
    }

    public DataEvent withIntParam(int intParam) {
        mIntParam = intParam;
        return this;
    }

    public int getIntParam() {
        return mIntParam;
    }

    public DataEvent withBooleanParam(boolean booleanParam) {
        mBooleanParam = booleanParam;
        return this;
    }

    public boolean getBooleanParam() {
        return mBooleanParam;
    }

    public DataEvent withStringParam(String stringParam) {
        mStringParam = stringParam;
        return this;
    }

    public String getStringParam() {
        return mStringParam;
    }

    public DataEvent withDevice(BluetoothDevice device) {
        mDevice = device;
        return this;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public DataEvent withEDeviceType(int type) {
        mEDeviceType = type;
        return this;
    }

    public int getEDeviceType() {
        return mEDeviceType;
    }

    /**
     * Stores the caller's list reference itself, so the caller's later changes show through until
     * the event is parcelled.
     */
    public DataEvent withStringParams(List<String> params) {
        mStringParams = params;
        return this;
    }

    public List<String> getStringParams() {
        return mStringParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDataEventType);
        dest.writeInt(mEDeviceType);
        dest.writeInt(mIntParam);
        dest.writeByte((byte) (mBooleanParam ? 1 : 0));
        dest.writeString(mStringParam);
        dest.writeStringList(mStringParams);
        dest.writeParcelable(mDevice, flags);
    }
}
