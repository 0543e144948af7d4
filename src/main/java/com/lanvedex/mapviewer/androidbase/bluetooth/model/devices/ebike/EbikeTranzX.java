/*
 * BLE e-bike device that reuses BleLEVBase unchanged and differs only in supplying a
 * TranzXDataManager for its data.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.TranzXDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleLEVBase;

public class EbikeTranzX extends BleLEVBase {

    /**
     * All three non-null arguments pass unchanged to the base constructor.
     */
    public EbikeTranzX(@NonNull Context context, @NonNull DeviceType deviceType, @NonNull BleDeviceDataListener listener) {
        super(context, deviceType, listener);
    }

    @Override
    public DataManagerBase initDataManager() {
        // Each call creates a new TranzXDataManager; no instance is shared.
        return new TranzXDataManager();
    }

}
