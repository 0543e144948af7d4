/*
 * Builds the tab pager when the view is created. Pages from the subclass's getPages fill a
 * BasePagerAdapter, the sliding tab strip is bound to the pager, and the subclass's
 * getPagerListener is registered for tab changes.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.os.Bundle;
import android.view.View;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.BasePagerAdapter;
import com.lanvedex.smartphoneapps.fragment.content.BasePagerContent;
import com.lanvedex.smartphoneapps.view.SlidingTabLayout;
import com.lanvedex.smartphoneapps.view.ViewPagerCanLock;

public abstract class BasicTabsFragment extends BasicTabsFragmentBase{


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState){

        mViewPager = (ViewPagerCanLock)v.findViewById(R.id.viewpager);
        mViewPager.setAdapter(new BasePagerAdapter(getPages()));

        mSlidingTabLayout = (SlidingTabLayout) v.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.registerPageChangeListener(getPagerListener());
    }

    abstract SlidingTabLayout.PageSelectedListener getPagerListener();

    /**
     * Get page content by id
     * @param id Page id
     * @return Page content
     */
    public BasePagerContent getPageById(int id){
        // The id is the page's position in the list getPages returned, so 0 is the first tab. An
        // id outside the list makes List.get throw.
        BasePagerAdapter mAdapter = (BasePagerAdapter)mViewPager.getAdapter();
        return mAdapter.getPages().get(id);
    }

}
