/*
 * Pauses and resumes an optional map view in step with the fragment lifecycle and with dialog show
 * and dismiss events. It also registers a breadcrumb-logging lifecycle callback while the fragment
 * is started. Subclasses assign mMapView, and every map call checks it for null first.
 */
package com.lanvedex.mapviewer.androidbase.fragment;

import androidx.fragment.app.Fragment;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.DialogInterfaceListener;
import com.lanvedex.mapviewer.view.MapFrameBase;

public class BaseFragment extends Fragment implements DialogInterfaceListener {
	private FragmentBugsnagBreadcrumbLogger mBugsnagFragmentLogger;
	protected MapFrameBase mMapView;

	/**
	 * A shown dialog pauses the map view and a dismissed one resumes it; other dialog events are
	 * ignored.
	 */
	@Override
	public void onEvent(String name, DialogHelper.GTDialogInterfaceEvent event) {
		if (event.equals(DialogHelper.GTDialogInterfaceEvent.SHOW_PERFORMED)) {
			if (mMapView != null) {
				mMapView.onPause();
			}
		} else if (event.equals(DialogHelper.GTDialogInterfaceEvent.DISMISS)) {
			if (mMapView != null) {
				mMapView.onResume();
			}
		}
	}

	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	public void onPause() {
		// The map is paused before super.onPause, the reverse of onResume, which resumes it after
		// super.onResume.
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	// This method is called when Bluetooth Adapter is turned On or Off
	public void onBleAdapterStateChanged(boolean isEnabled) {

	}

	@Override
	public void onStart() {
		super.onStart();
		// A fresh logger is made on each start, and passing true also logs fragments nested under
		// this manager.
		mBugsnagFragmentLogger = new FragmentBugsnagBreadcrumbLogger();
		getActivity().getSupportFragmentManager().registerFragmentLifecycleCallbacks(mBugsnagFragmentLogger, true);
	}

	@Override
	public void onStop() {
		// Unregisters the instance created in onStart, so this relies on onStart having run first.
		getActivity().getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mBugsnagFragmentLogger);
		super.onStop();
	}

}
