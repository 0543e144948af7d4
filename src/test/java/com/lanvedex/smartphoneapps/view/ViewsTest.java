/*
 * Checks that EmojiFilterEditText strips emoji while a length filter set afterwards still applies.
 */
package com.lanvedex.smartphoneapps.view;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void emojiFilterDropsEmojiAndKeepsOtherFilters() {
        EmojiFilterEditText edit = new EmojiFilterEditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        edit.setText("Tour \uD83D\uDEB2\u2764\uFE0F Alps");

        // The emoji and the variation selector go, leaving "Tour  Alps" of 10 chars, which the
        // 8-char limit cuts to "Tour  Al".
        assertEquals("Tour  Al", edit.getText().toString());
    }
}
