/*
 * Stateless helpers shared by views. The dp and px conversions come in two forms: the context-free
 * ones use Resources.getSystem, the device's own display metrics, while the context forms use that
 * context's resources, which can differ under a configuration override. The keyboard helpers
 * differ as well: hiding acts on the application's current activity, while showing acts on the
 * given view.
 */
package com.lanvedex.smartphoneapps.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

/**
 * Static view utilities: unit conversion, orientation, colours, backgrounds and the keyboard.
 */
public class ViewHelper {

    /**
     * Converts with the display density of the device.
     */
    public static float dpToPx(float dp) {
        // Example: at density 2.0, 16 dp gives 32 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(float px) {
        // This is the inverse: 48 px at density 3.0 gives 16 dp.
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static boolean isPortraitMode(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns the colour with its alpha replaced (0 to 255).
     */
    public static int setAlpha(int color, int alpha) {
        // Example: colour 0xFF336699 with alpha 128 gives 0x80336699, keeping red, green and blue.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Gives the view the theme's touch feedback background.
     */
    public static void setAnimatedBackground(Context context, View view) {
        TypedValue outValue = new TypedValue();
        // Resolving with true follows theme references, so resourceId ends up as the drawable's
        // resource id.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        view.setBackgroundResource(outValue.resourceId);
    }

    /**
     * A tap anywhere on a settings row acts on its control.
     */
    public static void setSettingsItemBehaviour(View rootView, final View target) {
        // performClick runs the target's own click listener and click feedback, as if the target
        // itself were tapped.
        rootView.setOnClickListener(v -> target.performClick());
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that holds a bitmap is returned as that bitmap; any other drawable is
        // rendered into a new one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a plain colour, report -1; Math.max turns
        // that into 1 so createBitmap does not throw for a non-positive size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting bounds to the whole canvas makes the drawable fill the bitmap when it is drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Hides the keyboard of the current activity, if there is one.
     */
    public static void hideSoftKeyboard() {
        Activity activity = ApplicationBase.getAppInstance().getActivity();
        if (activity == null) {
            return;
        }
        // When nothing has focus, the decor view's window token still identifies the activity's
        // window.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(View view) {
        // Focus is requested first because the input method only attaches to the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not explicitly asked for by the user, so the system
        // may choose not to show the keyboard.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
