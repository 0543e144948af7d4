/*
 * Declares a callback-based BLE link, written in Java against Kotlin function types: each
 * asynchronous call takes a function that receives a kotlin.Result, so success and failure arrive
 * in one object. Connection state changes go to listeners registered separately. The notification
 * and write calls take a timeout and a retry count for each attempt.
 */
package app.ble.api;

import java.util.UUID;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One bike's BLE link: bonding, connecting, notifications and writes. Every result comes back
 * through the given callback; connection state changes go to the state listeners.
 */
public interface BleDevice {

    BikeConnector getManager();

    /** The device's MAC address. */
    String getIdentifier();

    void disconnect();

    void addCharacteristicListener(UUID serviceUuid, Function1<? super Notification, Unit> callback);

    void bond(Function1<? super Result<Bonding.BondStatus>, Unit> bondCallback);

    /**
     * On success the callback's Result carries a BleDevice, so the caller continues with the value
     * it gets back.
     */
    void connect(int retries, ConnectionConfig configuration,
                 Function1<? super Result<BleDevice>, Unit> callback);

    void setNotification(UUID serviceUUID, boolean enable, long timeout, int retries,
                         Function1<? super Result<UUID>, Unit> notifyCharacteristics);

    void writeCharacteristic(UUID serviceUUID, byte[] data, long timeout, int retries,
                             Function1<? super Result<Notification>, Unit> writtenCharacteristics);

    boolean addStateListener(Function1<? super ConnectionState, Unit> callback);

    void removeStateListener(Function1<? super ConnectionState, Unit> callback);
}
