/*
 * Shows the user's known Bluetooth LE devices in categories (e-bike, heart rate, speed and
 * cadence, bike computer, multi sensor, tire pressure), with one ListView and one
 * KnownSensorsAdapter per category, plus switches for BLE use and tire pressure. The constructor
 * picks parallel arrays of adapter types, list ids, label ids and header texts from the running
 * product and tab name, and loads known devices into MAC-keyed maps. getView inflates a layout
 * sized by the category count, binds each list to its adapter, and funnels every refresh through
 * refreshUIOnMainThread into UpdatingUI. Each row handles connect or disconnect, forget, rename,
 * settings and firmware-update entry points. StartFWUpdateSteps walks a three-step dialog driven
 * by mFWUpdateStep.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownTirePressureDevice;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.ApplicationHelper;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.smartphoneapps.BTSettings;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.settings.TeasiFwUpdateActivity;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.dialog.GTInputFieldDialog;
import com.lanvedex.smartphoneapps.dialog.GTSimpleChoiceDialog;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;
import com.lanvedex.smartphoneapps.helper.FirmwareUpdatePopUpDialog;
import com.lanvedex.smartphoneapps.helper.NavigationPopUpHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.menu.GTPopupMenu;
import com.lanvedex.smartphoneapps.tasks.ServerSyncTask;
import com.lanvedex.smartphoneapps.tasks.WaitTeasiCoreVersionTask;
import com.lanvedex.smartphoneapps.view.GTTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Extends the sensors content with per-category lists. Every array below is indexed by category
 * position, so index i in one array belongs with index i in the others.
 */
public class SettingsCategorisedContentBase extends SettingsSensorsContentBase {
    /**
     * Known devices keyed by MAC address. A second device with the same MAC replaces the first, so
     * duplicates from the e-bike and sensor lists collapse into one entry.
     */
    HashMap<String, KnownDevice> mKnownDeviceList = new HashMap<String, KnownDevice>();
    /**
     * Filled only when mHasStatCapPackage is true; otherwise it stays empty.
     */
    HashMap<String, KnownDevice> mTemporaryDeviceList = new HashMap<String, KnownDevice>();
    /**
     * One adapter per category, in the same order as mSensorAdapterTypes and mListViewIds.
     */
    KnownSensorsAdapter[] mSensorsAdapter;
    /**
     * Filled in getView once the layout is inflated; entries stay null before that.
     */
    private ListView[] mSensorsListView;
    private GTTextView[] mNoDeviceLabelTextViews;

    private GTSimpleChoiceDialog mForgetDialog;
    private GTInputFieldDialog mRenameDialog;

    private LinearLayout mBleEnableSwitchContainer;
    private Switch mBLEEnabledSwitch;
    private Switch mTirePressureSwitch;

    private FirmwareUpdatePopUpDialog firmwareUpdatePopUpDialog;
    /**
     * 0 asks whether to update, 1 runs the update, 2 shows the result. Every button resets it to
     * 0.
     */
    private int mFWUpdateStep;
    /**
     * 0 means success and any other value shows the failure footer. It is set to 2 when no e-bike
     * is connected and to 1 inside the sync task's process.
     */
    private int mGTGPSTFWUpdateResult;
    /**
     * 0 lets a row start the server check; the check sets it to 1. While it is 2, GPST rows show
     * the update entry.
     */
    private int mGTGPSTFWUpdateServerState;

    /**
     * Re-enables a switch after a toggle, so the switch cannot be flipped again for
     * DELAY_SWITCH_DISABLE milliseconds.
     */
    private Handler mSwitchEnableHandler;
    private Runnable mBleUsingSwitchRunnable;
    private Runnable mTirePressureUsingSwitchRunnable;
    /**
     * Milliseconds a switch stays disabled after a change: 2000, i.e. two seconds.
     */
    private static final int DELAY_SWITCH_DISABLE = 2000;

    /**
     * Read from the BleSettings preference only in the running-SAC sensors branch. In every other
     * branch it stays false, which hides the tire pressure header and temporary devices.
     */
    private boolean mHasStatCapPackage;

    /**
     * Label views that receive the upper-cased header texts, parallel to mSensorAdapterTypes.
     */
    private int[] mLabelIds;
    private int[] mNoDeviceLabelIds;
    private String[] mHeaderLabelLocTexts;
    /**
     * Set only in the TRANZX branch. getView checks for null before it uses this array or
     * mDeviceHeaderImageViews.
     */
    private int[] mDeviceHeaderImageIds;
    private int[] mDeviceHeaderImageViews;

    /**
     * Declaration order matters. UpdatingUI maps list index i to values()[i+1], and
     * StartFWUpdateSteps indexes mSensorsAdapter with TYPE_EBIKE.ordinal(), which is 0.
     */
    public enum SensorAdapterTypes {
        TYPE_EBIKE,
        TYPE_SPPED_AND_CADENE,
        TYPE_HEART_RATE,
        TYPE_BIKE_COMPUTER,
        TYPE_MULTI_SENSOR,
        TYPE_TIRE_PRESSURE,
        TYPE_UNKNOWN
    }

    SensorAdapterTypes[] mSensorAdapterTypes;
    int[] mListViewIds;

    /**
     * Chooses the category set, then creates the adapters and loads saved devices. No view exists
     * yet, so the switch helpers return false until getView runs.
     */
    SettingsCategorisedContentBase(Context context, String name, ShowDeviceSettingsListener listener) {
        super(context, name, listener);

        // Running-SAC sensors tab: five categories, with tire pressure last. UpdatingUI relies on
        // that last position to skip it.
        if (BTSettings.getInstance().isSupportedRunningSAC() && name.equals("settings_tabs_sensors")) {
            mSensorAdapterTypes = new SensorAdapterTypes[]{
                    SensorAdapterTypes.TYPE_SPPED_AND_CADENE,
                    SensorAdapterTypes.TYPE_HEART_RATE,
                    SensorAdapterTypes.TYPE_BIKE_COMPUTER,
                    SensorAdapterTypes.TYPE_MULTI_SENSOR,
                    SensorAdapterTypes.TYPE_TIRE_PRESSURE
            };
            mListViewIds = new int[]{
                    R.id.seedAndCadenceList,
                    R.id.heartRateList,
                    R.id.bikeComputerList,
                    R.id.multiSensorList,
                    R.id.tirePressureList
            };
            mLabelIds = new int[]{
                    R.id.seedAndCadenceLabel,
                    R.id.heartRateLabel,
                    R.id.bikeComputerLabel,
                    R.id.multiSensorLabel,
                    R.id.tirePressureLabel};

            mNoDeviceLabelIds = new int[]{
                    R.id.seedAndCadenceNoDeviceLabel,
                    R.id.heartRateNoDeviceLabel,
                    R.id.bikeComputerNoDeviceLabel,
                    R.id.multiSensorNoDeviceLabel,
                    R.id.tirePressureNoDeviceLabel};

            mHeaderLabelLocTexts = new String[]{
                    "settings_sensors_menu_sac",
                    "bluetooth_hrmname",
                    "settings_custombutton_bikecomputer",
                    "settings_sensors_menu_multisensor",
                    "settings_sensors_tire_pressure"};
            mHasStatCapPackage = ProjectBase.getInstance().getSharedPreference().getBoolean("BleSettings", "BleIsEnableTirePressure", false);
        } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            mSensorAdapterTypes = new SensorAdapterTypes[]{
                    SensorAdapterTypes.TYPE_EBIKE,
                    SensorAdapterTypes.TYPE_HEART_RATE
            };
            mHeaderLabelLocTexts = new String[]{
                    "dashboard_ebike_title",
                    "bluetooth_hrmname"
            };
            mDeviceHeaderImageIds = new int[]{
                    R.drawable.sensor_ebike_icon,
                    R.drawable.sensor_heartrate_icon
            };
            mDeviceHeaderImageViews = new int[]{
                    R.id.imgBikeHeader,
                    R.id.imgHeartRateHeader
            };
            mListViewIds = new int[]{
                    R.id.bikeList,
                    R.id.heartRateList};
            mLabelIds = new int[]{
                    R.id.bikeLabel,
                    R.id.heartRateLabel};
            mNoDeviceLabelIds = new int[]{
                    R.id.bikeNoDeviceLabel,
                    R.id.heartRateNoDeviceLabel};
        } else {
            // All other products use the single-device layout with one list, and the tab name
            // decides between heart rate and e-bike.
            if (name.equals("settings_tabs_sensors")) {
                mSensorAdapterTypes = new SensorAdapterTypes[]{
                        SensorAdapterTypes.TYPE_HEART_RATE
                };
                mHeaderLabelLocTexts = new String[]{
                        "bluetooth_hrmname"
                };
            } else {
                mSensorAdapterTypes = new SensorAdapterTypes[]{
                        SensorAdapterTypes.TYPE_EBIKE
                };
                mHeaderLabelLocTexts = new String[]{
                        "dashboard_ebike_title"
                };
                // Only the e-bike tab variant calls setEbike(true).
                setEbike(true);
            }

            mListViewIds = new int[]{
                    R.id.deviceList
            };
            mLabelIds = new int[]{
                    R.id.deviceLabel
            };
            mNoDeviceLabelIds = new int[]{
                    R.id.noDeviceLabel
            };
        }

        // Each branch gives mListViewIds the same length as mSensorAdapterTypes (5, 2 or 1), so
        // these arrays and the loop below share one index range.
        mSensorsAdapter = new KnownSensorsAdapter[mListViewIds.length];
        mSensorsListView = new ListView[mListViewIds.length];
        mNoDeviceLabelTextViews = new GTTextView[mListViewIds.length];

        for(int i = 0 ; i < mSensorAdapterTypes.length ; i++) {
            this.mSensorsAdapter[i] = new KnownSensorsAdapter(context, 0, mSensorAdapterTypes[i]);
        }
        // Fills the device maps without clearing; onResume later reloads them with both clears.
        initSavedSensors(false, false);
        initSwitchHandler();
    }

    private void initSwitchHandler() {
        // Bound to the main looper, so the re-enable runnables always touch the switches on the UI
        // thread.
        mSwitchEnableHandler = new Handler(Looper.getMainLooper());

        mBleUsingSwitchRunnable = () -> setBleSwitchEnabled(true);

        mTirePressureUsingSwitchRunnable = () -> setTirePressureSwitchEnabled(true);
    }

    /**
     * Disables the switch and schedules its re-enable. When the view is not inflated yet, nothing
     * is disabled and nothing is posted.
     */
    private void startBleEnabledSwitchDisable() {
        if (setBleSwitchEnabled(false)) {
            mSwitchEnableHandler.postDelayed(mBleUsingSwitchRunnable, DELAY_SWITCH_DISABLE);
        }
    }

    /**
     * Removes a pending re-enable and enables the switch at once. onPause calls this, so a paused
     * screen is never left with a disabled switch.
     */
    private void stopBleEnabledSwitchDisable() {
        if (mSwitchEnableHandler != null && mBleUsingSwitchRunnable != null) {
            mSwitchEnableHandler.removeCallbacks(mBleUsingSwitchRunnable);
        }
        setBleSwitchEnabled(true);
    }

    /**
     * Returns true only when both the switch and its container exist, which is what lets the
     * caller post the delayed re-enable.
     */
    private boolean setBleSwitchEnabled(boolean enable) {
        if (mBLEEnabledSwitch != null && mBleEnableSwitchContainer != null) {
            mBLEEnabledSwitch.setEnabled(enable);
            mBleEnableSwitchContainer.setEnabled(enable);
            return true;
        }
        return false;
    }

    /**
     * The BLE listener ignores changes while this returns false. Flips during the two-second lock,
     * or before the view exists, are therefore not saved.
     */
    private boolean isEnableBleSwitch() {
        if (mBLEEnabledSwitch != null) {
            return mBLEEnabledSwitch.isEnabled();
        }
        return false;
    }

    /**
     * Same disable-then-re-enable pattern as the BLE switch, but for the tire pressure switch
     * alone.
     */
    private void startTirePressureEnabledSwitchDisable() {
        if (setTirePressureSwitchEnabled(false)) {
            mSwitchEnableHandler.postDelayed(mTirePressureUsingSwitchRunnable, DELAY_SWITCH_DISABLE);
        }
    }

    private void stopTirePressureEnabledSwitchDisable() {
        if (mSwitchEnableHandler != null && mTirePressureUsingSwitchRunnable != null) {
            mSwitchEnableHandler.removeCallbacks(mTirePressureUsingSwitchRunnable);
        }
        setTirePressureSwitchEnabled(true);
    }

    /**
     * Returns false when the layout has no tire pressure switch, and then no runnable is posted.
     */
    private boolean setTirePressureSwitchEnabled(boolean enable) {
        if (mTirePressureSwitch != null) {
            mTirePressureSwitch.setEnabled(enable);
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the device maps. Passing false keeps existing entries, and the loads below
     * overwrite any entry with the same MAC.
     */
    void initSavedSensors(boolean clearKnown, boolean clearTemporary)
    {
        if (clearKnown)
            mKnownDeviceList.clear();

        if (clearTemporary)
            mTemporaryDeviceList.clear();

        // E-bike devices load only when the category set includes e-bikes, and sensor devices only
        // when it includes heart rate. The running-SAC set has heart rate but no e-bike.
        if (isAdapterTypesContains(SensorAdapterTypes.TYPE_EBIKE))
            loadDevices(true);

        if (isAdapterTypesContains(SensorAdapterTypes.TYPE_HEART_RATE))
            loadDevices(false);

        initTemporaryDevices();
    }

    /**
     * Linear scan over at most five categories; true on the first match.
     */
    private boolean isAdapterTypesContains(SensorAdapterTypes type) {
        for (SensorAdapterTypes adapter : mSensorAdapterTypes) {
            if (adapter == type)
                return true;
        }
        return false;
    }

    /**
     * Picks the manager's e-bike or sensor list by isBike and merges it into mKnownDeviceList by
     * MAC.
     */
    private void loadDevices(boolean isBike) {
        List<KnownDevice> list;
        if (isBike)
            list = BleManager.getInstance().getEbikeKnownDevices();
        else
            list = BleManager.getInstance().getSensorKnownDevices();

        for(KnownDevice device : list) {
            mKnownDeviceList.put(device.getMacAddress(), device);
        }
    }

    /**
     * Adds the manager's active temporary devices only when mHasStatCapPackage is true.
     */
    void initTemporaryDevices() {
        if (mHasStatCapPackage) {
            List<KnownDevice> list = BleManager.getInstance().getActiveTemporaryKnownDevices();
            for (KnownDevice device : list) {
                mTemporaryDeviceList.put(device.getMacAddress(), device);
            }
        }
    }

    /**
     * Inflates the layout once and caches it in view. Later calls only refresh the lists and
     * switches.
     */
    @Override
    public View getView() {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int contentViewId;
            // One category uses the single layout, two the two-device layout, and anything else
            // (five here) the multi layout. That layout holds the tire pressure views.
            if (this.mSensorAdapterTypes.length == 1)
                contentViewId = R.layout.content_settings_categorised_single_device;
            else if (this.mSensorAdapterTypes.length == 2)
                contentViewId = R.layout.content_settings_categorised_two_devices;
            else
                contentViewId = R.layout.content_settings_categorised_multi_devices;

            view = inflater.inflate(contentViewId, null);

            // Must come after inflation, because initSwitch looks the switches up in view.
            initSwitch();

            TextView tvBleSwitch = (TextView) view.findViewById(R.id.ble_switch_text);
            tvBleSwitch.setText(GTMapViewer.getInstance().getLocalization("ble_sensors_switch"));

            for(int i = 0 ; i < this.mSensorAdapterTypes.length ; i++) {
                TextView textView = (TextView) view.findViewById(this.mLabelIds[i]);
                // Header texts are localized and then upper-cased. Index i ties the label id to
                // its localization key.
                textView.setText(GTMapViewer.getInstance().getLocalization(this.mHeaderLabelLocTexts[i]).toUpperCase());

                if (mDeviceHeaderImageIds != null) {
                    ImageView imageView = (ImageView) view.findViewById(this.mDeviceHeaderImageViews[i]);
                    imageView.setImageResource(this.mDeviceHeaderImageIds[i]);
                }
            }

            for(int i = 0 ; i < this.mSensorAdapterTypes.length ; i++) {
                this.mNoDeviceLabelTextViews[i] = (GTTextView) view.findViewById(this.mNoDeviceLabelIds[i]);
                // Only the single heart-rate layout swaps in the heart-rate text for its
                // empty-list label.
                if (this.mNoDeviceLabelTextViews.length == 1 && this.mSensorAdapterTypes[0] == SensorAdapterTypes.TYPE_HEART_RATE) {
                    this.mNoDeviceLabelTextViews[i].setLocalizedText("no_connected_heart_rate_sensors");
                }

                this.mSensorsListView[i] = (ListView) view.findViewById(this.mListViewIds[i]);
                this.mSensorsListView[i].setAdapter(this.mSensorsAdapter[i]);
                // Consumes every touch on the list itself so it never scrolls. UpdatingUI sizes
                // each list to its children instead.
                this.mSensorsListView[i].setOnTouchListener((v, event) -> true);

                this.mSensorsListView[i].setEnabled(false);
            }

            // The tire pressure header is shown only with the StatCap package; without it the
            // header keeps its layout visibility.
            if (mHasStatCapPackage) {
                view.findViewById(R.id.tirePressureHeader).setVisibility(View.VISIBLE);
            }
        }

        // Runs on every getView call, so switch states and list visibility are current each time
        // the view is handed out.
        refreshUIOnMainThread(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears both maps before reloading, so devices removed while paused disappear from the
        // maps.
        initSavedSensors(true, true);
        refreshUIOnMainThread(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending re-enable and enables both switches again.
        stopBleEnabledSwitchDisable();
        stopTirePressureEnabledSwitchDisable();
    }

    boolean hasStatCapPackage() {
        return mHasStatCapPackage;
    }

    @Override
    public void onAdapterStateChanged(int state) {
        super.onAdapterStateChanged(state);

        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                if (BleManager.getInstance().isScanning())
                    setState(0);
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                if (BleManager.getInstance().isScanning())
                    setState(0);
                break;
        }
    }

    /**
     * Sets up the BLE switch, its container, and the optional tire pressure and manual assist
     * switches. Each starts from the saved value.
     */
    private void initSwitch() {
        mBLEEnabledSwitch = (Switch) view.findViewById(R.id.ble_switch_switch);
        mBLEEnabledSwitch.setChecked(BleManager.getInstance().isEnableBleUsing());
        // setChecked from UpdatingUI also reaches this listener when the value changes. The
        // enabled check and the comparison below keep such calls from saving anything.
        mBLEEnabledSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isEnableBleSwitch()) {
                startBleEnabledSwitchDisable();
                // The change is saved only when it differs from the manager's value. When they are
                // equal, nothing but the lock above runs.
                if (isChecked != BleManager.getInstance().isEnableBleUsing()) {
                    BleManager.getInstance().setEnableBleUsing(isChecked);

                    if (!isChecked) {
                        // Turning BLE off resets the state at once and again in the sync task's
                        // finish step. That step then refreshes the list and the switches.
                        setState(0);
                        new ServerSyncTask(() -> {
                        }).addFinishProcess(() -> {
                            setState(0);
                            updateList();
                            refreshUIOnMainThread(false);
                        }).execute(ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) ? GTApplication.getInstance().getActivity() : null);
                    } else {
                        // Turning BLE on refreshes the switches first and then sets the state to
                        // 1.
                        refreshUIOnMainThread(false);
                        setState(1);
                    }
                }
            }
        });

        mBleEnableSwitchContainer = (LinearLayout) view.findViewById(R.id.ble_switch_container);
        // A tap on the row toggles the switch through performClick, so the same listener and its
        // two-second lock apply.
        mBleEnableSwitchContainer.setOnClickListener(view -> {
            if (mBLEEnabledSwitch != null) {
                mBLEEnabledSwitch.performClick();
                refreshUIOnMainThread(false);
            }
        });

        mTirePressureSwitch = (Switch) view.findViewById(R.id.tirePressureSwitch);
        // Only the multi-device layout is expected to have this switch; elsewhere it is null and
        // tire pressure is left alone.
        if (mTirePressureSwitch != null) {
            mTirePressureSwitch.setChecked(BleManager.getInstance().isEnableTirePressureUsing());
            mTirePressureSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                startTirePressureEnabledSwitchDisable();
                BleManager.getInstance().setEnableTirePressureUsing(isChecked);
                // Invalidates the saved StatCap data for both the true and false variants after
                // any change.
                GTMapViewer.getInstance().invalidateStatCapSavedData(true);
                GTMapViewer.getInstance().invalidateStatCapSavedData(false);
                refreshUIOnMainThread(false);
            });
        }

        // Looked up by tag, so layouts without a manualAssistSwitch simply skip this.
        Switch manualAssistSwitch = (Switch) view.findViewWithTag("manualAssistSwitch");
        if( manualAssistSwitch != null ) {
            // The setting is stored as the strings "true" or "false"; any other value shows as
            // unchecked.
            manualAssistSwitch.setChecked(GTMapViewer.getInstance().getSetting("IsAssistChangeEnabled").equals("true") ? true : false);
            manualAssistSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> GTMapViewer.getInstance().setSetting("IsAssistChangeEnabled", isChecked ? "true" : "false"));
        }
    }

    /**
     * Syncs both switches with the manager, then shows each list or its empty label, and hides the
     * tire pressure list while its switch is off.
     */
    void UpdatingUI(boolean isCallOnCreateOptionMenu) {
        if (mBLEEnabledSwitch != null) {
            mBLEEnabledSwitch.setChecked(BleManager.getInstance().isEnableBleUsing());
        }
        if (mTirePressureSwitch != null) {
            mTirePressureSwitch.setChecked(BleManager.getInstance().isEnableTirePressureUsing());
        }

        // Without the StatCap package the last (tire pressure) list of the five is skipped
        int count = mHasStatCapPackage ? 0 : (this.mSensorAdapterTypes.length == 5 ? -1 : 0);

        // With five categories and no StatCap package, count is -1, so i runs 0 to 3 and the fifth
        // list is never touched.
        for (int i = 0; i < this.mSensorAdapterTypes.length + count; i++) {
            if (this.mSensorsListView[i] != null) {
                // Index i maps to values()[i+1]. For i = 4 that is TYPE_TIRE_PRESSURE, so the
                // fifth list and its label hide while the switch is off. With one or two
                // categories, i never reaches 4, so the switch is not read.
                if (SensorAdapterTypes.values()[i+1].equals(SensorAdapterTypes.TYPE_TIRE_PRESSURE) && !mTirePressureSwitch.isChecked()) {
                    this.mNoDeviceLabelTextViews[i].setVisibility(View.GONE);
                    this.mSensorsListView[i].setVisibility(View.GONE);
                } else {
                    // An empty list shows its no-device label; otherwise the list shows and the
                    // label hides.
                    this.mNoDeviceLabelTextViews[i].setVisibility(this.mSensorsListView[i].getCount() > 0 ? View.GONE : View.VISIBLE);
                    this.mSensorsListView[i].setVisibility(this.mSensorsListView[i].getCount() > 0 ? View.VISIBLE : View.GONE);

                    // The list does not scroll, so its height is stretched to fit every row.
                    GTUtils.setListViewHeightBasedOnChildren(this.mSensorsListView[i]);
                }
            }
        }

        // Rebuilds the options menu only when asked and when an activity is attached.
        if( isCallOnCreateOptionMenu && (getActivity() != null) ) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Off the main thread the update is posted to the activity, and it is dropped when no activity
     * is attached. On the main thread it runs directly.
     */
    void refreshUIOnMainThread(boolean isCallOnCreateOptionMenu) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Activity activity = getActivity();
            if( activity != null ) {
                activity.runOnUiThread(() -> {
                    UpdatingUI(isCallOnCreateOptionMenu);
                });
            }
        } else {
            UpdatingUI(isCallOnCreateOptionMenu);
        }
    }

    /**
     * The static flag stops the Bluetooth enable screen from opening again while it is marked as
     * showing. The orientation is unlocked before the screen opens.
     */
    private void showAdapterDialog() {
        if( (NavigationPopUpHelper.mIsBluetoothWindowShowing !=  true) && (GTApplication.getInstance().getActivity() != null) ) {
            ApplicationHelper.getInstance().lockOrientation(GTApplication.getInstance().getActivity(), false);
            if( GTApplication.getInstance().getActivity() != null ) {
                BaseActivity locationServiceActivity = (BaseActivity) GTApplication.getInstance().getActivity();
                locationServiceActivity.openBluetoothEnableScreen();
            }
            NavigationPopUpHelper.mIsBluetoothWindowShowing = true;
        }
    }

    /**
     * Returns the first adapter whose type matches, or null when none does.
     */
    KnownSensorsAdapter getKnownSensorAdapterByType(SensorAdapterTypes type) {
        KnownSensorsAdapter adapter = null;
        if (this.mSensorsAdapter != null)
            for(KnownSensorsAdapter ad : this.mSensorsAdapter) {
                if (ad != null && ad.getAdapterType().equals(type)) {
                    adapter = ad;
                    break;
                }
            }
        return adapter;
    }

    /**
     * True while navigating or while the recording state is non-zero. In that case it also shows
     * an OK dialog, so callers just stop.
     */
    private  boolean isRunningNavOrRecord() {
        boolean isRunning = false;

        if (GTMapViewer.getInstance().isInNavigation() || (GTMapViewer.getInstance().getRecordingState() != 0))
            isRunning = true;

        if (isRunning) {
            new GTDialog().setTitle(GTMapViewer.getInstance().getLocalization("fw_update_running_rec_nav_dialog"))
                    .setPositiveButton(GTMapViewer.getInstance().getLocalization("messagebox_ok"), null)
                    .show(getActivity().getSupportFragmentManager(), "RunningNavigationRecordingDialog");
        }
        return isRunning;
    }

    /**
     * LEV devices use thresholds 5 dB higher than other devices. For example, rssi -70 gives
     * strength 2 on an LEV (not above -65, but above -75) and also 2 on others (not above -70, but
     * above -80). Rssi -60 gives strength 3 for both.
     */
    private Drawable getBLEStrengthIconByRSSI(DeviceType deviceType, int rssi) {
        if (deviceType.isLEV()) {
            if (rssi > -65) {
                return SkinHelper.getDrawable(GTApplication.getInstance().getApplicationContext(), "bt_strength_3");
            } else if (rssi > -75) {
                return SkinHelper.getDrawable(GTApplication.getInstance().getApplicationContext(), "bt_strength_2");
            } else {
                return SkinHelper.getDrawable(GTApplication.getInstance().getApplicationContext(), "bt_strength_1");
            }
        } else {
            if (rssi > -70) {
                return SkinHelper.getDrawable(GTApplication.getInstance().getApplicationContext(), "bt_strength_3");
            } else if (rssi > -80) {
                return SkinHelper.getDrawable(GTApplication.getInstance().getApplicationContext(), "bt_strength_2");
            } else {
                return SkinHelper.getDrawable(GTApplication.getInstance().getApplicationContext(), "bt_strength_1");
            }
        }
    }

    /**
     * Builds a fresh non-cancelable dialog on each call, and calls itself again to move to the
     * next step.
     */
    private void StartFWUpdateSteps() {
        firmwareUpdatePopUpDialog = new FirmwareUpdatePopUpDialog();
        firmwareUpdatePopUpDialog.setTitle(GTMapViewer.getInstance().getLocalization("app_update_update"));
        firmwareUpdatePopUpDialog.setCancelable(false);

        // Step 0 asks first. Update moves to step 1 and re-enters; Cancel leaves the step at 0.
        if( mFWUpdateStep == 0 ) {
            firmwareUpdatePopUpDialog.setFooter(GTMapViewer.getInstance().getLocalization("would_you_update_now"));

            firmwareUpdatePopUpDialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("app_update_update"), (dialog, which) -> {
                mFWUpdateStep = 1;
                StartFWUpdateSteps();
            }).setNegativeButton(GTMapViewer.getInstance().getLocalization("messagebox_cancel_short"), (dialog, which) -> {

            });
        } else if( mFWUpdateStep == 1 ) {
            // With no e-bike connected, it jumps to the result step with code 2, so the failure
            // footer is shown without running anything.
            if (!BleManager.getInstance().isDeviceConnected(DeviceType.UnknowEbike)) {
                mFWUpdateStep = 2;
                mGTGPSTFWUpdateResult = 2;
                StartFWUpdateSteps();
                return;
            }

            firmwareUpdatePopUpDialog.setMessage(GTMapViewer.getInstance().getLocalization("bluetoot_module_update"));
            firmwareUpdatePopUpDialog.setFooter(GTMapViewer.getInstance().getLocalization("please_do_not_disconnect_bike").toUpperCase());
            firmwareUpdatePopUpDialog.setShowProgress(true);

            GTMapViewer.EventListener callbackListener = () -> {
                if (firmwareUpdatePopUpDialog != null)
                    firmwareUpdatePopUpDialog.dismiss();
                mFWUpdateStep = 2;
                Activity activity = GTApplication.getInstance().getActivity();
                if( activity != null ) {
                    activity.runOnUiThread(() -> {
                        StartFWUpdateSteps();
                    });
                }
            };
            // When the task runs its process, it records result 1 and re-enters at step 2.
            ServerSyncTask serverSyncTask = new ServerSyncTask(() -> {
                GTMapViewer.getInstance().getGPSPos();
                mGTGPSTFWUpdateResult = 1;
                mFWUpdateStep = 2;
                StartFWUpdateSteps();
            });
            // Step 1 shows progress and hands the sync task to the dialog to run.
            firmwareUpdatePopUpDialog.DownloadTask(serverSyncTask);
        } else if( mFWUpdateStep == 2 ) { // Show final result
            // Only result 0 counts as success; any other code shows the connection-failed text and
            // icon.
            String footerText = (mGTGPSTFWUpdateResult == 0) ? "update_successful" : "bluetooth_connection_failed";
            firmwareUpdatePopUpDialog.setFooter(GTMapViewer.getInstance().getLocalization(footerText));
            Drawable centerImage = SkinHelper.getDrawable(GTApplication.getInstance().getActivity(), (mGTGPSTFWUpdateResult == 0) ? "succeeded_icon" : "not_succeeded_icon");
            firmwareUpdatePopUpDialog.setCenterImageDrawable(centerImage);
            firmwareUpdatePopUpDialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("messagebox_ok"), (dialog, which) -> {
                mFWUpdateStep = 0;
                mGTGPSTFWUpdateServerState = 0;
                // TYPE_EBIKE.ordinal() is 0, so this rebinds the first adapter.
                this.mSensorsAdapter[SensorAdapterTypes.TYPE_EBIKE.ordinal()].notifyDataSetChanged();
            });
            // A retry button appears only after a failure while the e-bike is still connected. It
            // resets to step 0 and asks again.
            if (mGTGPSTFWUpdateResult != 0 && BleManager.getInstance().isDeviceConnected(DeviceType.UnknowEbike)) {
                firmwareUpdatePopUpDialog.setNegativeButton(GTMapViewer.getInstance().getLocalization("calibration_recalibration"), (dialog, which) -> {
                    mFWUpdateStep = 0;
                    mGTGPSTFWUpdateServerState = 0;
                    this.mSensorsAdapter[SensorAdapterTypes.TYPE_EBIKE.ordinal()].notifyDataSetChanged();
                    StartFWUpdateSteps();
                });
            }
        }
        // The dialog is shown only while an activity is attached; otherwise this step's dialog is
        // built but not shown.
        if (getActivity() != null) {
            firmwareUpdatePopUpDialog.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    @Override
    public void startScan() {
        if (!BleManager.getInstance().isBleEnabled()) {
            showAdapterDialog();
            return;
        } else if (!BleManager.getInstance().isEnableBleUsing()) {
            return;
        }
        super.startScan();
        refreshUIOnMainThread(false);
    }


    /**
     * Renders one category's known devices. mAdapterType is fixed at creation and used by
     * getKnownSensorAdapterByType.
     */
    class KnownSensorsAdapter extends ArrayAdapter<KnownDevice> {
        SensorAdapterTypes mAdapterType;

        KnownSensorsAdapter(Context context, int resource, SensorAdapterTypes type) {
            super(context, resource);
            this.mAdapterType = type;
        }
        SensorAdapterTypes getAdapterType() {
            return mAdapterType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // Reuses the recycled row when one is given. Views set visible for one device
            // therefore stay visible unless a later branch hides them.
            if (row == null) {
                LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = mLayoutInflater.inflate(R.layout.list_item_content_setting_sensors_pairing, null);
            }

            // An empty adapter or a null item returns the inflated row without binding.
            int size = this.getCount();
            if (size <= 0) {
                return row;
            }
            KnownDevice item = this.getItem(position);
            if (item == null) {
                return row;
            }

            TextView nameTxt = (TextView) row.findViewById(R.id.tvName);
            TextView typeTxt = (TextView) row.findViewById(R.id.tvType);
            TextView connectionTxt = (TextView) row.findViewById(R.id.tvConnectionStatus);
            ImageView deviceTypeImg = (ImageView) row.findViewById(R.id.img_profile_type);
            ImageView settingsImg = (ImageView) row.findViewById(R.id.setting_spinner);

            String typeText = item.getDeviceType().toString();

            // This first type text is overwritten by the switch below for every listed type and
            // for the default case.
            typeTxt.setText((item.getDeviceType() == DeviceType.TeasiCore) ? GTMapViewer.getInstance().getLocalization("settings_custombutton_bikecomputer") : typeText);

            // StatCap rows are cast to KnownTirePressureDevice and show the sensor name from its
            // settings.
            if (item.getDeviceType().equals(DeviceType.StatCap)) {
                KnownTirePressureDevice tirePressureDevice = (KnownTirePressureDevice) item;
                nameTxt.setText(tirePressureDevice.getTirePressureSettings().getSensorName());
            } else {
                nameTxt.setText(item.getName());
            }

            deviceTypeImg.setBackground(SkinHelper.getDrawable(getContext(), "hexagon_btn_empty"));
            // When the ShowSensorDetails preference is on, the MAC address is shown under the
            // name.
            boolean isRecord = GTSharedPreferences.getInstance().getBoolean("ShowSensorDetails", "IsShow", false);
            if (isRecord) {
                TextView idText = (TextView) row.findViewById(R.id.tvMac);
                idText.setVisibility(View.VISIBLE);
                idText.setText(item.getMacAddress());
            }

            LinearLayout rootView = (LinearLayout) row.findViewById(R.id.rootView);

            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
                StateListDrawable stateListDrawable = SkinHelper.createSolidStateListDrawableByColor(getContext(),
                        R.color.color_progress_background,
                        R.color.color_midgrey,
                        R.color.color_lightgrey,
                        R.color.color_grey_dark);
                settingsImg.setBackground(stateListDrawable);
            }

            // May be null; every use below checks for null or depends on connected, which needs it
            // non-null.
            ExtendedBluetoothDevice d = BleManager.getInstance().getDevice(item.getMacAddress());

            switch(item.getDeviceType()) {
                case TeasiCore:
                    deviceTypeImg.setImageResource(R.drawable.computer_teasicore_20dp);
                    typeTxt.setText(GTMapViewer.getInstance().getLocalization("settings_custombutton_bikecomputer"));
                    break;
                case HR:
                    deviceTypeImg.setImageResource(R.drawable.sensor_heartrate_icon);
                    typeTxt.setText(GTMapViewer.getInstance().getLocalization("bluetooth_hrmname"));
                    break;
                case SAC:
                    deviceTypeImg.setImageResource(R.drawable.computer_cadence_20dp);
                    typeTxt.setText(GTMapViewer.getInstance().getLocalization("settings_sensors_menu_sac"));
                    break;
                case RunningSAC:
                    deviceTypeImg.setImageResource(R.drawable.settings_multisensor_icon);
                    typeTxt.setText(GTMapViewer.getInstance().getLocalization("settings_sensors_menu_multisensor"));
                    break;
                case StatCap:
                    deviceTypeImg.setImageResource(GTApplication.getInstance().getResources().getIdentifier("computer_statcap_20dp", "drawable", GTApplication.getInstance().getPackageName()));
                    int padding = (int) GTUtils.dpToPx(8);
                    deviceTypeImg.setPadding(padding, padding, padding, padding);
                    settingsImg.setImageDrawable(SkinHelper.getDrawable(this.getContext(), R.drawable.sensor_settings_icon));
                    connectionTxt.setVisibility(View.GONE);
                    KnownTirePressureDevice tirePressureDevice = (KnownTirePressureDevice) item;
                    // A distance format of "1" counts as metric: pressure in bar and temperature
                    // in Celsius. Otherwise PSI and Fahrenheit are used.
                    boolean isMetric = GTMapViewer.getInstance().getSetting("Units.HorizontalDistanceFormat").equals("1");
                    StringBuilder mapCenterName = new StringBuilder();
                    mapCenterName.append("ID: ");
                    // Shows the part of the sensor id after the first underscore, so "abc_123"
                    // becomes "123". With no underscore, indexOf gives -1 and the whole id is
                    // shown.
                    mapCenterName.append(tirePressureDevice.getTirePressureSettings().getSensorId().substring(tirePressureDevice.getTirePressureSettings().getSensorId().indexOf("_") + 1));
                    float pressure = tirePressureDevice.getTirePressureSettings().getLastPressure();
                    // Formatted with the English locale to two decimals, so the separator is
                    // always a dot, as in " | 2.50 ".
                    mapCenterName.append(String.format(Locale.ENGLISH," | %.2f ", !isMetric ? GTUtils.convertBarToPSI(pressure) : pressure));
                    mapCenterName.append(GTMapViewer.getInstance().getLocalization(isMetric ? "unit_bar" : "computer_psi"));
                    int temperature = tirePressureDevice.getTirePressureSettings().getLastTemperature();
                    // Converted values are truncated to an int. Celsius values are appended as
                    // stored.
                    mapCenterName.append(" | ").append(!GTMapViewer.getInstance().getSetting("Units.HorizontalDistanceFormat").equals("1") ? (int)GTUtils.convertCelsiusToFahrenheit(temperature) : temperature);
                    mapCenterName.append(GTMapViewer.getInstance().getLocalization(isMetric ? "celsius" : "fahrenheit"));
                    mapCenterName.append(" | ").append(tirePressureDevice.getTirePressureSettings().getLastBatteryPercent()).append("%");
                    typeTxt.setText(mapCenterName);
                    if (tirePressureDevice.getTirePressureSettings().isActive()) {
                        row.findViewById(R.id.img_check).setVisibility(View.VISIBLE);
                    } else {
                        row.findViewById(R.id.img_check).setVisibility(View.GONE);
                    }
                    break;
                default:
                    // In TAHUNA a Bafang device gets its own icon; every other type here gets the
                    // e-bike icon.
                    deviceTypeImg.setImageResource(ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) && item.getDeviceType() == DeviceType.Bafang ? R.drawable.settings_fischer : R.drawable.sensor_ebike_icon);
                    // TRANZX shows the MAC address as the type line; other products show the
                    // localized e-bike title.
                    typeTxt.setText(ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? item.getMacAddress() : GTMapViewer.getInstance().getLocalization("settings_tabs_ebike"));
                    break;
            }

            // Unsaved devices get an empty status line.
            if( item.isSaved() ) {
                String deviceName = BleManager.getInstance().getDeviceModifiedConnectionStateString(item.getMacAddress());
                connectionTxt.setText(deviceName);
            } else {
                connectionTxt.setText("");
            }

            RelativeLayout ll_settings = (RelativeLayout) row.findViewById(R.id.ll_sensor_settings);
            // The settings button shows for saved devices and for tire pressure devices even when
            // unsaved.
            ll_settings.setVisibility((item.isSaved() || isTirePressureDevice(item)) ? View.VISIBLE : View.GONE);
            ll_settings.setOnClickListener(v -> {
                // For StatCap the settings button opens the device settings directly and skips the
                // menu.
                if (item.getDeviceType().equals(DeviceType.StatCap)) {
                    if (d != null)
                        notifyShowDeviceSettingsListener(d.getDeviceType(), d.getDevice());
                } else if (item.isSaved()) {
                    ll_settings.setVisibility(View.VISIBLE);

                    GTPopupMenu sensorPopup = new GTPopupMenu(mContext, ll_settings);

                    // The settings entry is added only for a connected device of a listed type.
                    // Heart-rate sensors are excluded, and GPSTBlueBoxBMZ needs assist powers.
                    if( (d != null) && BleManager.getInstance().isDeviceConnected(d.getDevice())) {
                        if ((item.getDeviceType() == DeviceType.GPSTBlueBoxBMZ &&
                                (GTMapViewer.getInstance().gpstProtocolGetAssistUpdateIsAvailable() && GTMapViewer.getInstance().getEBikeAssistPowers() != null)) ||
                                ((item.getDeviceType() == DeviceType.Bafang || item.getDeviceType() == DeviceType.MarquardtLoup) || item.getDeviceType().isSensor() && item.getDeviceType() != DeviceType.HR)) {
                            sensorPopup.add(0, R.id.setting_sensor_settings, 0, GTMapViewer.getInstance().getLocalization("sensor_screen_sensor_setting"),
                                    SkinHelper.getDrawableWithColorByAttr(getContext(), "sensor_overflow_settings", R.attr.colorAttr_enable));
                        }
                    }

                    // Rename is offered only in the FISCHER and CONTI products, and forget in
                    // every product.
                    if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP) || ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
                        sensorPopup.add(0, R.id.setting_sensor_rename, 0, GTMapViewer.getInstance().getLocalization("sensor_rename"),
                                SkinHelper.getDrawableWithColorByAttr(getContext(), "actionbar_edit", R.attr.colorAttr_enable));
                    }

                    sensorPopup.add(0, R.id.setting_sensor_forget, 0, GTMapViewer.getInstance().getLocalization("sensor_screen_sensor_forget"),
                            SkinHelper.getDrawableWithColorByAttr(getContext(), "sensor_overflow_delete", R.attr.colorAttr_enable));

                    sensorPopup.setOnMenuItemClickListener(item1 -> {
                        switch(item1.getItemId()) {
                            case R.id.setting_sensor_forget:
                                mForgetDialog = new GTSimpleChoiceDialog();
                                mForgetDialog.setTitle((item.getDeviceType().isBike())
                                        ? GTMapViewer.getInstance().getLocalization("sensor_screen_ebike_forget_question")
                                        : GTMapViewer.getInstance().getLocalization("sensor_screen_sensor_forget_question"));
                                mForgetDialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("messagebox_yes"), dialogFragment -> {
                                    GoogleAnalyticsHelper.getInstance().forgetSensor(item.getDeviceType().name());
                                    // Forgetting records an analytics event and removes the device
                                    // from the manager's known devices.
                                    BleManager.getInstance().removeKnownDevice(item);
                                }).setNegativeButton(GTMapViewer.getInstance().getLocalization("messagebox_no"),dialogFragment -> {

                                });
                                mForgetDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "forgetSensorDialog");
                                break;
                            case R.id.setting_sensor_settings:
                                if( d != null ) {
                                    notifyShowDeviceSettingsListener(d.getDeviceType(), d.getDevice());
                                }
                                break;
                            case R.id.setting_sensor_rename:
                                mRenameDialog = new GTInputFieldDialog();
                                mRenameDialog.setPositiveButtonText(GTMapViewer.getInstance().getLocalization("sensor_rename"))
                                        .setNegativeButtonText(GTMapViewer.getInstance().getLocalization("messagebox_cancel"))
                                        .setFirstValue(item.getName())
                                        .setInputFieldDialogInterface(new GTInputFieldDialog.InputFieldDialogInterface() {
                                            @Override
                                            public void positiveButtonPressed(String text) {
                                                // Renaming stores the new name on the item and
                                                // passes the item back to the manager.
                                                item.setName(text);
                                                BleManager.getInstance().setKnownDevice(item);
                                            }

                                            @Override
                                            public void negativeButtonPressed() {

                                            }
                                        }).setTitle(GTMapViewer.getInstance().getLocalization("sensor_rename"));
                                mRenameDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "forgetSensorDialog");
                                break;
                            default:
                                break;
                        }
                        return true;
                    });
                    sensorPopup.show();
                }
            });

            // The firmware entry is handled only for TeasiCore and GPSTBlueBoxBMZ rows.
            if (item.getDeviceType() == DeviceType.TeasiCore || item.getDeviceType() == DeviceType.GPSTBlueBoxBMZ ) {
                boolean connected = ((d != null) && BleManager.getInstance().isDeviceConnected(d.getDevice()));
                // An update counts only for a connected device whose TeasiCore firmware setting
                // starts with OK_AVAILABLE.
                boolean hasUpdate = connected && GTMapViewer.getInstance().getSetting("TeasiCoreFirmwareStat" ).startsWith("OK_AVAILABLE");

                if (item.getDeviceType() == DeviceType.TeasiCore && connected) {
                    // A version check starts each time a connected TeasiCore row is bound. A newly
                    // found update rebinds the list.
                    WaitTeasiCoreVersionTask waitTeasiCoreVersionTask = new WaitTeasiCoreVersionTask(new WaitTeasiCoreVersionTask.ResultInterface() {
                        @Override
                        public void versionChecked() {

                        }

                        @Override
                        public void newUpdateAvailable() {
                            notifyDataSetChanged();
                        }
                    });
                    waitTeasiCoreVersionTask.execute();
                }

                // The server check starts only while the state is 0. The process sets it to 1, so
                // later binds do not start it again.
                if (connected && (d.getDeviceType() != null) && (d.getDeviceType() == DeviceType.GPSTBlueBoxBMZ) && (mGTGPSTFWUpdateServerState == 0)) {
                    new ServerSyncTask(() -> {
                        mGTGPSTFWUpdateServerState = 1;
                        GTMapViewer.getInstance().getGPSPos();
                    }) .addFinishProcess(() -> {
                        Activity activity = GTApplication.getInstance().getActivity();
                        if( activity != null ) {
                            activity.runOnUiThread(() -> {
                                // The list is rebound on the UI thread only if the state has
                                // reached 2 by then.
                                if( mGTGPSTFWUpdateServerState == 2 ) notifyDataSetChanged();
                            });
                        }
                    }).execute();
                }
                // The update entry shows for an available TeasiCore update, or for a connected
                // GPST box once the state is 2. Otherwise it is hidden.
                if ((mGTGPSTFWUpdateServerState == 2) || hasUpdate) {
                    LinearLayout fwUpdate = (LinearLayout) row.findViewById(R.id.fw_update);
                    if (hasUpdate) {
                        fwUpdate.setVisibility(View.VISIBLE);
                        // Opens the TeasiCore firmware update screen, but only while an activity
                        // is attached.
                        fwUpdate.setOnClickListener(v -> {
                            // show update window and init update
                            Activity activity = GTApplication.getInstance().getActivity();
                            if( activity != null ) {
                                Intent fwIntent = new Intent(activity, TeasiFwUpdateActivity.class);
                                getActivity().startActivity(fwIntent);
                            }
                        });
                    } else if ((connected) && (d.getDeviceType() != null) && (d.getDeviceType() == DeviceType.GPSTBlueBoxBMZ)) {
                        fwUpdate.setVisibility(View.VISIBLE);
                        StateListDrawable stateListDrawable = SkinHelper.createSolidStateListDrawableByColor(getContext(),
                                R.color.color_progress_background,
                                R.color.color_midgrey,
                                R.color.color_lightgrey,
                                R.color.color_grey_dark);
                        fwUpdate.setBackground(stateListDrawable);
                        // The GPST update starts only when no navigation or recording is running.
                        // The result resets to 0 before the dialog flow begins.
                        fwUpdate.setOnClickListener(v -> {
                            // show update window and init update
                            if (!isRunningNavOrRecord()) {
                                mGTGPSTFWUpdateResult = 0;
                                StartFWUpdateSteps();
                            }
                        });
                    } else {
                        fwUpdate.setVisibility(View.GONE);
                    }
                } else {
                    row.findViewById(R.id.fw_update).setVisibility(View.GONE);
                }
            }

            // A tap adds an unsaved device or toggles a saved one's connection. Tire pressure
            // devices are ignored, and with Bluetooth off the enable screen opens.
            rootView.setOnClickListener(view -> {
                if (!BleManager.getInstance().isBleEnabled()) {
                    showAdapterDialog();
                } else if (!BleHelper.getInstance().isTirePressureDevice(item.getDeviceType())) {
                    if(!item.isSaved()) {
                        BleManager.getInstance().addNewKnownDevice(item, true);
                    } else {
                        // Only a disconnected device is connected; any other state, including
                        // connecting, leads to a disconnect.
                        int connectionState = BleManager.getInstance().getDeviceModifiedConnectionState(item.getMacAddress());
                        if (connectionState == BluetoothProfile.STATE_DISCONNECTED) {
                            BleManager.getInstance().connectToKnownDevice(item);
                        } else {
                            BleManager.getInstance().disconnectKnownDevice(item);
                        }
                    }
                }
            });

            // StatCap rows never show a signal icon. Other rows hide it when the RSSI is not
            // valid.
            if (!item.getDeviceType().equals(DeviceType.StatCap)) {
                if (BleManager.getInstance().isDeviceRssiValid(item.getMacAddress())) {
                    int rssi = BleManager.getInstance().getDeviceRssi(item.getMacAddress());

                    // A reading of -1000 leaves the icon as it is.
                    if (rssi != -1000) {
                        row.findViewById(R.id.ble_rssi).setVisibility(View.VISIBLE);
                        ImageView rssiImageView = (ImageView) row.findViewById(R.id.ble_rssi);
                        rssiImageView.setImageDrawable(getBLEStrengthIconByRSSI(item.getDeviceType(), rssi));
                    }
                } else {
                    row.findViewById(R.id.ble_rssi).setVisibility(View.GONE);
                }
            }
            return row;
        }

        /**
         * Delegates to BleHelper with the item's device type.
         */
        private boolean isTirePressureDevice(KnownDevice knownDevice) {
            return BleHelper.getInstance().isTirePressureDevice(knownDevice.getDeviceType());
        }
    }
}
