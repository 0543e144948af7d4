/*
 * Shows the first, welcome screen of the init sequence. newInstance stores the step flag and step
 * enum as fragment arguments through the inherited setParams. onCreateView then fills the layout
 * with localized texts and styles either the toolbar or the welcome image, depending on the
 * current project. The start button hands control to the hosting InitSequenceActivity, which moves
 * on from this fragment's step.
 */
package com.lanvedex.smartphoneapps.init_sequence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

public class InitFmWelcome extends InitFragment {

    /**
     * @return new instance
     */
    public static InitFmWelcome newInstance(boolean initStepNeeded, InitSequenceActivityBase.InitStepEnum stepEnum) {
        InitFmWelcome welcome = new InitFmWelcome();
        // setParams writes both values into the arguments bundle as well as the fields, and
        // onCreate reads them back from that bundle.
        welcome.setParams(initStepNeeded, stepEnum);
        return welcome;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.init_sequence_welcome, container, false);
        GTMapViewer mv = GTMapViewer.getInstance();
        ((InitSequenceActivity) getActivity()).setToolBarTitle("toolbar_bike_registration");

        // set localization texts
        ((TextView) view.findViewById(R.id.textWelcomeLong)).setText(mv.getLocalization("init_sequence_welcome_message").replace("\\n", "\n"));
        ((TextView) view.findViewById(R.id.welcomeText)).setText(mv.getLocalization("init_sequence_welcome"));
        // On the TRANZX_APP project the toolbar gets a title, background color and logo, and the
        // welcome icon keeps its layout image; every other project loads a skinned graphic into
        // the icon instead.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            setToolbarRes("toolbar_bike_registration");
            getToolbarActivity().setToolBarBackgroundColor(R.color.conti_diganosis_battery_text);
            getToolbarActivity().setToolBarNavigationLogo(SkinHelper.getDrawableByAttribute(getContext(), R.attr.drawable_icon_statusbar));
        } else {
            ((ImageView) view.findViewById(R.id.welcomeIcon)).setImageDrawable(SkinHelper.getDrawable(getContext(), "initsequence_welcome_graphics"));
        }
        // nextStep receives getFragmentId, which is the enum given to newInstance, or NextActivity
        // if the fragment had no arguments.
        Button buttonStart = view.findViewById(R.id.buttonStart);
        buttonStart.setText(mv.getLocalization("init_sequence_start"));

        // add listeners for the buttons
        buttonStart.setOnClickListener(v -> ((InitSequenceActivity) getActivity()).nextStep(getFragmentId()));
        return view;
    }

    @Override
    public void goToNextStep() {
        // Clears the flag through allowStep(false), so stepIsNeeded returns false for the welcome
        // step afterwards.
        super.allowStep(false);
    }
}
