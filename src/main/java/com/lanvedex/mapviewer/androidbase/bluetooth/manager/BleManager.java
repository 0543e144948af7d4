/*
 * Acts as the app-wide singleton facade over a bound BLE service. Callbacks from the base class
 * (adapter, device, DFU, dialog and data events) are fanned out to registered listeners. Public
 * methods turn UI requests into calls or DeviceCommand objects on getService(), and most of them
 * do nothing while the service is unbound. Multi-subscriber listeners live in LinkedBlockingQueue
 * fields whose add skips duplicates; single-slot listeners are plain fields that each add call
 * overwrites. Some notifications are posted to the main looper and others run synchronously on the
 * callback's thread. Scan state is a single session id, -1 when idle, and a scan requested before
 * binding is parked in mPendingScanSession for onServiceBound to replay.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.KnownDeviceHandler;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth.BleStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DataFlowStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceGetFirmwareResponseListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceGetSerialResponseListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceModifiedStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceReadyListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceRssiStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.KnownDeviceStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.SensorRunningSACStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.TemporaryDeviceStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.dfu.DfuStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanSessionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.teasicore.TeasiSerialStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.FirmwareUpdateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.RecordingStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.ShowBatteryDialogListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.ShowBleErrorDialogListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.ShowBluetoothStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.StatCapUIUpdateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TirePressureSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.TirePressureBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DeviceCommand;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.BafangSDKScanner;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.MeltavelSDKScanner;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanSession;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.enums.ScreenExceptionType;
import com.lanvedex.mapviewer.androidbase.handler.EngineNotificationHandlerBase;
import com.lanvedex.mapviewer.jni.EngineNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressWarnings("unused")
public class BleManager extends BleManagerServiceBase implements ScanSessionListener {
	/**
	 * Set only by init(). getInstance() alone creates the instance without touching this flag, so
	 * isInited() reports whether init() ran, not whether an instance exists.
	 */
	private static boolean mIsInited = false;
	/**
	 * Created lazily on the first getInstance() call and never reset anywhere in this class.
	 */
	private static BleManager mInstance = null;

	/**
	 * Assigned null in the constructor. isBleEnabled() prefers it when non-null and otherwise asks
	 * mBluetoothManager for its adapter on each call.
	 */
	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Id returned by the service for the running scan, or -1 when no scan runs. Written only
	 * through setScanSessionId so that scan-state listeners hear about each transition.
	 */
	private int mScanSessionId;
	/**
	 * Holds at most one scan requested while the service was unbound; a newer request replaces it.
	 * onServiceBound replays and clears it only on its non-auto-connect branch.
	 */
	private ScanSession mPendingScanSession;
	/**
	 * MAC carried by the last battery-dialog event; setShouldNotShowBatteryDialog() clears it back
	 * to null.
	 */
	private String mShouldShowBatteryDialog;

	/**
	 * Cached results of setNeedToHandleKnownDevice/setNeedToHandleTemporaryDevice. They are
	 * recomputed only by the constructor and the two enable setters in this class.
	 */
	private boolean mIsNeedToHandleKnownDevice;
	private boolean mIsNeedToHandleTemporaryDevice;
	/**
	 * Mirrors of the settings persisted through BleHelper. They are read once in the constructor,
	 * and the setters write BleHelper before updating them.
	 */
	private boolean mIsEnableBleUsing;
	private boolean mIsEnableTirePressureUsing;
	/**
	 * True while the next connection attempt counts as an app-start connection. It is set in the
	 * constructor and whenever BLE use is re-enabled, and cleared after connectToKnownDevices
	 * reaches the service and at the end of onServiceBound. While it is true, connectDevices gets
	 * mode 1 instead of 0, and connectToAvailableKnownDevices stamps the test auto-connection
	 * start time.
	 */
	private boolean mIsAppStartConnection;

	/**
	 * Builds the action strings the returned filter matches; a broadcast whose action is not
	 * listed here does not match it. A new service broadcast type therefore needs its action added
	 * here as well.
	 */
	@Override
	protected IntentFilter getServiceBroadcastIntentFilter() {
		IntentFilter serviceBroadcastIntentFilter = new IntentFilter();
		serviceBroadcastIntentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_CONNECTION_STATE");
		serviceBroadcastIntentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_SERVICE_STOPPED");

		serviceBroadcastIntentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_SENSORS_RSC");
		serviceBroadcastIntentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_SENSORS_STATCAP");

		serviceBroadcastIntentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_TEMPORARY_DEVICE");

		serviceBroadcastIntentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_KNOWN_DEVICE");
		serviceBroadcastIntentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_BLE_DEVICE_BASE_LISTENER");
		serviceBroadcastIntentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_DFU_EVENT");

		serviceBroadcastIntentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_ADAPTER_RESTART_EVENT");

		return serviceBroadcastIntentFilter;
	}

	/**
	 * Adapter state integers pass through unchanged and reach every BleStateListener on the main
	 * thread.
	 */
	@Override
	protected void onAdapterStateChanged(int newState) {
		notifyBleStateChanged(newState);
	}

	@Override
	protected boolean isRegisterBleAdapterBroadcastReceiver() {
		return true;
	}

	/**
	 * Auto-reconnect happens only on the transition to enabled and only when the
	 * auto-connect-at-adapter-enabled setting is on, and each part is gated by its own cached
	 * flag. Listeners are notified in every case, after any reconnect has been requested.
	 */
	@Override
	protected void onAdapterEnableChanged(boolean mBleAdapterEnabled) {
		if (mBleAdapterEnabled) {
			if (BleHelper.getInstance().isAutoConnectToSavedDevicesAtAdapterEnabled()) {
				if (isNeedToHandleKnownDevice()) {
					connectToAvailableKnownDevices();
				}
				if (isNeedToHandleTemporaryDevice()) {
					loadTemporaryDevices();
				}
			}
		}

		notifyBleEnableChanged(mBleAdapterEnabled);
	}

	/**
	 * DeviceStateListener callbacks run synchronously on the thread that delivers this callback,
	 * unlike the adapter notifications, which are posted to the main looper.
	 */
	@Override
	protected void onDeviceConnectionStateChanged(int clientIf, BluetoothDevice device, int connectionState) {
		notifyDeviceStateListener(clientIf, device, connectionState);
	}

	@Override
	protected void onDeviceModifiedConnectionStateChanged(String deviceMac, int connectionState) {
		notifyDeviceModifiedStateListeners(deviceMac, connectionState);
	}

	/**
	 * Public override; ready listeners run synchronously, in registration order, on the calling
	 * thread.
	 */
	@Override
	public void onDeviceReady(BluetoothDevice device) {
		notifyDeviceReadyListeners(device);
	}

	@Override
	protected void onRunningSACCalibrationStepChanged(BluetoothDevice device, boolean completed) {
		notifyRunningSACCalibrationStepChanged(device, completed);
	}

	/**
	 * Logs first, writing "null" when device is null, then hands the readings to the single
	 * StatCap UI listener on the main thread.
	 */
	@Override
	protected void onStatCapDataChanged(BluetoothDevice device, float pressureValue, int temperatureValue, int batteryPercentage, long updateTime) {
		logLine("onStatCapDataChanged", "device: " + ((device != null) ? device.getAddress() : "null") + " | pressure: " + pressureValue
			+ " | temp: " + temperatureValue + " | battery: " + batteryPercentage);

		notifyStatCapUIUpdateListener(device, pressureValue, temperatureValue, batteryPercentage, updateTime);
	}

	/**
	 * Maps the raw device to the service's ExtendedBluetoothDevice. The listener receives null
	 * when the service is unbound or does not manage the device.
	 */
	@Override
	protected void onKnownDeviceStateChanged(BluetoothDevice device, int newState, String tirePressureMessage) {
		notifyKnownDeviceStateChanged(getDevice(device), newState, tirePressureMessage);
	}

	@Override
	protected void onKnownDeviceTemporaryStateChanged(BluetoothDevice device, int newState) {
		notifyKnownDeviceTemporaryStateChanged(getDevice(device), newState);
	}

    /**
     * Resolves the device in two steps: first the service's managed device, then a temporary
     * record from KnownDeviceHandler built into an ExtendedBluetoothDevice. A null device, or one
     * found in neither place, reaches the listener as null with the state still passed.
     */
    @Override
    protected void onTemporaryDeviceStateChanged(BluetoothDevice device, int newState) {
	if (device == null) {
	    notifyTemporaryDeviceStateListener(null, newState);
	} else {
	    ExtendedBluetoothDevice extendedDevice = getDevice(device);
	    if (extendedDevice == null) {
		KnownDevice temporaryDevice = KnownDeviceHandler.getInstance().getTemporaryDevice(device.getAddress());
		if (temporaryDevice != null) {
		    extendedDevice = temporaryDevice.createExtendedBluetoothDevice(device);
		}
	    }
	    notifyTemporaryDeviceStateListener(extendedDevice, newState);
	}
    }


	/**
	 * Wraps the raw notification/value pair in an EngineNotification and hands it to the engine
	 * notification handler on the main thread rather than the caller's thread.
	 */
	@Override
	protected void onEngineNotification(final int notification, final int value) {
		mMainThreadListenersHandler.post(() -> EngineNotificationHandlerBase.getInstance().handleNotification(new EngineNotification(notification, value)));
	}

	@Override
	protected void onFirmwareUpdatePrepareFinished() {
		notifyFirmwareUpdatePrepareFinished();
	}

	@Override
	protected void onFirmwareUpdateProcessFinished() {
		notifyFirmwareUpdateProcessFinished();
	}

	@Override
	protected void onFirmwareUpdateProcessFailed() {
		notifyFirmwareUpdateProcessFailed();
	}

	/**
	 * Only event types 0 and 1 are handled and any other value is ignored. Type 0 is further gated
	 * by whether the current screen allows the battery dialog, so the same event can be dropped on
	 * one screen and shown on another.
	 */
	@Override
	protected void onShowDialogEvent(int eventType, String message) {
		if (eventType == 0) {
			if (ApplicationBase.getAppInstance().isEnableOnCurrentScreen(ScreenExceptionType.GTEBIKE_NEED_TO_SHOW_BATTERY_DIALOG)) {
				notifyShowBatteryDialogListener(message);
			}
		} else if (eventType == 1) {
			notifyShowBleErrorDialogListener(eventType);
		}
	}

	/**
	 * Routes data event types 17 to 20 to their listeners and silently ignores every other type.
	 * Types 17, 19 and 20 carry their payload in the string parameter, while 18 carries none.
	 * Types 17 and 18 notify synchronously, while 19 and 20 are posted to the main thread.
	 */
	@Override
	protected void onNewDataEvent(DataEvent dataEvent) {
		switch (dataEvent.getDataEventType()) {
			case 17: {
				notifyTeasiSerialArrived(dataEvent.getStringParam());
			}
			break;
			case 18: {
				notifyTeasiSerialAndFirmwareArrived();
			}
			break;
			case 19: {
				notifyDeviceGetFirmwareResponseListener(dataEvent.getStringParam());
			}
			break;
			case 20: {
				notifyDeviceGetSerialResponseListener(dataEvent.getStringParam());
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Delivered synchronously to the single RSSI listener, if one is set.
	 */
	@Override
	protected void onNewDeviceRssi(BluetoothDevice device, int rssi, int status) {
		notifyDeviceRssiStateListener(device, rssi, status);
	}

	/**
	 * The four DFU callbacks below forward to the single DFU listener, each through a main-thread
	 * post.
	 */
	@Override
	protected void onDfuDeviceConnectionStateChanged(BluetoothDevice device, int state) {
		notifyDfuDeviceConnectionStateChanged(device, state);
	}

	@Override
	protected void onDfuError(BluetoothDevice device, int value, int listener, String message) {
		notifyDfuError(device, value, listener, message);
	}

	@Override
	protected void onDfuProcessEvent(BluetoothDevice device, int state) {
		notifyDfuProcessEvent(device, state);
	}

	@Override
	protected void onDfuProgressChanged(BluetoothDevice device, int state, float percent, float speed, int currentPart, int partsTotal) {
		notifyDfuProgressChanged(device, state, percent, speed, currentPart, partsTotal);
	}

	/**
	 * Evaluated once in the constructor from PackageManager.FEATURE_BLUETOOTH_LE and never
	 * refreshed.
	 */
	private boolean mIsBleSupported;
	private BluetoothManager mBluetoothManager;
	/**
	 * Multi-subscriber listener sets. LinkedBlockingQueue iterators are weakly consistent, so a
	 * listener that adds or removes itself during a notification loop does not raise
	 * ConcurrentModificationException.
	 */
	private LinkedBlockingQueue<ScanStateListener> mScanStateListener;
	private LinkedBlockingQueue<ShowBatteryDialogListener> mShowBatteryDialogListener;
	/**
	 * Single-slot listeners: each add method overwrites the previous holder, and each remove
	 * method clears the slot whoever calls it.
	 */
	private ShowBleErrorDialogListener mShowBleErrorDialogListener;
	private ShowBluetoothStateListener mShowBluetoothStateListener;
	private LinkedBlockingQueue<BleStateListener> mBleStateListeners;
	private LinkedBlockingQueue<DeviceStateListener> mDeviceStateListeners;
	private LinkedBlockingQueue<DeviceReadyListener> mDeviceReadyListeners;
	private LinkedBlockingQueue<ScanSessionListener> mScanSessionListener;
	private SensorRunningSACStateListener mSensorRunningSACStateListener;
	private LinkedBlockingQueue<TeasiSerialStateListener> mTeasiSerialStateListeners;
	private LinkedBlockingQueue<DeviceModifiedStateListener> mDeviceModifiedStateListener;
	private LinkedBlockingQueue<RecordingStateListener> mRecordingStateListeners;
	private DataFlowStateListener mDataFlowStateListener;
	private DeviceRssiStateListener mDeviceRssiStateListener;
	private TemporaryDeviceStateListener mTemporaryDeviceStateListener;
	private KnownDeviceStateListener mKnownDeviceStateListener;
	private StatCapUIUpdateListener mStatCapUIUpdateListener;
	private FirmwareUpdateListener mFirmwareUpdateListener;
	private DfuStateListener mDfuStateListener;
	/**
	 * Main-looper handler used for UI-facing notifications. The constructor creates it before
	 * setScanSessionId(-1), which already posts through it.
	 */
	private Handler mMainThreadListenersHandler;
	private DeviceGetFirmwareResponseListener mDeviceGetFirmwareResponseListener;
	private DeviceGetSerialResponseListener mDeviceGetSerialResponseListener;

	/**
	 * Creates the singleton if needed, which may start the service connection and SDK scanners,
	 * then marks initialization done.
	 */
	public static void init() {
		BleManager.getInstance();
		mIsInited = true;
	}

	public static boolean isInited() {
		return mIsInited;
	}

	/**
	 * Lazy accessor: the first call runs the whole constructor, including any service connection
	 * start.
	 */
	public static BleManager getInstance() {
		if (mInstance == null) {
			mInstance = new BleManager();
		}
		return mInstance;
	}

	/**
	 * The order matters. The queues and the handler must exist before setScanSessionId(-1) posts a
	 * notification, and both BLE settings must be read before the handle-known and
	 * handle-temporary flags are computed from them.
	 */
	private BleManager() {
		mScanStateListener = new LinkedBlockingQueue<>();
		mShowBatteryDialogListener = new LinkedBlockingQueue<>();
		mBleStateListeners = new LinkedBlockingQueue<>();
		mDeviceStateListeners = new LinkedBlockingQueue<>();
		mDeviceReadyListeners = new LinkedBlockingQueue<>();
		mScanSessionListener = new LinkedBlockingQueue<>();
		mDeviceModifiedStateListener = new LinkedBlockingQueue<>();
		mTeasiSerialStateListeners = new LinkedBlockingQueue<>();
		mRecordingStateListeners = new LinkedBlockingQueue<>();

		mBluetoothAdapter = null;
		mPendingScanSession = null;
		mShouldShowBatteryDialog = null;
		mMainThreadListenersHandler = new Handler(Looper.getMainLooper());

		// The int field starts at 0, so this call differs from it and posts a scan-state false.
		// The queue is read only when the post runs, so a listener registered before then receives
		// it.
		setScanSessionId(-1);
		mIsBleSupported = ApplicationBase.getAppInstance().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		mBluetoothManager = (BluetoothManager) ApplicationBase.getAppInstance().getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);

		mIsEnableBleUsing = BleHelper.getInstance().isEnableBleUsing();
		mIsEnableTirePressureUsing = BleHelper.getInstance().isEnableTirePressureUsing();

		// The known flag needs mIsEnableBleUsing, and the temporary flag also needs
		// mIsEnableTirePressureUsing, so these calls must follow the two reads above.
		setNeedToHandleKnownDevice();
		setNeedToHandleTemporaryDevice();

		mIsAppStartConnection = true;

		BLELogger.BLEEvents.logBLE("Start auto connect: " + mIsNeedToHandleKnownDevice);

		// The service connection starts here when BLE is on and either auto-connect-at-start is
		// off, or it is on and something is saved to handle. Example: auto-connect on with no
		// saved devices means no connection is started, and the service stays unbound until a
		// later connect or scan request.
		if (isBleEnabled()) {
			if (BleHelper.getInstance().isAutoConnectToSavedDevicesAtAppStart()) {
				if (isNeedToHandleKnownDevice() || isNeedToHandleTemporaryDevice()) {
					startServiceConnection(true);
				}
			} else {
				startServiceConnection(true);
			}
		}

		// Kick start SDK scanner(s)
		if (BTSettingsBase.getInstance().isSupportedBafangSDK()) {
			// SDK scanners are initialized whatever the adapter state, the binding and the BLE-use
			// setting.
			BafangSDKScanner.INSTANCE.initSDK();
		}
		if (BTSettingsBase.getInstance().isSupportedMeltavelSDK()) {
			MeltavelSDKScanner.INSTANCE.initSDK();
		}
	}

	// Bluetooth support
	public boolean isBleSupported() {
		return mIsBleSupported;
	}

	/**
	 * Emulators report enabled. Otherwise the cached adapter wins, then the adapter from
	 * BluetoothManager, and no adapter at all yields false.
	 */
	public boolean isBleEnabled() {
		if (GTUtils.isEmulator()) {
			return true;
		}
		if (mBluetoothAdapter != null) {
			return mBluetoothAdapter.isEnabled();
		} else if (mBluetoothManager.getAdapter() != null) {
			return mBluetoothManager.getAdapter().isEnabled();
		} else {
			return false;
		}
	}

	// Known Devices
	private boolean isNeedToHandleKnownDevice() {
		return mIsNeedToHandleKnownDevice;
	}

	/**
	 * True only when BLE use is on and KnownDeviceHandler reports an available known device.
	 */
	private void setNeedToHandleKnownDevice() {
		mIsNeedToHandleKnownDevice = mIsEnableBleUsing && KnownDeviceHandler.getInstance().isAvailableKnownDevice();
	}

	private boolean isNeedToHandleTemporaryDevice() {
		return mIsNeedToHandleTemporaryDevice;
	}

	/**
	 * Needs all three conditions. Example: BLE use on, tire pressure off and temporary devices
	 * saved gives false, so temporary devices are not loaded.
	 */
	private void setNeedToHandleTemporaryDevice() {
		mIsNeedToHandleTemporaryDevice = mIsEnableBleUsing && mIsEnableTirePressureUsing && KnownDeviceHandler.getInstance().isAvailableTemporaryDevice();
	}

	public boolean isEnableBleUsing() {
		return mIsEnableBleUsing;
	}

	/**
	 * Persists the setting first, then updates the cache and both derived flags, so the connect or
	 * disconnect calls below see the new values.
	 */
	public void setEnableBleUsing(boolean mIsEnableBleUsing) {
		BleHelper.getInstance().setEnableBleUsing(mIsEnableBleUsing);
		this.mIsEnableBleUsing = mIsEnableBleUsing;

		setNeedToHandleKnownDevice();
		setNeedToHandleTemporaryDevice();

		// Enabling re-arms the app-start mode and reconnects known devices without checking
		// mIsNeedToHandleKnownDevice; connectToAvailableKnownDevices does nothing itself when its
		// list is empty.
		if (mIsEnableBleUsing) {
			mIsAppStartConnection = true;
			connectToAvailableKnownDevices();
			if (isNeedToHandleTemporaryDevice()) {
				loadTemporaryDevices();
			}
		} else {
			// Disabling goes through disconnectKnownDevices to disconnectFromAllDevices, which
			// disconnects every connected managed device, not only saved ones, and then unloads
			// the temporary devices.
			disconnectKnownDevices();
			unloadTemporaryDevices();
		}
	}

	public boolean isEnableTirePressureUsing() {
		return mIsEnableTirePressureUsing;
	}

	/**
	 * Persists and caches the flag but refreshes only the temporary-device flag. Connections to
	 * tire-pressure device types change here only while BLE use is enabled; otherwise the new
	 * value takes effect on a later connect path.
	 */
	public void setEnableTirePressureUsing(boolean isEnable) {
		logLine("setEnableTirePressureUsing()", "isEnable: " + isEnable);
		BleHelper.getInstance().setEnableTirePressureUsing(isEnable);
		this.mIsEnableTirePressureUsing = isEnable;
		setNeedToHandleTemporaryDevice();

		if (isEnableBleUsing()) {
			if (isEnable) {
				logLine("setEnableTirePressureUsing()", "connectToKnownDevicesByTypes - to TirePressure Sensors");
				connectToKnownDevicesByTypes(BleHelper.getInstance().getTirePressureDeviceTypes());
			} else {
				logLine("setEnableTirePressureUsing()", "disconnectKnownDevicesByTypes - from TirePressure Sensors");
				disconnectKnownDevicesByTypes(BleHelper.getInstance().getTirePressureDeviceTypes());
			}
		}
	}

	public boolean isSavedLEVDevice() {
		// True when KnownDeviceHandler returns at least one device for category 5;
		// getSavedLEVDevice returns the first entry of that same list, or null.
		return KnownDeviceHandler.getInstance().getKnownDevices(5).size() > 0;
	}

	public KnownDevice getSavedLEVDevice() {
		List<KnownDevice> knownDevices = KnownDeviceHandler.getInstance().getKnownDevices(5);
		if (knownDevices.size() > 0) {
			return knownDevices.get(0);
		} else {
			return null;
		}
	}

	/**
	 * All three overloads return false while the service is unbound, even for an SDK device its
	 * own manager reports as connected. With a service, either the service or the matching SDK
	 * manager counts as connected.
	 */
	public boolean isDeviceConnected(DeviceType deviceType) {
		return getService() != null && (getService().isConnected(deviceType) || isExternalSDKConnected(deviceType));
	}

	public boolean isDeviceConnected(BluetoothDevice device) {
		return getService() != null && (getService().isConnected(device) || isExternalSDKConnected(device));
	}

	public boolean isDeviceConnected(String macAddress) {
		return getService() != null && (getService().isConnected(macAddress) || isExternalSDKConnected(macAddress));
	}

	public boolean isDeviceConnecting(BluetoothDevice device) {
		// Checks only for STATE_CONNECTING; without a service the state would be
		// STATE_DISCONNECTED anyway, so the guard just skips that call.
		return (getService() != null) && (getDeviceConnectionState(device) == BluetoothProfile.STATE_CONNECTING);
	}

	/**
	 * Returns the first managed device whose type equals deviceType, in the service's list order,
	 * or null. getFirstDeviceByType yields the same first match through getDevicesByType.
	 */
	public ExtendedBluetoothDevice getDeviceByType(DeviceType deviceType) {
		List<ExtendedBluetoothDevice> devices = new ArrayList<>();
		if (getService() != null) {
			devices.addAll(getService().getManagedDevices());
		}
		for (ExtendedBluetoothDevice tempDevice : devices) {
			if (tempDevice.getDeviceType().equals(deviceType)) {
				return tempDevice;
			}
		}
		return null;
	}

	public KnownDevice getKnownDeviceByType(DeviceType deviceType) {
		// Searches only the service's category-2 known devices, so with no service it finds
		// nothing and returns null.
		for (KnownDevice tempDevice : getSensorKnownDevices()) {
			if (tempDevice.getDeviceType().equals(deviceType)) {
				return tempDevice;
			}
		}
		return null;
	}

	public KnownDevice getKnownDeviceByMac(String macAddress) {
		// Uses an exact, case-sensitive String.equals on the stored MAC, so the same address
		// written in another letter case does not match.
		for (KnownDevice tempDevice : getSensorKnownDevices()) {
			if (tempDevice.getMacAddress().equals(macAddress)) {
				return tempDevice;
			}
		}
		return null;
	}

	public ExtendedBluetoothDevice getDevice(BluetoothDevice device) {
		// Both getDevice overloads return null when unbound or when the service does not know the
		// device; callers here such as onKnownDeviceStateChanged pass that null on.
		if (getService() != null) {
			return getService().getDevice(device);
		}
		return null;
	}

	public ExtendedBluetoothDevice getDevice(String macAddress) {
		if (getService() != null) {
			return getService().getDevice(macAddress);
		}
		return null;
	}

	public ExtendedBluetoothDevice getDeviceByName(String deviceName) {
		if (getService() != null) {
			return getService().getDeviceByName(deviceName);
		}
		return null;
	}

	public ExtendedBluetoothDevice getFirstDeviceByType(DeviceType deviceType) {
		List<ExtendedBluetoothDevice> devices = getDevicesByType(deviceType);
		if (devices.size() > 0) {
			return devices.get(0);
		}
		return null;
	}

	public List<ExtendedBluetoothDevice> getDevices() {
		// Returns a new ArrayList filled with the service's managed devices, empty when unbound.
		// Filtering or iterating the result does not touch the service's own list object.
		List<ExtendedBluetoothDevice> devices = new ArrayList<>();
		if (getService() != null) {
			devices.addAll(getService().getManagedDevices());
		}
		return devices;
	}

	public List<ExtendedBluetoothDevice> getEbikeDevices() {
		List<ExtendedBluetoothDevice> devices = new ArrayList<>();
		// Keeps devices whose type reports isBike(); getSensorDevices below does the same with
		// isSensor(). A type that is neither appears in neither list.
		for (ExtendedBluetoothDevice tempDevice : getDevices()) {
			if (tempDevice.getDeviceType().isBike()) {
				devices.add(tempDevice);
			}
		}
		return devices;
	}

	public List<ExtendedBluetoothDevice> getSensorDevices() {
		List<ExtendedBluetoothDevice> devices = new ArrayList<>();
		for (ExtendedBluetoothDevice tempDevice : getDevices()) {
			if (tempDevice.getDeviceType().isSensor()) {
				devices.add(tempDevice);
			}
		}
		return devices;
	}

	public List<ExtendedBluetoothDevice> getDevicesByType(DeviceType deviceType) {
		List<ExtendedBluetoothDevice> devices = new ArrayList<>();
		if (getService() != null) {
			for (ExtendedBluetoothDevice tempDevice : getService().getManagedDevices()) {
				if (tempDevice.getDeviceType().equals(deviceType)) {
					devices.add(tempDevice);
				}
			}
		}
		return devices;
	}

	public List<ExtendedBluetoothDevice> getConnectedDevicesByType(DeviceType deviceType) {
		// Filters getDevicesByType through isDeviceConnected(BluetoothDevice), so a device also
		// counts as connected when its SDK manager reports it.
		List<ExtendedBluetoothDevice> devices = new ArrayList<>();
		for (ExtendedBluetoothDevice tempDevice : getDevicesByType(deviceType)) {
			if (isDeviceConnected(tempDevice.getDevice())) {
				devices.add(tempDevice);
			}
		}
		return devices;
	}

	public boolean isAnyDeviceConnected() {
		// Stops at the first connected managed device; false when unbound or when none is
		// connected.
		if (getService() != null) {
			for (ExtendedBluetoothDevice tempDevice : getService().getManagedDevices()) {
				if (isDeviceConnected(tempDevice.getDevice())) {
					return true;
				}
			}
		}
		return false;
	}

	public ExtendedBluetoothDevice getConnectedEBike() {
		// Returns the first managed bike that is connected, in service list order, or null;
		// getManagedEBikes returns all bikes whatever their connection state.
		if (getService() != null) {
			for (ExtendedBluetoothDevice tempDevice : getService().getManagedDevices()) {
				if (tempDevice.getDeviceType().isBike() && isDeviceConnected(tempDevice.getDevice())) {
					return tempDevice;
				}
			}
		}
		return null;
	}

	public List<ExtendedBluetoothDevice> getManagedEBikes() {
		List<ExtendedBluetoothDevice> eBikes = new ArrayList<>();
		if (getService() != null) {
			for (ExtendedBluetoothDevice tempDevice : getService().getManagedDevices()) {
				if (tempDevice.getDeviceType().isBike()) {
					eBikes.add(tempDevice);
				}
			}
		}
		return eBikes;
	}

	public ExtendedBluetoothDevice getConnectedLEVDevices() {
		// Despite the plural name it returns a single device: the first connected one whose type
		// reports isLEV(), or null.
		if (getService() != null) {
			for (ExtendedBluetoothDevice tempDevice : getService().getManagedDevices()) {
				if (tempDevice.getDeviceType().isLEV() && isDeviceConnected(tempDevice.getDevice())) {
					return tempDevice;
				}
			}
		}
		return null;
	}

	/**
	 * External SDK devices
	 */
	public boolean isExternalSDKConnected(DeviceType deviceType) {
		// Only the two SDK device types are answered by their managers; every other type yields
		// false here, which leaves the decision to the service check in isDeviceConnected.
		if (deviceType == DeviceType.BafangSDK) {
			return BafangSDKManager.INSTANCE.isDeviceConnected();
		} else if (deviceType == DeviceType.MeltavelSDK) {
			return MeltavelSDKManager.INSTANCE.isDeviceConnected();
		} else {
			return false;
		}
	}

	public boolean isExternalSDKConnected(BluetoothDevice device) {
		// A null device or a null address returns false before the string overload runs.
		return (device != null && device.getAddress() != null) && isExternalSDKConnected(device.getAddress());
	}

	public boolean isExternalSDKConnected(String macAddress) {
		// Compares macAddress with each SDK manager's current MAC in turn; the first match decides
		// the answer, and an address matching neither gives false.
		if (BafangSDKManager.INSTANCE.getMDeviceMac().equals(macAddress)) {
			return BafangSDKManager.INSTANCE.isDeviceConnected();
		} else if (MeltavelSDKManager.INSTANCE.getMeltavelBikeMac().equals(macAddress)) {
			return MeltavelSDKManager.INSTANCE.isDeviceConnected();
		}
		return false;
	}

	public int getDeviceConnectionState(BluetoothDevice device) {
		// Without a service the result is STATE_DISCONNECTED, so callers cannot tell an unbound
		// service from a disconnected device.
		if (getService() != null) {
			return getService().getConnectionState(device);
		}
		return BluetoothProfile.STATE_DISCONNECTED;
	}

	public int getDeviceModifiedConnectionState(String macAddress) {
		// Same fallback for the modified state tracked by the service per MAC string.
		if (getService() != null) {
			return getService().getModifiedConnectionState(macAddress);
		}
		return BluetoothProfile.STATE_DISCONNECTED;
	}

	public String getDeviceModifiedConnectionStateString(String macAddress) {
		// The three string helpers share BleHelper's mapping, so a value from either state getter
		// is rendered the same way.
		return BleHelper.getInstance().getDeviceConnectionStateString(getDeviceModifiedConnectionState(macAddress));
	}

	private String getDeviceConnectionStateString(BluetoothDevice device) {
		return BleHelper.getInstance().getDeviceConnectionStateString(getDeviceConnectionState(device));
	}

	public String getDeviceConnectionStateString(int state) {
		return BleHelper.getInstance().getDeviceConnectionStateString(state);
	}

	public boolean isAvailableDeviceByType(DeviceType deviceType) {
		// Same answer as isDeviceConnected(DeviceType), including the SDK check.
		return isDeviceConnected(deviceType);
	}

	/**
	 * Scans the managed StatCap devices in order and returns the first that is active and on the
	 * requested side. Each entry is cast to TirePressureBluetoothDevice, so all StatCap entries
	 * must be of that class. Example: front active and rear inactive; asking for the rear returns
	 * -1.
	 */
	@SuppressWarnings({"SuspiciousNameCombination"})
	public float getActiveStatCapPressure(boolean placedOnFront) {
		for (ExtendedBluetoothDevice tempDevice : getDevicesByType(DeviceType.StatCap)) {
			TirePressureBluetoothDevice tirePressureBluetoothDevice = (TirePressureBluetoothDevice) tempDevice;
			if (tirePressureBluetoothDevice.getTirePressureSettings().isActive() && tirePressureBluetoothDevice.getTirePressureSettings().isPlacedOnFront() == placedOnFront) {
				return tirePressureBluetoothDevice.getTirePressureSettings().getLastPressure();
			}
		}
		return -1;
	}

	/**
	 * Same selection as the pressure getter; returns -1000 when no active sensor is on that side.
	 */
	@SuppressWarnings({"SuspiciousNameCombination"})
	public int getActiveStatCapTemperature(boolean placedOnFront) {
		for (ExtendedBluetoothDevice tempDevice : getDevicesByType(DeviceType.StatCap)) {
			TirePressureBluetoothDevice tirePressureBluetoothDevice = (TirePressureBluetoothDevice) tempDevice;
			if (tirePressureBluetoothDevice.getTirePressureSettings().isActive() && tirePressureBluetoothDevice.getTirePressureSettings().isPlacedOnFront() == placedOnFront) {
				return tirePressureBluetoothDevice.getTirePressureSettings().getLastTemperature();
			}
		}
		return -1000;
	}

	/**
	 * Same selection again; returns -1 when no active sensor is on that side.
	 */
	@SuppressWarnings({"SuspiciousNameCombination"})
	public int getActiveStatCapBattery(boolean placedOnFront) {
		for (ExtendedBluetoothDevice tempDevice : getDevicesByType(DeviceType.StatCap)) {
			TirePressureBluetoothDevice tirePressureBluetoothDevice = (TirePressureBluetoothDevice) tempDevice;
			if (tirePressureBluetoothDevice.getTirePressureSettings().isActive() && tirePressureBluetoothDevice.getTirePressureSettings().isPlacedOnFront() == placedOnFront) {
				return tirePressureBluetoothDevice.getTirePressureSettings().getLastBatteryPercent();
			}
		}
		return -1;
	}

	// Scan
	public boolean isScanning() {
		// Example: id -1 means not scanning, while any id of 0 or more counts as scanning.
		return getScanSessionId() > -1;
	}

	private int getScanSessionId() {
		return mScanSessionId;
	}

	private void setScanSessionId(int scanSessionId) {
		// Notifies only on an actual change, reporting whether the new id is anything but -1.
		// Example: -1 to 5 posts true, 5 to 5 posts nothing, and 5 to -1 posts false.
		if (mScanSessionId != scanSessionId) {
			notifyScanStateListener(scanSessionId != -1);
		}
		mScanSessionId = scanSessionId;
	}

	// Show bluetooth status listener
	public void addShowBluetoothStatusListener(ShowBluetoothStateListener statusListener) {
		this.mShowBluetoothStateListener = statusListener;
	}

	public void removeShowBluetoothStatusListener() {
		this.mShowBluetoothStateListener = null;
	}

	/**
	 * Checks the slot twice: before posting, to avoid a needless post, and again on the main
	 * thread, because the remove method may have cleared it in between. The other single-slot
	 * posted notifications follow the same pattern.
	 */
	private void notifyShowBluetoothStatusListener(String tag, String message) {
		if (mShowBluetoothStateListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mShowBluetoothStateListener != null) {
					mShowBluetoothStateListener.showBluetoothState(tag, message);
				}
			});
		}
	}

	// Show Ble Error Dialog listener
	public void addShowBleErrorDialogListener(ShowBleErrorDialogListener bleErrorDialogListener) {
		this.mShowBleErrorDialogListener = bleErrorDialogListener;
	}

	public void removeShowBleErrorDialogListener() {
		this.mShowBleErrorDialogListener = null;
	}

	/**
	 * eventType 1 leads to onShowConnectionPrioritySetError and any other value to
	 * showBleErrorDialog; onShowDialogEvent passes 1 here.
	 */
	private void notifyShowBleErrorDialogListener(int eventType) {
		if (mShowBleErrorDialogListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mShowBleErrorDialogListener != null) {
					if (eventType == 1) {
						mShowBleErrorDialogListener.onShowConnectionPrioritySetError();
					} else {
						mShowBleErrorDialogListener.showBleErrorDialog();
					}
				}
			});
		}
	}

	// Scan listener
	public void addScanStateListener(ScanStateListener scanStateListener) {
		// Duplicates are filtered with contains(), which uses equals(), so registering the same
		// listener twice still produces one callback. The other queue-backed add methods work the
		// same way.
		if (!mScanStateListener.contains(scanStateListener)) {
			mScanStateListener.add(scanStateListener);
		}
	}

	public void removeScanStateListener(ScanStateListener scanStateListener) {
		mScanStateListener.remove(scanStateListener);
	}

	/**
	 * The queue is iterated when the posted runnable runs, not now. Listeners registered after the
	 * change but before the main thread runs the post therefore also receive it.
	 */
	private void notifyScanStateListener(boolean scanState) {
		if (mScanStateListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mScanStateListener != null) {
					for (ScanStateListener bufferScanStateListener : mScanStateListener) {
						bufferScanStateListener.onScanStateChanged(scanState);
					}
				}
			});
		}
	}

	// Show battery dialog Listener
	public void setShouldNotShowBatteryDialog() {
		// Only clears the stored MAC; registered battery-dialog listeners stay registered.
		mShouldShowBatteryDialog = null;
	}

	public void addShowBatteryDialogListener(ShowBatteryDialogListener showBatteryDialogListener) {
		if (!mShowBatteryDialogListener.contains(showBatteryDialogListener)) {
			mShowBatteryDialogListener.add(showBatteryDialogListener);
		}
	}

	public void removeShowBatteryDialogListener(ShowBatteryDialogListener showBatteryDialogListener) {
		mShowBatteryDialogListener.remove(showBatteryDialogListener);
	}

	private void notifyShowBatteryDialogListener(String deviceMac) {
		// Stores the MAC before posting. Unlike the single-slot notifications there is no
		// emptiness check, so a runnable is posted even with no listeners.
		mShouldShowBatteryDialog = deviceMac;
		mMainThreadListenersHandler.post(() -> {
			for (ShowBatteryDialogListener showBatteryDialogListener : mShowBatteryDialogListener) {
				showBatteryDialogListener.showBatterySelectorDialog(deviceMac);
			}
		});
	}

	// StatCap UI update listener
	public void addStatCapUIUpdateListener(StatCapUIUpdateListener listener) {
		this.mStatCapUIUpdateListener = listener;
	}

	public void removeStatCapUIUpdateListener() {
		this.mStatCapUIUpdateListener = null;
	}

	private void notifyStatCapUIUpdateListener(BluetoothDevice device, float pressure, int temp, int battery, long updateTime) {
		if (mStatCapUIUpdateListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mStatCapUIUpdateListener != null) {
					mStatCapUIUpdateListener.onStatCapDataReceivedChanged(device, pressure, temp, battery, updateTime);
				}
			});
		}
	}

	// Ble state listener
	public void addBleStateListener(BleStateListener bleStateListener) {
		if (!mBleStateListeners.contains(bleStateListener)) {
			mBleStateListeners.add(bleStateListener);
		}
	}

	public void removeBleStateListener(BleStateListener bleStateListener) {
		mBleStateListeners.remove(bleStateListener);
	}

	private void notifyBleEnableChanged(boolean enabled) {
		// Posts one runnable per listener captured during this loop. A listener removed afterwards
		// still receives this event, while one added afterwards does not. notifyBleStateChanged
		// behaves the same.
		for (final BleStateListener bleStateListener : mBleStateListeners) {
			mMainThreadListenersHandler.post(() -> {
				if (bleStateListener != null) {
					bleStateListener.onAdapterEnableChanged(enabled);
				}
			});
		}
	}

	private void notifyBleStateChanged(int state) {
		for (final BleStateListener bleStateListener : mBleStateListeners) {
			mMainThreadListenersHandler.post(() -> {
				if (bleStateListener != null) {
					bleStateListener.onAdapterStateChanged(state);
				}
			});
		}
	}

	// Device state listener
	public void addDeviceStateListener(DeviceStateListener deviceStateListener) {
		if (!mDeviceStateListeners.contains(deviceStateListener)) {
			mDeviceStateListeners.add(deviceStateListener);
		}
	}

	public void removeDeviceStateListener(DeviceStateListener deviceStateListener) {
		// A null argument clears all device-state listeners instead of removing a single entry.
		if (deviceStateListener == null) {
			mDeviceStateListeners.clear();
		} else {
			mDeviceStateListeners.remove(deviceStateListener);
		}
	}

	private void notifyDeviceStateListener(int clientif, BluetoothDevice device, int connectionState) {
		// Runs synchronously on the caller's thread, so a slow listener delays the base-class
		// callback that triggered it.
		for (DeviceStateListener deviceStateListener : mDeviceStateListeners) {
			deviceStateListener.onConnectionStateChanged(clientif, device, connectionState);
		}
	}

	// Device ready listener
	public void addDeviceReadyListener(DeviceReadyListener deviceReadyListener) {
		if (!mDeviceReadyListeners.contains(deviceReadyListener)) {
			mDeviceReadyListeners.add(deviceReadyListener);
		}
	}

	public void removeDeviceReadyListener(DeviceReadyListener deviceReadyListener) {
		mDeviceReadyListeners.remove(deviceReadyListener);
	}

	private void notifyDeviceReadyListeners(BluetoothDevice device) {
		// Synchronous as well, in queue order.
		for (DeviceReadyListener deviceReadyListener : mDeviceReadyListeners) {
			deviceReadyListener.onDeviceReady(device);
		}
	}

	public void addDeviceRssiStateListener(DeviceRssiStateListener deviceRssiStateListener) {
		this.mDeviceRssiStateListener = deviceRssiStateListener;
	}

	public void removeDeviceRssiStateListener() {
		this.mDeviceRssiStateListener = null;
	}

	private void notifyDeviceRssiStateListener(BluetoothDevice device, int rssi, int status) {
		// Direct call on the caller's thread, with no main-thread post.
		if (this.mDeviceRssiStateListener != null) {
			this.mDeviceRssiStateListener.onDeviceRssiStateChanged(device, rssi, status);
		}
	}

	// Modified device state listener
	public void addDeviceModifiedStateListener(DeviceModifiedStateListener deviceModifiedStateListener) {
		if (!mDeviceModifiedStateListener.contains(deviceModifiedStateListener)) {
			mDeviceModifiedStateListener.add(deviceModifiedStateListener);
		}
	}

	public void removeDeviceModifiedStateListener(DeviceModifiedStateListener deviceModifiedStateListener) {
		mDeviceModifiedStateListener.remove(deviceModifiedStateListener);
	}

	private void notifyDeviceModifiedStateListeners(String macAddress, int connectionState) {
		// Every registered listener receives the MAC string and state through
		// onExternalSDKModifiedConnectionStateChanged, synchronously.
		for (DeviceModifiedStateListener deviceModifiedStateListener : mDeviceModifiedStateListener) {
			deviceModifiedStateListener.onExternalSDKModifiedConnectionStateChanged(macAddress, connectionState);
		}
	}

	// KnownDevice
	public void addKnownDeviceStateListener(KnownDeviceStateListener knownDeviceStateListener) {
		this.mKnownDeviceStateListener = knownDeviceStateListener;
	}

	public void removeKnownDeviceStateListener() {
		this.mKnownDeviceStateListener = null;
	}

	private void notifyKnownDeviceStateChanged(ExtendedBluetoothDevice knownDeviceStateListener, int connectionState, String tirePressureMessage) {
		// The first parameter carries the device that changed state and may be null, as getDevice
		// can return null.
		if (mKnownDeviceStateListener != null) {
			mKnownDeviceStateListener.onKnownDeviceStateChanged(knownDeviceStateListener, connectionState, tirePressureMessage);
		}
	}

	private void notifyKnownDeviceTemporaryStateChanged(ExtendedBluetoothDevice knownDeviceStateListener, int connectionState) {
		if (mKnownDeviceStateListener != null) {
			mKnownDeviceStateListener.onKnownDeviceTemporaryStateChanged(knownDeviceStateListener, connectionState);
		}
	}

	// Teasi serial listener
	public void addTeasiSerialStateListener(TeasiSerialStateListener teasiSerialStateListener) {
		if (!mTeasiSerialStateListeners.contains(teasiSerialStateListener)) {
			mTeasiSerialStateListeners.add(teasiSerialStateListener);
		}
	}

	public void removeTeasiSerialStateListener(TeasiSerialStateListener teasiSerialStateListener) {
		mTeasiSerialStateListeners.remove(teasiSerialStateListener);
	}

	private void notifyTeasiSerialArrived(String serialNumber) {
		// Serial listeners are called synchronously with the string from data event 17; the next
		// method serves event 18 with no payload.
		for (TeasiSerialStateListener teasiSerialStateListener : mTeasiSerialStateListeners) {
			teasiSerialStateListener.onSerialArrived(serialNumber);
		}
	}

	private void notifyTeasiSerialAndFirmwareArrived() {
		for (TeasiSerialStateListener teasiSerialStateListener : mTeasiSerialStateListeners) {
			teasiSerialStateListener.onSerialAndFirmwareArrived();
		}
	}

	public void addRecordingStateListener(RecordingStateListener recordingStateListener) {
		if (!mRecordingStateListeners.contains(recordingStateListener)) {
			mRecordingStateListeners.add(recordingStateListener);
		}
	}

	public void removeRecordingStateListener(RecordingStateListener recordingStateListener) {
		mRecordingStateListeners.remove(recordingStateListener);
	}

	/**
	 * Public so other components can push a recording state byte; delivery is synchronous on the
	 * caller's thread.
	 */
	public void notifyRecordingStateListeners(byte value) {
		for (RecordingStateListener recordingStateListener : mRecordingStateListeners) {
			recordingStateListener.onNewState(value);
		}
	}

	public void addDataFlowStateListener(DataFlowStateListener dataFlowStateListener) {
		this.mDataFlowStateListener = dataFlowStateListener;
	}

	public void removeDataFlowStateListener() {
		this.mDataFlowStateListener = null;
	}

	private void notifyDataFlowStateListener() {
		if (mDataFlowStateListener != null) {
			mDataFlowStateListener.onDataFlowStateChanged();
		}
	}

	public void addScanSessionListener(ScanSessionListener scanSessionListener) {
		if (!mScanSessionListener.contains(scanSessionListener)) {
			mScanSessionListener.add(scanSessionListener);
		}
	}

	public void removeScanSessionListener(ScanSessionListener scanSessionListener) {
		// A null argument clears every scan session listener.
		if (scanSessionListener == null) {
			mScanSessionListener.clear();
		} else {
			mScanSessionListener.remove(scanSessionListener);
		}
	}

	private void notifyScanSessionEnded(int sessionId, int reason, int reason2, DeviceType deviceType) {
		// Posted to the main thread; the queue is iterated when the runnable runs.
		if (mScanSessionListener != null) {
			mMainThreadListenersHandler.post(() -> {
				for (ScanSessionListener bufferListener : mScanSessionListener) {
					bufferListener.onScanSessionEnded(sessionId, reason, reason2, deviceType);
				}
			});
		}
	}

	private void notifyScanSessionResult(int sessionId, int resultCounter, List<ExtendedBluetoothDevice> result) {
		// All listeners receive the same list instance that the service delivered, so a change one
		// listener makes to it is seen by the others.
		if (mScanSessionListener != null) {
			mMainThreadListenersHandler.post(() -> {
				for (ScanSessionListener bufferListener : mScanSessionListener) {
					bufferListener.onScanSessionResult(sessionId, resultCounter, result);
				}
			});
		}
	}

	// SensorRunningSACState listener
	public void addSensorRunningSACStateListener(SensorRunningSACStateListener sensorRunningSACStateListener) {
		this.mSensorRunningSACStateListener = sensorRunningSACStateListener;
	}

	public void removeSensorRunningSACStateListener() {
		this.mSensorRunningSACStateListener = null;
	}

	private void notifyRunningSACCalibrationStepChanged(BluetoothDevice bluetoothDevice, boolean isCompleted) {
		// Synchronous callback to the single calibration listener, if one is set.
		if (mSensorRunningSACStateListener != null) {
			mSensorRunningSACStateListener.onCalibrationStepChanged(bluetoothDevice, isCompleted);
		}
	}

	// Temporary device state listener
	public void addTemporaryDeviceStateListener(TemporaryDeviceStateListener temporaryDeviceStateListener) {
		this.mTemporaryDeviceStateListener = temporaryDeviceStateListener;
	}

	public void removeTemporaryDeviceStateListener() {
		this.mTemporaryDeviceStateListener = null;
	}

	private void notifyTemporaryDeviceStateListener(ExtendedBluetoothDevice device, int connectionState) {
		// The listener's parameter order is (state, device), the reverse of this method's.
		if (mTemporaryDeviceStateListener != null) {
			mTemporaryDeviceStateListener.onTemporaryDeviceStateChanged(connectionState, device);
		}
	}

	// Firmware update listener
	public void addFirmwareUpdateListener(FirmwareUpdateListener deviceStateListener) {
		this.mFirmwareUpdateListener = deviceStateListener;
	}

	public void removeFirmwareUpdateListener() {
		this.mFirmwareUpdateListener = null;
	}

	private void notifyFirmwareUpdatePrepareFinished() {
		// The three firmware-update notifications call the single listener synchronously, with no
		// main-thread post.
		if (mFirmwareUpdateListener != null) {
			mFirmwareUpdateListener.onFirmwareUpdatePrepareFinished();
		}
	}

	private void notifyFirmwareUpdateProcessFinished() {
		if (mFirmwareUpdateListener != null) {
			mFirmwareUpdateListener.onFirmwareUpdateProcessFinished();
		}
	}

	private void notifyFirmwareUpdateProcessFailed() {
		if (mFirmwareUpdateListener != null) {
			mFirmwareUpdateListener.onFirmwareUpdateProcessFailed();
		}
	}

	// Dfu listener
	public void addDfuStateListener(DfuStateListener dfuStateListener) {
		this.mDfuStateListener = dfuStateListener;
	}

	public void removeDfuStateListener() {
		this.mDfuStateListener = null;
	}

	private void notifyDfuDeviceConnectionStateChanged(BluetoothDevice device, int state) {
		// Each DFU notification re-checks the slot on the main thread, because
		// removeDfuStateListener may run before the post executes.
		if (mDfuStateListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mDfuStateListener != null) {
					mDfuStateListener.onDfuDeviceConnectionStateChanged(device, state);
				}
			});
		}
	}

	private void notifyDfuError(BluetoothDevice bluetoothDevice, int errorInstance, int errorCode, String errorMessage) {
		if (mDfuStateListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mDfuStateListener != null) {
					mDfuStateListener.onDfuError(bluetoothDevice, errorInstance, errorCode, errorMessage);
				}
			});
		}
	}

	private void notifyDfuProcessEvent(BluetoothDevice bluetoothDevice, int state) {
		if (mDfuStateListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mDfuStateListener != null) {
					mDfuStateListener.onDfuProcessEvent(bluetoothDevice, state);
				}
			});
		}
	}

	private void notifyDfuProgressChanged(BluetoothDevice bluetoothDevice, int percentDownloaded, float speed, float currentPart, int singleFileProgressSpeed, int singleFileProgress) {
		// Arguments are forwarded positionally, in the order onDfuProgressChanged received them.
		if (mDfuStateListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mDfuStateListener != null) {
					mDfuStateListener.onDfuProgressChanged(bluetoothDevice, percentDownloaded, speed, currentPart, singleFileProgressSpeed, singleFileProgress);
				}
			});
		}
	}

	// Device firmware response listener
	public void addDeviceGetFirmwareResponseListener(DeviceGetFirmwareResponseListener deviceGetFirmwareResponseListener) {
		this.mDeviceGetFirmwareResponseListener = deviceGetFirmwareResponseListener;
	}

	public void removeDeviceGetFirmwareResponseListener() {
		this.mDeviceGetFirmwareResponseListener = null;
	}

	private void notifyDeviceGetFirmwareResponseListener(String firmware) {
		// Posted to the main thread with the string from data event 19; the serial variant below
		// does the same with event 20.
		if (mDeviceGetFirmwareResponseListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mDeviceGetFirmwareResponseListener != null) {
					mDeviceGetFirmwareResponseListener.onGetFirmwareResponse(firmware);
				}
			});
		}
	}

	// Device serial response listener
	public void addDeviceGetSerialResponseListener(DeviceGetSerialResponseListener deviceGetSerialResponseListener) {
		this.mDeviceGetSerialResponseListener = deviceGetSerialResponseListener;
	}

	public void removeDeviceGetSerialResponseListener() {
		this.mDeviceGetSerialResponseListener = null;
	}

	private void notifyDeviceGetSerialResponseListener(String serial) {
		if (mDeviceGetSerialResponseListener != null) {
			mMainThreadListenersHandler.post(() -> {
				if (mDeviceGetSerialResponseListener != null) {
					mDeviceGetSerialResponseListener.onGetSerialResponse(serial);
				}
			});
		}
	}

	/**
	 * Runs once the service is bound, and its order matters. Tire-pressure sensors are disabled
	 * first when needed. Then either auto-connect runs or the connection manager is initialized
	 * and any pending scan replayed. Finally the app-start flag is cleared.
	 */
	@Override
	protected void onServiceBound(BleService.LocalBinder bleService) {
		// When StatCap is supported but hardware package 2 is unavailable, active tire-pressure
		// sensors are disabled before any reconnect can use them.
		if (BleHelper.getInstance().isSupportedSensorType(DeviceType.StatCap) && !BleHelper.getInstance().isAvailableHardwarePackage(2)) {
			disableActiveTirePressureSensors();
		}
		// On the auto-connect branch, initBleConnectionManager is not called here and
		// mPendingScanSession stays stored, unreplayed.
		if (BleHelper.getInstance().isAutoConnectToSavedDevicesAtAppStart() && (isNeedToHandleKnownDevice() || isNeedToHandleTemporaryDevice())) {
			connectToAvailableKnownDevices();
			loadTemporaryDevices();
		} else {
			bleService.initBleConnectionManager();
			if (mPendingScanSession != null) {
				// The service is bound now, so startScan starts right away unless a scan already
				// runs. The field is cleared afterwards whatever the outcome.
				startScan(mPendingScanSession.getScanType(), mPendingScanSession.getDeviceType(), mPendingScanSession.getDuration(), mPendingScanSession.getMacAddressList(), mPendingScanSession.getFilterType());
				mPendingScanSession = null;
			}
		}
		// Cleared last, so a connectToKnownDevices call made above could still use app-start mode
		// 1; that method also clears the flag itself.
		mIsAppStartConnection = false;
	}

	@Override
	protected void onServiceUnbound() {
		logLine("onServiceUnbound()", "");
	}

	private void connectToAvailableKnownDevices() {
		// Reads KnownDeviceHandler category 3 directly rather than the service. An empty list
		// makes this a no-op; no service connection is started either.
		List<KnownDevice> knownDevices = KnownDeviceHandler.getInstance().getKnownDevices(3);
		if (knownDevices.size() > 0) {
			if ((getService() != null) && mIsAppStartConnection) {
				getService().setTestAutoConnectionStartTime();
			}
			connectToKnownDevices(knownDevices);
		}
	}

	public void connectToKnownDevice(final KnownDevice knownDevice) {
		// The double-brace initializer builds an anonymous ArrayList subclass holding just this
		// one device; the other single-item helpers below use the same idiom.
		connectToKnownDevices(new ArrayList<KnownDevice>() {{
			add(knownDevice);
		}});
	}

	private void connectToKnownDevicesByTypes(List<DeviceType> deviceTypes) {
		connectToKnownDevices(KnownDeviceHandler.getInstance().getKnownDevicesByDeviceTypes(deviceTypes));
	}

	private void connectToKnownDevices(List<KnownDevice> knownDevices) {
		// While unbound, this only starts the service connection and drops the list, so
		// reconnecting depends on onServiceBound's auto-connect branch. Once bound, example:
		// constructor, then bind, then first call gets mode 1, and a later user connect gets 0.
		if (getService() == null) {
			startServiceConnection(true);
		} else {
			getService().connectDevices(knownDevices, ((mIsAppStartConnection) ? 1 : 0));
			mIsAppStartConnection = false;
		}
	}

	public void stopReconnectToDevice(KnownDevice knownDevice) {
		// No-op while unbound; nothing is queued for later.
		if (getService() != null) {
			getService().stopReconnectToDevice(knownDevice);
		}
	}

	public void autoConnectToKnownDevice(final KnownDevice knownDevice) {
		// Always passes mode 1 regardless of mIsAppStartConnection and leaves that flag unchanged.
		// Does nothing while unbound.
		if (getService() != null) {
			getService().connectDevices(new ArrayList<KnownDevice>() {{
				add(knownDevice);
			}}, 1);
		}
	}

	public void disconnectKnownDevices() {
		// Resets the test auto-connection start time, then disconnects every connected managed
		// device, not only saved ones.
		if (getService() != null) {
			getService().resetTestAutoConnectionStartTime();
		}
		disconnectFromAllDevices();
	}

	private void disconnectKnownDevicesByTypes(List<DeviceType> deviceTypes) {
		disconnectFromKnownDevices(KnownDeviceHandler.getInstance().getKnownDevicesByDeviceTypes(deviceTypes));
	}

	public void disconnectKnownDevice(final KnownDevice knownDevice) {
		disconnectFromKnownDevices(new ArrayList<KnownDevice>() {{
			add(knownDevice);
		}});
	}

	private void disconnectFromKnownDevices(List<KnownDevice> knownDevices) {
		// Known devices go to the service as a list with flag true; raw BluetoothDevices use
		// disconnectBluetoothDevices below, also with true.
		if (getService() != null) {
			getService().disconnectKnownDevices(knownDevices, true);
		}
	}

	public void disconnectDevice(final BluetoothDevice device) {
		disconnectDevices(new ArrayList<BluetoothDevice>() {{
			add(device);
		}});
	}

	public void disconnectDevice(DeviceType deviceType, boolean isManualConnectEnabled) {
		// Disconnects each managed device of the given type, making one service call per matching
		// device.
		List<ExtendedBluetoothDevice> devices = getDevices();

		for (ExtendedBluetoothDevice tempDevice : devices) {
			if (tempDevice.getDeviceType() == deviceType) {
				disconnectDevices(new ArrayList<BluetoothDevice>() {{
					add(tempDevice.getDevice());
				}});
			}
		}
	}

	private void disconnectDevices(List<BluetoothDevice> devices) {
		if (getService() != null) {
			getService().disconnectBluetoothDevices(devices, true);
		}
	}

	public void debugDisconnectDevice(BluetoothDevice device) {
		getService().debugDisconnectBluetoothDevice(device);
	}

	private void loadTemporaryDevices() {
		// Both temporary-device helpers do nothing while unbound; a later bind does not retry
		// them.
		if (getService() != null) {
			getService().loadTemporaryDevices();
		}
	}

	private void unloadTemporaryDevices() {
		if (getService() != null) {
			getService().unloadTemporaryDevices();
		}
	}

	public void startKnownDeviceScanInfinity(KnownDevice knownDevice) {
		// Integer.MAX_VALUE as duration keeps the scan going until stopCurrentScan or the service
		// ends the session.
		startKnownDeviceScan(knownDevice, Integer.MAX_VALUE);
	}

	public void startKnownDeviceScan(final KnownDevice knownDevice, int duration) {
		// Scan type 8 with a one-entry MAC filter holding this device's address and filter type 0.
		startScan(8, null, duration, new ArrayList<String>() {{
			add(knownDevice.getMacAddress());
		}}, 0);
	}

	public void startSensorsScan(int duration) {
		// The wrappers below differ only in the scan type number and duration passed to startScan;
		// only startScanByDeviceType supplies a device type, and none sets a MAC filter.
		startScan(6, null, duration);
	}

	public void startEbikeScan(int duration) {
		startScan(0, null, duration);
	}

	public void startLEVScan(int duration) {
		startScan(3, null, duration);
	}

	public void startEbikeScanInfinity() {
		startScan(0, null, Integer.MAX_VALUE);
	}

	public void startScanByDeviceType(DeviceType deviceType, int duration) {
		startScan(2, deviceType, duration);
	}

	public void startScanForALLDevice() {
		// Uses a fixed duration of 120000 instead of a caller-supplied one.
		startScan(1, null, 120000);
	}

	public void stopCurrentScan() {
		stopScan();
	}

	private void startScan(int scanType, DeviceType deviceType, int duration) {
		startScan(scanType, deviceType, duration, null, 0);
	}

	/**
	 * Builds the session with this manager as its ScanSessionListener, so results come back
	 * through onScanSessionResult and onScanSessionEnded below. The filter type is applied only
	 * when a MAC list is given.
	 */
	private void startScan(int scanType, DeviceType deviceType, int duration, List<String> macFilterList, int macFilterType) {
		ScanSession scanSession = new ScanSession(scanType, deviceType, this).withDuration(duration);
		if (macFilterList != null) {
			scanSession.withMacFilterList(macFilterList).withFilterType(macFilterType);
		}
		if (getService() == null) {
			// Parks the request and binds. A later request made before binding replaces this one.
			mPendingScanSession = scanSession;
			startServiceConnection(true);
		} else {
			// While a scan runs, a new request is dropped without notice; the caller must stop the
			// current scan first.
			if (!isScanning()) {
				setScanSessionId(getService().startScan(scanSession));
			}
		}
	}

	private void stopScan() {
		// Only asks the service to stop. mScanSessionId returns to -1 when onScanSessionEnded
		// arrives for that session, so isScanning() stays true until then.
		if (getService() != null && isScanning()) {
			getService().stopScan(getScanSessionId());
		}
	}

	@Override
	public void onScanSessionEnded(int sessionId, int resultCounter, int filterCoeff, DeviceType deviceType) {
		// Events from a stale session id are ignored. Listeners are notified before the id resets,
		// so they can still match it against the ended session.
		if (getScanSessionId() == sessionId) {
			notifyScanSessionEnded(sessionId, resultCounter, filterCoeff, deviceType);
			setScanSessionId(-1);
		}
	}

	@Override
	public void onScanSessionResult(int sessionId, int foundDevices, List<ExtendedBluetoothDevice> result) {
		// Results are forwarded only for the current session id.
		if (getScanSessionId() == sessionId) {
			notifyScanSessionResult(sessionId, foundDevices, result);
		}
	}

	public boolean isDeviceRssiValid(String macAddress) {
		// False when unbound; getDeviceRssi returns -1000 in that case.
		return getService() != null && getService().isDeviceRssiValid(macAddress);
	}

	public int getDeviceRssi(String macAddress) {
		if (getService() != null) {
			return getService().getDeviceRssi(macAddress);
		}
		return -1000;
	}

	public List<KnownDevice> getEbikeKnownDevices() {
		// Known devices come from the service by category, 1 for ebikes and 2 for sensors; while
		// unbound both return a new empty list.
		if (getService() != null) {
			return getService().getKnownDevices(1);
		}
		return new ArrayList<>();
	}

	public List<KnownDevice> getSensorKnownDevices() {
		if (getService() != null) {
			return getService().getKnownDevices(2);
		}
		return new ArrayList<>();
	}

	public void addNewKnownDevice(KnownDevice knownDevice, boolean autoConnect) {
		// While unbound, the device is neither saved nor connected. With autoConnect the connect
		// goes through connectToKnownDevices, so it may use app-start mode 1 if the flag is still
		// set.
		if (getService() != null) {
			getService().addKnownDevice(knownDevice);
			if (autoConnect) {
				connectToKnownDevice(knownDevice);
			}
		}
	}

	public void addNewKnownDevices(List<KnownDevice> knownDevices, boolean autoConnect) {
		// Saves each device one by one, then connects the whole list in a single call; nothing
		// happens while unbound.
		if (getService() != null) {
			for (KnownDevice knownDevice : knownDevices) {
				getService().addKnownDevice(knownDevice);
			}
			if (autoConnect) {
				connectToKnownDevices(knownDevices);
			}
		}
	}

	public void setKnownDevice(KnownDevice knownDevice) {
		if (getService() != null) {
			getService().setKnownDevice(knownDevice);
		}
	}

	public void removeKnownDevice(KnownDevice knownDevice) {
		if (getService() != null) {
			getService().removeKnownDevice(knownDevice, true);
		}
	}

	private void removeAllKnownDevice() {
		if (getService() != null) {
			getService().removeAllKnownDevice();
		}
	}

	public void removeAllDevices() {
		// Removes known devices first, then temporary ones; both steps do nothing while unbound.
		removeAllKnownDevice();
		removeAllTemporaryDevice();
	}

	public List<KnownDevice> getActiveTemporaryKnownDevices() {
		// Returns the service's list of active temporary devices, or a new empty list while
		// unbound.
		if (getService() != null) {
			return getService().getActiveTemporaryDevices();
		}
		return new ArrayList<>();
	}

	private void removeAllTemporaryDevice() {
		if (getService() != null) {
			getService().removeAllTemporaryDevice();
		}
	}

	public void disconnectEbikes() {
		// Disconnects only bikes that are currently connected, checked by MAC, so the SDK
		// managers' state counts too.
		for (ExtendedBluetoothDevice tempDevice : getDevices()) {
			if (tempDevice.getDeviceType().isBike() && isDeviceConnected(tempDevice.getMacAddress())) {
				disconnectDevice(tempDevice.getDevice());
			}
		}
	}

	@Override
	protected boolean isRegisterServiceBroadcast() {
		return true;
	}

	public void setEnableWeatherForecast(boolean enable) {

	}

	public void disableActiveTirePressureSensors() {
		// Acts only when bound and BleHelper reports active tire-pressure engine data for the true
		// argument.
		if (getService() != null && BleHelper.getInstance().isActiveTirePressureEngineData(true)) {
			getService().disableActiveTirePressureSensors();
		}
	}

	public void updateEngineByThisStatCap(TirePressureBluetoothDevice device) {
		// Delegates straight to BleHelper; no service is needed.
		BleHelper.getInstance().updateEngineByThisStatCap(device);
	}

	// Device.GetFirmware /////////////////////////////////////////////////////////////////////////////
	public void getDeviceFirmware(BluetoothDevice bluetoothDevice) {
		// Sends command 14 through the service. No result comes back here; the firmware-response
		// listener is fed by data event 19 in onNewDataEvent.
		if (getService() != null) {
			DeviceCommand deviceCommand = new DeviceCommand(14).withDevice(bluetoothDevice);
			getService().runDeviceCommand(deviceCommand);
		}
	}

	// Device.GetSerial /////////////////////////////////////////////////////////////////////////////
	public void getDeviceSerial(BluetoothDevice bluetoothDevice) {
		// Command 15; the serial-response listener is fed by data event 20 in onNewDataEvent.
		if (getService() != null) {
			DeviceCommand deviceCommand = new DeviceCommand(15).withDevice(bluetoothDevice);
			getService().runDeviceCommand(deviceCommand);
		}
	}

	// TeasiCore DFU lib methods ////////////////////////////////////////////////////////////////////
	public String generateTeasiDFUAddress(BluetoothDevice bluetoothDevice) {
		// Delegates to BleHelper and does not need a bound service.
		return BleHelper.getInstance().generateTeasiDFUAddress(bluetoothDevice);
	}

	public void startTeasiCoreFirmwareUpdate(BluetoothDevice bluetoothDevice) {
		if (getService() != null) {
			// The firmware-update commands 9 to 13 differ only in their command number, and
			// command 10 also carries the firmware Uri as its object parameter.
			DeviceCommand deviceCommand = new DeviceCommand(9).withDevice(bluetoothDevice);
			getService().runDeviceCommand(deviceCommand);
		}
	}

	public void connectedDFUModeToTeasiCoreFirmwareUpdate(BluetoothDevice bluetoothDevice, Uri uriPath) {
		if (getService() != null) {
			DeviceCommand deviceCommand = new DeviceCommand(10).withDevice(bluetoothDevice).withObjectParam(uriPath);
			getService().runDeviceCommand(deviceCommand);
		}
	}

	public void pauseTeasiCoreFirmwareUpdate(BluetoothDevice bluetoothDevice) {
		if (getService() != null) {
			DeviceCommand deviceCommand = new DeviceCommand(11).withDevice(bluetoothDevice);
			getService().runDeviceCommand(deviceCommand);
		}
	}

	public void resumeTeasiCoreFirmwareUpdate(BluetoothDevice bluetoothDevice) {
		if (getService() != null) {
			DeviceCommand deviceCommand = new DeviceCommand(12).withDevice(bluetoothDevice);
			getService().runDeviceCommand(deviceCommand);
		}
	}

	public void abortTeasiCoreFirmwareUpdate(BluetoothDevice bluetoothDevice) {
		if (getService() != null) {
			DeviceCommand deviceCommand = new DeviceCommand(13).withDevice(bluetoothDevice);
			getService().runDeviceCommand(deviceCommand);
		}
	}

	// Teasi core sensor
	public void updateSensorTeasiCoreNotification(int typeBitMask, boolean alarm) {
		// Targets the first managed device of that type found by getDeviceByType. Nothing is sent
		// when unbound or when no such device or raw device exists. The bit mask and alarm flag
		// travel as the int and boolean parameters of command 4.
		ExtendedBluetoothDevice tempDevice = getDeviceByType(DeviceType.TeasiCore);
		if ((getService() != null) && (tempDevice != null) && (tempDevice.getDevice() != null)) {
			DeviceCommand deviceCommand = new DeviceCommand(4).withDevice(tempDevice.getDevice()).withBooleanParam(alarm).withIntParam(typeBitMask);
			getService().runDeviceCommand(deviceCommand);
		}
	}

	public void updateSensorTeasiCoreBeeping(int beepStatus) {
		// Same target lookup; the beep status goes as the int parameter of command 6.
		ExtendedBluetoothDevice tempDevice = getDeviceByType(DeviceType.TeasiCore);
		if ((getService() != null) && (tempDevice != null) && (tempDevice.getDevice() != null)) {
			DeviceCommand deviceCommand = new DeviceCommand(6).withDevice(tempDevice.getDevice()).withIntParam(beepStatus);
			getService().runDeviceCommand(deviceCommand);
		}
	}

	public void updateSensorTeasiCoreNavigationPopup() {
		ExtendedBluetoothDevice tempDevice = getDeviceByType(DeviceType.TeasiCore);
		if ((getService() != null) && (tempDevice != null) && (tempDevice.getDevice() != null)) {
			getService().runDeviceCommand(new DeviceCommand(5).withDevice(tempDevice.getDevice()));
		}
	}

	// SensorRunningSAC
	public void resetSensorRunningSACStepCount(BluetoothDevice device) {
		if (getService() != null) {
			// Command 0 for the step reset and command 1, carrying axlesSetup as its int
			// parameter, for calibration; both are skipped while unbound.
			DeviceCommand deviceCommand = new DeviceCommand(0).withDevice(device);
			getService().runDeviceCommand(deviceCommand);
		}
	}

	public void sendSensorRunningSACCalibrationRequest(BluetoothDevice device, int axlesSetup) {
		if (getService() != null) {
			DeviceCommand deviceCommand = new DeviceCommand(1).withDevice(device).withIntParam(axlesSetup);
			getService().runDeviceCommand(deviceCommand);
		}
	}

	// StatCap
	public void setStatCapPlacedOnFront(BluetoothDevice device, boolean placedOnFront) {
		// Each StatCap setter sends a fresh TirePressureSettings(true) with one field set, through
		// command 2 in sendStatCapSettingsChanged.
		sendStatCapSettingsChanged(new TirePressureSettings(true).setPlacedOnFront(placedOnFront), device);
	}

	public void setStatCapPressureWarningLimit(BluetoothDevice device, float pressureWarningLimit) {
		sendStatCapSettingsChanged(new TirePressureSettings(true).setPressureWarningLimit(pressureWarningLimit), device);
	}

	public void setStatCapTemperatureWarningLimit(BluetoothDevice device, float temperatureWarningLimit) {
		sendStatCapSettingsChanged(new TirePressureSettings(true).setTemperatureWarningLimit(temperatureWarningLimit), device);
	}

	public void setStatCapLowBatteryWarningLimit(BluetoothDevice device, int batteryWarningLimit) {
		sendStatCapSettingsChanged(new TirePressureSettings(true).setLowBatteryWarningLimit(batteryWarningLimit), device);
	}

	public void setStatCapSensorName(BluetoothDevice device, String sensorName) {
		sendStatCapSettingsChanged(new TirePressureSettings(true).setSensorName(sensorName), device);
	}

	public void setStatCapLowPressureLimitActivated(BluetoothDevice device, boolean lowPressureLimitActivated) {
		sendStatCapSettingsChanged(new TirePressureSettings(true).setLowPressureLimitActivated(lowPressureLimitActivated), device);
	}

	public void setStatCapHighTempLimitActivated(BluetoothDevice device, boolean highTempLimitActivated) {
		sendStatCapSettingsChanged(new TirePressureSettings(true).setHighTempLimitActivated(highTempLimitActivated), device);
	}

	public void setStatCapLowBatteryLimitActivated(BluetoothDevice device, boolean lowBatteryLimitActivated) {
		sendStatCapSettingsChanged(new TirePressureSettings(true).setLowBatteryLimitActivated(lowBatteryLimitActivated), device);
	}

	public void setStatCapSensorActive(BluetoothDevice device, boolean isActive) {
		// Active state uses its own command, 3, with a boolean parameter, instead of the settings
		// object path.
		if (getService() != null) {
			DeviceCommand deviceCommand = new DeviceCommand(3).withBooleanParam(isActive).withDevice(device);
			getService().runDeviceCommand(deviceCommand);
		}
	}

	private void sendStatCapSettingsChanged(TirePressureSettings tirePressureSettings, BluetoothDevice device) {
		// Skipped while unbound; the settings object travels as the command's object parameter.
		if (getService() != null) {
			DeviceCommand deviceCommand = new DeviceCommand(2).withObjectParam(tirePressureSettings).withDevice(device);
			getService().runDeviceCommand(deviceCommand);
		}
	}

	public String getConnectedHRMac() {
		// Returns the MAC of the first saved sensor that is connected and of type HR, or null. It
		// is always null while unbound, because the known-device list is then empty.
		for (KnownDevice knownDevice : getSensorKnownDevices()) {
			if (isDeviceConnected(knownDevice.getMacAddress()) && knownDevice.getDeviceType().equals(DeviceType.HR)) {
				return knownDevice.getMacAddress();
			}
		}
		return null;
	}

	public void disconnectFromAllDevices() {
		// Connected devices are disconnected by MAC check. SDK-type devices are disconnected and
		// reported to their manager whatever their state, so a connected SDK device receives two
		// disconnectDevice calls.
		List<ExtendedBluetoothDevice> devices = getDevices();
		for (ExtendedBluetoothDevice tempDevice : devices) {
			if (isDeviceConnected(tempDevice.getMacAddress())) {
				disconnectDevice(tempDevice.getDevice());
			}
			if (tempDevice.getDeviceType() == DeviceType.BafangSDK) {
				disconnectDevice(tempDevice.getDevice());
				BafangSDKManager.INSTANCE.onDeviceDisconnecting(tempDevice.getDevice());
			}
			if (tempDevice.getDeviceType() == DeviceType.MeltavelSDK) {
				disconnectDevice(tempDevice.getDevice());
				MeltavelSDKManager.INSTANCE.onDeviceDisconnecting(tempDevice.getDevice());
			}
		}
	}

	public String getBTAddress() {
		// Reads the secure setting "bluetooth_address"; a null result becomes the string "NA".
		String btAddress = Settings.Secure.getString(ApplicationBase.getAppInstance().getContentResolver(), "bluetooth_address");
		return (btAddress == null) ? "NA" : btAddress;
	}

	@SuppressWarnings("SameParameterValue")
	private void logLine(String function, String description) {
		logLine("BleManager",function,description);
	}

	private void connectToAvailableTemporaryDevices() {
	}

	private void disconnectFromTemporaryDevices() {
	}
}
