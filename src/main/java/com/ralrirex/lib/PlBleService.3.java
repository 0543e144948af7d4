package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.Semaphore;

/*
 * PlBleService provides interfaces to search bluetooth devices,
 *   connect to devices, send/receive data and print log.
 * */

public class PlBleService extends Service {

    private static BluetoothLeScanner bluetoothLeScanner;

    private static Handler mHandler = new Handler();

    private static PlBleService instance = null;

    private static String[]  nodeNames = {"", "Sensor", "Controller", "HMI", "Battery"};

    private static ArrayList<Integer> canNodeVersions = new ArrayList<>();

    private static byte canTransmitState = -1;

    private static int logLevel = 1;

    private static int cmdTimeoutCnt = 0;

    private static ArrayList<DeviceVer> deviceVerList = new ArrayList<>();


    private static ArrayList<DeviceVer> activeDevices = new ArrayList<>();

    private static ArrayList<DeviceVer> connectedDevices = new ArrayList<>();

    private static DeviceVer curDeviceVer = null;

    private static boolean auto_off_enabled = true;

    private static ArrayList<Integer> pendingParamIds = new ArrayList<>();

    private static int cmd_id_temp = 0;

    private final IBinder binder = new LocalBinder();
    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothGatt gatt = null;
    BluetoothDevice device = null;
    PlBleCallback callback = null;
    PlBleScanCallback scanCallback = null;
    ArrayList<UUID> serviceUuids = new ArrayList<>();
    ArrayList<UUID> notifyUuids = new ArrayList<>();
    ArrayList<UUID> charUuids = new ArrayList<>();
    int mtuRetryCnt = 0;
    int connRetryCnt = 0;
    int mtu = 23;
    int connectState = 1;
    int maxRetry = 3;
    private byte[] lastLongPacket = new byte[5];
    private boolean busy = false;
    private ArrayList<String> pendingStrings = new ArrayList<>();
    private boolean scanActive = false;
    LinkedList<BluetoothCommand> commandQueue = new LinkedList<>();
    Semaphore commandSemaphore = new Semaphore(1, true);
    LinkedList<BluetoothCommand> longCmdQueue = new LinkedList<>();
    Semaphore longCmdPermit = new Semaphore(1, true);

    final class ErrorInfo {
        boolean handled;
        int cmd_id;
        int count;
        String str_info;

        public ErrorInfo(int cmd_id, String str_info) {
            this.cmd_id = cmd_id;
            this.str_info = str_info;
        }

        public ErrorInfo(int cmd_id) {
            this.cmd_id = cmd_id;
            count = 1;
        }
    }

    public CanInfo[] can_info = {new CanInfo(51380257, "", "0"), new CanInfo(3278849, "", "0"),
            new CanInfo(3342337, "", "0"), new CanInfo(6423552, "", "-1"), new CanInfo(6423808, "", "-1"),
            new CanInfo(15620, "", "-1"), new CanInfo(6424320, "0x620700 System AutoOff", "0"),
            new CanInfo(6488066, "0x630002 HeadLight", "0"), new CanInfo(3279616, "0x320B00 PIN Status", "0"),
            new CanInfo(6488065, "0x630001 PASLevel", "0"), new CanInfo(6488064, "0x630000 PASnum", "0"),
            new CanInfo(103809028, "0x6300004 Mode", "0"), new CanInfo(6488322, "0x630102 HMI ODO(km)", "0"),
            new CanInfo(6488325, "0x630105 HMI Trip(km)", "0"),
            new CanInfo(6488327, "0x630107 HMI Max Speed(km/h)", "0"),
            new CanInfo(7143938, "0x6d0202 BLE ODO(km)", "0"), new CanInfo(7143941, "0x6d0205 BLE Trip(km)", "0"),
            new CanInfo(7143943, "0x6d0207 BLE Max Speed(km/h)", "0"),
            new CanInfo(7144193, "0x6d0301 BLE Average Speed(km/h)", "0"),
            new CanInfo(7144448, "0x6d0400 BLE AutoOff", "0"), new CanInfo(9, "       ErrorCode", "0"),
            new CanInfo(24576, "       BASIC INFORMATION", "0"), new CanInfo(3211265, "0x310001 Touque(mv)", "0"),
            new CanInfo(3211266, "0x310002 Cadence(rpm/min)", "0"),
            new CanInfo(3276800, "0x320000 BatteryCapacity %", "0"), new CanInfo(3276802, "0x320002 Trip(km)", "0"),
            new CanInfo(3276803, "0x320003 Cadence(rpm/min)", "0"), new CanInfo(3276805, "0x320005 Touque(mv)", "0"),
            new CanInfo(3276807, "0x320007 remaindistance(km)", "0"), new CanInfo(3277057, "0x320101 Speed(km/h)", "0"),
            new CanInfo(3277059, "0x320103 Current(A)", "0"), new CanInfo(3277061, "0x320105 Voltage(V)", "0"),
            new CanInfo(3277062, "0x320106 Controller Temp(\u2103)", "0"),
            new CanInfo(3277063, "0x320107 Motor Temp(\u2103)", "0"),
            new CanInfo(3277569, "0x320301 ResSpeedLimit(km/h)", "0"),
            new CanInfo(3277571, "0x320303 ResWheelDiameter(inch)", "0"),
            new CanInfo(3277573, "0x320305 ResWheelPerimeter(mm)", "0"),
            new CanInfo(3278081, "0x320501 Cal(Kcal)", "0"), new CanInfo(3278336, "0x320600 Controller PASLevel", "0"),
            new CanInfo(3279872, "0x320C00 Controller PASNum", "0"), new CanInfo(3277312, "", ""),
            new CanInfo(3407873, "0x340001 BMSFullCapacity(mAh)", "0"),
            new CanInfo(3407875, "0x340003 BMSRemainCapacity(mAh)", "0"),
            new CanInfo(3407876, "0x340004 BMSRelPercent %", "0"),
            new CanInfo(3407877, "0x340005 BMSAbsPercent %", "0"), new CanInfo(3407878, "0x340006 SOH", "0"),
            new CanInfo(3408129, "0x340101 BMSCurrent(A)", "0"), new CanInfo(3408131, "0x340103 BMSVoltage(V)", "0"),
            new CanInfo(3408132, "0x340104 BMSTemperature(\u2103)", "0"),
            new CanInfo(6291968, "0x600200 Sensor_Model", "0"), new CanInfo(6488832, "0x630300 SetAutoOff", "0"),
            new CanInfo(6489088, "0x630400 LightSensNum", "0"), new CanInfo(6489089, "0x630401 LightSensLevel", "0"),
            new CanInfo(6489090, "0x630402 BacklightNum", "0"), new CanInfo(6489091, "0x630403 BacklightLevel", "0"),
            new CanInfo(6553600, "0x640000 BMSSerialNum", "0"), new CanInfo(6553601, "0x640001 BMSParallelNum", "0"),
            new CanInfo(6553603, "0x640003 BMSDesignCapacity(mAh)", "0"),
            new CanInfo(6553857, "0x640101 BMSCycleCount", "0"),
            new CanInfo(6553859, "0x640103 BMSMaxChaInterval(h)", "0"),
            new CanInfo(6553861, "0x640105 BMSCurChaInterval(h)", "0"),
            new CanInfo(6554113, "0x640201 BatteryCell_1", ""), new CanInfo(6554115, "0x640203 BatteryCell_2", ""),
            new CanInfo(6554117, "0x640205 BatteryCell_3", ""), new CanInfo(6554119, "0x640207 BatteryCell_4", ""),
            new CanInfo(6554369, "0x640301 BatteryCell_5", ""), new CanInfo(6554371, "0x640303 BatteryCell_6", ""),
            new CanInfo(6554373, "0x640305 BatteryCell_7", ""), new CanInfo(6554375, "0x640307 BatteryCell_8", ""),
            new CanInfo(6554625, "0x640401 BatteryCell_9", ""), new CanInfo(6554627, "0x640403 BatteryCell_10", ""),
            new CanInfo(6554629, "0x640405 BatteryCell_11", ""), new CanInfo(6554631, "0x640407 BatteryCell_12", ""),
            new CanInfo(6554881, "0x640501 BatteryCell_13", ""), new CanInfo(6554883, "0x640503 BatteryCell_14", ""),
            new CanInfo(6554885, "0x640505 BatteryCell_15", ""), new CanInfo(6554887, "0x640507 BatteryCell_16", ""),
            new CanInfo(6555137, "0x640601 BatteryCell_17", ""), new CanInfo(6555139, "0x640603 BatteryCell_18", ""),
            new CanInfo(6555141, "0x640605 BatteryCell_19", ""), new CanInfo(6555143, "0x640607 BatteryCell_20", ""),
            new CanInfo(6555393, "0x640701 BatteryCell_21", ""), new CanInfo(6555395, "0x640703 BatteryCell_22", ""),
            new CanInfo(6555397, "0x640705 BatteryCell_23", ""), new CanInfo(6555399, "0x640707 BatteryCell_24", ""),
            new CanInfo(6555649, "0x640801 BatteryCell_25", ""), new CanInfo(6555651, "0x640803 BatteryCell_26", ""),
            new CanInfo(6555653, "0x640805 BatteryCell_27", ""), new CanInfo(6555655, "0x640807 BatteryCell_28", ""),
            new CanInfo(6555905, "0x640901 BatteryCell_29", ""), new CanInfo(6555907, "0x640903 BatteryCell_30", ""),
            new CanInfo(6555909, "0x640905 BatteryCell_31", ""), new CanInfo(6555911, "0x640907 BatteryCell_32", ""),
            new CanInfo(6295872, "0x601140 CurrentLimit_1 %", ""),
            new CanInfo(6295873, "0x601141 CurrentLimit_2 %", ""),
            new CanInfo(6295874, "0x601142 CurrentLimit_3 %", ""),
            new CanInfo(6295875, "0x601143 CurrentLimit_4 %", ""),
            new CanInfo(6295876, "0x601144 CurrentLimit_5 %", ""),
            new CanInfo(6295877, "0x601145 CurrentLimit_6 %", ""),
            new CanInfo(6295878, "0x601146 CurrentLimit_7 %", ""),
            new CanInfo(6295879, "0x601147 CurrentLimit_8 %", ""),
            new CanInfo(6295880, "0x601148 CurrentLimit_9 %", ""), new CanInfo(6295881, "0x601149 SpeedLimit_1 %", ""),
            new CanInfo(6295888, "0x601150 SpeedLimit_2 %", ""), new CanInfo(6295889, "0x601151 SpeedLimit_3 %", ""),
            new CanInfo(6295890, "0x601152 SpeedLimit_4 %", ""), new CanInfo(6295891, "0x601153 SpeedLimit_5 %", ""),
            new CanInfo(6295892, "0x601154 SpeedLimit_6 %", ""), new CanInfo(6295893, "0x601155 SpeedLimit_7 %", ""),
            new CanInfo(6295894, "0x601156 SpeedLimit_8 %", ""), new CanInfo(6295895, "0x601157 SpeedLimit_9 %", "")};
    public ArrayList<ErrorInfo> error_list = new ArrayList<>();
    ArrayList<ErrorInfo> errorBuffer = new ArrayList<>();
    // maps error command ids to their displayed error codes
    ErrorInfo[] errorCodeTable = {new ErrorInfo(37, "25"), new ErrorInfo(38, "26"), new ErrorInfo(56, "38"),
            new ErrorInfo(39, "27"), new ErrorInfo(7, "07"), new ErrorInfo(6, "06"), new ErrorInfo(3, "03"),
            new ErrorInfo(5, "05"), new ErrorInfo(4, "04"), new ErrorInfo(49, "31"), new ErrorInfo(50, "32"),
            new ErrorInfo(8, "08"), new ErrorInfo(9, "09"), new ErrorInfo(16, "10"), new ErrorInfo(17, "11"),
            new ErrorInfo(20, "14"), new ErrorInfo(21, "15"), new ErrorInfo(18, "12"), new ErrorInfo(35, "23"),
            new ErrorInfo(51, "33"), new ErrorInfo(53, "35"), new ErrorInfo(54, "36"), new ErrorInfo(33, "21"),
            new ErrorInfo(55, "37"), new ErrorInfo(48, "30"), new ErrorInfo(65, "41"), new ErrorInfo(66, "42"),
            new ErrorInfo(67, "43"), new ErrorInfo(68, "44"), new ErrorInfo(69, "45"), new ErrorInfo(70, "46"),
            new ErrorInfo(71, "47"), new ErrorInfo(72, "48"), new ErrorInfo(97, "61"), new ErrorInfo(98, "62"),
            new ErrorInfo(113, "71")};
    public CanParam1 canParam1 = new CanParam1();


    public static PlBleService getInstance() {
        return instance;
    }

    public void start_runnable_set_controller() {
        mHandler.postDelayed(canNodeCheckTask, 1);
    }

    public void remove_runnable_set_controller(){
        mHandler.removeCallbacks(canNodeCheckTask);
    }

    public void start_runnable_common_info() {
        mHandler.postDelayed(commonInfoTask, 2);
    }

    public void remove_runnable_common_info() {
        mHandler.removeCallbacks(commonInfoTask);
    }

    private void update_get_info_failed() {
        // node id sits in bits 3..7 of the second byte
        int node_id = (lastLongPacket[1] >> 3) & 0x1f;
        String str = nodeNames[node_id];

        // round counts attempts for this device; the report below fires only from the third call
        // onward, so rounds 1 and 2 fall through to the retry branch.
        curDeviceVer.round++;
        if (2 < curDeviceVer.round){
            // Only packets whose third byte is 0x60 map to a version query; the fourth byte
            // selects which query went unanswered.
            if (0x60 == lastLongPacket[2]) {
                switch (lastLongPacket[3]){
                case 0:
                    str += " hardware no response";
                    if (1 == node_id) {
                        // The reported id puts the node number in the top hex digit above the
                        // query: node 1 with query 0 gives 0x16000, node 4 gives 0x46000.
                        cmd_id_temp = 0x16000;
                    }
                    else if (2 == node_id) {
                        cmd_id_temp = 0x26000;
                    }
                    else if (3 == node_id) {
                        cmd_id_temp = 0x36000;
                    }
                    else if (4 == node_id) {
                        cmd_id_temp = 0x46000;
                    }
                    break;

                case 1:
                    str += " software no response";
                    // Software and model failures share the same reported id (low digit 1), so a
                    // listener cannot tell them apart by id.
                    if (1 == node_id) {
                        cmd_id_temp = 0x16001;
                    }
                    else if (2 == node_id) {
                        cmd_id_temp = 0x26001;
                    }
                    else if (3 == node_id) {
                        cmd_id_temp = 0x36001;
                    }
                    else if (4 == node_id) {
                        cmd_id_temp = 0x46001;
                    }
                    break;

                case 2:
                    str += " model no response";
                    if (1 == node_id) {
                        cmd_id_temp = 0x16001;
                    }
                    else if (2 == node_id) {
                        cmd_id_temp = 0x26001;
                    }
                    else if (3 == node_id) {
                        cmd_id_temp = 0x36001;
                    }
                    else if (4 == node_id) {
                        cmd_id_temp = 0x46001;
                    }
                    break;

                case 3:
                    str += " serialNum no response";
                    // The boxed cast makes this remove by value, not by index; without it node 3
                    // would remove the fourth element.
                    canNodeVersions.remove((Integer) node_id);
                    if (1 == node_id) {
                        cmd_id_temp = 0x16003;
                    }
                    else if (2 == node_id) {
                        cmd_id_temp = 0x26003;
                    }
                    else if (3 == node_id) {
                        cmd_id_temp = 0x36003;
                    }
                    else if (4 == node_id) {
                        cmd_id_temp = 0x46003;
                    }
                    break;

                default:
                    // remove the command from pending list
                    pendingParamIds.remove((Integer) (int) lastLongPacket[3]);
                    break;
                }
            }

            // Signed byte compare, so negative values also pass. In that case cmd_id_temp keeps
            // whatever value an earlier call left in it.
            if (lastLongPacket[3] <= 3) {
                for (int i = 0; i < can_info.length; i++) {
                    if (0x6000 == can_info[i].cmd_id) {
                        // The failure text becomes the device version so that generate_device_ver
                        // can fold it into the common-info string reported for 0x6000.
                        curDeviceVer.version = str;
                        can_info[i].generate_device_ver();
                        if (null != callback) {
                            callback.onDataReceived(0x6000, can_info[i].str_value); //common info
                            callback.onDataReceived(cmd_id_temp, "");
                        }
                        break;
                    }
                }
            }
        }
        else {
            // Below the round limit the device is reset and parked in connectedDevices, so it gets
            // another pass once deviceVerList has been worked through.
            curDeviceVer.reset();
            curDeviceVer.retrans = 0;
            connectedDevices.add(curDeviceVer);
        }

        cmdTimeoutCnt = 0;
        pendingStrings.clear();

        busy = false;
        dequeueLongCmd();
        get_next_device_ver();
    }

    /**
     * Advances the version query to the next device. When the list runs empty, the parked devices
     * are moved back in and the cycle starts again. A stale long-command queue is reset before
     * each new query so the leftovers do not go to the new device.
     */
    public final void get_next_device_ver() {
        if (0 < deviceVerList.size())
        {
            if (1 == deviceVerList.size()) {
                deviceVerList.clear();
                curDeviceVer = null;
            }
            else { // 2 <= deviceVerList.size()
                // Relies on curDeviceVer being element 0; otherwise the device that is removed is
                // not the head and the next get(0) repeats a device.
                deviceVerList.remove(curDeviceVer); // remove first
                curDeviceVer = deviceVerList.get(0);
                if (0 < curLongCmdSize()) {
                    reset_long_queue();
                }
                get_device_ver(curDeviceVer);
            }
        }

        // This also runs right after the single-device case above clears the list, which is what
        // makes a retried device come round again.
        if ((0 == deviceVerList.size()) && (0 < connectedDevices.size())) {
            deviceVerList.addAll(connectedDevices);
            connectedDevices.clear();
            curDeviceVer = deviceVerList.get(0);
            if (0 < curLongCmdSize())
            {
                reset_long_queue();
            }
            get_device_ver(curDeviceVer);
        }

        // Null only when both lists are empty, meaning no device is left to query.
        if (null == curDeviceVer) {
            activeDevices.clear();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Util.print("PlBleService", "onBind intent:" + intent);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Util.print("PlBleService", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is published before the adapter checks, so getInstance returns this
        // service even when Bluetooth was off and initialisation stopped early.
        instance = this;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null == adapter || !adapter.isEnabled()) {
            Util.print("PlBleService", "init fail");
        }
        else {
            Util.print("PlBleService", "bafang_sdk_lib 1.1.8 beta5");
            if (null == bluetoothManager) {
                bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                if (null == bluetoothManager) {
                    Util.print("PlBleService", "Bluetooth Manager is null");
                    return;
                }
            }
            if (null == bluetoothAdapter) {
                bluetoothAdapter = bluetoothManager.getAdapter();
                if (null == bluetoothAdapter) {
                    Util.print("PlBleService", "Bluetooth Adapter is null");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        PlLog.d("service ondestry");
        disconnect();

        // Pending retry and polling runnables live on a static Handler that outlives the service,
        // so they are removed here to keep them from running against a destroyed instance.
        mHandler.removeCallbacks(longCmdRetryTask);
        mHandler.removeCallbacks(commonInfoTask);

        Util.print("PlBleService", "onDestroy");
    }

    public void registerBleCallback(PlBleCallback callback) {
        this.callback = callback;
    }

    public void registerBleScanCallback(PlBleScanCallback callback) {
        this.scanCallback = callback;
    }

    /**
     * Returns PL_BT_ERR when no adapter or LE scanner can be obtained; the scanner is cached
     * statically after the first success.
     */
    public int scanDevices(boolean enable)
    {
        Util.print("PlBleService", "scanDevices " + enable);
        if (null == bluetoothAdapter)
        {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (null == bluetoothAdapter) {
                return Util.PL_BT_ERR;
            }
        }

        if (null == bluetoothLeScanner)
        {
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (null == bluetoothLeScanner) {
                return Util.PL_BT_ERR;
            }
        }

        if (!enable) { // stop scanning
            scanActive = enable;
            bluetoothLeScanner.stopScan(leScanCallback);
            return Util.PL_OK;
        }

        // A running scan is stopped and given 50 ms before restarting, so a second startScan with
        // the same callback does not overlap the first one.
        if (scanActive) {
            bluetoothLeScanner.stopScan(leScanCallback);
            Util.sleep(50);
        }

        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // use null to scan all
        bluetoothLeScanner.startScan(null, settings, leScanCallback);
        scanActive = enable;
        return Util.PL_OK;
    }

    public BluetoothDevice getDevice(String address) {
        return  bluetoothAdapter.getRemoteDevice(address);
    }

    /**
     * Only reconnects while connectState is 0, meaning a connection is in progress; after
     * disconnect() sets it to 1, any pending reconnect does nothing. Each call spends one of
     * maxRetry and retries after 500 ms using the stored device.
     */
    private void reconnect(final int mtuOffset,
                           final ArrayList<UUID> serviceUuids,
                           final ArrayList<UUID> charUuids,
                           final ArrayList<UUID> notifyUuids)
    {
        if (0 != connectState) {
            Util.print("PlBleService", "reconnect ret app");
            return;
        }

        Util.print("PlBleService", "reconnect " + device.getAddress());
        maxRetry--;
        mHandler.postDelayed(new Runnable() {
            public void run() {
                connect(device, mtuOffset, serviceUuids, charUuids, notifyUuids);
            }
        }, 500);
    }

    public final int connect(final BluetoothDevice device,
                             final int              mtuOffset,
                             final ArrayList<UUID>  serviceUuids,
                             final ArrayList<UUID>  charUuids,
                             final ArrayList<UUID>  notifyUuids)
    {
        PlLog.d(device.getAddress());

        // An existing GATT is torn down first and the connect is re-posted after 500 ms. The retry
        // uses the field device, not the argument, so a call for a different device while busy
        // reconnects the previous one.
        if (null != gatt) {
            PlLog.d("gatt busy");
            Util.print("PlBleService", "connect: GATT is busy...");
            disconnect();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    PlLog.d("busy connect " + maxRetry);
                    connect(PlBleService.this.device, mtuOffset, serviceUuids, charUuids, notifyUuids);
                }
            }, 500);
            return Util.PL_OK;
        }

        connectState = 0;
        // Each fresh connect restores the retry budget that reconnect counts down.
        maxRetry = 3;

        ArrayList<UUID> ids_service  = new ArrayList<>();
        ArrayList<UUID> ids_char     = new ArrayList<>();
        ArrayList<UUID> ids_notify   = new ArrayList<>();

        // Null UUID lists are treated as empty. The copies are taken before the fields are
        // cleared, so passing this service's own lists in does not wipe them.
        if (serviceUuids != null)
            ids_service.addAll(serviceUuids);
        if (notifyUuids != null)
            ids_notify.addAll(notifyUuids);
        if (charUuids != null)
            ids_char.addAll(charUuids);
        // mtuOffset is the payload size; 3 bytes of ATT header are added, so the default 23
        // corresponds to an offset of 20.
        mtu = mtuOffset + 3;
        this.serviceUuids.clear();
        this.serviceUuids.addAll(ids_service);
        this.notifyUuids.clear();
        this.notifyUuids.addAll(ids_notify);
        this.charUuids.clear();
        this.charUuids.addAll(ids_char);
        // One retry is allowed per UUID that has to be set up.
        mtuRetryCnt = this.serviceUuids.size() + this.notifyUuids.size() + this.charUuids.size();
        connRetryCnt = 0;
        this.device = device;

        // From API 23, connectGatt is called with LE transport so dual-mode devices are not
        // reached over classic Bluetooth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        }
        else {
            gatt = device.connectGatt(this, false, gattCallback);
        }
        if (null == gatt) {
            Util.print("PlBleService", "connect: Failed to connect target_device " + device);
            return Util.PL_BT_ERR;
        }
        else {
            return Util.PL_OK;
        }
    }

    public final int disconnect() {
        PlLog.d(null == gatt ? "ignore" : "");
        // State is set to 1 before the GATT is closed so any queued reconnect bails out.
        connectState = 1;
        if (null != gatt) {
            Util.print("PlBleService", "disconnect");
            gatt.disconnect();
            gatt = null;
        }
        releaseCommandQueue();
        return Util.PL_OK;
    }

    /**
     * Releases one permit per queued command so threads blocked on the semaphores can proceed
     * after a disconnect. The queues themselves are left filled.
     */
    private void releaseCommandQueue() {
        if (0 < commandQueue.size()) {
            for (int i=0; i<commandQueue.size(); i++) {
                commandSemaphore.release();
            }
        }
        if (0 < longCmdQueue.size()) {
            for (int i=0; i<longCmdQueue.size(); i++) {
                longCmdPermit.release();
            }
        }
        Util.print("PlBleService", "releaseCommandQueue " + commandSemaphore.availablePermits());
    }

    /**
     * Drains the semaphores and restores exactly one permit each, so only one command of each kind
     * is in flight regardless of earlier releases.
     */
    private void initCommandQueue() {
        commandQueue.clear();
        commandSemaphore.drainPermits();
        commandSemaphore.release();
        longCmdQueue.clear();
        longCmdPermit.drainPermits();
        longCmdPermit.release();
        Util.print("PlBleService", "initCommandQueue " + commandSemaphore.availablePermits());
    }

    /**
     * Enabling a notification takes two steps: the local subscription and a write of the client
     * configuration descriptor to the peer. A failure at either step returns PL_BT_ERR. The first
     * gatt call runs before the null check, so this must only be called with a live gatt.
     */
    private int enableNotification(BluetoothGattCharacteristic characteristic) {
        if (!gatt.setCharacteristicNotification(characteristic, true)) {
            return Util.PL_BT_ERR;
        }

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Util.UUID_CLIENT_CONFIGURATION);
        if (descriptor == null)
            return Util.PL_BT_ERR;

        if (!descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))
            return Util.PL_BT_ERR;

        if (null == gatt || !gatt.writeDescriptor(descriptor))
            return Util.PL_BT_ERR;
        return Util.PL_OK;
    }

    static boolean is_log_all() {
        return 65538 == logLevel;
    }

}
