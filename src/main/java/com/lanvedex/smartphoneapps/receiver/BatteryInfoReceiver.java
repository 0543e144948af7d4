/*
 * Turns system battery-change broadcasts into a charge percentage and passes it to the GTMapViewer
 * singleton. One shared instance comes from getInstance(). startReceiver() registers it on the
 * application context and stopReceiver() unregisters it. The mStarted flag keeps those two calls
 * paired so repeated calls do nothing.
 */
package com.lanvedex.smartphoneapps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

public class BatteryInfoReceiver extends BroadcastReceiver {
	/**
	 * True between a registration and the next unregistration, so each call acts only on a state
	 * change.
	 */
	private boolean			mStarted;
	private static BatteryInfoReceiver	mInstance;

	public static BatteryInfoReceiver getInstance() {
		if (mInstance == null)
			mInstance = new BatteryInfoReceiver();
		return mInstance;
	}

	public BatteryInfoReceiver() {
		mStarted = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// When either extra is absent the receiver reports a fixed 50.
		if (level == -1 || scale == -1) { GTMapViewer.getInstance().updateDeviceBattery((byte) (50)); return; }
		// Level 45 on scale 50 gives 0.9 * 100 = 90, which is passed as byte 90.
		GTMapViewer.getInstance().updateDeviceBattery((byte) (((float) level / (float) scale) * 100.0f));
	}

	public synchronized void startReceiver() {
		if (!mStarted) {
			mStarted = true;
			ApplicationBase.getAppInstance().getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
	}

	public synchronized void stopReceiver() {
		if (mStarted) {
			mStarted = false;
			ApplicationBase.getAppInstance().getApplicationContext().unregisterReceiver(this);
		}
	}
}
