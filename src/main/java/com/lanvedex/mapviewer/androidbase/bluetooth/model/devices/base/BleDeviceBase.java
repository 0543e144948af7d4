package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.AdvertiseDeviceListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceBaseListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanSessionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ConnectionItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanSession;
import com.lanvedex.mapviewer.androidbase.handler.ComputerUpdateHandler;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.BleManagerCallbacks;
import no.nordicsemi.android.ble.ConnectRequest;
import no.nordicsemi.android.ble.data.Data;

/**
 * <p>All Bluetooth devices has to extend this class in order to be handled by {@link com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleDeviceManager BLEDeviceManager}.</p>
 *
 * <p>BleDeviceBase has reference to corresponding {@link DeviceType} and implement separate connection delays and parameters for every single device.</p>
 */

public abstract class BleDeviceBase extends LoggableBleDevice<BleManagerCallbacks> implements ScanSessionListener {

    /* Bluetooth device base listener. */
    private BleDeviceBaseListener mBleDeviceBaseListener;

    /* Bluetooth device data listener. */
    private BleDeviceDataListener mBleDeviceDataListener;

    /* Advertise device listener. */
    private AdvertiseDeviceListener mAdvertiseDeviceListener;

    /* Device type. Shows which device is used. */
    private DeviceType mDeviceType;

    /* Bluetooth device Gatt callback. */
    private BleManagerGattCallback mGattCallback;

    /* Characteristic hash map. */
    private HashMap<UUID, BluetoothGattCharacteristic> mCharacteristicHashMap = new HashMap<>();

    /* Notification hash map. */
    private HashMap<UUID, NotificationItem> mNotificationCharacteristicHashMap = new HashMap<>();

    /* Advertiser scheduled request */
    private ScheduledFuture mAdvertiserScanRequestFuture;

    /* Indicates if direct reconnection is enabled. */
    private boolean mIsEnableDirectReconnection;

    /* Date process executor. */
    protected ScheduledExecutorService mDataProcessExecutor = Executors.newSingleThreadScheduledExecutor();

    /* Current advertiser scan session id, -1 if none is running. */
    private int mCurrentScanSessionId = -1;

    /* Advertiser executor. */
    private ScheduledExecutorService mAdvertiserExecutor = Executors.newSingleThreadScheduledExecutor();

    /* Indicates if LE V scan request result received. */
    private boolean mIsReceiveScanResult;

    private ScheduledFuture mRssiFuture;

    /* Connected device as advertiser. */
    private BluetoothDevice mAdvertiserDevice = null;

    /* Device Firmware */
    private String mDeviceFirmware;

    /* Device Serial */
    private String mDeviceSerial;

    /* Device connecting type (FOR LEV - 1, 2) */
    private int mDeviceConnectingType;

    /* Device connection delay.*/
    private int mConnectionDelay;

    /* Number of connection retry number. */
    private int mConnectionRetryNumber;

    /* Connection timeout. */
    private int mConnectionTimeout;

    /* Rssi update DELAY. <= 0 - TURN OFF */
    private int mRssiUpdateDelay;

    private int mConnect133IssueCounter;

    public BleDeviceBase(Context context, DeviceType deviceType, BleDeviceDataListener bleDeviceDataListener) {
        super(context);
        init(deviceType, bleDeviceDataListener);
    }

    /**
     * Define Ble device type and listeners.
     *
     * @param deviceType         - device type.
     * @param bleDeviceDataListener - Bluetooth device data listener.
     */
    private void init(DeviceType deviceType, BleDeviceDataListener bleDeviceDataListener) {
        // The connecting type selects the path in connectDevice and disconnectDevice: 0 is regular
        // BLE, 1 and 2 are advertiser, and 3 is external SDK.
        mDeviceConnectingType = BleHelper.getInstance().getDeviceDeviceConnectingType(deviceType);
        mDeviceType = deviceType;
        setConnect133IssueCounter(0);
        mRssiUpdateDelay = BleHelper.getInstance().getDeviceRssiUpdateDelay(deviceType);
        addBleDeviceDataListener(bleDeviceDataListener);
        // Firmware and serial start as empty strings, so getFirmware and getSerial always send a
        // non-null value.
        setDeviceFirmware("");
        setDeviceSerial("");
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        // The manager's connected device takes precedence. The advertiser device is used only for
        // the advertiser connecting types, which never open a GATT link.
        if (super.getBluetoothDevice() != null)
            return super.getBluetoothDevice();
        return mAdvertiserDevice;
    }

    public boolean isConnectableDevice() {
        // connecting type 0 - regular BLE connection
        return mDeviceConnectingType == 0;
    }

    /**
     * Get device type.
     *
     * @return {@link DeviceType}
     */
    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public int getDeviceConnectingType() {
        return mDeviceConnectingType;
    }

    /**
     * Set connection timeout, delays and re-try number for current device.
     *
     * @param deviceConfiguration     - current device configuration.
     * @param isEnableDirectReconnection - show if should handle direct reconnection.
     */
    private void setConnectionParams(ConnectionItem deviceConfiguration, boolean isEnableDirectReconnection) {
        mIsEnableDirectReconnection = isEnableDirectReconnection;
        mConnectionDelay = deviceConfiguration.getManagerRestartDelay();
        mConnectionTimeout = deviceConfiguration.getManagerConnectionTimeout();
        mConnectionRetryNumber = deviceConfiguration.getManagerRestartNumber();
    }

    /**
     * Get the Bluetooth device data listener.
     *
     * @return Bluetooth device data listener.
     */
    protected BleDeviceDataListener getBleDeviceDataListener() {
        return mBleDeviceDataListener;
    }

    private boolean isInfinityAdvertiserScanSession(){
        // A return value of -1 from getAdvertiserScanInitDuration switches to a single endless
        // scan session with no periodic rescheduling.
        return getAdvertiserScanInitDuration() == -1;
    }

    /**
     * Get current has state.
     *
     * @return - boolean result.
     */
    protected boolean isEnableDirectReconnection() {
        return mIsEnableDirectReconnection;
    }

    /**
     * Set device firmware.
     *
     * @param deviceFirmware - firmware string.
     */
    protected void setDeviceFirmware(String deviceFirmware) {
        mDeviceFirmware = deviceFirmware;
    }

    /**
     * Send the device firmware as data event.
     */
    public void getFirmware() {
        // Event 19 carries the firmware string and event 20 the serial. The value sent is whatever
        // was last set, possibly empty.
        DataEvent dataEvent = new DataEvent(19).withStringParam(mDeviceFirmware);
        notifyDataEvent(dataEvent);
    }

    /**
     * Set device serial number.
     *
     * @param deviceSerial - serial number.
     */
    protected void setDeviceSerial(String deviceSerial) {
        mDeviceSerial = deviceSerial;
    }

    /**
     * Send the device serial number as data event.
     */
    public void getSerial() {
        DataEvent dataEvent = new DataEvent(20).withStringParam(mDeviceSerial);
        notifyDataEvent(dataEvent);
    }



    public int getConnect133IssueCounter() {
        return mConnect133IssueCounter;
    }

    public void setConnect133IssueCounter(int connect133IssueCounter) {
        this.mConnect133IssueCounter = connect133IssueCounter;
    }

    /**
     * Set advertiser device listener.
     *
     * @param advertiseDeviceListener - {@link AdvertiseDeviceListener}
     */
    public void addAdvertiseDeviceListener(AdvertiseDeviceListener advertiseDeviceListener) {
        mAdvertiseDeviceListener = advertiseDeviceListener;
    }

    /**
     * Remove advertise device listener.
     */
    private void removeAdvertiseDeviceListener() {
        mAdvertiseDeviceListener = null;
    }

    /**
     * Notify advertiser device listener when device is connected.
     */
    private void notifyAdvertiseDeviceConnected() {
        if (mAdvertiseDeviceListener != null)
            mAdvertiseDeviceListener.onDeviceConnected(getBluetoothDevice());
    }

    /**
     * Notify advertiser device listener when device is disconnected.
     */
    private void notifyAdvertiseDeviceDisconnected() {
        if (mAdvertiseDeviceListener != null)
            mAdvertiseDeviceListener.onDeviceDisconnected(getBluetoothDevice());
    }

    /**
     * Notify advertiser listener when should start new scan session.
     */
    private void notifyAdvertiserDeviceScanRequest(ScanSession scanSession) {
        if (mAdvertiseDeviceListener != null) {
            log(Log.INFO, "notifyAdvertiserDeviceScanRequest() ");
            //No previous scan session has been created. Prepare to receive init command execution session result.
            mIsReceiveScanResult = false;
            //Save current scan session id.
            mCurrentScanSessionId = mAdvertiseDeviceListener.onScanSessionRequest(scanSession, mDeviceConnectingType);
        }
    }

    private void notifyAdvertiserDeviceScanStopRequest() {
        if (mAdvertiseDeviceListener != null) {
            log(Log.INFO, "notifyAdvertiserDeviceScanStopRequest() ");
            // This can send -1 if no session is running. stopAdvertiserHandler only calls it when
            // the id is not -1.
            mAdvertiseDeviceListener.onScanSessionStop(mCurrentScanSessionId);
        }
    }

    /**
     * Define Bluetooth device listener.
     *
     * @param bleDeviceBaseListener - listener for device base callbacks
     */
    public void addBleDeviceBaseListener(BleDeviceBaseListener bleDeviceBaseListener) {
        mBleDeviceBaseListener = bleDeviceBaseListener;
    }

    public void removeBleDeviceBaseListener() {
        mBleDeviceBaseListener = null;
    }

    /**
     * Notify bluetooth device listener - if available, about event from device.
     *
     * @param notificationId    - notification id.
     * @param notificationValue - notification value.
     */
    protected void notifyEngineNotification(int notificationId, int notificationValue) {
        if (mBleDeviceBaseListener != null) {
            mBleDeviceBaseListener.onEngineNotification(notificationId, notificationValue);
        }
    }

    protected void notifyFirmwareUpdatePrepareFinished() {
        if (mBleDeviceBaseListener != null) {
            mBleDeviceBaseListener.onFirmwareUpdatePrepareFinished();
        }
    }

    protected void notifyFirmwareUpdateProcessFinished() {
        if (mBleDeviceBaseListener != null) {
            mBleDeviceBaseListener.onFirmwareUpdateProcessFinished();
        }
    }

    protected void notifyFirmwareUpdateProcessFailed() {
        if (mBleDeviceBaseListener != null) {
            mBleDeviceBaseListener.onFirmwareUpdateProcessFailed();
        }
    }

    /**
     * Notify about exception that requires user action. (Dialog)
     */
    protected void notifyShowDialog(int type, String message) {
        if (mBleDeviceBaseListener != null) {
            mBleDeviceBaseListener.onShowDialog(type, message);
        }
    }

    /**
     * Notify bluetooth device listener about direct disconnection from device.
     *
     * @param isDeviceResetRequired - direct disconnection can require device software reset.
     */
    protected void notifyDirectDisconnect(boolean isDeviceResetRequired) {
        if (mBleDeviceBaseListener != null) {
            mBleDeviceBaseListener.onDirectDisconnect(getBluetoothDevice(), isDeviceResetRequired);
        }
    }

    /**
     * Notify Bluetooth device listener - if it is - for new notification from device command.
     *
     * @param dataEvent new RwData command. {@link DataEvent}
     */
    protected void notifyDataEvent(DataEvent dataEvent) {
        // The event is filled with the device and type only when a listener exists. Without one,
        // the event is dropped untouched.
        if (mBleDeviceBaseListener != null) {
            dataEvent.withDevice(getBluetoothDevice());
            dataEvent.withEDeviceType(getDeviceType().getEDeviceType());
            mBleDeviceBaseListener.onNewDataEvent(dataEvent);
        }
    }

    private void notifyNewDeviceRssi(BluetoothDevice bluetoothDevice, int rssi) {
        if (mBleDeviceBaseListener != null) {
            mBleDeviceBaseListener.onNewDeviceRssi(bluetoothDevice, rssi);
        }
    }

    /**
     * Set Bluetooth device data listener.
     *
     * @param bleDeviceDataListener - Bluetooth device data listener.
     */
    private void addBleDeviceDataListener(BleDeviceDataListener bleDeviceDataListener) {
        mBleDeviceDataListener = bleDeviceDataListener;
    }

    public void removeBleDeviceDataListener() {
        mBleDeviceDataListener = null;
    }

    /**
     * Notify Bluetooth device data listener is necessary to save device session data.
     */
    protected void notifySaveDeviceDataRequest() {
        if (mBleDeviceDataListener != null) {
            mBleDeviceDataListener.onSaveDeviceDataRequest(getBluetoothDevice());
        }
    }

    /**
     * Notify Bluetooth device data listener is occurred GATT.
     */
    private void notifyGattError(BluetoothDevice sourceDevice, int retryAttempt) {
        if (mBleDeviceDataListener != null) {
            mBleDeviceDataListener.onGattError(sourceDevice, retryAttempt);
        }
    }

    /**
     * Create Gatt callback.
     *
     * @return - gatt callback.
     */
    @Override
    protected BleManagerGattCallback getGattCallback() {
        if (mGattCallback == null) {
            mGattCallback = new BleManagerGattCallback() {
                @Override
                protected void initialize() {
                    // Characteristics must be registered before notifications are enabled, because
                    // enableNotifications only walks entries that are already in the map.
                    initializeRequests();
                    enableNotifications();
                }

                @Override
                protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
                    return BleDeviceBase.this.isRequiredServicesSupported(gatt);
                }

                @Override
                protected boolean isOptionalServiceSupported(final BluetoothGatt gatt) {
                    return BleDeviceBase.this.isOptionalServicesSupported(gatt);
                }

                @Override
                protected void onDeviceReady() {
                    // The subclass is informed before the library's own ready handling runs.
                    deviceReady();
                    super.onDeviceReady();
                }

                @Override
                protected void onManagerReady() {
                    managerReady();
                }

                @Override
                protected void onDeviceDisconnected() {
                    // Characteristics are dropped on disconnect, so reads and writes are silently
                    // skipped until initializeRequests registers them again. Notification entries
                    // are dropped as well, so initializeRequests registers them again on reconnection.
                    mCharacteristicHashMap.clear();
                    mNotificationCharacteristicHashMap.clear();
                }
            };
        }
        return mGattCallback;
    }

    /**
     * Notification listener which is call when Bluetooth device is disconnected.
     *
     * @param directDisconnect - as false show is it link loss else is it call to {@link #disconnectDevice(BluetoothDevice)}
     */
    public void deviceDisconnected(boolean directDisconnect) {
        log(Log.INFO, "BleDeviceBase - ConnectionStateChange: " + "DISCONNECTED");
        testDisconnected();
        ComputerUpdateHandler.getInstance().instantComputerUpdate();
        GoogleAnalyticsHelper.getInstance().sensorDisconnected(this.getClass().getSimpleName());
    }

    /**
     * Notification listener which is call when Bluetooth device is connected.
     */
    public void deviceConnected() {
        log(Log.INFO, "BleDeviceBase - ConnectionStateChange: " + "CONNECTED");
        GoogleAnalyticsHelper.getInstance().sensorConnected(this.getClass().getSimpleName());
        ComputerUpdateHandler.getInstance().instantComputerUpdate();
        // A successful connection resets the 133 issue counter.
        setConnect133IssueCounter(0);
        testConnected();
    }

    /**
     * Notification listener - when Bluetooth device begins to establish connection.
     */
    public void deviceConnecting() {
        log(Log.INFO, "BleDeviceBase - ConnectionStateChange: " + "CONNECTING");
        testConnecting();
    }

    /**
     * Notification listener - when Bluetooth device begins to disconnect
     */
    public void deviceDisconnecting() {
        log(Log.INFO, "BleDeviceBase - ConnectionStateChange: " + "DISCONNECTING");
        testDisconnecting();
    }

    public void deviceBonded(BluetoothDevice device) {
        log(Log.INFO, "deviceBonded");
    }

    /**
     * Callback which is called when GATT error occurred.
     *
     * @param message - message
     * @param errorCode - error code
     */

    public void error(String message, int errorCode) {

    }


    /**
     * Add Bluetooth gatt characteristic to characteristic hash map.
     * Read/Write call on that characteristic will be related to such readCharacteristic method and use characteristic as key according *
     * {@link #writeCharacteristic(UUID, byte[])}  or {@link #readCharacteristic(UUID)}
     *
     * @param characteristic -  {@link BluetoothGattCharacteristic}.
     */
    public void addCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Duplicates are detected by object, not by UUID. A new object with the same UUID replaces
        // the old entry.
        if (!mCharacteristicHashMap.containsValue(characteristic)) {
            log(Log.INFO, "addCharacteristic: " + characteristic.getUuid().toString());
            mCharacteristicHashMap.put(characteristic.getUuid(), characteristic);
        }
    }

    /**
     * Add Bluetooth gatt notification characteristic to notification characteristic hash map.
     * Set notification on that characteristic will be related to such enableNotification method and use characteristic as key according *
     * {@link #enableNotifications()} or {@link #disableNotifications()}
     *
     * @param characteristic -  {@link BluetoothGattCharacteristic}.
     */
    public void addNotificationCharacteristic(BluetoothGattCharacteristic characteristic, boolean isInitSubscription) {
        // The first registration for a UUID wins. Later calls with the same UUID, including a
        // different init flag, are ignored.
        if (!mNotificationCharacteristicHashMap.containsKey(characteristic.getUuid())) {
            mNotificationCharacteristicHashMap.put(characteristic.getUuid(), new NotificationItem(characteristic, isInitSubscription));
        }
    }

    /**
     * Write data to characteristic by using characteristic uuid.<br/>
     * {@link #onWriteRequestCompleted(BluetoothDevice, UUID)}
     *
     * @param characteristicUUID - Bluetooth gatt characteristic uuid.
     * @param data               - Data array
     */
    public void writeCharacteristic(UUID characteristicUUID, byte[] data) {
        // Unknown UUIDs are ignored without any callback, so the caller gets neither a completion
        // nor a failure.
        if (mCharacteristicHashMap.containsKey(characteristicUUID)) {
            writeCharacteristic(mCharacteristicHashMap.get(characteristicUUID), data)
                    .done(device -> writeRequestCompleted(device, characteristicUUID))
                    .fail(((device, status) -> writeRequestFailed(device, status, characteristicUUID)))
                    .enqueue();
        }
    }

    /**
     * Callback which will be notified if write request has been completed.
     *
     * @param sourceDevice       - Bluetooth device.
     * @param characteristicUUID - Bluetooth gatt characteristic uuid.
     */
    private void writeRequestCompleted(final BluetoothDevice sourceDevice, UUID characteristicUUID) {
        onWriteRequestCompleted(sourceDevice, characteristicUUID);
    }

    /**
     * Callback which will be notified if write request has been failed.
     *
     * @param sourceDevice       - Bluetooth device.
     * @param status             - status
     * @param characteristicUUID - Bluetooth gatt characteristic uuid.
     */
    private void writeRequestFailed(final BluetoothDevice sourceDevice, int status, UUID characteristicUUID) {
        onWriteRequestFailed(sourceDevice, status, characteristicUUID);
        log(Log.INFO, "writeRequestFailed - device: " + (sourceDevice != null ? sourceDevice.getAddress() : "null") +
                " - characteristicUUID: " + characteristicUUID);
    }

    /**
     * Read data from characteristic by using characteristic uuid.<br/>
     * {@link #onDataReceived(BluetoothDevice, UUID, Data)}<br/>
     * {@link #onReadRequestCompleted(BluetoothDevice, UUID)}<br/>
     * {@link #onReadRequestFailed(BluetoothDevice, int, UUID)}<br/>
     *
     * @param characteristicUUID - characteristic uuid.
     */
    public void readCharacteristic(UUID characteristicUUID) {
        // Unknown UUIDs are ignored without any callback.
        if (mCharacteristicHashMap.containsKey(characteristicUUID)) {
            readCharacteristic(mCharacteristicHashMap.get(characteristicUUID))
                    .with((device, data) -> dataReceived(device, characteristicUUID, data))
                    .done(device -> readRequestCompleted(device, characteristicUUID))
                    .fail(((device, status) -> readRequestFailed(device, status, characteristicUUID)))
                    .enqueue();
        }
    }

    /**
     * Callback which will be notified if data from characteristic has been received.
     *
     * @param sourceDevice       - Bluetooth device.
     * @param characteristicUUID - characteristic uuid.
     * @param data               - received data.
     */
    private void dataReceived(BluetoothDevice sourceDevice, UUID characteristicUUID, Data data) {
        onDataReceived(sourceDevice, characteristicUUID, data);
        ComputerUpdateHandler.getInstance().instantComputerUpdate();
    }

    /**
     * Callback which will be received if read characteristic request completed.
     *
     * @param sourceDevice       - Bluetooth device.
     * @param characteristicUUID - characteristic uuid.
     */
    private void readRequestCompleted(BluetoothDevice sourceDevice, UUID characteristicUUID) {
        onReadRequestCompleted(sourceDevice, characteristicUUID);
    }

    /**
     * Callback which will be received if read characteristic request failed.
     *
     * @param sourceDevice       - Bluetooth device.
     * @param status             - error status.
     * @param characteristicUUID - characteristic uuid.
     */
    private void readRequestFailed(BluetoothDevice sourceDevice, int status, UUID characteristicUUID) {
        onReadRequestFailed(sourceDevice, status, characteristicUUID);
        log(Log.INFO, "readRequestFailed - device: " + (sourceDevice != null ? sourceDevice.getAddress() : "null") +
                " - characteristicUUID: " + characteristicUUID +
                " - status: " + status);
    }

    /**
     * Enable Bluetooth GATT notifications of all characteristics marked as init subscriber, used from GATT initialization.<br/>
     * Use {@link #onEnableNotificationFailed(BluetoothDevice, int, UUID)}<br/>
     * {@link #onNotificationDataReceived(BluetoothDevice, UUID, Data)}<br/>
     * {@link #onEnableNotificationCompleted(BluetoothDevice, UUID)}<br/>
     */
    private void enableNotifications() {
        if (isConnected()) {
            for (Map.Entry<UUID, NotificationItem> entry : mNotificationCharacteristicHashMap.entrySet()) {
                NotificationItem notificationItem = entry.getValue();
                // Only entries registered as init subscribers are enabled automatically. Others
                // wait for enableNotification.
                if (notificationItem.isInitSubscriber()) {
                    subscribeNotification(entry.getKey(), notificationItem.getCharacteristic());
                }
            }
        }
    }

    public void enableNotification(UUID enableNotification) {
        if (isConnected()) {
            log(Log.INFO, "enableNotification: " + enableNotification.toString());
            for (Map.Entry entry : mNotificationCharacteristicHashMap.entrySet()) {
                if (entry.getKey().equals(enableNotification)) {
                    NotificationItem notificationItem = (NotificationItem) entry.getValue();
                    // subscribe only if not subscribed yet.
                    if (!notificationItem.isSubscribed()) {
                        subscribeNotification((UUID) entry.getKey(), notificationItem.getCharacteristic());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Subscribe to Bluetooth GATT notifications of given characteristic, used from {@link #enableNotifications()} or {@link #enableNotification(UUID)}.<br/>
     * Use {@link #onEnableNotificationFailed(BluetoothDevice, int, UUID)}<br/>
     * {@link #onNotificationDataReceived(BluetoothDevice, UUID, Data)}<br/>
     * {@link #onEnableNotificationCompleted(BluetoothDevice, UUID)}<br/>
     */
    private void subscribeNotification(final UUID characteristicUUID, final BluetoothGattCharacteristic characteristic) {
        // The data callback is set before the enable request is queued, so the first notification
        // after enabling is not lost.
        setNotificationCallback(characteristic)
                .with(((device, data) -> notificationDataReceived(device, characteristicUUID, data)));
        enableNotifications(characteristic)
                .done(device -> {
                    NotificationItem notificationItem = mNotificationCharacteristicHashMap.get(characteristicUUID);
                    if (notificationItem != null) {
                        // The flag is set only once the enable succeeds. A failed enable leaves it
                        // false, so enableNotification can retry later.
                        notificationItem.setSubscribed(true);
                    }
                    enableNotificationCompleted(device, characteristicUUID);
                })
                .fail(((device, status) -> enableNotificationFailed(device, status, characteristicUUID)))
                .enqueue();
    }

    /**
     * Callback which will be notified when enable notification request success.
     *
     * @param sourceDevice       - Bluetooth device on which is performed enable notification request.
     * @param characteristicUUID - characteristic uuid.
     */
    private void enableNotificationCompleted(BluetoothDevice sourceDevice, UUID characteristicUUID) {
        onEnableNotificationCompleted(sourceDevice, characteristicUUID);
    }

    /**
     * Callback which will be notified when enable notification fails.
     *
     * @param sourceDevice       - Bluetooth device on which is performed enable notification request.
     * @param status             - Error status.
     * @param characteristicUUID - characteristic uuid.
     */
    private void enableNotificationFailed(BluetoothDevice sourceDevice, int status, UUID characteristicUUID) {
        onEnableNotificationFailed(sourceDevice, status, characteristicUUID);
    }

    /**
     * Callback which will be notified when new data is received from notification characteristic.
     *
     * @param sourceDevice - Bluetooth device
     * @param data         - characteristic data.
     */
    private void notificationDataReceived(BluetoothDevice sourceDevice, UUID characteristicUUID, Data data) {
        onNotificationDataReceived(sourceDevice, characteristicUUID, data);
        ComputerUpdateHandler.getInstance().instantComputerUpdate();
    }

    /**
     * Disable subscribed Bluetooth GATT notifications and clear the notification list, used in {@link #disconnectDevice(BluetoothDevice)}.<br/>
     * Use {@link #onDisableNotificationFailed(BluetoothDevice, int, UUID)}<br/>
     * {@link #onDisableNotificationCompleted(BluetoothDevice, UUID)}<br/>
     */
    private void disableNotifications() {
        if (isConnected()) {
            for (Map.Entry<UUID, NotificationItem> entry : mNotificationCharacteristicHashMap.entrySet()) {
                if (entry.getValue().isSubscribed()) {
                    final UUID characteristicUUID = entry.getKey();
                    disableNotifications(entry.getValue().getCharacteristic())
                            .done(device -> disableNotificationCompleted(device, characteristicUUID))
                            .fail(((device, status) -> disableNotificationFailed(device, status, characteristicUUID)))
                            .enqueue();
                }
            }
        }
        mNotificationCharacteristicHashMap.clear();
    }

    /**
     * Callback which will be notified when disable notification request success.
     *
     * @param sourceDevice       - Bluetooth device on which is performed disable notification request.
     * @param characteristicUUID - characteristic uuid.
     */
    private void disableNotificationCompleted(BluetoothDevice sourceDevice, UUID characteristicUUID) {
        onDisableNotificationCompleted(sourceDevice, characteristicUUID);
    }

    /**
     * Callback which will be notified when disable notification fails.
     *
     * @param sourceDevice       - Bluetooth device on which is performed disable notification request.
     * @param status             - Error status.
     * @param characteristicUUID - characteristic uuid.
     */
    private void disableNotificationFailed(BluetoothDevice sourceDevice, int status, UUID characteristicUUID) {
        onDisableNotificationFailed(sourceDevice, status, characteristicUUID);
        log(Log.INFO, "disableNotificationFailed - device: " + (sourceDevice != null ? sourceDevice.getAddress() : "null") +
                " - characteristicUUID: " + characteristicUUID);
    }

    /**
     * Get Bluetooth device state state.
     *
     * @return - {@link android.bluetooth.BluetoothProfile#STATE_CONNECTING} - Bluetooth is in connecting state
     * {@link android.bluetooth.BluetoothProfile#STATE_CONNECTED}
     * {@link android.bluetooth.BluetoothProfile#STATE_DISCONNECTING}
     * {@link android.bluetooth.BluetoothProfile#STATE_DISCONNECTED} - Bluetooth state is disconnected
     */
    private int getManagerConnectionState() {
        return getConnectionState();
    }

    /**
     * Connect to Bluetooth device according to the device connecting type.<br/>
     *
     * @param bluetoothDevice           - Bluetooth device.
     * @param deviceConfiguration       - {@link ConnectionItem}
     * @param isEnableDirectReconnection - boolean result.
     */
    public void connectDevice(final BluetoothDevice bluetoothDevice, ConnectionItem deviceConfiguration, boolean isEnableDirectReconnection) {
        //prepare connection parameter
        setConnectionParams(deviceConfiguration, isEnableDirectReconnection);

        switch (mDeviceConnectingType) {
            case 0: // regular BLE connection
                //prepare connection request
                if (!isConnected() && bluetoothDevice != null) {
                    ConnectRequest connectRequest = connect(bluetoothDevice)
                            .fail(((device, status) -> {
                                // 133 is the GATT_ERROR status. The retry count plus one is
                                // reported, and stored as the 133 counter. For example, 3 retries
                                // gives 4 attempts.
                                if (status == 133) { // GATT_ERROR
                                    log(Log.INFO, "BleDeviceBase - connection fail callback - GATT_ERROR");
                                    notifyGattError(bluetoothDevice, mConnectionRetryNumber + 1);
                                    setConnect133IssueCounter(mConnectionRetryNumber + 1);
                                } else if (status == -5){ // timeout
                                    testFailedConnection(status);
                                }
                            }));
                    // Retry and timeout are only configured when at least one retry is set. With
                    // zero retries, the library's default timeout applies.
                    if (mConnectionRetryNumber > 0) {
                        connectRequest.retry(mConnectionRetryNumber, mConnectionDelay)
                                .timeout(mConnectionTimeout);
                    }

                    testStartConnection();
                    connectRequest.enqueue();
                }
                break;
            case 1: // LEV advertiser
            case 2:
                // we need connected device, has to be done when start scanning.
                mAdvertiserDevice = bluetoothDevice;
                //update and notify bluetooth device that we have connected device.
                notifyAdvertiseDeviceConnected();
                //check if device has already added listener.
                if (mAdvertiseDeviceListener != null) {
                    startAdvertiserHandler();
                }
                break;
            case 3: // external SDK
                // This reads the device address without a null check, so the external SDK path
                // requires a non-null device.
                LEVManager.getInstance().notifyExternalSDKDeviceConnecting(bluetoothDevice.getAddress());
                break;
        }

        // An RSSI delay of 0 or less turns periodic RSSI reading off for this device type.
        if (mRssiUpdateDelay > 0) {
            startRssiUpdater();
        }
    }

    /**
     * Disconnect from Bluetooth device if Bluetooth devise is connected {@link #getConnectionState()} != STATE_DISCONNECTED.
     */
    public void disconnectDevice(BluetoothDevice bluetoothDevice) {
        switch (mDeviceConnectingType) {
            case 0: // regular BLE connection
                // Subscribed notifications are disabled before the disconnect is queued so the
                // requests run while the link is still up. The notification map is cleared in any
                // case, so initializeRequests must register the notifications again on the next
                // connection.
                if (getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
                    disableNotifications();
                    testStartDisconnection();
                    disconnect().enqueue();
                }
                break;
            case 1: // LEV advertiser
            case 2:
                // Stopping the advertiser handler also detaches the advertiser listener, so a
                // later connectDevice needs a new listener to be added before scanning restarts.
                stopAdvertiserHandler();
                mAdvertiserDevice = null;
                break;
            case 3: // external SDK
                testStartDisconnection();
                LEVManager.getInstance().notifyExternalSDKDeviceDisconnecting(bluetoothDevice);
                break;
        }
        if (mRssiUpdateDelay > 0) {
            stopRssiUpdater();
        }
    }

    /**
     * Disconnect from Bluetooth device if Bluetooth devise is connected.
     */
    public void debugDisconnectDevice() {
        disconnect().enqueue();
    }

    /**
     * Send a request to change the maximum transmission unit in bytes (MTU) used in communication with given device.
     *
     * @param size the new MTU value
     */
    protected void setMaxMTUSize(int size) {
        if (isConnected()) {
            requestMtu(size)
                    .enqueue();
        }
    }

    /**
     * Send a request to change the connection priority for current Bluetooth device.
     *
     * @param connectionPriority the new connection priority, one of:
     * <ul>
     * <li>{@link BluetoothGatt#CONNECTION_PRIORITY_HIGH}</li>
     * <li>{@link BluetoothGatt#CONNECTION_PRIORITY_BALANCED}</li>
     * <li>{@link BluetoothGatt#CONNECTION_PRIORITY_LOW_POWER}</li>
     * </ul>
     */
    protected void setConnectionPriority(final int connectionPriority) {
        // The connection priority request is only sent on Lollipop and newer, and only while
        // connected.
        if (isConnected() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestConnectionPriority(connectionPriority)
                    .done(device -> onSetConnectionPrioritySuccess(device))
                    .fail(((device, status) -> onSetConnectionPriorityFailed(device, status)))
                    .enqueue();
        }
    }

    private void startRssiUpdater() {
        // This is a one-shot schedule. readDeviceRssi re-arms it after each read, giving a read
        // every mRssiUpdateDelay ms while the device stays connected.
        mRssiFuture = mDataProcessExecutor.schedule(() -> readDeviceRssi(), mRssiUpdateDelay, TimeUnit.MILLISECONDS);
    }

    private void stopRssiUpdater() {
        if (mRssiFuture != null) {
            // A read that is already running is not interrupted. It can still re-arm the timer if
            // the device remains connected.
            mRssiFuture.cancel(false);
        }
    }

    private void readDeviceRssi() {
        // The finished future is cleared before rescheduling. If the device is disconnected, the
        // chain stops and mRssiFuture stays null.
        mRssiFuture = null;
        if (isConnected()) {
            readRssi()
                    .with((device, rssi) -> {
                        onNewRssi(device, rssi);
                    })
                    .done(device -> {
                        onRssiRequestCompleted(device);
                    })
                    .fail(((device, status) -> {
                        onRssiRequestFailed(device, status);
                    }))
                    .enqueue();
            startRssiUpdater();
        }
    }

    private void onNewRssi(BluetoothDevice device, int rssi) {
        // RSSI values are passed to the listener on the data executor, not on the callback thread
        // that delivered them.
        mDataProcessExecutor.execute(() -> {
            notifyNewDeviceRssi(device, rssi);
        });
    }

    private void onRssiRequestCompleted(BluetoothDevice device) {

    }

    private void onRssiRequestFailed(BluetoothDevice device, int status) {

    }

    /**
     * Start handler which is used for send scan request to devices which are LEV enabled.
     */
    private void startAdvertiserHandler() {
        log(Log.INFO, "startAdvertiserHandler() ");
        //No previous scan session has been created. Prepare to receive init command execution session result.
        mIsReceiveScanResult = false;

        // The first scan request runs on the advertiser executor, so every scan request and
        // reschedule is serialised on that single thread.
        mAdvertiserExecutor.execute(() -> sendAdvertiserDeviceScan(true));
    }

    /**
     * Stop handler.
     */
    private void stopAdvertiserHandler() {
        log(Log.INFO, "stopAdvertiserHandler() ");
        // The pending follow-up scan is cancelled without interrupting a task that is already
        // running. The future is cleared so a later result schedules a fresh one.
        if (mAdvertiserScanRequestFuture != null) {
            mAdvertiserScanRequestFuture.cancel(false);
            mAdvertiserScanRequestFuture = null;
        }
        //Check if scan session is running.
        if (mCurrentScanSessionId != -1) {
            //Send request to SDK for canceling.
            mIsReceiveScanResult = true;
            notifyAdvertiserDeviceScanStopRequest();
        }

        // Listeners are told about the disconnect before the listener is removed. After removal,
        // no further scan requests reach the listener until a new one is added.
        notifyAdvertiseDeviceDisconnected();
        removeAdvertiseDeviceListener();
    }

    /**
     * Send advertiser scan session request.
     *
     * @param isInitialScan - flag if first scan.
     */
    private void sendAdvertiserDeviceScan(boolean isInitialScan) {
        log(Log.INFO, "sendAdvertiserDeviceScan()" + "isInitialScan: " + isInitialScan);
        // No scan is requested without a device, because getAdvertiserScanSession reads its
        // address for the MAC filter.
        if (getBluetoothDevice() != null) {
            ScanSession scanSession = getAdvertiserScanSession();
            // Configure duration for scan session.
            if (isInitialScan) {
                // An initial duration of -1 means scan without end, expressed as Integer.MAX_VALUE
                // milliseconds. With the default of 60000 ms, the first session lasts one minute
                // and later ones use getAdvertiserScanDuration.
                scanSession.withDuration(isInfinityAdvertiserScanSession() ? Integer.MAX_VALUE : getAdvertiserScanInitDuration());
            } else {
                scanSession.withDuration(getAdvertiserScanDuration());
            }
            notifyAdvertiserDeviceScanRequest(scanSession);
        }
    }

    protected int getAdvertiserScanDelayTime() {
        return 3 * 60 * 1000;
    }

    protected int getAdvertiserScanInitDuration() {
        return 60 * 1000;
    }

    protected int getAdvertiserScanDuration() {
        return 8 * 1000;
    }

    protected ScanSession getAdvertiserScanSession() {
        return new ScanSession(8, mDeviceType, this)
                .withFilterType(0)
                .withMacFilter(getBluetoothDevice().getAddress());
    }

    protected void processAdvertiserData(List<ExtendedBluetoothDevice> advertiserDevices) {
        //empty
    }

    @Override
    public void onScanSessionEnded(int sessionId, int endReason, int errorCode, DeviceType deviceType) {

        // Results and end events from other sessions are ignored; only the id saved when this
        // device requested the session counts. After the reset to -1, a late result for the same
        // session is ignored as well.
        if (mCurrentScanSessionId == sessionId) {
            //Reset current scan id.
            mCurrentScanSessionId = -1;
            // If the session ended before any result arrived, the initial (longer) session is
            // requested again at once rather than waiting the normal scan delay.
            // stopAdvertiserHandler sets the result flag to true first, so a deliberate stop does
            // not restart scanning.
            if (!mIsReceiveScanResult) { //scan session ended with error, start init session immediate
                log(Log.INFO, "onAdvertiseScanSessionEnded() with no result - start init session");
                mAdvertiserExecutor.execute(() -> sendAdvertiserDeviceScan(true));
            } else {
                log(Log.INFO, "onAdvertiseScanSessionEnded() ");
            }
        }
    }

    /**
     * Callback which will be notified that scan session from advertiser listener received result. Schedule new scan request.
     *
     * @param sessionId        - scan session id.
     * @param advertiserResult - list of {@link ExtendedBluetoothDevice}
     */
    @Override
    public void onScanSessionResult(int sessionId, int resultCode, List<ExtendedBluetoothDevice> advertiserResult) {
        // A result marks the session as answered, so its later end event will not trigger an
        // immediate restart.
        if (mCurrentScanSessionId == sessionId) {
            log(Log.INFO, "onAdvertiseScanSessionResult() ");
            //LEV scan session completed with result, set check for result is received to true.
            mIsReceiveScanResult = true;

            // Advertiser data is handed to the data executor so subclass processing runs off the
            // callback thread. It also runs one task at a time, after any queued RSSI work.
            mDataProcessExecutor.execute(() -> processAdvertiserData(advertiserResult));

            //scheduled next request only if using normal scan session duration.
            if (!isInfinityAdvertiserScanSession()) {
                //check if have already scheduled future scan request
                if (mAdvertiserScanRequestFuture != null) {
                    // Any earlier pending request is cancelled first, so only one follow-up scan
                    // stays scheduled even if several results arrive. With the defaults the next
                    // scan starts 180000 ms (3 minutes) after the latest result and lasts 8000 ms.
                    mAdvertiserScanRequestFuture.cancel(false);
                    log(Log.INFO, "onAdvertiseScanSessionResult() cancel previous scheduled task");
                }

                log(Log.INFO, "onAdvertiseScanSessionResult() schedule next scan session with delay: " + getAdvertiserScanDelayTime());
                //schedule new advertiser session request.
                mAdvertiserScanRequestFuture = mAdvertiserExecutor.schedule(() -> sendAdvertiserDeviceScan(false),
                        getAdvertiserScanDelayTime(), TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    protected void onPairingRequestReceived(final BluetoothDevice device, int variant) {
        // Pairing requests are cancelled only for LEV device types. The method is looked up by
        // reflection, and if it is missing the stack trace is printed and the request is otherwise
        // left alone.
        if (mDeviceType.isLEV()) {
            try {
                Method m = device.getClass().getMethod("cancelPairingUserInput");
                m.invoke(device);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
            log(Log.INFO, "Cancel paring request with cancelPairingUserInput");
        }
    }

    /**
     * Callback which is called when the device is ready after the connection request of
     * {@link #connectDevice(BluetoothDevice, ConnectionItem, boolean)}.
     */
    abstract void deviceReady();

    /**
     * Callback which will be notified when Bluetooth device is connected,
     * all required and optional Bluetooth gatt services are supported.
     * Initialize all characteristic {@link #addCharacteristic(BluetoothGattCharacteristic)} and Notification
     * {@link #addNotificationCharacteristic(BluetoothGattCharacteristic, boolean)} characteristic which will be used in device communication.
     */
    abstract void initializeRequests();

    /**
     * Callback which is called before connection request. Return all required Gatt service for current device.<br/>
     *
     * @param gatt {@link BluetoothGatt}
     * @return boolean result if service is supported.
     */
    abstract boolean isRequiredServicesSupported(BluetoothGatt gatt);

    /**
     * Callback which is called before connection request. Return all optional Gatt service for current device.<br/>
     *
     * @param gatt {@link BluetoothGatt}
     * @return boolean result if service is supported.
     */
    abstract boolean isOptionalServicesSupported(BluetoothGatt gatt);

    /**
     * Callback which is called when the BLE manager is ready.
     */
    abstract void managerReady();

    /**
     * Callback - new data received from characteristic.
     *
     * @param device         - {@link BluetoothDevice}
     * @param characteristicUUID - {@link UUID}
     * @param data           - {@link Data}
     */
    protected void onDataReceived(final BluetoothDevice device, final UUID characteristicUUID, final Data data) {
        //empty
    }

    /**
     * Callback - called when new data has been saved via write request.
     *
     * @param device             - {@link BluetoothDevice}
     * @param characteristicUUID - {@link UUID}
     */
    protected void onWriteRequestCompleted(final BluetoothDevice device, final UUID characteristicUUID) {
        //empty - no need to handle new written data
    }

    /**
     * Callback - called when write characteristic failed.
     *
     * @param sourceDevice       - {@link BluetoothDevice}
     * @param status             - error status
     * @param characteristicUUID - {@link UUID}
     */
    protected void onWriteRequestFailed(BluetoothDevice sourceDevice, int status, UUID characteristicUUID) {
        //empty - no need to handle
    }

    /**
     * Callback - called when read characteristic request completed.
     *
     * @param sourceDevice       - {@link BluetoothDevice}
     * @param characteristicUUID - {@link UUID}
     */
    protected void onReadRequestCompleted(BluetoothDevice sourceDevice, UUID characteristicUUID) {
        //empty
    }

    /**
     * Callback - called when read characteristic request failed.
     *
     * @param sourceDevice       - {@link BluetoothDevice}
     * @param status             - error status
     * @param characteristicUUID - {@link UUID}
     */
    protected void onReadRequestFailed(BluetoothDevice sourceDevice, int status, UUID characteristicUUID) {
        //empty
    }

    /**
     * Callback - called after successfully enable notification on characteristic.
     *
     * @param sourceDevice       - {@link BluetoothDevice}
     * @param characteristicUUID - {@link UUID}
     */
    protected void onEnableNotificationCompleted(BluetoothDevice sourceDevice, UUID characteristicUUID) {
        //empty
    }

    /**
     * Callback - called after failed enable notification on characteristic.
     *
     * @param sourceDevice       - {@link BluetoothDevice}
     * @param status             - error status
     * @param characteristicUUID - {@link UUID}
     */
    protected void onEnableNotificationFailed(BluetoothDevice sourceDevice, int status, UUID characteristicUUID) {
        //empty
    }

    /**
     * Callback - called when notification data has been received from characteristic.
     *
     * @param sourceDevice       - {@link BluetoothDevice}
     * @param characteristicUUID - {@link UUID}
     * @param data               - {@link Data}
     */
    protected void onNotificationDataReceived(BluetoothDevice sourceDevice, UUID characteristicUUID, Data data) {
        //empty
    }

    /**
     * Callback - called after successfully disable notification on characteristic.
     *
     * @param sourceDevice       - {@link BluetoothDevice}
     * @param characteristicUUID - {@link UUID}
     */
    protected void onDisableNotificationCompleted(BluetoothDevice sourceDevice, UUID characteristicUUID) {
        //empty
    }

    /**
     * Callback - called after failed disable notification on characteristic.
     *
     * @param sourceDevice       - {@link BluetoothDevice}
     * @param status             - error status
     * @param characteristicUUID - {@link UUID}
     */
    protected void onDisableNotificationFailed(BluetoothDevice sourceDevice, int status, UUID characteristicUUID) {
        //empty
    }

    private void onSetConnectionPrioritySuccess(BluetoothDevice device) {

    }

    private void onSetConnectionPriorityFailed(BluetoothDevice device, int status) {

    }

    /**
     * Stores notification characteristic and state of notification for given characteristic.
     * {@link #enableNotifications()},
     * {@link #disableNotifications()},
     * {@link #onEnableNotificationCompleted(BluetoothDevice, UUID)},
     * {@link #onEnableNotificationFailed(BluetoothDevice, int, UUID)},
     * {@link #onDisableNotificationCompleted(BluetoothDevice, UUID)},
     * {@link #onDisableNotificationFailed(BluetoothDevice, int, UUID)}
     */
    private class NotificationItem {
        private BluetoothGattCharacteristic mCharacteristic;
        private boolean mIsSubscribed;
        private boolean mIsInitSubscriber;

        public NotificationItem(BluetoothGattCharacteristic characteristic, boolean isInitSubscriber) {
            mCharacteristic = characteristic;
            mIsInitSubscriber = isInitSubscriber;
            mIsSubscribed = false;
        }

        public BluetoothGattCharacteristic getCharacteristic() {
            return mCharacteristic;
        }

        public boolean isInitSubscriber() {
            return mIsInitSubscriber;
        }

        public boolean isSubscribed() {
            return mIsSubscribed;
        }

        public void setSubscribed(boolean isSubscribed) {
            this.mIsSubscribed = isSubscribed;
        }
    }
}
