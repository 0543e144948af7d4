/*
 * The data array is stored and returned as the same reference, never copied, so a caller that
 * changes it after construction changes the request too.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

import java.util.UUID;

/**
 * One pending characteristic write: the characteristic and the bytes to write to it.
 */
public class WriteRequest {

    private final UUID mCharacteristic;
    private final byte[] mData;

    public WriteRequest(UUID characteristic, byte[] data) {
        mCharacteristic = characteristic;
        mData = data;
    }

    public UUID getCharacteristic() {
        return mCharacteristic;
    }

    public byte[] getData() {
        return mData;
    }
}
