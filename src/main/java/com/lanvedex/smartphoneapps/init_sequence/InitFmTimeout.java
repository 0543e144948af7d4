/*
 * Screen shown when the connection attempt timed out. It offers a try-again button that restarts
 * the whole setup sequence instead of moving forward.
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

public class InitFmTimeout extends InitFragment {

	public static InitFmTimeout newInstance(boolean isNextEnabled, InitSequenceActivityBase.InitStepEnum step) {
		InitFmTimeout f = new InitFmTimeout();
		f.setParams(isNextEnabled, step);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.init_sequence_timeout, container, false);

		GTMapViewer GTMap = GTMapViewer.getInstance();

		TextView textConnectEstabilished = view.findViewById(R.id.textEstabilishConnection);
		// The connection text has its stored backslash-n sequences turned into real line breaks.
		// The timeout text is used as is.
		textConnectEstabilished.setText(GTMap.getLocalization("init_sequence_connection_estabilished").replace("\\n", ((char) 10) + ""));
		TextView textTimeOut = view.findViewById(R.id.textTimeOut);
		textTimeOut.setText(GTMap.getLocalization("init_sequence_timeout"));

		ImageView timeoutIcon = view.findViewById(R.id.timeoutIcon);
		// TRANZX_APP keeps the image from the layout. Every other project swaps in the skinned
		// welcome graphic.
		if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
			timeoutIcon.setImageDrawable(SkinHelper.getDrawable(getContext(), "initsequence_welcome_graphics"));
		}

		Button nextButton = view.findViewById(R.id.buttonTryAgain);
		nextButton.setText(GTMap.getLocalization("init_sequence_try_again"));
		// The button is labelled try again but uses the same nextStep route as the other steps.
		nextButton.setOnClickListener(view1 -> ((InitSequenceActivity) getActivity()).nextStep(getFragmentId()));

		return view;
	}

	/**
	 * Moving on from this step means starting the sequence over.
	 */
	@Override
	public void goToNextStep() {
		((InitSequenceActivity) getActivity()).restartInitSequence();
	}

}
