/*
 * Lazily created singleton that, in debug mode only, starts a logcat process writing to a
 * timestamped file in a "logcat" folder under the app data path. Call initLog once to build the
 * file path and start logging. addLogTag widens the logcat filter and then restarts logging, or
 * starts it for the first time.
 */
package com.lanvedex.smartphoneapps.helper;

import android.util.Log;

import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.smartphoneapps.GTApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogHelper {
    private static final String TAG = "FileLogHelper";

    private static final String cmdBegin = "logcat -v time -f ";
    /**
     * Filter suffix passed to logcat; "*:F" keeps only fatal messages, and addLogTag puts "
     * tag:level" entries in front of it so those tags are logged too.
     */
    private String cmdEnd = " *:F";

    /**
     * The constructor overwrites this with the app's debug flag, so logging stays off in non-debug
     * builds.
     */
    private static boolean shouldLog = true;

    private boolean isLogStarted = false;

    private static FileLogHelper mInstance;

    private String logFileAbsolutePath;

    private FileLogHelper() {
        shouldLog = GTApplication.getInstance().isInDebugMode();
    }

    public static FileLogHelper getInstance() {
        if (mInstance == null) {
            mInstance = new FileLogHelper();
        }
        return mInstance;
    }

    public void initLog() {
        if (!isLogStarted && shouldLog) {
            // The pattern's '' gives a literal apostrophe between minutes and seconds, so names
            // look like logcat_yy-MM-dd_HH_mm'ss.txt.
            String logFileName = "logcat_" + new SimpleDateFormat("yy-MM-dd_HH_mm''ss", Locale.getDefault()).format(new Date()) + ".txt";

            File logcatFolder = new File(DataPathHelper.getInstance().getDataPath() + "/logcat/");

            // mkdirs() returns false when the folder already exists, so isDirectory() lets an
            // existing folder pass as well.
            if (logcatFolder.mkdirs() || logcatFolder.isDirectory()) {
                logFileAbsolutePath = logcatFolder.getAbsolutePath() + "/" + logFileName;
                startLog();
            }
        }
    }

    private void startLog() {
        if (shouldLog) {
            try {
                File file = new File(logFileAbsolutePath);
                // Any file with the same name is removed first so logcat writes to a fresh file.
                file.delete();
                String cmd = cmdBegin + logFileAbsolutePath + cmdEnd;
                Runtime.getRuntime().exec(cmd);
                isLogStarted = true;
            } catch (IOException e) {
                Log.e(TAG, "initLogCat: failed");
            }
        }
    }

    public void addLogTag(String tag, String level) {
        String msg = " " + tag + ":" + level;
        // Checking by substring skips a tag/level pair that is already in the filter, so repeated
        // calls do not restart logging.
        if (!cmdEnd.contains(msg)) {
            cmdEnd = msg + cmdEnd;
            // Before the first start, initLog is used instead so the file path gets built; it
            // still does nothing when logging is off.
            if (isLogStarted) startLog();
            else initLog();
        }
    }

    public void addLogTag(String tag) {
        addLogTag(tag, "V");
    }

}
