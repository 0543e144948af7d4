package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.R;

/**
 * Adapter for listing up the prepared battery types.
 */
public class BatteryTypeAdapter extends BaseAdapter {

    /**
     * Each entry is an Ah value, and the list position of an entry is the number shown in its
     * label.
     */
    private double[] mBatteryTypes;
    private Context mContext;
    private int mSelectedIndex = 0;
    private boolean useDefault = false;

    // Construct the Battery Types Adapter with the given battery type values.
    /**
     * Constructor of the Battery Type Adapter
     * @param batteryTypes defined values for the Battery Cells
     * @param context Android context
     */
    public BatteryTypeAdapter(double[] batteryTypes, Context context) {
        mBatteryTypes = batteryTypes;
        mContext = context;

        // The saved capacity belongs to the bike stored under the "ConnectedBikeId" setting, and
        // it is compared against each entry's Ah value times ten, rounded.
        int savedMaxCapacity = GTMapViewer.getInstance().getEbikeMaxBatteryCapacity(GTMapViewer.getInstance().getSetting("ConnectedBikeId"));
        // The loop does not stop at the first match, so if two entries round to the same capacity,
        // the later index is the one selected.
        for(int i=0; i < mBatteryTypes.length; i++){
            if(savedMaxCapacity == calcMaxCapacity(mBatteryTypes[i] * 10)){
                mSelectedIndex = i;
                useDefault = true;
            }
        }
        // When no entry matches the saved value, the first entry is written back as the new
        // capacity, so the constructor can change stored settings. An empty array throws here.
        if(!useDefault){
            GTMapViewer.getInstance().setEbikeMaxBatteryCapacity(GTMapViewer.getInstance().getSetting("ConnectedBikeId"), calcMaxCapacity(mBatteryTypes[0] * 10));
        }
    }

    // Return the item count of the prepared battery types.
    /**
     * Returns the count of the prepared battery cell sizes
     * @return count of the prepared battery cell sizes
     */
    @Override
    public int getCount() {
        return mBatteryTypes.length;
    }

    // Get the item for the wanted position, here a simple double Ah value.
    /**
     * Returns the prepared battery cell size at the given position index
     * @param position requested position index
     * @return Ah battery capacity value
     */
    @Override
    public Object getItem(int position) {
        return mBatteryTypes[position];
    }

    // Return the position as ID because this adapter has no items with IDs assigned.
    /**
     * Uses the position as ID because the source doesn't provide IDs for the battery types
     * @param position requested position
     * @return the requested position
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // Get the view of the item position in the Battery Types Dialog / List.
    /**
     * Defines the view of a single element in the list of prepared Battery Type selection dialog
     * @param position index position of the requested item
     * @param convertView base view of the list item
     * @param parent ViewGroup
     * @return created view for an item
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // A new row is inflated on every call and convertView is never reused, so a click listener
        // is only ever attached to a freshly made row.
        convertView = layoutInflater.inflate(R.layout.list_item_battery_type, null);

        TextView mBatteryType = (TextView) convertView.findViewById(R.id.batteryType);
        TextView mBatteryParams = (TextView) convertView.findViewById(R.id.batteryParams);
        ImageView mIsSelected = (ImageView) convertView.findViewById(R.id.battery_is_selected);
        RelativeLayout mTypeListItemMainLayout = (RelativeLayout) convertView.findViewById(R.id.battery_type_list_main_layout);

        // Shows the selected checkmark only for the selected item.
        if (mSelectedIndex == position){
            mIsSelected.setVisibility(View.VISIBLE);
        }
        else {
            mIsSelected.setVisibility(View.GONE);
        }

        // Sets the battery type text like "Battery Type 1", "Battery Type 2" etc. depending on the view position.
        mBatteryType.setText(String.format("%s %d", GTMapViewer.getInstance().getLocalization("settings_tabs_battery_type"), position+1));

        // Sets the battery params like the Ah capacity for each battery view list item.
        mBatteryParams.setText(String.format("%.1f Ah", mBatteryTypes[position]));

        // Action for clicking on a battery field, the given battery capacity will be set system wide as new value.
        mTypeListItemMainLayout.setOnClickListener(v -> {
            // A click stores the capacity as Ah times ten, rounded. For example, 13.4 Ah becomes
            // 134.
            mSelectedIndex = position;
            int currentMaxCapacity = calcMaxCapacity((mBatteryTypes[position])*10);
            GTMapViewer.getInstance().setEbikeMaxBatteryCapacity(GTMapViewer.getInstance().getSetting("ConnectedBikeId"), currentMaxCapacity);
            // The max capacity is passed on multiplied by 100
            GTMapViewer.getInstance().onReceiveBatteryMaxCapacity(currentMaxCapacity*100);
            // Redrawing the list moves the checkmark to the row that was clicked.
            notifyDataSetChanged();
        });

        return convertView;
    }

    /**
     * Returns the selected item form the list of prepared battery types in the battery type dialog
     * @return integer index of the selected position in the list
     */
    public int getSelectedItem() {
        return mSelectedIndex;
    }

    /**
     * Calculates the ebike battery capacity from the defined battery cell type.
     * @param capacity capacity depending on the battery cell type
     * @return rounded capacity value
     */
    public int calcMaxCapacity (double capacity){
        return (int) Math.round(capacity);
    }

}
