/*
 * Shows favorites in a ListView and hands the clicked favorite to goToFavoriteDetails, which
 * subclasses define. getView creates the list and adapter first, then calls initFooter and
 * setFooter, so those hooks can rely on mListView and mAdapter existing. Subclasses that set
 * mSelectorFooter in initFooter get their sort clicks routed to onFooterItemClicked.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lanvedex.mapviewer.jni.Favorite;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.TripManagerFavoritesAdapter;
import com.lanvedex.smartphoneapps.view.selectorview.GTSelectorLayout;

public abstract class TripManagerFavoritesContentBase extends  BasePagerContent {
	
	protected ListView mListView = null;
	protected TripManagerFavoritesAdapter mAdapter = null;
	protected String mTitle;
	protected GTSelectorLayout mSelectorFooter = null;

	public TripManagerFavoritesContentBase(Context context,String title) {
		super(context,title);
		mTitle = title;
	}
	
	@Override
	public View getView() {
	LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view = li.inflate(R.layout.tripmanager_favorites, null);
	
	mListView = (ListView) view.findViewById(R.id.listViewFavorites);
	mAdapter = new TripManagerFavoritesAdapter(view.getContext());
	mListView.setAdapter(mAdapter);
	mListView.setOnItemClickListener((parent, view1, position, id) -> {
		// The row id is cast to int and used as the index into the adapter.
		Favorite selectedFavorite = mAdapter.getItem((int)id);
		goToFavoriteDetails(selectedFavorite);
	});

	initFooter(view);
	setFooter();	
	return view;
}
	
	/**
	 * Does nothing by default, so mSelectorFooter stays null and setFooter attaches no listener.
	 */
	protected void initFooter(View view) {}

	protected void setFooter() {
		if(mSelectorFooter != null){
			mSelectorFooter.setOnItemClickListener(
				this::onFooterItemClicked);
		}		
	}

	protected void onFooterItemClicked(int item, boolean ascending) {}

	protected abstract void goToFavoriteDetails(Favorite selectedFavorite);
}
