/*
 * Supplies a data manager for the StatCap sensor on top of DataManagerBase, passing 0 to the base
 * constructor. Each hook is left empty: no services are named, no characteristics are queued for
 * notifications or for the loop, and received notification or read data is ignored.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;

import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class StatCapDataManager extends DataManagerBase {

    public StatCapDataManager()
    {
        super(0);
    }

    @Override
    protected List<UUID> addUsingServices()
    {
        // Returns null rather than an empty list, so whatever reads this hook gets no list object
        // at all.
        return null;
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> initialCharacteristicsForNotifications)
    {

    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> characteristicsForLoop)
    {

    }

    @Override
    protected void notificationDataReceived(final CharacteristicItem characteristicItem, final Data receivedData)
    {
    }

    @Override
    protected void dataReceived(final CharacteristicItem characteristicItem, final Data receivedData)
    {
    }

}
