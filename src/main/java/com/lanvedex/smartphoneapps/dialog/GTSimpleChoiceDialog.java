/*
 * Two-button confirmation dialog built on GTDialog. Callers chain setPositiveButton and
 * setNegativeButton, which store the texts and listeners, and onCreateView later inflates mLayout
 * and copies those values into the header and buttons through initFields. The setters must
 * therefore be called before the view is created; values set later never reach buttons that are
 * already bound. initHeader and initFields are protected so subclasses can restyle the views after
 * the base binding.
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

public class GTSimpleChoiceDialog extends GTDialog {
    protected View.OnClickListener mNegativeButtonListener;
    protected View.OnClickListener mPositiveButtonListener;

    protected Button buttonAffirmative, buttonDismissive;
    protected TextView mHeaderText;

    //Passing the layout id, usefull when the layout of the popup should be different
    protected int mLayout = R.layout.popup_choice_simple;

    public GTSimpleChoiceDialog() {
        super();
        isCustomDialog = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(mLayout, container, false);
        initFields(view);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * This method will initialize the header of the dialog
     * @param view - the rootview
     */
    protected void initHeader(View view) {
        // mTitleText is inherited, so the header shows whatever title was set before this view was
        // created.
        mHeaderText = view.findViewById(R.id.popup_header_text);
        mHeaderText.setText(mTitleText);
    }

    /**
     * The method will initialize the fields of the dialog
     * @param view - the rootview
     */
    @Override
    protected void initFields(View view) {
        initHeader(view);
        buttonAffirmative = view.findViewById(R.id.popup_button_right);
        buttonAffirmative.setText(mPositiveButtonText);
        // The dialog is dismissed first and the listener is called afterwards. A null listener
        // makes the button a plain close.
        buttonAffirmative.setOnClickListener(v -> {
                dismiss();
                if (mPositiveButtonListener != null)
                    mPositiveButtonListener.onClick(v);
        });
        buttonDismissive = view.findViewById(R.id.popup_button_left);
        buttonDismissive.setText(mNegativeButtonText);
        // Same dismiss-then-notify order as the affirmative button.
        buttonDismissive.setOnClickListener(v -> {
                dismiss();
                if (mNegativeButtonListener != null)
                    mNegativeButtonListener.onClick(v);
        });
    }

    /**
     * Returns this for chaining. The text and listener are read only when initFields runs.
     */
    public GTSimpleChoiceDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.mPositiveButtonText = text;
        this.mPositiveButtonListener = listener;
        return this;
    }

    /**
     * Same rule as setPositiveButton: call it before the view is created.
     */
    public GTSimpleChoiceDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.mNegativeButtonText = text;
        this.mNegativeButtonListener = listener;
        return this;
    }
}
