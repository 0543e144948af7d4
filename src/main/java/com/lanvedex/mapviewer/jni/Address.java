/*
 * Holds the four address parts given to the constructor, with no setters to change them. toString
 * builds a one-line display string from the street, house number and city. The city has no getter
 * and is used only there.
 */
package com.lanvedex.mapviewer.jni;

/**
 * Address found by the engine's reverse geocoding; parts it does not know are empty.
 */
public class Address {

    private String mStreet;
    private String mHouseNumber;
    private String mCity;
    private String mCountry;

    public Address(String street, String houseNumber, String city, String country) {
        mStreet = street;
        mHouseNumber = houseNumber;
        mCity = city;
        mCountry = country;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getHouseNumber() {
        return mHouseNumber;
    }

    public String getCountry() {
        return mCountry;
    }

    /**
     * The address line without the country, e.g. "Main Street 5, Springfield"; empty parts are
     * left out.
     */
    @Override
    public String toString() {
        // Trimming drops the joining space when the street or the house number is empty, e.g. ""
        // plus " 5" becomes "5".
        String street = (mStreet + " " + mHouseNumber).trim();
        // The comma goes in only when both halves are non-empty; otherwise the result is the
        // non-empty half, or "" when both are empty. Parts must not be null, since a null city
        // throws here.
        if (street.isEmpty() || mCity.isEmpty()) {
            return street + mCity;
        }
        return street + ", " + mCity;
    }
}
