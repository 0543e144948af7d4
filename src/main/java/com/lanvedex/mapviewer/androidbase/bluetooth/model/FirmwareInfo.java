/*
 * Holds what is known about the latest firmware for a device: its version and file size as
 * strings, whether it has been downloaded, whether the information is valid, and whether an update
 * is available. Instances are plain mutable holders; the validity flag is fixed at construction,
 * while every other value can be changed through a setter.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

public class FirmwareInfo {

    private boolean mIsValidInfo;
    private String mLatestFWVersion = "";
    private String mLatestFWFileSize = "";
    private boolean mFWDownloaded;
    /**
     * Neither constructor sets this, so it starts false until setFirmwareUpdateAvailable is
     * called.
     */
    private boolean mIsFirmwareUpdateAvailable;

    public FirmwareInfo() {
    }

    public FirmwareInfo(String version, String fileSize, boolean bIsFWDownloaded, boolean isValidInfo) {
        mIsValidInfo = isValidInfo;
        mLatestFWVersion = version;
        mLatestFWFileSize = fileSize;
        mFWDownloaded = bIsFWDownloaded;
    }

    public boolean isValidInfo() {
        return mIsValidInfo;
    }

    public String getLatestFWVersion() {
        return mLatestFWVersion;
    }

    public void setLatestFWVersion(String version) {
        mLatestFWVersion = version;
    }

    public String getLatestFWFileSize() {
        return mLatestFWFileSize;
    }

    public void setLatestFWFileSize(String fileSize) {
        mLatestFWFileSize = fileSize;
    }

    public boolean isFWDownloaded() {
        return mFWDownloaded;
    }

    public boolean isFirmwareUpdateAvailable()
    {
        return mIsFirmwareUpdateAvailable;
    }

    public void setFirmwareUpdateAvailable(boolean firmwareUpdate)
    {
        mIsFirmwareUpdateAvailable = firmwareUpdate;
    }

    public void setFWDownloaded(boolean bIsFWDownloaded) {
        mFWDownloaded = bIsFWDownloaded;
    }
}
