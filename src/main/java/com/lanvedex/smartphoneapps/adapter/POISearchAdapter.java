/*
 * Shows the results of the map engine's native POI search as a filterable list of rows, each with
 * an icon, a name and a distance. The GTMapViewer singleton holds the result set, and every path
 * into the list reads it by index. The constructors and refreshItems copy whatever results
 * currently exist, while the search constructors first run a native search by position. The filter
 * copies the current results again and keeps the lowercased query in mFilterStr, which getView
 * uses to highlight the match. Observers are kept in a local list and told of each replacement of
 * mItems.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.util.Vector;

/**
 * List adapter backed by mItems, a snapshot of native POI search results. Rows are rebuilt only
 * when a filter result is published or refreshItems runs.
 */
public class POISearchAdapter implements ListAdapter, Filterable {

    /**
     * Caches the row's child views in the row's tag so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView poiDistance;
        ImageView poiIcon;
        TextView poiName;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread. This
     * filter does not search. It only copies the native results already held for the constraint.
     */
    private class POISearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The raw constraint is stored first, so a null constraint leaves mFilterStr null and
            // getView shows names without highlighting.
            mFilterStr = constraint;
            // On TAHUNA_APP an empty constraint still reads the results. Other projects treat an
            // empty constraint like null and return no values.
            if (constraint != null && (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) || constraint.toString().length() > 0)) {
                // The caller has run the native search for this constraint, so the result set read
                // below reflects it. The lowercased text is kept for markTextInBold.
                mFilterStr = mGTMap.addressSearchTolower(constraint.toString());
                Vector<POI> v = new Vector<POI>();
                int count = mGTMap.POISearchGetCount();

                for (int i = 0; i < count; i++) {
                    POI p = mGTMap.POISearchGetData(i);
                    // Records each POI's index in the native result set alongside the object.
                    p.setSearchIdx(i);
                    v.add(p);
                }
                results.count = v.size();
                results.values = v;
            } else {
                synchronized (this) {
                    results.values = null;
                    results.count = 0;
                }
            }
            return results;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Filter#publishResults(java.lang.CharSequence,
         * android.widget.Filter.FilterResults)
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null values field is not a Vector, so an empty or null constraint leaves the
            // current list and observers untouched rather than clearing them.
            if (results.values instanceof Vector) {
                mItems = (Vector<POI>) results.values;
                notifyObservers();
            }
        }
    }

    Context mContext;
    /**
     * Current rows. It is replaced wholesale by publishResults or refilled in place by
     * refreshItems.
     */
    Vector<POI> mItems = new Vector<POI>();

    POISearchFilter mFilter;
    GTMapViewer mGTMap;

    /**
     * Listeners registered through registerDataSetObserver. Duplicates are rejected there.
     */
    Vector<DataSetObserver> mObservers = new Vector<DataSetObserver>();

    // filtering flag
    boolean mHasFilter;

    // current filter string
    CharSequence mFilterStr;

    /**
     * Starts with an empty list. Rows appear only after the filter publishes or refreshItems is
     * called.
     */
    public POISearchAdapter(Context c) {
        mFilter = new POISearchFilter();
        mContext = c;
        mGTMap = GTMapViewer.getInstance();
    }

    public POISearchAdapter(Context c, LatLon position, int radius, int maxCount) {
        mFilter = new POISearchFilter();
        mContext = c;
        mGTMap = GTMapViewer.getInstance();
        // Runs the native search around the position with empty search terms, bounded by radius
        // and maxCount, then copies every hit into mItems.
        mGTMap.POISearchFilter(position.getLat(), position.getLon(), "", radius, maxCount);

        int count = mGTMap.POISearchGetCount();
        for (int i = 0; i < count; i++) {
            POI p = mGTMap.POISearchGetData(i);
            p.setSearchIdx(i);
            mItems.add(p);
        }
    }

    public POISearchAdapter(Context c, LatLon position, String searchTerms, int tolerance, int maxcount) {
        mFilter = new POISearchFilter();
        mContext = c;
        mGTMap = GTMapViewer.getInstance();
        // Same as the radius constructor, but the native search is narrowed by searchTerms with
        // the given tolerance and maxcount.
        mGTMap.POISearchFilter(position.getLat(), position.getLon(), searchTerms, tolerance, maxcount);

        int count = mGTMap.POISearchGetCount();
        for (int i = 0; i < count; i++) {
            POI p = mGTMap.POISearchGetData(i);
            p.setSearchIdx(i);
            mItems.add(p);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return mItems.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Filterable#getFilter()
     */
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Reading an item overwrites its search index with the list position, so callers get a
        // position-based index even for rows loaded by refreshItems.
        POI p = mItems.get(position);
        p.setSearchIdx(position);
        return p;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id is only the row position, which matches hasStableIds returning false.
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and sets up a row only when no recycled view is offered. Recycled rows keep the
        // sizing and background applied here.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_poi, parent, false);

            holder = new ViewHolder();
            holder.poiDistance = (TextView) convertView.findViewById(R.id.poi_distance_text);
            holder.poiIcon = (ImageView) convertView.findViewById(R.id.poi_icon);
            holder.poiName = (TextView) convertView.findViewById(R.id.poi_name_text);

            if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
                // Outside TAHUNA_APP the icon is forced to a 30 dp square.
                holder.poiIcon.getLayoutParams().height = (int) (ViewHelper.dpToPx(30));
                holder.poiIcon.getLayoutParams().width = (int) (ViewHelper.dpToPx(30));
            } else {
                int paddings = (int) ViewHelper.dpToPx(7);
                holder.poiIcon.setPadding(paddings, paddings, paddings, paddings);

                TypedValue outValue = new TypedValue();
                // Resolves the theme's selectableItemBackground to a resource id so the row shows
                // the standard touch feedback.
                mContext.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
                LinearLayout poiItemLayout = (LinearLayout) convertView.findViewById(R.id.layout_list_item_poi);
                poiItemLayout.setBackgroundResource(outValue.resourceId);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        POI poi = mItems.get(position);
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            int idResource = -1;
            // Icon choice: type -1 uses the generic recent icon. Category 1 looks up
            // "poi_type_<type>". Any other category looks up a zero-padded favorite, e.g. type 5
            // gives "favorite05".
            if (poi.getType() == -1) {
                idResource = R.drawable.search_online_poi_recent_general;
            } else if (poi.getCategory() == 1) {
                // get resource for poi type
                idResource = mContext.getResources().getIdentifier("poi_type_" + Integer.valueOf(poi.getType()).toString(), "drawable", mContext.getPackageName());
            } else {
                // get resource for favorite
                idResource = mContext.getResources().getIdentifier(String.format("favorite%02d", poi.getType()), "drawable", mContext.getPackageName());
            }

            // getIdentifier returns 0 when no drawable has that name, so a missing resource falls
            // back to the generic recent icon.
            Drawable d = SkinHelper.getDrawable(mContext, idResource != 0 ? idResource : R.drawable.search_online_poi_recent_general);
            // Category 3 items get a hexagon background tinted with the imported-POI colour. All
            // others get the plain hexagon.
            if (poi.getCategory() == 3) {
                holder.poiIcon.setBackground(SkinHelper.getDrawableWithColor(mContext, "hexagon_btn_empty", R.color.color_tahuna_blue_imported_poi));
            } else {
                holder.poiIcon.setBackground(SkinHelper.getDrawable(mContext, "hexagon_btn_empty"));
            }
            holder.poiIcon.setImageDrawable(d);
        } else {
            // Outside TAHUNA_APP the type icon is tinted by theme attribute: colorAccent on
            // TRANZX_APP, the primary highlight colour otherwise.
            holder.poiIcon.setImageDrawable(SkinHelper.getDrawableWithColorByAttr(mContext, "poi_type_" + Integer.valueOf(poi.getType()).toString(), ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? R.attr.colorAccent : R.attr.textColoAttr_highlightPrimary));
        }

        // Highlights the filter text in the name when a filter string is set.
        if (mFilterStr != null) {
            holder.poiName.setText(markTextInBold(poi.getName(), mFilterStr));
        } else {
            holder.poiName.setText(poi.getName());
        }

        // Converts the distance in metres into a display value and unit pair, printed as "value
        // unit".
        UnitValue length = mGTMap.getLengthUnitValue(poi.getDistanceInMeter(), false);
        holder.poiDistance.setText(String.format("%s %s", length.getValue(), length.getUnit()));
        return convertView;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        return mItems.size() == 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ListAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.Adapter#registerDataSetObserver(android.database.DataSetObserver
     * )
     */
    @Override
    public void registerDataSetObserver(DataSetObserver obs) {
        // Ignores an observer that is already registered, so it is never notified twice.
        if (!mObservers.contains(obs)) {
            mObservers.add(obs);
        }
    }

    /**
     * Reloads every current native result into the existing list and notifies observers. Unlike
     * the other loaders it leaves search indexes to getItem.
     */
    public void refreshItems() {
        mItems.clear();
        int count = mGTMap.POISearchGetCount();
        for (int i = 0; i < count; i++) {
            POI p = mGTMap.POISearchGetData(i);
            mItems.add(p);
        }
        notifyObservers();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#unregisterDataSetObserver(android.database.DataSetObserver)
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver obs) {
        mObservers.remove(obs);
    }

    /**
     * getFilterString
     *
     * @return mFilterStr
     */
    public CharSequence getFilterString() {
        return mFilterStr;
    }

    // ------------------------------------------------------------------------
    // PRIVATE METHODS
    // ------------------------------------------------------------------------

    private void notifyObservers() {
        // Uses an index loop over the Vector of observers, calling onChanged on each in
        // registration order.
        for (int i = 0; i < mObservers.size(); i++) {
            mObservers.get(i).onChanged();
        }
    }

    /**
     * Returns src with the first occurrence of mark wrapped in bold, or src unchanged when mark is
     * absent. The lowercased form of src is searched, so mark must already be lowercased, as
     * performFiltering leaves it. The position found there is applied to the original text. For
     * example, "Main Station" with mark "sta" gives pos 5 and renders "Main <b>Sta</b>tion".
     */
    private CharSequence markTextInBold(CharSequence src, CharSequence mark) {
        String textstr = mGTMap.addressSearchTolower(src.toString());
        int pos = textstr.indexOf(mark.toString());
        if (pos > -1) {
            if (SkinHelper.getInstance().darkSkinUsed()) {
                // With the dark skin the match is also coloured. The mask drops the alpha byte so
                // only the RGB value is written into the font tag.
                String color = String.format("<b><font color=#%05X>",
                        mContext.getResources().getColor(R.color.color_main_dark) & 0x00ffffff);
                src = Html.fromHtml(
                        src.subSequence(0, pos) + color + src.subSequence(pos, pos + mark.length()) + "</font></b>" + src
                                .subSequence(pos + mark.length(), src.length()));
            } else {
                src = Html.fromHtml(
                        src.subSequence(0, pos) + "<b>" + src.subSequence(pos, pos + mark.length()) + "</b>" + src
                                .subSequence(pos + mark.length(), src.length()));
            }
        }
        return src;
    }
}
