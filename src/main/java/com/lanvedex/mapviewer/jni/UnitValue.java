/*
 * Pairs a display value with its unit as two strings. A UnitValue can be built empty, from
 * separate parts, or by splitting one string.
 */
package com.lanvedex.mapviewer.jni;

/**
 * A formatted value and its unit, e.g. "12.5" and "km"; the engine fills both through the setters.
 */
public class UnitValue {

    private String mValue;
    private String mUnit;

    public UnitValue() {
        this("", "");
    }

    /**
     * The unit comes first here, then the value.
     */
    public UnitValue(String unit, String value) {
        mUnit = unit;
        mValue = value;
    }

    /**
     * Splits "12 km" at the first space into value "12" and unit "km"; text without a space is
     * all value.
     */
    public UnitValue(String valueWithUnit) {
        // For example, "12  km" gives value "12" and, after trimming, unit "km"; "5" gives value
        // "5" and an empty unit. A leading space leaves the value empty, and a null argument
        // throws.
        int space = valueWithUnit.indexOf(' ');
        mValue = space < 0 ? valueWithUnit : valueWithUnit.substring(0, space);
        mUnit = space < 0 ? "" : valueWithUnit.substring(space + 1).trim();
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }
}
