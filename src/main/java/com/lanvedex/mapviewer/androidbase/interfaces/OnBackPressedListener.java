package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Interface for handle back button events
 */
public interface OnBackPressedListener {

    /**
     * Callback fired after back button pressed
     *
     * @return True if it has been consumed
     */
    boolean onBackPressed();
}
