/*
 * Offers a static race-status hook that ignores the type given.
 */
package com.lanvedex.smartphoneapps.helper;

public class RaceHelper {

    public static void raceStatusChanged(int type) {
    }
}
