package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleLEVBase;

/**
 * Device type that supplies no data manager of its own.
 */
public class EbikeConti extends BleLEVBase {

    public EbikeConti(@NonNull Context context, @NonNull DeviceType deviceType, @NonNull BleDeviceDataListener listener) {
        super(context, deviceType, listener);
    }

    @Override
    public DataManagerBase initDataManager() {
        // Returns null, so any caller that uses the result must handle a missing data manager.
        return null;
    }

}
