/*
 * Forwards running speed-and-cadence measurement notifications to GTMapViewer. It sends reset and
 * calibration commands by writing a second characteristic, which is read back after each completed
 * write. A step-count reset sets a flag that drops measurement notifications until one has a zero
 * in byte 10 or the drop counter reaches its limit.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.SensorRunningSACDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class RunningSACDataManager extends DataManagerBase {
    private static final UUID RSC_SERVICE_UUID = UUID.fromString("00001814-0000-1000-8000-00805f9b34fb");
    private static final UUID RSC_MEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00002A53-0000-1000-8000-00805f9b34fb");
    private static final UUID RSC_MAT_CHARACTERISTIC_UUID = UUID.fromString("00002AFF-0000-1000-8000-00805f9b34fb");
    private boolean mComputerResetInProgress;
    private int mResetComputerMaxStep;
    private SensorRunningSACDataListener mListener;
    /**
     * Calibration commands indexed by step; only steps 0 and 1 exist.
     */
    private byte[][] mStepBytes = new byte[][]{{0x00, 0x00, 0x00, 0x10}, {0x01, 0x00, 0x00, 0x10}
    };
    private byte[] mReadBytes = new byte[]{(byte) 0xFD, (byte) 0xFF, (byte) 0xFF, 0x00};


    public RunningSACDataManager(SensorRunningSACDataListener listener) {
        super(0);
        mListener = listener;
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> listToAppend) {
        listToAppend.add(new CharacteristicItem(RSC_SERVICE_UUID, RSC_MEASUREMENT_CHARACTERISTIC_UUID, 0, 0));
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> listToAppend) {

    }

    @Override
    protected List<UUID> addUsingServices() {
        return new ArrayList<UUID>() {{
            add(RSC_SERVICE_UUID);
        }};
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem usedCharacteristic, Data receivedNotificationData) {
        if (usedCharacteristic.getCharacteristicUuid() == RSC_MEASUREMENT_CHARACTERISTIC_UUID) {
            if (receivedNotificationData.getValue() != null) {
                if (!mComputerResetInProgress) {
                    GTMapViewer.getInstance().updateRunningSpeedAndCadenceData(receivedNotificationData.getValue());
                } else {
                    // Byte 10 is read without a length check, so a notification shorter than
                    // eleven bytes during a reset throws. Notifications 1 to 10 raise the counter
                    // to 10, and the 11th ends the reset even if byte 10 is non-zero, so at most
                    // eleven are dropped.
                    if (receivedNotificationData.getValue()[10] == 0x00 || mResetComputerMaxStep >= 10) {
                        mComputerResetInProgress = false;
                        mResetComputerMaxStep = 0;
                    }
                    // This also runs on the notification that ends the reset, leaving the counter
                    // at 1; resetStepCount sets it back to 0.
                    mResetComputerMaxStep++;
                }
            }
        }
    }

    @Override
    protected void dataReceived(CharacteristicItem usedCharacteristic, Data receivedData) {
        // Only read results from the command characteristic are handled; these come from the read
        // issued in onWriteRequestCompleted.
        if (usedCharacteristic.getCharacteristicUuid() == RSC_MAT_CHARACTERISTIC_UUID) {
            if (receivedData.getValue() != null) {
                // Passes true when byte 1 is 0x01 or 0x02.
                notifyCalibrationStepChanged(receivedData.getValue()[1] == 0x01 || receivedData.getValue()[1] == 0x02);
            }
        }
    }

    @Override
    public void onWriteRequestCompleted(BluetoothDevice device, UUID characteristicToWriteUuid) {
        // Each completed write to the command characteristic triggers a read of it, and the result
        // arrives in dataReceived.
        if (characteristicToWriteUuid == RSC_MAT_CHARACTERISTIC_UUID) {
            readCharacteristic(RSC_MAT_CHARACTERISTIC_UUID);
        }
    }

    @Override
    public void onWriteRequestFailed(BluetoothDevice device, int failedReason, UUID characteristicToWriteUuid) {
    }

    public void resetStepCount() {
        writeCharacteristic(RSC_MAT_CHARACTERISTIC_UUID, new byte[]{0x6A, 0x00, 0x00, 0x15});
        // Set after the write is requested; from then on, measurement notifications are not
        // forwarded until the reset ends.
        mComputerResetInProgress = true;
        mResetComputerMaxStep = 0;
    }

    public void sendCalibrationMessage(int step) {
        // step must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
        writeCharacteristic(RSC_MAT_CHARACTERISTIC_UUID, mStepBytes[step]);
    }

    private void notifyCalibrationStepChanged(boolean isCurrentlyCalibrating) {
    }
}
