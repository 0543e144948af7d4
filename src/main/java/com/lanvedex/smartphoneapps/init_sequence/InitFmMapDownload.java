/*
 * Runs the map-download step of the setup sequence. It embeds the map settings view and works out
 * the user's country from the first location fix, then asks once whether to download that
 * country's map. Once onCreateView has started the location service, onResume registers for
 * location updates. onLocationChanged stores the fix, resolves the country and shows the question.
 * onPause and onDestroyView undo the registrations. The three flags and mUserCountry are shared
 * between these callbacks and the dialog's button handlers.
 */
package com.lanvedex.smartphoneapps.init_sequence;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccessRequester;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationChangeListener;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase;
import com.lanvedex.smartphoneapps.adapter.MapDownloadAdapter;
import com.lanvedex.smartphoneapps.dialog.GTSimpleChoiceDialogLongText;
import com.lanvedex.smartphoneapps.fragment.content.SettingsMapsContent;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;

import java.util.Locale;

public class InitFmMapDownload extends InitFragment implements LocationAccessRequester, LocationChangeListener {

	/**
	 * Created once per view in onCreateView and reused. onResume and getUserCountry only show it
	 * when it is not already added.
	 */
	GTSimpleChoiceDialogLongText mUserCountryDialog;
	/**
	 * Supplies the embedded download list and performs the actual download when the user accepts
	 * the suggested country.
	 */
	SettingsMapsContent mMapDownloadContent;
	private GTMapViewer mGTMap;
	/**
	 * Starts empty. It holds whatever getCountryForPoint returns, or a name from countryCodeToName
	 * in the phone-based path. The yes button ignores an empty value.
	 */
	private String mUserCountry = "";

	/**
	 * Becomes true once a location fix arrives or location access is granted. getUserCountryByGps
	 * only looks up the country when it is set.
	 */
	private boolean mHasLocationAccess = false;
	private boolean mIsCountrySet = false;
	/**
	 * Set by any dialog answer: yes with a country, no, or cancel. After that the question is
	 * never asked again while this fragment instance lives.
	 */
	private boolean mDialogClicked = false;

	private Location mLocation;

	public static InitFmMapDownload newInstance(boolean isNextEnabled, InitSequenceActivityBase.InitStepEnum step) {
		InitFmMapDownload f = new InitFmMapDownload();
		f.setParams(isNextEnabled, step);
		return f;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The location listener is removed here as well as in onPause and after the first fix.
		// This covers teardown whichever of those has run.
		LocationHandler.getInstance().removeLocationChangeListener(this);
		// Undoes the addListener in onCreateView, so the activity stops receiving network state
		// changes once this view is gone.
		NetworkStateReceiver.getInstance().removeListener((InitSequenceActivity) getActivity());
		((InitSequenceActivity) getActivity()).hideNetworkStatusBar();
	}


	@Override
	public void goToNextStep() {
		// In every project except FISCHER_APP, this step ends setup: it clears the startup flag
		// and also allows the personal settings step with false.
		if (!ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
			mGTMap.setSetting("System.NeedStartup", "false");
			((InitSequenceActivity) getActivity()).allowStep(InitSequenceActivityBase.InitStepEnum.PersonalSettings, false);
		}

		super.allowStep(false);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mGTMap = GTMapViewer.getInstance();

		View view = inflater.inflate(R.layout.init_sequence_map_download, container, false);

		mUserCountryDialog = new GTSimpleChoiceDialogLongText();

		mMapDownloadContent = new SettingsMapsContent(getActivity(), "init map download");

		FrameLayout mapDownloadLayout = view.findViewById(R.id.mapDownloadView);
		mapDownloadLayout.addView(mMapDownloadContent.getView());

		TextView textDownloadMaps = view.findViewById(R.id.textDownloadMaps);
		// Localized strings store line breaks as the two characters backslash and n. They are
		// turned into a real newline (char 10) before display.
		textDownloadMaps.setText(mGTMap.getLocalization("init_sequence_download_maps").replace("\\n", ((char) 10) + ""));

		NetworkStateReceiver.getInstance().addListener((InitSequenceActivity) getActivity());

		Button nextButton = view.findViewById(R.id.buttonNext);
		nextButton.setText(mGTMap.getLocalization("init_sequence_next"));
		nextButton.setOnClickListener(view1 -> ((InitSequenceActivity) getActivity()).nextStep(getFragmentId()));

		if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
			nextButton.setBackground(SkinHelper.getDrawable(getContext(), R.drawable.init_btn));
			view.findViewById(R.id.footerContainer).setBackgroundColor(SkinHelper.getColor(getContext(), R.color.color_edit_background));
		}

		((InitSequenceActivity) getActivity()).setToolBarTitle("toolbar_bike_map_download");

		if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
			getToolbarActivity().setToolBarBackgroundColor(R.color.conti_diganosis_battery_text);
			getToolbarActivity().setToolBarNavigationLogo(SkinHelper.getDrawableByAttribute(getContext(), R.attr.drawable_icon_statusbar));
		}

		// Only starts the location service. Results come in later through onLocationChanged, after
		// onResume has registered this fragment.
		requestLocationAccess();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Shows the question again after a pause if a country was found earlier and the user has
		// not yet answered. The dialog was dismissed in onPause.
		showUserCountryDialog();
		LocationHandler.getInstance().addLocationChangeListener(this);

	}

	private void dissmissCountyDialog() {
		if (mUserCountryDialog != null) {
			try {
				mUserCountryDialog.dismiss();
			} catch (Exception e) {
				e.getStackTrace();
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LocationHandler.getInstance().removeLocationChangeListener(this);
		// Dismissing while paused keeps the dialog from outliving the visible fragment. A failure
		// to dismiss is caught and ignored.
		dissmissCountyDialog();
	}

	private void requestLocationAccess() {
		GTApplication.getInstance().startLocationService();
	}

	private void getUserCountry() {

		getUserCountryByGps();

		// The question is only asked for countries the map engine reports as downloadable.
		// Otherwise the user just sees the list.
		if (mIsCountrySet && mGTMap.isCountryDownloadable(mUserCountry)) {
			showUserCountryDialog();
		}
	}

	private void countryCodeToName() {
		mUserCountry = mGTMap.countryCodeToName(mUserCountry);
	}

	private void showUserCountryDialog() {

		if (!mDialogClicked) {
			if (mIsCountrySet && mUserCountryDialog != null && !mUserCountryDialog.isAdded()) {

				// The {0} placeholder in the localized question is replaced with the translated
				// country name.
				String title = mGTMap.getLocalization("init_download_home_country_question").replace("{0}", MapDownloadAdapter.translateCountryName(mUserCountry));
				mUserCountryDialog.setTitle(title);
				mUserCountryDialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("messagebox_yes"),
						(View.OnClickListener) view -> {
							// Guards against an empty country. In that case mDialogClicked stays
							// false, so the question can come back on the next resume.
							if (mUserCountry.length() > 0) {
								mMapDownloadContent.downloadCurrentMap(mUserCountry);
								mDialogClicked = true;
							}
						}
				);

				mUserCountryDialog.setNegativeButton(GTMapViewer.getInstance().getLocalization("init_download_home_country_negative"),
						(View.OnClickListener) view -> mDialogClicked = true
				);

				mUserCountryDialog.setOnCancelListener((DialogInterface.OnCancelListener) dialogInterface -> {
					mDialogClicked = true;
				});


				// getContext() is cast to FragmentActivity to reach its fragment manager, so the
				// host must be a FragmentActivity.
				mUserCountryDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "showUserCountryDialog");
			}
		}
	}

	public void getUserCountryByGps() {

		if (mHasLocationAccess) {
			// Uses the stored fix from onLocationChanged. The value from getCountryForPoint is
			// kept as returned and is not passed through countryCodeToName.
			mUserCountry = mGTMap.getCountryForPoint(mLocation.getLatitude(), mLocation.getLongitude());
			mIsCountrySet = true;
		}
	}

	/**
	 * Fallback lookup from the SIM, then the network operator. It runs only when no country is set
	 * yet, and any exception leaves the country unset.
	 */
	public void getUserCountryByPhone() {

		if (!mIsCountrySet) {
			String userCountry;

			Context ctx = getContext();
			Locale locale = getLocale();
			try {
				TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				// Get results from phone iso code
				userCountry = tm.getSimCountryIso();
				// A two-letter ISO code is turned into a three-letter one, for example "de" gives
				// "DEU", then converted to a name. Any other length falls through to the network
				// check.
				if (userCountry.length() == 2) {
					mUserCountry = (new Locale("", userCountry)).getISO3Country().toUpperCase(locale);
					mIsCountrySet = true;
				} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
					String iso = tm.getNetworkCountryIso();

					if (iso.length() == 2) {
						mUserCountry = (new Locale("", iso)).getISO3Country().toUpperCase(locale);
						mIsCountrySet = true;
					}
				}
			} catch (Exception ignore) {
			}

			if (mIsCountrySet) {
				countryCodeToName();
			}
		}
	}

	private Locale getLocale() {

		Locale locale;
		// From API 24 the first entry of the configured locale list is used. Older versions read
		// the single locale field.
		if (android.os.Build.VERSION.SDK_INT >= 24) {
			locale = getResources().getConfiguration().getLocales().get(0);
		} else {
			locale = getResources().getConfiguration().locale;
		}

		// Falls back to Locale.US when there is no locale or it has no country. That gives the
		// upper-casing above a fixed locale.
		if (locale == null || locale.getCountry().equals("")) {
			locale = Locale.US;
		}

		return locale;
	}

	@Override
	public void onResult(int resultCode) {

		// When access is granted, the location service is started again and the country waits for
		// the first fix. On any other result, getUserCountry runs right away.
		if (resultCode == Activity.RESULT_OK) {

			mHasLocationAccess = true;
			GTApplication.getInstance().startLocationService();

		} else {

			getUserCountry();

		}
	}

	@Override
	public void onLocationChanged(int locationProvider, Location location) {
		// Null fixes are ignored. The first real fix sets the country and removes the listener, so
		// later fixes cannot change it.
		if (location != null) {
			mHasLocationAccess = true;
			mLocation = location;
			getUserCountry();
			LocationHandler.getInstance().removeLocationChangeListener(this);
		}
	}

}
