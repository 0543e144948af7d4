/*
 * Shows a settings page that scans for Bluetooth LE sensors and e-bikes, lists what it finds in
 * collapsible sections grouped by device type, and lets the user disconnect a listed device or
 * open its settings or firmware update. BleManager drives the page through the listener callbacks
 * registered in onAddListeners. Adapter on/off events and location checks move the page through
 * setState, which starts or stops the scan and switches the sections between LOADING and FAILED.
 * Scan results are merged by MAC address into mExtendedDeviceList, and update copies them into
 * each section's list before the shared sectionAdapter redraws on the UI thread. Each section
 * binds its rows differently per device type and per project, reading connection state from
 * BleManager at bind time.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth.BleStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceReadyListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.KnownDeviceStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanSessionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.BleScanner;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.helper.ApplicationHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccessRequester;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivityBase;
import com.lanvedex.smartphoneapps.activities.settings.TeasiFwUpdateActivity;
import com.lanvedex.smartphoneapps.adapter.Section;
import com.lanvedex.smartphoneapps.adapter.SectionedRecyclerViewAdapter;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.helper.NavigationPopUpHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.tasks.WaitTeasiCoreVersionTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsSensorsContentBase extends BasePagerContent implements ScanSessionListener, DeviceStateListener, DeviceReadyListener, LocationAccessRequester, BleStateListener, KnownDeviceStateListener, ScanStateListener {

    /**
     * Bundle key under which shouldDrawRescan is saved and restored with the instance state.
     */
    private static final String RESCAN_PARAMETER = "RESCAN_PARAMETER";

    /**
     * Values for the state field as set by setState. Any other value passed to setState changes no
     * state and only runs the final BLE-use check.
     */
    public static final int STATE_SCAN_FINISHED = 0;
    public static final int STATE_PERMISSIONS_CHECKING = 1;
    public static final int STATE_SCANNING = 2;

    /**
     * Devices found in the current scan session, keyed by MAC address. It is null until the first
     * batch arrives and is reset to null when a session ends, which makes the next update clear
     * every section.
     */
    private HashMap<String, ExtendedBluetoothDevice> mExtendedDeviceList;
    /**
     * Must be assigned before setState, addSections2Adapter or a section bind runs. Several
     * methods here check it for null, but setSectionStates (with a non-empty section list) and the
     * row click handlers use it directly.
     */
    public SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * setSectionStates and update only reach sections held in this list. addSections2Adapter
     * registers sections with the adapter without adding them here.
     */
    private ArrayList<ExpandableBleDeviceSection> sections = new ArrayList<>();
    public View view;
    /**
     * Holds one of the STATE_ constants. In the STATE_SCANNING branch it is written after any
     * nested setState call, so it ends as STATE_SCANNING even when that branch first finished the
     * scan.
     */
    public int state = STATE_SCAN_FINISHED;
    public boolean isActive;
    /**
     * Read by shouldDrawRescan() and changed through setShouldDrawRescan, which also rebuilds the
     * options menu. While it is true, setList marks a section LOADED as the section receives
     * devices.
     */
    public boolean shouldDrawRescan = false;
    private boolean isEbike;
    private ShowDeviceSettingsListener mShowDeviceSettingsListener;
    /**
     * Last adapter state code seen in onAdapterStateChanged; it starts at 0.
     * setState(STATE_SCANNING) checks it before scanning.
     */
    public int mBleAdapterState;
    /**
     * Set when a TRANZX_APP e-bike row is tapped and cleared in onDeviceReady. While it is set,
     * isBleDeviceClickable refuses e-bike taps even after the 500 ms delay has passed.
     */
    private boolean mIsConnectionRequestInProgress;
    /**
     * Recomputed each time a TeasiCore row is bound, so it holds the result of the latest such
     * bind rather than a value per device.
     */
    protected boolean needShowFWUdpate;


    /**
     * The settings listener is kept until destroyView drops it.
     */
    public SettingsSensorsContentBase(Context context, String tag, ShowDeviceSettingsListener showDeviceSettingsListener) {
        super(context, tag);
        addShowDeviceSettingsListener(showDeviceSettingsListener);
    }

    /**
     * Indicates that scanning is finished and isn't active anymore.
     */
    protected void onScanFinished() {
        // Goes through setState, so the scan is stopped, loading sections become FAILED and the
        // list is refreshed.
        setState(STATE_SCAN_FINISHED);
    }

    public boolean isEbike() {
        return isEbike;
    }

    public void setEbike(boolean ebike) {
        isEbike = ebike;
    }

    @Override
    public void loadInstanceState(Bundle savedInstanceState) {
        // The bundle must be non-null; a missing key restores false.
        shouldDrawRescan = savedInstanceState.getBoolean(RESCAN_PARAMETER, false);
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        outState.putBoolean(RESCAN_PARAMETER, shouldDrawRescan);
    }

    /**
     * Registers each given section with sectionAdapter in list order. sectionAdapter must already
     * exist.
     */
    public void addSections2Adapter(ArrayList<ExpandableBleDeviceSection> sections) {
        for (ExpandableBleDeviceSection section : sections) {
            sectionAdapter.addSection(section);
        }
    }

    /**
     * Moves the page between scan states. Example: while scanning with BLE use enabled,
     * setState(STATE_SCAN_FINISHED) shows the rescan action, stops BleManager's scan, records the
     * state, turns every LOADING section into FAILED and rebuilds the lists.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_SCAN_FINISHED:
                setShouldDrawRescan(true);
                stopScan();
                this.state = state;
                setSectionStates(Section.State.FAILED);
                updateList();
                break;
            case STATE_PERMISSIONS_CHECKING:
                // Sections are failed and any running scan is stopped before checkPermissions.
                // That check may come back here with STATE_SCANNING once Bluetooth and location
                // are ready.
                setShouldDrawRescan(true);
                setSectionStates(Section.State.FAILED);
                if (BleManager.getInstance().isScanning()) {
                    stopScan();
                }
                this.state = state;
                checkPermissions();
                break;
            case STATE_SCANNING:
                // The rescan action is hidden while a scan runs.
                setShouldDrawRescan(false);
                setSectionStates(Section.State.LOADING);
                // 10: adapter off, 13: adapter turning off
                if (mBleAdapterState == 10 || mBleAdapterState == 13) {
                    // When the adapter is off or turning off, this nested call stops the scan and
                    // marks sections FAILED. Execution then continues below, so state still
                    // becomes STATE_SCANNING and the sections are set to LOADING again.
                    setState(STATE_SCAN_FINISHED);
                }
                this.state = state;
                // With BLE use switched off in BleManager, the scan is stopped instead.
                // setSectionStates then forces FAILED whatever state it is asked for.
                if (BleManager.getInstance().isEnableBleUsing()) {
                    if (!BleManager.getInstance().isScanning()) {
                        startScan();
                    }
                } else {
                    stopScan();
                }
                // Sets LOADING a second time so sections that the nested finish call above turned
                // FAILED show as loading again.
                setSectionStates(Section.State.LOADING);
                updateList();
                break;
        }

        // Runs after every branch: while BLE use is disabled the rescan action is never offered,
        // even after a finished scan.
        if (!BleManager.getInstance().isEnableBleUsing()) {
            setShouldDrawRescan(false);
        }
    }

    /**
     * Starts the path to a scan. With Bluetooth on, below API 23 it scans straight away; from API
     * 23 on it asks LocationHandler to check the location settings, and the answer arrives in
     * onResult. With Bluetooth off it opens the enable screen instead.
     */
    public void checkPermissions() {
        if (BleManager.getInstance().isBleEnabled()) {
            if (Build.VERSION.SDK_INT < 23) {
                setState(STATE_SCANNING);
            } else {
                // Flags the main activity before the location check, but only when the context is
                // a MainActivityBase.
                if (mContext instanceof MainActivityBase) {
                    ((MainActivityBase) mContext).setComeFromBluetooth(true);
                }
                LocationHandler.getInstance().checkLocationSettings(this);
            }
        } else {
            // The static flag stops the enable screen from opening again while it is showing. It
            // is set even when no current activity was available to open the screen.
            if (!NavigationPopUpHelper.mIsBluetoothWindowShowing) {
                // getActivity() must be an AppCompatActivity here, or the cast throws.
                ApplicationHelper.getInstance().lockOrientation((AppCompatActivity) getActivity(), false);
                if (ApplicationBase.getAppInstance().getActivity() != null) {
                    ((BaseActivity) ApplicationBase.getAppInstance().getActivity()).openBluetoothEnableScreen();
                }
                NavigationPopUpHelper.mIsBluetoothWindowShowing = true;
            }
        }
    }

    /**
     * Nothing is started on an emulator. TRANZX_APP scans for all device kinds; other projects
     * scan only e-bikes or only sensors, depending on isEbike, and pass 0 to BleManager.
     */
    public void startScan() {
        if (!GTUtils.isEmulator()) {
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                BleManager.getInstance().startScanForALLDevice();
            } else {
                if (isEbike()) {
                    BleManager.getInstance().startEbikeScan(0);
                } else {
                    BleManager.getInstance().startSensorsScan(0);
                }
            }
        }
    }

    /**
     * Stops only a scan that BleManager reports as running, and never on an emulator.
     */
    public void stopScan() {
        if (!GTUtils.isEmulator()) {
            if (BleManager.getInstance().isScanning()) {
                BleManager.getInstance().stopCurrentScan();
            }
        }
    }

    public boolean shouldDrawRescan() {
        return shouldDrawRescan;
    }

    /**
     * A FAILED request changes only sections that are currently LOADING, so LOADED sections keep
     * their devices. Any other state is applied to every section, and LOADING also expands each
     * one. Example: HR LOADING and SAC LOADED, given FAILED, end as HR FAILED and SAC LOADED. With
     * BLE use disabled every request becomes FAILED. An empty list does nothing, not even a
     * redraw.
     */
    public void setSectionStates(Section.State state) {
        if (!BleManager.getInstance().isEnableBleUsing()) {
            state = Section.State.FAILED;
        }
        if (sections.size() > 0) {
            if (state.equals(Section.State.FAILED)) {
                for (ExpandableBleDeviceSection section : sections) {
                    if (section.getState().equals(Section.State.LOADING)) {
                        section.setState(state);
                    }
                }
            } else {
                for (ExpandableBleDeviceSection section : sections) {
                    section.setState(state);
                    if (state.equals(Section.State.LOADING)) {
                        section.setExpanded(true);
                    }
                }
            }
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the event to every section; only a section that lists the device triggers a redraw.
     */
    private void updateDevice(int connectionState, BluetoothDevice device) {
        if (sectionAdapter != null) {
            for (ExpandableBleDeviceSection section : sections) {
                section.updateDevice(connectionState, device);
            }
        }
    }

    /**
     * Rebuilds each section from mExtendedDeviceList. A section takes devices of exactly its type,
     * and the UnknowEbike section also takes every device whose type is a bike. Example: a map
     * with an HR strap and two bike devices gives the HR section one entry and the UnknowEbike
     * section two. Lists only grow here, through setList, until the map is null and each section
     * is cleared. The redraw goes to the UI thread and is skipped when there is no current
     * activity.
     */
    private void update() {
        if (sectionAdapter != null) {
            for (ExpandableBleDeviceSection section : sections) {
                if (mExtendedDeviceList != null) {
                    List<ExtendedBluetoothDevice> lst = new ArrayList<>();
                    for (ExtendedBluetoothDevice device : mExtendedDeviceList.values()) {
                        if (section.deviceType.equals(device.getDeviceType()) || (section.deviceType.equals(DeviceType.UnknowEbike) && device.getDeviceType().isBike())) {
                            lst.add(device);
                        }
                    }
                    // Bike sections and the HR, SAC, TeasiCore and RunningSAC sections receive
                    // their list. A section of any other non-bike type is left unchanged.
                    if (section.deviceType.isBike()) {
                        section.setList(lst);
                    } else {
                        switch (section.deviceType) {
                            case HR:
                                section.setList(lst);
                                break;
                            case SAC:
                                section.setList(lst);
                                break;
                            case TeasiCore:
                                section.setList(lst);
                                break;
                            case RunningSAC:
                                section.setList(lst);
                                break;
                        }
                    }
                } else {
                    section.clearList();
                }
            }
            if (ApplicationBase.getAppInstance().getActivity() != null) {
                ApplicationBase.getAppInstance().getActivity().runOnUiThread(() -> sectionAdapter.notifyDataSetChanged());
            }
        }
    }

    /**
     * update changes section lists and redraws views. Off the main thread it is posted to the
     * current activity's UI thread, and it is dropped if there is no current activity.
     */
    public void updateList() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            if (ApplicationBase.getAppInstance().getActivity() != null) {
                ApplicationBase.getAppInstance().getActivity().runOnUiThread(() -> update());
            }
        } else {
            update();
        }
    }

    /**
     * Runs only while there is a current activity. On the main thread the update then happens
     * synchronously inside this call.
     */
    public void updateListAsync() {
        if (ApplicationBase.getAppInstance().getActivity() != null) {
            updateList();
        }
    }

    /**
     * Registers this page for each of the six BleManager callback kinds it implements.
     * onRemoveListeners removes the same six.
     */
    @Override
    public void onAddListeners() {
        BleManager.getInstance().addBleStateListener(this);
        BleManager.getInstance().addDeviceStateListener(this);
        BleManager.getInstance().addDeviceReadyListener(this);
        BleManager.getInstance().addScanSessionListener(this);
        BleManager.getInstance().addKnownDeviceStateListener(this);
        BleManager.getInstance().addScanStateListener(this);
    }

    @Override
    public void onRemoveListeners() {
        BleManager.getInstance().removeBleStateListener(this);
        BleManager.getInstance().removeDeviceStateListener(this);
        BleManager.getInstance().removeDeviceReadyListener(this);
        BleManager.getInstance().removeScanSessionListener(this);
        BleManager.getInstance().removeKnownDeviceStateListener();
        BleManager.getInstance().removeScanStateListener(this);
    }

    @Override
    public void onPageChanged(boolean active) {
        super.onPageChanged(active);
        // Records whether this page is the active one in the pager.
        this.isActive = active;
    }

    @Override
    public View getView() {
        // No view is built here; the method returns null.
        return null;
    }

    /**
     * Receives the location-settings result requested in checkPermissions. A code of -1 starts
     * scanning, 0 finishes the scan, and any other code is ignored.
     */
    @Override
    public void onResult(int resultType) {
        switch (resultType) {
            case -1:
                setState(STATE_SCANNING);
                break;
            case 0:
                setState(STATE_SCAN_FINISHED);
                break;
        }
    }

    /**
     * Invalidating the options menu makes the current activity rebuild it, so a menu that reads
     * shouldDrawRescan picks up the new value.
     */
    private void setShouldDrawRescan(boolean shouldDrawRescan) {
        this.shouldDrawRescan = shouldDrawRescan;
        if (ApplicationBase.getAppInstance().getActivity() != null) {
            ApplicationBase.getAppInstance().getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Reacts only when the adapter is switched on and BleScanner reports no running scan. It then
     * goes through the permission and location checks before scanning.
     */
    @Override
    public void onAdapterEnableChanged(boolean enabled) {
        if (enabled) {
            if (!BleScanner.getInstance().isScanning()) {
                setState(STATE_PERMISSIONS_CHECKING);
            }
        }
    }

    @Override
    public void onAdapterStateChanged(int state) {
        // 10: off, 12: on, 13: turning off
        switch (state) {
            case 10:
                this.mBleAdapterState = 10;
                break;
            // setState runs before the new code is stored, so it still sees the previous code.
            // Coming from 10, setState(STATE_SCANNING) first runs the nested finish and then
            // scans.
            case 12:
                setState(STATE_SCANNING);
                this.mBleAdapterState = 12;
                break;
            case 13:
                // The code is stored before the scan is finished, so a later
                // setState(STATE_SCANNING) sees the adapter as turning off.
                this.mBleAdapterState = 13;
                setState(STATE_SCAN_FINISHED);
                break;
            default:
        }
    }

    /**
     * Hook called when a connected TeasiCore row is bound in TAHUNA_APP. It is empty here, and
     * subclasses can override it.
     */
    protected void checkSmartphoneNotifications() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all rows on resume, so connection state and the firmware flag are read again.
        if (sectionAdapter != null) {
            sectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void destroyView() {
        // Drops the settings listener first, so any later notifyShowDeviceSettingsListener call
        // does nothing.
        removeShowDeviceSettingsListener();
        super.destroyView();
    }

    /**
     * Callback for opening a device's settings page. It is set in the constructor and cleared in
     * destroyView.
     */
    public interface ShowDeviceSettingsListener {
        void showDeviceSettings(DeviceType deviceType, BluetoothDevice bluetoothDevice);
    }

    private void addShowDeviceSettingsListener(ShowDeviceSettingsListener showDeviceSettingsListener) {
        this.mShowDeviceSettingsListener = showDeviceSettingsListener;
    }

    private void removeShowDeviceSettingsListener() {
        this.mShowDeviceSettingsListener = null;
    }

    /**
     * Does nothing once the listener has been cleared.
     */
    protected void notifyShowDeviceSettingsListener(DeviceType deviceType, BluetoothDevice bluetoothDevice) {
        if (mShowDeviceSettingsListener != null) {
            mShowDeviceSettingsListener.showDeviceSettings(deviceType, bluetoothDevice);
        }
    }

    //-----------------------------------------------------------------------------------------
    // Sensor settings
    //-----------------------------------------------------------------------------------------
    protected void showSensorSettings(DeviceType deviceType, BluetoothDevice bluetoothDevice) {

    }

    //-----------------------------------------------------------------------------------------
    // Interface. DeviceStateListener, DeviceReadyListener, ScanSessionListener
    //-----------------------------------------------------------------------------------------

    @Override
    public void onConnectionStateChanged(int connectionState, BluetoothDevice device, int wasRequestedByUser) {
        // Each section redraws the whole list if it holds the device. The connection state itself
        // is read again from BleManager when the rows rebind.
        updateDevice(connectionState, device);
    }

    @Override
    public void onDeviceReady(BluetoothDevice bluetoothDevice) {
        // Clearing the flag lets e-bike rows accept taps again once their 500 ms delay has passed.
        // The redraw is posted to the UI thread so the rows rebind with their new clickability.
        mIsConnectionRequestInProgress = false;
        Activity activity = getActivity();
        if (activity != null && sectionAdapter != null) {
            activity.runOnUiThread(() -> sectionAdapter.notifyDataSetChanged());
        }
    }

    @Override
    public void onScanSessionEnded(int timeout, int discoveredDevicesCount, int filteredDevicesCount, DeviceType deviceType) {
        // The found devices stay in their sections. onScanFinished() stops the scan and marks
        // sections that are still loading as FAILED; the map is cleared afterwards, so the next
        // scan starts with empty section lists.
        updateListAsync();
        onScanFinished();
        mExtendedDeviceList = null;
    }

    @Override
    public void onScanSessionResult(int eventCode, int size, List<ExtendedBluetoothDevice> devices) {
        // A batch redraws the list only when it added a device or changed a stored RSSI.
        if (updateDeviceList(devices)) {
            updateListAsync();
        }
    }

    /**
     * Merges a batch into mExtendedDeviceList by MAC address and creates the map on first use.
     * Unknown addresses are inserted; for known ones only the stored RSSI is updated. Example: map
     * {A:-60} and batch [A at -55, B] store B, set A to -55 and return true. A later batch [A at
     * -55] alone returns false. A null batch returns false and leaves the map as it is.
     */
    private boolean updateDeviceList(List<ExtendedBluetoothDevice> easterEggDeviceList) {
        boolean wasUpdated = false;
        if (easterEggDeviceList != null) {
            if (mExtendedDeviceList == null) {
                mExtendedDeviceList = new HashMap<>();
            }
            // New devices are collected first and inserted after the loop. A batch holding the
            // same new address twice adds both entries to lst, and the later one wins in the map.
            List<ExtendedBluetoothDevice> lst = new ArrayList<>();
            for (ExtendedBluetoothDevice device : easterEggDeviceList) {
                if (!mExtendedDeviceList.containsKey(device.getDevice().getAddress())) {
                    lst.add(device);
                } else {
                    //Update RSSI
                    KnownDevice knownDevice = mExtendedDeviceList.get(device.getDevice().getAddress());
                    if (knownDevice != null && knownDevice.getRssi() != device.getRssi()) {
                        knownDevice.setRssi(device.getRssi());
                        wasUpdated = true;
                    }
                }
            }
            if (lst.size() > 0) {
                for (ExtendedBluetoothDevice dev : lst) {
                    mExtendedDeviceList.put(dev.getDevice().getAddress(), dev);
                }
                return true;
            }
        }
        return wasUpdated;
    }

    /**
     * Known-device and scan-state callbacks are accepted but ignored by this page.
     */
    @Override
    public void onKnownDeviceStateChanged(ExtendedBluetoothDevice extendedBluetoothDevice, int state, String s) {

    }

    @Override
    public void onKnownDeviceTemporaryStateChanged(ExtendedBluetoothDevice extendedBluetoothDevice, int state) {

    }


    @Override
    public void onScanStateChanged(boolean scanning) {

    }


    //-----------------------------------------------------------------------------------------
    // @ViewHolders
    //-----------------------------------------------------------------------------------------
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    public class FailedViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public FailedViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text1);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView tvTitle;
        private final ImageView imgArrow;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            imgArrow = itemView.findViewById(R.id.imgArrow);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final ImageView imgItem;
        private final ImageView imgItemCheck;
        private final TextView tvName;
        private final TextView tvAddress;
        private final TextView tvConnectionStatus;
        private final ProgressBar progressBar;
        private final View overLay;
        private final RelativeLayout itemContainer;
        private final RelativeLayout rtlItemContainer;
        private final LinearLayout fwUpdate;
        private final LinearLayout llSensorSetting;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            imgItem = itemView.findViewById(R.id.img_profile_type);
            imgItemCheck = itemView.findViewById(R.id.img_check);
            tvName = itemView.findViewById(R.id.tvName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvConnectionStatus = itemView.findViewById(R.id.tvConnectionStatus);
            // The progress bar, overlay and item container are found by tag instead of id, so the
            // item layout must carry these exact tags. A missing tag gives null, and the
            // TRANZX_APP e-bike bind would then throw.
            progressBar = itemView.findViewWithTag("progressBar");
            overLay = itemView.findViewWithTag("overLay");
            itemContainer = itemView.findViewWithTag("itemContainer");
            rtlItemContainer = itemView.findViewById(R.id.rtlIconContainer);
            fwUpdate = itemView.findViewById(R.id.fw_update);
            llSensorSetting = itemView.findViewById(R.id.ll_sensor_settings);
        }
    }

    //-----------------------------------------------------------------------------------------
    // @ExpandableBleDeviceSection
    //-----------------------------------------------------------------------------------------

    public class ExpandableBleDeviceSection extends Section {

        /**
         * Whether the rows are shown. It starts expanded and is toggled by the header in projects
         * other than TRANZX_APP, or set to true by setSectionStates(LOADING).
         */
        boolean expanded = true;
        private DeviceType deviceType;
        /**
         * Devices shown in this section. setList appends to it and only clearList empties it.
         */
        List<ExtendedBluetoothDevice> bleDevices;
        String title;
        /**
         * Header image for TRANZX_APP. Only the HR and UnknowEbike cases assign it, so it stays 0
         * for other types.
         */
        int headerIcon;
        /**
         * Time of the last accepted tap, in milliseconds, used by isBleDeviceClickable. HR, SAC,
         * TeasiCore, RunningSAC and UnknowEbike each have their own.
         */
        private long hrLastTapTimeStamp;
        private long sacLastTapTimeStamp;
        private long teasiCoreLastTapTimeStamp;
        private long runningSpeedAndCadenceLastTapTimeStamp;
        private long ebikeLastTapTimeStamp;


        //-----------------------------------------------------------------------------------------
        // CONSTRUCTOR
        //-----------------------------------------------------------------------------------------
        public ExpandableBleDeviceSection(DeviceType deviceType) {
            // The header layout depends on whether the current project is TRANZX_APP; the other
            // three layouts are the same for every project.
            super(ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? R.layout.recycle_header_settings_right : R.layout.recycle_header_settings, R.layout.recycler_item_settings_sensor, R.layout.loading_settings_sensors, R.layout.item_textview);
            this.deviceType = deviceType;
            bleDevices = new ArrayList<>();
            // Titles come from localization keys. A type with no case here keeps a null title.
            switch (deviceType) {
                case HR:
                    title = GTMapViewer.getInstance().getLocalization("bluetooth_hrmname");
                    if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                        headerIcon = R.drawable.sensor_heartrate_icon;

                    }
                    break;
                case SAC:
                    title = GTMapViewer.getInstance().getLocalization("settings_sensors_menu_sac");
                    break;
                case TeasiCore:
                    title = GTMapViewer.getInstance().getLocalization("settings_custombutton_bikecomputer");
                    break;
                case RunningSAC:
                    title = GTMapViewer.getInstance().getLocalization("ble_sensor_multisensor_title");
                    break;
                case UnknowEbike:
                    if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
                        title = GTMapViewer.getInstance().getLocalization("bluetooth_ebikename");
                    } else {
                        title = GTMapViewer.getInstance().getLocalization("poicategory_e_bike");
                        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                            // The drawable is looked up by name at runtime, which needs a non-null
                            // activity while the section is being built.
                            headerIcon = getActivity().getResources().getIdentifier("sensor_ebike_icon", "drawable", getActivity().getPackageName());
                        }
                    }
                    break;
            }
        }


        //-----------------------------------------------------------------------------------------
        // CUSTOM LOGIC
        //-----------------------------------------------------------------------------------------
        public void setList(List<ExtendedBluetoothDevice> list) {
            // While the rescan action is shown, receiving a list marks the section LOADED.
            // Otherwise the section's state is left to setSectionStates.
            if (shouldDrawRescan) {
                setState(State.LOADED);
            }
            // Duplicates are skipped using ExtendedBluetoothDevice.equals, so a listed device is
            // not added again and is never removed here.
            for (ExtendedBluetoothDevice device : list) {
                if (!bleDevices.contains(device)) {
                    bleDevices.add(device);
                }
            }
        }

        /**
         * Called by update whenever mExtendedDeviceList is null.
         */
        public void clearList() {
            bleDevices.clear();
        }

        /**
         * connectionState is not used; finding the device is enough to redraw the whole adapter,
         * once for each section that holds it.
         */
        public void updateDevice(int connectionState, BluetoothDevice device) {
            for (ExtendedBluetoothDevice dev : bleDevices) {
                if (dev.getDevice().equals(device)) {
                    sectionAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        /**
         * Debounces taps: a type accepts a tap only more than 500 ms after its last recorded tap.
         * Example: a SAC tap at 10,000 ms is stored; a tap at 10,400 is refused and one at 10,501
         * goes through. E-bike taps are also refused while a connection request is in progress.
         * Types without a case are always clickable. The bind also uses this check to decide the
         * TRANZX_APP overlay.
         */
        private boolean isBleDeviceClickable(DeviceType pDeviceType) {
            long currentTimeStamp = System.currentTimeMillis();
            switch (pDeviceType) {
                case HR:
                    return currentTimeStamp > hrLastTapTimeStamp + 500;
                case SAC:
                    return currentTimeStamp > sacLastTapTimeStamp + 500;
                case TeasiCore:
                    return currentTimeStamp > teasiCoreLastTapTimeStamp + 500;
                case RunningSAC:
                    return currentTimeStamp > runningSpeedAndCadenceLastTapTimeStamp + 500;
                case UnknowEbike:
                    return currentTimeStamp > ebikeLastTapTimeStamp + 500 && !mIsConnectionRequestInProgress;
                default:
                    return true;
            }
        }

        //-----------------------------------------------------------------------------------------
        // @OVERRIDE Section
        //-----------------------------------------------------------------------------------------
        @Override
        public int getContentItemsTotal() {
            // Collapsing hides the rows by reporting zero items, while getContentItemsCount still
            // returns the real size.
            return expanded ? bleDevices.size() : 0;
        }

        @Override
        public int getContentItemsCount() {
            return bleDevices.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Casts to ItemViewHolder, the type getItemViewHolder creates.
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final BluetoothDevice device = bleDevices.get(position).getDevice();
            // A null Bluetooth name becomes empty so the cases below can put in a default name.
            // TeasiCore and RunningSAC have no default and may show an empty name.
            String deviceName = device.getName() != null ? device.getName() : "";
            itemHolder.tvAddress.setText(device.getAddress());

            if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
                itemHolder.imgItem.setBackgroundResource(R.drawable.circle_button_big_shape);
            } else {
                // Outside CONTI_APP the icon container is resized to 47 by 55 dp on each bind,
                // because RecyclerView reuses holders.
                itemHolder.rtlItemContainer.getLayoutParams().height = (int) ViewHelper.dpToPx(55);
                itemHolder.rtlItemContainer.getLayoutParams().width = (int) ViewHelper.dpToPx(47);
                if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                    itemHolder.imgItem.setBackground(SkinHelper.getDrawable(getContext(), "hexagon_btn_empty"));
                }
            }

            // Read once per bind and reused below for the check mark, the sensor settings button
            // and the firmware flag.
            boolean isConnected = BleManager.getInstance().isDeviceConnected(device);

            switch (deviceType) {
                case HR:
                    if (deviceName.isEmpty()) deviceName = GTMapViewer.getInstance().sensorGetHRName();
                    itemHolder.tvConnectionStatus.setText(BleManager.getInstance().getDeviceModifiedConnectionStateString(device.getAddress()));
                    itemHolder.imgItem.setImageResource(R.drawable.sensor_heartrate_icon);
                    itemHolder.tvConnectionStatus.setVisibility(View.VISIBLE);
                    itemHolder.fwUpdate.setVisibility(View.GONE);
                    itemHolder.llSensorSetting.setVisibility(View.GONE);
                    break;
                case SAC:
                    if (deviceName.isEmpty()) deviceName = GTMapViewer.getInstance().sensorGetSACName();
                    itemHolder.tvConnectionStatus.setText(BleManager.getInstance().getDeviceModifiedConnectionStateString(device.getAddress()));
                    itemHolder.imgItem.setImageResource(R.drawable.computer_cadence_20dp);
                    itemHolder.tvConnectionStatus.setVisibility(View.VISIBLE);
                    itemHolder.fwUpdate.setVisibility(View.GONE);
                    // In TAHUNA_APP a connected SAC device gets a settings button; in all other
                    // cases the button is hidden.
                    if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) && isConnected) {
                        itemHolder.llSensorSetting.setVisibility(View.VISIBLE);
                        itemHolder.llSensorSetting.setBackground(SkinHelper.createSolidStateListDrawableByColor(getContext(), R.color.color_progress_background, R.color.color_midgrey, R.color.color_lightgrey, R.color.color_grey_dark));
                    } else {
                        itemHolder.llSensorSetting.setVisibility(View.GONE);
                    }
                    break;
                case TeasiCore:
                    itemHolder.tvConnectionStatus.setText(BleManager.getInstance().getDeviceModifiedConnectionStateString(device.getAddress()));
                    itemHolder.imgItem.setImageResource(R.drawable.computer_teasicore_20dp);
                    itemHolder.tvConnectionStatus.setVisibility(View.VISIBLE);
                    // In TAHUNA_APP the settings button is shown from API 23 (M) up, whatever the
                    // connection state. A connected device also starts a WaitTeasiCoreVersionTask,
                    // which redraws the list when it reports a new update, and calls the
                    // checkSmartphoneNotifications hook.
                    if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            itemHolder.llSensorSetting.setVisibility(View.VISIBLE);
                            itemHolder.llSensorSetting.setBackground(SkinHelper.createSolidStateListDrawableByColor(getContext(), R.color.color_progress_background, R.color.color_midgrey, R.color.color_lightgrey, R.color.color_grey_dark));
                        } else {
                            itemHolder.llSensorSetting.setVisibility(View.GONE);
                        }
                        if (isConnected) {
                            new WaitTeasiCoreVersionTask(new WaitTeasiCoreVersionTask.ResultInterface() {
                                @Override
                                public void versionChecked() {
                                }

                                @Override
                                public void newUpdateAvailable() {
                                    if (sectionAdapter != null) {
                                        sectionAdapter.notifyDataSetChanged();
                                    }
                                }
                            }).execute();
                        }
                        if (isConnected) {
                            checkSmartphoneNotifications();
                        }
                    }
                    try {
                        // The firmware button shows only in TAHUNA_APP, for a connected device
                        // whose TeasiCoreFirmwareStat setting starts with OK_AVAILABLE. The
                        // setting is read only after the first two checks pass, and any exception
                        // while reading or testing it hides the button.
                        needShowFWUdpate = ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) && isConnected && GTMapViewer.getInstance().getSetting("TeasiCoreFirmwareStat").startsWith("OK_AVAILABLE");
                    } catch (Exception e) {
                        needShowFWUdpate = false;
                    }
                    itemHolder.fwUpdate.setBackground(SkinHelper.createSolidStateListDrawableByColor(getContext(), R.color.color_progress_background, R.color.color_midgrey, R.color.color_lightgrey, R.color.color_grey_dark));
                    itemHolder.fwUpdate.setVisibility(needShowFWUdpate ? View.VISIBLE : View.GONE);
                    break;
                case RunningSAC:
                    itemHolder.tvConnectionStatus.setText(BleManager.getInstance().getDeviceModifiedConnectionStateString(device.getAddress()));
                    itemHolder.imgItem.setImageResource(R.drawable.settings_multisensor_icon);
                    itemHolder.tvConnectionStatus.setVisibility(View.VISIBLE);
                    // RunningSAC rows show the sensor settings button in every project.
                    itemHolder.llSensorSetting.setVisibility(View.VISIBLE);
                    itemHolder.fwUpdate.setVisibility(View.GONE);
                    break;
                case UnknowEbike:
                    if (deviceName.isEmpty())
                        deviceName = GTMapViewer.getInstance().sensorGetEbikeName();
                    itemHolder.tvConnectionStatus.setText(BleManager.getInstance().getDeviceModifiedConnectionStateString(device.getAddress()));
                    itemHolder.tvConnectionStatus.setVisibility(View.VISIBLE);
                    itemHolder.fwUpdate.setVisibility(View.GONE);
                    // In TAHUNA_APP the settings button and its own icon appear only for the
                    // e-bike whose address matches the MAC that LEVManager reports as connected.
                    if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) && LEVManager.getInstance().getConnectedDeviceMac().equals(device.getAddress())) {
                        itemHolder.llSensorSetting.setVisibility(View.VISIBLE);
                        itemHolder.llSensorSetting.setBackground(SkinHelper.createSolidStateListDrawableByColor(getContext(), R.color.color_progress_background, R.color.color_midgrey, R.color.color_lightgrey, R.color.color_grey_dark));
                        itemHolder.imgItem.setImageResource(R.drawable.settings_fischer);
                    } else {
                        itemHolder.llSensorSetting.setVisibility(View.GONE);
                        // In TRANZX_APP a row inside its tap delay, or with a connection request
                        // pending, is covered by the overlay. The progress bar is added unless the
                        // status text just set reads as disconnected. Once the row is clickable
                        // again, the overlay and progress bar are hidden and the normal background
                        // is restored.
                        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                            if (!isBleDeviceClickable(deviceType)) {
                                if (!GTMapViewer.getInstance().getLocalization("bluetooth_disconnected").equals(itemHolder.tvConnectionStatus.getText().toString())) {
                                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                                    itemHolder.itemContainer.setBackgroundColor(Color.TRANSPARENT);
                                    itemHolder.overLay.setVisibility(View.VISIBLE);
                                } else {
                                    itemHolder.itemContainer.setBackgroundColor(Color.TRANSPARENT);
                                    itemHolder.overLay.setVisibility(View.VISIBLE);
                                }
                            } else {
                                itemHolder.progressBar.setVisibility(View.GONE);
                                itemHolder.itemContainer.setBackgroundColor(SkinHelper.getColorByAttr(getContext(), R.attr.colorAttr_background));
                                itemHolder.overLay.setVisibility(View.GONE);
                            }
                            itemHolder.imgItem.setImageDrawable(SkinHelper.getDrawable(getContext(), "sensor_ebike_icon"));
                            itemHolder.imgItem.setPadding(0, 0, 0, 0);
                        } else {
                            itemHolder.imgItem.setImageResource(R.drawable.sensor_ebike_icon);
                        }
                    }
                    break;
                default:
                    itemHolder.tvConnectionStatus.setVisibility(View.GONE);
                    break;
            }

            // The name is set after the switch so the defaults chosen per type above apply.
            itemHolder.tvName.setText(deviceName);
            // Connected devices get a check mark, with a dark grey variant in TAHUNA_APP.
            if (isConnected) {
                if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
                    itemHolder.imgItemCheck.setImageDrawable(SkinHelper.getDrawable(mContext, R.drawable.settings_sensor_check_dark_grey));
                } else {
                    itemHolder.imgItemCheck.setImageDrawable(SkinHelper.getDrawable(mContext, R.drawable.settings_map_check));
                }
                itemHolder.imgItemCheck.setVisibility(View.VISIBLE);
            } else {
                itemHolder.imgItemCheck.setVisibility(View.GONE);
            }

            // The firmware button opens a confirmation dialog, and confirming starts
            // TeasiFwUpdateActivity. The listener is set on every row, but only TeasiCore rows
            // ever make the button visible. mContext must be a FragmentActivity for the dialog to
            // show.
            itemHolder.fwUpdate.setOnClickListener(view -> new GTDialog().setTitle(GTMapViewer.getInstance().getLocalization("fw_update_update_teasi_core")).setMessage(GTMapViewer.getInstance().getLocalization("fw_update_start_firmware_download_dialog")).setPositiveButton(GTMapViewer.getInstance().getLocalization("map_download_update"), (dialog, which) -> {
                Intent fwIntent = new Intent(getActivity(), TeasiFwUpdateActivity.class);
                getActivity().startActivity(fwIntent);
            }).setNegativeButton(GTMapViewer.getInstance().getLocalization("init_activate_acc_email_sent_later"), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "ConfirmStartTCoreFWUpdateDialog"));

            itemHolder.llSensorSetting.setOnClickListener(view -> showSensorSettings(deviceType, device));

            // A tap acts only after isBleDeviceClickable passes. Each case records the tap time
            // first and then disconnects the device if it is connected; disconnecting is the only
            // BleManager action a tap takes here.
            itemHolder.rootView.setOnClickListener(view -> {
                if (isBleDeviceClickable(deviceType)) {
                    switch (deviceType) {
                        case SAC:
                            sacLastTapTimeStamp = System.currentTimeMillis();
                            if (BleManager.getInstance().isDeviceConnected(device)) {
                                BleManager.getInstance().disconnectDevice(device);
                            }
                            break;
                        case TeasiCore:
                            teasiCoreLastTapTimeStamp = System.currentTimeMillis();
                            if (BleManager.getInstance().isDeviceConnected(device)) {
                                BleManager.getInstance().disconnectDevice(device);
                            }
                            break;
                        case HR:
                            hrLastTapTimeStamp = System.currentTimeMillis();
                            if (BleManager.getInstance().isDeviceConnected(device)) {
                                BleManager.getInstance().disconnectDevice(device);
                            }
                            break;
                        case UnknowEbike:
                            // In TRANZX_APP the tap marks a connection request as in progress,
                            // which blocks further e-bike taps until onDeviceReady clears the
                            // flag.
                            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                                LEVManager.getInstance().isLEVInConnectedState(true);
                                mIsConnectionRequestInProgress = true;
                            }
                            ebikeLastTapTimeStamp = System.currentTimeMillis();
                            // A connected or connecting e-bike is disconnected, after any running
                            // e-bike session is stopped and its data reset. Otherwise the tapped
                            // device is still disconnected when another e-bike is connected or
                            // LEVManager reports a connected LEV.
                            if (BleManager.getInstance().isDeviceConnected(device) || BleManager.getInstance().isDeviceConnecting(device)) {
                                if (GTMapViewer.isEbikeStarted) {
                                    GTMapViewer.isEbikeStarted = false;
                                    GTMapViewer.getInstance().stopEbike();
                                    GTMapViewer.getInstance().resetEbikeData();
                                    BLELogger.BLEEvents.logBLE("Stop ebike invoked");
                                }
                                BleManager.getInstance().disconnectDevice(device);
                            } else if (BleManager.getInstance().isDeviceConnected(DeviceType.UnknowEbike) || LEVManager.getInstance().isLEVInConnectedState(true)) {
                                BleManager.getInstance().disconnectDevice(device);
                            }

                            break;
                        case RunningSAC:
                            runningSpeedAndCadenceLastTapTimeStamp = System.currentTimeMillis();
                            if (BleManager.getInstance().isDeviceConnected(device)) {
                                BleManager.getInstance().disconnectDevice(device);
                            }
                            break;
                    }
                    // Rebinding all rows right after the tap lets the stored time block the row
                    // and, in TRANZX_APP, shows its overlay.
                    sectionAdapter.notifyDataSetChanged();
                }
            });
        }


        @Override
        public RecyclerView.ViewHolder getLoadingViewHolder(View view) {
            return new LoadingViewHolder(view);
        }

        @Override
        public void onBindLoadingViewHolder(RecyclerView.ViewHolder holder) {
            LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
            // The spinner is hidden while the section is collapsed.
            loadingHolder.progressBar.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.tvTitle.setText(title);

            // Outside TRANZX_APP the header shows an open or closed arrow and toggles expanded on
            // tap. In TRANZX_APP no click listener is set here and the header shows headerIcon
            // instead.
            if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                headerHolder.imgArrow.setImageResource(expanded ? R.drawable.recycle_list_open : R.drawable.recycle_list_close);
                headerHolder.rootView.setOnClickListener(view -> {
                    expanded = !expanded;
                    sectionAdapter.notifyDataSetChanged();
                });
            } else {
                headerHolder.imgArrow.setImageResource(headerIcon);
            }
        }

        @Override
        public RecyclerView.ViewHolder getFailedViewHolder(View view) {
            return new FailedViewHolder(view);
        }

        @Override
        public void onBindFailedViewHolder(RecyclerView.ViewHolder holder) {
            FailedViewHolder failedHolder = (FailedViewHolder) holder;
            // In TRANZX_APP the failed row's text is left as the layout provides it.
            if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                failedHolder.textView.setVisibility(expanded ? View.VISIBLE : View.GONE);
                failedHolder.textView.setText(GTMapViewer.getInstance().getLocalization("no_ble_device"));
            }
        }
    }

}
