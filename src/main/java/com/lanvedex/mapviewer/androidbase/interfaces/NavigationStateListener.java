package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Interface for handle navigation events
 */
public interface NavigationStateListener {

    /**
     * Navigation state has changed
     *
     * @param isNavigating navigation state (true: running, false: not running)
     */
    void onNavigationStateChanged(boolean isNavigating);

}
