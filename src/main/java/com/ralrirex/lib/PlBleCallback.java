/*
 * Events the BLE layer reports to the app: status per device address, characteristics split into
 * read, write and notify lists, name changes, reads, received and sent data, and MTU.
 */
package com.ralrirex.lib;

import java.util.ArrayList;
import java.util.UUID;

public interface PlBleCallback {
    public void onDeviceStatusChanged(String addr,int status);
    public void onCharFound(ArrayList<UUID> readUuids,
                            ArrayList<UUID> writeUuids,
                            ArrayList<UUID> notifyUuids);

    void onDeviceNameChanged(boolean success);

    void onCharRead(int bind, byte[] datas, UUID uuid);


    public void onDataReceived(int appid, String datas);

    public void onDataSent(byte[] data, UUID uuid);

    void onMtuChanged(int mtu);
}
