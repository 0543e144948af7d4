/*
 * Shows a dialog with one or two number wheels and reports the chosen pair to a registered
 * listener. The caller must set the step count, bounds, type, title, unit and defaults through the
 * setters before the view is built, because onCreateView reads them only once. A step count of 1
 * gives the first wheel a plain integer range, and any other non-zero count fills it with a
 * stepped list of numbers from getArrayWithSteps. A step count of zero builds no view, and
 * onResume then closes the dialog. The mAnswered flag makes OK, Cancel, back-cancel and dismiss
 * together yield only one callback per showing.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

public class GTNumberPicker extends DialogFragment {

    public static final int TIME_FORMAT = 0;
    public static final int INT_FORMAT = 2;
    public static final int FRACTION_FORMAT = 3;

    /**
     * Callback that receives either the chosen values, tagged with the id given through
     * setLastSelected, or a plain negative answer.
     */
    public interface NoticeDialogListener {
        void onDialogPositiveClick(int selID, int firstValue, int secondValue);
        void onDialogNegativeClick();
    }

    protected        NumberPicker         mFirstSpinner;
    protected        NumberPicker         mSecondSpinner;
    protected        int                  mMaxNumber;
    protected        float                mMinNumber;
    protected        int                  mPickerType;
    protected        int                  mStepCount;
    protected        int                  mDefaultFirst;
    protected        int                  mDefaultSecond;
    /**
     * Id passed back unchanged as selID in the positive callback.
     */
    protected        int                  mLastSelected;
    protected        String               mUnit         = "";
    protected        String               mTitle        = "";
    private          NoticeDialogListener mListener;
    /**
     * True once a callback has been sent; it is reset when the view is built, so a reused fragment
     * can report again.
     */
    private          boolean              mAnswered;
    /**
     * Stepped labels shown by the first wheel; findClosestNumber searches this array, so
     * getArrayWithSteps must fill it before that call.
     */
    protected        String[]             mArrayValues  = new String[1];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mAnswered = false;

        // A zero step count means there is nothing to pick; returning null here pairs with the
        // dismiss in onResume.
        if (mStepCount == 0) {
            return null;
        }

        final Window window = getDialog().getWindow();
        // Requested before the inflated view becomes the dialog's content, as the window requires
        // features to be set first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        final View view = inflater.inflate(R.layout.gt_number_picker, null, false);
        ((TextView)view.findViewById(R.id.picker_title)).setText(mTitle);
        ((TextView)view.findViewById(R.id.picker_unit)).setText(mUnit);

        mFirstSpinner = (NumberPicker) view.findViewById(R.id.first_picker);
        mSecondSpinner = (NumberPicker) view.findViewById(R.id.second_picker);

        mFirstSpinner.setMaxValue(mMaxNumber);
        if (mStepCount != 1) {
            // In stepped mode the wheel value is an index into the label array, not the number
            // itself, so the default is converted to the index of its nearest label.
            mFirstSpinner.setDisplayedValues(getArrayWithSteps((int)mMinNumber, mStepCount));
            mFirstSpinner.setValue(findClosestNumber(mDefaultFirst));
        } else {
            mFirstSpinner.setMinValue((int)mMinNumber);
            mFirstSpinner.setValue(mDefaultFirst);
        }

        mFirstSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only plain range mode adjusts the second wheel: with a positive minimum and the
                // first wheel at 0, the second cannot be 0, so the pair never reads 0 and 0.
                if (mStepCount == 1)
                {
                    if ((mMinNumber > 0) && (newVal == 0))
                        mSecondSpinner.setMinValue(1); // nem engedünk nulla percet
                    else
                        mSecondSpinner.setMinValue(0);

                }

            }
        });
        if (mPickerType == INT_FORMAT) {
            mSecondSpinner.setVisibility(View.GONE);
        }
        else {

            // The same rule sets the initial state, so a default first value below the minimum
            // starts the second wheel at 1; the range is 0 to 59 for TIME_FORMAT and 0 to 9
            // otherwise.
            mSecondSpinner.setMinValue((mDefaultFirst >= mMinNumber)?0:1);
            mSecondSpinner.setMaxValue((mPickerType == TIME_FORMAT)?59:9);
            mSecondSpinner.setValue(mDefaultSecond);
        }

        Button btnOk = (Button) view.findViewById(R.id.button_ok);
        Button btnCancel = (Button) view.findViewById(R.id.button_cancel);
        if (!SkinHelper.getInstance().darkSkinUsed()) {
            btnCancel.setBackgroundResource(R.drawable.selector_date_picker_buttons);
            btnOk.setBackgroundResource(R.drawable.selector_date_picker_buttons);
        } else {
            btnCancel.setBackgroundResource(R.drawable.dark_selector_date_picker_buttons);
            btnOk.setBackgroundResource(R.drawable.dark_selector_date_picker_buttons);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAnswered = true;
                if (mListener != null) {
                    // In stepped mode the index is mapped back to its label and parsed; for
                    // example, index 20 of the list built from step 5 gives 150. The second
                    // wheel's value is sent even when that wheel is hidden.
                    int num1 = (mStepCount != 1)?Integer.parseInt(mFirstSpinner.getDisplayedValues()[mFirstSpinner.getValue()]): mFirstSpinner.getValue();
                    mListener.onDialogPositiveClick(mLastSelected, num1, mSecondSpinner.getValue());
                }
                // dismiss() also runs onDismiss, which sends no further callback once answered.
                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAnswered = true;
                if (mListener != null) {
                    mListener.onDialogNegativeClick();
                }
                dismiss();
            }
        });
        return view;
    }

    public void setNoticeDialogListener(NoticeDialogListener listener) {
        mListener = listener;
    }

    private int findClosestNumber(int target)
    {
        // Scans neighbouring label pairs for one that brackets the target and returns the index of
        // the nearer label, or the upper one on a tie; for example, labels 100 and 150 with target
        // 125 give the index of 150. A target below the first label or above the last falls
        // through to index 0.
        for (int i =0; i< mArrayValues.length-1; i++)
        {
            if ( (Integer.parseInt(mArrayValues[i]) <= target) && (Integer.parseInt(mArrayValues[i + 1]) >= target))
            {
                return (Math.abs(Integer.parseInt(mArrayValues[i])-target) < Math.abs(Integer.parseInt(mArrayValues[i + 1]) - target))?i:(i+1);
            }
        }
        return 0;
    }

    /**
     * Builds stepCount6 cumulative labels, starting with the first argument as the step; the step
     * becomes 50 after index 19, 100 after index 29 and 250 after index 39. With a start step of 5
     * the labels are 5 to 100, then 150 to 600, then 700 to 1600, then 1850, 2100 and so on.
     */
    public String[] getArrayWithSteps(int stepCount5, int stepCount6) {
        mArrayValues = new String[stepCount6];
        int stepCount10 = 10;
        int stepCount20 = 20;
        int num = 0;
        for (int i = 0; i < mArrayValues.length; i++) {
            num += stepCount5;
            mArrayValues[i] = String.valueOf(num);
            if (i == (stepCount20 - 1))
                stepCount5 = 50;
            else if (i == (stepCount20 + stepCount10 - 1))
                stepCount5 = 100;
            else if (i == (stepCount20 + stepCount20 - 1))
                stepCount5 = 250;
        }
        return mArrayValues;
    }

    @Override
    public void onResume() {
        super.onResume();
        // We don't want this dialog to open if there was no item to display:
        if (mStepCount == 0)
            dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Marks the answer first so the onDismiss that follows the cancel sends no second negative
        // call.
        mAnswered = true;
        if (mListener != null)
            mListener.onDialogNegativeClick();
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal; a negative call is sent only if no answer was given yet.
        if (!mAnswered && mListener != null)
            mListener.onDialogNegativeClick();
        mAnswered = true;
        super.onDismiss(dialog);
    }

    public void setStepCount(int stepCount) {
        mStepCount = stepCount;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public void setMaxNumber(int maxNumber) {
        mMaxNumber = maxNumber;
    }

    public void setMinNumber(float minNumber) {
        mMinNumber = minNumber;
    }

    public void setPickerType(int type) {
        mPickerType = type;
    }

    public void setDefaultNumbers(int defaultFirst, int defaultSecond) {
        mDefaultFirst = defaultFirst;
        mDefaultSecond = defaultSecond;
    }

    public void setLastSelected(int lastSelected) {
        mLastSelected = lastSelected;
    }
}
