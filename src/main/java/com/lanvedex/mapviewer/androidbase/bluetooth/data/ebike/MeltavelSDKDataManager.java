/*
 * Declares no services or characteristics, and discards all incoming reads and notifications,
 * since every hook it overrides is empty. It calls the DataManagerBase constructor with 0.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class MeltavelSDKDataManager extends DataManagerBase {

    public MeltavelSDKDataManager() {
        super(0);
    }

    @Override
    protected List<UUID> addUsingServices() {
        // The empty double-brace body leaves the returned list with no services.
        return new ArrayList<UUID>() {{
        }};
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> aList) {
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> aList) {
    }

    @Override
    protected void dataReceived(CharacteristicItem aItem, Data data) {
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem aItem, Data data) {
    }
}
