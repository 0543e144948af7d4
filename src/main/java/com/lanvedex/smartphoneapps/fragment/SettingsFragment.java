/*
 * Builds the settings screen as a tabbed pager and keeps the action bar in step with the visible
 * tab. getPages decides which tab contents exist, onViewCreated wires them into the pager and tab
 * strip, and TabSelected turns the tab name reported by the strip into mSelectedTab. Each tab
 * change and each BLE scan-state change calls invalidateOptionsMenu, so onCreateOptionsMenu and
 * onPrepareOptionsMenu rebuild the menu from mSelectedTab and the current scan state. The rescan
 * and EULA items then either act on the stored tab contents or open another fragment in
 * frame_container on the back stack.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVBaseDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.adapter.BasePagerAdapter;
import com.lanvedex.smartphoneapps.fragment.content.BasePagerContent;
import com.lanvedex.smartphoneapps.fragment.content.SettingsCategorisedContent;
import com.lanvedex.smartphoneapps.fragment.content.SettingsErrorsContent;
import com.lanvedex.smartphoneapps.fragment.content.SettingsInfoContent;
import com.lanvedex.smartphoneapps.fragment.content.SettingsMapsContent;
import com.lanvedex.smartphoneapps.fragment.content.SettingsPersonalContent;
import com.lanvedex.smartphoneapps.fragment.content.SettingsSensorsContentBase;
import com.lanvedex.smartphoneapps.fragment.content.SettingsSystemContent;
import com.lanvedex.smartphoneapps.fragment.content.SettingsSystemContentBase;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.SlidingTabLayout;
import com.lanvedex.smartphoneapps.view.ViewPagerCanLock;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BasicTabsFragment implements SlidingTabLayout.PageSelectedListener, SettingsSensorsContentBase.ShowDeviceSettingsListener, ScanStateListener{

    public static final String SENSORS_TAB = "settings_tabs_sensors";

    /**
     * The same strings are passed to each tab content and matched again in TabSelected, so a key
     * must stay identical in both places or its tab falls through to Invalid.
     */
    private static final String PERSONAL_TAB = "settings_tabs_personal";
    private static final String SYSTEM_TAB = "settings_tabs_system";
    private static final String EBIKE_TAB = "settings_tabs_ebike";
    private static final String MAP_TAB = "settings_tabs_maps";
    private static final String INFO_TAB = "settings_tabs_info";
    private static final String ERRORS_TAB = "settings_tabs_errors";
    private static final String DIAGNOSIS_TAB = "menu_diagnosis";
    private static final String START_TAB = "startPage";

    /**
     * Starts as Invalid, for which onCreateOptionsMenu adds no items, until the tab strip reports
     * a selection.
     */
    public SettingsTabs mSelectedTab = SettingsTabs.Invalid;

    /**
     * Kept as fields so onOptionsItemSelected can start a rescan on the right content; getPages
     * recreates and overwrites them each time it runs.
     */
    private SettingsCategorisedContent mSensorsSettingsContent = null;
    private SettingsCategorisedContent mEBikeSettingsContent = null;
    private SettingsPersonalContent mSettingsPersonalContent = null;

    /**
     * Only assigned in the reduced-tab branch of getPages; onDestroyView removes it when it is
     * non-null.
     */
    private LEVBaseDataListener mEBikeConnectionStatusListener;

    @Override
    public List<BasePagerContent> getPages() {
        // Both categorised contents are created before the branch because both branches add them,
        // though at different positions.
        List<BasePagerContent> pages = new ArrayList<>();

        mEBikeSettingsContent =  new SettingsCategorisedContent(getContext(), EBIKE_TAB, this);
        mSensorsSettingsContent =  new SettingsCategorisedContent(getContext(), SENSORS_TAB, this);

        // The error simulation tab comes first only when the viewer setting equals the string
        // true; any other value skips it.
        if (GTMapViewer.getInstance().getSetting("IsErrorSimulationEnabled").equals("true"))
            addTab(pages, new SettingsErrorsContent(getContext(), ERRORS_TAB));

        // The full set, in the order System, Personal, Maps, E-bike, Sensors, Info, appears only
        // when the offline check or emulator check passes and the last connected bike is not
        // flagged invalid; otherwise only E-bike and Sensors are shown.
        if((GTMapViewer.getInstance().webCheckOffline() || GTUtils.isEmulator()) && !LEVManager.getInstance().isLastConnectedBikeIsInvalid()) {
            addTab(pages, new SettingsSystemContent(getContext(), SYSTEM_TAB ));
            addTab(pages, mSettingsPersonalContent = new SettingsPersonalContent(getContext(), PERSONAL_TAB ));
            addTab(pages, new SettingsMapsContent(getContext(), MAP_TAB));

            addTab(pages, mEBikeSettingsContent);
            addTab(pages, mSensorsSettingsContent);
            addTab(pages, new SettingsInfoContent(getContext(), INFO_TAB));
        }else{
            addTab(pages, mEBikeSettingsContent);
            addTab(pages, mSensorsSettingsContent);
            // In the reduced branch this listener waits for a device identifier; it unregisters
            // itself before switching the main menu to the map, so later identifiers do not
            // trigger another switch.
            mEBikeConnectionStatusListener = new LEVBaseDataListener() {
                @Override
                public void onDeviceTypeDiscovered(BluetoothDevice device) {

                }
                @Override
                public void onRHAChanged(BluetoothDevice device) {

                }
                @Override
                public void onDeviceIdentifierReceived(BluetoothDevice device, String devId) {
                    LEVManager.getInstance().removeLEVBaseDataListener(mEBikeConnectionStatusListener);
                    Activity ac = GTApplication.getInstance().getActivity();
                    if(ac instanceof MainActivity) {
                        // Selecting a menu item touches views, so it is posted with runOnUiThread
                        // whatever thread delivers the callback.
                        ac.runOnUiThread(() -> {
                            ((MainActivity) ac).getMainMenu().selectMenuItem(MapFragment.class,null);
                        });
                    }
                }
            };
            LEVManager.getInstance().addLEVBaseDataListener(mEBikeConnectionStatusListener);
        }
        return pages;
    }

    /**
     * Sets this fragment as parent before adding, so each content added through here knows its
     * owning fragment.
     */
    private void addTab(List<BasePagerContent> pages, BasePagerContent pager){
        pager.setParent(this);
        pages.add(pager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The start tab is set only when an arguments bundle exists; a bundle without startPage
        // falls back to the personal tab.
        if(getArguments() != null){
            setStartTab(getArguments().getString(START_TAB, PERSONAL_TAB));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The list built by this getPages call is the one the adapter and tab strip use.
        mViewPager = (ViewPagerCanLock) view.findViewById(R.id.viewpager);
        mViewPager.setAdapter(new BasePagerAdapter(getPages()));

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);
        // Registering this fragment routes tab changes from the strip to TabSelected.
        mSlidingTabLayout.registerPageChangeListener(this);

        //only once: reset the keep mode, turn keep screen on and show the toast about it
        int tmp = GTSharedPreferences.getInstance().getInteger("DeviceSettings", "KeepModeToast", -1);
        // KeepModeToast reads -1 only until this block has run once, and storing 1 at the end
        // makes it a one-time step. Example: the first open stores KeepMode 0, turns KeepScreenOn
        // on if it was off and shows the toast only in that case; every later open skips the
        // block.
        if( tmp == -1){
            GTSharedPreferences.getInstance().putInteger("DeviceSettings", "KeepMode", 0);
            if( !GTMapViewer.getInstance().getSetting("System.KeepScreenOn").equals("true") ) {
                GTMapViewer.getInstance().setSetting("System.KeepScreenOn", "true");

                Toast.makeText(getContext(), GTMapViewer.getInstance().getLocalization("settings_keep_mode_toast"), Toast.LENGTH_LONG).show();
            }
            GTSharedPreferences.getInstance().putInteger("DeviceSettings", "KeepModeToast", 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment receives the onCreateOptionsMenu and onPrepareOptionsMenu
        // callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so scan changes refresh the menu only while this
        // fragment is resumed.
        BleManager.getInstance().addScanStateListener(this);
        // Rebuilds the menu for the current tab each time the screen comes back.
        getActivity().invalidateOptionsMenu();

        ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if(ab != null){
            ab.setTitle(GTMapViewer.getInstance().getLocalization("menu_settings").toUpperCase());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BleManager.getInstance().removeScanStateListener(this);
    }

    @Override
    public void showDeviceSettings(DeviceType devType, BluetoothDevice btDevice) {
        // devType is not used; only the device address reaches the battery type screen. The back
        // stack entry lets back return to settings, and commitAllowingStateLoss avoids the
        // exception a plain commit throws after the activity has saved its state.
        FragmentManager fm = GTApplication.getInstance().getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ShopUnlockRedeemAddBatteryType fr = ShopUnlockRedeemAddBatteryType.newInstance(btDevice.getAddress());

        ft.replace( R.id.frame_container, fr);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        mSlidingTabLayout.registerPageChangeListener(null);
        if (mEBikeConnectionStatusListener != null) {
            LEVManager.getInstance().removeLEVBaseDataListener(mEBikeConnectionStatusListener);
        }
        super.onDestroyView();
    }

    /**
     * Creates a new indeterminate spinner on each call, to be used as a menu action view. The
     * width is 1.4 times the height: if 32 dp converts to 64 px, the params are 89 by 64, since
     * 89.6 is truncated.
     */
    private ProgressBar getProgressBar() {

        ProgressBar mProgressBar = new ProgressBar(GTApplication.getInstance());

        // Set the LayoutParams for the ProgressBar
        // You can set the width/height using LayoutParams
        int px = (int) GTUtils.dpToPx(32);
        mProgressBar.setLayoutParams(new LinearLayout.LayoutParams((int) (px * 1.4), px));

        // Set the color of the ProgressBar to white
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        return mProgressBar;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem mi = null;
        // Clearing first keeps repeated invalidations from stacking items. Ebike and Sensors add
        // the same rescan item id and differ only in icon, Info adds the EULA item, and every
        // other tab leaves the menu empty.
        menu.clear();

        switch (mSelectedTab){
            case Ebike:
                mi = menu.add(Menu.NONE, R.id.menu_rescan_ble, Menu.NONE, GTMapViewer.getInstance().getLocalization("menu_rescan_ble"));
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // While a scan runs, the spinner takes the place of the icon as the item's action
                // view.
                if(BleManager.getInstance().isScanning()){
                    mi.setActionView(getProgressBar());
                } else {
                    mi.setIcon(SkinHelper.getDrawableWithColor(getContext(), R.drawable.actionbar_addbike, R.color.color_white));
                }
                break;
            case Sensors:
                mi = menu.add(Menu.NONE, R.id.menu_rescan_ble, Menu.NONE, GTMapViewer.getInstance().getLocalization("menu_rescan_ble"));
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                //check if currently scanning
                if(BleManager.getInstance().isScanning()){
                    mi.setActionView(getProgressBar());
                } else {
                    mi.setIcon(SkinHelper.getDrawableWithColor(getContext(), R.drawable.actionbar_addhrsensor, R.color.color_white));
                }
                break;
            case Info:
                mi = menu.add(Menu.NONE, R.id.menu_show_eula, Menu.NONE, GTMapViewer.getInstance().getLocalization("eula_eula"));
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                mi.setIcon(SkinHelper.getDrawableWithColor(getContext(), R.drawable.actionbar_eula, R.color.color_white));
                mi.setTitle("Eula");
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Make the icons of the overflow menu items visible
        if (menu != null) {
            // Showing icons in the overflow relies on a reflective call that is tried only on a
            // MenuBuilder; any failure is ignored, so the menu still appears, just without those
            // icons.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }

            // refresh the rescan item: progressbar while scanning, otherwise the white icon
            MenuItem mi = menu.findItem(R.id.menu_rescan_ble);
            // Only the Ebike and Sensors menus contain the rescan item, so null means another tab
            // is shown. Any tab other than Ebike gets the sensor icon here.
            if(mi != null) {
                if (BleManager.getInstance().isScanning()) {
                    mi.setActionView(getProgressBar());
                } else {
                    mi.setIcon(SkinHelper.getDrawableWithColor(getContext(),
                                    (mSelectedTab == SettingsTabs.Ebike ? R.drawable.actionbar_addbike : R.drawable.actionbar_addhrsensor),
                                    R.color.color_white));
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Rescan is passed to the tab's categorised content by setting its state to 1; the else
        // branch covers Sensors, the only other tab that adds this item. Returning true marks the
        // item as handled.
        if (item.getItemId() == R.id.menu_rescan_ble) {
            if (mSelectedTab == SettingsTabs.Ebike) {
                if(mEBikeSettingsContent != null){
                    mEBikeSettingsContent.setState(1);
                }
            } else {
                if(mSensorsSettingsContent != null)
                    mSensorsSettingsContent.setState(1);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_show_eula) {
            showEula();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScanStateChanged(boolean bScanning) {
        // A scan starting or stopping rebuilds the menu, which swaps between the spinner and the
        // icon.
        getActivity().invalidateOptionsMenu();
    }

    private void showEula() {
        // Falls back to the context cast to FragmentActivity when the fragment has no activity;
        // the named back stack entry lets back return to settings.
        FragmentActivity fa = (getActivity() != null)?getActivity():(FragmentActivity)getContext();
        FragmentManager fm = fa.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        EulaFragment fr = new EulaFragment();
        ft.replace( R.id.frame_container, fr);
        ft.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN );
        ft.addToBackStack( "settings_fragment" );
        ft.commit();
    }

    @Override
    public void TabSelected(String name) {
        // Mapping runs in two steps, name to index and then index to enum. Example: EBIKE_TAB
        // gives 3 and then Ebike, and the menu rebuild adds the rescan item with the bike icon. A
        // name not listed, such as ERRORS_TAB, keeps -1 and ends as Invalid.
        int selectedTab = -1;

        // Checked before mSelectedTab is overwritten, so leaving the diagnosis tab hands
        // orientation back to the sensor; entering that tab locks portrait below.
        if( mSelectedTab.equals(SettingsTabs.Diagnosis) ){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        switch(name){
            case PERSONAL_TAB: selectedTab = 1; break;
            case SYSTEM_TAB: selectedTab = 0; break;
            case EBIKE_TAB: selectedTab = 3; break;
            case SENSORS_TAB: selectedTab = 4; break;
            case MAP_TAB: selectedTab = 2; break;
            case DIAGNOSIS_TAB: selectedTab = 6; break;
            case INFO_TAB: selectedTab = 5; break;
        }

        switch(selectedTab){
            case 0: mSelectedTab = SettingsTabs.System; break;
            case 1:{
                mSelectedTab = SettingsTabs.Personal;
                // unitChanged is a static flag on SettingsSystemContentBase; clearing it after one
                // refresh reloads the personal page once per change. The personal content and its
                // tab exist only in the full-tab branch of getPages.
                if(SettingsSystemContentBase.unitChanged){
                    mSettingsPersonalContent.refresh();
                    SettingsSystemContentBase.unitChanged = false;
                }
                break;
            }
            case 2: mSelectedTab = SettingsTabs.Map; break;
            case 3: mSelectedTab = SettingsTabs.Ebike; break;
            case 4: mSelectedTab = SettingsTabs.Sensors; break;
            case 5: mSelectedTab = SettingsTabs.Info; break;
            case 6: mSelectedTab = SettingsTabs.Diagnosis; getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;
            default: mSelectedTab = SettingsTabs.Invalid; break;
        }
        getActivity().invalidateOptionsMenu();
    }

    @Override
    SlidingTabLayout.PageSelectedListener getPagerListener() {
        return null;
    }

    /**
     * Declaration order differs from the indices used in TabSelected, which reach these constants
     * through explicit cases rather than ordinals.
     */
    public enum SettingsTabs{
        Personal,
        System,
        Map,
        Ebike,
        Sensors,
        Info,
        Invalid,
        Diagnosis,
        ErrorSimulation
    }
}
