/*
 * Runs an Android bound service that owns the app's BLE device managers, scan sessions,
 * temporary-device expiry timers and RSSI tracking, and reports changes to in-app receivers as
 * local broadcasts. Clients work through the LocalBinder. Its connect() creates a per-device
 * manager whose GATT callbacks come back into this service, and its startScan()/stopScan() add and
 * remove scan sessions that are merged into one scanner configuration. Scan batches go from the
 * scanner to a single-thread result executor, then to the session executor, which hands each
 * session its matching devices; temporary devices found there get expiry timers on a third
 * scheduler. RSSI models and their validity timers are handled only on the device-data executor,
 * and changes to the managed-device map, apart from the clear on destroy, are made while holding
 * the binder's monitor. The service stops itself when its task is removed, or when nothing is
 * managed while no UI is bound.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DefEnums;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.KnownDeviceHandler;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.AdvertiseDeviceListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceBaseListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanResultListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleConnectionManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ConnectionDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.TirePressureBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.rssi.DeviceRssiModel;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.rssi.GetDeviceRssiCallable;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.rssi.IsDeviceRssiValidCallable;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DeviceCommand;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DfuEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleDeviceBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownTirePressureDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.BleScanner;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanResultProcessor;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanSession;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.BleManagerCallbacks;
import no.nordicsemi.android.ble.LegacyBleManager;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Implements the GATT callbacks for its managers, the scanner's result and state listeners, and
 * the advertiser and device-base listener interfaces, so each of these event sources reports to
 * this one object; most handlers turn the event into a local broadcast.
 */
public class BleService extends Service implements BleManagerCallbacks, ScanResultListener, ScanStateListener, AdvertiseDeviceListener, BleDeviceBaseListener {

    /**
     * Broadcast actions sent through LocalBroadcastManager, so only receivers registered in this
     * app's process see them; several callbacks share one action and are told apart by the extras
     * below.
     */
    public static final String BROADCAST_ERROR = "com.lanvedex.mapviewer.bluetooth.BROADCAST_ERROR";
    public static final String BROADCAST_CONNECTION_STATE = "com.lanvedex.mapviewer.bluetooth.BROADCAST_CONNECTION_STATE";
    public static final String BROADCAST_SERVICES_DISCOVERED = "com.lanvedex.mapviewer.bluetooth.BROADCAST_SERVICES_DISCOVERED";
    public static final String BROADCAST_DEVICE_READY = "com.lanvedex.mapviewer.bluetooth.DEVICE_READY";
    public static final String BROADCAST_BOND_STATE = "com.lanvedex.mapviewer.bluetooth.BROADCAST_BOND_STATE";
    public static final String BROADCAST_SERVICE_STOPPED = "com.lanvedex.mapviewer.bluetooth.BROADCAST_SERVICE_STOPPED";
    public static final String BROADCAST_SENSORS_RSC = "com.lanvedex.mapviewer.bluetooth.BROADCAST_SENSORS_RSC";
    public static final String BROADCAST_SENSORS_STATCAP = "com.lanvedex.mapviewer.bluetooth.BROADCAST_SENSORS_STATCAP";
    public static final String BROADCAST_ADAPTER_RESTART_EVENT = "com.lanvedex.mapviewer.bluetooth.BROADCAST_ADAPTER_RESTART_EVENT";
    public static final String BROADCAST_DEVICE_CONNECTION_EVENT = "com.lanvedex.mapviewer.bluetooth.BROADCAST_DEVICE_CONNECTION_EVENT";
    public static final String BROADCAST_KNOWN_DEVICE = "com.lanvedex.mapviewer.bluetooth.BROADCAST_KNOWN_DEVICE";
    public static final String BROADCAST_TEMPORARY_DEVICE = "com.lanvedex.mapviewer.bluetooth.BROADCAST_TEMPORARY_DEVICE";
    public static final String BROADCAST_BLE_DEVICE_BASE_LISTENER = "com.lanvedex.mapviewer.bluetooth.BROADCAST_BLE_DEVICE_BASE_LISTENER";
    public static final String BROADCAST_SCAN_STATE = "com.lanvedex.mapviewer.bluetooth.BROADCAST_SCAN_STATE";
    public static final String BROADCAST_DFU_EVENT = "com.lanvedex.mapviewer.bluetooth.BROADCAST_DFU_EVENT";

    /**
     * Extra keys for the broadcasts above. EXTRA_MODIFIED_CONNECTION_STATE carries 1, 2, 3 and 0
     * from the connecting, connected, disconnecting and disconnected callbacks, and -1 on link
     * loss; EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE carries 0 to 6 to say which listener callback sent
     * the broadcast.
     */
    public static final String EXTRA_DEVICE_EDEVICE_TYPE = "com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_EDEVICE_TYPE";
    public static final String EXTRA_DEVICE_MAC_ADDRESS = "com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_MAC_ADDRESS";
    public static final String EXTRA_DEVICE_RSSI = "com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_RSSI";
    public static final String EXTRA_DEVICE_RSSI_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_RSSI_STATE";
    public static final String EXTRA_DEVICE = "com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE";
    public static final String EXTRA_CONNECTION_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_CONNECTION_STATE";
    public static final String EXTRA_MODIFIED_CONNECTION_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_MODIFIED_CONNECTION_STATE";
    public static final String EXTRA_BOND_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_BOND_STATE";
    public static final String EXTRA_DATA_EVENT = "com.lanvedex.mapviewer.bluetooth.EXTRA_DATA_EVENT";
    public static final String EXTRA_SHOW_DIALOG_TYPE = "com.lanvedex.mapviewer.bluetooth.EXTRA_SHOW_DIALOG_TYPE";
    public static final String EXTRA_KNOWN_DEVICE_MAC_ADDRESS = "com.lanvedex.mapviewer.bluetooth.EXTRA_KNOWN_DEVICE_MAC_ADDRESS";
    public static final String EXTRA_KNOWN_DEVICE_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_KNOWN_DEVICE_STATE";
    public static final String EXTRA_TEMPORARY_DEVICE_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_TEMPORARY_DEVICE_STATE";
    public static final String EXTRA_DEVICE_CONNECTION_EVENT_TYPE = "com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_CONNECTION_EVENT_TYPE";
    public static final String EXTRA_KNOWN_DEVICE_TEMPORARY_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_KNOWN_DEVICE_TEMPORARY_STATE";
    public static final String EXTRA_SERVICE_PRIMARY = "com.lanvedex.mapviewer.bluetooth.EXTRA_SERVICE_PRIMARY";
    public static final String EXTRA_SERVICE_SECONDARY = "com.lanvedex.mapviewer.bluetooth.EXTRA_SERVICE_SECONDARY";
    public static final String EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE = "com.lanvedex.mapviewer.bluetooth.EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE";
    public static final String EXTRA_ENGINE_NOTIFICATION_TYPE = "com.lanvedex.mapviewer.bluetooth.EXTRA_ENGINE_NOTIFICATION_TYPE";
    public static final String EXTRA_ENGINE_NOTIFICATION_INFO_TYPE = "com.lanvedex.mapviewer.bluetooth.EXTRA_ENGINE_NOTIFICATION_INFO_TYPE";
    public static final String EXTRA_ERROR_MESSAGE = "com.lanvedex.mapviewer.bluetooth.EXTRA_ERROR_MESSAGE";
    public static final String EXTRA_ERROR_CODE = "com.lanvedex.mapviewer.bluetooth.EXTRA_ERROR_CODE";
    public static final String EXTRA_SENSORS_RSC_CALIBRATION_STEP = "com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_RSC_CALIBRATION_STEP";
    public static final String EXTRA_SENSORS_STATCAP_PRESSURE = "com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_PRESSURE";
    public static final String EXTRA_SENSORS_STATCAP_TEMP = "com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_TEMP";
    public static final String EXTRA_SENSORS_STATCAP_BATTERY = "com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_BATTERY";
    public static final String EXTRA_SENSORS_STATCAP_UPDATE_TIME = "com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_UPDATE_TIME";
    public static final String EXTRA_SCAN_STATE = "com.lanvedex.mapviewer.bluetooth.EXTRA_SCAN_STATE";
    public static final String EXTRA_DFU_EVENT = "com.lanvedex.mapviewer.bluetooth.EXTRA_DFU_EVENT";

    /** True when the UI is in foreground */
    protected boolean mBound;
    /**
     * Upper bound of scan session ids; generateNewSessionId counts 1 to 200 and then wraps back to
     * 1, so an id is reused after 200 more sessions have started.
     */
    private static final int SCAN_SESSION_ID_MAX = 200;
    private final LocalBinder mBinder = new LocalBinder();
    /**
     * Set by the bound activity through the binder; while true, unbind and rebind skip the
     * subclass hooks and the self-stop, so a configuration change does not end the service.
     */
    private boolean mActivityIsChangingConfiguration;
    /**
     * Devices the service tracks, keyed by the platform device; holds both devices passed to
     * connect() and temporary devices found by scanning.
     */
    private HashMap<BluetoothDevice, ExtendedBluetoothDevice> mManagedDevices;
    /**
     * One manager per device, created in connect() and removed only by removeDevice,
     * onDeviceNotSupported or destroy; while an entry exists, connect() for that device returns
     * without doing anything.
     */
    private HashMap<BluetoothDevice, BleDeviceBase> mBleManagers;
    /**
     * Expiry timers of temporary devices, keyed like mManagedDevices; each timer runs on
     * mTemporaryExecutor.
     */
    private HashMap<BluetoothDevice, Future> mTemporaryDeviceFutureList = new HashMap<>();
    private ScheduledExecutorService mTemporaryExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Active scan sessions keyed by session id, with their auto-stop timers in the next array;
     * both are changed only by tasks on mScanSessionExecutor.
     */
    private SparseArray mScanSessionList = new SparseArray();
    private SparseArray mScanSessionFutureList = new SparseArray();
    /**
     * Last issued session id; starts at 0 so the first session gets 1.
     */
    private int mLastSessionId = 0;
    /**
     * Single thread, so scan batches are processed one at a time in arrival order.
     */
    private ExecutorService mScanResultExecutor = Executors.newSingleThreadExecutor();
    private ScheduledExecutorService mScanSessionExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Scanner settings computed by isChangedScanData and reused by updateSessionData; they are
     * overwritten only when the sessions' merged settings differ from the scanner's current ones.
     */
    private HashMap<String, Integer> mNewScanFilterList = new HashMap<>();
    private boolean mNewScanIsAllScan = false;
    private boolean mNewScanIsInfinityScan = false;
    /**
     * Single thread that owns mDeviceRssiMap and mDeviceRssiFutureList: every read and write of
     * them in this class runs as a task or timer here, which orders a queued add before any later
     * read without extra locks.
     */
    private ScheduledExecutorService mDeviceDataExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * RSSI models keyed by MAC address; only device types with a positive RSSI update delay get
     * one.
     */
    private HashMap<String, DeviceRssiModel> mDeviceRssiMap = new HashMap<>();
    private HashMap<String, Future> mDeviceRssiFutureList = new HashMap<>();
    /**
     * MAC addresses already logged as found since the last startScanSession call, so each device
     * is logged once per session start.
     */
    private ArrayList<String> mCurrentFoundedDevice = new ArrayList<>();

    /**
     * This method can be overwritten in a child class to return your own implementation of a LocalBinder
     *
     * @return the LocalBinder instance
     */
    protected LocalBinder getBinder() {
        return mBinder;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // If someone tried to bind us, then we have an activity on screen
        mBound = true;
        return getBinder();
    }

    @Override
    public final void onRebind(final Intent intent) {
        // Notify subclasses only if it really rebinded, not just changed the configuration
        mBound = true;
        // The rebind hook is skipped during a configuration change so subclasses only see real
        // returns of the UI.
        if (!mActivityIsChangingConfiguration)
            onRebind();
    }

    // This method can be overwritten in a child class. Always call super.onRebind() in it.
    protected void onRebind() {
        // does nothing
    }

    @Override
    public final boolean onUnbind(final Intent intent) {
        // mBound is cleared first so the binder's disconnect handler can stop the service later,
        // once the last device goes. A real unbind hands over to the subclass hook while devices
        // are still managed, or stops the service when none are left; during a configuration
        // change neither happens.
        mBound = false;
        // Notify subclasses only if real unbind will occur
        if (!mActivityIsChangingConfiguration)
            if (!mManagedDevices.isEmpty()) {
                onUnbind();
            } else {
                stopSelf();
            }
        // If true is returned then next time the activity binds to the service the onRebind(Intent) is called instead of onBind(Intent)
        return true;
    }

    // This method can be overwritten in a child class. Always call super.onUnbind() in it.
    protected void onUnbind() {
        // does nothing
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The maps are created here rather than at declaration and set to null again in
        // onServiceStopped, so they exist only between create and destroy.
        mBleManagers = new HashMap<>();
        mManagedDevices = new HashMap<>();
        // Seeds RSSI models for the stored known devices on the device-data executor, which keeps
        // every access to the RSSI map on that one thread.
        mDeviceDataExecutor.execute(this::initRssiHandler);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        onServiceStarted();
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until it
        // is started or bound again.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task ends the service even with devices still managed; onDestroy then
        // closes every manager.
        stopSelf();
    }

    // This method can be overwritten in a child class. Always call super.onServiceStarted() in it.
    protected void onServiceStarted() {
        // does nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The session timers that would stop the scanner end with the executors, so it is stopped here.
        stopScan();
        // shutdownNow drops queued tasks and pending timers, so scan results, temporary-device
        // expiries and RSSI updates that had not yet run are discarded.
        mTemporaryExecutor.shutdownNow();
        mScanResultExecutor.shutdownNow();
        mScanSessionExecutor.shutdownNow();
        mDeviceDataExecutor.shutdownNow();
        // Runs after the executors are shut down, so no queued task starts after the maps it
        // clears are set to null.
        onServiceStopped();
    }

    // This method can be overwritten in a child class. Always call super.onServiceStopped() in it.
    protected void onServiceStopped() {
        // Receivers hear of the stop before any manager is closed; each manager is then closed and
        // logs its end, and both maps are emptied and nulled, so neither the binder nor the GATT
        // callbacks may be used after this.
        serviceStopped();
        for (BleDeviceBase manager : mBleManagers.values()) {
            manager.close();
            manager.log(Log.INFO, "Service destroyed");
        }
        mBleManagers.clear();
        mManagedDevices.clear();
        mBleManagers = null;
        mManagedDevices = null;
    }

    private void serviceStopped() {
        final Intent broadcast = new Intent(BROADCAST_SERVICE_STOPPED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceConnecting(final BluetoothDevice device) {
        // The manager, if one exists, is told first, and only then is the device type added; a
        // device without a manager still gets the state broadcast, just without
        // EXTRA_DEVICE_EDEVICE_TYPE. The other GATT state callbacks below follow the same pattern.
        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        BleDeviceBase manager = mBleManagers.get(device);
        if (manager != null) {
            manager.deviceConnecting();
            broadcast.putExtra(EXTRA_DEVICE_EDEVICE_TYPE, manager.getDeviceType().getEDeviceType());
        }
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, BluetoothGatt.STATE_CONNECTING);
        // Each state callback sends both the platform STATE_* value and this service's own code;
        // for connecting the own code is 1.
        broadcast.putExtra(EXTRA_MODIFIED_CONNECTION_STATE, 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceConnected(final BluetoothDevice device) {
        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        BleDeviceBase manager = mBleManagers.get(device);
        if (manager != null) {
            manager.deviceConnected();
            broadcast.putExtra(EXTRA_DEVICE_EDEVICE_TYPE, manager.getDeviceType().getEDeviceType());
        }

        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, BluetoothGatt.STATE_CONNECTED);
        broadcast.putExtra(EXTRA_MODIFIED_CONNECTION_STATE, 2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceDisconnecting(final BluetoothDevice device) {
        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        BleDeviceBase manager = mBleManagers.get(device);
        if (manager != null) {
            manager.deviceDisconnecting();
            broadcast.putExtra(EXTRA_DEVICE_EDEVICE_TYPE, manager.getDeviceType().getEDeviceType());
        }
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, BluetoothGatt.STATE_DISCONNECTING);
        broadcast.putExtra(EXTRA_MODIFIED_CONNECTION_STATE, 3);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceDisconnected(final BluetoothDevice device) {
        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        BleDeviceBase manager = mBleManagers.get(device);
        if (manager != null) {
            // The manager is told whether the connection manager has this device marked as
            // post-disconnected, before the broadcast goes out.
            manager.deviceDisconnected(BleConnectionManager.getInstance().isPostDisconnectedDevice(device));
            broadcast.putExtra(EXTRA_DEVICE_EDEVICE_TYPE, manager.getDeviceType().getEDeviceType());
        }
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_CONNECTION_STATE, BluetoothGatt.STATE_DISCONNECTED);
        broadcast.putExtra(EXTRA_MODIFIED_CONNECTION_STATE, 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        // Drops non-temporary devices from the managed-device map and may stop the service when no
        // UI is bound and nothing is managed.
        mBinder.onDeviceDisconnected(device);
    }

    @Override
    public void onLinkLossOccurred(final BluetoothDevice device) {
        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        broadcast.putExtra(EXTRA_DEVICE, device);
        // Link loss has no manager hook and no device type; -1 is sent in both state extras.
        broadcast.putExtra(EXTRA_CONNECTION_STATE, -1);
        broadcast.putExtra(EXTRA_MODIFIED_CONNECTION_STATE, -1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onServicesDiscovered(final BluetoothDevice device, final boolean optionalServicesFound) {
        // this may notify user or show some views
        final Intent broadcast = new Intent(BROADCAST_SERVICES_DISCOVERED);
        broadcast.putExtra(EXTRA_DEVICE, device);
        // Reports primary services as found and passes the optional-service flag through;
        // onDeviceNotSupported sends the same action with both flags false.
        broadcast.putExtra(EXTRA_SERVICE_PRIMARY, true);
        broadcast.putExtra(EXTRA_SERVICE_SECONDARY, optionalServicesFound);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceReady(final BluetoothDevice device) {
        // Here the device should be fully connected to the application.
        final Intent broadcast = new Intent(BROADCAST_DEVICE_READY);
        broadcast.putExtra(EXTRA_DEVICE, device);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceNotSupported(final BluetoothDevice device) {
        // this may notify user or show some views
        final Intent broadcast = new Intent(BROADCAST_SERVICES_DISCOVERED);
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_SERVICE_PRIMARY, false);
        broadcast.putExtra(EXTRA_SERVICE_SECONDARY, false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        // Besides the broadcast, an unsupported device is removed from both the managed-device map
        // and the manager map, so a later connect() builds a fresh manager for it.
        mBinder.onDeviceNotSupported(device);
    }

    @Override
    public void onBondingRequired(final BluetoothDevice device) {
        final Intent broadcast = new Intent(BROADCAST_BOND_STATE);
        broadcast.putExtra(EXTRA_DEVICE, device);
        // Bond state uses the platform BOND_* constants: BOND_BONDING here, BOND_BONDED after
        // success and BOND_NONE on failure.
        broadcast.putExtra(EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDING);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onBonded(final BluetoothDevice device) {
        BleDeviceBase manager = mBleManagers.get(device);
        if (manager != null) {
            // Only a successful bond is forwarded to the manager; the bonding-required and
            // bonding-failed callbacks only broadcast.
            manager.deviceBonded(device);
        }
        // The device may now be used
        final Intent broadcast = new Intent(BROADCAST_BOND_STATE);
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onBondingFailed(final BluetoothDevice device) {
        // We have failed to bond the device
        final Intent broadcast = new Intent(BROADCAST_BOND_STATE);
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onError(final BluetoothDevice device, final String message, final int errorCode) {
        // Logs, forwards message and code to the device's manager if it has one, then broadcasts
        // both; a device without a manager still gets the broadcast.
        logLine("onError()", "errorMessage: " + message + " | errorCode: " + errorCode);
        BleDeviceBase manager = mBleManagers.get(device);
        if (manager != null) {
            manager.error(message, errorCode);
        }
        final Intent broadcast = new Intent(BROADCAST_ERROR);
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_ERROR_MESSAGE, message);
        broadcast.putExtra(EXTRA_ERROR_CODE, errorCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
    
    /**
     * The private broadcast helpers from here on are reached through the binder's public methods,
     * so code that only holds the binder can emit these service broadcasts.
     */
    private void onRunningSACCalibrationStepChanged(BluetoothDevice device, boolean calibrationStep) {
        final Intent broadcast = new Intent(BROADCAST_SENSORS_RSC);
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_SENSORS_RSC_CALIBRATION_STEP, calibrationStep);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
    
    private void onStatCapData(BluetoothDevice device, float pressure, int temperature, int battery, long updateTime) {
        logLine("onStatCapDataChanged", "device: " + (device != null ? device.getAddress() : "null"));
        final Intent broadcast = new Intent(BROADCAST_SENSORS_STATCAP);
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_SENSORS_STATCAP_PRESSURE, pressure);
        broadcast.putExtra(EXTRA_SENSORS_STATCAP_TEMP, temperature);
        broadcast.putExtra(EXTRA_SENSORS_STATCAP_BATTERY, battery);
        broadcast.putExtra(EXTRA_SENSORS_STATCAP_UPDATE_TIME, updateTime);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
    
    /**
     * Sends the state code returned by KnownDeviceHandler together with the MAC, because the
     * platform device is null whenever the MAC is not among the managed devices.
     */
    private void onKnownDeviceStateChanged(BluetoothDevice device, int state, String macAddress) {
        final Intent broadcast = new Intent(BROADCAST_KNOWN_DEVICE);
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_KNOWN_DEVICE_STATE, state);
        broadcast.putExtra(EXTRA_KNOWN_DEVICE_MAC_ADDRESS, macAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
    
    private void onTemporaryDeviceStateChanged(BluetoothDevice device, int state) {
        final Intent broadcast = new Intent(BROADCAST_TEMPORARY_DEVICE);
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_TEMPORARY_DEVICE_STATE, state);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
    
    /**
     * Uses the known-device action but a separate temporary-state extra; the callers send 2 when a
     * known device's timer is reset and 3 when it is cancelled. The device must not be null, since
     * its name is logged.
     */
    private void onTemporaryKnownDeviceStateChanged(BluetoothDevice device, int state) {
        logLine("onTemporaryKnownDeviceStateChanged()", "device: " + device.getName() + " | state: " + state);
        final Intent broadcast = new Intent(BROADCAST_KNOWN_DEVICE);
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_KNOWN_DEVICE_TEMPORARY_STATE, state);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /**
     * Carries only the MAC and no EXTRA_DEVICE, so receivers of the connection-state action must
     * handle broadcasts without a device.
     */
    private void onDeviceModifiedConnectionStateChanged(String macAddress, int state) {
        final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        broadcast.putExtra(EXTRA_MODIFIED_CONNECTION_STATE, state);
        broadcast.putExtra(EXTRA_DEVICE_MAC_ADDRESS, macAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
    
    private void sendRestartAdapterEvent() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_ADAPTER_RESTART_EVENT));
    }

    /**
     * Handle given to bound clients; its public methods are the service's API. Its synchronized
     * methods lock the binder instance, which for the default getBinder is mBinder, the same
     * monitor the service's synchronized (mBinder) blocks use, so both sides change
     * mManagedDevices under one lock.
     */
    public class LocalBinder extends Binder {

        /**
         * Start time passed to each new manager in connect() while it is above zero; set and reset
         * by the two methods below.
         */
        private long mTestAutoConnectStartTime;

        public void setTestAutoConnectionStartTime() {
            mTestAutoConnectStartTime = System.currentTimeMillis();
        }

        public void resetTestAutoConnectionStartTime() {
            mTestAutoConnectStartTime = 0;
        }

        public void initBleConnectionManager() {
            BleConnectionManager.getInstance().initServiceConnection();
        }

        public int getModifiedConnectionState(String macAddress) {
            return BleConnectionManager.getInstance().getModifiedConnectionState(macAddress);
        }

        /**
         * Only rebroadcasts the state; nothing is stored in the service, the stored state lives in
         * the connection manager read above.
         */
        public void onModifiedConnectionStateChanged(String macAddress, int state) {
            BleService.this.onDeviceModifiedConnectionStateChanged(macAddress, state);
        }

        public final ExtendedBluetoothDevice getDevice(final BluetoothDevice device) {
            // Plain map lookup, not synchronized unlike the MAC and name lookups; returns null for
            // a device that is not managed.
            return mManagedDevices.get(device);
        }
    
        public final synchronized ExtendedBluetoothDevice getDevice(final String macAddress) {
            // Linear search by address; returns the first match or null.
            for (BluetoothDevice device : mManagedDevices.keySet()) {
                if (device.getAddress().equals(macAddress)) {
                    return mManagedDevices.get(device);
                }
            }
    
            return null;
        }
    
        public final synchronized ExtendedBluetoothDevice getDeviceByName(final String name) {
            for (BluetoothDevice device : mManagedDevices.keySet()) {
                // devices without an advertised name are skipped
                if (device.getName() != null && device.getName().equals(name)) {
                    return mManagedDevices.get(device);
                }
            }
    
            return null;
        }

        public final Collection<ExtendedBluetoothDevice> getManagedDevices() {
            // Read-only view over the live map, not a copy, so it follows devices as they come and
            // go and should not be iterated while another thread changes the map.
            return Collections.unmodifiableCollection(mManagedDevices.values());
        }

        public void connectDevices(List<KnownDevice> deviceList, int connectionDeviceType) {
            BleConnectionManager.getInstance().prepareDevicesToConnect(deviceList, connectionDeviceType);
        }

        public void stopReconnectToDevice(KnownDevice deviceKnownItem) {
            BleConnectionManager.getInstance().deleteDeviceReconnection(deviceKnownItem);
        }

        public void disconnectKnownDevices(List<KnownDevice> deviceList, boolean isDeleteDevice) {
            BleConnectionManager.getInstance().disconnectKnownDevices(deviceList, isDeleteDevice);
        }

        public void disconnectBluetoothDevices(List<BluetoothDevice> deviceList, boolean isDeleteDevice) {
            BleConnectionManager.getInstance().disconnectBluetoothDevices(deviceList, isDeleteDevice);
        }

        public void debugDisconnectBluetoothDevice(BluetoothDevice device) {
            BleConnectionManager.getInstance().debugDisconnectBluetoothDevices(device);
        }

        public final Collection<BleDeviceBase> getManagedManagers() {
            return Collections.unmodifiableCollection(mBleManagers.values());
        }

        public final BleDeviceBase getManagedManager(final BluetoothDevice device) {
            return mBleManagers.get(device);
        }

        public synchronized void connect(final ExtendedBluetoothDevice device_model, ConnectionDevice connectionDevice) {
            // A device that already has a manager is left alone, even when that manager is
            // disconnected; removeDevice or onDeviceNotSupported must clear the entry before
            // connect() works again for it.
            if (mBleManagers.keySet().contains(device_model.getDevice())) {
                return;
            }

            // A device already managed, for example one found earlier as temporary, keeps its
            // existing model object; its expiry timer is cancelled and temporary state 3, the code
            // also sent when a temporary device is removed, is broadcast.
            if(!mManagedDevices.keySet().contains(device_model.getDevice())) {
                mManagedDevices.put(device_model.getDevice(), device_model);
            } else {
                ExtendedBluetoothDevice bluetoothDevice = mManagedDevices.get(device_model.getDevice());
                if (bluetoothDevice != null) {
                    removeTemporaryDeviceFuture(bluetoothDevice, true);
                    onTemporaryDeviceStateChanged(device_model.getDevice(), 3);
                }
            }

            BleDeviceBase service = mBleManagers.get(device_model.getDevice());
            if(service == null) {
                service = BleConnectionManager.getInstance().getBleDeviceManager(device_model, device_model.getDeviceType());
                // When the connection manager returns no manager for this type, the call ends here
                // with the device already entered in mManagedDevices.
                if (service == null) {
                    return;
                }
                if (mTestAutoConnectStartTime > 0) {
                    service.setAutoConnectionStartTime(mTestAutoConnectStartTime);
                }
                mBleManagers.put(device_model.getDevice(), service);
                // Registering this service for the GATT callbacks is how onDeviceConnecting and
                // the other state methods above receive this device's events.
                service.setGattCallbacks(BleService.this);
            }
            DataPathHelper.getInstance().isDebugFolderExist();
            // Advertiser-type managers also get this service as AdvertiseDeviceListener, through
            // which they request and stop scan sessions.
            if (BleHelper.getInstance().isDeviceAdvertiser(service.getDeviceConnectingType())) {
                service.addAdvertiseDeviceListener(BleService.this);
            }
            service.addBleDeviceBaseListener(BleService.this);
            service.connectDevice(device_model.getDevice(), connectionDevice.getConnectionItem(), connectionDevice.isEnableDirectReconnection());
        }

        public synchronized void disconnect(final BluetoothDevice device) {
            final BleDeviceBase service = mBleManagers.get(device);
            if(service != null) {
                // Connectable devices get a disconnect request only when not already disconnected;
                // in both branches the listeners are removed afterwards.
                if (service.isConnectableDevice()) {
                    if (service.getConnectionState() != BluetoothGatt.STATE_DISCONNECTED)
                        service.disconnectDevice(device);
                } else {
                    // Non-connectable devices are disconnected regardless of their state
                    service.disconnectDevice(device);
                }
                service.removeBleDeviceBaseListener();
                service.removeBleDeviceDataListener();
            }
            // The device leaves mManagedDevices but its manager stays in mBleManagers, so
            // isConnected(BluetoothDevice) and getManagedManager still find it and connect() still
            // returns early until removeDevice runs.
            removeManagedDevice(device);
        }

        public synchronized void debugDisconnect(final BluetoothDevice device) {
            final BleDeviceBase manager = mBleManagers.get(device);
            if (manager != null) {
                manager.debugDisconnectDevice();
            }
        }

        public synchronized void disableActiveTirePressureSensors() {
            // Two stages: if any managed tire-pressure device exists, only the managed ones are
            // deactivated and switched to temporary; the stored known devices are processed only
            // when none was managed. The casts require that every model of a tire-pressure type is
            // the tire-pressure subclass, or a ClassCastException is thrown.
            boolean isDisabled = false;
            for (BluetoothDevice key : mManagedDevices.keySet()) {
                ExtendedBluetoothDevice device = mManagedDevices.get(key);
                if (BleHelper.getInstance().isTirePressureDevice(device.getDeviceType())) {
                    isDisabled = true;
                    TirePressureBluetoothDevice sensorDevice = (TirePressureBluetoothDevice)device;
                    sensorDevice.getTirePressureSettings().setActive(false);
                    switchManagedDeviceToTemporary(device.getDevice());
                }
            }
            if (!isDisabled) {
                // Stored known tire-pressure devices become stored temporary entries and leave the
                // known list without a disconnect request.
                for (KnownDevice device : getKnownDevices(0)) {
                    if (BleHelper.getInstance().isTirePressureDevice(device.getDeviceType())) {
                        KnownTirePressureDevice sensorDevice = (KnownTirePressureDevice)device;
                        sensorDevice.getTirePressureSettings().setActive(false);
                        saveTemporaryDevice(device);
                        removeKnownDevice(device, false);
                    }
                }
            }
            // Engine data is reset for both boolean variants whichever branch ran, including when
            // no tire-pressure device was found.
            BleHelper.getInstance().setTirePressureEngineData(true, "");
            BleHelper.getInstance().setTirePressureEngineData(false, "");
        }

        public synchronized void switchManagedDeviceToTemporary(final BluetoothDevice device) {
            // The known-device timer is cancelled before processTemporaryDevice schedules the
            // temporary one, because both use the device as key in mTemporaryDeviceFutureList and
            // the later put would otherwise replace the old entry while that timer kept running.
            // The device stays in mManagedDevices throughout.
            if (mManagedDevices.containsKey(device)) {
                ExtendedBluetoothDevice bluetoothDevice = mManagedDevices.get(device);
                if (bluetoothDevice != null) {
                    removeTemporaryKnownDevice(bluetoothDevice);
                    BleConnectionManager.getInstance().postDeviceSetToTemporary(bluetoothDevice);
                    removeKnownDevice(bluetoothDevice.createKnownDevice(), false);
                    processTemporaryDevice(bluetoothDevice, true, false);
                }
            }
            // The manager is disconnected last with the same connectable rule as disconnect(), but
            // its listeners stay registered and it is removed from neither map.
            final BleDeviceBase manager = mBleManagers.get(device);
            if (manager != null) {
                if (manager.isConnectableDevice()) {
                    if (manager.getConnectionState() != BluetoothGatt.STATE_DISCONNECTED)
                        manager.disconnectDevice(device);
                } else {
                    // Non-connectable devices are disconnected regardless of their state
                    manager.disconnectDevice(device);
                }
            }
        }

        /**
         * Returns <code>true</code> if the given device is currently connected to this sensor. This method
         * returns <code>false</code> also when the given device is in fact connected, but it is not supported by this service.
         * The {@link BleManager#isReady} method should return true on order to start receiving callbacks.
         *
         * @param device the device to check.
         * @return current connection state.
         */
        public final boolean isConnected(final BluetoothDevice device) {
            final BleDeviceBase service = mBleManagers.get(device);
            return service != null && service.isConnected();
        }

        /**
         * Only devices in mManagedDevices are checked, so a manager left in mBleManagers after
         * disconnect() does not count; managers without a type are skipped and types are compared
         * with equals.
         */
        public final synchronized boolean isConnected(DeviceType deviceType) {
            for (BluetoothDevice device : mManagedDevices.keySet()) {
                BleDeviceBase service = mBleManagers.get(device);
                if (service != null && service.getDeviceType() != null && service.getDeviceType().equals(deviceType) && service.isConnected()) {
                    return true;
                }
            }
            return false;
        }
    
        /**
         * Same scan as the type check, matching by the manager's own device address instead.
         */
        public final synchronized boolean isConnected(String macAddress) {
            for (BluetoothDevice device : mManagedDevices.keySet()) {
                BleDeviceBase service = mBleManagers.get(device);
                if (service != null && service.getBluetoothDevice() != null && service.getBluetoothDevice().getAddress().equals(macAddress) && service.isConnected()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True if any managed device with this address has a manager currently in
         * STATE_CONNECTING.
         */
        public final synchronized boolean isConnecting(final String macAddress) {
            for (BluetoothDevice key : mManagedDevices.keySet()) {
                BleDeviceBase service = mBleManagers.get(key);
                if (service != null && service.getBluetoothDevice().getAddress().equals(macAddress)) {
                    if (service.getConnectionState() == BluetoothGatt.STATE_CONNECTING) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Returns <code>true</code> if the services has been discovered, device is bonded (if it had to) and the requested service has been found.
         * This method will also return <code>false</code> when the device has disconnected from the phone.
         *
         * @return true is the device is ready to transmit/receive data.
         */
        public final boolean isReady(final BluetoothDevice device) {
            final BleDeviceBase manager = mBleManagers.get(device);
            return manager != null && manager.isReady();
        }

        public final int getConnectionState(final BluetoothDevice device) {
            final BleDeviceBase manager = mBleManagers.get(device);
            // A device without a manager reports STATE_DISCONNECTED.
            return manager != null ? manager.getConnectionState() : BluetoothGatt.STATE_DISCONNECTED;
        }

        public final void setActivityIsChangingConfiguration(final boolean changing) {
            mActivityIsChangingConfiguration = changing;
        }

        public int startScan(ScanSession scanSession) {
            // Returns the new session id at once; the session itself is registered later on the
            // session executor.
            return startScanSession(scanSession);
        }
    
        public void stopScan(int sessionId) {
            // Queued on the same single-thread executor as the add, so stopping an id returned by
            // startScan runs after that session was registered.
            stopScanSession(sessionId);
        }
    
        public boolean isDeviceRssiValid(String macAddress) {
            // Submitted to the device-data executor and awaited, so the caller blocks until every
            // earlier queued RSSI task has run; on interruption or failure the result stays false.
            Future future = mDeviceDataExecutor.submit(new IsDeviceRssiValidCallable(macAddress, mDeviceRssiMap));
            boolean isDeviceRssiValid = false;
            try {
                isDeviceRssiValid = ((Boolean)future.get()).booleanValue();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return isDeviceRssiValid;
        }
    
        public int getDeviceRssi(String macAddress) {
            ExtendedBluetoothDevice device = getDevice(macAddress);
            // The add is queued before the read on the same thread, so a managed device without a
            // model gets one before GetDeviceRssiCallable looks it up; an unmanaged MAC gives a
            // null device, which addDeviceRssiModel ignores.
            mDeviceDataExecutor.execute(() -> addDeviceRssiModel(device));
            Future future = mDeviceDataExecutor.submit(new GetDeviceRssiCallable(macAddress, mDeviceRssiMap));
            // -1000 is returned when the wait fails; it is the same value broadcast when an RSSI
            // reading expires.
            int rssi = -1000;
            try {
                rssi = (int)future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return rssi;
        }

        public void runDeviceCommand(DeviceCommand deviceCommand) {
            BleConnectionManager.getInstance().handleDeviceCommand(deviceCommand);
        }

        // KnownDeviceHandler Methods
        public List<KnownDevice> getKnownDevices(int deviceTypeFilter) {
            return KnownDeviceHandler.getInstance().getKnownDevices(deviceTypeFilter);
        }
    
        public void addKnownDevice(KnownDevice knownDevice) {
            // The state code from KnownDeviceHandler is broadcast as is; the platform device comes
            // from the managed devices and may be null.
            int state = KnownDeviceHandler.getInstance().addKnownDevice(knownDevice);
            onKnownDeviceStateChanged(getBluetoothDevice(knownDevice.getMacAddress()), state, knownDevice.getMacAddress());
            // RSSI tracking starts after the entry is stored, on the device-data executor, and
            // only if the device type has an RSSI update delay.
            mDeviceDataExecutor.execute(() -> addDeviceRssiModel(knownDevice));
        }
    
        public void setKnownDevice(KnownDevice knownDevice) {
            // Updates the stored entry and broadcasts its state without touching RSSI tracking.
            int state = KnownDeviceHandler.getInstance().setKnownDevice(knownDevice);
            onKnownDeviceStateChanged(getBluetoothDevice(knownDevice.getMacAddress()), state, knownDevice.getMacAddress());
        }
    
        public void removeKnownDevice(KnownDevice knownDevice, boolean disconnectDevice) {
            if (disconnectDevice) {
                // A one-element list reuses the list-based disconnect, with true passed as
                // isDeleteDevice.
                disconnectKnownDevices(new ArrayList<KnownDevice>() {{ add(knownDevice); }}, true);
            }
            // The entry is removed after the disconnect request; the RSSI model and its timer are
            // dropped last on the device-data executor.
            int state = KnownDeviceHandler.getInstance().removeKnownDevice(knownDevice);
            onKnownDeviceStateChanged(getBluetoothDevice(knownDevice.getMacAddress()), state, knownDevice.getMacAddress());
            mDeviceDataExecutor.execute(() -> removeDeviceRssiModel(knownDevice));
        }
    
        public void removeAllKnownDevice() {
            // Disconnects every device in the known list requested with filter 0, clears the
            // stored list and broadcasts state 4 with no device and no MAC.
            disconnectKnownDevices(KnownDeviceHandler.getInstance().getKnownDevices(0), true);
            KnownDeviceHandler.getInstance().removeKnownDevices();
            onKnownDeviceStateChanged(null, 4, null);
        }
    
        public List<KnownDevice> getActiveTemporaryDevices(){
            return KnownDeviceHandler.getInstance().getActiveTemporaryDevices();
        }
        
        public void removeAllTemporaryDevice() {
            KnownDeviceHandler.getInstance().removeTemporaryDevices();
            // Clears the stored temporary entries and broadcasts state 4 with no device; temporary
            // devices still in mManagedDevices and their timers are not touched here.
            onTemporaryDeviceStateChanged(null, 4);
        }
    
        public void loadTemporaryDevices() {
            List<KnownDevice> knownDevices = KnownDeviceHandler.getInstance().getActiveTemporaryDevices();
            for (KnownDevice device : knownDevices) {
                // getRemoteDevice throws IllegalArgumentException for a malformed address, which
                // would end the loop. With isInitLoad true, a device not yet managed is neither
                // merged with its stored entry nor saved again.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(device.getMacAddress());
                if (bluetoothDevice != null) {
                    processTemporaryDevice(device.createExtendedBluetoothDevice(bluetoothDevice), false, true);
                }
            }
        }
    
        public synchronized void unloadTemporaryDevices() {
            // Devices are collected first because removeTemporaryDeviceFuture removes from
            // mManagedDevices, and removing while looping over its values would throw
            // ConcurrentModificationException. Only unsaved temporary devices go; each loses its
            // timer, leaves the map, has its stored entry deleted unless kept after the delay, and
            // gets a temporary state 3 broadcast.
            List<ExtendedBluetoothDevice> temporaryDevices = new ArrayList<>();
            for (ExtendedBluetoothDevice bluetoothDevice : mManagedDevices.values()) {
                if (!bluetoothDevice.isSaved() && bluetoothDevice.isTemporaryManagedDevice()) {
                    temporaryDevices.add(bluetoothDevice);
                }
            }
            for(ExtendedBluetoothDevice device : temporaryDevices) {
                removeTemporaryDeviceFuture(device, false);
            }
        }
    
        public void updateTemporaryKnownDevice(ExtendedBluetoothDevice extendedBluetoothDevice) {
            // Restarts the device's expiry timer as a known device and broadcasts known-temporary
            // state 2.
            BleService.this.updateTemporaryKnownDevice(extendedBluetoothDevice);
        }
    
        public void sendDfuEvent(DfuEvent dfuEvent, String macAddress) {
            BluetoothDevice device = getBluetoothDevice(macAddress);
            // The DFU event is given the managed platform device for the MAC, or null, before it
            // is broadcast.
            onDfuEvent(dfuEvent.withDevice(device));
        }

        public void onStatCapDataChanged(BluetoothDevice device, float pressure, int temperature, int battery, long updateTime) {
            onStatCapData(device, pressure, temperature, battery, updateTime);
        }
        
        public void onCalibrationStepChanged(BluetoothDevice device, boolean calibrationStep) {
            onRunningSACCalibrationStepChanged(device, calibrationStep);
        }
    
        public synchronized void removeDevice(BluetoothDevice device) {
            // Only the manager entry is removed; the managed-device entry is left to disconnect()
            // or the disconnect callback, and the manager is not closed here.
            mBleManagers.remove(device);
        }
    
        /**
         * Temporary devices stay managed on disconnect so their expiry timer can still remove
         * them; other devices, and devices without a model, are dropped. The service stops once no
         * UI is bound and nothing is managed.
         */
        private synchronized void onDeviceDisconnected(final BluetoothDevice device) {
            final ExtendedBluetoothDevice extendedBluetoothDevice = mManagedDevices.get(device);
            if (extendedBluetoothDevice != null) {
                if (!extendedBluetoothDevice.isTemporaryManagedDevice()) {
                    removeManagedDevice(device);
                }
            } else {
                removeManagedDevice(device);
            }
        
            if (!mBound && mManagedDevices.isEmpty()) {
                stopSelf();
            }
        }
    
        private synchronized void onDeviceNotSupported(final BluetoothDevice device) {
            // Removing both entries means that, unlike after a plain disconnect, a later connect()
            // creates a fresh manager.
            removeManagedDevice(device);
            removeDevice(device);
            logLine("onDeviceNotSupported()", "remove device from lists");
        }
    
        /**
         * Used to attach a device to broadcasts; returns null when the MAC is not managed, and
         * those broadcasts then carry a null device.
         */
        private synchronized BluetoothDevice getBluetoothDevice(String macAddress) {
            for (BluetoothDevice device : mManagedDevices.keySet()) {
                if (device.getAddress().equals(macAddress)) {
                    return device;
                }
            }
        
            return null;
        }
    
        private void removeManagedDevice(final BluetoothDevice device) {
            mManagedDevices.remove(device);
        }

        public void setLEVConnectionState(BluetoothDevice device, int connectionState, DeviceType deviceFrom) {
            LEVManager.getInstance().setLEVConnectionState(device, connectionState, deviceFrom);
        }

        public void restartBluetoothAdapter() {
            sendRestartAdapterEvent();
        }

        public void sendConnectionPrioritySetErrorEvent() {
            // Sent as dialog type 1 with no MAC, through the same broadcast managers use for their
            // dialogs.
            onShowDialog(1, null);
        }
    }

    /**
     * An advertiser device reads its data from scans: its sessions run like any other; the reason
     * (its connecting type) is not needed for that.
     */
    @Override
    public int onScanSessionRequest(ScanSession scanSession, int allowedScanSessionReason) {
        return startScanSession(scanSession);
    }

    @Override
    public void onScanSessionStop(int finishedScanSessionReason) {
        // The value received is used as the id of the session to stop.
        stopScanSession(finishedScanSessionReason);
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        // Moved onto the single-thread result executor so batches are handled one at a time, in
        // order, off the scanner's callback thread.
        mScanResultExecutor.execute(() -> processScanResult(results));
    }

    private void processScanResult(List<ScanResult> results) {
        // With no active session the batch is ignored, including temporary-device and RSSI
        // handling.
        if (mScanSessionList.size() > 0) {
            // The processor gets a clone of the session array because the live one is changed on
            // the session executor; the matched devices, keyed by session id, go back to that
            // executor for delivery.
            SparseArray scanSessions = ScanResultProcessor.getInstance().processScanResult(results, mScanSessionList.clone());
            if (scanSessions.size() > 0) {
                mScanSessionExecutor.execute(() -> sendScanResultToSessions(scanSessions));
            }
            // These three read the processor's lists after this batch was passed to it; the RSSI
            // updates they produce are queued on the device-data executor.
            processScanTemporaryDeviceList();
            processScanKnownDeviceListRssi();
            processLastScanDeviceDeviceListRssi();
        }
    }
    
    @Override
    public void onScanStateChanged(boolean isScanning) {
        final Intent broadcast = new Intent(BROADCAST_SCAN_STATE);
        broadcast.putExtra(EXTRA_SCAN_STATE, isScanning);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    private void processScanTemporaryDeviceList(){
        // Known or saved devices are skipped so a scan never turns them into expiring temporary
        // entries; others are added with a timer, or updated with a fresh timer.
        if (ScanResultProcessor.getInstance().getTemporaryDeviceList().size() > 0){
            for (ExtendedBluetoothDevice temporaryDevice : ScanResultProcessor.getInstance().getTemporaryDeviceList()) {
                //Do not process temporary device if device is in Saved List
                if (!isTemporaryKnownDevice(temporaryDevice)) {
                    processTemporaryDevice(temporaryDevice, false, false);
                }
            }
        }
    }
    private boolean isTemporaryKnownDevice(ExtendedBluetoothDevice temporaryDevice) {
        synchronized (mBinder) {
            // A device counts as known when it is managed and marked saved, or when
            // KnownDeviceHandler has an entry for its MAC; holding the binder's monitor keeps the
            // two-step map check consistent with the binder's changes.
            return (mManagedDevices.containsKey(temporaryDevice.getDevice()) && mManagedDevices.get(temporaryDevice.getDevice()).isSaved())
                    || KnownDeviceHandler.getInstance().getKnownDevice(temporaryDevice.getMacAddress()) != null;
        }
    }

    private void processTemporaryDevice(final ExtendedBluetoothDevice newValue, boolean isSwitchedDevice, boolean isInitLoad) {
        logLine("processTemporaryDevice()", "device: " + newValue.getName() + " | isSwitchedDevice: " + isSwitchedDevice + " | isInitLoad: " + isInitLoad);
        // Three cases under the binder's monitor: a device switched from known keeps its model and
        // only gets a timer and, if flagged, a stored entry; an unmanaged device is added with a
        // timer; a managed one takes over the new scan data and its timer is restarted.
        synchronized (mBinder) {
            if(isSwitchedDevice) {
                addTemporaryDeviceFuture(newValue, false);
                if (newValue.isStoreTemporaryDevice()) {
                    saveTemporaryDevice(newValue.createKnownDevice());
                }
            } else {
                if(!mManagedDevices.keySet().contains(newValue.getDevice())) {
                    // Outside the initial load, a device that is stored after a delay first takes
                    // data from its stored temporary entry, if one exists, before it is added.
                    if (!isInitLoad && newValue.isStoreTemporaryDeviceAfterDelay()) {
                        KnownDevice savedDevice = KnownDeviceHandler.getInstance().getTemporaryDevice(newValue.getMacAddress());
                        if (savedDevice != null) {
                            newValue.initUpdateDevice(savedDevice);
                        }
                    }
                    mManagedDevices.put(newValue.getDevice(), newValue);
                    addTemporaryDeviceFuture(newValue, false);
                    // Devices from the initial load were read from storage, so they are not saved
                    // again.
                    if (!isInitLoad && newValue.isStoreTemporaryDevice()) {
                        saveTemporaryDevice(newValue.createKnownDevice());
                    }
                } else {
                    ExtendedBluetoothDevice device = mManagedDevices.get(newValue.getDevice());
                    if (device != null) {
                        // The existing model is updated in place, so holders of that object see
                        // the new data; the timer is then recomputed from its fields.
                        device.updateDevice(newValue);
                        updateTemporaryDeviceFuture(device);
                        if (device.isStoreTemporaryDevice()) {
                            updateTemporaryDevice(device.createKnownDevice());
                        }
                    }
                }
            }
        }
    }
    
    private void addTemporaryDeviceFuture(ExtendedBluetoothDevice bluetoothDevice, boolean isKnownDevice) {
        logLine("addTemporaryDeviceFuture()", "device: " + bluetoothDevice.getName());
        // Only a positive remaining delay schedules a timer; otherwise no timer is created and
        // nothing here will expire the device.
        int delay = getTempDeviceRestDelay(bluetoothDevice);
        logLine("addTemporaryDeviceFuture()", "delay: " + delay);
        if (delay > 0) {
            // At expiry, under the binder's monitor, a known device only loses its timer entry and
            // gets a known-temporary broadcast, while any other device is fully removed.
            ScheduledFuture future = mTemporaryExecutor.schedule(() -> {
                logLine("addTemporaryDeviceFuture()", "end of delay: " + bluetoothDevice.getName());
                synchronized (mBinder) {
                    if (isKnownDevice) {
                        removeTemporaryKnownDevice(bluetoothDevice);
                    } else {
                        removeTemporaryDeviceFuture(bluetoothDevice, false);
                    }
                }
            }, delay, TimeUnit.MILLISECONDS);
            // put replaces any earlier timer entry for the device without cancelling it, which is
            // why updateTemporaryDeviceFuture and updateTemporaryKnownDevice cancel first.
            mTemporaryDeviceFutureList.put(bluetoothDevice.getDevice(), future);
        }
    }
    
    private void removeTemporaryDeviceFuture(ExtendedBluetoothDevice bluetoothDevice, boolean justFuture) {
        logLine("removeTemporaryDeviceFuture()", "device: " + bluetoothDevice.getName() + " | justFuture: " + justFuture);
        ScheduledFuture future;
        future = (ScheduledFuture) mTemporaryDeviceFutureList.get(bluetoothDevice.getDevice());
        if (future != null) {
            // cancel(false) does not interrupt a timer task that is already running.
            future.cancel(false);
            mTemporaryDeviceFutureList.remove(bluetoothDevice.getDevice());
        }
        // A full removal drops the device from mManagedDevices, deletes its stored temporary entry
        // unless it is meant to be kept after the delay, and broadcasts temporary state 3; with
        // justFuture true only the timer goes.
        if (!justFuture) {
            mBinder.removeManagedDevice(bluetoothDevice.getDevice());
            if (!bluetoothDevice.isStoreTemporaryDeviceAfterDelay()) {
                deleteTemporaryDevice(bluetoothDevice.createKnownDevice());
            }
            onTemporaryDeviceStateChanged(bluetoothDevice.getDevice(), 3);
        }
    }
    
    private void updateTemporaryDeviceFuture(ExtendedBluetoothDevice bluetoothDevice) {
        logLine("updateTemporaryDeviceFuture()", "device: " + bluetoothDevice.getName());
        // Cancel before add, since the new timer's put would otherwise replace the old entry while
        // the old timer kept running.
        removeTemporaryDeviceFuture(bluetoothDevice, true);
        addTemporaryDeviceFuture(bluetoothDevice, false);
    }
    
    /**
     * Remaining lifetime in milliseconds: last update plus delay minus now. With last update
     * 10000, delay 5000 and now 12000 this gives 3000; at now 16000 it gives -1000 and no timer is
     * set. -1 is returned when either value is zero or less; the long result is cast to int.
     */
    private int getTempDeviceRestDelay(ExtendedBluetoothDevice savedDevice) {
        if(savedDevice.getTemporaryDelay() > 0 && savedDevice.getLastTemporaryUpdateTime() > 0) {
            return (int)((savedDevice.getLastTemporaryUpdateTime() + ((long)savedDevice.getTemporaryDelay())) - System.currentTimeMillis());
        }
        return -1;
    }
    
    /**
     * Stores the entry and broadcasts the handler's state with the managed device for the MAC, or
     * null.
     */
    private void saveTemporaryDevice(KnownDevice savedDevice){
        int state = KnownDeviceHandler.getInstance().addTemporaryDevice(savedDevice);
        onTemporaryDeviceStateChanged(mBinder.getBluetoothDevice(savedDevice.getMacAddress()), state);
    }
    
    private void updateTemporaryDevice(KnownDevice savedDevice){
        int state = KnownDeviceHandler.getInstance().setTemporaryDevice(savedDevice);
        onTemporaryDeviceStateChanged(mBinder.getBluetoothDevice(savedDevice.getMacAddress()), state);
    }
    
    private void deleteTemporaryDevice(KnownDevice savedDevice){
        KnownDeviceHandler.getInstance().removeTemporaryDevice(savedDevice);
    }
    
    /**
     * A known device's timer is reset: any running timer is cancelled, a new one is started that
     * at expiry only drops the timer and broadcasts state 3, and state 2 is broadcast now.
     */
    private void updateTemporaryKnownDevice(ExtendedBluetoothDevice bluetoothDevice) {
        logLine("updateTemporaryKnownDevice()", "device: " + bluetoothDevice.getName());
        if(mTemporaryDeviceFutureList.keySet().contains(bluetoothDevice.getDevice())) {
            removeTemporaryDeviceFuture(bluetoothDevice, true);
        }
        addTemporaryDeviceFuture(bluetoothDevice, true);
        onTemporaryKnownDeviceStateChanged(bluetoothDevice.getDevice(), 2);
    }
    
    private void removeTemporaryKnownDevice(ExtendedBluetoothDevice bluetoothDevice) {
        logLine("removeTemporaryKnownDevice()", "device: " + bluetoothDevice.getName());
        removeTemporaryDeviceFuture(bluetoothDevice, true);
        onTemporaryKnownDeviceStateChanged(bluetoothDevice.getDevice(), 3);
    }
    
    private int startScanSession(ScanSession scanSession) {
        // Clearing the found list makes devices in the next results get logged again.
        mCurrentFoundedDevice.clear();
        // The id is assigned and returned on the caller's thread, while the session is registered
        // later on the session executor.
        int sessionId = generateNewSessionId();
        scanSession.setId(sessionId);

        // The scan type is used as an index into the public fields of DefEnums.ScanType, so it
        // must be a valid index or this throws before the session is queued. The duration is
        // logged in whole seconds by integer division, 15500 ms giving 15.
        BLELogger.BLEEvents.logBLE("Start BLE Scan(), type: " + DefEnums.ScanType.class.getFields()[scanSession.getScanType()].getName()
                + (scanSession.getMacAddressList() != null ? ", MAC list: " + scanSession.getMacAddressList().toString() : "")
                + (scanSession.getUuidList() != null ? ", UUID list: " + scanSession.getUuidList().toString() : "")
                + ", duration " + scanSession.getDuration() / 1000 + "sec"
                + ", session Id:" + scanSession.getId());

        mScanSessionExecutor.execute(() -> addScanSession(scanSession));
        return sessionId;
    }
    
    private void stopScanSession(int sessionId) {
        mScanSessionExecutor.execute(() -> removeScanSession(sessionId));
    }
    
    private void addScanSession(ScanSession scanSession) {
        int sessionId = scanSession.getId();
        // The session is registered and the scanner reconfigured before its stop timer is set; the
        // timer later removes the session through the same path as an explicit stop.
        mScanSessionList.put(sessionId, scanSession);
        updateSessionData();
        // A duration of Integer.MAX_VALUE, which isChangedScanData treats as an endless scan,
        // still schedules a timer, about 24.8 days long.
        ScheduledFuture future = mScanSessionExecutor.schedule(() -> removeScanSession(sessionId), scanSession.getDuration(), TimeUnit.MILLISECONDS);
        mScanSessionFutureList.put(sessionId, future);
    }
    
    private void removeScanSession(int sessionId) {
        ScheduledFuture future;
        boolean isDataChanged = false;
        // A second call for the same id finds neither timer nor session and does nothing, so a
        // stop after the timer fired, or the reverse, has no further effect.
        future = (ScheduledFuture) mScanSessionFutureList.get(sessionId);
        if (future != null) {
            future.cancel(false);
            mScanSessionFutureList.delete(sessionId);
        }
        ScanSession scanSession = (ScanSession) mScanSessionList.get(sessionId);
        if (scanSession != null) {
            // The session is told it ended before it leaves the array, and the scanner is
            // reconfigured only if a session was actually removed.
            scanSession.endSession();
            mScanSessionList.delete(sessionId);
            isDataChanged = true;
        }
        if (isDataChanged) {
            updateSessionData();
        }
    }
    
    private void updateSessionData() {
        // With no sessions left the scanner stops; otherwise it is started again when it is not
        // scanning or the merged settings changed, using the values cached by isChangedScanData.
        if (mScanSessionList.size() == 0) {
            stopScan();
        } else {
            boolean isChanged = isChangedScanData();
            if (!BleScanner.getInstance().isScanning() || isChanged) {
                startScan(mNewScanIsAllScan, mNewScanIsInfinityScan, mNewScanFilterList);
            }
        }
    }
    
    private void sendScanResultToSessions(SparseArray devicesSessionsList) {
        int sessionId;
        
        // Walks the live session array, so sessions stopped after the batch was matched receive
        // nothing; sessions without a listener are skipped entirely, including RSSI tracking.
        for (int i = 0; i < mScanSessionList.size(); i++) {
            sessionId = mScanSessionList.keyAt(i);
            List<ExtendedBluetoothDevice> deviceList = (List<ExtendedBluetoothDevice>) devicesSessionsList.get(sessionId);
            if (deviceList != null) {
                ScanSession scanSession = (ScanSession) mScanSessionList.get(sessionId);
                if (scanSession != null) {
                    if (scanSession.getSessionListener() != null) {
                        for (ExtendedBluetoothDevice device : deviceList) {
                            if (!mCurrentFoundedDevice.contains(device.getMacAddress())) {
                                BLELogger.BLEEvents.logBLE("Founded device: " + device.getDeviceType().name() + " (" + device.getMacAddress() + ") " + (device.getName() != null ? device.getName() : "null"));
                                mCurrentFoundedDevice.add(device.getMacAddress());
                            }
                        }
                        // Each session gets the list ScanResultProcessor matched to it, along with
                        // its id and scan type.
                        scanSession.getSessionListener().onScanSessionResult(sessionId, scanSession.getScanType(), deviceList);
                        for (ExtendedBluetoothDevice device : deviceList) {
                            // RSSI models are created on the device-data executor for the
                            // delivered devices; addDeviceRssiModel skips any already tracked.
                            mDeviceDataExecutor.execute(() -> addDeviceRssiModel(device.createKnownDevice()));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Merges all sessions into one scanner setting: endless if any session lasts
     * Integer.MAX_VALUE, all-scan if any session has an all-scan type, otherwise the union of MAC
     * and UUID filters, each mapped to its filter type. Sessions with MACs A and B and one with
     * UUID U give {A=0, B=0, U=1}.
     */
    private boolean isChangedScanData() {
        boolean isChanged = false;
        boolean isAllScan = false;
        boolean isInfinityScan = false;
        int sessionId;
        ScanSession scanSession;
        boolean isAdvertiserType = false;
        HashMap<String, Integer> currentFilterList = new HashMap<>();
        HashMap<String, Integer> newFilter = new HashMap<>();
        
        // A copy of the scanner's current filters to compare against.
        currentFilterList.putAll(BleScanner.getInstance().getScanFilterList());
        
        for (int i = 0; i < mScanSessionList.size(); i++) {
            sessionId = mScanSessionList.keyAt(i);
            scanSession = (ScanSession) mScanSessionList.get(sessionId);
            if (scanSession != null) {
                if (scanSession.getDuration() == Integer.MAX_VALUE) {
                    isInfinityScan = true;
                }
                if (BleHelper.getInstance().isAllScanType(scanSession.getScanType())) {
                    isAllScan = true;
                } else {
                    // 0: filter by MAC address, 1: filter by UUID
                    switch (scanSession.getFilterType()) {
                        case 0:
                            if (scanSession.getMacAddressList() != null && scanSession.getMacAddressList().size() > 0) {
                                for (String address : scanSession.getMacAddressList()) {
                                    newFilter.put(address, scanSession.getFilterType());
                                }
                            }
                            // A MAC-filtered session whose device type has connecting type 3 makes
                            // the result count as changed every time, so while such a session is
                            // active each session add or remove restarts the scanner.
                            if (scanSession.getDeviceType() != null && BTSettingsBase.getInstance().getDeviceDeviceConnectingType(scanSession.getDeviceType()) == 3) {
                                isAdvertiserType = true;
                            }
                            break;
                        case 1:
                            if (scanSession.getUuidList() != null && scanSession.getUuidList().size() > 0) {
                                for (String uuid : scanSession.getUuidList()) {
                                    newFilter.put(uuid, scanSession.getFilterType());
                                }
                            }
                            break;
                    }
                }
            }
        }
        // A difference in all-scan, endless or filter set against the scanner's own state counts
        // as changed.
        if (isAllScan != BleScanner.getInstance().isAllScan()
                || isInfinityScan != BleScanner.getInstance().isInfinityScan()
                || !currentFilterList.equals(newFilter)
                || isAdvertiserType) {
            isChanged = true;
        }
    
        if (isChanged) {
            mNewScanIsAllScan = isAllScan;
            mNewScanIsInfinityScan = isInfinityScan;
            // All-scan caches an empty filter list; the cached values are only replaced when
            // something changed.
            mNewScanFilterList = isAllScan ? new HashMap<>() : newFilter;
        }
        
        return isChanged;
    }
    
    private int generateNewSessionId() {
        // Ids run 1, 2, up to 200, then 1 again; 0 is never returned.
        if (mLastSessionId == SCAN_SESSION_ID_MAX) {
            mLastSessionId = 1;
        } else {
            mLastSessionId++;
        }
        return mLastSessionId;
    }
    
    private void startScan(boolean isAllData, boolean isInfinityScan, HashMap<String, Integer> scanFilterList) {
        // The service registers as result and state listener each time the scanner is started, and
        // unregisters in stopScan.
        BleScanner.getInstance().addScanResultListener(this);
        BleScanner.getInstance().addScanStateListener(this);
        BleScanner.getInstance().startScan(isAllData, isInfinityScan, scanFilterList);
    }
    
    private void stopScan() {
        // RSSI models and timers for the last scan's devices are queued for removal on the
        // device-data executor before the scanner stops.
        removeLastScanDeviceDeviceListRssi();
        BleScanner.getInstance().stopScan();
        BleScanner.getInstance().removeScanResultListener();
        BleScanner.getInstance().removeScanStateListener();
    }
    
    /**
     * For subclasses; returns null when the device has no manager.
     */
    protected LegacyBleManager<? extends BleManagerCallbacks> getBleManager(BluetoothDevice device) {
        return mBleManagers.get(device);
    }

    protected boolean isConnected(final BluetoothDevice device) {
        final BleDeviceBase service = mBleManagers.get(device);
        return service != null && service.isConnected();
    }


    /**
     * The BleDeviceBaseListener callbacks share one action and are told apart by
     * EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE: 0 engine notification, 1 to 3 the firmware update
     * callbacks, 4 data event, 5 dialog, 6 RSSI.
     */
    @Override
    public void onEngineNotification(int engineNotificationType, int engineNotificationInfo) {
        final Intent broadcast = new Intent(BROADCAST_BLE_DEVICE_BASE_LISTENER);
        broadcast.putExtra(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 0);
        broadcast.putExtra(EXTRA_ENGINE_NOTIFICATION_TYPE, engineNotificationType);
        broadcast.putExtra(EXTRA_ENGINE_NOTIFICATION_INFO_TYPE, engineNotificationInfo);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onFirmwareUpdatePrepareFinished() {
        final Intent broadcast = new Intent(BROADCAST_BLE_DEVICE_BASE_LISTENER);
        broadcast.putExtra(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onFirmwareUpdateProcessFinished() {
        final Intent broadcast = new Intent(BROADCAST_BLE_DEVICE_BASE_LISTENER);
        broadcast.putExtra(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onFirmwareUpdateProcessFailed() {
        final Intent broadcast = new Intent(BROADCAST_BLE_DEVICE_BASE_LISTENER);
        broadcast.putExtra(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 3);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
    
    @Override
    public void onNewDataEvent(final DataEvent dataEvent) {
        // Data events are broadcast from the device-data executor, so they go out in order with
        // the RSSI tasks queued there.
        mDeviceDataExecutor.execute(() -> {
            final Intent broadcast = new Intent(BROADCAST_BLE_DEVICE_BASE_LISTENER);
            broadcast.putExtra(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 4);
            broadcast.putExtra(EXTRA_DATA_EVENT, dataEvent);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        });
    }

    @Override
    public void onShowDialog(int dialogType, String macAddress) {
        final Intent broadcast = new Intent(BROADCAST_BLE_DEVICE_BASE_LISTENER);
        broadcast.putExtra(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 5);
        broadcast.putExtra(EXTRA_SHOW_DIALOG_TYPE, dialogType);
        // The MAC goes under the known-device MAC key and is left out when null.
        if (macAddress != null)
            broadcast.putExtra(EXTRA_KNOWN_DEVICE_MAC_ADDRESS, macAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onDirectDisconnect(BluetoothDevice device, boolean isDirectDisconnect) {
        final Intent broadcast = new Intent(BROADCAST_DEVICE_CONNECTION_EVENT);
        broadcast.putExtra(EXTRA_DEVICE, device);
        // The direct-disconnect flag is sent as 1 or 0.
        broadcast.putExtra(EXTRA_DEVICE_CONNECTION_EVENT_TYPE, isDirectDisconnect ? 1 : 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onNewDeviceRssi(BluetoothDevice device, int rssi) {
        // Queued on the device-data executor because the RSSI map is only handled there;
        // updateDeviceRssi ignores MACs that have no model.
        mDeviceDataExecutor.execute(()->updateDeviceRssi(device, rssi));
    }

    private void initRssiHandler() {
        // Runs once from onCreate on the device-data executor, seeding models from the
        // known-device list requested with filter 0.
        for(KnownDevice device : mBinder.getKnownDevices(0)) {
            addDeviceRssiModel(device);
        }
    }

    private void processScanKnownDeviceListRssi() {
        // Readings of known devices from the latest batch, each queued as a separate update.
        for (ExtendedBluetoothDevice device : ScanResultProcessor.getInstance().getKnownDeviceRssiList()) {
            mDeviceDataExecutor.execute(()->updateDeviceRssi(device.getDevice(), device.getRssi()));
        }
    }

    private void processLastScanDeviceDeviceListRssi() {
        for(String macAddress : ScanResultProcessor.getInstance().getLastScanDeviceList().keySet()) {
            ExtendedBluetoothDevice device = ScanResultProcessor.getInstance().getLastScanDeviceList().get(macAddress);
            mDeviceDataExecutor.execute(()->updateDeviceRssi(device.getDevice(), device.getRssi()));
        }
    }

    private void removeLastScanDeviceDeviceListRssi() {
        // Removes the whole model, not only its timer, for each device in the processor's
        // last-scan list.
        for (String macAddress : ScanResultProcessor.getInstance().getLastScanDeviceList().keySet()) {
            ExtendedBluetoothDevice device = ScanResultProcessor.getInstance().getLastScanDeviceList().get(macAddress);
            mDeviceDataExecutor.execute(() -> {
                mDeviceRssiMap.remove(device.getMacAddress());
                removeDeviceRssi(device.getMacAddress(), false);
            });
        }
    }

    private void addDeviceRssiModel(KnownDevice device) {
        // A model is created once per MAC, from the stored update time and value, and only for
        // types with a positive RSSI update delay, so other types never get RSSI expiry
        // broadcasts.
        if (device != null && !mDeviceRssiMap.containsKey(device.getMacAddress()) && BleHelper.getInstance().getDeviceRssiUpdateDelay(device.getDeviceType()) > 0) {
            String macAddress = device.getMacAddress();
            DeviceRssiModel rssiModel = new DeviceRssiModel(device.getRssiUpdateTime(), device.getRssi(), device.getDeviceType());
            mDeviceRssiMap.put(macAddress, rssiModel);
            addDeviceRssiFuture(macAddress, rssiModel);
        }
    }

    private void removeDeviceRssiModel(KnownDevice device) {
        if (mDeviceRssiMap.containsKey(device.getMacAddress())) {
            mDeviceRssiMap.remove(device.getMacAddress());
            removeDeviceRssi(device.getMacAddress(), false);
        }
    }

    private void addDeviceRssiFuture(String macAddress, DeviceRssiModel rssiModel) {
        // No timer for an invalid reading or one whose validity has already run out. When the
        // timer fires it drops its own entry and broadcasts RSSI -1000 with state 1, while the
        // model stays in the map so a later reading restarts the timer.
        if(rssiModel.isValidRssi() && rssiModel.getRemainedValidityTime() > 0) {
            logLine("DeviceRssi", "addDeviceRssiFuture(): RemainedValidityTime - "+rssiModel.getRemainedValidityTime());
            ScheduledFuture rssiFuture = mDeviceDataExecutor.schedule(() -> {
                logLine("DeviceRssi", "addDeviceRssiFuture() - schedule ended");
                removeDeviceRssi(macAddress, false);
                onDeviceRssi(mBinder.getBluetoothDevice(macAddress), -1000, 1);
            }, rssiModel.getRemainedValidityTime(), TimeUnit.MILLISECONDS);
            mDeviceRssiFutureList.put(macAddress, rssiFuture);
        }
    }

    /**
     * Cancels and forgets the validity timer for the MAC; callers that want the model gone remove
     * it from mDeviceRssiMap themselves.
     */
    private void removeDeviceRssi(String macAddress, boolean justFuture) {
        ScheduledFuture future;
        future = (ScheduledFuture) mDeviceRssiFutureList.get(macAddress);
        if (future != null) {
            future.cancel(false);
            mDeviceRssiFutureList.remove(macAddress);
        }
    }

    private void updateDeviceRssi(BluetoothDevice bluetoothDevice, int rssi) {
        // Only tracked MACs are handled: the reading is stored, the timer restarted from the
        // model's new validity, the managed model updated and the RSSI broadcast with state 0.
        if (mDeviceRssiMap.containsKey(bluetoothDevice.getAddress())) {
            DeviceRssiModel rssiModel = mDeviceRssiMap.get(bluetoothDevice.getAddress());
            if (rssiModel != null) {
                rssiModel.setRssi(rssi);
                removeDeviceRssi(bluetoothDevice.getAddress(), true);
                addDeviceRssiFuture(bluetoothDevice.getAddress(), rssiModel);
            }
            updateKnownDevice(bluetoothDevice, rssi);
            onDeviceRssi(bluetoothDevice, rssi, 0);
        }
    }

    private void updateKnownDevice(BluetoothDevice bluetoothDevice, int rssi) {
        // Only managed devices are updated; the RSSI is written to the live model even when no
        // known-device entry exists.
        ExtendedBluetoothDevice extendedBluetoothDevice = mBinder.getDevice(bluetoothDevice);
        if (extendedBluetoothDevice != null) {
            extendedBluetoothDevice.setRssi(rssi);
            // Only a device with a known-device entry takes its name from it and is persisted.
            KnownDevice knownDevice = KnownDeviceHandler.getInstance().getKnownDevice(bluetoothDevice.getAddress());
            if (knownDevice != null) {
                extendedBluetoothDevice.setName(knownDevice.getName());
                KnownDeviceHandler.getInstance().setKnownDevice(extendedBluetoothDevice.createKnownDevice());
            }
        }
    }

    /**
     * Listener type 6; rssiState is 0 from a new reading and 1 from an expired validity timer, as
     * sent by the two callers.
     */
    private void onDeviceRssi(BluetoothDevice device, int rssi, int rssiState) {
        final Intent broadcast = new Intent(BROADCAST_BLE_DEVICE_BASE_LISTENER);
        broadcast.putExtra(EXTRA_DEVICE, device);
        broadcast.putExtra(EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE, 6);
        broadcast.putExtra(EXTRA_DEVICE_RSSI, rssi);
        broadcast.putExtra(EXTRA_DEVICE_RSSI_STATE, rssiState);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
    
    private void onDfuEvent(DfuEvent dfuEvent) {
        final Intent broadcast = new Intent(BROADCAST_DFU_EVENT);
        broadcast.putExtra(EXTRA_DFU_EVENT, dfuEvent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /**
     * Each service log line is prefixed with the class and method name before it goes to the BLE
     * event log.
     */
    private void logLine(String functionName, String message) {
        BLELogger.BLEEvents.logBLE("BleService - " + functionName + " - " + message);
    }
}
