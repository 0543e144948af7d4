package com.lanvedex.mapviewer.androidbase.handler;

import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.interfaces.AutomaticRecordingStateListener;
import com.lanvedex.mapviewer.jni.EngineNotification;

import java.util.HashSet;

/**
 * Polls the engine from the main thread once per second and passes each pending notification to
 * handleNotification in arrival order.
 */
public abstract class EngineNotificationHandlerBase {
	
	protected GTMapViewer mEngine;
	private Handler mHandler;
	/**
	 * Checked on every tick; once false the poll chain stops after its current run, and start()
	 * begins a new one.
	 */
	private boolean mRun = true;
	protected Thread mReplanThread;
	private HashSet<AutomaticRecordingStateListener> mRecordingStateListeners;
	
	protected static EngineNotificationHandlerBase mInstance; // use in derived classes only
	
	
	protected EngineNotificationHandlerBase() {
		mEngine = GTMapViewer.getInstance();
		mHandler = new Handler(Looper.getMainLooper());
		mRecordingStateListeners = new HashSet<AutomaticRecordingStateListener>();
		mHandler.postDelayed(new EngineNotificationListener(), 1000);
	}
	
	/**
	 * Restart polling engine notifications if it was stopped.
	 */
	public void start() {
		// The guard avoids starting a second poll chain when one is already running.
		if(!mRun) {
			mRun = true;
			mHandler.postDelayed(new EngineNotificationListener(), 1000);
		}
	}
	
	
	/**
	 * Stop polling engine notifications.
	 */
	public void stop() {
		mRun = false;
	}
	
	/**
	 * Get the instance of the EngineNotificationHandler.
	 * @return The instance of the EngineNotificationHandler. 
	 */
	public static EngineNotificationHandlerBase getInstance() {
		return mInstance;
	}
	
	/**
	 * Handle the engine notification
	 */
	public abstract void handleNotification(EngineNotification engineNotification);
	
	
	/**
	 * Replan the route in a worker thread. 
	 */
	protected void replanAction() {
		// At most one replan worker runs at a time; a call made while one is alive is ignored.
		if(mReplanThread == null || !mReplanThread.isAlive()) {
			mReplanThread = new Thread(new ReplanTask());
			mReplanThread.start();
		}
	}
	
	/**
	 * Called when a replan has finished. Some action can be done here.
	 */
	protected void replanFinished() {
		
	}
	
	/**
	 * Receive engine notifications and call the handle notification.
	 */
	private class EngineNotificationListener implements Runnable{

		@Override
		public void run() {
			if(mRun) {
				// Drains every pending notification in a single tick before rescheduling.
				while (mEngine.hasEngineNotification()) {
					EngineNotification engineNotification = mEngine.getEngineNotification();
					handleNotification(engineNotification);
				}
				mHandler.postDelayed(new EngineNotificationListener(), 1000);
			}
		}
		
	}
	
	/**
	 * This worker task is to start route planning intensively until the planning was successful.  
	 */
	private class ReplanTask implements Runnable{

		@Override
		public void run() {
			int solveRoutePlanning = mEngine.solveRoutePlanning();
			// Retries every 50 ms until the engine returns 0, with no limit on attempts, and then
			// calls replanFinished on the worker thread rather than the main thread.
			while(solveRoutePlanning != 0)
			{
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				solveRoutePlanning = mEngine.solveRoutePlanning();
			}
			replanFinished();
		}
	}
	
	/**
	 * Listeners are kept in a HashSet, so adding the same one twice registers it once and the
	 * notification order is not defined.
	 */
	protected void notifyRecordingStateListeners(int state) {
		for(AutomaticRecordingStateListener listener : mRecordingStateListeners) {
			listener.onRecordingStateChanged(state);
		}
	}
	public void addRecordingStateListener(AutomaticRecordingStateListener listener) {
		mRecordingStateListeners.add(listener);
	}
	public void removeRecordingStateListener (AutomaticRecordingStateListener listener) {
		mRecordingStateListeners.remove(listener);
	}
	
	
}
