/*
 * Talks to a Bluetooth LE device over two GATT services: the phone writes settings, computer,
 * navigation and notification data to one, and reads identity, firmware, buttons, record state and
 * stored activities from the other. Startup is a chain: the unique ID reply queues the firmware
 * read, and the firmware reply sets feature flags, subscribes to notifications and queues a time
 * sync. After that, nextTimePeriodCheck sends one queued operation per tick, reads before writes.
 * When both queues are empty for 500 ms, or when a write completes, nextEvent queues the next step
 * of a ten-step write cycle. Incoming values go through processCharacteristic, which forwards
 * activity records and record-state changes to GTMapViewer and BleManager.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.CharacteristicCategoryItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BitConverter;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.GTCharacteristicLogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.FirmwareManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.WriteRequest;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import no.nordicsemi.android.ble.data.Data;

/**
 * Pending writes sit in a map keyed by characteristic, so a second write queued for a
 * characteristic before the first leaves replaces the older payload; pending reads sit in a FIFO
 * queue.
 */
public class TeasiCoreDataManager extends DataManagerBase
{
    /**
     * Category group passed to getCategoryTypeId; the numbers 1 to 7 registered under it in
     * addOtherCharacteristics are the case labels in processCharacteristic.
     */
    private final int CATEGORY_ID_SERVICE = 1;
    private static UUID gServiceFromPhone = UUID.fromString("00000A00-0000-5465-6173-6920436F7265");
    // teasi core from phone
    private static UUID gSrvA_Char_COMMON_SETTINGS = UUID.fromString("00000A01-0000-5465-6173-6920436F7265");
    private static UUID gSrvA_Char_NOTIFICATIONS = UUID.fromString("00000A02-0000-5465-6173-6920436F7265");
    private static UUID gSrvA_Char_COMPUTERS = UUID.fromString("00000A03-0000-5465-6173-6920436F7265");
    private static UUID gSrvA_Char_COMPUTERS2 = UUID.fromString("00000A04-0000-5465-6173-6920436F7265");
    private static UUID gSrvA_Char_NAVIGATION = UUID.fromString("00000A05-0000-5465-6173-6920436F7265");
    private static UUID gSrvA_Char_BASE_COMPUTERS = UUID.fromString("00000A06-0000-5465-6173-6920436F7265");
    private static UUID gSrvA_Char_TIME_SYNC = UUID.fromString("00000A08-0000-5465-6173-6920436F7265");
    private static UUID gSrvA_Char_Record_Status = UUID.fromString("00000A09-0000-5465-6173-6920436F7265");
    private static UUID gSrvA_Char_Manage_Mode = UUID.fromString("00000A0A-0000-5465-6173-6920436F7265");
    private static UUID gSrvA_Char_Computer_Types = UUID.fromString("00000A0B-0000-5465-6173-6920436F7265");
    private static UUID gSrvA_Char_ASK_NEXT_LOAD = UUID.fromString("00000A07-0000-5465-6173-6920436F7265");
    // teasi core from core
    private static UUID gServiceFromCore = UUID.fromString("00000B00-0000-5465-6173-6920436F7265");
    private static UUID gSrvB_Char_UNIQUE_ID = UUID.fromString("00000B01-0000-5465-6173-6920436F7265");
    private static UUID gSrvB_Char_BUTTONS = UUID.fromString("00000B02-0000-5465-6173-6920436F7265");
    private static UUID gSrvB_Char_ACTIVITY_DATA1 = UUID.fromString("00000B03-0000-5465-6173-6920436F7265");
    private static UUID gSrvB_Char_ACTIVITY_DATA2 = UUID.fromString("00000B04-0000-5465-6173-6920436F7265");
    private static UUID gSrvB_Char_Record_Status = UUID.fromString("00000B05-0000-5465-6173-6920436F7265");
    private static UUID gSrvB_Char_Firmware = UUID.fromString("00000B06-0000-5465-6173-6920436F7265");
    private static UUID gSrvB_Char_ACTIVITY_DATA3 = UUID.fromString("00000B07-0000-5465-6173-6920436F7265");

    /**
     * Time of the last read or write sent; nextTimePeriodCheck starts a new cycle step only once
     * 500 ms have passed since it.
     */
    private long mLastSentTime;
    /**
     * Order in which queued writes leave: getNextPrio scans from the start, so a pending
     * COMMON_SETTINGS write goes before a pending ASK_NEXT_LOAD write no matter which was queued
     * first.
     */
    private static UUID[] mPrioList = new UUID[] {
            gSrvA_Char_COMMON_SETTINGS,gSrvA_Char_NOTIFICATIONS,gSrvA_Char_NAVIGATION,
            gSrvA_Char_Record_Status,gSrvA_Char_Manage_Mode,gSrvA_Char_Computer_Types,
            gSrvA_Char_COMPUTERS,gSrvA_Char_COMPUTERS2,gSrvA_Char_BASE_COMPUTERS,
            gSrvA_Char_TIME_SYNC,gSrvA_Char_ASK_NEXT_LOAD
    };
    /**
     * Static, so queued reads are shared by every instance of this class; nextTimePeriodCheck
     * drains it before any write.
     */
    private static volatile LinkedBlockingQueue<UUID> mGattReadRequest = new LinkedBlockingQueue<>();
    private String mSerialNr;
    private String mVersionNr;
    /**
     * Byte counters appended to navigation data when extension A is on; a change in either makes
     * navigationWrite resend.
     */
    private volatile byte mShowPopupCnt = 0;
    private volatile byte mHidePopupCnt = 0;
    /**
     * Next computer index for computer1Write and computer2Write, stepping 0, 2, ... 14 and back to
     * 0.
     */
    private byte mComputerPos = 0;
    /**
     * Last values sent; each compare-and-skip step checks the fresh value against these and queues
     * nothing when equal.
     */
    private byte[] mLastComputerList = null;
    private byte[] mLastCommonSettings;
    private byte[] mLastRecStatus = null;
    private byte[] mLastNotification = null;
    /**
     * Bytes 0 to 3 hold the bits set by updateNotification(int, boolean); bytes 4 to 6 are the
     * one, two and three beep counters.
     */
    private byte[] mCurrentNotifications = new byte[7]; // notification bit flags and beep counters
    private byte[] mLastNavigation = null;
    private boolean mFirmwareOK;
    /**
     * Step of the ten-step write cycle last run by nextEvent.
     */
    private int mRequestCnt = 0;
    private char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Highest activity ID seen by getIdFromRawBytes; starting at -1 makes the first ask-next
     * request ask for ID 0.
     */
    private short mLastReadId = -1;
    /**
     * True initially and after an activity's end marker arrives; lets activityAskNextWrite request
     * the next activity.
     */
    private boolean mAskNextLoad = true;
    /**
     * Set by the first delete request and never cleared here, so after that only the part-1 path
     * in case 3 can queue a delete.
     */
    private boolean mDeletedActivity;
    /**
     * Feature flags set from the firmware version in updateSupportTypes: A appends popup counters
     * to navigation data, B enables ask-next activity loading.
     */
    private boolean mUseExtensionA = false;
    private boolean mUseExtensionB = false;
    /**
     * IDs of activities whose part 1 arrived; parts 2 and 3 are forwarded only for IDs in this
     * set.
     */
    private Collection<Short> mActivity1Read = new HashSet<>();
    private volatile HashMap<UUID, WriteRequest> gattWriteRequests = new HashMap<>();

    public enum BeepType {
        ONE_BEEP, TWO_BEEPS, THREE_BEEPS
    }

    public TeasiCoreDataManager() {
        super(1, 10);

    }

    /**
     * Also marks a firmware update when the device name contains "DfuTarg"; that flag stops the
     * startup read and the write cycle.
     */
    @Override
    protected List<UUID> addUsingServices() {
        FirmwareManager.getInstance().setFWUpdate(getDeviceName().contains("DfuTarg"));
        return new ArrayList<UUID>()
        {{
            add(gServiceFromPhone);
            add(gServiceFromCore);
        }};
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> charList) {
    }

    /**
     * Starts the startup chain; the reply to this read lands in case 1 of processCharacteristic.
     */
    @Override
    protected void startDataProcessPhase(){
        if (!FirmwareManager.getInstance().isFWUpdate()) {
            innerReadCharacteristic(gSrvB_Char_UNIQUE_ID);
        }
    }

    /**
     * Registers eleven writable phone-side characteristics and seven device-side ones; only the
     * device-side entries carry category numbers, which pick the branch in processCharacteristic.
     */
    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> charList){
        charList.add(new CharacteristicItem(gServiceFromPhone, gSrvA_Char_COMMON_SETTINGS, 0x2, 0x2));
        charList.add(new CharacteristicItem(gServiceFromPhone, gSrvA_Char_COMPUTERS, 0x2, 0x2));
        charList.add(new CharacteristicItem(gServiceFromPhone, gSrvA_Char_COMPUTERS2, 0x2, 0x2));
        charList.add(new CharacteristicItem(gServiceFromPhone, gSrvA_Char_NAVIGATION, 0x2, 0x2));
        charList.add(new CharacteristicItem(gServiceFromPhone, gSrvA_Char_NOTIFICATIONS, 0x2, 0x2));
        charList.add(new CharacteristicItem(gServiceFromPhone, gSrvA_Char_BASE_COMPUTERS, 0x2, 0x2));
        charList.add(new CharacteristicItem(gServiceFromPhone, gSrvA_Char_TIME_SYNC, 0x2, 0x2));
        charList.add(new CharacteristicItem(gServiceFromPhone, gSrvA_Char_Record_Status, 0x2, 0x2));
        charList.add(new CharacteristicItem(gServiceFromPhone, gSrvA_Char_Manage_Mode, 0x2, 0x2));
        charList.add(new CharacteristicItem(gServiceFromPhone, gSrvA_Char_Computer_Types, 0x2, 0x2));
        charList.add(new CharacteristicItem(gServiceFromPhone, gSrvA_Char_ASK_NEXT_LOAD, 0x2, 0x2));

        charList.add(new CharacteristicItem(gServiceFromCore, gSrvB_Char_UNIQUE_ID, 0x2, 0x1, new CharacteristicCategoryItem[] {new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 1)}));
        charList.add(new CharacteristicItem(gServiceFromCore, gSrvB_Char_BUTTONS, new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 2)));
        charList.add(new CharacteristicItem(gServiceFromCore, gSrvB_Char_ACTIVITY_DATA1, new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 3)));
        charList.add(new CharacteristicItem(gServiceFromCore, gSrvB_Char_ACTIVITY_DATA2, new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 4)));
        charList.add(new CharacteristicItem(gServiceFromCore, gSrvB_Char_ACTIVITY_DATA3, new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 5)));
        charList.add(new CharacteristicItem(gServiceFromCore, gSrvB_Char_Record_Status, new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 6)));
        charList.add(new CharacteristicItem(gServiceFromCore, gSrvB_Char_Firmware, 0x2, 0x1, new CharacteristicCategoryItem[] {new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 7)}));
    }

    /**
     * Notifications and read replies take the same path.
     */
    @Override
    protected void notificationDataReceived(CharacteristicItem aItem, Data aData)
    {
        processCharacteristic(aItem,aData);
    }

    @Override
    protected void dataReceived(CharacteristicItem aItem, Data aData)
    {
        processCharacteristic(aItem,aData);
    }

    /**
     * Dispatches one received value by its category number; a category of -1 or null data is
     * ignored.
     */
    private void processCharacteristic(CharacteristicItem aItem, Data aData)
    {
        int characItemCategory = aItem.getCategoryTypeId(CATEGORY_ID_SERVICE);
        byte[] characteristicData = aData.getValue();
        if (characItemCategory > -1 && characteristicData != null) {
            // The literal is the same UUID as gServiceFromCore.
            GTCharacteristicLogger.logCharacteriscit(UUID.fromString("00000B00-0000-5465-6173-6920436F7265"), aItem.getCharacteristicUuid(), characteristicData, true, 0);
            switch (characItemCategory) {
                case 1: // serial number
                        // Only the first serial reply is used, and it queues the firmware read, so
                        // the startup chain runs once per instance.
                        if (mSerialNr == null){
                            mSerialNr = generateString(characteristicData);
                            setDeviceSerial(mSerialNr);
                            // Event 17 carries the raw ID bytes as uppercase hex, e.g. {0x0A,
                            // 0xFF} becomes "0AFF".
                            sendDataEvent(new DataEvent(17).withStringParam(bytesToHex(characteristicData)));
                            innerReadCharacteristic(gSrvB_Char_Firmware);
                        }
                    break;
                case 2: // button received
                    Log.d("TEASI_CORE", "BUTTON Status: "+characteristicData[0]);
                    break;
                case 3:
                    // Empty or all-zero part 1 is treated as no activity: a delete request for
                    // mLastReadId is queued instead of forwarding.
                    if (characteristicData.length == 0 || isAllByteZero(characteristicData)) {
                        mDeletedActivity = true;
                        deleteActivity(mLastReadId);
                    } else {
                        // getIdFromRawBytes also raises mLastReadId to this ID when it is larger.
                        mActivity1Read.add(getIdFromRawBytes(characteristicData));
                        GTMapViewer.getInstance().processTeasiCoreStatisticsActivity1(characteristicData);
                    }
                    break;
                case 4:
                    // Part 2 is forwarded only when part 1 with the same leading ID arrived
                    // earlier.
                    if (mActivity1Read.contains(getIdFromRawBytes(characteristicData))) {
                        if (characteristicData.length != 0 && !isAllByteZero(characteristicData)) {
                            GTMapViewer.getInstance().processTeasiCoreStatisticsActivity2(characteristicData);
                        }
                    } else {
                        // An unknown, all-zero part 2 queues a delete only when no delete was
                        // queued before.
                        if (isAllByteZero(characteristicData) && !mDeletedActivity) {
                            mDeletedActivity = true;
                            deleteActivity(mLastReadId);
                        }
                    }
                    break;
                case 5:
                    if (mActivity1Read.contains(getIdFromRawBytes(characteristicData))) {
                        // Bytes 2 to 5 all 0xFF mark the end of the activity: statistics are
                        // closed and mAskNextLoad lets the next cycle ask for the following ID.
                        if (characteristicData[2] == -1 && characteristicData[3] == -1 &&
                                characteristicData[4] == -1 && characteristicData[5] == -1) {
                            GTMapViewer.getInstance().closeTeasiCoreStatistics();
                            mAskNextLoad = true;
                        } else {
                            GTMapViewer.getInstance().processTeasiCoreStatisticsActivity3(characteristicData);
                        }
                    }
                    break;
                case 6: // Record change
                    Log.d("TEASI_CORE", "REC Status: "+characteristicData[0]);
                    // Byte 0 is the record state, passed to both the map viewer and recording
                    // listeners.
                    GTMapViewer.getInstance().updateTeasiCoreRecord(characteristicData[0]);
                    BleManager.getInstance().notifyRecordingStateListeners(characteristicData[0]);
                    break;
                case 7: // version number
                    // Runs once; the extension flags are set before notifications are subscribed
                    // and the time sync is queued, so the first write cycle already sees them.
                    if (!mFirmwareOK){
                        mVersionNr = generateString(characteristicData);
                        setDeviceFirmware(mVersionNr);
                        updateSupportTypes(characteristicData);
                        mFirmwareOK = true;
                        sendDataEvent(new DataEvent(18));
                        subscribeNotification(gSrvB_Char_Record_Status);
                        subscribeNotification(gSrvB_Char_ACTIVITY_DATA1);
                        subscribeNotification(gSrvB_Char_ACTIVITY_DATA2);
                        subscribeNotification(gSrvB_Char_ACTIVITY_DATA3);
                        // The time sync goes through the write map, so it leaves on a later tick
                        // in mPrioList order.
                        innerWriteCharacteristic(gSrvA_Char_TIME_SYNC, GTMapViewer.getInstance().getTeasiCoreTimeSync());
                    }
                    break;
            }
        }
    }

    /**
     * While a DFU switch is pending, a failed write queues the 0x02 manage-mode write again, so it
     * is retried until a write completes.
     */
    @Override
    public void onWriteRequestFailed(final BluetoothDevice device, int status, UUID aCharacteristicUUID) {
        super.onWriteRequestFailed(device, status, aCharacteristicUUID);
        if (isDfuModeTurnedOn) {
            putDFUMode();
        }
    }

    /**
     * A completed write either ends the pending DFU switch or, outside a firmware update, queues
     * the next cycle step at once instead of waiting for the 500 ms idle check.
     */
    @Override
    public void onWriteRequestCompleted(final BluetoothDevice device, final UUID characteristic) {
        super.onWriteRequestCompleted(device, characteristic);
        if (isDfuModeTurnedOn) {
            isDfuModeTurnedOn = false;
        } else {
            if (!FirmwareManager.getInstance().isFWUpdate()) {
                nextEvent();
            }
        }
    }

    /**
     * Advances mRequestCnt and queues one write; steps whose value is unchanged return false and
     * recurse into the next step. After step 10 the next call lands in default, which queues
     * nothing and sets the counter to 1, so the following call resumes at step 2 and manage mode
     * is queued only on the very first pass.
     */
    private void nextEvent()
    {
        switch (++mRequestCnt) {
            case 1: // Manage Mode
                manageModeWrite();
                break;
            case 2: // activity ask next
                if (!activityAskNextWrite()) {
                    nextEvent();
                }
                break;
            case 3: // common settings
                if (!commonSettingsWrite()) {
                    nextEvent();
                }
                break;
            case 4: // record status
                // recordStatusWrite bumps mRequestCnt itself, so after a record status write the
                // next call goes to step 6 and the notifications step is passed over for that
                // cycle.
                if (!recordStatusWrite()) {
                    nextEvent();
                }
                break;
            case 5: // notifications
                if (!updateNotification()) {
                    nextEvent();
                }
                break;
            case 6: // computers1
                computer1Write();
                break;
            case 7: // computers2
                computer2Write();
                break;
            case 8: // navigation
                if (!navigationWrite()) {
                    nextEvent();
                }
                break;
            case 9: // base computers
                baseComputerWrite();
                break;
            case 10: // computer types
                if (!computerTypeWrite()) {
                    nextEvent();
                }
                break;
            default:
                mRequestCnt = 1;
                break;
        }
    }

    /**
     * Only queues; nextTimePeriodCheck sends it on a later tick.
     */
    private void innerWriteCharacteristic(UUID aUuid, byte[] aData)
    {
        gattWriteRequests.put(aUuid, new WriteRequest(aUuid,aData));
    }

    private void innerReadCharacteristic(UUID aUuid)
    {
        mGattReadRequest.add(aUuid);
    }

    /**
     * Sends at most one GATT operation per call: a queued read first, else the highest-priority
     * write; with nothing queued, once 500 ms have passed since the last send and no firmware
     * update runs, it queues the next cycle step for a later call.
     */
    @Override
    protected void nextTimePeriodCheck()
    {
        UUID uuid = getmGattReadRequest();
        if (uuid == null) {
            WriteRequest request = getGattWriteRequest();
            if (request != null) {
                writeCharacteristic(request.getCharacteristic(), request.getData());
                mLastSentTime = System.currentTimeMillis();
                GTCharacteristicLogger.logCharacteriscit(request.getCharacteristic(), request.getCharacteristic(), request.getData(), true, 0);
            } else {
                if (mLastSentTime+500 < System.currentTimeMillis()) {
                    if (!FirmwareManager.getInstance().isFWUpdate()) {
                        nextEvent();
                    }
                }
            }
        } else {
            readCharacteristic(uuid);
            mLastSentTime = System.currentTimeMillis();
        }
    }

    private WriteRequest getGattWriteRequest()
    {
        if (gattWriteRequests.isEmpty() || gattWriteRequests.size() <= 0) {
            return null;
        } else {
            return getNextPrio();
        }
    }

    /**
     * Removes and returns the first pending write found in mPrioList order.
     */
    private WriteRequest getNextPrio()
    {
        for (UUID next : mPrioList) {
            if (gattWriteRequests.containsKey(next)) {
                WriteRequest request = gattWriteRequests.get(next);
                if (request != null) {
                    gattWriteRequests.remove(request.getCharacteristic());
                }
                return request;
            }
        }
        return null;
    }

    private UUID getmGattReadRequest()
    {
        return mGattReadRequest.poll();
    }

    /**
     * Bumps the show counter now and the hide counter 10 s later on a new thread, so with
     * extension A navigation data carries e.g. show 1, hide 0 for ten seconds and then 1, 1.
     */
    public void updateNavigationPopup()
    {
        mShowPopupCnt++;
        Thread delayHidePopup = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(10000);
                    mHidePopupCnt++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        delayHidePopup.start();
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first; masking with 0xFF turns -1
     * into "FF" instead of a negative index.
     */
    private String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    private void manageModeWrite()
    {
        // Manage Mode
        innerWriteCharacteristic(gSrvA_Char_Manage_Mode, GTMapViewer.getInstance().getTeasiCoreMode());
    }

    /**
     * Needs extension B and a finished previous activity; sends mLastReadId + 1 (0 first) as four
     * bytes from BitConverter plus a 0 flag, the layout deleteActivity uses with flag 1.
     */
    private boolean activityAskNextWrite()
    {
        if (mUseExtensionB && mAskNextLoad) {
            mAskNextLoad = false;
            byte[] idBytes = BitConverter.getBytes(++mLastReadId);
            byte[] data = new byte[] {idBytes[0],idBytes[1],idBytes[2],idBytes[3],(byte) 0};
            innerWriteCharacteristic(gSrvA_Char_ASK_NEXT_LOAD, data);
            return true;
        } else {
            return false;
        }
    }

    private boolean computerTypeWrite()
    {
        // Returns false, letting nextEvent move on, when the types equal the last sent list.
        byte[] aNewValue = GTMapViewer.getInstance().getTeasiCoreComputerTypes();
        if (!Arrays.equals(aNewValue, this.mLastComputerList)) {
            innerWriteCharacteristic(gSrvA_Char_Computer_Types, aNewValue);
            mLastComputerList = aNewValue;
            return true;
        }
        return false;
    }

    /**
     * Byte 0 is replaced by the dashboard layout: stored order 0, 1 or 2 gives 2, 4 or 6; a
     * missing preference (-1) or no application context counts as 1, giving 4; other stored values
     * leave byte 0 as returned.
     */
    private boolean commonSettingsWrite()
    {
        byte[] aNewValue = GTMapViewer.getInstance().getTeasiCoreSettings();
        int lastLayout;
        if (ApplicationBase.getAppInstance().getApplicationContext() != null) {
            lastLayout = ProjectBase.getInstance().getSharedPreference().getInteger("AppDashboard","LastLayoutOrder",-1);
            if (lastLayout == -1) {
                lastLayout = 1;
            }
        } else {
            lastLayout = 1;
        }
        if (lastLayout == 0) {
            aNewValue[0] = 2;
        }
        if (lastLayout == 1) {
            aNewValue[0] = 4;
        }
        if (lastLayout == 2) {
            aNewValue[0] = 6;
        }
        if (!Arrays.equals(mLastCommonSettings, aNewValue)) {
            mLastCommonSettings = aNewValue.clone();
            innerWriteCharacteristic(gSrvA_Char_COMMON_SETTINGS, aNewValue);
            return true;
        }
        return false;
    }

    private boolean recordStatusWrite()
    {
        byte[] aByteRecStatus = GTMapViewer.getInstance().getTeasiCoreRecordStatus();
        if (!Arrays.equals(aByteRecStatus, this.mLastRecStatus)) {
            ++mRequestCnt;
            innerWriteCharacteristic(gSrvA_Char_Record_Status, aByteRecStatus);
            mLastRecStatus = aByteRecStatus;
            return true;
        }
        return false;
    }

    /**
     * Sends the whole 7-byte buffer when any flag or beep counter changed; the stored copy must be
     * a clone, because mCurrentNotifications is changed in place and a shared reference would
     * always compare equal.
     */
    private boolean updateNotification()
    {
        if (!Arrays.equals(mCurrentNotifications, this.mLastNotification)) {
            innerWriteCharacteristic(gSrvA_Char_NOTIFICATIONS, mCurrentNotifications);
            mLastNotification = mCurrentNotifications.clone();
            return true;
        }
        return false;
    }

    /**
     * With extension A two bytes are appended, show then hide counter, e.g. a 20-byte navigation
     * value goes out as 22 bytes.
     */
    private boolean navigationWrite()
    {
        byte[] aNavigation = GTMapViewer.getInstance().getTeasiCoreNavigation();
        if (mUseExtensionA) {
            byte[] newNav = new byte[aNavigation.length+2];
            System.arraycopy(aNavigation,0,newNav,0,aNavigation.length);
            newNav[aNavigation.length] = mShowPopupCnt;
            newNav[aNavigation.length+1] = mHidePopupCnt;
            aNavigation = newNav;
        }
        if (!Arrays.equals(aNavigation, this.mLastNavigation)) {
            innerWriteCharacteristic(gSrvA_Char_NAVIGATION, aNavigation);
            mLastNavigation = aNavigation;
            return true;
        }
        return false;
    }

    private void baseComputerWrite()
    {
        // Queued every cycle without comparing to a previous value.
        innerWriteCharacteristic(gSrvA_Char_BASE_COMPUTERS, GTMapViewer.getInstance().getTeasiCoreBaseComputers());
    }

    /**
     * computer1Write and computer2Write share mComputerPos, so one cycle sends indices 0 and 2,
     * the next 4 and 6, and after 14 the position wraps to 0: eight indices over four cycles.
     */
    private void computer1Write()
    {
        byte[] dataComputer = GTMapViewer.getInstance().getTeasiCoreComputers(mComputerPos);
        mComputerPos+=2;
        innerWriteCharacteristic(gSrvA_Char_COMPUTERS, dataComputer);
        if (mComputerPos > 15) {
            mComputerPos = 0;
        }
    }

    private void computer2Write()
    {
        byte[] dataComputer = GTMapViewer.getInstance().getTeasiCoreComputers(mComputerPos);
        mComputerPos+=2;
        innerWriteCharacteristic(gSrvA_Char_COMPUTERS2, dataComputer);
        if (mComputerPos > 15) {
            mComputerPos = 0;
        }
    }

    /**
     * Four ID bytes then flag 1, on the same characteristic the ask-next request uses with flag 0.
     */
    private void deleteActivity(int id)
    {
        byte[] idBytes = BitConverter.getBytes(id);
        byte[] data = new byte[] {idBytes[0],idBytes[1],idBytes[2],idBytes[3],(byte) 1};
        innerWriteCharacteristic(gSrvA_Char_ASK_NEXT_LOAD, data);
    }

    private volatile boolean isDfuModeTurnedOn;

    /**
     * Writes 0x02 to manage mode and sets the flag that makes write callbacks retry or end the
     * switch instead of advancing the cycle; always returns true.
     */
    public boolean putDFUMode() {
        byte[] data = new byte[] {(byte) 0x02};
        isDfuModeTurnedOn = true;
        innerWriteCharacteristic(gSrvA_Char_Manage_Mode, data);
        return true;
    }

    /**
     * Takes one char per byte up to the first zero byte or the end, e.g. {'1', '.', '2', 0, 'x'}
     * gives "1.2".
     */
    private String generateString(byte[] aByteString)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < aByteString.length; i++) {
            if (aByteString[i] != 0) {
                sb.append((char)aByteString[i]);
            } else {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * An empty array counts as all zero.
     */
    private boolean isAllByteZero(byte[] aData)
    {
        for (byte b: aData) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the 16-bit ID from the first two bytes and raises mLastReadId when the ID is larger;
     * data shorter than 2 bytes gives -1 and leaves mLastReadId alone.
     */
    private short getIdFromRawBytes(byte[] data)
    {
        if (data == null || data.length < 2) {
            return -1;
        }
        short aUniqueId = BitConverter.toInt16(data, 0);
        if (aUniqueId > mLastReadId) {
            mLastReadId = aUniqueId;
        }
        return aUniqueId;
    }

    private void updateSupportTypes(byte[] aVersionBytes) {
        if (aVersionBytes == null || aVersionBytes.length < 5) {
            mUseExtensionA = mUseExtensionB = false;
        } else {
            // Compares the ASCII characters at offsets 0, 2 and 4 of the version string in order,
            // major first. For example, "1.1.3" enables extension A but not B, and "1.1.4" enables
            // both. Data shorter than 5 bytes disables both.
            int version = ((aVersionBytes[0] & 0xFF) << 16) | ((aVersionBytes[2] & 0xFF) << 8) | (aVersionBytes[4] & 0xFF);
            // Each byte is masked to 0..255 in its own 8-bit slot, so an earlier character always
            // outweighs any later ones.
            mUseExtensionA = version >= (('1' << 16) | ('1' << 8) | '2');
            mUseExtensionB = version >= (('1' << 16) | ('1' << 8) | '4');
        }
    }

    /**
     * The bit index picks byte index / 8 and bit index % 8, e.g. 10 sets mask 0x04 in byte 1; only
     * 0 to 31 stay clear of the beep counters. The change goes out on the next notifications step
     * of the cycle.
     */
    public void updateNotification(int aNotificationBit, boolean aOnOff)
    {
        if (aOnOff) {
            setBit(mCurrentNotifications, aNotificationBit);
        } else {
            clearBit(mCurrentNotifications, aNotificationBit);
        }
    }

    private void setBit(byte[] arr, int aAt) {
        int index = aAt/8;
        byte res1 = arr[index];
        arr[index] = (byte) ((1 << (aAt%8)) | res1);
    }

    private void clearBit(byte[] arr, int aAt) {
        int index = aAt/8;
        byte res1 = arr[index];
        arr[index] = (byte) (res1 & ~(1 << (aAt%8)));
    }

    /**
     * Each call bumps one counter so the buffer differs from the last sent copy and the next
     * notifications step resends it; counters wrap from 127 to -128 as bytes.
     */
    public void updateBeeping(BeepType aBeepSound)
    {
        switch (aBeepSound) {
            case ONE_BEEP:
                ++mCurrentNotifications[4];
                break;
            case TWO_BEEPS:
                ++mCurrentNotifications[5];
                break;
            case THREE_BEEPS:
                ++mCurrentNotifications[6];
                break;
        }
    }
}
