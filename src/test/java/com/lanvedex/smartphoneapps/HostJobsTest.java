/*
 * Runs host-facing jobs against a fully started MainActivity. Setup clears singletons left by
 * other tests, creates the manifest's content providers, binds the services and grants fine
 * location before building the activity, and teardown takes it down again. Tests feed in what the
 * platform would (location fixes, backgrounding, an engine notification, menu clicks, a failing
 * storage move, watch updates) and read the outcome from the engine, notifications, media players,
 * dialogs, files or Wearable data items. Some swap in engine shadows with @Config, or null a
 * handler singleton so that its creation runs inside the test.
 */
package com.lanvedex.smartphoneapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;
import com.lanvedex.engine.ShadowGTMapViewer;
import com.lanvedex.host.ShadowWearable;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.handler.ComputerUpdateHandler;
import com.lanvedex.mapviewer.androidbase.handler.EngineNotificationHandlerBase;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.androidbase.services.NotificationService;
import com.lanvedex.mapviewer.jni.EngineNotification;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.menu.MenuScreensTest;
import com.lanvedex.smartphoneapps.handler.EngineNotificationHandler;
import com.lanvedex.smartphoneapps.smartwatch.SmartWatchHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs that reach the host, from MainActivity behind the licence gate with the services bound as on a phone. */
@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Started in startMain and taken through pause, stop and destroy in endMain.
     */
    private ActivityController<MainActivity> mMain;

    @Before
    public void startMain() throws Exception {
        // Singletons made under another test's application would outlive it.
        ReflectionHelpers.setStaticField(GoogleAnalyticsHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
        ShadowGTMapViewer.reset();
        ShadowWearable.reset();
        ShadowBuild.setFingerprint("generic");
        GTMapViewer.getInstance().initMapViewer(0, 0, 0, 0, "", "");
        // As at a phone's process start: the manifest's content providers are created.
        for (ProviderInfo provider : mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            ((ContentProvider) Class.forName(provider.name).getConstructor().newInstance()).attachInfo(mApp, provider);
        }
        // The services are registered for binding before the activity exists, so its bind calls
        // find them.
        AppStart.bindServices(mApp);
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() takes the activity through create, start and resume, so each test begins with it
        // in the foreground.
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void endMain() {
        mMain.pause().stop().destroy();
        ShadowGTMapViewer.reset();
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
    }

    @Test
    public void fixesFromTheHostMoveTheEnginePosition() {
        LocationManager locations = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        // The second place lies south and east, so a negative latitude must also come through
        // unchanged.
        for (double[] place : new double[][]{{47.5, 9.9}, {-33.9, 151.2}}) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a fix a second
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(place[0]);
            fix.setLongitude(place[1]);
            // The fix is stamped with the elapsed-realtime clock, which idleMainLooper has just
            // moved on by a second.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
            LatLon position = GTMapViewer.getInstance().getGPSPos();
            assertArrayEquals(place, new double[]{position.getLat(), position.getLon()}, 1e-9);
        }
    }

    /** The end of the process: System.exit is refused, so that the test runs on. */
    private static class ExitTrap extends SecurityManager {
        /**
         * Allows every other check, including the later setSecurityManager(null) that removes this
         * trap.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void inTheBackgroundTheRunningNotificationShowsAndItsExitEndsTheApp() throws Exception {
        // Pausing and stopping the activity puts the app in the background; a second of looper
        // time lets the notification be posted.
        mMain.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(NotificationService.NOTIFICATION_ID);
        assertEquals("notification_app_is_running", shown.extras.getString(Notification.EXTRA_TEXT));
        // The trap is installed only around the action and removed in finally, so later code can
        // exit normally.
        System.setSecurityManager(new ExitTrap());
        try {
            // Sending the notification's first action and running the looper must reach
            // System.exit; the trap's exception then skips fail.
            shown.actions[0].actionIntent.send();
            ShadowLooper.idleMainLooper();
            fail("the app runs on");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Besides exiting, the app must have begun finishing MainActivity.
        assertTrue(mMain.get().isFinishing());
    }

    /** The engine with one beep to tell. */
    @Implements(GTMapViewer.class)
    public static class EngineWithBeep extends ShadowGTMapViewer {
        /**
         * Static, so every shadow instance shares it; it stays true until the single beep has been
         * handed out.
         */
        private static boolean sBeep = true;

        @Implementation
        protected boolean hasEngineNotification() {
            return sBeep;
        }

        /**
         * Hands out a Beep notification and clears sBeep, so hasEngineNotification reports nothing
         * afterwards.
         */
        @Implementation
        protected EngineNotification getEngineNotification() {
            sBeep = false;
            return new EngineNotification(EngineNotification.NotificationType.Beep.ordinal(), 0);
        }
    }

    @Test
    @Config(shadows = EngineWithBeep.class)
    public void theEngineBeepPlaysTheBeepSound() {
        ((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source gets a 100 ms duration and no preparation delay, so prepare and play
        // can go ahead in the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Made by the start (SplashScreenActivityBase), which the test passes by.
        ReflectionHelpers.setStaticField(EngineNotificationHandlerBase.class, "mInstance", null);
        // Creates the handler again after its instance was cleared; a second of looper time lets
        // it pick up the shadow's Beep.
        EngineNotificationHandler.create();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DataSource beep = DataSource.toDataSource(mApp, Uri.parse("android.resource://com.lanvedex.smartphoneapps/raw/beep"));
        // Passes only if some player was given the raw beep resource and reached STARTED.
        assertTrue(players.stream().anyMatch(player -> beep.equals(player.getDataSource()) && player.getState() == ShadowMediaPlayer.State.STARTED));
    }

    @Test
    @Config(shadows = MenuScreensTest.ShadowEngineWithTrip.class)
    public void sharingATripWithNoAccountAsksToLogIn() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the upload's background work, in step
        mMain.get().findViewById(R.id.mainmenu_trip_manager).performClick();
        ShadowLooper.idleMainLooper();
        ListView trips = mMain.get().findViewById(R.id.listViewTrips);
        // Presses the button on the first trip row, which opens a popup list in a new window.
        trips.getChildAt(0).findViewById(R.id.sensor_lst_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The popup is the most recently added window, so the last view in WindowManagerGlobal's
        // list holds the menu.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = findList(windows.get(windows.size() - 1)); // details, share, delete
        // performItemClick takes the row view, its position and its id, as a real tap on row 1
        // would pass them.
        menu.performItemClick(menu.getChildAt(1), 1, menu.getItemIdAtPosition(1));
        ShadowLooper.idleMainLooper();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.popup_header_text);
        assertEquals("tripmanager_share_registration_need", title.getText().toString());
    }

    @Test
    public void aStorageMoveThatFailsKeepsTheDataWhereItWas() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the copy, in step
        File internal = new File(mApp.getFilesDir(), "internal");
        File sd = new File(mApp.getFilesDir(), "sd");
        assertTrue(new File(internal, "maps").mkdirs());
        // One byte in maps/map.dat is the data to be moved.
        Files.write(new File(internal, "maps/map.dat").toPath(), new byte[]{1});
        // On the card a folder stands where the map file goes, so its copy fails.
        assertTrue(new File(sd, "maps/map.dat").mkdirs());
        List<Object> ready = new ArrayList<>();
        // The callback records the path and isOnSD flag it is called with.
        GTApplication.getInstance().moveStorage((path, isOnSD) -> ready.addAll(Arrays.asList(path, isOnSD)),
                true, internal.getPath(), sd.getPath());
        // Two dialogs are confirmed: one shown by moveStorage, and after the looper has run, the
        // one that follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_layout).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_layout).performClick();
        assertTrue(new File(internal, "maps/map.dat").isFile());
        // The callback is expected exactly once, with the internal path and false, because the
        // data never left.
        assertEquals(Arrays.asList(internal.getPath(), false), ready);
    }

    /**
     * Depth-first search for the first ListView under a view; it returns null when there is none,
     * and the loop condition stops at once on views that are not groups.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aConnectedWatchReceivesTheWatchFaceComputers() {
        // Watch-face slots 1 and 2 get computer ids 3 and 5, which must come back as TopID and
        // BottomID.
        GTMapViewer.getInstance().setSetting("Computers.SmartWatchFace[ 1 ]", "3");
        GTMapViewer.getInstance().setSetting("Computers.SmartWatchFace[ 2 ]", "5");
        // Made by the start's computer updates (SplashScreenActivityBase), which the test passes by.
        ReflectionHelpers.setStaticField(SmartWatchHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ComputerUpdateHandler.class, "mInstance", null);
        // Starts computer updates on a fresh handler; three seconds of looper time let at least
        // one round reach the watch.
        ComputerUpdateHandler.getInstance().startComputerUpdates(false);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        List<DataMap> watch = ShadowWearable.getDataItems();
        // The newest data item holds the latest round, and the first map in its ComputerData list
        // holds the face's two computers.
        DataMap computers = watch.get(watch.size() - 1).getDataMapArrayList("ComputerData").get(0);
        assertArrayEquals(new int[]{3, 5}, new int[]{computers.getInt("TopID"), computers.getInt("BottomID")});
    }
}
