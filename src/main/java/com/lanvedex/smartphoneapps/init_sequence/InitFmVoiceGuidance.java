/*
 * Voice-guidance download step: a list of voice packs with a next button. On start it may ask once
 * whether to download the voice pack that matches the user's locale. The adapter built in
 * onCreateView is used later by the dialog's download button, so the view must exist before
 * onStart shows the dialog.
 */
package com.lanvedex.smartphoneapps.init_sequence;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.VoicePack;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase;
import com.lanvedex.smartphoneapps.adapter.VoiceGuidanceAdapter;
import com.lanvedex.smartphoneapps.dialog.GTSimpleChoiceDialogLongText;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.VoicePackHelper;

public class InitFmVoiceGuidance extends InitFragment{

	private VoiceGuidanceAdapter voiceGuidanceAdapter;

	/**
	 * Set just before the dialog is shown, so returning to onStart does not show it again.
	 */
	private boolean isDialogDismissed;

	public static InitFmVoiceGuidance newInstance(boolean isNextEnabled, InitSequenceActivityBase.InitStepEnum step) {
		InitFmVoiceGuidance f = new InitFmVoiceGuidance();
		f.setParams(isNextEnabled, step);
		return f;
	}

	@Override
	public void goToNextStep() {
		super.allowStep(false);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setToolbarRes("init_sequence_download_voices");

		LayoutInflater layoutInflater =
				(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A throwaway LinearLayout only supplies layout parameters. attachToRoot is false, so the
		// returned view is unattached and becomes this fragment's view.
		View otherView = layoutInflater.inflate(R.layout.init_sequence_voice_download, new LinearLayout(getContext()), false);

		ListView list = otherView.findViewById(R.id.dialog_list);

		// The adapter keeps a reference to the ListView, and the positive button uses it to start
		// downloads.
		voiceGuidanceAdapter = new VoiceGuidanceAdapter(getContext(), 0);
		voiceGuidanceAdapter.setList(list);

		Button buttonAgree = otherView.findViewById(R.id.buttonAgree);
		buttonAgree.setBackgroundColor(SkinHelper.getColor(getContext(),R.color.color_main));
		buttonAgree.setText(GTMapViewer.getInstance().getLocalization("init_sequence_next"));
		buttonAgree.setOnClickListener(view -> {
			// Checked before casting, so a click inside a different host activity is ignored.
			if (getActivity() instanceof InitSequenceActivity) {
				((InitSequenceActivity) getActivity()).nextStep(getFragmentId());
			}
		});
		list.setAdapter(voiceGuidanceAdapter);
		return otherView;

	}

	@Override
	public void onStart() {
		super.onStart();
		if (!isDialogDismissed) {
			showDownloadVoiceGuidance();
		}
	}

	private void showDownloadVoiceGuidance() {

		VoicePack userLocalVoicePack = VoicePackHelper.getInstance().getUserLocaleVoicePack();

		if ((userLocalVoicePack != null)) {
			// German and English packs are never offered. Only other locale languages trigger the
			// question, and a null pack skips it.
			if (!userLocalVoicePack.getLanguageCode().equals("de") && !userLocalVoicePack.getLanguageCode().equals("en")) {
				GTSimpleChoiceDialogLongText dialog = new GTSimpleChoiceDialogLongText();
				dialog.setTitle(GTMapViewer.getInstance().getLocalization("init_download_home_voice_question")
						.replace("{0}", userLocalVoicePack.getName()));
				dialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("init_sequence_download"),
						view -> voiceGuidanceAdapter.startDownloadByVoicePack(userLocalVoicePack));

				dialog.setNegativeButton(GTMapViewer.getInstance().getLocalization("init_download_home_country_negative"),
						view -> GTMapViewer.getInstance().setSetting("Sound.VoiceGuidenceIsAskedUpdate", "true"));

				dialog.setOnCancelListener(dialogInterface -> {

				});
				isDialogDismissed = true;
				// As in the map step, the context must be a FragmentActivity to reach its fragment
				// manager.
				dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "showUserCountryDialog");
			}
		}
	}



}
