/*
 * Shows one favourite handed over through the fragment arguments. newInstance packs the favourite
 * and a from-map flag into a Bundle, onCreate reads them back, and onCreateView fills the name,
 * the description and a small map centred on the favourite's location. onResume asks the engine to
 * show the favourite by its index and sets the title. The options menu hands edit and delete to
 * DetailsHelper; the from-map flag only picks the post-delete operation passed along.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.jni.EditableObject;
import com.lanvedex.mapviewer.jni.Favorite;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.DetailsHelper;
import com.lanvedex.smartphoneapps.helper.NavigationHelper;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

/**
 * Details of a favourite: name, description, its place on the map and Go. The menu edits or
 * deletes it; after a delete the map opens if the favourite was opened from the map, otherwise
 * the previous screen (the trip manager) comes back.
 */
public class FavoritePOIDetailsFragment extends BaseFragment {

    /**
     * Argument keys; newInstance and onCreate must use the same strings.
     */
    private static final String EXTRA_FAVORITE = "EXTRA_FAVORITE";
    private static final String EXTRA_FROM_MAP = "EXTRA_FROM_MAP";
    /**
     * Item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    static final int EDIT_MENU_ID = 1;
    static final int DELETE_MENU_ID = 2;

    private Favorite mFavorite;
    private boolean mFromMap;

    public static FavoritePOIDetailsFragment newInstance(Favorite favorite, boolean fromMap) {
        FavoritePOIDetailsFragment fragment = new FavoritePOIDetailsFragment();
        // The capacity hint of 2 matches the two entries put below.
        Bundle args = new Bundle(2);
        args.putParcelable(EXTRA_FAVORITE, favorite);
        args.putBoolean(EXTRA_FROM_MAP, fromMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments instead of a constructor parameter lets the framework rebuild
        // the fragment with the same favourite after recreation.
        mFavorite = getArguments().getParcelable(EXTRA_FAVORITE);
        mFromMap = getArguments().getBoolean(EXTRA_FROM_MAP);
        // Without this call onCreateOptionsMenu is never invoked and the edit and delete items do
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.poi_details_favorite, container, false);

        ((TextView) view.findViewById(R.id.details_poi_name)).setText(mFavorite.getName());
        ((TextView) view.findViewById(R.id.details_info)).setText(mFavorite.getDescription());

        SmartphoneMapView mapView = view.findViewById(R.id.details_map);
        // The map view is stored in the mMapView field inherited from BaseFragment.
        mMapView = mapView;
        // When the favourite has no location, the map stays at whatever position it starts with.
        if (mFavorite.getLocation() != null) {
            mapView.moveToPosition(mFavorite.getLocation().getLat(), mFavorite.getLocation().getLon(), false, false);
        }

        view.findViewById(R.id.details_go_button_conti).setOnClickListener(v ->
                NavigationHelper.GoToNavigationScreen(getActivity(), mFavorite.getLocation()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including a return from the edit screen, so the favourite is
        // shown again each time.
        GTMapViewer.getInstance().showFavorite(mFavorite.getIndex());
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(GTMapViewer.getInstance().getLocalization("toolbar_poi_details").toUpperCase());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With SHOW_AS_ACTION_IF_ROOM the items sit in the action bar when there is space and in
        // the overflow menu otherwise.
        menu.add(Menu.NONE, EDIT_MENU_ID, Menu.NONE, GTMapViewer.getInstance().getLocalization("tripmanager_menu_edit"))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, DELETE_MENU_ID, Menu.NONE, GTMapViewer.getInstance().getLocalization("tripmanager_menu_delete"))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == EDIT_MENU_ID) {
            DetailsHelper.editItem(getActivity(), mFavorite);
            return true;
        }
        if (item.getItemId() == DELETE_MENU_ID) {
            // A favourite opened from the map returns to the map after deletion; otherwise the
            // activity is finished.
            DetailsHelper.deleteEditableObject(getActivity(), mFavorite, "tripmanager_menu_delete",
                    mFromMap ? EditableObject.PostDeleteOperation.GoToMap : EditableObject.PostDeleteOperation.FinishActivity);
            return true;
        }
        // Any other item, such as Up navigation, is left to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
