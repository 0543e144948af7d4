/*
 * Finds the app's data folder on internal storage and, when a second mounted external volume
 * exists, a matching folder on that volume. It also records in shared preferences which storage
 * the user picked and whether data must be moved. getStorageInfos collects the mounted external
 * cache directories through getFileList and reduces each to its volume root with getPathByType
 * inside getPathList. It takes the second root as the SD card and packs both paths into a
 * StorageInfo, which then answers mount, free-space and write-test questions. All preference
 * methods use the "SdCardPreferences" group, so each getter must use the same key as its setter.
 */
package com.lanvedex.smartphoneapps.helper;

import android.content.Context;
import android.os.Environment;

import androidx.core.os.EnvironmentCompat;

import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.Project;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class SDCardHelper {
	/**
	 * Modes for getPathByType: 0 gives the volume root's absolute path, 1 its canonical path (null
	 * if resolving fails), and 2 the path as built; any other value yields null.
	 */
	public static final int ABSOLUTEPATH = 0;
	public static final int CANONICALPATH = 1;
	public static final int DEFAULTPATH = 2;

	/**
	 * Holds the two data paths and the private-storage flag, all set once in the constructor; a
	 * null SD path is kept as the empty string, so getSdCardPath never returns null.
	 */
	public static class StorageInfo
	{
		private String internalPath = "";
		private String sdCardPath = "";
		private boolean isInternalPrivate = false;
		
		public StorageInfo(String internalPath, String sdCardPath,boolean isInternalPrivate)
		{
			this.internalPath = internalPath;
			this.isInternalPrivate = isInternalPrivate;
			if(!(sdCardPath == null))
			{
				this.sdCardPath = sdCardPath;
			}
		}
		
		public boolean isInternalPrivate()
		{
			return isInternalPrivate;
		}
				
		/**
		 * Writes "success" to a test file two directories above the SD path, reads it back, and
		 * returns true only if the text matches. For an SD path built by getStorageInfos, such as
		 * /vol/a/gtmap/tranzx, the test file goes into /vol/a, the directory that holds gtmap. Any
		 * exception while writing, or an IOException while reading, returns false at once.
		 */
		public boolean isWriteToSDCardSuccess()
		{
			String extr = new File(getSdCardPath()).getParentFile().getParent();
            String path = new File(extr).getAbsolutePath();
            
			if (path != null && !path.isEmpty()) 
			{
				File testfile = new File(path+"/sdcardwritetest.test"); 		
				
				try
				{  
                    // A test file left from an earlier run is removed so that the file is created
                    // fresh.
                    if(testfile.exists())
					{
                        testfile.delete();
					}
    				testfile.createNewFile();
    				   
    				BufferedWriter testfilewriter = new BufferedWriter(new FileWriter(testfile));
    				testfilewriter.write("success");
    				testfilewriter.flush();
    				testfilewriter.close();
                   
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return false;
				}
				
    			StringBuilder content = new StringBuilder(); 
    				
    			try 
    			{
    				String currentLine;
    				BufferedReader testfilereader = new BufferedReader(new FileReader(testfile));

    				while ((currentLine = testfilereader.readLine()) != null) 
    				{
    					content.append(currentLine);
    				}
    				testfilereader.close();
    			} 
    			catch (IOException e) 
    			{
    				e.printStackTrace();
    				return false;
    			}
    			
    			if(testfile.exists())
    			{
    				testfile.delete();
    			}
	    				     		        			
    			// Lines are joined without separators, so the single written line must come back
    			// exactly as "success".
    			if (content.toString().equals("success"))
    			{
    				return true;
    			}
			}
 			return false;
 		} 				
					
	
		public boolean isSDExist()
		{
			// An empty path, which is what StorageInfo holds when no SD card was found, counts as
			// absent; otherwise the volume must report MEDIA_MOUNTED.
			if(null != getSdCardPath() && getSdCardPath().length() > 0)
			{
				File file = new File(getSdCardPath());
				return Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
			}
			
			return false;
		}
		
		public String getInternalPath()
		{
			return this.internalPath;
		}
		
		public String getSdCardPath()
		{
			return this.sdCardPath;
		}
		
		public int getInternalFreeStorageMegabytes()
		{
			// Free bytes are divided by 1024*1024 and truncated, e.g. 5,368,709,120 bytes gives
			// 5120 MB; File.getFreeSpace returns 0 for a path that names no partition.
			final int currentDataStorage = (int) (new File(this.internalPath).getFreeSpace() / (1024 * 1024));
			
			return currentDataStorage;
		}
		
		public int getSDCardFreeStorageMegabytes()
		{
			// Same megabyte computation as for internal storage, applied to the SD path.
			final int currentDataStorage = (int) (new File(this.sdCardPath).getFreeSpace() / (1024 * 1024));
			
			return currentDataStorage;
		}
		
		public String toString()
		{
			// Each call queries the file system for free space and mount state, so building this
			// text does I/O.
			String s =  "Internal storage: " + getInternalPath() +
				    	"\nInternal storage free space: " + getInternalFreeStorageMegabytes() + " MB" +
				    	"\nIs SD card mounted " + isSDExist() +
				    	"\nSD card path: " + getSdCardPath() +
				    	"\nSD card free space: " + getSDCardFreeStorageMegabytes() + " MB" + "\n";
			return s;
		}
		
	}
	
	/**
	 * Returns null only when getPathList found no mounted external cache directory. With fewer
	 * than two volume roots, or no cache directory under the second root, the SD path stays empty.
	 * The mode is passed through to getPathByType.
	 */
	public static StorageInfo getStorageInfos(int mode)
	{	
    	String internalString;
    	boolean isPrivate;
		ArrayList<String> paths = getPathList(GTApplication.getInstance().getBaseContext(), mode, false);
        // When the gtmap folder check succeeds, the app switches to debug mode and uses the debug
        // data path if none is set yet; internal storage is then never marked private.
        if (DataPathHelper.getInstance().isGtMapFolderExist())
        {
            internalString = DataPathHelper.getInstance().getDataPath();
        	if (internalString == null)
        	{
                DataPathHelper.getInstance().setDebugDataPath();
                internalString = DataPathHelper.getInstance().getDataPath();
        	}
        	isPrivate = false;
        	GTApplication.getInstance().setDebugMode(true);
        }
        else
        {
            internalString = DataPathHelper.getInstance().getDataPath();
        	// Otherwise the data path defaults to <filesDir>/gtmap, and the folder is created if
        	// it does not exist.
        	if (internalString == null)
        	{
                final String dataPath = GTApplication.getInstance().getBaseContext().getFilesDir().getAbsolutePath(); 
                DataPathHelper.getInstance().setDataPath(dataPath + "/gtmap");
                internalString = DataPathHelper.getInstance().getDataPath();
        	}
        	
        	File file = new File(internalString);
        	if (!file.exists())
        	{
        		file.mkdir();
        	}

        	// private storage counts only when the data folder already has content
        	if (file.listFiles().length > 0)
            {
        		isPrivate = true;
            }
            else
            {            		
        		isPrivate = false;
           }
       }
		
		if(paths != null)
		{
			// paths.get(1) is the root of the second mounted volume, which is the one taken as the
			// SD card.
			if (paths.size() >= 2)
			{
				ArrayList<File> fList = getFileList(GTApplication.getInstance().getBaseContext());
				for (File fle : fList)
				{
					String extr = fle.getAbsolutePath();
					// A cache directory whose absolute path starts with that root lies on the
					// second volume. Its parent plus a project subfolder becomes the SD path, e.g.
					// /vol/a/cache gives /vol/a/gtmap/tahuna for a non-TRANZX project.
					if (extr.substring(0, paths.get(1).length()).equals(paths.get(1)))
					{
                        extr = new File(extr).getParent();
                        
                        if (Project.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
                        {
                            extr += "/gtmap/tranzx";
                        }
                        else
                        {
                            extr += "/gtmap/tahuna";
                        }
						
						return new StorageInfo(internalString, extr, isPrivate); // return path of sd card 	
					}
				}
			}
			return new StorageInfo(internalString, null, isPrivate);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * True once setStorageChosen has run at least once, whichever storage was chosen.
	 */
	public static boolean isUserChoseStorage()
	{
		return GTSharedPreferences.getInstance().getBoolean("SdCardPreferences", "Chosen", false);
	}
	
	/**
	 * Returns the recorded choice; false means either internal storage was chosen or nothing was
	 * chosen yet, so use isUserChoseStorage to tell these apart.
	 */
	public static boolean getStorageChosen()
	{
		return GTSharedPreferences.getInstance().getBoolean("SdCardPreferences", "IsSdCardChosen", false);
	}
	
	public static void setStorageChosen(boolean isSdCardPathIsChosen)
	{
		GTSharedPreferences.getInstance().putBoolean("SdCardPreferences", "Chosen", true);
		GTSharedPreferences.getInstance().putBoolean("SdCardPreferences", "IsSdCardChosen", isSdCardPathIsChosen);
	}
	
	/**
	 * Sets only the flag for the requested direction and leaves the other flag as it is; context
	 * is not read. disableMovingRequired clears both flags.
	 */
	public static void setMovingRequired(Context context, boolean toSDCard)
	{
		if (toSDCard == true)
		{
			GTSharedPreferences.getInstance().putBoolean("SdCardPreferences", "IsMovingInternalToSd", true);
		}
		else
		{
			GTSharedPreferences.getInstance().putBoolean("SdCardPreferences", "IsMovingSdToInternal", true);
		}
	}

	public static void disableMovingRequired()
	{
		GTSharedPreferences.getInstance().putBoolean("SdCardPreferences", "IsMovingInternalToSd", false);
		GTSharedPreferences.getInstance().putBoolean("SdCardPreferences", "IsMovingSdToInternal", false);
	}
	
	/**
	 * Same result as isMovingRequired: true if a move in either direction is pending.
	 */
	public static boolean getMovingRequired(Context context)
	{
		return GTSharedPreferences.getInstance().getBoolean("SdCardPreferences", "IsMovingSdToInternal", false) || GTSharedPreferences.getInstance().getBoolean("SdCardPreferences", "IsMovingInternalToSd", false);
	}

    public static boolean isMovingRequired()
    {
        return GTSharedPreferences.getInstance().getBoolean("SdCardPreferences", "IsMovingSdToInternal", false)
                || GTSharedPreferences.getInstance().getBoolean("SdCardPreferences", "IsMovingInternalToSd", false);
    }

	public static boolean isSDTOInternalRequired()
	{
		return GTSharedPreferences.getInstance().getBoolean("SdCardPreferences", "IsMovingSdToInternal", false);
	}

	public static boolean isInternalTOSDRequired()
	{
		return GTSharedPreferences.getInstance().getBoolean("SdCardPreferences", "IsMovingInternalToSd", false);
	}
	
	/**
	 * Keeps the external cache directories whose volume is MEDIA_MOUNTED and skips null entries
	 * for unavailable volumes; it returns null instead of an empty list when none qualify.
	 */
	private static ArrayList<File> getFileList(Context context)
	{
		final ArrayList<File> fList = new ArrayList<>();
		File[] files = context.getExternalCacheDirs();
		for (File file : files)
		{
			if (file != null)
			{
				final String state = EnvironmentCompat.getStorageState(file);
				if (Environment.MEDIA_MOUNTED.equals(state))
				{
					fList.add(file);
				}
			}
		}
		
		if (fList.size() > 0)
		{ 
			final ArrayList<File> returnfList = new ArrayList<>(); 
			for (int i = 0; i < fList.size(); i++)
			{
	    		returnfList.add(fList.get(i));
			}
			return returnfList; 
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Finds the root of the volume that holds the file by climbing to each parent while its total
	 * space equals the file's. For example, /storage/card/x/cache and /storage/card both report 64
	 * GB, but /storage reports a different total, so the method returns /storage/card.
	 */
	private static String getPathByType(final File file, final int mode)
	{
        if(null == file)
        {
        	return null;
        }

        // walk up to the topmost directory that is still on the same volume
        long fileSize = file.getTotalSpace();
        File parent;
        File child = file;
        while ((null != (parent = child.getParentFile()) && parent.getTotalSpace() == fileSize))
        {
            child = parent;
        }
        
		switch (mode) 
		{
			case ABSOLUTEPATH: return child.getAbsolutePath();
			case CANONICALPATH:
			{
				try 
				{
					return child.getCanonicalPath();
				} 
				catch (IOException e)
				{										
					return null;
				}
			}
			case DEFAULTPATH: return child.getPath();
		}
		return null;
	}
	
	/**
	 * Returns the volume roots of the mounted external cache directories in getFileList order,
	 * drops null or empty roots, and optionally appends a newline to each. It returns null when
	 * getFileList does, so an empty list only occurs when every root was dropped.
	 */
	private static ArrayList<String> getPathList(Context context, int mode, boolean hasNewLineAppended)
	{
		final ArrayList<String> paths = new ArrayList<>();
		final ArrayList<File> filesList = getFileList(context);
		if (null != filesList)
		{
    		if (filesList.size() > 0)
    		{ 
    			for (File lfile : filesList)
    			{
    				final String path = getPathByType(lfile, mode);
    				if (null != path && path.length() > 0)
    				{
    					if (hasNewLineAppended)
    					{
    						paths.add(path + "\n");
    					}
    					else
    					{
    						paths.add(path);
    					}
    				}
    			}
    		}
    		return paths;
		}
		return null;
	}
}
