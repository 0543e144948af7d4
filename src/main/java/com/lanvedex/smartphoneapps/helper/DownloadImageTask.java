/*
 * Downloads one image on a background thread and hands the decoded Bitmap to a listener on the UI
 * thread. Only the first URL string given to execute() is used. A bad URL, a network error, or
 * undecodable data gives the listener null instead of an exception.
 */
package com.lanvedex.smartphoneapps.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    DownloadFinishListener mDownloadFinishListener;

    public DownloadImageTask(DownloadFinishListener downloadFinishListener) {
        this.mDownloadFinishListener = downloadFinishListener;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        // Any extra arguments are ignored; calling execute() with no argument throws
        // ArrayIndexOutOfBoundsException here.
        String urlDisplay = strings[0];
        Bitmap mBitmap = null;

        try {
            URL url = new URL(urlDisplay);
            mBitmap = BitmapFactory.decodeStream(url.openStream());
        } catch (Exception e) {
            // on failure null is delivered to the listener
        }
        return mBitmap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // The listener is always called, with null on failure, so it must be non-null and must
        // handle a missing bitmap.
        mDownloadFinishListener.downloadFinish(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }


    public interface DownloadFinishListener {
        void downloadFinish(Bitmap bitmap);
    }


}
