/*
 * Inflates the computers dashboard layout afresh on each getView call and returns it uncached,
 * wiring nothing itself.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvedex.smartphoneapps.R;

/**
 * Dashboard page of bike computers. The computer views of the layout take their computers from
 * their settings keys and are refreshed with the others by ComputerHelper.
 */
public class DashboardComputersContent extends BasePagerContent {

    public DashboardComputersContent(Context context, String title) {
        super(context, title);
    }

    @Override
    public View getView() {
        // With a null parent the root element's layout parameters are not applied at inflate time.
        return LayoutInflater.from(getContext()).inflate(R.layout.dashboard_computers, null);
    }
}
