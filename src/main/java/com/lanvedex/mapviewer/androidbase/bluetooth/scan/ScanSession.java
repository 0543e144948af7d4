/*
 * Holds the settings for one Bluetooth scan request and tells a listener when that request ends. A
 * caller builds it with the constructor, then chains with* calls that each change and return the
 * same object, and the scanning code reads it back through the getters. The id is set on its own
 * through setId. endSession passes that id, the scan type, the filter type and the device type to
 * onScanSessionEnded.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.scan;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanSessionListener;

import java.util.ArrayList;
import java.util.List;

public class ScanSession {
    private int mId;
    private int mFilterType;
    private int mScanType;
    private DeviceType mDeviceType;
    private int mDuration;
    private ScanSessionListener mSessionListener;
    private List<String> mMacAddressList;
    private List<String> mUuidList;

    public ScanSession(int scanType, DeviceType deviceType, ScanSessionListener sessionListener) {
        mScanType = scanType;
        // Filter type stays 0 unless withFilterType changes it.
        mFilterType = 0;
        mDeviceType = deviceType;
        mSessionListener = sessionListener;
        // A null list means no MAC or UUID filter was given, and the getters return null in that
        // case.
        mMacAddressList = null;
        mUuidList = null;
        // Default scan duration in milliseconds
        mDuration = 120000;
    }

    public ScanSession withFilterType(int filterType) {
        mFilterType = filterType;
        return this;
    }

    public ScanSession withMacFilter(final String macAddress) {
        // Builds a one-element list through an anonymous ArrayList subclass, replacing any list
        // that was set earlier.
        mMacAddressList = new ArrayList<String>() {{ add(macAddress); }};
        return this;
    }

    public ScanSession withMacFilterList(List<String> macAddressList) {
        // Stores the caller's list reference, so later changes to that list show through
        // getMacAddressList.
        mMacAddressList = macAddressList;
        return this;
    }

    public ScanSession withUuidFilter(final String uuid) {
        mUuidList = new ArrayList<String>() {{ add(uuid); }};
        return this;
    }

    public ScanSession withUuidFilterList(List<String> uuidList) {
        mUuidList = uuidList;
        return this;
    }

    public ScanSession withDuration(int duration) {
        // Zero or negative values are ignored and the previous value is kept, so withDuration(0)
        // leaves 120000.
        if (duration > 0) {
            mDuration = duration;
        }
        return this;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public ScanSessionListener getSessionListener() {
        return mSessionListener;
    }

    public int getScanType() {
        return mScanType;
    }

    public int getFilterType() {
        return mFilterType;
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public int getDuration() {
        return mDuration;
    }

    public List<String> getMacAddressList() {
        return mMacAddressList;
    }

    public List<String> getUuidList() {
        return mUuidList;
    }

    public void endSession() {
        // Without a listener, ending does nothing. If setId was never called, mId is 0.
        if (mSessionListener != null) {
            mSessionListener.onScanSessionEnded(mId, mScanType, mFilterType, mDeviceType);
        }
    }
}
