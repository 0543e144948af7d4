/*
 * Holds one workout's index, name, phase count, GUID, description and modification date. The
 * constructor is package-private, so only code in this package creates instances, and the date
 * string is parsed once through GTUtils.
 */
package com.lanvedex.mapviewer.jni;

import com.lanvedex.mapviewer.GTUtils;

import java.util.Date;

public class SigmaWorkout {
    private int mIndex;
    private String mName;
    private Date mModifiedDate;
    private String mGUID;
    private int mPhaseCount;
    private String mDescription;

    SigmaWorkout(int index, int phaseCount, String name, String modifiedDate, String guid, String description) {
        mIndex = index;
        mName = name;
        mModifiedDate = GTUtils.getDateFromString(modifiedDate);
        mGUID = guid;
        mPhaseCount = phaseCount;
        mDescription = description;
    }

    public String getName() {
        return mName;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * The index is the only field that can change after construction.
     */
    public void setIndex(int index) {
        mIndex = index;
    }

    public String getGUID() {
        return mGUID;
    }

    public Date getModifiedDate() {
        return mModifiedDate;
    }

    public int getPhaseCount() {
        return mPhaseCount;
    }

    public String getDescription() {
        // Formatting with "%s" turns a null description into the text "null" instead of returning
        // null.
        return String.format("%s", mDescription);
    }
}
