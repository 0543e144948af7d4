/*
 * Connects to a scooter over one vendor Bluetooth LE service: it subscribes to four notification
 * characteristics and writes command bytes to a fifth. Every received value, whether read or
 * notified, is handed as raw bytes to the GTMapViewer singleton, which does the decoding;
 * battery-level bytes go to a separate handler there. startDataProcessPhase resets that decoder,
 * sends four DataEvents, clears the local state and runs the first periodic check. Each periodic
 * check may write pending commands, reports the e-power value, and calls the base class's serial
 * and firmware checks.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.scooter;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class LimotecDataManager extends DataManagerBase
{
    /**
     * Four-hex-digit form taken from the service UUID below.
     */
    public final static String LIMOTEC_SERVICE_SHORT = "FCC0";

    private final static UUID SERVICE_LIMOTEC = UUID.fromString("F000FCC0-0451-4000-B000-000000000000");
    private final static UUID CHAR_LIMOTEC_SPEED_INFO_NOTIFICATION = UUID.fromString("F000FCC1-0451-4000-B000-000000000000");
    private final static UUID CHAR_LIMOTEC_MONITOR_INFO_NOTIFICATION = UUID.fromString("F000FCC2-0451-4000-B000-000000000000");
    private final static UUID CHAR_LIMOTEC_SCOOTER_INFO_NOTIFICATION = UUID.fromString("F000FCC3-0451-4000-B000-000000000000");
    private final static UUID CHAR_LIMOTEC_RETURN_COMMAND_NOTIFICATION = UUID.fromString("F000FCC4-0451-4000-B000-000000000000");
    private final static UUID CHAR_LIMOTEC_WRITE_COMMAND = UUID.fromString("F000FCC5-0451-4000-B000-000000000000");

    /**
     * Last e-power value sent as a DataEvent; -1 after startDataProcessPhase, so the first check
     * always sends.
     */
    private int mEPower;
    /**
     * Flips on every periodic check; when true, the check fetches and writes pending command
     * bytes.
     */
    private boolean mIsGetWriteData;

    public LimotecDataManager()
    {
        super(1, 500);
    }

    @Override
    protected boolean isUseDefaultBatteryService() {
        // Battery level comes through the base class's default battery service, and processData
        // routes it apart from the scooter data.
        return true;
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> initialValueCharacteristics)
    {
        // Only the four notifying characteristics are registered here; the write characteristic is
        // added in addOtherCharacteristics.
        initialValueCharacteristics.add(new CharacteristicItem(SERVICE_LIMOTEC, CHAR_LIMOTEC_SPEED_INFO_NOTIFICATION,
                0, 0));
        initialValueCharacteristics.add(new CharacteristicItem(SERVICE_LIMOTEC, CHAR_LIMOTEC_MONITOR_INFO_NOTIFICATION,
                0, 0));
        initialValueCharacteristics.add(new CharacteristicItem(SERVICE_LIMOTEC, CHAR_LIMOTEC_SCOOTER_INFO_NOTIFICATION,
                0, 0));
        initialValueCharacteristics.add(new CharacteristicItem(SERVICE_LIMOTEC, CHAR_LIMOTEC_RETURN_COMMAND_NOTIFICATION,
                0, 0));
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> characteristics)
    {
        characteristics.add(new CharacteristicItem(SERVICE_LIMOTEC, CHAR_LIMOTEC_WRITE_COMMAND));
    }

    @Override
    protected List<UUID> addUsingServices() {
        return null;
    }

    @Override
    protected void startDataProcessPhase()
    {
        // Decoder state in the singleton is reset before the start events are sent, so data from
        // this session is decoded from that reset state.
        GTMapViewer.getInstance().resetLimotec();
        sendDataEvent(new DataEvent(5).withBooleanParam(true));
        sendDataEvent(new DataEvent(2).withBooleanParam(true));
        sendDataEvent(new DataEvent(3).withBooleanParam(true));
        sendDataEvent(new DataEvent(12).withBooleanParam(true));
        // Starting false means the first check does not write, and the second one does.
        mIsGetWriteData = false;
        mEPower = -1;
        nextTimePeriodCheck();
    }

    @Override
    protected void dataReceived(CharacteristicItem characteristicItem, Data data)
    {
        processData(characteristicItem, data);
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem characteristicItem, Data data) {
        processData(characteristicItem, data);
    }

    private void processData(CharacteristicItem characteristicItem, Data data)
    {
        // Read results and notifications both arrive here, and null values are dropped.
        if (data.getValue() != null)
        {
            if (characteristicItem.getCharacteristicUuid().equals(BT_CHAR_BATTERY_LEVEL)) {
                GTMapViewer.getInstance().processBatteryDataFromLimotec(data.getValue().length, data.getValue());
            }
            else {
                GTMapViewer.getInstance().processInfoDataFromLimotec(data.getValue().length, data.getValue());
            }
        }
    }

    @Override
    protected void nextTimePeriodCheck()
    {
        if (mIsGetWriteData)
        {
            byte[] writeData = GTMapViewer.getInstance().getWriteDataForLimotec();
            // A null or empty result writes nothing, but the flag still flips, so the next write
            // attempt is two periods later.
            if (writeData != null && writeData.length > 0) {
                writeCharacteristic(CHAR_LIMOTEC_WRITE_COMMAND, writeData);
            }
        }

        int newEPower = GTMapViewer.getInstance().getScooterEPower();
        // The event is skipped only when both the stored and the new value are 0; for example 0
        // then 0 sends nothing, while 5 then 5 sends again.
        if (mEPower != newEPower || mEPower != 0)
        {
            mEPower = newEPower;
            sendDataEvent(new DataEvent(6).withIntParam(newEPower));
        }

        // Pending write data is sent only every other period
        mIsGetWriteData = !mIsGetWriteData;
        // These base-class checks run on every period, after the flag has been flipped.
        checkSerial();
        checkFirmwareVersion();
    }
}
