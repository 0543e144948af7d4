/*
 * Starts MainActivity under Robolectric with the map engine initialised, an emulator fingerprint
 * set and the app's services bound. It then checks the first screen, how a download-mode extra in
 * the launch intent is applied, and the e-bike indicator drawn while the LEV manager reports a
 * connected device. Every test goes through start, whose order matters: engine and services first,
 * then the activity built through its lifecycle, then the main looper drained so that posted work
 * such as fragment transactions has run before any assertion.
 */
package com.lanvedex.smartphoneapps.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.smartphoneapps.AppStart;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.fragment.MapFragment;
import com.lanvedex.smartphoneapps.init_sequence.InitFmInternetConnection;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;
import com.lanvedex.smartphoneapps.view.EBikeInfoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Past the splash: the engine is up, and the host is an emulator, which the menu's licence gate lets through. */
    private static MainActivity start() {
        // A null intent lets Robolectric build the activity's default launch intent.
        return start(null);
    }

    private static MainActivity start(Intent intent) {
        GTMapViewer.getInstance().initMapViewer(480, 800, 300, 300, "", "");
        ShadowBuild.setFingerprint("generic");
        AppStart.bindServices(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views are attached to a window.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Drains tasks posted during setup so that the fragment in frame_container is committed
        // before the tests look it up.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void startsOnTheMapWithItsMenu() {
        MainActivity activity = start();
        // Both the map fragment and the menu must be present after start, without any user action.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MapFragment);
        assertNotNull(activity.findViewById(R.id.main_menu));
    }

    @Test
    public void theDownloadModeChosenInTheInitSequenceIsApplied() {
        // The init sequence sends the chosen mode plus one, so that 0 means none.
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("EXTRA_MAP_DOWNLOAD_MODE", InitFmInternetConnection.DOWNLOAD_MODE_WIFI_AND_MOBILE + 1));
        // If the constant is k, the extra carries k + 1, and the receiver must end up holding k.
        // This checks both that the activity reads the extra and that it subtracts one.
        assertEquals(InitFmInternetConnection.DOWNLOAD_MODE_WIFI_AND_MOBILE, NetworkStateReceiver.getInstance().getMapDownloadMode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapDrawsTheEbikeIndicatorWhileABikeIsConnected() {
        // On an emulator the start switches the LEV emulation on, which counts as a connected bike;
        // the manager of an earlier test would switch it off.
        ReflectionHelpers.setStaticField(LEVManager.class, "mInstance", null);
        MainActivity activity = start();
        // This is a precondition: the indicator is shown only for a connected device.
        assertTrue(LEVManager.getInstance().isLEVDeviceConnected());

        View root = activity.getWindow().getDecorView();
        // Drawing the decor view into a bitmap of its own size runs one full draw pass; NATIVE
        // graphics mode makes the canvas draw for real. The assertions below then read the
        // indicator's parts after that pass.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        EBikeInfoView indicator = activity.findViewById(R.id.ebikIndicator);
        assertEquals("assist", indicator.getAssistLevel().getIconString());
        assertEquals("km/h", indicator.getSpeed().getUnit());
        assertEquals("battery", indicator.getBatteryLevel().getIconString());
    }
}
