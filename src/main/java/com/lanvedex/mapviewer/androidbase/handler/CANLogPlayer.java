/*
 * Replays a CAN log file through GTMapViewer by posting a runnable to the main-thread Handler.
 * Every 500 ms the runnable processes the next step and notifies location listeners and the
 * optional ReplayListener. It stops the replay once the viewer reports it is no longer in
 * progress. Starting a replay stops the location service, and stopping restarts it and clears the
 * fix. A lazily created singleton holds the handler, the runnable and the current file name.
 */
package com.lanvedex.mapviewer.androidbase.handler;

import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.interfaces.ReplayListener;

import java.io.File;

public class CANLogPlayer {

    private static CANLogPlayer mInstance = null;
    /**
     * Holds only the last path segment of the replayed file, or "" when no replay is active.
     */
    private String mFileName = "";

    private Handler mHandler;
    private CANLogRunner mCANLogRunner;
    private ReplayListener mReplayListener;

    private CANLogPlayer() {
        mHandler = new Handler(Looper.getMainLooper());
        mCANLogRunner = new CANLogRunner();
    }

    public static CANLogPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new CANLogPlayer();
        }
        return mInstance;
    }

    public void setReplayListener(ReplayListener replayListener) {
        mReplayListener = replayListener;
    }

    public void startCANLog(String fileName) {
        ApplicationBase.getAppInstance().stopLocationService();
        GTMapViewer.getInstance().playCANlog(fileName);
        // The first step runs on a later main-loop pass, not inside this call.
        mHandler.post(mCANLogRunner);
        // For example, /sdcard/logs/ride.can is stored as ride.can.
        mFileName = new File(fileName).getName();
    }

    public void stopCANLog() {
        if (mHandler != null && mCANLogRunner != null) {
            mHandler.removeCallbacks(mCANLogRunner);
        }
        GTMapViewer.getInstance().stopCANLogReplay();
        ApplicationBase.getAppInstance().startLocationService();
        GTMapViewer.getInstance().setHasFix(false);
        mFileName = "";
        if (mReplayListener != null) {
            // The listener is told only after the location service restarts and the file name is
            // cleared.
            mReplayListener.replayFinished();
        }
    }

    public String getReplayedFileName() {
        return mFileName;
    }

    public void pauseReplay() {
        // Only the pending step is removed; the viewer's replay state is kept, so contunueReplay
        // resumes where it left off.
        mHandler.removeCallbacks(mCANLogRunner);
    }

    public void contunueReplay() {
        // Removing first keeps at most one copy queued; two copies would each reschedule and
        // double the replay speed.
        mHandler.removeCallbacks(mCANLogRunner);
        mHandler.post(mCANLogRunner);
    }

    private class CANLogRunner implements Runnable {
        @Override
        public void run() {
            GTMapViewer.getInstance().eBikeHandlerProcess(true);
            LocationHandler.getInstance().notifyLocationChangeListener();
            LocationHandler.getInstance().checkNavigationState();
            if (mReplayListener != null) {
                mReplayListener.replayLine();
            }

            // This is the loop condition: each step reschedules itself until the viewer reports
            // the replay has ended.
            if (GTMapViewer.getInstance().CANLogReplayInProgress()) {
                mHandler.postDelayed(this, 500);
            } else {
                stopCANLog();
            }
        }
    }
}
