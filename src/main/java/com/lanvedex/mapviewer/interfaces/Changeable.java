/*
 * Declares a single no-argument onChange callback that implementing classes provide.
 */
package com.lanvedex.mapviewer.interfaces;

public interface Changeable {
	public void onChange();
}
