/*
 * Builds the system settings page: getView inflates the layout and creates two SettingsAdapter
 * instances, one for system rows and one for navigation rows, and each add…Section method then
 * appends one row that shows a value read from GTMapViewer settings. The add…Section methods use
 * rootView and the adapters, so getView must run before them. Each row's listener writes the
 * user's choice back through GTMapViewer, then updates the row in the adapter or restarts the
 * activity. A unit change is only flagged when it happens, and onPause later uploads the profile
 * settings once.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.ApplicationHelper;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.androidbase.helper.PressureSensorHelper;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.mapviewer.jni.VoicePack;
import com.lanvedex.smartphoneapps.Project;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.GTSpinnerAdapter;
import com.lanvedex.smartphoneapps.adapter.IconTextListAdapter;
import com.lanvedex.smartphoneapps.adapter.SettingsAdapter;
import com.lanvedex.smartphoneapps.adapter.VoiceGuidanceAdapter;
import com.lanvedex.smartphoneapps.adapter.item.SettingsItem;
import com.lanvedex.smartphoneapps.dialog.GTListDialog;
import com.lanvedex.smartphoneapps.dialog.GTVoiceGuidanceDialog;
import com.lanvedex.smartphoneapps.fragment.SettingsFragment;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;
import com.lanvedex.smartphoneapps.helper.AccountHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.helper.VoicePackHelper;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsSystemContentBase extends BasePagerContent{

	/**
	 * Rows in these adapters are found again by their title key (for example
	 * "settings_mapdownload"), so each key must stay unique within an adapter.
	 */
	SettingsAdapter mSystemAdapter, mNavigationAdapter;
		
	RecyclerView systemList;
	RecyclerView navigationList;

	private View rootView;
	private int skinIdx, downloadMode, mLanguageIdx;
	/**
	 * Static, so it is shared by every instance; it is set to true on a unit change and nothing in
	 * this class clears it.
	 */
	public static boolean unitChanged;
	private IconTextListAdapter mIconTextListAdapter;
	/**
	 * Set on a unit change and consumed in onPause, so several changes during one visit cause a
	 * single upload.
	 */
	private boolean needUploadUnitChange = false;

	private int unitsIdx;
	/**
	 * Read by AltitudeCalibrationTextWatcher to decide whether the typed offset needs converting
	 * before calibration.
	 */
	private boolean mMetricUnit = true;

	SettingsSystemContentBase(Context context, String title) {
		super(context, title);
	}

	@Override
	public View getView() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout's root layout parameters are not applied until
		// the pager attaches the view.
		rootView = li.inflate(R.layout.settings_system, null);

		TextView title = rootView.findViewById(R.id.settings_system_header).findViewById(R.id.tvTitle);
		TextView navigationTitle = rootView.findViewById(R.id.settings_navigation_header).findViewById(R.id.tvTitle);
		title.setText(GTMapViewer.getInstance().getLocalization("settings_system_system"));
		navigationTitle.setText(GTMapViewer.getInstance().getLocalization("settings_system_navigation"));

		//load the settings items for system
		systemList = (RecyclerView) rootView.findViewById(R.id.settings_system_list);
		systemList.setLayoutManager(new LinearLayoutManager(getActivity()));
		// With no item animator, notifyItemChanged redraws a row in place instead of cross-fading
		// it.
		systemList.setItemAnimator(null);
		mSystemAdapter = new SettingsAdapter();
		// The minimum height allows 60dp per row (for example 5 rows give 300dp before dpToPx);
		// the altitude toggle recomputes it whenever it adds or removes a row.
		systemList.setMinimumHeight((int) ViewHelper.dpToPx(60 * mSystemAdapter.getItemCount()));

		//load the settings items for navigation
		navigationList = (RecyclerView) rootView.findViewById(R.id.settings_navigation_list);
		navigationList.setLayoutManager(new LinearLayoutManager(getActivity()));
		navigationList.setItemAnimator(null);
		mNavigationAdapter = new SettingsAdapter();

		return rootView;
	}

	/**
	 * The returned codes share their indexes with the System.Language setting, so the language
	 * dialog's positions and the stored index refer to the same list.
	 */
	private String[] getLanguages()
	{
		String[] languages = GTMapViewer.getInstance().getLanguages();
		// Only the last entry is checked; when it is "bel" in any letter case, the copy drops it.
		if (languages[languages.length - 1].toLowerCase().equals("bel"))
			languages = Arrays.copyOfRange(languages, 0, languages.length - 1);
		return languages;
	}

	void addLanguageSection()
	{
		final String[] languages = getLanguages();
		final String[] flagIcons = new String[languages.length];
		// A code such as "de" gives the drawable name "settings_flag_de" and the localization key
		// "settings_language_de"; the second loop overwrites languages in place, so later code
		// calls getLanguages() again to get raw codes.
		for (int i = 0; i < languages.length; i++)
			flagIcons[i] = "settings_flag_" + languages[i].toLowerCase();
		for (int i = 0; i < languages.length; i++)
			languages[i] = "settings_language_" + languages[i].toLowerCase();
		
		// get languages from GT and show them
		try { mLanguageIdx = Integer.parseInt(GTMapViewer.getInstance().getSetting("System.Language")); }
		catch (Exception e){ mLanguageIdx = 0; }
		// getIdentifier returns 0 when no drawable with that name exists.
		int imageID = mContext.getResources().getIdentifier(flagIcons[mLanguageIdx], "drawable", mContext.getPackageName());

		View.OnClickListener mLanguageSettingsOnClickListener = view -> {
			GTListDialog dialog = new GTListDialog();
			// A new adapter is built on each click, marked with the current index, so the dialog
			// always reflects the latest choice.
			mIconTextListAdapter = new IconTextListAdapter(view.getContext(), mLanguageIdx, flagIcons, languages, true);
			dialog.setAdapter(mIconTextListAdapter,
					(parent, view1, position, id) -> {
				// The adapter translates the clicked position back to an index in the original
				// list; -1 means no match, and the click is ignored.
				int idx = mIconTextListAdapter.getOriginalTextPosition(position);
				if(idx != -1)
				{
					// Picking the language already in use does nothing, so no restart happens.
					if (mLanguageIdx != idx)
					{
						mLanguageIdx = idx;
						GoogleAnalyticsHelper.getInstance().languageChange(getLanguages()[idx].toLowerCase());
						GTMapViewer.getInstance().setSetting("System.Language",(Integer.valueOf(idx)).toString());
						// An explicit choice switches off following the phone's language; both the
						// map engine and the app locale are then set to the same code.
						GTMapViewer.getInstance().setSetting("System.UsePhoneLanguage", "false");
						String lang = getLanguages()[idx].toLowerCase();
						GTMapViewer.getInstance().changeLanguage(lang);
						ApplicationHelper.getInstance().setAppLanguage(ApplicationBase.getAppInstance().getApplicationContext(), lang);
						final AppCompatActivity currentActivity = (AppCompatActivity)getActivity();

						// The same activity class is started again with extras that reopen
						// settings on the system page; the shared flag asks the map activity to
						// rebuild, and finish() removes the old instance so the new locale takes
						// effect.
						Intent i = new Intent(currentActivity, currentActivity.getClass());
						i.putExtra("EXTRA_RESTART_ACTIVITY", true);
						i.putExtra("EXTRA_START_MENU_ID", SettingsFragment.class);
						i.putExtra("OPEN_SETTINGS_ON_SYSTEM", true);
						GTSharedPreferences.getInstance().putBoolean("RECREATE_MAP_ACTIVITY",true);
						currentActivity.startActivity(i);
						currentActivity.finish();
					}
				}
			});
			dialog.setTitle(GTMapViewer.getInstance().getLocalization("settings_language_title"));
			dialog.show(((FragmentActivity)mContext).getSupportFragmentManager(), "chooseLanguageDialog");
		};

		// The row shows the current language's localization key as its value; the last argument is
		// true only in the TRANZX project.
		mSystemAdapter.addItem(new SettingsItem(
				imageID,
				false,
				"settings_language_title",
				languages[mLanguageIdx],
				mLanguageSettingsOnClickListener,
				ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)));
	}

	void addUnitSection(){

		final String[] distanceUnitKeys =
				new String[]{"settings_units_dist_metric", "settings_units_dist_imperial"};
		// The FISCHER project passes no icon names, so its unit spinner has text only.
		String[] units = Project.getInstance().isCurrentProject(ProjectType.FISCHER_APP) ?
				null : new String[]{"settings_metric", "settings_imperial"};

		// A stored "1" means metric, giving index 0; any other value gives index 1, imperial.
		mMetricUnit = GTMapViewer.getInstance().getSetting("Units.HorizontalDistanceFormat").equals("1");
		unitsIdx = mMetricUnit ? 0 : 1;

		GTSpinnerAdapter tempAdapter = new GTSpinnerAdapter(rootView.getContext(), units, distanceUnitKeys);
		mSystemAdapter.addItem(new SettingsItem(
				R.drawable.settings_unit,
				true,
				"settings_units_title",
			tempAdapter, unitsIdx, new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Comparing with the stored index means a callback for the current selection writes
			// nothing and sends no analytics.
			if (position != unitsIdx) //change the unit only if it changed
			{
				unitsIdx = position;
				mMetricUnit = unitsIdx == 0;
				GTMapViewer.getInstance().setUnit(position == 0);
				unitChanged = true;
				// The server upload is deferred to onPause instead of running on every selection.
				needUploadUnitChange = true;
				GoogleAnalyticsHelper.getInstance().unitChange((position == 0) ? "Metric" : "Imperial");
				// Update the altitude correction field if available.
				if (mSystemAdapter.getElementIndex("altitude_offset_title") != -1) {
					final boolean isAutomatic = GTMapViewer.getInstance().getSetting("AutomaticAltitudeCalibration").equals("true");
					if (!isAutomatic) {
						setAltitudeCalibrationEditor();
						mSystemAdapter.notifyItemChanged(mSystemAdapter.getElementIndex("altitude_offset_title"));
					}
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	}, ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)));
	}
	
	void addAltitudeCalibrationSection()
	{
		// Without a barometer, neither the toggle nor the offset row is added.
		if (PressureSensorHelper.getInstance(). hasBarometer()) {
			mSystemAdapter.addItem(new SettingsItem(
					R.drawable.settings_altcalibration,
					true,
					"altitude_calibration_title",
					"AutomaticAltitudeCalibration",
					(buttonView, isChecked) -> {
						GTMapViewer.getInstance().setSetting("AutomaticAltitudeCalibration", ((isChecked) ? "true" : "false"));
						if (isChecked) {
							mSystemAdapter.removeItem("altitude_offset_title");
							mSystemAdapter.notifyDataSetChanged();
							systemList.setMinimumHeight((int) ViewHelper.dpToPx(60 * mSystemAdapter.getItemCount()));
						} else {
							addAltitudeOffset();
							mSystemAdapter.notifyDataSetChanged();
							systemList.setMinimumHeight((int) ViewHelper.dpToPx(60 * mSystemAdapter.getItemCount()));
						}
					}));
			// Adds the offset row at startup when the stored mode is manual.
			addAltitudeOffset();
		}
	}

	private void addAltitudeOffset() {
		final boolean isAutomatic = GTMapViewer.getInstance().getSetting("AutomaticAltitudeCalibration").equals("true");
		if (!isAutomatic) {
			// The offset row goes right after the toggle row: a toggle at index 3 puts the offset
			// at 4. It accepts signed whole numbers only.
			mSystemAdapter.addItem(mSystemAdapter.getElementIndex("altitude_calibration_title")+1, new SettingsItem(
					R.drawable.settings_altcalibration_offset, true, "altitude_offset_title",
					"", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED,
					new AltitudeCalibrationTextWatcher(), ""));
			setAltitudeCalibrationEditor();
		}
	}

	/**
	 * Fills the offset row's text and unit from the value and unit of the first ALTITUDE computer.
	 */
	private void setAltitudeCalibrationEditor() {
		// Get the current altitude calibration setting.
		Computer altitudeComputer = GTMapViewer.getInstance().getComputer(
				GTMapViewer.getInstance().getComputerId("ALTITUDE"),
				0);
		mSystemAdapter.getItemByTitle("altitude_offset_title").setEditText(altitudeComputer.getValue());
		mSystemAdapter.getItemByTitle("altitude_offset_title").setUnit(altitudeComputer.getUnit());
	}

	
	void addSkinSection()
	{
		// Both arrays share indexes with System.Skin: 0 dark, 1 light, 2 auto.
		String [] skins = new String[]{"settings_skin_dark", "settings_skin_light", "settings_skin_auto"};
		String [] skinIcons = new String[]{"settings_skin_night", "settings_skin_day", "settings_skin_auto"};
		
		// get skin type and show it
		skinIdx = Integer.parseInt(GTMapViewer.getInstance().getSetting("System.Skin"));
		// TRANZX uses one fixed skin icon, and its spinner gets no per-item icons.
		String resId = ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? "settings_skin" : skinIcons[skinIdx];
		int imageID = mContext.getResources().getIdentifier(resId, "drawable", mContext.getPackageName());

		GTSpinnerAdapter tempAdapter = new GTSpinnerAdapter(
				rootView.getContext(),
				ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? null : skinIcons,
				skins);
		mSystemAdapter.addItem(new SettingsItem(
				imageID,
				true,
				"settings_system_skin",
			tempAdapter, skinIdx, new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		{
			if (skinIdx != position)
			{
				skinIdx = position;
				GTMapViewer.getInstance().setSetting("System.Skin", (Integer.valueOf(position)).toString());
				// The row's icon and selection are refreshed here only when setSkinType reports
				// failure.
				final boolean success = SkinHelper.getInstance().setSkinType(position, getActivity());
				if (!success)
				{
					String resId = ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? "settings_skin" : skinIcons[position];
					int imageID = mContext.getResources().getIdentifier(resId, "drawable", mContext.getPackageName());
					mSystemAdapter.getItemByTitle("settings_system_skin").setImageID(imageID);
					mSystemAdapter.getItemByTitle("settings_system_skin").setSpinnerSelectedItem(position);
					mSystemAdapter.notifyItemChanged(mSystemAdapter.getElementIndex("settings_system_skin"));
				}
				// Analytics receives the icon name for the new skin, for example
				// "settings_skin_day" for position 1.
				GoogleAnalyticsHelper.getInstance().skinChange(skinIcons[position]);
			}
		}
		@Override public void onNothingSelected(AdapterView<?> parent) {}
	}, ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)));
	}
	
	void addDownloadSection()
	{	
	// Indexes match DownloadMapMode: 0 Wi-Fi only, 1 Wi-Fi and mobile, 2 ask always.
	String[] downloadModesTitle = new String[]{"settings_mapdownload_wifionly", "settings_mapdownload_wifiandmobile", "settings_mapdownload_askalways"};
	String[] downloadModesIcons = Project.getInstance().isCurrentProject(ProjectType.FISCHER_APP) ? null : new String[]{"settings_wifi", "settings_mobilenet", "settings_askalways"};

	downloadMode = Integer.parseInt(GTMapViewer.getInstance().getSetting("DownloadMapMode"));
	// For FISCHER the icon array is null, and getSettingsDownload then returns that project's
	// fixed icon, so the null name is never looked up.
	int imageID = getSettingsDownload(downloadModesIcons != null ? downloadModesIcons[downloadMode] : null);

	GTSpinnerAdapter tempAdapter = new GTSpinnerAdapter(rootView.getContext(), downloadModesIcons,downloadModesTitle);
	mSystemAdapter.addItem(new SettingsItem(
						imageID,
						true,
						"settings_mapdownload",
						tempAdapter,
						downloadMode,
					new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						if (downloadMode != position) {
							downloadMode = position;
							GTMapViewer.getInstance().setSetting("DownloadMapMode", (Integer.valueOf(position)).toString());
							// FISCHER keeps its fixed icon; TRANZX swaps in its own download icon;
							// all other projects show the icon for the chosen mode.
							if(!Project.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
								String resId = ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? "conti_settings_map_download" : downloadModesIcons[position];
								int imageID = mContext.getResources().getIdentifier(resId, "drawable",
										mContext.getPackageName());
								mSystemAdapter.getItemByTitle("settings_mapdownload").setImageID(imageID);
							}
							mSystemAdapter.getItemByTitle("settings_mapdownload").setSpinnerSelectedItem(position);
							mSystemAdapter.notifyItemChanged(mSystemAdapter.getElementIndex("settings_mapdownload"));
							// The receiver's download mode is reset and the network re-checked, so
							// the new policy applies to the current connection at once.
							NetworkStateReceiver.getInstance().resetMapDownloadMode();
							NetworkStateReceiver.getInstance().checkNetworkForMapDownload();
						}
			}
			@Override
				public void onNothingSelected(AdapterView<?> parent) { }
		}, ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)));
	}

	/**
	 * The project decides the icon: TRANZX and FISCHER each return a fixed drawable, and only
	 * other projects look up iconName.
	 */
	private int getSettingsDownload(String iconName)
	{
		if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
			return mContext.getResources().getIdentifier("conti_settings_map_download", "drawable", mContext.getPackageName());
		} else if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
			return mContext.getResources().getIdentifier("settings_download", "drawable", mContext.getPackageName());
		} else {
			return mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The flag is cleared before the upload starts, so the next pause does not upload again
		// unless the unit changes again.
		if (needUploadUnitChange) {
			needUploadUnitChange = false;
			AccountHelper.uploadProfileSettingsBackground();
		}
	}

	protected void addVoiceGuidanceSection()
	{
		// The key "Sound.VoiceGuidence" is read exactly as spelled; the voice language row is
		// added only while guidance is on.
		final boolean isVoiceGuidance = GTMapViewer.getInstance().getSetting("Sound.VoiceGuidence").equals("true");

		if (isVoiceGuidance) {
			String lang = VoicePackHelper.getInstance().getSelectedLanguageIcon();
			int resId = mContext.getResources().getIdentifier(lang, "drawable", mContext.getPackageName());

			final View.OnClickListener voiceSelectorClickListener = view -> showVoiceSelectorDialog();

			// Inserted directly after the "settings_system_voice_guidance" row in the navigation
			// list, showing the selected pack's flag and name.
			mNavigationAdapter.addItem(mNavigationAdapter.getElementIndex("settings_system_voice_guidance")+1, new SettingsItem(
					resId,
					false,
					"settings_system_voice_language",
					VoicePackHelper.getInstance().getSelectedLanguageName(),
					voiceSelectorClickListener));
		}
	}

	private void showVoiceSelectorDialog() {
		// InitReady runs on the worker thread that initVoiceGuidance starts, so this dialog is
		// created and shown on the main thread through runOnUiThread. The loaded packages are not
		// used; the adapter is built from the context alone.
		initVoiceGuidance(packages -> ((FragmentActivity)mContext).runOnUiThread(() -> {
		GTVoiceGuidanceDialog dialog = new GTVoiceGuidanceDialog();
		dialog.setHasListFooter(true);
		dialog.setFooter(GTMapViewer.getInstance().getLocalization("navigation_bar_done"));
		dialog.setAdapter(new VoiceGuidanceAdapter(getContext(), 0));
		dialog.setTitle(GTMapViewer.getInstance().getLocalization("settings_language_title"));
		dialog.show(((FragmentActivity)mContext).getSupportFragmentManager(), "chooseLanguageDialog");
	}));
	}

	/**
	 * Pack count and packs are read on a new thread, one index at a time from 0 to count-1, and
	 * InitReady is called on that thread once the list is complete.
	 */
	private void initVoiceGuidance(DownloadVoiceGuidance packages) {
		Thread vgpThread = new Thread(() -> {
			int voiceCount = GTMapViewer.getInstance().voicePacksAvailable();
			List<VoicePack> voiceGuidancePacks = new ArrayList<>();

			for (int i = 0; i < voiceCount; i++) {
				VoicePack vgp = GTMapViewer.getInstance().voicePackByIndex(i);
				voiceGuidancePacks.add(vgp);
			}
			packages.InitReady(voiceGuidancePacks);
		});
		vgpThread.start();
	}

	/**
	 * Callback that receives the loaded voice packs on the loading thread.
	 */
	private interface DownloadVoiceGuidance {
		void InitReady(List<VoicePack> packages);
	}

	/**
	 * Only afterTextChanged acts: each edit of the offset field recalibrates altitude right away.
	 */
	private class AltitudeCalibrationTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// Text that makes parsing throw NumberFormatException is ignored, and the
				// calibration keeps its last value.
				double value = GTUtils.stringToDouble(s.toString());
				if (!mMetricUnit) {
					// In imperial mode the entry is converted with the engine's convertDistance
					// before calibrating; metric entries are passed unchanged.
					value = GTMapViewer.getInstance().convertDistance(value, 2, 0);
				}
				GTMapViewer.getInstance().calibrateAltitude(value);
			} catch (NumberFormatException e) {

			}
		}
	}
}
