/*
 * When run, checks whether the map entry for one MAC address still holds an unexpired reading. A
 * missing entry counts as invalid, so callers never receive null.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.rssi;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class IsDeviceRssiValidCallable implements Callable<Boolean> {

    private String mMacAddress;
    private HashMap<String, DeviceRssiModel> mDeviceRssiMap;

    public IsDeviceRssiValidCallable(String macAddress, HashMap<String, DeviceRssiModel> deviceRSSIMap) {
        mMacAddress = macAddress;
        mDeviceRssiMap = deviceRSSIMap;
    }

    @Override
    public Boolean call() throws Exception {
        DeviceRssiModel deviceRssiModel = mDeviceRssiMap.get(mMacAddress);

        // Freshness is judged when the callable runs, not when it was built.
        if (deviceRssiModel != null) {
            return deviceRssiModel.isValidRssi();
        } else {
            return false;
        }
    }
}
