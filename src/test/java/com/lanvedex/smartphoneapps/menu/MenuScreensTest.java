/*
 * Starts MainActivity directly under Robolectric on a generic build fingerprint. It checks that
 * menu items, settings tabs, options-menu entries and fragment callbacks put the expected fragment
 * into the main frame container. startMainActivity clears singletons, resets the engine shadow,
 * initialises the engine and binds the location service before building the activity. shown()
 * idles the main looper before each lookup so fragment transactions have committed, and the static
 * find() walks a view tree for a typed view.
 */
package com.lanvedex.smartphoneapps.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvedex.engine.ShadowGTMapViewer;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.androidbase.location.LocationUpdatesService;
import com.lanvedex.mapviewer.jni.Favorite;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.adapter.BasePagerAdapter;
import com.lanvedex.smartphoneapps.adapter.SettingsAdapterBase;
import com.lanvedex.smartphoneapps.fragment.*;
import com.lanvedex.smartphoneapps.view.ComputerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Behind the licence gate: MainActivity started directly, on an emulator host, which the menu's licence gate lets through. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private MainActivity mActivity;

    @Before
    public void startMain() {
        mActivity = startMainActivity();
    }

    /** Also how the androidbase jobs' test starts the app's screen. */
    public static MainActivity startMainActivity() {
        // Singletons made under another test's application would outlive it.
        ReflectionHelpers.setStaticField(GoogleAnalyticsHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
        ShadowGTMapViewer.reset();
        ShadowBuild.setFingerprint("generic");
        // With the reference cleared, getInstance builds a new engine under the current test's
        // shadows.
        GTMapViewer.getInstance().initMapViewer(0, 0, 0, 0, "", "");
        Application app = RuntimeEnvironment.getApplication();
        // Registers the binder of a created LocationUpdatesService for its intent, so a
        // bindService from the activity receives that binder.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocationUpdatesService.class),
                new ComponentName(app, LocationUpdatesService.class),
                Robolectric.buildService(LocationUpdatesService.class).create().get().onBind(null));
        // Returns the activity after create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void refuseLicenceAgain() {
        ShadowGTMapViewer.reset();
        // An engine made under a test's own shadow would outlive it.
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
    }

    private Fragment shown() {
        // Commits pending fragment transactions before the frame container is read.
        ShadowLooper.idleMainLooper();
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void everyMenuItemOpensItsScreen() {
        // The map is the first screen.
        assertEquals(MapFragment.class, shown().getClass());
        int[] items = {R.id.mainmenu_search, R.id.mainmenu_trip_manager, R.id.mainmenu_dashboard,
                R.id.mainmenu_settings, R.id.mainmenu_services, R.id.mainmenu_map};
        Class<?>[] screens = {SearchFragment.class, TripManagerFragment.class, DashboardFragment.class,
                SettingsFragment.class, ServicesFragment.class, MapFragment.class};
        // items[i] must open screens[i]; the last pair returns to the map.
        for (int i = 0; i < items.length; i++) {
            mActivity.findViewById(items[i]).performClick();
            assertEquals(screens[i], shown().getClass());
            // The fragment must be visible, not only attached.
            assertTrue(shown().getView().isShown());
        }
        for (String tab : new String[]{"settings_tabs_system", "settings_tabs_personal", "settings_tabs_maps",
                "settings_tabs_ebike", "settings_tabs_sensors", "settings_tabs_info"}) {
            // Going back to the map first makes each pass open Settings anew with the requested
            // tab.
            mActivity.getMenu().selectMenuItem(MapFragment.class);
            shown();
            mActivity.getMenu().selectMenuItem(SettingsFragment.class, tab);
            ViewPager pager = shown().getView().findViewById(R.id.viewpager);
            // The page at the pager's current position must carry the requested tab as its title.
            assertEquals(tab, ((BasePagerAdapter) pager.getAdapter()).getPages().get(pager.getCurrentItem()).getTitle());
        }
        mActivity.getMenu().selectMenuItem(ContactUsFragment.class);
        assertEquals(ContactUsFragment.class, shown().getClass());
    }

    @Test
    public void withoutAValidLicenceOnAPhoneEverySelectionOpensSettings() {
        ShadowBuild.setFingerprint("phone"); // the gate asks the engine stand-in, which refuses as a licence server does
        mActivity.findViewById(R.id.mainmenu_search).performClick();
        // Any selection, here search, is redirected to settings.
        assertEquals(SettingsFragment.class, shown().getClass());
    }

    @Test
    public void contactPageOpensFromServices() {
        mActivity.getMenu().selectMenuItem(ServicesFragment.class);
        shown();
        // The contact entry is an options-menu item of the services screen, clicked through the
        // activity's shadow.
        Shadows.shadowOf(mActivity).clickMenuItem(R.id.menu_contact_us);
        assertEquals(ContactUsFragment.class, shown().getClass());
    }

    @Test
    public void favouriteFromMapOpensItsDetails() {
        ((MapFragment) shown()).onFavouritePoiClicked(new Favorite("Home", "", "", "", 0, 48.1, 11.5, 0, 0, false, ""));
        // The details screen shows the favourite's name.
        assertEquals("Home", ((TextView) shown().getView().findViewById(R.id.details_poi_name)).getText().toString());
    }

    @Test
    public void theGoButtonOfAnEmptyPoiGroupLeavesTheScreenAsItIs() {
        ((MapFragment) shown()).onGroupPoiClicked(0, 0);
        // Group 0 has no POIs, so the go button has nothing to act on.
        shown().getView().findViewById(R.id.poi_group_go_button).performClick();
        // The selector stays on screen.
        assertEquals(GroupPOISelectorFragment.class, shown().getClass());
    }

    @Test
    public void aMaxHeartRateTooLongForANumberIsCorrectedLikeAnyTooHighOne() {
        mActivity.getMenu().selectMenuItem(SettingsFragment.class, "settings_tabs_personal");
        RecyclerView list = shown().getView().findViewById(R.id.settings_user_list);
        EditText field = new EditText(mActivity);
        // Eleven digits exceed the largest int, 2147483647, so the value cannot be parsed as one;
        // the expected 255 shows it is clamped like any too-high rate.
        field.setText("99999999999");
        // the field's focus listener, as the row binds it, when the field is left
        ((SettingsAdapterBase) list.getAdapter()).getItemByTitle("settings_max_hr").getOnFocusChangeListener().onFocusChange(field, false);
        // The corrected value lands in the engine setting of profile item 1.
        assertEquals("255", GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].MaxHR"));
    }

    /** The engine with one imported trip in its data. */
    @Implements(GTMapViewer.class)
    public static class ShadowEngineWithTrip extends ShadowGTMapViewer {
        @Implementation
        protected int tripImportGetCount() {
            // One trip, so the trip list has a single row at position 0.
            return 1;
        }

        @Implementation
        protected Trip tripImportGet(int index) {
            return new Trip("Ride", "ride.gpx", "", "", "", "", 0, 0, 0, 0, 0, "", false, false, "");
        }
    }

    /**
     * Set on the test, the shadow is also in force during startMain, so the engine built there
     * reports the trip.
     */
    @Test
    @Config(shadows = ShadowEngineWithTrip.class)
    public void tripFromTheListShowsItsDetails() {
        mActivity.findViewById(R.id.mainmenu_trip_manager).performClick();
        ListView list = shown().getView().findViewById(R.id.listViewTrips);
        // The row view comes from the adapter, as the list would draw it, and is clicked together
        // with its position and id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
        assertEquals(TripDetailsFragment.class, shown().getClass());
        // The details screen shows the shadow's trip name.
        assertEquals("Ride", ((TextView) shown().getView().findViewById(R.id.textview_name)).getText().toString());
    }

    @Test
    public void dashboardShowsTheEngineComputers() {
        mActivity.getMenu().selectMenuItem(DashboardFragment.class);
        // The first ComputerView anywhere under the dashboard, with no text filter.
        ComputerView computer = find(shown().getView(), ComputerView.class, null);
        // It must show the value the engine reports for computer 0, 0.
        assertEquals(GTMapViewer.getInstance().getComputer(0, 0).getValue(), computer.getValue());
    }

    /** The first view of the type, its text starting with text if one is given, in the tree under root. */
    public static <T extends android.view.View> T find(android.view.View root, Class<T> type, String text) {
        // A non-null text needs type to be a TextView kind, since root is then cast to TextView.
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().startsWith(text))) {
            return type.cast(root);
        }
        // Depth first, children in order; the first match in any subtree wins.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        // Null for a leaf or a subtree without a match.
        return null;
    }
}
