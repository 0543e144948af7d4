/*
 * Base class for BLE device data managers. It resolves the services and characteristic items a
 * subclass declares against a connected BluetoothGatt, then runs them as a phased request queue:
 * INIT, an optional INIT_TIME_LOOP, DATA, and then either STANDBY with a repeating timer or STOP.
 * isRequiredServicesSupported builds the maps, and onDeviceReady starts the phases on the process
 * executor. Each queued phase sends only its head request (subscribe, read or write) through the
 * DataManagerListener. It moves on when the matching completion or failure callback reaches
 * finishEventPhaseItem on the data executor, with retries. A disconnect runs stopProcess, which
 * clears all state and shuts the process executor down.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.DataManagerListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.ble.data.Data;

public abstract class DataManagerBase {

    private static final String LOG_TAG = "DataManagerBase";

    /**
     * Standard Bluetooth Battery Service and its Battery Level characteristic, registered only
     * when isUseDefaultBatteryService() returns true.
     */
    private static final UUID BT_SERVICE_BATTERY = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    protected static final UUID BT_CHAR_BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");

    /**
     * Two single-thread executors split the work. mProcessExecutor runs phase starts, time-loop
     * ticks, custom timers and the stop on disconnect. mDataExecutor runs accepted GATT result
     * callbacks, direct requests and scheduled writes. The synchronized methods serialize the
     * state both threads touch.
     */
    private ScheduledExecutorService mDataExecutor;
    private ScheduledExecutorService mProcessExecutor;
    /**
     * Set by scheduleTimeLoopProcess and cleared to null at the start of each tick; cancelling
     * does not clear it.
     */
    private ScheduledFuture<?> mCurrentTimeLoopFuture;
    /**
     * Future of the newest startCustomTimer task, set back to null after its runnable has run.
     */
    private ScheduledFuture<?> mCustomTimerFuture;

    /**
     * INIT is followed by INIT_TIME_LOOP when the functional type is 2 or 3, then by DATA, and
     * ends in STANDBY for types 1 and 3 or STOP otherwise; STOP is also set on disconnect.
     */
    private static final int PHASE_INIT = 0;
    private static final int PHASE_INIT_TIME_LOOP = 1;
    private static final int PHASE_DATA = 2;
    private static final int PHASE_STANDBY = 3;
    private static final int PHASE_STOP = 10;

    /**
     * processEventItem switches on the same 0, 1, 2 codes as item data types, and
     * addRequestToPhase stores the operation as the item's data type, so these values must match
     * those codes.
     */
    private static final int PHASE_OPERATION_NOTIFY = 0;
    private static final int PHASE_OPERATION_READ = 1;
    private static final int PHASE_OPERATION_WRITE = 2;


    /**
     * Set once the serial, firmware version or bike id has been reported; initParams resets all
     * three, and checkSerial and checkFirmwareVersion send nothing while their flag is true.
     */
    private boolean mLEVSerialArrived = false;
    private boolean mLEVFirmwareVersionArrived = false;
    private boolean mBikeIdArrived = false;

    /**
     * Each UUID from addUsingServices() mapped to whether the GATT exposes that service; filled by
     * initServices.
     */
    private HashMap<UUID, Boolean> mAvailableServices = new HashMap<>();
    /**
     * Keyed by characteristic UUID alone, so two items with the same characteristic UUID in
     * different services keep only the one added last.
     */
    private HashMap<UUID, CharacteristicItem> mCharacteristicHashMap = new HashMap<>();
    /**
     * Pending UUIDs of the running phase; the head is the request in flight and is removed only
     * when its result arrives.
     */
    private List<UUID> mCurrentPhaseUuidList = new ArrayList<>();
    private int mCurrentPhase;

    /**
     * Types 1 and 3 keep a time loop running after DATA, and types 2 and 3 insert the
     * INIT_TIME_LOOP phase. Type 0 stops after DATA but keeps the executor alive, and any other
     * value stops and shuts it down after DATA.
     */
    private int mFunctionalType;
    /**
     * Both values are in milliseconds. A loop delay of 0 runs ticks back to back, and a start
     * delay of 0 starts the first phase without scheduling it.
     */
    private int mTimeLoopDelay;
    private int mPhaseProcessStartDelay;

    private DataManagerListener mDataManagerListener;

    private DeviceType mDeviceType;


    public DataManagerBase(int functionalType, int timeLoopDelay, int phaseProcessStartDelay) {
        this.mFunctionalType = functionalType;
        // The executors are created only here, so once stopProcess shuts mProcessExecutor down,
        // every later call that checks isShutdown skips its work for the rest of this object's
        // life.
        mDataExecutor = Executors.newSingleThreadScheduledExecutor();
        mProcessExecutor = Executors.newSingleThreadScheduledExecutor();
        this.mTimeLoopDelay = timeLoopDelay;
        this.mPhaseProcessStartDelay = phaseProcessStartDelay;

        initParams();
    }

    public ScheduledFuture<?> getProcessExecutor() {
        // Returns the pending time-loop future rather than an executor: null before the first
        // schedule and while a tick is running.
        return mCurrentTimeLoopFuture;
    }

    public DataManagerBase() {
        // Functional type 0 with no delays: the phases run once and end in STOP.
        this(0, 0, 0);
    }

    public DataManagerBase(int functionalType) {
        this(functionalType, 0, 0);
    }

    public DataManagerBase(int functionalType, int timeLoopDelay) {
        this(functionalType, timeLoopDelay, 0);
    }

    /*** Listener - manager *******************************************************************************************/
    public void setDataManagerListener(DataManagerListener listener) {
        // Only one listener is held, and a new call replaces the previous one. Every notify helper
        // below does nothing while it is null.
        this.mDataManagerListener = listener;
    }

    public void removeDataManagerListener() {
        this.mDataManagerListener = null;
    }

    private void notifyListenerSubscribeNotification(BluetoothGattCharacteristic item) {
        if (mDataManagerListener != null) mDataManagerListener.onSubscribeNotification(item);
    }

    private void notifyListenerReadCharacteristic(BluetoothGattCharacteristic item) {
        if (mDataManagerListener != null) mDataManagerListener.onReadCharacteristic(item);
    }

    private void notifyListenerWriteCharacteristic(BluetoothGattCharacteristic item, byte[] data) {
        if (mDataManagerListener != null) mDataManagerListener.onWriteCharacteristic(item, data);
    }

    private void notifyListenerFirmwareUpdatePrepareFinished() {
        if (mDataManagerListener != null) mDataManagerListener.onFirmwareUpdatePrepareFinished();
    }

    private void notifyListenerFirmwareUpdateProcessFinished() {
        if (mDataManagerListener != null) mDataManagerListener.onFirmwareUpdateProcessFinished();
    }

    private void notifyListenerFirmwareUpdateProcessFailed() {
        if (mDataManagerListener != null) mDataManagerListener.onFirmwareUpdateProcessFailed();
    }

    private void notifyListenerSetConnectionPriority(int identifier) {
        if (mDataManagerListener != null) mDataManagerListener.onSetConnectionPriority(identifier);
    }

    private void notifyListenerSetMaxMTUSize(int size) {
        if (mDataManagerListener != null) mDataManagerListener.onSetMaxMTUSize(size);
    }

    private void notifyListenerLog(String tag, String log) {
        if (mDataManagerListener != null) mDataManagerListener.onLog(tag, log);
    }

    private String notifyListenerGetDeviceName() {
        if (mDataManagerListener != null) return mDataManagerListener.onGetDeviceName();
        // With no listener, the name and address come back as empty strings and the boolean
        // queries as false.
        return "";
    }

    private String notifyListenerGetDeviceAddress() {
        if (mDataManagerListener != null) return mDataManagerListener.onGetDeviceAddress();
        return "";
    }

    private void notifyListenerShowDialog(int dialog, String content) {
        if (mDataManagerListener != null) mDataManagerListener.onShowDialog(dialog, content);
    }

    private boolean notifyListenerIsDeviceConnected() {
        if (mDataManagerListener != null) return mDataManagerListener.isDeviceConnected();
        return false;
    }

    private boolean notifyListenerIsEnableDirectReconnection() {
        if (mDataManagerListener != null) return mDataManagerListener.isEnableDirectReconnection();
        return false;
    }

    private void notifyListenerDirectDisconnect(boolean enableReconnection) {
        if (mDataManagerListener != null) mDataManagerListener.onDirectDisconnect(enableReconnection);
    }

    private void notifyListenerDataEvent(DataEvent dataEvent) {
        if (mDataManagerListener != null) mDataManagerListener.onDataEvent(dataEvent);
    }

    private void notifyListenerSetDeviceFirmware(String firmwareVersion) {
        if (mDataManagerListener != null) mDataManagerListener.onSetDeviceFirmware(firmwareVersion);
    }

    private void notifyListenerSetDeviceSerial(String deviceSerial) {
        if (mDataManagerListener != null) mDataManagerListener.onSetDeviceSerial(deviceSerial);
    }


    /*** params & characteristics *************************************************************************************/
    private void initParams() {
        // Runs in the constructor and again on each isRequiredServicesSupported, so a reconnect
        // starts from PHASE_INIT with an empty characteristic map; mAvailableServices is cleared
        // separately by initServices.
        setBikeIdArrived(false);
        setLEVSerialArrived(false);
        setLEVFirmwareVersionArrived(false);
        stopTimeLoopProcess();
        mCurrentPhase = PHASE_INIT;
        mCurrentPhaseUuidList = new ArrayList<>();
        mCharacteristicHashMap.clear();
    }


    private boolean isUsableCharacteristic(UUID characteristicUuid) {
        // An item is usable only when it is registered and enabled. Anything else is logged, and
        // the public callbacks and processOperation then drop the request.
        CharacteristicItem item = mCharacteristicHashMap.get(characteristicUuid);
        if (item != null && item.isEnabledToUse()) {
            return true;
        }
        logLine("ERRROR", "CharacteristicUUID not allowed: "+ characteristicUuid.toString());
        return false;
    }

    private boolean isAvailableInitPhase() {
        Iterator<UUID> characteristicItemIterator = mCharacteristicHashMap.keySet().iterator();
        while (characteristicItemIterator.hasNext()) {
            UUID characteristicUuid = characteristicItemIterator.next();
            CharacteristicItem item = mCharacteristicHashMap.get(characteristicUuid);
            if (item != null && item.isEnabledToUse() && item.getCharacteristicPhaseType() == PHASE_INIT && isOperationItem(item)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isServiceAvailable(UUID serviceUuid) {
        // Services not listed by addUsingServices() report false, the same as services the device
        // lacks.
        if (mAvailableServices.containsKey(serviceUuid)) return mAvailableServices.get(serviceUuid);
        return false;
    }

    protected boolean isCharacteristicAvailable(UUID characteristicUuid) {
        // Unlike isUsableCharacteristic, this check logs nothing for an unknown UUID.
        CharacteristicItem item = mCharacteristicHashMap.get(characteristicUuid);
        return  (item != null && item.isEnabledToUse());
    }


    // Data type 3 is never queued; a write (2) is only queued when it carries data
    private boolean isOperationItem(CharacteristicItem item) {
        if (item.getCharacteristicDataType() == 3) return false;
        if (item.getCharacteristicDataType() == 2 && item.getData() == null) return false;
        return true;
    }


    /*** BLE service & characteristics *********************************************************************************/
    protected abstract List<UUID> addUsingServices();

    /**
     * These items are resolved first, so an item from addOtherCharacteristics with the same
     * characteristic UUID replaces them in the map.
     */
    protected abstract void addInitialCharacteristics(List<CharacteristicItem> initItemList);

    protected abstract void addOtherCharacteristics(List<CharacteristicItem> characteristicItems);


    /*** BLE device values *******************************************************************************************/
    protected boolean isBikeIdArrived() {
        return mBikeIdArrived;
    }

    protected void setBikeIdArrived(boolean bikeIdArrived) {
        this.mBikeIdArrived = bikeIdArrived;
    }


    protected boolean isLEVSerialArrived() {
        return mLEVSerialArrived;
    }

    protected void setLEVSerialArrived(boolean LEVSerialArrived) {
        this.mLEVSerialArrived = LEVSerialArrived;
    }

    protected void checkSerial() {
        // The serial comes from the GTMapViewer singleton. "--" or a blank value counts as
        // missing, so nothing is sent and a later call checks again; a real value sets the flag
        // and sends DataEvent 15 once.
        if (!isLEVSerialArrived()) {
            String serial = GTMapViewer.getInstance().getEbikeSerial();
            if (!"--".equals(serial) && !serial.trim().isEmpty()) {
                setLEVSerialArrived(true);
                sendDataEvent(new DataEvent(15).withStringParam(serial));
            }
        }
    }


    protected boolean isLEVFirmwareVersionArrived() {
        return mLEVFirmwareVersionArrived;
    }

    protected void setLEVFirmwareVersionArrived(boolean LEVFirmwareArrived) {
        this.mLEVFirmwareVersionArrived = LEVFirmwareArrived;
    }


    protected void checkFirmwareVersion() {
        // Only the first acceptable version is sent, because sendFirmwareVersion sets the flag and
        // this check is skipped afterwards.
        if (!isLEVFirmwareVersionArrived()) {
            String firmwareVersion = GTMapViewer.getInstance().getEbikeMotorVersion();
            sendFirmwareVersion(firmwareVersion);
        }
    }


    protected int getCharacteristicCategoryId(int categoryType, UUID characteristicUuid) {
        CharacteristicItem item = mCharacteristicHashMap.get(characteristicUuid);
        // Returns -1 for an unknown characteristic UUID; for a known one the id comes from the
        // item.
        if (item != null) return item.getCategoryTypeId(categoryType);
        return -1;
    }


    public void setDeviceType(DeviceType deviceType) {
        this.mDeviceType = deviceType;
    }

    public DeviceType getDeviceType() {
        return this.mDeviceType;
    }


    private boolean isEventListHandlerPhase() {
        // Only in INIT and DATA are requests queued and results handled by finishEventPhaseItem.
        // In other phases requests go straight out, and their results move no queue.
        return (mCurrentPhase == PHASE_INIT || mCurrentPhase == PHASE_DATA);
    }

    private boolean isInitialPhase() {
        return (mCurrentPhase == PHASE_INIT);
    }

    private void initServices(BluetoothGatt bluetoothGatt, List<UUID> serviceUUIDList) {
        // A null list leaves no service recorded, so isServiceAvailable returns false for every
        // UUID.
        mAvailableServices.clear();
        if (serviceUUIDList != null) {
            for (UUID serviceUUID : serviceUUIDList) {
                BluetoothGattService gattService = bluetoothGatt.getService(serviceUUID);
                boolean isServiceAvailable = (gattService != null);
                logLine("initServices()", "Service: "+serviceUUID.toString() + " - isAvailable: " + isServiceAvailable);
                mAvailableServices.put(serviceUUID, isServiceAvailable);
            }
        }
    }

    private void initInitialCharacteristics(BluetoothGatt bluetoothGatt, List<CharacteristicItem> characteristicItems) {
        // The battery item is added after the subclass items, so it replaces any subclass item
        // with the same characteristic UUID.
        if (characteristicItems != null && characteristicItems.size() > 0) addCharacteristicItems(bluetoothGatt, characteristicItems);
        if (isUseDefaultBatteryService()) {
            addCharacteristicItems(bluetoothGatt, new ArrayList<CharacteristicItem>() {{
                add(new CharacteristicItem(BT_SERVICE_BATTERY, BT_CHAR_BATTERY_LEVEL, 0, PHASE_INIT));
            }});
        }
    }


    private void addCharacteristicItems(BluetoothGatt bluetoothGatt, List<CharacteristicItem> characteristicItems) {
        Iterator<CharacteristicItem> characteristics = characteristicItems.iterator();
        while (characteristics.hasNext()) {
            CharacteristicItem item = characteristics.next();
            // Items whose service is missing are still stored, but setEnabledToUse is not called
            // for them, so their usability rests on the item's own initial state.
            BluetoothGattService gattService = bluetoothGatt.getService(item.getServiceUuid());
            if (gattService != null) {
                item.setCharacteristic(gattService.getCharacteristic(item.getCharacteristicUuid()));
                item.setEnabledToUse(item.getCharacteristic() != null);
            }
            // put replaces an earlier item with the same characteristic UUID.
            mCharacteristicHashMap.put(item.getCharacteristicUuid(), item);
        }
    }


    private void initOtherCharacteristics(BluetoothGatt bluetoothGatt, List<CharacteristicItem> characteristicItems) {
        if (characteristicItems != null && characteristicItems.size() > 0) addCharacteristicItems(bluetoothGatt, characteristicItems);
    }

    /**
     * Must run before onDeviceReady, because it resets state and builds the service and
     * characteristic maps the phases read. It returns true whatever the device offers; presence is
     * learned through isServiceAvailable and isCharacteristicAvailable.
     */
    public boolean isRequiredServicesSupported(BluetoothGatt bluetoothGatt) {
        initParams();
        List<UUID> serviceUUIDList = addUsingServices();
        initServices(bluetoothGatt, serviceUUIDList);

        List<CharacteristicItem> initialCharacteristicItems = new ArrayList<>();
        addInitialCharacteristics(initialCharacteristicItems);
        initInitialCharacteristics(bluetoothGatt, initialCharacteristicItems);

        List<CharacteristicItem> otherCharacteristicItems = new ArrayList<>();
        addOtherCharacteristics(otherCharacteristicItems);
        initOtherCharacteristics(bluetoothGatt, otherCharacteristicItems);

        return true;
    }

    public void onManagerReady() {
    }

    public void onDeviceReady() {
        // First reports DataEvent 0 carrying the isAvailableTranzXServiceControl() result. It then
        // starts the phase held in mCurrentPhase, which is PHASE_INIT after
        // isRequiredServicesSupported. The start is a separate task, so it runs after anything
        // already waiting on the process executor; nothing runs once that executor is shut down.
        if (!mProcessExecutor.isShutdown()) mProcessExecutor.execute(()-> {
            sendDataEvent(new DataEvent(0).withBooleanParam(isAvailableTranzXServiceControl()));
            if (mPhaseProcessStartDelay > 0) {
                mProcessExecutor.schedule(() -> {
                    startEventPhase(mCurrentPhase);
                }, mPhaseProcessStartDelay, TimeUnit.MILLISECONDS);
            } else {
                mProcessExecutor.execute(() -> startEventPhase(mCurrentPhase));
            }
        });
    }

    public void setAssistLevel(boolean passive) {

    }

    public void setLightState(int lightState) {

    }

    public void onDeviceConnecting() {
    }

    public void onDeviceConnected() {
    }

    public void onDeviceDisconnecting() {
    }

    public void onDeviceDisconnected() {
        // Running the stop on the process executor puts it after phase work already queued there;
        // after shutdown it runs on the calling thread instead.
        if (!mProcessExecutor.isShutdown()) {
            mProcessExecutor.execute(() -> {
                stopProcess(true);
            });
        } else {
            stopProcess(true);
        }
    }

    public void onDeviceBonded(BluetoothDevice device) {
    }

    public void onError(String message, int errorCode) {
        logLine("onError()", "message: " + message + " | errorCode: " + errorCode);
    }

    /**
     * Default false; the value is sent as DataEvent 0 in onDeviceReady.
     */
    protected boolean isAvailableTranzXServiceControl() {
        return false;
    }

    private synchronized void stopProcess(boolean resetPhase) {
        logLine("stopProcess()", "");
        // With resetPhase false, the caller has already set PHASE_STOP. shutdownNow drops queued
        // phase, loop and timer tasks, but mDataExecutor keeps running, and callbacks that reach
        // the empty map afterwards are logged and dropped.
        if (resetPhase) mCurrentPhase = PHASE_STOP;
        // Only loop functional types can have a time loop to cancel.
        if (isDataLoopFunctionalType()|| isInitLoopFunctionalType()) stopTimeLoopProcess();
        mCurrentPhaseUuidList.clear();
        mCharacteristicHashMap.clear();
        mAvailableServices.clear();
        if (!mProcessExecutor.isShutdown()) mProcessExecutor.shutdownNow();
    }

    private void loadPhaseCharacteristics() {
        // Queue order follows HashMap iteration, not registration order. An item enters only when
        // its phase type equals the current phase, it is enabled, and isOperationItem accepts it.
        mCurrentPhaseUuidList.clear();
        Iterator<UUID> characteristicHashMapIterator = mCharacteristicHashMap.keySet().iterator();
        while (characteristicHashMapIterator.hasNext()) {
            UUID key = characteristicHashMapIterator.next();
            CharacteristicItem item = mCharacteristicHashMap.get(key);
            if (item != null && item.getCharacteristicPhaseType() == mCurrentPhase && item.isEnabledToUse() && isOperationItem(item)) {
                mCurrentPhaseUuidList.add(key);
            }
        }
    }

    private void addRequestToPhase(UUID characteristicUuid, int requestType, byte[] data) {
        // The item's data type and data are overwritten, so the new kind stays on the item for
        // later phases. A UUID already queued keeps its place and only its payload changes;
        // processOperation has already checked usability, so the item exists.
        CharacteristicItem item = mCharacteristicHashMap.get(characteristicUuid);
        item.setCharacteristicDataType(requestType);
        item.setData(data);
        if (!mCurrentPhaseUuidList.contains(characteristicUuid)) mCurrentPhaseUuidList.add(characteristicUuid);
    }

    /**
     * Runs the phase's start hook, then builds its queue. INIT_TIME_LOOP hands control to the time
     * loop even when items were loaded; other phases send the head item, or move on at once when
     * nothing is queued. Example: type 0 with no items goes INIT, DATA, STOP in one call chain
     * through stepEventPhase.
     */
    private synchronized void startEventPhase(int currentPhase) {
        mCurrentPhase = currentPhase;
        if (mCurrentPhase == PHASE_INIT) startInitProcessPhase();
        else if (mCurrentPhase == PHASE_INIT_TIME_LOOP) startInitTimeLoopProcessPhase();
        else if (mCurrentPhase == PHASE_DATA) startDataProcessPhase();
        loadPhaseCharacteristics();

        if (mCurrentPhase == PHASE_INIT_TIME_LOOP) scheduleTimeLoopProcess();
        else if (mCurrentPhaseUuidList.size() > 0) processEventPhaseItem();
        else stepEventPhase();
    }

    /**
     * Start hooks run after mCurrentPhase is set but before loadPhaseCharacteristics clears and
     * rebuilds the queue. A request made here therefore stays queued only if the item's own phase
     * type is the current phase, though its new data type and data remain on the item.
     */
    protected void startInitProcessPhase() {}

    protected void startInitTimeLoopProcessPhase() {}

    protected void startDataProcessPhase() {}

    /**
     * End hooks run from stepEventPhase once the phase queue is empty, before the next phase
     * starts.
     */
    protected void endInitProcessPhase() {}

    protected void endInitTimeLoopProcessPhase() {}

    protected void endDataProcessPhase() {}

    /**
     * Picks the next phase after a queue empties. STANDBY is reached only through the data loop,
     * and its ticks then call nextTimePeriodCheck.
     */
    private void stepEventPhase() {
        if (mCurrentPhase == PHASE_INIT) {
            endInitProcessPhase();
            if (isInitLoopFunctionalType())  {
                startEventPhase(PHASE_INIT_TIME_LOOP);
            } else {
                startEventPhase(PHASE_DATA);
            }
        } else if (mCurrentPhase == PHASE_INIT_TIME_LOOP){
            endInitTimeLoopProcessPhase();
            startEventPhase(PHASE_DATA);
        } else  {
            endDataProcessPhase();
            // Type 0 ends in STOP without stopProcess, so the process executor, maps and custom
            // timers remain usable.
            if (mFunctionalType == 0) mCurrentPhase = PHASE_STOP;
            else if (isDataLoopFunctionalType()) {
                mCurrentPhase =  PHASE_STANDBY;
                scheduleTimeLoopProcess();
            } else {
                mCurrentPhase = PHASE_STOP;
                // The phase is set first and resetPhase is false, so it stays STOP while the maps
                // are cleared and the process executor is shut down.
                stopProcess(false);
            }
        }
    }

    private boolean isDataLoopFunctionalType() {
        return (mFunctionalType == 1 || mFunctionalType==3);
    }

    private boolean isInitLoopFunctionalType() {
        return (mFunctionalType == 3 || mFunctionalType==2);
    }

    private void processEventPhaseItem() {
        // Sends only the head, which stays queued until finishEventPhaseItem removes it, so each
        // phase has one request in flight. If the head is no longer in the map, nothing is sent.
        CharacteristicItem item = mCharacteristicHashMap.get(mCurrentPhaseUuidList.get(0));
        if (item != null) processEventItem(item);
    }

    private void processEventItem(CharacteristicItem item) {
        // 0: subscribe notification, 1: read, 2: write
        switch (item.getCharacteristicDataType()) {
            case 0: notifyListenerSubscribeNotification(item.getCharacteristic());
                break;
            case 1: notifyListenerReadCharacteristic(item.getCharacteristic());
                break;
            case 2: notifyListenerWriteCharacteristic(item.getCharacteristic(), item.getData());
                break;
        }
    }

    /**
     * Results count only in INIT and DATA, and only for UUIDs still in the map. A success drops
     * the UUID and sends the new head; a failure with retries left decrements the count and
     * re-sends the head. Example with a remaining count of 1: the first failure re-sends with 0
     * left, and the next failure either moves the item to the back with its count reset to
     * getRetryNumber() or drops it.
     */
    protected synchronized void finishEventPhaseItem(UUID uuid, boolean isSuccess, int operation) {
        if (isEventListHandlerPhase()) {
            CharacteristicItem item = mCharacteristicHashMap.get(uuid);
            if (item != null) {
                if (isSuccess) {
                    mCurrentPhaseUuidList.remove(uuid);
                    nextEventPhaseItem();
                } else {
                    if (item.getRemainingRetryNumber() > 0) {
                        // Retry
                        item.setRemainingRetryNumber(item.getRemainingRetryNumber()-1);
                    } else {
                        // Moving to the back happens only when the item is marked needed before
                        // the next phase and the subclass hook agrees; a UUID not in the queue,
                        // such as one sent directly, is left alone.
                        if (item.isNeededBeforeNextPhase() && neededBeforeNextPhaseCharacteristicItemRetry(item)) {
                            int uuidIndex = -1;
                            for(int i=0; i<mCurrentPhaseUuidList.size(); i++) {
                                if (mCurrentPhaseUuidList.get(i).equals(uuid)) {
                                    uuidIndex = i;
                                    break;
                                }
                            }
                            if (uuidIndex > -1) {
                                item.setRemainingRetryNumber(item.getRetryNumber());
                                mCurrentPhaseUuidList.remove(uuidIndex);
                                mCurrentPhaseUuidList.add(uuid);
                            }
                        } else mCurrentPhaseUuidList.remove(uuid);
                    }
                    nextEventPhaseItem();
                }
            }
        }
    }

    /**
     * Default false, so items that run out of retries are dropped from the phase.
     */
    protected boolean neededBeforeNextPhaseCharacteristicItemRetry(CharacteristicItem item) {
        return false;
    }

    private void nextEventPhaseItem() {
        // An empty queue ends the phase through stepEventPhase.
        if (mCurrentPhaseUuidList.size() > 0) processEventPhaseItem();
        else stepEventPhase();
    }

    public synchronized void scheduleTimeLoopProcess() {
        // Schedules a single tick, and timePeriodCheck schedules the next one. The field keeps
        // only the newest future, so stopTimeLoopProcess cancels only that one.
        if (!mProcessExecutor.isShutdown()) mCurrentTimeLoopFuture = mProcessExecutor.schedule(() -> timePeriodCheck(), mTimeLoopDelay, TimeUnit.MILLISECONDS);
    }

    /**
     * The private variant always interrupts a running tick; the public overload below lets a
     * subclass choose.
     */
    private void stopTimeLoopProcess() {
        if (mCurrentTimeLoopFuture != null) mCurrentTimeLoopFuture.cancel(true);
    }

    public synchronized void stopTimeLoopProcess(boolean mayInterruptIfRunning) {
        if (mCurrentTimeLoopFuture != null) mCurrentTimeLoopFuture.cancel(mayInterruptIfRunning);
    }

    /**
     * Clears the future before the tick runs. It then reschedules itself, so the loop repeats
     * every mTimeLoopDelay milliseconds until it is cancelled or the executor is shut down. A tick
     * that moved the phase on or scheduled a loop itself is not rescheduled, so only one loop runs.
     */
    private synchronized void timePeriodCheck() {
        mCurrentTimeLoopFuture = null;
        int phase = mCurrentPhase;
        if (mCurrentPhase == PHASE_INIT_TIME_LOOP) nextInitTimePeriodCheck();
        else nextTimePeriodCheck();
        if (mCurrentPhase == phase && mCurrentTimeLoopFuture == null) scheduleTimeLoopProcess();
    }

    /**
     * Hook for ticks in any phase other than INIT_TIME_LOOP, such as STANDBY for loop types.
     */
    protected void nextTimePeriodCheck() {}

    /**
     * Hook for ticks in INIT_TIME_LOOP. Calling stopInitTimeLoopPhase from here moves the phase
     * on, so the tick is not rescheduled.
     */
    protected void nextInitTimePeriodCheck() {}

    /**
     * Cancels the pending tick, then continues with the queue. When it is empty, stepEventPhase
     * ends INIT_TIME_LOOP and starts DATA; otherwise the head item is sent.
     */
    protected synchronized void stopInitTimeLoopPhase() {
        stopTimeLoopProcess();
        nextEventPhaseItem();
    }

    /**
     * When true, the standard battery level characteristic is added to the map after the
     * subclass's initial items.
     */
    protected boolean isUseDefaultBatteryService() {
        return false;
    }

    public boolean isOptionalServicesSupported(BluetoothGatt gatt) {
        return true;
    }

    public void initializeRequests() {
    }

    public void onDataReceived(BluetoothDevice device, UUID characteristicUUID, Data data) {
        // The item is looked up here, with the UUID check, so stopProcess clearing the map before
        // the data executor runs the handler cannot hand it null.
        CharacteristicItem item = mCharacteristicHashMap.get(characteristicUUID);
        if (isUsableCharacteristic(characteristicUUID)) mDataExecutor.execute(() -> onDataReceived(item, data));
    }

    public void onNotificationDataReceived(BluetoothDevice device, UUID characteristicUUID, Data data) {
        CharacteristicItem item = mCharacteristicHashMap.get(characteristicUUID);
        if (isUsableCharacteristic(characteristicUUID)) mDataExecutor.execute(() -> onNotificationDataReceived(item, data));
    }

    /**
     * Results for unusable UUIDs are dropped. Accepted ones are handed to mDataExecutor, so
     * finishEventPhaseItem runs off the caller's thread and in arrival order.
     */
    public void onWriteRequestCompleted(BluetoothDevice device, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) mDataExecutor.execute(() -> onWriteRequestCompleted(characteristicUUID));
    }

    public void onWriteRequestFailed(BluetoothDevice device, int errorCode, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) mDataExecutor.execute(() -> onWriteRequestFailed(characteristicUUID, errorCode));
    }

    public void onReadRequestCompleted(BluetoothDevice device, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) mDataExecutor.execute(() -> onReadRequestCompleted(characteristicUUID));
    }

    public void onReadRequestFailed(BluetoothDevice device, int errorCode, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) mDataExecutor.execute(() -> onReadRequestFailed(characteristicUUID, errorCode));
    }

    public void onEnableNotificationCompleted(BluetoothDevice device, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) mDataExecutor.execute(() -> onEnableNotificationCompleted(characteristicUUID));
    }

    public void onEnableNotificationFailed(BluetoothDevice device, int errorCode, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) mDataExecutor.execute(() -> onEnableNotificationFailed(characteristicUUID, errorCode));
    }

    /**
     * Disable results are queued like the others, but their handlers do nothing, so they never
     * move a phase queue.
     */
    public void onDisableNotificationCompleted(BluetoothDevice device, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) mDataExecutor.execute(() -> onDisableNotificationCompleted(characteristicUUID));
    }

    public void onDisableNotificationFailed(BluetoothDevice device, int errorCode, UUID characteristicUUID) {
        if (isUsableCharacteristic(characteristicUUID)) mDataExecutor.execute(() -> onDisableNotificationFailed(characteristicUUID, errorCode));
    }

    private void onReadRequestCompleted(UUID characteristicUUID) {
        finishEventPhaseItem(characteristicUUID, true, PHASE_OPERATION_READ);
    }

    private void onReadRequestFailed(UUID characteristicUUID, int errorCode) {
        finishEventPhaseItem(characteristicUUID, false, PHASE_OPERATION_READ);
    }

    private void onWriteRequestCompleted(UUID characteristicUUID) {
        finishEventPhaseItem(characteristicUUID, true, PHASE_OPERATION_WRITE);
    }

    private void onWriteRequestFailed(UUID characteristicUUID, int errorCode) {
        finishEventPhaseItem(characteristicUUID, false, PHASE_OPERATION_WRITE);
    }

    private void onDisableNotificationCompleted(UUID characteristicUUID) {
    }

    private void onDisableNotificationFailed(UUID characteristicUUID, int errorCode) {
    }

    private void onDataReceived(CharacteristicItem item, Data data) {
        // Data arriving for an item clears its stored payload, so a later loadPhaseCharacteristics
        // skips it if its type is write, since a write without data is not queued.
        if (item.getData() != null) {
            item.setData(null);
        }
        dataReceived(item, data);
    }

    private void onNotificationDataReceived(CharacteristicItem item, Data data) {
        notificationDataReceived(item, data);
    }

    private void onEnableNotificationCompleted(UUID characteristicUuid) {
        // The item is looked up after finishEventPhaseItem, which may have ended the process and
        // cleared the map, so the hook can receive null.
        finishEventPhaseItem(characteristicUuid, true, PHASE_OPERATION_NOTIFY);
        enableNotificationCompleted(mCharacteristicHashMap.get(characteristicUuid));
    }

    protected void enableNotificationCompleted(CharacteristicItem item) {
    }

    private void onEnableNotificationFailed(UUID characteristicUuid, int errorCode) {
        // Same order and same possible null item as the completed path.
        finishEventPhaseItem(characteristicUuid, false, PHASE_OPERATION_NOTIFY);
        enableNotificationFailed(mCharacteristicHashMap.get(characteristicUuid), errorCode);
    }

    protected void enableNotificationFailed(CharacteristicItem item, int errorCode) {
    }

    protected abstract void dataReceived(CharacteristicItem request, Data data);

    protected abstract void notificationDataReceived(CharacteristicItem request, Data data);

    /**
     * Requests for unusable UUIDs are logged and dropped. In INIT and DATA a request joins the
     * phase queue and is sent when it reaches the head; in any other phase it goes to the listener
     * at once on mDataExecutor, without waiting for earlier results.
     */
    private synchronized void processOperation(int operation, UUID characteristicUUID, byte[] data) {
        if (isUsableCharacteristic(characteristicUUID)) {
            if (isEventListHandlerPhase()) {
                addRequestToPhase(characteristicUUID, operation, data);
            } else {
                switch (operation) {
                    case PHASE_OPERATION_NOTIFY:
                        mDataExecutor.execute(() -> notifyListenerSubscribeNotification(mCharacteristicHashMap.get(characteristicUUID).getCharacteristic()));
                        break;
                    case PHASE_OPERATION_READ:
                        mDataExecutor.execute(() -> notifyListenerReadCharacteristic(mCharacteristicHashMap.get(characteristicUUID).getCharacteristic()));
                        break;
                    case PHASE_OPERATION_WRITE:
                        mDataExecutor.execute(() -> notifyListenerWriteCharacteristic(mCharacteristicHashMap.get(characteristicUUID).getCharacteristic(), data));
                        break;
                }
            }
        }
    }


    protected void subscribeNotification(UUID characteristicUUID) {
        processOperation(PHASE_OPERATION_NOTIFY, characteristicUUID, null);
    }

    /**
     * Writes to the first item of that service whose id for the category matches. With several
     * matches, HashMap iteration order decides which is chosen; with none, nothing is written.
     */
    protected void writeCharacteristic(UUID serviceUuid, int categoryType, int categoryTypeId, byte[] data) {
        for (CharacteristicItem characteristicItem : mCharacteristicHashMap.values()) {
            if (characteristicItem.getServiceUuid().equals(serviceUuid)
                    && characteristicItem.isUseCategoryType(categoryType)
                    && characteristicItem.getCategoryTypeId(categoryType) == categoryTypeId) {
                writeCharacteristic(characteristicItem.getCharacteristicUuid(), data);
                break;
            }
        }
    }

    protected void writeCharacteristic(UUID characteristicUUID, byte[] data) {
        processOperation(PHASE_OPERATION_WRITE, characteristicUUID, data);
    }

    /**
     * The delay is getScheduleWriteDelay() times period, for example 50 × 3 = 150 ms. The write
     * runs on mDataExecutor and is queued or sent directly according to the phase at that moment.
     */
    protected void scheduleWriteCharacteristic(UUID characteristicUUID, byte[] data, int period) {
        logLine("scheduleWriteCharacteristic()", "with delay: "+getScheduleWriteDelay()*period);
        mDataExecutor.schedule(()->writeCharacteristic(characteristicUUID, data), getScheduleWriteDelay()*period, TimeUnit.MILLISECONDS);
    }


    protected int getScheduleWriteDelay() {
        return 50;
    }

    protected void readCharacteristic(UUID characteristicUUID) {
        processOperation(PHASE_OPERATION_READ, characteristicUUID, null);
    }

    protected void firmwareUpdatePrepareFinished() {
        notifyListenerFirmwareUpdatePrepareFinished();
    }

    protected void firmwareUpdateProcessFinished() {
        notifyListenerFirmwareUpdateProcessFinished();
    }

    protected void firmwareUpdateProcessFailed() {
        notifyListenerFirmwareUpdateProcessFailed();
    }

    protected void setConnectionPriority(int identifier) {
        notifyListenerSetConnectionPriority(identifier);
    }

    protected void setMaxMTUSize(int mtuSize) {
        notifyListenerSetMaxMTUSize(mtuSize);
    }

    protected void sendFirmwareVersion(String firmwareVersionString) {
        // A blank or "--" version is ignored and leaves the flag unset; any other value sets it
        // and sends DataEvent 16.
        if (!firmwareVersionString.trim().isEmpty() && !"--".equals(firmwareVersionString)) {
            setLEVFirmwareVersionArrived(true);
            sendDataEvent(new DataEvent(16).withStringParam(firmwareVersionString));
        }
    }

    protected void ebikeStateChanged(int eventType) {
        // The event type is passed through unchanged with a null string parameter.
        sendDataEvent(new DataEvent(eventType).withStringParam(null));
    }

    protected String getDeviceName() {
        return notifyListenerGetDeviceName();
    }

    protected String getDeviceAddress() {
        return notifyListenerGetDeviceAddress();
    }

    protected void showBatteryDialog(String customMessage) {
        // Uses dialog id 0 with the caller's message.
        notifyListenerShowDialog(0, customMessage);
    }

    protected boolean isDeviceConnected() {
        return notifyListenerIsDeviceConnected();
    }

    protected boolean isEnableDirectReconnection() {
        return notifyListenerIsEnableDirectReconnection();
    }

    protected void directDisconnect(boolean enableReconnection) {
        logLine("directDisconnect()", "withReconnection: "+enableReconnection);
        notifyListenerDirectDisconnect(enableReconnection);
    }

    protected void sendDataEvent(DataEvent dataEvent) {
        notifyListenerDataEvent(dataEvent);
    }

    protected void setDeviceFirmware(String firmwareVersion) {
        notifyListenerSetDeviceFirmware(firmwareVersion);
    }

    protected void setDeviceSerial(String deviceSerial) {
        notifyListenerSetDeviceSerial(deviceSerial);
    }


    /**
     * Runs the runnable once after delay ms on mProcessExecutor, so it shares that thread with the
     * phases and time loop and is dropped when it shuts down. Only the newest future is kept, so
     * stopCustomTimer cancels just the latest timer.
     */
    protected void startCustomTimer(Runnable runnable, int delay) {
        if (runnable != null && !mProcessExecutor.isShutdown()) {
            mCustomTimerFuture = mProcessExecutor.schedule(()->{
                runnable.run();
                mCustomTimerFuture = null;
            }, delay, TimeUnit.MILLISECONDS);
        }
    }

    protected void stopCustomTimer() {
        // cancel(false) lets a runnable that has already started run to the end.
        if (mCustomTimerFuture != null) mCustomTimerFuture.cancel(false);
    }

    /**
     * Both overloads join a tag and the function name into the listener's log tag: the caller's
     * tag here, LOG_TAG in the two-argument form.
     */
    protected void logLine(String tag, String function, String message) {
        notifyListenerLog(tag + " - " + function, message);
    }

    protected void logLine(String function, String message) {
        notifyListenerLog(LOG_TAG + " - " + function, message);
    }
}
