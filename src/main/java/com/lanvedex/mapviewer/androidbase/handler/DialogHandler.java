/*
 * Serializes dialog display through two independent lanes: a default queue that shows one dialog
 * at a time in order, and a parallel queue whose dialogs also show one at a time, alongside the
 * default lane. showDialog wraps each request in a DialogQueueItem, and addDialog discards it,
 * lets a shown dialog of the same name absorb it, or enqueues it. checkQueueDialog and
 * checkParallelDialog then pick each lane's head and post a runnable to the main looper that shows
 * it. A dialog's DISMISS event removes its item, clears the lane and checks for the next one, and
 * nothing is posted until startHandler enables processing and an activity exists.
 */
package com.lanvedex.mapviewer.androidbase.handler;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogBackgroundStore;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogInstanceCount;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogInterfaceEvent;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogPriority;

import java.util.ArrayList;

public class DialogHandler{

	private static DialogHandler 				mInstance;
	private boolean 							mIsEnableLog = false;
	/**
	 * Pending and displayed items of the default lane; the displayed item stays at index 0 until
	 * its DISMISS listener removes it.
	 */
	private ArrayList<DialogQueueItem>			mDialogDefaultQueue;
	private ArrayList<DialogQueueItem>			mDialogParallelQueue;
	/**
	 * Item selected for display in the default lane, or null when the lane is idle; it is cleared
	 * on DISMISS or when its dialog instance is null.
	 */
	private DialogQueueItem 					mQueueDialog;
	private DialogQueueItem 					mParallelDialog;
	/**
	 * Gate for posting show runnables: false until startHandler and false again after stopHandler,
	 * while items keep queuing in the meantime.
	 */
	private boolean 							mIsEnableProcess;

	private DialogHandler()
	{
		mDialogDefaultQueue 		= new ArrayList<>();
		mDialogParallelQueue 		= new ArrayList<>();
		
		//handlers
		mDialogHandler 				= new Handler(Looper.getMainLooper());
	}
	
	public static DialogHandler getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new DialogHandler();
		}

		return mInstance;
	}

	public synchronized void showDialog(DialogBase dialog, String dialogName, GTDialogPriority priority, GTDialogBackgroundStore backgroundStore, GTDialogInstanceCount instanceCount, long dismissTimeMs)
	{
		DialogQueueItem dialogQueueItem = new DialogQueueItem(dialog, dialogName, priority, backgroundStore, instanceCount, dismissTimeMs);
		
		// addDialog returns false when the item was discarded or absorbed by a shown dialog of the
		// same name, so no lane check is needed then.
		if (addDialog(dialogQueueItem))
		{
			checkNextDialogs();
		}
	}

	/**
	 * A DISCARD item is dropped while an activity exists and the app is in the background,
	 * ONE-instance items go through per-name handling, and any other item is appended to the lane
	 * chosen by its priority; the result says whether a lane check should follow.
	 */
	private boolean addDialog(DialogQueueItem dialogQueueItem) {

		// check if need discard it
		if (ApplicationBase.getAppInstance().getActivity() != null &&
			ApplicationBase.getAppInstance().appIsInBackground() &&
			dialogQueueItem.getBackgroundStore() != null &&
			dialogQueueItem.getBackgroundStore().equals(GTDialogBackgroundStore.DISCARD))
		{
			log("addDialog - discard dialog name: - " + dialogQueueItem.getDialogName());
			return false;
		}
		
		// determine if need queue dialog
		boolean isQueueDialog = isNormalQueueDialog(dialogQueueItem);

		// check instance count
		if (dialogQueueItem.getInstanceCount() != null && dialogQueueItem.getInstanceCount().equals(GTDialogInstanceCount.ONE))
		{
			return handleOneInstanceDialog(dialogQueueItem, isQueueDialog);
		}
		
		if (isQueueDialog)
		{
			mDialogDefaultQueue.add(dialogQueueItem);
			log("addDialog - mDialogDefaultQueue add name: - " + dialogQueueItem.getDialogName());
		}
		else
		{
			mDialogParallelQueue.add(dialogQueueItem);
			log("addDialog - mDialogParallelQueue add name: - " + dialogQueueItem.getDialogName());
		}
		
		return true;
	}

	/**
	 * A null priority counts as QUEUE, so only a non-null priority other than QUEUE sends an item
	 * to the parallel lane.
	 */
	private boolean isNormalQueueDialog(DialogQueueItem dialogQueueItem) {
		return dialogQueueItem.getPriority() == null ||	// when priority null => default queue
		        (dialogQueueItem.getPriority() != null && dialogQueueItem.getPriority().equals(GTDialogPriority.QUEUE));
	}
	
	private boolean isNormalQueueDialog(GTDialogPriority priority) {
		return priority == null || priority.equals(GTDialogPriority.QUEUE);
	}

	/**
	 * Keeps at most one item per name within a lane. It returns false when a displayed dialog of
	 * the same name took the request, so the DISMISS listener, not showDialog, drives the next
	 * display.
	 */
	private boolean handleOneInstanceDialog(DialogQueueItem dialogQueueItem, boolean isQueueDialog) 
	{
		log("handleOneInstanceDialog - name: - " + dialogQueueItem.getDialogName());
		// check if it already showed
		if (isQueueDialog && mQueueDialog != null && mQueueDialog.getDialog().isShown() && mQueueDialog.getDialogName().equals(dialogQueueItem.getDialogName()))
		{
			// reschedule auto dismiss or replace it
			if(dialogQueueItem.needAutoDismiss())
			{
				// With a positive dismiss time the shown dialog is kept and only its countdown
				// restarts; the new item itself is not queued.
				scheduleAutoDismiss(dialogQueueItem.getDismissTimeMs());
			}
			else
			{
				// Inserting at 0 before dismissing makes the new item the next head: the listener
				// removes the old item by reference and checkQueueDialog then picks index 0.
				// Example: showing A with queue [A, B], a new A' gives [A', A, B], then [A', B]
				// once A is dismissed.
				mDialogDefaultQueue.add(0, dialogQueueItem);
				mQueueDialog.getDialog().dismiss();
			}
			log("handleOneInstanceDialog - showed queue dialog, replace it");
			return false;
		}
		else if (!isQueueDialog && mParallelDialog != null && mParallelDialog.getDialog().isShown() && mParallelDialog.getDialogName().equals(dialogQueueItem.getDialogName()))
		{
			// replace it
			mDialogParallelQueue.add(0, dialogQueueItem);
			mParallelDialog.getDialog().dismiss();
			log("handleOneInstanceDialog - showed parallel dialog, replace it");
			return false;
		}
		else
		{
			log("handleOneInstanceDialog - check in queues");
			// check in queues
			boolean isFoundOne = false;
			// When no dialog of that name is displayed, the first queued item with the same name
			// is replaced in place, keeping its position; otherwise the item is appended.
			for (DialogQueueItem item : isQueueDialog ? mDialogDefaultQueue : mDialogParallelQueue)
			{
				if (item.getDialogName().equals(dialogQueueItem.getDialogName()))
				{
					log("handleOneInstanceDialog - check in queues - find old, replace it");
					// find it, replace it
					(isQueueDialog ? mDialogDefaultQueue : mDialogParallelQueue).set((isQueueDialog ? mDialogDefaultQueue : mDialogParallelQueue).indexOf(item), dialogQueueItem);
					isFoundOne = true;
					break;
				}
			}
			if (!isFoundOne)
			{
				// add it
				log("handleOneInstanceDialog - add to queue: " + (isQueueDialog ? "mDialogDefaultQueue" : "mDialogParallelQueue"));
				(isQueueDialog ? mDialogDefaultQueue : mDialogParallelQueue).add(dialogQueueItem);
			}
			return true;
		}
	}

	/**
	 * Removing the pending callback first keeps a single timer, so each call restarts the
	 * countdown. Example: a dialog shown with 5000 ms and rescheduled with 5000 ms 3000 ms later
	 * closes 8000 ms after showing.
	 */
	public void scheduleAutoDismiss(long dismissTimeMs)
	{
		mDialogHandler.removeCallbacks(mDialogDismissRunnable);
		mDialogHandler.postDelayed(mDialogDismissRunnable, dismissTimeMs);
	}
	
	/**
	 * Main-looper handler, so show and auto-dismiss runnables run on the UI thread whatever thread
	 * called in.
	 */
	private Handler 							mDialogHandler;
	/**
	 * Shows mQueueDialog on the UI thread. The listener forwards every event with the dialog name
	 * to the current BaseActivity and schedules auto-dismiss on SHOW. On DISMISS it cancels the
	 * timer, drops the item from the queue, clears the lane and checks the next head.
	 */
	private Runnable mDialogQueueRunnable = () -> {
		log("mDialogQueueRunnable - run");
		if (mQueueDialog != null)
		{
			if(mQueueDialog.getDialog() != null) {
				mQueueDialog.getDialog().setDialogInterfaceListener((dialog, event) ->
				{
					((BaseActivity) ApplicationBase.getAppInstance().getActivity()).onEvent(mQueueDialog.getDialogName(),
							event);
					if (event.equals(DialogHelper.GTDialogInterfaceEvent.DISMISS)) {
						mDialogHandler.removeCallbacks(this.mDialogDismissRunnable);
						mQueueDialog.getDialog().removeDialogInterfaceListener();
						if (mDialogDefaultQueue.contains(mQueueDialog)) {
							mDialogDefaultQueue.remove(mQueueDialog);
						}
						
						mQueueDialog = null;
						checkQueueDialog();
					} else if (event.equals(DialogHelper.GTDialogInterfaceEvent.SHOW)) {
						if (mQueueDialog.needAutoDismiss()) {
							scheduleAutoDismiss(mQueueDialog.getDismissTimeMs());
						}
					}
			});
			// The dialog name doubles as the fragment tag for the activity's support fragment
			// manager.
			mQueueDialog.getDialog().show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), mQueueDialog.getDialogName());
		}  else {
                // An item without a dialog instance is dropped so the lane moves on to the next
                // head.
                mDialogDefaultQueue.remove(mQueueDialog);
			    mQueueDialog = null;
                checkQueueDialog();
			}
		} else {
			checkQueueDialog();
		}
	};
	
	/**
	 * Posted by scheduleAutoDismiss; it acts on whichever dialog is current in the default lane
	 * when it runs.
	 */
	private Runnable mDialogDismissRunnable = () -> mQueueDialog.getDialog().dismissAllowingStateLoss();
	/**
	 * Parallel-lane counterpart of mDialogQueueRunnable, with no null-dialog check and no
	 * auto-dismiss; on DISMISS it clears the lane and checks the next parallel item.
	 */
	private Runnable mDialogParallelRunnable = () ->
	{
		log("mDialogParallelRunnable - run");
		mParallelDialog.getDialog().setDialogInterfaceListener((dialog, event) ->
		{
			((BaseActivity) ApplicationBase.getAppInstance().getActivity()).onEvent(mParallelDialog.getDialogName(), event);
			if (event.equals(GTDialogInterfaceEvent.DISMISS))
			{
				// dismissed
				mParallelDialog.getDialog().removeDialogInterfaceListener();
				
				if (mDialogParallelQueue.contains(mParallelDialog))
				{
					mDialogParallelQueue.remove(mParallelDialog);
				}
				mParallelDialog = null;
				checkParallelDialog();
			}
		});
		mParallelDialog.getDialog().show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), mParallelDialog.getDialogName());
	};

	private void checkNextDialogs()
	{
		log("checkNextDialogs");
		
		// check queue dialogs
		checkQueueDialog();
		
		// check parallel dialogs
		checkParallelDialog();
	}

	/**
	 * Selects the head when the lane is idle or its selected dialog isn't shown, for example
	 * because showNextDialog declined to post while processing was off; startHandler later
	 * re-selects and posts. While a dialog is shown this does nothing.
	 */
	synchronized private void checkQueueDialog() {
		if (mDialogDefaultQueue.size() > 0)
		{
			boolean isNext = false;
			if (mQueueDialog == null)
			{
				mQueueDialog = mDialogDefaultQueue.get(0);
				isNext = true;
			}
			else if (!mQueueDialog.getDialog().isShown())
			{
				// next dialog
				mQueueDialog = mDialogDefaultQueue.get(0);
				isNext = true;
			}
			if (isNext)
			{
				showNextDialog(false);
			}
		}
	}
	
	synchronized private void checkParallelDialog() {
		if (mDialogParallelQueue.size() > 0)
		{
			boolean isNext = false;
			if (mParallelDialog == null)
			{
				mParallelDialog = mDialogParallelQueue.get(0);
				isNext = true;
			}
			else if (!mParallelDialog.getDialog().isShown())
			{
				// next dialog
				mParallelDialog = mDialogParallelQueue.get(0);
				isNext = true;
			}
			if (isNext)
			{
				showNextDialog(true);
			}
		}
	}

	/**
	 * Posting is skipped while processing is disabled or no activity exists; the selection stays
	 * and the next check retries it.
	 */
	private void showNextDialog(boolean isParallel) {
		log("showNextDialog - isParallel: " + isParallel);
		if (mIsEnableProcess && ApplicationBase.getAppInstance().getActivity() != null)
		{
			mDialogHandler.post(isParallel ? mDialogParallelRunnable : mDialogQueueRunnable);
		}
	}

	synchronized private void checkQueueToShowDialogs()
	{
		// check queue to show dialogs
		checkNextDialogs();
	}

	/**
	 * Enables posting and immediately checks both lanes, so items queued while stopped get shown.
	 */
	public void startHandler()
	{
		mIsEnableProcess = true;
		
		// check queue to show dialogs
		checkQueueToShowDialogs();
	}

	/**
	 * Cancels a pending default-lane show; the cleared flag keeps later checks from posting until
	 * startHandler runs.
	 */
	public void stopHandler()
	{
		// cancel runnable
		mIsEnableProcess = false;
		if (mDialogHandler != null && mDialogQueueRunnable != null)
		{
			mDialogHandler.removeCallbacks(mDialogQueueRunnable);
		}
	}
	
	private void dismissDialog(DialogQueueItem dialogQueue) {
		if (dialogQueue != null)
		{
			dialogQueue.getDialog().dismiss();
		}
	}
	
	public void closeDialogs() {
		// dismiss current dialogs
		dismissDialog(mQueueDialog);
		dismissDialog(mParallelDialog);
	}
	
	/**
	 * Forwards the event only to a displayed dialog whose name matches, checking both lanes
	 * independently.
	 */
	public void runDialogEvent(String dialogName, GTDialogInterfaceEvent event)
	{
		if (mQueueDialog != null && mQueueDialog.getDialog().isShown())
		{
			if (mQueueDialog.getDialogName().equals(dialogName))
			{
				mQueueDialog.getDialog().runDialogEvent(event);
			}
		}
		if (mParallelDialog != null && mParallelDialog.getDialog().isShown())
		{
			if (mParallelDialog.getDialogName().equals(dialogName))
			{
				mParallelDialog.getDialog().runDialogEvent(event);
			}
		}
	}
	
	/**
	 * Bundle of a dialog and its display options; queue lookups use reference equality because
	 * equals isn't overridden.
	 */
	private class DialogQueueItem
	{
		private DialogBase					mDialogInstance;
		private GTDialogPriority			mPriority;
		private GTDialogBackgroundStore		mBackgroundStore;
		private GTDialogInstanceCount 		mInstanceCount;
		private String 						mDialogName			= "no_name_dialog";
		private long 						mDismissTimeMs;
		
		public DialogQueueItem(DialogBase dialogInstance, String dialogName, GTDialogPriority priority, GTDialogBackgroundStore backgroundStore, GTDialogInstanceCount instanceCount, long dismissTimeMs)
		{
			mDialogInstance 	= dialogInstance;
			mDialogName 		= dialogName;
			mPriority 			= priority;
			mBackgroundStore 	= backgroundStore;
			mInstanceCount 		= instanceCount;
			mDismissTimeMs 		= dismissTimeMs;
		}
		
		public DialogBase getDialog()
		{
			return mDialogInstance;
		}
		
		public String getDialogName()
		{
			return mDialogName;
		}
		
		public GTDialogInstanceCount getInstanceCount()
		{
			return mInstanceCount;
		}
		
		public GTDialogPriority getPriority()
		{
			return mPriority;
		}
		
		public GTDialogBackgroundStore getBackgroundStore()
		{
			return mBackgroundStore;
		}
		
		public long getDismissTimeMs()
		{
			return mDismissTimeMs;
		}
		
		/**
		 * Any positive dismiss time enables auto-dismiss; zero or a negative value leaves the
		 * dialog open until it is dismissed some other way.
		 */
		public boolean needAutoDismiss()
		{
			return mDismissTimeMs > 0 ? true : false;
		}
	}
	
	/**
	 * Logs at info level under the class's simple name, only while mIsEnableLog is true.
	 */
	private void log(String message)
	{
		if (mIsEnableLog)
		{
			Log.i(DialogHandler.class.getSimpleName(), message);
		}
	}
}
