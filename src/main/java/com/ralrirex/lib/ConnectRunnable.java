/*
 * Holds the arguments of one connect request and, when run, passes them to PlBleService.connect on
 * whichever thread executes it.
 */
package com.ralrirex.lib;

import java.util.ArrayList;

final class ConnectRunnable implements Runnable {
    final PlBleService service;
    final int connectMode;
    final ArrayList readUuids;
    final ArrayList writeUuids;
    final ArrayList notifyUuids;

    ConnectRunnable(PlBleService service,
              int connectMode,
              ArrayList readUuids,
              ArrayList writeUuids,
              ArrayList notifyUuids
             ) {
        this.service = service;
        this.connectMode = connectMode;
        this.readUuids = readUuids;
        this.writeUuids = writeUuids;
        this.notifyUuids = notifyUuids;
    }

    @Override
    public final void run() {
        // service.device is read when run, not when this object is built, and maxRetry is logged
        // just before connecting.
        PlLog.d("call connect " + service.maxRetry);
        service.connect(service.device, connectMode, readUuids, writeUuids,
                notifyUuids);
    }
}
