/*
 * Forwards the lifecycle shared by tabbed fragments. Each resume, pause, view destruction, state
 * save, back press and action bar change is passed to the BasePagerContent pages held by the
 * pager's adapter. Resume and pause touch every page, but add or remove listeners only on the page
 * shown at that moment. A saved bundle captured in onCreateView and a start tab title set by
 * setStartTab are both applied on the next onResume and then cleared. Subclasses must set
 * mViewPager with a BasePagerAdapter before onResume, since most methods read it directly.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.androidbase.interfaces.ActionBarStatusChangedListener;
import com.lanvedex.mapviewer.androidbase.interfaces.OnBackPressedListener;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.BasePagerAdapter;
import com.lanvedex.smartphoneapps.fragment.content.BasePagerContent;
import com.lanvedex.smartphoneapps.view.SlidingTabLayout;
import com.lanvedex.smartphoneapps.view.ViewPagerCanLock;

import java.util.List;

public abstract class BasicTabsFragmentBase extends BaseFragment implements
		OnBackPressedListener, ActionBarStatusChangedListener {
	protected ViewPagerCanLock mViewPager;
	protected SlidingTabLayout mSlidingTabLayout;
	private Bundle mSavedBundle;
	List<BasePagerContent> mPages;
	String mStartTabTitle = ""; //Title of the tab to select when resumed

	@Override
	public void onResume() {
		super.onResume();

        List<BasePagerContent> pagerList = ((BasePagerAdapter) mViewPager
                .getAdapter()).getPages();
        if(pagerList != null) {
            for (int i = 0; i < pagerList.size(); i++) {
                pagerList.get(i).onResume();
            }
            // Only the visible page gets listeners; onPause removes them from whichever page is
            // current at that time.
            pagerList.get(mViewPager.getCurrentItem()).onAddListeners();
        }
        //Switch to the page whose title is mStartTabTitle;
        //if it is not set, the current tab stays selected
        try {
            // An empty title means nothing was requested. Otherwise the first page with an equal
            // title is selected: with pages titled A, B, C and a request for B, item 1 is
            // selected. The title is cleared afterwards, so the request applies once whether or
            // not it matched.
            if (mStartTabTitle.length() > 0) {
                for (int i = 0; i < pagerList.size(); i++) {
                    if (pagerList.get(i).getTitle().equals(mStartTabTitle)) {
                        mViewPager.setCurrentItem(i);
                        break;
                    }
                }
                mStartTabTitle = "";
            }
        }
        catch(Exception e)
        {
            Log.i("BasicTabException", e.getMessage());
        }

		if (mSavedBundle != null) {
			List<BasePagerContent> pages = ((BasePagerAdapter) mViewPager
					.getAdapter()).getPages();
			for (int i = 0; i < pages.size(); i++) {
				pages.get(i).loadInstanceState(mSavedBundle);
			}

			// Cleared so that later resumes do not load the same saved state over the pages again.
			mSavedBundle = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance survives configuration changes, so fields such as mStartTabTitle
		// keep their values.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mSavedBundle = savedInstanceState;

		return inflater.inflate(R.layout.tabs_pager, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();


		List<BasePagerContent> pages = ((BasePagerAdapter) mViewPager
				.getAdapter()).getPages();
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).destroyView();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		List<BasePagerContent> pages = ((BasePagerAdapter) mViewPager
				.getAdapter()).getPages();
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).onPause();
		}
		pages.get(mViewPager.getCurrentItem()).onRemoveListeners();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Skips the pages when no pager has been set up yet.
		if (mViewPager != null) {
			List<BasePagerContent> pages = ((BasePagerAdapter) mViewPager
					.getAdapter()).getPages();
			for (int i = 0; i < pages.size(); i++) {
				pages.get(i).saveInstanceState(outState);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back presses go only to the current page, and its result is returned.
		return ((BasePagerContent) ((BasePagerAdapter) mViewPager.getAdapter())
				.getPages().get(mViewPager.getCurrentItem())).onBackPressed();
	}

	@Override
	public void actionBarStatusChanged(boolean hasItemsSelected) {
		((BasePagerContent) ((BasePagerAdapter) mViewPager.getAdapter())
				.getPages().get(mViewPager.getCurrentItem()))
				.actionBarStatusChanged(hasItemsSelected);
	}
    public abstract List<BasePagerContent> getPages();

    /**
     * Set the title of the tab to select on the next resume
     * @param tabTitle Tab title
     */
    public void setStartTab(String tabTitle)
    {
        mStartTabTitle = tabTitle;
    }

    /**
     * Get page content by title
     * @param title Page title
     * @return Page content with right title
     */
    public BasePagerContent getPage(String title){
        List<BasePagerContent> pages = ((BasePagerAdapter) mViewPager
                .getAdapter()).getPages();

        // Returns the first page whose title equals the argument, or null when none does.
        for(int i=0;i<pages.size();i++)
            if(pages.get(i).getTitle().equals(title))
            {
                return pages.get(i);
            }
        return null;
    }
}
