/*
 * Command base: executeCommand does nothing and getdata returns null by default.
 */
package com.ralrirex.lib;

import android.bluetooth.BluetoothGatt;

abstract class BluetoothCommand {
    public void executeCommand(BluetoothGatt gatt) {}
    public byte[] getdata() { return null; }
}
