/*
 * One callback with mixed types: current and max speed arrive as ints, while averages and distance
 * arrive as strings.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

public interface GeneralInfoListener {
    void onNewGeneralInfo(String deviceType, long displayedIndex, int currentSpeed, String averageSpeed, String averagePower, String distance, int maxSpeed);
}
