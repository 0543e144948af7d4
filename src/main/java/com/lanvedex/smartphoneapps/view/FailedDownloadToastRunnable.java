/*
 * Shows a long "Failed firmware download!" toast with the application context.
 * FirmwareUpdateRunnable posts it through runOnUiThread, so it runs on the UI thread.
 */
package com.lanvedex.smartphoneapps.view;

import android.widget.Toast;

import com.lanvedex.smartphoneapps.GTApplication;

class FailedDownloadToastRunnable implements Runnable {

    final FirmwareUpdateRunnable updateRunnable;

    FailedDownloadToastRunnable(FirmwareUpdateRunnable o) {
        this.updateRunnable = o;
    }
    public void run() {
        Toast.makeText(GTApplication.getInstance().getApplicationContext(),
                "Failed firmware download!", Toast.LENGTH_LONG).show();
    }
}
