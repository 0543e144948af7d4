/*
 * Singleton that holds the app's data root path and answers questions about folders under it. The
 * path comes from setDataPath or, through setDebugDataPath, from the app-specific external "gtmap"
 * folder. It must be set before isDebugFolderExist or getImportedTripsPath, which build their
 * paths on getDataPath.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import java.io.File;

public class DataPathHelper {

    private static final String IMPORTED_TRIPS = "/ImportedTrips";
    private static DataPathHelper mInstance = null;
    private String mDataPath;

    public static DataPathHelper getInstance() {
        if ( mInstance == null ) {
            mInstance = new DataPathHelper();
        }
        return mInstance;
    }

    public String getDataPath() { return mDataPath; }

    public void setDebugDataPath() {
        mDataPath = ApplicationBase.getAppInstance().getApplicationContext().getExternalFilesDir(GTMAP_FOLDER).getAbsolutePath();
    }

    public void setDataPath(String dataPath) {
        mDataPath = dataPath;
    }

    /**
     * Only these two spellings are checked, and only directories count.
     */
    public boolean isDebugFolderExist() {
        File debugLowerCase = new File(getDataPath() + "/debug");
        File debugUpperCase = new File(getDataPath() + "/Debug");

        if (debugLowerCase.isDirectory() || debugUpperCase.isDirectory()) {
            return true;
        }

        return false;
    }

    public static final String GTMAP_FOLDER = "gtmap";
    public boolean isGtMapFolderExist() {
        // Looks in the root of the app's external files directory, not under mDataPath.
        File dataPath = ApplicationBase.getAppInstance().getApplicationContext().getExternalFilesDir(null);
        if (dataPath == null) {

            // External storage may not be ready yet; wait briefly and retry once
            try {
                // Waits half a second before the single retry.
                Thread.sleep(500);

                dataPath = ApplicationBase.getAppInstance().getApplicationContext().getExternalFilesDir(null);
                if (dataPath == null) {
                    return false;
                }
            } catch (InterruptedException e) {
            }
        }

        // listFiles returns null when the directory cannot be listed; a plain file named "gtmap"
        // also matches.
        File[] dataPathFiles = dataPath.listFiles();
        if (dataPathFiles != null) {
            for (File file : dataPathFiles) {
                if (file.getName().equals(GTMAP_FOLDER)) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Creates the folder and any missing parents on each call, then returns the path string.
     */
    public String getImportedTripsPath() {
        File importedTrips = new File(getDataPath() + IMPORTED_TRIPS);
        importedTrips.mkdirs();

        return getDataPath() + IMPORTED_TRIPS;
    }
}
