/*
 * Shows one list of trips in a pager page and opens a details fragment for a tapped trip. It also
 * opens the trip named in the static mShowThisSharedName once. When the list type is
 * IMPORTED_TRIPS, it runs the file import that GTApplication holds as pending. checkImportNeed is
 * reached from getView, onAddListeners and the activity's import callback. It starts the import
 * through the adapter only once the list view exists. Ready then reloads the list, opens the
 * imported trip and shows a localized toast.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivityBase;
import com.lanvedex.smartphoneapps.adapter.TripManagerTripsAdapter;
import com.lanvedex.smartphoneapps.fragment.TripDetailsFragment;
import com.lanvedex.smartphoneapps.helper.UriImportDataHelper;
import com.lanvedex.smartphoneapps.view.selectorview.GTSelectorLayout;

public class TripManagerTripsContentBase extends BasePagerContent implements MainActivityBase.iImportFile, UriImportDataHelper.ProcessReadyListener {

    protected String mTitle;         //Tabframe title

    /**
     * Static, so it is shared by all instances; getView opens the named trip and then resets this
     * to "-", so the trip is shown only once.
     */
    public static String mShowThisSharedName = "-";    //name of the shared trip to show, "-" if none

    protected ListView mListView = null;     //List
    protected TripManagerTripsAdapter mAdapter = null;   //Adapter
    private TripManagerTripsAdapter.eTripListType mType = TripManagerTripsAdapter.eTripListType.NO_TRIPS;   //list type

    protected GTSelectorLayout mSelectorFooter = null;

    public TripManagerTripsContentBase(Context context, String nTitle) {
        super(context, nTitle);

        mTitle = nTitle;
    }

    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.tripmanager_trips, null);

        mListView = v.findViewById(R.id.listViewTrips);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The row id is cast to int and used as the adapter index; mAdapter is read when the
            // click happens, not when the listener is created.
            Trip item = mAdapter.getItem((int) id);
            displayTripDetails(item);
        });

        mAdapter = new TripManagerTripsAdapter(v.getContext());
        mAdapter.setup(mType); //setup list
        mListView.setAdapter(mAdapter);

        initFooter(v);
        setFooter();

        mAdapter.setup(mType);

        if (!mShowThisSharedName.equals("-")) {
            Trip item = mAdapter.getItemByName(mShowThisSharedName);
            displayTripDetails(item);
            mShowThisSharedName = "-";
        }
        checkImportNeed();

        return v;
    }

    /**
     * Empty by default; a subclass may assign mSelectorFooter here, otherwise setFooter wires
     * nothing.
     */
    protected void initFooter(View v) {

    }

    protected void setFooter() {

        if (mSelectorFooter != null) {
            mSelectorFooter.setOnItemClickListener((position, modified) -> onFooterItemClicked(position, modified));
        }
    }

    /**
     * Hook for subclasses, called with the footer position and the flag passed by
     * GTSelectorLayout.
     */
    protected void onFooterItemClicked(int i, boolean manual) {

    }

    private void checkImportNeed() {    //imports the pending file if this is the imported trips list
        if (mType == TripManagerTripsAdapter.eTripListType.IMPORTED_TRIPS) {
            // The pending flag is cleared only when doImportGPX actually started an import; before
            // getView has built the list it stays set for a later call.
            if (GTApplication.getInstance().getNeedImport()) {
                Uri nUri = GTApplication.getInstance().getImportUri();
                if (doImportGPX(nUri))
                    GTApplication.getInstance().setNeedImport(false);
            }

        }
    }

    public void setAdapterType(TripManagerTripsAdapter.eTripListType newType) {  //Change list type
        // Before getView has run there is no adapter yet, so only mType is stored and getView
        // applies it.
        if (mAdapter != null) mAdapter.setup(newType);
        mType = newType;
    }

    public TripManagerTripsAdapter.eTripListType getAdapterType() {
        return mType;
    }

    private void displayTripDetails(Trip iItem) {
        TripDetailsFragment df;
        df = TripDetailsFragment.newInstance(iItem);

        // mContext must be a FragmentActivity; the details replace frame_container and go on the
        // back stack, so Back returns to this list. commitAllowingStateLoss also commits after the
        // activity has saved its state.
        FragmentTransaction mFt = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
        mFt.replace(R.id.frame_container, df);

        mFt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mFt.addToBackStack("tag");
        mFt.commitAllowingStateLoss();
    }

    private boolean doImportGPX(Uri nUri) {  //Start file import and listen for its result

        if (mListView != null) {

            TripManagerTripsAdapter ciAdapter = (TripManagerTripsAdapter) mListView.getAdapter();
            if (ciAdapter != null) {
                // Registered before the import starts; Ready removes the listener again on its
                // first call.
                UriImportDataHelper.addProcessReadyListener(this);

                ciAdapter.importFile(nUri);
                return true;
            }
        }
        return false;
    }

    @Override
    public void doImportFileArrived() {  //import files listener
        checkImportNeed();
    }

    @Override
    public void Ready(boolean iResult, String iFileName) {  //listener
        UriImportDataHelper.removeProcessReadyListener(this);

        if (iResult) {
            mAdapter.reload();  //reload adapter and list when import succeeded
            mAdapter.notifyDataSetChanged();

            if (iFileName.length() > 0) {
                // The extension is cut at the last dot, e.g. "Alps.tour.gpx" gives "Alps.tour"; a
                // name with no dot is used whole to look the trip up.
                int extensionIndex = iFileName.lastIndexOf(".");
                String value = iFileName.lastIndexOf(".") != -1 ? iFileName.substring(0, extensionIndex) : iFileName;

                Trip item = mAdapter.getItemByName(value);
                displayTripDetails(item);
            }
        }

        // The same key serves as the analytics label and as the localization key for the toast
        // text.
        String s = "gpx_not_supported";
        if (iResult) s = "gpx_import_succeeded";
        GoogleAnalyticsHelper.getInstance().tourImported(s);
        String s2 = GTMapViewer.getInstance().getLocalization(s);
        Toast.makeText(GTApplication.getInstance().getApplicationContext(), s2, Toast.LENGTH_LONG).show(); //Show import message
    }

    @Override
    public void onAddListeners() {
        // Only the imported-trips list registers for import callbacks; onRemoveListeners removes
        // it under the same condition.
        if (mType == TripManagerTripsAdapter.eTripListType.IMPORTED_TRIPS) {
            ((MainActivityBase) mContext).registerImportFileCB(this);
        }

        // Runs for every list type, but checkImportNeed does nothing unless the type is
        // IMPORTED_TRIPS.
        checkImportNeed();
    }

    @Override
    public void onRemoveListeners() {

        if (mType == TripManagerTripsAdapter.eTripListType.IMPORTED_TRIPS) {
            ((MainActivityBase) mContext).removeImportFileCB();
        }
    }
}
