package com.lanvedex.mapviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * {@link TextInputLayout} derivative (Class).
 */
public class GTTextInputLayout extends TextInputLayout{

    public GTTextInputLayout(Context context) {
        super(context);
    }

    public GTTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GTTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getBaseline() {
        // Get the EditText layout
        EditText editText = getEditText();

        // Without an EditText, fall back to the default baseline.
        if (editText == null) {
            return super.getBaseline();
        }

        // Use the padding top + baseline text + a fixed offset as baseline
        return editText.getPaddingTop() + editText.getBaseline() + 12;
    }
}
