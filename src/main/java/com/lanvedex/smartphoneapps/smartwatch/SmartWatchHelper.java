/*
 * Bridges the phone's navigation map viewer and a paired watch. The singleton connects a Play
 * services client on construction. Once connected, it listens for Data Layer changes and asks the
 * watch for its map size. The watch answers with "TO_MOBILE" requests that ask for the computer
 * list, select the top or bottom computer, or report the map size. Each location change pushes the
 * current turn instruction and, while navigating with a known size, renders the map, deflates it
 * on a thread pool and sends it.
 */
package com.lanvedex.smartphoneapps.smartwatch;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationChangeListener;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.mapviewer.jni.TurnInfo;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.helper.ComputerHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.zip.Deflater;

public class SmartWatchHelper implements LocationChangeListener, DataApi.DataListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,ComputerHelper.ComputerChangeListener {

    private static final String SWREQUEST_SET_TOP_COMPUTER = "SetTopComputer";
    private static final String SWREQUEST_SET_BOTTOM_COMPUTER = "SetBottomComputer";
    private static final String SWREQUEST_INITCOMPUTER = "InitComputer";
    private static final String SWREQUEST_INIT_MAP_SIZE = "InitMapSize";
    private static final String INIT_MAP_WIDTH = "Width";
    private static final String INIT_MAP_HEIGHT = "Height";
    private GTMapViewer mGTMap;
    private boolean mIsWearAvailable;
    private static SmartWatchHelper mInstance = null;
    private int mMapWith;
    private int mMapHeight;
    /**
     * Holds width*height*2 bytes and is reused between renders. It is replaced only when that
     * product changes.
     */
    private ByteBuffer mMapdisplayBuffer;
    private Computer mTopComputer;
    private Computer mBottomComputer;
    private GoogleApiClient mGoogleApiClient;


    private SmartWatchHelper() {
        mGTMap = GTMapViewer.getInstance();
        mIsWearAvailable = false;
        // -1 marks the size as unknown, and onLocationChanged sends no map image until both values
        // are set.
        mMapWith = -1;
        mMapHeight = -1;
        LocationHandler.getInstance().addLocationChangeListener(this);
        // The watch is reached through Play services' Wearable API; the callbacks below follow the connection.
        mGoogleApiClient = new GoogleApiClient.Builder(GTApplication.getInstance()).addApi(Wearable.API)
                .addConnectionCallbacks(this).build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // freezeIterable copies the events so they stay readable after the callback's buffer is
        // released.
        for (DataEvent event : FreezableUtils.freezeIterable(dataEvents)) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem dataItem = event.getDataItem();
                DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                DataMap dataMap = dataMapItem.getDataMap();
                if (dataMap.containsKey("TO_MOBILE")) {
                    // Only the first DataMap of the watch's request list is read.
                    ArrayList iReqList = dataMap.getDataMapArrayList("TO_MOBILE");
                    DataMap request = (DataMap) iReqList.get(0);
                    // At most one of the init, top and bottom keys is acted on per request, in
                    // this order. The map size is checked separately, so it can come together with
                    // any of them.
                    if (request.containsKey(SWREQUEST_INITCOMPUTER)) {
                        sendComputerInitData();
                    }else if (request.containsKey(SWREQUEST_SET_TOP_COMPUTER)) {
                        // The watch sends a computer id. The second argument is 0 for every lookup
                        // here and in getComputersFromWatch.
                        mTopComputer = mGTMap.getComputer(request.getInt(SWREQUEST_SET_TOP_COMPUTER), 0);
                    }else if (request.containsKey(SWREQUEST_SET_BOTTOM_COMPUTER)) {
                        mBottomComputer = mGTMap.getComputer(request.getInt(SWREQUEST_SET_BOTTOM_COMPUTER), 0);
                    }
                    if (request.containsKey(SWREQUEST_INIT_MAP_SIZE)) {
                        mMapHeight = request.getInt(INIT_MAP_WIDTH);
                        mMapWith = request.getInt(INIT_MAP_HEIGHT);
                    }
                }
            }
        }
    }

    /**
     * The first call creates the instance, which registers the location listener and starts the
     * connection.
     */
    public static SmartWatchHelper getInstance() {
        if (mInstance == null) {
            mInstance = new SmartWatchHelper();
        }
        return mInstance;
    }

    /**
     * Nothing is sent while the watch is not connected or no turn instruction exists.
     */
    public void update(boolean isInNavigation) {
        if (mIsWearAvailable) {
            TurnInfo turnInfo = GTMapViewer.getInstance().getCurrentTurnInstruction();
            if (turnInfo != null) {
                PhoneRequestToSW.sendRequestToSmartWatch(PhoneRequestToSW.RequestType.TurnInfo, turnInfo, isInNavigation);
            }
        }
    }

    /**
     * Called from onConnected. The watch's answer to the map-size request arrives in onDataChanged
     * as an InitMapSize request.
     */
    public void smartWatchConnected(GoogleApiClient googleApiClient) {
        mIsWearAvailable = true;
        Wearable.DataApi.addListener(googleApiClient, this);
        PhoneRequestToSW.sendRequestToSmartWatch(PhoneRequestToSW.RequestType.GetMapSize);
    }

    public void smartWatchDisconnected() {
        mIsWearAvailable = false;
    }

    private void getComputersFromWatch() {
        // The watch-face settings must hold integer ids, or Integer.parseInt throws
        // NumberFormatException. This helper registers for computer changes only here, so it gets
        // change notifications only after the selection has first been loaded.
        mTopComputer = mGTMap.getComputer(Integer.parseInt(mGTMap.getSetting("Computers.SmartWatchFace[ 1 ]")), 0);
        mBottomComputer = mGTMap.getComputer(Integer.parseInt(mGTMap.getSetting("Computers.SmartWatchFace[ 2 ]")), 0);
        ComputerHelper.getInstance().addComputerChangeListener(this);
        sendComputerInitData();
    }

    public void sendComputerData() {
        if (mIsWearAvailable) {
            // A null top computer means the selection was never loaded. After that, later calls
            // reuse the stored objects, including any the watch replaced through SetTopComputer or
            // SetBottomComputer.
            if (mTopComputer == null){
                getComputersFromWatch();
            }
            PhoneRequestToSW.sendRequestToSmartWatch(PhoneRequestToSW.RequestType.ComputerData, mTopComputer, mBottomComputer);
        }
    }

    public void sendComputerInitData() {
        // Index 0, 1 and 2 are sent as names, icons and ids, the order PhoneRequestToSW expects
        // for ComputerInit.
        ArrayList<String>[] computerList = ComputerHelper.getInstance().getComputersNameAndIconList();
        PhoneRequestToSW.sendRequestToSmartWatch(PhoneRequestToSW.RequestType.ComputerInit, computerList[0], computerList[1], computerList[2]);
    }

    /**
     * Refreshes the values of the selected top and bottom computers.
     */
    @Override
    public void onValueChanged() {
        if(mTopComputer != null){
            mGTMap.updateComputerValues(mTopComputer.getId(), mTopComputer.getCategory(), mTopComputer);
        }
        if(mBottomComputer != null){
            mGTMap.updateComputerValues(mBottomComputer.getId(), mBottomComputer.getCategory(), mBottomComputer);
        }
    }
    @Override
    public void onLocationChanged(int type, Location location) {
        boolean isInNavigation = GTMapViewer.getInstance().isInNavigation();
        update(isInNavigation);
        // A map image needs a connected watch, active navigation and a reported size. Turn info
        // above needs only the connection.
        if (mIsWearAvailable && isInNavigation && mMapWith != -1 && mMapHeight != -1) {
            getMapDisplayDataForWatch();
        }
    }

    private void getMapDisplayDataForWatch() {

        // The phone map's screen position is saved, the map is drawn in follow mode into the
        // watch-sized buffer, and the saved position is loaded again afterwards.
        mGTMap.saveMapsScreenPos();
        if (mMapdisplayBuffer == null || mMapdisplayBuffer.capacity() != mMapWith * mMapHeight * 2) {
            // Allocated with the first size and again whenever the reported size changes. A
            // 200x200 map gives 200*200*2 = 80000 bytes.
            mMapdisplayBuffer = ByteBuffer.allocateDirect(mMapWith * mMapHeight * 2);// 2 bytes per pixel
        }
        mGTMap.setFollowMode();
        mGTMap.updateMapViewer(mMapdisplayBuffer, mMapWith, mMapHeight);
        mGTMap.loadLastMapsScreenPos();
        // Compression runs on the shared thread pool. onPostExecute then sends the result on the
        // UI thread with the current width and height fields.
        new AsyncTask<ByteBuffer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(ByteBuffer... params) {
                return compress(params[0]);

            }

            @Override
            protected void onPostExecute(byte[] mapData) {
                // compress returns null when closing its stream fails, and nothing is sent then.
                if (mapData != null) {
                    PhoneRequestToSW.sendRequestToSmartWatch(PhoneRequestToSW.RequestType.MapScreen, mMapWith, mMapHeight, mapData);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mMapdisplayBuffer);
    }

    @Override
    public void onConnected(Bundle bundle) {
        smartWatchConnected(mGoogleApiClient);
    }

    @Override
    public void onConnectionSuspended(int i) {
        smartWatchDisconnected();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * Deflates the buffer's backing array at BEST_SPEED. After finish(), each deflate call fills
     * at most 4096 bytes until the compressor reports finished. The output stream starts sized to
     * the uncompressed remaining bytes, for example 80000 for a 200x200 image.
     */
    public static byte[] compress(ByteBuffer bytesIn) {
        final int pos = bytesIn.position();
        final Deflater deflater = new Deflater();
        deflater.setLevel(Deflater.BEST_SPEED);
        deflater.setInput(bytesIn.array());
        final ByteArrayOutputStream os = new ByteArrayOutputStream(bytesIn.remaining());
        deflater.finish();
        byte[] buffer = new byte[1024 * 4];
        while (!deflater.finished()) {
            int count = deflater.deflate(buffer);
            os.write(buffer, 0, count);
        }
        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        final byte[] bytesOut = os.toByteArray();
        return bytesOut;
    }
}
