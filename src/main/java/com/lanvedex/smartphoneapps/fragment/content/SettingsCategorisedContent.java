/*
 * Keeps the sensor settings page's per-category device lists in step with Bluetooth events. Scan
 * results, temporary-device events and known-device state changes update two maps inherited from
 * the base class, mKnownDeviceList and mTemporaryDeviceList, keyed by device address. UpdatingUI
 * then refills each adapter in mSensorsAdapter from those maps by filtering on that adapter's
 * type. Most callbacks change a map and then call refreshUIOnMainThread, while tire pressure
 * readings update the stored device in place and notify only the tire pressure adapter. Listeners
 * are registered in onAddListeners and dropped in onRemoveListeners, and the tire pressure
 * listeners are registered only when that preference is on.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceRssiStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.TemporaryDeviceStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.StatCapUIUpdateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.TirePressureBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownTirePressureDevice;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SettingsCategorisedContent extends SettingsCategorisedContentBase  implements StatCapUIUpdateListener, TemporaryDeviceStateListener, LEVConnectionListener, DeviceRssiStateListener {

    /**
     * When a scan finishes, the state goes back to 0, the same value used when the page is left
     * during a running scan.
     */
    @Override
    protected void onScanFinished() {
        setState(0);
    }

    public SettingsCategorisedContent(Context context, String title, SettingsSensorsContentBase.ShowDeviceSettingsListener mOnShowDeviceSettings) {
        super(context, title, mOnShowDeviceSettings);
    }

    @Override
    public void onAddListeners() {
        // The base class registers its own listeners first, and this class adds its Bluetooth and
        // LEV listeners after them.
        super.onAddListeners();
        addListeners();
    }

    @Override
    public void onRemoveListeners() {
        // The base class removes its listeners before this class removes the ones it added.
        super.onRemoveListeners();
        removeListener();
    }

    private void addListeners() {
        // The StatCap and temporary-device listeners are registered only when the tire pressure
        // preference is set, with false as the default. With the preference off, this class does
        // not subscribe to tire pressure readings or temporary-device events.
        if (GTSharedPreferences.getInstance().getBoolean("BleSettings", "BleIsEnableTirePressure", false)) {
            BleManager.getInstance().addStatCapUIUpdateListener(this);
            BleManager.getInstance().addTemporaryDeviceStateListener(this);
        }

        // The LEV connection and RSSI listeners are registered whatever the preference says.
        LEVManager.getInstance().addLEVConnectionListener(this);
        BleManager.getInstance().addDeviceRssiStateListener(this);
    }

    private void removeListener() {
        // The BleManager removals take no argument, unlike the LEV removal, which is passed this.
        // They run even when the tire pressure listeners were never added.
        BleManager.getInstance().removeStatCapUIUpdateListener();
        BleManager.getInstance().removeTemporaryDeviceStateListener();

        LEVManager.getInstance().removeLEVConnectionListener(this);
        BleManager.getInstance().removeDeviceRssiStateListener();
    }

    @Override
    void UpdatingUI(boolean forceRefesh) {
        if (mSensorsAdapter != null) {
            for (int i = 0; i < mListViewIds.length; i++) {
                mSensorsAdapter[i].clear();
                if (BleManager.getInstance().isEnableBleUsing()) {
                    mSensorsAdapter[i].addAll(filterKnownDevicesByType(mKnownDeviceList ,  mSensorAdapterTypes[i]));
                }

                mSensorsAdapter[i].notifyDataSetChanged();
            }
        }

        super.UpdatingUI(forceRefesh);
    }

    /**
     * Picks the known devices that belong to one adapter category, and the else-if chain adds each
     * device at most once per call. For example, with TYPE_HEART_RATE only devices of type HR are
     * kept. Tire pressure devices are kept only when the StatCap package is present and BleHelper
     * reports that their temporary handling delay has not expired.
     */
    private Collection<KnownDevice> filterKnownDevicesByType(HashMap<String, KnownDevice> deviceList, SensorAdapterTypes type) {
        Collection<KnownDevice> newList = new ArrayList<KnownDevice>();
        Collection<KnownDevice> devices = deviceList.values();
        for (KnownDevice knownDevice : devices) {
            if (type.equals(SensorAdapterTypes.TYPE_EBIKE) && knownDevice.getDeviceType().isBike()) {
                newList.add(knownDevice);
            } else if (type.equals(SensorAdapterTypes.TYPE_SPPED_AND_CADENE) && knownDevice.getDeviceType().equals(DeviceType.SAC)) {
                newList.add(knownDevice);
            } else if (type.equals(SensorAdapterTypes.TYPE_HEART_RATE) && knownDevice.getDeviceType().equals(DeviceType.HR)) {
                newList.add(knownDevice);
            } else if (type.equals(SensorAdapterTypes.TYPE_BIKE_COMPUTER) && knownDevice.getDeviceType().equals(DeviceType.TeasiCore)) {
                newList.add(knownDevice);
            } else if (type.equals(SensorAdapterTypes.TYPE_MULTI_SENSOR) && knownDevice.getDeviceType().equals(DeviceType.RunningSAC)) {
                newList.add(knownDevice);
            } else if (hasStatCapPackage() && type.equals(SensorAdapterTypes.TYPE_TIRE_PRESSURE) && knownDevice.getDeviceType().equals(DeviceType.StatCap) && !BleHelper.getInstance().isExpiredTempHandleDelay(knownDevice)) {
                newList.add(knownDevice);
            }
        }

        // For the tire pressure category, the temporary devices are added after the known ones, so
        // a tire sensor that is held only in mTemporaryDeviceList still shows in that list.
        if (hasStatCapPackage() && type.equals(SensorAdapterTypes.TYPE_TIRE_PRESSURE) ) {
            newList.addAll(mTemporaryDeviceList.values());
        }

        return newList;
    }

    @Override
    public void onPageDisplayed() {
        super.onPageDisplayed();
    }

    @Override
    public void onPageChanged(boolean currentPage) {
        // Showing the page builds the view and sets state 1. Leaving it changes the state only if
        // a scan is running, and then sets it to 0, before the base class handles the page change.
        if (currentPage) {
            //visible
            getView();

            setState(1);

        } else if (BleManager.getInstance().isScanning()) {
            setState(0);
        }

        super.onPageChanged(currentPage);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // BT functionality
    //////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onScanSessionResult(int id, int rssi, List<ExtendedBluetoothDevice> list) {
        // The UI is redrawn only when the merge added a device or changed an RSSI value, so a
        // repeated result with no such change causes no redraw.
        boolean updated = updateDeviceList(list);
        if (updated) {
            refreshUIOnMainThread(false);
        }


    }

    @Override
    public void onScanSessionEnded(int sessionId, int result, int sessionType, DeviceType deviceType) {
        super.onScanSessionEnded(sessionId, result, sessionType, deviceType);

        // After a session ends, the saved sensors are reloaded through initSavedSensors before the
        // refresh. Here the refresh always runs, unlike after a session result.
        initSavedSensors(true, false);
        refreshUIOnMainThread(false);
    }

    /**
     * Merges one batch of scan results into the two maps and returns whether anything changed. A
     * temporary managed device that is not already known goes to mTemporaryDeviceList, and
     * anything else goes to mKnownDeviceList. A device already present gets only its RSSI and, for
     * tire pressure types, its pressure settings refreshed. For example, a known device stored at
     * RSSI -70 and reported at -65 is updated in place and makes the result true. New devices are
     * gathered in side lists and added after the loop, and a null list returns false.
     */
    private boolean updateDeviceList(List<ExtendedBluetoothDevice> list) {

        boolean updated = false;
        if (list != null) {
            List<ExtendedBluetoothDevice> newDeviceList = new ArrayList<ExtendedBluetoothDevice>();
            List<ExtendedBluetoothDevice> newTempoararyDeviceList = new ArrayList<ExtendedBluetoothDevice>();
            for (ExtendedBluetoothDevice newDevice : list) {

                // A device already in mKnownDeviceList takes the known branch even when it is
                // temporary managed.
                if (newDevice.isTemporaryManagedDevice() && !mKnownDeviceList.containsKey(newDevice.getMacAddress())) {
                    if (!mTemporaryDeviceList.containsKey(newDevice.getDevice().getAddress())) {
                        newTempoararyDeviceList.add(newDevice);
                    } else {
                        KnownDevice oldDevice = mTemporaryDeviceList.get(newDevice.getDevice().getAddress());
                        if (oldDevice != null) {
                            // Only an RSSI change sets updated. The pressure refresh below changes
                            // the stored device without setting it.
                            if (oldDevice.getRssi() != newDevice.getRssi()) {
                                oldDevice.setRssi(newDevice.getRssi());
                                updated = true;
                            }

                            //Update Pressure Information (maybe this is temporaryDevice that is already added but also captured again)
                            if (BleHelper.getInstance().isTirePressureDevice(oldDevice.getDeviceType())) {
                                ((KnownTirePressureDevice) oldDevice).updateTirePressureSettings(((TirePressureBluetoothDevice) newDevice).getTirePressureSettings());
                            }
                        }
                    }
                } else  {
                    //Handle known devices
                    if (!mKnownDeviceList.containsKey(newDevice.getDevice().getAddress())) {
                        newDeviceList.add(newDevice);
                    } else {
                        KnownDevice oldDevice = mKnownDeviceList.get(newDevice.getDevice().getAddress());
                        if (oldDevice != null) {
                            if (oldDevice.getRssi() != newDevice.getRssi()) {
                                oldDevice.setRssi(newDevice.getRssi());
                                updated = true;
                            }

                            //Update Pressure Information (maybe this is temporaryDevice that is already added but also captured again)
                            if (BleHelper.getInstance().isTirePressureDevice(oldDevice.getDeviceType())) {
                                ((KnownTirePressureDevice) oldDevice).updateTirePressureSettings(((TirePressureBluetoothDevice) newDevice).getTirePressureSettings());
                            }
                        }
                    }
                }



            }

            // New entries are built with createKnownDevice and keyed by getDevice().getAddress().
            // Adding any new entry marks the batch as updated.
            if (newDeviceList.size() > 0) {
                for (ExtendedBluetoothDevice newDevice : newDeviceList) {
                    mKnownDeviceList.put(newDevice.getDevice().getAddress(), newDevice.createKnownDevice());
                }
                updated = true;
            }

            if (newTempoararyDeviceList.size() > 0) {

                for (ExtendedBluetoothDevice newTempDevice : newTempoararyDeviceList) {
                    mTemporaryDeviceList.put(newTempDevice.getDevice().getAddress(), newTempDevice.createKnownDevice());
                }
                updated = true;
            }

        }

        return updated;
    }

    /**
     * Copies a live tire pressure reading into the stored known device for that address, then
     * redraws only the tire pressure adapter rather than rebuilding every list. The signal
     * timestamp is written both as the settings' last signal time and as the device's last
     * temporary update time. Addresses that are not in mKnownDeviceList are ignored, so readings
     * for temporary-only sensors are not stored here.
     */
    private void updateTirePressureData(String mac, float pressure, int temperature, int batteryPercent, long lastSignalTimeStamp ) {
        KnownTirePressureDevice tpSensor = null;
        if(mKnownDeviceList.containsKey(mac))  {
            tpSensor = (KnownTirePressureDevice)mKnownDeviceList.get(mac);
            if(tpSensor != null)   {
                tpSensor.getTirePressureSettings().setLastSignalTimeStamp(lastSignalTimeStamp);
                tpSensor.setLastTemporaryUpdateTime(lastSignalTimeStamp);
                tpSensor.getTirePressureSettings().setLastBatteryPercent(batteryPercent);
                tpSensor.getTirePressureSettings().setLastTemperature(temperature);
                tpSensor.getTirePressureSettings().setLastPressure(pressure);

                KnownSensorsAdapter tpAdapter = getKnownSensorAdapterByType(SensorAdapterTypes.TYPE_TIRE_PRESSURE);
                if(tpAdapter != null)
                    tpAdapter.notifyDataSetChanged();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // End of BT functionality
    //////////////////////////////////////////////////////////////////////////////////




    @Override
    public void onKnownDeviceStateChanged(ExtendedBluetoothDevice device, int deviceState, String mac) {
        // State 3 removes the device from the known map, using the mac argument as the key. The
        // refresh below runs for every state.
        super.onKnownDeviceStateChanged(device, deviceState, mac);
        if (deviceState == 3) {
            if (mac != null && mKnownDeviceList.containsKey(mac)) {
                mKnownDeviceList.remove(mac);
            }
        }

        refreshUIOnMainThread(false);
    }


    @Override
    public void onKnownDeviceTemporaryStateChanged(ExtendedBluetoothDevice device, int deviceState) {
        super.onKnownDeviceTemporaryStateChanged(device, deviceState);
        switch (deviceState) {
            case 2:
                if (device != null && !mKnownDeviceList.containsKey(device.getMacAddress())) {
                    mKnownDeviceList.put(device.getDevice().getAddress(), device.createKnownDevice());

                    refreshUIOnMainThread(false);
                }

                break;
            case 3:
                if (device != null && mKnownDeviceList.containsKey(device.getMacAddress())) {
                    mKnownDeviceList.remove(device.getMacAddress());
                    refreshUIOnMainThread(false);
                }
                break;

        }
    }


    @Override
    public void onStatCapDataReceivedChanged(BluetoothDevice device, float pressure, int temperature, int batteryPercent, long lastSignalTimeStamp) {
        // A reading is applied only while tire pressure use is enabled and a device is given.
        if (BleManager.getInstance().isEnableTirePressureUsing() && device != null) {
            updateTirePressureData(device.getAddress(), pressure,temperature,batteryPercent, lastSignalTimeStamp);
        }
    }

    @Override
    public void onScanStateChanged(boolean isOnScanning) {

        // A scan state change refreshes with the flag set to true, whereas every other callback in
        // this class passes false.
        refreshUIOnMainThread(true);

    }

    @Override
    public void onTemporaryDeviceStateChanged(int state, ExtendedBluetoothDevice device) {
        switch (state) {
            case 1:

                if (device != null && !mTemporaryDeviceList.containsKey(device.getMacAddress())) {
                    mTemporaryDeviceList.put(device.getMacAddress(), device.createKnownDevice());

                    refreshUIOnMainThread(false);
                }

                break;

            case 2 :
                if (device != null) {
                    // State 2 refreshes whether the device was updated or newly added.
                    if (mTemporaryDeviceList.containsKey(device.getMacAddress())) {
                        KnownDevice oldDevice = mTemporaryDeviceList.get(device.getMacAddress());
                        if (oldDevice != null) {
                            //Update Pressure Information (maybe this is temporaryDevice that is already added but also captured again)
                            if (BleHelper.getInstance().isTirePressureDevice(oldDevice.getDeviceType())) {
                                ((KnownTirePressureDevice) oldDevice).updateTirePressureSettings(((TirePressureBluetoothDevice) device).getTirePressureSettings());
                            }
                        }
                    } else {
                        //Add this information to temporaryDevice
                        mTemporaryDeviceList.put(device.getMacAddress(), device.createKnownDevice());
                    }

                    refreshUIOnMainThread(false);
                }

                break;

            case 3:
                if (device != null) {
                    if (mTemporaryDeviceList.containsKey(device.getMacAddress())) {
                        mTemporaryDeviceList.remove(device.getMacAddress());

                        refreshUIOnMainThread(false);
                    }
                } else {
                    mTemporaryDeviceList.clear();
                    initTemporaryDevices();
                    refreshUIOnMainThread(false);
                }
                break;
            case 4:
                mTemporaryDeviceList.clear();
                initTemporaryDevices();
                refreshUIOnMainThread(false);

                break;

        }


    }


    @Override
    public void onDeviceRssiStateChanged(BluetoothDevice device, int deviceState, int rssi) {
        // Causes a full refresh without changing the maps; none of the arguments are used.
        refreshUIOnMainThread(false);
    }

    @Override
    public void onModifiedConnectionStateChanged(int modifiedConnectionState) {
        // A modified connection state change only causes a refresh, and its value is not used.
        refreshUIOnMainThread(false);
    }

    /**
     * A plain connection change causes no refresh here.
     */
    @Override
    public void onConnectedChanged(boolean isConnected) {

    }
}
