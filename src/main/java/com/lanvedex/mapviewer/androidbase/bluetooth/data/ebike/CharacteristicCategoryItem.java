/*
 * Pairs a category type with a category id for a characteristic item. It has no setters, so the
 * pair stays fixed after construction.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

public class CharacteristicCategoryItem {
    private int mCategoryType;
    private int mCategoryId;

    public CharacteristicCategoryItem(int aCategoryType, int aCategoryId) {
        mCategoryType = aCategoryType;
        mCategoryId = aCategoryId;
    }

    public int getCategoryType() {
        return mCategoryType;
    }

    public int getCategoryId() {
        return mCategoryId;
    }
}
