/*
 * Tracks device connectivity and the map server's reachability as one shared state, and decides
 * from it whether map downloads may run. Connectivity broadcasts reach onReceive, which calls
 * onChange; onChange stores the new flags, starts a background ping thread while the server counts
 * as down, then on the main thread notifies state listeners and re-runs checkNetworkForMapDownload
 * for status bar listeners. checkNetworkForMapDownload switches the map downloader through
 * GTMapViewer and, on mobile data, follows the download mode, which may open a choice dialog.
 * Broadcasts arrive only between startReceiver and stopReceiver, and the background threads and
 * main-thread callbacks read and write the same fields.
 */
package com.lanvedex.smartphoneapps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.activities.SplashScreenActivity;
import com.lanvedex.smartphoneapps.dialog.GTChoiceDialogRemember;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Created lazily by getInstance; the constructor is public too, and any other instance keeps
     * its own separate flags, threads and listener lists.
     */
    private static NetworkStateReceiver mInstance;
    /**
     * Passed unchanged to NetworkStatusBarInterface.onDisconnected; checkNetworkForMapDownload and
     * the dialog's positive button put it back to NETWORK_STATUSBAR_NOT_INITED once a connection
     * is reported.
     */
    public static final int NETWORK_STATUSBAR_NOT_INITED = -1;
    public static final int NETWORK_STATUSBAR_CLOSE = 0;
    public static final int NETWORK_STATUSBAR_OPEN = 1;

    private ConnectionListener mConnectionThread = null;
    private ServerStatusListener mServerThread = null;
    private Handler onChangedHandler = null;

    private boolean  mObserveMapDownloader = false;
    private boolean mIsInited = false;
    private boolean mHasNetwork = false;
    /**
     * -1 when there is no connection; otherwise the ConnectivityManager TYPE_ constant from
     * NetworkInfo.getType.
     */
    private int mNetworkType = -1;
    /**
     * Starts true, so the server counts as reachable until a ping or onChange says otherwise.
     */
    private boolean mServerIsAvailable = true;
    private int mStatusbarState = NETWORK_STATUSBAR_NOT_INITED;

    /**
     * Pause between server pings: 1000 * 120 = 120000 ms, two minutes, normally; 1000 * 2 = 2000
     * ms while mObserveMapDownloader is set.
     */
    private int mServerPingTime = 1000 * 120;
    private int mMapDownloaderPing = 1000 * 2;
    /**
     * Loaded from the "DownloadMapMode" setting, which the dialog writes as "2" when the remember
     * box is unchecked, so a later resetMapDownloadMode goes back to asking.
     */
    private int mMapDownloadMode; // 0: Wi-Fi only, 1: mobile data allowed, otherwise ask

    private GTChoiceDialogRemember mNetworkDialog;
    private boolean mIsStarted = false;

    /**
     * State listeners get all three flags; status bar listeners only get connected or disconnected
     * events with a message.
     */
    private ArrayList<NetworkStateListener> mListeners = new ArrayList<NetworkStateListener>();
    private ArrayList<NetworkStatusBarInterface> mStatusbarListeners = new ArrayList<NetworkStatusBarInterface>();

    public interface NetworkStateListener {
        void onChange(boolean hasNetwork, int networkType, boolean serverAvailable);
    }

    public interface NetworkStatusBarInterface {
        void onConnected();
        void onDisconnected(int statusbarState, String message);
    }

    /**
     * The first call builds the instance, and the constructor reads system services and
     * GTMapViewer settings, so the application instance and GTMapViewer must already exist.
     */
    public static NetworkStateReceiver getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkStateReceiver();
        }
        return mInstance;
    }

    public NetworkStateReceiver() {
        // Bound to the main looper so that onChange delivers listener callbacks on the UI thread
        // even when called from the ping threads.
        onChangedHandler = new Handler(Looper.getMainLooper());

        if (!mIsInited) {
            Context applicationContext = ApplicationBase.getAppInstance().getApplicationContext();
            final ConnectivityManager connectivityManager = (ConnectivityManager)applicationContext.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, mHasNetwork stays false and mNetworkType stays -1 until a
            // broadcast arrives.
            NetworkInfo netInfo =  connectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                this.mHasNetwork = netInfo.isConnected();
                if (this.mHasNetwork) {
                    this.mNetworkType = netInfo.getType();
                }
                mIsInited = true;
            }
            // A non-numeric "DownloadMapMode" setting makes parseInt throw here and the
            // constructor fails.
            mMapDownloadMode = Integer.parseInt(GTMapViewer.getInstance().getSetting("DownloadMapMode"));
        }
    }

    /**
     * The mIsStarted guard makes repeated calls register only once; registering with the
     * application context ties the receiver to the process rather than to an activity.
     */
    public synchronized void startReceiver() {
        if (!mIsStarted) {
            mIsStarted = true;

            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ApplicationBase.getAppInstance().getApplicationContext().registerReceiver(this, intentFilter);
        }
    }

    /**
     * Unregisters only when started, because unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    public synchronized void stopReceiver() {
        if (mIsStarted) {
            mIsStarted = false;
            ApplicationBase.getAppInstance().getApplicationContext().unregisterReceiver(this);
         }
    }

    /**
     * Rereads the persisted setting, replacing any in-memory mode set by setMapDownloadMode or by
     * the dialog.
     */
    public void resetMapDownloadMode() {
        mMapDownloadMode = Integer.parseInt(GTMapViewer.getInstance().getSetting("DownloadMapMode"));
    }

    public void setMapDownloadMode(int mode) {
        mMapDownloadMode = mode;
    }

    public void setStatusbarState(int mode) {
        mStatusbarState = mode;
    }

    public int getMapDownloadMode() {
        return mMapDownloadMode;
    }

    public boolean hasNetwork() {
        return mHasNetwork;
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    public boolean serverIsAvailable() {
        return mServerIsAvailable;
    }

    /**
     * When true, the ping loop waits 2 s instead of 120 s, and the server counts as unavailable
     * until GTMapViewer reports its packages XML loaded.
     */
    public void observeMapDownloader(boolean doObserve) {
        mObserveMapDownloader = doObserve;
    }

   /**
    * Returns true when downloads may go on, after enabling the downloader and telling status bar
    * listeners they are connected; returns false after disabling it and sending a message. Demo
    * mode returns true without touching anything. Example: on mobile data with mode 2 and a
    * download running, the downloader is disabled, the dialog opens and false is returned; with
    * mode 0 the listeners get the Wi-Fi message instead. With no download or update running,
    * mobile data falls through and enables the downloader.
    */
   public boolean checkNetworkForMapDownload() {
       if (GTMapViewer.getInstance().isDemo()) {
           return true;
       }

       if (hasNetwork()) {
            if (serverIsAvailable()) {
                // Only mobile data is checked against the mode; Wi-Fi and every other type go
                // straight to enabling the downloader.
                if (getNetworkType() == ConnectivityManager.TYPE_MOBILE) {
                    if (mMapDownloadMode != 1) {
                        if (GTMapViewer.getInstance().downloadInProgress() || GTMapViewer.getInstance().updateInProgress()) {
                            GTMapViewer.getInstance().enableMapDownloader(false);
                            if (mMapDownloadMode == 0) {
                                for (NetworkStatusBarInterface snl : mStatusbarListeners) {
                                    snl.onDisconnected(mStatusbarState, GTMapViewer.getInstance().getLocalization("alert_connect_to_wifi_for_download"));
                                }
                            } else {
                                // ask user whether to download over mobile data
                                showMobileNetworkWarning();
                            }
                            return false;
                        }
                    }
                }
                GTMapViewer.getInstance().enableMapDownloader(true);
                for (NetworkStatusBarInterface snl : mStatusbarListeners) {
                    snl.onConnected();
                }
                // Cleared after onConnected so the next disconnect message starts from the
                // not-initialised state, and any open dialog closes because its question no longer
                // applies.
                setStatusbarState(NETWORK_STATUSBAR_NOT_INITED);
                hideDialogIfNeeded();
            } else {
                //offline
                GTMapViewer.getInstance().enableMapDownloader(false);
                for (NetworkStatusBarInterface snl : mStatusbarListeners) {
                    snl.onDisconnected(mStatusbarState, GTMapViewer.getInstance().getLocalization("alert_server_offline"));
                }
                return false;
            }
        } else {
            GTMapViewer.getInstance().enableMapDownloader(false);
            for (NetworkStatusBarInterface snl : mStatusbarListeners) {
                snl.onDisconnected(mStatusbarState, GTMapViewer.getInstance().getLocalization("alert_no_internet_connection"));
            }
            hideDialogIfNeeded();
            return false;
        }

        return true;
    }

    /**
     * Reuses the dialog while it is visible, so repeated checks do not stack copies; otherwise
     * builds a fresh one whose buttons persist the choice and update the in-memory mode at once.
     */
    private void showMobileNetworkWarning() {
        if (GTMapViewer.getInstance().isDemo()) {
            return;
        }
        AppCompatActivity activity = ApplicationBase.getAppInstance().getActivity();

        if (mNetworkDialog == null || (mNetworkDialog != null && !mNetworkDialog.isVisible())) {
            mNetworkDialog = new GTChoiceDialogRemember();

            mNetworkDialog
                    .setCheckBox(GTMapViewer.getInstance().getLocalization("init_sequence_remember_choice"))
                    .setPositiveButton(GTMapViewer.getInstance().getLocalization("messagebox_yes"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A remembered yes stores "1"; without remembering, "2" is stored so
                            // the question returns next time, while the in-memory mode is still 1
                            // for this session.
                            if (mNetworkDialog.shouldRemember()) {
                                GTMapViewer.getInstance().setSetting("DownloadMapMode", "1");
                            } else {
                                GTMapViewer.getInstance().setSetting("DownloadMapMode", "2");
                            }
                            GTMapViewer.getInstance().enableMapDownloader(true);
                            mMapDownloadMode = 1;
                            setStatusbarState(NETWORK_STATUSBAR_NOT_INITED);
                            for (NetworkStatusBarInterface snl : mStatusbarListeners) {
                                snl.onConnected();
                            }
                        }

                    })
                    .setNegativeButton(GTMapViewer.getInstance().getLocalization("init_sequence_wi_fi_only"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mNetworkDialog.shouldRemember()) {
                                GTMapViewer.getInstance().setSetting("DownloadMapMode", "0");
                            } else {
                                GTMapViewer.getInstance().setSetting("DownloadMapMode", "2");
                            }
                            // Wi-Fi only leaves the downloader disabled, as
                            // checkNetworkForMapDownload already left it, and resends the Wi-Fi
                            // message.
                            mMapDownloadMode = 0;
                            for (NetworkStatusBarInterface snl : mStatusbarListeners) {
                                snl.onDisconnected(mStatusbarState, GTMapViewer.getInstance().getLocalization("alert_connect_to_wifi_for_download"));
                            }
                        }
                    })
                    .setTitle(GTMapViewer.getInstance().getLocalization("init_sequence_mobile_data_header").replace("\\n", "\n"))
                    .setMessage(GTMapViewer.getInstance().getLocalization("init_sequence_mobile_data_warning").replace("\\n", "\n"))
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Dismissing the dialog counts as Wi-Fi only for this session but
                            // writes no setting.
                            mMapDownloadMode = 0;
                            for (NetworkStatusBarInterface snl : mStatusbarListeners) {
                                snl.onDisconnected(mStatusbarState, GTMapViewer.getInstance().getLocalization("alert_connect_to_wifi_for_download"));
                            }
                        }
                    });
        }

        // Shown only while the current activity exists and is not finishing; any exception from
        // show is caught and the dialog is simply not shown.
        if (activity != null && !activity.isFinishing()) {
            try {
                mNetworkDialog.show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), "networkChoice");
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

    }

    private void hideDialogIfNeeded() {
        if (mNetworkDialog != null && mNetworkDialog.isVisible()) {
            // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws
            // after the activity has saved its state.
            mNetworkDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * pingServer makes a blocking network request, so this must run off the main thread, as
     * checkServerAsync does. onChange is called only when the result differs from the stored flag,
     * so repeated equal results notify nobody. Without network it reports true and does no ping.
     */
    public boolean checkServer() {
        if (mHasNetwork) {
            boolean newServerStatus = pingServer();
            if (newServerStatus != mServerIsAvailable) {
                onChange(mHasNetwork, mNetworkType, newServerStatus);
            }
            return newServerStatus;
        } else {
            return true; // without network the server state is unknown, report it as available
        }
    }

    private class CheckServerTask extends AsyncTask<Void, Void,Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Goes through getInstance, so it always checks the shared instance, even when started
            // from another one.
            NetworkStateReceiver.getInstance().checkServer();
            return null;
        }
    }

    public void checkServerAsync() {
        new CheckServerTask().execute();
    }

    /**
     * Calls back at once with the current state, on the caller's thread, even when the listener
     * was already registered; duplicates are not added twice.
     */
    public void addListener(NetworkStateListener l) {
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
        l.onChange(mHasNetwork, mNetworkType, mServerIsAvailable);
    }

    public void removeListener(NetworkStateListener l) {
        if (mListeners.contains(l)) {
            mListeners.remove(l);
        }
    }

    /**
     * Registering runs checkNetworkForMapDownload right away, which can switch the downloader,
     * notify every status bar listener and open the dialog.
     */
    public void addListener(NetworkStatusBarInterface nsbl) {
        if (!mStatusbarListeners.contains(nsbl)) {
            mStatusbarListeners.add(nsbl);
        }
        checkNetworkForMapDownload();
    }

    public void removeListener(NetworkStatusBarInterface nsbl) {
        if (mStatusbarListeners.contains(nsbl)) {
            mStatusbarListeners.remove(nsbl);
        }
    }

    /**
     * Can be called from the broadcast, the ping threads and checkServer. Example: serverAvailable
     * true with mObserveMapDownloader set and the packages XML not loaded gives mServerIsAvailable
     * false, so a ServerStatusListener is started.
     */
    public void onChange(boolean hasNetwork, int networkType, boolean serverAvailable) {

        boolean serverPackages = true;
        this.mHasNetwork = hasNetwork;
        this.mNetworkType = networkType;
        if (mObserveMapDownloader && !GTMapViewer.getInstance().packagesXMLLoaded()) {
            serverPackages = false;
        }

        mServerIsAvailable = serverAvailable && serverPackages;
        GTMapViewer.getInstance().webConnectionAlive(this.mHasNetwork);

        if (!mServerIsAvailable) {
            // start listener , to check when server is again available
            if (mServerThread == null || !mServerThread.isRunning()) {
                mServerThread = new ServerStatusListener();
                mServerThread.start();
            }
        }

        onChangedHandler.post(() -> {

            for (NetworkStateListener l : mListeners) {
                l.onChange(mHasNetwork, mNetworkType, mServerIsAvailable);
            }

            // Rechecked only when a status bar listener exists, so the dialog cannot open with
            // nobody showing the status.
            if (mStatusbarListeners.size() > 0) {
                checkNetworkForMapDownload();
            }
            AppCompatActivity activity = GTApplication.getInstance().getActivity();
            // Activities are compared by simple class name, so no user log upload starts while the
            // splash screen is current.
            if (mHasNetwork && activity != null && !activity.getClass().getSimpleName().equals(SplashScreenActivity.class.getSimpleName())) {
                new com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver.UploadUserLogAsyncTask().execute();
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without extras are ignored. On connect only the network flags change and the
        // stored server flag is kept; on disconnect both threads are asked to stop before the
        // state goes to no network with type -1.
        if (intent.getExtras() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getApplicationContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo =  connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {

                onChange(true, netInfo.getType(), mServerIsAvailable);

                // Only before Lollipop: on Wi-Fi a ConnectionListener probes real internet access
                // every 3 s; on any other type a running probe is asked to stop.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI &&
                            (mConnectionThread == null || !mConnectionThread.isRunning())) {
                        mConnectionThread = new ConnectionListener();
                        mConnectionThread.start();
                    } else {
                        if (mConnectionThread != null) {
                            mConnectionThread.stopRun();
                        }
                    }
                }
            } else {
                if (mServerThread != null) {
                    mServerThread.stopRun();
                }
                if (mConnectionThread != null) {
                    mConnectionThread.stopRun();
                }
                onChange(false, -1, mServerIsAvailable);
            }
        }
    }

    /**
     * Blocking request; true only for HTTP 200, and any IOException counts as no connection.
     */
    public boolean hasActiveInternetConnection() {
        try {
            HttpURLConnection urlc = (HttpURLConnection) (new URL("http://example.org").openConnection());
            return (urlc.getResponseCode() == 200);
        } catch (IOException e) { }
        return false;
    }

    /**
     * Waits at most 20 s to connect. Returns true only for HTTP 200 while the packages requirement
     * is met; when packages are still missing it enables the map downloader and logs the code
     * before returning false. An IOException also gives false.
     */
    private boolean pingServer() {
        try {
            URL urlc = new URL("https://api.mapservice.example/api/ping");
            HttpsURLConnection connection = (HttpsURLConnection)urlc.openConnection();
            connection.setRequestProperty("User-agent", GTApplication.getInstance().getUserAgent());
            connection.setConnectTimeout(1000 * 20);

            int responseCode = connection.getResponseCode();
            boolean packagesOk = true;
            if (mObserveMapDownloader && !GTMapViewer.getInstance().packagesXMLLoaded()) {
                packagesOk = false;
            }

            if (responseCode == HttpURLConnection.HTTP_OK && packagesOk) {
                return true;
            }
            if (!packagesOk) {
                GTMapViewer.getInstance().enableMapDownloader(true);
            }
            Log.d("SERVER_OFFLINE_NOTI", String.format("Ping failed: http code: %d           ", responseCode) + (packagesOk ? "Packages xml loaded" : "Packages xml NOT loaded"));
        } catch (IOException e) { }

        return false;
    }

    /**
     * Loops while the server counts as unavailable, pinging and then sleeping; a changed result is
     * applied through onChange only while the network is up, and once mServerIsAvailable becomes
     * true the loop ends by itself.
     */
    private class ServerStatusListener extends Thread {
        /**
         * Set true inside run and cleared by stopRun; it is checked once per pass, so a stop takes
         * effect only after the current ping and sleep.
         */
        boolean _run;
        @Override
        public void run() {
            _run = true;
            while (_run && !mServerIsAvailable) {
                boolean newServerStatus = pingServer();
                if (mServerIsAvailable != newServerStatus && mHasNetwork) {
                    onChange(mHasNetwork, mNetworkType, newServerStatus);
                }
                try {
                    Thread.sleep(mObserveMapDownloader ? mMapDownloaderPing : mServerPingTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        public boolean isRunning() {
            return _run;
        }

        public void stopRun() {
            _run = false;
        }
    }

    /**
     * Runs while the stored network type is Wi-Fi; every 3 s it compares a real HTTP probe with
     * mHasNetwork and applies a difference through onChange, which keeps the type and server flag.
     */
    private class ConnectionListener extends Thread {
        boolean _run;
        @Override
        public void run() {
            _run = true;
            while (mNetworkType == ConnectivityManager.TYPE_WIFI && _run) {
                boolean netStatus = hasActiveInternetConnection();
                if (mHasNetwork != netStatus) {
                    onChange(netStatus, mNetworkType, mServerIsAvailable);
                }

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        public boolean isRunning() {
            return _run;
        }

        public void stopRun() {
            _run = false;
        }
    }
}
