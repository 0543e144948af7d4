/*
 * Runs a BLE session with a Bafang-style bike controller: it listens on the RX characteristic and
 * writes framed packets to the TX characteristic. onDeviceConnected caches the name and address.
 * startInitProcessPhase checks for the fff5 service, which marks the old type, and builds a
 * fallback runnable. startDataProcessPhase sends the first keep-alive and schedules that runnable
 * for 30 s later. Each new RX packet is passed to GTMapViewer and then drives
 * mControllerVersionReadState, which counts version requests. The state moves from 0 to 1 on the
 * first request, to 2 once a serial is known, and to 3 on the second request. mSeqFromLocal is
 * shared by keep-alive and acknowledge frames.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class BafangDataManager extends DataManagerBase {
    public static final String BAFANG_UUID = "f0ff";
    /**
     * Short 16-bit ids placed into the Bluetooth base UUID.
     */
    private static final UUID SERVICE_BAFANG = UUID.fromString("0000" + "fff0" + "-0000-1000-8000-00805f9b34fb");
    private static final UUID SERVICE_BAFANG_OLD = UUID.fromString("0000" + "fff5" + "-0000-1000-8000-00805f9b34fb");
    private static final UUID CHAR_BAFANG_RX = UUID.fromString("0000" + "fff4" + "-0000-1000-8000-00805f9b34fb");
    private static final UUID CHAR_BAFANG_TX = UUID.fromString("0000" + "fff3" + "-0000-1000-8000-00805f9b34fb");
    /**
     * Milliseconds given to startCustomTimer before the fallback runnable marks the bike
     * identified.
     */
    private static final int DELAY_WAIT_BIKE_ID = 30000;

    private String mDeviceAddress;
    private String mDeviceName;
    /**
     * Byte counter that wraps from 127 to -128. It is reset to 0 on disconnect.
     */
    private byte mSeqFromLocal = 0;
    private boolean mIsNewBafangType;
    private int mControllerVersionReadState;
    private boolean mAssistLevelArrived;

    private Runnable mWaitForBikeIdRunnable;
    /**
     * Time in milliseconds of the last keep-alive; 0 means none has been sent, which forces a
     * keep-alive on the next period check.
     */
    private long mLastKeepAliveSent;
    /**
     * Last RX payload that was accepted; an identical payload received next is dropped.
     */
    private byte [] mLastValues;

    public BafangDataManager() {
        super(1, 1000);
    }

    @Override
    protected List<UUID> addUsingServices() {
        return new ArrayList<UUID>() {{
            add(SERVICE_BAFANG);
            add(SERVICE_BAFANG_OLD);
        }};
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> aList) {
        // RX is the only characteristic in the initial list and uses phase type 0 and data type 0.
        // TX goes in the other list with the defaults of the two-UUID constructor.
        aList.add(new CharacteristicItem(SERVICE_BAFANG, CHAR_BAFANG_RX, 0, 0));
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> aList) {
        aList.add(new CharacteristicItem(SERVICE_BAFANG, CHAR_BAFANG_TX));
    }

    @Override
    protected void startInitProcessPhase() {
        if (GTMapViewer.getInstance().getEbikeMaxBatteryCapacity(mDeviceAddress) == 0)
            showBatteryDialog(mDeviceAddress);

        // A device without the fff5 service is treated as the new type.
        mIsNewBafangType = !isServiceAvailable(SERVICE_BAFANG_OLD);
        mControllerVersionReadState = 0;
        GTMapViewer.getInstance().SetBafangTypeisNew(mIsNewBafangType);
        // The data phase schedules mWaitForBikeIdRunnable, so this phase must run first for the
        // runnable to exist.
        initWaitRunnable();
    }

    private void initWaitRunnable() {
        // Fires only if no bike id has arrived. State 3 makes the request carry the bytes 0 and
        // 0xD6, and building the request raises the state to 4. None of the checks in processData
        // match state 4, so no further version requests are sent.
        mWaitForBikeIdRunnable = () -> {
            if (!isBikeIdArrived()) {
                GTMapViewer.getInstance().setBafangVersionsNeeded(false);
                mControllerVersionReadState = 3;

                writeCharacteristic(CHAR_BAFANG_TX, getControllerVersionReadRequestData());
                setBikeIdArrived(true);
                ebikeStateChanged(7);
            }
        };
    }

    @Override
    protected void startDataProcessPhase() {
        GTMapViewer.getInstance().setBikeIdentifier(164, 1);
        mAssistLevelArrived = false;
        // Runs one period check at once, so a keep-alive goes out at the start of the phase unless
        // one was sent within the last 5 s.
        nextTimePeriodCheck();
        startCustomTimer(mWaitForBikeIdRunnable, DELAY_WAIT_BIKE_ID);
    }

    @Override
    protected void dataReceived(CharacteristicItem aItem, Data data) {
        processData(aItem, data);
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem aItem, Data data) {
        // Reads and notifications take the same path.
        processData(aItem, data);
    }

    private void processData(CharacteristicItem aItem, Data data) {
        if (data.getValue() != null) {
            // The byte -119 is 0x89 in signed form. This check runs before the duplicate filter
            // and for any characteristic, so a repeated packet can still set the flag.
            if (data.getValue().length > 2 && (data.getValue()[2] == -119 || data.getValue()[2] == 74))
                mAssistLevelArrived = true;

            // Arrays.equals with a null mLastValues is false, so the first packet always passes;
            // only RX packets update mLastValues.
            if (!Arrays.equals(mLastValues, data.getValue())) {
                if (aItem.getCharacteristicUuid().equals(CHAR_BAFANG_RX)) {
                    mLastValues = data.getValue();

                    GTMapViewer.getInstance().updateEbikeDataBAFANG(data.getValue().length, data.getValue());
                    GTMapViewer.getInstance().eBikeHandlerProcess(false); //run data handling
                    
                    //old Bafang type identifies the bike by its first data package
                    if (!isBikeIdArrived() && !mIsNewBafangType) {
                        setBikeIdArrived(true);
                        ebikeStateChanged(7);
                    }

                    //road height updated
                    if (GTMapViewer.getInstance().isRHAChanged())
                        ebikeStateChanged(8);

                    //controller serial
                    if (mControllerVersionReadState == 1 && GTMapViewer.getInstance().getEbikeSerial().length() > 2) {
                        mControllerVersionReadState = 2;

                        if (!isBikeIdArrived()) {
                            setBikeIdArrived(true);
                            ebikeStateChanged(7);
                        }
                    }

                    //C17's
                    if (mControllerVersionReadState == 0 && mDeviceName.equals("C17")) {
                        mControllerVersionReadState = 3;
                        stopCustomTimer();

                        GTMapViewer.getInstance().setEbikeSerial("#" + mDeviceAddress);
                        GTMapViewer.getInstance().setBafangVersionsNeeded(false);
                        setBikeIdArrived(true);
                        ebikeStateChanged(7);
                    } else {
                        // At state 0 this sends the first request (1, 0xD7) and moves the state to
                        // 1. The old type sends nothing, and its state stays 0.
                        if ((mControllerVersionReadState == 0 || mControllerVersionReadState == 2) && mIsNewBafangType) {
                            if (mControllerVersionReadState == 0)
                                GTMapViewer.getInstance().setBafangVersionsNeeded(true);

                            writeCharacteristic(CHAR_BAFANG_TX, getControllerVersionReadRequestData()); //for reading BLE and Motor Controller versions
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void nextTimePeriodCheck() {
        // Sends a keep-alive when more than 5000 ms have passed since the last one. Otherwise, if
        // more than 2000 ms have passed with no assist-level packet and direct reconnection is
        // enabled, it drops the link. For example, a check 3 s after a keep-alive with no such
        // packet calls directDisconnect(true).
        if (mLastKeepAliveSent == 0 || System.currentTimeMillis() - mLastKeepAliveSent > 5000) {
            writeCharacteristic(CHAR_BAFANG_TX, getKeepAliveData()); //keep alive information
        } else {
            if (!mAssistLevelArrived && isEnableDirectReconnection() && (System.currentTimeMillis() - mLastKeepAliveSent > 2000)) //reset BLE connection in this procedure
            directDisconnect(true);
        }

        checkFirmwareVersion();
    }

    @Override
    public void onDeviceDisconnecting() {
        super.onDeviceDisconnecting();
        // Cancels the pending 30 s fallback so it cannot fire after the link is gone.
        stopCustomTimer();
    }

    @Override
    public void onDeviceDisconnected() {
        super.onDeviceDisconnected();
        mSeqFromLocal = 0;
    }

    @Override
    public void onDeviceConnected() {
        super.onDeviceConnected();

        mDeviceName = getDeviceName();
        mDeviceAddress = getDeviceAddress();
        GTMapViewer.getInstance().resetBafang();
        ebikeStateChanged(9);
    }

    @Override
    protected void enableNotificationCompleted(CharacteristicItem aItem) {
        // The acknowledge frame is sent on success and on failure alike.
        writeCharacteristic(CHAR_BAFANG_TX, getAcknowledgeData()); //acknowledge information
    }

    @Override
    protected void enableNotificationFailed(CharacteristicItem aItem, int aInitErrorCode) {
        writeCharacteristic(CHAR_BAFANG_TX, getAcknowledgeData()); //acknowledge information
    }

    /**
     * Frame layout is 0x02, sequence, two command bytes, checksum over bytes 1 to 3, then 0x03.
     * With sequence 5 the frame is 02 05 00 00 05 03. Building it also stamps mLastKeepAliveSent.
     */
    private byte [] getKeepAliveData() {
        byte vSum;
        byte [] vRetVal = new byte[6];
        vRetVal[0] = 0x02;
        vRetVal[1] = mSeqFromLocal++;
        vRetVal[2] = 0x00;
        vRetVal[3] = 0x00;
        vSum = fnSumOf(vRetVal, 1, 3);
        vRetVal[4] = vSum;
        vRetVal[5] = 0x03;
        mLastKeepAliveSent = System.currentTimeMillis();

        return vRetVal;
    }

    /**
     * Same layout as the keep-alive with command byte 0x80; sequence 5 gives checksum 0x85. It
     * does not touch mLastKeepAliveSent.
     */
    private byte [] getAcknowledgeData() {
        byte vSum;
        byte [] vRetVal = new byte[6];
        vRetVal[0] = 0x02;
        vRetVal[1] = mSeqFromLocal++;
        vRetVal[2] = (byte)0x80;
        vRetVal[3] = 0x00;
        vSum = fnSumOf(vRetVal, 1, 3);
        vRetVal[4] = vSum;
        vRetVal[5] = 0x03;

        return vRetVal;
    }

    /**
     * Uses a fixed sequence byte of 0 and no checksum. State 0 selects 01 D7 and any other state
     * selects 00 D6. Each call advances the state as a side effect.
     */
    private byte [] getControllerVersionReadRequestData() {
        byte [] vRetVal = new byte[7];
        vRetVal[0] = 0x02;
        vRetVal[1] = 0x00;
        vRetVal[2] = (byte)0xd5;
        vRetVal[3] = 0x01;

        vRetVal[4] = (byte)(mControllerVersionReadState == 0 ? 1 : 0);
        vRetVal[5] = (byte)(mControllerVersionReadState == 0 ? 0xD7 : 0xD6);
        vRetVal[6] = 0x03;

        mControllerVersionReadState++;
        return vRetVal;
    }

    /**
     * The first byte is added signed and the rest unsigned, but only the low 8 bits are kept, so
     * the sign does not matter. For 0xF0, 0x20, 0x00 the sum -16+32 gives 0x10, the same as the
     * low byte of 0xF0+0x20=0x110.
     */
    private byte fnSumOf(byte [] aPackage, int aStartPos, int aEndPos) {
        int vSum = aPackage[aStartPos];

        for (int vIdx = aStartPos + 1; vIdx <= aEndPos; vIdx++)
            vSum += (int) aPackage[vIdx] & 0xff;

        return (byte)vSum;
    }
}
