/*
 * Implemented by holders whose option menu can be enabled or disabled.
 */
package com.lanvedex.smartphoneapps.helper;

public interface NextButtonContainer {
	void updateOptionMenu(boolean enabled);
}
