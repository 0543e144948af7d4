/*
 * Completes the offline search screen: on each resume it hands the current context to both pages
 * built by the base class and sets the offline search title in the action bar. It supplies no
 * page-selection listener.
 */
package com.lanvedex.smartphoneapps.fragment;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.view.SlidingTabLayout;

public class SearchOfflineFragment extends SearchOfflineFragmentBase {


    @Override
    public void onResume() {
        super.onResume();
        // The pages are created during view setup, before onResume, and the retained instance
        // keeps them, so each resume points them at the current context.
        poiSearchPage.setContext(getContext());
        addressSearchPage.setContext(getContext());
    }

    @Override
    protected void setActionBarTitle(){
        // A missing action bar leaves the title unchanged, unlike the base version, which catches
        // the exception instead.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(GTMapViewer.getInstance().getLocalization("select_search_offline_search")
                                          .toUpperCase());
        }
    }

    @Override
    SlidingTabLayout.PageSelectedListener getPagerListener() {
        // Returns null, so this screen has no page-selection callback.
        return null;
    }
}
