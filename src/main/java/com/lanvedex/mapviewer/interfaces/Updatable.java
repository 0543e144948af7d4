/*
 * Declares a single no-argument update method that implementing classes provide.
 */
package com.lanvedex.mapviewer.interfaces;

public interface Updatable {
	public void update();
}
