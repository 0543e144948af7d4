/*
 * Renders text-and-icon rows for a list dialog, recycling rows through a ViewHolder kept in the
 * view tag. Each GTListDialogItem carries a text plus either a drawable resource id or a Drawable.
 * getView uses isAroundPos to choose between a skinned resource image and the item's own Drawable.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.util.List;

public class GTListDialogAdapter extends ArrayAdapter<GTListDialogAdapter.GTListDialogItem> {

    private Context context;
    private List<GTListDialogItem> items;
    /**
     * Read only when a row is first inflated, so setDrawSmallerImage must be called before the
     * list shows rows.
     */
    private boolean drawSmallerImage = false;
    /**
     * When true, rows always show the item's own Drawable, even when it is null.
     */
    private boolean isAroundPos = false;

    public GTListDialogAdapter(Context context, int textViewResourceId, List<GTListDialogItem> list, boolean isAroundPos) {
        super(context, textViewResourceId, list);
        items = list;
        this.context = context;
        this.isAroundPos = isAroundPos;
    }

    public static class GTListDialogItem {

        String mText;
        int mResId;
        int mDrawableColor;
        Drawable mDrawable;

        public GTListDialogItem(String text) {
            this(0, text);
        }

        /**
         * A resId of 0 leaves mResId at its default 0, which stands for no resource icon.
         */
        public GTListDialogItem(int resId, String text) {
            if (resId != 0)
                mResId = resId;
            mText = text;
        }

        public GTListDialogItem(Drawable drawable, String text) {
            mDrawable = drawable;
            mText = text;
        }

        public GTListDialogItem() {
        }

        public int getResId() {
            return mResId;
        }

        public void setResId(int resId) {
            mResId = resId;
        }

        public String getmText() {
            return mText;
        }

        public void setmText(String mText) {
            this.mText = mText;
        }

        /**
         * Private, yet getView can read it, because an outer class may access the private members
         * of its nested class.
         */
        private Drawable getDrawable() {
            return mDrawable;
        }

        public void setDrawable(Drawable mDrawable) {
            this.mDrawable = mDrawable;
        }
    }

    static class ViewHolder {
        private ImageView icon;
        private TextView textView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GTListDialogItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The holder lookup, the press-feedback background and the icon size are set up once per
        // inflated row; later calls only rebind text and icon.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.list_item_text_with_icon, parent, false);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.text);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);

            TypedValue typedValue = new TypedValue();
            // Resolves the theme's selectable item background so rows show press feedback.
            getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);

            LinearLayout layout = convertView.findViewById(R.id.layout_list_item_text_icon);
            layout.setBackgroundResource(typedValue.resourceId);

            if (drawSmallerImage) {

                // 30 dp is converted to pixels for both height and width.
                holder.icon.getLayoutParams().height = (int) ViewHelper.dpToPx(30); // icon height
                holder.icon.getLayoutParams().width = (int) ViewHelper.dpToPx(30); // icon width
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position).getmText());
        // Assign the icon of the item at this position
        holder.icon.setImageResource(items.get(position).getResId());
        // Without isAroundPos, an item with no Drawable gets its resource id drawn through
        // SkinHelper; otherwise the item's Drawable replaces the icon.
        if (!isAroundPos && items.get(position).getDrawable() == null) {
            holder.icon.setImageDrawable(SkinHelper.getDrawable(context, items.get(position).getResId()));
        } else {
            holder.icon.setImageDrawable(items.get(position).getDrawable());
        }
        return convertView;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public GTListDialogAdapter setDrawSmallerImage(boolean drawSmaller) {
        drawSmallerImage = drawSmaller;
        return this;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
