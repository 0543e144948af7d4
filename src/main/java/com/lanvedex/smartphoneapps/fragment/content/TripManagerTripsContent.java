/*
 * Adds a three-way sort selector footer to the trips list. A footer click sets the adapter's sort
 * type and redraws the list; only for selector item 1 is the ascending flag inverted first.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.view.View;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.selectorview.GTSelectorLayout;

public class TripManagerTripsContent extends TripManagerTripsContentBase {

	public TripManagerTripsContent(Context context,String title) {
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
			// Item 1 clicked with ascending true sorts with false; items 0 and 2 pass the flag
			// unchanged.
			mAdapter.setSortType(item, ((item == 1) ? !ascending : ascending));
			mListView.invalidate();
			mListView.invalidateViews();
			mAdapter.notifyDataSetChanged();
		}
	}
}
