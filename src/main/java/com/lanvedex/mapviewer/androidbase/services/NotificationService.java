/*
 * Shows an ongoing "app is running" notification while the app process is in the background, and
 * removes it when the app returns to the foreground. onCreate registers the service with
 * ProcessLifecycleOwner, so ON_STOP calls addNotification and ON_START calls removeNotification.
 * All of this is skipped when the project supplies no channel id. The notification built by
 * getNotification opens the app's launch activity when tapped, and carries an exit action whose
 * broadcast goes to NotificationActionReceiver. getNotification registers that receiver and
 * removeNotification unregisters it. onDestroy cancels the notification, blocks further ones and
 * deletes the channel.
 */
package com.lanvedex.mapviewer.androidbase.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.location.NotificationActionReceiver;

public class NotificationService extends Service implements LifecycleObserver {
    /**
     * The ids are read from ProjectBase once, when the class is initialized, so ProjectBase must
     * be ready before this class is loaded.
     */
    public static final int NOTIFICATION_ID = ProjectBase.getInstance().getNotificationId();

    /**
     * A null channel id turns off every notification path in this service through
     * appInBackgroundNotificationNeeded.
     */
    private static final String NOTIFICATION_CHANNEL_ID = ProjectBase.getInstance().getNotificationChannelId();

    private boolean mDisableNotifications = false;
    /**
     * Prevents posting twice for repeated ON_STOP events, and lets removeNotification skip its
     * work when nothing is shown.
     */
    private boolean mIsActiveNotification = false;

    private NotificationManager mNotificationManager;

    /**
     * Gives bound clients direct access to this service instance.
     */
    private final IBinder mBinder = new KillBinder(this);
    public class KillBinder extends Binder {
        public final Service service;
        public KillBinder(Service service) {
            this.service = service;
        }
    }

    @Override
    public void onCreate() {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Clears any notification with the same id still left from an earlier run before the
        // service starts observing the lifecycle.
        mNotificationManager.cancel(NOTIFICATION_ID);

        initNotificationChannel();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private void initNotificationChannel() {
        // This method does nothing for APIs < android 8
        if (!appInBackgroundNotificationNeeded())
            return;

        // Notification channels exist only from API 26 (O); on older devices the builder below is
        // used without a channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        // IMPORTANCE_LOW shows the notification without sound.
        NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                ProjectBase.getInstance().getNotificationAppNameText(),
                NotificationManager.IMPORTANCE_LOW
        );

        mNotificationManager.createNotificationChannel(channel);
    }

    private boolean appInBackgroundNotificationNeeded() {
        return NOTIFICATION_CHANNEL_ID != null;
    }

    private void removeNotificationChannel() {
        // This method does nothing for APIs < android 8
        if (!appInBackgroundNotificationNeeded())
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        if (mNotificationManager != null)
            mNotificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
    }

    // Shows the notification when the app goes to the background
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void addNotification() {
        if (!appInBackgroundNotificationNeeded())
            return;

        if (mDisableNotifications || mIsActiveNotification)
            return;

        mIsActiveNotification = true;
        // getNotification also registers the exit receiver, so each posted notification is paired
        // with the receiver removal in removeNotification.
        mNotificationManager.notify(NOTIFICATION_ID, getNotification());
    }

    // Removes the notification when the app comes back to the foreground
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void removeNotification() {
        if (!appInBackgroundNotificationNeeded())
            return;

        if (mIsActiveNotification) {
            mIsActiveNotification = false;
            mNotificationManager.cancel(NOTIFICATION_ID);

            NotificationActionReceiver.getInstance().removeReceiver(getApplicationContext());
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed.
        return Service.START_STICKY;
    }

    /**
     * This is called if the service is currently running and the user has removed
     * the app from the Recent task list.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The notification is cancelled here as well, ahead of the cancel that onDestroy performs
        // after stopSelf.
        mNotificationManager.cancel(NOTIFICATION_ID);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        mNotificationManager.cancel(NOTIFICATION_ID);
        // After destruction, any later ON_STOP posts nothing.
        mDisableNotifications = true;

        removeNotificationChannel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public static Notification getNotification() {
        // Relaunches the app's launch activity in a new task, or brings the existing task forward,
        // when the notification is tapped.
        final Intent notificationIntent = ApplicationBase.getAppInstance().getPackageManager().getLaunchIntentForPackage(ApplicationBase.getAppInstance().getPackageName())
                .setPackage(null)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 reuses any matching PendingIntent; API 31 and later require the mutability flag.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(ApplicationBase.getAppInstance(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent exitIntent = new Intent(ProjectBase.getInstance().getNotificationIntentActionExit());
        // The exit action sends a broadcast with the action text from ProjectBase, which
        // NotificationActionReceiver listens for.
        PendingIntent exitPendingIntent = PendingIntent.getBroadcast(ApplicationBase.getAppInstance(), 0, exitIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationActionReceiver.getInstance().registerReceiver(ApplicationBase.getAppInstance(),
                ProjectBase.getInstance().getNotificationIntentActionExit());

        // From API 26 the builder needs the channel id, and setOnlyAlertOnce is set only on this
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(ApplicationBase.getAppInstance(), NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(ProjectBase.getInstance().getNotificationAppNameText())
                    .setContentText(ProjectBase.getInstance().getNotificationAppIsRunningText())
                    .setSmallIcon(ProjectBase.getInstance().getNotificationSmallIcon())
                    .setContentIntent(resultPendingIntent)
                    .setColor(ProjectBase.getInstance().getNotificationColor())
                    .setTicker(ProjectBase.getInstance().getNotificationAppIsRunningText())
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .addAction(ProjectBase.getInstance().getNotificationActionIcon(), ProjectBase.getInstance().getNotificationExitButtonText().toUpperCase(), exitPendingIntent)
                    .build();
        } else {
            return new NotificationCompat.Builder(ApplicationBase.getAppInstance())
                    .setContentTitle(ProjectBase.getInstance().getNotificationAppNameText())
                    .setContentText(ProjectBase.getInstance().getNotificationAppIsRunningText())
                    .setSmallIcon(ProjectBase.getInstance().getNotificationSmallIcon())
                    .setContentIntent(resultPendingIntent)
                    .setColor(ProjectBase.getInstance().getNotificationColor())
                    .setTicker(ProjectBase.getInstance().getNotificationAppIsRunningText())
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .addAction(ProjectBase.getInstance().getNotificationActionIcon(), ProjectBase.getInstance().getNotificationExitButtonText().toUpperCase(), exitPendingIntent)
                    .build();

        }
    }
}
