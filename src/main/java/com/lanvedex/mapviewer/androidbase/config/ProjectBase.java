/*
 * Abstract per-project configuration: each subclass supplies its flags, splash activity class,
 * permission request code, preferences, project type, notification texts, icons, colour, channel
 * and id, and the location beep resource. A single instance lives in a static field that
 * ApplicationBase.attachBaseContext sets and getInstance reads, so it is null before that call.
 */
package com.lanvedex.mapviewer.androidbase.config;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.SplashActivityBase;
import com.lanvedex.mapviewer.androidbase.handler.SharedPreferencesBase;

public abstract class ProjectBase {

    public abstract boolean isMultiDexApplication();
    public abstract boolean isRelease();
    public abstract Class<? extends SplashActivityBase> getSplashActivityClass();
    public abstract int getAppPermissionRequestCode();
    public abstract SharedPreferencesBase getSharedPreference();
    public abstract ProjectType getProjectType();

    public boolean isCurrentProject(ProjectType currentType) {
        // Enum constants are singletons, so an identity comparison is enough.
        return getProjectType() == currentType;
    }

    public abstract int getNotificationActionIcon();
    public abstract String getNotificationIntentActionExit();
    public abstract String getNotificationExitButtonText();
    public abstract String getNotificationAppNameText();
    public abstract String getNotificationAppIsRunningText();
    public abstract int getNotificationSmallIcon();
    public abstract int getNotificationColor();
    public abstract String getNotificationChannelId();
    public abstract int getNotificationId();
    public abstract int getLocationBeepRes();

    private static ProjectBase mInstance;

    public static ProjectBase getInstance() {
        return mInstance;
    }

    public static void setInstance(ProjectBase projectInstance) {
        mInstance = projectInstance;
    }

    public boolean isPlayServiceSupported() {
        // Defers to the GTMapViewer singleton rather than to a per-project value.
        return GTMapViewer.getInstance().isPlayServiceSupported();
    }
}
