/*
 * Holds the setup and runtime state of one GATT characteristic, identified by its service UUID and
 * characteristic UUID. A constructor fixes the UUIDs, phase type, data type and category tags. The
 * chained with* methods each return the same instance, so extra settings can be added in one
 * expression. Plain setters then change runtime state later: the bound platform characteristic,
 * the enabled flag, the remaining retry count, the payload and the data type. Category tags are
 * looked up by a linear scan over their type.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data;

import android.bluetooth.BluetoothGattCharacteristic;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.CharacteristicCategoryItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class CharacteristicItem {
    private UUID mServiceUuid;
    private UUID mCharacteristicUuid;

    private BluetoothGattCharacteristic mCharacteristic;

    private int mCharacteristicPhaseType;
    private int mCharacteristicDataType;

    private int mCharacteristicRunType;
    private int mRetryNumber; //non-zero value means that this characteristic should be in any initialization service phase
    /**
     * Counts down separately from mRetryNumber, so the configured total is still available for a
     * reset.
     */
    private int mRemainingRetryNumber; //value of "mRetryNumber" is set when this item has to be used
    private int mCharacteristicReuseDelay; //this characteristic can be used with this time period delay in the data process phase

    private byte[] mData;
    private List<CharacteristicCategoryItem> mCategoryList;
    private boolean mIsEnabledToUse;
    private boolean mIsNeededBeforeNextPhase;

    public CharacteristicItem(UUID aServiceUuid, UUID aCharacteristicUuid) {
        // Passing an empty array leaves the category list empty, so getCategoryTypeId returns -1
        // and isUseCategoryType returns false on this item.
        this(aServiceUuid, aCharacteristicUuid, 0, 3, new CharacteristicCategoryItem[0]);
    }

    /**
     * Gives the same defaults as the two-UUID constructor, phase type 0 and data type 3, but with
     * category tags; an explicit null array ends up as an empty list through createCategoryList.
     */
    public CharacteristicItem(UUID aServiceUuid, UUID aCharacteristicUuid, CharacteristicCategoryItem... aItems) {
        this(aServiceUuid, aCharacteristicUuid, 0, 3, aItems);
    }

    /**
     * Sets the phase type and data type explicitly and adds no category tags.
     */
    public CharacteristicItem(UUID aServiceUuid, UUID aCharacteristicUuid, int aCharacteristicPhaseType, int aCharacteristicDataType) {
        this(aServiceUuid, aCharacteristicUuid, aCharacteristicPhaseType, aCharacteristicDataType, new CharacteristicCategoryItem[0]);
    }

    /**
     * Every other constructor delegates here. Runtime state starts at zero, false or null, so
     * getCharacteristic returns null until setCharacteristic is called.
     */
    public CharacteristicItem(UUID aServiceUuid, UUID aCharacteristicUuid, int aCharacteristicPhaseType, int aCharacteristicDataType, CharacteristicCategoryItem... aItems) {
        mServiceUuid = aServiceUuid;
        mCharacteristicUuid = aCharacteristicUuid;
        mCharacteristicPhaseType = aCharacteristicPhaseType;
        mCharacteristicDataType = aCharacteristicDataType;

        mCharacteristicRunType = 0;
        mRetryNumber = 0;
        mRemainingRetryNumber = 0;
        mCharacteristicReuseDelay = 0;

        mData = null;
        mCategoryList = createCategoryList(aItems);
        mIsEnabledToUse = false;
        mIsNeededBeforeNextPhase = false;
    }

    /**
     * Copies the array elements into a new ArrayList, so the item's list is independent of the
     * caller's array. A null array gives an empty list.
     */
    private List<CharacteristicCategoryItem> createCategoryList(CharacteristicCategoryItem[] aItems) {
        List<CharacteristicCategoryItem> vRetVal = new ArrayList<>();
        if (aItems != null)
            vRetVal.addAll(Arrays.asList(aItems));

        return vRetVal;
    }

    public CharacteristicItem withCharacteristicRunType(int aCharacteristicRunType) {
        mCharacteristicRunType = aCharacteristicRunType;
        return this;
    }

    /**
     * Sets both counters, so a freshly configured item starts with its full retry budget; for
     * example, withRetryNumber(3) makes getRemainingRetryNumber return 3 until
     * setRemainingRetryNumber changes it.
     */
    public CharacteristicItem withRetryNumber(int aRetryNumber) {
        mRetryNumber = aRetryNumber;
        mRemainingRetryNumber = mRetryNumber;
        return this;
    }

    public CharacteristicItem withCharacteristicReuseDelay(int aCharacteristicReuseDelay) {
        mCharacteristicReuseDelay = aCharacteristicReuseDelay;
        return this;
    }

    /**
     * Stores the array reference as is, so the caller and the item share the same bytes.
     */
    public CharacteristicItem withData(byte[] aData) {
        mData = aData;
        return this;
    }

    public CharacteristicItem withIsNeededBeforeNextPhase(boolean aIsNeededBeforeNextPhase) {
        mIsNeededBeforeNextPhase = aIsNeededBeforeNextPhase;
        return this;
    }

    public UUID getServiceUuid() {
        return mServiceUuid;
    }

    public UUID getCharacteristicUuid() {
        return mCharacteristicUuid;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return mCharacteristic;
    }

    public int getCharacteristicPhaseType() {
        return mCharacteristicPhaseType;
    }

    public int getCharacteristicDataType() {
        return mCharacteristicDataType;
    }

    public int getCharacteristicRunType() {
        return mCharacteristicRunType;
    }

    public int getCharacteristicReuseDelay() {
        return mCharacteristicReuseDelay;
    }

    /**
     * Returns the stored reference itself, so changing the returned array changes this item's
     * payload.
     */
    public byte[] getData() {
        return mData;
    }

    public boolean isEnabledToUse() {
        return  mIsEnabledToUse;
    }

    public int getRetryNumber() {
        return mRetryNumber;
    }

    public boolean isNeededBeforeNextPhase() {
        return mIsNeededBeforeNextPhase;
    }

    public void setCharacteristic(BluetoothGattCharacteristic aCharacteristic) {
        mCharacteristic = aCharacteristic;
    }

    public void setEnabledToUse(boolean aIsEnabledToUse) {
        mIsEnabledToUse = aIsEnabledToUse;
    }

    public int getRemainingRetryNumber() {
        return mRemainingRetryNumber;
    }

    /**
     * Changes only the remaining count; calling setRemainingRetryNumber(getRetryNumber()) restores
     * the full budget.
     */
    public void setRemainingRetryNumber(int aRemainingRetryNumber) {
        mRemainingRetryNumber = aRemainingRetryNumber;
    }

    public void setData(byte[] aData) {
        mData = aData;
    }

    public void setCharacteristicDataType(int aCharacteristicDataType) {
        mCharacteristicDataType = aCharacteristicDataType;
    }

    /**
     * Returns the id of the first tag whose type matches, or -1 if none matches. For tags (1,5)
     * and (1,7), getCategoryTypeId(1) gives 5. Because a stored id of -1 looks the same as no
     * match, isUseCategoryType tells the two cases apart.
     */
    public int getCategoryTypeId(int aCategoryType) {
        int vRetVal = -1;
        for (CharacteristicCategoryItem vItem : mCategoryList) {
            if (vItem.getCategoryType() == aCategoryType) {
                vRetVal = vItem.getCategoryId();
                break;
            }
        }

        return vRetVal;
    }

    /**
     * Uses the same scan as getCategoryTypeId, but only reports whether any tag has the given
     * type.
     */
    public boolean isUseCategoryType(int aCategoryType) {
        boolean vRetVal = false;
        for (CharacteristicCategoryItem vItem : mCategoryList) {
            if (vItem.getCategoryType() == aCategoryType) {
                vRetVal = true;
                break;
            }
        }

        return vRetVal;
    }
}
