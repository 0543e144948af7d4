/*
 * An entry pairing an integer type with a name and a version string; its values can be given only
 * through the three-argument constructor, because the setters are private.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

public class FirmwareListItem {
    private int mType;
    /**
     * The empty strings are only the no-argument defaults; the full constructor stores whatever it
     * is given, including null.
     */
    private String mName = "";
    private String mVersion = "";

    public FirmwareListItem() {
    }

    public FirmwareListItem(int type, String name, String version) {
        mType = type;
        mName = name;
        mVersion = version;
    }

    public int getType() {
        return mType;
    }

    private void setType(int type) {
        mType = type;
    }

    public String getName() {
        return mName;
    }

    private void setName(String name) {
        mName = name;
    }

    public String getVersion() {
        return mVersion;
    }

    private void setVersion(String version) {
        mVersion = version;
    }
}
