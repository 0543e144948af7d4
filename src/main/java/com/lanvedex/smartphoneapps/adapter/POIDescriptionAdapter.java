/*
 * Keeps an ordered list of icon, text and link-type entries and draws each one as a row of a list
 * widget. Entries are appended through the two add overloads or replaced all at once with
 * setPOIDescriptions, and getCount, getItem and getView all read that same vector by position.
 * When a row is first inflated, its layout and sizing are chosen by the current project type. On
 * every bind, the icon, text colour and text are applied again, and Linkify runs when the entry
 * carries a link mask.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.util.Linkify;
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
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.util.Vector;

public class POIDescriptionAdapter implements ListAdapter {
    /**
     * Backing list indexed by row position; getPOIDescriptions returns this same instance, so
     * changes made through it show up the next time rows are drawn.
     */
    private Vector<POIDescriptions> mPOIDescriptions = new Vector<>();
    private Context mContext;

    public POIDescriptionAdapter(Context context) {
        mContext = context;
    }

    /**
     * Data for one row: the icon's drawable resource id, the displayed text, and a Linkify mask,
     * where -1 means plain text. Being a non-static inner class, each instance belongs to an
     * adapter instance.
     */
    public class POIDescriptions {
        public int mIconResourceId;
        public String mDescriptionString;
        public int mLinkifyType;

        public POIDescriptions(int iconResourceId, String descriptionString, int linkifyType) {
            mIconResourceId = iconResourceId;
            mDescriptionString = descriptionString;
            mLinkifyType = linkifyType;
        }
    }

    /**
     * Stores -1 as the link type, which makes getView skip Linkify for this row.
     */
    public void add(int iconResourceId, String descriptionString) {
        mPOIDescriptions.add(new POIDescriptions(iconResourceId, descriptionString, -1));
    }

    /**
     * linkifyType is passed straight to Linkify.addLinks as its mask; -1 is reserved for "no
     * links".
     */
    public void add(int iconResourceId, String descriptionString, int linkifyType) {
        mPOIDescriptions.add(new POIDescriptions(iconResourceId, descriptionString, linkifyType));
    }

    public Vector<POIDescriptions> getPOIDescriptions() {
        return mPOIDescriptions;
    }

    /**
     * Swaps in the caller's vector by reference; the adapter then reads and appends to that
     * object.
     */
    public void setPOIDescriptions(Vector<POIDescriptions> POIDescriptions) {
        mPOIDescriptions = POIDescriptions;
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
        return mPOIDescriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mPOIDescriptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which is why hasStableIds reports false: ids shift
        // whenever entries are inserted or the list is replaced.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only freshly inflated rows get this setup; recycled rows keep the sizing they were given
        // then, so anything that differs per row must be set below.
        if (convertView == null) {
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_poi_description, null);
            } else {
                // The generic layout is resized here: 12dp side and 5dp top/bottom row padding,
                // and a 40dp icon with 8dp padding on each side, which leaves 40 - 2*8 = 24dp for
                // the image itself.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_text_with_icon, null);
                convertView.setClickable(false);
                ImageView icon = convertView.findViewById(R.id.icon);
                convertView.setPadding((int) ViewHelper.dpToPx(12), (int) ViewHelper.dpToPx(5),
                        (int) ViewHelper.dpToPx(12), (int) ViewHelper.dpToPx(5));
                icon.getLayoutParams().height = (int) ViewHelper.dpToPx(40);
                icon.getLayoutParams().width = (int) ViewHelper.dpToPx(40);
                int padding = (int) ViewHelper.dpToPx(8);
                icon.setPadding(padding, padding, padding, padding);
            }

        }

        // Both layouts must contain views with the ids icon and text, because these lookups run
        // for new and recycled rows alike.
        ImageView icon = convertView.findViewById(R.id.icon);
        TextView text = convertView.findViewById(R.id.text);

        POIDescriptions pd = mPOIDescriptions.get(position);

        // Colours are applied on every bind so a recycled row never keeps the previous entry's
        // tint; for TAHUNA only the icon is tinted, and the text keeps the layout's colour.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
            icon.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(mContext, pd.mIconResourceId, R.color.color_darkgrey_333, R.color.color_midgrey));
            text.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_darkgrey_333, R.color.color_midgrey));
        } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            icon.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(mContext, pd.mIconResourceId, R.color.color_black, R.color.color_midgrey));
        } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            icon.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(mContext, pd.mIconResourceId, R.color.color_tranzx_dark_blue, R.color.color_transparent_light_gray));
            text.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_tranzx_dark_blue, R.color.color_transparent_light_gray));
            // TextView.setTextSize(float) interprets 18 as scaled pixels (sp).
            text.setTextSize(18);
        } else {
            icon.setImageDrawable(SkinHelper.getDrawableWithColor(mContext, pd.mIconResourceId, R.color.color_dark));
            text.setTextColor(mContext.getResources().getColor(R.color.color_dark));
        }
        text.setText(pd.mDescriptionString);

        // Links are added after setText because setText replaces the text together with any spans
        // from an earlier bind.
        if (pd.mLinkifyType != -1)
            Linkify.addLinks(text, pd.mLinkifyType);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return 1; // we return items of the same type
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
