/*
 * Lists the POIs of one engine POI collection next to a map, lets the user pick one and starts
 * navigation to it. The collection index comes from the fragment arguments, and refreshList
 * reloads the POI list from the engine. setSelectedItem keeps the name label, the map selection,
 * the adapter highlight and the options menu in step with one selected index. The go button icon
 * and the menu differ per project type. A favorite action, offered only in one project type's
 * menu, stores the selected POI as a favorite and reloads the list.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.Project;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.POIGroupAdapter;
import com.lanvedex.smartphoneapps.helper.NavigationHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

import java.util.ArrayList;

public class GroupPOISelectorFragment extends BaseFragment {
    SmartphoneMapView    mMap;
    ImageView            mGoButton;
    TextView             mPOIName;
    ListView             mPOIList;
    POIGroupAdapter      mPOIAdapter;
    private ArrayList<POI> mPOIs = new ArrayList<POI>();
    private int            mCollectionIdx = -1;
    private int            mSelectedPOIIdx = 0;

    /**
     * Packs the collection index and a POI number into the arguments; onCreate reads back the
     * collection index, and the selected index starts at 0 unless setSelectedPOIIdx changes it.
     */
    public static GroupPOISelectorFragment newInstance(int poiCollectionIdx, int currentPOISelection) {
        GroupPOISelectorFragment groupPOISelectorFragment = new GroupPOISelectorFragment();
        Bundle bundle = new Bundle(2);
        bundle.putInt("EXTRA_COLLECTION_IDX", poiCollectionIdx);
        bundle.putInt("EXTRA_POI_NUM", currentPOISelection);
        groupPOISelectorFragment.setArguments(bundle);
        return groupPOISelectorFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCollectionIdx = getArguments().getInt("EXTRA_COLLECTION_IDX");
    }

    private void setPoiCollection(int poiNum) {
        // Refills the same list instance that was handed to the adapter, with poiNum entries read
        // from the engine by collection index and position.
        mPOIs.clear();
        for(int i=0; i<poiNum; i++) {
            POI item = GTMapViewer.getInstance().POIDisplayGetData(mCollectionIdx, i);
            mPOIs.add(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.poi_group_selector, container, false);

        mGoButton = (ImageView) rootView.findViewById(R.id.poi_group_go_button);
        mPOIName = (TextView) rootView.findViewById(R.id.poi_group_poi_name);
        mMap = (SmartphoneMapView) rootView.findViewById(R.id.poi_group_selector_map);
        mPOIList = (ListView) rootView.findViewById(R.id.poi_group_items);
        // Row children cannot take focus, so taps reach the list's item click listener.
        mPOIList.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
        mPOIAdapter = new POIGroupAdapter(this, mPOIs, mCollectionIdx);
        mPOIList.setAdapter(mPOIAdapter);

        mPOIList.setOnItemClickListener((adapterView, view, i, l) -> {
            setSelectedItem(i);
            // Redraws the rows so the new highlight shows.
            mPOIList.invalidateViews();
        });

        if(ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) { // conti
            mGoButton.setImageDrawable(SkinHelper.getDrawableWithColorByAttr(getContext(), "actionbar_go", R.attr.colorAttr_background));
        } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            mGoButton.setImageDrawable(SkinHelper.createStateListDrawable(getContext(), "go_button"));
        } else if (Project.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) { // tranzx
            ((TextView) rootView.findViewWithTag("id_group_poi_header")).setText(GTMapViewer.getInstance().getLocalization("toolbar_poi_group"));
            mGoButton.setImageDrawable(SkinHelper.createStateListDrawable(getContext(), "map_go"));
        } else if (Project.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            mGoButton.setImageDrawable(SkinHelper.createStateListDrawableByColor(getContext(), R.drawable.map_go, R.attr.colorAttr_button_pressed, R.attr.colorAttr_separatorDark));
        }
        mGoButton.setOnClickListener(view -> {
            // Does nothing while the stored index has no item, e.g. for an empty list.
            if (mSelectedPOIIdx >= mPOIs.size())
                return;
            // The item is taken from the adapter at the stored index, the map selection is
            // released, and the item's location is passed to the navigation screen.
            POI poi = (POI) mPOIAdapter.getItem(mSelectedPOIIdx);
            GTMapViewer.getInstance().unselectPOI();
            NavigationHelper.GoToNavigationScreen(getContext(), poi.getLocation());
        });

        return rootView;
    }

    private void setSelectedItem(int pos)
    {
        // The index is stored before the empty check, so it survives a refresh that empties the
        // list; for a non-empty list, pos must be a valid position in mPOIs.
        mSelectedPOIIdx = pos;

        if(mPOIs.size() == 0)
            return;

        POI item = mPOIs.get(mSelectedPOIIdx);

        // An unnamed POI shows its type's name instead.
        if (item.getName().length() > 0) {
            mPOIName.setText(item.getName());
        } else {
            mPOIName.setText(GTMapViewer.getInstance().getPOITypeNameByIdx(item.getType()));
        }

        // Select in mapview
        GTMapViewer.getInstance().setSelectedOfflinePOIFromDisplay(mCollectionIdx, mSelectedPOIIdx);
        mMap.invalidate();

        mPOIAdapter.setSelectedItem(mSelectedPOIIdx);
        // Rebuilds the options menu, whose favorite item depends on the selected POI.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void  setSelectedPOIIdx(int idx) {
        mSelectedPOIIdx = idx;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded before the stored index is applied, because setSelectedItem reads
        // from it.
        refreshList();
        // Only one project type gets an options menu and an action bar title here.
        setHasOptionsMenu(ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP));
        setSelectedItem(mSelectedPOIIdx);

        if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(GTMapViewer.getInstance().getLocalization("toolbar_poi_group").toUpperCase());
            }
        }
    }

    @Override
    public void onPause()
    {
        // Releases the map selection so the POI does not stay selected after leaving.
        GTMapViewer.getInstance().unselectPOI();

        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds nothing while the selected index has no item in mPOIs. Category 2
        // never gets the add-favorite item.
        if (!GTMapViewer.getInstance().selectedPOIHasFavorite() && mSelectedPOIIdx < mPOIs.size() && mPOIs.get(mSelectedPOIIdx).getCategory() != 2) {
            final MenuItem item = menu.add(0, R.id.poi_add_favorite, 0, GTMapViewer.getInstance().getLocalization("menu_item_reset"));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                item.setIcon(SkinHelper.getDrawableWithColor(getContext(), "actionbar_addfavorite", R.color.color_white));
            } else {
                item.setIcon(SkinHelper.getDrawableWithColorByAttr(getContext(), "actionbar_addfavorite", R.attr.colorAttr_enable));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add-favorite item inserts; other items, such as home, pass on.
        if (item.getItemId() != R.id.poi_add_favorite) {
            return super.onOptionsItemSelected(item);
        }
        // Reached only through the favorite item, which onCreateOptionsMenu adds only for an
        // in-range index, so the lookup in mPOIs has a valid position.
        engineInsertSelectedPOIToFavorite();
        Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("poi_added_to_favorites_popup_title"), Toast.LENGTH_LONG).show();

        /** Fire OnCreateOptions call and so fire OnCreateOptionsMenu, which refreshes actionbar. */
        getActivity().invalidateOptionsMenu();
        // Reloads the POIs from the engine after the insert.
        refreshList();

        return super.onOptionsItemSelected(item);
    }

    protected void engineInsertSelectedPOIToFavorite() {
        // Category 1 POIs are stored without a description; all other POIs keep their own.
        String desc = mPOIs.get(mSelectedPOIIdx).getCategory() == 1 ? null : mPOIs.get(mSelectedPOIIdx).getDescription();

        GTMapViewer.getInstance().selectedPOIInsertFavorite(null, desc, Project.getInstance().isCurrentProject(ProjectType.CONTI_APP) ? 0 : 47);
    }

    protected void refreshList() {
        // The list is filled on the calling thread, while the adapter notification and redraw run
        // on the UI thread; when the caller is already on that thread, they run at once.
        setPoiCollection(GTMapViewer.getInstance().getGroupPOISize());

        ((Activity) getContext()).runOnUiThread(() -> {
            mPOIAdapter.notifyDataSetChanged();
            mPOIList.invalidateViews();
        });
    }
}
