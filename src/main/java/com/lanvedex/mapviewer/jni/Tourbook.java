/*
 * Holds one tourbook's index, track count, name, cover path, icon URL and description, plus two
 * bitmaps that start null and are attached later through setIcon and setCover. Only the bitmaps
 * can change after construction.
 */
package com.lanvedex.mapviewer.jni;

import android.graphics.Bitmap;

public class Tourbook {

    private int mIdx;
    private int mTrackCount;
    private String mName;
    private String mCoverPath;
    private String mIconUrl;
    private String mDescription;

    private Bitmap mIcon;
    private Bitmap mCover;

    public Tourbook(int idx, int trackCount, String name, String coverPath, String iconUrl, String description) {
        mIdx = idx;
        mTrackCount = trackCount;
        mName = name;
        mCoverPath = coverPath;
        mIconUrl = iconUrl;
        mDescription = description;
        // getIcon and getCover return null until a caller sets the bitmaps, so readers must check
        // for null.
        mIcon = null;
        mCover = null;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    public void setIcon(Bitmap icon) {
        mIcon = icon;
    }

    public Bitmap getCover() {
        return mCover;
    }

    public void setCover(Bitmap cover) {
        mCover = cover;
    }

    public int getTrackCount() {
        return mTrackCount;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public int getIdx() {
        return mIdx;
    }

    public String getName() {
        return mName;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public String getDescription() {
        return mDescription;
    }
}
