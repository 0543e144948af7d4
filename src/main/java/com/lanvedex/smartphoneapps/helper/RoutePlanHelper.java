/*
 * Runs route planning off the UI thread through one shared instance and reports progress, results
 * or cancellation to a single registered listener. startRoutePlanning stores the endpoints and
 * mode, then launches a PlanRouteAsync on the thread-pool executor. Offline, the task solves modes
 * 0 to 2 in turn step by step; online, one engine call returns a bit field. mIsRunning is set in
 * onPreExecute and cleared on finish or cancel. mWaitForRestart is set from the UI side, then read
 * and cleared by the background loop.
 */
package com.lanvedex.smartphoneapps.helper;

import android.os.AsyncTask;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.LatLon;

public class RoutePlanHelper {

    public static final int RPM_SUGGESTED = 0;
    public static final int RPM_ECO = 1;
    public static final int RPM_EASIEST = 2;


    private static RoutePlanHelper mInstance;

    private PlanRouteAsync mRoutePlanningTask;
    private LatLon mStartPos;
    private LatLon mDestination;
    private boolean mIsOnlineRouting;
    /**
     * One flag per mode, indexed by the RPM_ values 0 to 2; the same array is reused by every run.
     */
    private boolean[] mRoutePlanningResult = new boolean[3];

    private RoutePlanningListener mRouteplanningListener = null;
    private boolean mWaitForRestart = false;
    private boolean mIsRunning = false;

    public interface RoutePlanningListener {
        void progressUpdate(int progress);
        void progressFinished(boolean[] result);
        void progressCanceled();
    }

    public void registerListener(RoutePlanningListener listener) {
        mRouteplanningListener = listener;
        // Registering during a run sets mWaitForRestart, so the loop sleeps 1000 ms once at its
        // next step instead of 5 ms.
        mWaitForRestart = mIsRunning;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void waitForRestart() {
        if (mIsRunning)
            mWaitForRestart = true;
    }

    /**
     * Last percentage published by the running task, or 0 when idle.
     */
    public int getRoutePlanningState() {
        if (mIsRunning)
            return mRoutePlanningTask.mProgressState;
        else
            return 0;
    }

    public void removeListener() {
        mRouteplanningListener = null;
    }

    /**
     * Created lazily on first call; all callers share this instance and its listener.
     */
    public static RoutePlanHelper getInstance() {
        if (mInstance == null)
            mInstance = new RoutePlanHelper();

        return mInstance;
    }


    public void startRoutePlanning(LatLon startPos, LatLon destination, boolean isOnlineRouting) {
        mStartPos = startPos;
        mDestination = destination;
        mIsOnlineRouting = isOnlineRouting;
        // An AsyncTask can execute only once, so each run needs a new task.
        mRoutePlanningTask = new PlanRouteAsync();
        mRoutePlanningTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public boolean routePlanningInProgress() {
        return mIsRunning;
    }

    public void cancelRoutePlanning() {
        // cancel(true) also interrupts the worker; an interrupted sleep is caught, and the loop
        // then sees isCancelled().
        if (mRoutePlanningTask != null)
            mRoutePlanningTask.cancel(true);
    }


    private class PlanRouteAsync extends AsyncTask<Void, Integer, Void> {

        public Integer mProgressState = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mIsRunning = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (!mIsOnlineRouting) {
                for (int i = 0; i <= 2; i++) {
                    // Mode i is solved step by step until solveRoutePlanning returns 0.
                    GTMapViewer.getInstance().startRoutePlan(mStartPos.getLat(), mStartPos.getLon(), mDestination.getLat(), mDestination.getLon(), i);

                    boolean finished = false;
                    while (!finished) {
                        finished = GTMapViewer.getInstance().solveRoutePlanning() == 0;

                        // Each mode fills about a third of the bar. Engine state 50 during mode 1
                        // gives (16 + 33) / 0.99 = 49, and state 100 during mode 2 gives (33 + 66)
                        // / 0.99 = 100.
                        mProgressState = (int) (((GTMapViewer.getInstance().getRoutePlanningState() / 3) + (i * 33)) / 0.99);
                        publishProgress(mProgressState);

                        if (mWaitForRestart) {
                            mWaitForRestart = false;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Cancelling stops the solve loop of the current mode; later modes
                        // are not started.
                        if (finished || isCancelled())
                            break;
                    }
                    // A cancelled run skips the result flags and any later modes; onCancelled then
                    // runs instead of onPostExecute.
                    if (isCancelled())
                        break;

                    if (!GTMapViewer.getInstance().getRoutplaningResult()) {
                        mRoutePlanningResult[i] = false;
                    } else {
                        mRoutePlanningResult[i] = true;
                    }
                }
            } else {
                int result = GTMapViewer.getInstance().startRoutePlanOnline(mStartPos.getLat(), mStartPos.getLon(), mDestination.getLat(), mDestination.getLon());
                // convert bit field result to boolean
                for (int i = 0; i <= 2; ++i) {
                    // Shift binds before &, so bit i gives mode i: a result of 5 (binary 101)
                    // yields true, false, true.
                    mRoutePlanningResult[i] = (1 << i & result) != 0;
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Runs on the UI thread; updates are dropped while no listener is registered.
            if (mRouteplanningListener != null)
                mRouteplanningListener.progressUpdate(progress[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the UI thread after a cancelled task ends; mIsRunning is reset here as well as in
         * onPostExecute.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            mIsRunning = false;
            // Stops the engine's plan, which the background loop may have left unsolved.
            GTMapViewer.getInstance().cancelRoutePlanning();
            if (mRouteplanningListener != null)
                mRouteplanningListener.progressCanceled();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The listener receives the shared array, not a copy, and isRunning() still returns
            // true during this call.
            if (mRouteplanningListener != null)
                mRouteplanningListener.progressFinished(mRoutePlanningResult);
            mIsRunning = false;
        }
    }
}
