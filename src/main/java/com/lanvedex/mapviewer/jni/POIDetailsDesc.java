/*
 * Pairs a description text with an icon index. Both are plain fields, set in the constructor
 * through their setters and readable or replaceable afterwards.
 */
package com.lanvedex.mapviewer.jni;

public class POIDetailsDesc {

    private String mDescriptionText;
    private int mIconIdx;

    public POIDetailsDesc(String descriptionText, int iconIdx)
    {
        setmDescriptionText(descriptionText);
        setmIconIdx(iconIdx);
    }

    public String getmDescriptionText() {
        return mDescriptionText;
    }

    public void setmDescriptionText(String mDescriptionText) {
        this.mDescriptionText = mDescriptionText;
    }

    public int getmIconIdx() {
        return mIconIdx;
    }

    public void setmIconIdx(int mIconIdx) {
        this.mIconIdx = mIconIdx;
    }
}
