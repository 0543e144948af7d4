/*
 * Strips emoji from input through an InputFilter kept at the front of the view's filter list.
 * Every array passed to setFilters, whether from a constructor, XML or a caller, gets the emoji
 * filter prepended unless it already has one. EmojiFilter walks the inserted text by code point
 * and returns either null, accepting it unchanged, or a copy without the rejected code points.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text for names and descriptions that the engine stores: emoji and other pictographs are
 * dropped from whatever is typed or pasted. The filter stays in place when callers set their own
 * filters.
 */
public class EmojiFilterEditText extends AppCompatEditText {

    public EmojiFilterEditText(Context context) {
        super(context);
        setFilters(new InputFilter[0]);
    }

    public EmojiFilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Re-applies the filters set up from XML attributes, so the emoji filter is placed in
        // front of them.
        setFilters(getFilters());
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        for (InputFilter filter : filters) {
            // An array that already holds an EmojiFilter, such as one read back from getFilters
            // and set again, is used as is, so the filter is never doubled.
            if (filter instanceof EmojiFilter) {
                super.setFilters(filters);
                return;
            }
        }
        // First, so that later filters such as a length limit count only what is kept.
        InputFilter[] withEmojiFilter = new InputFilter[filters.length + 1];
        withEmojiFilter[0] = new EmojiFilter();
        System.arraycopy(filters, 0, withEmojiFilter, 1, filters.length);
        super.setFilters(withEmojiFilter);
    }

    static class EmojiFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; ) {
                // Stepping by charCount keeps surrogate pairs together, so a supplementary
                // character is tested as one code point rather than as two halves.
                int codePoint = Character.codePointAt(source, i);
                int length = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    if (kept == null) {
                        // The copy is made only at the first rejected code point and starts with
                        // everything before it; text with no emoji allocates nothing.
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.appendCodePoint(codePoint);
                }
                i += length;
            }
            // null keeps the source as it is.
            return kept;
        }

        /**
         * Pictographic symbols, characters outside the basic plane (emoji live there), and the
         * joiners and variation selectors that glue emoji sequences together.
         */
        private static boolean isEmoji(int codePoint) {
            return Character.getType(codePoint) == Character.OTHER_SYMBOL
                    || Character.isSupplementaryCodePoint(codePoint)
                    || codePoint == 0x200D
                    || (codePoint >= 0xFE00 && codePoint <= 0xFE0F);
        }
    }
}
