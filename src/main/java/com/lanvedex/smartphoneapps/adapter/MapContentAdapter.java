/*
 * Backs an Android list view with name and version pairs. add appends a pair and refreshes the
 * list. getView fills the two text views of a reused or newly inflated row.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvedex.smartphoneapps.R;

import java.util.ArrayList;

/**
 * Rows of map package name and version for the info page, in the order they were added.
 */
public class MapContentAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<String[]> mItems = new ArrayList<>();

    public MapContentAdapter(Context context) {
        mContext = context;
    }

    public void add(String name, String version) {
        // Each row is a two-element array, name at index 0 and version at index 1, which getView
        // reads by index.
        mItems.add(new String[]{name, version});
        // Without this call an attached list would not redraw to show the new row.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public String[] getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView avoids inflating one row per item. The false argument leaves
        // attaching the row to the list itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.list_item_map_package, parent, false);
        // The child views are looked up with findViewById on every bind, because no holder keeps
        // them.
        String[] item = mItems.get(position);
        ((TextView) view.findViewById(R.id.mapPackageName)).setText(item[0]);
        ((TextView) view.findViewById(R.id.mapPackageVersion)).setText(item[1]);
        return view;
    }
}
