/*
 * Tracks the state of a firmware update for the connected vehicle, which is driven by a native
 * component reached through GTMapViewer. Integer state codes from that component enter
 * processStateChangedEngineNotification. For each state it logs and, for some, refreshes the
 * stored FirmwareInfo, notifies listeners, sets the update-in-progress flag or drives WIFIManager.
 * Version-check and download listeners are kept in concurrent queues and are called on the main
 * thread through a Handler, while the single header listener is called directly on the caller's
 * thread. Fetching FirmwareInfo and starting the download run in the background through
 * AsyncTask.execute, while sendFirmwareHeader calls the native layer on the caller's thread.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVFirmwareDownloadListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVFirmwareVersionCheckListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.FirmwareHeaderListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareInfo;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.wifi.WIFIManager;

import java.util.concurrent.LinkedBlockingQueue;

public class FirmwareManager {

    /**
     * Set by the first getInstance call. The constructor is protected, so subclasses can still
     * create their own instances.
     */
    private static FirmwareManager INSTANCE;

    /**
     * The switch below handles codes 0 to 12. Any other value, including the 1001 to 1004 codes,
     * goes to the default branch and is ignored.
     */
    public static final int OTA_UPDATE_GET_FIRMWARE_INFO = 0;
    public static final int OTA_UPDATE_DOWNLOADING_FROM_SERVER = 1;
    public static final int OTA_UPDATE_UPLOADING_HEADER = 2;
    public static final int OTA_UPDATE_WAITING_RECONNECT = 3;
    public static final int OTA_UPDATE_UPLOADING_DATA = 4;
    public static final int OTA_UPDATE_END_POPUP_SUCCESS = 5;
    public static final int OTA_UPDATE_END_POPUP_FAIL = 6;
    public static final int OTA_UPDATE_WAITING_FOR_CONFLICT_TO_BE_RESOLVED = 7;
    public static final int OTA_UPDATE_OPEN_WIFI_HOTSPOT = 8;
    public static final int OTA_UPDATE_CONNECT_TO_WIFI_HOTSPOT = 9;
    public static final int OTA_UPDATE_DISCONNECT_FROM_WIFI_HOTSPOT = 10;
    public static final int OTA_UPDATE_CLOSE_WIFI_HOTSPOT = 11;
    public static final int OTA_UPDATE_TERMINATE = 12;
    public static final int OTA_UPDATE_ERROR_CLIENT_TIMEOUT = 1001;
    public static final int OTA_UPDATE_ERROR_CLIENT_BIKE_NOT_FOUNT = 1002;
    public static final int OTA_UPDATE_ERROR_CLIENT_USER_NOT_JOINED_TO_WIFI = 1003;
    public static final int OTA_UPDATE_ERROR_CLIENT_TCP_SOCKET_ERROR = 1004;
    /**
     * setFirmwareInfo replaces this object as a whole and may store null, so readers copy it to a
     * local and check for null.
     */
    private FirmwareInfo mFirmwareInfo;
    /**
     * LinkedBlockingQueue allows adding and removing listeners while another thread iterates.
     * Iteration is weakly consistent, so a listener added during a notify pass may or may not be
     * called.
     */
    private LinkedBlockingQueue<LEVFirmwareVersionCheckListener> mLEVFirmwareVersionCheckListeners;
    private LinkedBlockingQueue<LEVFirmwareDownloadListener> mLEVFirmwareDownloadListeners;
    /**
     * Posts listener calls to the main looper, so listeners run on the main thread even when the
     * notification starts on a background thread.
     */
    private Handler mMainThreadListenersHandler = new Handler(Looper.getMainLooper());
    private FirmwareHeaderListener mFWUpdateHeaderListener;
    /**
     * Set by the UPLOADING_HEADER and OPEN_WIFI_HOTSPOT states. Cleared by notifyHeaderFailed and
     * notifyFirmwareUpdateSuccess.
     */
    private boolean mIsFWUpdate;

    public static FirmwareManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FirmwareManager();
        }
        return INSTANCE;
    }

    protected FirmwareManager() {
        mLEVFirmwareVersionCheckListeners = new LinkedBlockingQueue<>();
        mLEVFirmwareDownloadListeners = new LinkedBlockingQueue<>();
        // reset installs an empty FirmwareInfo, so mFirmwareInfo is non-null until setFirmwareInfo
        // stores null.
        reset();
    }

    public void reset() {
        mFirmwareInfo = new FirmwareInfo();
    }

    //<editor-fold desc="ACTION COMMANDS">
    public void updateAvailable() {
        // Passes the version reported by LEVManager to the native layer before queueing the info
        // fetch.
        GTMapViewer.getInstance().gpstProtSetFirmwareVersion(LEVManager.getInstance().getLEVFirmwareVersion());
        checkFirmwareLastInfo();
    }

    public boolean isFWUpdate() {
        return mIsFWUpdate;
    }

    public void setFWUpdate(boolean fwUpdate) {
        mIsFWUpdate = fwUpdate;
    }

    public void addLEVFirmwareVersionCheckListener(LEVFirmwareVersionCheckListener listener) {
        if (listener != null) {
            mLEVFirmwareVersionCheckListeners.add(listener);
            // A new listener is called at once, on the caller's thread, so it sees the current
            // state without waiting for the next check.
            notifyFirmwareVersionCheckListener(listener);
        }
    }

    public void removeLEVFirmwareVersionCheckListener(LEVFirmwareVersionCheckListener listener) {
        if (listener != null) {
            mLEVFirmwareVersionCheckListeners.remove(listener);
        }
    }

    private void notifyLEVFirmwareVersionCheckListeners() {
        for (LEVFirmwareVersionCheckListener listener : mLEVFirmwareVersionCheckListeners) {
            // Each listener gets its own posted task, so the calls run later on the main thread,
            // one after another.
            mMainThreadListenersHandler.post(() -> notifyFirmwareVersionCheckListener(listener));
        }
    }

    private void notifyFirmwareVersionCheckListener(LEVFirmwareVersionCheckListener listener) {
        if (listener != null) {
            listener.onFWVersionCheck();
        }
    }

    public void addLEVFirmwareDownloadListener(LEVFirmwareDownloadListener listener) {
        if (listener != null) {
            mLEVFirmwareDownloadListeners.add(listener);
        }
    }

    public void removeLEVFirmwareDownloadListener(LEVFirmwareDownloadListener listener) {
        if (listener != null) {
            mLEVFirmwareDownloadListeners.remove(listener);
        }
    }

    public void notifyFirmwareDownloadListeners(boolean isDownloaded) {
        // The local copy keeps a concurrent swap of mFirmwareInfo to null from landing between the
        // check and the use. The flag is stored before posting, so listeners that read
        // getFirmwareInfo see the new value.
        FirmwareInfo info = mFirmwareInfo;
        if (info != null) {
            info.setFWDownloaded(isDownloaded);
        }
        for (LEVFirmwareDownloadListener listener : mLEVFirmwareDownloadListeners) {
            mMainThreadListenersHandler.post(() -> {
                if (listener != null) {
                    listener.onFWDownload(isDownloaded);
                }
            });
        }
    }


    public FirmwareInfo getFirmwareInfo() {
        return mFirmwareInfo;
    }

    public void setFirmwareInfo(FirmwareInfo firmwareInfo) {
        // Availability carries over. If the stored info is marked available, the incoming one is
        // marked too, so a fresh info reporting false still ends up true. Storing null drops the
        // mark, and the next non-null info keeps its own value.
        if (firmwareInfo != null && mFirmwareInfo != null && (mFirmwareInfo.isFirmwareUpdateAvailable())) {
            firmwareInfo.setFirmwareUpdateAvailable(true);
        }
        mFirmwareInfo = firmwareInfo;
    }

    public boolean firmWareIsUpdatable() {
        // All three conditions must hold. An empty FirmwareInfo from reset passes only if its own
        // isValidInfo and availability say so.
        return mFirmwareInfo != null && mFirmwareInfo.isValidInfo()
                && mFirmwareInfo.isFirmwareUpdateAvailable();
    }

    public void checkFirmwareLastInfo() {
        // The native fetch runs off the calling thread, and the listener calls are then posted
        // back to the main thread.
        AsyncTask.execute(() -> {
            setFirmwareInfo(GTMapViewer.getInstance().gpstProtOTAUpdateGetFirmwareInfo());
            // If the native call returned null, setFirmwareInfo stored null and there is nothing
            // to mark.
            FirmwareInfo info = mFirmwareInfo;
            if (info != null) {
                info.setFirmwareUpdateAvailable(true);
            }
            // Listeners are notified even when the fetch returned null.
            notifyLEVFirmwareVersionCheckListeners();
        });
    }

    public void downloadFirmware() {
        AsyncTask.execute(() -> {
            // A false return from the native start is handled as a header failure, which also
            // clears the update flag. After a true return, further progress comes only as state
            // codes.
            if (!GTMapViewer.getInstance().gpstProtOTAUpdateStartDownloadingFirmware()) {
                notifyHeaderFailed();
            }
        });
    }

    public void sendFirmwareHeader() {
        // Unlike downloadFirmware, this native call runs on the caller's thread.
        if (!GTMapViewer.getInstance().gpstProtOTAUpdateStartUploadingFirmware()) {
            notifyHeaderFailed();
        }
    }

    public void setFWUpdateHeaderListener(FirmwareHeaderListener listener) {
        // Only one header listener is held, so setting a new one replaces the previous one.
        mFWUpdateHeaderListener = listener;
    }

    public void removeListener() {
        mFWUpdateHeaderListener = null;
    }

    public void notifyHeaderStarted() {
        if (mFWUpdateHeaderListener != null) {
            mFWUpdateHeaderListener.onFirmwareHeaderStarted();
        }
    }

    public void notifyHeaderFailed() {
        // The flag is cleared before the callback, so onFirmwareHeaderFailed already sees
        // isFWUpdate false.
        setFWUpdate(false);
        if (mFWUpdateHeaderListener != null) {
            mFWUpdateHeaderListener.onFirmwareHeaderFailed();
        }
    }

    public void notifyFirmwareUpdateSuccess() {
        if (mFWUpdateHeaderListener != null) {
            mFWUpdateHeaderListener.onFirmwareUpdateSuccess();
        }
        // The flag is cleared after the callback, so during onFirmwareUpdateSuccess isFWUpdate
        // still reads whatever value it had before.
        setFWUpdate(false);
    }

    public void notifyFirmwareUpdateAlive() {
        if (mFWUpdateHeaderListener != null) {
            mFWUpdateHeaderListener.onFirmwareUpdateAlive();
        }
    }

    //</editor-fold>
    //<editor-fold desc="BLE NOTIFIERS">
    public void processStateChangedEngineNotification(int updateState) {
        // Every case logs. WAITING_RECONNECT, UPLOADING_DATA, WAITING_FOR_CONFLICT_TO_BE_RESOLVED,
        // DISCONNECT_FROM_WIFI_HOTSPOT, CLOSE_WIFI_HOTSPOT and TERMINATE do nothing beyond
        // logging.
        switch (updateState) {
            case OTA_UPDATE_GET_FIRMWARE_INFO: {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - GET_FIRMWARE_INFO");
                FirmwareManager.getInstance().updateAvailable();
                break;
            }
            case OTA_UPDATE_DOWNLOADING_FROM_SERVER: {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - DOWNLOADING_FROM_SERVER");
                // Fetches the info again, with availability carried over by setFirmwareInfo, then
                // reports its downloaded flag. A null info is reported as false.
                FirmwareManager.getInstance().setFirmwareInfo(GTMapViewer.getInstance().gpstProtOTAUpdateGetFirmwareInfo());
                FirmwareInfo info = FirmwareManager.getInstance().getFirmwareInfo();
                FirmwareManager.getInstance().notifyFirmwareDownloadListeners(info != null && info.isFWDownloaded());
                break;
            }
            case OTA_UPDATE_UPLOADING_HEADER: {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - UPLOADING_HEADER");
                // The flag is set before notifyHeaderStarted, so the listener sees the update as
                // running. The alive notice is sent only if WIFIManager reports an available
                // socket.
                FirmwareManager.getInstance().setFWUpdate(true);
                FirmwareManager.getInstance().notifyHeaderStarted();
                if (WIFIManager.getInstance().isSocketAvailable()) {
                    FirmwareManager.getInstance().notifyFirmwareUpdateAlive();
                }
                break;
            }
            case OTA_UPDATE_WAITING_RECONNECT: {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - WAITING_RECONNECT");
                break;
            }
            case OTA_UPDATE_UPLOADING_DATA: {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - UPLOADING_DATA");
                break;
            }
            case OTA_UPDATE_END_POPUP_SUCCESS:
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - END_POPUP_SUCCESS");
                FirmwareManager.getInstance().notifyFirmwareUpdateSuccess();
                break;
            case OTA_UPDATE_END_POPUP_FAIL:
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - END_POPUP_FAIL");
                FirmwareManager.getInstance().notifyHeaderFailed();
                break;
            case OTA_UPDATE_WAITING_FOR_CONFLICT_TO_BE_RESOLVED:
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - WAITING_FOR_CONFLICT_TO_BE_RESOLVED");
                break;
            case OTA_UPDATE_OPEN_WIFI_HOTSPOT: {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - OPEN_WIFI_HOTSPOT");
                // Wi-Fi listeners are told first, then the update flag is set, and only then is
                // Wi-Fi turned on.
                WIFIManager.getInstance().notifyUseWifiConnectionListeners();
                FirmwareManager.getInstance().setFWUpdate(true);
                WIFIManager.getInstance().turnOn();
                break;
            }
            case OTA_UPDATE_CONNECT_TO_WIFI_HOTSPOT: {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - CONNECT_TO_WIFI_HOTSPOT");
                // The connected bike's name is used as the hotspot name. Its result is
                // dereferenced without a check, so this state requires a connected device.
                ExtendedBluetoothDevice bike = BleManager.getInstance().getConnectedEBike();
                WIFIManager.getInstance().connect(bike.getName(), "0123456789");
                FirmwareManager.getInstance().notifyFirmwareUpdateAlive();
                break;
            }
            case OTA_UPDATE_DISCONNECT_FROM_WIFI_HOTSPOT: {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - DISCONNECT_FROM_WIFI_HOTSPOT");
                break;
            }
            case OTA_UPDATE_CLOSE_WIFI_HOTSPOT: {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - CLOSE_WIFI_HOTSPOT");
                break;
            }
            case OTA_UPDATE_TERMINATE: {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - TERMINATE");
                break;
            }
            // Unknown state codes are ignored.
            default:
                break;
        }
    }
    //</editor-fold>

}
