package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.ExternalSDKDeviceListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.GeneralInfoListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVAssistDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVBaseDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVFirmwareVersionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVLightDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVLockDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVNoIdListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVPowerDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVSerialListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVSerialNumberTimeoutListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVThrottleDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVThrustFactorResponseListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DeviceCommand;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.interfaces.Updatable;
import com.lanvedex.mapviewer.jni.Computer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Singleton that tracks one connected LEV device, mirrors its state into flags, and fans state
 * changes out to registered listeners; every listener callback except general-info, external-SDK
 * and thrust-factor responses is posted to the main looper.
 */
public class LEVManager extends BleManagerServiceBase {

    /** main thread listeners handler */
    private Handler mMainThreadListenersHandler;

    private static final String ENGINE_SETTINGS_KEY_CONNECTED_BIKE_ID = "ConnectedBikeId";

    /** LEV emulation */
    private boolean mIsEnableLEVEmulation;
    /** LEV connected device */
    private DeviceType mConnectedDeviceType;

    public String[] getAutoOffTimerValues() {
        String [] aValues = {"1", "2", "3", "4", "5", "6", "7", "8", "9", GTMapViewer.getLocalizedText("ebike_auto_off_timer_never")};
        return (aValues);
    }

    /**
     * Device protocol type ID stored as last connected device ID
     */
    private int mConnectedDeviceTypeId;
    
    /**
     * Last LEV connected bluetooth device
     */
    private BluetoothDevice mConnectedDevice;
    /**
     * Last LEV connected extended bluetooth device
     */
    private ExtendedBluetoothDevice mLastConnectedDevice;
    
    /** LEV connection state */
    private int mConnectionState;
    
    /** LEV modified connection state */
    private int mModifiedConnectionState;

    /** LEV connected state */
    private boolean mIsDeviceConnected;

    /** LEV serial */
    private String mLEVSerial = "--";

    /** LEV connection listeners */
    private LinkedBlockingQueue<LEVConnectionListener> mLEVConnectionListeners;
    /** LEV base data listeners */
    private LinkedBlockingQueue<LEVBaseDataListener> mLEVBaseDataListeners;
    /** LEV assist data listeners */
    private LinkedBlockingQueue<LEVAssistDataListener> mLEVAssistDataListeners;
    /** LEV serial number timeout listener */
    private LEVSerialNumberTimeoutListener mLEVSerialNumberTimeoutListener;
    /** LEV firmware version listener*/
    private LinkedBlockingQueue<LEVFirmwareVersionListener> mLEVFirmwareVersionListener;
    /** LEV no identifier listener */
    private LEVNoIdListener mLEVNoIdListener;
    /** LEV light data listener*/
    private LEVLightDataListener mLEVLightDataListener;
    /** LEV thrust factor response listener*/
    private LEVThrustFactorResponseListener mLEVThrustFactorResponseListener;
    /** LEV power data listener*/
    private LEVPowerDataListener mLEVPowerDataListener;
    /** LEV lock data listener*/
    private LEVLockDataListener mLEVLockDataListener;
    /** LEV throttle data listener*/
    private LEVThrottleDataListener mLEVThrottleDataListener;
    /** ExternalSDK device listeners */
    private LinkedBlockingQueue<ExternalSDKDeviceListener> mExternalSDKDeviceListener;

    /** LEV GeneralInfo listeners */
    private LinkedBlockingQueue<GeneralInfoListener> mLEVGeneralInfoListener;

    /** LEV serial listeners */
    private LEVSerialListener mLEVSerialListener;
    
    /** LEV Assist Level String */
    private String mAssistLevelString;
    /** LEV Assist Level Description String */
    private String mAssistLevelDescriptionString;
    /** LEV UI Assist Level */
    private int mUIAssistLevel;

    /** LEV manual assist level set enabled state */
    private boolean mIsEnableLEVAssistManualSet;

    /** LEV UI Assist Level min reached state */
    private boolean mIsUIAssistLevelMinReached;
    /** LEV UI Assist Level max reached state */
    private boolean mIsUIAssistLevelMaxReached;

    private static final String ASSIST_LEVEL = "assist_level_";
    
    /** LEV manual light level set enabled state */
    private boolean mIsEnableLEVLightManualSet;
    
    /** LEV EPower enabled state */
    private boolean mIsEnableLEVEPower;
    /** LEV Lock enabled state */
    private boolean mIsEnableLEVLock;
    /** LEV Throttle enabled state */
    private boolean mIsEnableLEVThrottle;

    /** Update assist level computer listener */
    private Updatable mComputerUpdater = null;

    /** LEV firmware version */
    private String mLEVFirmwareVersion;

    /** Singleton instance */
    private static LEVManager mInstance = null;

    /**
     * LEV manager singleton initialization block.<br>
     * Private constructor avoid to create multiple instances
     */
    private LEVManager() {
        // Listener callbacks are posted here so they always run on the main looper, whatever
        // thread the service event arrives on.
        mMainThreadListenersHandler = new Handler(Looper.getMainLooper());

        // Multi-listener sets use a concurrent queue so notify loops can iterate while another
        // thread adds or removes a listener without a ConcurrentModificationException.
        mExternalSDKDeviceListener = new LinkedBlockingQueue<>();
        mLEVConnectionListeners = new LinkedBlockingQueue<>();
        mLEVBaseDataListeners = new LinkedBlockingQueue<>();
        mLEVAssistDataListeners = new LinkedBlockingQueue<>();
        mLEVFirmwareVersionListener = new LinkedBlockingQueue<>();
        mLEVGeneralInfoListener = new LinkedBlockingQueue<>();

        // Resets state without notifying: no listener can be registered yet while the constructor
        // runs.
        initManagerData(false);
        // Runs after the listener queues and state exist, because service callbacks may reach the
        // fields this constructor has just set up.
        startServiceConnection(false);
    }

    /**
     * Gets the LEV manager instance.
     * If null creates the requested instance
     *
     * @return LEV manager instance
     */
    public static LEVManager getInstance() {
        // Lazy creation with no synchronization, so the first call is expected on a single thread;
        // two concurrent first calls could build two managers, each starting its own service
        // connection.
        if (mInstance == null )
        {
            mInstance = new LEVManager();
        }
        return mInstance;
    }

    @Override
    protected IntentFilter getServiceBroadcastIntentFilter() {
        // Only these three service broadcasts reach this manager; an action not added here is
        // never delivered to the base class callbacks.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_SERVICE_STOPPED");
        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_BLE_DEVICE_BASE_LISTENER");
        return intentFilter;
    }

    /**
     * Initialize manager data
     *
     * @param bNotifyListeners boolean flag to notify listeners
     */
    private void initManagerData(boolean bNotifyListeners) {

        // Ebike type unknown
        mConnectedDeviceType = DeviceType.UnknowEbike;

        // Ebike assist level
        setLEVAssistLevelString("--");
        // The assist level resets to "--", so the first computer value that differs from it counts
        // as a change and is reported.
        setLEVAssistLevelDescriptionString("");

        // Stops the periodic assist-level poll; it is added again only when the first assist
        // listener registers.
        removeComputerUpdatePeriodCheck();

        // Connection state disconnected
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        // Both the raw and the modified state start as disconnected, so the next real CONNECTED is
        // seen as a change.
        mModifiedConnectionState = BluetoothProfile.STATE_DISCONNECTED;

        // Ebike manual settings disabled
        setEnableLEVLightManualSet(false, false);
        // Flags are cleared without notifying; listeners learn of the connection reset through
        // setLEVDeviceConnected below when bNotifyListeners is true.
        setEnableLEVAssistManualSet(false, false);

        // Ebike assist level reached
        setUIAssistLevelMaxReached(false);
        setUIAssistLevelMinReached(false);

        // Ebike data disabled
        setEnableLEVEPower(false, false);
        setEnableLEVLock(false, false);
        // EPower, lock and throttle support are re-announced by the device after it connects,
        // through events 5, 12 and 14.
        setEnableLEVThrottle(false, false);

        // Device not connected
        setLEVDeviceConnected(false, bNotifyListeners);
        // LEV serial
        setLEVSerial("--", bNotifyListeners);

        // LEV fw version
        mLEVFirmwareVersion = "--";
    }

    /**
     * Bluetooth adapter enable changed event handler
     *
     * @param bEnabled boolean flag representing the adapter enabled state
     */
    @Override
    protected void onAdapterEnableChanged(boolean bEnabled) {

        // Only a disable resets state; enabling the adapter leaves reconnection to the service
        // events.
        if(!bEnabled) {
            // Adapter disabled, reset manager data
            initManagerData(true);
        }
    }

    /**
     * Bluetooth service device connection state changed callback
     *
     * @param strDeviceMac device MAC address
     * @param nNewState connection state
     */
    @Override
    protected void onDeviceModifiedConnectionStateChanged(String strDeviceMac, int nNewState) {
        // Connected device initialized
        if ((mConnectedDevice != null) && (strDeviceMac != null)) {
            // Events for other MAC addresses are ignored; before any device is connected,
            // mConnectedDevice is null and every event is dropped.
            if (mConnectedDevice.getAddress().equals(strDeviceMac)) {
                // Changed modified connection state for connected device
                setLEVModifiedConnectionState(nNewState, true);
            }
        }
    }

    /**
     * Bluetooth service new data event callback.
     *
     * @param dataEvent data event object
     */
    @Override
    protected void onNewDataEvent(DataEvent dataEvent) {
        // Dispatch on the service's numeric event type; event types not listed here are ignored.
        switch (dataEvent.getDataEventType()) {
            // LEV device identifier received
            case 0:
                // The identifier is used only once the device type is known, because setVendorId
                // needs the type to derive vendor and controller ids.
                if (mConnectedDeviceType != DeviceType.UnknowEbike) {
                    String strIdentifier = null;
                    if (dataEvent.getStringParam() != null) {
                        // The string parameter wins over the device MAC; the MAC is a fallback
                        // identifier.
                        strIdentifier = dataEvent.getStringParam();
                    } else {
                        if (dataEvent.getDevice() != null) {
                            strIdentifier = dataEvent.getDevice().getAddress();
                        }
                    }
                    // A null or empty identifier leaves the previously stored ebike id untouched,
                    // but the vendor id is still set.
                    if (strIdentifier != null && !strIdentifier.isEmpty()) {
                        GTMapViewer.getInstance().setEbikeID(strIdentifier);
                    }
                    setVendorId(mConnectedDeviceType, dataEvent.getBooleanParam());
                }
                break;
            // Serial number timeout
            case 10:
                notifyLEVSerialNumberTimeoutListener();
                break;
            // No identifier
            case 11:
                notifyLEVNoIdListener();
                break;
            // Device type discovered
            case 9:
                notifyLEVDeviceTypeDiscovered();
                break;
            // RHA changed
            case 8:
                notifyLEVRHAChanged();
                break;
            // Assist level
            case 1:
                nextComputerUpdatePeriodCheck();
                // -1000 marks "no value in the event"; the computer check above has already
                // refreshed the assist level from the engine.
                if (dataEvent.getIntParam() != -1000) {
                    initUIAssistData(dataEvent.getIntParam());
                }
                break;
            // Manual assist level set enabled
            case 2:
                setEnableLEVAssistManualSet(dataEvent.getBooleanParam(), true);
                break;
            // Manual light set enabled
            case 3:
                setEnableLEVLightManualSet(dataEvent.getBooleanParam(), true);
                break;
            // Light state
            case 4:
                // With no explicit value (-1000), the current light state is read from the engine
                // instead.
                if (dataEvent.getIntParam() != -1000) {
                    notifyLEVLightStateChanged(dataEvent.getIntParam());
                } else {
                    notifyLEVLightStateChanged(getLEVLightState());
                }
                break;
            // EPower enabled
            case 5:
                setEnableLEVEPower(dataEvent.getBooleanParam(), true);
                break;
            // EPower value
            case 6:
                // Same -1000 sentinel: falls back to the engine's EPower value.
                if (dataEvent.getIntParam() != -1000) {
                    notifyLEVEPowerChanged(dataEvent.getIntParam());
                } else {
                    notifyLEVEPowerChanged(getEPower());
                }
                break;
            // Serial number
            case 15:
                // A null serial is stored as is and also forwarded to listeners, replacing "--".
                setLEVSerial(dataEvent.getStringParam(), true);
                break;
            // Device identifier
            case 7:
                // Logs the address and the stored serial only; the identifier itself is passed to
                // listeners below.
                logLine("onNewDataEvent() - LEV_DEVICE_IDENTIFIER_RECEIVED: ",
                        ((mConnectedDevice != null) ? mConnectedDevice.getAddress() : "null") +
                                ", serial: " + GTMapViewer.getInstance().getEbikeSerial());
                notifyLEVDeviceIdentifierReceived(dataEvent.getStringParam());
                break;
            // Firmware version
            case 16:
                setLEVFirmwareVersion(dataEvent.getStringParam());
                break;
            // Lock enabled
            case 12:
                setEnableLEVLock(dataEvent.getBooleanParam(), true);
                break;
            // Throttle enabled
            case 14:
                setEnableLEVThrottle(dataEvent.getBooleanParam(), true);
                break;
        }
    }

    /**
     * Add periodic check for assist level Computers
     */
    private void addComputerUpdatePeriodCheck() {
        // Guard so only one updatable is ever registered; a second add would poll twice per tick.
        if (mComputerUpdater == null) {
            // The same lambda instance is kept so removeUpdatable can find and remove it later.
            mComputerUpdater = () -> nextComputerUpdatePeriodCheck();
            ComputerUpdateHelper.addUpdatable(mComputerUpdater);
        }
    }

    /**
     * Runs next periodic check for assist level Computers
     */
    private void nextComputerUpdatePeriodCheck() {
        // Polling is skipped when no assist listener is registered, since a change would reach no
        // one.
        if (mLEVAssistDataListeners.size() > 0) {
            if (isChangedLEVAssistLevelString()) {
                notifyLEVAssistLevelChanged();
            }
        }
    }

    /**
     * Remove periodic check for assist level Computers
     */
    private void removeComputerUpdatePeriodCheck() {
        // Null check makes removal idempotent; initManagerData and listener removal may both call
        // it.
        if (mComputerUpdater != null) {
            ComputerUpdateHelper.removeUpdatable(mComputerUpdater);
            mComputerUpdater = null;
        }
    }

    /**
     * Gets LEV last connected device ID.
     *
     * @return LEV last connected device ID
     */
    public int getConnectedDeviceTypeId() {
        return mConnectedDeviceTypeId;
    }

    /**
     * Sets LEV last connected device ID.
     */
    private void setConnectedDeviceTypeId(int nConnectedDeviceTypeId) {
        mConnectedDeviceTypeId = nConnectedDeviceTypeId;
    }

    /**
     * Gets LEV last connected device object.
     *
     * @return LEV last connected device object
     */
    public BluetoothDevice getConnectedDevice() {
        return mConnectedDevice;
    }

    /**
     * Gets LEV last connected device mac address.
     *
     * @return LEV last connected device mac address
     */
    public String getConnectedDeviceMac() {
        // Returns "" rather than null when no device has connected yet.
        if (mConnectedDevice != null) {
            return mConnectedDevice.getAddress();
        } else {
            return "";
        }
    }

    /**
     * Gets LEV last connected device type.
     *
     * @return LEV last connected device type
     */
    public DeviceType getConnectedDeviceType() {
        return mConnectedDeviceType;
    }

    /**
     * Gets LEV last connected extended device.
     *
     * @return LEV last extended connected device
     */
    public ExtendedBluetoothDevice getLastConnectedDevice() {
        return mLastConnectedDevice;
    }

    /**
     * Sets LEV last connected extended device.
     *
     * @param extendedConnectedEbike The last connected extended device
     */
    public void setLastConnectedDevice(ExtendedBluetoothDevice extendedConnectedEbike) {
        mLastConnectedDevice = extendedConnectedEbike;
    }

    /**
     * Gets LEV UUID, from the vendor id or from the bike id and device type id
     *
     * @return LEV UUID
     */
    public String getLEVUUID() {
        // A vendor id from the device type takes precedence over the derived one.
        String vendorId = mConnectedDeviceType.getVendorId();
        if (vendorId == null || vendorId.trim().isEmpty()) {
            // Example: GPSTAPT yields "AB", and a device type id of 5 formats as "05", giving
            // "AB05". A negative id formats with its sign, so -1 gives "AB-1".
            vendorId = getBikeId(getConnectedDeviceType()) + String.format("%02d", getConnectedDeviceTypeId());
        }
        return vendorId;
    }

    /**
     * Gets LEV connected device type.
     *
     * @return LEV connected device type
     */
    public int getConnectedEDeviceType() {
        return mConnectedDeviceType.getEDeviceType();
    }

    /**
     * Sets LEV connection state.
     *
     * @param bluetoothDevice connected bluetooth device
     * @param connectionState connection state
     * @param deviceType device type
     */
    public void setLEVConnectionState(BluetoothDevice bluetoothDevice, int connectionState, DeviceType deviceType) {
        // Check if changed connected device
        if (!bluetoothDevice.equals(mConnectedDevice)) {
            // Changed connected device
            mConnectedDevice = bluetoothDevice;
            // Device type updated
            mConnectedDeviceType = deviceType;
            // Looks up the scanned ebike entry for this MAC; if several match, the last match
            // wins, and if none match the previous last device stays.
            for (ExtendedBluetoothDevice extendedBluetoothDevice: BleManager.getInstance().getEbikeDevices()) {
                if (extendedBluetoothDevice.getMacAddress().equals(bluetoothDevice.getAddress())){
                    setLastConnectedDevice(extendedBluetoothDevice);
                }
            }
        }
        // Transitions are acted on only on a change, so repeated states never trigger connect or
        // disconnect twice.
        if (mConnectionState != connectionState) {
            mConnectionState = connectionState;
            // The device-change block above only runs when a different device object arrives, so a
            // reconnect of the same device keeps its type.
            switch (connectionState) {
                // Connection state connected 
                case BluetoothProfile.STATE_CONNECTED:
                // Device connected
                onLEVDeviceConnected();
                break;

            // Connection state not connected
                case -1:
                case BluetoothProfile.STATE_CONNECTING:
                case BluetoothProfile.STATE_DISCONNECTING:
                case BluetoothProfile.STATE_DISCONNECTED:
                // Device disconnected
                if (isLEVDeviceConnected()) {
                    onLEVDeviceDisconnected();
                }
                break;
            }
        }
    }

    /**
     * The modified state comes from service events and emulation, separately from the raw
     * Bluetooth state.
     */
    public int getLEVModifiedConnectionState() {
        return mModifiedConnectionState;
    }

    /**
     * Notifies only on a real change, so a repeated state does not spam listeners.
     */
    private void setLEVModifiedConnectionState(int newModifiedConnectionState, boolean bNotify) {
        if (mModifiedConnectionState != newModifiedConnectionState) {
            mModifiedConnectionState = newModifiedConnectionState;
            if (bNotify) {
                // Notifies LEV connected state
                notifyLEVModifiedConnectionStateChanged();
            }
        }
    }

    /**
     * LEV device connected event handler
     */
    private void onLEVDeviceConnected() {
        // Sets LEV device connected
        setLEVDeviceConnected(true, true);
        // Initialize UI Assist data
        initUIAssistData(0);
    }

    /**
     * LEV device disconnected event handler
     */
    private void onLEVDeviceDisconnected() {
        // Sets LEV device disconnected
        setLEVDeviceConnected(false, true);
        // Ebike manual settings disabled
        setEnableLEVLightManualSet(false, true);
        setEnableLEVAssistManualSet(false, true);
        // Ebike assist level reached
        setUIAssistLevelMaxReached(false);
        setUIAssistLevelMinReached(false);
        // Ebike data disabled
        setEnableLEVEPower(false, true);
        setEnableLEVLock(false, true);
        setEnableLEVThrottle(false, true);
        // Ebike data reset
        setLEVAssistLevelString("--");
        setLEVAssistLevelDescriptionString("");
        // Updates assist level data listener
        notifyLEVAssistLevelChanged();
        // Assigned directly without notifying serial listeners, unlike setLEVSerial.
        mLEVSerial = "--";
    }

    /**
     * Gets LEV connected state.
     *
     * @return LEV connected state
     */
    public boolean isLEVInConnectedState(boolean isInProgress) {
        // With isInProgress, CONNECTING also counts as connected; DISCONNECTING never does.
        if(isInProgress){
            if ((mConnectionState == BluetoothProfile.STATE_CONNECTED)
            || (mConnectionState == BluetoothProfile.STATE_CONNECTING)) {
                return true;
            }
        }else{
            if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets LEV connected state.
     *
     * @return LEV connected state
     */
    public boolean isLEVDeviceConnected() {
        // Considers also LEV Emulation.
        return (BleManager.getInstance().getConnectedLEVDevices() != null) || (isEnableLEVEmulation());
    }

    /**
     * Sets LEV connected state.
     *
     * @param enableConnected LEV connected state
     * @param bNotify boolean flag to notify changed listeners
     */
    private void setLEVDeviceConnected(boolean enableConnected, boolean bNotify) {
        // Resets LEV Firmware version
        mLEVFirmwareVersion = "--";
        // The firmware manager resets only on disconnect.
        if (!enableConnected) {
            // Resets the firmware manager
            FirmwareManager.getInstance().reset();
        }
        if (bNotify) {
            // Notifies LEV connected state
            notifyLEVConnectedChanged();
        }
    }

    /**
     * Maps GPST device types to a two-character hex vendor id; unmapped types give "", which
     * getGpstVendorId turns into -1.
     */
    private String getBikeId(DeviceType deviceType) {
        String bikeId = "";
        switch (deviceType) {
            case GPSTKingMeter:
                bikeId = "B7";
                break;
            case GPSTEtrotekKingMeter:
                bikeId = "AA";
                break;
            case GPSTAPT:
                bikeId = "AB";
                break;
            case GPSTBlueBoxConti:
                bikeId = "AC";
                break;
            // Haibike and TQ share one id, as do the two Fantic types below.
            case GPSTBlueBoxHaibike:
            case GPSTTQ:
                bikeId = "A7";
                break;
            case GPSTBlueBoxSachs:
                bikeId = "BB";
                break;
            case GPSTTopology:
                bikeId = "AD";
                break;
            case GPSTLishuiForNeomouv:
                bikeId = "AE";
                break;
            case GPSTBlueBoxBMZ:
                bikeId = "AF";
                break;
            case GPSTBlueBoxTranzX:
                bikeId = "A9";
                break;
            case GPSTBlueBoxPanasonic:
                bikeId = "A8";
                break;
            case GPSTBlueBoxFantic01:
            case GPSTBlueBoxFantic02:
                bikeId = "B5";
                break;
            case GPSTAnsmann:
                bikeId = "A6";
                break;
            default:
                break;
        }
        return bikeId;
    }

    /**
     * Derives vendor id and controller for the engine; types not listed keep vendorId -1 and
     * change nothing.
     */
    private void setVendorId(DeviceType deviceType, boolean isGPSTUpdateControlAvailable) {
        int vendorId = -1;
        int controller = -1;
        boolean isGPSTVendor = false;
        switch (deviceType) {
            case GPSTKingMeter:
            case GPSTEtrotekKingMeter:
            case GPSTAPT:
            case GPSTBlueBoxConti:
            case GPSTBlueBoxHaibike:
            case GPSTBlueBoxSachs:
            case GPSTTopology:
            case GPSTLishuiForNeomouv:
            case GPSTBlueBoxBMZ:
            case GPSTBlueBoxTranzX:
            case GPSTBlueBoxPanasonic:
            case GPSTBlueBoxFantic01:
            case GPSTBlueBoxFantic02:
            case GPSTAnsmann:
                isGPSTVendor = true;
                // Example: GPSTBlueBoxConti gives "AC", which decodes to 172.
                vendorId = getGpstVendorId(deviceType);
                controller = deviceType.getProtocolTypeID();
                break;
            case TranzX:
                vendorId = 0xA9;
                // The controller id depends on whether the device reported GPST update control.
                controller = isGPSTUpdateControlAvailable ? 2901 : 2401;
                break;
            case Conti:
                vendorId = 0xAC;
                controller = -1;
                break;
            case ContiAC01:
                vendorId = 0xAC;
                controller = 0x01;
                break;
            case ContiAC02:
                vendorId = 0xAC;
                controller = 0x02;
                break;
            case Bafang:
                vendorId = 0xA4;
                controller = 0x01;
                break;
        }
        // Engine ids are set only for a positive vendor id; the Conti case still sets a controller
        // of -1 here.
        if (vendorId > 0) {
            setConnectedDeviceTypeId(controller);
            GTMapViewer.getInstance().setBikeIdentifier(vendorId, controller);
            if (isGPSTVendor) {
                // The protocol version is set only for the GPST-vendor types in the first case
                // group.
                GTMapViewer.getInstance().setGPSTProtVersion(deviceType.getProtocolType());
            }
        }        
    }

    private int getGpstVendorId(DeviceType deviceType) {
        int vendorId = -1;

        String result = getBikeId(deviceType);
        if (!result.isEmpty()) {
            // Example: "B7" becomes "0xB7", and Integer.decode gives 183.
            vendorId = Integer.decode("0x" + result);
        }
        
        return vendorId;
    }

    /**
     * LEV emulation enabled state getter
     *
     * @return enabled or disabled LEV emulation
     */
    public boolean isEnableLEVEmulation() {
        return mIsEnableLEVEmulation;
    }

    /**
     * LEV emulation enabled state setter
     *
     * @param enabled boolean flag representing the enable or disable for emulation
     */
    private void setEnableLEVEmulation(boolean enabled) {
        mIsEnableLEVEmulation = enabled;
    }

    /**
     * Starts LEV emulation
     */
    public void startLEVEmulation() {
        // The guards make start and stop idempotent; repeated calls do not restart the engine or
        // renotify.
        if (!isEnableLEVEmulation()) {
            setEnableLEVEmulation(true);
            GTMapViewer.getInstance().ebikeConnection();
            // Emulation drives only the modified state; mConnectionState stays as it was.
            setLEVModifiedConnectionState(BluetoothProfile.STATE_CONNECTED, true);
        }
    }

    /**
     * Stops LEV emulation
     */
    public void stopLEVEmulation() {
        if (isEnableLEVEmulation()) {
            setEnableLEVEmulation(false);
            GTMapViewer.getInstance().stopEbike();
            // The engine is stopped before its ebike data is cleared.
            GTMapViewer.getInstance().resetEbikeData();
            setLEVModifiedConnectionState(BluetoothProfile.STATE_DISCONNECTED, true);
        }
    }

    /**
     * Initialize UI Assist Level data
     *
     * @param nValue new Assist level value
     */
    private void initUIAssistData(int nValue) {
        // Min/max flags are recomputed only when the level actually changes.
        if (getUIAssistLevel() != nValue) {
            setUIAssistLevel(nValue);
            // Assist level min/max reached check
            checkLEVAssistLevelMinMaxReachedFromUi(true);
        }
    }

    /**
     * UI Assist Level getter
     *
     * @return UI Assist level
     */
    private int getUIAssistLevel() {
        return mUIAssistLevel;
    }

    /**
     * UI Assist Level String getter
     *
     * @return UI Assist level String
     */
    public String getUIAssistLevelSTR() {
        // Conti-family devices render special levels as letters: -128 is "S", and level 4 on AC02
        // is "B"; any other value shows the number.
        if ((mConnectedDeviceType == DeviceType.Conti)
                || (mConnectedDeviceType == DeviceType.ContiAC01)
                || (mConnectedDeviceType == DeviceType.ContiAC02)
        ) {
            if (mUIAssistLevel == -128) {
                return "S";
            } else if ((mUIAssistLevel == 4) && (mConnectedDeviceType == DeviceType.ContiAC02)) {
                return "B";
            }
            return String.valueOf(mUIAssistLevel);
        }
        return String.valueOf(mUIAssistLevel);
    }

    /**
     * UI Assist level setter
     *
     * @param nValue UI Assist level
     */
    private void setUIAssistLevel(int nValue) {
        mUIAssistLevel = nValue;
    }

    public boolean isUIAssistLevelMinReached() {
        return mIsUIAssistLevelMinReached;
    }

    private void setUIAssistLevelMinReached(boolean bValue) {
        mIsUIAssistLevelMinReached = bValue;
    }

    public boolean isUIAssistLevelMaxReached() {
        return mIsUIAssistLevelMaxReached;
    }

    private void setUIAssistLevelMaxReached(boolean bValue) {
        mIsUIAssistLevelMaxReached = bValue;
    }

    /**
     * LEV manual assist level set enabled state getter.
     *
     * @return LEV manual assist level set enabled state
     */
    public boolean isEnableLEVAssistManualSet() {
        return mIsEnableLEVAssistManualSet;
    }

    /**
     * LEV manual assist level set enabled state setter.
     *
     * @param enableManualSet LEV manual assist level set enabled state
     * @param bNotify boolean flag to notify changed listeners
     */
    public void setEnableLEVAssistManualSet(boolean enableManualSet, boolean bNotify) {
        mIsEnableLEVAssistManualSet = enableManualSet;
        if (bNotify) {
            // Notifies LEV manual assist level set enabled state
            notifyLEVAssistManualSetEnabled();
        }
    }

    /**
     * LEV assist level change check.
     *
     * @return LEV assist level change status
     */
    private boolean isChangedLEVAssistLevelString() {
        // Assist level is read from the engine's "EBIKE_MODE" computer, at index 0.
        int nAssistLevelComputerId = GTMapViewer.getInstance().getComputerId("EBIKE_MODE");
        Computer computer = GTMapViewer.getInstance().getComputer(nAssistLevelComputerId, 0);
        if (computer != null) {
            // Compares by string, so a device that keeps the same text keeps the same state and
            // triggers no notification.
            if (!getLEVAssistLevelString().equals(computer.getValue())) {
                setLEVAssistLevelString(computer.getValue());
                setLEVAssistLevelDescriptionString(getLEVAssistLevelDescriptionString(computer.getValue()));
                // The UI level follows the new string; a non-numeric string falls back to the
                // engine assist mode.
                setUIAssistLevel(getLEVAssistLevel());
                // Assist level min/max reached check
                checkLEVAssistLevelMinMaxReachedFromUi(true);
                return true;
            }
        }
        return false;
    }

    /**
     * LEV assist level string getter
     *
     * @return LEV assist level string
     */
    private String getLEVAssistLevelString() {
        return mAssistLevelString;
    }

    /**
     * LEV assist level mode value getter
     *
     * @return LEV assist level mode
     */
    private int getLEVAssistLevelMode() {
        return GTMapViewer.getInstance().getAssistMode();
    }

    /**
     * LEV Assist Level String setter
     *
     * @param value Assist Level String
     */
    private void setLEVAssistLevelString(String value) {
        mAssistLevelString = value;
    }

    /**
     * LEV UI Assist Level Value from String
     *
     * @return LEV UI Assist Level Value
     */
    private int getLEVAssistLevel() {
        int assistLevel;
        try {
            assistLevel = Integer.parseInt(mAssistLevelString);
        } catch (Exception e) {
            // Any parse failure, including "--", null or letters like "S", uses the engine assist
            // mode instead.
            assistLevel = GTMapViewer.getInstance().getAssistMode();
        }
        return assistLevel;
    }

    /**
     * LEV Assist Level Description String getter
     *
     * @return LEV Assist Level Description String
     */
    private String getLEVAssistLevelDescriptionString() {
        return mAssistLevelDescriptionString;
    }

    /**
     * LEV Assist Level Description String setter
     *
     * @param value Assist Level Description String
     */
    private void setLEVAssistLevelDescriptionString(String value) {
        mAssistLevelDescriptionString = value;
    }

    /**
     * LEV Assist Level Description String getter from string assist value
     *
     * @param assistValue assist value in string format
     * @return LEV Assist Level Description String
     */
    private String getLEVAssistLevelDescriptionString(String assistValue) {
        String result = "";
        try {
            // A non-numeric value throws and leaves the description empty.
            String localized = getLEVAssistLevelLocalizedDescriptionString(Integer.parseInt(assistValue));
            int position = localized.indexOf("#");
            // A localized text starting with '#' is treated as missing and left empty; '#'
            // anywhere else, or no '#', keeps the text.
            if (position != 0) {
                result = localized;
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * LEV Assist Level Description localized String getter from string assist value
     *
     * @param levelValue assist value in integer format
     * @return LEV Assist Level Description String
     */
    private String getLEVAssistLevelLocalizedDescriptionString(int levelValue) {
        // Key example: "assist_level_" + "Conti" + "_" + 2 gives "assist_level_Conti_2".
        return GTMapViewer.getInstance().getLocalization(ASSIST_LEVEL + mConnectedDeviceType.toString() + "_" + levelValue);
    }

    /**
     * @return maximum LEV assist level number
     */
    private int getLEVMaxAssistLevelNumber() {
        // The max comes from a per-device-type table, while the min comes from the engine.
        return BleHelper.getInstance().getLEVMaxAssistLevelNumber(mConnectedDeviceType);
    }

    private int getLEVMinAssistLevelNumber() {
        return GTMapViewer.getInstance().getMinAssistLevel();
    }

    /**
     * Method for increase or decrease LEV assist level steps.
     *
     * @param valueUp specifies increase or decrease
     */
    public void stepLEVAssistLevel(boolean valueUp) {
        // Check assist level step
        if (checkLEVAssistLevelStep(valueUp)) {
            // Assist level min/max reached check
            checkLEVAssistLevelMinMaxReachedFromUi(true);
            // Set LEV assist level
            setLEVAssist(valueUp, -1);
        }
    }

    /**
     * Check LEV assist level step.
     *
     * @param valueUp specifies increase or decrease
     * @return OK to continue on increase or decrease assist level step
     */
    private boolean checkLEVAssistLevelStep(boolean valueUp) {
        boolean enableContinue = false;
        if (valueUp) {
            // Increase assist level step
            if (getUIAssistLevel() < getLEVMaxAssistLevelNumber()) {
                enableContinue = true;
            }
        } else {
            // Decrease assist level step
            if (getUIAssistLevel() > getLEVMinAssistLevelNumber()) {
                enableContinue = true;
            }
        }
        return enableContinue;
    }

    /**
     * Set assist level given assist mode
     *
     * @param modeId given new assist level mode
     */
    public void setLEVAssistMode(int modeId) {
        // An absolute mode only has an effect on Limotec; other types treat the call as a down
        // step.
        setLEVAssist(false, modeId);
    }

    /**
     * Set LEV assist level.
     *
     * @param valueUp specifies increase or decrease
     * @param assist assist mode to set, -1 if none
     */
    private void setLEVAssist(boolean valueUp, int assist) {
        // Device types not listed here accept no assist change and the call does nothing.
        switch (mConnectedDeviceType) {
            case Conti:
            case ContiAC01:
            case ContiAC02:
            case TranzX:
                sendAssistLevelDeviceCommand(valueUp);
                break;
            case BafangSDK:
                BafangSDKManager.INSTANCE.setAssistLevel(valueUp);
                break;
            case Limotec:
                // Only non-negative modes are sent; -1 is the "no mode" marker.
                if (assist > -1) {
                    setLimotecAssistMode(assist);
                }
                break;
        }
    }

    /**
     * Send assist level device command
     *
     * @param valueUp specifies increase or decrease
     */
    private void sendAssistLevelDeviceCommand(boolean valueUp) {
        // With no service bound, the command is dropped silently.
        if (getService() != null) {
            getService().runDeviceCommand(new DeviceCommand(8).withDevice(mConnectedDevice).withBooleanParam(valueUp));
        }
    }

    /**
     * Check LEV assist level min and max reached.
     *
     * @param bNotify boolean flag to notify changed listeners
     */
    private void checkLEVAssistLevelMinMaxReachedFromUi(boolean bNotify) {
        boolean enableMaxReached = false;
        boolean enableMinReached = false;
        // Check assist level max reached
        if (getLEVMaxAssistLevelNumber() - getUIAssistLevel() == 0) {
            enableMaxReached = true;
        }
        // Check assist level min reached
        if (getUIAssistLevel() <= getLEVMinAssistLevelNumber()) {
            enableMinReached = true;
        }
        // Listeners are told only when either flag flips.
        if ((enableMaxReached != isUIAssistLevelMaxReached()) ||
            (enableMinReached != isUIAssistLevelMinReached())) {
            setUIAssistLevelMaxReached(enableMaxReached);
            setUIAssistLevelMinReached(enableMinReached);
            if (bNotify) {
                // Notifies changed assist level min and max reached
                notifyLEVAssistLevelReached(isUIAssistLevelMaxReached(), isUIAssistLevelMinReached());
            }
        }
    }

    /**
     * Gets list of LEV assist level status.
     *
     * @return list of LEV assist level status
     */
    public ArrayList<Integer> getLEVAssistLevelStatusList() {
        switch (mConnectedDeviceType) {
            case Limotec:
                // The order 4, 1, 2, 3 is the fixed list handed to callers; it is not sorted.
                return new ArrayList<>(Arrays.asList(4, 1, 2, 3));
        }
        // Other types get a fresh empty list, never null.
        return new ArrayList<>();
    }

    /**
     * LEV manual light level set enabled state getter
     *
     * @return LEV manual light level set enabled state
     */
    public boolean isEnableLEVLightManualSet() {
        return mIsEnableLEVLightManualSet;
    }

    /**
     * LEV manual light level set enabled state setter.
     *
     * @param enableManualSet LEV manual light level set enabled state
     * @param bNotify boolean flag to notify changed listeners
     */
    public void setEnableLEVLightManualSet(boolean enableManualSet, boolean bNotify) {
        mIsEnableLEVLightManualSet = enableManualSet;
        if (bNotify) {
            // Notifies LEV manual light level set enabled state
            notifyLEVLightManualSetEnabled();
        }
    }

    /**
     * LEV available light state list getter.
     *
     * @return LEV available light state list
     */
    public int[] getAvailableLEVLightStates() {
        int[] availableStates = null;
        // Returns null for device categories other than 0 and 2.
        switch (mConnectedDeviceType.getEDeviceType()) {
            case 0:
                availableStates = new int[]{
                        0,
                        1
                };
                break;
            case 2:
                availableStates = new int[]{
                        0,
                        1
                };
                break;
        }
        return availableStates;
    }

    /**
     * LEV light state getter.
     *
     * @return LEV light state
     */
    public int getLEVLightState() {
        // 0xFF is the undefined value, returned for other device categories and for unknown engine
        // light modes.
        int lightState = 0xFF; // LightState_Undefined
        switch (mConnectedDeviceType.getEDeviceType()) {
            case 0:
            case 2:
                switch (GTMapViewer.getInstance().getEbikeLightMode()) {
                    case 0:
                        lightState = 0;
                        break;
                    case 1:
                        lightState = 1;
                        break;
                }
                break;
        }
        return lightState;
    }

    /**
     * LEV light state setter
     *
     * @param lightState given LEV light state
     */
    public void setLEVLightState(int lightState) {
        // Device types not listed here ignore light commands.
        switch (mConnectedDeviceType) {
            case Conti:
            case ContiAC01:
            case ContiAC02:
            case TranzX:
                sendLightStateDeviceCommand(lightState);
                break;
            case BafangSDK:
                BafangSDKManager.INSTANCE.setLampState(lightState);
                break;
            case Limotec:
                setLimotecLightState(lightState);
                break;
        }
    }

    /**
     * LEV auto off timer setter
     *
     * @param timerValue given LEV auto off timer value
     */
    public void setLEVAutoOffTimer(int timerValue) {
        // Only BafangSDK supports the auto-off timer; other types ignore the value.
        switch (mConnectedDeviceType) {
            case BafangSDK:
                BafangSDKManager.INSTANCE.setAutoOffTimer(timerValue);
                break;
        }
    }

    /**
     * LEV auto off timer getter
     *
     * @return LEV auto off timer value, -1 if not supported
     */
    public int getLEVAutoOffTimer() {
        switch (mConnectedDeviceType) {
            case BafangSDK:
                return GTMapViewer.getInstance().getEbikeAutoOffTimer();
        }
        return -1;
    }

    /**
     * LEV light state name string getter.
     *
     * @param lightState given LEV light state id
     * @return LEV light state name string
     */
    public String getLEVLightStateNameString(int lightState) {
        String lightStateNameString = "";
        // An unknown state id yields "".
        switch (lightState) {
            case 0:
                lightStateNameString = GTMapViewer.getInstance().getLocalization("lamp_off_text");
                break;
            case 1:
                lightStateNameString = GTMapViewer.getInstance().getLocalization("lamp_on_text");
                break;
            case 2:
                lightStateNameString = GTMapViewer.getInstance().getLocalization("lamp_beam_text");
                break;
            case 3:
                lightStateNameString = GTMapViewer.getInstance().getLocalization("lamp_auto_text");
                break;
        }
        return lightStateNameString;
    }

    /**
     * Send light state device command
     *
     * @param lightState given LEV light state
     */
    private void sendLightStateDeviceCommand(int lightState) {
        // With no service bound, the light command is dropped.
        if (getService() != null) {
            getService().runDeviceCommand(new DeviceCommand(7).withDevice(mConnectedDevice).withIntParam(lightState));
        }
    }

    /**
     * LEV max battery capacity supported getter.
     *
     * @return LEV supported battery capacity
     */
    public boolean isEnableLEVMaxBatteryCapacitySet() {
        return mConnectedDeviceType.equals(DeviceType.MarquardtLoup)
            || mConnectedDeviceType.equals(DeviceType.Bafang);
    }
    /**
     * LEV max battery capacity supported getter.
     *
     * @param knownDevice device to check for supporting the battery capacity
     * @return LEV supported battery capacity
     */
    public boolean isEnableLEVMaxBatteryCapacitySet(KnownDevice knownDevice) {
        return knownDevice != null && (knownDevice.getDeviceType().equals(DeviceType.MarquardtLoup)
                || knownDevice.getDeviceType().equals(DeviceType.Bafang));
    }

    /**
     * Gets LEV selectable battery types.
     *
     * @return LEV selectable battery types
     */
    public double[] getLEVSelectableBatteryTypes() {
        // The selector is 1 for MarquardtLoup and 0 for every other type.
        return GTMapViewer.getInstance()
            .getSelectableBatteryTypes(mConnectedDeviceType == DeviceType.MarquardtLoup ? 1 : 0);
    }

    /**
     * Gets LEV max battery capacity.
     *
     * @return LEV max battery capacity
     */
    public double getLEVMaxBatteryCapacity() {
        // The engine stores capacity in tenths; example: 5000 becomes 500.0.
        return GTMapViewer.getInstance().getEbikeMaxBatteryCapacity(GTMapViewer.getInstance().sensorGetEbikeID()) / 10.0;
    }

    /**
     * Sets LEV max battery capacity.
     *
     * @param maxBatteryCapacity max battery capacity
     */
    public void setLEVMaxBatteryCapacity(double maxBatteryCapacity) {
        // Stored locally at once, then pushed to the server off the calling thread.
        GTMapViewer.getInstance().setEbikeMaxBatteryCapacity(GTMapViewer.getInstance().sensorGetEbikeID(), maxBatteryCapacity);
        // Passes the double unscaled, unlike the getter, which divides by 10.
        AsyncTask.execute(() -> GTMapViewer.getInstance().setBatteryValueToServer(GTMapViewer.getInstance().sensorGetEbikeID(), maxBatteryCapacity));
    }

    /**
     * LEV thrust factor supported getter.
     *
     * @return LEV supported thrust factor
     */
    public boolean isEnableLEVThrustFactor() {
        // Needs both engine support and a connection, where emulation counts as connected.
        return GTMapViewer.getInstance().gpstProtocolGetAssistUpdateIsAvailable() && isLEVDeviceConnected();
    }

    /**
     * Gets LEV thrust factors.
     *
     * @return LEV thrust factors
     */
    public byte[] getThrustFactors() {
        if (getConnectedDeviceType() == DeviceType.MeltavelSDK) {
            return MeltavelSDKManager.INSTANCE.getThrustFactors();
        } else {
            return GTMapViewer.getInstance().getEBikeAssistPowers();
        }
    }

    /**
     * Sets LEV thrust factors.
     *
     * @param factors new thrust factors
     */
    public void setThrustFactors(byte[] factors) {
        if (getConnectedDeviceType() == DeviceType.MeltavelSDK) {
            MeltavelSDKManager.INSTANCE.setThrustFactors(factors);
        } else {
            // The array length is passed along, so the whole array is sent.
            GTMapViewer.getInstance().gpstProtocolSetAssistPowers(factors, factors.length);
        }
    }

    /**
     * LEV serial getter.
     *
     * @return the LEV serial
     */
    public String getLEVSerial() {
        return mLEVSerial;
    }

    /**
     * LEV serial setter.
     *
     * @param value the LEV serial to set
     * @param notify flag of notify listeners
     */
    public void setLEVSerial(String value, boolean notify) {
        mLEVSerial = value;
        if (notify) {
            // serial received
            notifyLEVSerialReceived(mLEVSerial);
        }
    }

    /**
     * LEV EPower data supported getter.
     *
     * @return LEV EPower supported state
     */
    public boolean isEnableLEVEPower() {
        return mIsEnableLEVEPower;
    }

    /**
     * LEV EPower data supported setter.
     *
     * @param enableEPower LEV EPower supported state
     * @param notify flag of notify listeners
     */
    private void setEnableLEVEPower(boolean enableEPower, boolean notify) {
        mIsEnableLEVEPower = enableEPower;
        if (notify) {
            // Notifies LEV EPower data supported state
            notifyLEVEPowerEnabled();
        }
    }

    /**
     * EPower getter.
     *
     * @return EPower value
     */
    private int getEPower() {
        int ePower = 0;
        switch (mConnectedDeviceType.getEDeviceType()) {
            case 2:
                ePower = GTMapViewer.getInstance().getScooterEPower();
                break;
        }
        return ePower;
    }

    /**
     * LEV Lock data supported getter.
     *
     * @return LEV Lock supported state
     */
    public boolean isEnableLEVLock() {
        return mIsEnableLEVLock;
    }

    /**
     * LEV Lock data supported setter.
     *
     * @param enableLock LEV Lock supported state
     * @param notify flag of notify listeners
     */
    private void setEnableLEVLock(boolean enableLock, boolean notify) {
        mIsEnableLEVLock = enableLock;
        if (notify) {
            // Notifies LEV Lock data supported state
            notifyLEVLockEnabled();
        }
    }

    /**
     * LEV Lock status getter.
     *
     * @return LEV Lock status
     */
    public int getLEVLockStatus() {
        return GTMapViewer.getInstance().getEbikeLockStatus();
    }

    /**
     * LEV locked status getter.
     *
     * @return LEV locked status
     */
    public boolean isLEVLocked() {
        boolean lockStatus = false;
        switch (mConnectedDeviceType.getEDeviceType()) {
            case 0:
            case 2:
                lockStatus = GTMapViewer.getInstance().getEbikeLockStatus() > 0;
                break;
        }
        return lockStatus;
    }

    /**
     * LEV current mode lock setter.
     *
     * @param locked LEV current mode lock status
     */
    public void setLEVLock(boolean locked) {
        if (mConnectedDeviceType.getEDeviceType() == 2) {
            if (mConnectedDeviceType.equals(DeviceType.Limotec)) {
                setLimotecLockMode(locked);
            }
        }
    }

    /**
     * LEV Throttle data supported getter.
     *
     * @return LEV Throttle supported state
     */
    public boolean isEnableLEVThrottle() {
        return mIsEnableLEVThrottle;
    }

    /**
     * LEV Throttle data supported setter.
     *
     * @param enableThrottle LEV Throttle supported state
     * @param notify flag of notify listeners
     */
    private void setEnableLEVThrottle(boolean enableThrottle, boolean notify) {
        mIsEnableLEVThrottle = enableThrottle;
        if (notify) {
            // Notifies LEV Throttle data supported state
            notifyLEVThrottleEnabled();
        }
    }

    /**
     * Add a listener for LEV connection changes.
     *
     * @param listener LEV connection listener
     */
    public void addLEVConnectionListener(LEVConnectionListener listener) {
        // The contains check prevents duplicates, since the queue would otherwise keep them.
        if (!mLEVConnectionListeners.contains(listener)) {
            mLEVConnectionListeners.add(listener);
        }
    }

    /**
     * Remove the listener for LEV connection changes.
     *
     * @param listener LEV connection listener
     */
    public void removeLEVConnectionListener(LEVConnectionListener listener) {
        mLEVConnectionListeners.remove(listener);
    }

    /**
     * notify LEV connected changed listeners
     */
    private void notifyLEVConnectedChanged() {
        for (LEVConnectionListener listener : mLEVConnectionListeners) {
            // Each listener's callback is posted separately; the connected state is read when the
            // post runs, not when it is queued.
            mMainThreadListenersHandler.post(() -> {
                if (listener != null) {
                    listener.onConnectedChanged(isLEVDeviceConnected());
                }
            });
        }
    }

    /**
     * notify LEV modified connection changed listeners
     */
    private void notifyLEVModifiedConnectionStateChanged() {
        for (LEVConnectionListener listener : mLEVConnectionListeners) {
            mMainThreadListenersHandler.post(() -> {
                if (listener != null) {
                    // The state is read at run time, so quick successive changes may deliver the
                    // latest value twice.
                    listener.onModifiedConnectionStateChanged(getLEVModifiedConnectionState());
                }
            });
        }
    }

    /**
     * Add a listener for LEV base data changes.
     *
     * @param listener LEV base data listener
     */
    public void addLEVBaseDataListener(LEVBaseDataListener listener) {
        if (!mLEVBaseDataListeners.contains(listener)) {
            mLEVBaseDataListeners.add(listener);
        }
    }

    /**
     * Remove the listener for LEV base data changes.
     *
     * @param listener LEV base data listener
     */
    public void removeLEVBaseDataListener(LEVBaseDataListener listener) {
        mLEVBaseDataListeners.remove(listener);
    }

    /**
     * notify LEV identifier received changed listeners
     */
    private void notifyLEVDeviceIdentifierReceived(String strIdentifier) {
        for (LEVBaseDataListener listener : mLEVBaseDataListeners) {
            mMainThreadListenersHandler.post(() -> {
                if (listener != null) {
                    // mConnectedDevice is read when the post runs and may already be a different
                    // device.
                    listener.onDeviceIdentifierReceived(mConnectedDevice, strIdentifier);
                }
            });
        }
    }

    /**
     * notify LEV device type discovered changed listeners
     */
    private void notifyLEVDeviceTypeDiscovered() {
        for (LEVBaseDataListener listener : mLEVBaseDataListeners) {
            mMainThreadListenersHandler.post(() -> {
                if (listener != null) {
                    listener.onDeviceTypeDiscovered(mConnectedDevice);
                }
            });
        }
    }

    /**
     * notify LEV RHA status changed listeners
     */
    private void notifyLEVRHAChanged() {
        for (LEVBaseDataListener listener : mLEVBaseDataListeners) {
            mMainThreadListenersHandler.post(() -> {
                if (listener != null) {
                    listener.onRHAChanged(mConnectedDevice);
                }
            });
        }
    }

    /**
     * Add a listener for LEV assist level changes.
     *
     * @param listener LEV assist level data listener
     */
    public void addLEVAssistDataListener(LEVAssistDataListener listener) {
        if (!mLEVAssistDataListeners.contains(listener)) {
            // The poll starts with the first listener and stops when the last one is removed.
            if (mLEVAssistDataListeners.size() == 0) {
                // Adds assist level computer update check
                addComputerUpdatePeriodCheck();
            }
            mLEVAssistDataListeners.add(listener);
            // Sends current assist level data to listener added
            sendLEVAssistManualSetEnabled(listener);
            sendLEVAssistLevelChanged(listener);
            // Flags are refreshed silently so only the new listener receives them, not all
            // listeners.
            checkLEVAssistLevelMinMaxReachedFromUi(false);
            sendLEVAssistLevelReached(listener, isUIAssistLevelMaxReached(), isUIAssistLevelMinReached());
        }
    }

    /**
     * Remove the listener for LEV assist level changes.
     *
     * @param listener LEV assist level data listener
     */
    public void removeLEVAssistDataListener(LEVAssistDataListener listener) {
        mLEVAssistDataListeners.remove(listener);
        if (mLEVAssistDataListeners.size() == 0) {
            // Removes assist level computer update check
            removeComputerUpdatePeriodCheck();
        }
    }

    /**
     * notify LEV assist level changed listeners
     */
    private void notifyLEVAssistLevelChanged() {
        for (LEVAssistDataListener listener: mLEVAssistDataListeners) {
            sendLEVAssistLevelChanged(listener);
        }
    }

    /**
     * Send LEV assist level changed listeners
     *
     * @param listener LEV assist level changed listener
     */
    private void sendLEVAssistLevelChanged(LEVAssistDataListener listener) {
        mMainThreadListenersHandler.post(() -> {
            if (listener != null) {
                // Strings and mode are read when the post runs, not when it is queued.
                listener.onAssistLevelChanged(mConnectedDevice, getLEVAssistLevelString(), getLEVAssistLevelDescriptionString(), getLEVAssistLevelMode());
            }
        });
    }

    /**
     * notify LEV manual assist level set enabled state changed listeners
     */
    private void notifyLEVAssistManualSetEnabled() {
        for (LEVAssistDataListener listener: mLEVAssistDataListeners) {
            sendLEVAssistManualSetEnabled(listener);
        }
    }

    /**
     * Send LEV manual assist level set enabled state changed listener
     *
     * @param listener LEV manual assist level set enabled state changed listener
     */
    private void sendLEVAssistManualSetEnabled(LEVAssistDataListener listener) {
        mMainThreadListenersHandler.post(() -> {
            if (listener != null) {
                listener.onAssistManualSetEnabled(mConnectedDevice, isEnableLEVAssistManualSet());
            }
        });
    }

    /**
     * notify LEV assist level changed min/max reached listeners
     */
    private void notifyLEVAssistLevelReached(boolean isAssistLevelMaxReached, boolean isAssistLevelMinReached) {
        for (LEVAssistDataListener listener: mLEVAssistDataListeners) {
            sendLEVAssistLevelReached(listener, isAssistLevelMaxReached, isAssistLevelMinReached);
        }
    }

    /**
     * Send LEV assist level changed min/max reached listener
     *
     * @param listener LEV assist level changed min/max reached listener
     */
    private void sendLEVAssistLevelReached(LEVAssistDataListener listener, boolean isAssistLevelMaxReached, boolean isAssistLevelMinReached) {
        mMainThreadListenersHandler.post(() -> {
            if (listener != null) {
                listener.onAssistLevelLimitReached(mConnectedDevice, isAssistLevelMaxReached, isAssistLevelMinReached);
            }
        });
    }

    /**
     * Add a listener for LEV light changes.
     *
     * @param listener LEV light data listener
     */
    public void addLEVLightDataListener(LEVLightDataListener listener) {
        // Single-slot listener: adding replaces any previous one.
        mLEVLightDataListener = listener;
    }

    /**
     * Remove the listener for LEV light changes.
     */
    public void removeLEVLightDataListener() {
        mLEVLightDataListener = null;
    }

    /**
     * notify LEV light state changed listeners.
     *
     * @param lightState LEV light state
     */
    private void notifyLEVLightStateChanged(int lightState) {
        if (mLEVLightDataListener != null) {
            mMainThreadListenersHandler.post(() -> {
                // Re-checked inside the post because the listener may be removed before it runs.
                if (mLEVLightDataListener != null) {
                    mLEVLightDataListener.onLightStateChanged(mConnectedDevice, lightState);
                }
            });
        }
    }

    /**
     * Notify LEV manual light level set enabled state changed listeners
     */
    private void notifyLEVLightManualSetEnabled() {
        if (mLEVLightDataListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVLightDataListener != null) {
                    mLEVLightDataListener.onLightManualSetAvailable(mConnectedDevice, isEnableLEVLightManualSet());
                }
            });
        }
    }

    /**
     * Add a listener for LEV EPower changes.
     *
     * @param listener LEV EPower data listener
     */
    public void addLEVPowerDataListener(LEVPowerDataListener listener) {
        mLEVPowerDataListener = listener;
    }

    /**
     * Remove the listener for LEV EPower changes.
     */
    public void removeLEVPowerDataListener() {
        mLEVPowerDataListener = null;
    }

    /**
     * notify LEV EPower changed listeners.
     *
     * @param ePower LEV EPower
     */
    private void notifyLEVEPowerChanged(int ePower) {
        if (mLEVPowerDataListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVPowerDataListener != null) {
                    mLEVPowerDataListener.onEPowerChanged(mConnectedDevice, ePower);
                }
            });
        }
    }

    /**
     * Notify LEV EPower available state changed listeners
     */
    private void notifyLEVEPowerEnabled() {
        if (mLEVPowerDataListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVPowerDataListener != null) {
                    mLEVPowerDataListener.onEPowerAvailable(mConnectedDevice, isEnableLEVEPower());
                }
            });
        }
    }

    /**
     * Add a listener for LEV serial number timeout.
     *
     * @param listener LEV serial number timeout listener
     */
    public void addLEVSerialNumberTimeoutListener(LEVSerialNumberTimeoutListener listener) {
        mLEVSerialNumberTimeoutListener = listener;
    }

    /**
     * Remove the listener for LEV serial number timeout.
     */
    public void removeLEVSerialNumberTimeoutListener() {
        mLEVSerialNumberTimeoutListener = null;
    }

    /**
     * Notify LEV serial number timeout listeners
     */
    private void notifyLEVSerialNumberTimeoutListener() {
        if (mLEVSerialNumberTimeoutListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVSerialNumberTimeoutListener != null) {
                    mLEVSerialNumberTimeoutListener.onSerialNumberTimeout();
                }
            });
        }
    }

    /**
     * Add the listener for LEV serial string.
     *
     * @param listener LEV serial string listener
     */
    public void addLEVSerialListener(LEVSerialListener listener) {
        mLEVSerialListener = listener;
        // Notifies LEV serial string to serial listener
        notifyLEVSerialReceived(mLEVSerial);
    }

    /**
     * Remove the listener for LEV serial string.
     */
    public void removeLEVSerialListener() {
        mLEVSerialListener = null;
    }

    /**
     * notify LEV serial string listeners.
     *
     * @param serial LEV serial string
     */
    private void notifyLEVSerialReceived(String serial) {
        if (mLEVSerialListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVSerialListener != null) {
                    mLEVSerialListener.onSerial(serial);
                }
            });
        }
        // Every serial update is also forwarded as a device identifier to base-data listeners.
        notifyLEVDeviceIdentifierReceived(serial);
    }

    /**
     * Add the listener for LEV General Information.
     *
     * @param listener LEV General Information listener
     */
    public void addLEVGeneralInfoListener(GeneralInfoListener listener) {
        // Adds a listener only once; the same listener registered twice would be called twice.
        if (!mLEVGeneralInfoListener.contains(listener)) {
        mLEVGeneralInfoListener.add(listener);
        }
    }

    /**
     * Remove the listener for LEV General Information.
     */
    public void removeLEVGeneralInfoListener(GeneralInfoListener listener) {
        mLEVGeneralInfoListener.remove(listener);
    }

    /**
     * notify LEV General Information listeners.
     */
    public void notifyLEVGeneralInfoReceived(String type, long currentTime, int infoSub, String info1, String info2, String info3, int currentValue) {
        for (GeneralInfoListener listener :mLEVGeneralInfoListener) {
            // Called synchronously on the caller's thread, not posted to the main looper.
            listener.onNewGeneralInfo(type, currentTime, infoSub, info1, info2, info3, currentValue);
        }
    }

    /**
     * LEV firmware version getter.
     *
     * @return the LEV firmware version
     */
    public String getLEVFirmwareVersion() {
        return mLEVFirmwareVersion;
    }

    /**
     * LEV firmware version setter.
     *
     * @param value the LEV firmware version to set
     */
    public void setLEVFirmwareVersion(String value) {
        mLEVFirmwareVersion = value;
        // Notifies LEV firmware version
        notifyLEVFirmwareVersionReceived(getLEVFirmwareVersion());
    }

    /**
     * LEV firmware version available state.
     *
     * @return the LEV firmware version available state
     */
    public boolean isLEVFirmwareVersionAvailable() {
        // null, blank and the "--" placeholder all count as unavailable.
        return (getLEVFirmwareVersion() != null) &&
                !getLEVFirmwareVersion().trim().isEmpty() &&
                !"--".equals(getLEVFirmwareVersion());
    }

    /**
     * Register Firmware Version listener to get updates of version changes
     *
     * @param listener the listener to register
     */
    public void addLEVFirmwareVersionListener(LEVFirmwareVersionListener listener) {
        // No duplicate check, so adding the same listener twice means it is called twice; all
        // listeners, not only the new one, get the current version.
        mLEVFirmwareVersionListener.add(listener);
        // Notify FirmwareVersionListener with current firmwareversion
        notifyLEVFirmwareVersionReceived(getLEVFirmwareVersion());
    }

    /**
     * Remove the registered FirmwareVersionListener from the notifier.
     *
     * @param listener the listener to remove
     */
    public void removeLEVFirmwareVersionListener(LEVFirmwareVersionListener listener) {
        mLEVFirmwareVersionListener.remove(listener);
    }

    /**
     * Notify the registered FirmwareVersionListeners about firmwareversion changes.
     *
     * @param firmwareVersion the new FirmwareVersion
     */
    private void notifyLEVFirmwareVersionReceived(String firmwareVersion) {
        if (mLEVFirmwareVersionListener != null) {
            // One post loops over every listener, so all of them get the same version.
            mMainThreadListenersHandler.post(() -> {
                if (mLEVFirmwareVersionListener != null) {
                    for (LEVFirmwareVersionListener listener: mLEVFirmwareVersionListener) {
                        listener.onFirmwareVersion(firmwareVersion);
                    }
                }
            });
        }
    }

    /**
     * Checks whether a listener for LEV no identifier is set.
     *
     * @return true if a LEV no identifier listener is set
     */
    public boolean isAvailableLEVNoIdListener() {
        return mLEVNoIdListener != null;
    }

    /**
     * Add a listener for LEV no identifier.
     *
     * @param listener LEV no identifier listener
     */
    public void addLEVNoIdListener(LEVNoIdListener listener) {
        mLEVNoIdListener = listener;
    }

    /**
     * Remove the listener for LEV no identifier.
     */
    public void removeLEVNoIdListener() {
        mLEVNoIdListener = null;
    }

    /**
     * Notify LEV no identifier listeners
     */
    public void notifyLEVNoIdListener() {
        if (mLEVNoIdListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVNoIdListener != null) {
                    mLEVNoIdListener.onNoIdentifier();
                }
            });
        }
    }

    /**
     * Add a listener for LEV lock changes.
     *
     * @param listener LEV lock data listener
     */
    public void addLEVLockDataListener(LEVLockDataListener listener) {
        mLEVLockDataListener = listener;
    }

    /**
     * Remove the listener for LEV lock changes.
     */
    public void removeLEVLockDataListener() {
        mLEVLockDataListener = null;
    }

    /**
     * notify LEV lock state changed listeners.
     *
     * @param locked LEV locked state
     */
    private void notifyLEVLockStateChanged(boolean locked) {
        if (mLEVLockDataListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVLockDataListener != null) {
                    mLEVLockDataListener.onLockStatusChanged(mConnectedDevice, locked);
                }
            });
        }
    }

    /**
     * Notify LEV lock available state changed listeners
     */
    private void notifyLEVLockEnabled() {
        if (mLEVLockDataListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVLockDataListener != null) {
                    mLEVLockDataListener.onLockAvailable(mConnectedDevice, isEnableLEVLock());
                }
            });
        }
    }

    /**
     * Add a listener for LEV throttle changes.
     *
     * @param listener LEV throttle data listener
     */
    public void addLEVThrottleDataListener(LEVThrottleDataListener listener) {
        mLEVThrottleDataListener = listener;
    }

    /**
     * Remove the listener for LEV throttle changes.
     */
    public void removeLEVThrottleDataListener() {
        mLEVThrottleDataListener = null;
    }

    /**
     * Notify LEV throttle available state changed listeners
     */
    private void notifyLEVThrottleEnabled() {
        if (mLEVThrottleDataListener != null) {
            mMainThreadListenersHandler.post(() -> {
                if (mLEVThrottleDataListener != null) {
                    mLEVThrottleDataListener.onThrottleAvailable(mConnectedDevice, isEnableLEVThrottle());
                }
            });
        }
    }

    /**
     * Add a listener for LEVThrustFactor response.
     *
     * @param listener LEV thrust factor response listener
     */
    public void addLEVThrustFactorResponseListener(LEVThrustFactorResponseListener listener) {
        mLEVThrustFactorResponseListener = listener;
    }

    /**
     * Remove the listener for LEVThrustFactor response.
     */
    public void removeLEVThrustFactorResponseListener() {
        mLEVThrustFactorResponseListener = null;
    }

    /**
     * Notify the LEVThrustFactor response listener that the thrust factors were saved
     */
    public void notifyLEVThrustFactorResponseListener() {
        if (mLEVThrustFactorResponseListener != null) {
            // Called synchronously on the caller's thread.
            mLEVThrustFactorResponseListener.onThrustFactorSaved();
        }
    }

    /**
     * Scooter throttle slope mode getter.
     *
     * @return scooter current mode throttle slope mode value
     */
    public int getScooterThrottleSlopeMode() {
        return GTMapViewer.getInstance().getScooterThrottleSlopeMode();
    }

    /**
     * Set the new assist mode.<br>
     * Limotec only.
     *
     * @param assist the new given assist mode
     */
    private void setLimotecAssistMode(int assist) {
        GTMapViewer.getInstance().setLimotecAssistMode(assist);
    }

    /**
     * Set the new light mode.<br>
     * Limotec only.
     *
     * @param light the new given light mode
     */
    private void setLimotecLightState(int light) {
        // Light state 1 switches both flags on; any other value turns both off.
        GTMapViewer.getInstance().setLimotecLight(light == 1, light == 1);
    }

    /**
     * Set the new lock mode.<br>
     * Limotec only.
     *
     * @param locked the new locked state to set
     */
    private void setLimotecLockMode(boolean locked) {
        GTMapViewer.getInstance().setLimotecLockMode(locked);
    }

    public String getSimulatedErrorHmi() {
        return ProjectBase.getInstance().getSharedPreference().getString("ErrorSimulated", "ErrorHmi", "");
    }

    public void setSimulatedErrorHmi(String value) {
        ProjectBase.getInstance().getSharedPreference().putString("ErrorSimulated", "ErrorHmi",value);
    }

    public String getSimulatedErrorEngine() {
        return ProjectBase.getInstance().getSharedPreference().getString("ErrorSimulated", "ErrorEngine", "");
    }

    public void setSimulatedErrorEngine(String value) {
        ProjectBase.getInstance().getSharedPreference().putString("ErrorSimulated","ErrorEngine",value);
    }

    public String getSimulatedErrorBattery(){
        return ProjectBase.getInstance().getSharedPreference().getString("ErrorSimulated", "ErrorBattery", "");
    }

    public void setSimulatedErrorBattery(String value){
        ProjectBase.getInstance().getSharedPreference().putString("ErrorSimulated", "ErrorBattery",value);
    }

    public boolean isLastConnectedBikeIsInvalid() {
        // The default false treats the bike as valid until marked otherwise.
        return ProjectBase.getInstance().getSharedPreference().getBoolean("BleBikeLicence", "LastConnectedBikeIDIsInvalid", false);
    }

    public void setLastConnectedBikeIsInvalid(boolean invalid) {
        ProjectBase.getInstance().getSharedPreference().putBoolean("BleBikeLicence", "LastConnectedBikeIDIsInvalid", invalid);
    }

    public boolean isLastConnectedBikeNeedWebCheck() {
        // The default true requires a web check until it is cleared.
        return ProjectBase.getInstance().getSharedPreference().getBoolean("BleBikeLicence", "LastConnectedBikeNeedCheck", true);
    }

    public void setLastConnectedBikeNeedWebCheck(boolean needsCheck) {
        ProjectBase.getInstance().getSharedPreference().putBoolean("BleBikeLicence", "LastConnectedBikeNeedCheck", needsCheck);
    }

    public boolean isRegisteredBikeStored() {
        // Checks registration slots 1 through 5; slot 0 is never read.
        for (int i = 1; i < 6; i++) {
            // Locale.getDefault only affects digit formatting; the key format is
            // "OfflineRegistrations[ 1 ].EBikeID".
            String bikeId = GTMapViewer.getInstance().getSetting(String.format(Locale.getDefault(), "OfflineRegistrations[ %d ].EBikeID", i));
            // An empty stored id never matches, even when the current ebike id is also empty.
            if (bikeId.length() > 0 && bikeId.equals(GTMapViewer.getInstance().getEbikeId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Log a single line
     *
     * @param key message key
     * @param value message value
     */
    private void logLine(String key, String value) {
        logLine("LEVManager", key, value);
    }

    /**
     * Add a listener for external SDK device changes.
     *
     * @param listener external SDK device listener
     */
    public void addExternalSDKDeviceListener(ExternalSDKDeviceListener listener) {
        if (!mExternalSDKDeviceListener.contains(listener)) {
            mExternalSDKDeviceListener.add(listener);
        }
    }

    /**
     * Remove the listener for external SDK device changes.
     *
     * @param listener external SDK device listener
     */
    private void removeExternalSDKDeviceListener(ExternalSDKDeviceListener listener) {
        mExternalSDKDeviceListener.remove(listener);
    }

    /**
     * notify device connecting listeners.
     *
     * @param address device address
     */
    public void notifyExternalSDKDeviceConnecting(String address) {
        // Called synchronously without posting.
        for (ExternalSDKDeviceListener listener : mExternalSDKDeviceListener) {
            listener.onDeviceConnecting(address);
        }
    }

    /**
     * notify device disconnecting listeners.
     *
     * @param device given bluetooth device
     */
    public void notifyExternalSDKDeviceDisconnecting(BluetoothDevice device) {
        for (ExternalSDKDeviceListener listener : mExternalSDKDeviceListener) {
            listener.onDeviceDisconnecting(device);
        }
    }

    @Override
    protected boolean isRegisterBleAdapterBroadcastReceiver() {
        // This manager relies on service broadcasts rather than adapter broadcasts.
        return false;
    }

    @Override
    protected boolean isRegisterServiceBroadcast() {
        return true;
    }

    @Override
    protected void onServiceBound(BleService.LocalBinder binder) {
    }

    @Override
    protected void onServiceUnbound() {
    }

}
