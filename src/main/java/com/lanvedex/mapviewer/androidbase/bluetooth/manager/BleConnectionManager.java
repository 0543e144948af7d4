/*
 * Keeps a map of Bluetooth LE devices that should be connected, keyed by MAC address, and moves
 * each one through connecting, scanning, reconnecting and disconnecting by calling the bound BLE
 * service. Most public entry points and service callbacks hand their work to one single-thread
 * scheduled executor, so the prepared-device map and the scan-session map are changed in order by
 * a single worker thread. A background-type device that the adapter can resolve is connected
 * directly; other devices go into a MAC-filtered scan session, and the scan results or the end of
 * the session decide whether each device is connected, retried or dropped. Connection-state
 * callbacks update each entry, disconnect other devices of the same type when only one may be
 * connected, and schedule reconnects, with a delay when one is configured. It also creates a data
 * manager for each device type, routes device commands, and passes tire-pressure, calibration and
 * firmware-update events on to the service.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.IntentFilter;
import android.net.Uri;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.TeasiCoreDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.KnownDeviceHandler;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.SensorRunningSACDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.SensorStatCapDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.dfu.DfuEventListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanSessionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TirePressureSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ConnectionDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.TirePressureBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DeviceCommand;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DfuEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleDeviceBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleDeviceDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleLEVBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeBafang;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeBafangSDK;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeMeltavelSDK;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeConti;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeContiAC01_AC02;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeGPSTProtocol;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeLoup;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeTranzX;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.scooter.ScooterLimotec;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorHR;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorRotor;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorRunningSAC;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorSAC;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorStatCap;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorTeasiCore;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownTirePressureDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanSession;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that listens for scan sessions, device data, tire-pressure data, running-sensor
 * calibration and firmware-update events. The base class provides service binding and the
 * broadcast callbacks overridden below.
 */
public class BleConnectionManager extends BleManagerServiceBase
    implements ScanSessionListener, BleDeviceDataListener, SensorStatCapDataListener, SensorRunningSACDataListener, DfuEventListener
{

    private static final String LOG_TAG = "BleConnectionManager";

    /**
     * The one instance, created on the first call to getInstance and returned by every later call
     * together with its maps.
     */
    private static BleConnectionManager mInstance;


    /**
     * Single worker thread. Every execute and schedule call in this class queues onto it, so tasks
     * that touch the two maps run one at a time in the order they were submitted, and delayed
     * retries run between them.
     */
    private ScheduledExecutorService mProcessExecutor;

    /**
     * Devices being managed, keyed by MAC address. Each entry holds the connection settings, the
     * real and the displayed state, retry counters and disconnect flags. Entries are added by
     * prepareDeviceList or switchTemporaryDeviceToManaged, and are removed when a device stops
     * reconnecting or has been prepared to disconnect.
     */
    private HashMap<String, ConnectionDevice> mPreparedDeviceList;
    /**
     * Active scan sessions: each session id returned by the service maps to the MAC addresses
     * still being looked for. processScanResult removes a MAC when its device is found, and a
     * session whose list becomes empty is stopped and removed.
     */
    private HashMap<Integer, List<String>> mScanListMap;

    private BleConnectionManager()
    {
        mProcessExecutor = Executors.newSingleThreadScheduledExecutor();
        mPreparedDeviceList = new HashMap<>();
        mScanListMap = new HashMap<>();
    }

    public static BleConnectionManager getInstance()
    {
        // Later calls skip creation and return the same object, so the prepared and scan maps live
        // as long as the process.
        if (mInstance == null)
        {
            mInstance = new BleConnectionManager();
        }
        return mInstance;
    }



    /**
     * Adapter on/off broadcasts are not registered by this manager. Only the service broadcasts
     * are, as isRegisterServiceBroadcast returns true.
     */
    @Override protected boolean isRegisterBleAdapterBroadcastReceiver()
    {
        return false;
    }

    @Override protected boolean isRegisterServiceBroadcast()
    {
        return true;
    }

    /**
     * Builds a new filter on each call, listing the service broadcast actions this manager
     * registers for.
     */
    @Override protected IntentFilter getServiceBroadcastIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_SERVICES_DISCOVERED");
        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.DEVICE_READY");
        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_BOND_STATE");
        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_ERROR");
        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_SERVICE_STOPPED");
        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_DEVICE_CONNECTION_EVENT");
        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.BROADCAST_SCAN_STATE");

        return intentFilter;
    }


    /**
     * Once the service is bound, any devices queued while it was missing, as in prepareDeviceList,
     * are processed on the worker thread.
     */
    @Override protected void onServiceBound(BleService.LocalBinder localBinder)
    {
        processDevices();
    }

    @Override protected void onServiceUnbound()
    {

    }

    /**
     * Called by prepareDeviceList when getService() is still null. When the binding completes,
     * onServiceBound runs processDevices for the entries already placed in the map.
     */
    public void initServiceConnection()
    {
        startServiceConnection(false);
    }


    /**
     * previousState is not used. The new state is applied on the worker thread so that it stays in
     * order with the other map changes.
     */
    @Override protected void onDeviceConnectionStateChanged(int state, BluetoothDevice bluetoothDevice, int previousState)
    {
        mProcessExecutor.execute(() -> updateDeviceConnectionState(bluetoothDevice, state));
    }

    /**
     * These overrides, down to onScanStateChanged, only pass the call to the base class.
     */
    @Override public void onServicesDiscovered(BluetoothDevice bluetoothDevice, boolean optionalServicesFound)
    {
        super.onServicesDiscovered(bluetoothDevice, optionalServicesFound);
    }

    @Override public void onDeviceReady(BluetoothDevice bluetoothDevice)
    {
        super.onDeviceReady(bluetoothDevice);
    }

    @Override public void onBondingRequired(BluetoothDevice bluetoothDevice)
    {
        super.onBondingRequired(bluetoothDevice);
    }

    @Override public void onBonded(BluetoothDevice bluetoothDevice)
    {
        super.onBonded(bluetoothDevice);
    }

    @Override public void onBondingFailed(BluetoothDevice bluetoothDevice)
    {
        super.onBondingFailed(bluetoothDevice);
    }

    /**
     * Does not call super.onError. All other error codes are ignored here, and code 22 goes into
     * the priority-set error handling, which counts retries and disconnects the device.
     */
    @Override public void onError(BluetoothDevice bluetoothDevice, String message, int errorCode)
    {
        // 22: connection priority could not be set
        if (errorCode == 22)
        {
            mProcessExecutor.execute(() -> setConnectionPrioritySetError(bluetoothDevice));
        }
    }

    @Override public void onDeviceNotSupported(BluetoothDevice bluetoothDevice)
    {
        super.onDeviceNotSupported(bluetoothDevice);
    }

    @Override protected void onScanStateChanged(boolean isScanning)
    {
        super.onScanStateChanged(isScanning);
    }

    /**
     * Queued so that the change of connection item type and the disconnect run in order with the
     * other state updates.
     */
    @Override protected void onDirectConnectionEvent(BluetoothDevice bluetoothDevice, int connectionEvent)
    {
        mProcessExecutor.execute(() -> directConnectionEvent(bluetoothDevice, connectionEvent));
    }


    /**
     * The LEV state is pushed only while the service is bound; with no service the update is lost.
     */
    private void setLEVConnectionState(BluetoothDevice bluetoothDevice, int connectionState, DeviceType deviceType)
    {
        if (getService() != null)
        {
            getService().setLEVConnectionState(bluetoothDevice, connectionState, deviceType);
        }
    }


    /**
     * Factory that maps a DeviceType to a new data-manager instance built on the application
     * context. The e-bike, GPST, RunningSAC and StatCap managers receive this object as their
     * listener; the other sensor managers and the scooter manager do not. Any type missing from
     * the switch returns null, so callers must check the result. For StatCap, the device passed in
     * must be a TirePressureBluetoothDevice, or the cast throws ClassCastException.
     */
    public BleDeviceBase getBleDeviceManager(ExtendedBluetoothDevice device, DeviceType deviceType)
    {
        BleDeviceDataManager deviceManager = null;

        switch (deviceType)
        {

            //ebike
            case TranzX:
                deviceManager = new EbikeTranzX(ApplicationBase.getAppInstance().getApplicationContext(), deviceType, this);
                break;
            case Conti:
                deviceManager = new EbikeConti(ApplicationBase.getAppInstance().getApplicationContext(), deviceType, this);
                break;
            // Both AC variants share one manager class, which receives the exact deviceType.
            case ContiAC01:
            case ContiAC02:
                deviceManager = new EbikeContiAC01_AC02(ApplicationBase.getAppInstance().getApplicationContext(), deviceType, this);
                break;
            case Bafang:
                deviceManager = new EbikeBafang(ApplicationBase.getAppInstance().getApplicationContext(), deviceType, this);
                break;
            case BafangSDK:
                deviceManager = new EbikeBafangSDK(ApplicationBase.getAppInstance().getApplicationContext(), deviceType, this);
                break;

            case MeltavelSDK:
                deviceManager = new EbikeMeltavelSDK(ApplicationBase.getAppInstance().getApplicationContext(), deviceType, this);
                break;
            case MarquardtLoup:
                deviceManager = new EbikeLoup(ApplicationBase.getAppInstance().getApplicationContext(), deviceType, this);
                break;

            //GPST protocol devices
            case GPSTBlueBoxTranzX:
            case GPSTBlueBoxConti:
            case GPSTAnsmann:
            case GPSTAPT:
            case GPSTBlueBoxBMZ:
            case GPSTBlueBoxFantic01:
            case GPSTBlueBoxFantic02:
            case GPSTBlueBoxHaibike:
            case GPSTBlueBoxSachs:
            case GPSTBlueBoxPanasonic:
            case GPSTKingMeter:
            case GPSTEtrotekKingMeter:
            case GPSTLishuiForNeomouv:
            case GPSTTopology:
            case GPSTTQ:
                // One manager class serves every GPST variant listed above, and the exact
                // deviceType is passed into it.
                deviceManager = new EbikeGPSTProtocol(ApplicationBase.getAppInstance().getApplicationContext(), deviceType, this);
                break;

            //sensors
            case HR:
                deviceManager = new SensorHR(ApplicationBase.getAppInstance().getApplicationContext(), deviceType);
                break;
            case RunningSAC:
                deviceManager = new SensorRunningSAC(ApplicationBase.getAppInstance().getApplicationContext(), deviceType, this);
                break;
            case SAC:
                deviceManager = new SensorSAC(ApplicationBase.getAppInstance().getApplicationContext(), deviceType);
                break;
            case RotorSensor:
                deviceManager = new SensorRotor(ApplicationBase.getAppInstance().getApplicationContext(), deviceType);
                break;
            case TeasiCore:
                deviceManager = new SensorTeasiCore(ApplicationBase.getAppInstance().getApplicationContext(), deviceType);
                break;
            case StatCap:
                // The tire-pressure settings are taken from the device object, so the new manager
                // starts with the settings that device currently holds.
                deviceManager = new SensorStatCap(ApplicationBase.getAppInstance().getApplicationContext(), deviceType, this,
                    ((TirePressureBluetoothDevice) device).getTirePressureSettings());
                break;

            //scooters
            case Limotec:
                deviceManager = new ScooterLimotec(ApplicationBase.getAppInstance().getApplicationContext(), deviceType);
                break;
        }

        return deviceManager;
    }

    /**
     * Returns null while the service is not bound.
     */
    private ExtendedBluetoothDevice getManagedDevice(BluetoothDevice bluetoothDevice)
    {
        if (getService() != null)
        {
            return getService().getDevice(bluetoothDevice);
        }
        return null;
    }

    /**
     * Returns the state last set by sendModifiedConnectionStateChanged or on connect. This can run
     * ahead of the real link state, for example CONNECTING while the device is only being scanned
     * for. A MAC with no entry reads as STATE_DISCONNECTED. Reads the map directly on the caller's
     * thread, not through the executor.
     */
    public int getModifiedConnectionState(String macAddress)
    {
        int modifiedConnectionState = BluetoothProfile.STATE_DISCONNECTED;

        ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);
        if (connectionDevice != null)
        {
            modifiedConnectionState = connectionDevice.getModifiedConnectionState();
        }

        return modifiedConnectionState;
    }

    /**
     * False when the device has no entry. The flag is set by postDisconnectFromSameDeviceType when
     * another LEV connects and pushes this one off.
     */
    public boolean isPostDisconnectedDevice(BluetoothDevice bluetoothDevice)
    {
        boolean isPostDisconnectedDevice = false;

        ConnectionDevice connectionDevice = mPreparedDeviceList.get(bluetoothDevice.getAddress());
        if (connectionDevice != null)
        {
            isPostDisconnectedDevice = connectionDevice.isPostDisconnected();
        }

        return isPostDisconnectedDevice;
    }


    /**
     * originConnectionItemType is stored on every new entry, and a value of 0 also disconnects
     * conflicting devices first (see prepareDeviceList).
     */
    public void prepareDevicesToConnect(List<KnownDevice> knownDeviceList, int originConnectionItemType)
    {
        mProcessExecutor.execute(() -> prepareDeviceList(knownDeviceList, originConnectionItemType));
    }

    /**
     * Although it takes one device, this affects every prepared entry of the same device type.
     */
    public void deleteDeviceReconnection(KnownDevice knownDevice)
    {
        mProcessExecutor.execute(() -> deleteDeviceFromPreparedDeviceList(knownDevice));
    }

    /**
     * Matches by device type rather than MAC, so every entry sharing knownDevice's type gets
     * connection item type 0 with false. Only setters are called inside the loop, so the map is
     * not changed structurally while its keys are being iterated.
     */
    private void deleteDeviceFromPreparedDeviceList(KnownDevice knownDevice)
    {
        for (String macAddress : mPreparedDeviceList.keySet())
        {
            ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);
            if (knownDevice.getDeviceType().equals(connectionDevice.getDeviceType()))
            {
                connectionDevice.setConnectionItemType(0, false);
            }
        }
    }



    /**
     * Runs on the worker thread, and the order matters. When the origin type is 0, conflicting
     * devices are disconnected first. Then only MACs that are not yet in the map are added, so an
     * existing entry keeps its counters and flags instead of being replaced. Example: input [A, B]
     * with A already prepared adds only B. If the service is bound the map is processed now;
     * otherwise binding starts and onServiceBound processes it later.
     */
    private void prepareDeviceList(List<KnownDevice> knownDeviceList, int originConnectionItemType)
    {
        if (originConnectionItemType == 0)
        {
            preDisconnectFromSameDeviceType(knownDeviceList);
        }

        // Copy so that the caller's list is not changed when the iterator removes devices that are
        // already prepared.
        List<KnownDevice> listHolder = new ArrayList<>(knownDeviceList);
        for (ListIterator<KnownDevice> iterator = listHolder.listIterator(); iterator.hasNext();)
        {
            KnownDevice knownDevice = iterator.next();
            if (mPreparedDeviceList.containsKey(knownDevice.getMacAddress()))
            {
                iterator.remove();
            }
        }

        for (KnownDevice knownDevice : listHolder)
        {
            mPreparedDeviceList.put(knownDevice.getMacAddress(),
                createConnectionDevice(knownDevice, originConnectionItemType));
        }

        if (getService() != null)
        {
            processDevices();
        }
        else
        {
            initServiceConnection();
        }

    }

    /**
     * Queues the work rather than running it, so a call made from the worker thread runs after the
     * current task finishes and sees the map as that task left it.
     */
    private void processDevices()
    {
        mProcessExecutor.execute(this::processDeviceList);
    }

    /**
     * Walks a snapshot of the keys so entries can be removed during the loop. Only entries in
     * STATE_DISCONNECTED are acted on. A background-type device the adapter resolves is connected
     * directly. Other devices, and every scan-type device, are collected with their connection
     * timeout and searched for in one shared scan session.
     */
    private void processDeviceList()
    {
        HashMap<String, Integer> scanList = new HashMap<>();

        for (String macAddress : new ArrayList<>(mPreparedDeviceList.keySet()))
        {
            ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);
            // Bluetooth being off is checked for each entry, so while it is off every entry is
            // skipped and left for a later run.
            if (!BleManager.getInstance().isBleEnabled() || connectionDevice == null || connectionDevice.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED)
            {
                continue;
            }

            switch (connectionDevice.getConnectionType())
            {
                // background connection
                case 0:
                    // The device is resolved from its MAC by the default adapter; the else branch
                    // below falls back to scanning.
                    BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
                    if (bluetoothDevice != null)
                    {
                        if (connectionDevice.isEnableCurrentReconnection())
                        {
                            // Each attempt uses up one pending restart flag. A GATT-error or
                            // priority-error restart clears its flag and does not touch the
                            // restart budget; only a plain retry lowers the current restart
                            // number. The same order is used in processScanResult and
                            // processScanFinish.
                            if (connectionDevice.isNeedGattErrorRestart())
                            {
                                connectionDevice.setNeedGattErrorRestart(false);
                            }
                            else if (connectionDevice.isNeedPrioritySetErrorRestart())
                            {
                                connectionDevice.setNeedPrioritySetErrorRestart(false);
                            }
                            else
                            {
                                connectionDevice.decreaseCurrentRestartNumber();
                            }
                            // CONNECTING is published before the connect call, so the displayed
                            // state leads the real link state.
                            sendModifiedConnectionStateChanged(connectionDevice, macAddress, BluetoothProfile.STATE_CONNECTING);
                            // A new extended device of the stored type is built for every attempt.
                            connectDevice(BleHelper.getInstance().createExtendedDevice(bluetoothDevice, connectionDevice.getDeviceType()), connectionDevice);
                        }
                        else
                        {
                            // Reconnection is no longer enabled, so the device is dropped instead
                            // of connected; the loop runs over a copy of the keys, so removing it
                            // from the map here is safe.
                            mPreparedDeviceList.remove(macAddress);
                        }
                    }
                    else
                    {
                        // A device that a running session is already searching for is left to that
                        // session, so it is never scanned twice at once.
                        if (!isActiveScanDevice(macAddress))
                        {
                            sendModifiedConnectionStateChanged(connectionDevice, macAddress, BluetoothProfile.STATE_CONNECTING);
                            // Its timeout becomes a candidate for the session length;
                            // startDeviceScan takes the largest one.
                            scanList.put(macAddress, connectionDevice.getConnectionItem().getConnectionTimeout());
                        }
                    }
                    break;

                // connection after scan
                case 1:
                    if (!isActiveScanDevice(macAddress))
                    {
                        sendModifiedConnectionStateChanged(connectionDevice, macAddress, BluetoothProfile.STATE_CONNECTING);
                        scanList.put(macAddress, connectionDevice.getConnectionItem().getConnectionTimeout());
                    }
                    break;
            }
        }

        // All MACs gathered in this pass share one scan session.
        if (scanList.size() > 0)
        {
            startDeviceScan(scanList);
        }
    }

    /**
     * The state is stored on the entry even when no service is bound, so
     * getModifiedConnectionState stays current; the service is told only while bound.
     */
    private void sendModifiedConnectionStateChanged(ConnectionDevice connectionDevice, String macAddress, int connectionState)
    {
        connectionDevice.setModifiedConnectionState(connectionState);
        if (getService() != null)
        {
            getService().onModifiedConnectionStateChanged(macAddress, connectionState);
        }
    }

    /**
     * Linear search over every session's MAC list. The lists shrink as devices are found, so a
     * found MAC no longer counts as being scanned for.
     */
    private boolean isActiveScanDevice(String macAddress)
    {
        for (List<String> scanList : mScanListMap.values())
        {
            for (String scanListMacAddress : scanList)
            {
                if (scanListMacAddress.equals(macAddress))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The duration is the largest timeout in the map, or 10000 when every timeout is 0 or less.
     * Example: {A:5000, B:8000} gives 8000, and {A:0} gives 10000. The MAC list is stored under
     * the returned session id, and processScanResult later removes found MACs from it. With no
     * service, nothing starts, even though the callers have already published CONNECTING for these
     * MACs.
     */
    private void startDeviceScan(HashMap<String, Integer> scanList)
    {
        if (getService() == null)
        {
            return;
        }
        int scanTimeout = 0;
        for (int value : scanList.values())
        {
            if (value > scanTimeout)
            {
                scanTimeout = value;
            }
        }

        List<String> macFilterList = new ArrayList<>(scanList.keySet());

        ScanSession scanSession = new ScanSession(
            7, null, this)
            .withMacFilterList(macFilterList)
            .withDuration(scanTimeout == 0 ? 10000 : scanTimeout);
        int sessionId = getService().startScan(scanSession);
        mScanListMap.put(sessionId, macFilterList);
    }

    /**
     * The session id is removed from the map only while the service is bound; otherwise it stays.
     */
    private void stopDeviceScan(int sessionId)
    {
        if (getService() != null)
        {
            getService().stopScan(sessionId);
            mScanListMap.remove(sessionId);
        }
    }




    /**
     * Does nothing while the service is unbound.
     */
    private void connectDevice(ExtendedBluetoothDevice extendedBluetoothDevice, ConnectionDevice connectionDevice)
    {
        if (getService() != null)
        {
            getService().connect(extendedBluetoothDevice, connectionDevice);
        }
    }


    /**
     * With preparedToDisconnect true, entries are marked so that the coming disconnect removes
     * them instead of reconnecting them (see updateDeviceConnectionState).
     */
    public void disconnectKnownDevices(List<KnownDevice> knownDeviceList, boolean preparedToDisconnect)
    {
        mProcessExecutor.execute(() -> processDisconnectKnownDevices(knownDeviceList, preparedToDisconnect));
    }

    /**
     * Same as disconnectKnownDevices but matched by the BluetoothDevice address. Entries that are
     * already disconnected are skipped whatever their type.
     */
    public void disconnectBluetoothDevices(List<BluetoothDevice> bluetoothDeviceList, boolean preparedToDisconnect)
    {
        mProcessExecutor.execute(() -> processDisconnectDevices(bluetoothDeviceList, preparedToDisconnect));
    }



    /**
     * A device is disconnected when it is not in the disconnected state, or when its type is
     * MeltavelSDK or BafangSDK even if already disconnected. The BafangSDK check runs without the
     * null guard used for MeltavelSDK.
     */
    private void processDisconnectKnownDevices(List<KnownDevice> knownDeviceList, boolean preparedToDisconnect)
    {
        for (KnownDevice knownDevice : knownDeviceList)
        {
            // Searches the keys for the one equal to the device's MAC, then breaks; a MAC with no
            // entry is ignored.
            for (String macAddress : mPreparedDeviceList.keySet())
            {
                if (macAddress.equals(knownDevice.getMacAddress()))
                {
                    ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);
                    if (connectionDevice != null)
                    {
                        if (connectionDevice.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED
                            || (knownDevice.getDeviceType() != null && knownDevice.getDeviceType().equals(DeviceType.MeltavelSDK))
                            || knownDevice.getDeviceType().equals(DeviceType.BafangSDK))
                        {
                            sendModifiedConnectionStateChanged(connectionDevice, knownDevice.getMacAddress(), BluetoothProfile.STATE_DISCONNECTING);
                            BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
                            if (bluetoothDevice != null)
                            {
                                // With preparedToDisconnect, the entry is flagged to be dropped on
                                // disconnect and to still report its state, and its connection
                                // item type is set to 0 with true.
                                if (preparedToDisconnect)
                                {
                                    connectionDevice.setPreparedToDisconnect(true);
                                    connectionDevice.setNeedStateRefreshMessage(true);
                                    connectionDevice.setConnectionItemType(0, true);
                                }
                                // The disconnect is sent only when the adapter resolves the MAC,
                                // although DISCONNECTING has already been published.
                                disconnectDevice(bluetoothDevice);
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    private void processDisconnectDevices(List<BluetoothDevice> bluetoothDeviceList, boolean preparedToDisconnect)
    {
        for (BluetoothDevice bluetoothDevice : bluetoothDeviceList)
        {
            for (String macAddress : mPreparedDeviceList.keySet())
            {
                if (macAddress.equals(bluetoothDevice.getAddress()))
                {
                    ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);
                    // Unlike the known-device path, entries that are already disconnected are
                    // skipped here, so no DISCONNECTING state is sent for them.
                    if (connectionDevice != null && connectionDevice.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED)
                    {
                        sendModifiedConnectionStateChanged(connectionDevice, macAddress, BluetoothProfile.STATE_DISCONNECTING);
                        if (preparedToDisconnect)
                        {
                            connectionDevice.setPreparedToDisconnect(true);
                            connectionDevice.setNeedStateRefreshMessage(true);
                            connectionDevice.setConnectionItemType(0, true);
                        }
                        disconnectDevice(bluetoothDevice);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Entries are not updated here. Their state changes only when a connection-state callback
     * reaches updateDeviceConnectionState.
     */
    private void disconnectDevice(BluetoothDevice bluetoothDevice)
    {
        if (getService() != null)
        {
            BLELogger.BLEEvents.logBLE("(" + bluetoothDevice.getAddress() + ") DisconnectDevice: " + bluetoothDevice.getName());
            getService().disconnect(bluetoothDevice);
        }
    }

    /**
     * Passes straight to the service's debugDisconnect, on the worker thread, without changing any
     * prepared entry.
     */
    public void debugDisconnectBluetoothDevices(BluetoothDevice bluetoothDevice)
    {
        mProcessExecutor.execute(() -> debugDisconnectDevice(bluetoothDevice));
    }

    private void debugDisconnectDevice(BluetoothDevice bluetoothDevice)
    {
        if (getService() != null)
        {
            BLELogger.BLEEvents.logBLE("(" + bluetoothDevice.getAddress() + ") DebugDisconnectDevice: " + bluetoothDevice.getName());
            getService().debugDisconnect(bluetoothDevice);
        }
    }


    /**
     * Builds a new entry from a KnownDevice. switchTemporaryDeviceToManaged passes an
     * ExtendedBluetoothDevice, so that type is usable as a KnownDevice here.
     */
    private ConnectionDevice createConnectionDevice(KnownDevice knownDevice, int originConnectionItemType)
    {
        return new ConnectionDevice(knownDevice.getDeviceType(), knownDevice.isNeedToPair(), originConnectionItemType, knownDevice.getManualConnectionType());
    }


    /**
     * Only the session id is used; the device count, result code and type filter are ignored.
     */
    @Override public void onScanSessionEnded(int sessionID, int numberOfDevicesFound, int resultCode, DeviceType deviceTypeFilter)
    {
        mProcessExecutor.execute(() -> processScanFinish(sessionID));
    }

    /**
     * Results are handled on the worker thread, against the scan lists as they stand at that
     * moment.
     */
    @Override public void onScanSessionResult(int sessionID, int numberOfDevicesFound, List<ExtendedBluetoothDevice> resultDeviceList)
    {
        mProcessExecutor.execute(() -> processScanResult(resultDeviceList));
    }

    /**
     * For each found device, finds the first session whose list still holds its MAC and removes
     * the MAC from that list. It then connects the entry, or drops it if it is prepared to
     * disconnect. Sessions whose list becomes empty are collected and stopped after the loop,
     * because stopDeviceScan removes keys from mScanListMap, which is being iterated here. Found
     * devices with no waiting session are ignored.
     */
    private void processScanResult(List<ExtendedBluetoothDevice> resultDeviceList)
    {
        List<Integer> stopScanList = new ArrayList<>();

        for (ExtendedBluetoothDevice extendedBluetoothDevice : resultDeviceList)
        {
            for (Integer scanSessionId : mScanListMap.keySet())
            {
                List<String> scanList = mScanListMap.get(scanSessionId);
                if (scanList != null && scanList.contains(extendedBluetoothDevice.getMacAddress()))
                {
                    ConnectionDevice connectionDevice = mPreparedDeviceList.get(extendedBluetoothDevice.getDevice().getAddress());
                    scanList.remove(extendedBluetoothDevice.getMacAddress());
                    // The MAC is removed from the list even when no entry is left, so the session
                    // can still run empty and be stopped.
                    if (connectionDevice != null)
                    {
                        if (!connectionDevice.isPreparedToDisconnect())
                        {
                            // A pending error restart is used up in place of lowering the restart
                            // number, the same order as in processDeviceList.
                            if (connectionDevice.isNeedGattErrorRestart())
                            {
                                connectionDevice.setNeedGattErrorRestart(false);
                            }
                            else if (connectionDevice.isNeedPrioritySetErrorRestart())
                            {
                                connectionDevice.setNeedPrioritySetErrorRestart(false);
                            }
                            else
                            {
                                connectionDevice.decreaseCurrentRestartNumber();
                            }
                            // Connects using the device object the scan returned, instead of
                            // building one from the MAC. No CONNECTING is sent here because it was
                            // published before the scan started.
                            connectDevice(extendedBluetoothDevice, connectionDevice);
                        }
                        else
                        {
                            mPreparedDeviceList.remove(extendedBluetoothDevice.getDevice().getAddress());
                        }
                    }
                    if (scanList.size() == 0)
                    {
                        stopScanList.add(scanSessionId);
                    }
                    // Stops at the first matching session. Callers check isActiveScanDevice before
                    // adding a MAC to a new session.
                    break;
                }
            }
        }

        if (stopScanList.size() > 0)
        {
            for (Integer sessionId : stopScanList)
            {
                stopDeviceScan(sessionId);
            }
        }
    }

    /**
     * Each MAC still on the ending session's list was not found. Its entry goes back to
     * DISCONNECTED, one restart is used up as in processDeviceList, and the entry is either kept
     * for another pass or removed once reconnection is no longer enabled. processDevices runs once
     * more only if at least one entry was kept. Unknown ids, such as sessions already stopped and
     * removed, are ignored.
     */
    private void processScanFinish(int sessionID)
    {
        if (mScanListMap.containsKey(sessionID))
        {
            List<String> scanList = mScanListMap.get(sessionID);
            boolean startNewProcess = false;
            if (scanList != null)
            {
                for (String macAddress : scanList)
                {
                    ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);
                    if (connectionDevice != null)
                    {
                        sendModifiedConnectionStateChanged(connectionDevice, macAddress, BluetoothProfile.STATE_DISCONNECTED);
                        if (connectionDevice.isNeedGattErrorRestart())
                        {
                            connectionDevice.setNeedGattErrorRestart(false);
                        }
                        else if (connectionDevice.isNeedPrioritySetErrorRestart())
                        {
                            connectionDevice.setNeedPrioritySetErrorRestart(false);
                        }
                        else
                        {
                            connectionDevice.decreaseCurrentRestartNumber();
                        }
                        if (connectionDevice.isEnableCurrentReconnection())
                        {
                            startNewProcess = true;
                        }
                        else
                        {
                            mPreparedDeviceList.remove(macAddress);
                        }
                    }
                }
            }
            // Removed before processDevices runs, so the retried MACs are no longer counted as
            // being scanned for and can go into a new session.
            mScanListMap.remove(sessionID);
            if (startNewProcess)
            {
                processDevices();
            }
        }
    }



    /**
     * Handles every real link-state change of a prepared device; devices without an entry are
     * ignored. The new state is stored first, and LEV devices then report it to the service. On
     * CONNECTED, error state is cleared and rival devices may be disconnected or a pending
     * firmware update started. On DISCONNECTED or -1, the device is removed from the service and
     * the entry is either dropped or set up for reconnection.
     */
    private void updateDeviceConnectionState(BluetoothDevice bluetoothDevice, int state)
    {
        if (bluetoothDevice == null)
        {
            return;
        }

        if (mPreparedDeviceList.containsKey(bluetoothDevice.getAddress()))
        {
            ConnectionDevice connectionDevice = mPreparedDeviceList.get(bluetoothDevice.getAddress());
            if (connectionDevice != null)
            {
                connectionDevice.setConnectionState(state);

                if (connectionDevice.getDeviceType().isLEV())
                {
                    // A device that is prepared to disconnect stays silent unless a state refresh
                    // was asked for, as disconnectKnownDevices does when preparedToDisconnect is
                    // true.
                    if (!connectionDevice.isPreparedToDisconnect() || connectionDevice.isNeedStateRefreshMessage())
                    {
                        setLEVConnectionState(bluetoothDevice, state, connectionDevice.getDeviceType());
                    }
                }

                switch (state)
                {
                    case BluetoothProfile.STATE_CONNECTED:
                        // A successful connection clears the GATT error counter and the priority
                        // restart flag, so the next GATT failure counts from zero.
                        connectionDevice.resetGattErrorCounter();
                        connectionDevice.setNeedPrioritySetErrorRestart(false);
                        connectionDevice.setModifiedConnectionState(BluetoothProfile.STATE_CONNECTED);
                        connectionDevice.setConnectionItemType(1, true);
                        // If the type does not allow several connections at once, the other
                        // devices of that type are disconnected now. A firmware update starts only
                        // when this first branch is not taken, that is, for a device prepared to
                        // disconnect or one whose type allows multiple connections.
                        if (!connectionDevice.isPreparedToDisconnect() && !BleHelper.getInstance().isEnableMultiConnectionByDeviceType(connectionDevice.getDeviceType()))
                        {
                            postDisconnectFromSameDeviceType(connectionDevice.getDeviceType(), bluetoothDevice);
                        }
                        else if (connectionDevice.isInFirmwareUpdateState())
                        {
                            startDfuProgress(connectionDevice.getFirmwareUpdateUri(), bluetoothDevice);
                        }
                        break;

                    case BluetoothProfile.STATE_DISCONNECTED:
                    case -1:
                        // A state of -1 is handled in the same way as a disconnect.
                        removeDeviceFromService(bluetoothDevice);
                        sendModifiedConnectionStateChanged(connectionDevice, bluetoothDevice.getAddress(), BluetoothProfile.STATE_DISCONNECTED);
                        // The entry is dropped when it needs no reconnect or was prepared to
                        // disconnect. Otherwise the log records the reason and handleReconnection
                        // decides when processDeviceList runs again.
                        if (!connectionDevice.needToReconnect() || connectionDevice.isPreparedToDisconnect())
                        {
                            mPreparedDeviceList.remove(bluetoothDevice.getAddress());
                            logLine("updateDeviceConnectionState()", "remove device from connecting handler list");
                        }
                        else
                        {
                            if (connectionDevice.isNeedGattErrorRestart())
                            {
                                logLine("updateDeviceConnectionState()", "device all connection try -> gatt error, reconnect");
                            }
                            else if (connectionDevice.isNeedPrioritySetErrorRestart())
                            {
                                logLine("updateDeviceConnectionState()", "Connection parameter set error appeared -> reconnect");
                            }
                            handleReconnection(connectionDevice, bluetoothDevice);
                        }
                        break;
                }
            }
        }
    }

    private void removeDeviceFromService(BluetoothDevice bluetoothDevice)
    {
        if (getService() != null)
        {
            getService().removeDevice(bluetoothDevice);
        }
    }

    /**
     * Retries at once when the restart delay is zero or less and the current item type is not 2.
     * Any positive delay schedules processDeviceList directly on the executor after that many
     * milliseconds. Item type 2 with no delay reaches the last branch and also retries at once, so
     * only the delay decides the timing. Example: a delay of 1500 retries after 1.5 s, and a delay
     * of 0 queues the retry immediately.
     */
    private void handleReconnection(ConnectionDevice connectionDevice, BluetoothDevice bluetoothDevice)
    {
        if (connectionDevice.getCurrentConnectionItemType() != 2
            && connectionDevice.getConnectionItem().getRestartDelay() <= 0)
        {
            processDevices();
        }
        else if (connectionDevice.getConnectionItem().getRestartDelay() > 0)
        {
            mProcessExecutor.schedule(this::processDeviceList,
                connectionDevice.getConnectionItem().getRestartDelay(),
                TimeUnit.MILLISECONDS);
        }
        else
        {
            processDevices();
        }
    }



    /**
     * Runs before new devices are added when the origin type is 0. If any incoming device is an
     * LEV, every prepared LEV is disconnected, along with same-type entries that are neither
     * prepared to disconnect nor multi-connecting. Otherwise only that same-type rule applies.
     * Entries in a firmware update are never touched. Marked entries are flagged
     * prepared-to-disconnect, so the coming DISCONNECTED removes them instead of reconnecting
     * them.
     */
    private void preDisconnectFromSameDeviceType(List<KnownDevice> knownDeviceList)
    {
        List<String> disconnectMacAddressList = new ArrayList<>();
        boolean lEVDeviceIsInNewProcessList = false;

        for (KnownDevice knownDevice : knownDeviceList)
        {
            // A single LEV among the incoming devices is enough to switch to the wider LEV rule
            // below.
            if (knownDevice.getDeviceType().isLEV())
            {
                lEVDeviceIsInNewProcessList = true;
                break;
            }
        }

        for (KnownDevice knownDevice : knownDeviceList)
        {
            for (String macAddress : mPreparedDeviceList.keySet())
            {
                ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);
                if (connectionDevice != null && !connectionDevice.isInFirmwareUpdateState())
                {
                    if (lEVDeviceIsInNewProcessList)
                    {
                        if (connectionDevice.getDeviceType().isLEV() ||
                            (connectionDevice.getDeviceType().equals(knownDevice.getDeviceType())
                                && !connectionDevice.isPreparedToDisconnect()
                                && !isMultiConnectingDevice(knownDevice.getDeviceType())))
                        {
                            logLine("preDisconnectFromSameDeviceType", "set device to disconnect: " + macAddress);
                            connectionDevice.setPreparedToDisconnect(true);
                            disconnectMacAddressList.add(macAddress);
                        }
                    }
                    else
                    {
                        if (connectionDevice.getDeviceType().equals(knownDevice.getDeviceType())
                            && !connectionDevice.isPreparedToDisconnect()
                            && !isMultiConnectingDevice(knownDevice.getDeviceType()))
                        {
                            logLine("preDisconnectFromSameDeviceType", "set device to disconnect: " + macAddress);
                            connectionDevice.setPreparedToDisconnect(true);
                            disconnectMacAddressList.add(macAddress);
                        }
                    }
                }
            }
        }

        if (disconnectMacAddressList.size() > 0)
        {
            for (String macAddress : disconnectMacAddressList)
            {
                BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
                if (bluetoothDevice != null)
                {
                    logLine("preDisconnectFromSameDeviceType", "get btdevice found");
                    disconnectDevice(bluetoothDevice);
                }
                else
                {
                    logLine("preDisconnectFromSameDeviceType", "get btdevice missing!");
                }
            }
        }
    }

    /**
     * True when BleHelper reports connecting type 1 for this type; such types are skipped by the
     * same-type disconnect rules.
     */
    private boolean isMultiConnectingDevice(DeviceType deviceType)
    {
        return BleHelper.getInstance().getDeviceDeviceConnectingType(deviceType) == 1;
    }

    /**
     * Runs after a device connects, and the connecting device is always excluded by its MAC. When
     * it is an LEV, every other prepared LEV is disconnected whatever its flags, together with
     * other same-type non-multi entries, and all of them are also marked post-disconnected. For
     * other types, only other same-type non-multi entries that are not yet prepared to disconnect
     * are disconnected. Unlike preDisconnectFromSameDeviceType, entries in a firmware update are
     * not skipped here.
     */
    private void postDisconnectFromSameDeviceType(DeviceType deviceType, BluetoothDevice bluetoothDevice)
    {
        List<String> disconnectMacAddressList = new ArrayList<>();

        for (String macAddress : mPreparedDeviceList.keySet())
        {
            ConnectionDevice connectionDevice = mPreparedDeviceList.get(macAddress);
            if (connectionDevice != null)
            {
                if (deviceType.isLEV())
                {
                    if ((connectionDevice.getDeviceType().isLEV() && !macAddress.equals(bluetoothDevice.getAddress()))
                        ||
                        (connectionDevice.getDeviceType().equals(deviceType)
                            && !macAddress.equals(bluetoothDevice.getAddress())
                            && !connectionDevice.isPreparedToDisconnect()
                            && !isMultiConnectingDevice(connectionDevice.getDeviceType())))
                    {
                        logLine("postDisconnectFromSameDeviceType", "set device to disconnect: " + macAddress);
                        connectionDevice.setPreparedToDisconnect(true);
                        connectionDevice.setPostDisconnected(true);
                        disconnectMacAddressList.add(macAddress);
                    }
                }
                else
                {
                    if (connectionDevice.getDeviceType().equals(deviceType)
                        && !macAddress.equals(bluetoothDevice.getAddress())
                        && !connectionDevice.isPreparedToDisconnect()
                        && !isMultiConnectingDevice(connectionDevice.getDeviceType()))
                    {
                        logLine("postDisconnectFromSameDeviceType", "set device to disconnect: " + macAddress);
                        connectionDevice.setPreparedToDisconnect(true);
                        disconnectMacAddressList.add(macAddress);
                    }
                }
            }
        }

        if (disconnectMacAddressList.size() > 0)
        {
            for (String macAddress : disconnectMacAddressList)
            {
                BluetoothDevice btDevicePostDisconnect = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
                if (btDevicePostDisconnect != null)
                {
                    logLine("postDisconnectFromSameDeviceType", "get btdevice found");
                    disconnectDevice(btDevicePostDisconnect);
                }
                else
                {
                    logLine("postDisconnectFromSameDeviceType", "get btdevice missing!");
                }
            }
        }
    }




    /**
     * Turns a device the service knows, but with no prepared entry, into a managed one. It marks
     * the device saved and stores it as a known device, creates an entry with origin type 0, then
     * connects directly for the background type or starts a one-device scan for the scan type.
     * Devices that are already prepared, or unknown to the service, are left as they are.
     */
    private void switchTemporaryDeviceToManaged(BluetoothDevice bluetoothDevice)
    {
        if (getService() != null)
        {
            ExtendedBluetoothDevice extendedBluetoothDevice = getService().getDevice(bluetoothDevice);
            if (extendedBluetoothDevice != null && !mPreparedDeviceList.containsKey(bluetoothDevice.getAddress()))
            {
                preDeviceSetToManaged(extendedBluetoothDevice);
                final ConnectionDevice connectionDevice = createConnectionDevice(extendedBluetoothDevice, 0);
                mPreparedDeviceList.put(bluetoothDevice.getAddress(), connectionDevice);

                switch (connectionDevice.getConnectionType())
                {
                    case 0:
                        connectDevice(extendedBluetoothDevice, connectionDevice);
                        break;

                    case 1:
                        if (!isActiveScanDevice(bluetoothDevice.getAddress()))
                        {
                            sendModifiedConnectionStateChanged(connectionDevice, bluetoothDevice.getAddress(), BluetoothProfile.STATE_CONNECTING);
                            // Double-brace initialization builds an anonymous HashMap subclass
                            // holding only this MAC and its timeout.
                            startDeviceScan(new HashMap<String, Integer>()
                            {{
                                put(bluetoothDevice.getAddress(), connectionDevice.getConnectionItem().getConnectionTimeout());
                            }});
                        }
                        break;
                }
            }
        }
    }

    /**
     * Handed entirely to the service; the prepared entry is not changed here.
     */
    private void switchManagedDeviceToTemporary(BluetoothDevice bluetoothDevice)
    {
        if (getService() != null)
        {
            getService().switchManagedDeviceToTemporary(bluetoothDevice);
        }
    }

    /**
     * Marks the device unsaved and stamps it with the current time. For tire-pressure types it
     * also deactivates the settings. Any prepared entry is flagged to disconnect, so its next drop
     * removes it instead of reconnecting. Runs on the caller's thread, not on the worker.
     */
    public void postDeviceSetToTemporary(ExtendedBluetoothDevice extendedBluetoothDevice)
    {
        extendedBluetoothDevice.setLastTemporaryUpdateTime(System.currentTimeMillis());
        extendedBluetoothDevice.setSaved(false);

        if (BleHelper.getInstance().isTirePressureDevice(extendedBluetoothDevice.getDeviceType()))
        {
            ((TirePressureBluetoothDevice) extendedBluetoothDevice).getTirePressureSettings().setActive(false);
        }

        ConnectionDevice connectionDevice = mPreparedDeviceList.get(extendedBluetoothDevice.getMacAddress());
        if (connectionDevice != null)
        {
            connectionDevice.setPreparedToDisconnect(true);
        }
    }

    /**
     * Reverse of postDeviceSetToTemporary. For tire-pressure types it activates the settings and
     * passes the front-placement flag and the sensor id to BleHelper, then the device is marked
     * saved and stored as a known device.
     */
    private void preDeviceSetToManaged(ExtendedBluetoothDevice extendedBluetoothDevice)
    {
        if (BleHelper.getInstance().isTirePressureDevice(extendedBluetoothDevice.getDeviceType()))
        {
            TirePressureBluetoothDevice tirePressureBluetoothDevice = (TirePressureBluetoothDevice) extendedBluetoothDevice;
            tirePressureBluetoothDevice.getTirePressureSettings().setActive(true);

            BleHelper.getInstance().setTirePressureEngineData(
                tirePressureBluetoothDevice.getTirePressureSettings().isPlacedOnFront(),
                tirePressureBluetoothDevice.getTirePressureSettings().getSensorId());
        }

        extendedBluetoothDevice.setSaved(true);
        KnownDeviceHandler.getInstance().switchTemporaryToKnownDevice(extendedBluetoothDevice.createKnownDevice());
    }






    /**
     * Acts only on prepared devices. Each event changes the entry's connection item type and then
     * disconnects the device, and updateDeviceConnectionState decides what happens after the drop.
     */
    private void directConnectionEvent(BluetoothDevice bluetoothDevice, int connectionEvent)
    {
        logLine("directConnectionEvent()",
            "device: " + (bluetoothDevice != null ? bluetoothDevice.getName() : "") + " | connectionType: " + connectionEvent);

        if (mPreparedDeviceList.containsKey(bluetoothDevice.getAddress()))
        {
            ConnectionDevice connectionDevice = mPreparedDeviceList.get(bluetoothDevice.getAddress());
            if (connectionDevice != null)
            {
                switch (connectionEvent)
                {
                    // entering direct connection
                    case 1:
                        // Entering direct mode uses item type 2 only when direct reconnection is
                        // enabled for the entry; otherwise it uses type 0.
                        if (connectionDevice.isEnableDirectReconnection())
                        {
                            connectionDevice.setConnectionItemType(2, false);
                        }
                        else
                        {
                            connectionDevice.setConnectionItemType(0, false);
                        }
                        disconnectDevice(bluetoothDevice);
                        break;

                    // exiting direct connection
                    case 0:
                        connectionDevice.setConnectionItemType(0, false);
                        disconnectDevice(bluetoothDevice);
                        break;
                }
            }
        }
    }




    /**
     * Type 3, the saved/temporary switch, goes straight to handleCommandOnManagedDevice with no
     * manager, since that case does not use one. Other commands go to the device's manager when
     * the service has one, or to the temporary-device path when it does not. They are dropped
     * while the service is unbound.
     */
    public void handleDeviceCommand(DeviceCommand command)
    {
        if (command.getDevice() != null)
        {
            if (command.getCommandType() == 3)
            {
                handleCommandOnManagedDevice(null, command);
            }
            else
            {
                if (getService() != null)
                {
                    BleDeviceBase managedDevice = getService().getManagedManager(command.getDevice());
                    if (managedDevice != null)
                    {
                        handleCommandOnManagedDevice(managedDevice, command);
                    }
                    else
                    {
                        handleCommandOnTemporaryDevice(command);
                    }
                }
            }
        }
        else
        {
            switch (command.getCommandType())
            {
            }
        }
    }

    /**
     * Casts the manager to the class each command needs, so a command sent to the wrong kind of
     * device throws ClassCastException. Types 3 and 10 to 13 use only command.getDevice() and work
     * with a null manager; the others need one. Runs on the caller's thread except where it queues
     * work onto the executor.
     */
    private void handleCommandOnManagedDevice(BleDeviceBase device, DeviceCommand command)
    {
        switch (command.getCommandType())
        {
            case 0:
                ((SensorRunningSAC)device).resetStepCount();
                break;

            case 1:
                ((SensorRunningSAC)device).sendCalibrationMessage(command.getIntParam());
                break;

            case 2:
                ((SensorStatCap)device).setTirePressureSettings((TirePressureSettings) command.getObjectParam());
                // The new settings are applied to the live sensor manager first, then merged into
                // the managed device and stored if that device is saved.
                saveTirePressureSettings(command.getDevice(), ((TirePressureSettings) command.getObjectParam()));
                break;

            // true switches the device to managed and false to temporary. Both run on the worker
            // thread because they change the prepared map.
            case 3:
                boolean isSaved = command.getBooleanParam();
                if (!isSaved)
                {
                    mProcessExecutor.execute(() -> switchManagedDeviceToTemporary(command.getDevice()));
                }
                else
                {
                    mProcessExecutor.execute(() -> switchTemporaryDeviceToManaged(command.getDevice()));
                }
                break;

            case 4:
                ((SensorTeasiCore)device).updateNotification(command.getIntParam(), command.getBooleanParam());
                break;

            case 5:
                ((SensorTeasiCore)device).updatePopupNotification();
                break;

            // The int parameter indexes BeepType.values(), so it must be within the enum's range
            // or the lookup throws ArrayIndexOutOfBoundsException.
            case 6:
                ((SensorTeasiCore)device).updateBeeping(TeasiCoreDataManager.BeepType.values()[command.getIntParam()]);
                break;

            case 7:
                ((BleLEVBase)device).setLightState(command.getIntParam());
                break;

            case 8:
                ((BleLEVBase)device).setAssistLevel(command.getBooleanParam());
                break;

            // Puts the sensor into DFU mode and records the firmware file on its entry. When the
            // device next connects, updateDeviceConnectionState starts the update from that URI,
            // as long as the rival-disconnect branch is not taken.
            case 9:
                ((SensorTeasiCore)device).setDeviceToDfuMode();
                setFirmwareUpdateState(command.getDevice().getAddress(), true, (Uri) command.getObjectParam());
                break;

            // The delay is 2000 ms and the task runs on the worker thread. A null URI or device
            // makes startDfuProgress do nothing.
            case 10:
                // firmware update starts after a delay
                mProcessExecutor.schedule(() -> startDfuProgress((Uri) command.getObjectParam(), command.getDevice()),2000,TimeUnit.MILLISECONDS);
                break;

            case 11:
                pauseDfuProgress(command.getDevice());
                break;

            case 12:
                resumeDfuProgress(command.getDevice());
                break;

            // The state is cleared before the abort, so a later connect does not start the update
            // again.
            case 13:
                setFirmwareUpdateState(command.getDevice().getAddress(), false, null);
                abortDfuProgress(command.getDevice());
                break;

            case 14:
                device.getFirmware();
                break;

            case 15:
                device.getSerial();
                break;
        }
    }

    /**
     * For unmanaged devices, only tire-pressure settings changes (type 2) are handled. The stored
     * temporary known device is updated and written back, and then the service's device object is
     * updated if it exists. Other types are ignored, and both casts assume a tire-pressure device.
     */
    private void handleCommandOnTemporaryDevice(DeviceCommand command)
    {
        if (getService() != null && command.getCommandType() == 2)
        {
            KnownTirePressureDevice knownDevice = (KnownTirePressureDevice) KnownDeviceHandler.getInstance().getTemporaryDevice(command.getDevice().getAddress());

            if (knownDevice != null)
            {
                BleHelper.getInstance().updateTirePressureSettings(knownDevice.getTirePressureSettings(), (TirePressureSettings) command.getObjectParam());
                KnownDeviceHandler.getInstance().setTemporaryDevice(knownDevice);

                TirePressureBluetoothDevice bluetoothDevice = (TirePressureBluetoothDevice) getService().getDevice(command.getDevice());
                if (bluetoothDevice != null)
                {
                    BleHelper.getInstance().updateTirePressureSettings(bluetoothDevice.getTirePressureSettings(), (TirePressureSettings) command.getObjectParam());
                }
            }
        }
    }

    private void handleCommandByDeviceType(DeviceCommand command, DeviceType deviceType)
    {
        if (getService() != null)
        {
            for (BleDeviceBase device : getService().getManagedManagers())
            {
                if (device.getDeviceType().equals(deviceType))
                {
                    handleCommandOnTypedDevice(device, command);
                }
            }
        }
    }

    private void handleCommandOnTypedDevice(BleDeviceBase device, DeviceCommand command)
    {
        switch (command.getCommandType())
        {
        }
    }


    /**
     * Merges the new settings into the managed device's copy and stores it as a known device when
     * it is saved. Does nothing when the service is unbound or has no such device.
     */
    private void saveTirePressureSettings(BluetoothDevice bluetoothDevice, TirePressureSettings tirePressureSettings)
    {
        TirePressureBluetoothDevice tirePressureDevice = (TirePressureBluetoothDevice) getManagedDevice(bluetoothDevice);
        if (tirePressureDevice != null)
        {
            BleHelper.getInstance().updateTirePressureSettings(tirePressureDevice.getTirePressureSettings(), tirePressureSettings);
            updateKnownDevice(tirePressureDevice);
        }
    }



    /**
     * Adds gattErrorNumber to the entry's counter and compares the sum with the limit BleHelper
     * gives for the device type and current item type. Example: counter 2, one new error, limit 3
     * gives 3 ≥ 3. The counter resets, the known devices returned for argument 0 are disconnected
     * with preparedToDisconnect, and an adapter restart is scheduled 3000 ms later. With a limit
     * of 4, increaseGattErrorCounter is called with the new errors instead.
     */
    private void setConnectionDeviceGattError(BluetoothDevice bluetoothDevice, int gattErrorNumber)
    {
        logLine("setConnectionDeviceGattError()", "gattErrorNumber: " + gattErrorNumber);

        if (bluetoothDevice == null)
        {
            return;
        }

        if (mPreparedDeviceList.containsKey(bluetoothDevice.getAddress()))
        {
            ConnectionDevice connectionDevice = mPreparedDeviceList.get(bluetoothDevice.getAddress());
            if (connectionDevice != null)
            {
                int gattErrors = connectionDevice.getGattErrorCounter() + gattErrorNumber;
                logLine("setConnectionDeviceGattError()", "newGattErrorCount: " + gattErrors);
                if (gattErrors >= BleHelper.getInstance().getDeviceGattErrorMaxNumber(connectionDevice.getDeviceType(), connectionDevice.getCurrentConnectionItemType()))
                {
                    connectionDevice.resetGattErrorCounter();
                    logLine("setConnectionDeviceGattError()", "error count limit reached -> restart adapter event");
                    disconnectKnownDevices(KnownDeviceHandler.getInstance().getKnownDevices(0), true);
                    // The disconnect task was queued first on the same single-thread executor, so
                    // it always runs before this restart.
                    mProcessExecutor.schedule(() -> {
                            if (getService() != null)
                            {
                                getService().restartBluetoothAdapter();
                            }
                        },
                        3000,
                        TimeUnit.MILLISECONDS);
                }
                else
                {
                    logLine("setConnectionDeviceGattError()", "increase error counter");
                    connectionDevice.increaseGattErrorCounter(gattErrorNumber);
                }
            }
        }
    }



    /**
     * Counts priority-set failures for each entry. Below the limit, the first failure (counter 0)
     * also asks the service to send its error event, the counter is raised, and the device is
     * disconnected for a retry. At the limit, the entry is flagged to disconnect and to refresh
     * its state, so the disconnect removes it. Example: with a limit of 2, failures at counter 0
     * and 1 retry, and the one at counter 2 is final.
     */
    private void setConnectionPrioritySetError(BluetoothDevice bluetoothDevice)
    {
        logLine("setConnectionPrioritySetError()", "");
        if (bluetoothDevice == null)
        {
            return;
        }

        if (mPreparedDeviceList.containsKey(bluetoothDevice.getAddress()))
        {
            ConnectionDevice connectionDevice = mPreparedDeviceList.get(bluetoothDevice.getAddress());
            if (connectionDevice != null)
            {
                if (connectionDevice.getConnectionPrioritySetErrorCounter() >= BleHelper.getInstance().getDevicePrioritySetErrorMaxNumber(connectionDevice.getDeviceType(), connectionDevice.getCurrentConnectionItemType()))
                {
                    logLine("setConnectionPrioritySetError()", "No another reconnection try -> final disconnect");
                    connectionDevice.setPreparedToDisconnect(true);
                    connectionDevice.setNeedStateRefreshMessage(true);
                }
                else
                {
                    logLine("setConnectionPrioritySetError()", "Increase  another reconnection try -> disconnect and reconnect");
                    if (connectionDevice.getConnectionPrioritySetErrorCounter() == 0)
                    {
                        if (getService() != null)
                        {
                            logLine("setConnectionPrioritySetError()", "Send error event to BleManager -> show message");
                            getService().sendConnectionPrioritySetErrorEvent();
                        }
                    }
                    connectionDevice.increasePrioritySetErrorCounter();
                }
                disconnectDevice(bluetoothDevice);
            }
        }
    }


    /**
     * Stores the device as a known device only when it is saved. The request is logged even while
     * the service is unbound, and this runs on the caller's thread.
     */
    @Override public void onSaveDeviceDataRequest(BluetoothDevice bluetoothDevice)
    {
        logLine("onSaveDeviceDataRequest", "device: " + (bluetoothDevice != null ? bluetoothDevice.getName() : "null"));
        ExtendedBluetoothDevice extendedBluetoothDevice;
        if (getService() != null)
        {
            extendedBluetoothDevice = getService().getDevice(bluetoothDevice);
            logLine("onSaveDeviceDataRequest", "extendedBluetoothDevice: " + (extendedBluetoothDevice != null ? extendedBluetoothDevice.getName() : "null"));
            if (extendedBluetoothDevice != null)
            {
                updateKnownDevice(extendedBluetoothDevice);
            }
        }
    }

    /**
     * Queued so that counter changes and any adapter restart run in order with the other entry
     * updates.
     */
    @Override public void onGattError(BluetoothDevice bluetoothDevice, int gattErrorNumber)
    {
        mProcessExecutor.execute(() -> setConnectionDeviceGattError(bluetoothDevice, gattErrorNumber));
    }

    /**
     * Devices that are not saved are never written to the known-device store here.
     */
    private void updateKnownDevice(ExtendedBluetoothDevice extendedBluetoothDevice)
    {
        if (extendedBluetoothDevice.isSaved())
        {
            KnownDeviceHandler.getInstance().setKnownDevice(extendedBluetoothDevice.createKnownDevice());
        }
    }


    /**
     * Updates the cached tire-pressure readings on the service's device object, stores it if
     * saved, and refreshes it as a temporary known device when it is one. The raw values are then
     * forwarded to the service, even when the service has no device object for this device.
     */
    @Override
    public void onStatCapData(BluetoothDevice bluetoothDevice, float paValue, int warningType, int temperatureValue, long systemTime)
    {
        if (getService() != null)
        {
            TirePressureBluetoothDevice tirePressureDevice = (TirePressureBluetoothDevice) getService().getDevice(bluetoothDevice);
            if (tirePressureDevice != null)
            {
                tirePressureDevice.updateTirePressureData(paValue, warningType, temperatureValue, systemTime);
                updateKnownDevice(tirePressureDevice);
                if (tirePressureDevice.isTemporaryManagedDevice())
                {
                    getService().updateTemporaryKnownDevice(tirePressureDevice);
                }
            }
            getService().onStatCapDataChanged(bluetoothDevice, paValue, warningType, temperatureValue, systemTime);
        }

    }

    /**
     * Forwards only while the service is bound.
     */
    @Override public void onCalibrationStepChanged(BluetoothDevice bluetoothDevice, boolean isFinished)
    {
        if (getService() != null)
        {
            getService().onCalibrationStepChanged(bluetoothDevice, isFinished);
        }
    }


    /**
     * Applies only to prepared entries. Clearing passes a null URI, so no stale file stays on the
     * entry.
     */
    private void setFirmwareUpdateState(String deviceMacAddress, boolean isInFwUpdateState, Uri fileUri)
    {
        ConnectionDevice connectionDevice = mPreparedDeviceList.get(deviceMacAddress);
        if (connectionDevice != null)
        {
            connectionDevice.setInFirmwareUpdateState(isInFwUpdateState);
            connectionDevice.setFirmwareUpdateUri(fileUri);
        }
    }

    /**
     * Skips without notice when either argument is null, for example a delayed start whose command
     * carried no URI. This manager is passed as the listener for DFU events.
     */
    private void startDfuProgress(Uri fileUri, BluetoothDevice bluetoothDevice)
    {
        if (bluetoothDevice != null && fileUri != null)
        {
            DfuManager.getInstance().startDfu(this, fileUri, bluetoothDevice);
        }
    }

    private void pauseDfuProgress(BluetoothDevice bluetoothDevice)
    {
        DfuManager.getInstance().pauseDfu(bluetoothDevice);
    }

    private void resumeDfuProgress(BluetoothDevice bluetoothDevice)
    {
        DfuManager.getInstance().resumeDfu(bluetoothDevice);
    }

    private void abortDfuProgress(BluetoothDevice bluetoothDevice)
    {
        DfuManager.getInstance().abortDfu(bluetoothDevice);
    }



    /**
     * Firmware-update events are passed to the service only while it is bound.
     */
    @Override
    public void onNewDfuEvent(DfuEvent dfuEvent, String deviceMac)
    {
        if (getService() != null)
        {
            getService().sendDfuEvent(dfuEvent, deviceMac);
        }
    }


    /**
     * Clears the entry's firmware-update flag and URI when the update finishes, so later connects
     * do not start it again.
     */
    @Override
    public void onProcessFinished(String bluetoothDeviceMac)
    {
        setFirmwareUpdateState(bluetoothDeviceMac, false, null);
    }


    /**
     * Adds this class's tag to every log line.
     */
    private void logLine(String method, String message)
    {
        logLine(LOG_TAG, method, message);
    }
}
