/*
 * Shows a custom dialog with the base title and message, plus a selectable text block and a single
 * button. The button cancels rather than dismisses, so cancel listeners fire.
 */
package com.lanvedex.smartphoneapps.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;

public class GTOutlinedTextDialog extends GTDialog {

    protected String mOutlinedText;

    public GTOutlinedTextDialog() {
        isCustomDialog = true;
        mOutlinedText = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the dialog layout and find the views contained therein.
        View dialogView = inflater.inflate(R.layout.fragment_outlinedtext, container, false);
        // The base initFields is called because this layout provides the header, message and
        // optional icon ids it expects.
        super.initFields(dialogView);

        TextView outlinedTV = (TextView) dialogView.findViewById(R.id.outlined_text);
        outlinedTV.setText(mOutlinedText);
        // Selectable text lets the user copy the content.
        outlinedTV.setTextIsSelectable(true);


        Button okButton = (Button) dialogView.findViewById(R.id.outline_button_cancel);
        // Only this project takes the button label from the map viewer's localization; others keep
        // the layout's text.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            okButton.setText(GTMapViewer.getInstance().getLocalization("messagebox_ok"));
        }
        // Cancel rather than dismiss, so onCancel and the registered cancel listener run.
        okButton.setOnClickListener(v -> getDialog().cancel());

        return dialogView;
    }

    /**
     * Set the text of the additional TextView of the dialog.
     *
     * @param outlinedText The text to set as a String.
     * @return The current GTOutlinedTextDialog.
     */
    @Override
    public GTOutlinedTextDialog setOutlinedText(String outlinedText) {
        this.mOutlinedText = outlinedText;
        return this;
    }
}
