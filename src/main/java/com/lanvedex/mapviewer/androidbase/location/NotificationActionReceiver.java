/*
 * Handles the exit action sent from the location notification. A single shared receiver instance
 * is registered for a given action. When the exit action arrives, it unregisters itself and asks
 * LocationUpdatesService to stop its updates and itself. If an activity is still set in
 * ApplicationBase, it also closes the task and ends the process.
 */
package com.lanvedex.mapviewer.androidbase.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;

import java.io.IOException;

/**
 * Receiver that implement the logic of notification action
 * */
public class NotificationActionReceiver extends BroadcastReceiver {

    /**
     * Read once from ProjectBase when the class is loaded; onReceive compares incoming actions
     * with it.
     */
    private static final String INTENT_ACTION_EXIT = ProjectBase.getInstance().getNotificationIntentActionExit();

    private static NotificationActionReceiver mInstance;

    public static NotificationActionReceiver getInstance() {
        if (mInstance == null) {
            mInstance = new NotificationActionReceiver();
        }
        return mInstance;
    }

    /**
     * Registers getInstance(), not this object, so removeReceiver on the shared instance undoes
     * it.
     */
    public void registerReceiver(Context context, String intentFilter) {
        // Registers the shared instance whatever receiver this is called on.
        // Apps targeting Android 14 must say whether a receiver of their own actions is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(getInstance(), new IntentFilter(intentFilter), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(getInstance(), new IntentFilter(intentFilter));
        }
    }

    public void removeReceiver(Context context) {
        // unregisterReceiver throws IllegalArgumentException when the instance is not registered;
        // that is caught, so a second removal just returns.
        try {
            context.unregisterReceiver(getInstance());
        } catch (IllegalArgumentException | SecurityException e) {
            e.getMessage();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null && intent.getAction().equals(INTENT_ACTION_EXIT)) {
            // The service intent below carries an action because onStartCommand reads the
            // notification flag only from intents that have one.
            removeReceiver(context);
            // The location service stops its updates and itself, also when no activity is left.
            context.startService(new Intent(context, LocationUpdatesService.class).setAction(INTENT_ACTION_EXIT)
                    .putExtra(LocationUpdatesService.EXTRA_STARTED_FROM_NOTIFICATION, true));
            // With no activity set, only the service is stopped and the process keeps running.
            if (ApplicationBase.getAppInstance().getActivity() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ApplicationBase.getAppInstance().getActivity().finishAndRemoveTask();
                } else {
                    ApplicationBase.getAppInstance().getActivity().finish();
                }
                ActivityCompat.finishAffinity(ApplicationBase.getAppInstance().getActivity());
                // After the activities are finished, the process is ended by a shell force-stop of
                // the package and then System.exit(0).
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec("am force-stop " + ApplicationBase.getAppInstance().getPackageName());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.exit(0);
            }
        }
    }
}
