/*
 * Keeps one process-wide scanner. startScan stops any running scan, records the mode and filters,
 * and starts a batched scan on the compat scanner. stopScan also empties the last-scan device map
 * of ScanResultProcessor. Batches reach the result listener from the scan callback, and every
 * change of mIsScanning, including a failed start or a failure the scanner reports, is sent once
 * to the state listener.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.scan;

import android.os.ParcelUuid;

import androidx.annotation.NonNull;

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanResultListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Runs the one BLE scan of the app over the Nordic scanner compat library. Results come in batches
 * once a second and go to one result listener; starts and stops go to one state listener.
 */
public class BleScanner {

    /**
     * Milliseconds between batch reports; with a report delay set, results arrive through
     * onBatchScanResults.
     */
    private static final long REPORT_DELAY = 1000;

    private static BleScanner mInstance;

    private ScanResultListener mScanResultListener;
    private ScanStateListener mScanStateListener;
    /**
     * Copy of the filters passed to startScan, so callers can read what the running scan matches;
     * it is empty for an all-data scan or after stopScan.
     */
    private final HashMap<String, Integer> mScanFilterList = new HashMap<>();
    private boolean mIsScanning;
    private boolean mIsAllScan;
    private boolean mIsInfinityScan;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(@NonNull List<ScanResult> results) {
            // The listener is read once into a local, so a concurrent removal cannot null it
            // between the check and the call.
            ScanResultListener listener = mScanResultListener;
            if (listener != null && !results.isEmpty()) {
                listener.onBatchScanResults(results);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            BLELogger.BLEEvents.logBLE("BleScanner - scan failed, error: " + errorCode);
            // The scanner has stopped, so clearing the flag informs the state listener and keeps
            // stopScanner from calling stopScan for this scan later.
            setScanning(false);
        }
    };

    /**
     * Lazy singleton; the class lock keeps two first callers from making two instances.
     */
    public static synchronized BleScanner getInstance() {
        if (mInstance == null)
            mInstance = new BleScanner();
        return mInstance;
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    public boolean isAllScan() {
        return mIsAllScan;
    }

    public boolean isInfinityScan() {
        return mIsInfinityScan;
    }

    /**
     * Filters of the running scan: a MAC address (value 0) or a service UUID (value 1).
     */
    public Map<String, Integer> getScanFilterList() {
        // Returns the live map, not a copy, so its contents change with the next startScan or
        // stopScan.
        return mScanFilterList;
    }

    public void addScanResultListener(ScanResultListener scanResultListener) {
        // There is a single listener slot, so this replaces any earlier listener.
        mScanResultListener = scanResultListener;
    }

    public void addScanStateListener(ScanStateListener scanStateListener) {
        mScanStateListener = scanStateListener;
    }

    public void removeScanResultListener() {
        mScanResultListener = null;
    }

    public void removeScanStateListener() {
        mScanStateListener = null;
    }

    /**
     * (Re)starts the scan. An all-data scan takes every advertiser and no filters; an infinity scan
     * runs in the balanced mode, which keeps the radio use of an endless scan down.
     */
    public synchronized void startScan(boolean isAllData, boolean isInfinityScan, HashMap<String, Integer> filterList) {
        // The same mScanCallback object serves every scan, so the running one is stopped before
        // the new one is started.
        stopScanner();
        mIsAllScan = isAllData;
        mIsInfinityScan = isInfinityScan;
        mScanFilterList.clear();
        List<ScanFilter> filters = new ArrayList<>();
        // A null filterList outside all-data mode leaves the filter list empty, so that scan also
        // takes every advertiser.
        if (!isAllData && filterList != null) {
            mScanFilterList.putAll(filterList);
            for (Map.Entry<String, Integer> filter : filterList.entrySet()) {
                ScanFilter.Builder builder = new ScanFilter.Builder();
                // Value 0 means a MAC address; any other value is read as a service UUID string.
                if (filter.getValue() == 0)
                    builder.setDeviceAddress(filter.getKey());
                else
                    builder.setServiceUuid(ParcelUuid.fromString(filter.getKey()));
                filters.add(builder.build());
            }
        }
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(isInfinityScan ? ScanSettings.SCAN_MODE_BALANCED : ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(REPORT_DELAY)
                .setUseHardwareBatchingIfSupported(false)
                .build();
        // If starting throws, the scan is reported as off and no retry is made.
        try {
            BluetoothLeScannerCompat.getScanner().startScan(filters, settings, mScanCallback);
            setScanning(true);
        } catch (Exception e) {
            // the adapter is off or the scanner refused the filters
            BLELogger.BLEEvents.logBLE("BleScanner - start failed: " + e.getMessage());
            setScanning(false);
        }
    }

    public synchronized void stopScan() {
        stopScanner();
        mScanFilterList.clear();
        mIsAllScan = false;
        mIsInfinityScan = false;
        // Clearing the last-scan map here means the next scan starts without the devices gathered
        // by this one.
        ScanResultProcessor.getInstance().getLastScanDeviceList().clear();
        setScanning(false);
    }

    private void stopScanner() {
        // Only a scan this object believes is running is stopped; after a reported failure
        // mIsScanning is false, and nothing is sent to the scanner.
        if (mIsScanning) {
            try {
                BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
            } catch (Exception e) {
                // A failed stop is logged and swallowed; the callers still mark the scan as
                // stopped.
                BLELogger.BLEEvents.logBLE("BleScanner - stop failed: " + e.getMessage());
            }
        }
    }

    private void setScanning(boolean isScanning) {
        // Example: startScan while a scan runs stops and restarts it but leaves mIsScanning true
        // throughout, so the state listener hears nothing.
        if (mIsScanning != isScanning) {
            mIsScanning = isScanning;
            ScanStateListener listener = mScanStateListener;
            if (listener != null) {
                listener.onScanStateChanged(isScanning);
            }
        }
    }
}
