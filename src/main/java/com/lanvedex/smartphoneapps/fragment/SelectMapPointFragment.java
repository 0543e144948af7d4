/*
 * Lets the user pick a map point by tapping the map and hand it back as a POI search position. A
 * start position can come in through the fragment arguments, except in TAHUNA_APP. Each tap turns
 * the screen point into a LatLon in mSelectedPos, marks it on the shared GTMapViewer and shows the
 * hidden go item. Choosing that item, or "done" in the TRANZX_APP popup, runs saveSelectedPos and
 * then leaves the screen. Showing the item only works after onCreateOptionsMenu has stored it;
 * updateOptionMenu checks for null.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.gesture.MapGestureDetector;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.receiver.MapButtonAnimatingOnTouchListener;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

public class SelectMapPointFragment extends BaseFragment implements MapGestureDetector.OnClickListener {

	/**
	 * The same key is used for the creation argument and for the result intent extra.
	 */
	public static final String EXTRA_SELECTED_POS = "selectedPos";

	MenuItem mMenuItem;
	SmartphoneMapView mMapView;
	/**
	 * Stays null until an argument supplies a position or the user taps the map; saveSelectedPos
	 * and the flag button do nothing while it is null.
	 */
	LatLon mSelectedPos;

	/**
	 * Packs the start position into a one-entry arguments bundle that onCreate reads back.
	 */
	public static SelectMapPointFragment newInstance(LatLon selectedPos) {
		SelectMapPointFragment fragment = new SelectMapPointFragment();
		Bundle argument = new Bundle(1);
		argument.putParcelable(EXTRA_SELECTED_POS, selectedPos);
		fragment.setArguments(argument);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get selected pos:
		if (getArguments() != null) {
			// In TAHUNA_APP the argument is ignored, so the screen starts with no selection and no
			// marker.
			if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
				mSelectedPos = getArguments().getParcelable(EXTRA_SELECTED_POS);
				if (mSelectedPos != null) {
					GTMapViewer.getInstance().setSelectedMapPosition(mSelectedPos.getLat(), mSelectedPos.getLon());
				}
			}
		}

		// Without this, onCreateOptionsMenu is never called and the go item never exists.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// onOptionsItemSelected does not check this id, so selecting any options item saves the
		// position and leaves.
		MenuItem mi = menu.add(Menu.NONE, 1, Menu.NONE, GTMapViewer.getInstance().getLocalization("menu_item_go"));
		// SHOW_AS_ACTION_NEVER is zero, so the OR leaves SHOW_AS_ACTION_ALWAYS.
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER | MenuItem.SHOW_AS_ACTION_ALWAYS);
		if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP))
			mi.setIcon(SkinHelper.getDrawable(getContext(), R.drawable.actionbar_go));
		else if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP))
			mi.setIcon(SkinHelper.getDrawableWithColor(getContext(), R.drawable.actionbar_go, R.color.color_white));
		else
			mi.setIcon(SkinHelper.getDrawableWithColorByAttr(getContext(), R.drawable.actionbar_go, R.attr.colorAttr_enable));
		// The item stays hidden until the first map tap calls updateOptionMenu(true), which is why
		// it is kept in mMenuItem.
		mi.setVisible(false);
		mMenuItem = mi;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.poi_search_mappoint_selector, container, false);

		mMapView = (SmartphoneMapView) view.findViewById(R.id.map_view_mappointselector);

		// Only the TRANZX_APP layout sets up the header, the two map buttons and the popup menu.
		// Other projects confirm through the options item instead.
		if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
			TextView header = (TextView) view.findViewWithTag("tab_head_text");
			header.setText(GTMapViewer.getInstance().getLocalization("search_select_mappoint"));

			ImageButton buttonMyLocation = (ImageButton) view.findViewWithTag("buttonMyLocation");
			buttonMyLocation.setImageDrawable(SkinHelper.createStateListDrawable(getContext(), "map_pointon_button"));
			// Switches the map to follow mode and starts the location service so position updates
			// arrive to follow.
			buttonMyLocation.setOnClickListener(v -> {
				mMapView.setFollowMode();
				mMapView.postInvalidate();

				GTApplication.getInstance().startLocationService();
			});

			ImageButton buttonFlagLocation = (ImageButton) view.findViewWithTag("buttonFlagLocation");
			buttonFlagLocation.setImageDrawable(SkinHelper.createStateListDrawable(getContext(), "map_flag_position"));
			buttonFlagLocation.setOnClickListener(v -> {
				// Centers the map on the current selection; with no selection a press does
				// nothing.
				if (mSelectedPos != null) {
					GTMapViewer.getInstance().setMapCenter(mSelectedPos.getLat(), mSelectedPos.getLon(), 10000000);
					mMapView.postInvalidate();

					GTApplication.getInstance().startLocationService();
				}
			});

			// Both buttons are registered with one touch listener on the map, which fades them in
			// and out, ending in View.GONE.
			MapButtonAnimatingOnTouchListener onTouchListener = new MapButtonAnimatingOnTouchListener();
			onTouchListener.addViews(buttonMyLocation, R.anim.aplha_to_1, 0, R.anim.aplha_to_0, View.GONE);
			onTouchListener.addViews(buttonFlagLocation, R.anim.aplha_to_1, 0, R.anim.aplha_to_0, View.GONE);
			mMapView.setOnTouchListener(onTouchListener);

			View headMenu = view.findViewWithTag("tab_head_menu_icon");
			headMenu.setOnClickListener(v -> {
				PopupMenu popup = new PopupMenu(getContext(), v);
				popup.setOnMenuItemClickListener(item -> {
					// Id 0 is the "done" entry added below, which saves before going back. Id 1
					// ("cancel") goes back without saving.
					if (item.getItemId() == 0) {
						saveSelectedPos();
						SelectMapPointFragment.this.getActivity().onBackPressed();
					}
					else {
						SelectMapPointFragment.this.getActivity().onBackPressed();
					}
					return true;
				});

				// These ids must match the check in the click listener above.
				popup.getMenu().add(Menu.NONE, 0, 0, GTMapViewer.getInstance().getLocalization("navigation_bar_done"));
				popup.getMenu().add(Menu.NONE, 1, 0, GTMapViewer.getInstance().getLocalization("map_delete_cancel"));
				popup.show();
			});
		}

		// Routes map taps to onClick so that they change the selection.
		mMapView.getMapGestureDetector().addOnClickListener(this);

		return view;
	}

	// Stores the selected position as POI search location and as activity result
	private void saveSelectedPos() {
		// With no selection, neither the search settings nor the activity result are written, so
		// the activity result stays as it was.
		if (mSelectedPos != null) {

			// Stores search location value 1 together with the latitude and longitude as strings
			// in the viewer settings.
			GTMapViewer.getInstance().setSetting("POISearch.SearchLocation", new Integer(1).toString());
			GTMapViewer.getInstance().setSetting("POISearch.SearchPosition.latitude", String.valueOf(mSelectedPos.getLat()));
			GTMapViewer.getInstance().setSetting("POISearch.SearchPosition.longitude", String.valueOf(mSelectedPos.getLon()));

			Intent intentResult = new Intent();
			// The result carries a new LatLon built from the selected coordinates.
			intentResult.putExtra(SelectMapPointFragment.EXTRA_SELECTED_POS, new LatLon(mSelectedPos.getLat(), mSelectedPos.getLon()));
			getActivity().setResult(Activity.RESULT_OK, intentResult);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		saveSelectedPos();
		GTMapViewer.getInstance().clearSelectedMapPosition();
		// If we are in the TahunaApp, then we have to finish the activity
		if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP))
			getActivity().finish();
		else {
			// Outside TAHUNA_APP only this fragment is popped and the activity keeps running.
			getFragmentManager().popBackStack();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing if called before the options menu has been created.
	 */
	public void updateOptionMenu(boolean isEnabled) {
		if (mMenuItem != null)
			mMenuItem.setVisible(isEnabled);
	}

	@Override
	public void onClick(PointF pos) {
		// Each tap replaces the previous selection with the coordinates under the tapped pixel.
		mSelectedPos = mMapView.getLatLonFromScreenPos(pos.x, pos.y);
		GTMapViewer.getInstance().setSelectedMapPosition(mSelectedPos.getLat(), mSelectedPos.getLon());

		updateOptionMenu(true);
	}
}
