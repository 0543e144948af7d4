package com.lanvedex.mapviewer.jni;

/**
 * Entry of the e-bike error history (GTMapViewer.getHistoryErrorListItem).
 */
public class EVError {
}
