package com.lanvedex.smartphoneapps.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;

import com.lanvedex.smartphoneapps.view.selectorview.GTSelectorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void emojiFilterDropsEmojiAndKeepsOtherFilters() {
        EmojiFilterEditText edit = new EmojiFilterEditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        edit.setText("Tour \uD83D\uDEB2\u2764\uFE0F Alps");

        assertEquals("Tour  Al", edit.getText().toString());
    }

    @Test
    public void selectorsAddedInCodeAreKeptWithoutACountAttribute() {
        Context context = RuntimeEnvironment.getApplication();
        GTSelectorLayout<View> built = new GTSelectorLayout<>(context);
        built.addSelector(new View(context)).addSelector(new View(context));
        GTSelectorLayout<View> inflated = new GTSelectorLayout<>(context, Robolectric.buildAttributeSet().build());
        inflated.addSelector(new View(context));
        assertEquals(2, (int) built.getSelectorViewSize());
        assertEquals(1, (int) inflated.getSelectorViewSize());
    }
}
