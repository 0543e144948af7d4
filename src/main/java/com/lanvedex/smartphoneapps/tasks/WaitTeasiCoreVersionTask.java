/*
 * Asks the connected TeasiCore BLE device for its serial and firmware, then asks the map viewer
 * whether a firmware update exists. The replies arrive in the two listener callbacks, which write
 * static volatile fields that doInBackground polls. The result is stored in the
 * TeasiCoreFirmwareStat setting. onPostExecute reports a new update at most once per session and
 * device address, then signals versionChecked. showAvailableUpdateDialog builds the dialog unless
 * the current firmware is set to be ignored.
 */
package com.lanvedex.smartphoneapps.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceGetFirmwareResponseListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceGetSerialResponseListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.smartphoneapps.dialog.GTTeasiFWUpdateDialog;

import java.util.List;

public class WaitTeasiCoreVersionTask extends AsyncTask<Void, Void, Boolean> implements DeviceGetFirmwareResponseListener, DeviceGetSerialResponseListener {

    ResultInterface mResultInterface;

    /**
     * Registers for both BLE responses before the task runs, so the replies to the requests sent
     * in doInBackground reach this instance.
     */
    public WaitTeasiCoreVersionTask(ResultInterface resultInterface) {
        mResultInterface = resultInterface;
        BleManager.getInstance().addDeviceGetFirmwareResponseListener(this);
        BleManager.getInstance().addDeviceGetSerialResponseListener(this);
    }

    /**
     * These are static so they outlive a single task. sessionChecked and lastMac keep the update
     * prompt from repeating for the same device.
     */
    public static volatile boolean sessionChecked = false;
    public static volatile String lastMac = "";
    public static volatile String mDeviceFirmware = null;
    public static volatile String mDeviceSerial;


    public interface ResultInterface {
        void newUpdateAvailable();
        void versionChecked();

    }

    protected Boolean doInBackground(Void... params) {
        ExtendedBluetoothDevice device = getTeasiDevice();
        if (device == null) {
            return false;
        }
        // Cleared before the requests go out, so values from an earlier run are not taken as fresh
        // replies.
        mDeviceSerial = null;
        mDeviceFirmware = null;
        BleManager.getInstance().getDeviceSerial(device.getDevice());
        BleManager.getInstance().getDeviceFirmware(device.getDevice());

        // Polls every 500 ms up to 10 times, so it waits about 5 seconds for both replies.
        int n = 0;
        while (device != null && (mDeviceFirmware == null || mDeviceSerial == null) && n < 10) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            n++;
        }
        boolean newUpdateAvailable = false;
        // A timeout (n == 10) still goes on, and the check then uses whatever values arrived.
        if (n != 10 && !(device != null && mDeviceFirmware != null && mDeviceSerial != null)) {
            return false;
        }

        LatLon gpsPos = GTMapViewer.getInstance().getGPSPos();
        // A missing or empty firmware is reported as NO_VERSION. The update query is made only
        // when a serial arrived, otherwise the result stays false.
        String identifier = (device == null || mDeviceFirmware == null || mDeviceFirmware.length() == 0) ? "NO_VERSION" : mDeviceFirmware;

        if (device != null && mDeviceSerial != null)
            newUpdateAvailable = GTMapViewer.getInstance().teasiCoreFirmwareUpdate(mDeviceSerial,
                    gpsPos.getLat() + "", gpsPos.getLon() + "", null, identifier);
        // The stored status is either OK_AVAILABLE or "OK " with a trailing space.
        if (newUpdateAvailable)  GTMapViewer.getInstance().setSetting("TeasiCoreFirmwareStat", "OK_AVAILABLE");
        else  GTMapViewer.getInstance().setSetting("TeasiCoreFirmwareStat", "OK ");

        return newUpdateAvailable;
    }

    @Override
    protected synchronized void onPostExecute(Boolean newUpdateAvailable) {
        super.onPostExecute(newUpdateAvailable);

        ExtendedBluetoothDevice device = getTeasiDevice();
        // Prompts only when an update exists and either no prompt was given this session or the
        // device's DFU address differs from the one last prompted. versionChecked below runs in
        // every case.
        if (mResultInterface != null &&
                (newUpdateAvailable && (!sessionChecked || device != null && !lastMac.equals(BleManager.getInstance().generateTeasiDFUAddress(device.getDevice()))))) {
            try {
                lastMac = BleManager.getInstance().generateTeasiDFUAddress(device.getDevice());
                sessionChecked = true;
                mResultInterface.newUpdateAvailable();
            } catch (Exception e) {
            }
        }

        if (mResultInterface != null) {
            mResultInterface.versionChecked();
        }
    }

    public static GTTeasiFWUpdateDialog showAvailableUpdateDialog(GTMapViewer.EventListener el, Activity activity) {
        String mDeviceFirmware = WaitTeasiCoreVersionTask.mDeviceFirmware == null ? "" : WaitTeasiCoreVersionTask.mDeviceFirmware;
        // A null firmware is compared as an empty string. The dialog shows the version stored in
        // NewTeasiCoreFirmwareVer.
        if (!GTMapViewer.getInstance().getSetting("TeasiCoreFirmwareToIgnore").equals(mDeviceFirmware)) {
            return new GTTeasiFWUpdateDialog(activity, GTMapViewer.getInstance().getSetting("NewTeasiCoreFirmwareVer"));
        }
        return null;
    }

    //DeviceGetFirmwareResponseListener and DeviceGetSerialResponseListener
    @Override
    public void onGetFirmwareResponse(String firmwareVer) {
        mDeviceFirmware = firmwareVer;
    }

    @Override
    public void onGetSerialResponse(String serial) {
        mDeviceSerial = serial;
    }

    private ExtendedBluetoothDevice getTeasiDevice() {
        ExtendedBluetoothDevice bluetoothDevice;
        List<ExtendedBluetoothDevice> connectedDevices = BleManager.getInstance().getConnectedDevicesByType(DeviceType.TeasiCore);
        // Only the first connected device of this type is used.
        if (connectedDevices.size() == 0) {
            return null;
        } else {
            bluetoothDevice = connectedDevices.get(0);
        }
        return bluetoothDevice;
    }

}
