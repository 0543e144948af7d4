/*
 * Hosts the main map screen: it inflates the map layout, wires the map view, header, scale bar and
 * a long-tap context menu, and leaves the layout-specific setup to subclasses through empty hooks.
 * The map engine is a process-wide singleton, and the fragment pairs its lifecycle calls around
 * it. Resume restores the saved screen position and registers the long-tap listener, and pause
 * saves the position and unregisters it. On resume, newer Android versions may send the user to
 * the system screen for exempting the app from battery optimisation.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.OnBackPressedListener;
import com.lanvedex.mapviewer.androidbase.utils.PermissionUtils;
import com.lanvedex.mapviewer.gesture.MapGestureDetector;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.view.MapFrameBase;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivityBase;
import com.lanvedex.smartphoneapps.dialog.GTChoiceDialogRemember;
import com.lanvedex.smartphoneapps.view.ContextMenuView;
import com.lanvedex.smartphoneapps.view.MapDownloadButton;
import com.lanvedex.smartphoneapps.view.MapHeaderView;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

public abstract class MapFragmentBase extends BaseFragment implements MapFrameBase.POITapInterface, OnBackPressedListener,
        MapGestureDetector.OnLongTapListener, ContextMenuView.ContextMenuInterface
{
    /**
     * Taken from the engine singleton in onCreate, before the superclass runs, so it is already
     * set when any later callback reads it.
     */
    protected GTMapViewer mGTMap;
    protected MapHeaderView mMapHeader;
    protected SmartphoneMapView mMapView;
    protected ImageButton mRHAButton = null;
    protected View mScaleBar;
    /**
     * The orientation when the view was last created. It is refreshed on each onCreateView.
     */
    protected int mOrientation;
    private ContextMenuView mContextMenuView;

    protected MapDownloadButton mMapDownloadButton;
    protected GTChoiceDialogRemember mBatteryOptimisationDialog;

    /**
     * Hook run after the view is destroyed. It is empty here, so subclasses detach whatever
     * listeners they attached.
     */
    protected void removeListeners()
    {

    }

    protected void setOptionMenu()
    {
    }

    protected void setRHAButton()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        mGTMap = GTMapViewer.getInstance();
        super.onCreate(savedInstanceState);

        // The fragment instance survives configuration changes, but onCreateView still runs again,
        // so the view fields are re-read from the new layout each time.
        setRetainInstance(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setOptionMenu();
        GTMapViewer.getInstance().loadLastMapsScreenPos();
        checkBatteryOptimization();
        // Paired with the removal in onPause, so long taps reach this fragment only while it is
        // resumed.
        mMapView.getMapGestureDetector().addOnLongTapListener(this);
    }

    @Override
    public void onPause()
    {
        // Saving here and loading in onResume keeps the map position across pauses and across the
        // other screens that share the same engine.
        GTMapViewer.getInstance().saveMapsScreenPos();
        mMapView.getMapGestureDetector().removeOnLongTapListener(this);
        super.onPause();
       
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        removeListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_map, container, false);

        mMapHeader = (MapHeaderView) view.findViewById(R.id.map_header);
        mMapView = (SmartphoneMapView) view
                .findViewById(R.id.map_view_containder);
        mMapView.setPOITapInterface(this);
        mScaleBar = view.findViewById(R.id.gt_map_scale_bar);

        mContextMenuView = (ContextMenuView) view.findViewById(R.id.context_menu_view);
        mContextMenuView.setContextMenuInterface(this);
        // The context menu receives map view updates, so it can follow its anchored position when
        // the map moves.
        mMapView.setMapViewUpdateListener(mContextMenuView);

        mOrientation = getActivity().getResources().getConfiguration().orientation;

        // True only on a fresh creation, not when restored from saved state, so subclasses can
        // skip first-time setup on a restore.
        initMapFragment(view, savedInstanceState == null);

        return view;
    }

    protected void setFollowMode()
    {
        mMapView.setFollowMode();
        // Follow mode depends on location updates, so the location service is started together
        // with it.
        GTApplication.getInstance().startLocationService();
    }

    protected void switchRHA()
    {
        GTMapViewer.getInstance().switchRHA();
        setRHAButton();
        // postInvalidate queues a redraw that is safe from any thread, so the map shows the new
        // mode.
        mMapView.postInvalidate();
    }

    protected void initMapFragment(View view, boolean isFirstLoad)
    {

    }

    @Override
    public boolean onBackPressed()
    {
        // Sends the user to the home screen instead of popping this fragment. Returning true tells
        // the caller that back has been handled.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        return true;
    }

    public MapHeaderView getmMapHeader()
    {
        return mMapHeader;
    }

    //check for the battery optimazation
    private void checkBatteryOptimization() {
        // All three conditions must hold: the API level is at least Marshmallow, the app is not
        // yet exempt, and the question has not already been answered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PermissionUtils.isApplicationWhielistedByBatteryUsage(getContext())
                && !MainActivityBase.isBatteryOptimizationAnswered()) {
            showBatteryOptimizationDialog();
        }
    }

    //ask the user to exempt the app from battery optimization
    protected void showBatteryOptimizationDialog()
    {
        // Opens the system request screen for this package and marks the question answered right
        // away, whatever the user chooses there.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + getContext().getPackageName()));
        startActivity(intent);
        LocationServiceActivity.setBatteryOptimizationAnswered(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // For request code 3366, the location question is marked answered and the battery check
        // runs again.
        if(requestCode == 3366){
            LocationHandler.setLocationAnswered(true);
            checkBatteryOptimization();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLongTap(PointF pt)
    {
        // The tapped coordinate is where the menu is anchored. The second conversion shifts the
        // tap by the menu's anchor offsets, and the shifted position becomes the new map centre.
        LatLon clickLatLon = mMapView.getLatLonFromScreenPos(pt.x, pt.y);
        LatLon centerLatLon = mMapView.getLatLonFromScreenPos(pt.x, pt.y,
                mContextMenuView.getAnchorPosScreenOffsetX(), mContextMenuView.getAnchorPosScreenOffsetY());

        // Animating the move first and then anchoring and showing the menu places the menu over
        // the tapped spot after the map re-centres.
        mMapView.moveToPosition(centerLatLon.getLat(), centerLatLon.getLon(), false, true);
        mContextMenuView.setAnchoredPos(clickLatLon);
        mContextMenuView.show();

    }
}
