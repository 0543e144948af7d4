/*
 * Runs through AsyncTask.execute off the UI thread. It queries the engine's GPS position, then
 * posts a FailedDownloadToastRunnable to the current activity's UI thread. When no activity is
 * available, nothing is shown.
 */
package com.lanvedex.smartphoneapps.view;

import android.app.Activity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

class FirmwareUpdateRunnable implements Runnable {

    final ContextMenuView menuView;
    FirmwareUpdateRunnable(ContextMenuView o) {
        this.menuView = o;
    }

    public void run() {
        GTMapViewer.getInstance().getGPSPos();

        Activity context = ApplicationBase.getAppInstance().getActivity();
        if (context != null) {
            context.runOnUiThread(new FailedDownloadToastRunnable(this));
        }
    }
}
