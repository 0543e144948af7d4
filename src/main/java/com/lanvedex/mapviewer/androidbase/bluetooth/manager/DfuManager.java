/*
 * Runs a firmware upload to a Bluetooth device through the Nordic DFU library and turns the
 * library's progress callbacks into DfuEvent objects for one caller-supplied listener. The public
 * start, pause, resume and abort calls, and every progress callback, are queued onto one
 * single-thread executor, so they run one at a time in submission order. Starting stores the event
 * listener, registers the progress listener and launches DfuService. A completed, aborted or error
 * callback sends its last event, calls onProcessFinished, then clears the listener, unregisters
 * and resets the started flag so a new start is accepted. Pause, resume and abort are ignored
 * unless a run is started, and reach the service as local broadcasts.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.dfu.DfuEventListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DfuEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.DfuService;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuManager {

    /**
     * Shared instance, created by the first getInstance call and held in a static field, so its
     * executor and listeners last as long as the class stays loaded.
     */
    private static DfuManager mInstance = null;

    /**
     * One worker thread runs control calls and library callbacks in the order they were queued.
     * For example, a pause queued right after startDfu runs after the start has set mIsDfuStarted,
     * so it is not ignored.
     */
    private ExecutorService mDfuExecutor = Executors.newSingleThreadExecutor();
    /**
     * Receives the translated events of the current run. startDfuInner sets it and
     * finishDfuProcess nulls it, so callbacks arriving after a run ends are dropped by the null
     * checks.
     */
    private DfuEventListener mDfuEventListener;
    /**
     * Built once in the constructor and reused, so registerProgressListener and
     * unregisterProgressListener always get the same object.
     */
    private DfuProgressListener mDfuProgressListener;
    /**
     * Keeps runs from overlapping: startDfuInner does nothing while it is true, and the pause,
     * resume and abort handlers do nothing while it is false.
     */
    private boolean mIsDfuStarted;

    private DfuManager() {
        initListeners();
    }

    public static DfuManager getInstance() {
        if (mInstance == null) {
            mInstance = new DfuManager();
        }
        return mInstance;
    }

    private void initListeners() {
        // Each override only queues its arguments on the executor. Listener code therefore never
        // runs on the library's callback thread, and events arrive in the order the callbacks
        // fired.
        mDfuProgressListener = new DfuProgressListenerAdapter() {

            @Override
            public void onDeviceConnecting(final String deviceAddress) {
                mDfuExecutor.execute(() -> deviceConnecting(deviceAddress));
            }

            @Override
            public void onDeviceConnected(final String deviceAddress) {
                mDfuExecutor.execute(() -> deviceConnected(deviceAddress));
            }

            @Override
            public void onDeviceDisconnecting(final String deviceAddress) {
                mDfuExecutor.execute(() -> deviceDisconnecting(deviceAddress));
            }

            @Override
            public void onDeviceDisconnected(final String deviceAddress) {
                mDfuExecutor.execute(() -> deviceDisconnected(deviceAddress));
            }

            @Override
            public void onDfuProcessStarting(final String deviceAddress) {
                mDfuExecutor.execute(() -> dfuProcessStarting(deviceAddress));
            }

            @Override
            public void onDfuProcessStarted(final String deviceAddress) {
                mDfuExecutor.execute(() -> dfuProcessStarted(deviceAddress));
            }

            @Override
            public void onEnablingDfuMode(final String deviceAddress) {
                mDfuExecutor.execute(() -> enablingDfuMode(deviceAddress));
            }

            @Override
            public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed,
                                          final int currentPart, final int partsTotal) {
                mDfuExecutor.execute(() -> progressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal));
            }

            @Override
            public void onFirmwareValidating(final String deviceAddress) {
                mDfuExecutor.execute(() -> firmwareValidating(deviceAddress));
            }

            @Override
            public void onDfuCompleted(final String deviceAddress) {
                mDfuExecutor.execute(() -> dfuCompleted(deviceAddress));
            }

            @Override
            public void onDfuAborted(final String deviceAddress) {
                mDfuExecutor.execute(() -> dfuAborted(deviceAddress));
            }

            @Override
            public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
                mDfuExecutor.execute(() -> dfuError(deviceAddress, error, errorType, message));
            }
        };
    }

    /**
     * The four connection callbacks each build a DfuEvent with first argument 0 and a different
     * second value, with disconnected using 0. The listener tells them apart by those values.
     */
    private void deviceConnecting(String deviceAddress) {
        sendEvent(new DfuEvent(0, 1), deviceAddress);
    }

    private void deviceConnected(String deviceAddress) {
        sendEvent(new DfuEvent(0, 2), deviceAddress);
    }

    private void deviceDisconnecting(String deviceAddress) {
        sendEvent(new DfuEvent(0, 3), deviceAddress);
    }

    private void deviceDisconnected(String deviceAddress) {
        sendEvent(new DfuEvent(0, 0), deviceAddress);
    }

    /**
     * The stage callbacks all use DfuEvent(1) and differ only in the value passed to
     * withProcessType, from 0 here up to 6 in dfuError.
     */
    private void dfuProcessStarting(String deviceAddress) {
        sendEvent(new DfuEvent(1).withProcessType(0), deviceAddress);
    }

    private void dfuProcessStarted(String deviceAddress) {
        sendEvent(new DfuEvent(1).withProcessType(1), deviceAddress);
    }

    private void enablingDfuMode(String deviceAddress) {
        sendEvent(new DfuEvent(1).withProcessType(2), deviceAddress);
    }

    /**
     * Progress values pass through unchanged. For example, 40 percent in part 1 of 2 becomes
     * withProgress(40, speed, avgSpeed, 1, 2).
     */
    private void progressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        sendEvent(new DfuEvent(2)
                .withProgress(percent, speed, avgSpeed, currentPart, partsTotal), deviceAddress);
    }

    private void firmwareValidating(String deviceAddress) {
        sendEvent(new DfuEvent(1).withProcessType(3), deviceAddress);
    }

    /**
     * This is one of the three terminal handlers, with dfuAborted and dfuError. Each sends its
     * stage event before sendFinishedEvent. The order matters because finishDfuProcess nulls the
     * listener, so the stage event would be dropped if it came second.
     */
    private void dfuCompleted(String deviceAddress) {
        sendEvent(new DfuEvent(1).withProcessType(4), deviceAddress);
        sendFinishedEvent(deviceAddress);
    }

    private void dfuAborted(String deviceAddress) {
        sendEvent(new DfuEvent(1).withProcessType(5), deviceAddress);
        sendFinishedEvent(deviceAddress);
    }

    private void dfuError(String deviceAddress, int error, int errorType, String message) {
        // The error event carries process type 6 together with the library's error code, error
        // type and message.
        sendEvent(new DfuEvent(1).withProcessType(6)
                .withError(error, errorType, message), deviceAddress);
        sendFinishedEvent(deviceAddress);
    }

    private void sendEvent(DfuEvent dfuEvent, String deviceAddress) {
        // The null check drops events that arrive when no run is active, such as a callback queued
        // after finishDfuProcess.
        if (mDfuEventListener != null) {
            mDfuEventListener.onNewDfuEvent(dfuEvent, deviceAddress);
        }
    }

    private void sendFinishedEvent(String deviceAddress) {
        // The listener is told before teardown, because finishDfuProcess clears mDfuEventListener
        // right after.
        if (mDfuEventListener != null) {
            mDfuEventListener.onProcessFinished(deviceAddress);
        }
        finishDfuProcess();
    }

    private boolean isDfuStarted() {
        return mIsDfuStarted;
    }

    private void setDfuStarted(boolean isDfuStarted) {
        mIsDfuStarted = isDfuStarted;
    }

    public void startDfu(DfuEventListener dfuEventListener, Uri fileUri, BluetoothDevice device) {
        // Returns at once. If a run is already active when the queued task runs, the call is
        // ignored and the new listener never receives events.
        mDfuExecutor.execute(() -> startDfuInner(dfuEventListener, fileUri, device));
    }

    private void startDfuInner(DfuEventListener dfuEventListener, Uri fileUri, BluetoothDevice device) {
        if (!isDfuStarted()) {
            setDfuStarted(true);
            mDfuEventListener = dfuEventListener;
            // Registered before the service is started below, so its callbacks reach
            // mDfuProgressListener from the start.
            DfuServiceListenerHelper.registerProgressListener(ApplicationBase.getAppInstance().getApplicationContext(), mDfuProgressListener);

            // Targets the device by address, with its name, keeps the bond, reads the firmware
            // from the zip at fileUri, and starts DfuService without a notification and not in the
            // foreground.
            final DfuServiceInitiator starter = new DfuServiceInitiator(device.getAddress())
                    .setDeviceName(device.getName())
                    .setKeepBond(true)
                    .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
            starter.setZip(fileUri, null);
            starter.setDisableNotification(true);
            starter.setForeground(false);
            starter.start(ApplicationBase.getAppInstance().getApplicationContext(), DfuService.class);
        }
    }

    public void pauseDfu(BluetoothDevice device) {
        mDfuExecutor.execute(() -> pauseDfuInner(device));
    }

    /**
     * Runs on the executor after any earlier queued start, so it sees that start's flag.
     */
    private void pauseDfuInner(BluetoothDevice device) {
        if (isDfuStarted()) {
            sendDfuBroadcastAction(0);
        }
    }

    public void resumeDfu(BluetoothDevice device) {
        mDfuExecutor.execute(() -> resumeDfuInner(device));
    }

    private void resumeDfuInner(BluetoothDevice device) {
        if (isDfuStarted()) {
            sendDfuBroadcastAction(1);
        }
    }

    public void abortDfu(BluetoothDevice device) {
        mDfuExecutor.execute(() -> abortDfuInner(device));
    }

    private void abortDfuInner(BluetoothDevice device) {
        if (isDfuStarted()) {
            sendDfuBroadcastAction(2);
        }
    }

    /**
     * Reached only through sendFinishedEvent on the executor. The flag is cleared last, and after
     * that the next startDfu is accepted.
     */
    private void finishDfuProcess() {
        mDfuEventListener = null;
        DfuServiceListenerHelper.unregisterProgressListener(ApplicationBase.getAppInstance().getApplicationContext(), mDfuProgressListener);
        setDfuStarted(false);
    }

    /**
     * Sends a local broadcast with the library's action intent and the given code as its action
     * extra. Pause, resume and abort pass 0, 1 and 2.
     */
    private void sendDfuBroadcastAction(int action) {
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ApplicationBase.getAppInstance().getApplicationContext());
        final Intent pauseAction = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
        pauseAction.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", action);
        manager.sendBroadcast(pauseAction);
    }
}
