/*
 * Wraps Android SharedPreferences in typed get, put, remove and clear calls, each addressed by a
 * preferences file name and a key. Overloads without a file name use the "SettingsDefault" file.
 * Every call finds its file through the application context from ApplicationBase, so the
 * application instance must exist before the first call. Writes go through apply(), which updates
 * the in-memory values at once and saves to disk in the background, so a read right after a put
 * already sees the new value. factoryReset clears the listed files and then the default file, and
 * the constants give callers shared file and key names.
 */
package com.lanvedex.mapviewer.androidbase.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import java.util.Set;

public abstract class SharedPreferencesBase {


    /**
     * File used by every overload that takes no file name, and the file factoryReset always clears
     * last.
     */
    public final static String FILE_SETTINGS_DEFAULT = "SettingsDefault";
    public final static String FILE_PERMISSION = "Permission";
    public final static String FILE_APP_DASHBOARD = "AppDashboard";
    public final static String FILE_BIKE_LOGOS = "BikeLogos";
    public final static String FILE_ERROR_SIMULATED = "ErrorSimulated";
    public final static String FILE_BLE_BIKE_LICENCE = "BleBikeLicence";
    public final static String FILE_BLE_GPST_BOX = "BleGpstBox";
    public static final String FILE_BLE_SETTINGS = "BleSettings";
    public final static String FILE_BLE_DEVICE_TYPES = "BleDeviceTypes";

    public final static String KEY_BACKGROUND_LOCATION_REFUSED = "BackgroundLocationRefused";

    public final static String KEY_APP_DASHBOARD_LAST_LAYOUT_ORDER = "LastLayoutOrder";

    public final static String KEY_LOGOS_STATCAP = "LogoCatCap";

    public final static String KEY_ERROR_HMI = "ErrorHmi";
    public final static String KEY_ERROR_ENGINE = "ErrorEngine";
    public final static String KEY_ERROR_BATTERY = "ErrorBattery";

    public final static String KEY_BLE_BIKE_LICENCE_LAST_CONNECTED_BIKE_ID = "LastConnectedBikeId";
    public final static String KEY_BLE_BIKE_LICENCE_LAST_VALIDATED_BIKE_ID = "LastValidatedBIKEID";
    public final static String KEY_BLE_BIKE_LICENCE_LAST_VALIDATED_MAC = "LastValidatedMAC";
    public final static String KEY_BLE_BIKE_LICENCE_LAST_ID_IS_VALID = "LastConnectedBikeIDIsInvalid";
    public final static String KEY_BLE_BIKE_LICENCE_LAST_ID_NEED_CHECK = "LastConnectedBikeNeedCheck";

    public final static String KEY_BLE_GPST_BOX_SOFT_DEVICE = "SoftDevice";
    public final static String KEY_BLE_GPST_BOX_PROGRAM = "Program";
    public final static String KEY_BLE_GPST_BOX_BOOT_LOADER = "BootLoader";

    public static final String KEY_BLE_SETTINGS_KNOWN_DEVICES = "BleKnownDevices";
    public static final String KEY_BLE_SETTINGS_TEMPORARY_KNOWN_DEVICES = "BleTemporaryKnownDevices";
    public final static String KEY_BLE_SETTINGS_IS_ENABLE_TIREPRESSURE = "BleIsEnableTirePressure";
    public final static String KEY_PERMISSION_IS_READ_PHONE_STATE_DENIED = "IsPhoneStateDenied";
    public final static String KEY_BASEMAP_DOWNLOAD_STARTED = "BasemapDownloadStarted";

    /**
     * Opens the named file in private mode through the application context, so no activity is
     * needed; Android hands back the same SharedPreferences object for the same name, so repeated
     * lookups do not reload the file.
     */
    private SharedPreferences getSharedPreferences(String fileName) {
        return ApplicationBase.getAppInstance().getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }


    /**
     * Returns a new editor for batching several changes; nothing is stored until the caller calls
     * apply() or commit() on it.
     */
    public SharedPreferences.Editor getEditor(String fileName) {
        return getSharedPreferences(fileName).edit();
    }



    /**
     * A missing key reads as false, the same as a stored false.
     */
    public boolean getBoolean(String key) {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String fileName, String key) {
        return getSharedPreferences(fileName).getBoolean(key, false);
    }

    public boolean getBoolean(String fileName, String key, boolean defaultValue) {
        return getSharedPreferences(fileName).getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().putBoolean(key, value).apply();
    }

    public void putBoolean(String fileName, String key, boolean value) {
        getSharedPreferences(fileName).edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as -1, so a stored -1 cannot be told apart from an absent key;
     * containsKey settles that when it matters.
     */
    public int getInteger(String key) {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getInt(key, -1);
    }

    public int getInteger(String key, int defaultValue) {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getInt(key, defaultValue);
    }

    public int getInteger(String fileName, String key) {
        return getSharedPreferences(fileName).getInt(key, -1);
    }

    public int getInteger(String fileName, String key, int defaultValue) {
        return getSharedPreferences(fileName).getInt(key, defaultValue);
    }

    public void putInteger(String key, int value) {
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().putInt(key, value).apply();
    }

    public void putInteger(String fileName, String key, int value) {
        getSharedPreferences(fileName).edit().putInt(key, value).apply();
    }
    /**
     * Like getInteger, a missing key reads as -1.
     */
    public long getLong(String key) {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getLong(key, -1);
    }

    /**
     * The int default is widened to long, e.g. 5 is returned as 5L when the key is absent.
     */
    public long getLong(String key, int defaultValue) {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getLong(key, defaultValue);
    }

    public long getLong(String fileName, String key) {
        return getSharedPreferences(fileName).getLong(key, -1);
    }

    public long getLong(String fileName, String key, long defaultValue) {
        return getSharedPreferences(fileName).getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().putLong(key, value).apply();
    }

    public void putLong(String fileName, String key, long value) {
        getSharedPreferences(fileName).edit().putLong(key, value).apply();
    }

    /**
     * A missing key reads as -1f.
     */
    public float getFloat(String key) {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getFloat(key, -1);
    }

    public float getFloat(String key, float defaultValue) {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getFloat(key, defaultValue);
    }

    public float getFloat(String fileName, String key) {
        return getSharedPreferences(fileName).getFloat(key, -1);
    }

    public float getFloat(String fileName, String key, float defaultValue) {
        return getSharedPreferences(fileName).getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().putFloat(key, value).apply();
    }

    public void putFloat(String fileName, String key, float value) {
        getSharedPreferences(fileName).edit().putFloat(key, value).apply();
    }

    /**
     * Returns defaultValue, which may itself be null, when the key is absent from the default
     * file.
     */
    public String getString(String key, String defaultValue) {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getString(key, defaultValue);
    }

    public String getString(String fileName, String key, String defaultValue) {
        return getSharedPreferences(fileName).getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().putString(key, value).apply();
    }

    public void putString(String fileName, String key, String value) {
        getSharedPreferences(fileName).edit().putString(key, value).apply();
    }

    /**
     * The set returned by SharedPreferences should not be changed in place; callers copy it,
     * change the copy and store it with putStringSet.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getSharedPreferences(FILE_SETTINGS_DEFAULT).getStringSet(key, defaultValue);
    }

    public Set<String> getStringSet(String fileName, String key, Set<String> defaultValue) {
        return getSharedPreferences(fileName).getStringSet(key, defaultValue);
    }

    /**
     * Replaces the whole set stored under the key rather than merging with it.
     */
    public void putStringSet(String key, Set<String> value) {
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().putStringSet(key, value).apply();
    }

    public void putStringSet(String fileName, String key, Set<String> value) {
        getSharedPreferences(fileName).edit().putStringSet(key, value).apply();
    }

    /**
     * Clears all given files, then the default settings file
     */
    protected void factoryReset(String... fileNames) {
        // With no file names only the default file is cleared.
        if (fileNames.length != 0) {
            for (String s : fileNames)
                removeAllFileData(s);
        }
        // The default file is cleared after the listed ones, even when it was also in the list;
        // clearing it twice does no harm.
        removeAllFileData();
    }

    /**
     * Remove all data from the default settings file
     */
    public void removeAllFileData() {
        // clear() removes every key of the default file; the change applies in memory at once and
        // on disk in the background.
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().clear().apply();
    }

    /**
     * Remove all data from a specific file
     */
    public void removeAllFileData(String fileName) {
        // Null, empty or blank names are ignored, e.g. "  " trims to empty and returns without
        // touching any file.
        if (fileName == null || fileName.trim().isEmpty())
            return;

        getSharedPreferences(fileName).edit().clear().apply();
    }

    public void removeFileKey(String key) {
        // Removing a key that is not there changes nothing.
        getSharedPreferences(FILE_SETTINGS_DEFAULT).edit().remove(key).apply();
    }

    public void removeFileKey(String fileName, String key) {
        getSharedPreferences(fileName).edit().remove(key).apply();
    }

    /**
     * The only way to tell an absent key from a stored default value, e.g. a stored -1 against
     * getInteger's -1 fallback.
     */
    public boolean containsKey(String fileName, String key) {
        return getSharedPreferences(fileName).contains(key);
    }

}
