/*
 * Adds a three-way sort selector footer to the favorites list; a footer click sets the adapter's
 * sort type and redraws the list. For selector items 0 and 1 the ascending flag is inverted before
 * it reaches the adapter.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.view.View;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.selectorview.GTSelectorLayout;

public abstract class TripManagerFavoritesContent extends TripManagerFavoritesContentBase {

	public TripManagerFavoritesContent(Context context,String title) {
		super(context,title);
	}
	
	@Override
	protected void initFooter(View view)
	{
		mSelectorFooter = (GTSelectorLayout) view.findViewById(R.id.search_result_threeselector_ad);	
	}
	
	@Override
	protected void setFooter()
	{
		super.setFooter();
	}

	@Override
	protected void onFooterItemClicked(int item, boolean ascending) {
		if(mAdapter != null) {
			// Item 1 clicked with ascending true sorts with false; item 2 passes the flag as it
			// is.
			mAdapter.setSortType(item, ((item < 2) ? !ascending : ascending));
			mListView.invalidate();
			mListView.invalidateViews();
			mAdapter.notifyDataSetChanged();
		}
	}
}
