/*
 * Saves the current GPS position as a favorite POI under a generated name. It then shows a short
 * toast and reports the addition to analytics.
 */
package com.lanvedex.smartphoneapps.helper;

import android.content.Context;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.smartphoneapps.GTApplication;

public class FavoritePoiHelper extends PoiHelper {


    public static void addPOIWithoutPhoto(boolean oneTouch, Context context) {
        String name = createNameForPOIWithoutPhoto();
        LatLon currentPosition = GTMapViewer.getInstance().getGPSPos();

        // The third argument is 0 for the CONTI_APP project and 47 for every other project; the
        // description is always empty.
        GTMapViewer.getInstance().favoriteInsert(name, "", ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP) ? 0 : 47, currentPosition.getLat(), currentPosition.getLon());
        // oneTouch only picks which localized message key the toast shows; the stored favorite is
        // the same either way.
        Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization(oneTouch ? "new_favorite_added_whit_photo" : "new_favorite_added"), Toast.LENGTH_SHORT).show();
        GoogleAnalyticsHelper.getInstance().favouritePoiAdded();
    }
}
