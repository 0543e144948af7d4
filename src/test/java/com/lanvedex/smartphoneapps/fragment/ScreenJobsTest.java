/*
 * Exercises the search, POI details, map and route screens of MainActivity through real views and
 * touch events. A class-wide shadow feeds GTMapViewer one country, one tappable POI and one
 * name-search hit, and records the texts the UI filters by. startMain clears those texts and opens
 * the activity through MenuScreensTest; resetEngine drops the engine instance after each test.
 * Helpers navigate to a screen, wait for filters that run off the main thread, and build taps,
 * swipes and two-finger turns. shown() drains the main looper before each look at the current
 * fragment, so every check sees the screen after pending transactions.
 */
package com.lanvedex.smartphoneapps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvedex.engine.ShadowGTMapViewer;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.IntegerWrapper;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.menu.MenuScreensTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Jobs of the search, map, POI details and route screens, from MainActivity behind the licence gate (an emulator host). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenJobsTest.ShadowEngineWithData.class)
public class ScreenJobsTest {

    /** The engine with one country for the address search, one POI under every tap and one for a name search; it records the search texts it gets. */
    @Implements(GTMapViewer.class)
    public static class ShadowEngineWithData extends ShadowGTMapViewer {
        /**
         * Volatile because the filters call these shadow methods on their own threads while the
         * test thread reads the fields.
         */
        static volatile String sCityFilter;
        static volatile String sPoiFilter;

        @Implementation
        protected int addressSearchGetCountryCount() {
            return 1;
        }

        @Implementation
        protected String addressSearchGetCountryName(int index) {
            return "Germany";
        }

        @Implementation
        protected int addressSearchFilterCityCount(String text) {
            // Records the typed text and reports no matching city; the test only checks that the
            // text arrived.
            sCityFilter = text;
            return 0;
        }

        @Implementation
        protected int POISearchFilter(double lat, double lon, String text, int category, int mode) {
            sPoiFilter = text;
            return 0;
        }

        @Implementation
        protected int POISearchGetCount() {
            // No hit until a POI filter has run; after any filter text there is exactly one, which
            // POISearchGetData returns for every index.
            return sPoiFilter == null ? 0 : 1;
        }

        @Implementation
        protected POI POISearchGetData(int index) {
            return new POI("Cafe Central", 0, POI.CATEGORY_TYPE_MAP, 48.1, 11.5);
        }

        @Implementation
        protected int isClickOnPOI(int x, int y, IntegerWrapper firstIndex) {
            // Any touch point hits one POI at index 0, which POIDisplayGetData then describes as
            // Bakery.
            firstIndex.setValue(0);
            return 1;
        }

        @Implementation
        protected POI POIDisplayGetData(int index, int mode) {
            return new POI("Bakery", 0, POI.CATEGORY_TYPE_MAP, 48.1, 11.5);
        }
    }

    private MainActivity mActivity;

    @Before
    public void startMain() {
        // The recorded texts are static, so they are cleared before the activity starts; otherwise
        // awaitFilter could return an earlier test's text at once.
        ShadowEngineWithData.sCityFilter = null;
        ShadowEngineWithData.sPoiFilter = null;
        mActivity = MenuScreensTest.startMainActivity();
    }

    @After
    public void resetEngine() {
        // Runs after every test so the next activity gets a new GTMapViewer rather than this one
        // with its shadow state.
        ShadowGTMapViewer.reset();
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
    }

    /**
     * Each call first runs the main looper's due tasks, so fragment transactions posted by a click
     * are committed before frame_container's fragment is read.
     */
    private Fragment shown() {
        ShadowLooper.idleMainLooper();
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The offline search screen, its pages built. */
    private View openOfflineSearch() {
        // Each shown() call idles again, so the second click lands on the search fragment and the
        // assertion sees what the offline button opened.
        mActivity.findViewById(R.id.mainmenu_search).performClick();
        shown().getView().findViewById(R.id.offline_search).performClick();
        assertEquals(SearchOfflineFragment.class, shown().getClass());
        return shown().getView();
    }

    /** Filters run on their own thread: waits a bounded time for the engine to get the text. */
    private static String awaitFilter(Supplier<String> received) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s in all, and returns null if nothing arrived,
        // which then fails the caller's assertEquals.
        for (int i = 0; i < 100 && received.get() == null; i++) {
            Thread.sleep(50);
        }
        return received.get();
    }

    /**
     * setText fires the EditText's text watchers just as typing would, and that is what starts the
     * screen's filtering.
     */
    private static void typeInto(View page, String text) {
        ((EditText) page.findViewById(R.id.search_text_entry)).setText(text);
    }

    @Test
    public void offlineAddressSearchSendsTheTypedCityToTheEngine() throws InterruptedException {
        View screen = openOfflineSearch();
        // The city button is checked as enabled before it is clicked; the typed text must then
        // reach addressSearchFilterCityCount.
        View city = screen.findViewById(R.id.button_city);
        assertTrue(city.isEnabled());
        city.performClick();
        typeInto(screen, "Ber");
        assertEquals("Ber", awaitFilter(() -> ShadowEngineWithData.sCityFilter));
    }

    /** The offline search's POI page. */
    private View openPoiPage() {
        View screen = openOfflineSearch();
        // Clicks the POI tab by its text; shown() then lets the pager switch to page 1.
        MenuScreensTest.find(screen.findViewById(R.id.sliding_tabs), TextView.class, "offline_search_poi").performClick();
        shown();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        View page = pager.findViewById(R.id.button_poi_name);
        // Climbs from the name button to the pager's direct child, the POI page itself, so later
        // lookups stay inside that page.
        while (page.getParent() != pager) {
            page = (View) page.getParent();
        }
        return page;
    }

    @Test
    public void offlinePoiSearchByNameListsTheEngineResultsAndLeadsToTheRoute() throws InterruptedException {
        View page = openPoiPage();
        page.findViewById(R.id.button_poi_name).performClick();
        typeInto(page, "Cafe");
        assertEquals("Cafe", ShadowEngineWithData.sPoiFilter);
        // the adapter's filter reads the results on its own thread and lists them on the main one
        ListView results = page.findViewById(R.id.search_result_list);
        // Each round sleeps 50 ms for the filter thread, then shown() idles the main looper so
        // results posted there are laid out as rows; at most 100 rounds.
        for (int i = 0; i < 100 && results.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shown();
        }
        View row = results.getChildAt(0);
        assertEquals("Cafe Central", ((TextView) row.findViewById(R.id.poi_name_text)).getText().toString());
        // Clicking the single row opens the POI's offline details, and its go button then leads to
        // the route screen.
        results.performItemClick(row, 0, results.getItemIdAtPosition(0));
        assertEquals(OfflinePOIDetailsFragment.class, shown().getClass());
        shown().getView().findViewById(R.id.details_go_button).performClick();
        assertEquals(GoScreenFragment.class, shown().getClass());
    }

    @Test
    public void aPoiNameTypedWithACapitalIsMarkedBoldInTheResults() throws InterruptedException {
        View page = openPoiPage();
        page.findViewById(R.id.button_poi_name).performClick();
        typeInto(page, "Cafe");
        ListView results = page.findViewById(R.id.search_result_list);
        for (int i = 0; i < 100 && results.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shown();
        }
        // The span check covers 0 to 4, the four letters of Cafe, and exactly one StyleSpan must
        // lie there.
        CharSequence name = ((TextView) results.getChildAt(0).findViewById(R.id.poi_name_text)).getText();
        // "Cafe" in "Cafe Central" is shown in bold
        assertTrue(name instanceof Spanned && ((Spanned) name).getSpans(0, 4, StyleSpan.class).length == 1);
    }

    @Test
    public void thePoiPagesPositionListShowsAllThreeChoices() {
        View page = openPoiPage();
        // The position button opens the position list; shown() lets the RecyclerView lay out, and
        // all three rows must be attached as children.
        page.findViewById(R.id.button_search_position).performClick();
        shown();
        RecyclerView positions = page.findViewById(R.id.search_pos_list);
        assertEquals(3, positions.getChildCount());
    }

    private void tapMap() {
        View map = mActivity.findViewById(R.id.map_view_containder);
        long now = SystemClock.uptimeMillis();
        // A down and an up at (100, 100), 50 ms apart, make a short tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // Advancing the clock 500 ms lets any tap handling posted with a delay up to that long run
        // before the caller checks the screen.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aSinglePoiTapOnTheMapOpensItsOfflineDetails() {
        // MainActivity opens on the map; a tap anywhere hits the POI that isClickOnPOI reports.
        assertEquals(MapFragment.class, shown().getClass());
        tapMap();
        assertEquals(OfflinePOIDetailsFragment.class, shown().getClass());
        assertTrue(shown().getView().isShown());
    }

    /** A finger drawn right to left across the view; the pages scroll as the screen is drawn. */
    private void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // The finger starts at 90% of the width and moves 10% left every 10 ms; at step 8 it is at
        // 10%, where it lifts at 90 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
        for (int step = 1; step <= 8; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE, view.getWidth() * (0.9f - 0.1f * step), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
        View root = mActivity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Twenty frames of 50 ms, one second in all, each drawn into a bitmap so the pager's
        // scroll advances as it does on screen.
        for (int frame = 0; frame < 20; frame++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(bitmap));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRouteScreenOpensFromThePoiDetailsAndShowsItsChart() {
        // The same map tap as in the details test leads to the details screen, whose go button
        // opens the route screen.
        tapMap();
        shown().getView().findViewById(R.id.details_go_button).performClick();
        assertEquals(GoScreenFragment.class, shown().getClass());
        View screen = shown().getView();
        // the route chart is the header's last page; a route variant picked there refreshes it
        swipeLeft(screen.findViewById(R.id.pager));
        // The altitude chart must exist once the swipe has reached the header's last page.
        assertNotNull(screen.findViewById(R.id.lc_altitude_chart));
        ((ViewGroup) screen.findViewById(R.id.routing_threeselector)).getChildAt(1).performClick();
        // After the second route variant is picked, the route screen must still be showing.
        assertTrue(shown().getView().isShown());
    }

    private static MotionEvent twoFingers(long downTime, int action, double angleDegrees) {
        // Pointer 0 sits at angleDegrees and pointer 1 180° further, each 80 px from (150, 200):
        // at 0° they are at (230, 200) and (70, 200).
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            double angle = Math.toRadians(angleDegrees + 180 * i);
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = (float) (150 + 80 * Math.cos(angle));
            coords[i].y = (float) (200 + 80 * Math.sin(angle));
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Two pointers with no meta or button state and precision 1 on both axes; the event time
        // is now, while downTime stays that of the first finger.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aTwoFingerTurnRotatesTheMap() {
        shown();
        View map = mActivity.findViewById(R.id.map_view_containder);
        long down = SystemClock.uptimeMillis();
        // The first finger goes down at (230, 200), where pointer 0 of twoFingers(…, 0) lies, so
        // the gesture starts without a jump.
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 230, 200, 0));
        // POINTER_DOWN with 1 in the action's pointer-index bits: the second finger joins at (70,
        // 200).
        map.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0));
        // Nine moves turn both fingers from 5° to 45° in 5° steps around (150, 200).
        for (int angle = 5; angle <= 45; angle += 5) {
            map.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, angle));
        }
        // Any rotation other than zero passes; 1e-9 is the comparison's tolerance.
        assertNotEquals(0.0, GTMapViewer.getInstance().getMapRotation(), 1e-9);
    }
}
