package com.ralrirex.lib;

import android.app.Service;
import android.util.Log;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Service holding the last values decoded from the controller. Most of this state is static, so
 * every instance and every CanInfo shares it.
 */
public class PlBleService extends Service {

    public static ArrayList<Integer> init_cmd_list = new ArrayList<>();
    public static int local_pas_level = 0;
    public static int local_pas_num = 5;
    public static int local_back_light = 3;
    public static int back_light_num = 3;
    public static int local_light_sens = 3;
    public static int light_sens_num = 3;
    public static int local_auto_off = 1;
    public static int local_auto_off_recv = 0;
    public static int local_headlight_onoff = 1;
    public static boolean pas_level_once = false;
    public static int boost_level = 0;
    private static byte canCtrlFlag = -1;
    public static int system_auto_off = 9;
    private static int autoOffLast = -1;
    private static boolean auto_off_enabled = true;
    private static int connect_state = 0;
    PlBleCallback callback = null;
    private byte[] ackBuf = new byte[4];
    private int canErrorCount = 0;
    private int retryDelayMs = 500;

    public class CanInfo {
        public int cmd_id;
        public String str_value;

        /**
         * Decodes one received frame for cmd_id and caches the text in str_value. Returns true
         * only when the value is reported, which is when it changed or falls under one of the
         * re-report rules at the end. Returns false for a short frame, a suppressed case, or an
         * unchanged value. Each case checks the length it needs first, because indexing past len
         * would throw.
         */
        public boolean update_value(byte[] bytes) {
            String str = null;
            int detect_ret = 0;
            int len = bytes.length;
            Integer[] integers = new Integer[len];
            for (int i = 0; i < bytes.length;i++)
            {
                // Masks each byte to 0..255 so that the shifts and ORs below build unsigned
                // fields. Without the mask, a byte such as 0xF0 would widen to a negative int and
                // corrupt the combined value.
                integers[i]=((int)bytes[i]) & 0x000000ff;
            }

            switch (cmd_id) {
                case 0x640000:
                    if (len < 9)
                        return false;

                    // A zero in byte 4 means the frame is not used. It is logged at full verbosity
                    // and never updates the init list.
                    if (0 == integers[4]) {
                        if (is_log_all())
                            Log.d("PlBleService", "640000 123" + Util.byte2HexStr_haspace(bytes));
                        return false;
                    }
                    detect_ret = 217;
                    str = String.valueOf(integers[5]);

                    // Clears earlier entries before adding the new ones. Only 0x6400 and 0x6401
                    // are removed, so the 0x6402..0x6409 entries added by a previous frame stay,
                    // and a repeated frame adds them again.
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
                    // Runs only after the list has been rebuilt, so the init requests follow the
                    // new count.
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
                    str = PlBleService.this.device_status;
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

                case 0x320002:
                    if (len < 13)
                        return false;
                    detect_ret = 235;
                    // Little-endian 16-bit value at bytes 6..7 scaled by 0.01. For example, bytes
                    // 0x10 0x27 give 10000, shown as "100.00".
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

                case 0x320106:
                    if (len < 13)
                        return false;
                    detect_ret = 232;
                    // Subtracts an offset of 40 from the raw byte, so the result ranges from -40
                    // to 215. A raw value of 65 shows as "25".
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

                case 0x320303:
                    if (len < 11)
                        return false;
                    detect_ret = 139;
                    // Byte 8 holds the high 8 bits of the integer part and the high nibble of byte
                    // 7 holds the low 4 bits. The low nibble of byte 7 is tenths. For example,
                    // 0x01 and 0x23 give 0x12 = 18 plus 0.3, shown as "18.3".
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

                case 0x320600:
                    // PAS level is decoded only after 0x320C00 has set connect_state, and
                    // canCtrlFlag must not be -1. The frame is then dropped unless connect_state
                    // still equals local_pas_num, which 0x630000 can overwrite.
                    if (len < 6 || -1 == canCtrlFlag || 0 == connect_state)
                        return false;
                    if (connect_state != local_pas_num)
                        return false;

                    {
                        int pas_level = get_pas_level(local_pas_num, integers[5]);
                        // local_pas_level is 1-based, so it is the returned level + 1. When
                        // get_pas_level returns -1 it becomes 0, and the text becomes WALK, or
                        // WALKING when boost_level is 1.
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

                case 0x320801:
                    if (len < 7)
                        return false;
                    // When 0x330001 has set the count to 2, this source is ignored. Otherwise it
                    // sets the count to 1, which in turn blocks 0x3100021.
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

                case 0x320C00:
                    if (len < 6)
                        return false;
                    else if (-1 == canCtrlFlag)
                        return false;

                    detect_ret = 236;
                    str = String.valueOf(integers[5]);
                    // Both connect_state and local_pas_num take the value just read. That makes
                    // connect_state equal local_pas_num, which the 0x320600 case requires.
                    connect_state = Integer.parseInt(str);
                    local_pas_num = connect_state;
                    break;

                case 0x330001:
                    if (len < 7)
                        return false;

                    // Gives this source priority. Both 0x320801 and 0x3100021 stop reporting code
                    // 230 after this.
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

                case 0x601140:
                    // These frames carry a 64-byte block, and each case reads one byte at offset
                    // 40..59.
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
                    // Converts the value at offset 60 with Util.byte2short, so the frame must
                    // reach at least 64 bytes.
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

                case 0x620700:
                    if (len < 6)
                        return false;
                    detect_ret = 244;
                    str = String.valueOf(integers[5]);
                    system_auto_off = integers[5];
                    // Saves the limit so that later auto-off readings can be clamped. Once
                    // autoOffLast is set (not -1), a clamped value is still reported.
                    autoOffLast = system_auto_off;
                    break;

                case 0x630000:
                    if (len < 9)
                        return false;
                    detect_ret = 114;
                    // Only the low nibble carries the PAS count. The 4 bytes starting at offset 5
                    // are copied to ackBuf, which is 4 bytes, so the length check of 9 covers the
                    // copy.
                    str = String.valueOf(integers[5] & 0xf);
                    local_pas_num = Integer.parseInt(str);
                    System.arraycopy(bytes, 5, PlBleService.this.ackBuf, 0, 4);
                    break;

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

                case 0x630300:
                    if (len < 6)
                        return false;
                    detect_ret = 173;
                    local_auto_off_recv = integers[5];
                    // A value of 255 means no auto-off. It is stored as system_auto_off + 1 so
                    // that it sorts above every real setting.
                    if (255 == integers[5]) {
                        str = "Never shutdown";
                        local_auto_off = system_auto_off + 1;
                    } else {
                        local_auto_off = integers[5];

                        // Values above the system limit are clamped to it. Before any 0x620700
                        // frame has set autoOffLast, a clamped value is dropped.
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

                case 0x3100021:
                    // This case does no length check and reads bytes 5..7, so a frame shorter than
                    // 8 bytes throws. It is suppressed after 0x320801 or 0x330001 has set
                    // canErrorCount. The formula subtracts 750 from the 16-bit value, multiplies
                    // by byte 7 and 88, then divides by 2450 and by 9.55. The integer product is
                    // divided by 2450 in integer arithmetic before the float division.
                    if (PlBleService.this.canErrorCount > 0)
                        return false;

                    detect_ret = 230;
                    str = String.valueOf((int) (((integers[6] << 8 | integers[5]) - 750) * integers[7] * 88 / 2450 / 9.55f));
                    break;

                case 0x6300004:
                    if (len < 9)
                        return false;

                    // Bit 4 of byte 5 selects Sport (174) or ECO (175), so the two modes report
                    // under different codes.
                    if (1 == (integers[5] >> 4 & 1)) {
                        str = "Sport mode";
                        detect_ret = 174;
                    } else {
                        str = "ECO mode";
                        detect_ret = 175;
                    }
                    break;

                default:
                    // Unknown commands become "0" with code 0. They are never forwarded, and after
                    // the first one they are dropped as duplicates.
                    detect_ret = 0;
                    str = "0";
                    break;
            }

            // An unchanged value is normally dropped. There are three exceptions. A PAS reading
            // (234 or 74) passes once while pas_level_once is set, and that clears the flag. Codes
            // 164, 165 and 176 always pass. An auto-off reading (173 or 243) passes once if
            // autoOffLast > 0, and that consumes auto_off_enabled. Since str is non-null on every
            // path that reaches here, equals cannot throw.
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

            // str_value is updated only after the duplicate check, so the next frame is compared
            // against the last value that was reported.
            this.str_value = str;

            if (is_log_verbose() || is_log_all()) {
                print_info();
            }
            if (PlBleService.this.callback != null) {
                // Status (cmd 9) is forwarded only when it reads "Normal", as cmd_id with "0".
                // Every other command is forwarded only when detect_ret is non-zero, so cases that
                // set detect_ret = 0 just update str_value.
                if ((int)(cmd_id) == 0x000009){
                    if (str.equals("Normal"))
                    PlBleService.this.callback.onDataReceived(cmd_id , "0");
                }else if (0 != detect_ret)
                    PlBleService.this.callback.onDataReceived(detect_ret, this.str_value);
            }
            return true;
        }

    }
}
