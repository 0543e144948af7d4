/*
 * Imports a file opened from a content Uri. An AsyncProcess reads the whole file on a background
 * thread, tells a .tgpz archive from GPX text by its first bytes, and hands the data to the map
 * viewer's import calls. Archives are unpacked into the trip import folder, and GPX text is sorted
 * into trip or POI data. Results go, as success plus the resolved file name, to every listener in
 * a static set that all instances share. Listeners should be registered before processUri is
 * called.
 */
package com.lanvedex.smartphoneapps.helper;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.io.FileUtils;

public class UriImportDataHelper
{
    public final static int URI_TYPE_UNKNOWN = 1111;
    public final static int URI_TYPE_TGPZ = 2211;
    public final static int GPX_TYPE_TRIP = 1212;
    public final static int GPX_TYPE_POI = 2121;

    private boolean mIsValid = false;
    private int mType = URI_TYPE_UNKNOWN;
    /**
     * Set only by handleGpx, so listeners receive "" after a .tgpz import or an early failure.
     */
    private String mFileName = "";

    private Uri mUri;
    private Context mContext;
    /**
     * Static, so listeners stay registered across all imports until they are removed. Adding the
     * same listener twice has no effect.
     */
    private static  Collection<ProcessReadyListener> mProcessReadyListener = new HashSet<>();
    private AsyncProcess mAsyncProcess;

    public UriImportDataHelper (Uri uri, Context context)
    {
        mUri = uri;
        mContext = context;
    }

    public interface ProcessReadyListener
    {
        public void Ready(boolean success, String fileName);
    }

    public int getType()
    {
        return mType;
    }

    public boolean isValid()
    {
        return mIsValid;
    }

    private void setValid(boolean isValid)
    {
        mIsValid = isValid;
    }

    /**
     * Marks the helper valid for every type, URI_TYPE_UNKNOWN included, so isValid turns true once
     * the first chunk is read or the outer catch runs.
     */
    private void setType(int type)
    {
        mType = type;
        setValid(true);
    }

    public static void addProcessReadyListener(ProcessReadyListener processReadyListener)
    {
        if(!mProcessReadyListener.contains(processReadyListener))
        {
            mProcessReadyListener.add(processReadyListener);
        }
    }

    public static void removeProcessReadyListener(ProcessReadyListener processReadyListener)
    {
        mProcessReadyListener.remove(processReadyListener);
    }

    /**
     * Each call starts a new task and replaces mAsyncProcess without cancelling the previous task.
     */
    public void processUri()
    {
        mAsyncProcess = new AsyncProcess(mContext, mUri);
        mAsyncProcess.execute();
    }

    /**
     * Inner class, so setType, getType and mFileName act on the enclosing helper's state.
     */
    class AsyncProcess extends AsyncTask<Void,Void,Boolean> {
        private Uri mUri;
        private Context mContext;
        AsyncProcess (Context context, Uri uri)
        {
            mContext = context;
            mUri = uri;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
             return processUri();
        }

        boolean processUri()
        {
            try
            {
                // The whole content is collected in memory in 1024-byte chunks before any import
                // happens.
                InputStream is = mContext.getContentResolver().openInputStream(mUri);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                boolean isFirstBuffer = true;

                while ((len = is.read(buffer, 0, buffer.length)) != -1)
                {
                    // We need to check the first 6 bytes of the file.
                    // Only if TAHUNA is inside, then it could be a .tgpz!
                    // Otherwise it is most likely a (maybe unsupported) .gpx file
                    if(isFirstBuffer)
                    {
                        isFirstBuffer = false;
                        final String tgpzId = "TAHUNA";
                        byte[] tpgzIdBytes = tgpzId.getBytes();
                        // Assumes an archive, then switches to unknown at the first mismatching
                        // byte. Setting i to the length ends the loop. Example: a first chunk
                        // starting "TAHUNX" fails at index 5.
                        setType(URI_TYPE_TGPZ);
                        for(int i = 0; i < tpgzIdBytes.length; i++)
                        {
                            if(buffer[i] != tpgzIdBytes[i])
                            {
                                // No .tgpz detected
                                setType(URI_TYPE_UNKNOWN);
                                i = tpgzIdBytes.length;
                            }
                        }

                        /* Special for tahuna app */
                        if(getType() == URI_TYPE_TGPZ &&
                                !ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP))
                        {
                            // Other projects reject archives before the rest of the stream is
                            // read.
                            is.close();
                            return false;
                        }
                    }

                    bos.write(buffer, 0, len);
                }

                is.close();

                if(getType() == URI_TYPE_TGPZ)
                {
                    // Special for tahuna app
                    return handleTgpz(bos.toByteArray());
                }
                else
                {
                    // Non-archives are staged as tempfile.gpx in the internal path of storage 0.
                    // Any old copy is deleted first.
                    File dir = new File(SDCardHelper.getStorageInfos(0).getInternalPath());
                    if(!(dir.exists() && dir.isDirectory()))
                        return false;

                    try {
                        File file = new File(dir.getPath() + "/tempfile.gpx");
                        if (file.exists())
                            file.delete();

                        if (!file.createNewFile())
                            return false;

                        // The append flag has no effect here because the file was just created
                        // empty.
                        FileUtils.writeByteArrayToFile(file, bos.toByteArray(), true);

                        String fileString = getStringFromFile(file.getPath());

                        // "<gpx" may appear anywhere in the text. With neither "<trk" nor "<rte",
                        // the file holds only POI data, which only the tahuna project accepts.
                        // Example: text with "<gpx" and "<rte" is imported as a trip.
                        if (!fileString.contains("<gpx"))
                            return false;

                        if (!fileString.contains("<trk") && !fileString.contains("<rte")) {
                            // Special for tahuna app
                            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
                                GTUtils.GpxData gpxData = new GTUtils.GpxData(GTUtils.GPXType.POI, fileString.getBytes());
                                return handleGpx(gpxData, mContext, mUri);
                            }
                            else
                                return false;
                        } else {
                            GTUtils.GpxData gpxData = new GTUtils.GpxData(GTUtils.GPXType.Trip, fileString.getBytes());
                            return handleGpx(gpxData, mContext, mUri);
                        }
                    } catch (Exception e) {
                        // Failures here return false and keep the type set by the header check.
                        e.getStackTrace();
                    }

                    return false;
                }
            }
            catch (Exception e)
            {
                // Any failure outside the staging block resets the type to unknown, which also
                // marks the helper valid.
                setType(URI_TYPE_UNKNOWN);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success)
        {
            super.onPostExecute(success);

            // Runs on the main thread, and every registered listener gets the same result.
            for(ProcessReadyListener processReadyListener : mProcessReadyListener)
            {
                processReadyListener.Ready(success, mFileName);
            }
        }
    }

    private String getStringFromFile (String filePath) throws Exception
    {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * The file name is stored before importing, so listeners see it even when tripImport returns
     * false. POI imports always report true.
     */
    private boolean handleGpx(GTUtils.GpxData importGpx, Context context, Uri data)
    {
        if(importGpx != null && importGpx.getData() != null)
        {
            final String oldFileName = GTUtils.resolveFilename(context, data);
            mFileName = oldFileName;
            if(importGpx.getType() == GTUtils.GPXType.Trip)
            {
                return GTMapViewer.getInstance().tripImport(importGpx.getData().length, importGpx.getData(), oldFileName);
            }
            else if(importGpx.getType() == GTUtils.GPXType.POI)
            {
                GTMapViewer.getInstance().poiImport(importGpx.getData().length, importGpx.getData(), oldFileName);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true only if unpacking adds at least one .tgpz or .gpx file to the import folder.
     */
    private boolean handleTgpz(byte[] data)
    {
        boolean t_imported = false;

        try
        {
            String importPath = GTMapViewer.getInstance().tripImportPath();
            final String tempZipName = "temptgpz.zip";
            // The folder path is joined to the name without a separator.
            File file = new File(importPath + tempZipName);
            ArrayList<File> originalFiles = GTUtils.listFilesInDirectory(importPath);
            int i = 0;
            // If the old temp zip cannot be deleted, a numbered name is tried instead, for example
            // "1temptgpz.zip".
            while(file.exists() )
            {
                if(!file.delete()) {
                    i++;
                    file = new File(importPath + i + tempZipName);
                }
            }

            try
            {
                // A failed write is swallowed, and decompression is still attempted.
                FileUtils.writeByteArrayToFile(file, data, true);
            }
            catch (Exception e)
            {
                e.getStackTrace();
            }

            GTMapViewer.getInstance().decompressFromTGPZ(file.getPath(), importPath);

            file.delete();

            ArrayList<File> newFiles = GTUtils.listFilesInDirectory(importPath);
            // Files listed before decompression are compared with those listed after, so only
            // newly created files count.
            ArrayList<File> diffFiles = GTUtils.listNewFilesBeforeAfter(originalFiles, newFiles);

            for(File newFile : diffFiles)
            {
                // The extension is lowercased, so "Tour.GPX" counts as "gpx".
                if(GTUtils.getFileExt(newFile.getName()).toLowerCase().equals("tgpz") || GTUtils.getFileExt(newFile.getName()).toLowerCase().equals("gpx"))
                {
                    t_imported = true;
                }
            }
        }
        catch (Exception e)
        {
            e.getStackTrace();
        }

        return t_imported;
    }

    /**
     * Decodes with the platform default charset, reading 4048 chars at a time. Closing the reader
     * also closes the given stream.
     */
    private String convertStreamToString (InputStream is) throws Exception
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4048];
        int read = reader.read(buf);
        while (read != -1) {
            sb.append(buf, 0, read);
            read = reader.read(buf);
        }
        reader.close();
        return sb.toString();
    }
}
