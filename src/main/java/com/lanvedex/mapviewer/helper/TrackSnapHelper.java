/*
 * Snaps a recorded track through the engine on a background AsyncTask: the engine is started in
 * onPreExecute, then stepped in short slices until it reports completion or the task is cancelled,
 * and the listener learns whether snapping succeeded. The single instance from getInstance keeps
 * only the latest task and listener, so each start replaces both.
 */
package com.lanvedex.mapviewer.helper;

import android.os.AsyncTask;

import com.lanvedex.mapviewer.GTMapViewer;

public class TrackSnapHelper {

    private SnapTrackAsync mSnapTrackAsync;

    private static TrackSnapHelper mInstance;

    /**
     * Pause in milliseconds between slices; PROCESS_TIME is the value passed to every
     * doTrackSnapping call.
     */
    private static final int WAIT_TIME = 8;

    private static final int PROCESS_TIME = 45;

    private TrackSnappingListener mTrackSnappingListener = null;

    public static TrackSnapHelper getInstance(){
        if(mInstance == null){
            mInstance = new TrackSnapHelper();
        }
        return mInstance;
    }

    /**
     * The useAsync flag is passed on as the task's mReverse value to startTrackSnapping.
     */
    public void startTrackSnapping(String tripPath, boolean useAsync, TrackSnappingListener listener){

        mTrackSnappingListener = listener;

        mSnapTrackAsync = new SnapTrackAsync(tripPath, useAsync);
        mSnapTrackAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancelSnapping(){
        // cancel(false) does not interrupt the thread; the loop stops at its next isCancelled
        // check.
        if(mSnapTrackAsync != null) mSnapTrackAsync.cancel(false);
    }

    private class SnapTrackAsync extends AsyncTask<Void, Void, Void> {
        private String mTrackPath;

        private boolean mReverse;

        SnapTrackAsync(String trackPath, boolean reverse) {
            this.mTrackPath = trackPath;
            this.mReverse = reverse;
        }

        @Override
        protected void onPreExecute() {
            GTMapViewer.getInstance().startTrackSnapping(mTrackPath, mReverse);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Keeps stepping while the engine returns true; a false return ends the task normally
            // and leads to onPostExecute.
            while (!isCancelled() && GTMapViewer.getInstance().doTrackSnapping(PROCESS_TIME)) {
                try{
                    Thread.sleep(WAIT_TIME);
                }
                catch(InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            // On cancellation onPostExecute is skipped, so the listener is not called.
            GTMapViewer.getInstance().cancelTrackSnapping();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(mTrackSnappingListener != null) mTrackSnappingListener.snappingFinished(GTMapViewer.getInstance().snappingSuccessful());
        }
    }

    public interface TrackSnappingListener{
        void snappingFinished(boolean result);
    }
}
