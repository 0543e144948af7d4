/*
 * Checks ViewHelper's unit conversions and colour alpha under Robolectric's xhdpi qualifier, whose
 * density of 2 turns 10 dp into 20 px and 20 px back into 10 dp.
 */
package com.lanvedex.smartphoneapps.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class ViewHelperTest {

    @Test
    public void convertsDpAndPxByDensityAndReplacesAlpha() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(20f, ViewHelper.dpToPx(context, 10), 0.001f);
        assertEquals(10f, ViewHelper.pxToDp(context, 20), 0.001f);
        // Only the top byte is replaced: 0xFF becomes 0x80 and the 112233 colour bits stay.
        assertEquals(0x80112233, ViewHelper.setAlpha(0xFF112233, 0x80));
    }
}
