/*
 * Notified with a flag telling whether a scan is in progress.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan;

public interface ScanStateListener {
    void onScanStateChanged(boolean scanInProgress);
}
