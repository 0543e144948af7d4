/*
 * Edits an item's name in a single text field capped at MAX_NAME_LENGTH characters, keeping the
 * original value to compare against. mValue holds the original name. mTempValue follows every
 * keystroke and can be restored from saved state, and it wins over mValue when getView fills the
 * field. In the TRANZX_APP project, a tagged view clears the field, and the Done action hides the
 * keyboard and asks the parent EditFragment to save and pop back.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.fragment.EditFragment;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.view.EmojiFilterEditText;

/**
 * Class, which shows and allow to edit name.
 */
public class EditNameContent extends BasePagerContent {

	/**
	 * Applied through a LengthFilter. For example, pasting 300 characters keeps only the first
	 * 255.
	 */
	private static final int MAX_NAME_LENGTH = 255;

	private EmojiFilterEditText mEditText;
	private String mValue = "";
	private String mTempValue = null;

	/**
	 * Constructor
	 * 
	 * @param context application context
	 * @param title view title
	 * @param value editable value
	 */
	public EditNameContent(Context context, String title, String value) {
		super(context, title);
		this.mValue = value;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.edit_name, null);

		mEditText = (EmojiFilterEditText) root.findViewById(R.id.edit_value);
		// This replaces the field's filter array with just the length filter.
		mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NAME_LENGTH)});
		// A typed or restored edit takes precedence over the original name.
		if (mTempValue != null) {
			mEditText.setText(mTempValue);
		} else {
			mEditText.setText(mValue);
		}

        if(ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            // Tapping the view tagged clear_name_image empties the field. The text watcher then
            // records the empty string as the pending value.
            final View tv = root.findViewWithTag("clear_name_image");
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEditText.setText("");
                }
            });
        }

		this.mEditText.addTextChangedListener(new TextWatcher() {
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
			mEditText.requestFocus();
			mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					if (actionId == EditorInfo.IME_ACTION_DONE) {
						ViewHelper.hideSoftKeyboard();
						((EditFragment) getParent()).saveChangesAndPopBack();
						return true;
					}
					return false;
				}
			});
		}

		// If the layout has no tv_title, findViewById returns null and the resulting exception is
		// swallowed, so the page simply shows no localized title.
		try{
			TextView nameTitle = (TextView)root.findViewById(R.id.tv_title);
			nameTitle.setText(GTMapViewer.getInstance().getLocalization("poi_name"));
		}catch (NullPointerException npe){}

		return root;
	}

	/**
	 * Stores the current field text into mValue, so nameChanged reports false afterwards until the
	 * text is edited again.
	 */
	public String getResult() {
		if (mEditText != null) {
			mValue = mEditText.getText().toString();
		}
		return mValue;
	}

	@Override
	public void loadInstanceState(Bundle stateBundle) {
		mTempValue = stateBundle.getString("editedName", null);
	}

	@Override
	public void saveInstanceState(Bundle stateBundle) {
		// Prefers the live field text. Before getView it falls back to a restored pending value,
		// and if there is neither, nothing is saved.
		if (mEditText != null) {
			stateBundle.putString("editedName", mEditText.getText().toString());
		} else if (mTempValue != null) {
			stateBundle.putString("editedName", mTempValue);
		}
	}

	/**
	 * Returns false before getView, because there is no field to compare yet.
	 */
	public boolean nameChanged() {
		if (mEditText != null) {
			return !mEditText.getText().toString().equals(mValue);
		}
		return false;
	}
}
