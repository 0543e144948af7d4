/*
 * Stores the permanent and temporary device lists as JSON strings in the "BleSettings" preferences
 * handled by SharedPreferencesBase, and declares string constants and two integer codes. Each
 * getter checks for its key, reads the stored string and has the shared ObjectMapper turn it back
 * into a KnownDeviceList. Each setter wraps the list in a KnownDeviceList and writes it back. The
 * permanent and temporary lists sit under separate keys and never affect each other. Reads and
 * writes both switch on Jackson default typing first, so the type information written with each
 * entry is there when that entry is read.
 */
package com.lanvedex.smartphoneapps.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDeviceBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDeviceList;
import com.lanvedex.mapviewer.androidbase.handler.SharedPreferencesBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GTSharedPreferences extends SharedPreferencesBase
{
    /**
     * One mapper per instance, shared by all four list methods; each of them enables default
     * typing on it before using it.
     */
    private final ObjectMapper mObjectMapper;

    public static final String REMEMBER_BATTERY_OPTIMISATION = "BatteryOptimisation";
    public static final String FILE_MAP_DOWNLOAD = "MapDownload";
    public static final String FILE_GOOGLE_AUTH = "GoogleAuth";

    public static final String FILE_STRAVA_OAUTH = "StravaOAuth";
    public static final String KEY_ACCESS_TOKEN = "AccessToken";
    public static final String KEY_REFRESH_TOKEN = "RefreshToken";
    public static final String KEY_EXPIRES_DATE = "ExpiresDate";

    public static final String FILE_BILLING = "Billing";
    public static final String KEY_BILLING_SHOP_PAYLOAD = "ShopPayload";

    public static final String FILE_DEVICE_SETTINGS = "DeviceSettings";
    public static final String KEY_DEVICE_SETTINGS_SKIN_TYPE = "SkinType";
    public static final String KEY_DEVICE_SETTINGS_KEEP_MODE = "KeepMode";
    public static final String KEY_DEVICE_SETTINGS_KEEP_MODE_TOAST = "KeepModeToast";
    public final static String KEY_GOOGLE_AUTH_POSSIBLE_EMAIL = "PossibleEmailAddress";

    public static final String FILE_FITNESS = "Fitness";
    public static final String KEY_FITNESS_FOOD_TYPE = "FoodType";
    public static final String KEY_FITNESS_USER_ALERT_COUNT = "UserAlertCount";
    public static final String FILE_NAVIGATION = "Navigation";
    public static final String KEY_NAVIGATION_IS_FIRST_NAVIGATION = "IsFirstNavigation";
    public static final String FILE_SD_CARD = "SdCardPreferences";
    public static final String KEY_SD_CARD_IS_SDCARD_CHOSEN = "IsSdCardChosen";
    public static final String KEY_SD_CARD_IS_MOVING_INTERNAL_TO_SD = "IsMovingInternalToSd";
    public static final String KEY_SD_CARD_IS_MOVING_SD_TO_INTERNAL = "IsMovingSdToInternal";
    public static final String KEY_SD_CARD_CHOSEN = "Chosen";

    public static final String FILE_TOURBOOK = "Tourbook";
    public static final String KEY_TOURBOOK_IS_SHOW_ONLY_DOWNLOADED = "IsShowOnlyDownloaded";
    public static final String FILE_SHOW_SENSOR_DETAILS = "ShowSensorDetails";

    /**
     * Set on the first getInstance call and returned from then on; the public constructor can
     * still make further instances, each with its own mapper.
     */
    private static GTSharedPreferences mInstance;

    public static final String FILE_VIEW_INDEX = "ViewIndex";
    public static final String KEY_VIEW_INDEX_CALENDAR_STORED_YEAR = "CalendarStoredYear";
    public static final String KEY_VIEW_INDEX_CALENDAR_STORED_MONTH = "CalendarStoredMonth";
    public static final String KEY_VIEW_INDEX_CALENDAR_SELECTED_POSITION = "CalendarSelectedPosition";
    public static final String KEY_VIEW_INDEX_CALENDAR_POSITION_SHOWN = "CalendarPositionShown";
    public static final String KEY_VIEW_INDEX_MEMORY_MY_STUFF_SORT = "MemoryMyStuffSort";
    public static final String KEY_VIEW_INDEX_MEMORY_IMPORTED_STUFF_SORT = "MemoryImportedStuffSort";
    public static final String KEY_VIEW_INDEX_FITNESS_RACE_TRIP_SORT = "FitnessRaceTripSort";
    public static final String KEY_APP_DASHBOARD_SHOWED_BATTERY_MANAGER_POPUP = "ShowedBatteryManagerPopup";
    public static final String KEY_SHOW_SENSOR_DETAILS_IS_SHOW = "IsShow";

    public static final int BATTERY_OPTIMISATION_DENIED = 0;
    public static final int BATTERY_OPTIMISATION_ACCEPTED = 1;

    public static final String KEY_VIEW_UPDATE_MAPACTIVITY_EBIKEINFOVIEW = "UpdateMapActivityEbikeInfoView";
    public static final String KEY_APP_DASHBOARD_EBIKE_MAX_ASSIST_PREFIX = "EbikeMaxAssist_";

    public final static String KEY_BIKE_LOGOS_KING_METER = "LogoKingMeter";
    public final static String KEY_BIKE_LOGOS_FISHER = "LogoFisher";

    public static final String KEY_PERMISSION_SELECTED_COUNTRY_CODE = "SelectedCountyCode";

    public static GTSharedPreferences getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new GTSharedPreferences();
        }

        return mInstance;
    }

    public GTSharedPreferences()
    {
        mObjectMapper = new ObjectMapper();
    }

    /**
     * Runs the base reset first and then stores an empty permanent list, so afterwards
     * getKnownDevices finds the key and returns an empty list; the temporary list is left as it
     * is.
     */
    public void factoryReset()
    {
        super.factoryReset();

        setKnownDevices(new ArrayList<>());
    }

    /**
     * Returns a new list on every call. It is empty when the key is absent, when the stored string
     * fails to parse, or when the parsed wrapper or its inner list is null. Every stored entry is
     * cast to KnownDevice, so an entry of another KnownDeviceBase subtype makes the call throw
     * ClassCastException, which the catch below does not handle.
     */
    public List<KnownDevice> getKnownDevices()
    {
        KnownDeviceList knownDevicesFromSave;

        if (containsKey("BleSettings", "BleKnownDevices"))
        {
            String json = getString("BleSettings", "BleKnownDevices", "");
            // Default typing has to match the writer: setKnownDevices writes each entry with its
            // class name, and readValue needs that name to rebuild the concrete subclass of
            // KnownDeviceBase.
            mObjectMapper.enableDefaultTyping();
            try
            {
                knownDevicesFromSave = mObjectMapper.readValue(json, KnownDeviceList.class);

                List<KnownDevice> knownDevices = new ArrayList<>();
                if ((knownDevicesFromSave != null && knownDevicesFromSave.getKnownDeviceList() != null))
                {
                    for (KnownDeviceBase knownDevice : knownDevicesFromSave.getKnownDeviceList())
                    {
                        knownDevices.add((KnownDevice) knownDevice);
                    }
                }
                return knownDevices;
            }
            catch (IOException e)
            {
                // Parse failures are only logged; control then falls through to the empty list
                // below.
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Copies the given list into the wrapper, so later changes to the caller's list are not
     * stored. A null list makes the ArrayList constructor throw NullPointerException, which is not
     * caught here.
     */
    public void setKnownDevices(List<KnownDevice> knownDevices)
    {
        try
        {
            KnownDeviceList knownDeviceList = new KnownDeviceList();
            knownDeviceList.setKnownDeviceList(new ArrayList<>(knownDevices));
            mObjectMapper.enableDefaultTyping();
            putString("BleSettings", "BleKnownDevices", mObjectMapper.writeValueAsString(knownDeviceList));
        }
        catch (JsonProcessingException e)
        {
            // When serialisation fails nothing is written, and the previously stored list stays.
            e.printStackTrace();
        }
    }

    /**
     * Same steps as getKnownDevices, but on the key "BleTemporaryKnownDevices", so the two lists
     * are read independently.
     */
    public List<KnownDevice> getTemporaryKnownDevices()
    {
        KnownDeviceList knownDevicesFromSave;

        if (containsKey("BleSettings", "BleTemporaryKnownDevices"))
        {
            String json = getString("BleSettings", "BleTemporaryKnownDevices", "");
            mObjectMapper.enableDefaultTyping();
            try
            {
                knownDevicesFromSave = mObjectMapper.readValue(json, KnownDeviceList.class);

                List<KnownDevice> knownDevices = new ArrayList<>();
                if ((knownDevicesFromSave != null && knownDevicesFromSave.getKnownDeviceList() != null))
                {
                    for (KnownDeviceBase knownDevice : knownDevicesFromSave.getKnownDeviceList())
                    {
                        knownDevices.add((KnownDevice) knownDevice);
                    }
                }
                return knownDevices;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Mirrors setKnownDevices on the temporary key; factoryReset does not call this, so a reset
     * leaves the stored temporary list in place.
     */
    public void setTemporaryKnownDevices(List<KnownDevice> knownDevices)
    {
        try
        {
            KnownDeviceList knownDeviceList = new KnownDeviceList();
            knownDeviceList.setKnownDeviceList(new ArrayList<>(knownDevices));
            mObjectMapper.enableDefaultTyping();
            putString("BleSettings", "BleTemporaryKnownDevices", mObjectMapper.writeValueAsString(knownDeviceList));
        }
        catch (JsonProcessingException e)
        {
            e.printStackTrace();
        }
    }


}
