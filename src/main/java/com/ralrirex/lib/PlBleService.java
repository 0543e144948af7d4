package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

public class PlBleService  extends Service {

    public static final String SDK_VERSION = "ebike_sdk_lib 1.1.8 beta5";

    private static final int MAX_CMD_RETRANS = 5;

    private static final int CMD_RETRY_LIMIT = 3;

    /**
     * Ack data frame
     */
    public static final byte CMD_ACK_FRAME = (byte) 0x02;
    /**
     * Pas level
     */
    public static final byte CMD_PAS_SET = (byte) 0x05;
    /**
     * Light setting
     */
    public static final byte CMD_LIGHT_SET = (byte) 0x06;
    /**
     * Auto off
     */
    public static final byte CMD_AUTO_OFF_SET = (byte) 0x07;
    /**
     * Sport / eco mode
     */
    public static final byte CMD_SPORT_ECO_SET = (byte) 0x08;

    /**
     * Single mileage and counter
     */
    public static final byte CMD_SINGLE_MILE_SET = (byte) 0x09;

    /**
     * 系统参数类消息A ID
     */
    public static final byte CMD_SYSTEM_PARAM_A = (byte) 0x11;

    /**
     * 系统参数类消息B ID
     */
    public static final byte CMD_SYSTEM_PARAM_B = (byte) 0x12;
    /**
     *
     * 系统参数类消息C ID
     */
    public static final byte CMD_SYSTEM_PARAM_C = (byte) 0x13;

    /**
     * This is the highest system parameter message ID, 0x13 (19).
     */
    private static final int CMD_INFO_MAX_ID=CMD_SYSTEM_PARAM_C;

    private static final int CMD_INFO_LIMIT= 0x1f;

    /**
     * device type: can device
     */
    public static final int DEVICE_TYPE_CAN = 1;

    /**
     * device type: uart device
     */
    public static final int DEVICE_TYPE_UART = 0;

    /**
     * firmware: cancel by manual
     */
    public static final int FW_USER_CANCEL = 2;

    /**
     * log level: none
     */
    public static final int PL_LOG_NONE = 1;

    /**
     * log level: verbose
     */
    public static final int PL_LOG_VERBOSE = 2;

    /**
     * log level: uart
     */
    public static final int PL_LOG_UART = 3;

    /**
     * operation method: write
     */
    public static final int OPT_WRITE = 0;

    /**
     * pas numbers
     */
    public static final int[] PAS_NUM_3 = {0x06, 0x00, 0x0c, 0x02, 0x03};
    /**
     * Each table holds two more entries than its level count. PAS_NUM_3 has 5, PAS_NUM_4 has 6,
     * PAS_NUM_5 has 7 and PAS_NUM_9 has 11.
     */
    public static final int[] PAS_NUM_4 = {0x06, 0x00, 0x01, 0x0c, 0x15, 0x03};
    public static final int[] PAS_NUM_5 = {0x06, 0x00, 0x0b, 0x0d, 0x15, 0x17, 0x03};
    public static final int[] PAS_NUM_9 = {0x06, 0x00, 0x01, 0x0b, 0x0c, 0x0d, 0x02, 0x15, 0x16, 0x17, 0x03};
    /**
     * This stays null until a table is chosen, for example PAS_NUM_5 when no panel node is
     * present.
     */
    public static int[] PAS_NUM_CUR = null;

    public static ArrayList<Integer> init_cmd_list = new ArrayList<>();

    public static boolean is_can_device = false;

    public static int real_mtu = 200;

    public static int local_pas_level = 0;
    public static int local_pas_num = 5;

    private static int connect_state = 0;

    public static int local_back_light = 3;
    public static int back_light_num = 3;

    public static int local_light_sens = 3;
    public static int light_sens_num = 3;

    public static int local_auto_off = 1;
    public static int local_auto_off_recv = 0;

    public static int local_headlight_onoff = 1;

    public static int local_sport_eco = 0;

    public static int local_cls_single_mile = 0;

    public static boolean pas_level_once = false;

    public static int boost_level = 0;

    public static int fw_error_code = 0;
    /**
     * The array is indexed by fw_error_code, and index 0 is empty for no error. Index 2 matches
     * FW_USER_CANCEL.
     */
    public static String[] fw_error_info = {"", "Header error", "Manual cancel", "Size overflow",
            "Offset overflow", "Format error", "Checksum error", "ACK CMD error", "ACK timeout error"};

    /**
     * The array is indexed by the CAN_NODE_* values 1 to 4, and index 0 is unused.
     */
    private static String[] nodeNames = {"","Sensor", "Controller", "HMI", "Battery"};

    public static ArrayList<Integer> can_node_list = new ArrayList<>();
    private static ArrayList<Integer> canNodeVersions = new ArrayList<>();

    /**
     * -1 holds back the periodic parameter and info requests until it is changed.
     */
    private static byte canTransmitState = -1;
    public static byte auto_drive = 0;

    private static byte canCtrlFlag = -1;

    public static int pas_max_level = 9;

    // log level: PL_LOG_NONE/PL_LOG_VERBOSE/PL_LOG_UART
    private static int logLevel = PL_LOG_NONE;

    private static int cmdTimeoutCnt = 0;

    private static ArrayList<DeviceVer> deviceVerList = new ArrayList<>();
    private static ArrayList<DeviceVer> activeDevices = new ArrayList<>();
    private static ArrayList<DeviceVer> connectedDevices = new ArrayList<>();

    private static DeviceVer curDeviceVer = null;

    public static int system_auto_off = 9;

    private static int autoOffLast = -1;

    private static boolean auto_off_enabled = true;

    private static ArrayList<Integer> pendingParamIds = new ArrayList<>();
    private static int cmd_id_temp = 0;

    public static String pin_status = "";

    public static boolean type_4a_delay = true;

    static String[] deviceInfoLabels = {
        "HMI software ", "HMI hardware ", "HMI serialNum ", "Controller software ",
        " Controller hardware ", "Controller serialNum ", "Battery software ", "Battery hardware ",
        "Battery serialNum", "Pedal sensor software", "Pedal sensor hardware", "Pedal sensor serialNum",
        "Central control software", "Central control hardware", "Central control serialNum"
    };

    /**
     * The binder returns the running service itself, so it only works for clients in the same
     * process.
     */
    public class LocalBinder extends Binder {
        public PlBleService getService() {
            return PlBleService.this;
        }
    }

    private static final String TAG = "PlBleService";

    private final static int PRIORITY_LOW = 3;
    private final static int PRIORITY_HIGH = 5;
    private final static int PRIORITY_MID = 2;

    private final IBinder binder = new LocalBinder();

    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private static BluetoothLeScanner bleScanner;
    private BluetoothGatt gatt = null;
    LinkedList<BluetoothCommand> commandQueue = new LinkedList<>();
    /**
     * The handler is created when the class is initialised and binds to that thread's looper, so
     * the class has to be loaded first on a thread that has one. All the runnables below run on
     * that thread.
     */
    private static Handler mHandler = new Handler();

    private static PlBleService instance = null;

    BluetoothDevice device = null;
    PlBleCallback callback = null;
    PlBleScanCallback scanCallback = null;
    ArrayList<UUID> serviceUuids = new ArrayList<>();
    ArrayList<UUID> charUuids = new ArrayList<>();
    ArrayList<UUID> notifyUuids = new ArrayList<>();

    int mtuRetryCnt = 0;
    int connRetryCnt = 0;
    ArrayList<BluetoothGattCharacteristic> characteristics = new ArrayList<>();
    /**
     * 23 is the default ATT MTU before any negotiation.
     */
    int mtu = 23;

    int connectState = 1;
    int maxRetry = 3;

    private byte[] ackCmd = new byte[]{0x13, 0x11, 0x00, 0x00, 0x00};
    private byte[] lastLongPacket = new byte[5];
    private byte[] frameBuffer = new byte[13];
    private byte[] prevFrameBuffer = new byte[13];
    private byte[] wordBuffer = new byte[4];
    private boolean initFlag = false;
    private ArrayList<String> pendingStrings = new ArrayList<>();
    private int pendingIndex = 0;
    private boolean pendingFlag = false;
    private int retryDelayMs = 500;

    public static int local_connection_status = 1;


    /******uart 的服务和通道UUID *********/
    public static final UUID UUID_UART_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_UART_WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_UART_NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

    /******Can 的服务和通道UUID *********/
    public static final UUID UUID_CAN_SERVICE = UUID.fromString("49d554a6-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_TRANSMIT_TX = UUID.fromString("49d5571c-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_TRANSMIT_RX = UUID.fromString("49d5571d-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_FW = UUID.fromString("49d55ce4-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_CONTROL = UUID.fromString("49d55e56-76b1-11e9-8f9e-2a86e4085a59");

    public static byte[] dyncRand1 = {'D', '3', 0x11, 0x11};

    public static byte[] dyncRand = new byte[16];

    public static BafangCanOtaHelper mBafangCanOtaHelper = null;

    /**
     * Standard GATT server values.
     */
    public static final UUID UUID_DEV_SERVICE = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_DEV_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_DEV_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_DEV_FW_VERSION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    public final static byte CAN_RAND1 = (byte) 0x01;
    public final static byte CAN_SET_NAME = (byte) 0x10;
    public static final byte CAN_FW_START = (byte) 0x03;
    public static final byte CAN_FW_CANCEL = (byte) 0x04;

    public static final int CAN_SYSTEM_PARAM1 = 0x11;
    public static final int CAN_SYSTEM_PARAM1_READ = 0;
    public static final int CAN_SYSTEM_PARAM1_WRITE = 1;
    public static final int CAN_SYSTEM_PARAM2 = 0x12;

    public static Boolean mConnected = false;

    public static final int CAN_TYPE_WITH_PANNEL = 0;
    public static final int CAN_TYPE_WITHOUT_PANNEL = 1;

    public static final int CAN_NODE_SENSOR = 1;
    public static final int CAN_NODE_CONTROLLER = 2;
    public static final int CAN_NODE_PANEL = 3;
    public static final int CAN_NODE_BATTERY = 4;

    public static final int RETRY_SHORT = 4;
    public static final int RETRY_LONG = 5;

    public static final int NODE_ROLE_ONE = 1;
    public static final int NODE_ROLE_TWO = 2;
    public static final int NODE_ROLE_THREE = 3;
    public static final int NODE_ROLE_FOUR = 4;
    public static final int NODE_ROLE_FIVE = 5;
    public static final int NODE_ROLE_SIX = 6;
    public static final int NODE_ROLE_SEVEN = 7;

    public static final int STATE_ONE=1;
    public static final int STATE_THREE=3;

    // Resends the pending long packet until the retry budget of the current device entry runs out
    Runnable longCmdRetryTask = new Runnable() {
        @Override
        public void run() {

            // Nothing is sent while no long command is queued, but the task still re-posts itself
            // at the end, so it keeps polling every retryDelayMs for as long as it is running.
            if (curLongCmdSize()>0) {
                // With no current device entry there is no retry budget to charge, so the tick
                // only re-schedules. The timeout counter is left untouched.
                if(curDeviceVer == null){
                    mHandler.postDelayed(this, retryDelayMs);
                    if (is_log_verbose() || is_log_all())
                        Log.d(TAG, "long_pkt, cur_device_ver is null. cmd_timeout_cnt:"+
                                cmdTimeoutCnt + ", long_cmd size:" + curLongCmdSize() + ", common_cmd size:" +
                                commandQueue.size());
                    return;
                }

                // Setting the counter to MAX_CMD_RETRANS - 2 (3) means the increment below makes
                // it 4, which is above CMD_RETRY_LIMIT. A RETRY_SHORT entry therefore takes the
                // reload-and-resend path on every tick instead of waiting out three plain resends.
                if (RETRY_SHORT == curDeviceVer.nextState) {
                    cmdTimeoutCnt = MAX_CMD_RETRANS - 2;
                }

                // In the normal case ticks 1 to 3 resend lastLongPacket unchanged. On tick 4 the
                // packet is reloaded from the queue and one retransmission is charged to the
                // current device entry. At 500 ms per tick that is about 2 s per charged attempt.
                if(++cmdTimeoutCnt > CMD_RETRY_LIMIT){
                    if ((is_log_verbose() || is_log_all())){
                        Log.d(TAG, "long_pkt, send data again: " + Util.byte2HexStr_haspace(lastLongPacket)
                                + ", cmd_timeout_cnt:" + cmdTimeoutCnt
                                + ", long_cmd size:" + curLongCmdSize()
                                + ", common_cmd size:" + commandQueue.size()
                                + ", device_ver_list:" + deviceVerList.size()
                                + ", device_ver_list_round:" + connectedDevices.size()
                                + ", device_ver_list_cache:" + activeDevices.size()
                                + ", "+ curDeviceVer);
                    }

                    // Each device entry allows MAX_CMD_RETRANS (5) charged attempts. The sixth one
                    // hands over to longPktRetryFailed instead of resending.
                    if (++curDeviceVer.retrans > MAX_CMD_RETRANS) {
                        longPktRetryFailed();
                    }else{
                        // Resetting the counter starts a new round of plain resends. The device
                        // entry and the pending string parts are cleared, so any partial reply
                        // from the earlier attempt is dropped.
                        cmdTimeoutCnt = 0;
                        curDeviceVer.reset();
                        pendingStrings.clear();
                        if(curLongCmdSize()>0 && curLongCmd()!=null) {
                            // Exactly lastLongPacket.length (5) bytes are copied, so every queued
                            // long command must be at least 5 bytes long, or arraycopy throws.
                            System.arraycopy(curLongCmd(), 0, lastLongPacket, 0, lastLongPacket.length);
                            send_data_encry(lastLongPacket, UUID_CAN_TRANSMIT_TX, false);
                        }
                    }
                    // The early return skips the plain resend below, so a reloaded packet is not
                    // sent twice in the same tick.
                    mHandler.postDelayed(this, retryDelayMs);
                    return;
                }

                if((is_log_verbose() || is_log_all())){
                    Log.d(TAG, "long_pkt, send data again: " + Util.byte2HexStr_haspace(lastLongPacket)
                            + ", long_cmd data: " + Util.byte2HexStr_haspace(curLongCmd())
                            + ", long_cmd size: " + curLongCmdSize() + ", cmd_timeout_cnt: " +cmdTimeoutCnt
                            + ", device_ver_list: " + deviceVerList.size()
                            + ", device_ver_list_round:" + connectedDevices.size());
                }

                send_data_encry(lastLongPacket, UUID_CAN_TRANSMIT_TX, false);
            }
            mHandler.postDelayed(this, retryDelayMs);
        }
    };

    Runnable controllerCheckTask = new Runnable() {
        @Override
        public void run() {
            if (!is_can_device) return;
            Log.d(TAG, "runnable_controller can_node_list: " + can_node_list);
            // Any pending node check is removed before a new one may be posted, so repeated runs
            // never leave two 200 ms polling chains alive at once.
            mHandler.removeCallbacks(canNodeCheckTask);
            // Without a panel node the app takes over the panel's role. The local settings are
            // seeded with defaults (5 PAS levels at level 2) and canCtrlFlag is set to 1 before
            // polling for controller parameters starts.
            if (!can_node_list.contains(CAN_NODE_PANEL)) {
                PAS_NUM_CUR = PAS_NUM_5;
                local_pas_level = 2;
                local_pas_num = 5;
                connect_state = 0;
                local_auto_off = 5;
                local_headlight_onoff = 1;
                local_sport_eco = 0;
                local_cls_single_mile = 255;
                canCtrlFlag = 1;
                if (callback!=null) {
                    callback.onDataReceived(64, String.valueOf(local_headlight_onoff));
                    callback.onDataReceived(173, String.valueOf(local_auto_off));
                    callback.onDataReceived(237, "1");
                }
                // The 1 ms delay starts the polling chain almost at once, but on the handler's
                // thread rather than inside this run.
                mHandler.postDelayed(canNodeCheckTask, 1);
            } else {
                canCtrlFlag = 0;
                if (callback != null) {
                    callback.onDataReceived(237, "0");
                }
            }
        }
    };

    private Runnable canNodeCheckTask = new Runnable() {
        @Override
        public void run() {
            if (!is_can_device) return;
            // The chain stops for good once a panel node appears or no controller node is listed.
            // Only controllerCheckTask starts it again.
            if (!can_node_list.contains(CAN_NODE_PANEL)) {
                if (can_node_list.contains(CAN_NODE_CONTROLLER)) {
                    if (mConnected) {
                        // System parameters are requested only while no firmware transfer is in
                        // progress (stage 1), no long command is pending, and the transmit state
                        // has moved off -1, so this poll never interleaves with another exchange.
                        if ((BafangCanOtaHelper.fw_update_stage == 1) && (curLongCmdSize() == 0) &&
                                (canTransmitState != -1)) {
                            getDeviceSystemParam1();
                        }
                    }
                    // The chain re-posts every 200 ms even when the request was skipped, so it
                    // keeps waiting for those conditions to hold.
                    mHandler.postDelayed(canNodeCheckTask, 200);
                }
            }
        }
    };

    private Runnable commonInfoTask = new Runnable() {
        @Override
        public void run() {
            if (!is_can_device) return;
            if (is_log_all()) Log.d(TAG, "runnable_common_info can_node_list: " + can_node_list +
                    " can_node_ver: " + canNodeVersions);
            // The 160 ms chain ends on its own at the first tick after disconnection and does not
            // resume unless it is posted again.
            if (mConnected) {
                if (BafangCanOtaHelper.fw_update_stage == 1) {
                    // The same gating as the node check applies: the request waits for the long
                    // command queue to drain and for the transmit state to leave -1.
                    if (curLongCmdSize()==0 && canTransmitState != -1) {
                        requestCommonInfo();
                    }
                }
                mHandler.postDelayed(commonInfoTask, 160);
            }
        }
    };

    private boolean scanActive = false;

    private final ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            // Results are forwarded only while a scan callback is registered. Otherwise they are
            // dropped.
            if (scanCallback != null) {
                scanCallback.onDeviceFound(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.d(TAG, "onScanFailed: " + errorCode);
        }
    };

}
