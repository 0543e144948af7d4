/*
 * Stand-in for Google Play services' Wearable data layer with a paired watch, on the Robolectric host
 * (robolectric.properties): a GoogleApiClient from GoogleApiClient.Builder connects to the watch, its
 * callbacks hearing onConnected on the main looper, and the data items that the app puts through the
 * DataClient reach the watch, which keeps them in order.
 */
package com.lanvedex.host;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The DataClient that Wearable.getDataClient makes (zzcw in play-services-wearable 17.1.0). */
@Implements(className = "com.google.android.gms.wearable.internal.zzcw")
public class ShadowWearable {

    private static final List<DataMap> sDataItems = new ArrayList<>();

    /** The data items that reached the watch, oldest first. */
    public static List<DataMap> getDataItems() {
        return sDataItems;
    }

    /** A watch that has received nothing yet; tests call it before each run. */
    public static void reset() {
        sDataItems.clear();
    }

    @Implementation
    protected Task<DataItem> putDataItem(PutDataRequest request) {
        // Each put is appended, and the request's path is dropped, so a second put to the same
        // path adds an entry instead of replacing the item as the real data layer does.
        sDataItems.add(DataMap.fromByteArray(request.getData()));
        // The task's result is null, where the real DataClient gives the stored DataItem.
        return Tasks.forResult(null);
    }

    /** Builds a client to the watch that tells the added connection callbacks. */
    @Implements(GoogleApiClient.Builder.class)
    public static class ShadowClientBuilder {
        @RealObject
        private GoogleApiClient.Builder mBuilder;
        private final List<GoogleApiClient.ConnectionCallbacks> mCallbacks = new ArrayList<>();

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return mBuilder;
        }

        @Implementation
        protected GoogleApiClient build() {
            // The client is built from the connection callbacks alone: APIs, scopes and failed
            // listeners given to the builder are ignored, and nothing checks that an API was
            // added, which the real build requires.
            return new WatchClient(mCallbacks);
        }
    }

    /** Connected once connect() is called; API calls on it are taken and not answered. */
    private static class WatchClient extends GoogleApiClient {
        private final List<ConnectionCallbacks> mCallbacks;
        private boolean mConnected;

        WatchClient(List<ConnectionCallbacks> callbacks) {
            mCallbacks = callbacks;
        }

        @Override
        public void connect() {
            mConnected = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                for (ConnectionCallbacks callbacks : mCallbacks) callbacks.onConnected(null);
            });
        }

        @Override
        public void disconnect() {
            mConnected = false;
        }

        @Override
        public boolean isConnected() {
            return mConnected;
        }

        @Override
        public Looper getLooper() {
            return Looper.getMainLooper();
        }

        @Override
        public <L> ListenerHolder<L> registerListener(L listener) {
            return ListenerHolders.createListenerHolder(listener, getLooper(), "watch");
        }

        @Override
        public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(T call) {
            return call;
        }

        // Not used by the app.
        @Override public boolean hasConnectedApi(Api<?> api) { return mConnected; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return ConnectionResult.RESULT_SUCCESS; }
        @Override public ConnectionResult blockingConnect() { connect(); return ConnectionResult.RESULT_SUCCESS; }
        @Override public ConnectionResult blockingConnect(long timeout, TimeUnit unit) { return blockingConnect(); }
        @Override public void reconnect() { connect(); }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
        @Override public void stopAutoManage(FragmentActivity activity) { }
        @Override public boolean isConnecting() { return false; }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { mCallbacks.add(callbacks); }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return mCallbacks.contains(callbacks); }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { mCallbacks.remove(callbacks); }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    }
}
