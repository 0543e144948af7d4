/*
 * Ends the whole process when the app's task is removed or the service is destroyed: the service
 * stops itself, runs "am force-stop" on its own package, and then calls System.exit(0).
 */
package com.lanvedex.mapviewer.androidbase.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;

// Kills the process when the app's task is removed
public class AppStoppedService extends Service {
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopApp();
    }

    private void stopApp() {
        stopSelf();

        final Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec("am force-stop " + getApplicationContext().getPackageName());
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    @Override
    public void onDestroy() {
        stopApp();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after the process has
        // been killed.
        return START_NOT_STICKY;
    }
}
