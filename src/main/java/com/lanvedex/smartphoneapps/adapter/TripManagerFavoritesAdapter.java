/*
 * An ArrayAdapter that lists favorites from the GTMapViewer singleton, held in its own mFavorites
 * list and ordered by mSortType. collectFavorites copies the favorites by index, skips nulls, and
 * sorts the result; both the constructor and reload run it. setSortType only re-sorts the list,
 * and neither it nor reload calls notifyDataSetChanged. getView builds a new row for each position
 * from the sorted list.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.Favorite;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

import java.util.ArrayList;
import java.util.Collections;

public class TripManagerFavoritesAdapter extends ArrayAdapter<Favorite> {
	public enum eFavoriteSortType {
		SORT_DURATION_ASC, SORT_DURATION_DESC, SORT_NAME_ASC, SORT_NAME_DESC, SORT_DATE_ASC, SORT_DATE_DESC
	}

	/**
	 * This is the list getCount, getItem and getView read; the ArrayAdapter's own item list is
	 * never filled.
	 */
	private ArrayList<Favorite> mFavorites = null;
	private final Context mParent;
	private eFavoriteSortType mSortType = eFavoriteSortType.SORT_DURATION_ASC;

	private void collectFavorites() {
		mFavorites.clear();

		int nCount = GTMapViewer.getInstance().favoriteGetCount();

		for (int i = 0; i < nCount; i++) {
			Favorite fav = GTMapViewer.getInstance().favoriteGet(i);
			if (fav != null)
				mFavorites.add(fav);
		}

		Sorting();
	}

	public TripManagerFavoritesAdapter(Context ctx) {
		// The layout passed to super is not used, because getView inflates listitem_favorite
		// itself.
		super(ctx, R.layout.listitem_bledevice);
		mParent = ctx;

		mFavorites = new ArrayList<Favorite>();

		collectFavorites();
	}

	/**
	 * Option 0 maps to duration, 1 to name and 2 to date. Any other index leaves the sort type
	 * unchanged.
	 */
	public void setSortType(int optionIndex, boolean isAscending) {
		switch (optionIndex) {
			case 0: // Duration
				if (isAscending) {
					setSortType(eFavoriteSortType.SORT_DURATION_ASC);
				} else {
					setSortType(eFavoriteSortType.SORT_DURATION_DESC);
				}
			break;
			case 1: // Name
				if (isAscending) {
					setSortType(eFavoriteSortType.SORT_NAME_ASC);
				} else {
					setSortType(eFavoriteSortType.SORT_NAME_DESC);
				}
			break;
			case 2: // Date
				if (isAscending) {
					setSortType(eFavoriteSortType.SORT_DATE_ASC);
				} else {
					setSortType(eFavoriteSortType.SORT_DATE_DESC);
				}
			break;
			default:
		}
	}

	public void setSortType(eFavoriteSortType sortType) {
		mSortType = sortType;
		Sorting();
	}

	private void Sorting() {
		// Comparisons cast the difference of distances or dates to int. For example, under
		// SORT_DURATION_ASC, favorites with distances 5 and 12 compare as 12 - 5 = 7, so the order
		// is 12, then 5. Name comparisons ignore case.
		Collections.sort(mFavorites, (favorite1, favorite2) -> {
			Favorite result = favorite1;
			Favorite other = favorite2;

			switch (mSortType) {
				case SORT_DURATION_ASC:
					return (int)(other.getDistance() - result.getDistance());
				case SORT_DURATION_DESC:
					return (int)(result.getDistance() - other.getDistance());
				case SORT_NAME_ASC:
					return other.getName().compareToIgnoreCase(result.getName());
				case SORT_NAME_DESC:
					return result.getName().compareToIgnoreCase(other.getName());
				case SORT_DATE_ASC:
					return (int)(result.getDate() - other.getDate());
				case SORT_DATE_DESC:
					return (int)(other.getDate() - result.getDate());
			}

			return 1;
		});
	}

	@Override
	public int getCount() {
		return mFavorites.size();
	}

	@Override
	public Favorite getItem(int position) {
		return mFavorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever the list is re-sorted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mParent);
		// A new row is inflated on every call, and convertView is never reused.
		View localView = mInflater.inflate(R.layout.listitem_favorite, null);

		TextView dist_val = (TextView) localView.findViewById(R.id.favorite_dist_value);
		TextView dist_text = (TextView) localView.findViewById(R.id.favorite_name);
		TextView text = (TextView) localView.findViewById(R.id.favorite_dist_text);

		text.setText(GTMapViewer.getInstance().getLocalization("tripmanager_distance"));

		Favorite fav = mFavorites.get(position);
		String name = fav.getName();

		// A null or empty name shows the fixed placeholder text instead.
		if (name != null && name.length() > 0) {
			dist_text.setText(name);
		} else {
			dist_text.setText("UNKOWN");
		}

		dist_val.setText(fav.getDistanceWithUnit());

		ImageView iView = localView.findViewById(R.id.favorite_icon);
		iView.setImageDrawable(SkinHelper.getDrawable(getContext(), fav.getDrawable()));

		return localView;
	}

	public void reload() {
		collectFavorites();
	}

}
