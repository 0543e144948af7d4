/*
 * App-wide Android utilities: choosing the language for both the map engine and Android resources,
 * restarting an activity, reading the device id and name, keeping the screen on, clearing cookies
 * and locking the screen orientation. A lazily created singleton with no fields of its own; the
 * language choice lives in GTMapViewer settings, where "System.Language" holds an index into
 * getLanguages().
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.helper.UnitHelper;

import java.util.Locale;

public class ApplicationHelper {
    private static ApplicationHelper mInstance;

    /**
     * Singleton
     */
    public static ApplicationHelper getInstance() {
        // Created on the first call and reused afterwards.
        if (mInstance == null) {
            mInstance = new ApplicationHelper();
        }
        return mInstance;
    }

    public void loadLanguage() {

        String[] languages = GTMapViewer.getInstance().getLanguages();
        // When the phone language is not used, the stored index picks the language, which goes to
        // both the engine and the Android resources; only this branch calls setAppLanguage.
        if (GTMapViewer.getInstance().getSetting("System.UsePhoneLanguage").equals("false")) {

            // parseInt throws if the setting is not a number, and the index must lie within the
            // languages array.
            int languageInd = Integer.parseInt(GTMapViewer.getInstance().getSetting("System.Language"));

            setLanguage(languages[languageInd].toLowerCase());
            setAppLanguage(ApplicationBase.getAppInstance().getApplicationContext(), languages[languageInd].toLowerCase());
        } else {

            // Compares each engine language with the phone language from UnitHelper, ignoring
            // case; the first match's index is saved and only the engine language is changed.
            for (int i = 0; i < languages.length; i++) {
                if (languages[i].toLowerCase().equals(UnitHelper.getModifiedISO3Language().toLowerCase())) {
                    GTMapViewer.getInstance().setSetting("System.Language", Integer.valueOf(i).toString());
                    setLanguage(languages[i].toLowerCase());
                    return;
                }
            }
            // With no match, index 1 is stored and used, so the engine must list at least two
            // languages.
            GTMapViewer.getInstance().setSetting("System.Language", new Integer(1).toString());
            setLanguage(languages[1].toLowerCase());
        }
    }

    private void setLanguage(String language) {
        GTMapViewer.getInstance().changeLanguage(language);
    }

    public void setAppLanguage(Context context, String language) {
        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        Locale myLocale;
        // On API 21 and later a two-letter code "en" gets region GB, giving en-GB; other languages
        // get no region.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (GTUtils.getTwoLetterLngCode(language).equals("en"))
                myLocale = new Locale.Builder()
                        .setLanguage(GTUtils.getTwoLetterLngCode(language))
                        .setRegion("GB")
                        .build();
            else
                myLocale = new Locale.Builder()
                        .setLanguage(GTUtils.getTwoLetterLngCode(language))
                        .build();
        } else {
            //noinspection deprecation
            myLocale = new Locale(GTUtils.getTwoLetterLngCode(language));
        }


        // Sets both the JVM default locale and the resource configuration, so later resource
        // lookups and locale formatting use the new language; views already shown keep their old
        // text until the activity is recreated, e.g. by refreshActivity.
        Locale.setDefault(myLocale);
        configuration.setLocale(myLocale);
        //noinspection deprecation
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

    }

    public void refreshActivity(Activity activity) {
        // Starts a new instance of the same activity class with two boolean extras, then finishes
        // the current one so only the new instance remains.
        Intent i = new Intent(activity, activity.getClass());
        i.putExtra("EXTRA_RESTART_ACTIVITY", true);
        i.putExtra("OPEN_SETTINGS_ON_SYSTEM", true);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * Gets the unique device ID
     */
    public String getDeviceId(Context context) {
        // Returns ANDROID_ID; from Android 8 on its value differs per app signing key and per
        // user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Skips repeating the manufacturer when the model already starts with it (case-sensitive),
        // e.g. "abc" with "abc X1" gives "Abc X1", while "abc" with "Z2" gives "Abc Z2".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Returns "" for null or empty input and upper-cases only the first character.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Keeps the screen on.
     */
    public void setKeepScreenOn(boolean isKeepOn) {
        // Without a current activity nothing changes.
        if (ApplicationBase.getAppInstance().getActivity() == null)
            return;

        if (isKeepOn)
            ApplicationBase.getAppInstance().getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            ApplicationBase.getAppInstance().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void clearCookies(Context context) {
        // API 22 and later remove cookies asynchronously and flush them to storage; older versions
        // wrap the removal in CookieSyncManager start, stop and sync.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }


    public void lockOrientation(AppCompatActivity activity, boolean isPortrait) {
        activity.getRequestedOrientation();
        // The display's current rotation decides which orientation gets locked.
        int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int layoutOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // When isPortrait is true the orientation is set to unspecified, leaving it to the system;
        // otherwise it is locked to the current rotation.
        if (isPortrait) {
            layoutOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    layoutOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;

                case Surface.ROTATION_90:
                    layoutOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;

                case Surface.ROTATION_180:
                    layoutOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;

                // ROTATION_270 and any other value map to reverse landscape.
                default:
                    layoutOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
            }

        }

        activity.setRequestedOrientation(layoutOrientation);
    }

    public void unLockOrientation(AppCompatActivity activity) {
        // Unspecified lets the system choose the orientation again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

}
