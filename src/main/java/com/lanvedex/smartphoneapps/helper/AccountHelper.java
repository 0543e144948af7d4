/*
 * Loads account data and then sets up per-account services in a fixed order, works out a device
 * identifier, and can start a profile upload on its own thread.
 */
package com.lanvedex.smartphoneapps.helper;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.manager.PackageManager;

public class AccountHelper {

    /**
     * Account data is loaded before the shop key, inventory, analytics and voice defaults are set
     * up; the returned value comes from loadAccountData, and the later steps don't change it.
     */
    public static int login(String userName, boolean isDemoLogin) {
        int loggedInType = GTMapViewer.getInstance().loadAccountData(userName, isDemoLogin);

        Context context = GTApplication.getInstance().getApplicationContext();

        GTMapViewer.getInstance().setShopKey(initAdvKey(context));
        PackageManager.getInstance().initInvertory(context);
        GoogleAnalyticsHelper.getInstance().login();
        VoicePackHelper.getInstance().initVoiceGuidanceDefault();
        return loggedInType;
    }

    public static String initAdvKey(Context context) {
        try {
            // getAdvertisingIdInfo blocks and throws when called on the main thread, so in that
            // case, as with any other failure, the ANDROID_ID setting is returned instead.
            final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            boolean limitAdTracking  = adInfo.isLimitAdTrackingEnabled();
            return adInfo.getId();
        } catch (Exception e) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static void uploadProfileSettingsBackground() {
        // only for tahuna app!
        if(ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)){
            // Fire-and-forget: the caller gets no result or error back from the upload.
            new Thread(() -> GTMapViewer.getInstance().uploadProfileDataFromSettings()).start();
        }
    }
}
