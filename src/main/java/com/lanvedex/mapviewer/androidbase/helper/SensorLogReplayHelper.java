/*
 * Replays a recorded sensor log through the engine, one step per second on a Handler. startReplay
 * hands the file to the engine, stops the live location service and posts the first step; each
 * step notifies the replay observers and the location handler, then either schedules the next step
 * or, when the engine has no further position, clears the file name and reports the end. Pause and
 * continue only cancel or repost the pending step.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.os.Handler;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.ReplayListener;

import java.io.File;
import java.util.ArrayList;

public class SensorLogReplayHelper {

    private static SensorLogReplayHelper mInstance;
    private  String mFileName = "";

    private ArrayList<ReplayListener> mReplayOservers = new ArrayList<>();

    private GTMapViewer mEngine = GTMapViewer.getInstance();
    /**
     * Created without a Looper, so steps run on the looper of the thread that first builds this
     * instance, which must have one.
     */
    private Handler mHandler = new Handler();
    private ReplayRunnable mReplayRunnable = new ReplayRunnable();

    SensorLogReplayHelper(){}

    public static SensorLogReplayHelper getInstance(){
        if(mInstance == null){
            mInstance = new SensorLogReplayHelper();
        }

        return mInstance;
    }

    public void startReplay(String fileName){
        mEngine.startSensorLogReplay(fileName);
        // Removing before posting keeps at most one pending step, so a restart does not run two
        // replay loops at once.
        mHandler.removeCallbacks(mReplayRunnable);
        mHandler.post(mReplayRunnable);
        ApplicationBase.getAppInstance().stopLocationService();
        // Keeps only the last path segment, so logs/run1.log is stored as run1.log.
        mFileName = new File(fileName).getName();
    }

    public void stopReplay(){
        this.mEngine.stopSensorLogReplay();
        GTMapViewer.getInstance().setHasFix(false);
    }

    public void pauseReplay(){
        mHandler.removeCallbacks(mReplayRunnable);
    }

    public void seekReplay(float progress){
        mEngine.seekReplay(progress);
    }

    public void continueReplay(){
        mHandler.removeCallbacks(mReplayRunnable);
        mHandler.post(mReplayRunnable);
    }

    public String getReplayedFileName(){
        return mFileName;
    }

    public void registerObserver(ReplayListener o){
        if(!mReplayOservers.contains(o)){
            mReplayOservers.add(o);
        }
    }

    public void unregisterObserver(ReplayListener o){
        if(mReplayOservers.contains(o)){
            mReplayOservers.remove(o);
        }
    }

    private class ReplayRunnable implements Runnable{

        @Override
        public void run() {
            boolean isNextPosSet = mEngine.replaySensorLog();

            for (ReplayListener observer : mReplayOservers){
                observer.replayLine();
            }

            LocationHandler.getInstance().notifyLocationChangeListener();
            if(isNextPosSet){
                mHandler.postDelayed(mReplayRunnable, 1000);
            } else{
                mFileName = "";
                for(ReplayListener observer : mReplayOservers){
                    observer.replayFinished();
                }
            }
        }
    }
}
