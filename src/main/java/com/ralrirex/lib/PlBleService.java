/*
 * Runs as an Android bound service that scans for Bluetooth LE devices, opens a GATT link, matches
 * the requested characteristics, enables their notifications and then exchanges data with one of
 * two device kinds: a UART kind that uses plain framed packets, and a CAN kind whose control and
 * transmit traffic passes through a native encryption helper. Every GATT write or read is queued:
 * a single-thread executor waits on a one-permit semaphore per command, and the write or read
 * callback releases that permit, so only one operation is outstanding at a time. Multi-frame CAN
 * info requests use a second queue and permit, which stay held until the whole reply has arrived
 * or the request is given up. Incoming notifications are parsed into the uart_info and can_info
 * tables, and each changed value is pushed to the registered callback under a numeric id. A static
 * Handler runs the retry and periodic setting tasks, and much of the state is static and reached
 * through the single instance set in onCreate.
 */
package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/*
 * PlBleService provides interfaces to search bluetooth devices,
 *   connect to devices, send/receive data and print log.
 * */

public class PlBleService  extends Service {

    public static final String SDK_VERSION = "ebike_sdk_lib 1.1.8 beta5";

    /**
     * Upper bound for DeviceVer.retrans: when the retry task counts a retransmission beyond this,
     * the request is handed to update_get_info_failed. The retry task also uses MAX_CMD_RETRANS -
     * 2 = 3 as the jump value for an item with no reply frame yet, which puts cmdTimeoutCnt right
     * at CMD_RETRY_LIMIT.
     */
    private static final int MAX_CMD_RETRANS = 5;

    /**
     * Number of quiet retry ticks tolerated before a retransmission is counted. The test is
     * ++cmdTimeoutCnt > 3, so the fourth tick without an accepted reply frame triggers it.
     * update_long_data sets the counter to 3 on an out-of-order frame, so the very next tick
     * counts.
     */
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
    public static final int[] PAS_NUM_4 = {0x06, 0x00, 0x01, 0x0c, 0x15, 0x03};
    public static final int[] PAS_NUM_5 = {0x06, 0x00, 0x0b, 0x0d, 0x15, 0x17, 0x03};
    public static final int[] PAS_NUM_9 = {0x06, 0x00, 0x01, 0x0b, 0x0c, 0x0d, 0x02, 0x15, 0x16, 0x17, 0x03};
    /**
     * Each table holds two more entries than the level count in its name: 5, 6, 7 and 11 entries
     * for 3, 4, 5 and 9 levels. get_pas_level maps a received level byte to its position minus
     * one, so the first entry yields -1 (reported as walk mode), while set_controller indexes the
     * table with local_pas_level. PAS_NUM_CUR stays null until get_pas_level, process_can_cmd or
     * controllerCheckTask selects a table.
     */
    public static int[] PAS_NUM_CUR = null;

    /**
     * Message ids (type << 8 | sub) that get_init_data turns into read requests and then clears.
     * The 0x640000 parse in CanInfo.update_value refills it with battery cell groups and calls
     * get_init_data again, which gives a two-step battery read.
     */
    public static ArrayList<Integer> init_cmd_list = new ArrayList<>();

    /**
     * Chosen in onServicesDiscovered: true when the CAN control characteristic is among the
     * matched notify characteristics. It routes notifications to the CAN or the UART parser and
     * enables the long-queue handling in onCharacteristicWrite; clear_can_data resets it on every
     * new connection.
     */
    public static boolean is_can_device = false;

    /**
     * Payload size reported to the callback: the negotiated ATT MTU minus the 3-byte ATT header,
     * e.g. 247 gives 244.
     */
    public static int real_mtu = 200;

    /**
     * local_pas_level is an index into PAS_NUM_CUR (the get_pas_level result plus one), and
     * local_pas_num is the number of levels. Without a panel node both feed the periodic
     * controller frame; with one they are refreshed from 0x6300 messages.
     */
    public static int local_pas_level = 0;
    public static int local_pas_num = 5;

    /**
     * Holds the PAS level count from the 0x320C00 message, not a link state. It is compared with
     * BluetoothGattServer.STATE_DISCONNECTED, whose value is 0, so 0 means no count has been
     * received yet, and level commands are then dropped while no panel is present.
     * controllerCheckTask sets it back to 0 when it loads defaults.
     */
    private static int connect_state = 0;

    /**
     * Backlight and light-sensitivity values and their level counts, taken from the four fields of
     * the 0x6304 message.
     */
    public static int local_back_light = 3;
    public static int back_light_num = 3;

    public static int local_light_sens = 3;
    public static int light_sens_num = 3;

    /**
     * local_auto_off is the auto-off value shown to the app; local_auto_off_recv keeps the raw
     * byte of the last 0x630300 or 0x6D0400 message, where 255 means no shutdown.
     */
    public static int local_auto_off = 1;
    public static int local_auto_off_recv = 0;

    /**
     * Headlight bit (1 on) that set_controller sends in byte 7 and that 0x630002 updates from bit
     * 0 of data byte 7.
     */
    public static int local_headlight_onoff = 1;

    /**
     * 1 for sport and 0 for eco, set by commands 174 and 175 when no panel is present;
     * set_controller puts it into the high nibble of byte 5.
     */
    public static int local_sport_eco = 0;

    /**
     * Sent unchanged as byte 8 of the controller frame; controllerCheckTask sets it to 255 along
     * with the other defaults.
     */
    public static int local_cls_single_mile = 0;

    /**
     * Set by resetConnectionState for each new session. While it is true, the first 0x320600 or
     * 0x630001 report is passed to the callback even when unchanged, and 0x320600 may overwrite
     * local_pas_level; the first such unchanged report clears it.
     */
    public static boolean pas_level_once = false;

    /**
     * Data byte 5 of the 0x320200 message; when it is 1, a level of -1 is reported as WALKING
     * instead of WALK.
     */
    public static int boost_level = 0;

    /**
     * Error code from a 0x05 control reply, cleared by 0x06. It indexes fw_error_info, whose entry
     * 2 matches FW_USER_CANCEL.
     */
    public static int fw_error_code = 0;
    public static String[] fw_error_info = {"", "Header error", "Manual cancel", "Size overflow",
            "Offset overflow", "Format error", "Checksum error", "ACK CMD error", "ACK timeout error"};

    /**
     * Names indexed by node id, the top five bits of a frame's second byte; positions 1 to 4 line
     * up with the CAN_NODE_ constants, and position 0 is empty.
     */
    private static String[] nodeNames = {"","Sensor", "Controller", "HMI", "Battery"};

    /**
     * Ids of nodes seen as the first byte of incoming CAN frames, node 5 excluded. Whether node 3
     * is present decides panel versus no-panel handling in controllerCheckTask, process_can_cmd
     * and the info queries.
     */
    public static ArrayList<Integer> can_node_list = new ArrayList<>();
    /**
     * Nodes whose version query is running. get_can_node_info refuses a node already listed here;
     * the node is removed when its serial-number item finishes or times out.
     */
    private static ArrayList<Integer> canNodeVersions = new ArrayList<>();

    /**
     * State of the CAN transmit channel. -1 means not open: incoming transmit frames and parsed
     * data are ignored, and the periodic tasks send nothing. 0 is plain traffic; 1 and 3 decrypt
     * incoming frames, and 2 and 3 encrypt outgoing ones, both with the session key dyncRand. It
     * is set from a 0x13 control reply or directly to 0.
     */
    private static byte canTransmitState = -1;
    public static byte auto_drive = 0;

    /**
     * -1 until controllerCheckTask has looked for a panel node; then 1 when none was found and the
     * app drives the controller settings, or 0 when a panel is present. set_controller and some
     * parses do nothing while it is -1.
     */
    private static byte canCtrlFlag = -1;

    /**
     * Level count from the UART 0x72 message; reset to 9 on each connection.
     */
    public static int pas_max_level = 9;

    // log level: PL_LOG_NONE/PL_LOG_VERBOSE/PL_LOG_UART
    private static int logLevel = PL_LOG_NONE;

    /**
     * Retry ticks since the last accepted reply frame of the current long request.
     * update_long_data sets it to 0 on progress and to 3 on a mismatch, and the retry task and
     * write callback clear it after a retransmission or completion.
     */
    private static int cmdTimeoutCnt = 0;

    /**
     * deviceVerList holds the pending long info requests in order, with its head as the current
     * one. activeDevices keeps every item of the current query so the combined version text can be
     * built, and connectedDevices collects items that failed a round; they are retried once the
     * main list runs empty.
     */
    private static ArrayList<DeviceVer> deviceVerList = new ArrayList<>();
    private static ArrayList<DeviceVer> activeDevices = new ArrayList<>();
    private static ArrayList<DeviceVer> connectedDevices = new ArrayList<>();

    /**
     * Head of deviceVerList whose reply is being collected; null when nothing is pending.
     */
    private static DeviceVer curDeviceVer = null;

    /**
     * Highest auto-off value, from the 0x620700 message, default 9. Received auto-off values are
     * clamped to it, and 255 (never) is stored as this value plus one.
     */
    public static int system_auto_off = 9;

    /**
     * -1 until 0x620700 has been received; while it is negative, a clamped auto-off value is
     * dropped rather than reported.
     */
    private static int autoOffLast = -1;

    /**
     * Lets a single unchanged auto-off report through once the system limit is known; it is
     * cleared after that first use and set again per session.
     */
    private static boolean auto_off_enabled = true;

    /**
     * Parameter indices requested by get_can_param_info and not yet answered. While the list is
     * non-empty, set_controller, set_auto_drive and set_param hold back, and a duplicate request
     * is refused.
     */
    private static ArrayList<Integer> pendingParamIds = new ArrayList<>();
    /**
     * Report id for a node's version item, built as node << 16 | 0x6000 | index, e.g. node 2 with
     * index 3 gives 0x26003; update_get_info_failed reports an empty string under it.
     */
    private static int cmd_id_temp = 0;

    /**
     * Text form of the UART 0xd5 status byte: 0 is UNSET, 1 UNAUTH, 2 AUTH, and anything else
     * UNKNOWN.
     */
    public static String pin_status = "";

    /**
     * When true, a UART 0x4a frame also overwrites local_pas_level with its first data byte.
     */
    public static boolean type_4a_delay = true;

    /**
     * Labels paired by position with the '!'-separated fields of the UART basic-information text;
     * the fields come in groups of three for HMI, controller, battery, pedal sensor and central
     * control.
     */
    static String[] deviceInfoLabels = {
        "HMI software ", "HMI hardware ", "HMI serialNum ", "Controller software ",
        " Controller hardware ", "Controller serialNum ", "Battery software ", "Battery hardware ",
        "Battery serialNum", "Pedal sensor software", "Pedal sensor hardware", "Pedal sensor serialNum",
        "Central control software", "Central control hardware", "Central control serialNum"
    };

    /**
     * Returned from onBind so a client in the same process can reach this service object directly.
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
    /**
     * Short commands waiting or in flight. The head is the operation whose GATT callback is
     * awaited, and dequeueCommand pops it and releases commandSemaphore.
     */
    LinkedList<BluetoothCommand> commandQueue = new LinkedList<>();
    /**
     * Created with the no-argument Handler constructor when the class loads, so it is tied to that
     * thread's looper; all retries, periodic CAN tasks and delayed reconnects run there.
     */
    private static Handler mHandler = new Handler();

    /**
     * Set in onCreate; static helpers such as send_data_encry, set_controller and the clear_
     * methods reach the service state through it.
     */
    private static PlBleService instance = null;

    BluetoothDevice device = null;
    PlBleCallback callback = null;
    PlBleScanCallback scanCallback = null;
    /**
     * Requested characteristic UUIDs from connect. Despite their names, serviceUuids lists
     * characteristics to report as write, charUuids those to report as read, and notifyUuids those
     * whose notifications are enabled.
     */
    ArrayList<UUID> serviceUuids = new ArrayList<>();
    ArrayList<UUID> charUuids = new ArrayList<>();
    ArrayList<UUID> notifyUuids = new ArrayList<>();

    int mtuRetryCnt = 0;
    /**
     * Position in characteristics of the notification being enabled; onDescriptorWrite advances it
     * after each successful descriptor write.
     */
    int connRetryCnt = 0;
    ArrayList<BluetoothGattCharacteristic> characteristics = new ArrayList<>();
    /**
     * Requested ATT MTU, set to mtuOffset + 3 by connect; 23 is the default ATT MTU.
     */
    int mtu = 23;

    /**
     * 0 while a connection is wanted (set in connect), 1 after disconnect; a link drop triggers a
     * reconnect only in state 0. maxRetry is the reconnect budget: connect sets it to 3 and
     * schedule_reconnect lowers it by one per attempt.
     */
    int connectState = 1;
    int maxRetry = 3;

    /**
     * Acknowledgement frame for long replies. update_long_data rewrites bytes 0 to 3 before each
     * send, and process_can_pdu drops an incoming transmit frame that matches it, so an echo is
     * not parsed.
     */
    private byte[] ackCmd = new byte[]{0x13, 0x11, 0x00, 0x00, 0x00};
    /**
     * Plain 5-byte long request being retried: byte 1 holds the node id in bits 3..7, byte 2 the
     * message type and byte 3 the index. It is filled by the write completion and read by the
     * retry task and by update_get_info_failed.
     */
    private byte[] lastLongPacket = new byte[5];
    /**
     * Scratch for one CAN frame split out of a notification: 5 header bytes plus up to 8 data
     * bytes.
     */
    private byte[] frameBuffer = new byte[13];
    private byte[] prevFrameBuffer = new byte[13];
    private byte[] wordBuffer = new byte[4];
    private boolean initFlag = false;
    /**
     * Hex strings of reply frames already accepted for the current long request, so a repeated
     * frame is acknowledged once and then dropped.
     */
    private ArrayList<String> pendingStrings = new ArrayList<>();
    private int pendingIndex = 0;
    private boolean pendingFlag = false;
    /**
     * Period of longCmdRetryTask in ms; delay_runnable_long_cmd doubles it to 1000 while short
     * commands are queued.
     */
    private int retryDelayMs = 500;
    /**
     * Set when the last frame of a long reply has been handled; the next write completion then
     * releases the long permit and starts the next request.
     */
    private boolean busy = false;
    /**
     * True when discovery found the firmware-version characteristic in the read list; the 0x09
     * ready reply then reads it before the transmit channel is opened.
     */
    private boolean connecting = false;
	private boolean longPktReceiving = false;
	/**
	 * Decides which message feeds report id 230: 0x320801 sets it to 1 and 0x330001 sets it to 2.
	 * A value of 2 blocks 0x320801, and any non-zero value blocks the sensor-derived 0x3100021
	 * figure.
	 */
	private int canErrorCount = 0;
    /**
     * Frame scratch for process_can_cmd; byte 4 is the data length, so byte 4 + 5 bytes are sent.
     */
    private byte[] cmd_buffer = new byte[13];
    /**
     * Data bytes 5 to 8 of the last 0x630000 message; the headlight command reuses its byte 2 and
     * changes only bit 0.
     */
    private byte[] ackBuf = new byte[4];
	private int interval_ms = 500;

    /**
     * 1 while disconnected, 0 once the link is up, and 2 after notifications are enabled and the
     * queues are initialized.
     */
    public static int local_connection_status = 1;


    /******uart 的服务和通道UUID *********/
    public static final UUID UUID_UART_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /**
     * UART link: commands are written to UUID_UART_WRITE, and frames arrive as notifications from
     * UUID_UART_NOTIFY.
     */
    public static final UUID UUID_UART_WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_UART_NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

    /******Can 的服务和通道UUID *********/
    public static final UUID UUID_CAN_SERVICE = UUID.fromString("49d554a6-76b1-11e9-8f9e-2a86e4085a59");
    /**
     * CAN link: outgoing frames go to TRANSMIT_TX and incoming ones arrive on TRANSMIT_RX,
     * firmware data is written to FW, and CONTROL carries the encrypted handshake, ready, name and
     * firmware control messages. A matched CONTROL notify characteristic is what marks a device as
     * the CAN kind.
     */
    public static final UUID UUID_CAN_TRANSMIT_TX = UUID.fromString("49d5571c-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_TRANSMIT_RX = UUID.fromString("49d5571d-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_FW = UUID.fromString("49d55ce4-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_CONTROL = UUID.fromString("49d55e56-76b1-11e9-8f9e-2a86e4085a59");

    /**
     * Four bytes sent with handshake command 1; resetConnectionState replaces them with
     * SecureRandom bytes before each handshake.
     */
    public static byte[] dyncRand1 = {'D', '3', 0x11, 0x11};

    /**
     * Session key built from the 0x02 control reply. Bytes 0 to 11 are triples of dyncRand1[i],
     * device random byte i and MAC byte i for i = 0..3 (e.g. byte 5 is MAC byte 1), followed by
     * 0x55, 0xaa and MAC bytes 4 and 5.
     */
    public static byte[] dyncRand = new byte[16];

    /**
     * Firmware update helper; firmware data write completions and control replies 0x05, 0x06 and
     * 0x07 are forwarded to it.
     */
    public static BafangCanOtaHelper mBafangCanOtaHelper = null;

    /**
     * Standard GATT server values.
     */
    public static final UUID UUID_DEV_SERVICE = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    /**
     * Standard GATT UUIDs. After a zero 0xA2 UART reply the device name is read, and on the CAN
     * kind the firmware-version string decides whether control command 18 is sent.
     */
    public static final UUID UUID_DEV_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_DEV_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_DEV_FW_VERSION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    /**
     * Control command bytes: CAN_RAND1 is the handshake command sent with dyncRand1, and a write
     * completion whose decrypted first byte equals CAN_FW_START is passed to the firmware helper.
     */
    public final static byte CAN_RAND1 = (byte) 0x01;
    public final static byte CAN_SET_NAME = (byte) 0x10;
    public static final byte CAN_FW_START = (byte) 0x03;
    public static final byte CAN_FW_CANCEL = (byte) 0x04;

    /**
     * Parameter block index; set_param opens its write with message 0x60 and this index.
     */
    public static final int CAN_SYSTEM_PARAM1 = 0x11;
    public static final int CAN_SYSTEM_PARAM1_READ = 0;
    public static final int CAN_SYSTEM_PARAM1_WRITE = 1;
    public static final int CAN_SYSTEM_PARAM2 = 0x12;

    /**
     * True between a connected and a disconnected state change; commonInfoTask keeps running only
     * while it is set.
     */
    public static Boolean mConnected = false;

    public static final int CAN_TYPE_WITH_PANNEL = 0;
    public static final int CAN_TYPE_WITHOUT_PANNEL = 1;

    /**
     * Node ids as they appear in the first byte of CAN frames and as positions in nodeNames.
     */
    public static final int CAN_NODE_SENSOR = 1;
    public static final int CAN_NODE_CONTROLLER = 2;
    public static final int CAN_NODE_PANEL = 3;
    public static final int CAN_NODE_BATTERY = 4;

    /**
     * RETRY_SHORT equals the nextState of an item that has seen no reply frame yet. For such an
     * item the retry task jumps cmdTimeoutCnt to 3, so a retransmission is counted on every tick
     * instead of every fourth.
     */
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

            // Runs only while a long request is queued, but always reposts itself at the end, so
            // it keeps polling every retryDelayMs until removed. Each accepted reply frame pushes
            // it back through delay_runnable_long_cmd, so a tick fires only after that much
            // silence.
            if (curLongCmdSize()>0) {
                // No current item yet, for instance between rounds: keep polling without sending.
                if(curDeviceVer == null){
                    mHandler.postDelayed(this, retryDelayMs);
                    if (is_log_verbose() || is_log_all())
                        Log.d(TAG, "long_pkt, cur_device_ver is null. cmd_timeout_cnt:"+
                                cmdTimeoutCnt + ", long_cmd size:" + curLongCmdSize() + ", common_cmd size:" +
                                commandQueue.size());
                    return;
                }

                if (RETRY_SHORT == curDeviceVer.nextState) {
                    cmdTimeoutCnt = MAX_CMD_RETRANS - 2;
                }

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

                    // Each counted retransmission raises the item's retrans; above
                    // MAX_CMD_RETRANS, i.e. on the sixth, update_get_info_failed either gives up
                    // on the request or moves it to a later round.
                    if (++curDeviceVer.retrans > MAX_CMD_RETRANS) {
                        update_get_info_failed();
                    }else{
                        // Otherwise the item restarts from its first frame: counters and collected
                        // frames are dropped, and the head of the long queue is read back in plain
                        // form and sent again as a short write, so the long permit stays held.
                        cmdTimeoutCnt = 0;
                        curDeviceVer.reset();
                        pendingStrings.clear();
                        if(curLongCmdSize()>0 && curLongCmd()!=null) {
                            System.arraycopy(curLongCmd(), 0, lastLongPacket, 0, lastLongPacket.length);
                            send_data_encry(lastLongPacket, UUID_CAN_TRANSMIT_TX, false);
                        }
                    }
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

                // Below the threshold the last request is still resent on every tick; the
                // threshold only decides when a retransmission is counted and the item reset.
                send_data_encry(lastLongPacket, UUID_CAN_TRANSMIT_TX, false);
            }
            mHandler.postDelayed(this, retryDelayMs);
        }
    };

    /**
     * Posted 1 s after the transmit channel opens, so the nodes heard in that second decide the
     * mode. Without a panel node it loads default settings, reports the headlight (64), auto-off
     * (173) and 1 under id 237, then starts canNodeCheckTask to send the settings itself. With a
     * panel it only reports 0 under 237.
     */
    Runnable controllerCheckTask = new Runnable() {
        @Override
        public void run() {
            if (!is_can_device) return;
            Log.d(TAG, "runnable_controller can_node_list: " + can_node_list);
            mHandler.removeCallbacks(canNodeCheckTask);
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
                mHandler.postDelayed(canNodeCheckTask, 1);
            } else {
                canCtrlFlag = 0;
                if (callback != null) {
                    callback.onDataReceived(237, "0");
                }
            }
        }
    };

    /**
     * Every 200 ms while there is no panel but a controller node is present: it sends the
     * controller setting frame when the link is up, the firmware helper's fw_update_stage is 1, no
     * long request is queued and the transmit channel is open. It stops rescheduling once a panel
     * appears or the controller is missing.
     */
    private Runnable canNodeCheckTask = new Runnable() {
        @Override
        public void run() {
            if (!is_can_device) return;
            if (!can_node_list.contains(CAN_NODE_PANEL)) {
                if (can_node_list.contains(CAN_NODE_CONTROLLER)) {
                    if (mConnected) {
                        if ((BafangCanOtaHelper.fw_update_stage == 1) && (curLongCmdSize() == 0) &&
                                (canTransmitState != -1)) {
                            set_controller();
                        }
                    }
                    mHandler.postDelayed(canNodeCheckTask, 200);
                }
            }
        }
    };

    /**
     * Every 160 ms while connected, it sends the auto-drive frame under the same stage, queue and
     * channel conditions; it stops once mConnected is false.
     */
    private Runnable commonInfoTask = new Runnable() {
        @Override
        public void run() {
            if (!is_can_device) return;
            if (is_log_all()) Log.d(TAG, "runnable_common_info can_node_list: " + can_node_list +
                    " can_node_ver: " + canNodeVersions);
            if (mConnected) {
                if (BafangCanOtaHelper.fw_update_stage == 1) {
                    if (curLongCmdSize()==0 && canTransmitState != -1) {
                        set_auto_drive();
                    }
                }
                mHandler.postDelayed(commonInfoTask, 160);
            }
        }
    };

    private boolean scanActive = false;

    /**
     * Forwards each result as device, raw advertisement bytes and RSSI; failures are only logged.
     */
    private final ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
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


    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Util.print("PlBleService", "onConnectionStateChange: status = " + status + ", newState = " + newState);
            PlLog.d("status = " + status + ", newState = " + newState +", "+connectState + " "+maxRetry);
            // Every state change first cancels the periodic CAN tasks; they start again once the
            // transmit channel opens.
            mHandler.removeCallbacks(canNodeCheckTask);
            mHandler.removeCallbacks(commonInfoTask);

            if (newState == BluetoothGatt.STATE_CONNECTED) {
                Util.sleep(50);
                // Values of an earlier link are cleared before discovery sets the device kind.
                clear_can_data(PlBleService.this);
                clear_uart_data(PlBleService.this);
                // The periodic CAN tasks run only while this flag is set.
                mConnected = true;

                // The MTU request comes first; onMtuChanged starts discovery, which leads to
                // notification enabling and finally the ready state.
                PlBleService.this.gatt.requestMtu(mtu);

                local_connection_status = 0;

                if (callback != null)
                    callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), Util.PL_BLE_STATUS_CONNECTED);
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // The callback's own gatt is closed, since disconnect() may already have cleared
                // the field. The field is cleared so the next connect does not treat the link as
                // busy.
                gatt.close();
                PlBleService.this.gatt = null;
                mConnected = false;

                local_connection_status = 1;

                // Stops long retries and gives waiting executor threads one permit per queued
                // entry; the queues themselves are emptied only by init_command_queue on the next
                // link.
                mHandler.removeCallbacks(longCmdRetryTask);
                releaseCommandQueue();
                if (connectState == 0 && maxRetry > 0) {
                    // mtu - 3 is passed, so that connect adds the 3-byte header
                    // back. Only an intended connection (connectState 0) with retries left is
                    // retried, and the callback reports status 5 instead of 1.
                    schedule_reconnect(PlBleService.this, mtu - 3, serviceUuids, charUuids, notifyUuids);
                    if (callback != null)
                        callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), Util.PL_BLE_STATUS_RECONNECTING);
                } else {
                    if (callback != null)
                        callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), Util.PL_BLE_STATUS_DISCONNECTED);
                }
            }
        }

        @Override
        public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Util.print("PlBleService", "onServicesDiscovered: status = " + status);
            // A failed discovery ends the link without reporting characteristics.
            if(status != BluetoothGatt.GATT_SUCCESS) {
                PlLog.d("service call# "+status);
                disconnect();
                return;
            }
            characteristics.clear();
            ArrayList<UUID> writeUuidList = new ArrayList<>();
            ArrayList<UUID> readUuidList = new ArrayList<>();
            ArrayList<UUID> notifyUuidList = new ArrayList<>();
            // Every characteristic of every service is compared by UUID string with the three
            // requested lists; a UUID found in several services is added once per occurrence.
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    for (int i = 0; i < serviceUuids.size(); i++) {
                        if (serviceUuids.get(i).toString().equals(characteristic.getUuid().toString())) {
                            Util.print("PlBleService", "find write " + serviceUuids.get(i));
                            writeUuidList.add(serviceUuids.get(i));
                        }
                    }
                    for (int i = 0; i < charUuids.size(); i++) {
                        if (charUuids.get(i).toString().equals(characteristic.getUuid().toString())) {
                            Util.print("PlBleService", "find read " + charUuids.get(i));
                            readUuidList.add(charUuids.get(i));
                        }
                    }
                    for (int i = 0; i < notifyUuids.size(); i++) {
                        if (notifyUuids.get(i).toString().equals(characteristic.getUuid().toString())) {
                            Util.print("PlBleService", "find notify " + notifyUuids.get(i));
                            characteristics.add(characteristic);
                            notifyUuidList.add(notifyUuids.get(i));
                        }
                    }
                }
            }
            // A requested category with no match is reported as a characteristic error and the
            // link is closed; an empty requested list always passes.
            if ((serviceUuids.size() > 0 && writeUuidList.size() == 0)
                    || (charUuids.size() > 0 && readUuidList.size() == 0)
                    || (notifyUuids.size() > 0 && notifyUuidList.size() == 0)) {
                if (callback != null)
                    callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), Util.PL_BLE_STATUS_CHAR_ERR);
                disconnect();
                return;
            }
            if (callback != null) {
                callback.onCharFound(writeUuidList, readUuidList, notifyUuidList);
                // A device is treated as the CAN kind exactly when the control characteristic was
                // among the matched notify characteristics.
                if(notifyUuidList.contains(UUID_CAN_CONTROL)) {
                    Log.e("PlBleService", "Bafang can device");
                    is_can_device = true;

                }else {
                    //it's uart device
                    Log.e("PlBleService", "Bafang uart device");
                    is_can_device = false;
                }

                // Records whether the firmware version can be read; the 0x09 ready reply uses it.
                if(!readUuidList.contains(UUID_DEV_FW_VERSION)) {
                    connecting = false;
                }else {
                    connecting = true;
                }
            }
            Util.print("PlBleService", "enable list " + characteristics.size());
            // Notifications are enabled one at a time, because each descriptor write must complete
            // before the next; onDescriptorWrite continues the chain from index 0.
            connRetryCnt = 0;
            if (characteristics.size() > 0) {
                enable_notification(PlBleService.this, characteristics.get(connRetryCnt));
            } else {
                // With nothing to enable, the link is ready at once. The queues get a single free
                // permit each, then the CAN kind starts the handshake with fresh random bytes on
                // the control characteristic, while the UART kind reports READY.
                local_connection_status = 2;

                init_command_queue(PlBleService.this);
                if(is_can_device) {
                    resetConnectionState(PlBleService.this);
                    send_data_encry(gen_cmd_encry((byte) 1, dyncRand1), UUID_CAN_CONTROL, false);
                }else {
                    if (callback != null)
                        callback.onDeviceStatusChanged(PlBleService.this.gatt.getDevice().getAddress(), Util.PL_BLE_STATUS_READY);
                }
            }
        }

        @Override
        public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // On the CAN kind every notification goes to process_can_pdu, which sorts by
            // characteristic; on the UART kind only non-empty notifications from the UART notify
            // characteristic are parsed.
            UUID uuid = characteristic.getUuid();
            if(is_can_device){
                process_can_pdu(characteristic.getValue(), characteristic.getUuid());
            }else {
                //uart device
                if (uuid.toString().equals(UUID_UART_NOTIFY.toString())) {
                    if ((characteristic.getValue() != null) && (characteristic.getValue().length != 0)) {
                        handleRecvData(PlBleService.this, characteristic.getValue());
                    }
                }

            }
        }

        @Override
        public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            UUID uuid = characteristic.getUuid();

            // Completion bookkeeping; the decrypted copies are only inspected, and nothing is
            // resent here.
            if(callback != null) {
                if(is_can_device) {
                    if(uuid.toString().equals(UUID_CAN_CONTROL.toString())) {
                        // Control writes use cipher mode 1. A decrypted first byte of 3 is the
                        // firmware start command, whose completion the firmware helper waits for.
                        byte[] decry_data = NativeHelper.getInstance().bafangDecry(characteristic.getValue(), characteristic.getValue().length, 1);
                        if(is_log_all())
                            Log.w("PlBleService", "onDataSent " +
                                Util.byte2HexStr_haspace(decry_data) + " long_queue:" +
                                curLongCmdSize() +" common_queue: "+commandQueue.size());
                        if(3 == decry_data[0])
                            mBafangCanOtaHelper.onDataSent(Util.PL_OK);

                    }else if(uuid.toString().equals(UUID_CAN_FW.toString())) {
                        if(is_log_all())
                            Log.w("PlBleService", "onDataSent " +
                                Util.byte2HexStr_haspace(characteristic.getValue()) + " long_queue:" +
                                curLongCmdSize() + " common_queue: " + commandQueue.size());
                        if(is_log_all())
                            Log.w("PlBleService", "fw real_len: "+ BafangCanOtaHelper.real_len + " request_len: "+BafangCanOtaHelper.request_len );
                        mBafangCanOtaHelper.onDataSent(Util.PL_OK);
                    }else if(uuid.toString().equals(UUID_CAN_TRANSMIT_TX.toString())) {
                        //this is CAN transmit
                        if(2 == canTransmitState || 3 == canTransmitState) {
                            byte [] dyncRand = PlBleService.dyncRand;
                            NativeHelper.getInstance().setDynamicKey(dyncRand);
                            byte[] transmit_pkt = NativeHelper.getInstance().bafangDecry(characteristic.getValue(), characteristic.getValue().length, 0);
                            if (transmit_pkt == null || transmit_pkt.length < 5) {
                                if (is_log_all())
                                    Log.e("PlBleService", "onDataSent decry fail." + Util.byte2HexStr_haspace(transmit_pkt));
                            } else {

                                if (is_log_all())
                                Log.w("PlBleService", "onDataSent " + Util.byte2HexStr_haspace(transmit_pkt) + " long_queue:" +
                                        curLongCmdSize() +" common_queue: "+commandQueue.size());

                                // The low three bits of byte 1 are the frame type. Byte 2 equal to
                                // 96 (0x60) marks an info request, which is copied into
                                // lastLongPacket so that retries resend what actually went out.
                                int send_type = transmit_pkt[1] & 0x07;

                                if(transmit_pkt[2] == 96) {
                                    if(is_log_all())
                                        Log.d("PlBleService", "onDataSent long_pkt: " + Util.byte2HexStr_haspace(transmit_pkt) +", is_setting_param: "+canParam1.is_setting_param);
                                    if(curLongCmdSize()>0) {
                                        System.arraycopy(transmit_pkt, 0, lastLongPacket, 0, 5);
                                    }
                                }else if((send_type>=4)
                                        &&(send_type<=6)) {
                                    if (is_log_all())
                                        Log.d("PlBleService", "onDataSent long_pkt: " + Util.byte2HexStr_haspace(transmit_pkt) + ", is_setting_param: " + canParam1.is_setting_param);
                                    // Frame types 4 to 6 are parts of a multi-frame write. 0x13
                                    // 0x16 is the last part of set_param, so its completion
                                    // reports the parameter write through update_param(1).
                                    if ((transmit_pkt[0] == 19)
                                            && (transmit_pkt[1] == 22)) {
                                        canParam1.update_param(1);
                                    }

                                }
                            }
                        } else {
                            byte[] value = characteristic.getValue();
                            if (is_log_all())
                                Log.w("PlBleService", "onDataSent " + Util.byte2HexStr_haspace(value) + " long_queue:" +
                                        curLongCmdSize() + " common_queue: " + commandQueue.size());
                            // Plain channel: a 5-byte write with 0x60 in byte 2 is an info request
                            // and becomes the packet to retry.
                            if (5 == value.length && 96 == value[2]) {
                                System.arraycopy(characteristic.getValue(), 0, lastLongPacket, 0, 5);
                            }
                        }

                    }
                }
            }
            // Each write completion pops the head short command and releases its permit, letting
            // the next queued operation run.
            dequeueCommand();
            if(is_can_device) {
                // busy means a long reply has just been fully received and acknowledged. Leftover
                // short commands are flushed, the long permit is released and the next info item
                // is started.
                if (busy) {
                    if(commandQueue.size()>0) {
                        Log.d("PlBleService", "!!!error!!! common_queue abnormal, release it first. size: "+commandQueue.size());
                        reset_command_queue();
                        Util.sleep(100);
                    }

                    busy = false;
                    cmdTimeoutCnt = 0;
                    //here we reset busy, to handle release once
                    dequeueLongCmd();

                    get_next_device_ver();
                }
            }

        }

        @Override
        public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Util.print("PlBleService", "onCharacteristicRead " + status);

            if (callback != null)
                callback.onCharRead(status, characteristic.getValue(), characteristic.getUuid());


            // On the CAN kind the firmware-version string selects how the transmit channel opens.
            // compareTo orders the strings character by character, so "1.8" is above "1.7"; in
            // that case control command 18 is sent, and its 0x13 reply sets the channel state and
            // starts the tasks. Otherwise the tasks start here with a plain channel (state 0).
            if(characteristic.getUuid().toString().equals(UUID_DEV_FW_VERSION.toString())){
                String dev_fw_ver = Util.FromUtf8(characteristic.getValue());

                if(is_can_device) {
                    if(dev_fw_ver.compareTo("1.7")>0) {
                        send_data_encry(gen_cmd_encry((byte) 18, null), UUID_CAN_CONTROL, false);
                    }else {
                        mHandler.removeCallbacks(controllerCheckTask);
                        mHandler.postDelayed(controllerCheckTask, 1000);

                        mHandler.removeCallbacks(commonInfoTask);
                        mHandler.postDelayed(commonInfoTask, 160);
                        canTransmitState = 0;
                    }
                }
            }


            // Reads, like writes, free the short queue slot when they complete.
            dequeueCommand();

        }

        @Override
        public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // A reported MTU of 0 is replaced by the 23-byte default; discovery is started
            // whatever the status.
            if(mtu==0) {
                Util.print("PlBleService", "onMtuChanged !!error!! mtu is 0, use default value 23");
                mtu=23;
            }else {
                Util.print("PlBleService", "onMtuChanged " + mtu);
            }
            PlBleService.this.gatt.discoverServices();
            if (callback != null) {
                // The callback receives the usable payload size, e.g. 185 gives 182.
                real_mtu = mtu -3;
                callback.onMtuChanged(real_mtu);
            }

        }

        @Override
        public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Success moves on to the next notify characteristic. After the last one, the link
            // becomes ready exactly as in onServicesDiscovered when there is nothing to enable.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connRetryCnt++;
                if (connRetryCnt < characteristics.size()) {
                    enable_notification(PlBleService.this, characteristics.get(connRetryCnt));
                } else {
                    local_connection_status = 2;
                    init_command_queue(PlBleService.this);
                    if(is_can_device) {
                        resetConnectionState(PlBleService.this);
                        send_data_encry(gen_cmd_encry((byte) 1, dyncRand1), UUID_CAN_CONTROL, false);
                    }else {
                        if (callback != null)
                            callback.onDeviceStatusChanged(PlBleService.this.gatt.getDevice().getAddress(), Util.PL_BLE_STATUS_READY);
                    }
                }
            } else {
                if (callback != null) {
                    Util.print("PlBleService", "NOTIFY_ERR ");
                    callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), Util.PL_BLE_STATUS_ENABLE_NOTIFY_ERR);
                }
                // After a failed descriptor write, the error is reported and the link is closed
                // 200 ms later.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlLog.d("enable notify err, call disconnect");
                        disconnect();
                    }
                }, 200);
            }
        }
    };

    /**
     * Reassembly state for UART long frames: the command id from the header packet, the sequence
     * number expected next (starting at 2), a 255-byte payload buffer with its fill offset, and
     * the checksum summed when the trailer arrives.
     */
    int longCmdId = 0;
    int expectedSeq = 0;
    byte[] longBuffer = new byte[255];
    int longOffset = 0;
    byte longChecksum = 0;

    /**
     * Values parsed from UART frames, one entry per command id; the hex in each label repeats its
     * id, e.g. 64 is 0x40.
     */
    public UartInfo[] uart_info = {new UartInfo(64, "0x40 EBoxInfHeadLight", "0"),
            new UartInfo(68, "0x44 EBoxInfSpeed(km/hr)", "0"), new UartInfo(70, "0x46 EBoxInfODO(km)", "0"),
            new UartInfo(71, "0x47 EBoxInfTrip(km)", "0"), new UartInfo(74, "0x4a EBoxInfPASLevel", "0"),
            new UartInfo(97, "0x61 EBoxInfBMSVoltage(mV)", "0"), new UartInfo(98, "0x62 EBoxInfBMSCurrent(mA)", "0"),
            new UartInfo(112, "0x70 EBoxInfCal(Kcal)", "0"), new UartInfo(113, "0x71 EBoxInfremaindistance(km)", "0"),
            new UartInfo(114, "0x72 EBoxInfPASnum", "0"), new UartInfo(106, "0x6a EBoxInfBMSNowCapacity %", "0"),
            new UartInfo(75, "0x4b EBoxInfCadence", "0"), new UartInfo(210, "0xd2 EBoxInfTouque", "0"),
            new UartInfo(212, "0xd4 EBoxInfHeartRate", "0"), new UartInfo(211, "0xd3 EBoxInfTwist", "0"),
            new UartInfo(163, "0xa3 EBoxResHeadLight", "0"), new UartInfo(9, "0x09 EBoxErrorCode", "0"),
            new UartInfo(11, "0x0b BASIC INFORMATION", "0"), new UartInfo(65, "0x41 EBoxInfCurrent(A)", "0"),
            new UartInfo(66, "0x42 EBoxInfVoltage(V)", "0"), new UartInfo(67, "0x43 EBoxInfBatteryCapacity", "0"),
            new UartInfo(69, "0x45 EBoxInfTemperature(C)", "0"),
            new UartInfo(80, "0x50 EBoxInfBatteryCapacity_AH(A)", "0"),
            new UartInfo(96, "0x60 EBoxInfBMSTemperature(C)", "0"),
            new UartInfo(99, "0x63 EBoxInfBMSRelPercent %", "0"), new UartInfo(100, "0x64 EBoxInfBMSRelPercent %", "0"),
            new UartInfo(101, "0x65 EBoxInfBMSRemainCapacity(mAh)", "0"),
            new UartInfo(102, "0x66 EBoxInfBMSFullCapacity(mAh)", "0"),
            new UartInfo(103, "0x67 EBoxInfBMSCycleCount", "0"),
            new UartInfo(104, "0x68 EBoxInfBMSCurChaInterval(min)", "0"),
            new UartInfo(105, "0x69 EBoxInfBMSMaxChaInterval(min)", "0"),
            new UartInfo(130, "0x82 EBoxResCurrentLimit(A)", "0"),
            new UartInfo(135, "0x87 EBoxResSpeedLimit(km/hr)", "0"),
            new UartInfo(139, "0x8b EBoxResWheelDiameter(inch)", "0"), new UartInfo(55, "0x37 EBoxInfMotorStatus", "0"),
            new UartInfo(209, "0xd1 EBoxInfSensor_Model", "0")};

    /**
     * Short commands: each one gets a runnable on this single-thread executor that blocks on the
     * fair one-permit semaphore before running, and the read or write callback releases the
     * permit, so at most one GATT operation is outstanding. Long requests: their runnable first
     * takes longCmdPermit and then enters the short queue; that permit is released only by
     * dequeueLongCmd, after the reply has finished or been given up.
     */
    Executor cmdExecutor = Executors.newSingleThreadExecutor();
    Semaphore commandSemaphore = new Semaphore(1, true);
    LinkedList<BluetoothCommand> longCmdQueue = new LinkedList<>();
    Executor longCmdExecutor = Executors.newSingleThreadExecutor();
    Semaphore longCmdPermit = new Semaphore(1, true);

    /**
     * Serves two roles. Entries of errorCodeTable pair an error id with its display text, and
     * entries of error_list track a live error with cmd_id = source node << 8 | code, a repeat
     * count, and a flag for whether it still has to be reported.
     */
    final class ErrorInfo {
        boolean flagged;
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

    /**
     * Parsed CAN values keyed by id. Ids are mostly message type << 16 | sub type << 8 | field,
     * and the decimal constants equal the hex in their labels, e.g. 6488066 is 0x630002.
     * get_cmd_list maps each incoming message to its ids; the third argument is the initial text
     * value.
     */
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
    /**
     * Errors currently reported by nodes; errorBuffer is scratch used while removing one node's
     * entries.
     */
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
    /**
     * Parameter block state shared by reads (get_can_param_info) and writes (set_param).
     */
    public CanParam1 canParam1 = new CanParam1();

    /**
     * Returns the instance set by onCreate, or null before that.
     */
    public static PlBleService getInstance() {
        return instance;
    }

    /**
     * Public switches for the periodic controller-setting and auto-drive tasks. Starting posts a
     * task almost at once, and each task then reschedules itself under its own conditions.
     */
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

    /**
     * Called by the retry task when an item has used up its retransmissions. round starts at 1 and
     * is raised here: the first failure requeues the item in connectedDevices for a later round,
     * and the second (round 3) gives up and reports the missing answer.
     */
    private void update_get_info_failed() {
        // node id sits in bits 3..7 of the second byte
        int node_id = (lastLongPacket[1] >> 3) & 0x1f;
        String str = nodeNames[node_id];

        curDeviceVer.round++;
        if (2 < curDeviceVer.round){
            // Only info requests (type 0x60) get a text. Indices 0 to 3 name the missing item and
            // pick its report id as node << 16 | 0x6000 | index, with index 2 using the index-1
            // id. Index 3 also frees the node for a new query; other indices are parameter reads
            // and are dropped from pendingParamIds.
            if (0x60 == lastLongPacket[2]) {
                switch (lastLongPacket[3]){
                case 0:
                    str += " hardware no response";
                    if (1 == node_id) {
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

            // For version items, the no-response text becomes the item's version, the combined
            // text is rebuilt and reported under 0x6000, and an empty string goes out under the
            // item's id.
            if (lastLongPacket[3] <= 3) {
                for (int i = 0; i < can_info.length; i++) {
                    if (0x6000 == can_info[i].cmd_id) {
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
            curDeviceVer.reset();
            curDeviceVer.retrans = 0;
            connectedDevices.add(curDeviceVer);
        }

        // Either way the request leaves the long queue and the next item is started.
        cmdTimeoutCnt = 0;
        pendingStrings.clear();

        busy = false;
        dequeueLongCmd();
        get_next_device_ver();
    }

    /**
     * Drops the current item and starts the next one. With one item left, the list is cleared and
     * curDeviceVer becomes null; with more, the current item is removed and the new head is sent
     * after any stale long request is flushed. When the list is empty but connectedDevices holds
     * failed items, those become the next round; if nothing is left, activeDevices is cleared.
     * Example: [A, B] with A current sends B.
     */
    public final void get_next_device_ver() {
        if (0 < deviceVerList.size())
        {
            if (1 == deviceVerList.size()) {
                deviceVerList.clear();
                curDeviceVer = null;
            }
            else { // 2 <= deviceVerList.size()
                deviceVerList.remove(curDeviceVer); // remove first
                curDeviceVer = deviceVerList.get(0);
                if (0 < curLongCmdSize()) {
                    reset_long_queue();
                }
                get_device_ver(curDeviceVer);
            }
        }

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
        instance = this;
        // The adapter and manager are fetched only if Bluetooth exists and is on now; otherwise
        // they stay null, and scanDevices fetches the adapter later.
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
        // Disconnecting also releases queued permits; the long retry and auto-drive tasks are then
        // cancelled.
        disconnect();

        mHandler.removeCallbacks(longCmdRetryTask);
        mHandler.removeCallbacks(commonInfoTask);

        Util.print("PlBleService", "onDestroy");
    }

    /**
     * Only one callback is kept; a new registration replaces the old one.
     */
    public void registerBleCallback(PlBleCallback callback) {
        this.callback = callback;
    }

    public void registerBleScanCallback(PlBleScanCallback callback) {
        this.scanCallback = callback;
    }

    /**
     * Returns PL_BT_ERR when no adapter or LE scanner can be obtained. The scanner field is
     * static, so it is reused across service instances.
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

        if (null == bleScanner)
        {
            bleScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (null == bleScanner) {
                return Util.PL_BT_ERR;
            }
        }

        // Stop requests always go to the scanner, whether a scan is active or not.
        if (!enable) { // stop scanning
            scanActive = enable;
            bleScanner.stopScan(leScanCallback);
            return Util.PL_OK;
        }

        // A running scan is stopped, followed by a 50 ms pause, before a new one starts with the
        // same callback.
        if (scanActive) {
            bleScanner.stopScan(leScanCallback);
            Util.sleep(50);
        }

        // Low-latency mode with no filters reports every advertising device.
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // use null to scan all
        bleScanner.startScan(null, settings, leScanCallback);
        scanActive = enable;
        return Util.PL_OK;
    }

    /**
     * Looks a device up by its MAC address string through the adapter.
     */
    public BluetoothDevice getDevice(String address) {
        return  bluetoothAdapter.getRemoteDevice(address);
    }

    /**
     * Same logic as schedule_reconnect: only while a connection is wanted, it uses one retry and
     * calls connect with the stored device after 500 ms.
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
        // uses the device passed in, so a call for a different device while busy connects to the
        // requested one.
        if (null != gatt) {
            PlLog.d("gatt busy");
            Util.print("PlBleService", "connect: GATT is busy...");
            disconnect();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    PlLog.d("busy connect " + maxRetry);
                    connect(device, mtuOffset, serviceUuids, charUuids, notifyUuids);
                }
            }, 500);
            return Util.PL_OK;
        }

        // A new connection is wanted, so a later drop may reconnect, with a fresh budget of 3.
        connectState = 0;
        maxRetry = 3;

        // The lists are copied so later changes by the caller do not affect matching; a null list
        // becomes empty, which means no requirement during discovery.
        ArrayList<UUID> ids_service  = new ArrayList<>();
        ArrayList<UUID> ids_char     = new ArrayList<>();
        ArrayList<UUID> ids_notify   = new ArrayList<>();

        if (serviceUuids != null)
            ids_service.addAll(serviceUuids);
        if (notifyUuids != null)
            ids_notify.addAll(notifyUuids);
        if (charUuids != null)
            ids_char.addAll(charUuids);
        // The requested MTU adds the 3-byte ATT header back, e.g. mtuOffset 244 requests 247.
        mtu = mtuOffset + 3;
        this.serviceUuids.clear();
        this.serviceUuids.addAll(ids_service);
        this.notifyUuids.clear();
        this.notifyUuids.addAll(ids_notify);
        this.charUuids.clear();
        this.charUuids.addAll(ids_char);
        mtuRetryCnt = this.serviceUuids.size() + this.notifyUuids.size() + this.charUuids.size();
        connRetryCnt = 0;
        this.device = device;

        // From API 23 the LE transport is requested explicitly; autoConnect is false in both
        // branches.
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
        // connectState 1 stops the disconnect callback from reconnecting. The field is cleared at
        // once, so the state-change callback closes the GATT through its own parameter.
        PlLog.d(null == gatt ? "ignore" : "");
        connectState = 1;
        if (null != gatt) {
            Util.print("PlBleService", "disconnect");
            gatt.disconnect();
            gatt = null;
        }
        // Waiting executor threads get permits back; the queues keep their entries until
        // init_command_queue runs.
        releaseCommandQueue();
        return Util.PL_OK;
    }

    /**
     * Releases one permit per entry still in each queue, without removing anything, so runnables
     * blocked in acquireUninterruptibly can finish.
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
     * Clears both queues and sets each semaphore to exactly one permit: drainPermits removes
     * whatever was there, and release adds one.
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
     * Turns on notifications locally and writes the client configuration descriptor. Success only
     * means the write was started; completion arrives in onDescriptorWrite.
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

    /**
     * Full logging is on only when logLevel is 65538, a value none of the named PL_LOG_ levels
     * uses, so set_log_level must receive exactly that number.
     */
    static boolean is_log_all() {
        return 65538 == logLevel;
    }

    /**
     * Matches PL_LOG_UART (3).
     */
    static boolean is_log_uart()
    {
        return 3 == logLevel;
    }

    /**
     * Matches PL_LOG_VERBOSE (2).
     */
    static boolean is_log_verbose()
    {
        return 2 == logLevel;
    }

    /**
     * Parses one UART notification in the same format as handleRecvData. A short frame is 0x02,
     * 0x01, id, length, data, checksum, 0x03. A long message is a 0xab 0x01 id header, numbered
     * payload packets from 2 upwards, and a checksum, 0xaa, 0x55 trailer.
     */
    private void process_uart_pdu(byte[] packet) {
        int i = 0;

        if (packet == null || packet.length == 0) {
            return;
        }

        if (is_log_uart() || is_log_all()) {
            Util.print("", "recv data: " + Util.byte2HexStr(packet));
        }

        // The checksum is the byte sum of positions 1 to 3 + length and sits right after the data.
        // Example: 02 01 40 01 01 43 03 sums 01+40+01+01 = 0x43. The bounds test keeps that
        // checksum index before the end byte.
        if (0x02 == packet[0] && 0x03 == packet[packet.length - 1]) {
            // check sum
            byte check_sum = 0;
            int sizeStart = 3;
            if (packet.length < 5 || packet[sizeStart] < 0
                    || sizeStart + packet[sizeStart] + 1 >= packet.length) {
                return;
            }
            for (i = 1; i < sizeStart + packet[sizeStart] + 1; i++) {
                check_sum += packet[i];
            }
            if (check_sum != packet[sizeStart + packet[sizeStart] + 1])
                return;
            // The first table entry with the frame's id is updated; 0x89 and 0x4a frames also set
            // the local PAS level from their first data byte.
            for (i = 0; i < uart_info.length; i++) {
                if (packet[2] == (byte) uart_info[i].cmd_id) {
                    byte[] val = new byte[packet[3]];
                    System.arraycopy(packet, 4, val, 0, packet[3]);
                    uart_info[i].update_value(val);


                    if (packet[2] == (byte) 0x89) {
                        Log.e("Bafang", packet[4] + "" + Util.byte2HexStr(packet));
                        Log.d("", "89");
                        PlLog.d(packet[4] + "#" + local_pas_level + " *recv 89 " + Util.byte2HexStr_haspace(packet));

                        local_pas_level = packet[4];

                        Log.e("", "--89 " + local_pas_level + " " + packet[4]);
                    } else if (packet[2] == (byte) 0x4a) {
                        PlLog.d(packet[4] + "#" + local_pas_level + " *recv 4a " + Util.byte2HexStr_haspace(packet));

                        if (is_log_uart() || is_log_all()) {
                            Log.w("", "" + local_pas_level);
                        }
                    }

                    if (packet[2] == (byte) 0x4a && type_4a_delay) {
                        local_pas_level = packet[4];

                        if (is_log_uart() || is_log_all()) {
                            Log.e("", "" + local_pas_level + " " + packet[4]);
                        }
                    }
                    break;
                }
            }
            // Status frames are checked after the table lookup, so they apply whether or not the
            // id is in uart_info.
            if (packet[2] == (byte) 0xd5) {
                if (packet[4] == 0) {
                    pin_status = "UNSET";
                } else if (packet[4] == 1) {
                    pin_status = "UNAUTH";
                } else if (packet[4] == 2) {
                    pin_status = "AUTH";
                } else {
                    pin_status = "UNKNOWN";
                }
            }

            // A 0xA2 reply with result 0 is reported, and the device name is read next.
            if (packet[2] == (byte)0xA2) {
                if (packet[4] == 0 && callback != null) {
                    callback.onDataReceived(162, String.valueOf(packet[4]));

                    // read name
                    readChar(UUID_DEV_SERVICE, UUID_DEV_NAME);
                }
            }
        } else if ((byte) 0xab == packet[0] && packet.length >= 3 && 0x01 == packet[1]) {
            // first one
            longCmdId = packet[2];
            // A header packet restarts reassembly; the next numbered packet must carry 2.
            expectedSeq = 2;
            longChecksum = 0;
            longOffset = 0;

            if (is_log_uart() || is_log_all()) {
                Log.d("", "first " + Util.byte2HexStr_haspace(packet));
            }
        } else if (packet.length >= 3 && packet[1] == (byte) 0xaa && packet[2] == (byte) 0x55) {
            // last one
            for (i = 0; i < longOffset; i++) {
                longChecksum += (longBuffer[i]);
            }
            if (is_log_uart() || is_log_all()) {
                Log.d("", "over. offset: " + longOffset + " checksum: " + longChecksum
                        + ", " + Util.byte2HexStr_haspace(longBuffer));
            }

            // The trailer's first byte must equal the byte sum of the reassembled payload;
            // sequence bytes are not part of that sum.
            if (longChecksum != packet[0]) {
                return;
            }
            for (i = 0; i < uart_info.length; i++) {
                if (longCmdId == uart_info[i].cmd_id) {
                    byte[] val = new byte[longOffset];
                    System.arraycopy(longBuffer, 0, val, 0, longOffset);
                    uart_info[i].update_value(val);
                    break;
                }
            }
        } else if (packet[0] == (byte) expectedSeq) {
            // A packet with the expected number appends the bytes after its number, unless that
            // would overrun the 255-byte buffer; packets out of order are ignored.
            if (longOffset + packet.length - 1 > longBuffer.length) {
                return;
            }
            expectedSeq++;

            System.arraycopy(packet, 1, longBuffer, longOffset, packet.length - 1);
            longOffset += packet.length - 1;

            if (is_log_uart() || is_log_all()) {
                Log.d("", "continue " + Util.byte2HexStr_haspace(packet));
            }
        }
    }

    /**
     * Checks that the link, the UART service and its write characteristic exist, then queues the
     * packet as a short command; nothing is sent if any of them is missing.
     */
    public void send_uart_data(byte[] packet) {

        if (is_log_verbose() || is_log_uart() || is_log_all()) {
            Log.e("", "send data: " + Util.byte2HexStr_haspace(packet));
        }

        PlLog.d(Util.byte2HexStr_haspace(packet));
        UUID service = PlBleService.UUID_UART_SERVICE;
        UUID character = PlBleService.UUID_UART_WRITE;

        if (packet == null || packet.length == 0) {
            Log.e("", "sendPacket failed, packet is null");
            return;
        }

        if (gatt == null) {
            Util.print("", "lost connection");
            return;
        }

        BluetoothGattService gattService = gatt.getService(service);
        if (gattService == null) {
            Util.print("", "service not found!");
            return;
        }
        BluetoothGattCharacteristic characteristic = gattService
                .getCharacteristic(character);
        if (characteristic == null) {
            Util.print("", "char not found!");
            return;
        }
        sendQueuedCommand(packet, false, service, character, false);
    }


    /**
     * Builds a short frame with one data byte for a UART command. Checksum example for id 0x0A and
     * value 3: 0x01 + 0x0A + 0x01 + 0x03 = 0x0F, stored before the closing 0x03.
     */
    public void process_uart_cmd(int cmdId, int val) {
        byte[] uart_cmd = {};
        if (213 == cmdId) {
            send_uart_data(uart_cmd);
            return;
        } else if(214 == cmdId){
            send_uart_data(uart_cmd);
            return;
        }
        uart_cmd = new byte[]{0x02, 0x01, 0x00, 0x01, 0x00, 0x00, 0x03};
        uart_cmd[2] = (byte) cmdId;
        uart_cmd[4] = (byte) val;
        uart_cmd[5] = (byte) (uart_cmd[1] + uart_cmd[2] + uart_cmd[3] + uart_cmd[4]);
        send_uart_data(uart_cmd);
    }

    /***
     * Short frame: 0x02 0x01 cmd len data checksum 0x03
     *
     ***/
    public byte[] gen_uart_cmd(byte cmd, byte[] data, byte len) {
        // Frame size is 4 header bytes, len data bytes, the checksum and the end byte. The
        // checksum adds positions 1 to 3 + len into position 4 + len with byte wraparound; e.g.
        // len 2 gives an 8-byte frame with the checksum at index 6.
        byte[] full_packet = new byte[6 + len];

        full_packet[0] = 0x02;
        full_packet[1] = 0x01;
        full_packet[2] = cmd;
        full_packet[3] = len;
        System.arraycopy(data, 0, full_packet, 4, len);
        for (int i = 1; i < 4 + len; i++) {
            full_packet[4 + len] += full_packet[i];
        }
        full_packet[4 + len + 1] = 0x03;
        Log.w("TAG", "gen_cmd " + len + ", " + Util.byte2HexStr(full_packet));
        return full_packet;
    }

    /***
     * Long frame: header, numbered chunks of 19 bytes, trailer with checksum
     *
     ***/
    public ArrayList<byte[]> gen_uart_long_cmd(byte cmd, byte[] data, short len) {
        // full_len starts as the data length and gains one per data packet, so the header's length
        // field also counts the sequence bytes. Example for 40 bytes: mod 2 and total 3, packets 2
        // and 3 carry 19 bytes each, packet 4 carries the last 2, and the header says 43.
        short full_len = len;
        byte checksum = 0;
        int i = 0, j = 0;

        ArrayList<byte[]> list = new ArrayList<>();
        byte first[] = {(byte) 0xab, 0x01, cmd, (byte) (len >> 8), (byte) len};
        list.add(first);

        int mod = len % 19;
        int total = len / 19 + (mod != 0 ? 1 : 0);
        int last_len = (mod == 0 ? 19 : mod);
        Log.w("", "total " + total + ", last len: " + last_len + ", len " + len);
        byte currentseq = (byte) 2;
        for (i = 0; i < total - 1; i++) {
            Log.w("", "" + i);
            byte[] continuous = new byte[20];
            System.arraycopy(data, 19 * (currentseq - 2), continuous, 1, 19);
            continuous[0] = currentseq;
            list.add(continuous);

            full_len++;
            Log.w("", "" + i + " end");

            currentseq++;
        }
        byte[] continuousLast = new byte[last_len + 1];
        continuousLast[0] = currentseq;
        System.arraycopy(data, 19 * (currentseq - 2), continuousLast, 1, last_len);
        list.add(continuousLast);


        full_len++;
        // The header length is written big-endian into bytes 3 and 4.
        list.get(0)[3] = (byte) (full_len >> 8);
        list.get(0)[4] = (byte) full_len;

        // The checksum sums every byte of every data packet, sequence bytes included; the header
        // is left out, and the trailer is appended after.
        for (j = 1; j < list.size(); j++) {
            for (i = 0; i < list.get(j).length; i++) {
                checksum += list.get(j)[i];
            }
        }
        byte last[] = {checksum, (byte) 0xaa, (byte) 0x55};
        list.add(last);

        for (j = 0; j < list.size(); j++) {
            Log.w("", Util.byte2HexStr(list.get(j)));
        }
        return list;
    }

    /**
     * Decodes UTF-8 text, splits it on '!' and builds a listing that labels each field with
     * deviceInfoLabels. Returns null for empty input.
     */
    public final String bytesToHexStringBafang(byte[] bytes, boolean only_data_bafang) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        int i = 0;
        String name = null;
        try {
            name = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String[] names = name.split("\\!");

        for (i = 0; i < names.length; i++) {
            stringBuilder.append("\n" + deviceInfoLabels[i]);
            stringBuilder.append(names[i]);
        }
        // With the flag set, fields are also reported under the same ids as CAN version items
        // (node << 16 | 0x6000 | index); e.g. field 0 goes to 221185, which is 0x36001, matching
        // the HMI software label. Nine or more fields report three nodes plus up to three sensor
        // fields, six to eight report two nodes, and three to five report one.
        if (only_data_bafang) {
            if(names.length >= 9) {
                if (callback != null) {
                    callback.onDataReceived(221185, names[0]);
                    callback.onDataReceived(221184, names[1]);
                    callback.onDataReceived(221187, names[2]);
                    callback.onDataReceived(155649, names[3]);
                    callback.onDataReceived(155648, names[4]);
                    callback.onDataReceived(155651, names[5]);
                    callback.onDataReceived(286721, names[6]);
                    callback.onDataReceived(286720, names[7]);
                    callback.onDataReceived(286723, names[8]);
                    if (names.length >= 10) {
                        callback.onDataReceived(90113, names[9]);
                    }
                    if (names.length >= 11) {
                        callback.onDataReceived(90112, names[10]);
                    }
                    if (names.length >= 12) {
                        callback.onDataReceived(90115, names[11]);
                    }
                }
            }else if(names.length >= 6){
                if (callback != null) {
                    callback.onDataReceived(221185, names[0]);
                    callback.onDataReceived(221184, names[1]);
                    callback.onDataReceived(221187, names[2]);
                    callback.onDataReceived(155649, names[3]);
                    callback.onDataReceived(155648, names[4]);
                    callback.onDataReceived(155651, names[5]);
                }
            }else if(names.length >= 3){
                if (callback != null) {
                    callback.onDataReceived(221185, names[0]);
                    callback.onDataReceived(221184, names[1]);
                    callback.onDataReceived(221187, names[2]);
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Stores the level checked by is_log_all, is_log_uart and is_log_verbose.
     */
    public void set_log_level(int level)
    {
        logLevel = level;
    }

    /**
     * Sorts a CAN-kind notification by characteristic. UART notify data is ignored. Control
     * messages must be a multiple of 16 bytes and are decrypted with cipher mode 1. Transmit
     * frames are dropped until the channel opens, decrypted with the session key in states 1 and
     * 3, and split into single CAN frames.
     */
    public final void process_can_pdu(byte[] packet, UUID characteristic) {
        if (packet == null || packet.length == 0) {
            return;
        }

        if (characteristic.toString().equals(UUID_UART_NOTIFY.toString())) {
            return;
        }

        if (characteristic.toString().equals(UUID_CAN_CONTROL.toString()) && packet.length % 16 == 0) {
            byte[] dn = NativeHelper.getInstance().bafangDecry(packet, packet.length, 1);
            if (dn != null && dn.length > 0) {
                if (is_log_all()) {
                    Log.d("", "recv data: " + Util.byte2HexStr(dn) + ", " + dn.length);
                }
                packet = dn;
                process_can_control(packet);
            }
        } else if (characteristic.toString().equals(UUID_CAN_TRANSMIT_RX.toString())) {
            if (-1 == canTransmitState) {
                return;
            }
            if (1 == canTransmitState || 3 == canTransmitState) {
                NativeHelper.getInstance().setDynamicKey(dyncRand);
                packet = NativeHelper.getInstance().bafangDecry(packet, packet.length, 0);
            }

            if (packet == null || packet.length < 5) {
                return;
            }
            // A frame matching the current ack is ignored.
            if (Util.byte_equal(packet, ackCmd, 0, ackCmd.length)) {
                return;
            }

            if (is_log_all()) {
                Log.d("", "recv data: " + Util.byte2HexStr(packet) + ", " + packet.length);
            }

            // the payload may hold several CAN frames, each 5 header bytes plus its data length
            for (int i = 0; i < packet.length; i++) {
                Arrays.fill(frameBuffer, (byte) 0);
                byte[] buff = frameBuffer;
                if (i + 4 >= packet.length) {
                    break;
                }
                // Frame length is the data length in byte 4 plus the 5-byte header; e.g. 22 bytes
                // with 8 and then 4 in byte 4 split into 13 and 9. A negative length, a frame over
                // 13 bytes or one running past the end stops the split.
                int valid_len = (packet[i + 4] + 5);
                if (packet[i + 4] < 0 || valid_len > buff.length || i + valid_len > packet.length) {
                    break;
                }
                System.arraycopy(packet, i, buff, 0, valid_len);
                process_can_data(frameBuffer);
                // i moves to the last byte of this frame, so the loop's increment lands on the
                // next header.
                i += valid_len - 1;
            }
        }
    }

    /**
     * Acts on a decrypted control message according to its first byte; it is synchronized with
     * process_can_data and process_can_cmd.
     */
    public synchronized void process_can_control(byte[] packet) {

        if (packet == null || packet.length <= 0) {
            return;
        }
        switch (packet[0]) {
            // 0x09: the encrypted link is ready. If the firmware version can be read, that read
            // decides how the transmit channel opens; otherwise the channel opens at once in plain
            // state 0.
            case 0x09:
                Util.print("", "PL_BLE_STATUS_READY " + (0xff & packet[1]));
                if (callback != null) {
                    callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), Util.PL_BLE_STATUS_READY);
                }
                if (connecting) {
                    readChar(UUID_DEV_INFO_SERVICE, UUID_DEV_FW_VERSION);
                } else {
                    canTransmitState = 0;
                }
                break;
            // 0x02: the device random (4 bytes) and MAC (6 bytes) become the session key, which is
            // installed before command 8 is sent back.
            case 0x02:
                byte[] rand = new byte[4];
                byte[] mac = new byte[6];
                if (packet.length < 11) {
                    return;
                }
                System.arraycopy(packet, 1, rand, 0, 4);
                System.arraycopy(packet, 1 + 4, mac, 0, 6);
                for (int i = 0; i < rand.length; i++) {
                    dyncRand[3 * i] = dyncRand1[i];
                    dyncRand[3 * i + 1] = rand[i];
                    dyncRand[3 * i + 2] = mac[i];
                }
                dyncRand[12] = 0x55;
                dyncRand[13] = (byte) 0xaa;
                dyncRand[14] = mac[4];
                dyncRand[15] = mac[5];

                NativeHelper.getInstance().setDynamicKey(dyncRand);
                byte[] data = gen_cmd_encry((byte) 0x8, null);
                send_data_encry(data, UUID_CAN_CONTROL, false);
                break;
            // 0x11: result of a name change. One byte means success; with two bytes, a second byte
            // of 0 means success.
            case 0x11:
                if (callback != null) {
                    if (1 == packet.length) {
                        callback.onDeviceNameChanged(true);
                    } else if (2 == packet.length) {
                        callback.onDeviceNameChanged(0 == packet[1] ? true : false);
                    }
                }
                break;
            // 0x07: firmware data request with a 4-byte offset and a 4-byte length. An offset
            // behind the current one is ignored. The same offset again rolls the lengths back and
            // resets the stream to its mark, so the previous block is sent again. A new offset
            // extends request_len by the requested length, capped at the file size, and marks the
            // stream before the helper continues.
            case 0x07:
                if (mBafangCanOtaHelper.stream == null)
                    return;
                if (9 == packet.length) {
                    int new_request_offset = Util.byte2int(packet, 1);
                    if (new_request_offset < 0 || new_request_offset < BafangCanOtaHelper.request_offset) {
                        break;
                    } else if (new_request_offset == BafangCanOtaHelper.request_offset
                            && BafangCanOtaHelper.request_offset >= 0) {
                        BafangCanOtaHelper.request_len = BafangCanOtaHelper.request_last_len;
                        BafangCanOtaHelper.real_len = BafangCanOtaHelper.request_last_len;
                        try {
                            mBafangCanOtaHelper.stream.reset();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    BafangCanOtaHelper.request_offset = Util.byte2int(packet, 1);
                    BafangCanOtaHelper.request_last_len = BafangCanOtaHelper.request_len;
                    BafangCanOtaHelper.request_len += Util.byte2int(packet, 5);
                    if (BafangCanOtaHelper.request_len > BafangCanOtaHelper.path_size)
                        BafangCanOtaHelper.request_len = BafangCanOtaHelper.path_size;
                    mBafangCanOtaHelper.stream.mark(BafangCanOtaHelper.request_len);
                    mBafangCanOtaHelper.onDataSent(Util.PL_OK);
                }
                break;
            // 0x05 reports a firmware error with its code in byte 1; 0x06 means the firmware
            // command was accepted and clears the error.
            case 0x05:
                mBafangCanOtaHelper.onDataSent(3);
                if (2 == packet.length) {
                    fw_error_code = packet[1];
                }
                break;
            case 0x06:
                mBafangCanOtaHelper.onCommandSent();
                fw_error_code = 0;
                break;
            // 0x13 answers command 18 and carries the transmit channel state; the panel check and
            // auto-drive tasks start from here.
            case 0x13:
                if (packet.length >= 2) {
                    canTransmitState = packet[1];
                }
                Log.d("", "can encry channel: " + canTransmitState);
                mHandler.removeCallbacks(controllerCheckTask);
                mHandler.postDelayed(controllerCheckTask, 1000);
                mHandler.removeCallbacks(commonInfoTask);
                mHandler.postDelayed(commonInfoTask, 160);
                break;
        }
    }

    /**
     * Encrypts and queues one CAN write. Control writes always use cipher mode 1, transmit writes
     * use the session key only in states 2 and 3, and firmware writes go out as given. has_cmd
     * true puts the packet on the long queue; only get_device_ver passes true.
     */
    public static int send_data_encry(byte[] packet, UUID character, boolean has_cmd)
    {
        if (is_log_all()) {
            Log.e("", "send data: " + Util.byte2HexStr_haspace(packet)
                    + ", " + packet.length + ", common_queue: " + instance.commandQueue.size()
                    + " long_queue:" + instance.curLongCmdSize() + " can_param:" + pendingParamIds);
        }

        if (packet == null || packet.length == 0) {
            return Util.PL_BT_ERR;
        }

        if (character.equals(UUID_CAN_CONTROL)) {
            packet = NativeHelper.getInstance().bafangEncry(packet, packet.length, 1);
        } else if (character.equals(UUID_CAN_TRANSMIT_TX)) {
            if (2 == canTransmitState || 3 == canTransmitState) {
                NativeHelper.getInstance().setDynamicKey(dyncRand);
                packet = NativeHelper.getInstance().bafangEncry(packet, packet.length, 0);
            }
        }

        if (packet == null || packet.length == 0 || instance == null) {
            return Util.PL_BT_ERR;
        }

        UUID service = PlBleService.UUID_CAN_SERVICE;
        BluetoothGatt gatt = instance.gatt;
        if (gatt == null) {
            Util.print("", "lost connection");
            return Util.PL_BT_ERR;
        }

        BluetoothGattService gattService = gatt.getService(service);
        if (gattService == null) {
            Util.print("", "service not found!");
            return Util.PL_BT_ERR;
        }
        BluetoothGattCharacteristic characteristic = gattService
                .getCharacteristic(character);
        if (characteristic == null) {
            Util.print("", "char not found!");
            return Util.PL_BT_ERR;
        }
        instance.sendQueuedCommand(packet, true, service, character, has_cmd);
        return Util.PL_OK;
    }

    /**
     * Selects the level table by level count (3, 4 or 9; anything else gets the 5-level table) and
     * returns the position of the level byte minus one, or the byte itself when it is not found.
     * Example: with count 5, byte 0x0b sits at position 2 of PAS_NUM_5, giving 1; the first entry
     * gives -1.
     */
    static int get_pas_level(int type, int level)
    {
        if(3 == type){
            PAS_NUM_CUR = PAS_NUM_3;
        }else if(4 == type){
            PAS_NUM_CUR = PAS_NUM_4;
        }else if(9 == type){
            PAS_NUM_CUR = PAS_NUM_9;
        }else{
            PAS_NUM_CUR = PAS_NUM_5;
        }

        for (int i = 0; i < PAS_NUM_CUR.length; i++) {
            if (PAS_NUM_CUR[i] == level) {
                return i -1;
            }
        }
        return level;
    }

    /**
     * Handles one CAN frame. Byte 0 is the source node, byte 1 holds a node field in bits 3..7 and
     * the frame type in bits 0..2, bytes 2 and 3 hold the message type and sub type, byte 4 the
     * data length, and data starts at byte 5.
     */
    public synchronized void process_can_data(byte[] data)
    {
        if (null == data || data.length < 5 || (-1 == canTransmitState))
        {
            return;
        }
        if((0x14 == data[2]) && (0 == data[3]))
        {
            Log.d("PlBleService", "xxx");
        }
        // Every source except 5 is recorded as a known node.
        int tmp = data[0] & 0xff;
        if((5 != tmp) && !can_node_list.contains(tmp))
        {
            can_node_list.add(tmp);
        }
        tmp = (data[1] >> 3) & 0x1f;
        int data_header = data[1] & 0x07;

        // handle long data
        if((4 <= data_header) && (data_header <= 6))
        {
            // Types 4 to 6 are frames of a long reply; only those with node field 0x13 are fed to
            // the 0x6000 entry, which checks them against the current request.
            if (0x13 != tmp)
            {
                return;
            }
            for (int i = 0; i < can_info.length; i ++)
            {
                if (0x6000 == can_info[i].cmd_id)
                {
                    can_info[i].update_long_data(data, data_header);
                    break;
                }
            }

            return;
        }
        // Frames from sources 0x13 and 5 are dropped, except a 0x3d02 value from 0x13, which is
        // reported under 212 at once, and 0x6d02 to 0x6d04, which continue to normal parsing.
        if ((0x13 == data[0]) || (0x5 == data[0]))
        {
            if ((5 != data[0])&&( (0x3d == data[2]) &&(2 == data[3])))
            {
                tmp = Util.byte2short(data, 5);
                String msg = String.valueOf(tmp);

                if(null != callback)
                {
                    callback.onDataReceived(212, msg);
                }

                return;
            }
            else if((0x6d == data[2]) &&(   (2 == data[3]) || (3 == data[3]) || (4 == data[3])))
            {

            }
            else
            {

                return;
            }
        }



        // Short 0x6000 sub 0 frames are not parsed here; info replies are handled through the
        // long-frame path.
        if((0x60 == data[2]) && (0 == data[3]))
        {

            if(is_log_all())
                Log.d("PlBleService", "!!!error!!! abnorml can package " + Util.byte2HexStr_haspace(data));
            return;
        }
        // Remaining frames must carry node field 0x1f or 0x13, unless they are 0x63 messages.
        if((0x1f != tmp) && (0x13 != tmp) && (0x63 != data[2]))
        {

            if(is_log_all())
            {
                Log.d("PlBleService", "!!!error!!! abnorml can package " + Util.byte2HexStr_haspace(data));
            }
            return;
        }

        // Each id listed for the message updates its entry in can_info.
        ArrayList<Integer> cmdList = get_cmd_list(data);
        if((null != cmdList) && (0 < cmdList.size()))
        {
            for(int j = 0; j < cmdList.size(); j ++)
            {
                int cur_cmd = cmdList.get(j);

                for (int i = 0; i < can_info.length; i++)
                {
                    if (cur_cmd == can_info[i].cmd_id)
                    {
                        can_info[i].update_value(data);

                        break;
                    }
                }
            }
        }
    }

    /**
     * Turns an app command id and value into a CAN frame in cmd_buffer. The target is node 3 when
     * a panel is present, otherwise node 2, shifted into byte 1 (3 << 3 = 0x18, 2 << 3 = 0x10).
     * Fields not being set are filled with 0xff.
     */
    public synchronized void process_can_cmd(int cmd_id, int val, byte[] param)
    {
        Arrays.fill(cmd_buffer, (byte) 0);

        int device_id = 2;
        if(can_node_list.contains(3))
        {
            device_id = 3;
        }
        cmd_buffer[0] = 19;
        switch (cmd_id)
        {

            // PAS level: without a panel this needs a known level count, and local_pas_level
            // follows the table position of the value.
            case 137:
            case 234:
            {
                cmd_buffer[1] = (byte)(device_id << 3);
                cmd_buffer[2] = 0x6d;
                cmd_buffer[3] = 0;
                cmd_buffer[4] = 4;
                cmd_buffer[5] = -1;
                cmd_buffer[6] = (byte)val;
                cmd_buffer[7] = -1;
                cmd_buffer[8] = -1;
                if(!can_node_list.contains(3))
                {
                    if (connect_state == BluetoothGattServer.STATE_DISCONNECTED)
                    {
                        return;
                    }
                    local_pas_level = get_pas_level(local_pas_num, val) + 1;
                }
                break;
            }
            // Level count: with a panel it is sent as message 0x6d01. Without one, only the local
            // count, a level of 2 and the table change, and set_controller carries them. A count
            // of 4 selects the 5-level table on this path.
            case 114:
            case 236:
            {
                cmd_buffer[1] = (byte)(device_id << 3);
                cmd_buffer[2] = 0x6d;
                cmd_buffer[3] = 1;

                cmd_buffer[4] = 5;
                cmd_buffer[5] = (byte)val;
                cmd_buffer[6] = -1;
                cmd_buffer[7] = -1;
                cmd_buffer[8] = -1;
                cmd_buffer[9] = -1;
                if(!can_node_list.contains(3))
                {
                    if (connect_state == BluetoothGattServer.STATE_DISCONNECTED)
                    {
                        return;
                    }
                    if(val == local_pas_num)
                        return;
                    local_pas_num = val;
                    local_pas_level = 2;

                    if(3 == val)
                    {
                        PAS_NUM_CUR = PAS_NUM_3;
                    }
                    else if(9 == val)
                    {
                        PAS_NUM_CUR = PAS_NUM_9;
                    }
                    else
                    {
                        PAS_NUM_CUR = PAS_NUM_5;
                    }
                    return;
                }
                break;
            }

            // Headlight: byte 2 of the last 0x630000 data is reused with only bit 0 changed.
            // Without a panel this needs a known level count, and the new state is then reported
            // at once under 64.
            case 163:
            {
                cmd_buffer[1] = (byte)(device_id << 3);
                cmd_buffer[2] = 0x6d;
                cmd_buffer[3] = 0;
                cmd_buffer[4] = 4;
                cmd_buffer[5] = -1;
                cmd_buffer[6] = -1;
                if(1 == val)
                {
                    cmd_buffer[7] = (byte)(ackBuf[2] | 1);
                }
                else
                {
                    cmd_buffer[7] = (byte)(ackBuf[2] & 0xfe);
                }
                cmd_buffer[8] = -1;
                local_headlight_onoff = val;
                if(!can_node_list.contains(3))
                {
                    if (connect_state == BluetoothGattServer.STATE_DISCONNECTED)
                    {
                        return;
                    }
                    if(null != callback)
                    {
                        callback.onDataReceived(64, String.valueOf(local_headlight_onoff));
                    }
                }
                break;
            }

            // Commands 164 and 165 send 8 and 4 bytes of param to messages 0x6204 and 0x6205 of
            // node 2; param must hold that many bytes.
            case 164:
            {
                cmd_buffer[1] = 16;
                cmd_buffer[2] = 98;
                cmd_buffer[3] = 4;
                cmd_buffer[4] = 8;
                System.arraycopy(param, 0, cmd_buffer, 5, 8);
                break;
            }

            case 165:
            {
                cmd_buffer[1] = 16;
                cmd_buffer[2] = 98;
                cmd_buffer[3] = 5;
                cmd_buffer[4] = 4;
                System.arraycopy(param, 0, cmd_buffer, 5, 4);
                break;
            }

            // Commands 168 to 172 each set one field of message 0x6d01 and leave the others at
            // 0xff.
            case 168:
            {
                cmd_buffer[1] = (byte)(device_id << 3);
                cmd_buffer[2] = 0x6d;
                cmd_buffer[3] = 1;

                cmd_buffer[4] = 5;
                cmd_buffer[5] = -1;
                cmd_buffer[6] = (byte)val;
                cmd_buffer[7] = -1;
                cmd_buffer[8] = -1;
                cmd_buffer[9] = -1;
                break;
            }

            case 169:
            {
                cmd_buffer[1] = (byte)(device_id << 3);
                cmd_buffer[2] = 0x6d;
                cmd_buffer[3] = 1;

                cmd_buffer[4] = 5;
                cmd_buffer[5] = -1;
                cmd_buffer[6] = -1;
                cmd_buffer[7] = (byte)val;
                cmd_buffer[8] = -1;
                cmd_buffer[9] = -1;
                break;
            }
            case 171:
            {
                cmd_buffer[1] = (byte)(device_id << 3);
                cmd_buffer[2] = 0x6d;
                cmd_buffer[3] = 1;

                cmd_buffer[4] = 5;
                cmd_buffer[5] = -1;
                cmd_buffer[6] = -1;
                cmd_buffer[7] = -1;
                cmd_buffer[8] = (byte)val;
                cmd_buffer[9] = -1;
                break;
            }

            case 172:
            {
                cmd_buffer[1] = (byte)(device_id << 3);
                cmd_buffer[2] = 0x6d;
                cmd_buffer[3] = 1;

                cmd_buffer[4] = 5;
                cmd_buffer[5] = -1;
                cmd_buffer[6] = -1;
                cmd_buffer[7] = -1;
                cmd_buffer[8] = -1;
                cmd_buffer[9] = (byte)val;
                break;
            }

            // Auto-off: without a panel, the frame goes out with 0x98 (node 0x13 shifted) in byte
            // 1, and the local value is updated and reported, with 0xff becoming system_auto_off +
            // 1.
            case 173:
            {
                cmd_buffer[1] = (byte)(device_id << 3);
                cmd_buffer[2] = 0x6d;
                cmd_buffer[3] = 4;
                cmd_buffer[4] = 1;
                cmd_buffer[5] = (byte)val;
                if(!can_node_list.contains(3))
                {
                    cmd_buffer[1] = (byte)0x98;
                    if(val == 0xff)
                    {
                        local_auto_off = system_auto_off + 1;
                    }
                    else
                    {
                        local_auto_off = val;
                    }
                    if (null != callback)
                    {
                        callback.onDataReceived(173, String.valueOf(local_auto_off));
                    }
                }
                break;
            }
            // 174 selects sport and 175 eco; the value goes into byte 5 either way, and without a
            // panel local_sport_eco follows.
            case 174:
            case 175:
            {
                cmd_buffer[1] = (byte)(device_id << 3);
                cmd_buffer[2] = 0x6d;
                cmd_buffer[3] = 0;
                cmd_buffer[4] = 4;
                cmd_buffer[5] = (byte)val;
                cmd_buffer[6] = -1;
                cmd_buffer[7] = -1;
                cmd_buffer[8] = -1;
                
                if(!can_node_list.contains(3))
                {
                    if(174 == cmd_id)
                    {
                        local_sport_eco = 1;
                    }
                    else
                    {
                        local_sport_eco = 0;
                    }
                }
                break;
            }
            // Writes one byte to message 0x3d04 of node 2.
            case 176:
            {
                cmd_buffer[1] = 16;
                cmd_buffer[2] = 61;
                cmd_buffer[3] = 4;
                cmd_buffer[4] = 1;
                cmd_buffer[5] = (byte)val;
                break;
            }
            // Node info queries: each id is node << 8 | 0x60, e.g. 608 = 0x260 asks node 2.
            case 352:
            {
                get_can_node_info(1);
                return;
            }
            case 608:
            {
                get_can_node_info(2);
                return;
            }
            case 864:
            {
                get_can_node_info(3);
                return;
            }
            case 1120:
            {
                get_can_node_info(4);
                return;
            }
            // 177 only stores the auto-drive byte; commonInfoTask sends it.
            case 177:
            {
                auto_drive = (byte)val;
                return;
            }
            // Navigation data of 1 to 12 bytes goes out behind 0xa7; other lengths are ignored.
            case 167:
            {
                if((null != param) && (0 != param.length) && (param.length <= 12))
                {
                    byte[] nav_buf = new byte[param.length + 1];
                    nav_buf[0] = (byte)0xa7;
                    System.arraycopy(param, 0, nav_buf, 1, param.length);
                    send_data_encry(nav_buf, UUID_CAN_TRANSMIT_TX, false);
                    return;
                }
                return;
            }
            // Unknown ids send nothing.
            default:
            {
                cmd_id = 0;
                break;
            }
        }
        // Queued short commands are flushed first; then byte 4 + 5 bytes are sent, e.g. 9 bytes
        // for the 4-byte headlight frame.
        if(0 != cmd_id)
        {
            reset_command_queue();
            byte[] send_buf = new byte[cmd_buffer[4] + 5];
            System.arraycopy(cmd_buffer, 0, send_buf, 0, send_buf.length);
            send_data_encry(send_buf, UUID_CAN_TRANSMIT_TX, false);
        }
    }

    /**
     * Sends the app's settings to the controller when no panel is present. It waits until the
     * panel check has decided, the level count is known, no parameter read is pending and no
     * parameter write is running. Byte 5 packs sport/eco into the high nibble and the level count
     * into the low one (sport with 5 levels gives 0x15), and byte 6 is the table entry for the
     * current level.
     */
    private static void set_controller()
    {

        if(-1 == canCtrlFlag)
        {
            return;
        }

            if (connect_state == BluetoothGattServer.STATE_DISCONNECTED)
            {
                return;
            }
            if (0 < pendingParamIds.size())
            {
                return;
            }
            if(instance.canParam1.is_setting_param)
            {
                return;
            }
        byte[] ctrl_buf = new byte[9];
        ctrl_buf[0] = 0x13;
        ctrl_buf[1] = 0x10;
        ctrl_buf[2] = 0x6d;
        ctrl_buf[3] = 0;
        ctrl_buf[4] = 4;
        ctrl_buf[5] = (byte)((local_sport_eco << 4) | local_pas_num);
        ctrl_buf[6] = (byte)PAS_NUM_CUR[local_pas_level];
        ctrl_buf[7] = (byte)local_headlight_onoff;
        ctrl_buf[8] = (byte)local_cls_single_mile;
        send_data_encry(ctrl_buf, UUID_CAN_TRANSMIT_TX, false);
    }

    /**
     * Sends auto_drive as message 0x3d05 with 0xf8 in byte 1; it is held back while parameters are
     * being read or written.
     */
    private static void set_auto_drive()
    {
            if (0 < pendingParamIds.size())
            {
                return;
            }
            if(instance.canParam1.is_setting_param)
            {
                return;
            }

        byte[] ctrl_buf = new byte[6];
        ctrl_buf[0] = 0x13;
        ctrl_buf[1] = (byte)0xf8;
        ctrl_buf[2] = 0x3d;
        ctrl_buf[3] = 5;
        ctrl_buf[4] = 1;
        ctrl_buf[5] = auto_drive;
        send_data_encry(ctrl_buf, UUID_CAN_TRANSMIT_TX, false);
    }

    /**
     * Same frame as command 167: 0xa7 followed by 1 to 12 data bytes.
     */
    private static void send_navigation(byte[] dat)
    {
        if(null == dat)
        {
            return;
        }
        if((0 == dat.length) || (12 < dat.length))
        {
            return;
        }

        byte[] ctrl_buf = new byte[dat.length + 1];
        ctrl_buf[0] = (byte)0xa7;
        System.arraycopy(dat, 0, ctrl_buf, 1, dat.length);
        send_data_encry(ctrl_buf, UUID_CAN_TRANSMIT_TX, false);
    }

    /**
     * Lists the can_info ids a message updates. msg_id is type << 8 | sub, e.g. 0x32 0x01 gives
     * 0x3201 and five ids. Returns null for frames shorter than 6 bytes.
     */
    private ArrayList<Integer> get_cmd_list(byte[] msg)
    {
        if(null == msg || msg.length < 6)
        {
            return null;
        }

        ArrayList<Integer> arrayList = new ArrayList<>();
        int msg_type = msg[2] & 0xff;
        int sub_msg_type = msg[3] & 0xff;
        int src_node_id = msg[0] & 0xff;
        int err_code = msg[5] & 0xff;
        int msg_id = msg_type << 8 | sub_msg_type;
        // err_id combines the source node and byte 5, e.g. node 2 with code 0x25 gives 0x225.
        int err_id = src_node_id << 8 | err_code;
        boolean error_node_flag = false;
        ErrorInfo error_node = new ErrorInfo(err_id);

        // map the message id to the command ids of can_info
        switch(msg_id)
        {
            case 0x3100:
            {
                arrayList.add(0x310001);
                arrayList.add(0x310002);
                arrayList.add(0x3100021);
                break;
            }
            case 0x3208:
            {
                arrayList.add(0x320801);
                break;
            }
            case 0x3300:
            {
                arrayList.add(0x330001);
                break;
            }
            case 0x3d04:
            {
                arrayList.add(0x3d04);
                break;
            }
            case 0x6000:
            {
                arrayList.add(0x6000);
                break;
            }
            case 0x6207:
            {
                arrayList.add(0x620700);
                break;
            }
            case 0x3205:
            {
                arrayList.add(0x320501);
                break;
            }
            case 0x3206:
            {
                arrayList.add(0x320600);
                break;
            }
            case 0x320b:
            {
                arrayList.add(0x320b00);
                break;
            }
            case 0x320c:
            {
                arrayList.add(0x320c00);
                break;
            }
            case 0x3400:
            {
                arrayList.add(0x340001);
                arrayList.add(0x340003);
                arrayList.add(0x340004);
                arrayList.add(0x340005);
                arrayList.add(0x340006);
                break;
            }
            case 0x3401:
            {
                arrayList.add(0x340101);
                arrayList.add(0x340103);
                arrayList.add(0x340104);
                break;
            }
            case 0x6204:
            {
                arrayList.add(0x620400);
                break;
            }
            case 0x6205:
            {
                arrayList.add(0x620500);
                break;
            }
            case 0x3200:
            {
                arrayList.add(0x320000);
                arrayList.add(0x320002);
                arrayList.add(0x320003);
                arrayList.add(0x320005);
                arrayList.add(0x320007);
                break;
            }
            case 0x3201:
            {
                arrayList.add(0x320101);
                arrayList.add(0x320103);
                arrayList.add(0x320105);
                arrayList.add(0x320106);
                arrayList.add(0x320107);
                break;
            }
            case 0x3202:
            {
                arrayList.add(0x320200);
                break;
            }
            case 0x3203:
            {
                arrayList.add(0x320301);
                arrayList.add(0x320303);
                arrayList.add(0x320305);
                break;
            }
            case 0x6300:
            {
                arrayList.add(0x630000);
                arrayList.add(0x6300004);
                arrayList.add(0x630001);
                arrayList.add(0x630002);
                arrayList.add(0x630003);
                arrayList.add(0x630005);
                break;
            }
            case 0x6301:
            {
                arrayList.add(0x630102);
                arrayList.add(0x630105);
                arrayList.add(0x630107);
                break;
            }
            case 0x6302:
            {
                arrayList.add(0x630201);
                arrayList.add(0x630204);
                break;
            }
            case 0x6303:
            {
                arrayList.add(0x630300);
                break;
            }
            case 0x6304:
            {
                arrayList.add(0x630400);
                arrayList.add(0x630401);
                arrayList.add(0x630402);
                arrayList.add(0x630403);
                break;
            }
            case 0x6400:
            {
                arrayList.add(0x640000);
                arrayList.add(0x640001);
                arrayList.add(0x640003);
                break;
            }
            case 0x6401:
            {
                arrayList.add(0x640101);
                arrayList.add(0x640103);
                arrayList.add(0x640105);
                break;
            }
            case 0x6402:
            {
                arrayList.add(0x640201);
                arrayList.add(0x640203);
                arrayList.add(0x640205);
                arrayList.add(0x640207);
                break;
            }
            case 0x6403:
            {
                arrayList.add(0x640301);
                arrayList.add(0x640303);
                arrayList.add(0x640305);
                arrayList.add(0x640307);
                break;
            }
            case 0x6404:
            {
                arrayList.add(0x640401);
                arrayList.add(0x640403);
                arrayList.add(0x640405);
                arrayList.add(0x640407);
                break;
            }
            case 0x6405:
            {
                arrayList.add(0x640501);
                arrayList.add(0x640503);
                arrayList.add(0x640505);
                arrayList.add(0x640507);
                break;
            }
            case 0x6406:
            {
                arrayList.add(0x640601);
                arrayList.add(0x640603);
                arrayList.add(0x640605);
                arrayList.add(0x640607);
                break;
            }
            case 0x6407:
            {
                arrayList.add(0x640701);
                arrayList.add(0x640703);
                arrayList.add(0x640705);
                arrayList.add(0x640707);
                break;
            }
            case 0x6408:
            {
                arrayList.add(0x640801);
                arrayList.add(0x640803);
                arrayList.add(0x640805);
                arrayList.add(0x640807);
                break;
            }
            case 0x6409:
            {
                arrayList.add(0x640901);
                arrayList.add(0x640903);
                arrayList.add(0x640905);
                arrayList.add(0x640907);
                break;
            }
            case 0x6d02:
            {
                arrayList.add(0x6d0202);
                arrayList.add(0x6d0205);
                arrayList.add(0x6d0207);
                break;
            }
            case 0x6d03:
            {
                arrayList.add(0x6d0301);
                arrayList.add(0x6d0304);
                break;
            }
            case 0x6d04:
            {
                arrayList.add(0x6d0400);
                break;
            }
            default:
                break;
        }

        // Message types 0x11 to 0x17 carry error state. A non-zero code raises the count of a
        // known error or adds a new flagged one with count 1, and code 0 removes every error of
        // that node. Id 9 is then added so the error text is rebuilt.
        if((0x11 <= msg_type) && (0x17 >= msg_type))
        {

            if(0 != err_code)           //  error is start?
            {
                for(ErrorInfo error_info: error_list)
                {
                    if(error_info.cmd_id == err_id)
                    {
                        error_info.count ++;
                        error_node_flag = true;
                        break;
                    }
                }
                if(!error_node_flag)
                {
                    error_node.flagged = true;
                    error_list.add(error_node);
                }
            }
            else                        // else error is over
            {

                errorBuffer.clear();
                for(ErrorInfo errorInfo : error_list)
                {
                    if(src_node_id != ((errorInfo.cmd_id >> 8) & 0xff))
                    {
                        errorBuffer.add(errorInfo);
                    }
                }

                error_list.clear();
                error_list.addAll(errorBuffer);


            }
            arrayList.add(9);
        }

        return arrayList;
    }

	/**
	 * Applies the same resets as resetConnectionState to this instance.
	 */
	private void reset_rand1()
	{
		Arrays.fill(dyncRand, (byte) 0);
		int rand = new SecureRandom().nextInt();
		dyncRand1[0] = (byte)rand;
		dyncRand1[1] = (byte)(rand>>8);
		dyncRand1[2] = (byte)(rand>>16);
		dyncRand1[3] = (byte)(rand>>24);

		can_node_list.clear();
        canNodeVersions.clear();
		pendingStrings.clear();

		deviceVerList.clear();
        connectedDevices.clear();
        activeDevices.clear();

		canTransmitState = -1;
		canCtrlFlag = -1;

		pas_level_once = true;
		local_auto_off_recv = 0;

		system_auto_off = 9;
		autoOffLast = -1;
		auto_off_enabled = true;

		pendingParamIds.clear();
		canParam1.reset_param();
	}

	/**
	 * Prepends the command byte to data; null data gives a single byte. Encryption happens later,
	 * in send_data_encry.
	 */
	public byte[] gen_cmd_encry(byte cmd, byte[] data)
	{
		byte[] pkt = new byte[1];

		if(null != data)
			pkt = new byte[data.length+1];

		pkt[0] = cmd;
		if(null != data && data.length > 0)
			System.arraycopy(data, 0, pkt, 1, data.length);

		return pkt;
	}

	/**
	 * Queues a characteristic read as a short command; onCharacteristicRead pops it.
	 */
	public int readChar(UUID serviceUuid, UUID charUuid) {
		BluetoothCommand command = new DelayCommand(device, serviceUuid, charUuid);
		queueCommand(command);
		return Util.PL_OK;
	}

	/**
	 * Validates the target as send_uart_data does and queues the packet as a short command. The
	 * overload below passes true as isWriteCharacteristic and routes by is_can.
	 */
	private int sendPacket(byte[] packet, UUID serviceUuid, UUID charUuid) {
		if (packet == null || packet.length == 0) {
			Log.e("", "sendPacket failed, packet is null");
			return Util.PL_BT_ERR;
		}

		if (gatt == null) {
			Util.print("", "lost connection");
			return Util.PL_BT_ERR;
		}

		BluetoothGattService gattService = gatt.getService(serviceUuid);
		if (gattService == null) {
			Util.print("", "service not found!");
			return Util.PL_BT_ERR;
		}

		BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(charUuid);
		if (characteristic == null) {
			Util.print("", "char not found!");
			return Util.PL_BT_ERR;
		}

		sendQueuedCommand(packet, false,serviceUuid,charUuid, false);
		return Util.PL_OK;
	}

	private int sendPacket(byte[] packet, UUID serviceUuid, UUID charUuid, boolean is_can) {
		if (packet == null || packet.length == 0) {
			Log.e("", "sendPacket failed, packet is null");
			return Util.PL_BT_ERR;
		}

		if (gatt == null) {
			Util.print("", "lost connection");
			return Util.PL_BT_ERR;
		}

		BluetoothGattService gattService = gatt.getService(serviceUuid);
		if (gattService == null) {
			Util.print("", "service not found!");
			return Util.PL_BT_ERR;
		}

		BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(charUuid);
		if (characteristic == null) {
			Util.print("", "char not found!");
			return Util.PL_BT_ERR;
		}

		sendQueuedCommand(packet, true,serviceUuid,charUuid, is_can);
		return Util.PL_OK;
	}

	/**
	 * Wraps the bytes in a DelayCommand for the current device; is_can selects the long queue.
	 */
	private void sendQueuedCommand(byte[] command, boolean isWriteCharacteristic, UUID writeServiceUuid, UUID writeCharUuid, boolean is_can) {
		final byte[] cmd = command;
		DelayCommand androidCommand = new DelayCommand(cmd, device, isWriteCharacteristic, writeServiceUuid, writeCharUuid);

		if(is_can)
			queueLongCmd(androidCommand);
		else
			queueCommand(androidCommand);
	}

	/**
	 * Adding and scheduling under the same lock keeps the executor order equal to the queue order.
	 */
	public final void queueCommand(BluetoothCommand command) {
		synchronized (commandQueue) {
			commandQueue.add(command);
			ExecuteCommandRunnable executeCommandRunnale = new ExecuteCommandRunnable(command);
			cmdExecutor.execute(executeCommandRunnale);
		}
	}

	/**
	 * Pops the head and releases one permit; the release happens even when the queue was empty.
	 */
	protected final void dequeueCommand() {
		synchronized (commandQueue) {
			try {
				if (commandQueue.size() > 0) {
					commandQueue.pop();
				} else {
					Util.print("", "dequeueCommand error, size is 0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			commandSemaphore.release();
		}
	}

	private int curCommandSize(){
		return commandQueue.size();
	}

	/* long cmd queue */
	private void queueLongCmd(BluetoothCommand longCmd) {
		synchronized (longCmdQueue) {
			longCmdQueue.add(longCmd);
			ExecuteLongCmdRunnable executeCommandRunnale = new ExecuteLongCmdRunnable(longCmd);
			longCmdExecutor.execute(executeCommandRunnale);
		}
	}

	/**
	 * Callers must ensure the long queue is non-empty, because LinkedList.pop throws on an empty
	 * list. Releasing the permit lets the next long request enter the short queue.
	 */
	public final void dequeueLongCmd() {
		synchronized (longCmdQueue) {
			longCmdQueue.pop();
			longCmdPermit.release();
		}
	}

	/**
	 * Resets the long queue to empty with one free permit.
	 */
	public void initLongCmdQueue() {
		longCmdQueue.clear();
		longCmdPermit.drainPermits();
		longCmdPermit.release();
	}

	/**
	 * Returns the head long request in plain form: in states 2 and 3 the stored bytes are
	 * encrypted, so they are decrypted with the session key. Returns null when nothing is queued.
	 */
	public final byte[] curLongCmd(){
		if(longCmdQueue.size() <= 0)
			return null;
		byte[] longCmd = longCmdQueue.getFirst().getdata();
		if(2 == canTransmitState || 3 == canTransmitState){
			NativeHelper.getInstance().setDynamicKey(dyncRand);
			longCmd = NativeHelper.getInstance().bafangDecry(longCmd, longCmd.length, 0);
		}
		return longCmd;
	}

	public int curLongCmdSize(){
		return longCmdQueue.size();
	}

	/**
	 * Pops every short command through dequeueCommand with a 2 ms pause; each pop also releases a
	 * permit.
	 */
	private void reset_command_queue()
	{
		if(is_log_verbose() || is_log_all())
			Util.print("", "reset_command_queue: "+commandQueue.size());

		if(commandQueue.size() > 0)
		{
			while(commandQueue.size()>0){
				dequeueCommand();
				Util.sleep(2);
			}
		}
	}

	/**
	 * Stops the retry task first, then pops every long request with a 5 ms pause and forgets the
	 * collected reply frames.
	 */
	public void reset_long_queue(){
		if(curLongCmdSize() > 0){
			mHandler.removeCallbacks(longCmdRetryTask);

			while(curLongCmdSize() > 0){
				dequeueLongCmd();
				Util.sleep(5);
			}
			Log.d("", "!!! reset_long_queue over");

			pendingStrings.clear();
		}
	}

	/**
	 * Starts a version query of all known nodes only when no long request and no version item is
	 * pending; otherwise it just logs. The combined version text is cleared first.
	 */
	public void get_base_info() {
		if(curLongCmdSize() <= 0 && deviceVerList.size() <= 0) {
			if (is_log_verbose() || is_log_all())
				Log.d("", "long_pkt, get_base_info, long cmd: " + curLongCmdSize()
						+ " data: " + Util.byte2HexStr_haspace(curLongCmd()) + " long cmd size: "+curLongCmdSize());

			initLongCmdQueue();
			int i = 0;
			for (i = 0; i < can_info.length; i++) {
				if (0x6000 == can_info[i].cmd_id) {
					can_info[i].str_value = "";
                    break;
				}
			}
			init_cmd_list.clear();
			init_cmd_list.add(0x6000);
			get_init_data();
		}
		else{
			if(is_log_verbose() || is_log_all())
				Log.d("", "long_pkt, get_base_info failed, long cmd: "+curLongCmdSize()
						+" data: "+ Util.byte2HexStr_haspace(curLongCmd())+" long cmd size: "+curLongCmdSize()
						+", device_ver_list: "+deviceVerList.size());
		}
	}

	/**
	 * Requests battery messages 0x6400 and 0x6401 after clearing every 0x64 value; the 0x640000
	 * reply then adds the cell-group reads.
	 */
	public void get_battery_info(){
		init_cmd_list.clear();
		init_cmd_list.add(0x6400);
		init_cmd_list.add(0x6401);

		for(int i=0; i<can_info.length; i++){
			if(0x64 == ((can_info[i].cmd_id>>16)&0xff))
				can_info[i].str_value = "";
		}

		get_init_data();
	}

	/**
	 * Sends a 5-byte read per listed message: 0x13, node << 3 | 1, type, sub, 0. Type 0x64 goes to
	 * node 4 (0x21) and 0x63 to node 3 (0x19); other types keep 0 in byte 1, and 0x60 starts
	 * version queries for nodes 3, 4, 2 and 1 instead. Example: 0x6401 gives 13 21 64 01 00.
	 */
	private void get_init_data(){
		for (int i=0; i<init_cmd_list.size(); i++){
			byte pkt[] = new byte[5];
			pkt[0] = 0x13;
			int cmd_id = init_cmd_list.get(i);

			pkt[2] = (byte)(cmd_id>>8);
			pkt[3] = (byte)(cmd_id);
			switch (pkt[2]){
				case 0x60:
					if(can_node_list.contains(3))
						get_can_node_info(3);
					if(can_node_list.contains(4))
						get_can_node_info(4);
					if(can_node_list.contains(2))
						get_can_node_info(2);
					if(can_node_list.contains(1))
						get_can_node_info(1);

					break;
				case 0x64:
					pkt[1] = 0x21;
					send_data_encry(pkt, UUID_CAN_TRANSMIT_TX, false);
					break;
				case 0x63:
					pkt[1] = 0x19;
					send_data_encry(pkt, UUID_CAN_TRANSMIT_TX, false);
					break;
				default:
					send_data_encry(pkt, UUID_CAN_TRANSMIT_TX, false);
					break;
			}
		}
		init_cmd_list.clear();
	}

	/**
	 * Queries versions of the known nodes in the same order as get_init_data.
	 */
	private void get_device_info(){
		if(can_node_list.contains(3))
			get_can_node_info(3);
		if(can_node_list.contains(4))
			get_can_node_info(4);
		if(can_node_list.contains(2))
			get_can_node_info(2);
		if(can_node_list.contains(1))
			get_can_node_info(1);
	}

	/**
	 * Queues version items for a known node that is not already being queried: indices 0, 1 and 3,
	 * plus 2 for node 4, so node 4 gets four items and the others three. The first item is sent at
	 * once when the long queue is empty, and the retry timer restarts.
	 */
	public void get_can_node_info(int node) {
		if(!can_node_list.contains(node)){
			return;
		}
		if(canNodeVersions.contains(node)){
			if(is_log_verbose() || is_log_all())
				Log.e("","!!!error!!! is getting the node: "+node+" wait...");
			return;
		}
        canNodeVersions.add(node);
		DeviceVer verItem;

		for(byte i=0; i < 4; i++) {
			if (2 == i && 4 != node) {// index 2 is only queried on node 4
				continue;
			}
			verItem = new DeviceVer(node, (byte) 0x60, i);
			deviceVerList.add(verItem);
            activeDevices.add(verItem);
		}

		if(curLongCmdSize() == 0 && deviceVerList.size() > 0) {
            curDeviceVer = deviceVerList.get(0);
			get_device_ver(curDeviceVer);
		}

		mHandler.removeCallbacks(longCmdRetryTask);
		mHandler.postDelayed(longCmdRetryTask, retryDelayMs);
	}

    /**
     * Queues a parameter read of index canId from node 2; a duplicate is refused while the first
     * is pending. Reply payload is copied into canParam1.data at packet number × 8.
     */
    public void get_can_param_info(int canId) {
		if (pendingParamIds.contains(canId)){
			Log.e("", String.format(Locale.US, "!!!error!!! is getting the param: %x wait...", canId));
			return;
		}
        pendingParamIds.add(canId);
        DeviceVer verItem = new DeviceVer(2, (byte) 0x60, (byte) canId);
        deviceVerList.add(verItem);

        if(curLongCmdSize() == 0 && deviceVerList.size() > 0) {
            curDeviceVer = deviceVerList.get(0);
            get_device_ver(curDeviceVer);
        }
        mHandler.removeCallbacks(longCmdRetryTask);
        mHandler.postDelayed(longCmdRetryTask, retryDelayMs);
    }

	/**
	 * Example: node 2 with index 1 gives 13 11 60 01 00.
	 */
	private static void get_device_ver(DeviceVer verItem){
		// A read request laid out as in get_init_data (node << 3 | 1, then the index pair); the
		// 5 bytes are what the long-command retry and update_get_info_failed read back.
		send_data_encry(new byte[]{0x13, (byte) (verItem.can_id << 3 | 1), verItem.index1, verItem.index2, 0},
				UUID_CAN_TRANSMIT_TX, true);
	}

	/**
	 * Same as clear_can_data for this instance: battery (type 0x64) and parameter (0x6011..)
	 * values become empty, the two PIN values become -1, and all others 0.
	 */
	private void reset_can_data()
	{
		for(int i=0;i < can_info.length ;i++)
		{
			can_info[i].str_value = "0";
			if(0x64 == ((can_info[i].cmd_id>>16)&0xff) || 0x6011 == ((can_info[i].cmd_id>>8)&0xffff)) {
                can_info[i].str_value = "";
            }
            else if(0x620400 == can_info[i].cmd_id || 0x620500 == can_info[i].cmd_id){
				can_info[i].str_value = "-1";
			}
		}

        canErrorCount = 0;
        is_can_device = false;
        auto_drive = 0;

        can_node_list.clear();
        error_list.clear();
    }

    /**
     * Resets every UART value to 0 and the level count to 9.
     */
    private void reset_uart_data(){
        for(int i=0;i < uart_info.length ;i++) {
            uart_info[i].str_value = "0";
        }

        pas_max_level = 9;
    }

	// After the third try the missing reply is reported, else the request is queued again.
	static void on_long_cmd_timeout(PlBleService service)
	{
		int node = service.lastLongPacket[1] >> 3 & 0x1f;
		String info = nodeNames[node];

		// round starts at 1, so the item is requeued after its first timeout and reported as
		// unanswered after its second.
		if (2 < ++curDeviceVer.round) {
			byte[] header = service.lastLongPacket;
			if (0x60 == header[2]) {
				switch (header[3]) {
					case 0:
						info = info + " hardware no response";
						switch (node) {
							case 1: cmd_id_temp = 0x16000; break;
							case 2: cmd_id_temp = 0x26000; break;
							case 3: cmd_id_temp = 0x36000; break;
							case 4: cmd_id_temp = 0x46000; break;
							default: break;
						}
						break;
					case 1:
						info = info + " software no response";
						switch (node) {
							case 1: cmd_id_temp = 0x16001; break;
							case 2: cmd_id_temp = 0x26001; break;
							case 3: cmd_id_temp = 0x36001; break;
							case 4: cmd_id_temp = 0x46001; break;
							default: break;
						}
						break;
					case 2:
						info = info + " model no response";
						switch (node) {
							case 1: cmd_id_temp = 0x16001; break;
							case 2: cmd_id_temp = 0x26001; break;
							case 3: cmd_id_temp = 0x36001; break;
							case 4: cmd_id_temp = 0x46001; break;
							default: break;
						}
						break;
					case 3:
						info = info + " serialNum no response";
						canNodeVersions.remove(Integer.valueOf(node));
						switch (node) {
							case 1: cmd_id_temp = 0x16003; break;
							case 2: cmd_id_temp = 0x26003; break;
							case 3: cmd_id_temp = 0x36003; break;
							case 4: cmd_id_temp = 0x46003; break;
							default: break;
						}
						break;
					default:
						// Other indices are parameter reads; they leave pendingParamIds so they
						// can be asked again.
						pendingParamIds.remove(Integer.valueOf(header[3]));
						break;
				}
			}

			if (service.lastLongPacket[3] <= 3) {
				for (int i = 0; i < service.can_info.length; i++) {
					if (0x6000 == service.can_info[i].cmd_id) {
						curDeviceVer.version = info;
						service.can_info[i].generate_device_ver();
						if (null != service.callback) {
							service.callback.onDataReceived(0x6000, service.can_info[i].str_value);
							service.callback.onDataReceived(cmd_id_temp, "");
						}
						break;
					}
				}
			}
		}
		else {
			curDeviceVer.reset();
			curDeviceVer.retrans = 0;
			connectedDevices.add(curDeviceVer);
		}

		cmdTimeoutCnt = 0;
		service.pendingStrings.clear();
		service.longPktReceiving = false;
		service.dequeueLongCmd();
		service.get_next_device_ver();
	}

	/**
	 * Sends the same controller frame as set_controller, with the same conditions checked in one
	 * expression.
	 */
	static void send_local_setting()
	{
		if (-1 != canCtrlFlag && connect_state != 0 && pendingParamIds.size() <= 0 && !instance.canParam1.is_setting_param) {
			send_data_encry(new byte[]{0x13, 0x10, 0x6d, 0x00, 0x04, (byte) (local_sport_eco << 4 | local_pas_num),
					(byte) PAS_NUM_CUR[local_pas_level], (byte) local_headlight_onoff, (byte) local_cls_single_mile},
					UUID_CAN_TRANSMIT_TX, false);
		}
	}


	/**
	 * Resets values the way reset_can_data does and forgets known nodes and errors.
	 */
	static void clear_can_data(PlBleService service)
	{
		for(int i=0;i < service.can_info.length ;i++)
		{
			service.can_info[i].str_value = "0";
			if(0x64 == ((service.can_info[i].cmd_id>>16)&0xff) || 0x6011 == ((service.can_info[i].cmd_id>>8)&0xffff)) {
				service.can_info[i].str_value = "";
			}
			else if(0x620400 == service.can_info[i].cmd_id || 0x620500 == service.can_info[i].cmd_id){
				service.can_info[i].str_value = "-1";
			}
		}

		service.canErrorCount = 0;
		is_can_device = false;
		auto_drive = 0;

		can_node_list.clear();
		service.error_list.clear();
	}

	/**
	 * Resets every UART value to 0 and the level count to 9.
	 */
	static void clear_uart_data(PlBleService service)
	{
		for(int i=0;i < service.uart_info.length ;i++) {
			service.uart_info[i].str_value = "0";
		}

		pas_max_level = 9;
	}

	/**
	 * Reconnect after a link drop: ignored unless a connection is wanted; otherwise one retry is
	 * spent and a ConnectRunnable with the same arguments is posted after 500 ms.
	 */
	static void schedule_reconnect(PlBleService service, int mode, ArrayList firstList, ArrayList secondList, ArrayList thirdList)
	{
		if (service.connectState != 0) {
			Util.print("", "reconnect ret app");
			return;
		}
		Util.print("", "reconnect " + service.device.getAddress());
		service.maxRetry--;
		mHandler.postDelayed(new ConnectRunnable(service, mode, firstList, secondList, thirdList), 500L);
	}

	/**
	 * Static form of enableNotification; returns PL_OK only when the local switch, the descriptor
	 * value and the start of the descriptor write all succeed.
	 */
	static int enable_notification(PlBleService service, BluetoothGattCharacteristic characteristic)
	{
		if (service.gatt.setCharacteristicNotification(characteristic, true)) {
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Util.UUID_CLIENT_CONFIGURATION);
			if (null != descriptor && descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				BluetoothGatt gatt = service.gatt;
				if (null != gatt && gatt.writeDescriptor(descriptor)) {
					return Util.PL_OK;
				}
			}
		}
		return Util.PL_BT_ERR;
	}

	/**
	 * Empties both queues and leaves exactly one permit on each semaphore.
	 */
	static void init_command_queue(PlBleService service)
	{
		service.commandQueue.clear();
		service.commandSemaphore.drainPermits();
		service.commandSemaphore.release();
		service.longCmdQueue.clear();
		service.longCmdPermit.drainPermits();
		service.longCmdPermit.release();
		Util.print("", "initCommandQueue " + service.commandSemaphore.availablePermits());
	}

    /**
     * Starts a new CAN session: four fresh random bytes for the handshake (the int split low byte
     * first), a cleared session key, no known nodes or pending items, a closed transmit channel
     * (-1), an undecided panel check, default auto-off limits and cleared parameter state.
     */
    static void resetConnectionState(PlBleService service) {
        Arrays.fill(dyncRand, (byte) 0);
        int rand = new SecureRandom().nextInt();
        dyncRand1[0] = (byte) rand;
        dyncRand1[1] = (byte) (rand >> 8);
        dyncRand1[2] = (byte) (rand >> 16);
        dyncRand1[3] = (byte) (rand >> 24);
        can_node_list.clear();
        canNodeVersions.clear();
        service.pendingStrings.clear();
        deviceVerList.clear();
        connectedDevices.clear();
        activeDevices.clear();
        canTransmitState = -1;
        canCtrlFlag = -1;
        pas_level_once = true;
        local_auto_off_recv = 0;
        system_auto_off = 9;
        autoOffLast = -1;
        auto_off_enabled = true;
        pendingParamIds.clear();
        service.canParam1.reset_param();
    }

    /**
     * Parser for UART notifications, using the same frame formats as process_uart_pdu. Each branch
     * returns, so a packet is handled as exactly one kind.
     */
    static void handleRecvData(PlBleService service, byte[] data) {
        if (data == null || data.length == 0)
            return;
        if (is_log_uart() || is_log_all())
            Util.print("PlBleService", "recv data: " + Util.byte2HexStr(data));

        // single frame: 0x02 ... checksum 0x03
        if (data[0] == 0x02 && data[data.length - 1] == 0x03) {
            // Example: a length byte of 1 needs at least 6 bytes; len = 4, bytes 1 to 4 are summed
            // and compared with byte 5.
            if (data.length < 5 || data[3] < 0 || data[3] + 4 >= data.length)
                return;
            int len = data[3] + 3;
            byte sum = 0;
            for (int i = 1; i <= len; i++) {
                sum += data[i];
            }
            if (sum != data[len + 1])
                return;

            for (int i = 0; i < service.uart_info.length; i++) {
                if (data[2] != (byte) service.uart_info[i].cmd_id)
                    continue;

                byte[] value = new byte[data[3]];
                System.arraycopy(data, 4, value, 0, data[3]);
                service.uart_info[i].update_value(value);
                if (data[2] == (byte) 0x89) {
                    Log.e("MotorVendor", (int) data[4] + " ***0x89: " + Util.byte2HexStr(data));
                    Log.d("PlBleService", "89");
                    PlLog.d((int) data[4] + "#" + local_pas_level + " *recv 89 " + Util.byte2HexStr_haspace(data));
                    local_pas_level = data[4];
                    Log.e("PlBleService", "--89 " + local_pas_level + " " + (int) data[4]);
                } else if (data[2] == 0x4a) {
                    PlLog.d((int) data[4] + "#" + local_pas_level + " *recv 4a " + Util.byte2HexStr_haspace(data));
                    if (is_log_uart() || is_log_all())
                        Log.w("PlBleService", "--4a pas level " + local_pas_level);
                }
                if (data[2] == 0x4a && type_4a_delay) {
                    local_pas_level = data[4];
                    if (is_log_uart() || is_log_all())
                        Log.e("PlBleService", "4a " + local_pas_level + " " + (int) data[4]);
                }
                break;
            }

            // Status and 0xA2 checks run after the table lookup, whether or not the id matched.
            if (data[2] == (byte) 0xd5) {
                if (data[4] == 0)
                    pin_status = "UNSET";
                else if (data[4] == 1)
                    pin_status = "UNAUTH";
                else if (data[4] == 2)
                    pin_status = "AUTH";
                else
                    pin_status = "UNKNOWN";
            }

            if (data[2] == (byte) 0xa2 && data[4] == 0 && service.callback != null) {
                service.callback.onDataReceived(162, String.valueOf(data[4]));
                service.readChar(UUID_DEV_SERVICE, UUID_DEV_NAME);
            }
            return;
        }

        // first packet of a long frame: 0xab 0x01 cmd_id
        if (data.length >= 3 && data[0] == (byte) 0xab && data[1] == 0x01) {
            // A header packet restarts reassembly; numbering of payload packets begins at 2.
            service.longCmdId = data[2];
            service.expectedSeq = 2;
            service.longChecksum = 0;
            service.longOffset = 0;
            if (is_log_uart() || is_log_all())
                Log.d("PlBleService", "first " + Util.byte2HexStr_haspace(data));
            return;
        }

        // last packet of a long frame: checksum 0xaa 0x55
        if (data.length >= 3 && data[1] == (byte) 0xaa && data[2] == 0x55) {
            // The trailer checksum must equal the byte sum of the payload alone; on a match, the
            // entry with the saved id gets the whole payload.
            for (int i = 0; i < service.longOffset; i++) {
                service.longChecksum += service.longBuffer[i];
            }
            if (is_log_uart() || is_log_all())
                Log.d("PlBleService",
                        "over. offset: " + service.longOffset + " checksum: " + (int) service.longChecksum + ", "
                        + Util.byte2HexStr_haspace(service.longBuffer));

            if (service.longChecksum == data[0]) {
                for (int i = 0; i < service.uart_info.length; i++) {
                    if (service.longCmdId == service.uart_info[i].cmd_id) {
                        byte[] value = new byte[service.longOffset];
                        System.arraycopy(service.longBuffer, 0, value, 0, service.longOffset);
                        service.uart_info[i].update_value(value);
                        return;
                    }
                }
            }
            return;
        }

        // middle packet of a long frame: sequence number then payload
        if (data[0] == (byte) service.expectedSeq) {
            // A packet with the expected number is appended after its number byte unless the
            // 255-byte buffer would overflow; any other packet is ignored.
            if (service.longOffset < 0
                    || service.longOffset + data.length - 1 > service.longBuffer.length)
                return;
            service.expectedSeq++;
            System.arraycopy(data, 1, service.longBuffer, service.longOffset, data.length - 1);
            service.longOffset += data.length - 1;
            if (is_log_uart() || is_log_all())
                Log.d("PlBleService", "continue " + Util.byte2HexStr_haspace(data));
        }
    }

    /**
     * Builds the error text from error_list, counting only errors seen at least 3 times. The low
     * byte is looked up in errorCodeTable, where each text is the two-digit hex of its id (37
     * gives "25"). A flagged match is reported once under 9, while an unmatched code is listed and
     * reported in hex on every call. With no qualifying error the result is "Normal".
     */
    static String getErrorString(PlBleService service) {
        String s = "";
        for (int i = 0; i < service.error_list.size(); i++) {
            ErrorInfo info = service.error_list.get(i);
            boolean found = false;
            for (int j = 0; j < service.errorCodeTable.length; j++) {
                if (info.count >= 3 && (info.cmd_id & 0xff) == service.errorCodeTable[j].cmd_id) {
                    s = s + service.errorCodeTable[j].str_info + "\n";
                    if (service.callback != null && info.flagged) {
                        info.flagged = false;
                        service.callback.onDataReceived(9, String.format(Locale.US, "%02X", info.cmd_id & 0xff));
                    }
                    found = true;
                    break;
                }
            }
            if (info.count >= 3 && !found) {
                s = s + String.format(Locale.US, "%02X", info.cmd_id & 0xff) + "\n";
                if (service.callback != null)
                    service.callback.onDataReceived(9, String.format(Locale.US, "%02X", info.cmd_id & 0xff));
            }
        }
        return s.equals("") ? "Normal" : s;
    }

    /**
     * One parsed CAN value: update_value fills str_value from a frame, and update_long_data
     * collects multi-frame info replies. Its cmd_id_temp field hides the outer static of the same
     * name, so code inside this class reads and writes the field.
     */
    public class CanInfo {
        public int cmd_id;
        public int cmd_id_temp;
        public String str_info;
        public String str_value;
        public String device_ver;

        public CanInfo(int cmd_id, String str_info, String str_value) {
            this.cmd_id = cmd_id;
            this.str_info = str_info;
            this.str_value = str_value;
        }

        /**
         * Decodes the frame for this entry's id into text and a report id (detect_ret); multi-byte
         * fields are little-endian, with data from byte 5. Returns false when the frame is too
         * short, the value is held back, or nothing changed.
         */
        public boolean update_value(byte[] bytes) {
            String str = null;
            int detect_ret = 0;
            int len = bytes.length;
            Integer[] integers = new Integer[len];
            for (int i = 0; i < bytes.length;i++)
            {
                integers[i]=((int)bytes[i]) & 0x000000ff;
            }

            switch (cmd_id) {
                case 0x640000:
                    if (len < 9)
                        return false;

                    // Byte 4 is the data length; a zero length is ignored.
                    if (0 == integers[4]) {
                        if (is_log_all())
                            Log.d("PlBleService", "640000 123" + Util.byte2HexStr_haspace(bytes));
                        return false;
                    }
                    detect_ret = 217;
                    str = String.valueOf(integers[5]);

                    init_cmd_list.remove(Integer.valueOf(0x6400));
                    init_cmd_list.remove(Integer.valueOf(0x6401));

                    // every step of 4 in the reported value adds one more init command (cases fall through)
                    switch ((integers[5] & 0xff) / 4) {
                        case 8:
                            init_cmd_list.add(Integer.valueOf(0x6409));
                        case 7:
                            init_cmd_list.add(Integer.valueOf(0x6408));
                        case 6:
                            init_cmd_list.add(Integer.valueOf(0x6407));
                        case 5:
                            init_cmd_list.add(Integer.valueOf(0x6406));
                        case 4:
                            init_cmd_list.add(Integer.valueOf(0x6405));
                        case 3:
                            init_cmd_list.add(Integer.valueOf(0x6404));
                        case 2:
                            init_cmd_list.add(Integer.valueOf(0x6403));
                        case 1:
                            init_cmd_list.add(Integer.valueOf(0x6402));
                            break;
                        default:
                            break;
                    }
                    // Example: a value of 13 gives 13 / 4 = 3, so groups 0x6404, 0x6403 and 0x6402
                    // are requested; 36 or more requests none.
                    get_init_data();
                    break;

                case 0x640001:
                    if (len < 9)
                        return false;
                    detect_ret = 0;
                    str = String.valueOf(integers[6]);
                    break;

                case 9:
                    detect_ret = 9;
                    str = getErrorString(PlBleService.this);
                    break;

                case 0x3D04:
                    detect_ret = 176;
                    str = "0";
                    break;

                case 0x320000:
                    if (len < 13)
                        return false;
                    detect_ret = 67;
                    str = String.valueOf(integers[5]);
                    break;

                // Two bytes, low first, scaled by 0.01: bytes 6 = 0x10 and 7 = 0x27 give 10000,
                // shown as 100.00.
                case 0x320002:
                    if (len < 13)
                        return false;
                    detect_ret = 235;
                    str = String.format(Locale.US, "%.2f", (float) (integers[7] << 8 | integers[6]) * 0.01f);
                    break;

                case 0x320003:
                    if (len < 13)
                        return false;
                    detect_ret = 75;
                    str = String.valueOf(integers[8]);
                    break;

                case 0x320005:
                    if (len < 13)
                        return false;
                    detect_ret = 210;
                    str = String.valueOf(integers[10] << 8 | integers[9]);
                    break;

                case 0x320007:
                    if (len < 13)
                        return false;
                    detect_ret = 113;
                    str = String.format(Locale.US, "%.2f", (float) (integers[12] << 8 | integers[11]) * 0.01f);
                    break;

                case 0x320101:
                    if (len < 13)
                        return false;
                    detect_ret = 68;
                    str = String.format(Locale.US, "%.2f", (float) (integers[6] << 8 | integers[5]) * 0.01f);
                    break;

                case 0x320103:
                    if (len < 13)
                        return false;
                    detect_ret = 65;
                    str = String.format(Locale.US, "%.2f", (float) (integers[8] << 8 | integers[7]) * 0.01f);
                    break;

                case 0x320105:
                    if (len < 13)
                        return false;
                    detect_ret = 66;
                    str = String.format(Locale.US, "%.2f", (float) (integers[10] << 8 | integers[9]) * 0.01f);
                    break;

                // Temperatures carry an offset of 40: a raw 65 is shown as 25.
                case 0x320106:
                    if (len < 13)
                        return false;
                    detect_ret = 232;
                    str = String.format(Locale.US, "%d", integers[11] - 40);
                    break;

                case 0x320107:
                    if (len < 13)
                        return false;
                    detect_ret = 233;
                    str = String.format(Locale.US, "%d", integers[12] - 40);
                    break;

                case 0x320200:
                    if (len < 6)
                        return false;

                    boost_level = integers[5];
                    detect_ret = 0;
                    str = "0";
                    break;

                case 0x320301:
                    if (len < 11)
                        return false;
                    detect_ret = 135;
                    str = String.format(Locale.US, "%.2f", (float) (integers[6] << 8 | integers[5]) * 0.01f);
                    break;

                // Byte 8 holds the high bits of whole inches, and byte 7 holds their low nibble
                // followed by tenths. Example: 0x01 and 0x95 give 16 | 9 = 25 plus 5 tenths, shown
                // as 25.5.
                case 0x320303:
                    if (len < 11)
                        return false;
                    detect_ret = 139;
                    str = String.format(Locale.US, "%.1f", (float) (integers[8] << 4 | integers[7] >> 4) + (integers[7] & 0x0f) * 0.1f);
                    break;

                case 0x320305:
                    if (len < 11)
                        return false;
                    detect_ret = 0;
                    str = String.format(Locale.US, "%d", integers[10] << 8 | integers[9]);
                    break;

                case 0x320501:
                    if (len < 7)
                        return false;
                    detect_ret = 112;
                    str = String.valueOf(integers[6] << 8 | integers[5]);
                    break;

                // Used only once the panel check has run and the level count is known and equals
                // the local count. A level of -1 is shown as WALK or WALKING, and while
                // pas_level_once is set the local level also follows.
                case 0x320600:
                    if (len < 6 || -1 == canCtrlFlag || 0 == connect_state)
                        return false;
                    if (connect_state != local_pas_num)
                        return false;

                    {
                        int pas_level = get_pas_level(local_pas_num, integers[5]);
                        if (pas_level_once)
                            local_pas_level = pas_level + 1;
                        if (-1 == pas_level) {
                            if (1 == boost_level)
                                str = "WALKING";
                            else
                                str = "WALK";
                        } else {
                            str = String.valueOf(pas_level);
                        }
                    }
                    detect_ret = 234;
                    break;

                // 0x320801, 0x330001 and 0x3100021 all report under 230; canErrorCount ranks
                // 0x330001 above 0x320801, and both above the sensor figure.
                case 0x320801:
                    if (len < 7)
                        return false;
                    if (2 == PlBleService.this.canErrorCount)
                        return false;

                    PlBleService.this.canErrorCount = 1;
                    detect_ret = 230;
                    str = String.valueOf(integers[6] << 8 | integers[5]);
                    break;

                case 0x320B00:
                    if (len < 6)
                        return false;
                    detect_ret = 213;
                    str = String.valueOf(integers[5]);
                    break;

                // Sets the level count used elsewhere, as both connect_state and local_pas_num.
                case 0x320C00:
                    if (len < 6)
                        return false;
                    else if (-1 == canCtrlFlag)
                        return false;

                    detect_ret = 236;
                    str = String.valueOf(integers[5]);
                    connect_state = Integer.parseInt(str);
                    local_pas_num = connect_state;
                    break;

                case 0x330001:
                    if (len < 7)
                        return false;

                    PlBleService.this.canErrorCount = 2;
                    detect_ret = 230;
                    str = String.valueOf(integers[6] << 8 | integers[5]);
                    break;

                case 0x310001:
                    if (len < 9)
                        return false;
                    detect_ret = 0;
                    str = String.format(Locale.US, "%d", integers[6] << 8 | integers[5]);
                    break;

                case 0x310002:
                    if (len < 9)
                        return false;
                    detect_ret = 0;
                    str = String.valueOf(integers[7]);
                    break;

                case 0x340001:
                    if (len < 12)
                        return false;
                    detect_ret = 102;
                    str = String.valueOf(integers[6] << 8 | integers[5]);
                    break;

                case 0x340003:
                    if (len < 12)
                        return false;
                    detect_ret = 101;
                    str = String.valueOf(integers[8] << 8 | integers[7]);
                    break;

                case 0x340004:
                    if (len < 12)
                        return false;
                    detect_ret = 99;
                    str = String.valueOf(integers[9]);
                    break;

                case 0x340005:
                    if (len < 12)
                        return false;
                    detect_ret = 100;
                    str = String.valueOf(integers[10]);
                    break;

                case 0x340006:
                    if (len < 12)
                        return false;
                    detect_ret = 231;
                    str = String.valueOf(integers[11]);
                    break;

                case 0x340101:
                    if (len < 10)
                        return false;
                    detect_ret = 98;
                    int num = integers[6] << 8 | integers[5];

                    // negative values are shown as their magnitude
                    if (0x80 == (integers[6] & 0x80)) {
                        str = String.format(Locale.US, "%.2f", (float) (0x10000 - num) * 0.01f);
                    } else {
                        str = String.format(Locale.US, "%.2f", (float) num * 0.01f);
                    }
                    break;

                case 0x340103:
                    if (len < 10)
                        return false;
                    detect_ret = 97;
                    str = String.format(Locale.US, "%.2f", (float) (integers[8] << 8 | integers[7]) * 0.01f);
                    break;

                case 0x340104:
                    if (len < 10)
                        return false;
                    detect_ret = 96;
                    str = String.valueOf(integers[9] - 40);
                    break;

                // Parameter block values read from canParam1.data: for 0x601140 to 0x601159 the
                // id's last two hex digits, read as decimal, give the byte index, e.g. 0x601150
                // reads byte 50. Only the 64-byte block meets the length check, not a single
                // frame.
                case 0x601140:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601140;
                    str = String.valueOf(integers[40]);
                    break;
                case 0x601141:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601141;
                    str = String.valueOf(integers[41]);
                    break;
                case 0x601142:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601142;
                    str = String.valueOf(integers[42]);
                    break;
                case 0x601143:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601143;
                    str = String.valueOf(integers[43]);
                    break;
                case 0x601144:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601144;
                    str = String.valueOf(integers[44]);
                    break;
                case 0x601145:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601145;
                    str = String.valueOf(integers[45]);
                    break;
                case 0x601146:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601146;
                    str = String.valueOf(integers[46]);
                    break;
                case 0x601147:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601147;
                    str = String.valueOf(integers[47]);
                    break;
                case 0x601148:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601148;
                    str = String.valueOf(integers[48]);
                    break;
                case 0x601149:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601149;
                    str = String.valueOf(integers[49]);
                    break;
                case 0x601150:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601150;
                    str = String.valueOf(integers[50]);
                    break;
                case 0x601151:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601151;
                    str = String.valueOf(integers[51]);
                    break;
                case 0x601152:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601152;
                    str = String.valueOf(integers[52]);
                    break;
                case 0x601153:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601153;
                    str = String.valueOf(integers[53]);
                    break;
                case 0x601154:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601154;
                    str = String.valueOf(integers[54]);
                    break;
                case 0x601155:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601155;
                    str = String.valueOf(integers[55]);
                    break;
                case 0x601156:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601156;
                    str = String.valueOf(integers[56]);
                    break;
                case 0x601157:
                    if (len < 64)
                        return false;
                    detect_ret = 0x601157;
                    str = String.valueOf(integers[57]);
                    break;

                case 0x601158:
                    if (len < 64)
                        return false;
                    detect_ret = 0;
                    if ((integers[58] == 0))
                        str = "Have HMI";
                    else
                        str = "No HMI";
                    break;

                case 0x601159:
                    if (len < 64)
                        return false;
                    detect_ret = 0;
                    if ((integers[59] == 0))
                        str = "By HMI";
                    else
                        str = "Always on";
                    break;

                case 0x601161:
                    if (len < 64)
                        return false;

                    detect_ret = 0;
                    str = String.valueOf(Util.byte2short(bytes, 60));
                    break;

                case 0x620400:
                    if (len < 6)
                        return false;
                    detect_ret = 164;
                    str = String.valueOf(integers[5]);
                    break;

                case 0x620500:
                    if (len < 6)
                        return false;
                    detect_ret = 165;
                    str = String.valueOf(integers[5]);
                    break;

                // The system limit also becomes autoOffLast, which allows clamped auto-off values
                // to be reported.
                case 0x620700:
                    if (len < 6)
                        return false;
                    detect_ret = 244;
                    str = String.valueOf(integers[5]);
                    system_auto_off = integers[5];
                    autoOffLast = system_auto_off;
                    break;

                // The low nibble is the level count; data bytes 5 to 8 are kept for the headlight
                // command.
                case 0x630000:
                    if (len < 9)
                        return false;
                    detect_ret = 114;
                    str = String.valueOf(integers[5] & 0xf);
                    local_pas_num = Integer.parseInt(str);
                    System.arraycopy(bytes, 5, PlBleService.this.ackBuf, 0, 4);
                    break;

                // The level count nibble picks the table, and local_pas_level becomes the position
                // found, e.g. a result of 1 gives level index 2.
                case 0x630001:
                    if (len < 9)
                        return false;
                    {
                        int pas_level = get_pas_level(integers[5] & 0xf, integers[6]);
                        local_pas_level = pas_level + 1;
                        if (-1 == pas_level) {
                            if (1 == boost_level)
                                str = "WALKING";
                            else
                                str = "WALK";
                        } else {
                            str = String.valueOf(pas_level);
                        }
                    }
                    detect_ret = 74;
                    break;

                case 0x630002:
                    if (len < 9)
                        return false;
                    detect_ret = 64;
                    str = String.valueOf(integers[7] & 1);
                    local_headlight_onoff = integers[7] & 1;
                    break;

                // Distance values here are 24-bit little-endian, taken from bytes 5 to 7 or 8 to
                // 10.
                case 0x630102:
                    if (len < 13)
                        return false;
                    detect_ret = 70;
                    str = String.valueOf(integers[7] << 16 | integers[6] << 8 | integers[5]);
                    break;

                case 0x630105:
                    if (len < 13)
                        return false;
                    detect_ret = 71;
                    str = String.format(Locale.US, "%.1f", (float) (integers[10] << 16 | integers[9] << 8 | integers[8]) * 0.1f);
                    break;

                case 0x630107:
                    if (len < 13)
                        return false;
                    detect_ret = 72;
                    str = String.format(Locale.US, "%.1f", (float) (integers[12] << 8 | integers[11]) * 0.1f);
                    break;

                case 0x630201:
                    if (len < 10)
                        return false;
                    detect_ret = 73;
                    str = String.format(Locale.US, "%.1f", (float) (integers[6] << 8 | integers[5]) * 0.1f);
                    break;

                case 0x630204:
                    if (len < 10)
                        return false;
                    detect_ret = 76;
                    str = String.format(Locale.US, "%.1f", (float) (integers[9] << 16 | integers[8] << 8 | integers[7]) * 0.1f);
                    break;

                // 255 means never and is stored as system_auto_off + 1. A larger value is clamped
                // to the system limit, and dropped while that limit has not been received.
                case 0x630300:
                    if (len < 6)
                        return false;
                    detect_ret = 173;
                    local_auto_off_recv = integers[5];
                    if (255 == integers[5]) {
                        str = "Never shutdown";
                        local_auto_off = system_auto_off + 1;
                    } else {
                        local_auto_off = integers[5];

                        if(local_auto_off > system_auto_off){
                            local_auto_off = system_auto_off;
                            if(autoOffLast < 0)
                                return false;
                        }

                        str = String.valueOf(local_auto_off);
                    }
                    break;

                case 0x630400:
                    if (len < 9)
                        return false;
                    detect_ret = 216;
                    str = String.valueOf(integers[5]);
                    light_sens_num = integers[5];
                    break;

                case 0x630401:
                    if (len < 9)
                        return false;
                    detect_ret = 171;
                    str = String.valueOf(integers[6]);
                    local_light_sens = integers[6];
                    break;

                case 0x630402:
                    if (len < 9)
                        return false;
                    detect_ret = 215;
                    str = String.valueOf(integers[7]);
                    back_light_num = integers[7];
                    break;

                case 0x630403:
                    if (len < 9)
                        return false;
                    detect_ret = 168;
                    str = String.valueOf(integers[8]);
                    local_back_light = integers[8];
                    break;

                case 0x640003:
                    if (len < 9)
                        return false;
                    detect_ret = 245;
                    str = String.valueOf(integers[8] << 8 | integers[7]);
                    break;

                case 0x640101:
                    if (len < 11)
                        return false;
                    detect_ret = 103;
                    str = String.valueOf(integers[6] << 8 | integers[5]);
                    break;

                case 0x640103:
                    if (len < 11)
                        return false;
                    detect_ret = 105;
                    str = String.valueOf(integers[8] << 8 | integers[7]);
                    break;

                case 0x640105:
                    if (len < 11)
                        return false;
                    detect_ret = 104;
                    str = String.valueOf(integers[10] << 8 | integers[9]);
                    break;

                // the following values are stored but not reported to the callback
                case 0x640201:
                case 0x640301:
                case 0x640401:
                case 0x640501:
                case 0x640601:
                case 0x640701:
                case 0x640801:
                case 0x640901:
                    if (len < 13)
                        return false;
                    detect_ret = 0;
                    str = String.valueOf(integers[6] << 8 | integers[5]);
                    break;

                case 0x640203:
                case 0x640303:
                case 0x640403:
                case 0x640503:
                case 0x640603:
                case 0x640703:
                case 0x640803:
                case 0x640903:
                    if (len < 13)
                        return false;
                    detect_ret = 0;
                    str = String.valueOf(integers[8] << 8 | integers[7]);
                    break;

                case 0x640205:
                case 0x640305:
                case 0x640405:
                case 0x640505:
                case 0x640605:
                case 0x640705:
                case 0x640805:
                case 0x640905:
                    if (len < 13)
                        return false;
                    detect_ret = 0;
                    str = String.valueOf(integers[10] << 8 | integers[9]);
                    break;

                case 0x640207:
                case 0x640307:
                case 0x640407:
                case 0x640507:
                case 0x640607:
                case 0x640707:
                case 0x640807:
                case 0x640907:
                    if (len < 13)
                        return false;
                    detect_ret = 0;
                    str = String.valueOf(integers[12] << 8 | integers[11]);
                    break;

                case 0x6D0202:
                    if (len < 13)
                        return false;
                    detect_ret = 238;
                    str = String.valueOf(integers[7] << 16 | integers[6] << 8| integers[5]);
                    break;

                case 0x6D0205:
                    if (len < 13)
                        return false;
                    detect_ret = 239;
                    str = String.format(Locale.US, "%.1f", (float) (integers[10] << 16 | integers[9] << 8 | integers[8] ) * 0.1f);
                    break;

                case 0x6D0207:
                    if (len < 13)
                        return false;
                    detect_ret = 240;
                    str = String.format(Locale.US, "%.1f", (float) (integers[12] << 8 | integers[11]) * 0.1f);
                    break;

                case 0x6D0301:
                    if (len < 10)
                        return false;
                    detect_ret = 241;
                    str = String.format(Locale.US, "%.1f", (float) (integers[6] << 8 | integers[5]) * 0.1f);
                    break;

                case 0x6D0304:
                    if (len < 10)
                        return false;
                    detect_ret = 242;
                    str = String.format(Locale.US, "%.1f", (float) (integers[9] << 16 | integers[8] << 8 | integers[7]) * 0.1f);
                    break;

                case 0x6D0400:
                    if (len < 6)
                        return false;
                    detect_ret = 243;
                    local_auto_off_recv = integers[5];
                    if (255 == integers[5]) {
                        str = "Never shutdown";
                        local_auto_off = system_auto_off + 1;
                    } else {
                        local_auto_off = integers[5];

                        if(local_auto_off > system_auto_off){
                            local_auto_off = system_auto_off;
                            if(autoOffLast < 0)
                                return false;
                        }

                        str = String.valueOf(local_auto_off);
                    }
                    break;

                // Derived from bytes 5 to 7: ((raw - 750) × byte7 × 88 / 2450) in integer steps,
                // then divided by 9.55. Example: raw 1000 with 60 gives 1,320,000 / 2450 = 538,
                // and 538 / 9.55 truncates to 56.
                case 0x3100021:
                    if (PlBleService.this.canErrorCount > 0)
                        return false;

                    detect_ret = 230;
                    str = String.valueOf((int) (((integers[6] << 8 | integers[5]) - 750) * integers[7] * 88 / 2450 / 9.55f));
                    break;

                case 0x6300004:
                    if (len < 9)
                        return false;

                    // Bit 4 of byte 5 selects sport (reported as 174) or eco (175).
                    if (1 == (integers[5] >> 4 & 1)) {
                        str = "Sport mode";
                        detect_ret = 174;
                    } else {
                        str = "ECO mode";
                        detect_ret = 175;
                    }
                    break;

                default:
                    detect_ret = 0;
                    str = "0";
                    break;
            }

            // Unchanged values are not reported, with three exceptions: the first PAS level report
            // of a session, the PIN and 0x3d04 results, and one auto-off report after the system
            // limit arrived.
            if (str.equals(this.str_value) == true) {
                if (((234 == detect_ret) || ((74==detect_ret))) && (pas_level_once == true)) {
                    pas_level_once = false;
                } else if( ((164==detect_ret) || (165==detect_ret)) || (176==detect_ret)) {
                    // these are reported again even when unchanged
                } else if(((173==detect_ret) || (243==detect_ret)) && (autoOffLast > 0) && auto_off_enabled) {
                    auto_off_enabled = false;
                } else {
                return false;
                }
            }

            this.str_value = str;

            if (is_log_verbose() || is_log_all()) {
                print_info();
            }
            if (PlBleService.this.callback != null) {
                // The error entry reports "0" only when no error qualifies; the error codes
                // themselves are reported inside getErrorString.
                if ((int)(cmd_id) == 0x000009){
                    if (str.equals("Normal"))
                    PlBleService.this.callback.onDataReceived(cmd_id , "0");
                }else if (0 != detect_ret)
                    PlBleService.this.callback.onDataReceived(detect_ret, this.str_value);
            }
            return true;
        }

    	/**
    	 * Pushes the next retry tick back after a reply frame has been accepted: to 1000 ms while
    	 * short commands are waiting, otherwise 500 ms.
    	 */
    	private void delay_runnable_long_cmd(){
			mHandler.removeCallbacks(longCmdRetryTask);
			if (commandQueue.size() > 0) {
				mHandler.postDelayed(longCmdRetryTask, retryDelayMs << 1);
			} else {
				mHandler.postDelayed(longCmdRetryTask, retryDelayMs);
			}
		}
		
		/**
		 * Accepts one frame of a long info reply for the current item. Frame type 4 opens the
		 * reply and sets the expected packet to 0, type 5 frames must carry the expected packet
		 * number in byte 3, and type 6 ends the reply after the same check. Any mismatch sets
		 * cmdTimeoutCnt to 3, so the next tick resends the request. Accepted frames are
		 * acknowledged.
		 */
		private boolean update_long_data(byte[] long_pkt, int long_cmd_pkt_type) {
			byte[] curLongCmd = PlBleService.this.curLongCmd();
        	
        	if (is_log_verbose() || is_log_all()) {
				Log.d(TAG,"long_pkt: " +Util.byte2HexStr_haspace(long_pkt) +
						", cmd_timeout_cnt:"			+cmdTimeoutCnt +
        					", long_cmd: "				+curLongCmdSize() + ", " + Util.byte2HexStr_haspace(curLongCmd) +
						", device_ver_list: "			+deviceVerList.size() +
        					", device_ver_list_round:"		+connectedDevices.size() +
        					", device_ver_list_cache:"		+activeDevices.size() +
						", cur_device_ver: "			+String.valueOf(curDeviceVer));
			}

        	if (curLongCmd == null || curLongCmd.length < 5) {
        		return false;
        	}
        	
        	if (long_pkt == null || long_pkt.length < 4) {
        		return false;
        	}
        	
        	if (curDeviceVer == null) {
    			if (is_log_verbose() || is_log_all()) Log.d(TAG,"!!!error!!! long_pkt, cur_device_ver is null");        	
        		return false;
        	}
        	
        	// Replies must come from the node the current item asked.
        	if (long_pkt[0] != curDeviceVer.can_id) {
    			if (is_log_verbose() || is_log_all()) Log.d(TAG,"!!!error!!! long_pkt, cur_device_ver can_id is mismatch. ");        	
        		return false;
        	}
        	
        	int cur_opt = long_pkt[1] & 7;
        	if (6 == cur_opt) {
				int cur_ptk = long_pkt[3] & 0x00FF;
				if (cur_ptk != curDeviceVer.nextPtk) {
					if (is_log_verbose() || is_log_all()) Log.d(TAG,"!!!error!!! long_pkt, cur_device_ver nextPtk mismatch."+
							" nextPtk:"+curDeviceVer.nextPtk+" curPtk:"+cur_ptk);
					cmdTimeoutCnt = 3;
					return false;
				}
			} else {
				if (cur_opt != curDeviceVer.nextState) {
					if (is_log_verbose() || is_log_all()) Log.d(TAG, "!!!error!!! long_pkt, cur_device_ver nextState mismatch." +
							" nextState:" + curDeviceVer.nextState + " cur_opt:" + cur_opt);
					cmdTimeoutCnt = 3;
					return false;
				}
			}
			cmdTimeoutCnt = 0;
        	switch (cur_opt) {
        	case 4:
				if (long_pkt.length < 6) {
					return false;
				}
				curDeviceVer.len = long_pkt[5] & 0x00FF;
				curDeviceVer.nextPtk = 0;
				curDeviceVer.nextState = 5;
        		break;
        		
        	case 5:
				int cur_ptk = long_pkt[3] & 0x00FF;
				if (cur_ptk != curDeviceVer.nextPtk) {
					if (is_log_verbose() || is_log_all()) Log.d(TAG,"!!!error!!! long_pkt, cur_device_ver nextPtk mismatch."+
							" nextPtk:"+curDeviceVer.nextPtk+" curPtk:"+cur_ptk);
					cmdTimeoutCnt = 3;        	
					return false;
				}
				curDeviceVer.nextPtk ++;
        		break;
        	}
        	
        	// A frame already accepted is dropped without a new ack.
        	String hasSpace =  Util.byte2HexStr_haspace(long_pkt);
        	if(!pendingStrings.contains(hasSpace)){
        		pendingStrings.add(hasSpace);
        	}else{
        		if (is_log_verbose() || is_log_all()) Log.d(TAG,"!!!error!!! long_pkt, get repeat can node ack package, drop it: "+hasSpace);        	
        		return true;
        	}
        	
        	// payload is appended only for known nodes whose packet type is not 0x60
        	boolean has_payload = false;
        	// A frame with 0x60 in byte 2 names the item and its report id; any other frame from
        	// nodes 1 to 4 carries payload.
        	switch (long_pkt[0]) {
        	case 0x01:
        		if(0x60 == long_pkt[2] ){
					device_ver = "";
        			switch(long_pkt[3]){
						case 0:
							curDeviceVer.version += "Sensor hardware:\n";
							cmd_id_temp = 0x00016000;
							break;
						case 1:
							curDeviceVer.version += "Sensor software:\n";
							cmd_id_temp = 0x00016001;
							break;
						case 3:
							curDeviceVer.version += "Sensor serialNum:\n";
							cmd_id_temp = 0x00016003;
							break;
					}
				}else{
        			has_payload = true;
				}
        		break;
        		
        	case 0x02:
        		if(0x60 == long_pkt[2] ){
					device_ver = "";
					switch(long_pkt[3]){
						case 0:
							curDeviceVer.version += "Controller hardware:\n";
							cmd_id_temp = 0x00026000;
							break;
						case 1:
							curDeviceVer.version += "Controller software:\n";
							cmd_id_temp = 0x00026001;
							break;
						case 3:
							curDeviceVer.version += "Controller serialNum:\n";
							cmd_id_temp = 0x00026003;
							break;
					}
				}else{
        			has_payload = true;
				}
        		break;
        		
        	case 0x03:
        		if(0x60 == long_pkt[2] ){
					device_ver = "";
					switch(long_pkt[3]){
						case 0:
							curDeviceVer.version += "HMI hardware:\n";
							cmd_id_temp = 0x00036000;
							break;
						case 1:
							curDeviceVer.version += "HMI software:\n";
							cmd_id_temp = 0x00036001;
							break;
						case 3:
							curDeviceVer.version += "HMI serialNum:\n";
							cmd_id_temp = 0x00036003;
							break;
					}
				}else{
					has_payload = true;
				}
        		break;

			case 0x04:
				if(0x60 == long_pkt[2] ){
					device_ver = "";
					switch(long_pkt[3]){
						case 0:
							curDeviceVer.version += "Battery hardware:\n";
							cmd_id_temp = 0x00046000;
							break;
						case 1:
							curDeviceVer.version += "Battery software:\n";
							cmd_id_temp = 0x00046001;
							break;
						case 2:
							curDeviceVer.version += "Battery Model:\n";
							cmd_id_temp = 0x00046002;
							break;
						case 3:
							curDeviceVer.version += "Battery serialNum:\n";
							cmd_id_temp = 0x00046003;
							break;
					}
				}else{
					has_payload = true;
				}
				break;
        	}
        	
        	if(has_payload){
				if (long_pkt.length < 5) {
					return false;
				}
				int payload_len = long_pkt[4];
				if (payload_len < 0 || 5 + payload_len > long_pkt.length) {
					return false;
				}
				// Version items append the UTF-8 payload; parameter reads copy it into
				// canParam1.data at packet number × 8, e.g. packet 2 fills bytes 16 to 23.
				if(curLongCmd[3] <= 3){
					curDeviceVer.version += Util.FromUtf8(long_pkt, 5, long_pkt[4] + 5);
					device_ver += Util.FromUtf8(long_pkt, 5, long_pkt[4] + 5);
				}
				else{
					int dest_pos = long_pkt[3] << 3;
					if (dest_pos < 0 || dest_pos + payload_len > canParam1.data.length) {
						return false;
					}
					System.arraycopy(long_pkt, 5, canParam1.data, dest_pos, payload_len);
				}
			}
        	
        	// The ack goes from the frame's node field (0x13 for accepted frames) back to the
        	// request's node, with type 2 and the request's message and index; e.g. request 13 11
        	// 60 01 gives an ack starting 13 12 60 01.
        	cur_opt = (long_pkt[1] >> 3) & 0x1F;
			ackCmd[0] = (byte)cur_opt;
			ackCmd[1] = (byte)((curLongCmd[1] & 0xF8) | 2);
			ackCmd[2] = curLongCmd[2];
			ackCmd[3] = curLongCmd[3];
        	delay_runnable_long_cmd();
			send_data_encry(ackCmd, UUID_CAN_TRANSMIT_TX, false);   
        	
        	// On the last frame, busy makes the ack's write completion advance the queue. Version
        	// items rebuild the combined text, free the node, and report the item under its id and
        	// the combined text under 0x6000; parameter reads leave pendingParamIds and refresh
        	// the parameter values.
        	if (6 == long_cmd_pkt_type) {
        		busy = true;
        		pendingStrings.clear();
				if(curLongCmd[3] <= 3){
					generate_device_ver();
					canNodeVersions.remove(Integer.valueOf(long_pkt[0]));
					if (is_log_verbose() || is_log_all())
						Log.d(TAG, "long_pkt end, cur_device_ver: " + String.valueOf(curDeviceVer)+", str_value: "+str_value);
					if (callback != null) {
						callback.onDataReceived(cmd_id_temp, device_ver);
						callback.onDataReceived(0x00006000, str_value);
					}
				}else{
					pendingParamIds.remove(Integer.valueOf(curLongCmd[3]));
					canParam1.update_param(0);
					if (is_log_verbose() || is_log_all())
						Log.d(TAG, "long_pkt end, cur_device_ver: " + String.valueOf(curDeviceVer)+
						", param2: "+Util.byte2HexStr_haspace(canParam1.data));
				}
        	}

			if(is_log_verbose()) {
				print_info();
			}
        	
        	return true;
        }
		/**
		 * Logs the current value with a label for the ids that have one.
		 */
		private void print_info(){
			switch (cmd_id){
				case 0x00000009:
					Log.e(TAG, "new ErrorCode: " + str_value);
					break;
				case 0x00006000:
					Log.e(TAG,"new BASIC INFORMATION: "+str_value);
					break;
				case 0x00310001:
					Log.e(TAG,"new Touque(mv): "+str_value);
					break;
				case 0x00310002:
					Log.e(TAG,"new Cadence(rpm/min): "+str_value);
					break;
				case 0x00320000:
					Log.e(TAG,"new BatteryCapacity %: "+str_value);
					break;
				case 0x00320002:
					Log.e(TAG,"new Trip(km): "+str_value);
					break;
				case 0x00320003:
					Log.e(TAG,"new Cadence(rpm/min): "+str_value);
					break;
				case 0x00320005:
					Log.e(TAG,"new Touque(mv): "+str_value);
					break;
				case 0x00320007:
					Log.e(TAG,"new remaindistance(km): "+str_value);
					break;
				case 0x00320101:
					Log.e(TAG,"new Speed(km/h): "+str_value);
					break;
				case 0x00320103:
					Log.e(TAG,"new Current(A): "+str_value);
					break;
				case 0x00320105:
					Log.e(TAG,"new Voltage(V): "+str_value);
					break;
				case 0x00320106:
					Log.e(TAG,"new Controller Temp(℃): "+str_value);
					break;
				case 0x00320107:
					Log.e(TAG,"new Motor Temp(℃): "+str_value);
					break;
				case 0x00320301:
					Log.e(TAG,"new ResSpeedLimit(km/h): "+str_value);
					break;
				case 0x00320303:
					Log.e(TAG,"new ResWheelDiameter(inch): "+str_value);
					break;
				case 0x00320305:
					Log.e(TAG,"new ResWheelPerimeter: "+str_value);
					break;
				case 0x00320501:
					Log.e(TAG,"new Cal(Kcal): "+str_value);
					break;
				case 0x00320600:
					Log.e(TAG,"new Controller PASLevel: "+str_value);
					break;
				case 0x00320801:
					Log.e(TAG,"new Controller ManPower(W): "+str_value);
					break;
				case 0x00320B00:
					Log.e(TAG,"new PIN status: "+str_value);
					break;
				case 0x00320C00:
					Log.e(TAG,"new Controller PASNum: "+str_value);
					break;
				case 0x00330001:
					Log.e(TAG,"new HMI ManPower(W): "+str_value);
					break;
				case 0x00340001:
					Log.e(TAG,"new BatteryCapacity mAh: "+str_value);
					break;
				case 0x00340003:
					Log.e(TAG,"new BMSRemainCapacity mAh: "+str_value);
					break;
				case 0x00340004:
					Log.e(TAG,"new BMSNowCapacity %: "+str_value);
					break;
				case 0x00340005:
					Log.e(TAG,"new BMSAbsPercent  %: "+str_value);
					break;
				case 0x00340006:
					Log.e(TAG,"new SOH  %: "+str_value);
					break;
				case 0x00340101:
					Log.e(TAG,"new BMSCurrent(mA): "+str_value);
					break;
				case 0x00340103:
					Log.e(TAG,"new BMSVoltage(mV): "+str_value);
					break;
				case 0x00340104:
					Log.e(TAG,"new BMSTemperature(C): "+str_value);
					break;
				case 0x00620400:
					Log.e(TAG,"new set PIN: "+str_value);
					break;
				case 0x00620500:
					Log.e(TAG,"new auth PIN: "+str_value);
					break;
				case 0x00620700:
					Log.e(TAG,"new system auto off: "+str_value);
					break;
				case 0x00630000:
					Log.e(TAG,"new PASnum: "+str_value);
					break;
				case 0x00630001:
					Log.e(TAG,"new PASLevel: "+str_value);
					break;
				case 0x00630002:
					Log.e(TAG,"new HeadLight: "+str_value);
					break;
				case 0x00630102:
					Log.e(TAG,"new ODO(km): "+str_value);
					break;
				case 0x00640101:
					Log.e(TAG,"new BMSCycleCount: "+str_value);
					break;
				case 0x00640103:
					Log.e(TAG,"new BMSMaxChaInterval(min): "+str_value);
					break;
				case 0x00640105:
					Log.e(TAG,"new BMSCurChaInterval(min): "+str_value);
					break;
				case 0x03100021:
					Log.e(TAG,"new Sensor ManPower(W): "+str_value);
					break;
			}
		}
		
		/**
		 * Heads the text with the round and appends the version text of every item of the current
		 * query that has one.
		 */
		private void generate_device_ver() {
			if (2 <= PlBleService.curDeviceVer.round) {
				str_value = "<< 2nd Round >>\n";            				
			} else {
				str_value = "<< 1st Round >>\n";    
			}
                
			for (int i = 0; i < activeDevices.size(); i++) {
				DeviceVer tmpDeviceVer = activeDevices.get(i);
				if (!tmpDeviceVer.version.equals("")) {
					str_value +=  tmpDeviceVer.version + "\n";
				}
			}        
		}
    }

    /**
     * 64-byte controller parameter block. Bytes 40 to 48 are the current limits and 49 to 57 the
     * speed limits per level, byte 62 is forced to 0xff, and the last byte is the byte sum of the
     * first 63.
     */
    public class CanParam1 {
        public byte[] data = new byte[64];
        public byte[] current_limit = new byte[9];
        public byte[] speed_limit = new byte[9];
        public byte check_sum = 0;
        public boolean is_update_param = false;
        public boolean is_setting_param = false;

        public void reset_param() {
            Arrays.fill(current_limit, (byte) 0);
            Arrays.fill(speed_limit, (byte) 0);
            Arrays.fill(data, (byte) 0);
            data[62] = (byte) 0xff;
            check_sum = 0;
            is_update_param = false;
            is_setting_param = false;
        }

        /**
         * True only after a block has been read, with no read pending and no write running.
         */
        public boolean is_ready_set_param() {
            return is_update_param && PlBleService.pendingParamIds.size() <=0 && !is_setting_param;
        }

        /**
         * Fills the in-between levels of a limit table from its anchor levels in linear steps,
         * chosen by the level count. Example for 3 levels: entry 2 = 60 gives entries 0 and 1 of
         * 20 and 40, and with entry 4 = 90, entry 3 becomes 75. Other counts leave the table as
         * is.
         */
        private void adjustParam(byte[] param) {
            int diff;
            switch (local_pas_num) {
                case 3:
                    param[0] = (byte) ((param[2] & 0xff) / 3);
                    param[1] = (byte) ((param[2] & 0xff) * 2 / 3);
                    diff = param[4] - param[2] & 0xff;
                    param[3] = (byte) (param[2] + diff / 2);

                    diff = param[8] - param[4] & 0xff;
                    param[5] = (byte) (param[4] + diff / 4);
                    param[6] = (byte) (param[4] + 2 * diff / 4);
                    param[7] = (byte) (param[4] + 3 * diff / 4);
                    break;
                case 4:
                    diff = param[2] - param[0] & 0xff;
                    param[1] = (byte) (param[0] + diff / 2);

                    diff = param[5] - param[2] & 0xff;
                    param[3] = (byte) (param[2] + diff / 3);
                    param[4] = (byte) (param[2] + 2 * diff / 3);

                    diff = param[8] - param[5] & 0xff;
                    param[6] = (byte) (param[5] + diff / 3);
                    param[7] = (byte) (param[5] + 2 * diff / 3);
                    break;
                case 5:
                    param[0] = (byte) (param[1] / 2);

                    diff = param[3] - param[1] & 0xff;
                    param[2] = (byte) (param[1] + diff / 2);

                    diff = param[5] - param[3] & 0xff;
                    param[4] = (byte) (param[3] + diff / 2);

                    diff = param[7] - param[5] & 0xff;
                    param[6] = (byte) (param[5] + diff / 2);
                    break;
                default:
                    break;
            }
        }

        /**
         * Writes the block. A start frame 13 10 60 11 01 40 announces 64 (0x40) bytes, then eight
         * 13-byte frames carry 8 bytes each: first a type 4 frame (0x14) with 0x60 0x11, then six
         * type 5 frames (0x15) with packet numbers 0 to 5, and last a type 6 frame (0x16) with
         * packet 6. The write completion of that last frame reports success through
         * update_param(1).
         */
        public boolean set_param() {
            if (!is_ready_set_param())
                return false;

            adjustParam(current_limit);
            adjustParam(speed_limit);

            System.arraycopy(current_limit, 0, data, 40, current_limit.length);
            System.arraycopy(speed_limit, 0, data, 49, speed_limit.length);

            data[62] = (byte) 0xff;
            check_sum = 0;
            for (int i = 0; i < data.length - 1; i++) {
                check_sum += data[i];
            }
            data[data.length - 1] = check_sum;
            if (PlBleService.is_log_all())
                Log.d("PlBleService", "param: " + data.length + ", " + Util.byte2HexStr_haspace(data));

            is_setting_param = true;
            final byte []start_param = new byte[]{0x13, 0x10, 0x60, 0x11, 0x01, 0x40};
            send_data_encry(start_param, UUID_CAN_TRANSMIT_TX, false);

            byte[] cmd;
            byte index;

            for (index = 0; index < 8; index++) {
                cmd = new byte[13];
                cmd[0] = 0x13;

                cmd[2] = 0x00;
                cmd[3] = (byte) (index - 1);
                cmd[4] = 0x08;

                if (7 == index)
                    cmd[1] = 0x16;
                else if (0 == index) {
                    cmd[1] = 0x14;
                    cmd[2] = 0x60;
                    cmd[3] = 0x11;
                } else
                    cmd[1] = 0x15;
                System.arraycopy(data, index * 8, cmd, 5, 8);
                send_data_encry(cmd, UUID_CAN_TRANSMIT_TX, false);
            }
            return true;
        }

        /**
         * Copies the limits out of the block, re-parses every 0x6011 entry from the full 64 bytes,
         * and reports 0x6011 with 0 after a read or 1 after a write. is_setting_param is cleared
         * 300 ms later, which lets the periodic frames resume.
         */
        public void update_param(int value) {

            System.arraycopy(data, 40, current_limit, 0, current_limit.length);
            System.arraycopy(data, 49, speed_limit, 0, speed_limit.length);


            for (int i = 0; i < can_info.length; i++) {
                int id = can_info[i].cmd_id;
                id = id >> 8&0xFFFF;
                if (id == 0x6011) {
                    can_info[i].update_value(data);
                }
            }

            if (callback != null)
                callback.onDataReceived(0x6011, String.valueOf(value));

            is_update_param = true;
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    is_setting_param = false;
                }
            }, 300);
        }
    }

	/**
	 * Holds the long permit until dequeueLongCmd, then enters the short queue, so a long request
	 * also waits its turn there.
	 */
	final class ExecuteLongCmdRunnable implements Runnable {
		BluetoothCommand command;

		public ExecuteLongCmdRunnable(BluetoothCommand bluetoothCommand) {
			command = bluetoothCommand;
		}
		
		@Override
		public final void run() {
			longCmdPermit.acquireUninterruptibly();
			queueCommand(command);
		}
	}

	/**
	 * One pending info or parameter request to a node, with indices 0x60 and the item index.
	 * nextState 4 expects the opening frame, and nextPtk starts at -1 and becomes 0 once that
	 * frame arrives; retrans counts resends and round counts failed rounds. reset clears reply
	 * progress but keeps retrans and round.
	 */
	public class DeviceVer {
    	public int can_id;
    	public byte index1 = 0;
    	public byte index2 = 0;
    	public int nextState = 4;
    	public int len = 0;
    	public int nextPtk = 0;
    	public String version = "";
    	public int retrans = 0;
    	public int round = 1;
    	
    	public DeviceVer (int _can_id, byte _index1, byte _index2) {
    		this.can_id = _can_id;
    		this.index1 = _index1;
    		this.index2 = _index2;
    		this.nextState = 4;
        	this.len = 0;
        	this.nextPtk = -1;
        	this.version = "";
        	this.retrans = 0;
        	this.round = 1;
    	}
    	
        @Override
        public String toString(){ 
        	return "can_id:"	+this.can_id+ 
        			", retrans:"+this.retrans+ 
        			", round:"	+this.round+ 
        			", index:"	+Util.byte2HexStr_haspace(index1)+Util.byte2HexStr(index2)+ 
        			", nextState:"		+this.nextState+
        			" len:"		+this.len+
        			", nextPtk:"	+this.nextPtk+
        			", version:"	+this.version;        	
        } 
        
        public void reset() {
        	this.nextState = 4;
        	this.len = 0;
        	this.nextPtk = -1;
        	this.version = "";
        }
    }
	/**
	 * Waits for the single short permit, then runs the command against the gatt field as it is at
	 * that moment.
	 */
	final class ExecuteCommandRunnable implements Runnable {
		BluetoothCommand command;

		public ExecuteCommandRunnable(BluetoothCommand bluetoothCommand) {
			command = bluetoothCommand;
		}

		@Override
		public final void run() {
			commandSemaphore.acquireUninterruptibly();
			command.executeCommand(gatt);
		}
	}

	/**
	 * One parsed UART value; update_value formats the bytes according to the id, with multi-byte
	 * fields high byte first, and reports changes under callback_id.
	 */
	public final class UartInfo {

		public int cmd_id;
		public String str_info;
		public String str_value;
		
		public UartInfo(int cmd_id , String str_info, String str_value)
		{
			this.cmd_id = cmd_id;
			this.str_info = str_info;
			this.str_value = str_value;
		}
		public final void update_value(byte[] value)
		{
			int idx = 0;
			/* id reported to the callback, 0 when the command is not reported under its own id */
			int callback_id = 0;
			int cmd_id;
			Integer[] int_value;
			String str_temp  = "0";
			
			/* uint8_t  <---> int convert */
			int_value = new Integer[value.length];
			for (idx = 0; idx < value.length; idx++)
			{
				int_value[idx] = (value[idx] & 0xff);
			}
			
			cmd_id = this.cmd_id;
			
			/*  EBOX RES*/
			if(cmd_id == 0xA3)	/*  res light */
			{
				str_temp = String.valueOf(int_value[0]);	
				callback_id = 0xA3;
			}
			else if(cmd_id == 0x50)	/*  res battery capacity */
			{
				str_temp = String.format(Locale.US, "%.1f", int_value[0] * 0.1f);
				callback_id = 0x50;
			} 
			else if(cmd_id == 0x82)		 /*  res current limit */
			{
				str_temp = String.valueOf(int_value[0]);	
				callback_id = 0x82;
			}
			else if(cmd_id == 0x87)			 /*  res speed limit */
			{
			 	/* speed limit, unit=km/h*/				
				str_temp = String.valueOf(int_value[0]);
				callback_id = 0x87;
			}
			else if(cmd_id == 0x89)
			{
				Log.d("PlBleService", "89 error");
				str_temp = String.valueOf(int_value[0]);
			}
			else if(cmd_id == 0x8B)		 /*  res wheel diameter */
			{
			 	/* wheel diameter, 0-65535, unit=0.1 inch*/				
				int diameter = (int_value[0] << 8) + int_value[1];
				// Tenths by integer division: 255 gives 25.5.
				str_temp = diameter / 10 + "." + diameter % 10;
				callback_id = 0x8B;
			}

			/*  EBOX INFORMATION*/
			else if(cmd_id == 0x40)			 /*  headlight */
			{
				str_temp = String.valueOf(int_value[0]);					
				callback_id = 0x40;
			}
			else if(cmd_id == 0x4A)			 /*  PAS level */
			{
				str_temp = String.valueOf(int_value[0]);	
				callback_id = 0x4A;
			}
			else if(cmd_id == 0x4B)				 /*  cadence */
			{
				str_temp = String.valueOf(int_value[0] << 8 | int_value[1]);	
				callback_id = 0x4B;
			}
			else if(cmd_id == 0x41)			 	 /*  current */
			{
				/* 0-25.5A*/
				str_temp  = int_value[0] / 10 + "." + int_value[0] % 10;		
				callback_id = 0x41;
			}
			else if(cmd_id == 0x42)				 /*  voltage */
			{
				int voltage = (int_value[0] << 8) + int_value[1];
				str_temp  = voltage / 10 + "." + voltage % 10;	
				callback_id = 0x42;
			}
			else if(cmd_id == 0x43)	 /*  battery capacity */
			{
				str_temp  =  String.valueOf(int_value[0]);	
				callback_id = 0x43;
			}
			else if(cmd_id == 0x44)				 /*  speed */
			{
				int speed = (int_value[0] << 8) + int_value[1];
				str_temp  = speed / 10 + "." + speed % 10;		
				callback_id = 0x44;
			}
			else if(cmd_id == 0x45)			 /*  temperature */
			{
				str_temp  = String.valueOf(int_value[0]);		
				callback_id = 0x45;
			}
			else if(cmd_id == 0x46)             	/*  ODO */
			{
				// Three bytes, high first: 01 00 00 gives 65536.
				str_temp  = String.valueOf((((int_value[0] << 8) << 8) + (int_value[1] << 8)  + int_value[2]));		
				callback_id = 0x46;
			}
			else if(cmd_id == 0x47)	 	/*  trip distance */
			{
				/* 0-6553.5km*/
				int trip = (int_value[0] << 8) + int_value[1];
				str_temp  = trip / 10 + "." + trip % 10;		
				callback_id = 0x47;
			}
			else if(cmd_id == 0x09)		  	/*  error code */
			{
				str_temp = String.valueOf(int_value[0]);	
				callback_id = 0x09;
			}
			else if(cmd_id == 0x70)          	 /*  calorie */
			{
				/*calories*/
				str_temp = String.valueOf((int_value[0] << 8) +  int_value[1]);
				callback_id = 0x70;
			}
			else if(cmd_id == 0x71)      /*  remain distance */
			{
				/*remain distance*/
				str_temp = String.valueOf((int_value[0] << 8 ) +  int_value[1]);
				callback_id = 0x71;
			}
			else if(cmd_id == 0x72)      /*  PAS number */
			{
				str_temp = String.valueOf(int_value[0]);
				pas_max_level = int_value[0];
				callback_id = 0x72;
			}
			else if(cmd_id == 0x0B)      /*  basic information */
			{
				/*Basic information*/
				str_temp = bytesToHexStringBafang(value, false);
				callback_id = 0x0B;
			}
			/*BMS information*/
			else if(cmd_id == 0x61)      /*  BMS voltage */
			{
				/*BMS voltage*/
				str_temp = String.valueOf((int_value[0] << 8) +  int_value[1]);
				callback_id = 0x61;
			}
			else if(cmd_id == 0x62)      /*  BMS current */
			{
				/*BMS current*/
				str_temp = String.valueOf((int_value[0] << 8 ) +  int_value[1]);
				callback_id = 0x62;
			}
			else if(cmd_id == 0x63)      /*  BMS relative percent */
			{
				/*BMS relative state of charge*/
				str_temp = String.valueOf(int_value[0]);	
				callback_id = 0x63;
			}
			else if(cmd_id == 0x64)      /*  BMS absolute percent */
			{
				/*BMS absolute state of charge, reported under the relative percent id*/
				str_temp = String.valueOf(int_value[0]);	
				callback_id = 0x63;
			}
			else if(cmd_id == 0x65)      /*  BMS remain capacity */
			{
				/*BMS remaining capacity*/
				str_temp = String.valueOf((int_value[0] << 8 ) +  int_value[1]);
				callback_id = 0x65;
			}
			else if(cmd_id == 0x66)      /*  BMS full capacity */
			{
				/*BMS full capacity*/
				str_temp = String.valueOf((int_value[0] << 8 ) +  int_value[1]);
				callback_id = 0x66;
			}
			else if(cmd_id == 0x67)      /*  BMS cycle count */
			{
				/*BMS cycle count*/
				str_temp = String.valueOf((int_value[0] << 8 ) +  int_value[1]);
				callback_id = 0x67;
			}
			else if(cmd_id == 0x68)      /*  BMS current charge interval */
			{
				/*BMS current charge interval*/
				str_temp = String.valueOf(((int_value[0] << 8) << 8) + ((int_value[1] << 8)) +  int_value[2]);		
				callback_id = 0x68;
			}
			else if(cmd_id == 0x69)      /*  BMS max charge interval */
			{
				/*BMS max charge interval*/
				str_temp = String.valueOf(((int_value[0] << 8) << 8) + ((int_value[1] << 8)) +  int_value[2]);		
				callback_id = 0x69;
			}
			else if(cmd_id == 0x6A)      /*  BMS now capacity */
			{
				/*BMS available current capacity*/
				str_temp = String.valueOf(int_value[0]);	
				callback_id = 0x6A;
			}
			else if(cmd_id == 0x60)      /*  BMS temperature */
			{
				/*BMS temperature, signed 16 bit, unit=0.1C*/
				short temperature = (short) ((int_value[1] & 0xff) | ((int_value[0] & 0xff) << 8));
				// Signed tenths: -205 (0xFF33) gives -205 / 10 = -20 and a tenths digit of 5,
				// shown as -20.5.
				str_temp = temperature / 10 + "." + (temperature > 0 ? temperature % 10 : 0 - temperature % 10);
				callback_id = 0x60;
			}
			/*  sensor information*/
			else if(cmd_id == 0xD1)				 /*  sensor model */
			{
				str_temp  = Util.byte2HexStr(value);		
				callback_id = 0xD1;
			}
			else if(cmd_id == 0xD2)				 /*  touque */
			{
				str_temp  = String.valueOf((int_value[0] << 8) + int_value[1]);		
				callback_id = 0xD2;
			}
			else if(cmd_id == 0xD3)				 /*  twist */
			{
				str_temp  = (int_value[0] << 8) + int_value[1] + " ";		
				callback_id = 0xD3;
			}
			else if(cmd_id == 0xD4)				 /*  heart rate */
			{
				/* Heart rate value */
				str_temp  = String.valueOf(int_value[0]);		
				callback_id = 0xD4;
			}
			/*invalid ble cmd id,return 0*/
		    else
			{
				str_temp  = "0";			
			}
			
			// Unchanged values are neither logged nor reported.
			if (str_temp.equals(str_value)) {
				return;
			}	
			else {
				
				str_value = str_temp;	
				/*  print the result*/
				if((is_log_verbose() == true)||(is_log_uart() == true)||(is_log_all()== true))
				{
					/*print the parsed value*/
					switch(cmd_id)
					{
						/*ebox result information*/
						case 0xA3:	
							Log.e("PlBleService","new EBoxResHeadLight: "+ str_value);	
							break;
						case 0x50:
							Log.e("PlBleService","new EBoxInfBatteryCapacity_AH(A): "+ str_value);	
							break;
						case 0x82:		
							Log.e("PlBleService","new EBoxResCurrentLimit(A): "+ str_value);	
							break;
						case 0x87:			
							Log.e("PlBleService","new EBoxResSpeedLimit(km/hr): "+ str_value);	
							break;
						case 0x8B:		
							Log.e("PlBleService","new EBoxResWheelDiameter(inch): "+ str_value);
							break;
						/*ebox INF information*/	
						case 0x40:
							Log.e("PlBleService","new EBoxInfHeadLight: "+ str_value);	
							break;
						case 0x4A:
							Log.e("PlBleService","new EBoxInfPASLevel: "+ str_value);	
							break;
						case 0x4B:
							Log.e("PlBleService","new EBoxInfCadence: "+ str_value);	
							break;
						case 0x41:
							Log.e("PlBleService","new EBoxInfCurrent(A): "+ str_value);	
							break;
						case 0x42:		
							Log.e("PlBleService","new EBoxInfVoltage(V): "+ str_value);
							break;
						case 0x43:		
							Log.e("PlBleService","new EBoxInfBatteryCapacity: "+ str_value);
							break;
						case 0x44:			
							Log.e("PlBleService","new EBoxInfSpeed(km/hr): "+ str_value);	
							break;	
						case 0x45:
							Log.e("PlBleService","new EBoxInfTemperature(C): "+ str_value);
							break;
						case 0x09:	
							Log.e("PlBleService","new EBoxErrorCode: "+ str_value);
							break;
						case 0x46:	
							Log.e("PlBleService","new EBoxInfODO(km): "+ str_value);
							break;
						case 0x47:	
							Log.e("PlBleService","new EBoxInfTrip(km): "+ str_value);
							break;
						case 0x0B:
							Log.e("PlBleService", "new BASIC INFORMATION: "+str_value);
							break;
						case 0x61:
							Log.e("PlBleService","new EBoxInfBMSVoltage(mV): "+ str_value);	
							break;
						case 0x62:
							Log.e("PlBleService","new EBoxInfBMSCurrent(mA): "+ str_value);	
							break;
						case 0x63:
							Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+ str_value);	
							break;
						case 0x64:
							Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+ str_value);	
							break;
						case 0x65:
							Log.e("PlBleService","new EBoxInfBMSRemainCapacity(mAh): "+ str_value);	
							break;
						case 0x66:
							Log.e("PlBleService","new EBoxInfBMSFullCapacity(mAh): "+ str_value);	
							break;
						case 0x67:
							Log.e("PlBleService","new EBoxInfBMSCycleCount: "+ str_value);	
							break;
						case 0x68:
							Log.e("PlBleService","new EBoxInfBMSCurChaInterval(min): "+ str_value);	
							break;
						case 0x69:
							Log.e("PlBleService","new EBoxInfBMSMaxChaInterval(min): "+ str_value);	
							break;
						case 0x6A:
							Log.e("PlBleService","new EBoxInfBMSNowCapacity %: "+ str_value);	
							break;
						case 0x60:
							Log.e("PlBleService","new EBoxInfBMSTemperature(C): "+ str_value);
							break;
						case 0x70:
							Log.e("PlBleService","new EBoxInfCal(Kcal): "+ str_value);
							break;
						case 0x71:
							Log.e("PlBleService","new EBoxInfremaindistance(km): "+ str_value);
							break;
						case 0x72:
					       	Log.e("PlBleService", "new EBoxInfPASnum: "+str_value);
					        break;
						case 0x37:
					       	Log.e("PlBleService", "new EBoxInfMotorStatus: "+str_value);
					        break;
						case 0xD1:
					       	Log.e("PlBleService", "new EBoxInfSensor_Model: "+str_value);
					        break;
						case 0xD2:
					       	Log.e("PlBleService", "new EBoxInfTouque: "+str_value);
					        break;
						case 0xD3:
					       	Log.e("PlBleService", "new EBoxInfTwist: "+str_value);
					        break;
						case 0xD4:
					       	Log.e("PlBleService", "new EBoxInfHeartRate: "+str_value);
					        break;
						default:
							
						break;							
					}
				}

				if (callback != null) {			
					callback.onDataReceived(callback_id, str_value);
					// Basic information is also split into per-node fields and reported under the
					// version ids.
					if (0x0B==callback_id) {
						bytesToHexStringBafang(value, true);
					}
				}
			}
		}

		/**
		 * Logs the current value by id, using the same labels as the logging inside update_value.
		 */
		private void print_info()
		{
			/*print the current value*/
			switch(this.cmd_id)
			{
				/*ebox result information*/
				case 0xA3:	
					Log.e("PlBleService","new EBoxResHeadLight: "+ str_value);	
					break;
				case 0x50:
					Log.e("PlBleService","new EBoxInfBatteryCapacity_AH(A): "+ str_value);	
					break;
				case 0x82:		
					Log.e("PlBleService","new EBoxResCurrentLimit(A): "+ str_value);	
					break;
				case 0x87:			
					Log.e("PlBleService","new EBoxResSpeedLimit(km/hr): "+ str_value);	
					break;
				case 0x8B:		
					Log.e("PlBleService","new EBoxResWheelDiameter(inch): "+ str_value);
					break;
				/*ebox INF information*/	
				case 0x40:
					Log.e("PlBleService","new EBoxInfHeadLight: "+ str_value);	
					break;
				case 0x4A:
					Log.e("PlBleService","new EBoxInfPASLevel: "+ str_value);	
					break;
				case 0x4B:
					Log.e("PlBleService","new EBoxInfCadence: "+ str_value);	
					break;
				case 0x41:
					Log.e("PlBleService","new EBoxInfCurrent(A): "+ str_value);	
					break;
				case 0x42:		
					Log.e("PlBleService","new EBoxInfVoltage(V): "+ str_value);
					break;
				case 0x43:		
					Log.e("PlBleService","new EBoxInfBatteryCapacity: "+ str_value);
					break;
				case 0x44:			
					Log.e("PlBleService","new EBoxInfSpeed(km/hr): "+ str_value);	
					break;	
				case 0x45:
					Log.e("PlBleService","new EBoxInfTemperature(C): "+ str_value);
					break;
				case 0x09:	
					Log.e("PlBleService","new EBoxErrorCode: "+ str_value);
					break;
				case 0x46:	
					Log.e("PlBleService","new EBoxInfODO(km): "+ str_value);
					break;
				case 0x47:	
					Log.e("PlBleService","new EBoxInfTrip(km): "+ str_value);
					break;
				case 0x0B:
					Log.e("PlBleService", "new BASIC INFORMATION: "+str_value);
					break;
				case 0x61:
					Log.e("PlBleService","new EBoxInfBMSVoltage(mV): "+ str_value);	
					break;
				case 0x62:
					Log.e("PlBleService","new EBoxInfBMSCurrent(mA): "+ str_value);	
					break;
				case 0x63:
					Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+ str_value);	
					break;
				case 0x64:
					Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+ str_value);	
					break;
				case 0x65:
					Log.e("PlBleService","new EBoxInfBMSRemainCapacity(mAh): "+ str_value);	
					break;
				case 0x66:
					Log.e("PlBleService","new EBoxInfBMSFullCapacity(mAh): "+ str_value);	
					break;
				case 0x67:
					Log.e("PlBleService","new EBoxInfBMSCycleCount: "+ str_value);	
					break;
				case 0x68:
					Log.e("PlBleService","new EBoxInfBMSCurChaInterval(min): "+ str_value);	
					break;
				case 0x69:
					Log.e("PlBleService","new EBoxInfBMSMaxChaInterval(min): "+ str_value);	
					break;
				case 0x6A:
					Log.e("PlBleService","new EBoxInfBMSNowCapacity %: "+ str_value);	
					break;
				case 0x60:
					Log.e("PlBleService","new EBoxInfBMSTemperature(C): "+ str_value);
					break;
				case 0x70:
					Log.e("PlBleService","new EBoxInfCal(Kcal): "+ str_value);
					break;
				case 0x71:
					Log.e("PlBleService","new EBoxInfremaindistance(km): "+ str_value);
					break;
				case 0x72:
			       	Log.e("PlBleService", "new EBoxInfPASnum: "+str_value);
			        break;
				case 0x37:
			       	Log.e("PlBleService", "new EBoxInfMotorStatus: "+str_value);
			        break;
				case 0xD1:
			       	Log.e("PlBleService", "new EBoxInfSensor_Model: "+str_value);
			        break;
				case 0xD2:
			       	Log.e("PlBleService", "new EBoxInfTouque: "+str_value);
			        break;
				case 0xD3:
			       	Log.e("PlBleService", "new EBoxInfTwist: "+str_value);
			        break;
				case 0xD4:
			       	Log.e("PlBleService", "new EBoxInfHeartRate: "+str_value);
			        break;
				default:
					
				break;							
			}

		}
	

	}
}
