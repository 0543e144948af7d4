/*
 * Static byte helpers for BLE payloads. The integer conversions use little-endian order.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.helper;

public final class BitConverter
{
    /**
     * Reads startIndex as the low byte and startIndex+1 as the high byte, so {0x34, 0x12} gives
     * 0x1234. A null array gives 0.
     */
    public static short toInt16(byte[] value, int startIndex)
    {
        if (value == null)
            return 0;

        final int first = value[startIndex] & 0xFF;
        final int second = value[startIndex + 1] & 0xFF;

        return (short) (second << 8 | first);
    }

    /**
     * Two uppercase hex digits and a space per byte, so {-1, 10} gives "FF 0A ".
     */
    public static String toString(byte[] value)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : value)
        {
            sb.append(String.format("%02X ", b));
        }
        return sb.toString();
    }

    public static byte[] getBytes(int value)
    {
        byte[] buffer = new byte[4];
        buffer[3] = (byte) ((value >>> 24) & 0xFF);
        buffer[2] = (byte) ((value >>> 16) & 0xFF);
        buffer[1] = (byte) ((value >>> 8) & 0xFF);
        buffer[0] = (byte) ((value >>> 0) & 0xFF);
        return buffer;
    }
}
