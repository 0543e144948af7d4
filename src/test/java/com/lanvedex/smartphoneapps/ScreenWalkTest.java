/*
 * Drives MainActivity under Robolectric purely through touch events, starting it through
 * MenuScreensTest and then walking parallel arrays of menu items, expected fragments and controls.
 * Every read goes through idle(), which runs the main looper and draws the decor view, so
 * transactions and layout are settled before a location is taken. tap() dispatches a down and up
 * pair at the middle of a view's visible part, and onScreen() asserts visibility, size and bounds
 * for each id. All helpers share mActivity, so they depend on the test having started it first.
 */
package com.lanvedex.smartphoneapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.fragment.*;
import com.lanvedex.smartphoneapps.menu.MenuScreensTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A phone user's walk on a 360 x 740 dp screen, behind the licence gate: from the map, by touch, to
 * each screen of the main menu. Every control on the way has a size, lies on the screen and takes the
 * touch that is meant for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * Set once at the start of the test and read by every helper.
     */
    private MainActivity mActivity;

    @After
    public void dropEngine() {
        new MenuScreensTest().refuseLicenceAgain();
    }

    @Test
    public void everyMenuScreenIsReachedByTouchAndShowsItsControls() {
        mActivity = MenuScreensTest.startMainActivity();
        assertEquals(MapFragment.class, shown().getClass());
        onScreen(R.id.buttonGroupOpener, R.id.buttonLayer, R.id.buttonMyLocation, R.id.compass, R.id.ebikIndicator, R.id.map_header);

        tap(R.id.buttonSearch);
        assertEquals(SearchFragment.class, shown().getClass());
        onScreen(R.id.offline_search, R.id.online_search);

        // The three arrays are parallel, e.g. index 0 taps mainmenu_dashboard, expects
        // DashboardFragment and then checks startpauseButton and stopButton; the loop bounds on
        // items only, so the arrays must keep the same length.
        int[] items = {R.id.mainmenu_dashboard, R.id.mainmenu_trip_manager, R.id.mainmenu_settings,
                R.id.mainmenu_services, R.id.mainmenu_search, R.id.mainmenu_map};
        Class<?>[] screens = {DashboardFragment.class, TripManagerFragment.class, SettingsFragment.class,
                ServicesFragment.class, SearchFragment.class, MapFragment.class};
        int[][] controls = {{R.id.startpauseButton, R.id.stopButton}, {R.id.listViewTrips},
                {R.id.sliding_tabs, R.id.viewpager}, {R.id.services_map, R.id.services_list}, {R.id.offline_search}, {R.id.map_header}};
        for (int i = 0; i < items.length; i++) {
            // The menu button of each screen opens the menu. The dashboard has none: Back leads to the
            // map, and the map reaches the menu through search.
            if (menuButton(shown().getView()) == null) {
                mActivity.onBackPressed();
            }
            if (shown() instanceof MapFragment) {
                tap(R.id.buttonSearch);
            }
            // The button is searched again here because Back or the search tap above may have
            // replaced the shown fragment.
            tap(menuButton(shown().getView()));
            assertTrue(mActivity.getMenu().isOpen());
            tap(items[i]);
            assertEquals(screens[i], shown().getClass());
            onScreen(controls[i]);
        }
    }

    /** The screen's menu button that lies on the screen (pages beside the shown one hold theirs too). */
    private static View menuButton(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The x test drops buttons of neighbouring pager pages: a page one step to the right
        // starts at the root width and fails at[0] < width, and a page to the left sits at a
        // negative x.
        if ("main_menu_button".equals(view.getTag()) && view.isShown() && at[0] >= 0 && at[0] < view.getRootView().getWidth()) {
            return view;
        }
        // Depth first in child order, so the first matching view in that order wins and null means
        // no matching button is on screen.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = menuButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Fragment shown() {
        idle();
        // Whatever fragment holds frame_container after idling, so class checks see the state
        // after pending transactions.
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private void idle() {
        // Advances the main looper clock by one second and runs the tasks that fall due, so
        // delayed posts within that time also take effect.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Drawn as a phone draws it: the triangles take touches only once drawn.
        View root = mActivity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Each view is shown, has a size and lies within the screen, or partly so for the edge triangles. */
    private void onScreen(int... ids) {
        idle();
        View root = mActivity.getWindow().getDecorView();
        for (int id : ids) {
            View view = mActivity.findViewById(id);
            String name = mActivity.getResources().getResourceEntryName(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(name + " is shown", view.isShown());
            assertTrue(name + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
            // The decor view's size stands for the screen, and the location is in window
            // coordinates, so both sides of the check share one frame.
            assertTrue(name + " is on the screen", at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        }
    }

    private void tap(int id) {
        tap(mActivity.findViewById(id));
    }

    /** A finger on the middle of the view's visible part, delivered as the screen delivers it; the caller checks what it did. */
    private void tap(View view) {
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = mActivity.getWindow().getDecorView();
        // Halves only the part inside the root: a view at x 300, width 120, root width 360 gives
        // min(120, 60) / 2 = 30, so x = 330.
        float x = at[0] + Math.min(view.getWidth(), root.getWidth() - at[0]) / 2f;
        float y = at[1] + Math.min(view.getHeight(), root.getHeight() - at[1]) / 2f;
        // Both events share one down time and event time with no meta state, so they arrive as a
        // single instant tap.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            mActivity.dispatchTouchEvent(event);
            // Each event is obtained fresh per action and returned to the pool after dispatch.
            event.recycle();
        }
        // Idling after the tap lets click handlers and the transactions they post finish before
        // the caller checks the result.
        idle();
    }
}
