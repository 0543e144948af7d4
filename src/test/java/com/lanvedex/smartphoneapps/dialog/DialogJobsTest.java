/*
 * Drives MainActivity with real clicks into three dialogs, and also checks a font cache.
 * Robolectric shadows replace GTMapViewer methods so the engine reports a downloaded map, a
 * computer group or a pending turn. Each test picks its shadow with @Config, and the shadows keep
 * static fields that the test reads back to see what the UI asked of the engine. startMain resets
 * static singletons, sets a generic build fingerprint and creates the engine before the activity;
 * dropEngine clears the engine again afterwards. The click helper drains the main looper around
 * each click, so transactions and dialogs are done before the next step.
 */
package com.lanvedex.smartphoneapps.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.engine.ShadowGTMapViewer;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.handler.EngineNotificationHandlerBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.jni.EngineNotification;
import com.lanvedex.mapviewer.jni.MapDesc;
import com.lanvedex.mapviewer.jni.TurnInfo;
import com.lanvedex.smartphoneapps.AppStart;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.handler.EngineNotificationHandler;
import com.lanvedex.smartphoneapps.helper.NavigationPopup;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;
import com.lanvedex.smartphoneapps.menu.MenuScreensTest;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.fragment.SettingsFragment;
import com.lanvedex.smartphoneapps.view.ComputerView;
import com.lanvedex.smartphoneapps.view.HeaderListView;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Dialogs as the user meets them behind the licence gate: MainActivity on an emulator host, real clicks. */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {

    /**
     * Built fresh before each test; the dialog tests reach their screens through its menu and
     * fragment manager.
     */
    private MainActivity mActivity;

    @Before
    public void startMain() {
        // Static state outlives a single test in the same JVM, so the GoogleAnalyticsHelper and
        // GTMapViewer singletons are cleared by reflection before anything touches them.
        ReflectionHelpers.setStaticField(GoogleAnalyticsHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
        ShadowGTMapViewer.reset();
        // sDeleted is static, so a map deleted in an earlier test would otherwise make getMapState
        // report NOT_ON_DEVICE from the start.
        ShadowEngineWithMap.sDeleted = null;
        // Set before the activity is built, so the fingerprint is already in place when
        // MainActivity starts.
        ShadowBuild.setFingerprint("generic");
        // The engine is initialised and the services are bound before setup() runs MainActivity's
        // lifecycle from create to resume.
        GTMapViewer.getInstance().initMapViewer(0, 0, 0, 0, "", "");
        AppStart.bindServices(RuntimeEnvironment.getApplication());
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void dropEngine() {
        // Drops this test's GTMapViewer instance so the next test, which may use another shadow
        // class, does not inherit it.
        ShadowGTMapViewer.reset();
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
    }

    /** The engine with one country map on the device, which it deletes when asked. */
    @Implements(GTMapViewer.class)
    public static class ShadowEngineWithMap extends ShadowGTMapViewer {
        /**
         * Name passed to the last deleteCountry call, or null while nothing has been deleted;
         * getMapState switches on it.
         */
        static String sDeleted;

        @Implementation
        protected int getDownloadableCountryCount() {
            return 1;
        }

        @Implementation
        protected MapDesc getDownloadableMapDesc(int index) {
            // Whatever the index, the single downloadable map is Germany in state ON_DEVICE.
            return new MapDesc("Germany", "Europe", MapDesc.MAPSTATE_ON_DEVICE, 1000, 1000, 100, true);
        }

        @Implementation
        protected int getMapState(String name) {
            // The name is ignored: before any delete every map is ON_DEVICE, and after one every
            // map is NOT_ON_DEVICE.
            return sDeleted == null ? MapDesc.MAPSTATE_ON_DEVICE : MapDesc.MAPSTATE_NOT_ON_DEVICE;
        }

        @Implementation
        protected void deleteCountry(String countryName) {
            sDeleted = countryName;
        }
    }

    @Test
    @Config(shadows = ShadowEngineWithMap.class)
    public void deletingADownloadedMapReachesTheEngine() {
        // The settings' maps tab, as the app opens it from the map's download progress.
        mActivity.getMenu().selectMenuItem(SettingsFragment.class, "settings_tabs_maps");
        // Runs the menu's fragment transaction so the maps tab and its RecyclerView exist before
        // findViewById.
        ShadowLooper.idleMainLooper();
        RecyclerView maps = mActivity.findViewById(R.id.rv_pacages);
        // The downloaded maps' header fills the list on this small screen: the user scrolls down to the map.
        maps.scrollBy(0, maps.getHeight());
        // Lets the RecyclerView lay out the rows brought in by the scroll before they are
        // searched.
        ShadowLooper.idleMainLooper();
        View row = MenuScreensTest.find(maps, TextView.class, "country_germany");
        // The delete control is a sibling of the country's TextView, so it is looked up from that
        // TextView's parent row.
        click(((View) row.getParent()).findViewById(R.id.mapSizeDeleteContainer));
        // The delete click shows a GTDialog tagged confirmDeleteDialog; clicking its right button
        // must call deleteCountry with the map's name.
        click(((GTDialog) mActivity.getSupportFragmentManager().findFragmentByTag("confirmDeleteDialog")).getView().findViewById(R.id.popup_button_right));
        assertEquals("Germany", ShadowEngineWithMap.sDeleted);
    }

    /** The engine with one group of computers to pick from. */
    @Implements(GTMapViewer.class)
    public static class ShadowEngineWithComputers extends ShadowGTMapViewer {
        @Implementation
        protected int getGTComputerGroupNumber() {
            return 1;
        }

        @Implementation
        protected int getComputerGroupCount(int groupID) {
            return 2;
        }

        @Implementation
        protected int[] getGTComputersByGroup(int groupId) {
            // getComputerGroupCount reports 2 for any group, matching these two ids; groupId is
            // ignored, so every group offers computers 3 and then 5.
            return new int[]{3, 5};
        }
    }

    @Test
    @Config(shadows = ShadowEngineWithComputers.class)
    public void dashboardSlotTakesThePickedComputer() {
        // Opens the dashboard from the main menu; idling runs the fragment transaction before the
        // ComputerView is looked up.
        mActivity.findViewById(R.id.mainmenu_dashboard).performClick();
        ShadowLooper.idleMainLooper();
        // The record page's first triangle, which shows dashboard computer 2.
        MenuScreensTest.find(mActivity.getWindow().getDecorView(), ComputerView.class, null).performLongClick();
        ShadowLooper.idleMainLooper();
        // The long click on the ComputerView shows the picker as a GTDialog tagged
        // computerChangerDialog.
        GTDialog picker = (GTDialog) mActivity.getSupportFragmentManager().findFragmentByTag("computerChangerDialog");
        ListView list = MenuScreensTest.find(picker.getView(), HeaderListView.class, null);
        // Row 0 is the group's header, rows 1 and 2 its computers.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getItemIdAtPosition(2));
        ShadowLooper.idleMainLooper();
        assertEquals("5", GTMapViewer.getInstance().getSetting("Computers.DashboardComputers[ 2 ]"));
    }

    /** The engine in navigation, with a right turn in 200 m that it announces once when told to. */
    @Implements(GTMapViewer.class)
    public static class ShadowEngineInNavigation extends ShadowGTMapViewer {
        /**
         * Static so the test can raise it once the dashboard is open; getEngineNotification clears
         * it, so hasEngineNotification reports true just once per raise.
         */
        static boolean sTurnAhead;

        @Implementation
        protected boolean isInNavigation() {
            return true;
        }

        @Implementation
        protected TurnInfo getCurrentTurnInstruction() {
            return new TurnInfo("Turn right", "bmTurnInfo_Right_Normal", "200 m", "Main Street");
        }

        @Implementation
        protected boolean hasEngineNotification() {
            return sTurnAhead;
        }

        @Implementation
        protected EngineNotification getEngineNotification() {
            sTurnAhead = false;
            return new EngineNotification(EngineNotification.NotificationType.Navigation_popup.ordinal(), 0);
        }
    }

    @Test
    @Config(shadows = ShadowEngineInNavigation.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTurnAheadShowsTheNavigationPopupWithItsMapOnAnotherScreen() {
        // The splash screen starts the engine's notification handler, which polls once a second.
        ReflectionHelpers.setStaticField(EngineNotificationHandlerBase.class, "mInstance", null);
        // Clearing mInstance first lets create() start a fresh handler rather than find one left
        // by an earlier test.
        EngineNotificationHandler.create();
        click(mActivity.findViewById(R.id.mainmenu_dashboard));
        // Raised only after the dashboard click has been processed; advancing the main looper one
        // second then gives the handler's poll its turn to fetch the notification.
        ShadowEngineInNavigation.sTurnAhead = true;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The popup is found as a fragment by its tag, and getDialog gives the window that is
        // checked for the turn view.
        Dialog popup = ((NavigationPopup) mActivity.getSupportFragmentManager().findFragmentByTag("mNavigationPopUp")).getDialog();
        assertTrue(popup.isShowing());
        View map = popup.findViewById(R.id.turn_info);
        // A height above zero shows that the popup was laid out with room for the map, not just
        // that the view exists.
        assertTrue(map instanceof SmartphoneMapView && map.isShown() && map.getHeight() > 0);
        // the popup's window drawn as the phone draws it draws its map
        View root = popup.getWindow().getDecorView();
        // Under NATIVE graphics mode this is real rendering, so an exception from drawing the
        // SmartphoneMapView inside the window fails the test here.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // the next fix, as the location receiver hands it on, refreshes the turn
        LocationHandler.getInstance().onLocationChange(new Location(LocationManager.GPS_PROVIDER));
        // getCurrentTurnInstruction always returns Turn right here, so the text shows the turn
        // read back after the location update.
        assertEquals("Turn right", ((TextView) popup.findViewById(R.id.turn_info_text)).getText().toString());
    }

    @Test
    public void aFontThatFailsToLoadLeavesTheDialogFontCachedAsItIs() {
        // Replacing both static caches with empty lists keeps fonts loaded by earlier tests out of
        // this one.
        ReflectionHelpers.setStaticField(TypeFaceHelper.class, "mTypefaces", new ArrayList<Typeface>());
        ReflectionHelpers.setStaticField(TypeFaceHelper.class, "mTypefacesPath", new ArrayList<String>());
        TypeFaceHelper fonts = TypeFaceHelper.getInstance();
        // A path that matches no asset returns the very fallback object passed in, SERIF here.
        assertSame(Typeface.SERIF, fonts.getTypeface("fonts/absent.ttf", Typeface.SERIF));
        Typeface heavy = fonts.getTypeface("fonts/CoreSansA85Heavy.ttf", Typeface.DEFAULT_BOLD);
        // Two requests for the same path must return the identical object, so the failed load
        // before them has not disturbed the path and typeface lists.
        assertSame(heavy, fonts.getTypeface("fonts/CoreSansA85Heavy.ttf", Typeface.DEFAULT_BOLD));
    }

    private static void click(View view) {
        // Idling before the click runs pending transactions so the view is attached and laid out;
        // idling after runs what the click posted, such as showing a dialog.
        ShadowLooper.idleMainLooper();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

}
