/*
 * Wraps one GATT operation on a characteristic that is named by a service UUID and a
 * characteristic UUID. The first constructor builds a read, and the second builds a write of a
 * byte array. executeCommand resolves the service and then the characteristic on the given
 * BluetoothGatt, and it only starts the operation. The outcome arrives later through the
 * platform's GATT callback.
 */
package com.ralrirex.lib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

final class DelayCommand extends BluetoothCommand {

    private static final String TAG = "DelayCommand";
    public byte[] data = null;
    BluetoothDevice device;
    UUID characteristicUuid;
    UUID serviceUuid;
    int delay = 0;
    boolean noResponse;
    boolean isRead;


    /**
     * Read form: data stays null, so getdata returns null for reads.
     */
    public DelayCommand(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid) {
        this.device = device;
        this.characteristicUuid = characteristicUuid;
        this.serviceUuid = serviceUuid;
        this.noResponse = true;
        this.delay = 0;
        this.isRead = true;
    }

    /**
     * Write form: noResponse chooses between write without response and the default acknowledged
     * write.
     */
    public DelayCommand(byte[] data, BluetoothDevice device, boolean noResponse, UUID serviceUuid, UUID characteristicUuid) {
        this.data = data;
        this.device = device;
        this.characteristicUuid = characteristicUuid;
        this.serviceUuid = serviceUuid;
        this.noResponse = noResponse;
        this.delay = 0;
        this.isRead = false;
    }

    @Override
    public final byte[] getdata() {
        return data;
    }

    @Override
    public final void executeCommand(BluetoothGatt mBluetoothGatt) {
        // A null gatt, a missing service or a missing characteristic is each logged, and the
        // method returns without issuing anything.
        if (mBluetoothGatt == null) {
            Util.print(TAG, "lost connection");
            return;
        }
        BluetoothGattService Service = mBluetoothGatt.getService(serviceUuid);
        if (Service == null) {
            Util.print(TAG, "service not found!");
            return;
        }
        BluetoothGattCharacteristic charac = Service.getCharacteristic(characteristicUuid);
        if (charac == null) {
            Util.print(TAG, "char not found!");
            return;
        }
        if (isRead) {
            mBluetoothGatt.readCharacteristic(charac);
        } else {
            // The value and write type are set on the characteristic object before
            // writeCharacteristic, which sends whatever is set on it at that moment.
            charac.setValue(data);
            if (noResponse)
                charac.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            else
                charac.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            mBluetoothGatt.writeCharacteristic(charac);
        }
    }
}
