/*
 * A ListAdapter for a dialog list whose items, each an optional icon id and a name, are appended
 * with add in display order. getView shows the name, shows the icon only when SkinHelper returns a
 * drawable for its id, and highlights the row whose position equals mSelectedItem with colours
 * chosen by the current project type. setSelectedItem changes which position is highlighted on the
 * next getView calls.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

import java.util.Vector;

public class ListDialogAdapter implements ListAdapter {

	/**
	 * Vector order defines the item positions.
	 */
	Vector<ListDialogItem> mLayers = new Vector<>();
	/**
	 * Compared with the row position in getView; a value that matches no position highlights
	 * nothing.
	 */
	int mSelectedItem;
	Context mContext; 

	private class ListDialogItem {
		int mIconId;
		String mName;

		public ListDialogItem(int iconId, String name) {
			mIconId = iconId;
			mName = name;
		}

		/**
		 * The icon id keeps the int default 0, which getView still passes to
		 * SkinHelper.getDrawable.
		 */
		public ListDialogItem(String name) {
			mName = name;
		}
	}
	
	public ListDialogAdapter(Context context, int selectedItem) {
		mSelectedItem = selectedItem;
		mContext = context;
	}

	public void add(int iconId, String name) {
		mLayers.add(new ListDialogItem(iconId, name));
	}

	public void add(String name) {
		mLayers.add(new ListDialogItem(name));
	}

    public void setSelectedItem(int selectedItem) {
        mSelectedItem = selectedItem;
    }

	@Override
	public int getCount() {
		return mLayers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the private ListDialogItem, so outside callers get only an Object.
		return mLayers.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
    	// Recycled rows are reused as they are, so text, icon and colours are set again for every
    	// call below.
    	if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_list_item, container, false);
        }
        
        ListDialogItem item = mLayers.get(position);
        
        ImageView icon = (ImageView) convertView.findViewById(R.id.itemIcon);
        TextView text = (TextView) convertView.findViewById(R.id.itemName);
        text.setText(item.mName);

    	Drawable iconDrawable = SkinHelper.getDrawable(mContext, item.mIconId);
        // A null drawable hides the icon view, so the text uses the freed space.
        if (iconDrawable != null) {
        	icon.setImageDrawable(iconDrawable);
        	icon.setVisibility(View.VISIBLE);
        } else {
        	icon.setVisibility(View.GONE);
        }
        
        // The highlight depends on the project type; each branch sets its own background.
        if (position == mSelectedItem) {
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            	convertView.setBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_transparent_light_gray, R.color.color_transparent_light_gray));
            	text.setTextColor(SkinHelper.getColor(mContext, R.color.color_tranzx_dark_blue));
            }else if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_dark));
                icon.setColorFilter(mContext.getResources().getColor(R.color.color_white));
                text.setTextColor(mContext.getResources().getColor(R.color.color_white));
            }else {
                convertView.setBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_lightgrey, R.color.color_midgrey));
            }
        } else {
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            	text.setTextColor(SkinHelper.getColor(mContext, R.color.color_grey_128));
	        }else if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            	icon.setColorFilter(mContext.getResources().getColor(R.color.color_dark));
            	text.setTextColor(mContext.getResources().getColor(R.color.color_dark));
	        }
            // Unselected rows are always set transparent, which also clears a highlight left on a
            // recycled row.
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Runs last, so for this project type the icon is hidden even when a drawable was found
        // above, and the text is centred.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            icon.setVisibility(View.GONE);
            text.setGravity(Gravity.CENTER);
        }
        return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		// Reflects whether any items have been added.
		return mLayers.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
}
