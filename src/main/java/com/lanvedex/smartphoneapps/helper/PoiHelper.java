/*
 * Names a POI after the current GPS position: "house-number street" from reverse geocoding when a
 * street is found, else the raw coordinates.
 */
package com.lanvedex.smartphoneapps.helper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.Address;
import com.lanvedex.mapviewer.jni.LatLon;

public class PoiHelper {

    protected static String createNameForPOIWithoutPhoto() {
        LatLon latLon = GTMapViewer.getInstance().getGPSPos();
        String name;

        Address address = GTMapViewer.getInstance().reverseGeocode(latLon);

        if (address.getStreet().length() > 0) {
            StringBuilder nameBuilder = new StringBuilder();

            if (address.getHouseNumber().length() > 0) {
                nameBuilder.append(address.getHouseNumber()).append(" ");
            }

            nameBuilder.append(address.getStreet());

            name = nameBuilder.toString();
        } else
            name = String.format("%f %f", latLon.getLat(), latLon.getLon());

        return name;
    }
}
