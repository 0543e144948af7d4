/*
 * Positive-button listener for an AlertDialog that does nothing itself; by default the dialog
 * dismisses when its button is clicked.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final ContextMenuView menuView;

    DialogDismissListener(ContextMenuView o) {
        this.menuView = o;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
