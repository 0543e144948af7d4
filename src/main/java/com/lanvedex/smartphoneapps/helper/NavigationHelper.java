package com.lanvedex.smartphoneapps.helper;

/**
 * <p>
 * Helper for starting and stopping navigation in applications.
 *
 */
public class NavigationHelper extends NavigationHelperBase {

}
