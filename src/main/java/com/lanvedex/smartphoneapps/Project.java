/*
 * Supplies ProjectBase with this app's fixed choices: build flags, the splash activity, the
 * preference store, the project type, and everything the running-app notification needs. Most
 * values are constants or resource ids. The notification texts are looked up on each call, either
 * from the engine's localization or from Android string resources.
 */
package com.lanvedex.smartphoneapps;

import androidx.core.content.ContextCompat;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.SplashActivityBase;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.handler.SharedPreferencesBase;
import com.lanvedex.smartphoneapps.activities.SplashScreenActivity;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;

/**
 * Configuration of this app: the Tahuna project, whose package name, SD card folder and deep link
 * scheme the code uses.
 */
public class Project extends ProjectBase {

    /**
     * Fixed values let permission results and later notification updates be matched to the
     * requests and notification that used them.
     */
    private static final int APP_PERMISSION_REQUEST_CODE = 1001;
    private static final int NOTIFICATION_ID = 1002;

    public static Project getInstance() {
        // The cast throws ClassCastException if the registered base instance is some other
        // ProjectBase subclass.
        return (Project) ProjectBase.getInstance();
    }

    @Override
    public boolean isMultiDexApplication() {
        return false;
    }

    @Override
    public boolean isRelease() {
        return true;
    }

    @Override
    public Class<? extends SplashActivityBase> getSplashActivityClass() {
        return SplashScreenActivity.class;
    }

    @Override
    public int getAppPermissionRequestCode() {
        return APP_PERMISSION_REQUEST_CODE;
    }

    @Override
    public SharedPreferencesBase getSharedPreference() {
        return GTSharedPreferences.getInstance();
    }

    @Override
    public ProjectType getProjectType() {
        return ProjectType.TAHUNA_APP;
    }

    @Override
    public int getNotificationActionIcon() {
        return R.drawable.recycle_list_close;
    }

    @Override
    public String getNotificationIntentActionExit() {
        // The exit button's intent carries this action, so whatever receives it must match this
        // exact string.
        return "com.lanvedex.smartphoneapps.NOTIFICATION_EXIT";
    }

    @Override
    public String getNotificationExitButtonText() {
        // Looked up from the engine on each call, so it follows the current language. The app name
        // below comes from Android resources instead.
        return GTMapViewer.getInstance().getLocalization("ble_button_close");
    }

    @Override
    public String getNotificationAppNameText() {
        return ApplicationBase.getAppInstance().getString(R.string.app_name);
    }

    @Override
    public String getNotificationAppIsRunningText() {
        return GTMapViewer.getInstance().getLocalization("notification_app_is_running");
    }

    @Override
    public int getNotificationSmallIcon() {
        return R.drawable.icon_statusbar;
    }

    @Override
    public int getNotificationColor() {
        // ContextCompat.getColor also works on API levels that predate Context.getColor.
        return ContextCompat.getColor(ApplicationBase.getAppInstance(), R.color.color_main);
    }

    @Override
    public String getNotificationChannelId() {
        // On Android 8 and later every notification must name a channel; this string is that
        // channel's id.
        return "com.lanvedex.smartphoneapps.running";
    }

    @Override
    public int getNotificationId() {
        // Posting again with the same id replaces the shown notification instead of adding a
        // second one.
        return NOTIFICATION_ID;
    }

    @Override
    public int getLocationBeepRes() {
        return R.raw.beep;
    }
}
