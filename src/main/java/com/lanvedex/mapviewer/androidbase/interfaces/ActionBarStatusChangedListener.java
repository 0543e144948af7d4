package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Interface for handle action bar events
 */
public interface ActionBarStatusChangedListener {

    /**
     * Callback for action bar status changed
     *
     * @param showActionBar Action bar should be visible
     */
    void actionBarStatusChanged(boolean showActionBar);
}
