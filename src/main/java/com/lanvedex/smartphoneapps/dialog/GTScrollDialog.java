/*
 * Exposes a constructor, show and dismiss whose bodies are empty, so calling them does nothing.
 */
package com.lanvedex.smartphoneapps.dialog;

import android.content.Context;

public class GTScrollDialog {

    public GTScrollDialog(Context context, String arg1, String arg2) {
    }

    public void show() {
    }

    public void dismiss() {
    }
}
