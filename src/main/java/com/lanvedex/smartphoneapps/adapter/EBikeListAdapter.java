/*
 * Lists Bluetooth ebike devices, keeping them in its own list instead of the ArrayAdapter storage:
 * count, item lookup and clear all read or change mLeDevices. Devices are added without
 * duplicates, and the selected position is drawn highlighted with a visible progress bar.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

import java.util.ArrayList;
import java.util.List;

public class EBikeListAdapter extends ArrayAdapter<ExtendedBluetoothDevice> {
    private ArrayList<ExtendedBluetoothDevice> mLeDevices;
    private final Context mParent;
    /**
     * -1 means no row is selected.
     */
    private int mSelectedItem = -1;

    public EBikeListAdapter(Context context) {
        super(context, R.layout.listitem_bledevice );
        this.mParent = context;
        mLeDevices = new ArrayList<>();
    }

    /**
     * Notifies right away so the highlight moves to the new row.
     */
    public void setSelectedItem(int selectedItem) {
        this.mSelectedItem = selectedItem;
        this.notifyDataSetChanged();
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Uses the same duplicate check as addDevice. Neither method calls notifyDataSetChanged, so
     * the list redraws only when the caller or setSelectedItem notifies.
     */
    public void addDevices(List<ExtendedBluetoothDevice> devices){
        for (ExtendedBluetoothDevice device : devices)
        {
            addDevice(device);
        }
    }
    /* set item into array list */
    public void addDevice(ExtendedBluetoothDevice device) {
        // Duplicates are found through ExtendedBluetoothDevice equality, so a device reported
        // twice stays a single row.
        if (!mLeDevices.contains(device)) {
            mLeDevices.add(device);
        }
    }

    /* get device when click item */
    public ExtendedBluetoothDevice getDevice(int position) {
        return mLeDevices.get(position);
    }

    /* clear the device list */
    @Override
    public void clear() {
        // Empties only the own list; since getCount and getItem read it, the list shows no rows
        // after the next redraw.
        mLeDevices.clear();
    }

    @Override
    public int getCount() {
        return mLeDevices.size();
    }

    @Override
    public ExtendedBluetoothDevice getItem(int position) {
        return mLeDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = LayoutInflater.from(mParent);

        // A fresh row is inflated on every call, so the passed view is never reused and all of its
        // state below is set anew.
        view = layoutInflater.inflate(R.layout.listitem_ebike, null);
        TextView device_address = (TextView) view.findViewById(R.id.device_address);
        TextView device_name = (TextView) view.findViewById(R.id.device_name);
        ImageView image = (ImageView) view.findViewById(R.id.icon);
        ProgressBar progress = view.findViewById(R.id.progressBar);
        ExtendedBluetoothDevice extendedBluetoothDevice = mLeDevices.get(position);
        final String deviceName = extendedBluetoothDevice.getName();
        // Null or empty names fall back to the localized unknown-ebike text.
        if (deviceName != null && deviceName.length() > 0)
            device_name.setText(deviceName);
        else
            device_name.setText(GTMapViewer.getInstance().getLocalization("ebike_info_unknown"));
        device_address.setText(extendedBluetoothDevice.getDevice().getAddress());
        // TranZX keeps the layout's own icon, while other projects tint the bike drawable with the
        // highlight attribute.
        if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
            image.setImageDrawable(SkinHelper.getDrawableWithColorByAttr(getContext(), "initsequence_bike",
                    R.attr.textColoAttr_highlightPrimary));

        // The selected row gets the selected colours and a visible progress bar. Other rows set
        // the progress bar INVISIBLE rather than GONE, so it still takes its space and row height
        // stays the same.
        if (mSelectedItem == position) {
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                view.setBackgroundColor(SkinHelper.getSelectedColor(getContext(),
                        R.color.color_midgrey_light, R.color.color_dark));
            } else {
                view.setBackgroundColor(SkinHelper.getSelectedColor(getContext(),
                        R.color.color_dark, R.color.color_darkgrey_dark));
            }
            device_name.setTextColor(SkinHelper.getSelectedColor(getContext(),
                    R.color.color_lightgrey, R.color.color_main_dark));
            progress.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundColor(SkinHelper.getSelectedColor(getContext(),
                    R.color.color_lightgrey, R.color.color_grey_dark));
            device_name.setTextColor(SkinHelper.getSelectedColor(getContext(),
                    R.color.color_dark, R.color.color_lightgrey_dark));
            progress.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
