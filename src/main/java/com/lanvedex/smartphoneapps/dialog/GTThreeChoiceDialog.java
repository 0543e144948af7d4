/*
 * Three-button dialog built on GTDialog. Callers chain the three setters, which store each
 * button's text and listener, and onCreateView inflates popup_choice_three and binds those values
 * in initFields. Each button dismisses the dialog first and then calls its listener if one was
 * set, so a null listener turns that button into a plain close. The setters take effect only when
 * called before the view is created, because their values are read just once during binding.
 */
package com.lanvedex.smartphoneapps.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvedex.smartphoneapps.R;

public class GTThreeChoiceDialog extends GTDialog {
    private View.OnClickListener mNegativeButtonListener;
    private View.OnClickListener mPositiveButtonListener;
    private View.OnClickListener mAlternateOptionListener;
    private String mAlternateOptionButtonText;

    public GTThreeChoiceDialog() {
        super();
        isCustomDialog = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the no-title feature is requested on the
        // dialog window once the fields are bound.
        View view = inflater.inflate(R.layout.popup_choice_three, container, false);
        initFields(view);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    protected void initFields(View view) {
        ((TextView) view.findViewById(R.id.popup_header_text)).setText(mTitleText);

        Button affirmativeButton = view.findViewById(R.id.popup_button_right);
        affirmativeButton.setText(mPositiveButtonText);
        affirmativeButton.setOnClickListener(v -> {
            dismiss();
            if (mPositiveButtonListener != null){
                mPositiveButtonListener.onClick(v);
            }
        });

        Button dismissiveButton = view.findViewById(R.id.popup_button_left);
        dismissiveButton.setText(mNegativeButtonText);
        dismissiveButton.setOnClickListener(v -> {
            dismiss();
            if (mNegativeButtonListener != null) {
                mNegativeButtonListener.onClick(v);
            }
        });

        // This button's text comes from this class's own field, while the other two use texts
        // inherited from GTDialog.
        Button alternateButton = view.findViewById(R.id.popup_button_alternate);
        alternateButton.setText(mAlternateOptionButtonText);
        alternateButton.setOnClickListener(v -> {
            dismiss();
            if (mAlternateOptionListener != null) {
                mAlternateOptionListener.onClick(v);
            }
        });
    }

    public GTThreeChoiceDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.mPositiveButtonText = text;
        this.mPositiveButtonListener = listener;
        return this;
    }

    public GTThreeChoiceDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.mNegativeButtonText = text;
        this.mNegativeButtonListener = listener;
        return this;
    }

    /**
     * Returns this for chaining, like the other two setters.
     */
    public GTThreeChoiceDialog setAlternateOptionButton(String text, View.OnClickListener listener) {
        this.mAlternateOptionButtonText = text;
        this.mAlternateOptionListener = listener;
        return this;
    }
}
