/*
 * Supplies the shared lifecycle for the app's dialog fragments: argument parsing, optional
 * screen-relative sizing, forwarding of map view resume and pause, and event reporting to a single
 * listener. onCreate retains the instance and hands the arguments to the subclass's getArgs, and
 * onStart sizes the window from getDialogSizeConfig. show, onShow, onCancel and onDismiss each
 * report a GTDialogInterfaceEvent. mIsShown is set after show and cleared in onDismiss, and it
 * blocks a second show while one is pending or visible.
 */
package com.lanvedex.mapviewer.androidbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogInterfaceEvent;
import com.lanvedex.mapviewer.androidbase.interfaces.DialogInterfaceListener;
import com.lanvedex.mapviewer.view.MapFrameBase;

public abstract class DialogBase extends DialogFragment implements DialogInterface.OnShowListener {
    /**
     * Optional map view; when it is set, it receives onResume and onPause together with the
     * fragment.
     */
    protected MapFrameBase mMapView;
    protected DialogInterfaceListener mDialogInterfaceListener;
    /**
     * True from a successful show until onDismiss, and it survives rotation because the instance
     * is retained.
     */
    protected boolean mIsShown = false;

    protected static float WIDTH_RATIO_LANDSCAPE = 0.4f;
    protected static float WIDTH_RATIO_PORTRAIT = 0.8f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance across configuration changes keeps mIsShown, the listener and the
        // parsed arguments; onDestroyView checks this flag.
        setRetainInstance(true);

        // Subclasses get getArgs only when arguments were set, so otherwise their fields stay at
        // their defaults.
        if (getArguments() != null)
            getArgs(savedInstanceState);
    }

    protected abstract void getArgs(Bundle savedInstanceState);

    @Override
    public void onStart() {
        super.onStart();
        // Sizing runs after super.onStart, once the dialog window is shown, so setLayout applies
        // to the live window.
        setViewMesures();
    }

    protected void setViewMesures() {
        DialogSizeConfig dialogSizeConfig = getDialogSizeConfig();
        // The default config turns relative sizing off and leaves the window at its own size.
        // Example: in portrait, with a display width of 1080 px and a width ratio of 0.8, the
        // width is (int)(1080 * 0.8) = 864 px, and a height ratio of 0 falls back to WRAP_CONTENT.
        if (dialogSizeConfig.useRelativeWidthHeight()) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);

            int dialogWidth;
            int dialogHeight;
            // Any orientation other than portrait, including undefined, uses the landscape ratios.
            int orientation = getContext().getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                dialogWidth = dialogSizeConfig.getPortraitWidthRatio() > 0.0f ? (int) (size.x * dialogSizeConfig.getPortraitWidthRatio()) : ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogHeight = dialogSizeConfig.getPortraitHeightRatio() > 0.0f ? (int) (size.y * dialogSizeConfig.getPortraitHeightRatio()) : ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                dialogWidth = dialogSizeConfig.getLandscapeWidthRatio() > 0.0f ? (int) (size.x * dialogSizeConfig.getLandscapeWidthRatio()) : ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogHeight = dialogSizeConfig.getLandscapeHeightRatio() > 0.0f ? (int) (size.y * dialogSizeConfig.getLandscapeHeightRatio()) : ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }

    /**
     * Ratios are fractions of the display size, and a ratio of zero or less means WRAP_CONTENT for
     * that side.
     */
    protected class DialogSizeConfig {

        private boolean mUseRelativeWidthHeight;
        private float mPortraitWidthRatio;
        private float mPortraitHeightRatio;
        private float mLandscapeWidthRatio;
        private float mLandscapeHeightRatio;

        /**
         * Turns relative sizing off, so setViewMesures leaves the window unchanged.
         */
        public DialogSizeConfig() {
            mUseRelativeWidthHeight = false;
            mPortraitWidthRatio = 0.0f;
            mPortraitHeightRatio = 0.0f;
            mLandscapeWidthRatio = 0.0f;
            mLandscapeHeightRatio = 0.0f;
        }

        public DialogSizeConfig(boolean useRelativeWidthHeight, float portraitWidthRatio, float portraitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio) {
            mUseRelativeWidthHeight = useRelativeWidthHeight;
            mPortraitWidthRatio = portraitWidthRatio;
            mPortraitHeightRatio = portraitHeightRatio;
            mLandscapeWidthRatio = landscapeWidthRatio;
            mLandscapeHeightRatio = landscapeHeightRatio;
        }

        public boolean useRelativeWidthHeight() {
            return mUseRelativeWidthHeight;
        }

        public float getPortraitWidthRatio() {
            return mPortraitWidthRatio;
        }

        public float getPortraitHeightRatio() {
            return mPortraitHeightRatio;
        }

        public float getLandscapeWidthRatio() {
            return mLandscapeWidthRatio;
        }

        public float getLandscapeHeightRatio() {
            return mLandscapeHeightRatio;
        }
    }

    public void onResume() {
        super.onResume();

        if (mMapView != null)
            mMapView.onResume();
    }

    public void onPause() {
        // The map view pauses before the fragment does, mirroring onResume, where it resumes after
        // the fragment.
        if (mMapView != null)
            mMapView.onPause();

        super.onPause();
    }

    /**
     * Subclasses override this to size their window relative to the screen.
     */
    protected DialogSizeConfig getDialogSizeConfig() {
        return new DialogSizeConfig();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Registers this fragment so that onShow reports SHOW once the window is on screen.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, the dialog's view is torn down on rotation. Clearing the
        // dismiss message keeps that teardown from dismissing the dialog, so onDismiss neither
        // clears mIsShown nor reports DISMISS.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener hears CANCEL before the base class runs. The dialog's own dismissal after a
        // cancel then brings DISMISS through onDismiss.
        notifyDialogInterfaceListener(GTDialogInterfaceEvent.CANCEL);
        super.onCancel(dialog);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        notifyDialogInterfaceListener(GTDialogInterfaceEvent.SHOW);
    }

    public void show(FragmentManager manager, String tag) {
        // Skips when the fragment is already added, is already shown, or the manager has saved
        // state, since committing after state is saved throws IllegalStateException.
        if (isAdded() || mIsShown || manager.isStateSaved())
            return;

        // SHOW_PERFORMED is reported before the transaction; the window appears later, when onShow
        // reports SHOW.
        notifyDialogInterfaceListener(GTDialogInterfaceEvent.SHOW_PERFORMED);
        super.show(manager, tag);
        // Set after super.show so that a repeat call is refused until onDismiss clears it.
        mIsShown = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared here so that a later show call is accepted.
        mIsShown = false;
        notifyDialogInterfaceListener(GTDialogInterfaceEvent.DISMISS);
        super.onDismiss(dialog);
    }

    public boolean isShown() {
        return mIsShown;
    }

    protected void notifyDialogInterfaceListener(GTDialogInterfaceEvent dialogInterfaceEvent) {
        if (mDialogInterfaceListener != null) {
            // The first argument is always null, so listeners receive only the event.
            mDialogInterfaceListener.onEvent(null, dialogInterfaceEvent);
        }
    }

    public void setDialogInterfaceListener(DialogInterfaceListener dialogInterfaceListener) {
        mDialogInterfaceListener = dialogInterfaceListener;
    }

    public void removeDialogInterfaceListener() {
        mDialogInterfaceListener = null;
    }

    /**
     * Only CANCEL and DISMISS do anything; other events, or a missing dialog, are ignored. A
     * cancel goes through onCancel and then onDismiss, so the listener hears both events.
     */
    public void runDialogEvent(GTDialogInterfaceEvent dialogInterfaceEvent) {
        switch (dialogInterfaceEvent) {
            case CANCEL:
                if (getDialog() != null)
                    getDialog().cancel();
                break;

            case DISMISS:
                if (getDialog() != null)
                    getDialog().dismiss();
                break;

            default:
                break;
        }
    }
}
