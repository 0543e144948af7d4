/*
 * A base activity that ties each screen to the shared engine and to app-wide services. On create
 * it sends the user back to the splash activity if the engine is not initialised. Between onResume
 * and onPause it registers itself as the current activity and as the compass and BLE listener,
 * runs the dialog handler and forwards the lifecycle to an optional map view. Fragment navigation
 * uses the container id that subclasses return from getBaseFragmentContainer. Dialog and BLE
 * events go first to the fragment in that container and then to overridable handle hooks; a back
 * press can require a second press to exit.
 */
package com.lanvedex.mapviewer.androidbase.activities;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth.BleStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.dialog.DefaultDialog;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.mapviewer.androidbase.enums.ScreenExceptionType;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.androidbase.handler.DialogHandler;
import com.lanvedex.mapviewer.androidbase.helper.CompassHelper;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.androidbase.helper.SizeAdjustHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.CompassListener;
import com.lanvedex.mapviewer.androidbase.interfaces.DialogInterfaceListener;
import com.lanvedex.mapviewer.androidbase.services.AppStoppedService;
import com.lanvedex.mapviewer.androidbase.services.NotificationService;
import com.lanvedex.mapviewer.view.MapFrameBase;

public abstract class BaseActivity extends LocationServiceActivity implements DialogInterfaceListener,
																			  CompassListener,
																			  BleStateListener
{
	/**
	 * This is the window in milliseconds for the second back press. With presses at 0 and 1200 ms
	 * the app quits. With presses at 0 and 1600 ms the second press only shows the toast again and
	 * restarts the window.
	 */
	protected static final long BACK_PRESS_QUIT_TIMEOUT = 1500;
	
	protected GTMapViewer mEngine;
	protected MapFrameBase mMapView;
	
	private static final int INTENT_REQUEST_BLUETOOTH_ENABLE = 3142;
	
	/**
	 * This holds the time of the last back press that showed the exit toast. Its start value of
	 * zero makes the first press show the toast.
	 */
	private long mBackPressTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Every non-splash activity is redirected when the engine is not ready, and the process
		// exits before super.onCreate or any setup runs.
		if (!GTMapViewer.getInstance().engineInited() && !(this instanceof SplashActivityBase))
		{
			quitToActivity(ProjectBase.getInstance().getSplashActivityClass());
			System.exit(2);
			return;
		}
		// The activity is registered before super.onCreate, so it is already the current activity
		// while code inside super.onCreate runs.
		ApplicationBase.getAppInstance().setActivity(this);
		super.onCreate(savedInstanceState);
		
		this.mEngine = GTMapViewer.getInstance();
		SizeAdjustHelper.adjustSize(getBaseContext());
	}
	
	@Override
	protected void onResume()
	{
		// The current activity is set again on every resume because another BaseActivity may have
		// registered itself in between.
		ApplicationBase.getAppInstance().setActivity(this);
		super.onResume();
		
		GoogleAnalyticsHelper.getInstance().sendActivityName(getClass().getSimpleName());
		DialogHandler.getInstance().startHandler();
		CompassHelper.getInstance().setCompassListener(this);
		// BleManager is used only once it is initialised; onPause makes the same check before
		// removing the listener.
		if (BleManager.isInited())
			BleManager.getInstance().addBleStateListener(this);
		// mMapView is assigned by subclasses; the base only passes resume and pause to it when it
		// is set.
		if (mMapView != null)
			mMapView.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		DialogHandler.getInstance().stopHandler();
		// Open dialogs are closed only when the activity is finishing, not on an ordinary pause.
		if (this.isFinishing())
			DialogHandler.getInstance().closeDialogs();
		CompassHelper.getInstance().removeCompassListener(this);
		if (BleManager.isInited())
			BleManager.getInstance().removeBleStateListener(this);
		if (mMapView != null)
			mMapView.onPause();
	}
	
	public void goToActivity(Class cls)
	{
		Intent i = new Intent(this, cls);
		startActivity(i);
	}
	
	public void quitToActivity(Class cls)
	{
		Intent i = new Intent(this, cls);
		quitToActivity(i);
	}
	
	/**
	 * setFlags replaces any flags the intent already had. CLEAR_TOP finishes the activities above
	 * the target if the target is already in the task.
	 */
	public void quitToActivity(Intent intent)
	{
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		SizeAdjustHelper.adjustSize(getBaseContext());
	}
	
	public void popBackFragment()
	{
		getSupportFragmentManager().popBackStack();
	}
	
	public boolean popBackFragmentImmediate()
	{
		return getSupportFragmentManager().popBackStackImmediate();
	}
	
	/**
	 * popBackStack is queued rather than run at once, so the count stays the same during the loop
	 * and one pop is queued per entry. With 3 entries, 3 pops empty the stack.
	 */
	public void clearFragmentStack()
	{
		for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++)
			getSupportFragmentManager().popBackStack();
	}
	
	public boolean isTopFragment(Class<? extends BaseFragment> cls)
	{
		Fragment topFragment = getTopFragment();
		if (topFragment != null)
			return topFragment.getClass().equals(cls);
		else
			return false;
	}
	
	public Fragment getTopFragment()
	{
		return getSupportFragmentManager().findFragmentById(getBaseFragmentContainer());
	}
	
	/**
	 * The new fragment is added on top of the current one rather than replacing it, and back pops
	 * it.
	 */
	public void goToFragment(BaseFragment newFragment)
	{
		goToFragment(newFragment, getBaseFragmentContainer());
	}
	
	public void goToFragment(BaseFragment newFragment, int containerViewId)
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(containerViewId, newFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.commit();
	}
	
	/**
	 * Replacing removes the fragment now in the container; without the back stack, back cannot
	 * bring the old one back.
	 */
	public void replaceToFragment(BaseFragment newFragment, boolean addToBackStack)
	{
		replaceToFragment(newFragment, getBaseFragmentContainer(), addToBackStack);
	}
	
	public void replaceToFragment(BaseFragment newFragment, int containerViewId, boolean addToBackStack)
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(containerViewId, newFragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		if (addToBackStack)
			fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	public void goToFragmentBackground(BaseFragment newFragment, boolean allowStateLoss)
	{
		goToFragmentBackground(newFragment, getBaseFragmentContainer(), allowStateLoss);
	}
	
	/**
	 * commitAllowingStateLoss also serves the normal case, and the fragment is not put on the back
	 * stack, so back does not remove it.
	 */
	public void goToFragmentBackground(BaseFragment newFragment, int containerViewId, boolean allowStateLoss)
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The fragment is added only if state loss is allowed or the state is not yet saved.
		// Otherwise nothing happens.
		if (allowStateLoss || !fragmentManager.isStateSaved())
		{
			FragmentTransaction fragmentTransaction =
					fragmentManager.beginTransaction();
			fragmentTransaction.add(containerViewId, newFragment);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResult);
		// Only results for the app's own request code are handled. Each permission goes to a hook
		// chosen by its grant value, then all results go to handleAllPermissionResult.
		if (requestCode == ProjectBase.getInstance().getAppPermissionRequestCode())
		{
			for (int i = 0; i < permissions.length; i++)
			{
				switch (grantResult[i])
				{
					case PackageManager.PERMISSION_GRANTED:
						handlePermissionGranted(permissions[i], grantResult[i]);
						break;
					case PackageManager.PERMISSION_DENIED:
						handlePermissionDenied(permissions[i], grantResult[i]);
						break;
					// Grant values outside the three cases get no hook call for that permission
					// but still reach handleAllPermissionResult.
					case -2:
						showRequestPermissionRationale(permissions[i], grantResult[i]);
						break;
				}
			}
			handleAllPermissionResult(permissions, grantResult);
		}
	}
	
	/**
	 * These permission hooks are empty; subclasses decide what each result means.
	 */
	protected void handlePermissionGranted(String permission, int grantResult)
	{
	
	}
	
	protected void handlePermissionDenied(String permission, int grantResult)
	{
	
	}
	
	protected void showRequestPermissionRationale(String permission, int grantResult)
	{
	
	}
	
	protected void handleAllPermissionResult(String[] permissions, int[] grantResult)
	{
	
	}
	
	@Override
	public void onBackPressed()
	{
		// The exit prompt applies only when the subclass enables it and the back stack holds
		// exactly exitWarningFragmentCount entries, for example an empty stack when the count is
		// 0. In all other cases normal back handling runs.
		if (exitWarning() &&
			getSupportFragmentManager().getBackStackEntryCount() == exitWarningFragmentCount())
		{
			if (System.currentTimeMillis() - mBackPressTime > BACK_PRESS_QUIT_TIMEOUT)
			{
				mBackPressTime = System.currentTimeMillis();
				Toast.makeText(ApplicationBase.getAppInstance().getApplicationContext(), mEngine.getLocalization("main_exit_toast"), Toast.LENGTH_SHORT).show();
				return;
			}
			// On a second press within the window, location updates and both services are stopped
			// before the activity finishes.
			if (exitWarningFragmentCount() >= 0)
			{
				ApplicationBase.getAppInstance().stopLocationService();
				stopService(new Intent(this, NotificationService.class));
				stopService(new Intent(this, AppStoppedService.class));
				finish();
				return;
			}
		}
		super.onBackPressed();
	}
	
	protected boolean exitWarning()
	{
		return false;
	}
	
	protected int exitWarningFragmentCount()
	{
		return 0;
	}

	/**
	 * -1 means there is no fragment container, and onEvent and onAdapterEnableChanged then skip
	 * fragment forwarding. Subclasses that host fragments override this before using the
	 * navigation methods.
	 */
	public int getBaseFragmentContainer()
	{
		return -1;
	}
	
	public void calibrateCompass()
	{
		CompassHelper.getInstance().startCalibration(getCustomCalibrationCompassDialog());
	}
	
	/**
	 * A subclass may return its own dialog. onEvent matches the calibration dialog by the tag
	 * "compass_calibration", so a replacement needs that tag for cancel and dismiss to reach
	 * CompassHelper.
	 */
	protected DialogBase getCustomCalibrationCompassDialog()
	{
		return DefaultDialog.newCompassInstance(
			"compass_calibration",
			DialogHelper.createDialogInterfaceEvents(
				DialogHelper.GTDialogInterfaceEvent.DISMISS,
				DialogHelper.GTDialogInterfaceEvent.CANCEL
			)
		);
	}
	
	@Override
	public void onDirectionChanged(float azimuthInRad)
	{
		// The engine gets the azimuth in radians first, and only then does the subclass hook run.
		mEngine.updateCompassValue(azimuthInRad);
		handleCompassDirectionChanged(azimuthInRad);
	}
	
	protected void handleCompassDirectionChanged(float azimuthInRad)
	{
	
	}
	
	@Override
	public void calibrationNeeded()
	{
		handleCompassCalibrationNeeded();
	}
	
	protected void handleCompassCalibrationNeeded() {}
	
	@Override
	public void calibrationFinished()
	{
		handleCompassCalibrationFinished();
	}
	
	protected void handleCompassCalibrationFinished() {}
	
	@Override
	public void onEvent(String dialogTag, DialogHelper.GTDialogInterfaceEvent dialogEventType)
	{
		// The map is paused while a dialog is shown and resumed when it is dismissed; other event
		// types leave it as it is.
		if (dialogEventType.equals(DialogHelper.GTDialogInterfaceEvent.SHOW_PERFORMED))
		{
			if (mMapView != null)
				mMapView.onPause();
		}
		else if (dialogEventType.equals(DialogHelper.GTDialogInterfaceEvent.DISMISS))
		{
			if (mMapView != null)
				mMapView.onResume();
		}
		
		if (dialogTag.equals("compass_calibration"))
		{
			if (dialogEventType == DialogHelper.GTDialogInterfaceEvent.CANCEL)
				CompassHelper.getInstance().cancelEvent();
			else if (dialogEventType == DialogHelper.GTDialogInterfaceEvent.DISMISS)
				CompassHelper.getInstance().dismissEvent();
		}
		
		// After the calibration handling, the event goes to the fragment in the base container if
		// it is a BaseFragment, and last to the subclass hook.
		if (getBaseFragmentContainer() != -1)
		{
			Fragment fragment = getSupportFragmentManager().findFragmentById(getBaseFragmentContainer());
			if (fragment != null && fragment instanceof BaseFragment)
				((BaseFragment)fragment).onEvent(dialogTag, dialogEventType);
		}
		
		handleDialogInterfaceEvent(dialogTag, dialogEventType);
	}
	
	protected void handleDialogInterfaceEvent(String dialogTag, DialogHelper.GTDialogInterfaceEvent dialogEventType) {}
	
	public boolean isEnableOnCurrentScreen(ScreenExceptionType exceptionType)
	{
		return true;
	}
	
	@Override
	public void onAdapterEnableChanged(boolean enabled)
	{
		// BLE adapter enable changes are forwarded in the same order as dialog events: container
		// fragment first, then the hook.
		if (getBaseFragmentContainer() != -1)
		{
			Fragment fragment = getSupportFragmentManager().findFragmentById(getBaseFragmentContainer());
			if (fragment instanceof BaseFragment)
				((BaseFragment)fragment).onBleAdapterStateChanged(enabled);
		}
		
		handleBleAdapterEnableChanged(enabled);
	}
	
	protected void handleBleAdapterEnableChanged(boolean enabled) {}
	
	@Override
	public void onAdapterStateChanged(int state)
	{
		handleBleAdapterStateChanged(state);
	}
	
	protected void handleBleAdapterStateChanged(int state) {}
	
	public void openBluetoothEnableScreen()
	{
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBtIntent, INTENT_REQUEST_BLUETOOTH_ENABLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The Bluetooth enable result goes to its hook, and super still runs, so
		// LocationServiceActivity sees every activity result as well.
		if (requestCode == INTENT_REQUEST_BLUETOOTH_ENABLE)
			onBluetoothActivityResult(resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void onBluetoothActivityResult(int resultCode, Intent data) {}
	
}
