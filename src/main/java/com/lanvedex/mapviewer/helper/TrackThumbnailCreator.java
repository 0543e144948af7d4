package com.lanvedex.mapviewer.helper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.handler.LRUCacheHandler;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The TrackThumbnailCreator is responsible for creating thumbnails. For each thumbnail a ThumbnailRequest is used that contains thumbnail
 * specific settings. All given requests are processed by using the background task which was created especially to process the thumbnail requests.
 * <p>
 * The injected listener will be informed if a new thumbnail created for a ThumbnailRequest in the background task.
 */
public class TrackThumbnailCreator {

    /**
     * Created lazily on first getInstance call; every caller shares this one instance.
     */
    private static TrackThumbnailCreator mInstance = null;

    /**
     * Kept as a set: addThumbnailCreatorListener refuses duplicates. The queue's iterator does not
     * throw if listeners are removed while it runs.
     */
    private LinkedBlockingQueue<ThumbnailCreatorListener> mThumbnailCreatorListener;
    /**
     * Holds a single pending request rather than a queue, so only the most recent unprocessed
     * request is ever created.
     */
    private ThumbnailRequest mNextThumbnailRequest;
    /**
     * Set once in the constructor from the screen density; every request's sizes and offsets are
     * multiplied by it.
     */
    private float mResizeFactor;
    private BackgroundProcess mBackgroundProcess;
    private Handler mHandler;

    /**
     * The interface ThumbnailCreatorListener has to be implemented if an object
     * wants to get information about a new thumbnail creator method result.
     */
    public interface ThumbnailCreatorListener {
        /**
         * The thumbnailCreated method will be called if a track thumbnail is
         * created.
         *
         * @param filePath The file path of the track that is represented by the thumbnail
         * @param bitmap   The thumbnail bitmap as a result of the thumbnail creation
         */
        void onThumbnailCreated(String filePath, Bitmap bitmap);
    }

    /**
     * The BackgroundProcess will be used to create a new Thread in order to get a thumbnail.
     */
    private class BackgroundProcess implements Runnable {
        private boolean mStop;
        private boolean mIsRunning;

        /**
         * Check if the BackgroundProcess thread is already running.
         *
         * @return true if it is running, false if not
         */
        public boolean isRunning() {
            return mIsRunning;
        }

        /**
         * Stop the current thumbnail creator request.
         */
        public void stopCurrentRequest() {
            mStop = true;
        }

        /**
         * Process the thumbnail request and notify all listeners.
         */
        @Override
        public void run() {
            // While this flag is true, getThumbnail reuses this thread and does not start another.
            mIsRunning = true;

            ThumbnailRequest nextThumbnailRequest = getNextThumbnailRequest();

            try {
                while (nextThumbnailRequest != null) {
                    // Reset for each request so a stop only affects the request in progress. A stop
                    // set before this request was taken is cleared here, and the request still runs.
                    mStop = false;

                    // RGB_565 uses 2 bytes per pixel, so a 100 x 50 request gives a 10000-byte buffer,
                    // exactly one frame for copyPixelsFromBuffer.
                    Bitmap thumbnailMap = Bitmap.createBitmap(nextThumbnailRequest.getWidth(), nextThumbnailRequest.getHeight(), Bitmap.Config.RGB_565);
                    ByteBuffer bfTrackThumbnail = ByteBuffer.allocateDirect(thumbnailMap.getByteCount());

                    // Each native step checks the stop flag, so a newer request or a cancel cuts the
                    // work short between steps instead of running to the end.
                    if (!mStop) {
                        GTMapViewer.getInstance().setThumbnailSize(nextThumbnailRequest.getWidth(), nextThumbnailRequest.getHeight());
                    }
                    if (!mStop) {
                        GTMapViewer.getInstance().setThumbnailZoomOffset(nextThumbnailRequest.getZoomOffset().left, nextThumbnailRequest.getZoomOffset().top, nextThumbnailRequest.getZoomOffset().right, nextThumbnailRequest.getZoomOffset().bottom);
                    }
                    if (!mStop) {
                        GTMapViewer.getInstance().loadTrackForThumbnail(nextThumbnailRequest.getTrackPath());
                    }
                    if (!mStop) {
                        GTMapViewer.getInstance().createThumbnail(bfTrackThumbnail);
                        thumbnailMap.copyPixelsFromBuffer(bfTrackThumbnail);
                    }
                    // Runs even after a stop, so a track loaded for this request is not left loaded
                    // when the next request starts.
                    GTMapViewer.getInstance().unloadThumbnailTrack();

                    // A stopped request reports null, which backgroundProcessFinished drops, so
                    // listeners hear nothing for it.
                    backgroundProcessFinished(mStop ? null : thumbnailMap, nextThumbnailRequest.getTrackPath());

                    // Picks up any request set during this one. Because requests overwrite each other,
                    // only the latest survives.
                    nextThumbnailRequest = getNextThumbnailRequest();
                }
            } finally {
                // On a normal end getNextThumbnailRequest already cleared the flag. If the loop
                // ended early, clear it here so a new getThumbnail call starts a fresh thread.
                if (nextThumbnailRequest != null) {
                    synchronized (TrackThumbnailCreator.this) {
                        mIsRunning = false;
                    }
                }
            }
        }
    }

    /**
     * Set the next thumbnail creator requests. If one is already set the next request will overwrite it.
     *
     * @param thumbnailRequest The next thumbnail request
     */
    private synchronized void setNextThumbnailRequest(ThumbnailRequest thumbnailRequest) {
        // Replaces any request not yet taken, so that request is never processed or reported.
        mNextThumbnailRequest = thumbnailRequest;
    }

    /**
     * Get the last thumbnail creator request.
     */
    private synchronized ThumbnailRequest getNextThumbnailRequest() {
        ThumbnailRequest nextThumbnailRequest;
        if (mNextThumbnailRequest != null) {
            // The copy is made and the slot cleared under the same lock, so each request is handed
            // out at most once. The copy shares the same Rect and path objects.
            nextThumbnailRequest = new ThumbnailRequest(mNextThumbnailRequest);
            mNextThumbnailRequest = null;
        } else {
            nextThumbnailRequest = null;
            // Cleared under the same lock as the slot, so a request stored later starts a new thread.
            mBackgroundProcess.mIsRunning = false;
        }
        return nextThumbnailRequest;
    }


    /**
     * Use the singleton pattern to get an instance of the TrackThumbnailCreator.
     *
     * @return The instance variable of the track thumbnail creator
     */
    public static TrackThumbnailCreator getInstance() {
        if (mInstance == null) {
            mInstance = new TrackThumbnailCreator();
        }
        return mInstance;
    }

    /**
     * Constructor to create the object.
     */
    TrackThumbnailCreator() {
        mThumbnailCreatorListener = new LinkedBlockingQueue<>();
        // Read only here, so a later density change does not affect requests.
        mResizeFactor = GTUtils.calculateMapDensity(ApplicationBase.getAppInstance().getResources());
        mBackgroundProcess = new BackgroundProcess();
        // Bound to the main looper so results posted from the background thread reach listeners on
        // the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * SendResult class is a helper class for BackgroundProcess to send the ThumbnailResult to the UI thread.
     */
    private class SendResult implements Runnable {
        ThumbnailResult m_result;

        /**
         * Set the ThumbnailResult for this SendResult object.
         *
         * @param trackPath The thumbnail track path
         * @param bitmap    The thumbnail result
         */
        SendResult(String trackPath, Bitmap bitmap) {
            // Bitmap is always non-null here, because backgroundProcessFinished posts only
            // non-null results.
            m_result = new ThumbnailResult(trackPath, bitmap);
        }

        /**
         * Send the result back to the main/UI thread.
         */
        @Override
        public void run() {
            notifyThumbnailCreatorListener(m_result);
        }
    }

    /**
     * ThumbnailResult class is the entity for the result thumbnail thread.
     */
    private class ThumbnailResult {
        private String mTrackPath;
        private Bitmap mBitmap;

        /**
         * Create a new ThumbnailResult object by setting the values.
         *
         * @param trackPath The thumbnail track path
         * @param bitmap    The thumbnail result
         */
        ThumbnailResult(String trackPath, Bitmap bitmap) {
            mTrackPath = trackPath;
            mBitmap = bitmap;
        }

        /**
         * Get the thumbnail track path.
         */
        public String getTrackPath() {
            return mTrackPath;
        }

        /**
         * Get the thumbnail result.
         */
        public Bitmap getBitmap() {
            return mBitmap;
        }
    }

    /**
     * ThumbnailRequest class is the entity for all thumbnail settings.
     */
    private class ThumbnailRequest {
        private int mWidth;
        private int mHeight;
        private Rect mZoomOffset;
        private String mTrackPath;

        /**
         * Create a new ThumbnailRequest object by setting the values.
         *
         * @param width     The thumbnail width
         * @param height    The thumbnail height
         * @param zoomOffset The thumbnail zoom offsets
         * @param trackPath The thumbnail path
         */
        ThumbnailRequest(int width, int height, Rect zoomOffset, String trackPath) {
            // Sizes are scaled by the density factor and truncated by the cast. For example, width
            // 100 with factor 1.5 gives 150, and with 1.33 gives 133.
            mWidth = (int) ((float) width * mResizeFactor);
            mHeight = (int) ((float) height * mResizeFactor);
            // The given Rect is scaled in place, so after getThumbnail the caller's Rect holds the
            // scaled offsets.
            mZoomOffset = zoomOffset;
            mZoomOffset.left = (int) ((float) mZoomOffset.left * mResizeFactor);
            mZoomOffset.top = (int) ((float) mZoomOffset.top * mResizeFactor);
            mZoomOffset.right = (int) ((float) mZoomOffset.right * mResizeFactor);
            mZoomOffset.bottom = (int) ((float) mZoomOffset.bottom * mResizeFactor);
            mTrackPath = trackPath;
        }

        /**
         * Create a new ThumbnailRequest object by copying the values from an old ThumbnailRequest object.
         *
         * @param other The older ThumbnailRequest
         */
        ThumbnailRequest(ThumbnailRequest other) {
            // Copies values that are already scaled; scaling again here would apply the factor
            // twice.
            mWidth = other.getWidth();
            mHeight = other.getHeight();
            mZoomOffset = other.getZoomOffset();
            mTrackPath = other.getTrackPath();
        }

        public String getTrackPath() {
            return mTrackPath;
        }

        /**
         * Get the width of the thumbnail request.
         */
        public int getWidth() {
            return mWidth;
        }

        /**
         * Get the height of the thumbnail request.
         */
        public int getHeight() {
            return mHeight;
        }

        /**
         * Get the zoom offets of the thumbnail request.
         */
        public Rect getZoomOffset() {
            return mZoomOffset;
        }
    }

    /**
     * Add a new ThumbnailCreatorListener to the internal list of listeners.
     *
     * @param listener The added ThumbnailCreatorListener
     */
    public void addThumbnailCreatorListener(ThumbnailCreatorListener listener) {
        // Each listener is kept once, so it is notified once per result.
        if (!mThumbnailCreatorListener.contains(listener)) {
            mThumbnailCreatorListener.add(listener);
        }
    }

    /**
     * Remove a ThumbnailCreatorListener from the internal list of listeners.
     *
     * @param listener The removed ThumbnailCreatorListener
     */
    public void removeThumbnailCreatorListener(ThumbnailCreatorListener listener) {
        mThumbnailCreatorListener.remove(listener);

        // cancel running request if no listener exist
        if (mThumbnailCreatorListener.isEmpty()) {
            cancelRequest();
        }
    }

    /**
     * Send result to interested listener.
     *
     * @param result The result of the thumbnail creator based on a complete ThumbnailRequest
     */
    private void notifyThumbnailCreatorListener(ThumbnailResult result) {
        // Runs on the main thread through SendResult. Every listener gets every result, whichever
        // request it came from.
        for (ThumbnailCreatorListener listener : mThumbnailCreatorListener) {
            listener.onThumbnailCreated(result.getTrackPath(), result.getBitmap());
        }
    }

    /**
     * Start a new thread in order to do the calculation on background.
     *
     * @param width     the width of the thumbnail
     * @param height    the height of the thumbnail
     * @param zoomOffset the offset of the zoom
     * @param trackPath the path of the thumbnail
     */
    public void getThumbnail(int width, int height, Rect zoomOffset, String trackPath) {
        // The request is stored before the stop flag is set, so the running loop finds it right
        // after aborting the current one.
        setNextThumbnailRequest(new ThumbnailRequest(width, height, zoomOffset, trackPath));

        mBackgroundProcess.stopCurrentRequest();

        // A running thread picks up the stored request when its current one ends. Otherwise a new
        // thread is started.
        synchronized (this) {
            if (!mBackgroundProcess.isRunning()) {
                mBackgroundProcess.mIsRunning = true;
                new Thread(mBackgroundProcess).start();
            }
        }
    }

    /**
     * Cancel the current thumbnail creator request to skip unnecessary processing.
     */
    public void cancelRequest() {
        mBackgroundProcess.stopCurrentRequest();
    }


    /**
     * Gives execution result to requester in a new thread to the main/UI one.
     *
     * @param result The result gotten from the calculation
     */
    private void backgroundProcessFinished(Bitmap result, String trackPath) {
        if (result != null) {
            try {
                // Cache errors are swallowed so listeners still receive the bitmap.
                LRUCacheHandler.getInstance().addBitmapToMemoryCache(trackPath, result);
            } catch (Exception e) {
                // cache errors are ignored
            }
            // Posted to the main looper so onThumbnailCreated is always called on the UI thread.
            mHandler.post(new SendResult(trackPath, result));
        }
    }
}
