package com.lanvedex.smartphoneapps.helper;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class FontsOverride {

    /**
     * Using reflection to override default typeface
     *
     * @param context                    to work with assets
     * @param defaultFontNameToOverride for example "monospace"
     * @param customFontFileNameInAssets file name of the font from assets
     */
    public static void setDefaultFont(Context context,
                                      String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(
                    context.getAssets(), customFontFileNameInAssets);
            replaceFont(defaultFontNameToOverride, customFontTypeface);
        } catch (Exception ignore) {
        }
    }

    /**
     * Replaces a static Typeface field by its name through reflection. This affects every later
     * use of that default font in the process.
     */
    protected static void replaceFont(String defaultFontNameToOverride,
                                      Typeface customFontTypeface) {
        try {
            Field field = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            field.setAccessible(true);
            field.set(null, customFontTypeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
