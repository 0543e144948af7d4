/*
 * Hosts the error dialog from GooglePlayServicesHandler inside the DialogBase fragment, gaining
 * its show guard, retained instance and cancel and dismiss reporting. setCancelable(false) keeps
 * back presses and outside touches from closing it, and it reads no arguments.
 */
package com.lanvedex.mapviewer.androidbase.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.handler.GooglePlayServicesHandler;

public class PlayServicesDialog extends DialogBase {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return GooglePlayServicesHandler.getInstance().getGooglePlayServicesErrorDialog(ApplicationBase.getAppInstance().getActivity());
    }

    @Override
    protected void getArgs(Bundle savedInstanceState) {

    }
}
