/*
 * Asks for a BLE error dialog, or a notice that setting connection priority failed.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui;

public interface ShowBleErrorDialogListener {
    void showBleErrorDialog();
    void onShowConnectionPrioritySetError();
}
