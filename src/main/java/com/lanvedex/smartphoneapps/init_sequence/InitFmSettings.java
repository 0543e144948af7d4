/*
 * Setup step that embeds the personal settings view with a localized heading and a next button.
 * What happens when it is finished depends on the project type.
 */
package com.lanvedex.smartphoneapps.init_sequence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase;
import com.lanvedex.smartphoneapps.fragment.content.SettingsPersonalContent;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

public class InitFmSettings extends InitFragment {

    /**
     * Owns the embedded settings view. The fragment is passed in as its parent.
     */
    SettingsPersonalContent mPersonalSettings;

    public static InitFmSettings newInstance(boolean isNextEnabled, InitSequenceActivityBase.InitStepEnum step) {
        InitFmSettings f = new InitFmSettings();
        f.setParams(isNextEnabled, step);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.init_sequence_settings, container, false);

        // The second argument is an empty string here, while the map step passes a label.
        mPersonalSettings = new SettingsPersonalContent(getActivity(), "");
        mPersonalSettings.setParent(this);

        FrameLayout personalSettings = view.findViewById(R.id.settingsView);
        personalSettings.addView(mPersonalSettings.getView());

        GTMapViewer GTMap = GTMapViewer.getInstance();

        TextView textSettings = view.findViewById(R.id.textSettings);
        // Turns the stored backslash-n sequences into real line breaks.
        textSettings.setText(GTMap.getLocalization("init_sequence_personal_settings").replace("\\n", ((char) 10) + ""));

        Button nextButton = view.findViewById(R.id.buttonNext);
        nextButton.setText(GTMap.getLocalization("init_sequence_next"));
        // Next goes through the activity's nextStep with this fragment's id, not straight to
        // goToNextStep.
        nextButton.setOnClickListener(view1 -> ((InitSequenceActivity) getActivity()).nextStep(getFragmentId()));

        ((InitSequenceActivity) getActivity()).setToolBarTitle("toolbar_bike_map_set_profile_data");

        // Only the TRANZX_APP project recolours the toolbar and swaps its navigation logo.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            getToolbarActivity().setToolBarBackgroundColor(R.color.conti_diganosis_battery_text);
            getToolbarActivity().setToolBarNavigationLogo(SkinHelper.getDrawableByAttribute(getContext(), R.attr.drawable_icon_statusbar));
        }

        return view;
    }


    @Override
    public void goToNextStep() {
        // Only FISCHER_APP finishes setup at this step, by clearing System.NeedStartup and
        // allowing the step with false. For other projects this method does nothing.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {

            GTMapViewer GTMap = GTMapViewer.getInstance();
            GTMap.setSetting("System.NeedStartup", "false");

            super.allowStep(false);
        }
    }
}
