/*
 * Turns broadcasts from a bound BLE service, and system Bluetooth adapter state changes, into
 * overridable callbacks for subclasses. The constructor builds two receivers and a
 * ServiceConnection, then registers each receiver only when the subclass's matching flag method
 * returns true. The service receiver listens through LocalBroadcastManager with a filter supplied
 * by the subclass, reads the action and its extras, and calls one of many default no-op hooks. The
 * adapter receiver reports on/off transitions and keeps the main-thread Handler that
 * restartBluetoothAdapter needs; a restart broadcast power-cycles the adapter only while a restart
 * counter stays below a limit read from BleHelper.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DfuEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import no.nordicsemi.android.ble.BleManagerCallbacks;

/** Base class for ble service/adapter state changed event */
public abstract class BleManagerServiceBase implements BleManagerCallbacks {

    /**
     * Milliseconds between posting the adapter disable and posting the enable in
     * restartBluetoothAdapter, since Handler.postDelayed takes milliseconds.
     */
    private static final int ADAPTER_RESTART_DELAY = 3000;

    // Service values
    private BleService.LocalBinder mService;
    /**
     * Set when startService has been issued and cleared by serviceStopped, so repeated
     * startServiceConnection(true) calls send startService only once until the service reports it
     * has stopped.
     */
    private boolean mIsRunService = false;
    private final BroadcastReceiver mBleServiceBroadcastReceiver;
    /**
     * Called from the base constructor, before any subclass field initializers have run, so an
     * override must not depend on subclass instance state.
     */
    protected abstract boolean isRegisterServiceBroadcast();
    private ServiceConnection mServiceConnection;

    // Adapter Values
    private Handler mBleAdapterHandler;
    private final BroadcastReceiver mBleAdapterBroadcastReceiver;
    /**
     * Counts adapter disables actually performed by turnBluetoothAdapter(false). It is set to zero
     * only in the constructor, so the restart limit applies for the whole lifetime of this object.
     */
    private int mBleAdapterRestartCounter;
    /**
     * Also called from the constructor, so it has the same restriction on subclass state. It is
     * checked again on each restart broadcast, so its answer should stay the same over time.
     */
    protected abstract boolean isRegisterBleAdapterBroadcastReceiver();

    /**
     * The receivers are created before anything is registered, because registration hands them to
     * the system and they must already exist.
     */
    public BleManagerServiceBase() {
        this.mBleServiceBroadcastReceiver = initBleServiceReceiver();
        this.mBleAdapterBroadcastReceiver = initBleAdapterReceiver();

        // The connection object must exist before startServiceConnection passes it to bindService.
        initServiceConnection();
        if (isRegisterServiceBroadcast())
            registerServiceBroadcastReceiver();
        if (isRegisterBleAdapterBroadcastReceiver()) {
            mBleAdapterRestartCounter = 0;
            registerBleAdapterBroadcastReceiver();
        }
    }

    // region service creation

    private void initServiceConnection() {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast works only if the service returns its LocalBinder, which means the
                // binding is within the same process.
                mService = (BleService.LocalBinder) service;
                onServiceBound(mService);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the reference makes getService return null after the connection is
                // lost, until onServiceConnected runs again.
                mService = null;
                onServiceUnbound();
            }
        };
    }

    /**
     * Returns null before the first connection and after a disconnect, so callers must check for
     * null.
     */
    protected BleService.LocalBinder getService() {
        return mService;
    }

    /**
     * @param isRunService start and bind to service
     *                     if true -> start service and bind to it
     *                     if false only -> bind to it
     */
    protected void startServiceConnection(boolean isRunService) {
        // Bind to the service
        Intent bindIntent = new Intent(ApplicationBase.getAppInstance().getApplicationContext(), BleService.class);
        // Example: calling this with true twice sends one startService and two bindService calls,
        // because the flag blocks the second start.
        if (isRunService && !mIsRunService) {
            mIsRunService = true;
            ApplicationBase.getAppInstance().getApplicationContext().startService(bindIntent);
        }
        // Flags of 0 omit BIND_AUTO_CREATE, so binding alone does not create the service. With
        // isRunService false, the connection arrives only if the service has already been started
        // elsewhere.
        ApplicationBase.getAppInstance().getApplicationContext().bindService(bindIntent, mServiceConnection, 0);
    }

    protected abstract void onServiceBound(BleService.LocalBinder service);
    protected abstract void onServiceUnbound();
    /**
     * Triggered by the BROADCAST_SERVICE_STOPPED action, so that the next
     * startServiceConnection(true) sends startService again.
     */
    protected void serviceStopped() {
        mIsRunService = false;
    }

    // endregion

    // region adapter creation and receiver

    private void registerBleAdapterBroadcastReceiver() {
        // The handler is created only here, so it exists only when the adapter receiver is
        // registered. The delayed enable notice and both adapter restart steps run on the main
        // thread through it.
        this.mBleAdapterHandler = new Handler(Looper.getMainLooper());
        // Registered on the application context, so it is not tied to any activity's lifecycle.
        ApplicationBase.getAppInstance().getApplicationContext().registerReceiver(this.mBleAdapterBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    private BroadcastReceiver initBleAdapterReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as STATE_OFF, for both the current and the previous state.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                final int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // Reports disabled only when leaving an on or turning-on state. Example:
                        // ON to TURNING_OFF calls onAdapterEnableChanged(false) once, and the
                        // following TURNING_OFF to OFF does not call it again.
                        if (previousState != BluetoothAdapter.STATE_TURNING_OFF && previousState != BluetoothAdapter.STATE_OFF) {
                            onAdapterEnableChanged(false);
                            logLine("BleManagerServiceBase", "BleAdapterReceiver", "BluetoothAdapter.STATE_OFF");
                        }
                        // The raw state is always forwarded, whether or not an enable change was
                        // reported.
                        onAdapterStateChanged(state);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // The enable notice runs 600 ms later, while onAdapterStateChanged below
                        // runs at once, so subclasses see STATE_ON before enabled=true. It is
                        // posted on every STATE_ON, whatever the previous state was.
                        mBleAdapterHandler.postDelayed(() -> BleManagerServiceBase.this.onAdapterEnableChanged(true), 600);
                        logLine("BleManagerServiceBase", "BleAdapterReceiver", "BluetoothAdapter.STATE_ON");
                        onAdapterStateChanged(state);
                        break;
                    // STATE_TURNING_ON and any other value are only forwarded as raw state
                    // changes.
                    default:
                        onAdapterStateChanged(state);
                }
            }
        };
    }

    /**
     * Default no-op hooks. Subclasses override only the ones they need.
     */
    protected void onAdapterEnableChanged(final boolean state) {}
    protected void onAdapterStateChanged(final int state){}

    // endregion

    // region Service Intent Broadcast

    private void registerServiceBroadcastReceiver() {
        // Only in-process local broadcasts whose action matches the subclass's filter reach the
        // switch below. An action that the filter omits is never delivered, even though a case
        // exists for it.
        LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance().getApplicationContext()).registerReceiver(this.mBleServiceBroadcastReceiver, this.getServiceBroadcastIntentFilter());
    }

    private BroadcastReceiver initBleServiceReceiver() {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                // This is null when the intent carries no device extra, and several handlers below
                // receive that null unchanged.
                final BluetoothDevice device = intent.getParcelableExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE");
                final String action = intent.getAction();
                // An intent without an action is ignored.
                if (null != action) {
                    switch (action) {
                        case "com.lanvedex.mapviewer.bluetooth.DEVICE_READY": {
                            onDeviceReady(device);
                            break;
                        }
                        case "com.lanvedex.mapviewer.bluetooth.BROADCAST_ERROR": {
                            final String message = intent.getStringExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_ERROR_MESSAGE");
                            // A missing error code reads as 0.
                            final int errorCode = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_ERROR_CODE", 0);
                            onError(device, message, errorCode);
                            break;
                        }
                        case "com.lanvedex.mapviewer.bluetooth.BROADCAST_CONNECTION_STATE": {
                            final int state = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_CONNECTION_STATE", -1);
                            final int modifiedState = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_MODIFIED_CONNECTION_STATE", -1);
                            final int eDeviceType = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_EDEVICE_TYPE", -1);
                            // The two checks are independent, so one intent can trigger both
                            // callbacks, either one, or neither. The connection state itself may
                            // still be -1.
                            if (eDeviceType != -1) {
                                onDeviceConnectionStateChanged(state, device, eDeviceType);
                            }
                            if (modifiedState > -1) {
                                // Uses the device's address when a device is present and falls
                                // back to the MAC address extra otherwise. That extra may also be
                                // absent, giving null.
                                onDeviceModifiedConnectionStateChanged(null != device ? device.getAddress(): intent.getStringExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_MAC_ADDRESS"), modifiedState);
                            }
                            break;
                        }
                        case "com.lanvedex.mapviewer.bluetooth.BROADCAST_SERVICES_DISCOVERED": {
                            final boolean primaryService = intent.getBooleanExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_SERVICE_PRIMARY", false);
                            final boolean secondaryService = intent.getBooleanExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_SERVICE_SECONDARY", false);
                            // When the primary flag is false or missing, the device is reported as
                            // not supported and the secondary flag is ignored.
                            if (primaryService) {
                                onServicesDiscovered(device, secondaryService);
                            } else {
                                onDeviceNotSupported(device);
                            }
                            break;
                        }
                        case "com.lanvedex.mapviewer.bluetooth.BROADCAST_BOND_STATE": {
                            final int state = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_BOND_STATE", BluetoothDevice.BOND_NONE);
                            // BOND_NONE, the default for a missing extra, and any other value fall
                            // through without a callback.
                            switch (state) {
                                case BluetoothDevice.BOND_BONDING:
                                    onBondingRequired(device);
                                    break;
                                case BluetoothDevice.BOND_BONDED:
                                    onBonded(device);
                                    break;
                            }
                            break;
                        }
                        case "com.lanvedex.mapviewer.bluetooth.BROADCAST_SERVICE_STOPPED": {
                            serviceStopped();
                            break;
                        }
                        case "com.lanvedex.mapviewer.bluetooth.BROADCAST_SCAN_STATE": {
                            final boolean isStateScanning = intent.getBooleanExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_SCAN_STATE", false);
                            onScanStateChanged(isStateScanning);
                            break;
                        }
                        case "com.lanvedex.mapviewer.bluetooth.BROADCAST_SENSORS_RSC": {
                            final boolean step = intent.getBooleanExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_RSC_CALIBRATION_STEP", false);
                            onRunningSACCalibrationStepChanged(device, step);
                            break;
                        }
                        case "com.lanvedex.mapviewer.bluetooth.BROADCAST_SENSORS_STATCAP": {
                            final float pressure = intent.getFloatExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_PRESSURE", -1f);
                            // The defaults (-1f pressure, -1000 temperature, -1 battery, -1
                            // timestamp) are passed through unchanged, so the handler has to
                            // recognise them as missing values.
                            final int temp = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_TEMP", -1000);
                            final int battery = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_BATTERY", -1);
                            final long timestamp = intent.getLongExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_SENSORS_STATCAP_UPDATE_TIME", -1);

                            onStatCapDataChanged(device, pressure, temp, battery, timestamp);
                            break;
                        }
                        case "com.lanvedex.mapviewer.bluetooth.BROADCAST_KNOWN_DEVICE": {
                            final int knownDeviceState = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_KNOWN_DEVICE_STATE", -1);
                            // The known state and the temporary state are read separately, and
                            // either, both or neither callback may fire for one intent.
                            if (knownDeviceState > -1) {
                                String macAddress = intent.getStringExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_KNOWN_DEVICE_MAC_ADDRESS");
                                onKnownDeviceStateChanged(device, knownDeviceState, macAddress);
                            }
                            final int knownDeviceTemporaryState = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_KNOWN_DEVICE_TEMPORARY_STATE", -1);
                            if (knownDeviceTemporaryState > -1) {
                                onKnownDeviceTemporaryStateChanged(device, knownDeviceTemporaryState);
                            }
                            break;
                        }
                        case "com.lanvedex.mapviewer.bluetooth.BROADCAST_TEMPORARY_DEVICE": {
                            final int temporaryDeviceState = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_TEMPORARY_DEVICE_STATE", -1);
                            if (temporaryDeviceState > -1) {
                                onTemporaryDeviceStateChanged(device, temporaryDeviceState);
                            }
                            break;
                        }
                        case "com.lanvedex.mapviewer.bluetooth.BROADCAST_BLE_DEVICE_BASE_LISTENER": {
                            final int listenerAction = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_BLE_DEVICE_BASE_LISTENER_TYPE", -1);
                            if (listenerAction > -1) {
                                // Numeric listener types: 0 engine notification, 1 to 3 firmware
                                // update stages, 4 data event, 5 dialog, 6 RSSI. Any other value
                                // is dropped.
                                switch (listenerAction) {
                                    case 4: // data event
                                        DataEvent dataEvent = intent.getParcelableExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_DATA_EVENT");
                                        if (null != dataEvent) {
                                            onNewDataEvent(dataEvent);
                                        }
                                        break;
                                    case 6: // rssi updated
                                        int rssi_type = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_RSSI_STATE", -1);
                                        // An RSSI update is delivered only with a device and a
                                        // non-negative state. A missing RSSI value arrives as
                                        // -1000.
                                        if (rssi_type > -1 && null != device) {
                                            int rssi = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_RSSI", -1000);
                                            onNewDeviceRssi(device, rssi, rssi_type);
                                        }
                                        break;
                                    case 0: // engine notification
                                        int engineNotificationtype = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_ENGINE_NOTIFICATION_TYPE", -1);
                                        int engineNotificationInfoType = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_ENGINE_NOTIFICATION_INFO_TYPE", -1);
                                        // Both engine notification values must be present
                                        // (non-negative) before the hook is called.
                                        if (engineNotificationtype > -1 && engineNotificationInfoType > -1) {
                                            onEngineNotification(engineNotificationtype, engineNotificationInfoType);
                                        }
                                        break;
                                    case 1:
                                        onFirmwareUpdatePrepareFinished();
                                        break;
                                    case 2:
                                        onFirmwareUpdateProcessFinished();
                                        break;
                                    case 3:
                                        onFirmwareUpdateProcessFailed();
                                        break;
                                    case 5: // show dialog
                                        final int dialogType = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_SHOW_DIALOG_TYPE", -1);
                                        if (dialogType > -1) {
                                            String macAddress = intent.getStringExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_KNOWN_DEVICE_MAC_ADDRESS");
                                            onShowDialogEvent(dialogType, macAddress);
                                        }
                                        break;
                                }
                            }
                            break;
                        }
                        case "com.lanvedex.mapviewer.bluetooth.BROADCAST_DEVICE_CONNECTION_EVENT": {
                            final int eventType = intent.getIntExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_CONNECTION_EVENT_TYPE", -1);
                            if (eventType > -1) {
                                onDirectConnectionEvent(device, eventType);
                            }
                            break;
                        }
                        case "com.lanvedex.mapviewer.bluetooth.BROADCAST_DFU_EVENT": {
                            final DfuEvent dfuEvent = intent.getParcelableExtra("com.lanvedex.mapviewer.bluetooth.EXTRA_DFU_EVENT");

                            if (null != dfuEvent) {
                                // Event type 2 is progress, 1 is a process event and 0 is a
                                // connection state. Any other type is dropped.
                                switch (dfuEvent.getEventType()) {
                                    case 2: // progress changed
                                        onDfuProgressChanged(
                                                dfuEvent.getDevice(),
                                                dfuEvent.getProgressPercent(),
                                                dfuEvent.getProgressSpeed(),
                                                dfuEvent.getProgressAvgSpeed(),
                                                dfuEvent.getProgressCurrentPart(),
                                                dfuEvent.getProgressTotalParts());
                                        break;
                                    case 1: // process event, type 6 is an error
                                        // Process type 6 goes to onDfuError instead of
                                        // onDfuProcessEvent.
                                        if (dfuEvent.getProcessType() == 6) {
                                            onDfuError(dfuEvent.getDevice(), dfuEvent.getError(), dfuEvent.getErrorType(), dfuEvent.getErrorMessage());
                                        } else {
                                            onDfuProcessEvent(dfuEvent.getDevice(), dfuEvent.getProcessType());
                                        }
                                        break;
                                    case 0: // connection state
                                        onDfuDeviceConnectionStateChanged(dfuEvent.getDevice(), dfuEvent.getConnectionState());
                                        break;
                                }
                            }
                            break;
                        }
                        case "com.lanvedex.mapviewer.bluetooth.BROADCAST_ADAPTER_RESTART_EVENT":
                            logLine("BleManagerServiceBase", "Broadcast event", "BROADCAST_ADAPTER_RESTART_EVENT");
                            // Restart only if use Bluetooth Adapter receiver and total retry is less than max restart count
                            if (isRegisterBleAdapterBroadcastReceiver() && mBleAdapterRestartCounter < BleHelper.getInstance().getBluetoothAdapterRestartNumber()) {
                                logLine("BleManagerServiceBase", "Need to restart adapter", "");
                                restartBluetoothAdapter();
                            } else {
                                logLine("BleManagerServiceBase", "No adapter restart", "no more restart try");
                            }
                            break;
                    }
                }
            }
        };
    }

    /** Turns the Bluetooth adapter off and back on after a delay */
    public void restartBluetoothAdapter() {
        // The disable is queued at once and the enable 3000 ms later, both on the main looper. The
        // enable step runs even if the disable found the adapter already off.
        mBleAdapterHandler.post(() -> turnBluetoothAdapter(false));
        mBleAdapterHandler.postDelayed(() -> turnBluetoothAdapter(true), ADAPTER_RESTART_DELAY);
    }

    /**
     * Each direction checks the current adapter state first, so a repeated call with the same
     * argument does nothing. No adapter means no action.
     */
    public void turnBluetoothAdapter(boolean turnOn) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (turnOn && !adapter.isEnabled()) {
                adapter.enable();
            } else if (!turnOn && adapter.isEnabled()) {
                adapter.disable();
                // The counter counts disables actually performed, not restart requests, so a
                // restart attempt while the adapter is already off uses up no attempt.
                mBleAdapterRestartCounter++;
            }
        }
    }

    /**
     * Called from the constructor when service broadcast registration is on, so it too must not
     * rely on subclass fields.
     */
    protected abstract IntentFilter getServiceBroadcastIntentFilter();

    /**
     * Default no-op hooks fed by the service receiver. A hook is called only after the guard on
     * its extras passes.
     */
    protected void onDeviceModifiedConnectionStateChanged(String macAddress, int connectionState){};
    protected void onDeviceConnectionStateChanged(int connectionState, final BluetoothDevice device, final int eDeviceType){};
    protected void onScanStateChanged(boolean scanning){};
    protected void onRunningSACCalibrationStepChanged(final BluetoothDevice device, boolean step){};
    protected void onStatCapDataChanged(final BluetoothDevice device, final float pressure, final int temp, final int battery, final long timestamp){};
    protected void onKnownDeviceStateChanged(final BluetoothDevice device, int state, String macAddress){};
    protected void onKnownDeviceTemporaryStateChanged(final BluetoothDevice device, int temporaryState){}

    protected void onNewDataEvent(final DataEvent dataEvent) {}
    protected void onNewDeviceRssi(final BluetoothDevice device, final int rssi, final int rssiState) {}
    protected void onEngineNotification(int type, int infoType) {}
    protected void onFirmwareUpdatePrepareFinished() {}
    protected void onFirmwareUpdateProcessFinished() {}
    protected void onFirmwareUpdateProcessFailed() {}
    protected void onShowDialogEvent(int dialogType, String macAddress) {}

    protected void onTemporaryDeviceStateChanged(final BluetoothDevice device, int temporaryState) {}
    protected void onDfuDeviceConnectionStateChanged(final BluetoothDevice device, final int connectionState) {}
    protected void onDfuProcessEvent(final BluetoothDevice device, int processType) {}
    protected void onDfuProgressChanged(final BluetoothDevice device, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {}
    protected void onDfuError(final BluetoothDevice device, int error, final int errorType, final String message) {}
    protected void onDirectConnectionEvent(final BluetoothDevice device, int eventType) {}

    // endregion

    // Ble Manager listener
    @Override
    public void onDeviceConnecting(BluetoothDevice device) {}
    /**
     * Empty BleManagerCallbacks implementations. onServicesDiscovered, onDeviceReady,
     * onBondingRequired, onBonded and onError are also called by the service receiver, so one
     * override handles calls from both sources.
     */
    @Override
    public void onDeviceConnected(BluetoothDevice device) {}
    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {}
    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {}
    @Override
    public void onLinkLossOccurred(BluetoothDevice device) {}
    @Override
    public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {}
    @Override
    public void onDeviceReady(BluetoothDevice device) {}
    @Override
    public void onBondingRequired(BluetoothDevice device) {}
    @Override
    public void onBonded(BluetoothDevice device) {}
    @Override
    public void onBondingFailed(BluetoothDevice device) {}
    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {}
    @Override
    public void onDeviceNotSupported(BluetoothDevice device) {}

    /**
     * Joins the three parts with " - " into a single line for the BLE event log. An empty part, as
     * in the restart log, still leaves its separator.
     */
    protected void logLine(String className, String methodName, String log) {
        BLELogger.BLEEvents.logBLE(className + " - " + methodName + " - " + log);
    }
}
