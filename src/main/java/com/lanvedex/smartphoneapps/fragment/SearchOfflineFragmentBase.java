/*
 * Provides a tabbed offline search with an address page and a POI page. Both pages are created
 * once in getPages and reused afterwards, so the retained instance keeps the same page objects
 * when its view is recreated. onViewCreated first connects the pager to an adapter over those
 * pages and then connects the sliding tabs to the pager. setStartTab records whether the POI tab
 * was requested, and the action bar title is set on every resume through a method that subclasses
 * can override.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.BasePagerAdapter;
import com.lanvedex.smartphoneapps.fragment.content.BasePagerContent;
import com.lanvedex.smartphoneapps.fragment.content.SearchOfflineAddressContent;
import com.lanvedex.smartphoneapps.fragment.content.SearchOfflinePOIContent;
import com.lanvedex.smartphoneapps.view.SlidingTabLayout;
import com.lanvedex.smartphoneapps.view.ViewPagerCanLock;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchOfflineFragmentBase extends BasicTabsFragment {


    SearchOfflineAddressContent addressSearchPage;
    SearchOfflinePOIContent poiSearchPage;
    /**
     * True when setStartTab received the id that getPages gives to the POI page.
     */
    boolean mStartPoiSearch = false;
    List<BasePagerContent> mPages;


    @Override
    public void setStartTab(String tabId) {
        super.setStartTab(tabId);
        // The comparison requires a non-null tabId, because equals is called on it.
        mStartPoiSearch = tabId.equals("offline_search_poi");
    }

    @Override
    public List<BasePagerContent> getPages(){
        // The list is built only on the first call; later calls return the same pages, in the
        // order address then POI.
        if(mPages == null){
            mPages = new ArrayList<>();
            addressSearchPage  = new SearchOfflineAddressContent(getContext(),"offline_search_address");
            mPages.add(addressSearchPage);
            poiSearchPage  = new SearchOfflinePOIContent(getContext(),"offline_search_poi");
            mPages.add(poiSearchPage);
        }
        return mPages;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewPager = (ViewPagerCanLock) view.findViewById(R.id.viewpager);
        // The adapter is set before setViewPager, so the tab strip is linked to a pager that
        // already has its pages.
        mViewPager.setAdapter(new BasePagerAdapter(getPages()));
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);
    }
    @Override
    public void onCreate(Bundle savedInst) {
        super.onCreate(savedInst);
        setHasOptionsMenu(true);
        // Retaining the instance keeps mPages and both page objects across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onResume(){
        super.onResume();
        setActionBarTitle();
    }

    protected void setActionBarTitle(){
        // A missing activity or action bar throws a NullPointerException, which is caught and
        // ignored, so the title stays unchanged.
        try{
        ((AppCompatActivity)getActivity())
                .getSupportActionBar()
                .setTitle(GTMapViewer.getInstance()
                                     .getLocalization("menu_search"));
        }catch(NullPointerException npe){}
    }

}
