/*
 * Dispatches notifications from the map engine to UI actions: map redraws, throttled beeps,
 * warning popups, navigation popups, training dialogs, voice playback, server checks and a
 * rate-limited in-app review prompt. The singleton lives in the base class's mInstance, so create
 * must run before getInstance returns non-null. Warning popups share mLastShowedPopupTypes, a
 * per-type timestamp map that throttles repeats and can hold a marker disabling a type for the
 * session. Tire-pressure warnings arriving while another popup shows are queued and replayed by
 * setLastShowedPopupTypes.
 */
package com.lanvedex.smartphoneapps.handler;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.dialog.WarningDialogType;
import com.lanvedex.mapviewer.androidbase.bluetooth.dialog.WarningPopupForEBike;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.handler.EngineNotificationHandlerBase;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.androidbase.helper.SoundHelper;
import com.lanvedex.mapviewer.jni.EngineNotification;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.NavigationPopUpHelper;
import com.lanvedex.smartphoneapps.helper.NotificationHelper;
import com.lanvedex.smartphoneapps.helper.RaceHelper;
import com.lanvedex.smartphoneapps.helper.TrainingHelper;
import com.lanvedex.smartphoneapps.helper.WarningPopup;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class EngineNotificationHandler extends EngineNotificationHandlerBase
{
	/**
	 * Minimum gap, 60000 ms, between two tire-pressure popups of the same dialog type.
	 */
	private static final int DELAY_TIRE_PRESSURE_DIALOGS = 60 * 1000;

	private long mLastBeep = 0;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private NavigationPopUpHelper mNavigationPopUpHelper = null;
	/**
	 * Last display time per dialog type; diasbleShowedPopupTypeForThisSession stores
	 * Long.MAX_VALUE - 60000 instead, so adding either throttle window never overflows and the
	 * type stays suppressed.
	 */
	private HashMap<WarningDialogType, Long> mLastShowedPopupTypes = new HashMap<WarningDialogType, Long>();
	/**
	 * Tire-pressure notifications held back because another WarningPopup was showing;
	 * setLastShowedPopupTypes re-dispatches one of them.
	 */
	private HashSet<EngineNotification> mTirePressureWarningDialogs = new HashSet<EngineNotification>();

	private EngineNotificationHandler()
	{

	}

	/**
	 * Creates the instance only once; later calls keep the existing one.
	 */
	public static void create()
	{
		if (mInstance == null)
		{
			mInstance = new EngineNotificationHandler();
		}
	}

	public static EngineNotificationHandler getInstance()
	{
		return (EngineNotificationHandler) mInstance;
	}

	@Override
	public void handleNotification(EngineNotification notification)
	{
		switch (notification.getType())
		{
			case Refresh_map:
				if (ApplicationBase.getAppInstance().getActivity() != null)
				{
					View v = ApplicationBase.getAppInstance().getActivity().findViewById(R.id.map_view_containder);
					if (v != null)
						v.postInvalidate();
				}

				break;

			case Beep:
				// Beeps closer than 2000 ms to the last played beep are dropped; the timestamp
				// advances only when a sound actually plays.
				long now = System.currentTimeMillis();
				if (now - mLastBeep > 2000)
				{
					SoundHelper.playShortResource(ProjectBase.getInstance().getLocationBeepRes());
					mLastBeep = now;
				}

				// The TeasiCore beep is sent independently of the 2-second throttle above.
				if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)
						&& GTMapViewer.getInstance().getSetting("Sound.OnInstructions").equals("true")
						&& BleManager.getInstance().isAvailableDeviceByType(DeviceType.TeasiCore))
				{
					BleManager.getInstance().updateSensorTeasiCoreBeeping(0);
				}
				break;

			case Tire_Pressure_Warning:
				WarningPopup popup = new WarningPopup();
				WarningDialogType warningDialogType = popup.getDialogType(notification.getType(), notification.getInfo());

				// Example: shown at time T, a repeat at T+30000 gives T+60000 >= T+30000, so it is
				// dropped and removed from the queue; with the session-disable marker the sum is
				// Long.MAX_VALUE, which always suppresses.
				if (mLastShowedPopupTypes.containsKey(warningDialogType))
				{
					if (mLastShowedPopupTypes.get(warningDialogType) + DELAY_TIRE_PRESSURE_DIALOGS >= System
							.currentTimeMillis())
					{
						mTirePressureWarningDialogs.remove(notification);
						return;
					}
				}

				// Queued before the isShowing check so a notification blocked by an open popup can
				// be replayed later; it leaves the queue once displayed.
				mTirePressureWarningDialogs.add(notification);

				if (!WarningPopup.isShowing())
				{
					mLastShowedPopupTypes.put(warningDialogType, System.currentTimeMillis());
					popup.displayPopUp(warningDialogType, notification.getInfo());
					mTirePressureWarningDialogs.remove(notification);
				}
				break;
			case Assist_level_warning:
			case HeartRate_Warning:
				WarningPopup hrPopup = new WarningPopup();
				WarningDialogType dialogType = hrPopup.getDialogType(notification.getType(), notification.getInfo());

				// Unlike tire-pressure warnings, these are dropped, not queued, while another
				// popup is showing.
				if (WarningPopup.isShowing())
					break;

				// Seeding 20001 ms in the past makes the first check pass: (now - 20001) + 20000
				// is now - 1, which is below the current time.
				if (!mLastShowedPopupTypes.containsKey(dialogType))
					mLastShowedPopupTypes.put(dialogType, System.currentTimeMillis() - 20001);

				// Repeats at most every 20000 ms per type; for assist-level warnings the text
				// comes from getAndConsumeEbikeAssistLevelWarning rather than the notification
				// info.
				if (mLastShowedPopupTypes.get(dialogType) + 20000 < System.currentTimeMillis())
				{
					mLastShowedPopupTypes.put(dialogType, System.currentTimeMillis());
					hrPopup.displayPopUp(
							dialogType,
							notification.getType().equals(
									EngineNotification.NotificationType.Assist_level_warning) ? GTMapViewer
									.getInstance().getAndConsumeEbikeAssistLevelWarning() : notification.getInfo());
				}
				break;
			case RePlan_Needed:
				replanAction();
				break;

			case Timeout_in_boot:
				GoogleAnalyticsHelper.getInstance().timeOutHappened();
				break;

			case Map_update_finished:
			{
				showUpdateFinish();
			}
			break;

			case Navigation_popup:
				// Arrival is detected from either of two turn-image names on the current
				// instruction.
				boolean isArrived = "bmTurnInfo_Arrived".equals(GTMapViewer.getInstance().getCurrentTurnInstruction()
						.getTurnInfoImage())
						|| "bmSpecTurnInfo_arrived_at_destination".equals(GTMapViewer.getInstance()
						.getCurrentTurnInstruction().getTurnInfoImage());

				if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)
						&& BleManager.getInstance().isAvailableDeviceByType(DeviceType.TeasiCore))
				{
					BleManager.getInstance().updateSensorTeasiCoreNavigationPopup();

					if (GTMapViewer.getInstance().getSetting("Sound.OnInstructions").equals("true"))
					{
						BleManager.getInstance().updateSensorTeasiCoreBeeping(0);
					}
				}

				if (isArrived)
				{
					WarningPopupForEBike ebikePopup = new WarningPopupForEBike();
					ebikePopup.SendWarningDialogToEBike(WarningDialogType.DestinationReached);

					if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP))
					{
						// On TAHUNA_APP the keyguard is re-enabled only when the remaining
						// distance string is exactly "0".
						if (GTMapViewer.getInstance().getCurrentTurnInstruction().getDistanceValue().equals("0"))
						{
							GTApplication.getInstance().enableAndroidOSKeyguard();
						}
					}
				}

				// The navigation popup is skipped while the map screen is visible, except on
				// arrival.
				if (!NotificationHelper.isOnMapScreen(ApplicationBase.getAppInstance().getActivity()) || isArrived)
				{
					showPopup();
				}

				break;

			case Training_complete:
				TrainingHelper.showTrainingDialog(notification.getInfo(),
						TrainingHelper.DialogType.TrainingCompleted, ApplicationBase.getAppInstance()
								.getApplicationContext());

				GoogleAnalyticsHelper.getInstance().fitnessCompleted();
				break;

			case Training_First_Target_Reached:
				TrainingHelper.showTrainingDialog(notification.getInfo(),
						TrainingHelper.DialogType.TrainingFirstTargetReached, ApplicationBase.getAppInstance().
								getApplicationContext());
				break;

			case Main_Server_Offline:
				// An async server check starts only when the server is already marked unavailable
				// and a network is present.
				if (!NetworkStateReceiver.getInstance().serverIsAvailable())
				{
					if (NetworkStateReceiver.getInstance().hasNetwork())
					{
						NetworkStateReceiver.getInstance().checkServerAsync();
					}
				}
				break;

			case Navigation_Sound:
				playSound();

				if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)
						&& GTMapViewer.getInstance().getSetting("Sound.OnInstructions").equals("true")
						&& BleManager.getInstance().isAvailableDeviceByType(DeviceType.TeasiCore))
				{
					BleManager.getInstance().updateSensorTeasiCoreBeeping(0);
				}
				break;

			case Race_State_changed:
				RaceHelper.raceStatusChanged(notification.getInfo());
				break;

			case Destination_reached:
				GoogleAnalyticsHelper.getInstance().navigationReached();

				// Show feedback dialog after 5 km
				if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP))
				{
					// DAILY_LENGTH comes back as a string; "--" means no value, otherwise it is
					// multiplied by 1000 and compared to 5000, so "3.2" gives 3200 and no prompt.
					String driveDistanceStr = GTMapViewer.getInstance()
							.getComputer(GTMapViewer.getInstance().getComputerId("DAILY_LENGTH"), 0).getValue();
					if (!driveDistanceStr.equals("--"))
					{
						double driveDistance = Double.parseDouble(driveDistanceStr) * 1000;
						if (driveDistance >= 5000)
						{
							// An empty stored timestamp means no review flow has completed yet, so
							// the prompt is scheduled 10 s later; otherwise it is scheduled only
							// once more than 14 days have passed since the stored time.
							String lastShowedDialogSTr = GTSharedPreferences.getInstance().getString(
									"LastAppReviewShowed", "");
							if (lastShowedDialogSTr.equals(""))
							{
								mHandler.postDelayed(showPlayStoreAppReviewDialog, 10000);
							} else
							{
								java.util.Calendar c = java.util.Calendar.getInstance();
								Date currentDate = new Date();

								Date lastFeedbackDialogShow = GTUtils.getDateFromString(lastShowedDialogSTr,
										"yyyy-MM-dd_HH-mm-ss");
								c.setTime(lastFeedbackDialogShow);
								c.add(Calendar.DAY_OF_YEAR, 14);
								Date lastFeedbackDialogShowPlus2Weeks = c.getTime();

								// Once in 2 weeks is showed
								if (currentDate.after(lastFeedbackDialogShowPlus2Weeks))
								{
									mHandler.postDelayed(showPlayStoreAppReviewDialog, 10000);
								}
							}
						}
					}
				}

				break;
		}
	}

	/**
	 * Requests review info and launches the Play in-app review flow; the timestamp behind the
	 * 14-day rule is written only when the launched flow completes, so a failed request leaves it
	 * unchanged and a later qualifying arrival tries again.
	 */
	private final Runnable showPlayStoreAppReviewDialog = () ->
	{
		ReviewManager manager = ReviewManagerFactory.create(GTApplication.getInstance().getApplicationContext());
		Task<ReviewInfo> request = manager.requestReviewFlow();
		request.addOnCompleteListener(task ->
		{
			try
			{
				if (task.isSuccessful())
				{
					// We can get the ReviewInfo object
					ReviewInfo reviewInfo = task.getResult();
					Task<Void> flow = manager.launchReviewFlow(GTApplication.getInstance().getActivity(), reviewInfo);
					flow.addOnCompleteListener(t ->
					{
						// Written in the same "yyyy-MM-dd_HH-mm-ss" pattern that the
						// Destination_reached branch parses; the two must stay identical.
						GTSharedPreferences.getInstance().putString(
								"LastAppReviewShowed",
								new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()));
						Log.d("Review", "In-app review completed returned.");
					});
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		});
	};

	/**
	 * Records the display time for a type unless it carries the session-disable marker, which must
	 * survive. If tire-pressure notifications are queued, one is re-dispatched on the UI thread;
	 * if it maps to the type just recorded, the 60-second check drops it instead of showing it.
	 */
	public void setLastShowedPopupTypes(WarningDialogType warningDialogType)
	{
		// types disabled for this session keep their marker value
		if (!mLastShowedPopupTypes.containsKey(warningDialogType)
				|| (mLastShowedPopupTypes.get(warningDialogType) != Long.MAX_VALUE - 60000))
		{
			mLastShowedPopupTypes.put(warningDialogType, System.currentTimeMillis());
		}

		if (mTirePressureWarningDialogs.size() > 0)
		{
			LocationServiceActivity activity = GTApplication.getInstance().getActivity();
			if (activity != null)
			{
				activity.runOnUiThread(() -> handleNotification((EngineNotification) mTirePressureWarningDialogs
						.iterator().next()));
			}
		}
	}

	private void showPopup()
	{
		if (mNavigationPopUpHelper == null)
		{
			mNavigationPopUpHelper = new NavigationPopUpHelper();
		}
		mNavigationPopUpHelper.showNavigationPopup();
	}

	private void showUpdateFinish()
	{
		Toast toast = Toast.makeText(
				GTApplication.getInstance().getApplicationContext(),
				GTMapViewer.getInstance().getLocalization("update_successful"),
				Toast.LENGTH_SHORT);
		toast.show();
	}

	private MediaPlayer mMediaPlayer = new MediaPlayer();

	/**
	 * The engine hands the voice guide over as bytes, so they are written to a temp file in the
	 * cache dir and played through its file descriptor.
	 */
	private void playSound()
	{
		byte[] sound = GTMapViewer.getInstance().getLastVoiceGuide();

		if (sound != null)
		{
			try
			{
				File tempMp3 = File.createTempFile("temp", "mp3", ApplicationBase.getAppInstance()
						.getApplicationContext().getCacheDir());
				tempMp3.deleteOnExit();
				FileOutputStream fos = new FileOutputStream(tempMp3);
				fos.write(sound);
				fos.close();

				// resetting mediaplayer instance to evade problems
				mMediaPlayer.reset();

				// the data source is given as a file descriptor
				FileInputStream fis = new FileInputStream(tempMp3);
				mMediaPlayer.setDataSource(fis.getFD());
				// Closing the stream right after setDataSource is allowed; the player does not
				// need the caller's descriptor afterwards.
				fis.close();

				// prepare is synchronous, so setup blocks the calling thread before start.
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void replanFinished()
	{
		// Redraws the map view only when the map screen is not in front and an activity exists.
		if (!NotificationHelper.isOnMapScreen(ApplicationBase.getAppInstance().getApplicationContext())
				&& GTApplication.getInstance().getActivity() != null)
		{
			View v = GTApplication.getInstance().getActivity().findViewById(R.id.map_view_containder);
			if (v != null)
				v.postInvalidate();
		}
	}

	/**
	 * The stored marker makes both throttle checks see a display time far in the future, and
	 * setLastShowedPopupTypes keeps it, so the type stays hidden for the lifetime of this handler.
	 */
	public void diasbleShowedPopupTypeForThisSession(WarningDialogType warningDialogType)
	{
		mLastShowedPopupTypes.put(warningDialogType, Long.MAX_VALUE - 60000);
	}
}
