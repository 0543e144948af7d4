/*
 * Base screen for the details of an offline point of interest. It reads the POI and optional
 * display indices from its arguments and fills in the name, map view, go button and description
 * list. The indices decide which engine calls select the POI and count its descriptions, and the
 * POI is unselected on pause. An options item lets the user add the POI to favourites when it is
 * not one already, and subclasses supply how it is stored and any extra description rows.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.content.Context;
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

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.mapviewer.jni.POIDetailsDesc;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.POIDescriptionAdapter;
import com.lanvedex.smartphoneapps.helper.NavigationHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

public abstract class OfflinePOIDetailsFragmentBase extends BaseFragment
{
    protected POI mPOI;
    protected String mDisplayedPoiName;
    protected SmartphoneMapView mMapView;
    ImageView mGoButton;
    ListView mDescriptionList;
    Context mContext;
    /**
     * Stays -1 unless the arguments hold the three-entry bundle. Together with mPOIIdx it picks
     * the display-based engine calls.
     */
    protected int mCollectionIdx = -1;
    protected int mPOIIdx = -1;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPOI = (POI) getArguments().getParcelable("EXTRA_POI");

        // Bundle size tells the two factory bundles apart. A one-entry bundle leaves both indices
        // at -1.
        if(getArguments().size() == 3) {
            mCollectionIdx = getArguments().getInt("EXTRA_COLLECTION_IDX");
            mPOIIdx = getArguments().getInt("EXTRA_POI_IDX");
        }
    }

    public static Bundle createBundleForNewInstance(POI poi) {
        Bundle args = new Bundle(1); //amount of arguments
        args.putParcelable("EXTRA_POI", poi);
        return args;
    }
    public static Bundle createBundleForNewInstance(POI poi, int collectionIdx, int poiIdx) {
        Bundle args = new Bundle(3); //amount of arguments
        args.putParcelable("EXTRA_POI", poi);
        args.putInt("EXTRA_COLLECTION_IDX", collectionIdx);
        args.putInt("EXTRA_POI_IDX", poiIdx);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.poi_details_offline, container,
                false);
        mContext = view.getContext();

        TextView poiName = (TextView) view.findViewById(R.id.details_poi_name);

        // A POI with an empty name is shown under the name of its type.
        if (mPOI.getName().length() > 0)
        {
            mDisplayedPoiName = mPOI.getName();

        }
        else
        {

            mDisplayedPoiName = GTMapViewer.getInstance().getPOITypeNameByIdx(mPOI.getType());
        }
        poiName.setText(mDisplayedPoiName);


        mMapView = (SmartphoneMapView) view.findViewById(R.id.details_map);
        mGoButton = (ImageView) view.findViewById(R.id.details_go_button);
        mDescriptionList = (ListView) view.findViewById(R.id.details_info);
        // Subclasses can change the category setup and the listeners, and both need the views
        // found just above.
        setupViewBasedOnCategoryType(view);
        setupListeners();
        
        mMapView = (SmartphoneMapView) view.findViewById(R.id.details_map);

        return view;
    }

    protected void setupViewBasedOnCategoryType(View view)
    {
        if (mPOI.getCategory() == 1)
        {
            // Only category 1 gets its list filled here. Other categories leave the list without
            // an adapter unless a subclass sets one.
            mDescriptionList.setAdapter(getDescriptionList());
        }
    }

    protected void setupListeners()
    {
        // Opens navigation to the POI location and passes a callback that unselects the POI in the
        // engine.
        mGoButton.setOnClickListener(view -> NavigationHelper.GoToNavigationScreen(getContext(), mPOI.getLocation(), () -> GTMapViewer.getInstance().unselectPOI()));
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    protected POIDescriptionAdapter getDescriptionList()
    {
        POIDescriptionAdapter adapter = new POIDescriptionAdapter(mContext);

        int count;

        if(mCollectionIdx == -1) { //not from display
            count = GTMapViewer.getInstance().poiDescriptionGetCount(mPOI.getSearchIdx());
        } else {  //from display
            count = GTMapViewer.getInstance().poiDescriptionGetCountFromDisplay(mCollectionIdx, mPOIIdx);
        }
        // Reads entry 0 before the count is checked. If its text is blank after trimming, or its
        // icon index is not 0, the subclass hook may add extra rows before the engine rows.
        if (GTMapViewer.getInstance().poiDescriptionGetData(0).getmDescriptionText()
                .trim().isEmpty() || GTMapViewer.getInstance().poiDescriptionGetData(0).getmIconIdx() != 0)
        {
            modifieDescriptionList(adapter);

        }
        for (int i = 0; i < count; i++)
        {
            POIDetailsDesc desc = GTMapViewer.getInstance().poiDescriptionGetData(
                    i);
            // Looks up the drawable named after the icon index, for example poi_details_icon_3.
            // Android returns 0 when no such resource exists.
            int drawableID = mContext.getResources().getIdentifier(
                    "poi_details_icon_" + new Integer(desc.getmIconIdx()).toString(),
                    "drawable", mContext.getPackageName());
            // Icon index 1 is added with row type 1, index 2 with row type 4, and any other index
            // with the adapter's default type.
            if (desc.getmIconIdx() == 1)
            {
                adapter.add(drawableID, desc.getmDescriptionText(),
                        1);
            }
            else if (desc.getmIconIdx() == 2)
            {
                adapter.add(drawableID, desc.getmDescriptionText(),
                        4);
            }
            else
            {
                adapter.add(drawableID, desc.getmDescriptionText());
            }

        }

        return adapter;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The options menu is enabled on each resume, so onCreateOptionsMenu is called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause()
    {
        // Unselecting on pause means subclasses must select the POI again on resume.
        GTMapViewer.getInstance().unselectPOI();
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }

    protected void engineSetSelectedOfflinePOI()
    {
        if(mCollectionIdx == -1) { //not from display
            GTMapViewer.getInstance().setSelectedOfflinePOI(mPOI.getSearchIdx());
        } else {  //from display
            GTMapViewer.getInstance().setSelectedOfflinePOIFromDisplay(mCollectionIdx, mPOIIdx);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The item is added only while the selected POI is not a favourite. After an insert,
        // invalidateOptionsMenu rebuilds the menu and the item disappears.
        if (!GTMapViewer.getInstance().selectedPOIHasFavorite())
        {
            MenuItem addFav = menu.add(0, R.id.poi_add_favorite, 0,
                    GTMapViewer.getInstance().getLocalization("menu_item_reset"));
            addFav.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // One project type gets a white icon, and all other types use the themed enable
            // colour.
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP))
            {
                addFav.setIcon(SkinHelper.getDrawableWithColor(getContext(), "actionbar_addfavorite",R.color.color_white));
            }
            else
            {
                addFav.setIcon(SkinHelper.getDrawableWithColorByAttr(getContext(), "actionbar_addfavorite", R.attr.colorAttr_enable));
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the add-favourite item inserts the POI and shows the toast; other items, such as
        // home, pass on.
        if (item.getItemId() != R.id.poi_add_favorite)
        {
            return super.onOptionsItemSelected(item);
        }
        engineInsertSelectedPOIToFavorite();

        Toast.makeText(
                GTApplication.getInstance().getApplicationContext(),
                GTMapViewer.getInstance().getLocalization(
                        "poi_added_to_favorites_popup_title"),
                Toast.LENGTH_LONG).show();

        // Forces the menu to rebuild so the favourite check runs again.
        getActivity().invalidateOptionsMenu();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Subclasses decide how the selected POI is stored as a favourite.
     */
    protected abstract void engineInsertSelectedPOIToFavorite();

    /**
     * Empty by default, so no extra rows are added unless a subclass overrides it.
     */
    protected void modifieDescriptionList(POIDescriptionAdapter list) {

    }
}
