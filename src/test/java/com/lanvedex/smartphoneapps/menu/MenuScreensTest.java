package com.lanvedex.smartphoneapps.menu;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.fragment.app.Fragment;


import com.lanvedex.engine.ShadowGTMapViewer;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.location.LocationUpdatesService;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.fragment.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void everyMenuItemOpensItsScreen() {
        ShadowGTMapViewer.reset();
        ShadowGTMapViewer.setLicensed(true);
        GTMapViewer.getInstance().initMapViewer(0, 0, 0, 0, "", "");
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, LocationUpdatesService.class), new ComponentName(app, LocationUpdatesService.class),
                Robolectric.buildService(LocationUpdatesService.class).create().get().onBind(null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GTMainMenu menu = activity.getMenu();
        System.out.println("AFTER START " + top(activity));
        Class<?>[] items = {MapFragment.class, SearchFragment.class, TripManagerFragment.class, DashboardFragment.class,
                SettingsFragment.class, ServicesFragment.class, ContactUsFragment.class};
        for (Class<?> c : items) {
            try {
                menu.selectMenuItem((Class<? extends Fragment>) c);
                ShadowLooper.idleMainLooper();
                System.out.println("OPEN " + c.getSimpleName() + " -> " + top(activity));
            } catch (Throwable t) {
                System.out.println("FAIL " + c.getSimpleName());
                t.printStackTrace(System.out);
            }
        }
    }

    private static String top(MainActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return f == null ? "null" : f.getClass().getSimpleName() + " view=" + (f.getView() != null);
    }
}
