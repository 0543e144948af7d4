/*
 * Callback that receives whether a permission was granted or not.
 */
package com.lanvedex.mapviewer.androidbase.interfaces;

public interface PermissionDrantedListener {

    void onPermissionGranted(boolean isGranted);

}
