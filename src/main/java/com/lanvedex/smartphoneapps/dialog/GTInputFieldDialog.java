/*
 * Shows a custom dialog with one text field, an optional header line, an optional unit label and
 * two buttons. Callers configure it through chained setters before showing. onCreateView inflates
 * mLayout and calls the overridden initFields, which fills the views and wires the buttons. Each
 * button dismisses the dialog and then reports either the entered text or a negative press to an
 * optional InputFieldDialogInterface.
 */
package com.lanvedex.smartphoneapps.dialog;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvedex.smartphoneapps.R;

public class GTInputFieldDialog extends com.lanvedex.smartphoneapps.dialog.GTDialog {
    /**
     * Subclasses may swap the layout, but it must contain every id that initHeader and initFields
     * look up.
     */
    protected int mLayout;
    protected EditText mInputField;
    private String mHeaderText;
    protected TextView mTitelTextVew;
    protected TextView mHeaderTextVew;
    protected TextView mUnitTextVew;
    private String mFirstValue;
    private String mUnit;
    private InputFieldDialogInterface mInputFieldDialogInterface;
    private int mInputType;

    public GTInputFieldDialog setInputFieldDialogInterface(InputFieldDialogInterface inputFieldDialogInterface) {
        this.mInputFieldDialogInterface = inputFieldDialogInterface;
        return this;
    }


    public interface InputFieldDialogInterface {
        void positiveButtonPressed(String value);

        void negativeButtonPressed();
    }

    /**
     * Empty defaults keep the length checks in initHeader from failing unless a setter later
     * passes null.
     */
    public GTInputFieldDialog() {
        isCustomDialog = true;
        mLayout = R.layout.popup_input_field;
        mHeaderText = "";
        mUnit = "";
        mFirstValue = "";
        mInputType = InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the dialog layout and find the views contained therein.
        View dialogView = inflater.inflate(mLayout, container, false);
        initFields(dialogView);
        // Called before DialogFragment sets the returned view as the dialog's content, since
        // requestFeature is rejected once content exists.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialogView;
    }

    protected void initHeader(View dialogView) {

        mTitelTextVew = (TextView) dialogView.findViewById(R.id.headerText);
        mTitelTextVew.setText(mTitleText);

        this.mHeaderTextVew = (TextView) dialogView.findViewById(R.id.popup_header_text);
        this.mHeaderTextVew.setText(mHeaderText);
        // setHeaderText only stores the text when no view exists yet, so visibility is applied
        // here once the view is found.
        updateHeaderTextVisibility();

        this.mInputField = (EditText) dialogView.findViewById(R.id.et_input_field);
        this.mInputField.setText(mFirstValue);
        this.mInputField.setInputType(mInputType);
        // Puts the cursor after the preset value; for example, "12.5" gives selection index 4.
        this.mInputField.setSelection(mInputField.getText().length());

        this.mUnitTextVew = (TextView) dialogView.findViewById(R.id.tv_input_field_unit);
        // The unit label is shown only for a non-empty unit, otherwise it takes no space.
        if (mUnit.length() > 0) {
            mUnitTextVew.setVisibility(View.VISIBLE);
            mUnitTextVew.setText(mUnit);
        } else
            mUnitTextVew.setVisibility(View.GONE);

    }

    @Override
    protected void initFields(View dialogView) {
        initHeader(dialogView);

        Button rightBtn = (Button) dialogView.findViewById(R.id.popup_button_right);
        rightBtn.setText(mPositiveButtonText);
        rightBtn.setOnClickListener(view -> {
            // The dialog is dismissed first, but the value is still read from the captured
            // dialogView.
            dismiss();
            if (mInputFieldDialogInterface != null) {
                String editTextValue = ((TextView) dialogView.findViewById(R.id.et_input_field)).getText().toString();
                mInputFieldDialogInterface.positiveButtonPressed(editTextValue);
            }
        });

        Button leftBtn = (Button) dialogView.findViewById(R.id.popup_button_left);
        leftBtn.setText(mNegativeButtonText);
        leftBtn.setOnClickListener(view -> {
            dismiss();
            if (mInputFieldDialogInterface != null) {
                mInputFieldDialogInterface.negativeButtonPressed();
            }
        });
    }

    public GTInputFieldDialog setUnit(String mUnit) {
        this.mUnit = mUnit;
        return this;
    }

    public GTInputFieldDialog setFirstValue(String mFirstValue) {
        this.mFirstValue = mFirstValue;
        return this;
    }

    public GTInputFieldDialog setInputType(int inputType) {
        this.mInputType = inputType;
        return this;
    }

    public GTInputFieldDialog setHeaderText(String mHeaderText) {
        this.mHeaderText = mHeaderText;
        // Updates visibility immediately if the view already exists, so the header can be changed
        // while the dialog is shown.
        updateHeaderTextVisibility();
        return this;
    }

    private void updateHeaderTextVisibility() {
        if(mHeaderTextVew != null) {
            // Null and empty both hide the header view.
            if (mHeaderText == null || mHeaderText.length() == 0) {
                mHeaderTextVew.setVisibility(View.GONE);
            } else {
                mHeaderTextVew.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets only the label; clicks are reported through InputFieldDialogInterface, not a
     * DialogInterface listener.
     */
    public GTInputFieldDialog setPositiveButtonText(String text) {
        this.mPositiveButtonText = text;
        return this;
    }


    public GTInputFieldDialog setNegativeButtonText(String text) {
        this.mNegativeButtonText = text;
        return this;
    }


}
