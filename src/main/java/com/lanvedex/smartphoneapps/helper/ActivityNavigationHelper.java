/*
 * Starts the given intent, then finishes the calling activity so the new one takes its place.
 */
package com.lanvedex.smartphoneapps.helper;

import android.app.Activity;
import android.content.Intent;

public class ActivityNavigationHelper {
    static void recreateActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.finish();
    }

}
