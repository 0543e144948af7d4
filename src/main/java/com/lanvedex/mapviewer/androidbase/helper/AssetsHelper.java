/*
 * Copies bundled asset files into app folders: the data file, two voice files with a marker file,
 * and a certificate. Every copy goes through copyFromAssets, which creates the folder, streams the
 * asset in 32 KB chunks, and on an IOException shows a toast, waits three seconds and ends the
 * process. A lazily created singleton with no state of its own.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsHelper {

    private static AssetsHelper mInstance;
    private static final String TAG = AssetsHelper.class.getSimpleName();

    /**
     * Singleton
     */
    public static AssetsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AssetsHelper();
        }
        return mInstance;
    }

    /**
     * Copies "lanvedex.dat" from assets to given folder if GTUtils.isDatCopyNeeded reports it.
     */
    public void copyLanveDexDat(final Context context, String destinationFolderPath) {
        // lanvedex.dat is copied only when GTUtils.isDatCopyNeeded says so, which avoids
        // overwriting on every start.
        if (GTUtils.isDatCopyNeeded(context, destinationFolderPath)) {
            String filename = "lanvedex.dat";
            copyFromAssets(context, destinationFolderPath, filename);
        }
    }


    /**
     * Copies a file from assets to given folder; on failure shows a message and exits the app
     */
    public void copyFromAssets(final Context context, String destinationFolderPath, String fileName) {
        try {

            // The asset is opened first, so a missing asset fails before any folder or file is
            // created.
            InputStream inputStream = context.getAssets().open(fileName);

            File folder = new File(destinationFolderPath);
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // output stream throws and the catch below handles it.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File outFile = new File(destinationFolderPath, fileName);
            // An existing file of the same name is overwritten.
            OutputStream output = new FileOutputStream(outFile);

            // Transfer bytes from in to out
            byte[] buffer = new byte[32 * 1024];
            int len;
            // read returns -1 at the end of the stream; writing only len bytes keeps a short last
            // chunk from adding extra bytes.
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            inputStream.close();
            output.flush();
            output.close();

        } catch (IOException e) {
            Log.e(TAG, String.format("Failed to copy %s", fileName), e);
            // The toast is posted to the UI thread because the copy may run on another thread, and
            // it is shown only when an activity exists.
            final LocationServiceActivity a = ApplicationBase.getAppInstance().getActivity();
            if (a != null) {
                a.runOnUiThread(() -> Toast.makeText(a, getStringId("insufficient_storage"), Toast.LENGTH_SHORT).show());
            }
            try {
                // The pause gives the toast time to appear before System.exit(0) ends the process,
                // so after a failure this method never returns normally.
                java.lang.Thread.sleep(3 * 1000);
            } catch (Exception ignored) {
            }
            System.exit(0);
        }
    }

    private int getStringId(String s) {
        // Looks up a string resource id by name at runtime; getIdentifier returns 0 when no such
        // resource exists.
        return ApplicationBase.getAppInstance().getResources().getIdentifier(s, "string", ApplicationBase.getAppInstance().getPackageName());
    }

    /**
     * Copies voice guidance files from assets to given folder if any of them is missing there.
     */
    public void copyVoiceGuidance(final Context context, String destinationFolderPath) {
        String destFolder = doGetVoiceFolder(destinationFolderPath);
        // All three files must be present; if any one is missing, all three are copied again.
        if (!isFolderContainsAllFilesByName(destFolder, "en-US_Kendra.Female", "de-DE_Marlene.Female", "voice.downloaded")) {
            copyVoiceGuidanceFromAssets(context, destFolder);
        }
    }

    private String doGetVoiceFolder(String root) {
        // mkdir creates only the last level, so the root folder must already exist.
        String voicePackFolder = root + "/VoicePacks/";

        File folder = new File(voicePackFolder);
        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder.getPath();
    }

    private boolean isFolderContainsAllFilesByName(String folderName, String... srcFiles) {
        // An empty list counts as not contained, so the caller copies the files.
        if (srcFiles != null && srcFiles.length == 0) return false;

        for (String srcFileName : srcFiles) {
            File talkFile = new File(folderName + "/" + srcFileName);
            if (!talkFile.exists())
                return false;
        }

        return true;
    }


    private void copyVoiceGuidanceFromAssets(final Context context, String destinationFolderPath) {
        copyFromAssets(context, destinationFolderPath, "en-US_Kendra.Female");
        copyFromAssets(context, destinationFolderPath, "de-DE_Marlene.Female");
        copyFromAssets(context, destinationFolderPath, "voice.downloaded");
    }

    public void copyGPSCertificate(final Context context, String destinationFolderPath) {
        // Copies with no existence check, overwriting the certificate on every call.
        copyFromAssets(context, destinationFolderPath, "lanvedex_cert.pem");
    }
}
