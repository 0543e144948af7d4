/*
 * Shows the last setup step, confirming the bike is connected with a localized title, message and
 * project-chosen image, and an OK button that asks the host activity to advance past this
 * fragment's id.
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

public class InitFmDone extends InitFragment {

    public static InitFmDone newInstance(boolean isLastPosition, InitSequenceActivityBase.InitStepEnum currentStep){
        InitFmDone fm = new InitFmDone();
        fm.setParams(isLastPosition, currentStep);
        return  fm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView  = inflater.inflate(R.layout.init_sequence_done, container, false);
        GTMapViewer mGTMap = GTMapViewer.getInstance();

        TextView textDone = (TextView) rootView.findViewById(R.id.textDone);
        textDone.setText(mGTMap.getLocalization("navigation_bar_done"));

        // Literal backslash-n sequences in the localized text become real line breaks.
        String textConnectSuccessfulStr = mGTMap.getLocalization("init_sequence_bike_connected").replace("\\n","\n");
        TextView textConnectSuccessful = (TextView) rootView.findViewById(R.id.textConnectSuccessful);
        textConnectSuccessful.setText(textConnectSuccessfulStr);

        // One project type shows no image; the rest get one of two graphics depending on the
        // project.
        if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            ImageView doneIcon = (ImageView) rootView.findViewById(R.id.doneIcon);
            doneIcon.setImageDrawable(SkinHelper.getDrawable(getContext(),
                    ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)? "initsequence_done_graphics"
                            : "initsequence_welcome_graphics"));
        }

        Button okButton = (Button) rootView.findViewById(R.id.buttonOk);
        okButton.setText(mGTMap.getLocalization("tripmanager_okay"));
        // The OK tap hands control back to the activity's step sequence using this fragment's id.
        okButton.setOnClickListener(v -> ((InitSequenceActivity)getActivity()).nextStep(getFragmentId()));

        return rootView;
    }

    @Override
    public void goToNextStep() {
        // Passing this step disallows it again via InitFragment.allowStep(false).
        super.allowStep(false);
    }
}
