/*
 * When run, looks up the RSSI for one MAC address in a shared map, so the read can be submitted to
 * an executor. An address with no entry yields -1000 rather than null.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.rssi;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class GetDeviceRssiCallable implements Callable<Integer> {

    private String mMacAddress;
    private HashMap<String, DeviceRssiModel> mDeviceRssiMap;

    public GetDeviceRssiCallable(String macAddress, HashMap<String, DeviceRssiModel> deviceRSSIMap) {
        mMacAddress = macAddress;
        mDeviceRssiMap = deviceRSSIMap;
    }

    @Override
    public Integer call() throws Exception {
        DeviceRssiModel deviceRssiModel = mDeviceRssiMap.get(mMacAddress);

        if (deviceRssiModel != null) {
            return deviceRssiModel.getRssi();
        } else {
            // invalid rssi value
            return -1000;
        }
    }
}
