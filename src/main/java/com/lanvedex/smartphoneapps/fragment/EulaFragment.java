/*
 * Extends the base EULA screen with terms-of-use, privacy and personal-data checkboxes, clickable
 * phrases and a decline button, all wired after the base class inflates the layout. Checking or
 * unchecking the terms and privacy boxes stores the accepted version settings and recomputes the
 * agree button, which is enabled only when both are checked. Outside InitSequenceActivity,
 * onResume shows both boxes as already accepted and locks them. The footer and hint are shown only
 * when the arguments carry stepNeeded set to true.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.helper.LicenseHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.GTTextView;

public class EulaFragment extends EulaFragmentBase {

	public static final String TAG = EulaFragment.class.getSimpleName();
	/**
	 * Opened with ACTION_VIEW by openPrivacyAgreement when the privacy phrase is tapped.
	 */
	private static final String PRIVACY_AGREEMENT_URL = "https://www.privacy-host.example/privacy.php";

	private TextView mTermsOfUseText;
	private TextView mPrivacyPolicyText;
	private CheckBox mTermsOfUseCheckBox;
	private CheckBox mPrivacyPolicyCheckBox;
	private CheckBox mPersonalDataUploadCheckBox;
	private TextView mEulaText;
	private LinearLayout mEulaHeader;
	private RelativeLayout mFooterContainer;

	/**
	 * onCreateView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must come first: the base call inflates the layout and sets view, mScroll, agreeButton
		// and mGTMap, which the rest of this method reads.
		super.onCreateView(inflater, container, savedInstanceState);

		final GTTextView eulaTextHeader = (GTTextView) view.findViewById(R.id.eulaTextHeader);
		// When the debug folder exists, tapping the header jumps to the end, which lets the base
		// scroll listener record that the bottom was reached.
		if (DataPathHelper.getInstance().isDebugFolderExist()) {
			eulaTextHeader.setOnClickListener(v -> mScroll.fullScroll(View.FOCUS_DOWN));
		}
		mTermsOfUseText = (TextView) view.findViewById(R.id.termsOfUseText);
		mPrivacyPolicyText = (TextView) view.findViewById(R.id.privacyPolicyText);

		TextView canBeModifiedLaterText = (TextView) view.findViewById(R.id.canBeModifiedLaterText);
		TextView eulaUpdateText = (TextView) view.findViewById(R.id.eulaUpdatedView);
		mTermsOfUseCheckBox = (CheckBox) view.findViewById(R.id.termsOfUseCheckBox);
		mPrivacyPolicyCheckBox = (CheckBox) view.findViewById(R.id.privacyPolicyCheckBox);
		mPersonalDataUploadCheckBox = (CheckBox) view.findViewById(R.id.personalDataUploadCheckBox);
		mEulaText = (TextView) view.findViewById(R.id.eulaText);
		mEulaText.setBackgroundColor(Color.TRANSPARENT);

		Button decline = (Button) view.findViewById(R.id.buttonDecline);
		decline.setText(GTMapViewer.getInstance().getLocalization("button_decline"));
		decline.setOnClickListener(v -> GTApplication.getInstance().exitApp());

		// The update notice is shown only when the application reports a EULA update.
		if (GTApplication.getInstance().hasEulaUpdate()) {
			eulaUpdateText.setVisibility(View.VISIBLE);
			eulaUpdateText.setText(GTMapViewer.getInstance().getLocalization("eula_update_arrived"));
		}

		// The EULA text is set only when startup is needed, the terms were updated, or the current
		// activity is not the init sequence; otherwise the layout's own text stays.
		if (GTMapViewer.getInstance().getSetting("System.NeedStartup").equals("true")
				|| GTApplication.getInstance().hasTermsOfUseUpdate()
				|| !GTApplication.getInstance().getActivity().getClass().getSimpleName().equals(InitSequenceActivity.class.getSimpleName())) {
			mEulaText.setText(mGTMap.getLocalization("EndUserLicenseAgreement"));
		}

		mPrivacyPolicyText.setText(mGTMap.getLocalization("privacy_policy"));
		mPrivacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());

		mEulaHeader = (LinearLayout) view.findViewById(R.id.eulaHeader);

		// OnClickListener fires only on user clicks, not on setChecked, so the pre-checks in
		// onResume do not write these settings.
		setCheckboxClickListener(mGTMap);

		// The button starts grey and disabled, overriding the base class; updateAgreeButtonState
		// in onResume decides its real state.
		agreeButton.setBackground(SkinHelper.getDrawable(getContext(), R.drawable.rounded_button));
		agreeButton.setBackgroundColor(SkinHelper.getColor(getContext(), R.color.color_lightgrey_dark));
		agreeButton.setTextColor(SkinHelper.getColor(getContext(), R.color.color_midgrey_light));
		agreeButton.setEnabled(false);
		mFooterContainer = (RelativeLayout) view.findViewById(R.id.footerContainer);

		Bundle bundle = getArguments();
		// Missing arguments count the same as stepNeeded being false: the footer, hint, divider
		// and init sequence footer are hidden.
		if (bundle == null || !bundle.getBoolean("stepNeeded", false) ) {

			mFooterContainer.setVisibility(View.GONE);
			canBeModifiedLaterText.setVisibility(View.GONE);
			view.findViewById(R.id.headerDivider1).setVisibility(View.GONE);
			view.findViewById(R.id.initSequenceFooter).setVisibility(View.GONE);
		}

		// Create the clickable phrase spans.
		ClickableSpan freshTextSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				scrollToTermsOfUse();
			}
		};
		ClickableSpan ClickedStaleTextSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				openPrivacyAgreement();
			}
		};

		// Each localized string is wrapped with its span, using braces as delimiters and the main
		// color.
		mTermsOfUseText.setText(LicenseHelper.getInstance().linkifyPrivacy(mGTMap.getLocalization("eula_terms_of_use"), freshTextSpan, "{", "}", R.color.color_main));
		mPrivacyPolicyText.setText(LicenseHelper.getInstance().linkifyPrivacy(mGTMap.getLocalization("eula_privacy_agreement"), ClickedStaleTextSpan, "{", "}", R.color.color_main));

		agreeButton.setText(mGTMap.getLocalization("init_sequence_eula_agree"));

		// LinkMovementMethod is required for the ClickableSpans to receive taps.
		mTermsOfUseText.setMovementMethod(LinkMovementMethod.getInstance());
		mPrivacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());

		return view;
	}

	/**
	 * scrollToTermsOfUse
	 */
	private void scrollToTermsOfUse() {
		// Scrolls to a y equal to the header height, so the view lands just past the header.
		mScroll.smoothScrollTo(0, mEulaHeader.getHeight());
	}

	/**
	 * openPrivacyAgreement
	 */
	private void openPrivacyAgreement() {
		Intent privacyAgreementIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_AGREEMENT_URL));
		getActivity().startActivity(privacyAgreementIntent);
	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {

		// Outside InitSequenceActivity both agreements are shown as accepted and cannot be
		// changed.
		if (!GTApplication.getInstance().getActivity().getClass().getSimpleName().equals(InitSequenceActivity.class.getSimpleName())) {
			mPrivacyPolicyCheckBox.setChecked(true);
			mPrivacyPolicyCheckBox.setEnabled(false);
			mTermsOfUseCheckBox.setChecked(true);
			mTermsOfUseCheckBox.setEnabled(false);
		}

		// Reflects the stored personal-data choice; this only ever checks the box, never unchecks
		// it.
		if (mGTMap.getSetting("IsPersonalInfoShared").equals("true")) {
			mPersonalDataUploadCheckBox.setChecked(true);
		}
		// The button state is computed before super.onResume.
		updateAgreeButtonState();
		super.onResume();
	}

	/**
	 * updateAgreeButtonState
	 */
	private void updateAgreeButtonState() {
		// Only the terms and privacy boxes matter here; the personal-data box has no effect on the
		// button.
		if (mTermsOfUseCheckBox.isChecked() && mPrivacyPolicyCheckBox.isChecked()) {
			agreeButton.setBackgroundColor(SkinHelper.getColor(getContext(), R.color.color_main));
			agreeButton.setTextColor(SkinHelper.getColor(getContext(), R.color.color_white));
			agreeButton.setEnabled(true);
		} else {
			agreeButton.setBackgroundColor(SkinHelper.getColor(getContext(), R.color.color_lightgrey_dark));
			agreeButton.setTextColor(SkinHelper.getColor(getContext(), R.color.color_midgrey_light));
			agreeButton.setEnabled(false);
		}
	}

	/**
	 * setCheckboxClickListener
	 */
	private void setCheckboxClickListener(GTMapViewer gtMap) {
		mTermsOfUseCheckBox.setOnClickListener(v -> {
			// Checking stores the current terms version; unchecking stores an empty string. The
			// privacy box below follows the same rule.
			GTMapViewer.getInstance().setSetting("AcceptedTermsOfUseVersion", mTermsOfUseCheckBox.isChecked() ? GTMapViewer.getInstance().getTermsOfUseVersion() : "");
			updateAgreeButtonState();
		});

		mPrivacyPolicyCheckBox.setOnClickListener(v -> {
			GTMapViewer.getInstance().setSetting("AcceptedPrivacyPolicyVersion", mPrivacyPolicyCheckBox.isChecked() ? GTMapViewer.getInstance().getPrivacyPolicyVersion() : "");
			updateAgreeButtonState();
		});

		// Stores the string "true" or "false" to match the box; onResume reads it back.
		mPersonalDataUploadCheckBox.setOnClickListener(v -> {
			if (mPersonalDataUploadCheckBox.isChecked()) {
				gtMap.setSetting("IsPersonalInfoShared", "true");
			} else {
				gtMap.setSetting("IsPersonalInfoShared", "false");
			}
		});
	}

}
