package com.lanvedex.mapviewer.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver;
import com.lanvedex.mapviewer.jni.MapDesc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The MapDownloadHelper class is a helper class to handle the map download
 * process easily from the application side. It gives an easy way to handle
 * distinct country map download, informs about all the map download progress
 * on one place, informs if a map gets deleted etc. It is recommended be used
 * instead of direct GTMapViewer calls to avoid inconsistency in the
 * application.
 * 
 */
public class MapDownloadHelper {

	// ---------------------------------------------------------------------------------------------
	// Fields
	// ---------------------------------------------------------------------------------------------
	private static MapDownloadHelper mInstance;
	private static final String BASEMAP_KEY = "BASEMAP_KEY";
	private static final long OBSERVE_TIME_MS_LONG = 1500; // in msec
	private static final long OBSERVE_TIME_MS_SHORT = 500; // in msec
	/**
	 * All observing runs on the main looper, so the observer never runs concurrently with
	 * main-thread calls to this class.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private long mObserveTime = OBSERVE_TIME_MS_LONG;
	private MapObserver mMapObserver = new MapObserver();
	private ArrayList<MapToObserve> mMapsToObserve = new ArrayList<MapDownloadHelper.MapToObserve>();
	private HashSet<MapStateListener> mMapStateListeners = new HashSet<MapDownloadHelper.MapStateListener>();
	private HashSet<AllMapsProgressListener> mAllMapsProgressListeners = new HashSet<MapDownloadHelper.AllMapsProgressListener>();
	private HashSet<MapUpdateStateChangedListener> mMapUpdateStateChangedListener = new HashSet<MapDownloadHelper.MapUpdateStateChangedListener>();
	private HashMap<String, MapProgressListener> mMapProgressListeners = new HashMap<String, MapDownloadHelper.MapProgressListener>();
	private MapUpdateStatus mMapUpdateStatus;

	// ---------------------------------------------------------------------------------------------
	// Instance
	// ---------------------------------------------------------------------------------------------
	/**
	 * Gets sinlgeton instance
	 * 
	 * @return MapDownloadHelper instance
	 */
	public static MapDownloadHelper getInstance() {
		// This lazy initialisation has no locking. It is meant to be called from the main thread,
		// which is also where the observer runs through mHandler.
		if (mInstance == null) {
			mInstance = new MapDownloadHelper();
		}
		return mInstance;
	}

	/**
	 * Should be called once after app startup. It adds the ongoing downloads to
	 * the observables.
	 */
	public void addObservablesAtStartup() {
		// The status must be read before checkObservables fills the list. At this point
		// mapDownloadInProgress sees no entries, so the status cannot be Waiting_For_Map_Download.
		mMapUpdateStatus = getMapUpdateStatus();
		checkObservables();
		// if an update is in progress, the observed maps are marked as part
		// of the update process
		if (mMapUpdateStatus == MapUpdateStatus.Update_In_Progress) {
			for (MapToObserve map : mMapsToObserve) {
				map.setUpdateProcessStartup();
			}
		}
	}

	private void checkObservables() {
		int tableSize = GTMapViewer.getInstance().getDownloadableCountryCount();
		for (int i = 0; i < tableSize; i++) {
			MapDesc map = GTMapViewer.getInstance().getDownloadableMapDesc(i);
			if (needToObserve(map.getState())) {
				addMapToObserve(map.getCountryName());
			}
		}
	}

	/**
	 * Maps in a transient state (update, download, finished download, deletion) are observed until
	 * they are on the device or not.
	 */
	private boolean needToObserve(int mapState) {
		return mapState != MapDesc.MAPSTATE_NOT_ON_DEVICE && mapState != MapDesc.MAPSTATE_ON_DEVICE;
	}

	/**
	 * Starts a country map download. It is recommended to use it instead of the
	 * GTMapViewer.downloadCountry(,false).
	 * 
	 * @param countryName
	 *            - name of the country
	 */
	public void downloadMap(String countryName) {
		GTMapViewer.getInstance().downloadCountry(countryName, false);
		addMapToObserve(countryName);
		//Check large data download mode
		NetworkStateReceiver.getInstance().largeDataDownloadCheck();
	}

	/**
	 * Executes MapViewer::updateMaps(forceUpdate). Do not call MapViewer function
	 * directly to be able to add the needed observables.
	 * 
	 * @param forceUpdate
	 */
	public void updateMaps(boolean forceUpdate) {
		GTMapViewer.getInstance().updateMaps(forceUpdate);
		// updateMaps can change map states, so the downloadable list is scanned again to start
		// observing the affected maps.
		checkObservables();
	}

	public void cancelUpdate() {
		// Listeners get the new status first and the old one second, matching the order in
		// onMapUpdateStateChanged. The field is overwritten only after that, so the old value is
		// still available when it is passed.
		notifyMapUpdateStateChangedListeners(MapUpdateStatus.CancelInProgress,
				mMapUpdateStatus);
		mMapUpdateStatus = MapUpdateStatus.CancelInProgress;
		GTMapViewer.getInstance().cancelMapUpdate();
	}

	/**
	 * Downloads the basemap. Do not call MapViewer's downloadBaseMap method directly
	 * to be able to add the needed observables.
	 * 
	 */
	public void downloadBaseMap() {
		GTMapViewer.getInstance().downloadBaseMap();
		// Observation starts after the download call, so the state recorded for the new entry
		// already reflects the started download.
		addMapToObserve(BASEMAP_KEY);
	}

	/**
	 * Starts the basemap download if the basemap is missing.
	 */
	public void checkBaseMap() {
		if (GTMapViewer.getInstance().getBaseMapState() == MapDesc.MAPSTATE_NOT_ON_DEVICE) {
			downloadBaseMap();
		}
	}

	/**
	 * Cancels the basemap download. Do not call MapViewer's cancelBaseMapDownload 
	 * method directly to be able to remove the observable.
	 * 
	 */
	public void cancelBaseMapDownload() {
		GTMapViewer.getInstance().cancelBaseMapDownload();
		// The viewer's download is cancelled first, then the entry is dropped, so no final state
		// change is reported for the basemap.
		removeMapFromObserve(BASEMAP_KEY);
	}

	/**
	 * Adds a MapStateListener to the observables. It will be notified about
	 * the state changes of the observed maps (If a map update is in progress,
	 * a map leaving the device can mean that a map is updated.). While any
	 * MapStateListener is added, the maps are observed more frequently.
	 * 
	 * @param listener
	 */
	public void addMapStateListener(MapStateListener listener) {
		mMapStateListeners.add(listener);
		// The poll interval is recomputed on every add and remove. It is 500 ms while any state
		// listener exists and 1500 ms otherwise. The change takes effect at the observer's next
		// reschedule.
		setObserveTime();
	}

	private void notifyMapStateListeners(String countryName,
			MapStateChangeType type, int newstate) {
		for (MapStateListener listener : mMapStateListeners) {
			listener.onMapStateChanged(countryName, newstate, type);
		}
	}

	private boolean mapDownloadInProgress() {
		for (MapToObserve mapToObserve : mMapsToObserve) {
			if (mapToObserve.getLastMapstate() == MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS) {
				return true;
			}
		}
		return false;
	}

	private MapUpdateStatus getMapUpdateStatus() {
		MapUpdateStatus status;
		if (mapUpdateNeeded()) {
			if (GTMapViewer.getInstance().updateInProgress()) {
				// Once a cancel has been requested, the status stays CancelInProgress while the
				// viewer still reports an update in progress. A pending map download does not take
				// precedence over it.
				if (mMapUpdateStatus == MapUpdateStatus.CancelInProgress) {
					status = MapUpdateStatus.CancelInProgress;
				} else if (mapDownloadInProgress()) {
					status = MapUpdateStatus.Waiting_For_Map_Download;
				} else {
					status = MapUpdateStatus.Update_In_Progress;
				}
			} else {
				status = MapUpdateStatus.Update_Available;
			}
		} else {
			status = MapUpdateStatus.Update_Not_Available;
		}
		return status;
	}

	/**
	 * Removes a MapStateListener from the observables.
	 * 
	 * @param listener
	 */
	public void removeMapStateListener(MapStateListener listener) {
		mMapStateListeners.remove(listener);
		setObserveTime();
	}

	/**
	 * Adds a AllMapsProgressListener to the observables. It will be immediately
	 * notified about the actual progress of all downloads. It gives an easy way
	 * to deliver map download progress maps on one place.
	 * 
	 * @param listener
	 */
	public void addAllMapProgressListener(AllMapsProgressListener listener) {
		addAllMapProgressListener(listener, true);
	}

	/**
	 * Adds a AllMapsProgressListener to the observables. It gives an easy way
	 * to deliver map download progress maps on one place.
	 * 
	 * @param listener
	 * @param notifyNow
	 *            If it is true, notifies immediately, about the actual
	 *            percentage of all download process.
	 */
	public void addAllMapProgressListener(AllMapsProgressListener listener,
			boolean notifyNow) {
		mAllMapsProgressListeners.add(listener);
		if (notifyNow) {
			listener.onMapDownloadsProgressChanged(getAllDownloadPercent());
		}
	}

	/**
	 * Removes a AllMapsProgressListener from the observables.
	 * 
	 * @param listener
	 */
	public void removeAllMapProgressListener(AllMapsProgressListener listener) {
		mAllMapsProgressListeners.remove(listener);
	}

	private void notifyAllDownloadProgressListeners() {
		float percent = getAllDownloadPercent();
		for (AllMapsProgressListener listener : mAllMapsProgressListeners) {
			listener.onMapDownloadsProgressChanged(percent);
		}
	}

	/**
	 * Adds a MapUpdateStateChangedListener to the observables. It will be
	 * immediately notified about the actual map update status.
	 * 
	 * @param listener
	 */
	public void addMapUpdateStateChangedListener(
			MapUpdateStateChangedListener listener) {
		mMapUpdateStateChangedListener.add(listener);
		// On registration the listener gets the current status as both the new and the previous
		// value. This status can still be null if addObservablesAtStartup has not run yet.
		listener.onMapUpdateStateChanged(mMapUpdateStatus, mMapUpdateStatus);
	}

	/**
	 * Removes a MapUpdateStateChangedListener from the observables.
	 * 
	 * @param listener
	 */
	public void removeMapUpdateStateChangedListener(
			MapUpdateStateChangedListener listener) {
		mMapUpdateStateChangedListener.remove(listener);
	}

	private void notifyMapUpdateStateChangedListeners(
			MapUpdateStatus newStatus, MapUpdateStatus oldStatus) {
		for (MapUpdateStateChangedListener listener : mMapUpdateStateChangedListener) {
			listener.onMapUpdateStateChanged(newStatus, oldStatus);
		}
	}

	/**
	 * Adds a basemap progress lister to the observables. It will be immediately
	 * notified about the actual basemap download percentage.
	 * 
	 * @param listener
	 */
	public void addBaseMapProgressListener(MapProgressListener listener) {
		addMapProgressListener(BASEMAP_KEY, listener);
	}

	/**
	 * Adds a specific map progress listener to the observables. It will be
	 * immediately notified about the actual map download percentage.
	 * 
	 * @param countryName
	 *            should be contained in the downloadable map list
	 * @param listener
	 */
	public void addMapProgressListener(String countryName,
			MapProgressListener listener) {
		// Only one progress listener is kept per country. Adding a second listener for the same
		// country replaces the first.
		mMapProgressListeners.put(countryName, listener);
		listener.onMapProgressChanged(getDownloadPercent(countryName));
	}

	private void notifyProgressListener(String countryName) {
		if (mMapProgressListeners.containsKey(countryName)) {
			mMapProgressListeners.get(countryName).onMapProgressChanged(
					getDownloadPercent(countryName));
		}
	}

	/**
	 * Removes all the MapProgressListeners from the observable list.
	 */
	public void removeAllProgressListener() {
		mMapProgressListeners.clear();
	}

	/**
	 * Removes a given MapProgressListener from the observable list.
	 * 
	 * @param listener
	 */
	public void removeProgressListener(MapProgressListener listener) {
		// This removes only the first map entry whose value equals the listener. A listener
		// registered under several countries needs one call for each registration.
		mMapProgressListeners.values().remove(listener);
	}

	/**
	 * Sets the observe time, depends on the number of the added
	 * MapStateListeners.
	 */
	private void setObserveTime() {
		mObserveTime = mMapStateListeners.size() > 0 ? OBSERVE_TIME_MS_SHORT
				: OBSERVE_TIME_MS_LONG;
	}

	/**
	 * Check if the observable is the basemap or a country map.
	 * 
	 * @param countryName
	 * @return
	 */
	private boolean isBasemap(String countryName) {
		return countryName.equals(BASEMAP_KEY);
	}

	private float getAllDownloadPercent() {
		// The viewer reports percent as an int from 0 to 100. This divides it into the 0.0 to 1.0
		// range, so 45 becomes 0.45.
		return (float) GTMapViewer.getInstance().getAllDownloadPercent() / 100;
	}

	private float getDownloadPercent(String countryName) {
		float percent = 0;
		if (isBasemap(countryName)) {
			percent = GTMapViewer.getInstance().getBaseMapDownloadPercent();
		} else {
			percent = GTMapViewer.getInstance().getMapDownloadPercent(
					countryName);
		}
		// The viewer reports 0 to 100, so 45.5 becomes 0.455.
		return percent / 100;
	}

	private int getMapState(String countryName) {
		if (isBasemap(countryName)) {
			return GTMapViewer.getInstance().getBaseMapState();
		} else {
			return GTMapViewer.getInstance().getMapState(countryName);
		}
	}

	/**
	 * Adds a given map to the observing process. It means, that the class will
	 * observe the map, will notify the MapStateListeners about the actual
	 * map's state. If the map is in the "Downloading" state will notify the
	 * MapProgressListeners too.
	 * 
	 * @param countryName
	 */
	public void addMapToObserve(String countryName) {
		boolean mapExists = false;
		int i = 0;
		// The search stops at the first match. Country names are compared with equals, so the
		// comparison is case sensitive.
		while (i < mMapsToObserve.size() && !mapExists) {
			mapExists = mMapsToObserve.get(i).getCountryName()
					.equals(countryName);
			++i;
		}
		// If the map does not exists, add it to the list
		if (!mapExists) {
			mMapsToObserve.add(new MapToObserve(countryName,
					getMapState(countryName)));
			// Run the observer after 200ms; afterwards it reschedules itself
			mHandler.postDelayed(mMapObserver, 200);
		}
	}

	/**
	 * Removes a specific map from the observing process
	 * 
	 * @param countryName
	 */
	private void removeMapFromObserve(String countryName) {
		for (int i = 0; i < mMapsToObserve.size(); ++i) {
			if (mMapsToObserve.get(i).getCountryName().equals(countryName)) {
				// After a removal the loop still increments i, so an entry that directly follows a
				// removed match is not checked. addMapToObserve never adds a duplicate name, so
				// this matters only if duplicates appear some other way.
				mMapsToObserve.remove(i);
			}
		}
	}

	private boolean observeUpdate() {
		return ((mMapUpdateStatus != MapUpdateStatus.Update_Not_Available) && (mMapUpdateStatus != MapUpdateStatus.Update_Available));
	}

	private void checkUpdateStatus() {
		MapUpdateStatus status = getMapUpdateStatus();
		MapUpdateStatus lastMapUpdateStatus = mMapUpdateStatus;
		if (lastMapUpdateStatus != status) {
			notifyMapUpdateStateChangedListeners(status,
					lastMapUpdateStatus);
			mMapUpdateStatus = status;
		}

	}

	// ---------------------------------------------------------------------------------------------
	// Basemap eligibility
	// ---------------------------------------------------------------------------------------------
	/**
	 * Checks, if the application needs to download the basemap or not.
	 * 
	 * @return
	 */
	public static boolean baseMapNeeded() {
		int baseMapState = GTMapViewer.getInstance().getBaseMapState();
		// The basemap is needed in state 0 and also in state 3, the state treated as downloading
		// elsewhere in this class.
		return baseMapState == MapDesc.MAPSTATE_NOT_ON_DEVICE
				|| baseMapState == MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS;
	}

	// ---------------------------------------------------------------------------------------------
	// Map Update eligibility
	// ---------------------------------------------------------------------------------------------

	/**
	 * Checks, if the map update is needed or not.
	 * 
	 * @return
	 */
	public static boolean mapUpdateNeeded() {
		return GTMapViewer.getInstance().mapUpdateAvailable();
	}

	// ----------------------------------------------------------------------------------------------------
	// Enough Space eligibility
	// ----------------------------------------------------------------------------------------------------
	/**
	 * Calculates the projected free space: the free space for map download
	 * minus the space still needed by the basemap and the maps present on the
	 * device, less the size of all maps already on the device.
	 * 
	 * @return projected free space.
	 */
	public static long calculateProjectedFreeSpace() {
		long freeSpace;
		long allRequiredSpace = GTMapViewer.getInstance().getNeededBaseMapSize();
		MapDesc mapDesc;
		int mapsCount = GTMapViewer.getInstance().getDownloadableCountryCount();
		for (int i = 0; i < mapsCount; ++i) {
			mapDesc = GTMapViewer.getInstance().getDownloadableMapDesc(i);
			// check if the map is present on the device
			if (mapDesc.getState() != MapDesc.MAPSTATE_NOT_ON_DEVICE) {
				allRequiredSpace += GTMapViewer.getInstance().getNeededCountrySize(
						mapDesc.getCountryName());
			}
		}
		
		long allMapSizeOnDevice = GTMapViewer.getInstance().getAllMapSizeOnDevice();
		
		freeSpace = allRequiredSpace - allMapSizeOnDevice;
		// check free space available
		return GTUtils.getFreeSpaceForMapDownload() - freeSpace;
	}

	public static boolean hasMapOnDevice() {
		MapDesc mapDesc;
		int mapsCount = GTMapViewer.getInstance().getDownloadableCountryCount();
		for (int i = 0; i < mapsCount; ++i) {
			mapDesc = GTMapViewer.getInstance().getDownloadableMapDesc(i);
			// check if the map is present on the device
			if (mapDesc.getState() != MapDesc.MAPSTATE_NOT_ON_DEVICE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if it has enough space or not for basemap only (with no map list
	 * shown).
	 * 
	 * @return
	 */
	public static boolean hasEnoughSpaceBasemap() {
		long basemapSize = GTMapViewer.getInstance().getBaseMapSize();
		// This comparison is strict, so a basemap exactly equal to the projected free space is
		// rejected.
		return basemapSize < calculateProjectedFreeSpace();
	}
	
	public static void notEnoughSpaceToast() {
		Context context = ApplicationBase.getAppInstance();
		String errorString = GTMapViewer.getInstance().getLocalization("popup_storage_full_long");
		Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();    
    }

	// ---------------------------------------------------------------------------------------------
	// Map Informations delivering
	// ---------------------------------------------------------------------------------------------

	/**
	 * Builds a localized text from the number of downloadable countries and
	 * their overall size.
	 * 
	 * @return String of a potentially downloadable items
	 */
	public static String getMapsInfoStr(int mapCount, long allRequiredSize) {
		String str;
		// Only a count of exactly 1 uses the singular text; 0 and larger counts use the plural
		// text.
		if (mapCount == 1) {
			str = GTMapViewer
					.getInstance()
					.getLocalization("map_download_download_indication_singular")
					.replace("{0}", Integer.toString(mapCount));
		} else {
			str = GTMapViewer
					.getInstance()
					.getLocalization("map_download_download_indication_plural")
					.replace("{0}", Integer.toString(mapCount));
		}
		str = str.replace("{1}", GTUtils.formatSize(allRequiredSize));
		return str;
	}

	/**
	 * Similar to the getMapsInfoStr method. It delivers particularly the
	 * basemap downloading status in SpannableStringBuilder form, with the text
	 * between the brackets in bold.
	 * 
	 * @return SpannableStringBuilder
	 */
	public static SpannableStringBuilder getBasemapInfoStr() {
		String str;
		str = GTMapViewer
				.getLocalizedText("init_sequence_new_application_data");
		str = str.replace("{0}", GTUtils
				.formatSize(GTMapViewer.getInstance().getBaseMapSize()));
		SpannableStringBuilder spannable = new SpannableStringBuilder(str);
		// Some locals cannot contain brackets, in that case bold feature is not
		// supported
		int indexOfStart = str.indexOf("(");
		int indexOfEnd = str.indexOf(")");
		// Bold is applied only when both brackets exist and "(" comes before ")". The bracket
		// characters themselves stay outside the span. If ")" is missing, indexOf returns -1 and
		// the first check fails.
		if (indexOfStart < indexOfEnd) {
			// If "(" is missing but ")" is present, the first check still passes, so this second
			// check prevents a span that would start at index 0.
			if (indexOfStart != -1) {
				spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
						indexOfStart + 1, indexOfEnd,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	// ---------------------------------------------------------------------------------------------
	// SUBCLASSES and STRUCTURES
	// ---------------------------------------------------------------------------------------------

	public interface MapStateListener {

		/**
		 * Callback method for the MapState changes.
		 * 
		 * @param countryName
		 *            name of the map
		 * @param mapState
		 *            new state of the map
		 * @param mapStateChangeType
		 *            in MapStateChangeType enum
		 */
		public void onMapStateChanged(String countryName, int mapState,
				MapStateChangeType mapStateChangeType);
	}

	public interface AllMapsProgressListener {

		/**
		 * Callback method for the map-download progress notifications.
		 * 
		 * @param percent
		 *            delivered in a [0.0 1.0] interval
		 */
		public void onMapDownloadsProgressChanged(float percent);
	}

	public interface MapProgressListener {

		/**
		 * Callback method for the actual download progress notification.
		 * 
		 * @param percent
		 *            delivered in a [0.0 1.0] interval
		 */
		public void onMapProgressChanged(float percent);
	}

	public enum MapStateChangeType {
		Map_Download_Started, Map_Downloaded,
		Map_Deleted, Map_Updated, Other
	}

	public enum MapUpdateStatus {
		Update_Not_Available, Update_Available, Update_In_Progress,
		Waiting_For_Map_Download, CancelInProgress
	}

	public interface MapUpdateStateChangedListener {
		public void onMapUpdateStateChanged(MapUpdateStatus currentStatus,
				MapUpdateStatus previousStatus);
	}

	// Class to store the maps to observe together with their latest states
	private class MapToObserve {
		private String mCountryName;
		private int mLastMapstate;
		private boolean mUpdateProcess;

		public MapToObserve(String countryName, int mapState) {
			mCountryName = countryName;
			mUpdateProcess = false;
			setLastMapstate(mapState);
		}
		
		public boolean isUpdateProcess() {
			return mUpdateProcess;
		}
		
		public void setUpdateProcessStartup() {
			// If the map is not in download state (3), it counts as part of
			// the update process
			if (mLastMapstate != MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS) {
				mUpdateProcess = true;
			}
		}

		@SuppressWarnings("unused")
		private String getCountryName() {
			return mCountryName;
		}

		private int getLastMapstate() {
			return mLastMapstate;
		}

		private void setLastMapstate(int mapState) {
			mLastMapstate = mapState;
			// Update the mUpdateProcess flag depending on the new state
			if (mLastMapstate == MapDesc.MAPSTATE_UPDATE_INPROGRESS) {
				mUpdateProcess = true;
			} else if (mLastMapstate == MapDesc.MAPSTATE_NOT_ON_DEVICE
					|| mLastMapstate == MapDesc.MAPSTATE_ON_DEVICE) {
				mUpdateProcess = false;
			}
		}
	}

	private class MapObserver implements Runnable {

		@Override
		public void run() {
			// Run the check for each map
			// We should iterate from the end
			for (int i = mMapsToObserve.size() - 1; i >= 0; --i) {
				// checkMap may notify listeners, but it never changes mMapsToObserve, so the index
				// i still points at the same entry.
				boolean removeMapToObserve = checkMap(mMapsToObserve.get(i));
				// Remove the entry from the observables if requested
				if (removeMapToObserve) {
					// Removing by index is safe here only because the loop runs from the end:
					// earlier indices are unchanged, so no entry is skipped.
					mMapsToObserve.remove(i);
				}
			}
			// After each periodic check, notify all download progress listeners
			notifyAllDownloadProgressListeners();
			checkUpdateStatus();
			// After each run, if we still have maps, we call the observing
			// again
			if (mMapsToObserve.size() > 0 || observeUpdate()) {
				mHandler.postDelayed(mMapObserver, mObserveTime);
			} else {
				NetworkStateReceiver.getInstance().resetLargeDataDownloadMode();
			}

		}

		private boolean checkMap(MapToObserve mapToObserve) {
			boolean removeMapToObserve = false;
			MapStateChangeType changeType = MapStateChangeType.Other;

			int mapState = getMapState(mapToObserve.getCountryName());

			// Check the changed values for the observed maps
			if (mapToObserve.getLastMapstate() != mapState) {
				switch (mapState) {
				case MapDesc.MAPSTATE_ON_DEVICE:
					if (mapToObserve.isUpdateProcess()) {
						changeType = MapStateChangeType.Map_Updated;
					} else {
						changeType = MapStateChangeType.Map_Downloaded;
					}
					break;
				case MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS:
					changeType = MapStateChangeType.Map_Download_Started;
					break;
				case MapDesc.MAPSTATE_NOT_ON_DEVICE:
					if (mapToObserve.isUpdateProcess()) {
						changeType = MapStateChangeType.Map_Updated;
					} else {
						changeType = MapStateChangeType.Map_Deleted;
					}
					break;
				case MapDesc.MAPSTATE_UPDATE_INPROGRESS:
					// A change from 1 to 2 is reported as Other; a change into 2 from any other
					// state is reported as Map_Downloaded.
					if (mapToObserve.getLastMapstate() != MapDesc.MAPSTATE_ON_DEVICE) {
						changeType = MapStateChangeType.Map_Downloaded;
					}
					break;
				}
				// Listeners are notified before the new state is stored, so a listener that reads
				// this entry still sees the previous state.
				notifyMapStateListeners(mapToObserve.getCountryName(),
						changeType, mapState);
				mapToObserve.setLastMapstate(mapState);
			}
			
			// We need to remove from the MapsToObserve list, if state is 0 or 1
			switch (mapToObserve.getLastMapstate()) {
			case MapDesc.MAPSTATE_ON_DEVICE:
			case MapDesc.MAPSTATE_NOT_ON_DEVICE:
				removeMapToObserve = true;
				break;
			case MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS:
				notifyProgressListener(mapToObserve.getCountryName());
				break;
			case MapDesc.MAPSTATE_DOWNLOAD_FINISHED:
			case MapDesc.MAPSTATE_DELETE_INPROGRESS:
				GTMapViewer.getInstance().forcePreUpdateRequest();
				break;
			}
			return removeMapToObserve;
		}
	}
	
}
