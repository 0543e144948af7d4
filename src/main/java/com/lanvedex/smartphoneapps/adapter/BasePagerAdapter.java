package com.lanvedex.smartphoneapps.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lanvedex.smartphoneapps.fragment.content.BasePagerContent;

import java.util.List;

/**
 * @class  BasePagerAdapter.java
 * @brief Adapter to be used when using a viewpager
 *
 *         Contains a list of pages (views) which the viewpager should display.
 *
 */
public class BasePagerAdapter extends PagerAdapter{
	
	List<BasePagerContent> mPages;
	
	public BasePagerAdapter(List<BasePagerContent> pages) {
		mPages = pages;
	}
	
	/**
	 * Get all pages of this adapter
	 */
	public List<BasePagerContent> getPages(){
		return mPages;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return mPages.get(position).getTitle();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BasePagerContent pageContent = mPages.get(position);
		// The content must hand back a view without a parent, or addView throws.
		View page = pageContent.getView();
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		BasePagerContent pageContent = mPages.get(position);
		// The page content is told before its view is removed.
		pageContent.onDetachedFromPage();
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their views, because instantiateItem returns the view itself.
		return object == view;
	}
}
