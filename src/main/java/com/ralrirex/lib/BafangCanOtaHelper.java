/*
 * Streams a firmware image in windows, keeping its progress in static fields that the BLE service
 * also reads. The constructor resets the counters, marks an update as running and registers itself
 * on the service. From then on, each successful write callback calls onDataSent, which sends the
 * next chunk of the window that the device requested.
 */
package com.ralrirex.lib;

import java.io.IOException;
import java.io.InputStream;

/**
 * Controller firmware update over UUID_CAN_FW. The device asks for each window of the image
 * (control frame 0x07: offset and length, handled in PlBleService.process_can_control), and the
 * helper streams that window in MTU-sized writes, one per completed write.
 */
public class BafangCanOtaHelper {
    /** 1 = no update running; the periodic CAN requests wait while it is anything else. */
    public static int fw_update_stage = 1;
    /** Image bytes sent so far. */
    public static int real_len = 0;
    /** End of the window the device asked for, and the end before that (for a repeated request). */
    public static int request_len = 0;
    public static int request_last_len = 0;
    public static int request_offset = 0;
    /** Size of the image. */
    public static int path_size = 0;

    public InputStream stream;

    public BafangCanOtaHelper(InputStream stream, int size) {
        this.stream = stream;
        path_size = size;
        real_len = 0;
        request_len = 0;
        request_last_len = 0;
        request_offset = 0;
        fw_update_stage = 2;
        PlBleService.mBafangCanOtaHelper = this;
    }

    /**
     * PL_OK: the last write (or the device's window request) went through, so the next part of
     * the requested window is sent. Any other status ends the update.
     */
    public void onDataSent(int status) {
        if (status != Util.PL_OK) {
            fw_update_stage = 1;
            return;
        }
        // Example: with real_len 400, request_len 512 and real_mtu 244, 112 bytes are read. Once
        // real_len reaches request_len, nothing is sent until the window grows.
        int len = Math.min(PlBleService.real_mtu, request_len - real_len);
        if (len <= 0) {
            return;
        }
        byte[] chunk = new byte[len];
        try {
            len = stream.read(chunk, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
            len = -1;
        }
        // End of stream or a read error ends the update instead of sending an empty write.
        if (len <= 0) {
            fw_update_stage = 1;
            return;
        }
        real_len += len;
        // read may return fewer bytes than asked, so only the bytes actually read are copied and
        // sent.
        byte[] data = new byte[len];
        System.arraycopy(chunk, 0, data, 0, len);
        PlBleService.send_data_encry(data, PlBleService.UUID_CAN_FW, false);
    }

    /** The device confirmed the whole image. */
    public void onCommandSent() {
        fw_update_stage = 1;
    }
}
