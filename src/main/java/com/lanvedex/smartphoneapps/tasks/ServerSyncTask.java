/*
 * Runs one job on a pool thread and an optional follow-up on the UI thread afterwards, optionally
 * behind a please-wait dialog. execute(Context) shows the dialog and starts the AsyncTask only
 * from the dialog's show callback. When the job ends, the dialog is dismissed and the finish
 * process runs from the dismiss callback. With a null context or no argument, no dialog is shown.
 */
package com.lanvedex.smartphoneapps.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvedex.smartphoneapps.dialog.PleaseWaitDialog;

public class ServerSyncTask {
    private BackGroundProcess mBackGroundProcess;
    private ServerSyncAsyncTask mServerSyncAsyncTask;
    private FinishProcess mFinishProcess;
    private PleaseWaitDialog mPleaseWaitDialog;

    public ServerSyncTask(BackGroundProcess backGroundProcess) {
        mBackGroundProcess = backGroundProcess;
    }

    /**
     * Returns this so it can be chained after the constructor. It must be set before the job ends
     * for it to run.
     */
    public ServerSyncTask addFinishProcess(FinishProcess finishProcess) {
        mFinishProcess = finishProcess;
        return this;
    }

    public void execute(Context context) {
        if (context != null) {
            mPleaseWaitDialog = new PleaseWaitDialog();
            mPleaseWaitDialog.show(context, () -> {
                startAsyncTask();
            });
        } else {
            startAsyncTask();
        }
    }
    public void execute() {
        startAsyncTask();
    }

    private class ServerSyncAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a pool thread, so the job must not touch views.
            mBackGroundProcess.run();
            return null;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         *
         * Will run on UI Thread
         */
        @Override
        protected void onPostExecute(Void result) {

            // The follow-up waits for the dialog's dismiss callback, so it runs after the dialog
            // has closed.
            if (mPleaseWaitDialog != null) {
                mPleaseWaitDialog.dismiss(() -> {
                    if (mFinishProcess != null) {
                        mFinishProcess.run();
                    }
                });
            } else if (mFinishProcess != null) {
                mFinishProcess.run();
            }
            super.onPostExecute(result);
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         * Will run on UI Thread
         */
        @Override
        protected void onPreExecute() {
        }
    }

    public interface BackGroundProcess {
        void run();
    }

    public interface FinishProcess {
        void run();
    }

    /**
     * The task is created once per instance, so later execute calls on the same object do nothing.
     * Running the job again needs a new ServerSyncTask.
     */
    private void startAsyncTask() {
        if (mServerSyncAsyncTask == null) {
            mServerSyncAsyncTask = new ServerSyncAsyncTask();
            mServerSyncAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
