package com.lanvedex.mapviewer.androidbase.interfaces;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;

/**
 * Interface to analyze dialog interaction from fragment to main activity
 */
public interface DialogInterfaceListener {

    /**
     * Callback for dialog interaction
     *
     * @param tagID identification for calling fragment
     * @param event type of dialog interaction ( Yes, No, Cancel ... )
     */
    void onEvent(String tagID, DialogHelper.GTDialogInterfaceEvent event);
}
