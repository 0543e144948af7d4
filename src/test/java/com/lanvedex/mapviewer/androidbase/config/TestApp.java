package com.lanvedex.mapviewer.androidbase.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanvedex.mapviewer.androidbase.activities.SplashActivityBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDeviceList;
import com.lanvedex.mapviewer.androidbase.handler.SharedPreferencesBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Application for the androidbase tests (the app's own Project and BTSettings live above this
 * package): plain settings, known devices as JSON under "BleSettings"/"BleKnownDevices" as the
 * app's GTSharedPreferences keeps them, StatCap sensors temporary managed.
 */
public class TestApp extends ApplicationBase {
    public static final String ACTION_EXIT = "test.action.EXIT";
    private final ObjectMapper mJson = new ObjectMapper().enableDefaultTyping();
    private final SharedPreferencesBase mPreferences = new SharedPreferencesBase() { };

    @Override
    public void onCreate() {
        mInstance = this;
        super.onCreate();
    }

    @Override
    protected boolean isMultiDexApplication() { return false; }

    @Override
    protected BTSettingsBase setBTSettingsInstance() {
        return new BTSettingsBase() {
            public int getConnectionRetryNumberByDeviceType(DeviceType d, int i, boolean b) { return 1; }
            public int getConnectionRetryDelayByDeviceType(DeviceType d, int i, boolean b) { return 100; }
            public int getConnectionTimeoutByDeviceType(DeviceType d, int i, boolean b) { return 1000; }
            public boolean isEnableMultiConnectionByDeviceType(DeviceType d) { return false; }
            public int getDeviceDeviceConnectingType(DeviceType d) { return d == DeviceType.StatCap ? 1 : 0; }
            public int getDeviceConnectionType(DeviceType d, int i) { return 0; }
            public boolean isTemporaryManagedDevice(DeviceType d) { return d == DeviceType.StatCap; }
            public List<KnownDevice> getKnownDevices() {
                try {
                    List saved = mJson.readValue(mPreferences.getString("BleSettings", "BleKnownDevices", "{}"), KnownDeviceList.class).getKnownDeviceList();
                    return saved == null ? new ArrayList<>() : saved;
                } catch (Exception e) { throw new IllegalStateException(e); }
            }
            public void setKnownDevices(List<KnownDevice> devices) {
                KnownDeviceList list = new KnownDeviceList();
                list.setKnownDeviceList(new ArrayList<>(devices));
                try {
                    mPreferences.putString("BleSettings", "BleKnownDevices", mJson.writeValueAsString(list));
                } catch (Exception e) { throw new IllegalStateException(e); }
            }
        };
    }

    @Override
    protected ProjectBase setProjectInstance() {
        return new ProjectBase() {
            public boolean isMultiDexApplication() { return false; }
            public boolean isRelease() { return false; }
            public Class<? extends SplashActivityBase> getSplashActivityClass() { return null; }
            public int getAppPermissionRequestCode() { return 1; }
            public SharedPreferencesBase getSharedPreference() { return mPreferences; }
            public ProjectType getProjectType() { return null; }
            public int getNotificationActionIcon() { return android.R.drawable.ic_delete; }
            public String getNotificationIntentActionExit() { return ACTION_EXIT; }
            public String getNotificationExitButtonText() { return "Exit"; }
            public String getNotificationAppNameText() { return "App"; }
            public String getNotificationAppIsRunningText() { return "Running"; }
            public int getNotificationSmallIcon() { return android.R.drawable.ic_dialog_map; }
            public int getNotificationColor() { return 0; }
            public String getNotificationChannelId() { return "test"; }
            public int getNotificationId() { return 1; }
            public int getLocationBeepRes() { return 0; }
            public boolean isPlayServiceSupported() { return false; }
        };
    }
}
