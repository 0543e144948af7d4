/*
 * Supplies a spinner with two kinds of row: dropdown rows inflated from an icon-and-text layout,
 * and a selected view built in code as end-aligned text inside a RelativeLayout. Item texts are
 * keys that go through GTMapViewer's getLocalization before display. Icons are drawable resource
 * ids, either given directly or looked up by name in the constructor. Colours and icon sizing
 * depend on which project type ProjectBase reports as current. setDrawSelected(false) turns the
 * selected view into an empty View, and a non-empty default text replaces the item text in the
 * selected view.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Custom spinner adapter based on specific layout with icon and text (dropdown)
 * and only text(when selected). Also possible to display only a custom text.
 */
public class GTSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private Context mContext;
    /**
     * Starts as an empty list, so the name-based constructor with null iconNames leaves it empty,
     * and getDropDownView then hides every icon. It is indexed in parallel with mTexts and may be
     * shorter than it.
     */
    private List<Integer> mIcons = new ArrayList<>();
    /**
     * Sets the item count, and is indexed by getItem, getView and getDropDownView.
     */
    private String[] mTexts; 
    private boolean mDrawSelected = true;
	private boolean mHideIcons=false;
	private ImageView categoryIcon;
	/**
	 * When empty, the selected view shows the localized text of the current position; otherwise
	 * this text is shown for every position.
	 */
	private String mDefaultText="";
	/**
	 * When true, getView builds an AutoResizeTextView instead of a plain TextView.
	 */
	private boolean mResize=false;
    
    public GTSpinnerAdapter(Context context, Integer[] icons, String[] texts) {
        this(context, icons, texts, false);
    }
    
	public GTSpinnerAdapter(Context context, Integer[] icons, String[] texts,
			boolean hideIcons) {
		mContext = context;
        // Arrays.asList gives a fixed-size list backed by the given array.
        mIcons = Arrays.asList(icons);
        mTexts = texts;
        mHideIcons = hideIcons;
	}

	// Use texts and icon names (string) instead of ids (int) directly!
    public GTSpinnerAdapter(Context context, String[] iconNames, String[] texts) {
        this(context, iconNames, texts, false);
    }
    
    public GTSpinnerAdapter(Context context, String[] iconNames, String[] texts, boolean hideIcons) {
        mContext = context;
        if (iconNames!=null)
        	for (String icon : iconNames) {
        		// getIdentifier returns 0 for a name with no matching drawable; getDropDownView
        		// skips id 0, so an unknown name leaves that row's image unset.
        		mIcons.add(mContext.getResources().getIdentifier(icon, "drawable", mContext.getPackageName()));
        	}
        mTexts = texts;
        mHideIcons = hideIcons;
    }
    public GTSpinnerAdapter(Context context, String[] iconNames, String[] texts, String defaultText, boolean resize) {
    	// Delegates with hideIcons false, then sets the default text and the resize flag that only
    	// getView reads.
    	this(context, iconNames, texts, false);
        mDefaultText = defaultText;
        mResize=resize;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      
        // Colours, padding and icon size are applied only when a row is first inflated; a recycled
        // row keeps them, so only per-item content is set after this block.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_text_with_icon, parent, false);
            convertView.setBackgroundColor(Color.TRANSPARENT);
            ImageView categoryIcon = (ImageView) convertView.findViewById(R.id.icon);
            TextView categoryText = (TextView) convertView.findViewById(R.id.text);
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            	categoryIcon.setColorFilter(SkinHelper.getColorByAttr(mContext,R.attr.textColoAttr_dark));
            	categoryText.setTextColor(SkinHelper.getColorByAttr(mContext,R.attr.textColoAttr_list_primary));
            }else {
    			categoryIcon.setColorFilter(SkinHelper.getSelectedColor(mContext,R.color.color_text_dark, R.color.color_text_lightgrey));
            	categoryText.setTextColor(SkinHelper.getSelectedColor(mContext,R.color.color_text_dark, R.color.color_text_lightgrey));
            }
            convertView.setPadding((int) (ViewHelper.dpToPx(12)),(int) (ViewHelper.dpToPx(5)),
                    (int) (ViewHelper.dpToPx(12)),(int) (ViewHelper.dpToPx(5)));
            if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) { // has no icons
            	categoryIcon.getLayoutParams().height=(int) (ViewHelper.dpToPx(28));
            	categoryIcon.getLayoutParams().width=(int) (ViewHelper.dpToPx(28));
            	categoryIcon.setScaleType(ScaleType.FIT_CENTER);
            }
        }
        // Looked up again outside the block because convertView may be a recycled row.
        ImageView categoryIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView categoryText = (TextView) convertView.findViewById(R.id.text);
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) { // has no icons
        	categoryIcon.setVisibility(View.GONE);
        	categoryText.setTextSize(18);
        }else {
            // Guards against an icon list shorter than the text list and against id 0. For
            // example, with 3 icons and 5 texts, positions 3 and 4 get no setImageResource call.
            if (mIcons.size() > position && mIcons.get(position) != 0)
                categoryIcon.setImageResource(mIcons.get(position));
        }
        if (mHideIcons || mIcons.size()==0)
        	categoryIcon.setVisibility(View.GONE);
        // Throws if position is at or beyond mTexts.length.
        categoryText.setText(GTMapViewer.getInstance().getLocalization(mTexts[position]));
        
        return convertView;
    }

    @Override 
    public View getView(int position, View convertView, ViewGroup parent) {
        // A blank View keeps the spinner's selected area empty while the dropdown still works.
        if (mDrawSelected==false)
            return new View(mContext);
        
        TextView text = new TextView(mContext);
        if (mResize==true)
        	text = new AutoResizeTextView(mContext);
        // With mDefaultText "" the localized mTexts[position] is shown; with "Choose", "Choose" is
        // shown whatever the position.
        text.setText(mDefaultText.equals("") ? GTMapViewer.getInstance().getLocalization(mTexts[position]) : mDefaultText);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        text.setBackgroundColor(Color.TRANSPARENT);
        text.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        text.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
        	text.setTextColor(SkinHelper.getColorByAttr(mContext,R.attr.textColoAttr_list_primary));
        }else {
        	text.setTextColor(SkinHelper.getSelectedColor(mContext,R.color.color_text, R.color.color_text_lightgrey));
        }
        // Container Layout
        RelativeLayout layout = new RelativeLayout(mContext);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.addView(text);
        // Both the text and its container use END | CENTER_VERTICAL, so the label sits at the
        // trailing edge, vertically centred.
        layout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        return layout;
    }

    @Override
    public int getCount() {
        return mTexts.length;
    }

    @Override
    public Object getItem(int position) {
        return mTexts[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which is why hasStableIds reports false.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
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

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver arg0) {}

    @Override
    public void unregisterDataSetObserver(DataSetObserver arg0) {}

    /**
     * Takes effect on the spinner's next getView call.
     */
    public void setDrawSelected(boolean isVisible) {
        mDrawSelected = isVisible;
    }
}
