/*
 * Drives debug and demo scenarios by feeding synthetic positions into the location pipeline.
 * Callers can inject a single fix, either with a custom timestamp or as a placed cursor. They can
 * also replay the planned route through NmeaPlayer at a speed chosen in a dialog, or run an e-bike
 * demo that re-posts itself on the main looper every 80 seconds until stopEbikeDemo removes it.
 * Placing a cursor or starting the demo stops the app's location service, and useActualGpsPosition
 * or stopEbikeDemo start it again.
 */
package com.lanvedex.smartphoneapps.handler;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.handler.NmeaPlayer;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.dialog.GTInputFieldDialog;

import java.util.Calendar;
import java.util.Date;

public class DebugHandler
{
	/**
	 * Created on the first getInstance call; the demo handler and runnable below are created
	 * lazily on the first startEbikeDemo and then reused, so stopEbikeDemo can remove the exact
	 * runnable that was posted.
	 */
	private static DebugHandler mInstance = null;
	private Runnable mEbikeDemoRunnable = null;
	private Handler mEbikeDemoHandler = null;

	public static DebugHandler getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new DebugHandler();
		}
		return mInstance;
	}

	/**
	 * Reuses the map's current GPS position and swaps in only a timestamp parsed by Date.parse
	 * from customTime, then pushes it through LocationHandler as if it were a new fix.
	 */
	public void simulateLocationCustomDate(String customTime)
	{
		Location currentLoc = getLastLocation();
		currentLoc.setTime(Date.parse(customTime));
		LocationHandler.getInstance().onLocationChange(currentLoc);
	}

	/**
	 * Builds a fresh "gps" Location from the map viewer's GPS position, stamped with the current
	 * wall-clock time; accuracy and other fields stay unset.
	 */
	private Location getLastLocation()
	{
		LatLon latLon;
		latLon = GTMapViewer.getInstance().getGPSPos();

		Location lastLoc = new Location("gps");

		lastLoc.setLatitude(latLon.getLat());
		lastLoc.setLongitude(latLon.getLon());
		lastLoc.setTime(Calendar.getInstance().getTimeInMillis());

		return lastLoc;
	}

	/**
	 * Stops the location service first so real fixes do not overwrite the injected one, then
	 * updates the current Location in place (or a new one when none exists) with a fixed 10 m
	 * accuracy and notifies listeners.
	 */
	public void placeCursor(double lat, double lon)
	{
		GTApplication.getInstance().stopLocationService();
		GTApplication.getInstance().setPlaceCursor(true);

		Location lastLoc;
		lastLoc = LocationHandler.getInstance().getCurrentLocation();
		if (lastLoc == null)
			lastLoc = new Location("gps");

		lastLoc.setLatitude(lat);
		lastLoc.setLongitude(lon);
		lastLoc.setAccuracy(10);

		LocationHandler.getInstance().setCurrentLocation(lastLoc);
		LocationHandler.getInstance().onAccuracyChange(10);
		LocationHandler.getInstance().setLocationType(1);
		LocationHandler.getInstance().notifyLocationChangeListener();
	}

	public void useActualGpsPosition()
	{
		stopPlannedRoute();

		ApplicationBase.getAppInstance().setPlaceCursor(false);
		ApplicationBase.getAppInstance().startLocationService();
	}

	/**
	 * Opens a speed dialog prefilled with 20; only the positive button starts playback, restarting
	 * any replay already running.
	 */
	public void playPlannedRoute()
	{
		GTInputFieldDialog.InputFieldDialogInterface gtDialogInterface = new GTInputFieldDialog.InputFieldDialogInterface()
		{
			@Override
			public void negativeButtonPressed()
			{
			}

			@Override
			public void positiveButtonPressed(String value)
			{
				try
				{
					// Parsing comes before stopNmeaPlay, so a NumberFormatException from bad input
					// leaves any running replay untouched.
					double speed = GTUtils.stringToDouble(value);
					NmeaPlayer.getInstance().stopNmeaPlay();
					GTMapViewer.getInstance().logStatus(0);
					GTApplication.getInstance().setPlaceCursor(true);
					NmeaPlayer.getInstance().startNmeaPlay(speed);
				} catch (final NumberFormatException e)
				{
				}
			}
		};

		// we use custom dialog builder here in order to get the value
		GTInputFieldDialog inputFieldDialog = new GTInputFieldDialog();
		inputFieldDialog.setPositiveButtonText(GTMapViewer.getInstance().getLocalization("init_sequence_start"))
				.setNegativeButtonText(GTMapViewer.getInstance().getLocalization("ble_button_cancel"))
				.setHeaderText("Please set the speed of the simulation").setFirstValue("20")
				.setInputType(InputType.TYPE_CLASS_NUMBER)
				.setUnit(GTMapViewer.getInstance().getLocalization("unit_km_per_hour"))
				.setInputFieldDialogInterface(gtDialogInterface).setTitle("Speed")
				.show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), "nmea_speed");

	}

	public void stopPlannedRoute()
	{
		NmeaPlayer.getInstance().stopNmeaPlay();
	}

	/**
	 * Each call toggles LEV emulation rather than always enabling it, and schedules the first demo
	 * run 80000 ms later on the main looper.
	 */
	public synchronized void startEbikeDemo()
	{
		if (mEbikeDemoHandler == null)
		{
			mEbikeDemoHandler = new Handler(Looper.getMainLooper());
		}
		if (mEbikeDemoRunnable == null)
		{
			mEbikeDemoRunnable = () -> runEbikeDemoProcess();
		}

		GTMapViewer.getInstance().logStatus(0);
		if (LEVManager.getInstance().isEnableLEVEmulation())
			LEVManager.getInstance().stopLEVEmulation();
		else
			LEVManager.getInstance().startLEVEmulation();
		GTApplication.getInstance().stopLocationService();
		GTApplication.getInstance().disableAndroidOSKeyguard();
		mEbikeDemoHandler.postDelayed(mEbikeDemoRunnable, 80000);
	}

	/**
	 * Plans a route between fixed coordinates and spins until solveRoutePlanning returns 0, then
	 * navigates route 0, opens the replay speed dialog and re-posts itself, so the demo repeats
	 * every 80 seconds.
	 */
	private synchronized void runEbikeDemoProcess()
	{
		GTMapViewer.getInstance().stopNavigation();
		GTMapViewer.getInstance().setGPSPosition(47.510220, 19.035561);
		GTMapViewer.getInstance().setGPSPosition(47.509991, 19.036443);
		GTMapViewer.getInstance().startRoutePlan(47.509991, 19.036443, 47.473238, 18.965978, 0);

		while (GTMapViewer.getInstance().solveRoutePlanning() != 0)
		{
		}
		GTMapViewer.getInstance().setTopRouteIdx(0);
		GTMapViewer.getInstance().startNavigation();

		GTMapViewer.getInstance().ebikeConnection();
		playPlannedRoute();
		mEbikeDemoHandler.postDelayed(mEbikeDemoRunnable, 80000);
	}

	/**
	 * Being synchronized like runEbikeDemoProcess, this waits for a running demo pass to finish
	 * and re-post, then removes that pending callback, which ends the cycle.
	 */
	public synchronized void stopEbikeDemo()
	{
		if (mEbikeDemoHandler != null)
		{
			if (mEbikeDemoRunnable != null)
			{
				mEbikeDemoHandler.removeCallbacks(mEbikeDemoRunnable);
			}
		}

		GTMapViewer.getInstance().stopNavigation();
		GTApplication.getInstance().startLocationService();

		GTApplication.getInstance().enableAndroidOSKeyguard();
	}
}
