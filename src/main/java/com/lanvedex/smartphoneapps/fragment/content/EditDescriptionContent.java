/*
 * Edits an item's description in a single text field while keeping the original value to compare
 * against. mValue holds the original text. mTempValue follows every keystroke and can be restored
 * from saved state, and it wins over mValue when getView fills the field. In the TRANZX_APP
 * project, the keyboard's Done action hides the keyboard and asks the parent EditFragment to save
 * and pop back.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.fragment.EditFragment;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.view.EmojiFilterEditText;

public class EditDescriptionContent extends BasePagerContent {

	private EmojiFilterEditText mEditText;
	private String mValue = "";
	/**
	 * Null means no edit has been typed or restored yet.
	 */
	private String mTempValue = null;

	public EditDescriptionContent(Context context, String title, String value) {
		super(context, title);
		this.mValue = value;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.edit_description, null);
		mEditText = (EmojiFilterEditText) root.findViewById(R.id.edit_value);
		if (mTempValue != null) {
			mEditText.setText(mTempValue);
		} else {
			mEditText.setText(mValue);
		}

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				mTempValue = text.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		
		if(ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
			mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// Setting a plain text class through setRawInputType leaves out the multi-line flag,
			// so the keyboard can offer the Done action.
			mEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
			mEditText.requestFocus();
			mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					// The parent must be an EditFragment for this cast to succeed.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						ViewHelper.hideSoftKeyboard();
						((EditFragment) getParent()).saveChangesAndPopBack();
						return true;
					}
					return false;
				}
			});
		}

		return root;
	}

	/**
	 * Reads the field when it exists and stores the text into mValue, so after this call
	 * descriptionChanged reports false until the text is edited again.
	 */
	public String getResult() {
		if (mEditText != null) {
			mValue = mEditText.getText().toString();
		}
		return mValue;
	}

	@Override
	public void loadInstanceState(Bundle stateBundle) {
		mTempValue = stateBundle.getString("editedDesc", null);
	}

	@Override
	public void saveInstanceState(Bundle stateBundle) {
		// Prefers the live field text. Before getView it falls back to a restored pending value,
		// and if there is neither, nothing is saved.
		if (mEditText != null) {
			stateBundle.putString("editedDesc", mEditText.getText().toString());
		} else if (mTempValue != null) {
			stateBundle.putString("editedDesc", mTempValue);
		}
	}
	
	/**
	 * Returns false before getView, because there is no field to compare yet.
	 */
	public boolean descriptionChanged() {
		if (mEditText != null) {
		    return !mEditText.getText().toString().equals(mValue);
		}
		return false;
	}
}
