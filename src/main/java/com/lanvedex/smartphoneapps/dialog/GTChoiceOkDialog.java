/*
 * Shows a single-button message dialog from the ok_dialog layout: a header filled from mTitleText
 * and one button labelled from mNeutralButtonText. setNeutralButton stores the label and listener,
 * which initFields applies when the view is created. The button dismisses the dialog and then
 * calls the listener. Cancel listeners are kept in this class, and onCancel calls the stored one
 * before the parent's handling.
 */
package com.lanvedex.smartphoneapps.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvedex.smartphoneapps.R;

public class GTChoiceOkDialog extends GTDialog {
    protected View.OnClickListener mNeutralButtonListener;
    protected DialogInterface.OnCancelListener mCancelListener;
    protected Button mOkButton;
    protected TextView mHeaderText;

    public GTChoiceOkDialog() {
        super.isCustomDialog = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ok_dialog, container, false);
        initFields(view);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    protected void initFields(View view) {
        mHeaderText = view.findViewById(R.id.popup_header_text);
        mHeaderText.setText(mTitleText);

        mOkButton = view.findViewById(R.id.ok_button);
        mOkButton.setText(mNeutralButtonText);
        mOkButton.setOnClickListener(v -> {
            dismiss();

            if (mNeutralButtonListener != null) {
                mNeutralButtonListener.onClick(v);
            }
        });
    }

    /**
     * Stores the listener here instead of passing it to the parent class, so it is called only
     * from this class's onCancel override.
     */
    @Override
    public GTDialog setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        mCancelListener = cancelListener;
        return this;
    }

    public GTChoiceOkDialog setNeutralButton(final String buttonText, View.OnClickListener listener) {
        mNeutralButtonText = buttonText;
        mNeutralButtonListener = listener;
        return this;
    }

    /**
     * Runs the stored cancel listener, if any, first and then the parent's cancel handling.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
        super.onCancel(dialog);
    }
}
