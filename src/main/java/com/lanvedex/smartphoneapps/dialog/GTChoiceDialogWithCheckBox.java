/*
 * Shows a choice dialog whose positive button stays disabled until the user ticks a checkbox.
 * Setters store the button texts, listeners and the checkbox label. onCreateView inflates
 * popup_choice_whit_check_box, and initFields writes the stored values into the views and wires
 * the buttons. Only the checkbox click handler re-enables the positive button, switching its text
 * color between white and mid grey together with its enabled state. Both buttons dismiss the
 * dialog before calling their listener.
 */
package com.lanvedex.smartphoneapps.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

public class GTChoiceDialogWithCheckBox extends GTDialog {
    protected View.OnClickListener mPositiveButtonListener;

    protected View.OnClickListener mNegativeButtonListener;
    private AutoResizeTextView mositiveButton;
    private String mCheckBoxText;
    private Spannable mCheckBoxSpannable;
    private TextView mCheckBoxTextText;

    public GTChoiceDialogWithCheckBox() {
        isCustomDialog = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_choice_whit_check_box, container, false);

        initFields(view);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    /**
     * Changes the color and the enabled flag together so that a disabled button also looks
     * inactive. The color is resolved through the application context.
     */
    private void setPositiveButtonEnable(boolean active) {
        mositiveButton.setTextColor(SkinHelper.getColor(ApplicationBase.getAppInstance().getApplicationContext(), active ? R.color.color_white : R.color.color_midgrey));
        mositiveButton.setEnabled(active);
    }

    /**
     * Sets the header, message, checkbox label and buttons here without calling super.initFields.
     */
    @Override
    protected void initFields(View view) {
        TextView headerTextView = view.findViewById(R.id.popup_header_text);
        headerTextView.setText(mTitleText);
        mCheckBoxTextText = view.findViewById(R.id.checkBoxTextText);
        // A null or empty message hides the message view entirely. For example, with "" the view
        // is set to GONE and takes no space.
        if (mMessage == null || mMessage.length() == 0) {
            view.findViewById(R.id.popup_message_text).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.popup_message_text)).setText(mMessage);
        }
        // A spannable set through setCheckBoxSpannable takes precedence over the plain
        // setCheckBoxTitle text. LinkMovementMethod is needed so clickable spans in it respond to
        // taps.
        if (mCheckBoxSpannable != null) {
            mCheckBoxTextText.setText(mCheckBoxSpannable);
            mCheckBoxTextText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mCheckBoxTextText.setText(mCheckBoxText);
        }

        mositiveButton = view.findViewById(R.id.positiveButton);
        mositiveButton.setText(mPositiveButtonText);
        // The positive button starts disabled each time the view is built, so the user must tick
        // the checkbox before confirming.
        setPositiveButtonEnable(false);
        // dismiss runs before the listener, so the listener is called after the dialog has been
        // asked to close.
        mositiveButton.setOnClickListener(v -> {
            dismiss();
            if (mPositiveButtonListener != null) {
                mPositiveButtonListener.onClick(v);
            }
        });
        AutoResizeTextView mNegativeButton = view.findViewById(R.id.negativeButton);
        mNegativeButton.setText(mNegativeButtonText);
        mNegativeButton.setOnClickListener(v -> {
            dismiss();
            if (mNegativeButtonListener != null) {
                mNegativeButtonListener.onClick(v);
            }
        });
        CheckBox checkBox = view.findViewById(R.id.checkBox);
        // A click listener, not a checked-change listener, drives the state, so only taps update
        // the button. isChecked is read after the tap has already toggled the box.
        checkBox.setOnClickListener(v -> setPositiveButtonEnable(((CheckBox) v).isChecked()));
    }

    public GTChoiceDialogWithCheckBox setPositiveButton(final String text, View.OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
        return this;
    }

    public GTChoiceDialogWithCheckBox setNegativeButton(final String text, View.OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
        return this;
    }

    public void setCheckBoxTitle(String checkboxText) {
        mCheckBoxText = checkboxText;
    }

    public void setCheckBoxSpannable(Spannable checkBoxSpannable) {
        mCheckBoxSpannable = checkBoxSpannable;
    }
}
