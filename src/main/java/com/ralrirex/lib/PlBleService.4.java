package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

public class PlBleService extends Service {

    private static Handler mHandler = new Handler();

    private static PlBleService instance = null;

    public static final UUID UUID_UART_SERVICE = UUID.fromString("");

    public static final UUID UUID_UART_WRITE = UUID.fromString("");

    public static final UUID UUID_UART_NOTIFY = UUID.fromString("");

    public static final UUID UUID_CAN_SERVICE = UUID.fromString("");

    public static final UUID UUID_CAN_TRANSMIT_TX = UUID.fromString("");
    public static final UUID UUID_CAN_TRANSMIT_RX = UUID.fromString("");
    public static final UUID UUID_CAN_CONTROL = UUID.fromString("");

    public static final UUID UUID_DEV_SERVICE = UUID.fromString("");

    public static final UUID UUID_DEV_NAME = UUID.fromString("");

    public static final UUID UUID_DEV_INFO_SERVICE = UUID.fromString("");

    public static final UUID UUID_DEV_FW_VERSION = UUID.fromString("");


    public static byte dyncRand1[] = {};

    public static byte dyncRand[] = new byte[16];

    public static BafangCanOtaHelper mBafangCanOtaHelper = null;

    public static final int PAS_NUM_3[] = {};
    public static final int PAS_NUM_4[] = {};
    public static final int PAS_NUM_5[] = {};

    public static final int PAS_NUM_9[] = {};
    public static int[] PAS_NUM_CUR = null;


    public static int local_pas_level = 0;

    public static int fw_error_code = 0;


    private BluetoothGatt gatt = null;

    private static byte canTransmitState = -1;

    PlBleCallback callback = null;

    private byte[] ackCmd = {};

    private byte[] canPacketBuffer = new byte[13];



    private boolean connecting = false;

    private int retryDelayMs = 500;


    int longCmdId = 0;
    int expectedSeq = 0;
    byte[] longBuffer = new byte[0xFF];
    int longOffset = 0;
    byte longChecksum = 0;

    LinkedList<BluetoothCommand> commandQueue = new LinkedList<>();


    private static int logLevel = 1;

    static boolean is_log_uart()
    {
        return 3 == logLevel;
    }

    static boolean is_log_verbose()
    {
        return 2 == logLevel;
    }

    private static ArrayList<Integer> pendingParamIds = new ArrayList<>();
    public static String pin_status = "";

    private void process_uart_pdu(byte[] packet) {
        int i = 0;

        if (packet == null || packet.length == 0) {
            return;
        }

        if (is_log_uart() || is_log_all()) {
            Util.print("", "recv data: " + Util.byte2HexStr(packet));
        }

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


    public void process_uart_cmd(int cmdId, int val) {
        byte[] uart_cmd = {};
        if (213 == cmdId) {
            send_uart_data(uart_cmd);
            return;
        } else if(214 == cmdId){
            send_uart_data(uart_cmd);
            return;
        }
        uart_cmd[2] = (byte) cmdId;
        uart_cmd[4] = (byte) val;
        uart_cmd[5] = (byte) (uart_cmd[1] + uart_cmd[2] + uart_cmd[3] + uart_cmd[4]);
        send_uart_data(uart_cmd);
    }

    public static boolean type_4a_delay = true;
    /***
     * Short frame: 0x02 0x01 cmd len data checksum 0x03
     *
     ***/
    public byte[] gen_uart_cmd(byte cmd, byte[] data, byte len) {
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
        list.get(0)[3] = (byte) (full_len >> 8);
        list.get(0)[4] = (byte) full_len;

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

    public void set_log_level(int level)
    {
        logLevel = level;
    }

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
            if (Util.byte_equal(packet, ackCmd, 0, ackCmd.length)) {
                return;
            }

            if (is_log_all()) {
                Log.d("", "recv data: " + Util.byte2HexStr(packet) + ", " + packet.length);
            }

            // the payload may hold several CAN frames, each 5 header bytes plus its data length
            for (int i = 0; i < packet.length; i++) {
                Arrays.fill(canPacketBuffer, (byte) 0);
                byte[] buff = canPacketBuffer;
                if (i + 4 >= packet.length) {
                    break;
                }
                int valid_len = (packet[i + 4] + 5);
                if (packet[i + 4] < 0 || valid_len > buff.length || i + valid_len > packet.length) {
                    break;
                }
                System.arraycopy(packet, i, buff, 0, valid_len);
                process_can_data(canPacketBuffer);
                i += valid_len - 1;
            }
        }
    }

    public synchronized void process_can_control(byte[] packet) {

        if (packet == null || packet.length <= 0) {
            return;
        }
        switch (packet[0]) {
            case 0x09:
                Util.print("", "PL_BLE_STATUS_READY " + (0xff & packet[1]));
                if (callback != null) {
                    callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), 2);
                }
                if (connecting) {
                    readChar(UUID_DEV_INFO_SERVICE, UUID_DEV_FW_VERSION);
                } else {
                    canTransmitState = 0;
                }
                break;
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
            case 0x11:
                if (callback != null) {
                    if (1 == packet.length) {
                        callback.onDeviceNameChanged(true);
                    } else if (2 == packet.length) {
                        callback.onDeviceNameChanged(0 == packet[1] ? true : false);
                    }
                }
                break;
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

}
