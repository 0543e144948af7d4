/*
 * Step that tells the user to turn on the bike, with a localized heading, a step label, skinned
 * graphics and a next button. Its button and root view are stored so a subclass can rewire the
 * button after this setup.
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

public class InitFmTurnOnBike extends InitFragment {

    /**
     * Protected so InitFmTurnOnBikeWhitBikeSearch can replace the click listener and return the
     * same view.
     */
    protected Button mNextButton;
    protected View mView;

    public static InitFmTurnOnBike newInstance(boolean isNextEnabled, InitSequenceActivityBase.InitStepEnum step) {
        InitFmTurnOnBike f = new InitFmTurnOnBike();
        f.setParams(isNextEnabled, step);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.init_sequence_turn_on_bike, container, false);

        setToolbarRes("toolbar_bike_registration");

        GTMapViewer GTMap = GTMapViewer.getInstance();

        TextView textTurnOnBike = mView.findViewById(R.id.textTurnOnBike);
        textTurnOnBike.setText(GTMap.getLocalization("init_sequence_turn_on_bike").replace("\\n", ((char) 10) + ""));

        TextView textStep1 = mView.findViewById(R.id.textStep1);
        // FISCHER_APP uses its own title key, others the generic step text. TRANZX_APP also
        // appends " 1.", so the label reads the step text followed by " 1.".
        textStep1.setText(GTMap.getLocalization(ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP) ? "init_sequence_turn_on_bike_title" : "init_sequence_step")
                        + (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? " 1." : ""));

        ImageView turnOnBikeIcon = mView.findViewById(R.id.turnOnBikeIcon);
        ImageView stepNumIcon = mView.findViewById(R.id.stepNumIcon);
        // Projects other than TRANZX_APP swap in skinned graphics. The step-one icon is tinted
        // with the highlight colour attribute.
        if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            turnOnBikeIcon.setImageDrawable(SkinHelper.getDrawable(getContext(), "initsequence_turnonthebike_graphics"));
            stepNumIcon.setImageDrawable(SkinHelper.getDrawableWithColorByAttr(getContext(), "conti_initsequence_step1", R.attr.textColoAttr_highlightPrimary));
        }

        mNextButton = mView.findViewById(R.id.buttonNext);
        mNextButton.setText(GTMap.getLocalization("init_sequence_next"));
        // Default behaviour, which the bike-search subclass overrides.
        mNextButton.setOnClickListener(view -> ((InitSequenceActivity) getActivity()).nextStep(getFragmentId()));

        return mView;
    }
}
