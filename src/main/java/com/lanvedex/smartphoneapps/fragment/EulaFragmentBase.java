/*
 * Provides the base EULA step of the init sequence: it inflates the layout, watches the scroll
 * view, and gates the agree button on having scrolled to the bottom. When the arguments carry
 * stepNeeded set to true, a hint toast is shown and the agree button advances InitSequenceActivity
 * once mScrolledToBottom is set, or right away on an emulator. Back presses pop the fragment back
 * stack when it has entries, and menu icons are forced visible through reflection.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.OnBackPressedListener;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase;
import com.lanvedex.smartphoneapps.dialog.GTScrollDialog;
import com.lanvedex.smartphoneapps.init_sequence.InitFragment;
import com.lanvedex.smartphoneapps.view.GTScrollView;

import java.lang.reflect.Method;

public class EulaFragmentBase extends InitFragment implements GTScrollView.ScrollViewListener, OnBackPressedListener {

	protected Toast mToast;
	protected View view;
	protected GTScrollView mScroll;
	protected GTScrollDialog scrollDialog;
	protected ImageView eulaIcon;
	protected Button agreeButton;
	/**
	 * Set true by onScrollChanged once the bottom is within 10 pixels; nothing here resets it.
	 */
	protected boolean mScrolledToBottom;
	protected GTMapViewer mGTMap;

	/**
	 * Returns the EulaFragment subclass with its init sequence parameters.
	 */
	public static EulaFragment newInstance(boolean isInitSequence, InitSequenceActivityBase.InitStepEnum initStep) {
		EulaFragment fragment = new EulaFragment();
		fragment.setParams(isInitSequence, initStep);
		return fragment;
	}


	/**
	 * onCreateView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Needed so onPrepareOptionsMenu runs.
		setHasOptionsMenu(true);

		view = inflater.inflate(R.layout.eula_fragment, container, false);
		mGTMap = GTMapViewer.getInstance();
		mScroll = (GTScrollView) view.findViewById(R.id.sv_eula);
		mScroll.setScrollViewListener(this);
		mScroll.setScrollbarFadingEnabled(false);

		eulaIcon = (ImageView) view.findViewById(R.id.eulaIcon);
		agreeButton = (Button) view.findViewById(R.id.buttonAgree);
		agreeButton.setEnabled(true);

		// Only with stepNeeded set to true does the agree button get a click listener and the hint
		// toast appear.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.getBoolean("stepNeeded", false)) {
				// Cancels any earlier toast so hints do not queue up.
				if (mToast != null) mToast.cancel();
				String toastText = mGTMap.getLocalization("scroll_to_bottom");
				// Turns the literal backslash-n sequences in the localized string into real line
				// breaks.
				toastText = toastText.replace("\\n", "\n");
				mToast = Toast.makeText(GTApplication.getInstance().getApplicationContext(), toastText, Toast.LENGTH_LONG);
				mToast.show();

				agreeButton.setOnClickListener(v -> agreeButtonClicked());
			}
		}

		if (DataPathHelper.getInstance().isDebugFolderExist()) {
			eulaIcon.setOnClickListener(v -> mScroll.fullScroll(View.FOCUS_DOWN));
		}

		return view;
	}

	/**
	 * agreeButtonClicked
	 */
	protected void agreeButtonClicked() {
		// Before the bottom is reached, and on a real device, clicking only repeats the hint as a
		// short toast.
		if ((!mScrolledToBottom) && (!GTUtils.isEmulator())) {
			if (mToast != null)
				mToast.cancel();
			String toastText = mGTMap.getLocalization("scroll_to_bottom");
			toastText = toastText.replace("\\n", "\n");
			mToast = Toast.makeText(GTApplication.getInstance().getApplicationContext(), toastText, Toast.LENGTH_SHORT);
			mToast.show();
		} else {
			((InitSequenceActivity) getActivity()).nextStep(getFragmentId());
		}
	}

	/**
	 * onDestroyView
	 */
	@Override
	public void onDestroyView() {
		// Dismisses any open scroll dialog along with the view.
		if (scrollDialog != null) scrollDialog.dismiss();
		super.onDestroyView();
	}

	/**
	 * onPrepareOptionsMenu
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		if (menu != null) {
			// Calls MenuBuilder's setOptionalIconsVisible through reflection so overflow items
			// show icons; any exception is ignored and the menu stays usable without them.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * goToNextStep
	 */
	@Override
	public void goToNextStep() {
		// Passes false to the InitFragment step handling.
		super.allowStep(false);
	}

	/**
	 * onBackPressed
	 */
	@Override
	public boolean onBackPressed() {
		// Pops one entry when the back stack has any; otherwise it defers to the inherited
		// handling.
		final FragmentManager fm = getFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			Log.i("MainActivity", "popping backstack");
			fm.popBackStack();
		} else {
			Log.i("MainActivity", "nothing on backstack, calling super");
			super.onBackPressed();
		}
		return super.onBackPressed();
	}

	/**
	 * onScrollChanged
	 */
	@Override
	public void onScrollChanged(GTScrollView scrollView, int x, int y, int oldx, int oldy) {
		// The last child holds the content. diff is the content's bottom minus the visible bottom:
		// with bottom 2000, height 800 and scrollY 1195, diff is 5, so the bottom counts as
		// reached.
		View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
		int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
		if (diff <= 10) mScrolledToBottom = true;
	}

}
