/*
 * Builds a fresh e-bike dashboard view on every getView call and keeps no reference to it. The
 * layout is inflated, the computer id stored under the settings key is read, and the engine's
 * computer for that id is bound to the dial together with the key itself.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.CircleView;

/**
 * Dashboard page of the e-bike: the dial shows the e-bike speed computer (the same settings slot
 * as the map's e-bike indicator); the footer computers come from the layout.
 */
public class DashboardBikeContent extends BasePagerContent {

    /**
     * The key string is passed unchanged both to getSetting and to the dial, so both refer to the
     * same settings entry.
     */
    private static final String SPEED_COMPUTER_KEY = "Computers.EbikeComputers[ 2 ]";

    public DashboardBikeContent(Context context, String title) {
        super(context, title);
    }

    @Override
    public View getView() {
        // Inflating with a null parent means the root element's layout parameters only take effect
        // once the pager attaches the view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_bike, null);
        CircleView chart = view.findViewById(R.id.dashboard_bike_chart);
        // The setting must hold a computer id; ComputerHelper keeps the dial updated from here on.
        int computerId = Integer.parseInt(GTMapViewer.getInstance().getSetting(SPEED_COMPUTER_KEY));
        // The dial keeps the settings key itself as well as the computer it is given here.
        chart.setSettingsKey(SPEED_COMPUTER_KEY);
        chart.setNumericComputer(GTMapViewer.getInstance().getComputer(computerId, 0));
        return view;
    }
}
