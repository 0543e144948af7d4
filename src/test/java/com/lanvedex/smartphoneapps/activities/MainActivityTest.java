package com.lanvedex.smartphoneapps.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.AppStart;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.fragment.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheMapWithItsMenu() {
        // Past the splash: the engine is up, and the host is an emulator, which the menu's licence gate lets through.
        GTMapViewer.getInstance().initMapViewer(480, 800, 300, 300, "", "");
        ShadowBuild.setFingerprint("generic");
        AppStart.bindServices(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MapFragment);
        assertNotNull(activity.findViewById(R.id.main_menu));
    }
}
