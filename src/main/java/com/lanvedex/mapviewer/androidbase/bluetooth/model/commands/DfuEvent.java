/*
 * Reports one firmware-update event: an event type plus optional process type, connection state,
 * error details, progress figures and device, filled in by chained with methods. withError sets
 * the error fields as a group, and withProgress sets the progress fields as a group. Fields never
 * set keep Java defaults of 0, 0.0f or null. As a Parcelable the event can be sent across
 * processes. The Parcel constructor and writeToParcel must list all twelve fields in the same
 * order.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class DfuEvent implements Parcelable {
    public static final Creator<DfuEvent> CREATOR = new Creator<DfuEvent>() {
        @Override
        public DfuEvent createFromParcel(Parcel in) {
            return new DfuEvent(in);
        }

        @Override
        public DfuEvent[] newArray(int size) {
            return new DfuEvent[size];
        }
    };

    private BluetoothDevice mDevice;
    private int mEventType;
    private int mProcessType;
    private int mConnectionState;
    private String mErrorMessage;
    private int mError;
    private int mErrorType;
    private int mProgressPercent;
    private float mProgressSpeed;
    private float mProgressAvgSpeed;
    private int mProgressCurrentPart;
    private int mProgressTotalParts;

    public DfuEvent(int eventType) {
        mEventType = eventType;
    }

    /**
     * Used when a connection state must travel with the event; the other public constructor leaves
     * the state at 0.
     */
    public DfuEvent(int eventType, int connectionState) {
        mEventType = eventType;
        mConnectionState = connectionState;
    }

    public DfuEvent withProcessType(int processType) {
        mProcessType = processType;
        return this;
    }

    /**
     * The message may be null; writeString and readString carry null across a parcel.
     */
    public DfuEvent withError(int error, int errorType, String errorMessage) {
        mError = error;
        mErrorType = errorType;
        mErrorMessage = errorMessage;

        return this;
    }

    /**
     * All five progress values are overwritten together, so a reused event never mixes figures
     * from two calls.
     */
    public DfuEvent withProgress(int progressPercent, float progressSpeed, float progressAvgSpeed, int progressCurrentPart, int progressTotalParts) {
        mProgressPercent = progressPercent;
        mProgressSpeed = progressSpeed;
        mProgressAvgSpeed = progressAvgSpeed;
        mProgressCurrentPart = progressCurrentPart;
        mProgressTotalParts = progressTotalParts;

        return this;
    }

    public DfuEvent withDevice(BluetoothDevice device) {
        mDevice = device;
        return this;
    }

    public int getEventType() {
        return mEventType;
    }

    public int getProcessType() {
        return mProcessType;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public int getError() {
        return mError;
    }

    public int getErrorType() {
        return mErrorType;
    }

    public int getProgressPercent() {
        return mProgressPercent;
    }

    public float getProgressSpeed() {
        return mProgressSpeed;
    }

    public float getProgressAvgSpeed() {
        return mProgressAvgSpeed;
    }

    public int getProgressCurrentPart() {
        return mProgressCurrentPart;
    }

    public int getProgressTotalParts() {
        return mProgressTotalParts;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /**
     * Mirrors writeToParcel's order, with the device last. It passes BluetoothDevice's class
     * loader so the nested Parcelable can be instantiated.
     */
    protected DfuEvent(Parcel in) {
        mEventType = in.readInt();
        mProcessType = in.readInt();
        mConnectionState = in.readInt();
        mErrorMessage = in.readString();
        mError = in.readInt();
        mErrorType = in.readInt();
        mProgressPercent = in.readInt();
        // The speeds are floats and must use readFloat to match writeFloat; an int read here would
        // misalign every later field.
        mProgressSpeed = in.readFloat();
        mProgressAvgSpeed = in.readFloat();
        mProgressCurrentPart = in.readInt();
        mProgressTotalParts = in.readInt();
        mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The device goes last and may be null; writeParcelable records the null, and readParcelable
     * returns null for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mEventType);
        dest.writeInt(mProcessType);
        dest.writeInt(mConnectionState);
        dest.writeString(mErrorMessage);
        dest.writeInt(mError);
        dest.writeInt(mErrorType);
        dest.writeInt(mProgressPercent);
        dest.writeFloat(mProgressSpeed);
        dest.writeFloat(mProgressAvgSpeed);
        dest.writeInt(mProgressCurrentPart);
        dest.writeInt(mProgressTotalParts);
        dest.writeParcelable(mDevice, flags);
    }
}
