/*
 * Shows a long "No available firmware!" toast with the application context. FirmwareCheckRunnable
 * posts it through runOnUiThread, so it runs on the UI thread.
 */
package com.lanvedex.smartphoneapps.view;

import android.widget.Toast;

import com.lanvedex.smartphoneapps.GTApplication;

class NoFirmwareToastRunnable implements Runnable {

    final FirmwareCheckRunnable checkRunnable;

    NoFirmwareToastRunnable(FirmwareCheckRunnable o) {
        this.checkRunnable = o;
    }

    public void run() {
        Toast.makeText(GTApplication.getInstance().getApplicationContext(),
                "No available firmware!", Toast.LENGTH_LONG).show();
    }
}
