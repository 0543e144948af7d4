/*
 * Runs the engine's multi-waypoint route planning on a background AsyncTask and reports progress
 * and results to registered listeners. The single instance from getInstance owns the task and its
 * flags; startRoutePlanning plans either route 0 only or routes 0 through 2, stepping the engine
 * until each plan finishes, fails or the task is cancelled. Progress goes to the update listeners,
 * while finish or cancel events, with a success flag per route, go to the planning listeners.
 */
package com.lanvedex.mapviewer.helper;

import android.os.AsyncTask;

import com.lanvedex.mapviewer.GTMapViewer;

import java.util.HashSet;

public class RoutePlanHelper {
    public static final int RPM_SUGGESTED = 0, RPM_EASIEST = 1, RPM_SHORTEST = 2;

    private static RoutePlanHelper mInstance;

    private GTMapViewer mEngine;

    private PlanRouteAsync mRoutePlanningTask;

    /**
     * Success flags indexed by route number, passed to listeners when planning finishes.
     */
    private boolean mRoutePlanningResult[] = new boolean[] {false, false, false};

    private HashSet<RoutePlanningListener> mRouteplanningListener = new HashSet<>();

    private HashSet<RoutePlanningUpdateListener> mRouteplanningUpdateListener = new HashSet<>();

    /**
     * When set, the background loop sleeps one second once instead of the usual 5 ms before its
     * next solving step.
     */
    private boolean mWaitForRestart = false;

    private boolean mIsRunning = false;

    private boolean mOnlySuggested = false;

    /**
     * Last published progress, replayed to update listeners whenever a planning listener
     * registers.
     */
    private int mLastProgress = 0;

    public void registerListener(RoutePlanningListener listener){
        mRouteplanningListener.add(listener);
        // Replays the last progress to all update listeners rather than to the new listener, then
        // asks for the one-second pause if planning is running.
        notifyUpdate(mLastProgress);

        mWaitForRestart = mIsRunning;
    }

    public void waitForRestart(){
        if(mIsRunning){
            mWaitForRestart = true;
        }
    }

    public void registerUpdateListener(RoutePlanningUpdateListener listener){
        mRouteplanningUpdateListener.add(listener);
    }

    public void removerUpdateListener(RoutePlanningUpdateListener listener){
        mRouteplanningUpdateListener.remove(listener);
    }

    public int getRoutePlanningState(){
        if(mIsRunning){
            // Only read while running; returns the scaled value the task last published.
            return mRoutePlanningTask.mProgressState;
        }
        else{
            return 0;
        }
    }

    public void removeListener(RoutePlanningListener listener){
        mRouteplanningListener.remove(listener);
    }

    public static RoutePlanHelper getInstance(){
        if(mInstance == null){
            mInstance = new RoutePlanHelper();
            mInstance.mEngine = GTMapViewer.getInstance();
        }
        return mInstance;
    }

    /**
     * Each call creates a new task and replaces the stored reference; cancelRoutePlanning acts on
     * the latest task and needs this method to have run at least once.
     */
    public void startRoutePlanning(boolean onlySuggested){
        mOnlySuggested = onlySuggested;
        mRoutePlanningTask = new PlanRouteAsync();
        mRoutePlanningTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public boolean routePlanningInProgress(){
        return mIsRunning;
    }

    public void cancelRoutePlanning(){
        // cancel(true) may interrupt the sleep in the background loop; cleanup and notification
        // follow in onCancelled(Void) on the main thread.
        mRoutePlanningTask.cancel(true);
    }

    private void notifyCancaled(){
        for (RoutePlanningListener listener:mRouteplanningListener){
            listener.progressCanceled();
        }
    }

    private void notifyFinished(boolean result[]){
        for (RoutePlanningListener listener:mRouteplanningListener){
            listener.progressFinished(result);
        }
    }

    private void notifyUpdate(int percent){
        for (RoutePlanningUpdateListener listener:mRouteplanningUpdateListener){
            listener.progressUpdate(percent);
        }
    }

    private class PlanRouteAsync extends AsyncTask<Void, Integer, Void> {
        public Integer mProgressState = 0;

        PlanRouteAsync() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mIsRunning = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            int routeCount = 0;

            // Suggested-only mode resets the top route, clears temporary routes and plans index 0
            // alone; otherwise indexes 0, 1 and 2 are planned in turn.
            if(mOnlySuggested){
                mEngine.setTopRouteIdx(0);
                mEngine.clearTempPlannedRoutes();
            }
            else{
                routeCount = RPM_SHORTEST;
            }

            for(int i = 0 ; i <= routeCount; i++){
                mEngine.startMultiWaypointRoutePlan(i);

                do{
                    mEngine.solveRoutePlanning();
                    // Each pass advances the solver one step and reads its state. In three-route
                    // mode the state is scaled into that route's share, e.g. route 1 with state 60
                    // gives (20 + 33) / 0.99 = 53.5, published as 53.
                    int localState = mEngine.getRoutePlanningState();

                    // Scale each of the three plans into its own third of the overall progress
                    if(!mOnlySuggested) localState = (int) (((localState / 3) + i * 33) / 0.99);

                    publishProgress(mProgressState = localState);


                    // The restart pause is used up once. An interrupt from cancel(true) is caught
                    // here, and the loop then exits through isCancelled.
                    if (mWaitForRestart) {
                        mWaitForRestart = false;
                        try{
                            Thread.sleep(1000);
                        }
                        catch(InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }
                    else{
                        try{
                            Thread.sleep(5);
                        }
                        catch(InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }


                } while(!mEngine.multiWaypointRoutePlanFinish(i) && mEngine.getRoutplaningResult() && !isCancelled());
                // The loop stops when the plan finishes, the engine reports failure or the task is
                // cancelled; a cancelled run skips recording the result.
                if (isCancelled())
                    break;

                mRoutePlanningResult[i] = mEngine.getRoutplaningResult();
            }

            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... state) {
            super.onProgressUpdate(state);
            // Runs on the main thread, so update listeners are called there.
            mLastProgress = state[0];
            notifyUpdate(mLastProgress);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            // Runs once doInBackground returns after cancellation; onPostExecute is skipped then,
            // so running state is cleared here.
            mEngine.cancelRoutePlanning();
            mIsRunning = false;

            notifyCancaled();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mLastProgress = 100;
            notifyUpdate(mLastProgress);

            notifyFinished(mRoutePlanningResult);

            // Cleared here on normal finish; a cancelled run clears it in onCancelled.
            mIsRunning =  false;
        }
    }

    public interface RoutePlanningListener{
        void progressCanceled();
        void progressFinished(boolean result[]);
    }

    public interface RoutePlanningUpdateListener{
        void progressUpdate(int percent);
    }
}
