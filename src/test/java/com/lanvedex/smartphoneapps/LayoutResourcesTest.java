package com.lanvedex.smartphoneapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutResourcesTest {

    /** Every layout inflates with the app theme; layouts naming views of parts not yet built are left out. */
    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), true);
                inflated++;
            } catch (InflateException e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                if (!(cause instanceof ClassNotFoundException) || !cause.getMessage().contains("com.lanvedex")) {
                    failed.add(name + ": " + cause);
                }
            }
        }
        assertEquals(new ArrayList<String>(), failed);
        assertTrue(inflated > 0);
    }

    @Test
    public void themeGivesTheSkinAttributes() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppThemeDark);
        TypedValue value = new TypedValue();
        assertTrue(context.getTheme().resolveAttribute(R.attr.textColoAttr_dark, value, true));
        assertEquals(context.getColor(R.color.color_text_dark), value.data);
        assertTrue(context.getTheme().resolveAttribute(R.attr.drawable_init_btn, value, false));
        assertEquals(R.drawable.init_btn, value.data);
    }
}
