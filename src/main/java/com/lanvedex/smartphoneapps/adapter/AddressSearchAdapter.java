/*
 * List adapter and filter for step-by-step address search through the GTMapViewer singleton, in
 * one of four modes fixed at construction: country, city, street or house number. Android's Filter
 * runs performFiltering on a worker thread, which queries the map engine and builds the matching
 * names with the match in bold; publishResults then swaps in the new list and notifies the
 * registered observers. mLock guards mItems between those threads and the getters. For city and
 * street, a count above SEARCH_DISPLAY_LIMIT gives an empty list while mDisplayedCount keeps the
 * real total; house number mode adds a street-center row first and records engine indices in
 * mItemIdx.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

import java.util.Collections;
import java.util.Vector;

/**
 * @class  AddressSearchAdapter.java
 * @brief  Address Search done by GTMap.
 *
 *         Provides the methods to get the  address details .
 *
 */
public class AddressSearchAdapter implements ListAdapter, Filterable{

	/**
	 * Each observer is held once, so it gets one onChanged per published result.
	 */
	Vector<DataSetObserver> mObservers;
	/**
	 * Lowercased search text, set only in country mode and used by getView to bold the country
	 * names.
	 */
	CharSequence mFilterString;
	/**
	 * Current rows; publishResults replaces the whole vector rather than changing it in place.
	 */
	Vector<CharSequence> mItems;
	/**
	 * In house number mode, the engine index for each row; row 0, the street center, maps to 0.
	 */
	Vector<Integer> mItemIdx;
	Object mLock;
	private int mSearchType;
	AddressSearchFilter mFilter;
	Context mContext;
	GTMapViewer mGTMap;
	/**
	 * Total match count reported by the engine, which can exceed the number of rows actually
	 * listed.
	 */
	int mDisplayedCount;
	boolean mExceedLimit;
	public static final int COUNTRY = 0;
	public static final int CITY = 1;
	public static final int STREET = 2;
	public static final int HOUSENUMBER = 3;
	public static final int SEARCH_DISPLAY_LIMIT = 700;

	public AddressSearchAdapter(Context context, int addressSearchType) {
		mObservers = new Vector<DataSetObserver>();
		mFilter = new AddressSearchFilter();
		mFilterString = "";
		mItems = new Vector<CharSequence>();
		mItemIdx = new Vector<Integer>();
		mLock = new Object();
		mDisplayedCount = 0;
		mExceedLimit = false;
		mGTMap = GTMapViewer.getInstance();
		mSearchType = addressSearchType;
		// Only the four mode constants, 0 to 3, are accepted.
		if (addressSearchType < 0 || addressSearchType > 3) {
			throw new IllegalArgumentException("Given addressSearchType is invalid and unsupported.");
		}
		mContext = context;
		notifyObservers();
	}

	/**
	 * Sorts by the translated, lowercased name, so the order follows what getView displays, not
	 * the raw engine names.
	 */
	private void sortCountries(Vector<String> res2) {
		Collections.sort(res2, (s1, s2) -> {
            String s1_ascii = MapDownloadAdapter.translateCountryName(s1);
            String s2_ascii = MapDownloadAdapter.translateCountryName(s2);

            s1_ascii = mGTMap.addressSearchTolower(s1_ascii);
            s2_ascii = mGTMap.addressSearchTolower(s2_ascii);
            return s1_ascii.compareTo(s2_ascii);
        });
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if(!mObservers.contains(observer)){
			mObservers.add(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservers.remove(observer);
	}

	@Override
	public int getCount() {
		synchronized (mLock) {
			return mItems.size();
		}
	}

	/**
	 * Above the limit this reports the engine's total; otherwise it reports the row count. House
	 * number mode subtracts the street-center row, e.g. 1 center plus 11 numbers gives 11, and
	 * 1200 cities gives 1200.
	 */
	public int getDisplayCount() {
		if (mDisplayedCount > SEARCH_DISPLAY_LIMIT) {
			return mSearchType == HOUSENUMBER ? (mDisplayedCount - 1) : mDisplayedCount;
		} else {
			return mSearchType == HOUSENUMBER ? getCount() - 1 : getCount();
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (mLock) {
			return mItems.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps a filtered row to its engine index, e.g. if only engine numbers 3 and 7 match, rows 1
	 * and 2 give 3 and 7; otherwise -1.
	 */
	public int getItemIdx(int position) {
		if (mSearchType == HOUSENUMBER && position < mItemIdx.size()) {
			return mItemIdx.get(position);
		}
		return -1;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView itemView;
		// Only a TextView can be reused; any other view type leads to a fresh inflate.
		if (convertView != null && convertView instanceof TextView) {
			itemView = (TextView) convertView;
		} else {
			itemView = null;
		}
		if (itemView == null){
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, null);

			// Project colours are set only on newly inflated views; recycled views keep the
			// colours they already have.
			if(ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP) ||
					ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
				itemView.setTextColor(SkinHelper.getSelectedColor(mContext,R.color.color_dark,R.color.color_lightgrey_dark));
			} else if(ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)){
				TypedValue typedValue = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);

				itemView.setTextColor(SkinHelper.getSelectedColor(mContext,R.color.color_text,R.color.color_fitness_text_grey));
				itemView.setBackgroundResource(typedValue.resourceId);
			}
		}

		synchronized (mLock) {
			// Row 0 holds a localization key rather than a house number, so it is translated here.
			if (mSearchType == HOUSENUMBER && position == 0) {
				itemView.setText(mGTMap.getLocalization(mItems.get(position).toString()));
			} else if (mSearchType == COUNTRY) {
				itemView.setText(markTextInBold(MapDownloadAdapter.translateCountryName(mItems.get(position).toString()),
						mFilterString));
			} else {
				itemView.setText(mItems.get(position));
			}
		}
		return itemView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return getCount()==0;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	private class AddressSearchFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			synchronized (mLock) {
				FilterResults results = new FilterResults();
				// Empty text still lists all entries in country and house number modes; for city
				// or street, and for null text, values stay null, so publishResults keeps the old
				// list.
				if(constraint!=null && (constraint.toString().length()>0 || mSearchType == COUNTRY || mSearchType == HOUSENUMBER)){
					String constraintString = mGTMap.addressSearchTolower(constraint.toString());
					Vector<CharSequence> res = new Vector<CharSequence>();
					switch (mSearchType) {
					case COUNTRY:
					{
						mFilterString = constraintString;
						int count = mGTMap.addressSearchGetCountryCount();
						mDisplayedCount = count;
						Vector<String> res2 = new Vector<String>();
						// Every country is fetched and sorted before matching, so the matches keep
						// the sorted order.
						for (int i = 0; i < count; i++) {
							res2.add(mGTMap.addressSearchGetCountryName(i));
						}
						sortCountries(res2);
						for (int i = 0; i < count; i++) {
							String countryName = MapDownloadAdapter.translateCountryName(res2.get(i));
							countryName = mGTMap.addressSearchTolower(countryName);
							// Matches the text anywhere in the lowercased, translated name.
							if (countryName.contains(constraintString)) {
								res.add(res2.get(i));
							}
						}
					}
					break;
					case CITY:
					{
						// The count is asked for first, and names are read only within the limit;
						// 1200 matches give no rows, while getDisplayCount still reports 1200.
						int count = mGTMap.addressSearchFilterCityCount(constraint.toString());
						mDisplayedCount = count;
						if (mDisplayedCount <= SEARCH_DISPLAY_LIMIT) {
							count = mGTMap.addressSearchFilterCity(constraint.toString());
							for (int i = 0; i < count; i++) {
								String cityName = mGTMap.addressSearchGetCityName(i);
								res.add(markTextInBold(cityName, constraintString));
							}
						}
					}
					break;
					case STREET:
					{
						int count = mGTMap.addressSearchFilterStreetCount(constraint.toString());
						mDisplayedCount = count;
						if (mDisplayedCount <= SEARCH_DISPLAY_LIMIT) {
							for (int i = 0; i < count; i++) {
								String streetName = mGTMap.addressSearchGetStreetName(i);
								res.add(markTextInBold(streetName, constraintString));
							}
						}
					}
					break;
					case HOUSENUMBER:
					{
						int count = mGTMap.addressSearchGetHouseNumberCount();
						mDisplayedCount = count;
						mItemIdx.clear();
						// first entry is the street center, its text is a localization key
						res.add("address_search_street_center");
						mItemIdx.add(0);
						// Engine indices are checked from 1; index 0 is already paired with the
						// street-center row.
						for (int i = 1; i < count; i++) {
							String houseNumber = mGTMap.addressSearchGetHouseNumber(i);
							// A prefix match against the text as typed, which is not lowercased in
							// this mode.
							if (houseNumber.startsWith((String) constraint)) {
								mItemIdx.add(i);
								res.add(markTextInBold(houseNumber, constraint));
							}
						}
					}
					break;
					default:
						break;
					}
					results.count = res.size();
					results.values = res;
				} else {
					results.values = null;
					results.count = 0;
				}
				return results;
			}
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			synchronized (mLock) {
				// Only a Vector result replaces the rows, so null values from an empty or null
				// query change nothing.
				if(results.values instanceof Vector){
					mItems = (Vector<CharSequence>) results.values;
					notifyObservers();
				}
			}
		}
	}

	/**
	 * Called from publishResults while mLock is held.
	 */
	private void notifyObservers() {
		for (int i = 0; i < mObservers.size(); i++) {
			mObservers.get(i).onChanged();
		}

	}

	/**
	 * Finds the first place the mask occurs in the lowercased text and wraps that span in bold
	 * tags, parsed with Html.fromHtml, e.g. "Berlin" with "er" gives B<b>er</b>lin. If there is no
	 * match, the text is returned unchanged.
	 */
	private CharSequence markTextInBold(CharSequence text, CharSequence mask) {
		int maskIndex = mGTMap.addressSearchTolower(text.toString()).indexOf(mask.toString());
		if (maskIndex > -1) {
			CharSequence markedText = Html.fromHtml(text.subSequence(0,maskIndex) + "<b>" +
					text.subSequence(maskIndex,maskIndex+mask.length()) + "</b>" +
					text.subSequence(maskIndex+mask.length(),text.length()));
			return markedText;
		}
		return text;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

}
