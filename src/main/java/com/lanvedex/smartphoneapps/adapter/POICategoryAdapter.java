/*
 * Lists POI categories for selection, with an extra All entry at position 0 ahead of the
 * categories the map viewer reports as enabled. The constructor copies those category numbers and
 * sorts them by their lowercased localized names, so list positions follow alphabetical display
 * order. getPOICategory and getItem turn a position back into a category number, with -1 for All.
 * getView styles each row by comparing that number with the selected category, and three color
 * helpers pick resource colors by project type and selection state. Category numbers serve both as
 * indexes into POISearchLocationStr and as suffixes of icon drawable names.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.util.Arrays;

public class POICategoryAdapter implements ListAdapter {
    /**
     * Enabled category numbers sorted by display name; list position p maps to index p - 1 because
     * All takes position 0.
     */
    private Integer[] mPOICategiries;
    private Context mContext;
    /**
     * Category number of the selected entry; -1 selects the All row.
     */
    private int mSelectedPOICat;

    private GTMapViewer mGTMap;

    /**
     * Indexed by category number in the constructor and getView, so entry order fixes which label
     * a number gets, e.g. category 7 uses "poicategory_restaurant".
     */
    public static String[] POISearchLocationStr = {"poicategory_bank_atm",
            "poicategory_bike",
            "poicategory_cafe_pub",
            "poicategory_hospital",
            "poicategory_monuments",
            "poicategory_petrol",
            "poicategory_police",
            "poicategory_restaurant",
            "poicategory_shopping",
            "poicategory_touristinfo",
            "poicategory_accommodation",
            "poicategory_bike_tires",
            "poicategory_public_transportation",
            "poicategory_e_bike",
            "poicategory_ski",
            "poicategory_hiking",
            "poi_category_boat",
            "poitype_train_station",
            "poicategory_museum"};

    public POICategoryAdapter(Context context, int selectedPOICat) {
        mContext = context;
        mGTMap = GTMapViewer.getInstance();

        int[] enaledCat = mGTMap.getEnablePOICategories();

        // A boxed Integer array is needed because Arrays.sort with a comparator takes objects, not
        // an int array.
        mPOICategiries = new Integer[enaledCat.length];

        for (int index = 0; index < enaledCat.length; index++) {
            mPOICategiries[index] = enaledCat[index];
        }

        mSelectedPOICat = selectedPOICat;

        // Names are passed through addressSearchTolower before compareTo, so letter case does not
        // decide the order. Each comparison localizes both names anew.
        Arrays.sort(mPOICategiries, (o1, o2) -> {
            String localization = mGTMap.addressSearchTolower(mGTMap.getLocalization(POISearchLocationStr[o1]));
            String targetLocalization = mGTMap.addressSearchTolower(mGTMap.getLocalization(POISearchLocationStr[o2]));
            return localization.compareTo(targetLocalization);
        });
    }

    /**
     * With sorted categories [3, 7], id 0 gives -1 for All, id 1 gives 3 and id 2 gives 7.
     */
    public int getPOICategory(int id) {
        if (id == 0) { // the All category is at first place
            return -1;
        }
        else {
            return mPOICategiries[id - 1];
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getCount() {
        // The extra row is All, so with no enabled categories the list still shows that one row.
        return mPOICategiries.length + 1;
    }

    /**
     * Like getView and getPOICategory, this applies the All offset, so position 0 returns -1
     * for All.
     */
    @Override
    public Object getItem(int id) {
        return getPOICategory(id);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    static class ViewHolder {
        ImageView categoryIcon;
        TextView cartegoryText;
    }

    @Override
    public View getView(int id, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Padding, the 40 dp icon size, the background and the scale type are applied only when a
        // row is inflated; recycled rows keep them and are found again through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_text_with_icon, parent, false);
            holder = new ViewHolder();
            holder.categoryIcon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setPadding((int) ViewHelper.dpToPx(12), (int) ViewHelper.dpToPx(5), (int) ViewHelper.dpToPx(12), (int) ViewHelper.dpToPx(5));
            holder.categoryIcon.getLayoutParams().height = (int) ViewHelper.dpToPx(40.0f);
            holder.categoryIcon.getLayoutParams().width = (int) ViewHelper.dpToPx(40.0f);

            // The big button background is applied to the icon in every project except TRANZX and
            // FISCHER.
            if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) && !ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                Drawable mButtonBackGround = SkinHelper.getDrawableByAttribute(mContext, R.attr.drawable_button_big);
                holder.categoryIcon.setBackground(mButtonBackGround);
            }

            holder.categoryIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.categoryIcon.setPadding((int) ViewHelper.dpToPx(8), (int) ViewHelper.dpToPx(8), (int) ViewHelper.dpToPx(8), (int) ViewHelper.dpToPx(8));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The views are looked up on every call, so the text view is filled in even though the
        // inflate branch never stores it in the holder.
        holder.categoryIcon = (ImageView) convertView.findViewById(R.id.icon);
        holder.cartegoryText = (TextView) convertView.findViewById(R.id.text);

        // Applies the same All offset as getPOICategory, giving -1 at position 0.
        int poiCategory = (id != 0 ? mPOICategiries[id - 1] : -1);

        boolean isSelected = (mSelectedPOICat == poiCategory ? true : false);

        if (id != 0) {
            // The icon drawable is named after the category number, e.g. category 7 loads
            // "poi_category_7". Its selected and unselected colors come from getIconColor.
            holder.categoryIcon.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(mContext, "poi_category_" + Integer.valueOf(poiCategory).toString(), getIconColor(true, isSelected), getIconColor(false, isSelected)));
            holder.cartegoryText.setText(mGTMap.getLocalization(POISearchLocationStr[poiCategory]));
        } else {
            holder.categoryIcon.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(mContext, R.drawable.poi_category_all, getIconColor(true, isSelected), getIconColor(false, isSelected)));
            holder.cartegoryText.setText(mGTMap.getLocalization("poi_category_all"));
        }

        // Each helper is asked twice, with withSelectedColor true and false, and both resources go
        // to SkinHelper.getSelectedColor for the background and the text.
        convertView.setBackgroundColor(SkinHelper.getSelectedColor(mContext, getItemBgColor(true, isSelected), getItemBgColor(false, isSelected)));
        holder.cartegoryText.setTextColor(SkinHelper.getSelectedColor(mContext, getItemTextColor(true, isSelected), getItemTextColor(false, isSelected)));

        return convertView;
    }

    @Override
    public int getItemViewType(int arg0) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // The All row is always present, so the list is never empty.
        return false;
    }

    /**
     * For TRANZX and the default project, the color depends only on withSelectedColor; for
     * FISCHER, it depends only on isSelected.
     */
    private int getIconColor(boolean withSelectedColor, boolean isSelected) {
        switch (ProjectBase.getInstance().getProjectType()) {
            case TRANZX_APP:
                return withSelectedColor ? R.color.color_tranzx_dark_blue : R.color.color_tranzx_dark_gray;
            case FISCHER_APP:
                return isSelected ? R.color.color_white : R.color.color_dark;
            default:
                return withSelectedColor ? R.color.color_white : R.color.color_grey_dark;
        }
    }

    /**
     * In the default project a selected row gets color_dark and color_black, and an unselected one
     * gets color_white and color_grey_dark. In TRANZX, unselected rows get transparent for both.
     */
    private int getItemBgColor(boolean withSelectedColor, boolean isSelected) {
        switch (ProjectBase.getInstance().getProjectType()) {
            case TRANZX_APP:
                return isSelected ? (withSelectedColor ? R.color.color_transparent_light_gray : R.color.color_transparent33_white) : R.color.transparent;
            case FISCHER_APP:
                return isSelected ? R.color.color_dark : R.color.color_white;
            default:
                return isSelected ? (withSelectedColor ? R.color.color_dark : R.color.color_black) : (withSelectedColor ? R.color.color_white : R.color.color_grey_dark);
        }

    }

    /**
     * In the default project a selected row gets white and grey_dark, and an unselected one gets
     * dark and lightgrey_dark. TRANZX ignores isSelected.
     */
    private int getItemTextColor(boolean withSelectedColor, boolean isSelected) {
        switch (ProjectBase.getInstance().getProjectType()) {
            case TRANZX_APP:
                return withSelectedColor ? R.color.color_dark : R.color.color_lightgrey_dark;
            case FISCHER_APP:
                return isSelected ? R.color.color_white : R.color.color_dark;
            default:
                return isSelected ? (withSelectedColor ? R.color.color_white : R.color.color_grey_dark) : (withSelectedColor ? R.color.color_dark : R.color.color_lightgrey_dark);
        }
    }
}
