/*
 * Empty abstract supertype that lets KnownDeviceList hold every kind of known device.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices;

public abstract class KnownDeviceBase {
    protected KnownDeviceBase() {

    }
}
