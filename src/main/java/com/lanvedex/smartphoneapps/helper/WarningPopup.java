/*
 * Shows a single warning dialog for engine notifications: getDialogType turns a notification type
 * and priority number into a WarningDialogType, and displayPopUp filters that type by project and
 * screen, optionally forwards it to the e-bike, then builds and styles the dialog on the current
 * activity. The most recent dialog is kept in a static field, so isShowing, dismissPopup and the
 * dismiss runnable all act on whichever popup was shown last by any instance. Non-critical popups
 * close on their own after five seconds, and that timer is deferred until the app returns to the
 * foreground. Tire-sensor alerts also start a repeating sound and a vibration pattern, which the
 * Tahuna buttons cancel.
 */
package com.lanvedex.smartphoneapps.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.dialog.WarningDialogType;
import com.lanvedex.mapviewer.androidbase.bluetooth.dialog.WarningPopupForEBike;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.SoundHelper;
import com.lanvedex.mapviewer.jni.EngineNotification;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.handler.EngineNotificationHandler;

import java.util.Locale;

public class WarningPopup {

	/**
	 * Handler made with the no-argument constructor, so it posts to the looper of the thread that
	 * creates this instance; it runs the delayed auto-dismiss and is cleared by the dismiss
	 * listener.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Type of the popup this instance last displayed; it is passed on to EngineNotificationHandler
	 * when the popup closes.
	 */
	private WarningDialogType mDialogType;
	/**
	 * Static, so it is shared by every instance: each displayPopUp call overwrites it, and
	 * isShowing and dismissPopup see only the latest dialog.
	 */
	private static AlertDialog mPopUp;
	/**
	 * Obtained lazily on the first tire alert and then reused, so the Tahuna buttons can cancel a
	 * vibration that is still running.
	 */
	private Vibrator mVibrator;

	/**
	 * Used when the popup was shown while the app was in the background, so the five-second timer
	 * does not run out unseen.
	 */
	private LifecycleEventObserver mLifecycleEventObserver = new LifecycleEventObserver() {
		@Override
		public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
			// Only ON_RESUME matters here, which delays the countdown until the process is visible
			// again.
			if (event == Lifecycle.Event.ON_RESUME) {
				mHandler.postDelayed(dialogDismiss, 5000L);
				// The observer removes itself after the first resume, so later resumes do not post
				// more dismiss timers.
				ProcessLifecycleOwner.get().getLifecycle().removeObserver(mLifecycleEventObserver);
			}
		}
	};

	/**
	 * Maps a notification to a dialog type. Heart-rate priority 0 gives HighPulse, 1 gives
	 * Stop_HRTooHigh, and any other value gives SuddenHRChange. For tire pressure, the priority is
	 * compared with the ordinals of the tire enum constants, and an unmatched value falls through
	 * to LowRearTireBattery. Any type not named here is treated as an assist-level notification.
	 */
	public WarningDialogType getDialogType(EngineNotification.NotificationType mNotificationType, int mNotificationPriority) {
		if (mNotificationType == EngineNotification.NotificationType.HeartRate_Warning) {
			// for heart rate notification
			if (mNotificationPriority == 0) {
				return WarningDialogType.HighPulseDialog;
			} else if (mNotificationPriority == 1) {
				return WarningDialogType.Stop_HRTooHighDialog;
			} else {
				return WarningDialogType.SuddenHRChangeDialog;
			}
		} else if (mNotificationType == EngineNotification.NotificationType.Tire_Pressure_Warning) {
			// for TPMS notification
			if (mNotificationPriority == WarningDialogType.LowFrontTirePressure.ordinal()) {
				return WarningDialogType.LowFrontTirePressure;
			} else if (mNotificationPriority == WarningDialogType.LowRearTirePressure.ordinal()) {
				return WarningDialogType.LowRearTirePressure;
			} else if (mNotificationPriority == WarningDialogType.HighFrontTireTemperature.ordinal()) {
				return WarningDialogType.HighFrontTireTemperature;
			} else if (mNotificationPriority == WarningDialogType.HighRearTireTemperature.ordinal()) {
				return WarningDialogType.HighRearTireTemperature;
			} else if (mNotificationPriority == WarningDialogType.LowFrontTireBattery.ordinal()) {
				return WarningDialogType.LowFrontTireBattery;
			} else {
				return WarningDialogType.LowRearTireBattery;
			}
		} else if (mNotificationType == EngineNotification.NotificationType.Destination_reached) {
			return WarningDialogType.DestinationReached;
		} else if (mNotificationType == EngineNotification.NotificationType.RePlan_Needed) {
			return WarningDialogType.RePlanDialog;
		} else {
			// popup for Assist level
			if (mNotificationPriority == 255) {
				return WarningDialogType.BatteryTooLowDialog;
			} else if(mNotificationPriority == 254){
				return WarningDialogType.ShorterRouteToDestination;
			} else {
				return WarningDialogType.LowerAssistDialog;
			}
		}
	}

	/**
	 * Reads the shared static dialog, so this is true while any instance's latest popup is on
	 * screen.
	 */
	public static boolean isShowing() {
		if (mPopUp != null && mPopUp.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows the popup on ApplicationBase's current activity and does nothing when there is none.
	 * assistLevel carries the assist level for LowerAssistDialog, and for tire alerts its first
	 * value is compared with enum ordinals to tell front from rear. The LowerAssist and tire cases
	 * read assistLevel[0], so those types need at least one value.
	 */
	public void displayPopUp(WarningDialogType dialogType, int... assistLevel) {
		if (ApplicationBase.getAppInstance().getActivity() != null) {
			// ShorterRouteToDestination is mapped by getDialogType but never displayed, not even
			// on the e-bike.
			if (dialogType == WarningDialogType.ShorterRouteToDestination) {
				return;
			} else if (dialogType.equals(WarningDialogType.RePlanDialog) && NotificationHelper.isOnMapScreen(ApplicationBase.getAppInstance().getActivity())) {
				// not shown on map screen
				return;
			} else if ((dialogType.equals(WarningDialogType.LowerAssistDialog) && assistLevel.length == 1 && assistLevel[0] <= 0)) {
				// only if current assist level is above "0"
				return;
			} else if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP) && (dialogType.equals(WarningDialogType.BatteryTooLowDialog) || dialogType.equals(WarningDialogType.LowerAssistDialog))) {
				// The Fischer project suppresses both assist-related popups, for battery and lower
				// assist.
				return;
			} else if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) &&
					(WarningDialogType.HighPulseDialog == dialogType || WarningDialogType.Stop_HRTooHighDialog == dialogType || WarningDialogType.SuddenHRChangeDialog == dialogType)) {
				// HR warnings are shown as popup only for Tahuna
				return;
			}

			// Stored before the dialog is built so the switch, the dismiss runnable and the
			// dismiss listener all use the same type.
			this.mDialogType = dialogType;

			// forward to ebike if it is not a tire sensor alert
			if (dialogType != WarningDialogType.LowFrontTirePressure &&
					dialogType != WarningDialogType.HighFrontTireTemperature &&
					dialogType != WarningDialogType.LowFrontTireBattery &&
					dialogType != WarningDialogType.LowRearTirePressure &&
					dialogType != WarningDialogType.HighRearTireTemperature &&
					dialogType != WarningDialogType.LowRearTireBattery) {
				// Every type that passed the filters, except the six tire alerts, is also sent to
				// the e-bike before the phone dialog is built.
				WarningPopupForEBike mWarningPopupForEBike = new WarningPopupForEBike();
				mWarningPopupForEBike.SendWarningDialogToEBike(dialogType, assistLevel);
			}

			// The builder uses the activity and not the application context, because a dialog
			// needs an activity window to attach to.
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(ApplicationBase.getAppInstance().getActivity());
			View mDialogView = LayoutInflater.from(ApplicationBase.getAppInstance().getActivity()).inflate(R.layout.warning_dialog, null);
			mBuilder.setView(mDialogView);

			// The dialog is created and shown before its content is filled in. The views are
			// looked up on the inflated mDialogView, which is already attached, so setting them
			// afterwards still updates the visible popup.
			mPopUp = mBuilder.create();
			mPopUp.show();

			// True only in portrait; it selects the larger padding, margins and text sizes in the
			// tire cases.
			boolean isPortraitOrLandscape = ApplicationBase.getAppInstance().getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

			TextView mHeaderText = mDialogView.findViewById(R.id.header_text);
			TextView mAssistLevelText = mDialogView.findViewById(R.id.assist_level_text);
			ImageView mCenterImage = mDialogView.findViewById(R.id.center_image);
			ImageView mPopupBottomImage = mDialogView.findViewById(R.id.popupBottomImage);

			// Only Tahuna gets explicit buttons, and both of them are set up with a divider
			// between them. Other projects rely on a tap outside the dialog or on the timer.
			if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
				TextView okButton = mDialogView.findViewWithTag("okButton");
				okButton.setText(GTMapViewer.getInstance().getLocalization("messagebox_ok"));
				// OK closes the popup and stops any alarm sound queue and vibration started by
				// startVibrateAndAlarmSound.
				okButton.setOnClickListener( v -> {
					dialogDismiss.run();
					SoundHelper.deleteNotificationSoundList();
					if(mVibrator != null){
						mVibrator.cancel();
					}
				});

				TextView secondButton = mDialogView.findViewWithTag("secondButton");
				secondButton.setText(GTMapViewer.getInstance().getLocalization("button_text_dismiss"));
				secondButton.setVisibility(View.VISIBLE);
				// Dismiss does the same as OK and also tells EngineNotificationHandler to stop
				// showing this dialog type for the rest of the session.
				secondButton.setOnClickListener( v -> {
					EngineNotificationHandler.getInstance().diasbleShowedPopupTypeForThisSession(dialogType);
					dialogDismiss.run();
					SoundHelper.deleteNotificationSoundList();
					if(mVibrator != null){
						mVibrator.cancel();
					}
				});

				android.view.View divider = mDialogView.findViewWithTag("buttonDivider");
				divider.setVisibility(View.VISIBLE);
			}

			// The transparent window background lets the rounded or shaped layout of
			// warning_dialog show instead of the default dialog frame.
			mPopUp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopUp.setCancelable(true);
			mPopUp.setCanceledOnTouchOutside(true);

			// Fills the shared layout for each type. DestinationReached has no case, so it shows
			// the layout as inflated, apart from the Tahuna buttons.
			switch (mDialogType) {
				case RePlanDialog:
					mCenterImage.setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "recalculation_arrow"));
					mAssistLevelText.setVisibility(View.GONE);
					mPopupBottomImage.setVisibility(View.GONE);
					// Tranzx uses its own localization key for the recalculation text; all other
					// projects use the generic route calculation text.
					mHeaderText.setText(GTMapViewer.getInstance().getLocalization(ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? "popup_assist_recalc" : "dialog_route_calculation"));
					break;

				case BatteryTooLowDialog:
					mCenterImage.setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "low_battery_big_icon"));
					mPopupBottomImage.setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "low_battery_icon"));
					mAssistLevelText.setVisibility(View.GONE);
					mHeaderText.setText(GTMapViewer.getInstance().getLocalization(ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? "popup_assist_insufficient_battery" : "low_power_message_line1"));
					break;

				// Tranzx shows the level as part of the drawable name, for example
				// "lower_assist_arrow_2" when assistLevel[0] is 2. Other projects show a fixed
				// arrow next to the number as text.
				case LowerAssistDialog:
					mHeaderText.setText(GTMapViewer.getInstance().getLocalization("popup_lower_assist_level"));
					mPopupBottomImage.setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "lower_assist_icons"));
					if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
						mAssistLevelText.setVisibility(View.GONE);
						mCenterImage.setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "lower_assist_arrow_" + assistLevel[0]));
					} else {
						mCenterImage.setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "lower_assist_arrow"));
						mAssistLevelText.setText(String.valueOf(assistLevel[0]));
					}
					break;

				// The three heart-rate cases reveal the HR container and show the MaxHR setting of
				// profile item 1 as the bpm value; they differ in header, message, center icon and
				// bottom icon.
				case HighPulseDialog:
					View mPopupBottomImageForHRContainer = mDialogView.findViewWithTag("popupBottomImageForHRContainer");
					mPopupBottomImageForHRContainer.setVisibility(View.VISIBLE);

					mHeaderText.setText(GTMapViewer.getInstance().getLocalization("high_pulse"));
					mAssistLevelText.setVisibility(View.GONE);

					TextView popupBPMText = mDialogView.findViewWithTag("popupBPMText");
					// The value shown is the configured maximum heart rate from settings, not a
					// live reading.
					popupBPMText.setText(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].MaxHR"));
					TextView popupBPMTextUnit = mDialogView.findViewWithTag("popupBPMTextUnit");
					popupBPMTextUnit.setText(GTMapViewer.getInstance().getLocalization("unit_beats_per_minute"));
					mCenterImage.setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "arrow_up_assist_icon"));
					mPopupBottomImage.setVisibility(View.GONE);
					ImageView mPopupBottomImageForHR = mDialogView.findViewWithTag("popupBottomImageForHR");
					mPopupBottomImageForHR.setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "highpulse_icons"));
					break;

				// Stop_HRTooHighDialog is the one type that is never auto-dismissed; see the check
				// after the switch.
				case Stop_HRTooHighDialog:
					View mPopupBottomImageForHRContainer2 = mDialogView.findViewWithTag("popupBottomImageForHRContainer");
					mPopupBottomImageForHRContainer2.setVisibility(View.VISIBLE);

					mHeaderText.setText(GTMapViewer.getInstance().getLocalization("warning"));
					mAssistLevelText.setVisibility(View.GONE);

					TextView popupMessageText2 = mDialogView.findViewWithTag("popupMessageText");
					popupMessageText2.setVisibility(View.VISIBLE);
					popupMessageText2.setText(GTMapViewer.getInstance().getLocalization("heartrate_too_high"));

					TextView popupBPMText2 = mDialogView.findViewWithTag("popupBPMText");
					popupBPMText2.setText(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].MaxHR"));
					TextView popupBPMTextUnit2 = mDialogView.findViewWithTag("popupBPMTextUnit");
					popupBPMTextUnit2.setText(GTMapViewer.getInstance().getLocalization("unit_beats_per_minute"));

					mCenterImage.setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "stop_icon"));
					mPopupBottomImage.setVisibility(View.GONE);
					ImageView mPopupBottomImageForHR2 = mDialogView.findViewWithTag("popupBottomImageForHR");
					mPopupBottomImageForHR2.setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "highpulse_icons"));
					break;

				case SuddenHRChangeDialog:
					View mPopupBottomImageForHRContainer3 = mDialogView.findViewWithTag("popupBottomImageForHRContainer");
					mPopupBottomImageForHRContainer3.setVisibility(View.VISIBLE);

					mHeaderText.setText(GTMapViewer.getInstance().getLocalization("warning"));
					mAssistLevelText.setVisibility(View.GONE);

					TextView popupMessageText3 = mDialogView.findViewWithTag("popupMessageText");
					popupMessageText3.setVisibility(View.VISIBLE);
					popupMessageText3.setText(GTMapViewer.getInstance().getLocalization("sudden_heartrate_change"));

					TextView popupBPMText3 = mDialogView.findViewWithTag("popupBPMText");
					popupBPMText3.setText(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].MaxHR"));
					TextView popupBPMTextUnit3 = mDialogView.findViewWithTag("popupBPMTextUnit");
					popupBPMTextUnit3.setText(GTMapViewer.getInstance().getLocalization("unit_beats_per_minute"));

					mCenterImage.setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "arrow_up_assist_icon"));
					mPopupBottomImage.setVisibility(View.GONE);
					ImageView mPopupBottomImageForHR3 = mDialogView.findViewWithTag("popupBottomImageForHR");
					mPopupBottomImageForHR3.setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "sudden_hrchange_icons"));
					break;

				// Front and rear pressure share one case, and isFront below picks the sensor and
				// the message key.
				case LowFrontTirePressure:
				case LowRearTirePressure:
					startVibrateAndAlarmSound();

					// Any first value other than the LowFrontTirePressure ordinal is treated as
					// the rear sensor.
					boolean isFront = (assistLevel[0] == WarningDialogType.LowFrontTirePressure.ordinal());
					float maxPressureValue = BleManager.getInstance().getActiveStatCapPressure(isFront);
					// -1.0 from BleManager is turned into 0.00 so the popup shows a number instead
					// of the sentinel.
					if (maxPressureValue == -1.0f) {
						maxPressureValue = 0.00f;
					}
					// The setting value "1" selects bar. Any other value converts the bar value to
					// PSI and labels it with the psi unit.
					boolean metrics = GTMapViewer.getInstance().getSetting("Units.HorizontalDistanceFormat").equals("1");
					maxPressureValue = !metrics ? GTUtils.convertBarToPSI(maxPressureValue) : maxPressureValue;

					mDialogView.findViewWithTag("headerDivider").setBackgroundColor(SkinHelper.getColor(ApplicationBase.getAppInstance().getApplicationContext(), R.color.color_fitness_high_average_speed));
					RelativeLayout mPopupBottomImageForHRContainer4 = mDialogView.findViewWithTag("popupBottomImageForHRContainer");
					mPopupBottomImageForHRContainer4.setVisibility(View.VISIBLE);
					// In portrait, padding is 10 dp, giving 40 dp left and right and 10 dp top and
					// bottom. In landscape it is 7 dp, giving 28 dp and 7 dp. The vertical margins
					// are 15 dp or 10 dp.
					int padding = (int) GTUtils.dpToPx((isPortraitOrLandscape) ? 10f : 7f);
					mPopupBottomImageForHRContainer4.setPadding(padding * 4, padding, padding * 4, padding);
					LinearLayout.LayoutParams mparams = (LinearLayout.LayoutParams) mPopupBottomImageForHRContainer4.getLayoutParams();
					mparams.setMargins(0, (int) GTUtils.dpToPx((isPortraitOrLandscape) ? 15f : 10f), 0, (int) GTUtils.dpToPx((isPortraitOrLandscape) ? 15f : 10f));
					mPopupBottomImageForHRContainer4.setLayoutParams(mparams);
					mPopupBottomImageForHRContainer4.setBackgroundColor(SkinHelper.getSelectedColor(ApplicationBase.getAppInstance().getApplicationContext(), R.color.color_white, R.color.color_darkgrey_dark));
					mDialogView.findViewWithTag("popupBottomImageForHR").setVisibility(View.GONE);

					mHeaderText.setText(GTMapViewer.getInstance().getLocalization("warning"));
					mAssistLevelText.setVisibility(View.GONE);

					TextView popupMessageText4 = mDialogView.findViewWithTag("popupMessageText");
					popupMessageText4.setVisibility(View.VISIBLE);
					// Localized strings may hold a literal backslash followed by n; this is turned
					// into a real line break, and the text is then upper-cased in the default
					// locale.
					popupMessageText4.setText(GTMapViewer.getInstance().getLocalization(isFront ? "low_pressure_level_front_sensor" : "low_pressure_level_rear_sensor").replace("\\n", "\n").toUpperCase());
					((TextView) mDialogView.findViewWithTag("popupMessageText")).setTextSize((isPortraitOrLandscape) ? 20f : 16f);

					TextView popupBPMText4 = mDialogView.findViewWithTag("popupBPMText");
					// Locale.ENGLISH keeps a dot as the decimal separator whatever the device
					// locale, so 2.5 is shown as "2.50".
					popupBPMText4.setText(String.format(Locale.ENGLISH, "%.2f", maxPressureValue));
					popupBPMText4.setTextColor(SkinHelper.getColor(ApplicationBase.getAppInstance().getApplicationContext(), R.color.color_fitness_high_average_speed));
					((TextView) mDialogView.findViewWithTag("popupBPMTextUnit")).setText(GTMapViewer.getInstance().getLocalization(metrics ? "unit_bar" : "computer_psi"));
					((TextView) mDialogView.findViewWithTag("popupBPMTextUnit")).setTextSize((isPortraitOrLandscape) ? 16f : 12f);
					// Tire alerts hide the regular center image and use the hexagon image view for
					// their alert icon.
					mDialogView.findViewWithTag("centerImageContainer").setVisibility(View.GONE);
					mDialogView.findViewWithTag("redHexagon").setVisibility(View.VISIBLE);
					((ImageView) mDialogView.findViewWithTag("redHexagon")).setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "tpms_computer_pressure_warning"));

					mPopupBottomImage.setVisibility(View.GONE);
					break;

				// Same layout as the pressure case, but the value is a whole-number temperature in
				// Celsius or Fahrenheit.
				case HighFrontTireTemperature:
				case HighRearTireTemperature:
					startVibrateAndAlarmSound();

					isFront = (assistLevel[0] == WarningDialogType.HighFrontTireTemperature.ordinal());
					metrics = GTMapViewer.getInstance().getSetting("Units.HorizontalDistanceFormat").equals("1");
					int maxTempValue = BleManager.getInstance().getActiveStatCapTemperature(isFront);
					// The sentinel -1000 becomes 0 before any conversion. Otherwise, non-metric
					// settings convert to Fahrenheit and the (int) cast drops the fraction.
					maxTempValue = maxTempValue == -1000 ? 0 : !metrics ? (int) GTUtils.convertCelsiusToFahrenheit(maxTempValue) : maxTempValue;

					mDialogView.findViewWithTag("headerDivider").setBackgroundColor(SkinHelper.getColor(ApplicationBase.getAppInstance().getApplicationContext(), R.color.color_fitness_high_average_speed));
					RelativeLayout mPopupBottomImageForHRContainer5 = mDialogView.findViewWithTag("popupBottomImageForHRContainer");
					mPopupBottomImageForHRContainer5.setVisibility(View.VISIBLE);
					padding = (int) GTUtils.dpToPx((isPortraitOrLandscape) ? 10f : 7f);
					mPopupBottomImageForHRContainer5.setPadding(padding * 4, padding, padding * 4, padding);
					LinearLayout.LayoutParams mparams5 = (LinearLayout.LayoutParams) mPopupBottomImageForHRContainer5.getLayoutParams();
					mparams5.setMargins(0, (int) GTUtils.dpToPx((isPortraitOrLandscape) ? 15f : 10f), 0, (int) GTUtils.dpToPx((isPortraitOrLandscape) ? 15f : 10f));
					mPopupBottomImageForHRContainer5.setLayoutParams(mparams5);
					mPopupBottomImageForHRContainer5.setBackgroundColor(SkinHelper.getSelectedColor(ApplicationBase.getAppInstance().getApplicationContext(), R.color.color_white, R.color.color_darkgrey_dark));
					mDialogView.findViewWithTag("popupBottomImageForHR").setVisibility(View.GONE);

					mHeaderText.setText(GTMapViewer.getInstance().getLocalization("warning"));
					mAssistLevelText.setVisibility(View.GONE);

					TextView popupMessageText5 = mDialogView.findViewWithTag("popupMessageText");
					popupMessageText5.setVisibility(View.VISIBLE);
					popupMessageText5.setText(GTMapViewer.getInstance().getLocalization(isFront ? "high_temperature_front_sensor" : "high_temperature_rear_sensor").replace("\\n", "\n").toUpperCase());
					((TextView) mDialogView.findViewWithTag("popupMessageText")).setTextSize((isPortraitOrLandscape) ? 20f : 16f);

					TextView popupBPMText5 = mDialogView.findViewWithTag("popupBPMText");
					popupBPMText5.setText(String.valueOf(maxTempValue));
					popupBPMText5.setTextColor(SkinHelper.getColor(ApplicationBase.getAppInstance().getApplicationContext(), R.color.color_fitness_high_average_speed));
					((TextView) mDialogView.findViewWithTag("popupBPMTextUnit")).setText(GTMapViewer.getInstance().getLocalization(metrics ? "celsius" : "fahrenheit"));
					((TextView) mDialogView.findViewWithTag("popupBPMTextUnit")).setTextSize((isPortraitOrLandscape) ? 16f : 12f);
					mDialogView.findViewWithTag("centerImageContainer").setVisibility(View.GONE);
					mDialogView.findViewWithTag("redHexagon").setVisibility(View.VISIBLE);
					((ImageView) mDialogView.findViewWithTag("redHexagon")).setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "tpms_computer_alert_hightemperature"));

					mPopupBottomImage.setVisibility(View.GONE);
					break;

				// Battery alerts have no unit conversion; the percentage is shown with a literal
				// "%" unit.
				case LowFrontTireBattery:
				case LowRearTireBattery:
					startVibrateAndAlarmSound();

					isFront = (assistLevel[0] == WarningDialogType.LowFrontTireBattery.ordinal());
					int maxBatteryValue = BleManager.getInstance().getActiveStatCapBattery(isFront);
					// -1 from BleManager means no value and is shown as 0.
					maxBatteryValue = (maxBatteryValue == -1) ? 0 : maxBatteryValue;

					mDialogView.findViewWithTag("headerDivider").setBackgroundColor(SkinHelper.getColor(ApplicationBase.getAppInstance().getApplicationContext(), R.color.color_fitness_high_average_speed));
					RelativeLayout mPopupBottomImageForHRContainer6 = mDialogView.findViewWithTag("popupBottomImageForHRContainer");
					mPopupBottomImageForHRContainer6.setVisibility(View.VISIBLE);
					padding = (int) GTUtils.dpToPx((isPortraitOrLandscape) ? 10f : 7f);
					mPopupBottomImageForHRContainer6.setPadding(padding * 4, padding, padding * 4, padding);
					LinearLayout.LayoutParams mparams6 = (LinearLayout.LayoutParams) mPopupBottomImageForHRContainer6.getLayoutParams();
					mparams6.setMargins(0, (int) GTUtils.dpToPx((isPortraitOrLandscape) ? 15f : 10f), 0, (int) GTUtils.dpToPx((isPortraitOrLandscape) ? 15f : 10f));
					mPopupBottomImageForHRContainer6.setLayoutParams(mparams6);
					mPopupBottomImageForHRContainer6.setBackgroundColor(SkinHelper.getSelectedColor(ApplicationBase.getAppInstance().getApplicationContext(), R.color.color_white, R.color.color_darkgrey_dark));
					mDialogView.findViewWithTag("popupBottomImageForHR").setVisibility(View.GONE);

					mHeaderText.setText(GTMapViewer.getInstance().getLocalization("warning"));
					mAssistLevelText.setVisibility(View.GONE);

					TextView popupMessageText6 = mDialogView.findViewWithTag("popupMessageText");
					popupMessageText6.setVisibility(View.VISIBLE);
					popupMessageText6.setText(GTMapViewer.getInstance().getLocalization(isFront ? "low_battery_front_sensor" : "low_battery_rear_sensor").replace("\\n", "\n").toUpperCase());
					((TextView) mDialogView.findViewWithTag("popupMessageText")).setTextSize((isPortraitOrLandscape) ? 20f : 16f);

					TextView popupBPMText6 = mDialogView.findViewWithTag("popupBPMText");
					popupBPMText6.setText(String.valueOf(maxBatteryValue));
					popupBPMText6.setTextColor(SkinHelper.getColor(ApplicationBase.getAppInstance().getApplicationContext(), R.color.color_fitness_high_average_speed));
					((TextView) mDialogView.findViewWithTag("popupBPMTextUnit")).setText("%");
					((TextView) mDialogView.findViewWithTag("popupBPMTextUnit")).setTextSize((isPortraitOrLandscape) ? 16f : 12f);
					mDialogView.findViewWithTag("centerImageContainer").setVisibility(View.GONE);
					mDialogView.findViewWithTag("redHexagon").setVisibility(View.VISIBLE);
					((ImageView) mDialogView.findViewWithTag("redHexagon")).setImageDrawable(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), "tpms_alert_lowbattery"));

					mPopupBottomImage.setVisibility(View.GONE);
					break;
			}

			// The window size is set after show() so it overrides the size the dialog picked.
			// Tahuna is 300 dp wide and wraps its height; other projects use a fixed 250 by 260
			// dp.
			if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
				mPopUp.getWindow().setLayout((int) ViewHelper.dpToPx(300), RelativeLayout.LayoutParams.WRAP_CONTENT);
			}else{
				mPopUp.getWindow().setLayout((int) ViewHelper.dpToPx(250), (int) ViewHelper.dpToPx(260));
			}

			// The stop warning stays open until the user closes it; every other type gets a
			// five-second timeout.
			if (mDialogType != WarningDialogType.Stop_HRTooHighDialog) {
				// In the foreground the countdown starts now. Otherwise the lifecycle observer
				// starts it on the next resume.
				if (GTApplication.getInstance().appIsInForeground()) {
					mHandler.postDelayed(dialogDismiss, 5000L);
				} else {
					ProcessLifecycleOwner.get().getLifecycle().addObserver(mLifecycleEventObserver);
				}
			}

			// Runs however the dialog closes, whether by timer, button, back key or outside tap.
			// It cancels a pending timer and records the type as last shown.
			mPopUp.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Removing the callback stops a stale timer from closing a later popup that
					// has replaced the shared mPopUp.
					mHandler.removeCallbacks(dialogDismiss);
					EngineNotificationHandler.getInstance().setLastShowedPopupTypes(mDialogType);
				}
			});
		}
	}

	/**
	 * Starts the tire-alert alarm. It asks SoundHelper to play the default notification sound with
	 * a count of 3, and vibrates three times for 750 ms with 750 ms pauses, starting after a delay
	 * of 0.
	 */
	private void startVibrateAndAlarmSound(){
		SoundHelper.playDefaultNotificationSoundRepeat(3);
		// The Vibrator is fetched once from the application context and kept, so the Tahuna
		// buttons can cancel the same instance.
		if(mVibrator == null) {
			mVibrator = (Vibrator) ApplicationBase.getAppInstance().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		}
		// API 26 and later use VibrationEffect. Older releases use the raw pattern call, and both
		// get the same timings.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A repeat index of -1 plays the waveform once without looping.
			mVibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 750, 750, 750, 750, 750, 750} ,-1));
		}else{
			mVibrator.vibrate(new long[]{0, 750, 750, 750, 750, 750, 750} ,-1);
		}
	}

	/**
	 * Shared by the timer, the resume observer and both Tahuna buttons. It only acts while the
	 * latest popup is showing, so a second run after a manual close does nothing.
	 */
	private Runnable dialogDismiss = new Runnable() {
		@Override
		public void run() {
			// The check makes repeat calls harmless, whether the dialog is already gone or was
			// never shown.
			if (mPopUp != null && mPopUp.isShowing()) {
				mPopUp.dismiss();
				EngineNotificationHandler.getInstance().setLastShowedPopupTypes(mDialogType);
			}
		}
	};

	/**
	 * Public form of dialogDismiss for callers outside this class, with the same guard and
	 * bookkeeping.
	 */
	public void dismissPopup(){
		if (mPopUp != null && mPopUp.isShowing()) {
			mPopUp.dismiss();
			EngineNotificationHandler.getInstance().setLastShowedPopupTypes(mDialogType);
		}
	}
}
