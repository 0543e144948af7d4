/*
 * A text view whose text attribute, when it starts with "#", names a localization key that is
 * looked up through GTMapViewer. In the layout editor, the key itself is shown instead. When
 * auto-sizing is enabled, onTextChanged switches between a single line for text that
 * TextHelper.isOneWord accepts and the max lines captured at construction.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.TextHelper;

public class GTTextView extends AppCompatTextView {

    /**
     * Max lines from the layout, read once so it can be restored after forcing a single line.
     */
    private int mMaxLines;

    public GTTextView(Context context) {
        this(context, null);
    }

    public GTTextView(Context context, AttributeSet attrs) {
        this (context, attrs, 0);
    }

    public GTTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        String text = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GTTextView, 0, 0).getString(0);

        mMaxLines = getMaxLines();


        // A value such as "#menu_title" uses the key "menu_title".
        if (text != null && !text.equals("") && text.substring(0, 1).equals("#")) {
            // The lookup is skipped in edit mode, so the key is shown only if the layout set no
            // other text.
            if(isInEditMode() && getText().length() == 0) {
                setText(text.substring(1));
            }

            setLocalizedText(text.substring(1));
        }
    }

    public void setLocalizedText(String value) {
        if(!isInEditMode()) {
            // Turns literal backslash-n sequences in the translation into real line breaks.
            String text = GTMapViewer.getInstance().getLocalization(value).replace("\\n", "\n");
            // A result that begins with "#" is treated as having no translation, and the key is
            // shown instead.
            if (text.startsWith("#")) {
                text = value; //-- no replacement. keep "#text"
            }
            setText(text, TextView.BufferType.NORMAL);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        // The line limit is only changed when auto-sizing is active.
        if(TextViewCompat.getAutoSizeTextType(this) != TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE) {
            if(TextHelper.isOneWord(text)) {
                setMaxLines(1);
            } else {
                setMaxLines(mMaxLines);
            }
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
