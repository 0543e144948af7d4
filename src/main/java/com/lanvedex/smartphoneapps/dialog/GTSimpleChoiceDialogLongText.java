/*
 * Same two-button dialog as GTSimpleChoiceDialog, with the header text enlarged to 20 sp after the
 * base fields are bound.
 */
package com.lanvedex.smartphoneapps.dialog;

import android.view.View;

public class GTSimpleChoiceDialogLongText extends GTSimpleChoiceDialog {

    @Override
    protected void initFields(View view) {
        super.initFields(view);
        mHeaderText.setTextSize(20);
    }
}
