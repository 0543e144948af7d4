/*
 * Receives scan results in batches, as a list of scanner ScanResult objects.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public interface ScanResultListener {
    void onBatchScanResults(List<ScanResult> results);
}
