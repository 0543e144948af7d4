package com.ralrirex.lib;

import android.app.Service;
import android.os.Handler;
import android.util.Log;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public class PlBleService extends Service {
    /**
     * Created on the thread that loads the class, so that thread needs a Looper. The param code
     * posts its delayed reset here.
     */
    private static Handler mHandler = new Handler();

    public final static UUID UUID_CAN_TRANSMIT_TX = UUID.fromString("49d5571c-76b1-11e9-8f9e-2a86e4085a59");
    public final static UUID UUID_DEV_SERVICE = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public final static UUID UUID_DEV_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");

    public static byte[] dyncRand1 = new byte[]
            {0x44, 0x33, 0x11, 0x11};
    public static byte[] dyncRand = new byte[16];
    public static int local_pas_level = 0;
    public static int local_pas_num = 5;
    public static int local_auto_off_recv = 0;
    public static boolean pas_level_once = false;

    public static ArrayList<Integer> can_node_list = new ArrayList<>();
    private static ArrayList<Integer> canNodeVersions = new ArrayList<>();
    private static byte canTransmitState = -1;
    private static byte canCtrlFlag = -1;

    private static ArrayList<DeviceVer> deviceVerList = new ArrayList<>();
    private static ArrayList<DeviceVer> activeDevices = new ArrayList<>();
    private static ArrayList<DeviceVer> connectedDevices = new ArrayList<>();
    public static int system_auto_off = 9;
    private static int autoOffLast = -1;
    private static boolean auto_off_enabled = true;
    private static ArrayList<Integer> pendingParamIds = new ArrayList<>();
    public static String pin_status="";
    public static boolean  type_4a_delay = true;

    PlBleCallback callback = null;
    private ArrayList<String> pendingStrings = new ArrayList<>();
    private int retryDelayMs = 500;

    // state of a multi-packet uart frame being reassembled
    int longCmdId = 0;
    int expectedSeq = 0;
    byte[] longBuffer = new byte[255];
    int longOffset = 0;
    byte longChecksum = 0;

    /**
     * Clears per-connection state and draws a fresh 4-byte random value, stored low byte first,
     * into dyncRand1. pas_level_once is set to true here, not false.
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

    static void handleRecvData(PlBleService service, byte[] data) {
        if (data == null || data.length == 0)
            return;
        if (is_log_uart() || is_log_all())
            Util.print("PlBleService", "recv data: " + Util.byte2HexStr(data));

        // single frame: 0x02 ... checksum 0x03
        if (data[0] == 0x02 && data[data.length - 1] == 0x03) {
            // Single-frame layout: [0]=0x02, [2]=cmd id, [3]=payload length, payload from [4],
            // checksum, then 0x03. The check keeps data[len + 1] and the payload copy inside the
            // array, and rejects a negative length byte.
            if (data.length < 5 || data[3] < 0 || data[3] + 4 >= data.length)
                return;
            // The checksum covers bytes 1 through 3 + payload length; with payload length 2 that
            // is bytes 1..5, and the sum sits at index 6.
            int len = data[3] + 3;
            // Byte addition wraps, so the sum is taken mod 256 and compared as a signed byte.
            byte sum = 0;
            for (int i = 1; i <= len; i++) {
                sum += data[i];
            }
            if (sum != data[len + 1])
                return;

            for (int i = 0; i < service.uart_info.length; i++) {
                // The cmd id is narrowed to a byte so that ids of 0x80 and above match the signed
                // byte from the frame.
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
                // Opcode 0x4a updates the PAS level only while type_4a_delay is set; opcode 0x89
                // always updates it.
                if (data[2] == 0x4a && type_4a_delay) {
                    local_pas_level = data[4];
                    if (is_log_uart() || is_log_all())
                        Log.e("PlBleService", "4a " + local_pas_level + " " + (int) data[4]);
                }
                break;
            }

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

            // A zero status on 0xa2 is reported to the callback as 162, and then triggers a read
            // of the device name characteristic.
            if (data[2] == (byte) 0xa2 && data[4] == 0 && service.callback != null) {
                service.callback.onDataReceived(162, String.valueOf(data[4]));
                service.readChar(UUID_DEV_SERVICE, UUID_DEV_NAME);
            }
            return;
        }

        // first packet of a long frame: 0xab 0x01 cmd_id
        if (data.length >= 3 && data[0] == (byte) 0xab && data[1] == 0x01) {
            service.longCmdId = data[2];
            // Sequence numbers of middle packets start at 2, because this header packet counts as
            // 1.
            service.expectedSeq = 2;
            service.longChecksum = 0;
            service.longOffset = 0;
            if (is_log_uart() || is_log_all())
                Log.d("PlBleService", "first " + Util.byte2HexStr_haspace(data));
            return;
        }

        // last packet of a long frame: checksum 0xaa 0x55
        if (data.length >= 3 && data[1] == (byte) 0xaa && data[2] == 0x55) {
            // The long-frame checksum is the wrapped byte sum of the reassembled payload only, and
            // is carried in the first byte of the trailer packet.
            for (int i = 0; i < service.longOffset; i++) {
                service.longChecksum += service.longBuffer[i];
            }
            if (is_log_uart() || is_log_all())
                Log.d("PlBleService",
                        "over. offset: " + service.longOffset + " checksum: " + (int) service.longChecksum + ", "
                        + Util.byte2HexStr_haspace(service.longBuffer));

            if (service.longChecksum == data[0]) {
                for (int i = 0; i < service.uart_info.length; i++) {
                    // longCmdId holds a sign-extended byte, so a cmd_id of 0x80 or above compares
                    // against a negative value here.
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
            // Refuses a packet that would write past the 255-byte buffer; expectedSeq is not
            // advanced, so every later middle packet of this frame is dropped too.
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

    static String getErrorString(PlBleService service) {
        String s = "";
        for (int i = 0; i < service.error_list.size(); i++) {
            ErrorInfo info = service.error_list.get(i);
            boolean found = false;
            for (int j = 0; j < service.error_info.length; j++) {
                // An error shows in the string only after it has been counted three times. The
                // callback fires once per flag for errors with a known description, but on every
                // call for unknown ones.
                if (info.count >= 3 && (info.cmd_id & 0xff) == service.error_info[j].cmd_id) {
                    s = s + service.error_info[j].str_info + "\n";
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
        // An empty result is reported as "Normal".
        return s.equals("") ? "Normal" : s;
    }

    final class ErrorInfo {
        int cmd_id;
        String str_info;
        int count;
        boolean flagged;

        public ErrorInfo(int cmd_id, String str_info) {
            this.cmd_id = cmd_id;
            this.str_info = str_info;
        }
        public ErrorInfo(int cmd_id) {
            this.cmd_id = cmd_id;
            count = 1;
        }
    }
    public ArrayList<ErrorInfo> error_list = new ArrayList<>();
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

    }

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

        public boolean is_ready_set_param() {
            // Ready only when a parameter block has been received, no parameter ids are still
            // pending, and no write is in flight.
            return is_update_param && PlBleService.pendingParamIds.size() <=0 && !is_setting_param;
        }

        /**
         * Fills interpolated steps between the anchor entries. Which entries are anchors depends
         * on local_pas_num (3, 4 or 5); any other value leaves the array as it is.
         */
        private void adjustParam(byte[] param) {
            int diff;
            switch (local_pas_num) {
                case 3:
                    param[0] = (byte) ((param[2] & 0xff) / 3);
                    param[1] = (byte) ((param[2] & 0xff) * 2 / 3);
                    // Subtraction binds tighter than &, so this is (b - a) & 0xff. A decreasing
                    // pair wraps to a large step, e.g. 10 - 20 gives 246.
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
                    // Signed division: an anchor above 127 reads as negative, so this halves a
                    // negative value.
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

        public boolean set_param() {
            if (!is_ready_set_param())
                return false;

            adjustParam(current_limit);
            adjustParam(speed_limit);

            System.arraycopy(current_limit, 0, data, 40, current_limit.length);
            System.arraycopy(speed_limit, 0, data, 49, speed_limit.length);

            data[62] = (byte) 0xff;
            check_sum = 0;
            // Covers bytes 0..62, 0xff marker included, and stores the wrapped sum in byte 63.
            for (int i = 0; i < data.length - 1; i++) {
                check_sum += data[i];
            }
            data[data.length - 1] = check_sum;
            if (PlBleService.is_log_all())
                Log.d("PlBleService", "param: " + data.length + ", " + Util.byte2HexStr_haspace(data));

            // Remains true until update_param clears it 300 ms later. Meanwhile is_ready_set_param
            // refuses another write.
            is_setting_param = true;
            final byte []start_param = new byte[]{0x13, 0x10, 0x60, 0x11, 0x01, 0x40};
            send_data_encry(start_param, UUID_CAN_TRANSMIT_TX, false);

            byte[] cmd;
            byte index;

            // The 64 bytes go out as eight 8-byte chunks after the start command. Chunk 0 carries
            // 0x14 with index 0x6011, the middle chunks carry 0x15 with a counter of index - 1,
            // and the last chunk carries 0x16.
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

        public void update_param(int value) {

            // Limits are read from offsets 40 and 49, the same offsets set_param writes them back
            // to.
            System.arraycopy(data, 40, current_limit, 0, current_limit.length);
            System.arraycopy(data, 49, speed_limit, 0, speed_limit.length);


            for (int i = 0; i < can_info.length; i++) {
                int id = can_info[i].cmd_id;
                // Shift precedes &, so this takes bits 8..23 of cmd_id and compares them with
                // index 0x6011.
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

    public CanParam1 canParam1 = new CanParam1();

}
