/*
 * Drives one BLE e-bike connection through the DataManagerBase hooks. addUsingServices lists the
 * services and addOtherCharacteristics registers characteristics, tagging the e-bike ones with a
 * category number. nextInitTimePeriodCheck steps through an init sequence counted by mRequestCnt:
 * it gets the bike identifier (from preferences or by probing), then issues the data reads,
 * subscriptions and time sync. After that, nextTimePeriodCheck pushes navigation and computer
 * bytes from GTMapViewer and polls the update characteristic. Reads and notifications both go
 * through processData, which assembles the identifier, tracks light and assist changes and hands
 * raw bytes to GTMapViewer.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class TranzXDataManager extends DataManagerBase {

    /**
     * Same value that isAvailableTranzXServiceControl stores in TranzXVendorType when the control
     * service is present; that method writes the literal rather than this constant.
     */
    public final static int TranzXVendorTypeDP29 = 2901;

    /**
     * Values sent as the int parameter of DataEvent(4); mLightState additionally uses -1 for "not
     * yet known".
     */
    private static final int LIGHT_STATE_ON = 1;
    private static final int LIGHT_STATE_OFF = 0;

    private static final UUID SERVICE_EBIKEINFO = UUID.fromString("DA1A1501-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_INFO = UUID.fromString("DA1A1502-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_BATTERY_INFO = UUID.fromString("DA1A1503-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_FIRMWAREID = UUID.fromString("DA1A1504-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_SENSORS = UUID.fromString("DA1A1505-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_TRIP = UUID.fromString("DA1A1506-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_UPDATE = UUID.fromString("DA1A1507-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_BATTERY = UUID.fromString("DA1A1508-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_BATTERY_CELL = UUID.fromString("DA1A1509-AF00-40C6-BCDA-E093AF5A45DB");
    /**
     * Delivers the identifier as 20-byte chunks that processData concatenates.
     */
    private static final UUID CHARACTERISTIC_SERIAL_NUMBER = UUID.fromString("DA1A150B-AF00-40C6-BCDA-E093AF5A45DB");

    private static final UUID CHARACTERISTIC_FEEDBACK = UUID.fromString("DA1A150C-AF00-40C6-BCDA-E093AF5A45DB");

    private static final UUID CHARACTERISTIC_ERROR   = UUID.fromString("DA1A150D-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_HISTORY_ERROR   = UUID.fromString("DA1A150E-AF00-40C6-BCDA-E093AF5A45DB");

    private static final UUID CHARACTERISTIC_STATS = UUID.fromString("DA1A150A-AF00-40C6-BCDA-E093AF5A45DB");

    private static final UUID SERVICE_DEVICEINFO = UUID.fromString("DA1A1601-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_NAVIGATION_TURNS = UUID.fromString("DA1A1602-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_NAVIGATION_MESSAGE = UUID.fromString("DA1A1603-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_MESSAGE_INFO = UUID.fromString("DA1A1604-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_MESSAGE_DATA = UUID.fromString("DA1A1605-AF00-40C6-BCDA-E093AF5A45DB");

    private static final UUID CHARACTERISTIC_COMPUTERS = UUID.fromString("DA1A1606-AF00-40C6-BCDA-E093AF5A45DB");

    private static final UUID CHARACTERISTIC_FEEDBACK_OUT = UUID.fromString("DA1A1607-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_TIME_SYNC = UUID.fromString("DA1A1608-AF00-40C6-BCDA-E093AF5A45DB");

    /**
     * Registered in addOtherCharacteristics under SERVICE_EBIKEINFO (category 14), not under
     * SERVICE_SERIAL.
     */
    private static final UUID CHARACTERISTIC_SEND_UART_CMD = UUID.fromString("DA1A1702-AF00-40C6-BCDA-E093AF5A45DB");

    /**
     * processData only handles a payload when getCategoryTypeId with this id does not return -1.
     */
    private static final int CATEGORY_ID_EBIKEINFO = 1;

    private static final UUID SERVICE_CONTROL = UUID.fromString("DA1A1901-AF00-40C6-BCDA-E093AF5A45DB");
    private static final UUID CHARACTERISTIC_CONTROL_SIGNAL = UUID.fromString("DA1A1902-AF00-40C6-BCDA-E093AF5A45DB");


    public static final UUID SERVICE_SERIAL = UUID.fromString("DA1A1701-AF00-40C6-BCDA-E093AF5A45DB");
    public static final UUID CHARACTERISTIC_RECEIVER_UART_DATA = UUID.fromString("DA1A1703-AF00-40C6-BCDA-E093AF5A45DB");

    public static final UUID SERVICE_FIRMWARE_UPDATE = UUID.fromString("DA1A1801-AF00-40C6-BCDA-E093AF5A45DB");
    public static final UUID CHARACTERISTIC_SEND_FIRMWARE_DATA = UUID.fromString("DA1A1802-AF00-40C6-BCDA-E093AF5A45DB");

    /**
     * Static, so the partly assembled identifier is shared by every instance; cleared on a short
     * chunk, after ten full chunks and before each probe.
     */
    private static String mSerialNumber = "";
    /**
     * Number of full 20-byte identifier chunks received; reaching 10 completes one identifier.
     */
    private int mSerialNumberChunkCount;

    /**
     * Set by isAvailableTranzXServiceControl to 2901 with the control service, otherwise 2401.
     */
    public int TranzXVendorType;

    private int mLightState;
    private int mAssistLevel;
    private int mLastSpeed;
    /**
     * Init step: 0 subscribe identifier, 1 wait or probe, 2 data requests, 3 or more stops the
     * init loop.
     */
    private int mRequestCnt;
    /**
     * Probe writes sent so far; four go out (0 to 3) before the next expired timeout disconnects.
     */
    private int probing;

    /**
     * Last bytes written; compared with Arrays.equals so only changed content is sent. Starting as
     * null means a null getter result also counts as unchanged.
     */
    private byte[] mLastNavigationArray;
    private byte[] mLastEBikeComputersArray;
    /**
     * Last send time per characteristic UUID (FEEDBACK_OUT probes, UPDATE polls). A missing key
     * reads as 0, so the first check always finds the interval elapsed.
     */
    private HashMap<UUID, Long> mLastSentTimeChars = new HashMap();

    public TranzXDataManager() {
        super(3, 100, 4000);
    }

    /**
     * Besides listing the services, short-cuts identification when the device address matches the
     * remembered MAC. The stored BIKEID, if longer than 10 bytes, is handed to GTMapViewer under
     * category 10 (the serial number category), and mRequestCnt jumps to 2 so the init loop skips
     * subscribing and probing.
     */
    protected List<UUID> addUsingServices() {

        // If we are connecting to the last validated bike (by MAC), then start
        // the validation by the remembered BIKEID
        String lastValidatedMAC = ProjectBase.getInstance().getSharedPreference().getString("BleBikeLicence", "LastValidatedMAC", "");
        if(lastValidatedMAC.equals(getDeviceAddress()))
        {
            // Start the identification from the remembered BIKEID bytes
            String bikeIdentifier = ProjectBase.getInstance().getSharedPreference().getString("BleBikeLicence", "LastValidatedBIKEID", "");
            byte[] serialNumberBytes = bikeIdentifier.getBytes();
            if(serialNumberBytes.length > 10) {
                GTMapViewer.getInstance().updateEbikeDataTRANZX(10, serialNumberBytes.length, serialNumberBytes);
                GTMapViewer.getInstance().eBikeHandlerProcess(false);
                // Step 2 is entered directly, so setBikeIdArrived is not needed for this path.
                mRequestCnt = 2;
                ebikeStateChanged(7);
            }
        }

        // Double-brace initialisation: an anonymous ArrayList subclass filled in its instance
        // initialiser.
        final List<UUID> list = new ArrayList<UUID>() {
            {
                add(SERVICE_EBIKEINFO);
                add(SERVICE_DEVICEINFO);
                add(SERVICE_CONTROL);
                add(SERVICE_SERIAL);
                add(SERVICE_FIRMWARE_UPDATE);
            }
        };
        return list;
    }

    public void initializeRequests() {
        boolean bHasControl = isServiceAvailable(SERVICE_CONTROL);
        // Both events carry the same flag, whether SERVICE_CONTROL was found.
        sendDataEvent(new DataEvent(3).withBooleanParam(bHasControl));
        sendDataEvent(new DataEvent(2).withBooleanParam(bHasControl));
    }

    /**
     * Has a side effect: writes TranzXVendorType before returning whether it is 2901.
     */
    protected boolean isAvailableTranzXServiceControl() {
        int isTRANZX = isServiceAvailable(SERVICE_CONTROL) ? 2901 : 2401;
        TranzXVendorType = isTRANZX;
        return isTRANZX == 2901;
    }

    /**
     * Nothing is registered for the initial phase; every characteristic comes from
     * addOtherCharacteristics.
     */
    protected void addInitialCharacteristics(List<CharacteristicItem> charList) {
    }

    /**
     * The second number of each category item is what processData passes to GTMapViewer as
     * categoryId (1 to 14 and 16 here). Items under DEVICEINFO and CONTROL get no category, so
     * their data skips the forwarding in processData. TIME_SYNC is registered under two services.
     */
    protected void addOtherCharacteristics(List<CharacteristicItem> charList) {
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_INFO, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 1)));
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_BATTERY_INFO, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 2)));
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_FIRMWAREID, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 3)));
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_SENSORS, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 4)));
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_TRIP, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 5)));
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_UPDATE, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 6)));
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_BATTERY, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 7)));
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_BATTERY_CELL, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 8)));
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_STATS, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 9)));
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_SERIAL_NUMBER, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 10)));
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_FEEDBACK, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 11)));
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_ERROR, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 12)));
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_HISTORY_ERROR, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 13)));
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_SEND_UART_CMD, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 14)));
        charList.add(new CharacteristicItem(SERVICE_EBIKEINFO, CHARACTERISTIC_TIME_SYNC, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 16)));

        charList.add(new CharacteristicItem(SERVICE_DEVICEINFO, CHARACTERISTIC_FEEDBACK_OUT));
        charList.add(new CharacteristicItem(SERVICE_DEVICEINFO, CHARACTERISTIC_NAVIGATION_TURNS));
        charList.add(new CharacteristicItem(SERVICE_DEVICEINFO, CHARACTERISTIC_COMPUTERS));
        charList.add(new CharacteristicItem(SERVICE_DEVICEINFO, CHARACTERISTIC_TIME_SYNC));

        charList.add(new CharacteristicItem(SERVICE_CONTROL, CHARACTERISTIC_CONTROL_SIGNAL));
    }

    protected void startInitProcessPhase() {
        // With -1 the first UPDATE payload always differs, so the light state event fires once on
        // connect.
        mLightState = -1; // Has not been initialized
    }

    /**
     * Read results and notifications share one path, so a value is handled the same whichever way
     * it arrives.
     */
    protected void dataReceived(CharacteristicItem ci, Data data) {
        processData(ci, data);
    }

    protected void notificationDataReceived(CharacteristicItem ci, Data data) {
        processData(ci, data);
    }

    /**
     * Called repeatedly during init; each call performs at most one step of the sequence kept in
     * mRequestCnt.
     */
    protected void nextInitTimePeriodCheck() {

        switch( mRequestCnt )
        {
            case 0:
                subscribeNotification(CHARACTERISTIC_SERIAL_NUMBER);
                mRequestCnt++;
                break;

            case 1:
                // If BIKEID already received then finish the phase
                if(isBikeIdArrived()) {
                    mRequestCnt++;
                } else {
                    // Otherwise request the identifier again after a timeout
                    long lastFeedbackSentMs = mLastSentTimeChars.containsKey(CHARACTERISTIC_FEEDBACK_OUT) ? mLastSentTimeChars.get(CHARACTERISTIC_FEEDBACK_OUT) : 0;
                    long thisMoment = System.currentTimeMillis();
                    // Probes are spaced more than 4000 ms apart; the very first one goes out at
                    // once because the missing key counts as 0.
                    if ((thisMoment - lastFeedbackSentMs) > 4000) {
                        // Trace: probing 0,1,2,3 each send a probe and increment, and at 4 the
                        // next expired wait disconnects instead.
                        if(probing > 3 )
                        {
                            // Too many identification attempts, so disconnect
                            sendDataEvent(new DataEvent(11));
                            BLELogger.BLEEvents.logBLE("Info: no device identifier - directDisconnect( false )");
                            directDisconnect(false);
                        }
                        else
                        {
                            // Clears any partial identifier so chunks answering this probe start a
                            // fresh string.
                            mSerialNumber = "";
                            mSerialNumberChunkCount = 0;
                            mLastSentTimeChars.put(CHARACTERISTIC_FEEDBACK_OUT, System.currentTimeMillis());
                            writeCharacteristic(CHARACTERISTIC_FEEDBACK_OUT, new byte[]{ (byte)0xA0 });
                            probing++;
                        }
                    }
                    // Stays in step 1 until the identifier arrives or the device is disconnected.
                    break;
                }

            // Mixes one-off reads with notification subscriptions; the time sync payload is built
            // by GTMapViewer.
            case 2:
                readCharacteristic(CHARACTERISTIC_INFO);
                subscribeNotification(CHARACTERISTIC_UPDATE);

                readCharacteristic(CHARACTERISTIC_BATTERY_INFO);
                subscribeNotification(CHARACTERISTIC_BATTERY);
                subscribeNotification(CHARACTERISTIC_BATTERY_CELL);

                subscribeNotification(CHARACTERISTIC_SENSORS);
                subscribeNotification(CHARACTERISTIC_TRIP);
                subscribeNotification(CHARACTERISTIC_STATS);

                readCharacteristic(CHARACTERISTIC_FIRMWAREID);

                writeCharacteristic(CHARACTERISTIC_TIME_SYNC, GTMapViewer.getInstance().getEbikeSyncTRANZX());
                // Moves to 3, so the next call hits default and ends the init loop.
                mRequestCnt++;

                break;

            default:
                stopInitTimeLoopPhase();
                break;
        }
    }

    /**
     * Performs at most one transfer per call, in priority order: changed navigation bytes, then an
     * UPDATE read once more than 1000 ms have passed, then changed computer bytes. While
     * navigation keeps changing, the other two wait.
     */
    protected void nextTimePeriodCheck() {

        long thisMoment = System.currentTimeMillis();

        // if new NAVIGATION data arrived, then REDRAW content
        byte[] navigationArray = GTMapViewer.getInstance().getEbikeTurnsTRANZX();
        if (!Arrays.equals( navigationArray, mLastNavigationArray)) {
            mLastNavigationArray = navigationArray;
            writeCharacteristic(CHARACTERISTIC_NAVIGATION_TURNS, navigationArray);
        }
        else
        {
            long lastUpdateMs = mLastSentTimeChars.containsKey(CHARACTERISTIC_UPDATE) ? mLastSentTimeChars.get(CHARACTERISTIC_UPDATE) : 0;
            if ((thisMoment - lastUpdateMs) > 1000) {
                mLastSentTimeChars.put(CHARACTERISTIC_UPDATE, System.currentTimeMillis());
                readCharacteristic(CHARACTERISTIC_UPDATE);
            }
            else
            {
                // The local is reused for the computers bytes; a null result is skipped and leaves
                // mLastEBikeComputersArray as it was.
                navigationArray = GTMapViewer.getInstance().getEBikeComputersTRANZX();
                if (navigationArray != null) {
                    if (!Arrays.equals( navigationArray, mLastEBikeComputersArray)) {
                        mLastEBikeComputersArray = navigationArray;
                        writeCharacteristic(CHARACTERISTIC_COMPUTERS, navigationArray);
                    }
                }
            }
        }
    }

    /**
     * Ignores null payloads. The identifier characteristic is assembled; any other categorised
     * characteristic is checked and forwarded. The RHA check runs for every non-null payload,
     * categorised or not.
     */
    private void processData(CharacteristicItem ci, Data data) {
        final byte[] cc = data.getValue();
        if (cc != null) {
            int categoryId = ci.getCategoryTypeId(CATEGORY_ID_EBIKEINFO);
            if (categoryId != -1) {

                if( ci.getCharacteristicUuid().equals(CHARACTERISTIC_SERIAL_NUMBER) )
                {
                    // Appends each byte as a char until a 0 or 0xFF byte, which ends this chunk's
                    // text.
                    for (byte b : cc) {
                        if (b == 0 || b == -1) {
                            break;
                        }
                        mSerialNumber = mSerialNumber + (char)b;
                    }
                    // Only full 20-byte chunks count; a chunk of any other length discards what
                    // was collected. Example: ten full chunks give up to 200 chars, which are
                    // accepted only if longer than 10 bytes.
                    if( cc.length == 20 ) {
                        mSerialNumberChunkCount++;
                        if (mSerialNumberChunkCount == 10 ) {
                            byte[] serialNumberBytes = mSerialNumber.getBytes();
                            mSerialNumber = "";
                            mSerialNumberChunkCount = 0;

                            // An identifier of 10 bytes or fewer is dropped; the buffer was
                            // already reset above.
                            if (serialNumberBytes.length > 10) {
                                GTMapViewer.getInstance().updateEbikeDataTRANZX(categoryId, serialNumberBytes.length, serialNumberBytes);
                                GTMapViewer.getInstance().eBikeHandlerProcess(false);
                                // Lets the init loop go on to the data requests.
                                setBikeIdArrived(true);

                                // Remember the currently identified bike with the MAC address in preferences
                                ProjectBase.getInstance().getSharedPreference().putString("BleBikeLicence", "LastValidatedMAC", getDeviceAddress());
                                try {
                                    ProjectBase.getInstance().getSharedPreference().putString("BleBikeLicence", "LastValidatedBIKEID", new String(serialNumberBytes, "UTF-8"));
                                } catch (Exception e) {
                                    // do nothing
                                }

                                ebikeStateChanged(7);
                                // Runs one periodic pass straight away instead of waiting for the
                                // next tick.
                                nextTimePeriodCheck();
                            }
                        }
                    }
                    else {
                        mSerialNumber = "";
                        mSerialNumberChunkCount = 0;
                    }
                }
                else
                {
                    // && binds tighter than ||: INFO fails when byte 1 is 0. BATTERY_INFO fails
                    // when shorter than 12 bytes or when both first bytes are 0 or both are 0xFF.
                    // The bytes are still handed to GTMapViewer below after the disconnect call.
                    if (  ci.getCharacteristicUuid().equals(CHARACTERISTIC_INFO) && cc[1] == (byte) 0
                            || ci.getCharacteristicUuid().equals(CHARACTERISTIC_BATTERY_INFO)
                            && (cc.length < 12 || cc[0] == (byte) 0 && cc[1] == (byte) 0 || cc[0] == (byte) -1 && cc[1] == (byte) -1)) {
                        BLELogger.BLEEvents.logBLE("Error: CHARACTERISTIC_BATTERY_INFO_OR_INFO - Restart");
                        directDisconnect(isEnableDirectReconnection());
                    }
                    else if( ci.getCharacteristicUuid().equals(CHARACTERISTIC_UPDATE) )
                    {
                        // Only a first byte of exactly 1 means on; any other value means off.
                        int lightOn = cc[0] == (byte)1 ? LIGHT_STATE_ON : LIGHT_STATE_OFF;
                        if(mLightState != lightOn )
                        {
                            mLightState = lightOn;
                            sendDataEvent(new DataEvent(4).withIntParam(lightOn));
                        }

                        // An unknown assist level (-1) is reported as 4
                        int tmpAssist = 4;
                        if (cc[3] != (byte)-1) {
                            tmpAssist = cc[3];
                        }
                        if (mAssistLevel != tmpAssist) {
                            sendDataEvent(new DataEvent(1).withIntParam(tmpAssist));
                            mAssistLevel = tmpAssist;
                        }

                    }

                    // Every categorised payload except the identifier is forwarded whole, with its
                    // category number and length.
                    GTMapViewer.getInstance().updateEbikeDataTRANZX(categoryId, cc.length, cc);
                    GTMapViewer.getInstance().eBikeHandlerProcess(false);
                }
            }

            // Notify about the changed RHA data
            if (GTMapViewer.getInstance().isRHAChanged()) {
                ebikeStateChanged(8);
            }
        }
    }

    /**
     * Writes a single-byte command to the control signal characteristic.
     */
    public void clearEbikeTripData() {
        writeCharacteristic(CHARACTERISTIC_CONTROL_SIGNAL, new byte[] {0x0D});
    }

    @Override
    public void setLightState(int lightAction) {
        // Only lightAction 1 sends 1; any other value sends 0 after the command byte.
        byte lightOn = 1 == lightAction ? (byte)1 : (byte)0;
        writeCharacteristic(CHARACTERISTIC_CONTROL_SIGNAL, new byte[]{ (byte)0x0B, lightOn });
    }

    @Override
    public void setAssistLevel(boolean hiLow) {
        // The flag becomes the second byte of a two-byte control command.
        byte assistOn = hiLow ? (byte)1 : (byte)0;
        writeCharacteristic(CHARACTERISTIC_CONTROL_SIGNAL, new byte[]{ (byte)0x0A, assistOn  });
    }

}
