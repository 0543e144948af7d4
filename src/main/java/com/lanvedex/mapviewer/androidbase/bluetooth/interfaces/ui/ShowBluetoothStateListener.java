/*
 * Asks to show a Bluetooth state text for the given device address.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui;

public interface ShowBluetoothStateListener {
    void showBluetoothState(String text, String address);
}
