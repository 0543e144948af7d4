/*
 * Builds a fragment-hosted dialog with a centered title, a description and one flat text button,
 * all filled from localized strings. The factory methods put the three strings into the arguments
 * bundle. DialogBase.onCreate then calls getArgs, which copies them into fields. onCreateDialog
 * creates the inner dialog, and that dialog's onCreate builds its views from those fields.
 */
package com.lanvedex.mapviewer.androidbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogArgsKeys;

/**
 * Generic dialog showing a title, a description and a single action button
 */
public class DefaultDialog extends DialogBase {

    private String mTitleString;
    private String mDescriptionString;
    private String mAction2String;

    /**
     * Resolves the calibration title, the calibration text and a cancel label through GTMapViewer
     * localization, so the text is fixed when the factory runs, not when the dialog is shown.
     */
    public static DefaultDialog newCompassInstance(String tag, DialogInterfaceEvents interfaceEvents) {
        DefaultDialog dialog = new DefaultDialog();

        Bundle args = new Bundle();
        args.putString(GTDialogArgsKeys.TITLE.getValue(), GTMapViewer.getInstance().getLocalization("dashboard_calibration_dialog_title"));
        args.putString(GTDialogArgsKeys.DESCRIPTION.getValue(), GTMapViewer.getInstance().getLocalization("dashboard_calibration_dialog_content"));
        args.putString(GTDialogArgsKeys.ACTION_POSITIVE_TEXT.getValue(), GTMapViewer.getInstance().getLocalization("tripmanager_cancel"));

        // Arguments must be attached before the fragment is added, and they are kept so the
        // fragment can read them again if it is recreated.
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Uses the same three keys as newCompassInstance, filled with the sensor status title and
     * message and an OK button label.
     */
    public static DefaultDialog newBleErrorInstance(String tag) {
        DefaultDialog dialog = new DefaultDialog();

        Bundle args = new Bundle();
        args.putString(GTDialogArgsKeys.TITLE.getValue(), GTMapViewer.getInstance().getLocalization("sensor_status_dialog_title"));
        args.putString(GTDialogArgsKeys.DESCRIPTION.getValue(), GTMapViewer.getInstance().getLocalization("sensor_status_dialog_msg"));
        args.putString(GTDialogArgsKeys.ACTION_POSITIVE_TEXT.getValue(), GTMapViewer.getInstance().getLocalization("messagebox_ok"));

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    protected void getArgs(Bundle savedInstanceState) {
        // Runs from DialogBase.onCreate only when arguments exist. A missing key leaves its field
        // null, and setText then shows empty text.
        mTitleString = getArguments().getString(GTDialogArgsKeys.TITLE.getValue());
        mDescriptionString = getArguments().getString(GTDialogArgsKeys.DESCRIPTION.getValue());
        mAction2String = getArguments().getString(GTDialogArgsKeys.ACTION_POSITIVE_TEXT.getValue());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Replaces DialogBase's default dialog, so the show listener must be registered here again
        // for onShow to report SHOW.
        Dialog dialog = new DefaultCompassDialogContent(ApplicationBase.getAppInstance().getActivity());
        dialog.setOnShowListener(this);
        return dialog;
    }

    /**
     * Non-static so that initDialog can read the outer fragment's parsed strings.
     */
    private class DefaultCompassDialogContent extends Dialog {
        public DefaultCompassDialogContent(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Views are built on the dialog's first creation, after getArgs has already filled the
            // string fields.
            initDialog();
        }

        private void initDialog() {
            LinearLayout layout = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(layoutParams);
            layout.setGravity(Gravity.CENTER);
            // Padding values are raw pixels, so the spacing changes with screen density. There is
            // no bottom padding because the button is the last child.
            layout.setPadding(20, 20, 20, 0);

            TextView title = new TextView(getContext());
            title.setText(mTitleString);

            title.setPadding(0, 0, 0, 20);
            title.setGravity(Gravity.CENTER);
            // setTextSize(float) uses scaled pixels, so the sizes 18 and 16 follow the user's font
            // scale.
            title.setTextSize(18);

            TextView description = new TextView(getContext());
            description.setText(mDescriptionString);

            description.setPadding(0, 0, 0, 20);
            description.setGravity(Gravity.CENTER);
            description.setTextSize(16);

            Button actionButton2 = new Button(getContext());
            actionButton2.setText(mAction2String);
            // The transparent background makes the button look like a flat text action.
            actionButton2.setBackgroundColor(Color.TRANSPARENT);
            actionButton2.setGravity(Gravity.CENTER);
            actionButton2.setTextSize(16);
            actionButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() reaches the fragment's cancel callback, so DialogBase.onCancel
                    // reports CANCEL, and the dismissal that follows reports DISMISS.
                    DefaultCompassDialogContent.this.cancel();
                }
            });

            layout.addView(title);
            layout.addView(description);
            layout.addView(actionButton2);

            // Must run before setContentView, because the platform rejects window feature requests
            // once content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(layout);

            // Touches outside the window no longer close it, which leaves the button as the
            // on-screen way to close the dialog.
            setCanceledOnTouchOutside(false);
        }
    }
}
