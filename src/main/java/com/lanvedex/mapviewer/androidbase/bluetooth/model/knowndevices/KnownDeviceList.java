/*
 * Carries known devices as a list of KnownDeviceBase. The list is null until set, and the getter
 * returns the stored list itself, not a copy.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices;

import java.util.List;

public class KnownDeviceList {
	private List<KnownDeviceBase> mKnownDeviceList;

	public List<KnownDeviceBase> getKnownDeviceList() {
		return mKnownDeviceList;
	}

	public void setKnownDeviceList(List<KnownDeviceBase> mKnownDeviceList) {
		this.mKnownDeviceList = mKnownDeviceList;
	}


}
