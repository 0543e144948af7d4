package com.lanvedex.mapviewer.androidbase.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class SizeAdjustHelper {

    public static void adjustSize(Context context) {
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics newMetrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(newMetrics);
        // reset the font scale
        config.fontScale = 1f;

        // On Android N and later, density is pinned to the device's stable density so that a
        // user's display-size setting does not scale the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //Calculation is made against the 160 base value
            newMetrics.scaledDensity = DisplayMetrics.DENSITY_DEVICE_STABLE / 160f;

            //Samsung and Huawei devices keep their own density setting
            if (!(Build.MANUFACTURER.toLowerCase().contains("samsung") || Build.MANUFACTURER.toLowerCase().contains("huawei"))) {
                config.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            }

            // Text scale follows the layout scale, since the font scale was reset to 1.
            newMetrics.density = newMetrics.scaledDensity;
        }

        //Apply the previously defined configuration
        context.getResources().updateConfiguration(config, newMetrics);
    }
}
