/*
 * A base activity that keeps a bound connection to LocationUpdatesService while it is started and
 * receives location, accuracy and location-type callbacks while it is resumed. onStart binds when
 * location is enabled; once connected, the service is asked to start updates, and onStop unbinds.
 * Each location goes through LocationHandler before the overridable hook sees it.
 * stopLocationService also tells the service to remove updates.
 */
package com.lanvedex.mapviewer.androidbase.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.location.LocationRequest;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccuracyListener;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationTypeChangeListener;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationUpdateListener;
import com.lanvedex.mapviewer.androidbase.location.LocationUpdateReceiver;
import com.lanvedex.mapviewer.androidbase.location.LocationUpdatesService;

public abstract class LocationServiceActivity extends AppCompatActivity implements LocationUpdateListener, LocationAccuracyListener, LocationTypeChangeListener
{
	/**
	 * This field is static, so the battery optimisation answer is shared by every instance in the
	 * process.
	 */
	private static boolean mIsBatteryOptimizationAnswered;
	
	/**
	 * The flag is read once per instance from the build type, and log() prints only when it is
	 * true.
	 */
	private boolean mIsEnableLog = ApplicationBase.getAppInstance().isDebugBuild();
	
	private ServiceConnection mServiceConnection;
	/**
	 * mBound becomes true in onServiceConnected, not at bindService, so it stays false until the
	 * connection arrives.
	 */
	private boolean mBound = false;
	private LocationUpdatesService mService = null;
	
	private boolean mIsCloseApp = false;
	
	protected void subscribeLocationUpdate()
	{
		LocationHandler.getInstance().addLocationAccuracyListener(this);
		LocationHandler.getInstance().addLocationTypeChangeListener(this);
		LocationUpdateReceiver.addListener(this);
	}
	
	protected void unSubscribeLocationUpdate()
	{
		LocationHandler.getInstance().removeLocationAccuracyListener(this);
		LocationHandler.getInstance().removeLocationTypeChangeListener(this);
		LocationUpdateReceiver.removeListener(this);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		if (ApplicationBase.getAppInstance().isEnableLocation() &&
			!mBound)
		{
			startLocationUpdate();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		subscribeLocationUpdate();
	}
	
	@Override
	protected void onPause()
	{
		unSubscribeLocationUpdate();
		super.onPause();
	}
	
	 @Override
	 protected void onStop()
	 {
		 stopLocationUpdate();
		 super.onStop();
	 }
	
	/**
	 * The connection object is created once and reused for later binds. When the service connects,
	 * it is taken from the local binder and asked to request location updates.
	 */
	private void startLocationUpdate()
	{
		log("startLocationUpdate()");
		if (mService == null && mServiceConnection == null)
			mServiceConnection = new ServiceConnection()
			{
				@Override
				public void onServiceConnected(ComponentName name, IBinder service)
				{
					LocationUpdatesService.LocalBinder binder =
							(LocationUpdatesService.LocalBinder) service;
					mService = binder.getService();
					mService.requestLocationUpdates();
					
					mBound = true;
				}
				
				@Override
				public void onServiceDisconnected(ComponentName name)
				{
					mService = null;
					mBound = false;
				}
			};
		bindService(new Intent(this, LocationUpdatesService.class),
					mServiceConnection,
					Context.BIND_AUTO_CREATE);
	}
	
	private void stopLocationUpdate()
	{
		log("stopLocationUpdate()");
		// The activity unbinds only when bound. mService is not cleared here, so
		// stopLocationService can still call removeLocationUpdates afterwards.
		if (mBound)
		{
			// Unbind from the service.
			unbindService(mServiceConnection);
			mBound = false;
		}
	}
	
	public void startLocationService()
	{
		log("startLocationService()");
		startLocationUpdate();
	}
	
	public void stopLocationService()
	{
		log("stopLocationService()");
		stopLocationUpdate();
		if (mService != null)
			mService.removeLocationUpdates();
	}
	
	/**
	 * This returns null until the service has connected.
	 */
	public LocationRequest getLocationRequest()
	{
		if (mService != null)
			return mService.getFusedLocationRequest();
		return null;
	}
	
	@Override
	public void onLocationChange(Location location)
	{
		// The handler processes the location first, so the hook receives the accuracy level read
		// after this update.
		LocationHandler.getInstance().onLocationChange(location);
		handleOnLocationChanged(LocationHandler.getInstance().getAccuracyLevel(), location);
	}
	
	/**
	 * By default this only logs, and only when logging is on; subclasses override it.
	 */
	protected void handleOnLocationChanged(int accuracyLevel, Location location)
	{
		log("onLocationChanged: accuracyLevel - " + accuracyLevel + " | location: " + location.getLatitude() + " - " + location.getLongitude());
	}
	
	@Override
	public void onAccuracyChanged(int accuracy)
	{
		handleOnAccuracyChanged(accuracy);
	}
	
	protected void handleOnAccuracyChanged(int accuracy) {}
	
	@Override
	public void onLocationTypeChanged(int newLocationType)
	{
		handleOnLocationTypeChanged(newLocationType);
	}
	
	protected void handleOnLocationTypeChanged(int newLocationType) {}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Result of the location settings check
		if (requestCode == 3366)
		{
			// Other result codes are ignored, and super runs in every case.
			switch (resultCode) {
				case Activity.RESULT_OK: {
					handleLocationSettingsResultOk(intent);
					break;
				}
				case Activity.RESULT_CANCELED: {
					handleLocationSettingsResultCanceled(intent);
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	protected void handleLocationSettingsResultOk(Intent intent) {}
	
	protected void handleLocationSettingsResultCanceled(Intent intent) {}
	
	private void log(String message)
	{
		if (mIsEnableLog)
			Log.i("LocationServiceActivity", message);
	}
	public static boolean isBatteryOptimizationAnswered()
	{
		return LocationServiceActivity.mIsBatteryOptimizationAnswered;
	}
	
	public static void setBatteryOptimizationAnswered(boolean isBatteryOptimizationAnswered)
	{
		LocationServiceActivity.mIsBatteryOptimizationAnswered = isBatteryOptimizationAnswered;
	}
}
