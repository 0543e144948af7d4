/*
 * Signals arrival of a serial string, and of serial plus firmware.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.teasicore;

public interface TeasiSerialStateListener {
    void onSerialArrived(final String serialstring);
    void onSerialAndFirmwareArrived();
}
