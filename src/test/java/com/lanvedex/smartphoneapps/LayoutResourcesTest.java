/*
 * Checks under Robolectric that every XML file in the layout resource folder inflates with the app
 * theme and that every generated binding class in the databinding source folder can inflate
 * itself. Failures are collected by name instead of stopping at the first one, so one run reports
 * them all. Each layout's id is read by reflection from the R.layout field named after the file,
 * and each binding class is loaded by its file name. A second test resolves two attributes of the
 * dark theme. The folder paths are relative, so the test must run with the module root as working
 * directory.
 */
package com.lanvedex.smartphoneapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutResourcesTest {

    /** Every layout inflates with the app theme, and every binding finds its views in its layout. */
    @Test
    public void everyLayoutAndBindingInflates() throws Exception {
        // Wrapping the application in AppTheme lets attribute references inside the layouts
        // resolve against that theme.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        // list() returns null when the folder is missing, which throws here. An empty folder skips
        // the loop. For "main_menu.xml" the name is "main_menu", and the lookup reads
        // R.layout.main_menu.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                // getField throws the checked NoSuchFieldException, which is not caught here, so a
                // layout file without an R field ends the whole test at once instead of being
                // listed. Attaching to a fresh FrameLayout gives the layout's root a parent for
                // its layout params.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), true);
            } catch (RuntimeException | Error e) {
                // Both exceptions and errors are recorded with their innermost cause, which names
                // the real problem rather than the outer wrapper.
                failed.add(name + ": " + rootCause(e));
            }
        }
        // Kept in a variable so the last assertion can require at least one binding; an empty
        // folder would otherwise pass without checking anything.
        String[] bindings = new File("src/main/java/com/lanvedex/smartphoneapps/databinding").list();
        for (String file : bindings) {
            // A source file without a matching compiled class throws ClassNotFoundException out of
            // the test.
            Class<?> binding = Class.forName("com.lanvedex.smartphoneapps.databinding." + file.replace(".java", ""));
            try {
                try {
                    // A binding for a layout whose root is a merge tag has no one-argument
                    // inflate, because a merge needs a parent, so the overload that takes a
                    // ViewGroup is tried next.
                    binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                } catch (NoSuchMethodException merge) {
                    binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class)
                            .invoke(null, inflater, new FrameLayout(context));
                }
            } catch (InvocationTargetException e) {
                // Reflection wraps the binding's own failure, such as a view id it cannot find, in
                // InvocationTargetException; other reflection errors propagate and fail the test.
                failed.add(binding.getSimpleName() + ": " + rootCause(e));
            }
        }
        // Comparing with an empty list instead of asserting emptiness makes the failure message
        // print every collected entry.
        assertEquals(new ArrayList<String>(), failed);
        assertTrue(bindings.length > 0);
    }

    /**
     * Follows getCause links to the last throwable in the chain; a throwable without a cause is
     * returned as it is.
     */
    private static Throwable rootCause(Throwable cause) {
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause;
    }

    @Test
    public void themeGivesTheSkinAttributes() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppThemeDark);
        TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme lacks the attribute. With resolveRefs
        // true, a colour reference is followed down to the packed colour value in data.
        assertTrue(context.getTheme().resolveAttribute(R.attr.textColoAttr_dark, value, true));
        assertEquals(context.getColor(R.color.color_text_dark), value.data);
        // With resolveRefs false the reference is not followed, so data holds the drawable's
        // resource id, which is compared with R.drawable.init_btn.
        assertTrue(context.getTheme().resolveAttribute(R.attr.drawable_init_btn, value, false));
        assertEquals(R.drawable.init_btn, value.data);
    }
}
