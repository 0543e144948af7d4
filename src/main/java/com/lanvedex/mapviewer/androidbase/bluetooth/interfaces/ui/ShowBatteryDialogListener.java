/*
 * Asks the implementer to show a battery selector dialog for an address.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui;

public interface ShowBatteryDialogListener {
    void showBatterySelectorDialog(String address);
}
