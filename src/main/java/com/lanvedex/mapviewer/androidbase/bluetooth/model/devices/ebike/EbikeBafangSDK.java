/*
 * E-bike variant that supplies a BafangSDKDataManager and overrides the connection check to ask
 * the BafangSDKManager singleton.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.BafangSDKDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BafangSDKManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleLEVBase;

public class EbikeBafangSDK extends BleLEVBase {

    public EbikeBafangSDK(@NonNull Context context, @NonNull DeviceType deviceType, @NonNull BleDeviceDataListener listener) {
        super(context, deviceType, listener);
    }

    @Override
    public DataManagerBase initDataManager() {
        // Each call creates a new BafangSDKDataManager.
        return new BafangSDKDataManager();
    }

    @Override
    public boolean isDeviceConnected() {
        // Every EbikeBafangSDK instance reads this one singleton, so the answer does not depend on
        // which object is asked.
        return BafangSDKManager.INSTANCE.isDeviceConnected();
    }

}
