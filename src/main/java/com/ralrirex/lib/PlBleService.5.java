package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothGattServer;
import android.util.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class PlBleService extends Service

{
    public final static UUID UUID_CAN_TRANSMIT_TX =
            UUID.fromString("49d5571c-76b1-11e9-8f9e-2a86e4085a59");

    public final static int[] PAS_NUM_3 = {6,0,12,2,3};
    public final static int[] PAS_NUM_5 = {6,0,11,13,21,23,3};

    public final static int[] PAS_NUM_9 = {6,0,1,11,12,13,2,21,22,23,3};
    public static int[] PAS_NUM_CUR = null;

    public static int local_pas_level = 0;
    public static int local_pas_num = 5;
    private static int connect_state = BluetoothGattServer.STATE_DISCONNECTED;

    public static int local_auto_off = 1;
    public static int local_headlight_onoff = 1;
    public static int local_sport_eco = 0;
    public static int local_cls_single_mile = 0;

    public static ArrayList<Integer> can_node_list = new ArrayList<>();
    private static byte canTransmitState = -1;
    public static byte auto_drive = 0;
    private static byte canCtrlFlag = -1;
    public static int system_auto_off = 9;
    private static ArrayList<Integer> pendingParamIds = new ArrayList<>();
    private static PlBleService instance = null;

    PlBleCallback callback = null;
    private byte[] cmd_buffer = new byte[13];
    private byte[] ackBuf = new byte[4];
    private int retryDelayMs = 500;
    final class ErrorInfo
    {
        int cmd_id;
        int count;
        String str_info;
        boolean flagged;
        public ErrorInfo(int id, String info)
        {
            this.cmd_id = id;
            this.str_info = info;
        }
        public ErrorInfo(int id)
        {
            this.cmd_id = id;
            this.count = 1;
        }
    }

    public ArrayList<ErrorInfo> error_list = new ArrayList<>();
    ArrayList<ErrorInfo> errorBuffer = new ArrayList<>();

    /**
     * Handles one received CAN frame. Byte 0 is the node id; byte 1 carries a 5-bit source in its
     * top bits and a 3-bit header in its low bits; bytes 2 and 3 are the message type and subtype.
     * Nothing is parsed until canTransmitState has left -1.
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
        // Every node id seen is remembered, except node 5. process_can_cmd later uses the presence
        // of node 3 to choose its target and to decide whether it only updates local state.
        int tmp = data[0] & 0xff;
        if((5 != tmp) && !can_node_list.contains(tmp))
        {
            can_node_list.add(tmp);
        }
        // Source is bits 7..3 and header is bits 2..0. For example, 0x9C gives source 0x13 and
        // header 4.
        tmp = (data[1] >> 3) & 0x1f;
        int data_header = data[1] & 0x07;

        // handle long data
        if((4 <= data_header) && (data_header <= 6))
        {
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
        // For frames from nodes 0x13 or 5, only two kinds go on. Type 0x3d subtype 2 (not from
        // node 5) is reported straight to the callback as code 212. Type 0x6d subtypes 2 to 4 fall
        // through to normal dispatch. Everything else is dropped.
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



        // Type 0x60 subtype 0 arriving as a single frame is treated as malformed, because that id
        // is handled only through the long-data path above.
        if((0x60 == data[2]) && (0 == data[3]))
        {

            if(is_log_all())
                Log.d("PlBleService", "!!!error!!! abnorml can package " + Util.byte2HexStr_haspace(data));
            return;
        }
        // tmp still holds the source bits here. Only sources 0x1f and 0x13, or type 0x63 from any
        // source, get past this check.
        if((0x1f != tmp) && (0x13 != tmp) && (0x63 != data[2]))
        {

            if(is_log_all())
            {
                Log.d("PlBleService", "!!!error!!! abnorml can package " + Util.byte2HexStr_haspace(data));
            }
            return;
        }

        // One frame can update several can_info entries. Each command id is matched to the first
        // entry with that id, and ids with no entry are ignored.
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
     * Builds and sends one CAN command. cmd_buffer is shared between calls, so it is zeroed first
     * to keep bytes from an earlier, longer command out of this one. Byte 4 is the payload length,
     * and the frame sent is that length plus 5 bytes.
     */
    public synchronized void process_can_cmd(int cmd_id, int val, byte[] param)
    {
        Arrays.fill(cmd_buffer, (byte) 0);

        // The target is node 3 when it has been seen on the bus, otherwise node 2. In byte 1 this
        // becomes 3<<3 = 0x18 or 2<<3 = 0x10.
        int device_id = 2;
        if(can_node_list.contains(3))
        {
            device_id = 3;
        }
        cmd_buffer[0] = 19;
        switch (cmd_id)
        {

            case 137:
            case 234:
            {
                cmd_buffer[1] = (byte)(device_id << 3);
                cmd_buffer[2] = 0x6d;
                cmd_buffer[3] = 0;
                cmd_buffer[4] = 4;
                // 0xff (-1) fills the fields this command does not change, so the receiver leaves
                // them as they are.
                cmd_buffer[5] = -1;
                cmd_buffer[6] = (byte)val;
                cmd_buffer[7] = -1;
                cmd_buffer[8] = -1;
                // With no node 3 present, the change is also mirrored into local state. While
                // disconnected, nothing is sent.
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
                    // Without node 3, changing the level count is handled entirely locally and
                    // never sent. The same count is ignored. A new count resets the level to 2 and
                    // picks the matching table; any value other than 3 or 9 uses the 5-level
                    // table.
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
                    // Only bit 0 of the last value in ackBuf[2] is changed, so the other bits in
                    // that byte go out as they were received.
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

            case 164:
            {
                cmd_buffer[1] = 16;
                cmd_buffer[2] = 98;
                cmd_buffer[3] = 4;
                cmd_buffer[4] = 8;
                // param must hold at least 8 bytes here and at least 4 for command 165. The fixed
                // header gives 8+5 = 13 bytes, which fills cmd_buffer exactly.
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

            case 173:
            {
                cmd_buffer[1] = (byte)(device_id << 3);
                cmd_buffer[2] = 0x6d;
                cmd_buffer[3] = 4;
                cmd_buffer[4] = 1;
                cmd_buffer[5] = (byte)val;
                if(!can_node_list.contains(3))
                {
                    // Without node 3, the header byte is replaced by 0x98. A value of 0xff stands
                    // for the system default, stored as system_auto_off+1; with the default 9 that
                    // gives 10.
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
            case 176:
            {
                cmd_buffer[1] = 16;
                cmd_buffer[2] = 61;
                cmd_buffer[3] = 4;
                cmd_buffer[4] = 1;
                cmd_buffer[5] = (byte)val;
                break;
            }
            // These ids do not send a frame here. They request node information for nodes 1 to 4.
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
            case 177:
            {
                auto_drive = (byte)val;
                return;
            }
            case 167:
            {
                // Navigation payloads of 1 to 12 bytes go out with a 0xa7 prefix, at most 13
                // bytes. Empty, null or longer payloads are dropped silently.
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
            default:
            {
                // Unknown ids are marked with 0 so that nothing is sent below.
                cmd_id = 0;
                break;
            }
        }
        if(0 != cmd_id)
        {
            reset_command_queue();
            // Send length is payload length plus the 5 header bytes. For example, a payload length
            // of 4 sends 9 bytes.
            byte[] send_buf = new byte[cmd_buffer[4] + 5];
            System.arraycopy(cmd_buffer, 0, send_buf, 0, send_buf.length);
            send_data_encry(send_buf, UUID_CAN_TRANSMIT_TX, false);
        }
    }

    /**
     * Sends the full controller state in one frame. It is skipped while canCtrlFlag is -1, while
     * disconnected, while parameter ids are still pending, or while canParam1 is being set.
     * Otherwise it would interleave with those exchanges.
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
        // The high nibble holds the sport/eco flag and the low nibble the level count. For
        // example, eco 1 with 5 levels gives 0x15; a count above 15 would spill into the high
        // nibble.
        ctrl_buf[5] = (byte)((local_sport_eco << 4) | local_pas_num);
        // PAS_NUM_CUR must already be set, and local_pas_level must index into it: 0..4 for the
        // 3-level table, 0..6 for the 5-level table, 0..10 for the 9-level table.
        ctrl_buf[6] = (byte)PAS_NUM_CUR[local_pas_level];
        ctrl_buf[7] = (byte)local_headlight_onoff;
        ctrl_buf[8] = (byte)local_cls_single_mile;
        send_data_encry(ctrl_buf, UUID_CAN_TRANSMIT_TX, false);
    }

    /**
     * Uses the same pending-parameter gating as set_controller, but sends whatever the connection
     * state is.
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
     * Maps a frame to the list of can_info command ids it updates, and keeps error_list in step.
     * It returns null for frames shorter than 6 bytes, because byte 5 is read as the error code.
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
        // The message id is type and subtype joined. For example, type 0x34 subtype 0x01 gives
        // 0x3401.
        int msg_id = msg_type << 8 | sub_msg_type;
        // The error id is node and error code joined. For example, node 0x13 with code 0x05 gives
        // 0x1305, so the same code from two nodes counts as two errors.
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

        // Types 0x11 to 0x17 are status reports. A non-zero code counts a repeat of a known error
        // or adds a new one with count 1. A zero code removes every error from that node.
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

                // Survivors are collected in a separate list and copied back, because error_list
                // cannot be changed while it is being iterated.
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
            // Id 9 is added for every status report, so the error state is refreshed even when no
            // other entry matches.
            arrayList.add(9);
        }

        return arrayList;
    }
}
