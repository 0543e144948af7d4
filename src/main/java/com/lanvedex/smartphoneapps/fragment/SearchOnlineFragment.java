package com.lanvedex.smartphoneapps.fragment;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.interfaces.OnBackPressedListener;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;

/**
 * SearchOnlineFragment displays the latest POI's. It also gives the user a chance to search POI's online.
 */
public class SearchOnlineFragment extends SearchOnlineFragmentBase implements OnBackPressedListener {

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void setOptionsMenu() {
        // The base class calls this from onCreate, so the fragment contributes to the options menu
        // from creation on.
        this.setHasOptionsMenu(true);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Overrides the "menu_search" title that the base class has just set.
            actionBar.setTitle(GTMapViewer.getInstance().getLocalization("select_search_online_search").toUpperCase());
        }
    }

    @Override
    public boolean onBackPressed() {
        //if network is not available go back to the map screen
        if (!NetworkStateReceiver.getInstance().hasNetwork()) {
            ((MainActivity) getActivity()).getMainMenu().selectMenuItem(MapFragment.class);
            // Consumes the back press only when offline; with a network, the default back handling
            // runs.
            return true;
        }
        return false;
    }

}
