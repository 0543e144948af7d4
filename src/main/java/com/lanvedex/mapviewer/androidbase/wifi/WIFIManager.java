/*
 * Joins a Wi-Fi network given by SSID and passphrase, then opens a TCP client once the current
 * SSID equals the name of the e-bike that BleManager reports as connected. turnOn must run first
 * because it is the only place mWifiManager is obtained. connect stores the credentials and calls
 * connectToBBWifi, which uses a network suggestion and request on Android Q and later, or an added
 * configuration on older versions. NetworkStateReceiver then calls onChange, which schedules
 * mCheckWifiState; that check starts initSocket on a single-thread executor or retries. Incoming
 * data is routed by FirmwareManager.isFWUpdate, and outgoing messages are queued and sent one per
 * task on a second executor.
 */
package com.lanvedex.mapviewer.androidbase.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.GPSTProtocolRawDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.WifiMessageSentListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.FirmwareManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class WIFIManager implements NetworkStateReceiver.NetworkStateListener{
    /**
     * Created lazily on the first getInstance call and shared by every caller.
     */
    private static WIFIManager mInstance;
    /**
     * Request code passed to startActivityForResult when the Wi-Fi panel is shown.
     */
    public static final int TURN_ON_WIFI_REQUEST = 54812;
    private WifiManager mWifiManager;
    private TcpClient mTcpClient;
    private String mSSID;
    private String mPass;
    private WifiConfiguration mWifiConfig;
    /**
     * Incremented at the start of each connectToBBWifi attempt and reset to 0 by turnOn and
     * resetClient. Below Q, mCheckWifiState retries while it is at most 3, so starting from 0
     * there are at most four attempts: counters 1, 2 and 3 retry, and 4 stops.
     */
    private int mReTryCounter;
    /**
     * Running byte total used only in the receive log; resetClient sets it back to 0.
     */
    private double mReceivedByteCount;
    /**
     * Set once a connection request has been issued; mCheckWifiState opens the socket or keeps
     * waiting only while this is true.
     */
    private boolean mIsBBWifiConnectStarted;

    /**
     * Runs the delayed retries and state checks on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs initSocket off the main thread, one call at a time.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * A separate executor, so sends are not queued behind initSocket on mExecutor.
     */
    private ExecutorService mMessageExecutor = Executors.newSingleThreadExecutor();
    /**
     * Each sendMessage adds one entry and schedules one sendNextMessage, which polls at most one,
     * so entries leave in arrival order.
     */
    private LinkedBlockingQueue<byte[]> mMessageList = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<WifiMessageSentListener> mWifiMessageSentListeners = new LinkedBlockingQueue<>();


    public static WIFIManager getInstance() {
        if (mInstance == null) {
            mInstance = new WIFIManager();
        }
        return mInstance;
    }

    public void turnOn() {
        try {
            // When a socket is already up, nothing is touched, including mWifiManager.
            if (!isSocketAvailable()) {
                mReTryCounter = 0;
                Context context = ApplicationBase.getAppInstance().getApplicationContext();
                mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
               if(!mWifiManager.isWifiEnabled()){
                   // From Q on, setWifiEnabled has no effect for ordinary apps, so this only logs;
                   // connectToBBWifi later offers the system Wi-Fi panel instead.
                   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                       logBLE("Wifiadapter is OFF.");
                   }else {
                       boolean isWifiTurnedOn = mWifiManager.setWifiEnabled(true);
                       logBLE("Try to turn on Wifi adapter..." + (isWifiTurnedOn ? "Success" : "Failed"));
                   }
                }else {
                   logBLE("Wifi adapter state: On");
               }
            }
        } catch (Exception e) {
            logBLE("Exception on turn on Wifi adapter: " + e.getLocalizedMessage());
        }
    }

    public void connect(String ssid, String pass) {
        // The cached configuration still holds the old credentials, so it is removed and cleared
        // before mSSID and mPass change. getBBWifiConfiguration then rebuilds it with the new
        // values.
        if (mWifiConfig != null) {
            removeBBNetwork();
            mWifiConfig = null;
        }
        mSSID = ssid;
        mPass = pass;
        connectToBBWifi();
    }

    public void disconnect() {
        if(mWifiManager != null) {
            mWifiManager.disconnect();
        }
    }


    /**
     * Retries the connection 2 seconds later on the main thread.
     */
    public void waitUserInteractionEnd(){
        mHandler.postDelayed(this::connectToBBWifi, 2000);
    }

    public void connectToBBWifi() {
        // Uses mWifiManager without a null check, so turnOn must have run before.
        if(mWifiManager.isWifiEnabled()) {
            mReTryCounter++;
            NetworkStateReceiver.getInstance().addNetworkStateListener(this, false);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    WifiNetworkSuggestion networkSuggestion =
                            new WifiNetworkSuggestion.Builder()
                                    .setSsid(mSSID)
                                    .setWpa2Passphrase(mPass)
                                    .setIsAppInteractionRequired(false)
                                    .setIsUserInteractionRequired(false)
                                    .build();

                    // A duplicate status counts as success, because the suggestion is already
                    // stored from an earlier attempt.
                    int statusSuggestion = mWifiManager.addNetworkSuggestions(new ArrayList<>(Arrays.asList(networkSuggestion)));
                    if (statusSuggestion == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS ||
                            statusSuggestion == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE) {

                        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                        ExtendedBluetoothDevice connectedEBike = BleManager.getInstance().getConnectedEBike();
                        // getSSID returns the name wrapped in double quotes; they are stripped so
                        // it can be compared with the device name.
                        String actualSSID = wifiInfo.getSSID().replace("\"", "");
                        // When the phone is already on the e-bike's network, the socket is opened
                        // directly and no request is made.
                        if (!isSocketAvailable() && connectedEBike != null && actualSSID.equals(connectedEBike.getName())) {
                            mExecutor.execute(this::initSocket);
                        } else {
                            logBLE("Try to add and connect to: " + mSSID + ", status success");
                            WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                                    .setSsid(mSSID)
                                    .setWpa2Passphrase(mPass)
                                    .build();

                            NetworkRequest networkRequest = new NetworkRequest.Builder()
                                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                    .setNetworkSpecifier(wifiNetworkSpecifier)
                                    .build();
                            // Set before the request so that the mCheckWifiState run triggered
                            // through onChange accepts the result.
                            mIsBBWifiConnectStarted = true;
                            NetworkStateReceiver.getInstance().requestNetworkConnection(networkRequest);
                        }
                    }else {
                        logBLE("Try to add and connect to: " + mSSID + ", status failed, reason: "
                                + WifiManager.class.getFields()[statusSuggestion].getName());
                        // A failed suggestion is reported to the viewer and to FirmwareManager as
                        // a header failure.
                        GTMapViewer.getInstance().gpstProtOTAUpdateAnExternalEventInterruptedTheProcess(1003);
                        FirmwareManager.getInstance().notifyHeaderFailed();
                    }
                } else {
                    // Below Q: the previous entry is removed, the current network dropped, the
                    // configuration added and enabled, then a reconnect is requested.
                    removeBBNetwork();
                    mWifiManager.disconnect();
                    int networkId = mWifiManager.addNetwork(getBBWifiConfiguration());
                    boolean addStatus = mWifiManager.enableNetwork(networkId, true);
                    mIsBBWifiConnectStarted = true;
                    boolean connectStatus = mWifiManager.reconnect();
                    logBLE("Try to add and connect to: " + mSSID + ", "
                            + (addStatus ? "added" : "not added")
                            + ", connection request: "
                            + (connectStatus ? "sent" : "failed"));
                }
            } catch (Exception e) {
                logBLE("Exception on connect to Wifi network: " + e.getLocalizedMessage());
            }
        }else {
            // Below Q with Wi-Fi off, nothing happens here.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                logBLE("Show Wifi turn on system Dialog.");
                Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                ApplicationBase.getAppInstance().getActivity().startActivityForResult(panelIntent, TURN_ON_WIFI_REQUEST);
            }
        }
    }

    public void removeBBNetwork(){
        // From Q on, this does nothing.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            if(mWifiManager != null) {
                // Adding the configuration again yields its network id, which is then removed
                int networkId = mWifiManager.addNetwork(getBBWifiConfiguration());
                // Uses the cached configuration, so it removes the network for the credentials it
                // was built with.
                mWifiManager.removeNetwork(networkId);
            }
        }
    }

    /**
     * The configuration is built once and cached until connect is called again, which clears it.
     * SSID and key are wrapped in double quotes, as WifiConfiguration expects.
     */
    public WifiConfiguration getBBWifiConfiguration() {
        if(mWifiConfig == null) {
            mWifiConfig = new WifiConfiguration();
            mWifiConfig.SSID = String.format("\"%s\"", mSSID);
            mWifiConfig.preSharedKey = String.format("\"%s\"", mPass);
        }
        return mWifiConfig;
    }

    public void initSocket() {
        try {
            // Only one client exists at a time; resetClient nulls it so that a later call can
            // build a new one.
            if(mTcpClient == null) {
                // Only the first messageLen bytes of message are valid, which is why the log
                // copies just that range.
                mTcpClient = new TcpClient((message, messageLen) -> {
                    mReceivedByteCount += messageLen;
                    logBLE("Received count: " + mReceivedByteCount + ", actual length: " + messageLen + ", data: " + bytesToHex(Arrays.copyOf(message, messageLen)));
                    // During a firmware update, data goes to the OTA handler; otherwise it is
                    // treated as raw CAN log data.
                    if (FirmwareManager.getInstance().isFWUpdate()) {
                        GTMapViewer.getInstance().gpstProtOTAUpdateDidReceiveMessage(messageLen, message);
                    } else {
                        GPSTProtocolRawDataManager.getInstance().receiveRawCANLogValue(message, messageLen, true);
                    }
                });

                // Socket polling is scheduled before run, so the check can fire while run is still
                // executing on this executor thread.
                mHandler.postDelayed(mCheckSocketSate, 500);
                mTcpClient.run();
            }
        } catch (Exception e) {
            logBLE("InitSocket Exception: " + e.getMessage());
        }
    }

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Writes each byte as two uppercase hex digits followed by a space, so the result has 3n
     * characters. For example, {0x0A, (byte)0xFF} gives "0A FF " with a trailing space, and an
     * empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 3];
        for (int j = 0; j < bytes.length; j++) {
            // The mask stops sign extension: (byte)0xFF is -1, and -1 & 0xFF is 255, giving the
            // high nibble 15 ('F') and the low nibble 15 ('F').
            int v = bytes[j] & 0xFF;
            hexChars[j * 3] = HEX_ARRAY[v >>> 4];
            hexChars[j * 3 + 1] = HEX_ARRAY[v & 0x0F];
            hexChars[j * 3 + 2] = ' ';
        }
        return new String(hexChars);
    }

    /**
     * Runs 3 seconds after onChange. If the SSID matches, the socket is opened; an unknown SSID
     * during a started connection is re-checked every 500 ms; anything else counts as a failed
     * attempt.
     */
    Runnable mCheckWifiState = new Runnable() {
        @Override
        public void run() {
            try {
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                ExtendedBluetoothDevice connectedEBike = BleManager.getInstance().getConnectedEBike();
                String actualSSID = wifiInfo.getSSID().replace("\"", "");
                if(mIsBBWifiConnectStarted && connectedEBike != null && actualSSID.equals(connectedEBike.getName())) {
                    mExecutor.execute(WIFIManager.this::initSocket);
                }else {
                    // Android reports "<unknown ssid>" while the network name is not yet
                    // available.
                    if(mIsBBWifiConnectStarted && actualSSID.equals("<unknown ssid>")){
                        logBLE("Wait WIFI init. Delayed 500 ms.");
                        mHandler.postDelayed(mCheckWifiState, 500);
                        return;
                    }
                    // Drops any pending copy so that a retry does not run alongside an earlier
                    // check.
                    mHandler.removeCallbacks(mCheckWifiState);
                    // Retries happen only below Q; from Q on, the outcome is left to the network
                    // request.
                    if (mReTryCounter <= 3 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        logBLE("WIFI connecting to BB failed. Retry : " + mReTryCounter);
                        connectToBBWifi();
                    } else {
                        logBLE("WIFI connecting to BB failed. Wait to next try...");
                        FirmwareManager.getInstance().notifyFirmwareUpdateAlive();
                    }
                }
            }catch (Exception e){
                logBLE("Runnable Exception: " + e.getMessage());
            }
        }
    };


    /**
     * Re-posts itself every 500 ms until isSocketAvailable is true, then lets the viewer continue.
     */
    Runnable mCheckSocketSate = new Runnable() {
        @Override
        public void run() {
            if(isSocketAvailable()) {
                logBLE("Connected to Socket...");
                GTMapViewer.getInstance().rawCLContinueTheMainBehaviour(false);
            }else {
                mHandler.postDelayed(mCheckSocketSate, 500);
            }
        }
    };


    /**
     * The listener is removed first so that a later onChange cannot schedule new checks while the
     * client, Wi-Fi connection and stored network are torn down.
     */
    public void stopClient(boolean notify) {
        NetworkStateReceiver.getInstance().removeNetworkStateListener(this);
        if(mTcpClient != null) {
            mTcpClient.stopClient(notify);
        }
        resetClient();
        if(mWifiManager != null) {
            mWifiManager.disconnect();
        }
        removeBBNetwork();
        logBLE("WiFi client stopped, disconnected and removed.");
    }

    /**
     * Nulling mTcpClient lets initSocket build a new client and makes sendNextMessage drop any
     * queued messages.
     */
    public void resetClient(){
        if(mTcpClient != null) {
            mTcpClient.resetTCPClient();
        }
        mReTryCounter = 0;
        mReceivedByteCount = 0;
        mIsBBWifiConnectStarted = false;
        mTcpClient = null;
    }


    /**
     * The single-thread executor runs one send task per message, in the order the messages were
     * added.
     */
    public void sendMessage(byte[] bytes) {
        mMessageList.add(bytes);
        mMessageExecutor.execute(this::sendNextMessage);
    }

    private void sendNextMessage(){
        // If there is no client, the queued messages are dropped.
        if(mTcpClient == null){
            mMessageList.clear();
            return;
        }
        // Each task sends at most one message.
        if(mMessageList.size() > 0){
            byte[] message = mMessageList.poll();
            mTcpClient.sendMessage(message);
            // Listeners are notified each time a message is handed to the client.
            notifyWifiMessageSentListeners();
        }
    }

    public boolean isSocketAvailable() {
        if(mTcpClient != null){
            return mTcpClient.isSocketAvailable();
        }
        return false;
    }


    @Override
    public void onChange(boolean isConnected, int wifiState) {
        // Reacts only while no socket is up. It cancels any pending check and schedules a new one
        // 3 seconds later, so repeated events lead to a single check.
        if(isConnected && !isSocketAvailable()) {
            mHandler.removeCallbacks(mCheckWifiState);
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            logBLE("WIFI Connected to: " + wifiInfo.getSSID());
            mHandler.postDelayed(mCheckWifiState, 3000);
        }
    }

    /**
     * Add WifiMessageSentListener
     *
     * @param eventHandler                 EventHandler
     */
    public void addWifiMessageSentListener(WifiMessageSentListener eventHandler) {
        // Null is ignored; the same listener added twice is notified twice.
        if (eventHandler != null) {
            mWifiMessageSentListeners.add(eventHandler);
        }
    }

    /**
     * Remove WifiMessageSentListener
     *
     * @param eventHandler                 EventHandler
     */
    public void removeWifiMessageSentListener(WifiMessageSentListener eventHandler) {
        if (eventHandler != null) {
            mWifiMessageSentListeners.remove(eventHandler);
        }
    }

    /**
     * The queue's iterator is weakly consistent, so listeners added or removed during notification
     * do not cause a ConcurrentModificationException.
     */
    public void notifyWifiMessageSentListeners(){
        for (WifiMessageSentListener wifiMessageSentListener : mWifiMessageSentListeners){
            wifiMessageSentListener.onWifiMessageSent();
        }
    }

    public void notifyWifiReadyToSendListeners(){
        for (WifiMessageSentListener wifiMessageSentListener : mWifiMessageSentListeners){
            wifiMessageSentListener.onWifiReadyToSend();
        }
    }

    public void notifyUseWifiConnectionListeners(){
        for (WifiMessageSentListener wifiMessageSentListener : mWifiMessageSentListeners){
            wifiMessageSentListener.onUseWifiConnection();
        }
    }

    private void logBLE(String log) {
        // Each log line is prefixed with one of two tags, depending on whether a firmware update
        // is in progress.
        BLELogger.BLEEvents.logBLE((FirmwareManager.getInstance().isFWUpdate() ? "da1a18 " : "da1a19 ") + log);
    }

}
