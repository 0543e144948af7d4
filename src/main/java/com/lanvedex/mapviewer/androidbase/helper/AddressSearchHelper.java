/*
 * Static helpers over the address search held by the GTMapViewer singleton: choosing the country
 * when only one exists, finding a map position from street and house number, finding a house
 * number's index, and blanking the saved search settings. Each call reads search state inside
 * GTMapViewer, so results depend on which country, city and street were loaded before.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.LatLon;

public class AddressSearchHelper {

    /**
     * Selects the country if it is the only one. Otherwise, keeps the original.
     */
    public static String selectTheOnlyCountry(String country) {

        // With exactly one country, its name at index 0 replaces the argument and that country is
        // loaded; otherwise the argument comes back unchanged.
        if (GTMapViewer.getInstance().addressSearchGetCountryCount() == 1) {

            country = GTMapViewer.getInstance().addressSearchGetCountryName(0);
            GTMapViewer.getInstance().addressSearchLoadCountry((country));
        }

        return country;
    }

    public static LatLon getAddressPos(String streetName, String houseNumberName, int houseNumberIndex) {
        /* get address position on map */
        LatLon position;
        // An empty street gives the city center; with a street, index -1 resolves the position
        // from the street and house number names, and any other index uses the indexed house
        // number.
        if (streetName.length() > 0) {
            if (houseNumberIndex == -1)
                position = GTMapViewer.getInstance().addressSearchGetLatLonForStreetAndHouseNumber(streetName, houseNumberName);
            else
                position = GTMapViewer.getInstance().addressSearchGetLatLonForHouseNumberIdx(houseNumberIndex);
        } else /* street is not specified */
            position = GTMapViewer.getInstance().addressSearchGetCityCenter();
        return position;
    }

    /**
     * Finds the index of the given house number; 0 for "-1", -1 if not found.
     */
    public static int findHouseNumIdx(CharSequence houseNumber) {

        // "-1" maps to index 0, and the search loop starts at 1, so index 0 is never found by
        // matching text.
        if ("-1".contentEquals(houseNumber)) {
            return 0;
        }

        int houseCount = GTMapViewer.getInstance().addressSearchGetHouseNumberCount();
        int i;

        for (i = 1; i < houseCount; i++) {
            CharSequence number = GTMapViewer.getInstance().addressSearchGetHouseNumber(i);
            if (number.toString().contentEquals(houseNumber)) {
                return i;
            }
        }
        return -1;
    }

    public static void clearAddressSearchSettings() {
        // All four address search settings are set to empty strings.
        GTMapViewer.getInstance().setSetting("AddressSearch.Country", "");
        GTMapViewer.getInstance().setSetting("AddressSearch.City", "");
        GTMapViewer.getInstance().setSetting("AddressSearch.Street", "");
        GTMapViewer.getInstance().setSetting("AddressSearch.HouseNumber", "");
    }
}
