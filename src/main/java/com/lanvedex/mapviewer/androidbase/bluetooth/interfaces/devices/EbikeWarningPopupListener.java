/*
 * Callback that hands a new WarningPopupForEBike instance to the implementer.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

import com.lanvedex.mapviewer.androidbase.bluetooth.dialog.WarningPopupForEBike;

public interface EbikeWarningPopupListener {
    public void onNewPopUp(WarningPopupForEBike warningPopupForEBike);
}
