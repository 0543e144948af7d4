/*
 * Holds one raw advertising data record from a scan: its declared length, its type code and its
 * value as a hex string. ExtendedBluetoothDevice keeps a list of these and reads the hex value of
 * the third entry for some device names. TirePressureBluetoothDevice hands the list to BleHelper
 * to decode sensor readings.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth;

public class BLEGAPPRawInfo {

    //=== class variables ===============================================

    private int mDataLength;
    private int mDataType;
    private String mHexDataValue;

    //=== constructors ==================================================

    public BLEGAPPRawInfo(final int dataLength, final int dataType, final String hexDataValue) {
        mDataLength = dataLength;
        mDataType = dataType;
        mHexDataValue = hexDataValue;
    }

    //=== getters/setters ===============================================

    public int getDataLength() {
        return mDataLength;
    }

    public void setDataLength(int dataLength) {
        mDataLength = dataLength;
    }

    public int getDataType() {
        return mDataType;
    }

    public void setDataType(int dataType) {
        mDataType = dataType;
    }

    public String getHexDataValue() {
        return mHexDataValue;
    }

    public void setHexDataValue(String hexDataValue) {
        mHexDataValue = hexDataValue;
    }
}
