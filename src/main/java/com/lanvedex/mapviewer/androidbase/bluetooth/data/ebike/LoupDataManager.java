/*
 * Adapts the generic Bluetooth LE data manager to a Loup e-bike unit by supplying its GATT
 * characteristic lists and handling the lifecycle hooks the base class calls. On connection it
 * records the device address, clears the reconnect guard and resets Loup state in GTMapViewer. The
 * init phase tells GTMapViewer about the connection and may show a battery dialog, and the data
 * phase starts a watcher for a missing bike ID. Every read or notification passes through
 * processData, which hands raw bytes to GTMapViewer and reports state changes. The periodic check
 * sends queued writes, and a failed write can trigger a single direct reconnection.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class LoupDataManager extends DataManagerBase {
    /**
     * Each service groups its characteristics by the first eight hex digits, for example 54421xxx
     * for navigation and 54424xxx for data access; nextTimePeriodCheck relies on the 54424 prefix
     * to pick out writes for the data access service.
     */
    private static UUID SERVICE_LOUP_NAV                        = UUID.fromString("54421000-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_NAV_CMD                       = UUID.fromString("54421001-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_WEATHER_INFO                  = UUID.fromString("54421002-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_NAV_IMG_TRANSMIT              = UUID.fromString("54421011-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_NAV_IMG_TRANSMIT_FINISH       = UUID.fromString("54421012-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_NAV_IMG_TRANSMIT_STATE        = UUID.fromString("54421013-756f-4c74-6472-61757172614d");

    private static UUID SERVICE_LOUP_MSG                        = UUID.fromString("54422000-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_MSG_ID_DATE                   = UUID.fromString("54422001-756f-4c74-6472-61757172614d");

    private static UUID SERVICE_LOUP_HEART_BEAT                 = UUID.fromString("54423000-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_HEART_BEAT                    = UUID.fromString("54423001-756f-4c74-6472-61757172614d");

    private static UUID SERVICE_LOUP_DATA_ACCESS                = UUID.fromString("54424000-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_DRIVE_DATA_REQ                = UUID.fromString("54424001-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_DRIVE_DATA_RES                = UUID.fromString("54424002-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_DRIVE_DATA_SUB                = UUID.fromString("54424011-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_DRIVE_DATA_REQ_SUB            = UUID.fromString("54424012-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_DRIVE_DATA_SUB_RES            = UUID.fromString("54424013-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_DATALOG_CHANNELS_REQ          = UUID.fromString("54424021-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_DATALOG_CHANNELS_RES          = UUID.fromString("54424022-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_DATALOG_REQ                   = UUID.fromString("54424023-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_DATALOG_RES                   = UUID.fromString("54424024-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_SETTINGS_VALUE_REQ            = UUID.fromString("54424031-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_SETTINGS_VALUE_RES            = UUID.fromString("54424032-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_PRODUCT_VALUE_REQ             = UUID.fromString("54424033-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_PRODUCT_VALUE_RES             = UUID.fromString("54424034-756f-4c74-6472-61757172614d");

    private static UUID SERVICE_LOUP_AUTHENTICATION                 = UUID.fromString("54425000-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_PASSWORD_AUTH_REQ                 = UUID.fromString("54425001-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_LIST_FILES_REQ                    = UUID.fromString("54425011-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_LIST_FILES_RES                    = UUID.fromString("54425012-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_GET_FILE_REQ                      = UUID.fromString("54425013-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_FILE_RECEIVE                      = UUID.fromString("54425014-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_FILE_RECEIVE_FINISH               = UUID.fromString("54425015-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_FILE_RECEIVE_STATE                = UUID.fromString("54425016-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_FILE_WRITE_TRANSMIT               = UUID.fromString("54425017-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_FILE_WRITE_TRANSMIT_FINISH        = UUID.fromString("54425018-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_FILE_WRITE_TRANSMIT_STATE         = UUID.fromString("54425019-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_FILE_RENAME_REQ                   = UUID.fromString("5442501A-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_FILE_RENAME_RES                   = UUID.fromString("5442501B-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_SET_TRANSFER_MODE                 = UUID.fromString("54425021-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_CAN_TRANSMIT                      = UUID.fromString("54425031-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_CAN_RECEIVE                       = UUID.fromString("54425032-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_FIRMWATE_TRANSMIT                 = UUID.fromString("54425041-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_FIRMWATE_TRANSMIT_FINISH          = UUID.fromString("54425042-756f-4c74-6472-61757172614d");
    private static UUID CHAR_LOUP_FIRMWATE_TRANSMIT_STATE           = UUID.fromString("54425043-756f-4c74-6472-61757172614d");

    /**
     * Holds the same hex digits as SERVICE_LOUP_NAV but without the hyphens.
     */
    public static String gLoupUUID = "54421000756f4c74647261757172614d";

    /**
     * Set in onDeviceConnected and read in startInitProcessPhase for the battery capacity lookup
     * and dialog.
     */
    private String mDeviceAddress;
    /**
     * Guard against repeated direct disconnects; see onWriteRequestFailed and onDeviceConnected.
     */
    private boolean mIsInReconnection;

    public LoupDataManager() {
        super(1, 100);
    }


    @Override
    protected List<UUID> addUsingServices() {
        // Returns an empty list, so this manager asks the base class for no extra services beyond
        // those named in the characteristic lists.
        List<UUID> services = new ArrayList<UUID>() {};
        return services;
    }


    @Override
    protected void subscribeNotification(UUID serviceUUID) {
        // Only delegates; no Loup-specific handling is added.
        super.subscribeNotification(serviceUUID);
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> characteristicList) {
        // The initial list holds only the four data access response characteristics, each built
        // with the extra 0, 0 arguments; every other characteristic goes to
        // addOtherCharacteristics.
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_DATA_ACCESS, CHAR_LOUP_DRIVE_DATA_SUB_RES, 0, 0));

        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_DATA_ACCESS, CHAR_LOUP_SETTINGS_VALUE_RES, 0, 0));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_DATA_ACCESS, CHAR_LOUP_PRODUCT_VALUE_RES, 0, 0));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_DATA_ACCESS, CHAR_LOUP_DRIVE_DATA_RES, 0, 0));
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> characteristicList) {
        // Request, command and transfer characteristics of the navigation, message, heartbeat,
        // data access and authentication services, built with the two-argument constructor.
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_NAV, CHAR_LOUP_NAV_CMD));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_NAV, CHAR_LOUP_WEATHER_INFO));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_NAV, CHAR_LOUP_NAV_IMG_TRANSMIT));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_NAV, CHAR_LOUP_NAV_IMG_TRANSMIT_FINISH));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_NAV, CHAR_LOUP_NAV_IMG_TRANSMIT_STATE));

        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_MSG, CHAR_LOUP_MSG_ID_DATE));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_HEART_BEAT, CHAR_LOUP_HEART_BEAT));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_DATA_ACCESS, CHAR_LOUP_DRIVE_DATA_REQ));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_DATA_ACCESS, CHAR_LOUP_DRIVE_DATA_SUB));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_DATA_ACCESS, CHAR_LOUP_DRIVE_DATA_REQ_SUB));

        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_DATA_ACCESS, CHAR_LOUP_DATALOG_CHANNELS_REQ));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_DATA_ACCESS, CHAR_LOUP_DATALOG_CHANNELS_RES));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_DATA_ACCESS, CHAR_LOUP_DATALOG_REQ));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_DATA_ACCESS, CHAR_LOUP_DATALOG_RES));

        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_DATA_ACCESS, CHAR_LOUP_SETTINGS_VALUE_REQ));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_DATA_ACCESS, CHAR_LOUP_PRODUCT_VALUE_REQ));

        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_PASSWORD_AUTH_REQ));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_PASSWORD_AUTH_REQ));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_LIST_FILES_REQ));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_LIST_FILES_RES));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_GET_FILE_REQ));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_FILE_RECEIVE));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_FILE_RECEIVE_FINISH));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_FILE_RECEIVE_STATE));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_FILE_WRITE_TRANSMIT));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_FILE_WRITE_TRANSMIT_FINISH));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_FILE_WRITE_TRANSMIT_STATE));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_FILE_RENAME_REQ));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_FILE_RENAME_RES));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_SET_TRANSFER_MODE));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_CAN_TRANSMIT));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_CAN_RECEIVE));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_FIRMWATE_TRANSMIT));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_FIRMWATE_TRANSMIT_FINISH));
        characteristicList.add(new CharacteristicItem(SERVICE_LOUP_AUTHENTICATION, CHAR_LOUP_FIRMWATE_TRANSMIT_STATE));
    }


    @Override
    protected void startInitProcessPhase() {

        // GTMapViewer is told about the Loup connection before the battery capacity for this
        // device is checked.
        GTMapViewer.getInstance().connectionToLoup();

        // Relies on mDeviceAddress having been set by onDeviceConnected; a stored capacity of 0
        // for this address means the battery dialog is shown so the user can enter it.
        int batteryCapacity = GTMapViewer.getInstance().getEbikeMaxBatteryCapacity(mDeviceAddress);
        if (batteryCapacity == 0) {
            showBatteryDialog(mDeviceAddress);
        }
    }

    @Override
    protected void endInitProcessPhase() {
    }

    @Override
    public void onDeviceConnected() {
        // The address and reconnect flag are set before resetLoup and the base class call, so
        // anything that runs from super.onDeviceConnected sees the current device.
        mDeviceAddress = getDeviceAddress();
        mIsInReconnection = false;

        // Clears Loup state held in GTMapViewer from an earlier session before new data arrives.
        GTMapViewer.getInstance().resetLoup();
        super.onDeviceConnected();
    }

    @Override
    protected void startDataProcessPhase() {
        // Any custom timer started earlier is stopped first, and then the bike ID watcher is
        // scheduled with a delay argument of 30000.
        stopCustomTimer();
        startCustomTimer(mBikeIDWatcherRunnable, 30000);
    }

    // Reports a missing bike ID if none has arrived while still connected.
    private Runnable mBikeIDWatcherRunnable = () -> {
        // All three checks must hold: the device is still connected, GTMapViewer has an empty
        // serial, and processData has not already set the flag. Setting the flag before reporting
        // means neither this watcher nor processData reports state 7 again while the flag stays
        // set.
        if (isDeviceConnected() && GTMapViewer.getInstance().getEbikeSerial().length() == 0 && !isBikeIdArrived()) {
            setBikeIdArrived(true);
            ebikeStateChanged(7);
        }
    };

    @Override
    protected void dataReceived(CharacteristicItem item, Data data) {
        // Read responses and notifications are handled the same way.
        processData(item, data);
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem item, Data data) {
        processData(item, data);
    }

    private void processData(CharacteristicItem item, Data data) {
        // A null value skips only the forwarding to GTMapViewer; the RHA and serial checks below
        // still run on every call.
        if (data.getValue() != null) {
            // UUID.toString gives lowercase hex with hyphens, so CHAR_LOUP_FILE_RENAME_REQ,
            // declared with "5442501A", reaches GTMapViewer as
            // "5442501a-756f-4c74-6472-61757172614d".
            GTMapViewer.getInstance().processLoupData(item.getCharacteristicUuid().toString(), data.getValue().length, data.getValue());
            // Lets GTMapViewer handle the freshly stored values; it runs only after
            // processLoupData for the same packet.
            GTMapViewer.getInstance().eBikeHandlerProcess(false);
        }

        // Checked after each packet, so state 8 is reported again on every call while isRHAChanged
        // returns true.
        if (GTMapViewer.getInstance().isRHAChanged()) {
            ebikeStateChanged(8);
        }

        // A serial longer than two characters counts as a bike ID that has arrived. Whichever
        // comes first, this check or mBikeIDWatcherRunnable, sets the flag and reports state 7.
        if (GTMapViewer.getInstance().getEbikeSerial().length() > 2 && !isBikeIdArrived()) {
            setBikeIdArrived(true);
            ebikeStateChanged(7);
        }
    }

    @Override
    protected void nextTimePeriodCheck() {
        // Send queued writes as long as they target the data access service.
        GTMapViewer.LoupData writeData;
        // The loop stops at the first item that is null, has no bytes, or has a UUID outside the
        // 54424 prefix; that item is not written. For example, "54424001-…"
        // (CHAR_LOUP_DRIVE_DATA_REQ) is written, while "54421001-…" (CHAR_LOUP_NAV_CMD) ends the
        // loop.
        while ((writeData = GTMapViewer.getInstance().getWriteDataForLoup()) != null &&
               writeData.data != null && writeData.data.length > 0 && writeData.uuidSTR.startsWith("54424")) {
            // The stored UUID string is parsed back into a UUID; the bytes are passed on
            // unchanged.
            writeCharacteristic(UUID.fromString(writeData.uuidSTR), writeData.data);
        }

        // Runs on every period check after the writes are sent, even when nothing was queued.
        checkFirmwareVersion();
    }

    @Override
    public void onWriteRequestFailed(BluetoothDevice device, int status, UUID whichCharacteristicCouldnotBeWrite) {
        // The flag is set here and cleared in onDeviceConnected. While it stays true,
        // later failed writes do not start another direct disconnect, so a burst of failures
        // causes only one reconnection attempt.
        if (isEnableDirectReconnection() && !mIsInReconnection) {
            // The flag is set before directDisconnect, so a failure reported while disconnecting
            // does not pass the check again.
            mIsInReconnection = true;
            directDisconnect(true);
        }
    }

    @Override
    public void onDeviceDisconnecting() {
        // The bike ID watcher timer is stopped before the base class tears down, so it does not
        // fire during disconnection; the watcher also checks isDeviceConnected as a second guard.
        stopCustomTimer();
        super.onDeviceDisconnecting();
    }
}
