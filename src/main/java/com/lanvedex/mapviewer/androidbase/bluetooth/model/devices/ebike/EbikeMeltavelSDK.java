/*
 * E-bike variant that pairs a MeltavelSDKDataManager with a connection check read from the
 * MeltavelSDKManager singleton; apart from these two overrides, all behaviour comes from
 * BleLEVBase.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.MeltavelSDKDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.MeltavelSDKManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleLEVBase;

/**
 * Device variant whose connection state comes from the shared MeltavelSDKManager singleton rather
 * than from this BLE manager.
 */
public class EbikeMeltavelSDK extends BleLEVBase {

    /**
     * Arguments pass unchanged to BleLEVBase.
     */
    public EbikeMeltavelSDK(@NonNull Context context, @NonNull DeviceType deviceType, @NonNull BleDeviceDataListener listener) {
        super(context, deviceType, listener);
    }

    @Override
    public DataManagerBase initDataManager() {
        // Each call creates a new MeltavelSDKDataManager.
        return new MeltavelSDKDataManager();
    }

    @Override
    public boolean isDeviceConnected() {
        // Every EbikeMeltavelSDK instance reads the same singleton, so separate instances give the
        // same answer at a given moment.
        return MeltavelSDKManager.INSTANCE.isDeviceConnected();
    }

}
