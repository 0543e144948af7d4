/*
 * Connects the app to an e-bike box over Bluetooth LE using a fixed set of services and
 * characteristics, and passes every value it reads or is notified of to native code in GTMapViewer
 * for decoding. It also writes back whatever messages that native layer queues up. Each
 * characteristic is tagged with a category and a numeric id, and the id tells native code what
 * kind of data it is getting. Until the box reports complete firmware version info, each timer
 * pass of nextTimePeriodCheck reads the version and serial characteristics; after that it sends
 * queued messages instead. Firmware update and raw CAN traffic can go over a WiFi socket rather
 * than BLE, and WiFi callbacks keep that send loop running.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVFirmwareVersionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.WifiMessageSentListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.FirmwareManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareListItem;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.wifi.WIFIManager;
import com.lanvedex.mapviewer.jni.IntegerWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class GPSTProtocolDataManager extends DataManagerBase implements LEVFirmwareVersionListener, WifiMessageSentListener {
    //categories
    private static final int CATEGORY_ID_SERVICE = 1;
    /**
     * Category ids group the characteristics; each characteristic carries a category plus a
     * numeric id, and that id is what is handed to native code.
     */
    private static final int CATEGORY_ID_INIT = 2;
    private static final int CATEGORY_ID_SERIAL = 3;
    private static final int CATEGORY_ID_WRITE = 4;

    /**
     * Keeps the low seven bits of a byte; processData tests the top bit, 0x80, on its own.
     */
    private static final int RESPONSE_FIRMWARE_VERSION_MASK = 0x7F;

    //GPST main services
    private static final UUID GPST_SERVICE_EBIKEINFO = UUID.fromString("DA1A1500-D532-4285-BE94-B07A3E11A098");
    /**
     * Characteristics of the e-bike info service share the service's base UUID and differ only in
     * the last hex digits of the first group.
     */
    private static final UUID GPST_CHAR_INFO = UUID.fromString("DA1A1501-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_BATTERY_INFO = UUID.fromString("DA1A1502-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_MOTOR_INFO = UUID.fromString("DA1A1503-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_FIRMWAREID = UUID.fromString("DA1A1504-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_SENSORS = UUID.fromString("DA1A1505-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_TRIP = UUID.fromString("DA1A1506-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_TOTAL_TRIP = UUID.fromString("DA1A1507-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_UPDATE = UUID.fromString("DA1A1508-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_BATTERY = UUID.fromString("DA1A1509-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_MOTOR = UUID.fromString("DA1A150A-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_BATTERY2 = UUID.fromString("DA1A150B-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_BATTERY_CELL = UUID.fromString("DA1A150C-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_STATS = UUID.fromString("DA1A150D-D532-4285-BE94-B07A3E11A098");

    private static final UUID GPST_CHAR_SERIAL_NUMBER = UUID.fromString("DA1A150E-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_DISPLAY_SERIAL_NUMBER = UUID.fromString("DA1A150F-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_BATTERY_SERIAL_NUMBER = UUID.fromString("DA1A1510-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_CONTROLLER_SERIAL_NUMBER = UUID.fromString("DA1A1511-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_MOTOR_SERIAL_NUMBER = UUID.fromString("DA1A1512-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_GPST_RESERVED_SERIAL_NUMBER = UUID.fromString("DA1A1513-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_GPST_ERROR = UUID.fromString("DA1A1514-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_GPST_HISTORY_ERROR = UUID.fromString("DA1A1515-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_GPST_TROUBLE_SHOOTING = UUID.fromString("DA1A1516-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_GPST_CHARGING_TIME = UUID.fromString("DA1A151C-D532-4285-BE94-B07A3E11A098");

    /**
     * Device info service; its characteristics are written by nextTimePeriodCheck, which uses this
     * service whenever a queued message is neither firmware data nor archive CAN data.
     */
    private static final UUID GPST_SERVICE_DEVICEINFO = UUID.fromString("DA1A1600-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_NAVIGATION_TURNS = UUID.fromString("DA1A1601-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_NAVIGATION_MESSAGE = UUID.fromString("DA1A1602-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_MESSAGE_INFO = UUID.fromString("DA1A1603-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_MESSAGE_DATA = UUID.fromString("DA1A1604-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_COMPUTERS = UUID.fromString("DA1A1605-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_FEEDBACK = UUID.fromString("DA1A1606-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_TIME_SYNC = UUID.fromString("DA1A1607-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_MESSAGE_USER = UUID.fromString("DA1A1608-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_WEATHER = UUID.fromString("DA1A1609-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_NAVIGATION_DATA = UUID.fromString("DA1A160A-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_ASSIST_POWER = UUID.fromString("DA1A160B-D532-4285-BE94-B07A3E11A098");

    /**
     * Serial UART service; it is listed in addUsingServices, but none of its characteristics are
     * registered in this class.
     */
    private static final UUID GPST_SERVICE_SERIAL = UUID.fromString("DA1A1700-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_SEND_UART_CMD = UUID.fromString("DA1A1701-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_RECEIVER_UART_DATA = UUID.fromString("DA1A1702-D532-4285-BE94-B07A3E11A098");

    /**
     * Firmware update service; writes of category WRITE id 11 are sent here or over WiFi, and its
     * version characteristic is polled until version info is complete.
     */
    private static final UUID GPST_SERVICE_FIRMWARE_UPDATE = UUID.fromString("DA1A1800-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_SEND_FIRMWATE_DATA = UUID.fromString("DA1A1801-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_CHAR_GET_FIRMWATE_VERSION = UUID.fromString("DA1A1802-D532-4285-BE94-B07A3E11A098");

    /**
     * Raw CAN service; only the archive characteristic is registered, as WRITE id 12, and its
     * notifications are passed on only once a reserved serial is known.
     */
    private static final UUID GPST_SERVICE_RAW_CAN_COMMUNICATION = UUID.fromString("DA1A1900-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_SET_CAN_FILTER = UUID.fromString("DA1A1901-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_SEND_CAN_FRAME = UUID.fromString("DA1A1902-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_RECEIVE_CAN_FRAME = UUID.fromString("DA1A1903-D532-4285-BE94-B07A3E11A098");
    private static final UUID GPST_RECEIVE_ARCHIVE_CAN_DATA = UUID.fromString("DA1A1904-D532-4285-BE94-B07A3E11A098");

    /**
     * Category id and bytes of the last BLE write; a new message equal to both is skipped unless a
     * firmware update is running.
     */
    private int mLastWriteType = 0;
    /**
     * Holds the chunks of a serial message while it is being built; it is null when no message has
     * begun, and chunks that arrive then are dropped.
     */
    private ArrayList<Byte> mSerialMsgBuffer;
    /**
     * True while the time loop is stopped for a BLE firmware update; cleared by the first
     * notification after the update ends, or by the WiFi callbacks.
     */
    private boolean mIsUnsubscribe;
    /**
     * Set after the one MTU increase; startDataProcessPhase does not reset it, so each instance
     * asks for a larger MTU at most once.
     */
    private boolean mIsMTUSizeChanged;

    private boolean mRestartToBootLoaderMode;
    /**
     * Counts read passes for the serial characteristics; after 20 of them a serial built from the
     * phone ID is used. It is not reset per connection.
     */
    private int mBikeSerialReadAttempt;
    /**
     * True once raw CAN logging has begun, so the firmware version listener is not registered
     * again.
     */
    private boolean mIsRawDataReadStarted;
    private byte[] mLastWriteMessage;
    /**
     * Becomes true when a firmware version response has the top bit of its second byte set; it
     * moves nextTimePeriodCheck from reading to writing.
     */
    private boolean mVersionInfoArrived;
    /**
     * Set by onUseWifiConnection; while true, BLE write completions do not stop the time loop
     * during a firmware update.
     */
    private boolean mIsOTAUpdateViaWifi;

    /**
     * Created once and handed to startCustomTimer, which asks for connection priority 1 when a
     * firmware update starts.
     */
    private Runnable mSetConnectionPriorityRunnable;

    /**
     * Resets the native protocol state and starts it up before any characteristic is registered or
     * read.
     */
    public GPSTProtocolDataManager() {
        super(1, 1000);

        //initialize native protocol
        GTMapViewer.getInstance().gpstProtocolResetConnection();
        GTMapViewer.getInstance().InitProtocol();

        // The lambda is stored so the same instance can be passed to the timer each time.
        mSetConnectionPriorityRunnable = () -> setConnectionPriority(1);
    }

    /**
     * The five services this manager needs on the device.
     */
    @Override
    protected List<UUID> addUsingServices() {
        // An anonymous ArrayList subclass filled in by an instance initializer block.
        return new ArrayList<UUID>() {
            {
                add(GPST_SERVICE_EBIKEINFO);
                add(GPST_SERVICE_DEVICEINFO);
                add(GPST_SERVICE_SERIAL);
                add(GPST_SERVICE_FIRMWARE_UPDATE);
                add(GPST_SERVICE_RAW_CAN_COMMUNICATION);
            }
        };
    }

    /**
     * Registers the characteristics that are read or notified from the start, each with its
     * category and id. The category decides how processData and dataReceived route the bytes, and
     * the id is passed to native code. For example, a notification on the motor characteristic
     * (SERVICE id 5) reaches updateEbikeDataGPSTProtocol with id 5.
     */
    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> characteristicList) {
        //service data
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_SENSORS,
                0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 1)}));
        // SERVICE ids 1 to 7 are passed unchanged to updateEbikeDataGPSTProtocol by processData.
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_TRIP,
                0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 2)}));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_UPDATE,
                0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 3)}));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_BATTERY,
                0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 4)}));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_MOTOR,
                0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 5)}));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_BATTERY_CELL,
                0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 6)}));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_STATS,
                0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 7)}));
        // Assist power notifications are sent to updateEbikeDataGPSTProtocol with its WRITE id,
        // 10, and then the thrust factor listeners are notified.
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_DEVICEINFO, GPST_CHAR_ASSIST_POWER,
                0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 10)}));

        // The WRITE id 11 here is what nextTimePeriodCheck compares against the native category to
        // route firmware data to the firmware update service or to WiFi.
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_FIRMWARE_UPDATE, GPST_CHAR_SEND_FIRMWATE_DATA,
                0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 11)}));
        // WRITE id 12 sends a queued message to the raw CAN service; notifications from this
        // characteristic are logged as raw CAN data.
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_RAW_CAN_COMMUNICATION, GPST_RECEIVE_ARCHIVE_CAN_DATA,
                0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 12)}));

        //notified data
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_BATTERY2,
                0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_INIT, 13)}));

        //init data
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_INFO,
                0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_INIT, 1)}));
        //add other info
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_BATTERY_INFO,
                0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_INIT, 2)}));
        // INIT ids from the characteristics below go to processInitDataGPSTProtocol in
        // dataReceived.
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_MOTOR_INFO,
                0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_INIT, 3)}));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_FIRMWAREID,
                0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_INIT, 4)}));

        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_TOTAL_TRIP,
                0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_INIT, 5)}));
        // This characteristic is also polled in nextTimePeriodCheck until mVersionInfoArrived is
        // set; its bytes are parsed in processData.
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_FIRMWARE_UPDATE, GPST_CHAR_GET_FIRMWATE_VERSION,
                0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_INIT, 5)}));
    }

    /**
     * Registers the characteristics that are only written, or read on demand, with the short
     * constructor that takes a single category.
     */
    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> characteristicList) {
        //write data
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_DEVICEINFO, GPST_CHAR_NAVIGATION_TURNS, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 0)));
        // WRITE ids 0 to 9 are the category values that the native write queue gives back through
        // catType in nextTimePeriodCheck.
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_DEVICEINFO, GPST_CHAR_NAVIGATION_MESSAGE, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 1)));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_DEVICEINFO, GPST_CHAR_MESSAGE_INFO, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 2)));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_DEVICEINFO, GPST_CHAR_MESSAGE_DATA, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 3)));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_DEVICEINFO, GPST_CHAR_COMPUTERS, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 4)));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_DEVICEINFO, GPST_CHAR_FEEDBACK, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 5)));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_DEVICEINFO, GPST_CHAR_TIME_SYNC, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 6)));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_DEVICEINFO, GPST_CHAR_MESSAGE_USER, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 7)));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_DEVICEINFO, GPST_CHAR_WEATHER, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 8)));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_DEVICEINFO, GPST_CHAR_NAVIGATION_DATA, new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 9)));

        //read serial
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_SERIAL_NUMBER, new CharacteristicCategoryItem(CATEGORY_ID_SERIAL, 1)));
        // SERIAL ids 1 to 6 tell processSerialDataGPSTProtocol which serial a fully built message
        // belongs to.
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_DISPLAY_SERIAL_NUMBER, new CharacteristicCategoryItem(CATEGORY_ID_SERIAL, 2)));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_BATTERY_SERIAL_NUMBER, new CharacteristicCategoryItem(CATEGORY_ID_SERIAL, 3)));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_CONTROLLER_SERIAL_NUMBER, new CharacteristicCategoryItem(CATEGORY_ID_SERIAL, 4)));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_MOTOR_SERIAL_NUMBER, new CharacteristicCategoryItem(CATEGORY_ID_SERIAL, 5)));
        characteristicList.add(new CharacteristicItem(GPST_SERVICE_EBIKEINFO, GPST_CHAR_GPST_RESERVED_SERIAL_NUMBER, new CharacteristicCategoryItem(CATEGORY_ID_SERIAL, 6)));
    }

    /**
     * The native protocol type is set before the base class starts its requests, so data arriving
     * from them is decoded under this protocol.
     */
    @Override
    public void initializeRequests() {
        GTMapViewer.getInstance().gpstProtSetProtocolType();

        super.initializeRequests();
    }

    /**
     * Runs at the start of each connection's data phase. It clears the version flag so the
     * firmware version is read again, and registers for WiFi callbacks. Registration is undone in
     * onDeviceDisconnected.
     */
    @Override
    protected void startDataProcessPhase() {
        //set variables for default value
        mVersionInfoArrived = false;
        mIsRawDataReadStarted = false;

        // Resetting the flag has the same effect as setting it to false without the check.
        if (mRestartToBootLoaderMode) {
            mRestartToBootLoaderMode = false;
        }
        WIFIManager.getInstance().addWifiMessageSentListener(this);
    }

    @Override
    public void onDeviceDisconnected() {
        super.onDeviceDisconnected();
        WIFIManager.getInstance().removeWifiMessageSentListener(this);
    }

    /**
     * Handles read results. Every value goes through processData first; values of init-category
     * characteristics are then also passed to the native init handler with their INIT id.
     */
    @Override
    protected void dataReceived(CharacteristicItem characteristicItem, Data dataByte) {
        processData(characteristicItem, dataByte);

        if (characteristicItem.isUseCategoryType(CATEGORY_ID_INIT) && dataByte.getValue() != null) {
            GTMapViewer.getInstance().processInitDataGPSTProtocol(characteristicItem.getCategoryTypeId(CATEGORY_ID_INIT), dataByte.getValue().length, dataByte.getValue());
        }
    }

    /**
     * While a firmware update is running, the first completed write (BLE only) asks for high
     * connection priority and stops the timer loop. After that, each completion at once calls
     * nextTimePeriodCheck for the next chunk, so writes follow each other with no timer in
     * between. Outside an update, only computer and turn-by-turn writes chain like this.
     */
    @Override
    public void onWriteRequestCompleted(BluetoothDevice device, UUID uuid) {
        super.onWriteRequestCompleted(device, uuid);
        if (FirmwareManager.getInstance().isFWUpdate()) {
            if (!mIsUnsubscribe && !mIsOTAUpdateViaWifi) {
                mIsUnsubscribe = true;
                // The timer is only started on API 21 and up; older devices skip the priority
                // request but the loop is still stopped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startCustomTimer(mSetConnectionPriorityRunnable, 0);
                }
                stopTimeLoopProcess(false);
            }
            nextTimePeriodCheck();
        } else if (uuid.equals(GPST_CHAR_COMPUTERS) || uuid.equals(GPST_CHAR_NAVIGATION_TURNS)) {
            nextTimePeriodCheck();
        }
    }

    /**
     * Handles notifications. Beyond the shared processData step, it sends archive CAN data, OTA
     * replies, assist power and second battery values to their native handlers.
     */
    @Override
    protected void notificationDataReceived(CharacteristicItem characteristicItem, Data dataByte) {
        processData(characteristicItem, dataByte);

        // Archive CAN bytes are logged only once a reserved serial longer than two characters is
        // known.
        if (GTMapViewer.getInstance().getGPSTProtReservedSerialNumber().length() > 2 && characteristicItem.getCharacteristicUuid().equals(GPST_RECEIVE_ARCHIVE_CAN_DATA)) {
            GPSTProtocolRawDataManager.getInstance().receiveRawCANLogValue(dataByte.getValue(), dataByte.getValue().length, false);
        }
        if (characteristicItem.getCharacteristicUuid().equals(GPST_CHAR_SEND_FIRMWATE_DATA) && dataByte.getValue() != null) {
            GTMapViewer.getInstance().gpstProtOTAUpdateDidReceiveMessage(dataByte.size(), dataByte.getValue());
        }

        if (characteristicItem.getCharacteristicUuid().equals(GPST_CHAR_ASSIST_POWER) && dataByte.getValue() != null) {
            GTMapViewer.getInstance().updateEbikeDataGPSTProtocol(characteristicItem.getCategoryTypeId(CATEGORY_ID_WRITE), dataByte.getValue().length, dataByte.getValue());
            LEVManager.getInstance().notifyLEVThrustFactorResponseListener();
        }

        // The second battery characteristic is decoded with its INIT id, 13, through the e-bike
        // data path rather than the init path.
        if (characteristicItem.getCharacteristicUuid().equals(GPST_CHAR_BATTERY2) && dataByte.getValue() != null) {
            GTMapViewer.getInstance().updateEbikeDataGPSTProtocol(characteristicItem.getCategoryTypeId(CATEGORY_ID_INIT), dataByte.getValue().length, dataByte.getValue());
        }

        // The first notification after a BLE firmware update ends restarts the timer loop that
        // onWriteRequestCompleted stopped, if the executor is still cancelled.
        if (mIsUnsubscribe && !FirmwareManager.getInstance().isFWUpdate() && !mIsOTAUpdateViaWifi) {
            mIsUnsubscribe = false;
            if (getProcessExecutor().isCancelled()) {
                scheduleTimeLoopProcess();
            }
        }
    }

    /**
     * Routes incoming bytes by category and also handles firmware version responses. For SERVICE
     * data it needs more than two bytes. Once the native e-bike serial is longer than two
     * characters, it reports state 7 a single time, guarded by isBikeIdArrived.
     */
    private void processData(CharacteristicItem characteristicItem, Data dataByte) {
        if (characteristicItem.isUseCategoryType(CATEGORY_ID_SERVICE)) {
            if (dataByte.getValue() != null && dataByte.getValue().length > 2) {
                GTMapViewer.getInstance().updateEbikeDataGPSTProtocol(characteristicItem.getCategoryTypeId(CATEGORY_ID_SERVICE), dataByte.getValue().length, dataByte.getValue());
                GTMapViewer.getInstance().eBikeHandlerProcess(false);
                if (!isBikeIdArrived() && GTMapViewer.getInstance().getEbikeSerial().length() > 2) {
                    setBikeIdArrived(true);
                    ebikeStateChanged(7);
                }
            }
        } else if (characteristicItem.isUseCategoryType(CATEGORY_ID_SERIAL)) {
            // Serial chunks of any non-empty length go to the reassembly in handleSerialMessage.
            if (dataByte.getValue() != null && dataByte.getValue().length > 0)
                handleSerialMessage(characteristicItem, dataByte.getValue());
        }

        // Checked after every value, whatever its category.
        if (GTMapViewer.getInstance().isRHAChanged()) {
            ebikeStateChanged(8);
        }

        //get firmware version
        if (characteristicItem.getCharacteristicUuid().equals(GPST_CHAR_GET_FIRMWATE_VERSION)) {
            // The native call parses the response and, if that works, fills a firmware list that
            // is read back by index.
            if (GTMapViewer.getInstance().gpstProtSetFirmwareNamesAndVersions(dataByte.size(), dataByte.getValue())) {
                //firmware ids: 1 program, 2 bootloader, 3 softdevice
                for (int i = 0; i < GTMapViewer.getInstance().gpstProtGetFirmwareListCount(); i++) {
                    FirmwareListItem item = GTMapViewer.getInstance().gpstProtGetFirmwareListItem(i);
                    // The first byte of the response picks the preference key and log label used
                    // for every list item in this response.
                    switch (dataByte.getValue()[0]) {
                        case 0x01:
                            ProjectBase.getInstance().getSharedPreference().putString("BleGpstBox", "Program", item.getVersion());
                            BLELogger.BLEEvents.logBLE("Program version: " + item.getVersion());
                            // Only the program version starts the native OTA info step and is
                            // reported through sendFirmwareVersion.
                            GTMapViewer.getInstance().gpstProtOTAUpdateStartGettingInfo();
                            sendFirmwareVersion(item.getVersion());
                            break;
                        case 0x02:
                            ProjectBase.getInstance().getSharedPreference().putString("BleGpstBox", "BootLoader", item.getVersion());
                            BLELogger.BLEEvents.logBLE("BootLoader version: " + item.getVersion());
                            break;
                        case 0x03:
                            ProjectBase.getInstance().getSharedPreference().putString("BleGpstBox", "SoftDevice", item.getVersion());
                            BLELogger.BLEEvents.logBLE("SoftDevice version: " + item.getVersion());
                            break;
                    }
                }
            }
            // The top bit of the second byte marks complete version info. For example, a second
            // byte of 0x81 gives 0x81 & 0x80 = 0x80, which is non-zero, so polling stops; 0x01
            // gives 0 and polling goes on.
            if (dataByte.getValue() != null && dataByte.getValue().length > 1 && (dataByte.getValue()[1] & 0x80) != 0) {
                mVersionInfoArrived = true;
            }
        }
    }

    /**
     * Runs on each timer pass and after each chained write. It always takes the next queued
     * message from native code, which fills catType with its WRITE id. Before version info
     * arrives, it only polls the version and serial characteristics. After that, it sends the
     * message over WiFi or BLE. It ends with checkSerial and checkFirmwareVersion in every case.
     */
    @Override
    protected void nextTimePeriodCheck() {
        // Output parameter; getNextGPSTProtWriteMessage stores the category id of the returned
        // message in it.
        IntegerWrapper catType = new IntegerWrapper(0);

        final byte[] nextWriteMessage = GTMapViewer.getInstance().getNextGPSTProtWriteMessage(catType);

        if (!mVersionInfoArrived) {
            //read firmware version info
            if (isCharacteristicAvailable(GPST_CHAR_GET_FIRMWATE_VERSION)) {
                readCharacteristic(GPST_CHAR_GET_FIRMWATE_VERSION);
            }
            // Reads the controller and reserved serials on passes 0 to 19. From pass 20 on, the
            // serial becomes "@" plus the phone ID, and the bike is treated as identified.
            if (GTMapViewer.getInstance().getEbikeSerial().length() < 2) {//controller and gpst reserved
                if (mBikeSerialReadAttempt < 20) {
                    readCharacteristic(GPST_CHAR_CONTROLLER_SERIAL_NUMBER);
                    readCharacteristic(GPST_CHAR_GPST_RESERVED_SERIAL_NUMBER);
                } else {
                    GTMapViewer.getInstance().setEbikeSerial("@" + GTMapViewer.getInstance().getPhoneID());
                    setBikeIdArrived(true);
                    ebikeStateChanged(7);
                }
                ++mBikeSerialReadAttempt;
            }
        } else {
            // The device info service is the default; the firmware data and archive CAN categories
            // are the two cases that change it.
            UUID serviceType = GPST_SERVICE_DEVICEINFO;

            if (catType.equals(getCharacteristicCategoryId(CATEGORY_ID_WRITE, GPST_CHAR_SEND_FIRMWATE_DATA))) {
                serviceType = GPST_SERVICE_FIRMWARE_UPDATE;
                // Above 20 bytes a chunk does not fit the default 23-byte ATT MTU, so the maximum
                // BLE MTU of 517 is requested the first time that happens.
                if (!mIsMTUSizeChanged && nextWriteMessage.length > 20) {
                    mIsMTUSizeChanged = true;
                    setMaxMTUSize(517);
                }
            } else if (catType.equals(getCharacteristicCategoryId(CATEGORY_ID_WRITE, GPST_RECEIVE_ARCHIVE_CAN_DATA))) {
                serviceType = GPST_SERVICE_RAW_CAN_COMMUNICATION;
            }

            // Firmware and raw CAN messages go over the WiFi socket when one is available;
            // onWifiMessageSent then calls this method again for the next message.
            if (nextWriteMessage != null && WIFIManager.getInstance().isSocketAvailable() &&
                    (serviceType == GPST_SERVICE_RAW_CAN_COMMUNICATION || serviceType == GPST_SERVICE_FIRMWARE_UPDATE)) {
                WIFIManager.getInstance().sendMessage(nextWriteMessage);
            } else if (nextWriteMessage != null && isServiceAvailable(serviceType) &&
                    (!Arrays.equals(nextWriteMessage, mLastWriteMessage) || !catType.equals(mLastWriteType) || FirmwareManager.getInstance().isFWUpdate())) {
                mLastWriteType = catType.getValue();
                mLastWriteMessage = nextWriteMessage;
                writeCharacteristic(serviceType, CATEGORY_ID_WRITE, catType.getValue(), nextWriteMessage);
            } else if (nextWriteMessage != null) {
                nextTimePeriodCheck();
            }
        }
        checkSerial();
        checkFirmwareVersion();
    }

    /**
     * Builds a serial message from BLE chunks. A chunk starting with 0xFF begins a new buffer, and
     * a chunk ending in 0 completes it. For example, chunks FF 41 42 and 43 00 give a 5-byte
     * message, marker and terminator included, that goes to the native serial handler with the
     * characteristic's SERIAL id.
     */
    private void handleSerialMessage(CharacteristicItem characteristicItem, byte[] message) {

        if (message[0] == (byte) 0xFF) {
            mSerialMsgBuffer = new ArrayList<>();
        }

        int i;
        if (mSerialMsgBuffer != null) {
            for (i = 0; i < message.length; i++)
                mSerialMsgBuffer.add(message[i]);

            // After the copy loop, i equals message.length, so message[i - 1] is the last byte of
            // this chunk.
            if (message[i - 1] == 0) //full message received
            {
                byte[] serialMsg = new byte[mSerialMsgBuffer.size()];
                for (i = 0; i < mSerialMsgBuffer.size(); i++)
                    serialMsg[i] = mSerialMsgBuffer.get(i);

                GTMapViewer.getInstance().processSerialDataGPSTProtocol(characteristicItem.getCategoryTypeId(CATEGORY_ID_SERIAL), serialMsg.length, serialMsg);

                // Once a reserved serial is known and raw logging has not begun, this manager
                // waits for the LEV firmware version before starting raw CAN logging.
                if (GTMapViewer.getInstance().getGPSTProtReservedSerialNumber().length() > 2 && !mIsRawDataReadStarted) {
                    LEVManager.getInstance().addLEVFirmwareVersionListener(this);
                }
                if (!isBikeIdArrived() && GTMapViewer.getInstance().getEbikeSerial().length() > 2) {
                    setBikeIdArrived(true);
                    ebikeStateChanged(7);
                }
                // Clearing the buffer means that chunks without a 0xFF start are ignored until the
                // next message begins.
                mSerialMsgBuffer = null;
            }
        }
    }

    /**
     * Starts raw CAN logging at most once. It needs a version longer than two characters, and it
     * unregisters itself so later versions do nothing.
     */
    @Override
    public void onFirmwareVersion(String version) {
        if (version.length() > 2) {
            mIsRawDataReadStarted = true;
            LEVManager.getInstance().removeLEVFirmwareVersionListener(this);
            GTMapViewer.getInstance().gpstProtRawCANLogStart();
        }
    }

    /**
     * The WiFi send finished, so the next queued message is fetched at once, the same way BLE
     * write completions chain.
     */
    @Override
    public void onWifiMessageSent() {
        nextTimePeriodCheck();
    }

    /**
     * Restarts the timer loop if the firmware update had stopped it, so WiFi sending can begin.
     */
    @Override
    public void onWifiReadyToSend() {
        if (getProcessExecutor().isCancelled()) {
            mIsUnsubscribe = false;
            scheduleTimeLoopProcess();
        }
    }

    /**
     * From here on, firmware update traffic goes over WiFi: write completions no longer stop the
     * loop, and the loop is restarted if it was stopped.
     */
    @Override
    public void onUseWifiConnection() {
        mIsOTAUpdateViaWifi = true;
        if (getProcessExecutor().isCancelled()) {
            mIsUnsubscribe = false;
            scheduleTimeLoopProcess();
        }
    }
}
