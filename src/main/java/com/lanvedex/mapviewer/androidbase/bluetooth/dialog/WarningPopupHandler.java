package com.lanvedex.mapviewer.androidbase.bluetooth.dialog;

import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.EbikeWarningPopupListener;

import java.lang.ref.WeakReference;

/**
 * Used for communication with GUI Layer Popups
 */
public class WarningPopupHandler {

    /**
     * memory reference only, it is required to make sure that this does not prevent garbage collection
     */
    private static WeakReference<WarningPopupHandler> mInstance;

    /**
     * Holds at most one listener; a new registration replaces the previous one.
     */
    private EbikeWarningPopupListener mEBikePopUpListeners;

    /**
     * @return the singleton instance of WarningPopupHandler
     */
    public static WarningPopupHandler getInstance()
    {
        // The instance is only weakly held, so once collected a new one is made and any listener
        // set on the old one is lost.
        if (mInstance == null || mInstance.get() == null)
        {
            mInstance = new WeakReference<>(new WarningPopupHandler());
        }
        // Reads the reference again, so in rare cases collection between the assignment and this
        // read can make it return null.
        return mInstance.get();
    }

    public void setOnEBikePopUpListener(EbikeWarningPopupListener listener)
    {
        mEBikePopUpListeners = listener;
    }

    public void removeEBikePopUpListener()
    {
        mEBikePopUpListeners = null;
    }

    public void notifyEBikePopUpListener(WarningPopupForEBike warningPopupForEBike)
    {
        // With no listener registered the popup is dropped silently.
        if (mEBikePopUpListeners != null)
        {
            mEBikePopUpListeners.onNewPopUp(warningPopupForEBike);
        }
    }

    public EbikeWarningPopupListener getEBikePopUpListener()
    {
        return mEBikePopUpListeners;
    }


}
