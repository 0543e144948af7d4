/*
 * Shows the current turn instruction in a dialog: an icon picked through a static map from
 * turn-image keys to drawable suffixes, the instruction text, and the distance with its unit.
 * After the view is created it sizes the window and fills the content from GTMapViewer's current
 * turn instruction. It then posts an automatic cancel after 8000 ms on the main looper and
 * registers a location listener that refreshes the content while the dialog is showing. Layout and
 * sizing branch on the current project type. Dismissal unregisters the listener and, for
 * TAHUNA_APP, restores the map view state captured by getMapViewOnScreen.
 */
package com.lanvedex.smartphoneapps.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationChangeListener;
import com.lanvedex.mapviewer.jni.MapDisplayInfo;
import com.lanvedex.mapviewer.jni.TurnInfo;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

import java.util.HashMap;
import java.util.Map;

public class NavigationPopup extends DialogFragment {

	/**
	 * Keys are the image names returned by TurnInfo.getTurnInfoImage; values are suffixes that
	 * getTurnInfoDrawable prefixes with "popup_" or "icon_". A missing or empty value makes
	 * updateDialogInfo cancel the dialog instead of showing an icon.
	 */
	public static final Map<String, String> mTurnInfoIcons = new HashMap<String, String>();
	/**
	 * Set in onCreateView; onViewCreated, setDialogSize and setSizes all read it, so they depend
	 * on onCreateView having run first.
	 */
	private View mDialogContent;
	
	/**
	 * Created once and added again on each onViewCreated; onDismiss removes it and sets it back to
	 * null.
	 */
	LocationChangeListener mTurnInfoListener = null;
	CloseDialog mCloseDialogMethod = null;
	/**
	 * Created lazily on the main looper by manageCloseDialogHandler, which must run before
	 * scheduleClosing can use it.
	 */
	Handler mCloseDialogHandler = null;
	/**
	 * Both are captured by getMapViewOnScreen and handed back in onCancel and onDismiss for
	 * TAHUNA_APP.
	 */
	MapDisplayInfo mMapDisplayInfo;
	SmartphoneMapView mMapViewRef;

	static {
		mTurnInfoIcons.put("bmTurnInfo_Right_Normal", "turn_right_normal");
		mTurnInfoIcons.put("bmTurnInfo_Left_Normal", "turn_left_normal");
		mTurnInfoIcons.put("bmTurnInfo_Right_Slight", "turn_right_slight");
		mTurnInfoIcons.put("bmTurnInfo_Left_Slight", "turn_left_slight");
		mTurnInfoIcons.put("bmTurnInfo_Right_Sharp", "turn_right_sharp");
		mTurnInfoIcons.put("bmTurnInfo_Left_Sharp", "turn_left_sharp");
		mTurnInfoIcons.put("bmTurnInfo_UTurn", "turn_uturn");
		mTurnInfoIcons.put("bmTurnInfo_Roundabout", "turn_roundabout");
		mTurnInfoIcons.put("bmTurnInfo_Arrived", "arrived");
		mTurnInfoIcons.put("bmSpecTurnInfo_arrived_at_destination", "arrived");
		mTurnInfoIcons.put("bmTurnInfo_UTurn", "turn_uturn");
		mTurnInfoIcons.put("bmTurnInfo_Wrong", "recalculation");
		mTurnInfoIcons.put("bmTurnInfo_C_Right_Right", "turn_c_right_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Right_Left", "turn_c_right_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Right_Slight_Right", "turn_c_right_slight_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Right_Slight_Left", "turn_c_right_slight_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Right_Sharp_Right", "turn_c_right_sharp_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Right_Sharp_Left", "turn_c_right_sharp_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Left_Right", "turn_c_left_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Left_Left", "turn_c_left_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Left_Slight_Right", "turn_c_left_slight_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Left_Slight_Left", "turn_c_left_slight_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Left_Sharp_Right", "turn_c_left_sharp_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Left_Sharp_Left", "turn_c_left_sharp_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Slight_Right_Right", "turn_c_slight_right_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Slight_Right_Left", "turn_c_slight_right_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Slight_Right_Slight_Right", "turn_c_slight_right_slight_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Slight_Right_Slight_Left", "turn_c_slight_right_slight_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Slight_Right_Sharp_Right", "turn_c_slight_right_sharp_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Slight_Right_Sharp_Left", "turn_c_slight_right_sharp_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Slight_Left_Right", "turn_c_slight_left_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Slight_Left_Left", "turn_c_slight_left_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Slight_Left_Slight_Right", "turn_c_slight_left_slight_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Slight_Left_Slight_Left", "turn_c_slight_left_slight_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Slight_Left_Sharp_Right", "turn_c_slight_left_sharp_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Slight_Left_Sharp_Left", "turn_c_slight_left_sharp_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Right_Right", "turn_c_sharp_right_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Right_Left", "turn_c_sharp_right_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Right_Slight_Right", "turn_c_sharp_right_slight_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Right_Slight_Left", "turn_c_sharp_right_slight_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Right_Sharp_Right", "turn_c_sharp_right_sharp_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Right_Sharp_Left", "turn_c_sharp_right_sharp_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Left_Right", "turn_c_sharp_left_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Left_Left", "turn_c_sharp_left_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Left_Slight_Right", "turn_c_sharp_left_slight_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Left_Slight_Left", "turn_c_sharp_left_slight_left");
		mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Left_Sharp_Right", "turn_c_sharp_left_sharp_right");
		mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Left_Sharp_Left", "turn_c_sharp_left_sharp_left");


		// The project type is read once, when the class loads, so these entries keep the values
		// chosen then; for FISCHER_APP "bmSpecTurnInfo_arrive_to_track" yields
		// "popup_arrive_to_track", otherwise "popup_arrived".
		if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
			mTurnInfoIcons.put("bmSpecTurnInfo_arrive_to_track", "arrive_to_track");
			mTurnInfoIcons.put("bmSpecTurnInfo_sbr_arrive_back_to_track", "arrive_to_track");
		} else {
			mTurnInfoIcons.put("bmSpecTurnInfo_arrive_to_track", "arrived");
			mTurnInfoIcons.put("bmSpecTurnInfo_sbr_arrive_back_to_track", "waypoint");
		}
		mTurnInfoIcons.put("bmSpecTurnInfo_replan", "recalculation");
		// Empty values fail the length check in updateDialogInfo, so these instructions close the
		// dialog rather than show an icon.
		mTurnInfoIcons.put("bmSpecTurnInfo_replan_failed", "");
		mTurnInfoIcons.put("bmSpecTurnInfo_replan_back_to_track", "");
		mTurnInfoIcons.put("bmSpecTurnInfo_peplan_succeeded", "");
		mTurnInfoIcons.put("bmSpecTurnInfo_arrived_at_destination", "arrived");
		mTurnInfoIcons.put("bmSpecTurnInfo_get_back_to_track", "waypoint");
	}

	public NavigationPopup() {
		// setStyle has to be called before the dialog is created, which is why it is set here;
		// other projects drop the title in onCreateView instead.
		if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
			setStyle(STYLE_NO_TITLE, R.style.WhiteDimDialog);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (!ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
			// Disable the title bar, before the dialog gets its content (the view made here)
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		// Inflated with attachToRoot false because the dialog attaches the returned view itself.
		mDialogContent = inflater.inflate(R.layout.popup_navigation, container, false);
		return mDialogContent;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Order matters: the window is sized first, the content is filled next, and only then are
		// the close timer and the listener started.
		setCancelable(true);
		setDialogSize();

		if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
			// For FISCHER_APP the content fills the window (see setSizes), so a tap on its
			// background cancels the dialog.
			mDialogContent.findViewById(R.id.dialog_background).setOnClickListener(view1 -> getDialog().cancel());
		} else {
			// Colour 0 is fully transparent, so only the inflated layout is drawn.
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}

		updateDialogInfo(mDialogContent);
		manageCloseDialogHandler();
		setmTurnInfoListener();
	}

	/**
	 * Example: ("bmTurnInfo_Left_Sharp", true) gives "popup_turn_left_sharp"; an unknown key gives
	 * "popup_null", because String.format prints a null value as "null".
	 */
	public static String getTurnInfoDrawable(String turnInstruction, boolean popup) {
		return String.format("%s%s", popup ? "popup_" : "icon_", mTurnInfoIcons.get(turnInstruction));
	}

	private void updateDialogInfo(View view) {
		TextView distanceValueText = (TextView) view.findViewById(R.id.turn_distance_value_text);
		TextView distanceUnitText = (TextView) view.findViewById(R.id.turn_distance_unit_text);
		RelativeLayout turnInfoContainer = (RelativeLayout) view.findViewById(R.id.turn_distance_container);
		TextView turnInfoText = (TextView) view.findViewById(R.id.turn_info_text);
		ImageView turnInfoImageFlag = (ImageView) view.findViewById(R.id.turn_info_image_flag);
		TurnInfo turnInfo = GTMapViewer.getInstance().getCurrentTurnInstruction();
		String distanceValue = turnInfo.getDistanceValue();
		// Any non-empty distance must parse as a double; a malformed value is dropped so the
		// distance is hidden.
		if (distanceValue.length() > 0) {
			try {
				// Fails on a non-numeric distance
				Double.parseDouble(distanceValue);
			} catch (NumberFormatException e) {
				distanceValue = "";
			}
		}
		String image = turnInfo.getTurnInfoImage();
		boolean isArrived = "bmTurnInfo_Arrived".equals(image) || "bmSpecTurnInfo_arrived_at_destination".equals(image);
		// The popup shows only for a known, non-empty icon and a distance with no decimal point;
		// for example "200" shows, while "0.5" parses but contains "." and so cancels the dialog.
		if (!"null".equals(image) && !"".equals(image) && !distanceValue.contains(".") && (mTurnInfoIcons != null
				&& mTurnInfoIcons.get(turnInfo.getTurnInfoImage()) != null && mTurnInfoIcons.get(turnInfo.getTurnInfoImage()).length() > 0)) {
			// Outside TAHUNA_APP the turn_info view holds the popup icon drawable.
			if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
				ImageView turnInfoView = (ImageView) view.findViewById(R.id.turn_info);
				turnInfoView.setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(),
						getTurnInfoDrawable(turnInfo.getTurnInfoImage(), true)));
				turnInfoContainer.setVisibility(View.VISIBLE);
				turnInfoView.setVisibility(View.VISIBLE);
				turnInfoText.setText(turnInfo.getTurnInstruction());
				turnInfoContainer.setVisibility(View.VISIBLE);
			}
			if (distanceValue.length() > 0) {
				if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
					// Arriving at the destination with distance "0" hides the distance row
					// entirely.
					if ("bmSpecTurnInfo_arrived_at_destination".equals(image) && distanceValue.equals("0")) {
						turnInfoContainer.setVisibility(View.GONE);
					} else {
						turnInfoContainer.setVisibility(View.VISIBLE);
						distanceValueText.setText(distanceValue);
						distanceUnitText.setText(turnInfo.getDistanceUnit());
					}
				} else {
					// In TAHUNA_APP the same id holds a SmartphoneMapView, which is shown in
					// follow mode instead of an icon.
					SmartphoneMapView turnTrackView = (SmartphoneMapView) view.findViewById(R.id.turn_info);
					turnInfoContainer.setVisibility(View.VISIBLE);
					turnTrackView.setVisibility(View.VISIBLE);
					turnTrackView.invalidate();
					turnTrackView.setFollowMode();
					// On arrival the map is replaced by the flag icon, the distance row is hidden
					// and the instruction uses the heavy font.
					if (isArrived) {
						turnTrackView.setVisibility(View.GONE);
						turnInfoImageFlag.setVisibility(View.VISIBLE);
						turnInfoImageFlag.setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(),
								getTurnInfoDrawable(turnInfo.getTurnInfoImage(), true)));
						turnInfoContainer.setVisibility(View.GONE);
						turnInfoText.setTypeface(TypeFaceHelper.getInstance().getTypeface("fonts/CoreSansA85Heavy.ttf", Typeface.DEFAULT_BOLD));
						turnInfoText.setText(turnInfo.getTurnInstruction());
					} else {
						distanceValueText.setText(distanceValue);
						distanceUnitText.setText(turnInfo.getDistanceUnit());
						turnInfoText.setText(turnInfo.getTurnInstruction());
					}
				}
			} else {
				// An empty distance, including a malformed one reset above, hides the distance
				// views.
				turnInfoContainer.setVisibility(View.GONE);
				distanceValueText.setVisibility(View.GONE);
				distanceUnitText.setVisibility(View.GONE);
			}
		} else if (getDialog() != null && getDialog().isShowing())
			getDialog().cancel(); // No image to show
	}

	/**
	 * When the main activity is not on its map screen, the first SmartphoneMapView found in its
	 * window is paused and the map display info saved, so onCancel and onDismiss can restore both.
	 * On the map screen, or with no activity, both are cleared and nothing is restored.
	 */
	public void getMapViewOnScreen() {
		Activity mainActivity = GTApplication.getInstance().getActivity();
		if (mainActivity != null && !NotificationHelper.isOnMapScreen(GTApplication.getInstance().getActivity())) {
			SmartphoneMapView mapView = findMapView((ViewGroup) mainActivity.getWindow().getDecorView());
			mMapViewRef = mapView;
			if (mapView != null) {
				mMapViewRef.setUpdateEnable(false);
				mMapDisplayInfo = GTMapViewer.getInstance().getMapDisplayInfo();
			} else {
				mMapDisplayInfo = null;
			}
		} else {
			mMapViewRef = null;
			mMapDisplayInfo = null;
		}
	}

	/**
	 * Searches depth-first in child order and returns the first match, or null if none is found; a
	 * child that is a ViewGroup is only searched, never returned.
	 */
	private SmartphoneMapView findMapView(ViewGroup vg) {
		for (int i = 0; i < vg.getChildCount(); i++) {
			View c = vg.getChildAt(i);
			if (c instanceof ViewGroup) {
				SmartphoneMapView mapView = findMapView((ViewGroup) c);
				if (mapView != null)
					return mapView;
			} else if (c instanceof SmartphoneMapView) {
				return (SmartphoneMapView) c;
			}
		}
		return null;
	}

	/**
	 * The listener is created only once, but every call adds it to LocationHandler.
	 */
	private void setmTurnInfoListener() {
		if (mTurnInfoListener == null)
			mTurnInfoListener = (locationChangeType, location) -> {
				if (getDialog() != null && getDialog().isShowing()) {
					// Each location change rebuilds the content, which can also cancel the dialog
					// once the instruction no longer has an icon.
					updateDialogInfo(getDialog().findViewById(R.id.turn_info_container));
				}
			};
		LocationHandler.getInstance().addLocationChangeListener(mTurnInfoListener);
	}

	/**
	 * Removes any pending close and posts a fresh one, so the countdown restarts at 8000 ms.
	 */
	private void manageCloseDialogHandler() {
		if (mCloseDialogHandler == null)
			mCloseDialogHandler = new Handler(Looper.getMainLooper());
		mCloseDialogHandler.removeCallbacks(mCloseDialogMethod);

		mCloseDialogMethod = new CloseDialog();
		mCloseDialogHandler.postDelayed(mCloseDialogMethod, 8000);
	}

	private void setDialogSize() {
		if (!ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP))
			mDialogContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Integer division happens before the multiply. Portrait 1080x1920 gives height 1920/3*2 =
		// 1280 and width 1080*0.84 = 907. Landscape 1920x1080 gives height 1080*0.86 = 928 and
		// width 1920/4*3 = 1440.
		if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
			// Makes the Popup Dialog height and width responsive to screen resolutions
			DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
			if (displaymetrics.heightPixels > displaymetrics.widthPixels) {
				int height = displaymetrics.heightPixels / 3 * 2;
				setSizes((int) ((float) displaymetrics.widthPixels * 0.84), height);
			} else {
				int height = (int) ((float) displaymetrics.heightPixels * 0.86);
				setSizes(displaymetrics.widthPixels / 4 * 3, height);
			}
		}
	}

	private void setSizes(int width, int height) {
		// FISCHER_APP stretches the content to the whole window and resizes the inner
		// popup_container only in portrait; other projects resize the dialog window itself.
		if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
			mDialogContent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (ViewHelper.isPortraitMode(getContext())) {
				mDialogContent.findViewById(R.id.popup_container).getLayoutParams().width = width;
				mDialogContent.findViewById(R.id.popup_container).getLayoutParams().height = height;
			}
		} else {
			getDialog().getWindow().setLayout(width, height);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the foreground cancels the popup, which also runs onCancel and the dismissal
		// cleanup.
		if (getDialog() != null && getDialog().isShowing())
			getDialog().cancel();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs after onViewCreated, so these sizes replace any set by setDialogSize. Example:
		// 1080x1920 px at density 3 is 360x640 dp; portrait gives 306x416 dp, then converted back
		// to pixels by dpToPx.
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		float dpHeight = displaymetrics.heightPixels / displaymetrics.density;
		float dpWidth = displaymetrics.widthPixels / displaymetrics.density;
		int orientation = getResources().getConfiguration().orientation;
		float width = dpWidth * 85 / 100;
		float height = dpHeight * 65 / 100;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			width = dpWidth * 70 / 100;
			width = ViewHelper.dpToPx(width);
			height = dpHeight * 90 / 100;
			height = ViewHelper.dpToPx(height);
		} else {
			width = ViewHelper.dpToPx(width);
			height = ViewHelper.dpToPx(height);
		}
		setSizes((int) width, (int) height);
	}

	/**
	 * Restarts the 8000 ms countdown; it needs the handler created by manageCloseDialogHandler.
	 */
	public void scheduleClosing() {
		mCloseDialogHandler.removeCallbacks(mCloseDialogMethod);

		mCloseDialogMethod = new CloseDialog();
		mCloseDialogHandler.postDelayed(mCloseDialogMethod, 8000);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling is followed by onDismiss, which repeats this restore.
		if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
			if (mMapDisplayInfo != null)
				mMapDisplayInfo.use();
			if (mMapViewRef != null)
				mMapViewRef.setUpdateEnable(true);
		}
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
			if (mMapDisplayInfo != null)
				mMapDisplayInfo.use();
			if (mMapViewRef != null)
				mMapViewRef.setUpdateEnable(true);
		}

		// Unregistering here stops refreshes after dismissal; clearing the field makes the next
		// onViewCreated build a new listener.
		LocationHandler.getInstance().removeLocationChangeListener(mTurnInfoListener);
		mTurnInfoListener = null;
		super.onDismiss(dialog);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Committing a fragment after the state is saved throws IllegalStateException, so showing
		// is skipped instead.
		if (manager.isStateSaved())
			return;
		super.show(manager, tag);
	}

	/**
	 * Posted by the close handler; it cancels only if the dialog still exists and is showing.
	 */
	private class CloseDialog implements Runnable {
		@Override
		public void run() {
			if (getDialog() != null && getDialog().isShowing())
				getDialog().cancel();
		}

	}
}
