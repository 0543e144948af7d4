/*
 * Builds a list-dialog entry for one point-of-interest category filter, choosing its icon by
 * category kind. It can be built from a native POICategoryFilter or from raw values. A search
 * category (type 1) gets a skinned search icon, and any other type gets a favorite icon tinted
 * with the imported-POI colour. The icon and drawable are resolved once, in the constructor.
 */
package com.lanvedex.smartphoneapps.adapter.item;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.jni.POICategoryFilter;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.GTListDialogAdapter;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

public class POICategoryFilterItem extends GTListDialogAdapter.GTListDialogItem {

    int mSearchIdx;
    int mPOICategoryType; // 1 for search category, otherwise imported

    public POICategoryFilterItem(POICategoryFilter theFilter) {
        // Copies the four values out of the filter and hands them to the raw-value constructor, so
        // both paths resolve icons the same way.
        this(theFilter.getSearchIdx(), 
                theFilter.getPOICategoryType(), 
                theFilter.getIconId(), 
                theFilter.getName());
    }
    
	public POICategoryFilterItem(int searchIdx, int categoryType, int iconIdx, String name) {
		// Resolves the icon by resource name, and only one of the two indices is used. Search
		// categories are one-based, so searchIdx 0 gives "search_poi_category_01"; imported ones
		// use iconIdx directly, so 5 gives "favorite05". Resources.getIdentifier returns 0 when no
		// drawable has that name.
		super( 
            (categoryType == 1)  // differentiate search category and imported
                ? 
                   ApplicationBase.getAppInstance().getApplicationContext().getResources().
                       getIdentifier(
                           String.format("search_poi_category_%02d", searchIdx+1), "drawable", 
                           ApplicationBase.getAppInstance().getApplicationContext().getPackageName())
                : ApplicationBase.getAppInstance().getApplicationContext().getResources().
                    getIdentifier(
                        String.format("favorite%02d", iconIdx), "drawable", 
                        ApplicationBase.getAppInstance().getApplicationContext().getPackageName()), 
			name);
		
		// Runs after super so that getResId can be read back; the same type test picks a plain
		// skinned drawable or one tinted with the imported-POI colour in both states.
		this.setDrawable((categoryType == 1)  // differentiate search category and imported
		        ? SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), getResId())
                : SkinHelper.getDrawableWithSelectedColor(
                		ApplicationBase.getAppInstance().getApplicationContext(), 
                		getResId(), 
                		R.color.color_tahuna_blue_imported_poi, 
                		R.color.color_tahuna_blue_imported_poi));
		
		mSearchIdx = searchIdx;
		mPOICategoryType = categoryType;
	}
	
	public int getSearchIdx() {
        return mSearchIdx;
    }

    /**
     * Changing the index afterwards does not resolve the icon again.
     */
    public void setSearchIdx(int searchIdx) {
        this.mSearchIdx = searchIdx;
    }

    public int getPOICategoryType() {
        return mPOICategoryType;
    }

    /**
     * Changing the type afterwards does not swap the icon or its tint.
     */
    public void setPOICategoryType(int mPOICategoryType) {
        this.mPOICategoryType = mPOICategoryType;
    }

	
}
