/*
 * Shared helpers for the BLE library: status and result codes, GATT UUIDs, hex and little-endian
 * byte conversions, UTF-8 text conversion, logcat output, sleeping, and reading the device name
 * from advertisement data. It also holds the file-logging switch and Context that PlLog reads
 * before configuring its log file. All members are static, so the switch and Context are
 * process-wide.
 */
package com.ralrirex.lib;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.UUID;

public class Util {
    public static final String TAG = "Util";
    /**
     * Status codes run 0 to 5 in declaration order, each one more than the previous.
     */
    public static final int PL_BLE_STATUS_CONNECTED = 0;
    public static final int PL_BLE_STATUS_DISCONNECTED = PL_BLE_STATUS_CONNECTED + 1;
    public static final int PL_BLE_STATUS_READY = PL_BLE_STATUS_DISCONNECTED + 1;
    public static final int PL_BLE_STATUS_CHAR_ERR = PL_BLE_STATUS_READY + 1;
    public static final int PL_BLE_STATUS_ENABLE_NOTIFY_ERR = PL_BLE_STATUS_CHAR_ERR + 1;
    public static final int PL_BLE_STATUS_RECONNECTING = PL_BLE_STATUS_ENABLE_NOTIFY_ERR + 1;

    public static final int SKYLINE_APPID = 0xf100;
    public static final int TEST_APPID = 0x1111;
    /**
     * Standard Client Characteristic Configuration descriptor UUID (0x2902) on the Bluetooth base
     * UUID.
     */
    public static final UUID UUID_CLIENT_CONFIGURATION = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static int PL_OK = 0;
    public static int PL_BT_ERR = 1;
    public static int PL_BT_ALREADY_CONNECTED = 2;
    public static final UUID UUID_MOUSELET_SERVICE = UUID
            .fromString("9e5d1e47-5c13-43a0-8635-82ad38a1386f");
    public static final UUID UUID_MOUSELET_UPGRADE_CMD = UUID
            .fromString("e3dd50bf-f7a7-4e99-838e-570a086c666b");
    public static final UUID UUID_MOUSELET_UPGRADE_DATA = UUID
            .fromString("92e86c7a-d961-4091-b74f-2409e72efe36");
    public static final UUID UUID_MOUSELET_UNGRADE_FW_INFO = UUID
            .fromString("347f7608-2e2d-47eb-913b-75d4edc4de3b");

    public static final UUID UUID_TIGER_SERVICE = UUID
            .fromString("ae5d1e47-5c13-43a0-8635-82ad38a1381f");
    public static final UUID UUID_TIGER_UPGRADE_CMD = UUID
            .fromString("a3dd50bf-f7a7-4e99-838e-570a086c661b");
    public static final UUID UUID_TIGER_UPGRADE_DATA = UUID
            .fromString("a2e86c7a-d961-4091-b74f-2409e72efe26");
    public static final UUID UUID_TIGER_UPGRADE_FW_INFO = UUID
            .fromString("a47f7608-2e2d-47eb-913b-75d4edc4de4b");


    /**
     * Produces uppercase hex, two digits per byte, each followed by a space; e.g. {0x0A, 0xFF}
     * gives "0A FF ". Returns null, not an empty string, for a null or empty array.
     */
    public static String byte2HexStr(byte[] b) {
        String stmp = "";
        StringBuilder sb = new StringBuilder("");
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int n = 0; n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            stmp = stmp.toUpperCase(Locale.US);
            sb.append((stmp.length() < 2) ? "0" : "");
            sb.append(stmp);
            sb.append(" ");
        }
        return sb.toString();
    }


    /**
     * Produces lowercase hex separated by colons, with none after the last byte; e.g. {0xAA, 0x01}
     * gives "aa:01".
     */
    public static String byte2Btaddr(byte[] b) {
        String stmp = "";
        StringBuilder sb = new StringBuilder("");
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int n = 0; n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            sb.append((stmp.length() < 2) ? "0" : "");
            sb.append(stmp);
            if (n != b.length - 1)
                sb.append(":");
        }
        return sb.toString();
    }

    /**
     * Same as byte2HexStr(byte[]) but lowercase, so {0x0A, 0xFF} gives "0a ff ".
     */
    public static String byte2HexStr_haspace(byte[] b) {
        String stmp = "";
        StringBuilder sb = new StringBuilder("");
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int n = 0; n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            sb.append((stmp.length() < 2) ? "0" : "");
            sb.append(stmp);
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * For a Byte, %x prints negative values as unsigned, so (byte)0xFF gives "ff " here and "ff"
     * in byte2HexStr(byte).
     */
    public static String byte2HexStr_haspace(byte b) {
        return String.format(Locale.US, "%02x ", b);
    }

    public static String byte2HexStr(byte b) {
        return String.format(Locale.US, "%02x", b);
    }

    /**
     * Reads two characters per byte, so an odd trailing character is ignored; input is uppercased
     * first to match the digit table. E.g. "1a2" gives {0x1A}.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Converts the range [start, end) to uppercase hex without separators, e.g. 0x01, 0xAB gives
     * "01AB"; indexes outside b throw.
     */
    public static String byte2HexStr(byte[] b, int start, int end) {
        String stmp = "";
        StringBuilder sb = new StringBuilder("");
        for (int n = start; n < end; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return sb.toString().toUpperCase().trim();
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Compares the first len bytes of b1 with len bytes of b2 starting at start; the offset
     * applies to b2 only.
     */
    public static boolean byte_equal(byte[] b1, byte[] b2, int start, int len) {
        for (int i = 0; i < len; i++) {
            if (b1[i] != b2[i + start])
                return false;
        }
        return true;
    }

    /**
     * Little-endian, with the byte at offset as the low byte; e.g. {0x34, 0x12} gives 0x1234.
     */
    public static short byte2short(byte[] data, int offset) {
        return (short) (((data[offset + 1] & 0xff) << 8) | (data[offset] & 0xff));
    }

    /**
     * Little-endian over four bytes; e.g. {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
     */
    public static int byte2int(byte[] data, int offset) {
        return (((data[offset + 3] & 0xff) << 24)
                | ((data[offset + 2] & 0xff) << 16)
                | ((data[offset + 1] & 0xff) << 8)
                | (data[offset] & 0xff));
    }

    /**
     * Writes the low byte first, the inverse of byte2short.
     */
    public static void short2byte(short v, byte[] data, int offset) {
        data[offset] = (byte) v;
        data[offset + 1] = (byte) (v >> 8);
    }

    public static void int2byte(int v, byte[] data, int offset) {
        data[offset] = (byte) v;
        data[offset + 1] = (byte) (v >> 8);
        data[offset + 2] = (byte) (v >> 16);
        data[offset + 3] = (byte) (v >> 24);
    }

    /**
     * Writes only the five lowest bytes of v, low first; anything above bit 39 is dropped.
     */
    public static void long2byte_time(long v, byte[] data, int offset) {
        data[offset] = (byte) v;
        data[offset + 1] = (byte) (v >> 8);
        data[offset + 2] = (byte) (v >> 16);
        data[offset + 3] = (byte) (v >> 24);
        data[offset + 4] = (byte) (v >> 32);
    }

    public static boolean DEBUG_LOG_TO_CONSOLE = true;

    /**
     * Goes to logcat at warning level whenever DEBUG_LOG_TO_CONSOLE is set, which it is by
     * default, independent of the file-log switch.
     */
    public static void print(String tag, String msg) {
        if (Util.DEBUG_LOG_TO_CONSOLE) {
            Log.w(tag, msg);
        }
    }




    private static boolean logfile_enable = false;
    public static Context logfile_context;

    /**
     * PlLog uses this Context to pick its log folder, but only when it first configures, so a
     * later Context does not move an existing log.
     */
    public static void set_filelog_enable(boolean enable, Context context) {
        logfile_enable = enable;
        logfile_context = context;
    }

    public static boolean get_filelog_enable() {
        return logfile_enable;
    }


    /**
     * An interrupt ends the sleep early and only prints the trace; the caller is not told, and
     * Thread.sleep has already cleared the interrupt status.
     */
    public static void sleep(long mil) {
        try {
            Thread.sleep(mil);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void sleep(long mil, int n) {
        try {
            Thread.sleep(mil, n);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static String FromUtf8(byte[] data){
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decodes the range [start, end); an end below start throws.
     */
    public static String FromUtf8(byte[] data, int start, int end){
        int len = end - start;
        try {
            byte[] _d = new byte[len];
            System.arraycopy(data, start, _d, 0, len);
            return new String(_d, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null only if UTF-8 is unsupported; a null string throws.
     */
    public static byte[] toUtf8(String chinese){
        byte[] data = null;
        try {
            data = chinese.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String nameFromAdv(BluetoothDevice device, byte[] scanRecord) {
        // Walks the advertisement's records: a length byte covering the type and data, then a type
        // byte, then the data.
        ByteBuffer scanRecordBuffer = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);
        // iteratively parse the scanrecord
        while (scanRecordBuffer.remaining() > 2) {
            int length = scanRecordBuffer.get() & 0xFF;
            // A zero length, or a record claiming more bytes than remain, stops the parse and
            // falls back to the name the platform reports for the device.
            if (length == 0) break;
            byte type = scanRecordBuffer.get();
            int fieldLength = length - 1;
            if (fieldLength > scanRecordBuffer.remaining()) break;

            switch (type) {
                // Type 0x09 is the Complete Local Name; its data is decoded as UTF-8 and returned
                // at once, so the first such record wins.
                case (byte)0x09:
                    byte[] array = new byte[fieldLength];
                    scanRecordBuffer.get(array, 0, array.length);
                    return Util.FromUtf8(array);
                default:
                    // Skips the data of other records; e.g. length 3 means a type byte plus 2 data
                    // bytes to skip.
                    if (fieldLength > 0)
                        scanRecordBuffer.position(scanRecordBuffer.position() + fieldLength);
                    break;
            }
        }
        return device.getName();
    }
}
