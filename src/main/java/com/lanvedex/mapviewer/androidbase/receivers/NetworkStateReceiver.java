/*
 * Tracks whether the device has a network connection and of what type, keeps that state in a
 * process-wide singleton, and passes changes on to GTMapViewer and to registered listeners. State
 * comes from three sources: a one-time read of the active network in the constructor, the
 * CONNECTIVITY_ACTION broadcast below API 29, and NetworkCallback objects on API 29 and later.
 * Each of them ends in setNetworkInfo. setNetworkInfo posts a NetworkStateNotifier to the main
 * looper, which runs the large-download check first and then calls the NetworkStateListeners, so
 * listener callbacks run on the main thread. The large-download check uses the connection, the
 * network type and the stored download mode to enable or disable the map downloader, and reports a
 * warning string to the LargeDataDownloadListeners and as a toast.
 */
package com.lanvedex.mapviewer.androidbase.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;

public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Download mode values, persisted as a string under the setting "DownloadMapMode" and switched
     * on in baseMapDownloadCheck.
     */
    public static final int LARGE_DATA_DOWNLOAD_WIFI_ONLY = 0;
    public static final int LARGE_DATA_DOWNLOAD_WIFI_AND_MOBILE = 1;
    public static final int LARGE_DATA_DOWNLOAD_ASK_ALWAYS = 2;

    private boolean mHasNetworkConnection;
    private int mNetworkType;
    private int mLargeDataDownloadMode;
    /**
     * True when the last mode change made through setLargeDataDownloadMode was written to
     * settings; resetLargeDataDownloadMode leaves it unchanged.
     */
    private boolean mSaved = false;
    private boolean mShowToast = true;
    /**
     * Set only by requestNetworkConnection; until then bindProcessToWIFINetwork returns at once.
     */
    private boolean mNeedToBindAppToWifiNetwork =  false;

    private ConnectivityManager mConnectivityManager;
    /**
     * Keeps insertion order, and its weakly consistent iterator tolerates a listener being added
     * or removed during a notification loop; addNetworkStateListener rejects duplicates.
     */
    private LinkedBlockingQueue<NetworkStateListener> mNetworkStateListeners;
    /**
     * A HashSet ignores duplicate adds, and its notification order is unspecified; adding or
     * removing listeners from inside onLargeDataDownloadChecked would throw
     * ConcurrentModificationException.
     */
    private HashSet<LargeDataDownloadListener> mLargeDataDownloadListeners;
    private Handler mOnChangeHandler;

    /**
     * Created lazily by doCreate or getInstance; later calls return the same object.
     */
    private static NetworkStateReceiver mInstance = null;
    private NetworkCallbackReceiver mNetworkCallbackReceiver;

    public interface NetworkStateListener {
        public void onChange(boolean hasNetworkConnection, int networkType);
    }

    public interface LargeDataDownloadListener {
        public void onLargeDataDownloadChecked(String warning);
    }

    public NetworkStateReceiver(Context appContext) {
        mConnectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetworkStateListeners = new LinkedBlockingQueue<>();
        mLargeDataDownloadListeners = new HashSet<>();

        mOnChangeHandler = new Handler(Looper.getMainLooper());

        // The mode must be loaded before the first setNetworkInfo, because the notifier that call
        // posts runs largeDataDownloadCheck; Integer.parseInt throws if the stored setting is not
        // a number.
        resetLargeDataDownloadMode();

        // A missing active network is encoded as (false, -1), the same encoding used by onReceive
        // and onLost.
        NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null)
            setNetworkInfo(activeNetwork.isConnected(), activeNetwork.getType());
        else
            setNetworkInfo(false, -1);

        // Only one update path is active: on API 29 and later the default-network callback is
        // registered and onReceive returns early; below 29 the broadcast is registered instead.
        if(Build.VERSION.SDK_INT >= 29) {
            mNetworkCallbackReceiver =  new NetworkCallbackReceiver();
            mConnectivityManager.registerDefaultNetworkCallback(mNetworkCallbackReceiver);
        } else {
            // register network change broadcast
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            appContext.registerReceiver(this, filter);
        }
    }

    /**
     * The request gets a callback of its own: the default-network one is registered already.
     */
    public void requestNetworkConnection(NetworkRequest networkRequest) {
        // The flag is raised before the request, so the onAvailable of the new callback can bind
        // the process to Wi-Fi.
        mNeedToBindAppToWifiNetwork =  true;

        mConnectivityManager.requestNetwork(networkRequest, new NetworkCallbackReceiver());
    }

    /**
     * Binds the whole process to the first Wi-Fi network found in getAllNetworks; if there is no
     * Wi-Fi network, no binding happens.
     */
    public void bindProcessToWIFINetwork() {
        if (!mNeedToBindAppToWifiNetwork)
            return;

        Network[] allNetworks = mConnectivityManager.getAllNetworks();
        for (Network net : allNetworks) {
            NetworkInfo netInfo = mConnectivityManager.getNetworkInfo(net);
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                mConnectivityManager.bindProcessToNetwork(net);
                return;
            }
        }
    }

    public static void doCreate(Context appContext) {
        if (mInstance == null)
            mInstance = new NetworkStateReceiver(appContext);

    }

    /**
     * Falls back to the application context from ApplicationBase when doCreate has not run yet.
     */
    public static NetworkStateReceiver getInstance() {
        if (mInstance == null)
            mInstance = new NetworkStateReceiver(ApplicationBase.getAppInstance().getApplicationContext());

        return mInstance;
    }


    public boolean hasNetworkConnection() {
        return mHasNetworkConnection;
    }

    public void addLargeDataDownloadListener(LargeDataDownloadListener listener) {
        mLargeDataDownloadListeners.add(listener);
    }

    public void removeLargeDataDownloadListener(LargeDataDownloadListener listener) {
        mLargeDataDownloadListeners.remove(listener);
    }

    public void notifyLargeDataDownloadListeners(String status) {
        for (LargeDataDownloadListener listener: mLargeDataDownloadListeners)
            listener.onLargeDataDownloadChecked(status);
    }

    /**
     * With notifyNow set, the current state is posted to every registered listener, not only to
     * the new one.
     */
    public synchronized void addNetworkStateListener(NetworkStateListener listener, boolean notifyNow) {
        if(!mNetworkStateListeners.contains(listener))
            mNetworkStateListeners.add(listener);

        if(notifyNow)
            notifyNetworkStateListeners();
    }

    public synchronized void removeNetworkStateListener(NetworkStateListener listener) {
        mNetworkStateListeners.remove(listener);
    }

    /**
     * Captures the state at post time, so the main-thread run reports these values even if the
     * fields change before it executes.
     */
    private void notifyNetworkStateListeners() {
        mOnChangeHandler.post(new NetworkStateNotifier(mHasNetworkConnection, mNetworkType));
    }

    /**
     * Shares the monitor with add and remove, so the listener set cannot change on another thread
     * while this loop runs.
     */
    private synchronized void notifyNetworkStateListeners(boolean hasNetworkConnection, int networkType) {
        for (NetworkStateListener listener: mNetworkStateListeners) {
            listener.onChange(hasNetworkConnection, networkType);
        }
    }

    /**
     * No change filter here: onReceive filters, but the callbacks call this on every event, so
     * listeners can receive repeated identical states.
     */
    public void setNetworkInfo(boolean hasNetworkConnection, int networkType) {
        mHasNetworkConnection = hasNetworkConnection;
        mNetworkType = networkType;

        // send changes to WEB
        GTMapViewer.getInstance().webSetWifiState(mNetworkType == ConnectivityManager.TYPE_WIFI);
        GTMapViewer.getInstance().webConnectionAlive(mHasNetworkConnection);

        if (!GTMapViewer.getInstance().packagesXMLLoaded()) // map downloader not loaded due to no connection
            GTMapViewer.getInstance().startMapDownloadManager();

        notifyNetworkStateListeners();
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    /**
     * A mode equal to the current one does nothing, including leaving mSaved as is. For example,
     * setLargeDataDownloadMode(1, true) while the mode is 0 stores "1", sets mSaved, and re-runs
     * the check.
     */
    public void setLargeDataDownloadMode(int mode, boolean save) {
        if (mode != mLargeDataDownloadMode) {
            mLargeDataDownloadMode = mode;

            if (save)
                GTMapViewer.getInstance().setSetting("DownloadMapMode", Integer.toString(mode));

            mSaved = save;

            largeDataDownloadCheck();
        }
    }

    public int getLargeDataDownloadMode() {
        return mLargeDataDownloadMode;
    }

    public boolean getLargeDataDownloadModeSaved() {
        return mSaved;
    }

    public void resetLargeDataDownloadMode() {
        mLargeDataDownloadMode = Integer.parseInt(GTMapViewer.getInstance().getSetting("DownloadMapMode"));
    }

    public void networkConnectionCheck() {
        if (!mHasNetworkConnection)
            showWarningToast(noInternetWarning());
    }

    public void largeDataDownloadCheck() {
        largeDataDownloadCheck(null);
    }

    /**
     * The check runs only while a download is in progress; otherwise the downloader state is left
     * unchanged, no listener is notified and no toast is shown.
     */
    public void largeDataDownloadCheck(Fragment fragment) {
        String warning = "";

        if (isLargeDataDownload())
            warning = baseMapDownloadCheck(fragment);

        if (!warning.isEmpty())
            showWarningToast(warning);
    }

    // General function, not every listener is interesting by the download right now
    public String baseMapDownloadCheck(Fragment fragment) {
        // An empty status means no warning.
        String status = "";

        if (!mHasNetworkConnection) { // no network at all, no matter for download
            status = noInternetWarning();
        } else {
            // On any non-mobile network maps are downloaded regardless of the download mode
            if (mNetworkType  == ConnectivityManager.TYPE_MOBILE) {
                // On mobile data with ASK_ALWAYS the downloader is disabled and a dialog is shown,
                // but the status stays empty, so no toast appears. An unknown mode value changes
                // nothing and also returns an empty status.
                switch (mLargeDataDownloadMode) {
                    case LARGE_DATA_DOWNLOAD_WIFI_ONLY:
                        status = noWiFiWarning();
                        GTMapViewer.getInstance().enableMapDownloader(false);
                        break;
                    case LARGE_DATA_DOWNLOAD_WIFI_AND_MOBILE:
                        GTMapViewer.getInstance().enableMapDownloader(true);
                        break;
                    case LARGE_DATA_DOWNLOAD_ASK_ALWAYS:
                        GTMapViewer.getInstance().enableMapDownloader(false);
                        if (fragment != null)
                            ApplicationBase.getAppInstance().showLargeDataDownloadDialog(fragment);
                        else
                            ApplicationBase.getAppInstance().showLargeDataDownloadDialog();
                        break;
                }
            } else
                GTMapViewer.getInstance().enableMapDownloader(true);
        }

        // Listeners are notified even when the status is empty, so they can clear a warning they
        // displayed earlier.
        notifyLargeDataDownloadListeners(status);

        return status;
    }

    public void forcePackagesXMLDownload() {
        // Runs on the shared thread pool; the result comes back through onPostExecute on the main
        // thread.
        new ForcePackagesXMLDownloadAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String noInternetWarning() {
        return GTMapViewer.getInstance().getLocalization("alert_no_internet_connection");
    }

    private String serverNotAvailableWarning() {
        return GTMapViewer.getInstance().getLocalization("alert_server_offline");
    }
    
    /**
     * Joins the two localized texts as "first. second".
     */
    private String noWiFiWarning() {
        return String.format("%s. %s", GTMapViewer.getInstance().getLocalization("alert_no_internet_connection"),
                GTMapViewer.getInstance().getLocalization("alert_connect_to_wifi_for_download"));
    }

    public void setShowToast(boolean enabled) {
        mShowToast = enabled;
    }

    private void showWarningToast(String warning) {
        if (mShowToast)
            Toast.makeText(ApplicationBase.getAppInstance(), warning, Toast.LENGTH_LONG).show();
    }

    private boolean isLargeDataDownload() {
        return GTMapViewer.getInstance().downloadInProgress();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(Build.VERSION.SDK_INT >= 29)
            return; // handled by callback

        if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            return;

        NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
        int networkType;
        boolean hasNetworkConnection;

        if (activeNetwork != null) {
            hasNetworkConnection = activeNetwork.isConnected();
            networkType = activeNetwork.getType();
        }
        else {
            hasNetworkConnection = false;
            networkType = -1;
        }

        // A change of network type or of connectivity is propagated.
        if (networkType != mNetworkType || hasNetworkConnection != mHasNetworkConnection)
            setNetworkInfo(hasNetworkConnection, networkType);
    }

    /**
     * Runs webUploadUserLog off the main thread; being static, it holds no reference to a receiver
     * instance.
     */
    public static class UploadUserLogAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            GTMapViewer.getInstance().webUploadUserLog();
            return null;
        }
    }

    private class ForcePackagesXMLDownloadAsync extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            GTMapViewer.getInstance().forcePackagesXMLDownload();

            return GTMapViewer.getInstance().packagesXMLLoaded();
        }

        @Override
        protected void onPostExecute(Boolean isLoaded) {
            super.onPostExecute(isLoaded);
            // On success the current state is posted again, so the large-download check and the
            // listeners run once more.
            if (isLoaded)
                notifyNetworkStateListeners();
            else {
                // The current toast setting is saved and toasts are forced on, so the server
                // warning shows even when toasts are disabled; the setting is then restored.
                boolean showToast = mShowToast;
                setShowToast(true);
                showWarningToast(serverNotAvailableWarning());
                setShowToast(showToast);
            }
        }
    }

    /**
     * API 29 and later: a network that comes up is taken as the connection and a requested Wi-Fi
     * network is bound to the process; on a loss the active network is read again, as onReceive does.
     */
    private class NetworkCallbackReceiver extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
            // A network without NetworkInfo is reported as connected with type -1.
            setNetworkInfo(true, networkInfo != null ? networkInfo.getType() : -1);
            bindProcessToWIFINetwork();
        }

        @Override
        public void onLost(Network network) {
            // The active network is read again, because the lost network need not be the one that
            // was active.
            NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null)
                setNetworkInfo(activeNetwork.isConnected(), activeNetwork.getType());
            else
                setNetworkInfo(false, -1);
        }
    }

    private class NetworkStateNotifier implements Runnable {
        /**
         * Copies taken at post time; mNetworkType here shadows the outer field of the same name.
         */
        private boolean mHasNetwork;
        private int mNetworkType;

        public NetworkStateNotifier(boolean hasNetwork, int networkType) {
            mHasNetwork = hasNetwork;
            mNetworkType = networkType;
        }

        @Override
        public void run() {
            // The check runs before the listeners, so the downloader is already enabled or
            // disabled when they are told of the change.
            largeDataDownloadCheck();
            notifyNetworkStateListeners(mHasNetwork, mNetworkType);
        }
    }
}
