/*
 * Shows one init-sequence step asking the user to enable the HMI: localized step text, a skinned
 * illustration, a step-number icon tinted by the theme, and a Next button that advances the
 * activity to the following step.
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
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

public class InitFmEnableHMI extends InitFragment {

    public static InitFmEnableHMI newInstance(boolean isNextActive, InitSequenceActivityBase.InitStepEnum stepEnum) {
        InitFmEnableHMI fragmentHMI = new InitFmEnableHMI();
        fragmentHMI.setParams(isNextActive, stepEnum);
        return fragmentHMI;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View enableHMI = inflater.inflate(R.layout.init_sequence_enable_hmi, container, false);

        GTMapViewer gmViewer = GTMapViewer.getInstance();
        TextView textStep = (TextView) enableHMI.findViewById(R.id.textStep2);
        textStep.setText(gmViewer.getLocalization("init_sequence_step"));

        TextView textEnable_HMI = (TextView) enableHMI.findViewById(R.id.textEnable_HMI);
        // Localized strings hold a literal backslash-n sequence, which is turned into a real line
        // break here.
        textEnable_HMI.setText(gmViewer.getLocalization("init_sequence_enable_hmi").replace("\\n", "\n"));

        ImageView turnOnHMIIcon = (ImageView) enableHMI.findViewById(R.id.turnOnHMIIcon);
        turnOnHMIIcon.setImageDrawable(SkinHelper.getDrawable(getContext(), "conti_initsequence_automaticmode_graphics"));

        ImageView stepIcon = (ImageView) enableHMI.findViewById(R.id.stepNumIcon);
        // The step-number drawable is tinted with the colour from the theme attribute
        // textColoAttr_highlightPrimary, so it follows the current skin.
        stepIcon.setImageDrawable(SkinHelper.getDrawableWithColorByAttr(getContext(),
                "conti_initsequence_step2", R.attr.textColoAttr_highlightPrimary));

        Button buttonNext = (Button) enableHMI.findViewById(R.id.buttonNext);
        buttonNext.setText(gmViewer.getLocalization("init_sequence_next"));
        // Next always advances, passing this fragment's id so the activity knows which step is
        // finishing.
        buttonNext.setOnClickListener((View v) -> {
            ((InitSequenceActivity) getActivity()).nextStep(getFragmentId());
        });

        return enableHMI;
    }
}
