/*
 * Replays the planned route as simulated NMEA input. startNmeaPlay has the engine write the route
 * to a file at the given speed, stops the live location service and posts a runner on the main
 * looper. Each tick feeds up to four lines to the engine, runs LocationHandler's listener
 * notification and navigation check, and re-posts itself one second later. When the file runs out,
 * or after stopNmeaPlay, a tick closes the file, clears the engine's fix and resets its speed.
 */
package com.lanvedex.mapviewer.androidbase.handler;

import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class NmeaPlayer {

    private NmeaRunner  mNmeaRunner = new NmeaRunner();

    /**
     * Bound to the main looper, so every tick runs on the UI thread.
     */
    private Handler     mHandler = new Handler(Looper.getMainLooper());
    private static NmeaPlayer mInstance = null;

    private NmeaPlayer() {}

    public static NmeaPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new NmeaPlayer();
        }
        return mInstance;
    }

    public boolean isRunning() {
        return mNmeaRunner.isRunning();
    }

    public void startNmeaPlay(double speed) {

        final String nmeaPath = DataPathHelper.getInstance().getDataPath() + "/" + "plannedRoute" + ".nmea";

        if (GTMapViewer.getInstance().saveRouteToNmeaWithSpeed(nmeaPath, speed)) {
            ApplicationBase.getAppInstance().stopLocationService();

            mNmeaRunner.setNmeaPath(nmeaPath);
            mHandler.post(mNmeaRunner);
        }
    }

    /**
     * Only closes the file and sets the flag. An already-posted tick still runs and performs the
     * fix and speed reset.
     */
    public void stopNmeaPlay() {
        mNmeaRunner.stop();
    }

    private class NmeaRunner implements Runnable {

        private BufferedReader mNmeaFile = null;
        private boolean mIsStopped = false;

        private GTMapViewer mEngine = GTMapViewer.getInstance();

        public boolean isRunning() {
            return mNmeaFile != null;
        }

        /**
         * Open errors are swallowed and leave the reader as it was, so run does nothing when it is
         * null.
         */
        private void setNmeaPath(String aNmeaPath) {
            mIsStopped = false;
            try {
                mNmeaFile = new BufferedReader(new FileReader(aNmeaPath));
            } catch (IOException ignored) {
            }
        }

        private void stop() {
            mIsStopped = true;
            try {
                if (mNmeaFile != null) {
                    mNmeaFile.close();
                    mNmeaFile = null;
                }
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                if (!mIsStopped && mNmeaFile != null) {
                    String strings = "";
                    String line;

                    // Feed up to four NMEA sentences per tick
                    int count = 0;
                    // For example, a ten-line file yields 4, 4 and 2 lines over three ticks. The
                    // fourth tick reads nothing and ends playback. Lines are joined with CRLF, the
                    // NMEA sentence ending.
                    while ((count < 4) && (line = mNmeaFile.readLine()) != null) {
                        count++;
                        strings += line + "\r\n";
                    }

                    if (strings.length() > 0) {
                        mEngine.onNmeaReceived(0, strings);

                        LocationHandler.getInstance().notifyLocationChangeListener();
                        LocationHandler.getInstance().checkNavigationState();

                        mHandler.postDelayed(this, 1000);
                    } else {
                        mHandler.removeCallbacks(this);
                        mIsStopped = true;
                    }
                }

                // Runs in the tick that reached end of file, or in the first tick after
                // stopNmeaPlay.
                if (mIsStopped) {
                    stop();
                    GTMapViewer.getInstance().setHasFix(false);
                    GTMapViewer.getInstance().updateSpeed(GTUtils.GT_DOUBLE_MAX);
                }

            } catch (IOException ignored) {
            }
        }
    }
}
