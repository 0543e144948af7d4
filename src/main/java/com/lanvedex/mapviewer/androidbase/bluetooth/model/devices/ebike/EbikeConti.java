package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.ContiAC01_AC02DataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleLEVBase;

/**
 * Conti e-bike without an AC01/AC02 record; it shares the Conti data manager, which treats every
 * type but AC01 as AC02.
 */
public class EbikeConti extends BleLEVBase {

    public EbikeConti(@NonNull Context context, @NonNull DeviceType deviceType, @NonNull BleDeviceDataListener listener) {
        super(context, deviceType, listener);
    }

    @Override
    public DataManagerBase initDataManager() {
        return new ContiAC01_AC02DataManager();
    }

}
