/*
 * Receives DFU events and a completion signal, each tagged with the device address string.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.dfu;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DfuEvent;

public interface DfuEventListener {
    void onNewDfuEvent(DfuEvent dfuEvent, String address);
    void onProcessFinished(String address);
}
