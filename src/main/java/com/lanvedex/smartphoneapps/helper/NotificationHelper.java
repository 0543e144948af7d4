package com.lanvedex.smartphoneapps.helper;

import android.content.Context;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivityBase;

public class NotificationHelper {

    /**
     * Checks to see if the activity is on Map screen
     */
    public static boolean isOnMapScreen(Context context) {
        // Any context that is not a MainActivityBase counts as being on the map screen.
        return !(context instanceof MainActivityBase) || ((MainActivityBase) context).findViewById(R.id.map_view_containder) != null;
    }
}
