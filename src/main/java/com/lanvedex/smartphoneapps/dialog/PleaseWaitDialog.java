package com.lanvedex.smartphoneapps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;

/**
 * Modal "Please wait" screen that cannot be cancelled by the user and is closed only through
 * dismiss.
 */
public class PleaseWaitDialog {
    private Dialog mProgressDialog;
    /**
     * Show progress screen with "Please wait" message
     * Message is from localization.
     *
     * @param context Context
     * @param listener Listener called when dialog is shown
     */
    public void show(Context context, GTMapViewer.EventListener listener) {

        // A new Dialog is built on every call, so a second show without dismiss replaces the
        // stored reference to the first.
        mProgressDialog = new Dialog(context);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.server_sync_dialog, null);
        mProgressDialog.setContentView(layout);

        // set title
        Typeface face = TypeFaceHelper.getInstance().getTypeface("fonts/CoreSansA85Heavy.ttf", Typeface.DEFAULT_BOLD);
        TextView textTitle = (TextView) layout.findViewById(R.id.tv_title);
        textTitle.setText(GTMapViewer.getInstance().getLocalization("messagebox_wait"));
        textTitle.setTypeface(face);

        // The listener fires once the dialog is on screen, and it must not be null here.
        mProgressDialog.setOnShowListener(dialog -> listener.fire());

        mProgressDialog.setCanceledOnTouchOutside(false);
        // Back key and outside taps are both ignored, so the caller must always call dismiss.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // The window size is set after show(), and the dialog then wraps its content.
        mProgressDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Transparent window background, only the layout's own background is visible
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Hide progress screen
     *
     * @param listener Listener called when dialog is dismissed, may be null
     */
    public void dismiss(GTMapViewer.EventListener listener) {

        // The dismiss listener is set just before dismissing, so it fires for this dismissal.
        if (listener != null)
            mProgressDialog.setOnDismissListener(dialog -> listener.fire());

        // Requires a prior show call, otherwise mProgressDialog is null.
        mProgressDialog.dismiss();
    }

    /**
     * Check dialog for visibility
     *
     * @return true if visible otherwise false
     */
    public boolean isShowing(){
        return  mProgressDialog.isShowing();
    }
}
