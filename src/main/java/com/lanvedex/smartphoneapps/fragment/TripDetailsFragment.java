/*
 * Shows one trip handed over through the fragment arguments. onCreateView loads the trip in the
 * engine and onDestroyView unloads it, so each load pairs with one unload. The pair runs again
 * every time the view is rebuilt, for example when the fragment returns from the back stack. The
 * edit button and the Go button both act on the same trip object; Go starts navigation along the
 * trip's file with no fitness type.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.DetailsHelper;
import com.lanvedex.smartphoneapps.helper.NavigationHelper;
import com.lanvedex.smartphoneapps.helper.NavigationHelperBase;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

/**
 * Details of one trip from the trip manager: its name, the trip loaded on the map, editing and
 * navigating along it. The trip stays loaded in the engine while the view exists.
 */
public class TripDetailsFragment extends BaseFragment {

    private static final String EXTRA_TRIP = "EXTRA_TRIP";

    private Trip mTrip;

    public static TripDetailsFragment newInstance(Trip trip) {
        TripDetailsFragment fragment = new TripDetailsFragment();
        // The capacity hint of 1 matches the single trip entry.
        Bundle args = new Bundle(1);
        args.putParcelable(EXTRA_TRIP, trip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTrip = getArguments().getParcelable(EXTRA_TRIP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tripmanager_trip_details, container, false);

        // The trip is loaded before its name and start position are read for the view; the
        // matching unload is in onDestroyView.
        mTrip.load();
        ((TextView) view.findViewById(R.id.textview_name)).setText(mTrip.getName());

        SmartphoneMapView mapView = view.findViewById(R.id.trip_mapview);
        mMapView = mapView;
        // Without a start position, the map keeps its initial position.
        if (mTrip.mStartPos != null) {
            mapView.moveToPosition(mTrip.mStartPos.getLat(), mTrip.mStartPos.getLon(), false, false);
        }

        view.findViewById(R.id.edit_trip_name).setOnClickListener(v -> DetailsHelper.editItem(getActivity(), mTrip));
        view.findViewById(R.id.trip_goto_go_button).setOnClickListener(v ->
                NavigationHelper.GoToNavigationScreen(getActivity(), mTrip.getFileName(), NavigationHelperBase.FitnessType.NONE));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(GTMapViewer.getInstance().getLocalization("tripmanager_menu_details").toUpperCase());
        }
    }

    @Override
    public void onDestroyView() {
        // The trip is unloaded before the superclass tears the view down, which keeps each load in
        // onCreateView balanced by one unload.
        mTrip.unload();
        super.onDestroyView();
    }
}
