/*
 * Custom firmware-update dialog with a title, optional message, footer, image and up to two
 * buttons, plus an optional progress circle. setShowProgress(true) starts a Handler loop that
 * polls the viewer's OTA upload progress every 500 ms while the dialog is shown. On its first
 * tick, that loop also executes the ServerSyncTask passed to DownloadTask. Dismissing the dialog
 * removes the pending poll, so the loop only runs between setShowProgress(true) and dismissal.
 */
package com.lanvedex.smartphoneapps.helper;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.tasks.ServerSyncTask;
import com.lanvedex.smartphoneapps.view.ProgressCircleView;

public class FirmwareUpdatePopUpDialog extends GTDialog {

    private Drawable mCenterImageDrawable;
    /**
     * Kept here because the buttons built in initFields call these listeners directly rather than
     * through the base dialog.
     */
    protected DialogInterface.OnClickListener mPositiveButtonListener;
    protected DialogInterface.OnClickListener mNegativeButtonListener;
    private boolean mShowProgress;
    private ProgressCircleView mProgressCircleView;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the poll runs on that
     * thread and touches views there.
     */
    private Handler mHandler = new Handler();
    /**
     * Latch that switches the circle from indeterminate to percentage mode once, the first time
     * progress reads other than 100.
     */
    private boolean mIsPercentInitialized;
    private ServerSyncTask mSyncTask;
    /**
     * Makes sure the sync task is executed only once per view creation; initFields clears it.
     */
    private boolean mSyncTaskStarted;

    private Runnable progressCircleUpdate = new Runnable() {
        @Override
        public void run() {
            // The progress fraction is scaled and truncated, e.g. 0.456 gives 45 and 1.0 gives
            // 100.
            int progress = (int) (GTMapViewer.getInstance().gpstProtOTAUpdateGetUploadProgress() * 100);
            // A first reading of exactly 100 leaves the circle indeterminate and without
            // percentage updates until a different value arrives.
            if (progress != 100 && !mIsPercentInitialized && mProgressCircleView != null) {
                mIsPercentInitialized = true;
                mProgressCircleView.setInDeterminate(false);
            }
            if (mSyncTask != null && !mSyncTaskStarted) {
                mSyncTaskStarted = true;
                mSyncTask.execute();
            }
            // animProgress is only called after the latch above is set, so no percentage is drawn
            // while the circle is indeterminate.
            if (mProgressCircleView != null && mIsPercentInitialized)
                mProgressCircleView.animProgress(progress);

            // The poll reschedules itself only while the dialog is shown; once isShown is false,
            // the chain stops on its own.
            if (isShown)
                mHandler.postDelayed(progressCircleUpdate, 500);

        }
    };

    public FirmwareUpdatePopUpDialog() {
        isCustomDialog = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.firmware_update_dialog, container, false);

        initFields(layout);

        return layout;
    }

    @Override
    protected void initFields(View layout) {
        // Cleared so that a newly created view starts the sync task on the next poll tick.
        mSyncTaskStarted = false;
        TextView headerText = layout.findViewById(R.id.header_text);
        headerText.setText(mTitleText);

        TextView popupShortMessageText = layout.findViewById(R.id.popup_short_message_text);
        // A null or empty message hides its view instead of leaving a blank line; the footer and
        // image below follow the same rule.
        if (mMessage != null && mMessage.length() > 0) {
            popupShortMessageText.setText(mMessage);
        } else {
            popupShortMessageText.setVisibility(View.GONE);
        }

        TextView footerMessageText = layout.findViewById(R.id.popup_footer_message_text);
        if (mFooterText != null && mFooterText.length() > 0) {
            footerMessageText.setText(mFooterText);
        } else {
            footerMessageText.setVisibility(View.GONE);
        }

        ImageView centerImage = layout.findViewById(R.id.center_image);
        if (mCenterImageDrawable != null)
            centerImage.setImageDrawable(mCenterImageDrawable);
        else
            centerImage.setVisibility(View.GONE);

        // The view is always looked up so the poll can update it, but it only moves while
        // setShowProgress(true) is keeping the poll alive.
        mProgressCircleView = layout.findViewById(R.id.progress_bar);
        if (!mShowProgress)
            mProgressCircleView.setVisibility(View.GONE);


        Button positiveButton = layout.findViewById(R.id.positiveButton);
        positiveButton.setText(mPositiveButtonText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveButtonListener != null)
                    mPositiveButtonListener.onClick(null, 0);
                // Dismissing after the listener triggers onDismiss, which stops the progress poll.
                FirmwareUpdatePopUpDialog.this.dismiss();
            }
        });

        // With no text the button is hidden, so its listener can never fire.
        if (mPositiveButtonText == null || mPositiveButtonText.length() == 0) {
            positiveButton.setVisibility(View.GONE);
        }

        Button negativeButton = layout.findViewById(R.id.negativeButton);
        negativeButton.setText(mNegativeButtonText);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeButtonListener != null)
                    mNegativeButtonListener.onClick(null, 0);
                FirmwareUpdatePopUpDialog.this.dismiss();
            }
        });

        if (mNegativeButtonText == null || mNegativeButtonText.length() == 0) {
            negativeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public GTDialog setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener negativeButtonListener) {
        mNegativeButtonListener = negativeButtonListener;
        // The listener is kept for this dialog's own buttons and still passed to GTDialog along
        // with the text used in initFields.
        return super.setNegativeButton(negativeButtonText, negativeButtonListener);
    }

    @Override
    public GTDialog setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener positiveButtonListener) {
        mPositiveButtonListener = positiveButtonListener;
        return super.setPositiveButton(positiveButtonText, positiveButtonListener);
    }

    public void setCenterImageDrawable(Drawable centerImageDrawable) {
        mCenterImageDrawable = centerImageDrawable;
    }

    public void setShowProgress(boolean showProgress) {
        mShowProgress = showProgress;
        if (showProgress) {
            // The first poll comes after 100 ms and later ones every 500 ms; false removes any
            // pending poll.
            mHandler.postDelayed(progressCircleUpdate, 100);
        } else {
            mHandler.removeCallbacks(progressCircleUpdate);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removing the pending poll before base dismissal keeps the Handler from updating a view
        // that is going away.
        mHandler.removeCallbacks(progressCircleUpdate);
        super.onDismiss(dialog);
    }

    /**
     * Only stores the task; it runs on the first poll tick, so setShowProgress(true) must also be
     * called for it to start.
     */
    public void DownloadTask(ServerSyncTask syncTask) {
        mSyncTask = syncTask;
    }
}
