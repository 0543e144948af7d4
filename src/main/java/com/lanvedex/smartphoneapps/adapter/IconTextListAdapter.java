/*
 * Builds list rows from parallel arrays of icon names and text keys. setList localizes each text,
 * strips '#' characters, pairs it with the icon name at the same index (or "" if there is none)
 * and flags the item at selectedPos as selected. An optional case-insensitive sort reorders the
 * items, and each item keeps its original index for getOriginalTextPosition. getView builds each
 * row through setStyle, which picks the layout and the selected or unselected colours by style
 * constant, then sizes the icon to 40dp and loads it by name through SkinHelper. The selection is
 * fixed at construction.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Custom list adapter based on specific layout with icon and text.
 *
 */
public class IconTextListAdapter implements ListAdapter {

    private Context mContext;
    /**
     * List order is display order; after sorting it differs from the order of the input arrays.
     */
    private List<IconTextListItem> mListItems; 
    /**
     * One of the four style constants; any other value reaches setStyle's default branch.
     */
    private int mStyle;
    
    public static final int CONTINENTAL = 0;
    public static final int TAHUNA		= 1;
    public static final int TAHUNA_STATISTICS		= 2;
    public static final int TAHUNA_NOICON		= 3;
    
 // Use texts and icon names (string) instead of ids (int) directly!
    public IconTextListAdapter(Context context, int selectedPos, String[] iconNames, String[] texts) {
    	this(context, selectedPos, iconNames, texts, CONTINENTAL);
    }
    public IconTextListAdapter(Context context, int selectedPos, String[] iconNames, String[] texts, boolean sort) {
    	this(context, selectedPos, iconNames, texts,CONTINENTAL, sort);
    }
	/**
	 * Passes null icon names, so every item gets an empty icon name.
	 */
	public IconTextListAdapter(Context context, int selectedPos, String[] texts,	int style) {
		this(context,selectedPos,null,texts,style);
	}
	public IconTextListAdapter(Context context, int selectedPos, String[] iconNames, String[] texts, int style) {
		this(context,selectedPos,iconNames,texts,style, false);
	}
    /**
     * The sort runs after setList, so the selection flag, assigned by original index, moves with
     * its item.
     */
    public IconTextListAdapter(Context context, int selectedPos, String[] iconNames, String[] texts, int style, boolean sort) {
    	mContext = context;
    	mStyle=style;
    	setList(iconNames, texts, selectedPos);
	    if (sort)
    		sort();
    }
    
    private void setList(String[] iconNames, String[] texts, int pos) {
    	mListItems = new ArrayList<>();
    	boolean isIcons=iconNames!=null;
    	// Example: 3 texts with 2 icon names gives the third item icon "". A pos of -1 or past the
    	// end selects nothing. replace removes every '#', so a localized "A#B" becomes "AB".
    	for (int i=0; i<texts.length; i++)
    	        mListItems.add(new IconTextListItem(i,isIcons && iconNames.length>i ?iconNames[i]:"",
    	        		GTMapViewer.getInstance().getLocalization(texts[i]).replace("#", ""), i==pos));
        
    }
    

    public int getCount() {
        return mListItems.size();
    }

    public Object getItem(int position) {
        // Returns the displayed localized text, not the original key.
        return mListItems.get(position).getText();
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        return 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        IconTextListItem listItem = mListItems.get(position);
        
        if (listItem != null) {
            if (convertView == null) {
            	// Each row is built through setStyle, so its background and text colour match this
            	// item's selected flag.
            	convertView = setStyle(mStyle, listItem.isSelected(), layoutInflater, parent);
            	convertView.setPadding((int) (ViewHelper.dpToPx(12)),(int) (ViewHelper.dpToPx(5)),
                        (int) (ViewHelper.dpToPx(12)),(int) (ViewHelper.dpToPx(5)));
            } else {
	        	convertView = setStyle(mStyle, listItem.isSelected(), layoutInflater, parent);
	        	convertView.setPadding((int) (ViewHelper.dpToPx(12)),(int) (ViewHelper.dpToPx(5)),
	                    (int) (ViewHelper.dpToPx(12)),(int) (ViewHelper.dpToPx(5)));
            } 

            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            // The layout chosen by setStyle may have no view with id icon, so a null result skips
            // all icon handling.
            if (icon!=null) {
            	icon.getLayoutParams().height=(int) (ViewHelper.dpToPx(40));
            	icon.getLayoutParams().width=(int) (ViewHelper.dpToPx(40));
            	icon.setScaleType(ScaleType.FIT_CENTER);
            }
            TextView text = (TextView) convertView.findViewById(R.id.text);
            text.setText(listItem.getText());
            // The icon is resolved from its name by SkinHelper.getDrawable, using the adapter's
            // context.
            if (icon!=null) icon.setImageDrawable(SkinHelper.getDrawable(mContext, listItem.getIcon()));
        }
        return convertView;
    }
    
// inflates the row layout for the given style and colours it by selection state
	private View setStyle(int style, boolean isCurrent, LayoutInflater layoutInflater, ViewGroup parent) {
		View _view;
		switch (style) {
			case CONTINENTAL:
	        	_view = layoutInflater.inflate(R.layout.list_item_text_with_icon, parent, false);
	        	TextView text		= (TextView) _view.findViewById(R.id.text);
	        	if (isCurrent) {
					// Selected and unselected rows each get their own background and text colour
					// pair.
					_view.setBackgroundColor(SkinHelper.getSelectedColor(mContext,R.color.color_dark, R.color.color_black));
					text.setTextColor(SkinHelper.getSelectedColor(mContext,R.color.color_white, R.color.color_lightgrey_dark));
				}else {
					_view.setBackgroundColor(SkinHelper.getSelectedColor(mContext,R.color.color_white, R.color.color_grey_dark));
					text.setTextColor(SkinHelper.getSelectedColor(mContext,R.color.color_dark, R.color.color_lightgrey_dark));
				}
				break;
			case TAHUNA:
	        	_view = layoutInflater.inflate(R.layout.list_item_text_with_icon, parent, false);
	        	ImageView icon		= (ImageView) _view.findViewById(R.id.icon);
	        	TextView text2		= (TextView) _view.findViewById(R.id.text);
				if (isCurrent) {
					_view.setBackgroundColor(SkinHelper.getSelectedColor(mContext,R.color.color_lightgrey_dark, R.color.color_black));
					text2.setTextColor(SkinHelper.getSelectedColor(mContext,R.color.color_white, R.color.color_lightgrey_dark));
        			// setSelected sets the icon's selected state, which a state-list drawable can
        			// use to change its look.
        			icon.setSelected(true);
				}else {
		            _view.setBackgroundColor(SkinHelper.getColorByAttr(mContext,R.attr.colorAttr_grey_ff_33));
					text2.setTextColor(SkinHelper.getSelectedColor(mContext,R.color.color_black, R.color.color_lightgrey_dark));
        			icon.setSelected(false);
				}
				break;
			case TAHUNA_STATISTICS:
	        	_view = layoutInflater.inflate(R.layout.list_item_statistics, parent, false);
	        	icon		= (ImageView) _view.findViewById(R.id.icon);
	        	text2		= (TextView) _view.findViewById(R.id.text);
				if (isCurrent) {
					_view.setBackgroundColor(SkinHelper.getSelectedColor(mContext,R.color.color_darkgrey_dark, R.color.color_black));
					text2.setTextColor(SkinHelper.getSelectedColor(mContext,R.color.color_white, R.color.color_lightgrey_dark));
        			icon.setSelected(true);
				}else {
		            _view.setBackgroundColor(SkinHelper.getColorByAttr(mContext,R.attr.colorAttr_grey_ff_33));
					text2.setTextColor(SkinHelper.getSelectedColor(mContext,R.color.color_black, R.color.color_lightgrey_dark));
        			icon.setSelected(false);
				}
				break;
			case TAHUNA_NOICON:
	        	_view = layoutInflater.inflate(R.layout.list_item_without_icon, parent, false);
	        	text2		= (TextView) _view.findViewById(R.id.text);
				if (isCurrent) {
					_view.setBackgroundColor(SkinHelper.getSelectedColor(mContext,R.color.color_lightgrey_dark, R.color.color_midgrey));
					text2.setTextColor(SkinHelper.getSelectedColor(mContext,R.color.color_white, R.color.color_lightgrey_dark));
				}else {
					// Unselected rows in this style set only the text colour and keep the layout's
					// own background.
					text2.setTextColor(SkinHelper.getSelectedColor(mContext,R.color.color_black, R.color.color_lightgrey_dark));
				}
				break;
			default:
	        	   // Unknown style values fall back to the icon-and-text layout with no colouring.
	        	   _view = layoutInflater.inflate(R.layout.list_item_text_with_icon, null);
				break;
		}	
	return _view;
	        	
}
    

    private class IconTextListItem {
	
        /**
         * Index of the item in the constructor arrays; it survives sorting.
         */
        private int mOriginalId;
        private String mIcon;
        private String mText;
        private boolean mIsSelected;
        
        IconTextListItem (int byId, String icon, String text, boolean isSelected) {
            mOriginalId = byId;
            mIcon = icon;
            mText = text;
            mIsSelected = isSelected;
        }
        
        public int getOriginalId() {
            return mOriginalId;
        }
        
        public String getIcon() {
            return mIcon;
        }
        
        public String getText() {
            return mText;
        }
        
        public boolean isSelected() {
            return mIsSelected;
        }
    }
    
    private void sort() {
        // Compares the localized texts ignoring case; Collections.sort is stable, so texts that
        // compare equal keep their original order.
        Collections.sort(mListItems, new Comparator<IconTextListItem >(){
            @Override
            public int compare(IconTextListItem item1, IconTextListItem item2) {
                return item1.getText().compareToIgnoreCase(item2.getText());
            }
        });
    }
    
    /**
     * Maps a display position back to the original array index. For example, with texts "b" and
     * "a" that localize unchanged and sorting on, position 0 shows "a" and returns 1.
     */
    public int getOriginalTextPosition(int position) {
        return mListItems==null?-1:mListItems.get(position).getOriginalId();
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
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
