/*
 * Runs the map screen: a slide-in button group (search, my location, range, map layer, stop
 * navigation), dialogs for choosing a map layer and viewing photo points, and screens opened when
 * map points are tapped. The base class hands the inflated root to initMapFragment, which finds
 * the views, wires clicks and touches, and registers location and network listeners that
 * removeListeners later drops. onResume and onPause add and remove this fragment as a network and
 * device-connection listener, stop the pending auto-close, and remember whether the layer dialog
 * was open so that it can be shown again. The button group closes itself
 * BUTTONGROUP_VISISBLE_DURATION ms after it was last opened or used, through one runnable posted
 * on buttonHandler.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationChangeListener;
import com.lanvedex.mapviewer.jni.Favorite;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.mapviewer.view.MapFrameBase;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.adapter.ListDialogAdapter;
import com.lanvedex.smartphoneapps.dialog.GTSimpleChoiceDialog;
import com.lanvedex.smartphoneapps.handler.DebugHandler;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.receiver.MapButtonAnimatingOnTouchListener;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

public class MapFragment extends MapFragmentBase implements NetworkStateReceiver.NetworkStatusBarInterface, LEVConnectionListener, MapFrameBase.MapLifecycleInterface {


    /**
     * Length in ms of every slide animation of the button group and its opener.
     */
    private static final int BUTTONGROUP_ANIM_DURATION = 300;
    /**
     * Time in ms the button group stays open after the last openButtonGroup or
     * delayCloseButtonGroup call before closeButtonGroup runs.
     */
    private static final int BUTTONGROUP_VISISBLE_DURATION = 2000;
    /**
     * Delay in ms before the second slide of a pair starts, so the group and the opener do not
     * move at the same moment.
     */
    private static final int BUTTONGROUP_ANIM_STARTOFFSET = 50;

    /**
     * Time in ms of the previous back press. It starts at 0, so on the first press the difference
     * to currentTimeMillis is far above 1500 and only the toast appears.
     */
    private double backPressTime;



    //==============================================================================================
    // Neededful stated
    //==============================================================================================

    public static boolean mDownloadButtonClicked = false;
    /**
     * A no-argument Handler is bound to the looper of the thread that creates the fragment, and
     * the auto-close runnable runs there.
     */
    private Handler buttonHandler = new Handler();
    /**
     * The queued auto-close task. It is kept so that it can be removed before a new one is posted,
     * which leaves at most one close pending.
     */
    private Runnable buttonRunnable = null;

    //==============================================================================================
    // UI Fields
    //==============================================================================================

    private ImageView mButtonRHA;
    private ImageView mButtonStopNavi;
    private ImageView mMapLayerButton;
    private View mLayerDivider;
    private View mRHADivider;
    private View mNaviDivider;
    private Button mInternetStatusButton;
    private View mButtonGroup;
    private ImageView mButtonOpener;

    /**
     * The map layer dialog. It is replaced on each showMapLayerDialog call that finds no dialog
     * showing.
     */
    private Dialog mDialog;
    /**
     * Set in onPause when the layer dialog was open at that point, so that onResume opens it
     * again.
     */
    private boolean mDialogShown = false;

    /**
     * Footer with the triangle shapes. Its intersection points place the logo and the scale bar,
     * and in landscape its shadow clip is animated on map touches.
     */
    private TrianglesLayout mTlFooter;

    //==============================================================================================
    // Others
    //==============================================================================================

    private Menu mOptionsMenu;

    /**
     * Held in this field so that removeListeners can unregister the same lambda that
     * initMapFragment added.
     */
    private LocationChangeListener mLocationListener;
    /**
     * Held in this field so that removeListeners can unregister the same instance, separate from
     * the fragment itself, which onPause removes.
     */
    private NetworkStateReceiver.NetworkStateListener mNetworkStateListener;
    private ImageView compass;

    static final int SEARCH_MENU_ID = 1;
    static final int STOPNAVIGATION_MENU_ID = 2;


    //==============================================================================================
    // Lifecycle functions
    //==============================================================================================

    @Override
    public void onPause() {
        // The network listener object and the location listener stay registered here; only the
        // fragment's own registrations from onResume are removed.
        super.onPause();
        NetworkStateReceiver.getInstance().removeListener(this);
        LEVManager.getInstance().removeLEVConnectionListener(this);
        // Stops a pending auto-close, so that closeButtonGroup does not run while the fragment is
        // paused.
        if (buttonRunnable != null) {
            buttonHandler.removeCallbacks(buttonRunnable);
        }
        // Records whether the layer dialog was open before cancelling it; onResume reads
        // mDialogShown to bring the dialog back.
        if (mDialog != null && mDialog.isShowing()) {
            mDialogShown = true;
            mDialog.cancel();
        } else {
            mDialogShown = false;
        }
        // Shows the action bar again and clears its icon, undoing the hide in onResume. The cast
        // needs the host activity to be an AppCompatActivity.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setIcon(null);
            actionBar.show();
        }
    }

    /**
     * Passes visible, with index 0, to the footer's setTriangleVisibitity. The null checks skip
     * the call when the view is not created yet or the layout has no footer.
     */
    private void setTurnInfoVisibility(final boolean visible) {
        if (getView() != null && getView().findViewById(R.id.tl_footer) != null)
            ((TrianglesLayout) getView().findViewById(R.id.tl_footer)).setTriangleVisibitity(true, 0, visible);
    }

    @Override
    protected void initMapFragment(View root, boolean created) {
        // The opener must be found before initButtons, because initButtons sets its drawable.
        mButtonOpener = root.findViewById(R.id.buttonGroupOpener);
        mButtonGroup = root.findViewById(R.id.buttonsGroup);
        initButtons(root);
        initNtworkStatusButton(root);

        // Runs on every location update and keeps the buttons in step with the navigation state.
        // Outside navigation the stop button and the turn info are hidden, and the range button
        // follows the device connection; during navigation the stop button is shown and the range
        // button is hidden.
        mLocationListener = (locationSource, location) -> {
            if (!GTMapViewer.getInstance().isInNavigation()) {
                setStopNavigation(false);
                setTurnInfoVisibility(false);
                setupRHAButton(LEVManager.getInstance().isLEVDeviceConnected());
            } else {
                setStopNavigation(true);
                setupRHAButton(false);
            }
        };
        LocationHandler.getInstance().addLocationChangeListener(mLocationListener);

        // When a connection is present, the layer button is shown and the saved layer from the
        // "OnlineRasterMapType" setting is applied again, for example "2" gives
        // enableOnlineRasterMap(true, 2, false) and "-1" gives (false, -1, false). Offline, the
        // layer button is hidden, and the map leaves the online raster layer only if the country
        // at the GPS position is downloaded.
        mNetworkStateListener = new NetworkStateReceiver.NetworkStateListener() {

            @Override
            public void onChange(boolean connected, int network_type, boolean firsttime) {
                if (connected) {
                    mLayerDivider.setVisibility(View.VISIBLE);
                    mMapLayerButton.setVisibility(View.VISIBLE);
                    int currentMapLayerId = (int) Long.parseLong(GTMapViewer.getInstance().getSetting("OnlineRasterMapType"));
                    GTMapViewer.getInstance().enableOnlineRasterMap(currentMapLayerId > -1, currentMapLayerId, false);
                } else {
                    mLayerDivider.setVisibility(View.GONE);
                    mMapLayerButton.setVisibility(View.GONE);
                    LatLon pos = GTMapViewer.getInstance().getGPSPos();
                    if (GTMapViewer.getInstance().isCountryDownloaded(pos.getLat(), pos.getLon())) {
                        GTMapViewer.getInstance().enableOnlineRasterMap(false, -1, false);
                    }
                }
                // The relayout goes through runOnUiThread, so it happens on the UI thread
                // whichever thread delivers onChange.
                getActivity().runOnUiThread(() -> {
                    mButtonGroup.findViewById(R.id.buttonMyLocation).requestLayout();
                });
            }
        };
        NetworkStateReceiver.getInstance().addListener(mNetworkStateListener);

        // The progress view opens the settings maps tab only if a download or update is running
        // when the fragment is set up. The screen replaces frame_container and goes on the back
        // stack, so Back returns to the map.
        if (GTMapViewer.getInstance().downloadInProgress() || GTMapViewer.getInstance().updateInProgress()) {
            root.findViewById(R.id.mapDownloadProgress).setOnClickListener(v -> {
                Fragment f = new SettingsFragment();
                ((SettingsFragment) f).setStartTab("settings_tabs_maps");
                // If the fragment has no activity, the context cast to FragmentActivity supplies
                // the fragment manager. The same fallback is used by every navigation below.
                FragmentManager fragmentManager = getActivity() != null ? getActivity().getSupportFragmentManager() : ((FragmentActivity) getContext()).getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.frame_container, f);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack("mapPointSelector");
                ft.commit();
            });
        }

        // The touch listener moves the sliding header with the move_up and move_down animations
        // when the map is touched.
        MapButtonAnimatingOnTouchListener mapButtonAnimatingOnTouchListener = new MapButtonAnimatingOnTouchListener();
        RelativeLayout rlSlidingHeader = root.findViewById(R.id.sliding_header);
        mapButtonAnimatingOnTouchListener.addViews(rlSlidingHeader, R.anim.move_up, 0, R.anim.move_down, 0);

        ValueAnimator animator = null, antiAnimator = null;
        mTlFooter = root.findViewById(R.id.tl_footer);
        // Landscape only: the footer shadow clip starts at 100. The touch animator runs it from
        // 100 to 0 and the reverse animator from 0 to 100, and each frame passes the animated
        // value to setTriangleShadowClip.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTlFooter.setTriangleShadowClip(100);
            animator = ValueAnimator.ofFloat(100, 0);
            antiAnimator = new ValueAnimator();
            antiAnimator = ValueAnimator.ofFloat(0, 100);
            mapButtonAnimatingOnTouchListener.addCustomAnimation(animator, antiAnimator, animation -> {
                mTlFooter.setTriangleShadowClip((Float) animation.getAnimatedValue());
            });
        }


        // Every map touch drives the header animations and reopens the button group or extends its
        // open time. Returning false leaves the event unconsumed, so the map view's own touch
        // handling still runs.
        mMapView.setOnTouchListener((v, event) -> {
            mapButtonAnimatingOnTouchListener.onTouch(v, event);
            openButtonGroup();
            return false;
        });
        mButtonOpener.setOnClickListener(v -> onButtonOpenerClick());
        // In portrait mode, the logo anchor moves to the triangles' intersection, and the scale
        // bar is centred on it just above the logo top. For example, intersection x 540 and bar
        // width 200 give bar x 440.
        mTlFooter.setTrianglesIntersectionChangeHandler(new TrianglesLayout.TrianglesIntersectionChangeHandler() {

            @Override
            public void onInterSectionChanged(PointF newIntersection) {
                if (getContext() != null && ViewHelper.isPortraitMode(getContext())) {
                    mMapView.setGoogleLogoMiddlePoint(newIntersection);
                    mScaleBar.setX(newIntersection.x - mScaleBar.getWidth() / 2);
                    mScaleBar.setY(mMapView.getGoogleLogoTop() - mScaleBar.getHeight());
                    mScaleBar.requestLayout();
                    mMapView.invalidateScaleBar();
                }
            }

            @Override
            public void onTopLeftTrianglePositionChanged(PointF leftTopPoint) {
                // The footer's own x is added to convert the footer-local point into map view
                // coordinates; y is used unchanged.
                PointF newPoint = new PointF(mTlFooter.getX() + leftTopPoint.x, leftTopPoint.y);
                mMapView.setGoogleLogoMiddlePoint(newPoint);
            }

        });
        // A tap on the e-bike info area triggers the same action as a tap on the indicator. The
        // area exists only in some layouts.
        if (root.findViewById(R.id.tcl_ebike_info) != null) {
            root.findViewById(R.id.tcl_ebike_info).setOnClickListener(v -> root.findViewById(R.id.ebikIndicator).performClick());
        }
        // Registers this fragment for mapResized and onDrawFinished calls from the map view.
        mMapView.setMapLifeCycleInterface(this);
    }


    //==============================================================================================
    // Button implmentation
    //==============================================================================================


    private void onButtonOpenerClick() {
        openButtonGroup();
    }

    /**
     * When the group is hidden, the opener slides out by its own width and the group slides in
     * from that side, starting 50 ms later and ending at about 350 ms. The side is right in
     * portrait and left in landscape. The group is disabled while it moves, and the opener is set
     * GONE when the group has arrived. The auto-close timer restarts in every case, so touches on
     * an open group keep it open.
     */
    private void openButtonGroup() {
        if (mButtonGroup.getVisibility() != View.VISIBLE) {
            TranslateAnimation openerTransAnimator = new TranslateAnimation(
                    0,
                    ViewHelper.isPortraitMode(getContext()) ? mButtonOpener.getWidth() : -mButtonOpener.getWidth(),
                    0, 0);
            openerTransAnimator.setDuration(BUTTONGROUP_ANIM_DURATION);
            mButtonOpener.startAnimation(openerTransAnimator);

            TranslateAnimation buttonGroupTransAnimator = new TranslateAnimation(
                    ViewHelper.isPortraitMode(getContext()) ? mButtonGroup.getWidth() : -mButtonGroup.getWidth(), 0, 0, 0);
            buttonGroupTransAnimator.setDuration(BUTTONGROUP_ANIM_DURATION);
            buttonGroupTransAnimator.setStartOffset(BUTTONGROUP_ANIM_STARTOFFSET);
            buttonGroupTransAnimator.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mButtonGroup.setEnabled(false);
                    mButtonGroup.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mButtonGroup.setEnabled(true);
                    mButtonOpener.setVisibility(View.GONE);
                }
            });
            mButtonGroup.startAnimation(buttonGroupTransAnimator);
        }
        delayCloseButtonGroup();
    }

    /**
     * Replaces any queued close with a new one, so the group closes 2000 ms after the last call.
     * For example, calls at 0 ms and 1500 ms lead to a close at 3500 ms.
     */
    private void delayCloseButtonGroup() {
        if (buttonRunnable != null) {
            buttonHandler.removeCallbacks(buttonRunnable);
        }
        buttonRunnable = () -> closeButtonGroup();
        buttonHandler.postDelayed(buttonRunnable, BUTTONGROUP_VISISBLE_DURATION);
    }

    /**
     * Reverses openButtonGroup: the group slides out towards the side it came from, and the opener
     * becomes visible at once, then slides back in 50 ms later. The group is set GONE when its
     * slide ends.
     */
    private void closeButtonGroup() {
        // The runnable or a click can arrive after the fragment is detached. getContext is null
        // then, and isPortraitMode needs a context.
        if (getContext() == null)
            return;
        if (mButtonGroup.getVisibility() == View.VISIBLE) {
            // Any running open animation is dropped first, so the close slide starts from the
            // resting position.
            mButtonOpener.clearAnimation();
            mButtonGroup.clearAnimation();
            TranslateAnimation buttonGroupTranslateAnimation = new TranslateAnimation(
                    0,
                    ViewHelper.isPortraitMode(getContext()) ? mButtonGroup.getWidth() : -mButtonGroup.getWidth(),
                    0, 0);
            buttonGroupTranslateAnimation.setDuration(BUTTONGROUP_ANIM_DURATION);
            buttonGroupTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mButtonGroup.setEnabled(false);
                    mButtonOpener.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mButtonGroup.setVisibility(View.GONE);
                }
            });
            mButtonGroup.startAnimation(buttonGroupTranslateAnimation);

            TranslateAnimation buttonOpenerTranslateAnimation = new TranslateAnimation(
                    ViewHelper.isPortraitMode(getContext()) ? mButtonOpener.getWidth() : -mButtonOpener.getWidth(), 0,
                    0, 0);
            buttonOpenerTranslateAnimation.setDuration(BUTTONGROUP_ANIM_DURATION);
            buttonOpenerTranslateAnimation.setStartOffset(BUTTONGROUP_ANIM_STARTOFFSET);
            mButtonOpener.startAnimation(buttonOpenerTranslateAnimation);
            // Removes a queued close, so that a timer started earlier does not run the close
            // again.
            if (buttonRunnable != null) {
                buttonHandler.removeCallbacks(buttonRunnable);
            }
        }
    }



    @Override
    public void onResume() {
        // Adds again the registrations removed in onPause, shows turn info only during navigation,
        // and hides the action bar for the full-screen map. The range button needs a connected
        // device and no navigation, with navigation read here from LocationHandler.
        super.onResume();
        NetworkStateReceiver.getInstance().addListener(this);
        LEVManager.getInstance().addLEVConnectionListener(this);
        setTurnInfoVisibility(GTMapViewer.getInstance().isInNavigation());
        if (mDialogShown)
            showMapLayerDialog(mMapView);
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null && actionBar.isShowing())
            actionBar.hide();
        setupRHAButton(LEVManager.getInstance().isLEVDeviceConnected() && !LocationHandler.getInstance().isInNavigation());
    }


    //==============================================================================================
    // UI Initializers
    //==============================================================================================

    private void initNtworkStatusButton(View root) {
        // The status button can be absent from the layout. A tap asks MainActivity to animate the
        // network info.
        mInternetStatusButton = root.findViewById(R.id.networkStatusButton);
        if (mInternetStatusButton != null) {
            mInternetStatusButton.setOnClickListener(v -> {
                ((MainActivity) GTApplication.getInstance().getActivity()).animateNetworkInfo();
            });
        }
    }

    /**
     * Each button gets a state-list drawable built from its icon with the pressed and separator
     * colour attributes. mButtonOpener must already be set.
     */
    private void initButtons(View root) {
        mRHADivider = root.findViewById(R.id.buttonRHADivider);
        mLayerDivider = root.findViewById(R.id.buttonLayerDivider);
        mNaviDivider = root.findViewById(R.id.buttonNaviDivider);

        mButtonOpener.setImageDrawable(SkinHelper.createStateListDrawableByColor(getContext(), R.drawable.menu_icon_open, R.attr.colorAttr_button_pressed, R.attr.colorAttr_separatorDark));

        ImageView searchButton = root.findViewById(R.id.buttonSearch);
        searchButton.setImageDrawable(SkinHelper.createStateListDrawableByColor(getContext(), R.drawable.menu_icon_search, R.attr.colorAttr_button_pressed, R.attr.colorAttr_separatorDark));
        // Search opens through the main menu's selection, not through a direct fragment
        // transaction.
        searchButton.setOnClickListener(v -> ((MainActivity) getActivity()).getMainMenu().selectMenuItem(SearchFragment.class));

        ImageView myLocationButton = root.findViewById(R.id.buttonMyLocation);
        myLocationButton.setImageDrawable(SkinHelper.createStateListDrawableByColor(getContext(), R.drawable.menu_icon_cursor, R.attr.colorAttr_button_pressed, R.attr.colorAttr_separatorDark));
        // My location switches the map to follow mode, redraws header and map, starts the location
        // service, and keeps the group open for another 2000 ms.
        myLocationButton.setOnClickListener(v -> {
            mMapView.setFollowMode();
            mMapHeader.postInvalidate();
            mMapView.postInvalidate();
            GTApplication.getInstance().startLocationService();
            delayCloseButtonGroup();
        });

        mButtonRHA = root.findViewById(R.id.buttonRHA);
        mButtonRHA.setImageDrawable(SkinHelper.createStateListDrawableByColor(getContext(), R.drawable.menu_icon_range, R.attr.colorAttr_button_pressed, R.attr.colorAttr_separatorDark));
        // The selected state of the range button mirrors whether the range display is on.
        setRHAButton();
        // switchRHA comes from the base class; the group stays open for another 2000 ms.
        mButtonRHA.setOnClickListener(v -> {
            switchRHA();
            delayCloseButtonGroup();
        });

        mMapLayerButton = root.findViewById(R.id.buttonLayer);
        mMapLayerButton.setImageDrawable(SkinHelper.createStateListDrawableByColor(getContext(), R.drawable.menu_icon_layers, R.attr.colorAttr_button_pressed, R.attr.colorAttr_separatorDark));
        // The layer button closes the group at once, because the dialog covers the screen.
        mMapLayerButton.setOnClickListener(v -> {
            showMapLayerDialog(mMapView);
            closeButtonGroup();
        });

        mButtonStopNavi = root.findViewById(R.id.buttonStopNavi);
        mButtonStopNavi.setImageDrawable(SkinHelper.createStateListDrawableByColor(getContext(), R.drawable.menu_icon_stopnavi, R.attr.colorAttr_button_pressed, R.attr.colorAttr_separatorDark));
        // Asks for confirmation before stopping. On yes, navigation stops, the debug planned route
        // stops only when the debug folder exists, the stop button hides, and the map offset is
        // recomputed for non-navigation. No does nothing, and the dialog can be cancelled.
        mButtonStopNavi.setOnClickListener(v -> {
            GTSimpleChoiceDialog stopNavPopupDialog = new GTSimpleChoiceDialog();
            stopNavPopupDialog.setTitle(GTMapViewer.getInstance().getLocalization("stop_navigation_popup_short"));
            stopNavPopupDialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("navigation_stop_confirm"), v1 -> {
                GTMapViewer.getInstance().stopNavigation();
                if (DataPathHelper.getInstance().isDebugFolderExist()) {
                    DebugHandler.getInstance().stopPlannedRoute();
                }
                setStopNavigation(false);
                recalcMapOffset();
            }).setNegativeButton(GTMapViewer.getInstance().getLocalization("messagebox_no"), v12 -> {
            }).setCancelable(true);
            FragmentManager fragmentManager = getActivity() != null ? getActivity().getSupportFragmentManager() : ((FragmentActivity) getContext()).getSupportFragmentManager();
            stopNavPopupDialog.show(fragmentManager, "stopNavDialog");
            closeButtonGroup();
        });

        // The stop button's first visibility matches the navigation state when the fragment is set
        // up.
        setStopNavigation(GTMapViewer.getInstance().isInNavigation());
    }


    //==============================================================================================
    // Basic function
    //==============================================================================================


    private void setStopNavigation(boolean visible) {
        // The null check allows calls before initButtons has run; the divider is assumed to be
        // found whenever the button is.
        if (mButtonStopNavi != null) {
            if (visible) {
                mNaviDivider.setVisibility(View.VISIBLE);
                mButtonStopNavi.setVisibility(View.VISIBLE);
            } else {
                mNaviDivider.setVisibility(View.GONE);
                mButtonStopNavi.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setRHAButton() {
        if (GTMapViewer.getInstance().isRHAOn()) {
            mButtonRHA.setSelected(true);
        } else {
            mButtonRHA.setSelected(false);
        }
    }


    //==============================================================================================
    // Lifecycle Functions
    //==============================================================================================

    @Override
    protected void removeListeners() {
        // Unregisters the two listener objects created in initMapFragment; only the network
        // listener is checked for null.
        if (mNetworkStateListener != null) {
            NetworkStateReceiver.getInstance().removeListener(mNetworkStateListener);
        }
        LocationHandler.getInstance().removeLocationChangeListener(mLocationListener);
    }


    @Override
    public boolean onBackPressed() {
        // A second press within 1500 ms of the previous one exits the app; otherwise a toast is
        // shown. The timestamp is updated on every press, so presses at 0 and 1000 ms exit, while
        // presses at 0 and 2000 ms show the toast twice. The method always returns true.
        if (System.currentTimeMillis() - backPressTime < 1500D) {
            GTApplication.getInstance().exitApp();
        } else {
            Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("main_exit_toast"), Toast.LENGTH_SHORT).show();
        }
        backPressTime = System.currentTimeMillis();
        return true;
    }


    private void showMapLayerDialog(View parent) {
        // Prevents a second dialog from stacking on one already showing.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new Dialog(getActivity(), R.style.WhiteDimDialog);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        @SuppressLint("InflateParams")
        View mView = inflater.inflate(R.layout.list_dialog, null);
        ListView mList = mView.findViewById(R.id.contentList);
        // Row 0 is the offline map, so the adapter gets the saved layer id plus 1. For example,
        // setting -1 matches row 0 and setting 2 matches row 3.
        int currentMapLayerId = (int) Long.parseLong(GTMapViewer.getInstance().getSetting("OnlineRasterMapType"));
        ListDialogAdapter adapter = new ListDialogAdapter(getActivity(), currentMapLayerId + 1);
        adapter.add(R.drawable.maplayer_offlinemap, GTMapViewer.getInstance().getLocalization("map_layers_offline_map"));
        adapter.add(R.drawable.maplayer_openstreetmap, "OpenStreetMap");
        adapter.add(R.drawable.maplayer_googlemaps, "Google Maps");
        adapter.add(R.drawable.maplayer_googletopo, "Google Topo");
        adapter.add(R.drawable.maplayer_googlesatelite, "Google Satellite");
        mList.setAdapter(adapter);

        mDialog.setContentView(mView);
        mDialog.setCancelable(true);
        mDialog.show();

        // A tap on the dim background around the list closes the dialog.
        mDialog.getWindow().findViewById(R.id.dialog_background).setOnClickListener(v -> mDialog.cancel());

        // Row 0 turns the online raster layer off; row n turns on layer n - 1, so row 2 selects
        // layer 1. The list and the map view are then redrawn.
        mList.setOnItemClickListener((parent1, view, position, id) -> {
            if (position == 0) {
                GTMapViewer.getInstance().enableOnlineRasterMap(false, -1, true);
            } else {
                GTMapViewer.getInstance().enableOnlineRasterMap(true, position - 1, true);
            }
            parent1.invalidate();
            mDialog.cancel();
            parent.postInvalidate();
        });

        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The header text is set after the dialog is shown and works on the same inflated view.
        TextView HeaderText = mView.findViewById(R.id.HeaderText);
        HeaderText.setText(GTMapViewer.getInstance().getLocalization("map_screen_map_layers"));

    }


    //==============================================================================================
    // Map listener
    //==============================================================================================

    @Override
    public void onGroupPoiClicked(int poiMgrIndex, int id) {

        // Opens the group point list for this manager index and id. The screen replaces the map
        // and is added to the back stack.
        Fragment f = GroupPOISelectorFragment.newInstance(poiMgrIndex, id);
        FragmentManager fragmentManager = getActivity() != null ? getActivity().getSupportFragmentManager() : ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.frame_container, f);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("tag");
        ft.commit();
    }

    @Override
    public void onFavouritePoiClicked(Favorite fav) {
        // Opens the favourite's detail screen. The screen replaces the map and is added to the
        // back stack.
        Fragment f = FavoritePOIDetailsFragment.newInstance(fav, true);
        FragmentManager fragmentManager = getActivity() != null ? getActivity().getSupportFragmentManager() : ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.frame_container, f);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("tag");
        ft.commit();
    }

    @Override
    public void onOfflinePoiClicked(int mgrIndex, POI poi) {
        // Opens offline point details with the given manager index. The screen replaces the map
        // and is added to the back stack.
        Fragment f = OfflinePOIDetailsFragment.newInstance(poi, mgrIndex, 0);
        FragmentManager fragmentManager = getActivity() != null ? getActivity().getSupportFragmentManager() : ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.frame_container, f);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("tag");
        ft.commit();
    }

    @Override
    public void onPhotoPoiClicked(byte[] data) {
        // If the bytes do not decode to a bitmap, nothing is shown. The dialog is a local variable
        // that hides the field, so it plays no part in the onPause and onResume reopening.
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (b != null) {
            final Dialog mDialog = new Dialog(getActivity(), R.style.WhiteDimDialog);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            @SuppressLint("InflateParams")
            View mView = inflater.inflate(R.layout.photopoi_dialog, null);

            ImageView imageView = mView.findViewById(R.id.imageview_image);
            imageView.setImageBitmap(b);
            mDialog.setContentView(mView);
            mDialog.show();
            mDialog.getWindow().findViewById(R.id.dialog_background).setOnClickListener(v -> mDialog.cancel());
        }
    }

    @Override
    public void onTrackPoiClicked(POI track) {
        // Track points use the offline point detail screen with manager index 0.
        Fragment f = OfflinePOIDetailsFragment.newInstance(track, 0, 0);
        FragmentManager fragmentManager = getActivity() != null ? getActivity().getSupportFragmentManager() : ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.frame_container, f);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("tag");
        ft.commit();
    }

    @Override
    public void onPoiSearchClicked() {
        // With no countries available for address search, only a toast appears. Otherwise the
        // offline search opens on its POI tab.
        long count = GTMapViewer.getInstance().addressSearchGetCountryCount();
        if (count == 0) {
            Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("offline_search_not_allowed"), Toast.LENGTH_SHORT).show();
        } else {
            Fragment fragment = new SearchOfflineFragment();
            ((SearchOfflineFragment) fragment).setStartTab("offline_search_poi");
            FragmentManager fragmentManager = getActivity() != null ? getActivity().getSupportFragmentManager() : ((FragmentActivity) getContext()).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, fragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Default offset is x 0.3 and y 0. During navigation, landscape sets y to -0.2, and portrait
     * sets x to 0.1 with y 0.
     */
    private void recalcMapOffset() {
        float sunX = 0.3f, sunY = 0;
        if (GTMapViewer.getInstance().isInNavigation()) {
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                sunY = -0.2f;
            } else {
                sunX = 0.1f;
            }
        }
        mMapView.setMapScreenOffset(sunX, sunY);
    }

    @Override
    public void onDrawFinished() {

    }

    @Override
    public void mapResized() {
        // A resized map gets the offset for the current navigation state and orientation again.
        recalcMapOffset();
    }

    @Override
    public void onDisconnected(int status, String message) {
        // The status button is shown on disconnect and hidden on connect. Both changes run through
        // runOnUiThread, so they happen on the UI thread.
        getActivity().runOnUiThread(() -> {
            mInternetStatusButton.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onConnected() {
        getActivity().runOnUiThread(() -> {
            mInternetStatusButton.setVisibility(View.GONE);
        });
    }

    /**
     * Shows or hides the range button together with its divider.
     */
    private void setupRHAButton(boolean show) {
        if (show) {
            mRHADivider.setVisibility(View.VISIBLE);
            mButtonRHA.setVisibility(View.VISIBLE);
        } else {
            mRHADivider.setVisibility(View.GONE);
            mButtonRHA.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectedChanged(boolean connected) {
        // The device-connection change shows the range button only while a device is connected and
        // no navigation runs.
        setupRHAButton(connected && !LocationHandler.getInstance().isInNavigation());
    }

    @Override
    public void onModifiedConnectionStateChanged(int state) {
    }
}
