/*
 * Callback with no arguments that signals a data flow state change.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface DataFlowStateListener {
    void onDataFlowStateChanged();
}
