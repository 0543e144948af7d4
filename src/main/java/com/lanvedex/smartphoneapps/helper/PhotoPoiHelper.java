/*
 * Adds a photo POI with no image data and records the photo-POI event in analytics.
 */
package com.lanvedex.smartphoneapps.helper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;

public class PhotoPoiHelper extends PoiHelper{


    public static void addPOIWithoutPhoto() {
        GTMapViewer.getInstance().addPhotoPOI(new byte[0], 0, "");
        GoogleAnalyticsHelper.getInstance().photoPoiAdded();
    }
}
