/*
 * Offers a firmware update for the given version in a dimmed dialog with two buttons and a
 * checkbox to stop showing it. All setup happens in the constructor: createDialog inflates and
 * sizes the layout, then setUpDialog binds views, styles the header, fills localized texts and
 * attaches listeners, in that order. Both buttons set the static
 * WaitTeasiCoreVersionTask.sessionChecked flag. When the box is ticked, they also store the
 * version under the "TeasiCoreFirmwareToIgnore" setting and show a toast. The right button then
 * opens TeasiFwUpdateActivity.
 */
package com.lanvedex.smartphoneapps.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.settings.TeasiFwUpdateActivity;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.tasks.WaitTeasiCoreVersionTask;

public class GTTeasiFWUpdateDialog {
	
	private Activity mActivity;
	private Dialog mDialog;
	private View mDialogContent;
	private String mActualTeasiFW;
	
	//Teasi fw settings popup
	private TextView tv_mHeaderText;
	private TextView tv_mMainText;
	
	private Button btn_mLeftButton;
	private Button btn_mRightButton;
	
	private CheckBox cbx_mRemember;
	
	
	
	/**
	 * Constructor method
	 * @param activity activity context
	 * @param teasiFw which teasi firmware 
	 */
	public GTTeasiFWUpdateDialog(Activity activity, String teasiFw){
		mActivity = activity;
		mActualTeasiFW = teasiFw;
		createDialog();	
	}
	
	/**
	 * The 250x400 dp size is applied only in portrait. setUpDialog runs last because it needs the
	 * inflated content.
	 */
	private void createDialog() {
		mDialog = new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().getAttributes().dimAmount = 0.7f;
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		mDialogContent = LayoutInflater.from(mActivity).inflate(
				R.layout.dialog_teasi_fw, null);

		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			mDialog.getWindow().setLayout(
					(int) ViewHelper.dpToPx(250),
					(int) ViewHelper.dpToPx(400));

		mDialog.setContentView(mDialogContent);

		setUpDialog();
	}
	
	private void setUpDialog(){
		setChildViews();
		setUpDialogStyle();
		setUpLocalizations();
		setUpListeners();
	}
	
	public void show(){
		mDialog.show();
	} 
	
	public void dismiss(){
		mDialog.dismiss();
	}
	
	public boolean isVisible(){
		return mDialog.isShowing();
	}
	
	private void setChildViews(){
		tv_mHeaderText = (TextView)mDialogContent.findViewById(R.id.popup_header_text);
		tv_mMainText = (TextView)mDialogContent.findViewById(R.id.popup_main_text);
		
		btn_mLeftButton = (Button)mDialogContent.findViewById(R.id.popup_button_left);
		btn_mRightButton = (Button)mDialogContent.findViewById(R.id.popup_button_right);
		
		cbx_mRemember = (CheckBox)mDialogContent.findViewById(R.id.checkBoxrememberDecision);
	}
	
	private void setUpDialogStyle(){
		tv_mHeaderText.setTypeface(TypeFaceHelper.getInstance().getTypeface("fonts/CoreSansA85Heavy.ttf", Typeface.DEFAULT_BOLD));
	}
	
	private String getLocalization(String key){
		return GTMapViewer.getInstance().getLocalization(key);
	}
	
	/**
	 * Turns the two-character sequence backslash-n found in localized text into a real newline.
	 */
	private String activateLineBreak(String text){
		return text.replace("\\n", "\n");
	}
	
	/**
	 * Replaces the whole element, tags and inner text alike. For tag "fwnum", value "2.1" and text
	 * "Version <fwnum>x</fwnum> ready", the start is 8, the end is just past "</fwnum>", and the
	 * result is "Version 2.1 ready". The text must contain both tags.
	 */
	private String replaceTagToValue(final String tag, String value, String text){
		int startIncludingIndex = text.indexOf("<"+tag+">");
		int endIncludingIndex = text.indexOf("</"+tag+">")+(new String("</"+tag+">").length());
		return text.substring(0, startIncludingIndex) + (value) + text.substring(endIncludingIndex);
	}
	
	private void setUpLocalizations(){
		tv_mHeaderText.setText(activateLineBreak(getLocalization("fw_update_popup_title")));
		tv_mMainText.setText(replaceTagToValue("fwnum", mActualTeasiFW, getLocalization("fw_update_popup_msg")));
		btn_mLeftButton.setText(getLocalization("fw_update_popup_later"));
		btn_mRightButton.setText(getLocalization("fw_update_popup_update"));
		cbx_mRemember.setText(getLocalization("fw_update_popup_dont_show"));
	}
	
	private void showToastAboutDoNotShow(){
		Toast.makeText(GTApplication.getInstance().getApplicationContext(), getLocalization("fw_update_popup_see_settings"), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Called by both buttons before they dismiss the dialog. An unticked box stores nothing.
	 */
	private void setUpRemember(){
		if (cbx_mRemember.isChecked()) {
			GTMapViewer.getInstance().setSetting("TeasiCoreFirmwareToIgnore", mActualTeasiFW);
			showToastAboutDoNotShow();
		}
	}
	
	private void setUpListeners(){
		btn_mLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks the version check as handled for this session, so it is set on both
				// buttons.
				WaitTeasiCoreVersionTask.sessionChecked = true;
				setUpRemember();
				dismiss();
			}
		});
		
		btn_mRightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setUpRemember();
				dismiss();
				
				WaitTeasiCoreVersionTask.sessionChecked = true;
				// The intent is built from mActivity but started from the application's current
				// activity.
				Intent intent = new Intent(mActivity, TeasiFwUpdateActivity.class);
				GTApplication.getInstance().getActivity().startActivity(intent);
			}
		});
	}
}
