/*
 * Singleton that builds lists and groups of computer value entries from GTMapViewer, maps icon
 * names to drawable resources, and keeps the views that display computers up to date. Views
 * register with an id in one of two maps; updateComputers asks GTMapViewer to refill the computer
 * of each shown view, writes it back and then notifies every change listener. The first
 * getInstance call also triggers GTMapViewer's computer initialisation, and the group-listing
 * methods re-run its group initialisation on each call. A static helper shows a confirmation
 * dialog that resets one computer or all of them.
 */
package com.lanvedex.smartphoneapps.helper;

import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.dialog.GTSimpleChoiceDialog;
import com.lanvedex.smartphoneapps.view.CircleViewBase;
import com.lanvedex.smartphoneapps.view.ComputerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComputerHelper {

    /**
     * The loops below index values() with GTMapViewer's group index, so group index i refers to
     * the constant with ordinal i and must stay below the number of constants; only Race is
     * treated specially.
     */
    public enum ComputerGroupType {
        Navigation,
        Speed,
        Altitude,
        Bike,
        Sensor,
        Others,
        Race,
        Num,
    }

    /**
     * Inner class, so a group can only be created through a ComputerHelper instance; its name and
     * computer list are fetched from GTMapViewer when it is constructed.
     */
    public class ComputerGroup{
        private String mGroupName;
        private ArrayList<Computer> mComputers = new ArrayList<Computer>();

        public ComputerGroup(int groupType) {
            super();
            mGroupName = GTMapViewer.getInstance().getGTComputerGroupName(groupType);
            mComputers = fillComputerGroup(groupType);
        }

        public String getGroupName() {
            return mGroupName;
        }
        public String getLocalisedGroupName() {
            // The localisation key is the group name with the prefix computer_group_.
            return GTMapViewer.getInstance().getLocalization("computer_group_" + mGroupName);
        }
        public void setGroupName(String mGroupName) {
            this.mGroupName = mGroupName;
        }
        public ArrayList<Computer> getComputers() {
            return mComputers;
        }
        public void setComputers(ArrayList<Computer> mComputers) {
            this.mComputers = mComputers;
        }

        /**
         * Every id GTMapViewer lists for the group becomes one Computer entry, in the order given.
         */
        private ArrayList<Computer> fillComputerGroup(int groupType) {
            ArrayList<Computer> computerList = new ArrayList<Computer>();
            int[] computerIds = GTMapViewer.getInstance().getGTComputersByGroup(groupType);
            for (int i = 0; i < computerIds.length; i++) {
                Computer computer = GTMapViewer.getInstance().getComputer(computerIds[i], 0);
                computerList.add(computer);
            }

            return computerList;
        }
    }


	//singleton here
    private static ComputerHelper mInstance;

    //widget computer views
    private ConcurrentHashMap<ComputerView, String> mComputerViews;

    //circle view computer views
    private Map<CircleViewBase, String> mCircleComputerViews;

    private Map<String, Integer> mIconMap;

    //computer change listener
    private HashSet<ComputerChangeListener> mComputerChangeListeners;

    public interface ComputerChangeListener {
        public void onValueChanged();
    }

    public static ComputerHelper getInstance() {
        // GTMapViewer's computers are initialised only when the singleton is first created; later
        // calls return the same instance.
        if(mInstance == null ) {
            mInstance = new ComputerHelper();
            GTMapViewer.getInstance().initGTComputers();
        }


        return mInstance;
    }

    protected ComputerHelper() {
        mComputerChangeListeners = new HashSet<ComputerChangeListener>();
        mIconMap = new HashMap<String, Integer>();
        mComputerViews = new ConcurrentHashMap<ComputerView, String>();
        mCircleComputerViews = new HashMap<CircleViewBase, String>();
        initIconMap();
    }

    public Map<String, Integer> getIconMap() {
        return mIconMap;
    }

    /**
     * Keys are icon name strings and values are drawable resource ids; several keys share one
     * drawable, such as both step counts and the last two battery keys.
     */
    private void initIconMap() {
        mIconMap.put("time",R.drawable.computer_clock_20dp);
        mIconMap.put("altitude",R.drawable.computer_mountain_20dp);
        mIconMap.put("speed",R.drawable.computer_dashboard_20dp);
        mIconMap.put("cadence",R.drawable.computer_cadence_20dp);
        mIconMap.put("heart_rate",R.drawable.computer_heart_rate_20dp);
        mIconMap.put("pace",R.drawable.computer_pace_20dp);
        mIconMap.put("calories",R.drawable.computer_burn_20dp);
        mIconMap.put("distance",R.drawable.computer_meter_20dp);
        mIconMap.put("battery",R.drawable.computer_battery_20dp);
        mIconMap.put("gear",R.drawable.computer_cog_20dp);
        mIconMap.put("grade",R.drawable.computer_grade_20dp);
        mIconMap.put("heading",R.drawable.computer_heading_20dp);
        mIconMap.put("latitude",R.drawable.computer_latitude_20dp);
        mIconMap.put("longitude",R.drawable.computer_longitude_20dp);
        mIconMap.put("range",R.drawable.computer_range_20dp);
        mIconMap.put("sunrise",R.drawable.computer_sunrise_20dp);
        mIconMap.put("sunset", R.drawable.computer_sunset_20dp);

        mIconMap.put("ascent",R.drawable.computer_ascent_20dp);
        mIconMap.put("descent", R.drawable.computer_descent_20dp);

        mIconMap.put("assist",R.drawable.computer_assist_20dp);
        mIconMap.put("devicebattery",R.drawable.computer_devicebattery_20dp);
        mIconMap.put("stamina",R.drawable.computer_stamina_20dp);
        mIconMap.put("distancedifference",R.drawable.computer_distancedifference_20dp);
        mIconMap.put("pressure",R.drawable.computer_pressure_20dp);
        mIconMap.put("timedifference",R.drawable.computer_timedifference_20dp);
        mIconMap.put("current",R.drawable.computer_current_20dp);
        mIconMap.put("humanpower",R.drawable.computer_humanpower_20dp);
        mIconMap.put("maxcapacity",R.drawable.computer_maxcapacity_20dp);
        mIconMap.put("motorpower",R.drawable.computer_motorpower_20dp);
        mIconMap.put("torque",R.drawable.computer_torque_20dp);
        mIconMap.put("voltage",R.drawable.computer_voltage_20dp);

        mIconMap.put("daily_step_count",R.drawable.computer_step_20dp);
        mIconMap.put("total_step_count",R.drawable.computer_step_20dp);
        mIconMap.put("tire_pressure", R.drawable.computer_tire_pressure_20dp);
        mIconMap.put("tire_temperature", R.drawable.computer_tire_temperature_20dp);
        mIconMap.put("tire_battery", R.drawable.computer_tire_battery_20dp);

        mIconMap.put("recharge_count",R.drawable.computer_recharge_cycle_count);
        mIconMap.put("battery_temp", R.drawable.computer_battery_temperature);
        mIconMap.put("battery_cells", R.drawable.computer_battery_cells);
        mIconMap.put("state_of_health", R.drawable.computer_battery_cells);
    }

    /**
     * Returns three parallel lists in this order: long names, icon strings and ids, where the same
     * index in each list describes the same computer. Groups with no computers are skipped, and
     * the Race group is included only while a race is started, the same filter getComputers uses.
     */
    public ArrayList<String>[] getComputersNameAndIconList() {
        ArrayList<String> computerNames = new ArrayList<String>();
        ArrayList<String> computerIcons = new ArrayList<String>();
        ArrayList<Integer> computerIds = new ArrayList<Integer>();

        GTMapViewer.getInstance().initComputerGroups();
        int count = GTMapViewer.getInstance().getGTComputerGroupNumber();
        for(int i = 0; i < count; i++) {
            if(GTMapViewer.getInstance().getComputerGroupCount(i) > 0 && (ComputerGroupType.values()[i] != ComputerGroupType.Race || GTMapViewer.getInstance().isRaceStarted())) {
                int[] computerList = GTMapViewer.getInstance().getGTComputersByGroup(i);

                for(int j = 0; j < computerList.length; j++) {
                    Computer computer = GTMapViewer.getInstance().getComputer(computerList[j], 0);
                    computerNames.add(computer.getNameLong());
                    computerIcons.add(computer.getIconString());
                    computerIds.add(Integer.valueOf(computer.getId()));
                }
            }
        }

        // The ids list goes into the result array alongside the two string lists through the raw
        // array type.
        return new ArrayList[]{computerNames,computerIcons,computerIds};
    }

    /**
     * Group initialisation runs again on each call, so the returned groups reflect GTMapViewer's
     * state at that moment.
     */
    public ArrayList<ComputerGroup> getComputers() {
        ArrayList<ComputerGroup> computerGroups = new ArrayList<ComputerGroup>();
        GTMapViewer instance = GTMapViewer.getInstance();

        instance.initComputerGroups();
        int count = instance.getGTComputerGroupNumber();
        computerGroups.clear();
        for(int i = 0; i < count; i++) {
            if(instance.getComputerGroupCount(i) > 0 && (ComputerGroupType.values()[i] != ComputerGroupType.Race  || instance.isRaceStarted())) {
                ComputerGroup computerGroup = new ComputerGroup(i);
                computerGroups.add(computerGroup);
            }
        }

        return computerGroups;
    }

    /**
     * Stores or replaces the id registered for a widget view; the map keys on the view itself, so
     * one view holds one id.
     */
    public void addComputerView(ComputerView computerView, String id) {
        if(!mComputerViews.containsKey(computerView) || id != mComputerViews.get(computerView)) {
            mComputerViews.put(computerView, id);
        }
    }

    /**
     * Views that are not shown are skipped. For each shown view, GTMapViewer fills in current
     * values on the view's computer by id and category, and the computer is handed back to the
     * view. Listeners are notified once after both maps are walked, even when no view was shown.
     */
    public void updateComputers() {

        // mComputerViews is a ConcurrentHashMap, whose iterator does not throw
        // ConcurrentModificationException if views are added or removed during the walk;
        // mCircleComputerViews is a plain HashMap.
        for (ConcurrentHashMap.Entry<ComputerView, String> entry : mComputerViews.entrySet()) {
            if(entry.getKey().isShown()) {
                Computer newComputer = entry.getKey().getComputer();
                GTMapViewer.getInstance().updateComputerValues(newComputer.getId(), newComputer.getCategory(), newComputer);
                entry.getKey().setComputer(newComputer);
            }
        }

        for (Map.Entry<CircleViewBase, String> entry : mCircleComputerViews.entrySet()) {
            if(entry.getKey().isShown()) {
                Computer newComputer = entry.getKey().getNumericComputer();
                GTMapViewer.getInstance().updateComputerValues(newComputer.getId(), newComputer.getCategory(), newComputer);
                entry.getKey().setNumericComputer(newComputer);
            }
        }

        onComputerUpdate();
    }

    /**
     * Same behaviour as the widget overload, but for circle views, whose numeric computer is the
     * one refreshed.
     */
    public void addComputerView(CircleViewBase computerView, String id) {
        if(!mCircleComputerViews.containsKey(computerView) || id != mCircleComputerViews.get(computerView)) {
            mCircleComputerViews.put(computerView, id);
        }
    }

    public void removeCircleComputerView(CircleViewBase computerView) {
        if(mCircleComputerViews != null && mCircleComputerViews.containsKey(computerView)) {
            mCircleComputerViews.remove(computerView);
        }
    }

    public void onComputerUpdate() {
        for(ComputerChangeListener comChangeListener : mComputerChangeListeners) {
            comChangeListener.onValueChanged();
        }
    }

    /**
     * The set would ignore a duplicate anyway; the contains check keeps the call a no-op for a
     * listener already present.
     */
    public synchronized void addComputerChangeListener(ComputerChangeListener comChangeListener) {
        if (!mComputerChangeListeners.contains(comChangeListener)) {
            mComputerChangeListeners.add(comChangeListener);
        }
    }

    public synchronized void removeComputerChangeListener(ComputerChangeListener comChangeListener) {
        if (mComputerChangeListeners.contains(comChangeListener)) {
            mComputerChangeListeners.remove(comChangeListener);
        }
    }

    public void removeComputerView(ComputerView computerView) {
        if(mComputerViews.containsKey(computerView)) {
            mComputerViews.remove(computerView);
        }
    }

    /**
     * Shows a confirmation whose title and message both use the locString localisation. An id of
     * Integer.MAX_VALUE resets all computers and any other id resets that one computer with its
     * type; the listener fires after the reset. Nothing is shown when no activity is available.
     */
    public static void resetComputer(String locString, final int computerId, final int computerType, final GTMapViewer.EventListener listener) {
        GTSimpleChoiceDialog alertDialog = new GTSimpleChoiceDialog();

        alertDialog.setTitle(GTMapViewer.getInstance().getLocalization(locString))
                .setMessage(GTMapViewer.getInstance().getLocalization(locString));
        alertDialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("tripmanager_yes"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For the project type and connected device type checked here, a second
                        // dialog asks whether step data should be reset too. resetComputers runs
                        // right after that dialog is shown and the outer listener fires before the
                        // user answers, so the choice only adds the step resets; either button
                        // resets computers again.
                        if(computerId == Integer.MAX_VALUE) {
                            if(ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) &&
                            		BleManager.getInstance().isDeviceConnected(DeviceType.RunningSAC)) {

                                GTSimpleChoiceDialog alertDialog = new GTSimpleChoiceDialog();

                                alertDialog.setTitle(GTMapViewer.getInstance().getLocalization("resetStepSensors"));
                                alertDialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("tripmanager_yes"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        GTMapViewer.getInstance().resetComputers();
                                        GTMapViewer.getInstance().resetDailyStepCounterComputer();
                                        // Resets the daily step counter computer and the step
                                        // count held by the connected device of that type.
                                        BleManager.getInstance().resetSensorRunningSACStepCount(BleManager.getInstance().getDeviceByType(DeviceType.RunningSAC).getDevice());
                                    }
                                }).setNegativeButton(GTMapViewer.getInstance().getLocalization("tripmanager_cancel"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        GTMapViewer.getInstance().resetComputers();
                                    }
                                }).setCancelable(true);
                                if (GTApplication.getInstance().getActivity() != null) {
                                    alertDialog.show(GTApplication.getInstance().getActivity().getSupportFragmentManager(), "confirmStepCounterComputerResetDialog");
                                }
                            }
                            GTMapViewer.getInstance().resetComputers();
                        }
                        else {
                            GTMapViewer.getInstance().resetComputer(computerId, computerType);
                        }
                        if(listener != null) {
                            listener.fire();
                        }
                    }
                })
                .setNegativeButton(GTMapViewer.getInstance().getLocalization("tripmanager_cancel"), new View.OnClickListener() {
                    // Cancel only closes the dialog; nothing is reset and the listener is not
                    // fired.
                    @Override
                    public void onClick(View v) {

                    }
                }).setCancelable(true);

        if(GTApplication.getInstance().getActivity() != null){
            alertDialog.show(GTApplication.getInstance().getActivity().getSupportFragmentManager(), "confirmComputerResetDialog");
        }
    }
}
