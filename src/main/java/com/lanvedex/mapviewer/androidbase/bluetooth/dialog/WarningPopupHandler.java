package com.lanvedex.mapviewer.androidbase.bluetooth.dialog;

import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.EbikeWarningPopupListener;

import java.lang.ref.WeakReference;

/**
 * Used for communication with GUI Layer Popups
 */
public class WarningPopupHandler {

    /**
     * memory reference to the current instance
     */
    private static WeakReference<WarningPopupHandler> mInstance;

    /**
     * Strong reference so the instance and its registered listener are kept alive.
     */
    private static WarningPopupHandler sInstance;

    /**
     * Holds at most one listener; a new registration replaces the previous one.
     */
    private EbikeWarningPopupListener mEBikePopUpListeners;

    /**
     * @return the singleton instance of WarningPopupHandler
     */
    public static WarningPopupHandler getInstance()
    {
        // The instance is also held strongly, so it and any listener set on it are kept.
        if (sInstance == null)
        {
            sInstance = new WarningPopupHandler();
            mInstance = new WeakReference<>(sInstance);
        }
        return sInstance;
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
