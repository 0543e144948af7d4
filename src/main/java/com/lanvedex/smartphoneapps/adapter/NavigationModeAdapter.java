/*
 * Feeds a list of four fixed navigation targets, each with an icon, title and description
 * localization keys, and a target type: track start, track end, closest point then end, and
 * closest point then start. One index marks the selected entry. The constructor takes it and
 * resets values that are too large to 0, setSelectedItem moves it by target type, and getView
 * draws a check mark and selected state on that row. The list never changes after construction, so
 * observer registration does nothing and there is a single view type.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.app.Service;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.fragment.GoScreenFragmentBase;

import java.util.ArrayList;

public class NavigationModeAdapter implements ListAdapter{

    /**
     * The order of adds in the constructor defines the positions used by mSelectedItem, getItemId
     * and getView.
     */
    public ArrayList<NavigationMode> mItems = new ArrayList<NavigationMode>();

    /**
     * Position of the selected row in mItems, also read by getSelectedItemIcon to pick its icon.
     */
    int mSelectedItem;
    /**
     * Taken lazily from the first parent passed to getView, because the constructor receives no
     * context.
     */
    private Context mContext;

    public NavigationModeAdapter(int selectedIndex) {
        mSelectedItem = selectedIndex;
        mItems.add(new NavigationMode(R.drawable.icon_goto_startpoint, "navigate_track_start_point", "navigate_track_start_point_desc", GoScreenFragmentBase.eTargetType.NAVIGATE_TO_START));
        mItems.add(new NavigationMode(R.drawable.icon_goto_endpoint, "navigate_track_end_point", "navigate_track_end_point_desc", GoScreenFragmentBase.eTargetType.NAVIGATE_TO_END));
        mItems.add(new NavigationMode(R.drawable.icon_goto_closestpoint_and_end, "navigate_track_closest_normal", "navigate_track_closest_normal_desc", GoScreenFragmentBase.eTargetType.NAVIGATE_CLOSEST_TO_END));
        mItems.add(new NavigationMode(R.drawable.icon_goto_closestpoint_and_start, "navigate_track_closest_revert", "navigate_track_closest_revert_desc", GoScreenFragmentBase.eTargetType.NAVIGATE_CLOSEST_TO_START));

        // Only indexes past the end are reset, e.g. 7 with four items becomes 0, while 3 stays on
        // the last row.
        if (mSelectedItem >= mItems.size()) {
            mSelectedItem = 0;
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
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, and hasStableIds reports false accordingly.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mContext == null) {
            mContext = parent.getContext();
        }

        // Inflates only when no recycled row is given. Every field below is set on each call, so a
        // recycled row carries no state from its previous position.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.list_item_navigation_mode, parent, false);
        }

        ImageView imgNavigationMode = (ImageView)convertView.findViewById(R.id.img_navigation_mode);
        View imgCheck = convertView.findViewById(R.id.img_check);
        TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_navigation_mode_title);
        TextView tvDescription = (TextView)convertView.findViewById(R.id.tv_navigation_mode_desc);

        NavigationMode item = mItems.get(position);
        // Title and description are stored as keys and localized through the map viewer each time
        // a row is drawn.
        tvTitle.setText(GTMapViewer.getInstance().getLocalization(item.mNavigationModeTitle));
        tvDescription.setText(GTMapViewer.getInstance().getLocalization(item.mNavigationModeExplain));
        imgNavigationMode.setImageResource(item.mNavigationModeIcon);

        boolean isSelected = (mSelectedItem == position);

        // INVISIBLE rather than GONE keeps the check's space, so text lines up on selected and
        // unselected rows.
        if (isSelected) {
            imgCheck.setVisibility(View.VISIBLE);
        } else {
            imgCheck.setVisibility(View.INVISIBLE);
        }

        tvTitle.setSelected(isSelected);
        tvDescription.setSelected(isSelected);
        imgNavigationMode.setSelected(isSelected);

        // The last row hides its separator. Other rows set it visible explicitly, since a recycled
        // row may come from the last position.
        if (position == getCount() - 1) {
            convertView.findViewById(R.id.separator).setVisibility(View.INVISIBLE);
        }
        else {
            convertView.findViewById(R.id.separator).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // The constructor always adds four items, so the list is never empty.
        return false;
    }

    /**
     * Scans every mode and stores the index of a match. Each target type appears once, so at most
     * one entry matches, and a type not in the list leaves the selection unchanged.
     */
    public void setSelectedItem(GoScreenFragmentBase.eTargetType targetType) {
        for (NavigationMode mode : mItems) {
            if (mode.mETargetType == targetType) {
                mSelectedItem = mItems.indexOf(mode);
            }
        }
    }

    /**
     * Returns the icon of the selected mode, e.g. index 1 gives the end-point icon.
     */
    public int getSelectedItemIcon() {
        return mItems.get(mSelectedItem).mNavigationModeIcon;
    }

    public class NavigationMode
    {
        public int mNavigationModeIcon;
        public String mNavigationModeTitle;
        public String mNavigationModeExplain;
        public GoScreenFragmentBase.eTargetType mETargetType;

        public NavigationMode(int navigationModeIcon, String navigationModeTitle, String navigationModeExplain, GoScreenFragmentBase.eTargetType eTargetType)
        {
            this.mNavigationModeIcon = navigationModeIcon;
            this.mNavigationModeTitle = navigationModeTitle;
            this.mNavigationModeExplain = navigationModeExplain;
            this.mETargetType = eTargetType;
        }
    }

}
