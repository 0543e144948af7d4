package com.lanvedex.mapviewer.androidbase.bluetooth.service;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * DFU service bound to the Nordic DFU library, kept in this package for the manifest.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // No activity is opened from the DFU notification
        return null;
    }
}
