/*
 * Drives the app's main menu, a triangle layout whose item views each open one top-level fragment
 * in the activity's frame container. Building the menu fills a list of GTMenuItem entries that
 * pair a view id with a fragment class. It registers this object as click listener on those views
 * and as animation handler on the triangle layout. A click maps the view id to its fragment class
 * and goes through selectMenuItem, which may redirect to settings, swaps the fragment, remembers
 * the selection and hides the menu. Open and close animation events go to one static handler
 * shared by every instance.
 */
package com.lanvedex.smartphoneapps.menu;

import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.fragment.BasicTabsFragment;
import com.lanvedex.smartphoneapps.fragment.ContactUsFragment;
import com.lanvedex.smartphoneapps.fragment.DashboardFragment;
import com.lanvedex.smartphoneapps.fragment.MapFragment;
import com.lanvedex.smartphoneapps.fragment.SearchFragment;
import com.lanvedex.smartphoneapps.fragment.SearchOfflineFragment;
import com.lanvedex.smartphoneapps.fragment.ServicesFragment;
import com.lanvedex.smartphoneapps.fragment.SettingsFragment;
import com.lanvedex.smartphoneapps.fragment.TripManagerFragment;
import com.lanvedex.smartphoneapps.helper.LicenseHelper;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

import java.util.ArrayList;

public class GTMainMenu extends GTMainMenuBase implements
        View.OnClickListener,
        TrianglesLayout.TrianglesAnimationHandler {

    /**
     * Menu entries in insertion order, cleared and rebuilt on each initMenuItems call;
     * getActiveMenu falls back to index 0, so the dashboard entry must stay first.
     */
    private ArrayList<GTMenuItem> mItems = new ArrayList<GTMenuItem>();

    /**
     * Fragment class last switched to by selectMenuItem; it stays null until the first switch,
     * which makes getActiveMenu return the first entry.
     */
    private Class<? extends Fragment> mSelectedItem;

    /**
     * Static, so one handler serves every menu instance and outlives any single activity; while it
     * is null, animation events are dropped.
     */
    private static MainMenuOpneHandler mMainMenuOpneHandler;

    @Override
    public AppCompatActivity getActivity() {
        return super.getActivity();
    }

    @Override
    public void setActivity(AppCompatActivity mActivity) {
        super.setActivity(mActivity);
    }

    /**
     * Private, so instances come only from the build methods, which also wire up the views.
     */
    private GTMainMenu(AppCompatActivity activity) {
        super(activity);
    }

    public static GTMainMenu build(AppCompatActivity activity, GridView gridView) {
        GTMainMenu mm = new GTMainMenu(activity);
        mm.init(gridView, 0);
        return mm;
    }

    /**
     * Init runs only for a non-null grid view; because getGridView always returns null here, any
     * non-null grid view passes the equals test. Init itself ignores the grid view and startIdx.
     */
    public static GTMainMenu build(AppCompatActivity activity, GridView gridView, int startIdx) {
        GTMainMenu mm = new GTMainMenu(activity);
        if (gridView != null) {
            if (!gridView.equals(mm.getGridView())) {
                mm.init(gridView, startIdx);
            }
        }
        return mm;
    }

    @Override
    protected void init(GridView gridView, int startIdx) {
        // Both steps look up views in the activity, so its content view must already be inflated.
        initMenuItems();
        initListeners();
    }

    public void initMenuItems() {
        mItems.clear();

        GTMenuItem item;

        item = new GTMenuItem("",
                DashboardFragment.class, R.id.mainmenu_dashboard);
        mItems.add(item);

        item = new GTMenuItem("",
                SearchFragment.class, R.id.mainmenu_search);
        mItems.add(item);

        item = new GTMenuItem("",
                MapFragment.class, R.id.mainmenu_map);
        mItems.add(item);

        item = new GTMenuItem("",
                TripManagerFragment.class, R.id.mainmenu_trip_manager);
        mItems.add(item);

        item = new GTMenuItem("",
                SettingsFragment.class, R.id.mainmenu_settings
                );
        mItems.add(item);


        item = new GTMenuItem("",
                ServicesFragment.class, R.id.mainmenu_services
        );
        mItems.add(item);


        // The result of findViewById is used without a null check, so all six ids must exist in
        // the current layout.
        for (GTMenuItem i : mItems) {
            View iv = getActivity().findViewById(i.getResId());
            iv.setOnClickListener(this);
        }


        // The logo exists only with the MAIN_WITH_LOGO menu background, so it is looked up apart
        // from the loop.
        item = new GTMenuItem("",
                ContactUsFragment.class, R.id.mainmenu_fischer_logo
        );
        mItems.add(item);
        View logo = getActivity().findViewById(R.id.mainmenu_fischer_logo);
        if (logo != null)
            logo.setOnClickListener(this);

    }


    private void initListeners() {
        TrianglesLayout triangles = (TrianglesLayout) getActivity().findViewById(R.id.main_menu);
        triangles.setTrianglesAnimationHandler(this);
    }


    public void removeListeners() {
        TrianglesLayout triangles = (TrianglesLayout) getActivity().findViewById(R.id.main_menu);
        triangles.setTrianglesAnimationHandler(null);
    }


    @Override
    public Class<? extends Fragment> getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Returns the index of the first entry whose class equals iClass, or -1; for null the result
     * is -1, since every entry holds a class.
     */
    private int getItemIdx(Class<? extends Fragment> iClass) {
        int idx = -1;
        for (int i = 0; i < mItems.size(); i++) {
            GTMenuItem item = mItems.get(i);
            if (item.getFragment().equals(iClass)) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    public boolean isOpen() {
        // Only VISIBLE counts as open, so an INVISIBLE menu reads as closed.
        return getActivity().findViewById(R.id.main_menu).getVisibility() == View.VISIBLE;
    }

    public void open() {
        getActivity().findViewById(R.id.main_menu).setVisibility(View.VISIBLE);
    }

    public void close() {
        getActivity().findViewById(R.id.main_menu).setVisibility(View.GONE);
    }

    public void toggle() {
        if (isOpen()) {
            close();
        } else {
            open();
        }
    }


    @Override
    public GTMenuItem getActiveMenu() {
        // Example: before any switch mSelectedItem is null, getItemIdx gives -1, and the dashboard
        // entry at index 0 is returned.
        int idx = getItemIdx(mSelectedItem);
        if (idx == -1) {
            return mItems.get(0);
        }
        return mItems.get(idx);
    }

    Class<? extends Fragment> getTopFragment() {
        // Class of the fragment now in the frame container, or null when the container is empty.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Class<? extends Fragment> cf = null;
        if (fm.findFragmentById(R.id.frame_container) != null) {
            cf = fm.findFragmentById(R.id.frame_container).getClass();
        }
        return cf;
    }


    @Override
    public void selectMenuItem(Class<? extends Fragment> iClass, String startTabName) {
        // A failed license check or an invalid bike redirects to the settings
        if (!GTUtils.isEmulator()) {
            // Skipped on an emulator; otherwise a failed offline check forces settings and records
            // the license error.
            if (!GTMapViewer.getInstance().webCheckOffline()) {
                iClass = SettingsFragment.class;
                GTApplication.getInstance().setLicenseError();
            }
        }

        // This runs even on an emulator, so an invalid bike still redirects to settings and shows
        // its popup.
        if (LEVManager.getInstance().isLastConnectedBikeIsInvalid()) {
            iClass = SettingsFragment.class;
            LicenseHelper.getInstance().showInvalidBikeIdPopup();
        }

        int idx = getItemIdx(iClass);
        // For an unknown class nothing changes and the menu stays open.
        if (idx == -1) {
            return;
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        Class<? extends Fragment> cf = getTopFragment();

        // Example: Search was picked while offline, so SearchOfflineFragment is on top; cf differs
        // from iClass and each new Search click enters this block, where a returned network swaps
        // in the real SearchFragment.
        if (mSelectedItem != iClass
                || (cf != null && (cf != iClass))) {
            GTMenuItem item = mItems.get(idx);

            // FragmentManager throws IllegalStateException on a commit after its state is saved,
            // so leave with the selection unchanged and the menu still open.
            if (fm.isStateSaved())
                return;

            // Each pop with a null name and the INCLUSIVE flag clears the whole back stack; pops
            // run asynchronously, so the count does not change inside the loop.
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            final FragmentTransaction ft = fm.beginTransaction();

            Fragment fragment = fm.findFragmentById(R.id.frame_container);
            if (fragment != null) {
                ft.remove(fm.findFragmentById(R.id.frame_container));
            }
            fragment = item.getFragmentInstance();
            // Search is swapped for its offline variant when there is no network, while
            // mSelectedItem still records SearchFragment.
            if (iClass == SearchFragment.class) {
                if (!NetworkStateReceiver.getInstance().hasNetwork()) {
                    fragment = new SearchOfflineFragment();
                }
            }


            // The start tab applies only to tabbed fragments and is ignored for the rest.
            if (startTabName != null) {
                if (fragment instanceof BasicTabsFragment) {
                    ((BasicTabsFragment) fragment).setStartTab(startTabName);
                }
            }

            if (fm.isStateSaved())
                return;

            Fragment oldFragment = fm.findFragmentById(R.id.frame_container);
            // When the same class is already shown nothing is committed, so the existing fragment
            // and its state stay and the queued removal is dropped.
            if (oldFragment == null || oldFragment.getClass() != fragment.getClass()) {
                ft.replace(R.id.frame_container, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }

            mSelectedItem = iClass;
        }
        close();
    }

    @Override
    public void onClick(View v) {
        // Ids without a case are ignored; the logo id opens the contact page.
        switch (v.getId()) {
            case R.id.mainmenu_dashboard:
                selectMenuItem(DashboardFragment.class);
                break;
            case R.id.mainmenu_map:
                selectMenuItem(MapFragment.class);
                break;
            case R.id.mainmenu_search:
                selectMenuItem(SearchFragment.class);
                break;
            case R.id.mainmenu_services:
                selectMenuItem(ServicesFragment.class);
                break;
            case R.id.mainmenu_trip_manager:
                selectMenuItem(TripManagerFragment.class);
                break;
            case R.id.mainmenu_settings:
                selectMenuItem(SettingsFragment.class);
                break;
            case R.id.mainmenu_fischer_logo:
                selectMenuItem(ContactUsFragment.class);
                break;
        }
    }

    @Override
    public void onTrianglesOpen() {
        if (mMainMenuOpneHandler != null)
            mMainMenuOpneHandler.onOpen();
    }

    @Override
    public void onTrianglesClose() {
        if (mMainMenuOpneHandler != null)
            mMainMenuOpneHandler.onClose();
    }

    /**
     * Passing null stops forwarding of open and close events.
     */
    public static void setMainMenuOpneHandler(MainMenuOpneHandler handler) {
        mMainMenuOpneHandler = handler;
    }

    public interface MainMenuOpneHandler {
        void onOpen();

        void onClose();
    }


    @Override
    public GridView getGridView() {
        // The menu is not grid based, so no grid view is exposed.
        return null;
    }


    public void updateMenu() {
        // Rebuilds entries in the same order and reattaches click listeners, for example after the
        // layout has changed.
        initMenuItems();
    }
}
