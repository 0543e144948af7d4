/*
 * Builds the system settings screen and binds each row to a map-viewer setting key. getView fills
 * the system list with language, unit, download and altitude sections, and fills the navigation
 * list with a keep-screen spinner and toggles. The keep-screen mode is stored in shared
 * preferences and applied to the window, ApplicationHelper, MainActivity and the map. The
 * voice-guidance toggle adds or removes the voice-language row, and a listener registered in
 * onResume refreshes that row's icon and text until onPause removes it. Each list's minimum height
 * is its item count times 60dp.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.ApplicationHelper;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.adapter.GTSpinnerAdapter;
import com.lanvedex.smartphoneapps.adapter.item.SettingsItem;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.helper.VoicePackHelper;

public class SettingsSystemContent extends SettingsSystemContentBase {

    /**
     * The singleton is captured when the object is created, and both keep-screen paths write to
     * it.
     */
    private GTMapViewer mGTMap = GTMapViewer.getInstance();
    private VoicePackHelper.VoicePackListener mVoicePackListener;
    /**
     * Index into the keep-screen options: 0 keeps the screen always on, 1 keeps it on during
     * navigation only, and 2 turns it off. A stored -1 means no mode has been saved yet.
     */
    private int mKeepMode = 0;

    public SettingsSystemContent(Context context, String title) {
        super(context, title);
    }

    @Override
    public View getView() {
        View view = super.getView();

        addLanguageSection();
        addUnitSection();
        addDownloadSection();
        addAltitudeCalibrationSection();

        systemList.setAdapter(mSystemAdapter);
        // Rows are treated as 60dp tall, so five rows give 300dp, converted to pixels.
        systemList.setMinimumHeight((int) ViewHelper.dpToPx(mSystemAdapter.getItemCount() * 60));

        // navigation
        addKeepScreenSwitch();

        mNavigationAdapter.addItem(new SettingsItem(
                R.drawable.settings_navigationpopup,
                true, "settings_system_turn_popup",
                "System.NavigationPopup"));

        mNavigationAdapter.addItem(new SettingsItem(
                R.drawable.settings_sound,
                true,
                "settings_system_navigation_sounds",
                "Sound.OnInstructions"));

        mNavigationAdapter.addItem(new SettingsItem(
                R.drawable.settings_sound_voiceguidance,
                true,
                "settings_system_voice_guidance",
                "Sound.VoiceGuidence",
                (buttonView, isChecked) -> {
                    // The setting is written as the string "true" or "false" before any rows
                    // change.
                    GTMapViewer.getInstance().setSetting("Sound.VoiceGuidence", isChecked ? "true" : "false");

                    // Unchecking removes the row titled settings_system_voice_language, and
                    // checking calls addVoiceGuidanceSection again.
                    if (!isChecked) {
                        mNavigationAdapter.removeItem("settings_system_voice_language");
                        mNavigationAdapter.notifyDataSetChanged();
                    } else {
                        addVoiceGuidanceSection();
                        mNavigationAdapter.notifyDataSetChanged();
                    }

                    // The item count has just changed, so the list's minimum height is recomputed.
                    navigationList.setMinimumHeight((int) ViewHelper.dpToPx(mNavigationAdapter.getItemCount() * 60));
                }));

        addVoiceGuidanceSection();

        mNavigationAdapter.addItem(new SettingsItem(
                R.drawable.settings_head_up,
                true,
                "settings_maps_orientation_track",
                "Maps.RotateMap"));

        mNavigationAdapter.addItem(new SettingsItem(
                R.drawable.settings_recalculation,
                true,
                "settings_system_autorecalc",
                "System.AutoRecalculation"));

        mNavigationAdapter.addItem(new SettingsItem(
                R.drawable.settings_tracksnapping,
                true,
                "automatic_track_snapping_enabled",
                "System.TrackSnappingEnabled"));

        mNavigationAdapter.addItem(new SettingsItem(R.drawable.settings_maprotation,
                true,
                "settings_system_use_compass_for_map_rotation",
                "System.RotateMapWithCompass"));

        navigationList.setAdapter(mNavigationAdapter);
        // The height is set only after the last row is added, so it covers every navigation row.
        navigationList.setMinimumHeight((int) ViewHelper.dpToPx(mNavigationAdapter.getItemCount() * 60));

        return view;
    }

    private void addKeepScreenSwitch() {
        String[] keepScreenOptions = {
                "settings_keep_screen_always",
                "settings_keep_mode_navi",
                "settings_keep_mode_off"
        };

        mKeepMode = GTSharedPreferences.getInstance().getInteger("DeviceSettings", "KeepMode", -1);
        // On first run, mode 0 is saved and the map's KeepScreenOn is set to true. mKeepMode
        // itself still holds -1 and is passed to the spinner as its selection.
        if(mKeepMode == -1){
            GTSharedPreferences.getInstance().putInteger("DeviceSettings", "KeepMode", 0); // default mode - Always On
            mGTMap.setSetting("System.KeepScreenOn", "true");
        }

        GTSpinnerAdapter gtSpinnerAdapter = new GTSpinnerAdapter(getContext(), (String[])null, keepScreenOptions);
        mNavigationAdapter.addItem(new SettingsItem(R.drawable.settings_keep_screen_on,
                true,
                "settings_keep_screen_title",
                gtSpinnerAdapter,
                mKeepMode,
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                        // Selecting the mode that is already current does nothing. This skips
                        // repeated events for the same index.
                        if(mKeepMode != i) {
                            mKeepMode = i;

                            //set android keepscreenon
                            switch(mKeepMode){
                                case 0:
                                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    break;
                                case 1:
                                case 2:
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    break;
                            }

                            //persist it
                            GTSharedPreferences.getInstance().putInteger("DeviceSettings", "KeepMode", i);

                            // The map keeps the screen on for modes 0 and 1, so mode 2 yields
                            // "false".
                            String keepScreenOn = mKeepMode == 1 || mKeepMode == 0 ? "true" : "false";
                            //keep screen on during the navigation only
                            if(mKeepMode == 1)
                                ((MainActivity)getActivity()).keepScreenOnDuringNavigation();
                            else
                                ((MainActivity)getActivity()).stopScreenCheckDuringNavigation();

                            // The helper gets true only for mode 0. For example, i = 1 passes
                            // false.
                            ApplicationHelper.getInstance().setKeepScreenOn(mKeepMode != 0 ? false : true);

                            //set map KeepScreenOn
                            mGTMap.setSetting("System.KeepScreenOn", keepScreenOn);
                            // The map is refreshed after its setting changes.
                            mGTMap.refreshMap();

                            //set spinner value
                            mNavigationAdapter.getItemByTitle("settings_keep_screen_title").setSpinnerSelectedItem(i);
                            mNavigationAdapter.notifyItemChanged(mNavigationAdapter.getElementIndex("settings_keep_screen_title"));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }));
    }

    @Override
    public void onResume() {
        //Voice Guidance Language
        if(mVoicePackListener == null) {
            // The listener is built once and reused, so onPause removes the same instance that
            // onResume added.
            mVoicePackListener =  () -> {
                //re-init default selection
                VoicePackHelper.getInstance().initVoiceGuidanceDefault();

                String imgIconName = VoicePackHelper.getInstance().getSelectedLanguageIcon();
                // The icon is looked up by drawable name in this package. getIdentifier returns 0
                // when no such drawable exists.
                if(imgIconName != null) {
                    int iconId = mContext.getResources().
                            getIdentifier(imgIconName, "drawable", mContext.getPackageName());
                    mNavigationAdapter.getItemByTitle("settings_system_voice_language").setImageID(iconId);
                }
                // The language name is set even when no icon name is available.
                mNavigationAdapter.getItemByTitle("settings_system_voice_language").setSettingText(VoicePackHelper.getInstance().getSelectedLanguageName());
                mNavigationAdapter.notifyItemChanged(mNavigationAdapter.getElementIndex("settings_system_voice_language"));
            };
        }
        // The listener is added on every resume and paired with its removal in onPause.
        VoicePackHelper.addVoiceGuidanceListener(mVoicePackListener);

        super.onResume();
    }

    @Override
    public void onPause() {
        if(mVoicePackListener != null)
            VoicePackHelper.removeVoiceGuidanceListener(mVoicePackListener);
        super.onPause();
    }
}
