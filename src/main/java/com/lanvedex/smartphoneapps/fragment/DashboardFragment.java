/*
 * Presents a dashboard of three tabs, Record, Bike and Computers, built by getPages on the tabbed
 * pager base. The fragment listens for tab changes itself. TabSelected maps the selected title to
 * a DashboardTabs value and invalidates the options menu. onCreateOptionsMenu then adds a reset
 * item only for the Bike and Computers tabs. Choosing that item asks for confirmation in a
 * GTDialog before resetting the computers through GTMapViewer.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.fragment.content.BasePagerContent;
import com.lanvedex.smartphoneapps.fragment.content.DashboardBikeContent;
import com.lanvedex.smartphoneapps.fragment.content.DashboardComputersContent;
import com.lanvedex.smartphoneapps.fragment.content.DashboardRecordContent;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class DashboardFragment
		extends BasicTabsFragment
        implements SlidingTabLayout.PageSelectedListener{
	public enum DashboardTabs
	{
		Record,
		Bike,
		Computers,
		/**
		 * Used before any tab has been selected, and for titles that match none of the three tabs.
		 */
		Invalid;
	}
    private String mRecordTab;
	private String mBikeTab;
	private String mComputersTab;

	public DashboardTabs mSelectedTab = DashboardTabs.Invalid;

	private TextView mHeaderExternalButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setTitle(GTMapViewer.getInstance().getLocalization("menu_dashboard").toUpperCase());
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Record and Invalid fall to the default branch and add no items, so the action bar shows
		// no reset item for them.
		switch(mSelectedTab)
		{
			case Bike:
			{
				MenuItem resetItem = menu.add(Menu.NONE, R.id.menu_reset_computers, Menu.NONE, GTMapViewer.getInstance().getLocalization("menu_item_reset"));
				resetItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                resetItem.setIcon(SkinHelper.getDrawableWithColor(getContext(), "actionbar_reset", R.color.color_white));
				break;
			}
			case Computers:
			{
				MenuItem resetItem = menu.add(Menu.NONE, R.id.menu_reset_computers, Menu.NONE, GTMapViewer.getInstance().getLocalization("menu_item_reset"));
				resetItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                resetItem.setIcon(SkinHelper.getDrawableWithColor(getContext(), "actionbar_reset", R.color.color_white));

				break;
			}
			default:
				break;
		}
			
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The Bike and Computers tabs both add their reset item under this one id, so one handler
		// serves both.
		if (id == R.id.menu_reset_computers) {
			
			GTDialog dialog = new GTDialog();
			// The reset runs only from the positive button; the negative button has no listener
			// and just closes the dialog.
			dialog.setTitle(GTMapViewer.getInstance().getLocalization("settings_sensors_barometer_cal_auto_reset"))
				.setMessage(GTMapViewer.getInstance().getLocalization("bikecomputer_reset_confirm_message"))
				.setPositiveButton(GTMapViewer.getInstance().getLocalization("tripmanager_yes"), (dialog1, which) -> GTMapViewer.getInstance().resetComputers())
				.setNegativeButton(GTMapViewer.getInstance().getLocalization("tripmanager_no"), null)
			;

			dialog.show(getFragmentManager(), "confirmComputerResetDialog");
			
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public List<BasePagerContent> getPages() {
		List<BasePagerContent> list = new ArrayList<BasePagerContent>();

		// These stored titles are also what TabSelected compares against, so tab mapping works
		// only after getPages has run.
		mRecordTab = "dashboard_record";
		DashboardRecordContent recordPart = new DashboardRecordContent(getActivity(), mRecordTab);
		mBikeTab = "dashboard_bike";
		DashboardBikeContent dashboardPart = new DashboardBikeContent(getActivity(), mBikeTab);
		mComputersTab = "dashboard_computers";
		DashboardComputersContent computerPart = new DashboardComputersContent(
				getActivity(), mComputersTab);
		recordPart.setParent(this);
		dashboardPart.setParent(this);
		computerPart.setParent(this);
		// Insertion order fixes the tab positions: Record is 0, Bike 1 and Computers 2, which are
		// the ids getPageById expects.
		list.add(recordPart);
		list.add(dashboardPart);
		list.add(computerPart);
		return list;
	}

    @Override
    public void onDestroyView() {

        // Removes this fragment as tab listener before the base class destroys the pages' views.
        mSlidingTabLayout.registerPageChangeListener(null);
        super.onDestroyView();
    }

	@Override
	public void TabSelected(String title) {
		if(title.equals(mBikeTab))
            mSelectedTab = DashboardTabs.Bike;
        else if(title.equals(mRecordTab))
            mSelectedTab = DashboardTabs.Record;
        else if(title.equals(mComputersTab))
            mSelectedTab = DashboardTabs.Computers;
        else
            mSelectedTab = DashboardTabs.Invalid;

		// Forces the options menu to be rebuilt. For example, moving from the Record tab to the
		// Bike tab makes onCreateOptionsMenu add the reset item.
		getActivity().invalidateOptionsMenu();
	}

    @Override
    SlidingTabLayout.PageSelectedListener getPagerListener() {
        return this;
    }
}
