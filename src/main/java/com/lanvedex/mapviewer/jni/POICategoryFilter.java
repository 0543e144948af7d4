/*
 * Describes one POI category filter (search index, category type, icon id and name) passed between
 * components as a Parcelable. A static table maps category indexes to localization keys, which are
 * resolved through GTMapViewer.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.GTMapViewer;

public class POICategoryFilter implements Parcelable {
    int mSearchIdx;
    int mIconId;
    int mPOICategoryType;
    String mName;

    /**
     * Entry 0 is the all-categories key, and the rest follow in category index order, shifted by
     * one.
     */
    public static String[] POICategoryLocKeys = {
            "poi_category_all",
            "poicategory_bank_atm",
            "poicategory_bike",
            "poicategory_cafe_pub",
            "poicategory_hospital",
            "poicategory_monuments",
            "poicategory_petrol",
            "poicategory_police",
            "poicategory_restaurant",
            "poicategory_shopping",
            "poicategory_touristinfo",
            "poicategory_accommodation",
            "poicategory_bike_tires",
            "poicategory_public_transportation",
            "poicategory_e_bike",
            "poicategory_ski",
            "poicategory_hiking",
            "poi_category_boat",
            "poitype_train_station"
    };

    /**
     * Shifts the index by one, so -1 selects poi_category_all and 0 selects poicategory_bank_atm.
     * Valid indexes run from -1 to 17. Larger ones throw ArrayIndexOutOfBoundsException, and a
     * null index throws NullPointerException on unboxing.
     */
    public static String getLocalizedName(Integer index) {
        return GTMapViewer.getInstance().getLocalization(POICategoryLocKeys[index+1]);
    }

    public POICategoryFilter(int searchIdx, int poiCategoryType, int iconId, String name) {
        mSearchIdx = searchIdx;
        mPOICategoryType = poiCategoryType;
        mIconId = iconId;
        mName = name;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public POICategoryFilter createFromParcel(Parcel in) {
            return new POICategoryFilter(in);
        }

        @Override
        public POICategoryFilter[] newArray(int size) {
            return new POICategoryFilter[size];
        }
    };

    public POICategoryFilter(Parcel in) {
        // Read in the same order writeToParcel writes: search index, category type, icon id, name.
        mSearchIdx = in.readInt();
        mPOICategoryType = in.readInt();
        mIconId = in.readInt();
        mName = in.readString();
    }

    public int getSearchIdx() { return mSearchIdx; }

    public int getIconId() {
        return mIconId;
    }

    public String getName() { return mName; }

    public int getPOICategoryType() { return mPOICategoryType; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mSearchIdx);
        parcel.writeInt(mPOICategoryType);
        parcel.writeInt(mIconId);
        parcel.writeString(mName);

    }

}
