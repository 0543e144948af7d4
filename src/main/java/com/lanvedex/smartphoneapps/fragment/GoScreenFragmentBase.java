/*
 * Plans a route from the current GPS position to either a fixed point or a point on a loaded
 * track, then starts navigation. onCreate picks the destination and target type from the
 * arguments, and onCreateView wires location listeners and views. checkRoutePlanState advances an
 * integer state machine (init, track snapping, planning, finished, navigating) whenever the map
 * finishes drawing or a helper reports back. TrackSnapHelper and RoutePlanHelper report through
 * callbacks on this fragment, which update a progress dialog and, once planning ends, select the
 * first available route. The state and the last planning result are kept in the saved-instance
 * bundle, and e-bike callbacks refresh the header through a Handler.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTMapViewer.EventListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVAssistDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVBaseDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccessRequester;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationChangeListener;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationTypeChangeListener;
import com.lanvedex.mapviewer.helper.TrackSnapHelper;
import com.lanvedex.mapviewer.jni.DoubleWrapper;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.view.MapFrameBase;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivityBase;
import com.lanvedex.smartphoneapps.adapter.NavigationModeAdapter;
import com.lanvedex.smartphoneapps.dialog.GTListDialog;
import com.lanvedex.smartphoneapps.helper.RoutePlanHelper;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;
import com.lanvedex.smartphoneapps.view.GoScreenHeaderView;
import com.lanvedex.smartphoneapps.view.ProgressCircleView;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;
import com.lanvedex.smartphoneapps.view.selectorview.GTSelectorGTTextLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as the location-settings requester and as the listener for both snapping and route
 * planning, so those helpers call straight back into this fragment.
 */
public class GoScreenFragmentBase extends BaseFragment implements LocationAccessRequester, RoutePlanHelper.RoutePlanningListener,
        TrackSnapHelper.TrackSnappingListener {

	/**
	 * Bundle keys for the state and the planning result written in onSaveInstanceState and read
	 * back in onCreate.
	 */
	private static final String STATE_KEY = "mRoutePlanState";
	public static final String TRACKPATH = "EXTRA_DESTINATION_TRACK";
	public static final String LATITUDE = "EXTRA_DESTINATION_LAT";
	public static final String LONGITUDE = "EXTRA_DESTINATION_LON";
	private static final String LAST_ROUTEPLAN_RESULT = "LAST_ROUTEPLAN_RESULT";
	public static final String TAG = "GoScreenFragment";

	/**
	 * The state values are ordered, and code compares them with >= (replan, mapResized), so a new
	 * state must keep that order.
	 */
	protected static final int STATE_INIT = 0;
	protected static final int STATE_TRACK_SNAPPING = 1;
	protected static final int STATE_TRACK_SNAPPING_FINISHED = 2;
	protected static final int STATE_PLAN_STARTED = 3;
	protected static final int STATE_PLAN_FINISHED = 4;
	protected static final int STATE_NAVIGATION_STARTED = 5;

	/**
	 * Meters the GPS position may move away from mStartPos before replan runs; for example, a 200
	 * m move triggers a replan and a 120 m move does not.
	 */
	private static final double REPLAN_DISTANCE = 150.0;

	public enum eTargetType {
		NAVIGATE_TO_START, NAVIGATE_TO_END, NAVIGATE_CLOSEST_TO_END, NAVIGATE_CLOSEST_TO_START, NAVIGATE_TO_POINT
	}

	protected SmartphoneMapView mapView;
	protected Dialog mDialog;
	private ProgressCircleView mProgressView;

	/**
	 * Recomputed in onCreateView: true when either the start or the destination lies in a country
	 * that is not downloaded.
	 */
	private boolean isOnlineRouting = true;

	private String mTrackPath;
	protected int mRoutePlanState = STATE_INIT;

	/**
	 * One flag per route mode, with each index used as the route index passed to setTopRouteIdx;
	 * null means there is no usable result yet.
	 */
	private boolean[] mLastroutePlanningResult = null;

	protected LatLon mDestination;
	protected LatLon mStartPos;

	protected eTargetType mTargetType = eTargetType.NAVIGATE_TO_POINT;

	/**
	 * Listeners fired once the 100% progress animation ends; addPlanReadyListener keeps out
	 * duplicates.
	 */
	private ArrayList<EventListener> mPlanReadyListener = new ArrayList<EventListener>();
	protected boolean isNavigationStarted;
	public boolean mOneRoutePlanSucceeded;
	public boolean mHasDistLimit = false;

	protected GoScreenHeaderView mHeader;
	protected GTSelectorGTTextLayout mSelectorFooter;
	protected MenuItem mMenuItem = null;
	/**
	 * Read from the "System.TrackSnappingEnabled" setting only for track destinations outside the
	 * race and plan cases; while false, checkRoutePlanState skips snapping.
	 */
	private boolean mDoTrackSnapping = false;

	private LEVBaseDataListener mEBikeCallBack;
	private LEVAssistDataListener mEBikeAssistCallback;
	private LocationTypeChangeListener mLocationTypeChangeListener;
	private LocationChangeListener mReplanLocationListener;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// The retained instance keeps its fields across configuration changes; the bundle below
		// restores them when the fragment is rebuilt from scratch.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);

		// Only the state and the last result are restored; the dialog is rebuilt later by
		// checkRoutePlanState.
		if (savedInstanceState != null) {
			mLastroutePlanningResult = savedInstanceState.getBooleanArray(LAST_ROUTEPLAN_RESULT);
			changeRoutePlanState(savedInstanceState.getInt(STATE_KEY, STATE_INIT));
		}

		// A missing or empty argument bundle, or a latitude left at the -10.0 default, selects the
		// track path; otherwise the arguments hold a point destination.
		if (!(getArguments().size() > 0) || getArguments().getDouble(LATITUDE, -10.0) == -10.0) {
			mTrackPath = getArguments().getString(TRACKPATH, "");
			loadTrackToPlan();
			initPlanToTrack();
		} else {
			double lat = getArguments().getDouble(LATITUDE);
			double lon = getArguments().getDouble(LONGITUDE);
			mDestination = new LatLon(lat, lon);
			// Clears the map for a point destination; the track branch loads a track instead.
			GTMapViewer.getInstance().tripClearMap(0);
		}
		// Registered here and removed in onDestroy, so the e-bike listeners last for the whole
		// fragment lifetime rather than for one view.
		setEbikeCallback();
	}

	/**
	 * Chooses the loader from the path: an empty path loads the planned route, a ".gpx" suffix
	 * goes to gpxLoad, and any other path goes to tripLoad.
	 */
	private void loadTrackToPlan() {
		if (mTrackPath.isEmpty()){
			GTMapViewer.getInstance().loadPlannedRoute();
		} else if (mTrackPath.endsWith(".gpx")) {
			GTMapViewer.getInstance().gpxLoad(mTrackPath);
		} else {
			GTMapViewer.getInstance().tripLoad(mTrackPath);
		}
	}

	/**
	 * Sets mTargetType and mDestination for a track. Because the base calculateTrackStartPos
	 * returns false, the last branch (navigate to the track start) runs unless an override returns
	 * true.
	 */
	private void initPlanToTrack() {
		GTMapViewer.getInstance().tripToMap(0);
		if (calculateTrackStartPos()) {
			DoubleWrapper distance = new DoubleWrapper(0);
			DoubleWrapper totalDistance = new DoubleWrapper(0);
			// Fills distance with the position along the track and totalDistance with the track
			// length; their ratio drives the choice below.
			LatLon closestPointonTrack = GTMapViewer.getInstance().getSelectedTrackClosestPoint(distance, totalDistance);
			if (getArguments().getBoolean("ISRACE")) {
				mTargetType = eTargetType.NAVIGATE_TO_START;
				GTMapViewer.getInstance().reverseSelectedTrack(false);
				mDestination = GTMapViewer.getInstance().tripGetStartPos();
			} else if (getArguments().getBoolean("ISPLAN")) {
				mTargetType = eTargetType.NAVIGATE_TO_START;
				GTMapViewer.getInstance().reverseSelectedTrack(false);
				mDestination = GTMapViewer.getInstance().tripGetStartPos();
			} else {
				mDoTrackSnapping = Boolean.parseBoolean(GTMapViewer.getInstance().getSetting("System.TrackSnappingEnabled"));

				// Example: 2 km along a 10 km track gives 0.2, so NAVIGATE_CLOSEST_TO_END. If
				// totalDistance is 0, the result is NaN or infinity; NaN fails every comparison
				// and ends in NAVIGATE_TO_END.
				double share = distance.getValue() / totalDistance.getValue();
				if (share <= 0.1) { // near the beginning of the track navigate to start
					mTargetType = eTargetType.NAVIGATE_TO_START;
				} else if (share <= 0.5) { // within the first half navigate to the closest point towards the end
					mTargetType = eTargetType.NAVIGATE_CLOSEST_TO_END;
				} else if (share <= 0.9) { // within the second half navigate to the closest point towards the start
					mTargetType = eTargetType.NAVIGATE_CLOSEST_TO_START;
				} else { // near the end of the track navigate to end
					mTargetType = eTargetType.NAVIGATE_TO_END;
				}

				mDestination = closestPointonTrack;
			}
		} else {
			mDoTrackSnapping = Boolean.parseBoolean(GTMapViewer.getInstance().getSetting("System.TrackSnappingEnabled"));
			mTargetType = eTargetType.NAVIGATE_TO_START;
			mDestination = GTMapViewer.getInstance().tripGetStartPos();
		}
	}

	/**
	 * Requires a GPS fix and, from API 19 on, the high-accuracy location mode; if either is
	 * missing it asks for location settings. Below API 19, a fix alone is enough.
	 */
	private void checkLocation() {
		boolean mIsLocationPossible = false;

		if(LocationHandler.getInstance().hasGpsFix()) {
				if (Build.VERSION.SDK_INT >= 19) {
					int locationMode = 0;
					try {
						locationMode = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
					} catch (Exception e) {
						askForLocation();
					}

					switch (locationMode) {
						case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
							mIsLocationPossible = true;
							break;
					}

					if (!mIsLocationPossible) {
						askForLocation();
					}
				}
		} else {
			askForLocation();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

 		// The base returns false, so the replan listeners and the location check are set up only
 		// when an override returns true.
 		if (checkGPSState()) {
			mLocationTypeChangeListener = locationType -> {
				// Only location type 1 installs the position listener, and the null check keeps
				// later type changes from adding a second one.
				if (locationType == 1) {
					if (mReplanLocationListener == null) {
						mReplanLocationListener = (locProvider, location) -> {
							LatLon currentPosition = GTMapViewer.getInstance().getGPSPos();
							// Measures from mStartPos, which replan moves to the new position, so
							// each replan resets the baseline for the next REPLAN_DISTANCE check.
							double distance = GTMapViewer.getInstance().getDistanceInMeter(mStartPos.getLat(), mStartPos.getLon(),
									currentPosition.getLat(), currentPosition.getLon());
							if (distance > REPLAN_DISTANCE) {
								replan(currentPosition);
							}
						};

						LocationHandler.getInstance().addLocationChangeListener(mReplanLocationListener);
					}
				}
			};
			LocationHandler.getInstance().addLocationTypeChangeListener(mLocationTypeChangeListener);
			checkLocation();
		}

		View rootView = inflater.inflate(R.layout.fragment_go_screen, container, false);

		GTMapViewer.getInstance().setMapToGreyScale(true);

		initRadioSelector(rootView);
		initMapView(rootView);

		// Routing starts from the GPS position at view creation; mDestination must already be set
		// by onCreate before the online check below uses it.
		mStartPos = GTMapViewer.getInstance().getGPSPos();
		isOnlineRouting = !GTMapViewer.getInstance().isCountryDownloaded(mStartPos.getLat(), mStartPos.getLon()) ||
				!GTMapViewer.getInstance().isCountryDownloaded(mDestination.getLat(), mDestination.getLon());
		mHeader = rootView.findViewById(R.id.go_screen_header);

		initNavigateModeSelector(rootView);

		return rootView;
	}

	/**
	 * Moves the start and restarts planning only when planning had started or finished; in the
	 * init or snapping states just the start changes.
	 */
	private void replan(LatLon newStartPos) {
		mStartPos = newStartPos;
		if (mRoutePlanState >= STATE_PLAN_STARTED) {
			if (RoutePlanHelper.getInstance().isRunning()) {
				// While the planner is running, the reset waits for its cancel callback; otherwise
				// the state is reset at once. Either way checkRoutePlanState then begins again
				// from STATE_INIT with the new start.
				RoutePlanHelper.getInstance().registerListener(new RoutePlanHelper.RoutePlanningListener() {

					@Override
					public void progressUpdate(int percent) {

					}

					@Override
					public void progressFinished(boolean[] availableRoutes) {

					}

					@Override
					public void progressCanceled() {
						if (mDialog != null) {
							mDialog.cancel();
						}
						Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance()
								.getLocalization("route_planning_location_changed").replace("\\n", "\n"), Toast.LENGTH_SHORT).show();
						changeRoutePlanState(STATE_INIT);
						checkRoutePlanState();
					}
				});
				RoutePlanHelper.getInstance().cancelRoutePlanning();
			} else {
				Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance()
						.getLocalization("route_planning_location_changed").replace("\\n", "\n"), Toast.LENGTH_SHORT).show();
				changeRoutePlanState(STATE_INIT);
				checkRoutePlanState();
			}
		}
	}

	@Override
	public void snappingFinished(boolean succeeded) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}

		if (succeeded) {
			GTMapViewer.getInstance().snappedTrackToLoadedTrack();
		} else {
			Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance()
					.getLocalization("snapping_failed"), Toast.LENGTH_SHORT).show();
		}
		changeRoutePlanState(STATE_TRACK_SNAPPING_FINISHED);
		checkRoutePlanState();
	}

	/**
	 * Every e-bike callback that carries data posts an empty message to mComputerHandler, so the
	 * header refresh runs on that Handler's thread rather than the caller's.
	 */
	private void setEbikeCallback() {

		mEBikeCallBack = new LEVBaseDataListener() {
			@Override
			public void onDeviceTypeDiscovered(BluetoothDevice device) {
			}

			@Override
			public void onDeviceIdentifierReceived(BluetoothDevice device, String identifier) {
			}

			@Override
			public void onRHAChanged(BluetoothDevice device) {
				Message.obtain(mComputerHandler).sendToTarget();
			}
		};

		mEBikeAssistCallback = new LEVAssistDataListener() {
			@Override
			public void onAssistManualSetEnabled(BluetoothDevice device, boolean isPowerOff) {
				Message.obtain(mComputerHandler).sendToTarget();
			}

			@Override
			public void onAssistLevelChanged(BluetoothDevice device, String previousMode, String changedleval, int mappedLevel) {
				Message.obtain(mComputerHandler).sendToTarget();
			}

			@Override
			public void onAssistLevelLimitReached(BluetoothDevice device, boolean isGearLimited, boolean isManualSet) {
				Message.obtain(mComputerHandler).sendToTarget();
			}
		};

		LEVManager.getInstance().addLEVBaseDataListener(mEBikeCallBack);
		LEVManager.getInstance().addLEVAssistDataListener(mEBikeAssistCallback);
	}

	/**
	 * Shows the icon of the chosen navigation mode on the selector button.
	 */
	protected void setNavigateModeSelectorButton(@NonNull View rootView, int icon) {
		((ImageView) rootView.findViewById(R.id.btn_navigation_mode_selector)).setImageResource(icon);
	}

	/**
	 * Hides the selector for point destinations and for race or plan arguments; otherwise it opens
	 * a list dialog for switching the target type.
	 */
	protected void initNavigateModeSelector(@NonNull View rootView) {
		final ImageView modeSelector = rootView.findViewById(R.id.btn_navigation_mode_selector);
		if (modeSelector != null) {
			if (mTargetType == eTargetType.NAVIGATE_TO_POINT || getArguments().getBoolean("ISRACE") ||
					getArguments().getBoolean("ISPLAN")) {
				modeSelector.setVisibility(View.GONE);
			} else {
				modeSelector.setEnabled(false);
				modeSelector.setVisibility(View.VISIBLE);

				final NavigationModeAdapter adapter = new NavigationModeAdapter(mTargetType.ordinal());
				setNavigateModeSelectorButton(rootView, adapter.getSelectedItemIcon());
				modeSelector.setOnClickListener(view -> {
							GTListDialog navigationTypechooserDialog = new GTListDialog();
							navigationTypechooserDialog.setAdapter(adapter, (parent, view1, position, id) -> {

								if (mTargetType != adapter.mItems.get(position).mETargetType) {
									adapter.setSelectedItem(adapter.mItems.get(position).mETargetType);

									setNavigateModeSelectorButton(getView(), adapter.getSelectedItemIcon());

									// Reads the reversal before mTargetType changes so that the
									// old and new direction can be compared.
									boolean trackIsReversed = trackIsReversed();

									mTargetType = adapter.mItems.get(position).mETargetType;

									if (mDoTrackSnapping) {
										// Example: switching from NAVIGATE_TO_START to
										// NAVIGATE_CLOSEST_TO_END keeps the direction, so the
										// snapped track is reused and only the target is
										// recomputed. Switching to NAVIGATE_TO_END reverses it, so
										// the track is reloaded and snapping starts again from
										// STATE_INIT.
										if (trackIsReversed == trackIsReversed()) {
											changeRoutePlanState(STATE_TRACK_SNAPPING_FINISHED);
										} else {
											loadTrackToPlan();
											calculateTargetPosition(mTargetType);
											changeRoutePlanState(STATE_INIT);
										}
									} else {
										calculateTargetPosition(mTargetType);
										changeRoutePlanState(STATE_INIT);
									}

									// Calling this straight away restarts snapping or planning
									// without waiting for the next map draw.
									checkRoutePlanState();
								}
							});
							setNavigationModeDialog(navigationTypechooserDialog);
							navigationTypechooserDialog.setTitle(GTMapViewer.getInstance().getLocalization("navigation_type"));
							navigationTypechooserDialog.show(GTApplication.getInstance().getActivity().getSupportFragmentManager(),
									"chooseNavigationModeDialog");
						}
				);
			}
		}
	}

	/**
	 * Hook that lets a subclass adjust the mode dialog before it is shown; the base does nothing.
	 */
	protected void setNavigationModeDialog(GTListDialog dialog) {
	}

	/**
	 * Matches calculateTargetPosition: exactly the two target types that call
	 * reverseSelectedTrack(true) count as reversed.
	 */
	private boolean trackIsReversed() {
		return mTargetType == eTargetType.NAVIGATE_CLOSEST_TO_START || mTargetType == eTargetType.NAVIGATE_TO_END;
	}

	/**
	 * Reverses the selected track as the target needs, then takes its start or its closest point
	 * as mDestination. For NAVIGATE_TO_END the start is read after reversing; NAVIGATE_TO_POINT
	 * leaves mDestination unchanged.
	 */
	private void calculateTargetPosition(eTargetType targetType) {
		switch (targetType) {
			case NAVIGATE_TO_START:
				GTMapViewer.getInstance().reverseSelectedTrack(false);
				mDestination = GTMapViewer.getInstance().tripGetStartPos();
				break;
			case NAVIGATE_TO_END:
				GTMapViewer.getInstance().reverseSelectedTrack(true);
				mDestination = GTMapViewer.getInstance().tripGetStartPos();
				break;
			case NAVIGATE_CLOSEST_TO_END: {
				GTMapViewer.getInstance().reverseSelectedTrack(false);
				DoubleWrapper distance = new DoubleWrapper(0);
				DoubleWrapper totalDistance = new DoubleWrapper(0);
				mDestination = GTMapViewer.getInstance().getSelectedTrackClosestPoint(distance, totalDistance);
				break;
			}
			case NAVIGATE_CLOSEST_TO_START: {
				GTMapViewer.getInstance().reverseSelectedTrack(true);
				DoubleWrapper distance = new DoubleWrapper(0);
				DoubleWrapper totalDistance = new DoubleWrapper(0);
				mDestination = GTMapViewer.getInstance().getSelectedTrackClosestPoint(distance, totalDistance);
				break;
			}
			case NAVIGATE_TO_POINT:
				break;
		}
	}

	/**
	 * The footer position is used directly as the top route index, the same index used in
	 * mLastroutePlanningResult.
	 */
	public void onFooterItemClicked(int position, boolean isSelected) {
		GTMapViewer.getInstance().setTopRouteIdx(position);
		refreshHeader();
	}

	private void initMapView(@NonNull View mRootView) {
		mapView = mRootView.findViewById(R.id.map_view_go);
	}

	protected void initRadioSelector(@NonNull View rootView) {
	}

	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that builds the fragment; its messages carry no data and only trigger a refresh.
	 */
	private Handler mComputerHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			refreshHeader();
		}
	};


	/**
	 * Either view may be missing before onCreateView or after the view is gone, hence the null
	 * checks; postInvalidate queues a redraw instead of drawing now.
	 */
	public void refreshHeader() {
		if (mHeader != null) {
			mHeader.updateComputers();
			mHeader.UpdateChart();
		}
		if (mapView != null) {
			mapView.postInvalidate();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		refreshHeader();
		// onDrawFinished drives the state machine, so checkRoutePlanState runs after every map
		// draw and must tolerate repeated calls in the same state.
		mapView.setMapLifeCycleInterface(new MapFrameBase.MapLifecycleInterface() {
			@Override
			public void mapResized() {
				// Zooming again after a resize only makes sense once a planned route exists.
				if (mRoutePlanState >= STATE_PLAN_FINISHED) {
					zoomToPlannedRoute();
					refreshHeader();
				}
			}

			@Override
			public void onDrawFinished() {
				checkRoutePlanState();
			}
		});
	}

	/**
	 * Hook deciding whether initPlanToTrack uses the closest-point logic; the base returns false.
	 */
	protected boolean calculateTrackStartPos() {
		return false;
	}

	protected void zoomToPlannedRoute() {
		mapView.zoomToPlannedRoute();
	}

	protected boolean checkGPSState() {return false;}

	/**
	 * Advances the state machine with separate if blocks rather than else-if, so one call can pass
	 * several steps; for example, TRACK_SNAPPING_FINISHED starts planning and the
	 * STATE_PLAN_STARTED block then shows the dialog in the same call.
	 */
	protected void checkRoutePlanState() {
		RoutePlanHelper plannerInstance = RoutePlanHelper.getInstance();
		if (mRoutePlanState == STATE_INIT) {
			if (GTMapViewer.getInstance().getDistanceInMeter(mStartPos.getLat(),
					mStartPos.getLon(),
					mDestination.getLat(),
					mDestination.getLon()) >= 300000) {
				mLastroutePlanningResult = null;
				changeRoutePlanState(STATE_PLAN_FINISHED);
				showRoutePlanningFailedDialog("route_planning_destination_too_far");
			} else {
				// Snapping runs only for track targets with snapping enabled; point targets go
				// straight to planning.
				if (mTargetType != eTargetType.NAVIGATE_TO_POINT && mDoTrackSnapping) {
					changeRoutePlanState(STATE_TRACK_SNAPPING);
					TrackSnapHelper.getInstance().startTrackSnapping(mTrackPath, trackIsReversed(), this);
				} else {
					plannerInstance.startRoutePlanning(mStartPos, mDestination, isOnlineRouting);
					changeRoutePlanState(STATE_PLAN_STARTED);
				}
			}
		}

		if (mRoutePlanState == STATE_TRACK_SNAPPING_FINISHED) {
			// The target is recomputed after snapping because the snapped track replaces the
			// loaded one that mDestination was taken from.
			calculateTargetPosition(mTargetType);

			plannerInstance.startRoutePlanning(mStartPos, mDestination, isOnlineRouting);
			changeRoutePlanState(STATE_PLAN_STARTED);
		}

		if (mRoutePlanState == STATE_TRACK_SNAPPING) {
			showRoutePlanningDialog(0);
		}

		if (mRoutePlanState == STATE_PLAN_STARTED) {
			// Shows the dialog, which is created only if none is showing, with the planner's
			// current progress; map updates are paused until planning ends.
			showRoutePlanningDialog(plannerInstance.getRoutePlanningState());
			mapView.setUpdateEnable(false);
		}

		if (mRoutePlanState == STATE_PLAN_FINISHED) {
			GTMapViewer.getInstance().setTopRouteIdx(getSelectedRouteplanningMode());
			if (hasPlannedRoute()) {
				enableGoButton();
			}
			// Moves the selection off unavailable routes after a restore. Example: result {false,
			// true, true} with mode 0 selected selects 1 and disables 0; the last index is
			// disabled but never moved past.
			if (mLastroutePlanningResult != null) {
				for (int i = 0; i < mLastroutePlanningResult.length; i++) {
					if (!mLastroutePlanningResult[i]) {
						if (getSelectedRouteplanningMode() == i && i < (mLastroutePlanningResult.length - 1)) {
							selectRouteplanningMode(i + 1);
							GTMapViewer.getInstance().setTopRouteIdx(i + 1);
						}
						disableRouteplanningMode(i);
					}
				}
			}

			mapView.setUpdateEnable(true);
		}

		// Registered again at the end of every call, so this fragment becomes the planning
		// listener once more after replan installs its own.
		RoutePlanHelper.getInstance().registerListener(this);
	}

	protected void enableGoButton() {}

	/**
	 * True when at least one route mode planned successfully; false when there is no result.
	 */
	protected boolean hasPlannedRoute() {
		if (mLastroutePlanningResult != null) {
			for (boolean available : mLastroutePlanningResult) {
				if (available) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Cancels the planner and closes the progress dialog if it is showing.
	 */
	protected void cancelRoutePlanning() {
		RoutePlanHelper.getInstance().cancelRoutePlanning();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
	}

	/**
	 * A cancel during snapping still plans with the unsnapped track, while a cancel during
	 * planning ends with no result; the toast is shown in both cases.
	 */
	private void userCancel() {
		if (mRoutePlanState == STATE_TRACK_SNAPPING) {
			TrackSnapHelper.getInstance().cancelSnapping();
			changeRoutePlanState(STATE_TRACK_SNAPPING_FINISHED);
			checkRoutePlanState();
		} else if (mRoutePlanState == STATE_PLAN_STARTED) {
			cancelRoutePlanning();
			mLastroutePlanningResult = null;
			changeRoutePlanState(STATE_PLAN_FINISHED);
		}

		Toast.makeText(GTApplication.getInstance().getApplicationContext(),
				GTMapViewer.getInstance().getLocalization("snapping_cancaled"), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void progressUpdate(int progress) {
		Log.v(TAG, String.format("Progress: %d", progress));
		if (mProgressView != null) {
			mProgressView.animProgress(progress);
			mProgressView.invalidate();
		}
	}

	@Override
	public void progressCanceled() {
		// Resumes map updates that were paused while planning was running.
		mapView.setUpdateEnable(true);
	}

	@Override
	public void progressFinished(boolean[] availableRoutes) {
		GTMapViewer.getInstance().fixEasiestShortestRoutes();
		refreshHeader();
		mLastroutePlanningResult = availableRoutes;
		setAnimProgress();
		changeRoutePlanState(STATE_PLAN_FINISHED);
	}

	/**
	 * Animates to 100%; route selection, zoom and plan-ready listeners all wait for the animation
	 * to end.
	 */
	private void setAnimProgress() {
		if (mProgressView != null) {
			mProgressView.animProgress(100, new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(@NonNull Animator animation) {
				}

				@Override
				public void onAnimationEnd(@NonNull Animator animation) {
	                if (mDialog != null) {
                        mDialog.cancel();
                    }
					mHasDistLimit = GTMapViewer.getInstance().getDistanceLimit();
					GTMapViewer.getInstance().refreshMap();

					Iterator<EventListener> iterator = mPlanReadyListener.iterator();
					while (iterator.hasNext()) {
						EventListener listener = iterator.next();
						listener.fire();
					}

					zoomToPlannedRoute();

					// Select the first available route and disable the not available ones.
					mOneRoutePlanSucceeded = false;
					boolean firstPlannedRouteSelected = false;
					// Reads entries 0 to 2: the first true entry is selected and every false entry
					// disabled. Example: {false, true, false} selects 1 and disables 0 and 2.
					for (int i = 0; i <= 2; i++) {
						if (mLastroutePlanningResult[i]) {
							mOneRoutePlanSucceeded = true;
							if (!firstPlannedRouteSelected) {
								selectRouteplanningMode(i);
								GTMapViewer.getInstance().setTopRouteIdx(i);
								firstPlannedRouteSelected = true;
							}
						} else {
							disableRouteplanningMode(i);
						}
					}

					// With no successful route the failure dialog is shown; otherwise the go
					// button is enabled.
					if (!mOneRoutePlanSucceeded) {
						showRoutePlanningFailedDialog("dialog_route_planning_failed");
					} else {
						enableGoButton();
					}

					mapView.setUpdateEnable(true);
					if (getView() != null && getView().findViewById(R.id.go_screen_header) != null) {
						((GoScreenHeaderView) getView().findViewById(R.id.go_screen_header)).updateComputers();
						((GoScreenHeaderView) getView().findViewById(R.id.go_screen_header)).UpdateChart();
						getView().findViewById(R.id.go_screen_header).postInvalidate();
					}
						refreshHeader();
				}

				@Override
				public void onAnimationCancel(@NonNull Animator animation) {
				}

				@Override
				public void onAnimationRepeat(@NonNull Animator animation) {
				}
			});
		}
	}

	/**
	 * These three footer helpers use the same indexes as mLastroutePlanningResult and need
	 * mSelectorFooter to be assigned before planning finishes.
	 */
	protected int getSelectedRouteplanningMode() {
		return mSelectorFooter.getSelectedPosition();
	}

	protected void selectRouteplanningMode(int mode) {
		mSelectorFooter.setSelectedSelector(mode);
	}

	protected void disableRouteplanningMode(int mode) {
		mSelectorFooter.setDisabledSelector(mode);
	}

	/**
	 * Puts the point into LATITUDE and LONGITUDE, which sends onCreate into its point branch.
	 */
	public static GoScreenFragment newInstance(LatLon dest) {
		GoScreenFragment ret = new GoScreenFragment();
		Bundle extras = new Bundle(2);
		extras.putDouble(LATITUDE, dest.getLat());
		extras.putDouble(LONGITUDE, dest.getLon());
		ret.setArguments(extras);
		return ret;
	}

	/**
	 * Only TRACKPATH is set, so LATITUDE falls back to its default and onCreate takes the track
	 * branch.
	 */
	public static GoScreenFragment newInstance(String trackPath) {
		GoScreenFragment ret = new GoScreenFragment();
		Bundle extras = new Bundle(1);
		extras.putString(TRACKPATH, trackPath);
		ret.setArguments(extras);
		return ret;
	}

	/**
	 * Hook for showing a failure message by localization key; the base shows nothing.
	 */
	public void showRoutePlanningFailedDialog(String textKey) {
	}

	/**
	 * Builds the dialog only when none is showing, so repeated calls from checkRoutePlanState just
	 * reuse it. Progress 100 instead finishes planning and runs the state machine again.
	 */
	private void showRoutePlanningDialog(int progress) {
		if (progress != 100) {
			if (mDialog == null || !mDialog.isShowing()) {

				if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
					mDialog = new Dialog(getActivity(), R.style.WhiteDimDialog);
				} else {
					mDialog = new Dialog(getActivity());
				}

				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				View rootScreenDialog = null;

				try {
					rootScreenDialog = LayoutInflater.from(getContext()).inflate(R.layout.route_calculation, null);
				} catch (Exception e) {
					String debug = e.getMessage();
				}

				// If inflation fails, nothing is shown and mDialog stays unshown, so a later call
				// tries again.
				if (rootScreenDialog == null) {
					return;
				}

				mDialog.setContentView(rootScreenDialog);
				rootScreenDialog.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

				// Snapping and online routing use the online progress bar, which gets the starting
				// percent; offline routing uses the offline bar as mProgressView.
				if (mRoutePlanState == STATE_TRACK_SNAPPING || isOnlineRouting) {
					mProgressView = mDialog.findViewById(R.id.routing_online_progress_bar);
					mProgressView.setPercent(progress);
					mDialog.findViewById(R.id.routing_offline_progress_bar).setVisibility(View.GONE);
					mDialog.findViewById(R.id.routing_online_progress_bar).setVisibility(View.VISIBLE);
				} else {
					mProgressView = mDialog.findViewById(R.id.routing_offline_progress_bar);
				}
				Typeface robotoMedium = TypeFaceHelper.getInstance().getTypeface("fonts/CoreSansA85Heavy.ttf", Typeface.DEFAULT_BOLD);

				final TextView messageLabel = rootScreenDialog.findViewById(R.id.tv_title);
				messageLabel.setText(GTMapViewer.getInstance().getLocalization((mRoutePlanState == STATE_TRACK_SNAPPING ? "track_snapping_in_progress" : "dialog_route_calculation")));
				messageLabel.setTypeface(robotoMedium);

				final TextView cancelLabel = rootScreenDialog.findViewById(R.id.tv_cancel);
				cancelLabel.setText(GTMapViewer.getInstance().getLocalization("tripmanager_cancel"));
				cancelLabel.setOnClickListener(v -> userCancel());

				mDialog.setCanceledOnTouchOutside(false);
				// Returns true for every key, so the dialog consumes all keys; back cancels
				// through userCancel rather than closing the dialog.
				mDialog.setOnKeyListener((DialogInterface dialog1, int keyCode, KeyEvent event) -> {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						userCancel();
					}
					return true;
				});

				// Subclass hook applied before show; the base leaves the dialog as built.
				customizeRoutePlanningDialog(mDialog);
				mDialog.show();
			}
		}

		if (progress == 100) {
			changeRoutePlanState(STATE_PLAN_FINISHED);
			checkRoutePlanState();
		}

	}

	protected void customizeRoutePlanningDialog(@NonNull Dialog dialog) { }

	/**
	 * Pops one back-stack entry, and only when an activity exists and the stack is not empty.
	 */
	public void backToPreviousScreen() {
		if (ApplicationBase.getAppInstance().getActivity() != null) {
			FragmentManager fm = ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack();
			}
		}
	}

	/**
	 * Requires the hosting activity to be a MainActivityBase, since it is cast without a check.
	 */
	protected void backToMapScreen() {
			((MainActivityBase) getActivity()).getMainMenu().selectMenuItem(MapFragment.class);
	}

	/**
	 * Both methods keep the list free of duplicates; the listeners are fired when the progress
	 * animation ends.
	 */
	public void removePlanReadyListener(EventListener planReadyListener) {
		if (mPlanReadyListener.contains(planReadyListener)) {
			mPlanReadyListener.remove(planReadyListener);
		}
	}

	public void addPlanReadyListener(EventListener planReadyListener) {
		if (!mPlanReadyListener.contains(planReadyListener)) {
			mPlanReadyListener.add(planReadyListener);
		}
	}

	private void changeRoutePlanState(int state) {
		mRoutePlanState = state;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu item with id 15 starts navigation and is consumed; other items go to the base
		// class.
		if (item.getItemId() == 15) {
			doNavigation();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Marks the navigating state before starting navigation and leaving for the map screen.
	 */
	protected synchronized void doNavigation() {
		changeRoutePlanState(STATE_NAVIGATION_STARTED);

		GTMapViewer.getInstance().startNavigation();
		isNavigationStarted = true;

		GTApplication.getInstance().disableAndroidOSKeyguard();
		backToMapScreen();
	}

	/**
	 * The result of the location-settings check comes back through onResult.
	 */
	private void askForLocation() {
		LocationHandler.getInstance().checkLocationSettings(this);
	}

	@Override
	public void onResult(int resultCode) {
		// On OK without a GPS fix it only shows a waiting toast; a cancel does nothing.
		switch (resultCode) {
			case Activity.RESULT_OK: {
				if(!LocationHandler.getInstance().hasGpsFix()) {
					showNoLocationDialog();
				}
				break;
			}
			case Activity.RESULT_CANCELED: {
				break;
			}
		}
	}

	private void showNoLocationDialog() {
		Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("waiting_for_gps_fix"), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_KEY, mRoutePlanState);
		outState.putBooleanArray(LAST_ROUTEPLAN_RESULT, mLastroutePlanningResult);

		// Asks the planner to wait for a restart, then closes the dialog; checkRoutePlanState
		// rebuilds it later because mDialog is no longer showing.
		RoutePlanHelper.getInstance().waitForRestart();

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		// Removes the listeners added in onCreateView; clearing mReplanLocationListener lets the
		// next view register a fresh one.
		LocationHandler.getInstance().removeLocationTypeChangeListener(mLocationTypeChangeListener);
		if (mReplanLocationListener != null) {
			LocationHandler.getInstance().removeLocationChangeListener(mReplanLocationListener);
			mReplanLocationListener = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {

		if (mDialog != null) {
			mDialog.dismiss();
		}

		// Undoes the registrations made in setEbikeCallback during onCreate.
		LEVManager.getInstance().removeLEVBaseDataListener(mEBikeCallBack);
		LEVManager.getInstance().removeLEVAssistDataListener(mEBikeAssistCallback);
		mEBikeCallBack = null;
		mEBikeAssistCallback = null;

		// Detaches this listener before cancelling, which stops any planning still running for
		// this screen.
		RoutePlanHelper.getInstance().removeListener();
		RoutePlanHelper.getInstance().cancelRoutePlanning();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
