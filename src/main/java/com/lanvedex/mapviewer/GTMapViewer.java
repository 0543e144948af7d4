/*
 * Connects Java callers to a native engine for map display, routing, track recording, statistics
 * and sensor and e-bike data. A static initializer loads the native library, and every native
 * method declared here is an instance method whose body runs in that library. Callers reach these
 * methods through getInstance, which creates one object on demand and keeps it only through a weak
 * reference, so a new object can replace it after garbage collection. The few Java bodies are
 * thin: init records the map size after initMapDisplay, getLocalizedText turns escaped newlines
 * into real ones, reverseGeocode unpacks a LatLon, and copyList snapshots listener lists.
 */
package com.lanvedex.mapviewer;

import com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareInfo;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareListItem;
import com.lanvedex.mapviewer.jni.Address;
import com.lanvedex.mapviewer.jni.AddressSearchData;
import com.lanvedex.mapviewer.jni.BooleanWrapper;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.mapviewer.jni.CutData;
import com.lanvedex.mapviewer.jni.DoubleWrapper;
import com.lanvedex.mapviewer.jni.EVError;
import com.lanvedex.mapviewer.jni.EngineNotification;
import com.lanvedex.mapviewer.jni.Favorite;
import com.lanvedex.mapviewer.jni.HallOfFame;
import com.lanvedex.mapviewer.jni.ImportedPOICategory;
import com.lanvedex.mapviewer.jni.IntegerWrapper;
import com.lanvedex.mapviewer.jni.LapInfo;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.MapDesc;
import com.lanvedex.mapviewer.jni.MapDisplayInfo;
import com.lanvedex.mapviewer.jni.OpponentInfo;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.mapviewer.jni.POICategoryFilter;
import com.lanvedex.mapviewer.jni.POIDetailsDesc;
import com.lanvedex.mapviewer.jni.RoutingWayPoint;
import com.lanvedex.mapviewer.jni.SigmaFavorite;
import com.lanvedex.mapviewer.jni.SigmaWorkout;
import com.lanvedex.mapviewer.jni.SigmaWorkoutStep;
import com.lanvedex.mapviewer.jni.StravaSegment;
import com.lanvedex.mapviewer.jni.TeasiCoreStatistic;
import com.lanvedex.mapviewer.jni.TirePressureSensor;
import com.lanvedex.mapviewer.jni.Tourbook;
import com.lanvedex.mapviewer.jni.TourbookTrack;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.mapviewer.jni.TurnInfo;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.mapviewer.jni.UserLogFile;
import com.lanvedex.mapviewer.jni.VoicePack;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The library binds to this class's package and name and to each native method's name and
 * parameter types, so renaming or moving the class or any native declaration breaks that link. No
 * declaration here is synchronized, so ordering between calls from several threads is left to the
 * callers.
 */
public class GTMapViewer {
    /**
     * The constants are ordered mostly by name, not by value, so the codes of one group are spread
     * out: the best-value set runs FASTEST_TRACK 0, LONGEST_TRACK_TIME 1, LONGEST_TRACK 2, BEST_5K
     * 3, BEST_20_MIN 4, MOST_CALORIES 5, MOST_ASCENT 6 across this block. Check a whole group for
     * collisions before adding a value.
     */
    public static final int BEST_20_MIN = 4;
    public static final int BEST_5K = 3;
    /**
     * A compile-time constant String like this two-dash placeholder is copied into each class that
     * reads it when that class is compiled. Changing it here has no effect on readers until they
     * are recompiled, and the same holds for every public static final int in this class.
     */
    public static final String COMPUTERS_INVALID_VALUE = "--";
    /**
     * The DAT_ group holds twenty distinct codes that cover 0 to 19 with no gap.
     * DAT_NAVIGATIONROUTE_ALTITUDE is 0, DAT_TEMPROUTE_ALTITUDE is 1 and
     * DAT_VEHICLE_BATTERY_HISTORY is 19, so the next free value is 20.
     */
    public static final int DAT_ALTITUDE_HISTORY = 11;
    public static final int DAT_CUSTOMROUTE_ALTITUDE = 7;
    public static final int DAT_DESTINATIONROUTE_ALTITUDE = 18;
    public static final int DAT_HEART_RATE_HISTORY = 8;
    public static final int DAT_NAVIGATIONROUTE_ALTITUDE = 0;
    public static final int DAT_RECORDING_ALTITUDE = 2;
    public static final int DAT_RECORDING_CADENCE = 16;
    public static final int DAT_RECORDING_HEARTRATE = 4;
    public static final int DAT_RECORDING_POWER = 17;
    public static final int DAT_RECORDING_SPEED = 3;
    public static final int DAT_SPEED_HISTORY = 5;
    public static final int DAT_STAMINA_HISTORY = 9;
    public static final int DAT_TEMPROUTE_ALTITUDE = 1;
    public static final int DAT_TEMPROUTE_AND_TRACK_ALTITUDE = 10;
    public static final int DAT_TRACK_ALTITUDE = 6;
    public static final int DAT_TRACK_CADENCE = 14;
    public static final int DAT_TRACK_HEART_RATE = 12;
    public static final int DAT_TRACK_POWER = 15;
    public static final int DAT_TRACK_SPEED = 13;
    public static final int DAT_VEHICLE_BATTERY_HISTORY = 19;
    /**
     * Account codes run from NO_ACCOUNT at 0 up to 4, one value each. Because zero means no
     * account, a default-initialized int field reads as the no-account case.
     */
    public static final int FACEBOOK_ACCOUNT = 2;
    public static final int FANTIC_ACCOUNT = 4;
    public static final int FASTEST_TRACK = 0;
    /**
     * Recording states span 0 to 5: STOPPED 0, RECORDING 1, SECRET_RECORDING 2, PAUSED 3,
     * FORCE_PAUSED 4, AUTO_PAUSED 5. The three paused variants are separate codes, so a test that
     * compares only with PAUSED does not match FORCE_PAUSED or AUTO_PAUSED.
     */
    public static final int FORCE_PAUSED = 4;
    public static final int AUTO_PAUSED = 5;
    public static final int GOOGLE_ACCOUNT = 1;
    /**
     * Belongs with the template view ids declared further down, between
     * AUTOLAP_GRAPH_TEMPLATE_VIEW at 10 and the box view at 12. It has the same value as
     * AutoLapTrainingPageId, so a bare int 11 cannot show which of the two groups it came from.
     */
    public static final int LAP_GRAPH_TEMPLATE_VIEW = 11;
    public static final int LONGEST_TRACK = 2;
    public static final int LONGEST_TRACK_TIME = 1;
    public static final int MOST_ASCENT = 6;
    public static final int MOST_CALORIES = 5;
    public static final int NO_ACCOUNT = 0;
    /**
     * In this availability group UPDATABLE_COMPUTER is 0 and OFFLINE_COMPUTER is 2. No constant in
     * the class takes the value 1 for this group.
     */
    public static final int OFFLINE_COMPUTER = 2;
    public static final int PAUSED = 3;
    public static final int RECORDING = 1;
    /**
     * The REG_ group has sixteen distinct codes, 0 to 15. REG_SUCCESS is 1 and REG_FAILED is 0, so
     * a zero result is the general failure and not success. The other fourteen codes each name one
     * rejection case, for example REG_DUPLICATED_EMAIL at 2 and REG_HTTP_ERROR_0 at 15.
     */
    public static final int REG_ACCOUNT_NOT_VERIFIED = 3;
    public static final int REG_DUPLICATED_BIKE_SERIAL = 14;
    public static final int REG_DUPLICATED_EMAIL = 2;
    public static final int REG_EMAIL_EXPRED = 6;
    public static final int REG_EMAIL_NOT_EXIST = 5;
    public static final int REG_FAILED = 0;
    public static final int REG_HTTP_ERROR_0 = 15;
    public static final int REG_INVALID_EMAIL_PASSWORD = 4;
    public static final int REG_INVALID_FIRSTNAME = 7;
    public static final int REG_INVALID_FISRTNAME_LASTNAME = 9;
    public static final int REG_INVALID_FISRTNAME_LASTNAME_PASSWORD = 12;
    public static final int REG_INVALID_FISRTNAME_PASSWORD = 10;
    public static final int REG_INVALID_LASTNAME = 8;
    public static final int REG_INVALID_LASTNAME_PASSWORD = 11;
    public static final int REG_NOT_SUPPORTED_BIKE_SERIAL = 13;
    public static final int REG_SUCCESS = 1;
    public static final int SECRET_RECORDING = 2;
    public static final int SELECTABLE_BATTERY_TYPES_BAFANG = 0;
    public static final int SELECTABLE_BATTERY_TYPES_LOUP = 1;
    /**
     * Statistics modes grow as the period narrows: STATISTICS_MODE_TOTAL 0, YEAR 1, MONTH 2, WEEK
     * 3, DAY 4. Numeric order therefore runs from the widest span to the narrowest.
     */
    public static final int STATISTICS_MODE_DAY = 4;
    public static final int STATISTICS_MODE_MONTH = 2;
    public static final int STATISTICS_MODE_TOTAL = 0;
    public static final int STATISTICS_MODE_WEEK = 3;
    public static final int STATISTICS_MODE_YEAR = 1;
    /**
     * STATUS_REPLAY_ON is 0 and STATUS_REPLAY_OFF is 1, the reverse of a 0/1 boolean. Compare a
     * status against these names instead of treating nonzero as on.
     */
    public static final int STATUS_REPLAY_OFF = 1;
    public static final int STATUS_REPLAY_ON = 0;
    public static final int STOPPED = 0;
    public static final int TAHUNA_ACCOUNT = 3;
    public static final int UPDATABLE_COMPUTER = 0;
    /**
     * The flag is static and mutable, so all readers in the process share one value, and that
     * value outlives the singleton being collected and recreated. It starts false and nothing in
     * this class changes it.
     */
    public static boolean isEbikeStarted = false;
    /**
     * Holds the singleton weakly. Once no caller keeps a strong reference, the collector may clear
     * it, and the next getInstance then builds a fresh object. The field is assigned in
     * getInstance and never set back to null.
     */
    private static WeakReference<GTMapViewer> mWeakGTMapViewerRef = null;
    /**
     * Written only by init, after initMapDisplay returns. A fresh object from getInstance starts
     * again at 0 until init runs on it.
     */
    private int mapWidth;
    /**
     * Follows the same rule as mapWidth, but the field is public and not final. Any caller can
     * overwrite it and make it differ from the height last given to initMapDisplay.
     */
    public int mapHeight;
    /**
     * Training page ids run 7 to 12: navigation 9, lap 10, auto lap 11, FE-C 12, and two others at
     * 7 and 8. They overlap numerically with the template view ids below, so a page id and a
     * template view id must not be swapped for each other.
     */
    public static final int AutoLapTrainingPageId = 11 ;
    public static final int LapTrainingPageId = 10 ;
    public static final int FECTrainingPageId = 12 ;
    public static final int NavigationTrainingPageId = 9 ;
    public static final int StravaTrainingPageId = 7;
    public static final int WorkoutTrainingPageId = 8;

    /**
     * This is a String, so compare it with equals rather than ==, because a value built at run
     * time is a different object even when its text matches.
     */
    public static final String DATE_COMPUTER_SETTINGS_VALUE = "DATE_TIME";

    /**
     * Template view ids start at EMPTY_TEMPLATE_VIEW 1 rather than 0, and no constant here takes
     * 2. Together with LAP_GRAPH_TEMPLATE_VIEW above, the constants from here to
     * FEC_TRAINER_TARGET_POWER use each value from 3 to 23 exactly once.
     */
    public static final int EMPTY_TEMPLATE_VIEW = 1;
    public static final int MAP_TEMPLATE_VIEW = 3;
    public static final int ALTITUDE_GRAPH_TEMPLATE_VIEW = 4;
    public static final int INTENSITY_ZONE_GRAPH_TEMPLATE_VIEW = 5;
    public static final int POWER_ZONE_GRAPH_TEMPLATE_VIEW = 6;
    public static final int HR_GRAPH_TEMPLATE_VIEW = 7;
    public static final int ROTOR_GRAPH_TEMPLATE_VIEW = 8;
    public static final int TURNING_GUIDANCE_TEMPLATE_VIEW = 9;
    public static final int AUTOLAP_GRAPH_TEMPLATE_VIEW = 10;
    public static final int EBIKE_BATTERY_GRAPH_TEMPLATE_VIEW = 14;
    /**
     * These three are declared out of numeric order: the battery graph is 14, then gears 13, then
     * the box view 12.
     */
    public static final int GEARS_TEMPLATE_VIEW = 13;
    public static final int STRAVA_BOX_TEMPLATE_VIEW = 12;
    public static final int ASSIST_MODE_GRAPH_TEMPLATE_VIEW = 15;
    public static final int ASSIST_RANGE_GRAPH_TEMPLATE_VIEW = 16;
    public static final int EBIKE_GEAR_GRAPH_TEMPLATE_VIEW = 17;

    public static final int LIGHT_MODE_TEMPLATE_VIEW = 18;
    public static final int WORKOUT_BOX = 19;
    public static final int TARGET_ZONE_BAR = 20;

    /**
     * The FE-C codes 21 to 23 continue the numbering after TARGET_ZONE_BAR at 20, so a new entry
     * in this sequence takes 24.
     */
    public static final int FEC_TRAINER_RESISTANCE = 21;
    public static final int FEC_TRAINER_PASSIVE_MODE = 22;
    public static final int FEC_TRAINER_TARGET_POWER = 23;

    /**
     * Computer categories are consecutive, from ComputerCategoryBike 0 to ComputerCategoryTrack 5,
     * with no gap.
     */
    public static final int ComputerCategoryBike = 0;
    public static final int ComputerCategoryTraining = 1;
    public static final int ComputerCategoryRecord = 2;
    public static final int ComputerCategoryStat = 3;
    public static final int ComputerCategoryHistory = 4;
    public static final int ComputerCategoryTrack = 5;

    /**
     * Protected access still lets subclasses and other classes in this package construct instances
     * directly. Having one shared object through getInstance is therefore a convention and is not
     * enforced here.
     */
    protected GTMapViewer() {
    }

    /**
     * Returns the live object if the weak reference still holds one; otherwise it builds a new
     * object and replaces the reference. Example: the first call finds the field null and creates
     * object A. Later calls return A while any caller holds it. After A is collected, get() yields
     * null and the call creates B, so identity comparisons across that gap fail.
     */
    public static GTMapViewer getInstance() {
        // Reads the referent once into a local variable. The local is a strong reference, so the
        // collector cannot clear the object between the null check and the return.
        GTMapViewer instance = mWeakGTMapViewerRef == null ? null : mWeakGTMapViewerRef.get();
        if (instance == null) {
            instance = new GTMapViewer();
            // A new WeakReference replaces the cleared one because a WeakReference's referent
            // cannot be set again.
            mWeakGTMapViewerRef = new WeakReference<GTMapViewer>(instance);
        }

        return instance;
    }

    /**
     * Returns true as soon as getInstance has run once, because the reference field is assigned
     * there and never cleared. It checks neither whether that object is still alive nor whether
     * any native initialization has finished; the native engineInited asks the library itself.
     */
    public static boolean isEngineInited() {
        return mWeakGTMapViewerRef != null;
    }

    /**
     * Passes the size to initMapDisplay, records it in mapWidth and mapHeight whatever status
     * comes back, and returns that status unchanged. The native status is the only signal of the
     * outcome that callers get.
     */
    public int init(int width, int height) {
        // The native call runs first, so if it throws, the two fields keep their previous values.
        int result = initMapDisplay(width, height);
        this.mapWidth = width;
        this.mapHeight = height;
        return result;
    }

    /**
     * A callback with no arguments and no result; copyList makes snapshot copies of lists of
     * these.
     */
    public interface EventListener {
        void fire();
    }

    /**
     * Pairs a string id with a raw byte payload. A native getter declared further down returns
     * this type, and a native process method takes the same two pieces plus a service id as
     * separate arguments.
     */
    public static class LoupData {
        public byte[] data;
        public String uuidSTR;

        /**
         * Stores both references as given, without copying. Later changes to the caller's array
         * show through data, and both fields stay public and writable.
         */
        public LoupData(String uuidSTR, byte[] data) {
            this.uuidSTR = uuidSTR;
            this.data = data;
        }
    }

    static {
        // Runs once, when the class is initialized, before any native method can be called. If the
        // library cannot be found or loaded, loadLibrary throws UnsatisfiedLinkError out of class
        // initialization, and later uses of the class then fail with NoClassDefFoundError.
        System.loadLibrary("MapViewerDll");
    }

    /**
     * Returns a new ArrayList with the same listener objects in the same order. A caller can
     * iterate the copy and fire each listener while the original list gains or loses entries;
     * iterating the original in that case could throw ConcurrentModificationException. A null list
     * throws NullPointerException at list.size(), and an empty list gives an empty copy.
     */
    public static List<EventListener> copyList(List<EventListener> list) {
        // Sizing the copy to list.size() up front means the backing array never has to grow while
        // the items are added.
        List<EventListener> result = new ArrayList<EventListener>(list.size());
        for (EventListener item : list) {
            result.add(item);
        }
        return result;
    }

    /**
     * Looks the key up through the singleton's native getLocalization, then turns each
     * two-character sequence of backslash and n into a real newline. Example: a stored text
     * "first\nsecond" with a literal backslash comes back split across two lines. If
     * getLocalization returns null, replace throws NullPointerException.
     */
    public static String getLocalizedText(String key) {
        // String.replace matches literally, not as a regular expression, so the pattern is exactly
        // a backslash followed by n, and every occurrence is replaced, not just the first.
        return getInstance()
            .getLocalization(key).replace("\\n", "\n");
    }

    //############# NATIVE SECTION

    public native int initMapViewer(int screenWidth, int screenHeight, int dpi, int cacheSizeMB, String mapFilePaths, String skinPaths);

    /**
     * init wraps this call and also records the size. Calling it directly leaves mapWidth and
     * mapHeight unchanged.
     */
    public native int initMapDisplay(int widthPixels, int heightPixels);

    public native int setMapPath(String searchPath);

    public native String getMapPath();

    public native int updateMapViewer(Buffer buffer, int screenSizeX, int screenSizeY);

    public native int move(int dx, int dy);

    public native int zoom(double zQuot);

    public native int zoomToPosition(double zoomValue, int x, int y);

    public native int getMapRadius();

    public native double getZoomLevel();

    public native void setZoomLevel(double zQuot);

    public native void setZoomLevelAbovePos(double zQuot, int screenX, int screenY);

    public native boolean setMapCenter(double lat, double lon, int mode);

    public native void startMapDownloadManager();

    public native void enableMapDownloader(boolean enable);

    public native void updateMaps(boolean userSelectionMade);

    public native void addMapPoint(double lat, double lon);

    public native void clearMapPoints();

    public native void addMapPointsToMultiWaypoints();

    public native double getMapRotation();

    public native void setMapRotation(double rotationRad, double panRad);

    public native void rotateMap(double dAngle, int xCenter, int yCenter);

    public native void setTargetRotation(double dAngle);

    public native void rotateFinish();

    public native float getPitch();

    public native void pitchMap(float angle);

    public native void startTrackSnapping(String sinputFile, boolean bShapeFileOnly);

    public native boolean doTrackSnapping(int nOffTrackThreshold);

    public native void selectStravaSegmentFromTrack(int nSegment);

    public native void setMapToGreyScale(boolean bGrey);

    public native void setMapCursonEnabled(boolean bEnable);

    public native boolean getMapCursonEnabled();

    /**
     * Returns a LatLon and also takes two DoubleWrapper objects. The wrappers are passed as
     * references, so values the native side stores in them are visible to the caller after the
     * call, as a second result channel beside the return value.
     */
    public native LatLon getSelectedTrackClosestPoint(DoubleWrapper lat, DoubleWrapper lon);

    public native void reverseSelectedTrack(boolean toBeReverted);

    public native void cutTrack(int cutFrom, int cutTo);

    public native void loadTrackForThumbnail(String sFileName);

    /**
     * Returns void, so the screen coordinates can come back only through the x and y wrappers. The
     * caller must create both before the call and read them afterwards.
     */
    public native void getScreenPos(double lat, double lon, DoubleWrapper x, DoubleWrapper y);

    public native void setMapDisplayInfo(int width, int height, int dpi, boolean showCompass, boolean showScale, float userScale);

    public native void getPurchaseServer(String serverType);

    public native int isEmailRegistered(int webId);

    /**
     * Besides the int it returns, a second value can come back through the IntegerWrapper the
     * caller passes in.
     */
    public native int isClickOnPOI(int x, int y, IntegerWrapper pPOIType);

    public native MapDisplayInfo getMapDisplayInfo();

    public native void selectStravaSegment(int nSegmentId);

    public native TurnInfo[] getTurnInfoList();

    public native void drawFrame3DMap(int windowWidth, int windowHeight);

    public native void init3DMapRenderer();

    public native void set3DMapScaleFactor(float fScale);

    public native void release3DMapRenderer();

    public native boolean renderNeeded3DMap();

    /**
     * Takes twelve positional arguments with runs of the same type: latitude and longitude are
     * adjacent doubles, and the six ints from noOfSatellites to fixAge sit together. Swapping two
     * of them still compiles, so each call site must follow this order exactly.
     */
    public native void onLocationChanged(long time,
                                         float horDilution,
                                         double latitude,
                                         double longitude,
                                         float gpsHeight,
                                         float heading,
                                         int noOfSatellites,
                                         int quality,
                                         int posDilution,
                                         int horVal,
                                         int verVal,
                                         int fixAge);


    // sensor log replay
    public native boolean replaySensorLog();

    public native void startSensorLogReplay(String sInputFile);

    public native void stopSensorLogReplay();

    public native void setBootInProgress(boolean bootInProgress);

    public native void InitProtocol();

    public native boolean isDemo();

    public native boolean replayInProgress();

    public native void addTrackAsPOISearchRef(String sInputFile);

    public native void deleteTrackSelectedPOI(int poiIndex);

    public native UserLogFile[] getUserLogByDay(int year, int month, int day);

    /**
     * Returns void, so both values come back only through the two IntegerWrapper arguments.
     */
    public native void getRepetition(IntegerWrapper pTrReperatition, IntegerWrapper pTrRepCount);

    public native boolean loadUserLog(String fileName);

    public native void setReplaySpeed(int eReplaySpeed);

    public native float getReplayProgress();

    public native void seekReplay(float fSlider);

    public native int getReplaySpeed();

    public native void stopUserLog();

    public native void saveSettings();

    public native void loadPlannedRoute();

    public native void clearRouteSearchPoints();

    public native void clearPlannedRoute();

    public native void refreshComputers();

    public native void lapNumberComputerForceValue(boolean set, boolean isAutoLapActiv, int nAutoLapCount);

    public native boolean useAccountSolution();

    public native void sendLogMessage(String message);

    public native String logOut();

    public native void changeProfile(int ActiveProfileIdx);

    public native void resetComputer(int nComputerGroup, int nComputer);

    public native void statisticsInit();

    public native int statisticsGetProfile();

    public native int statisticsGetMode();

    public native boolean statisticsGetRecorded();

    public native void statisticsUnLoad();

    public native void statisticsReset();

    public native void statisticsResetbyProfile(int nProfileId);

    public native void statisticsResetComputer(int nGrp, int nIndex);

    public native void invalidateStatCapSavedData(boolean bRideNumberInc);

    public native void statisticsSetDate(int nYear, int nMonth, int nDay);

    public native void statisticsSetProfile(int profileId);

    public native void statisticsSetMode(int nNewMode);

    public native void statisticsSetComputer(int grpId, int computerId, double dValue);

    public native void statisticsSetRecorded(boolean bRecorded);

    public native boolean statisticsHasData(int testMode);

    public native void pauseRecording();

    public native void startRecording();

    public native void logStatus(int logMode);

    public native boolean has3DMapSupport();

    public native int getMaximumRange();

    public native int getAssistMode();

    public native boolean getAndConsumeBeep();

    public native int getAndConsumeEbikeAssistLevelWarning();

    public native int getBatteryHalfIdx();

    public native int getBatteryZeroIdx();

    public native boolean trackNavigationOffTrack();

    public native void onNmeaReceived(long timestamp, String nmeaSentence);

    public native void updateEbikeDataLev(byte[] byData);

    public native int getEbikeLightMode();

    public native int getMinAssistLevel();

    public native int getMaxAssistLevel();

    public native boolean recordedTrackIsValid();

    public native int getUnitType();

    public native double convertDistance(double dDistance, int nUnitTypeFrom, int nUnitTypeTo);

    /**
     * Returns void and takes two UnitValue arguments. Any converted result comes back only as
     * values the native side puts into those caller-supplied objects.
     */
    public native void getHeightUnitValue(double value, UnitValue pUpTmp, UnitValue pDownTmp);

    public native UnitValue getVerticalLengthUnitValue(double dDist);

    public native UnitValue getLengthUnitValue(double dDist, boolean updateUpdateUnits);

    public native double convertSpeed(double speed);

    /**
     * The name is spelled geSpeedUnitValue and must be called that way. Renaming only the Java
     * declaration breaks the binding to the library.
     */
    public native UnitValue geSpeedUnitValue(double dSpeed);

    public native UnitValue getWeightUnitValue(double weight);

    public native UnitValue getWheelSizeUnitValue(int iCircumfenceMM);

    public native int convertWheelSizeToMM(int wheelSize);

    public native double convertHeightToCm(double height, double weight);

    public native double convertWeightToKg(double weight);

    public native double getLengthComputerValue(int grpId, int computerId);

    // native Tourbook functions

    public native void downloadAllTourbookInfo();

    public native TourbookTrack getSharedTrackInfo(int trackindex);

    public native void tourbookAllTrackDelete(int type);

    public native void tourbookAllTrackDownload(int type);

    public native boolean tourbookInfoDownloadInProgress();

    public native boolean loadSharedTrackInfo(boolean force);

    public native void cancelTrackSnapping();

    public native boolean loadTourbookContent(int id, int trackType);

    public native Tourbook getTourbookInfo(int id);

    public native int getSharedTrackCount();

    public native int getTourbookCount();

    public native void tourbookTrackDelete(int id);

    public native void tourbookTrackDownload(int id);

    public native void tourbookTrackCancel(int id);

    public native void tourbookTrackUpdate(int id);

    public native void startTourbookTrackDownloader();

    public native void tourbookTrackDeleteCloud(int id);

    public native int getTrackStatus(int nNativeTrackIndex);

    public native float getTrackDownloadState(int nNativeTrackIndex);

    public native int hasTrackInfo(int nNativeTrackIndex);

    /**
     * Returns a Java byte, which is signed, so values from 128 to 255 read as -128 to -1. Mask
     * with 0xFF before doing arithmetic or comparing with ints. Example: 200 arrives as -56, and
     * (b & 0xFF) gives 200 again.
     */
    public native byte getBAFANGSeqNr();

    public native int getExternalAccessToken(String deviceId, String deviceName);

    public native int externalAccessTokenIsValid();

    public native void getTokenFromExternalAccessToken();

    public native byte[] getWriteDataForLimotec();

    public native byte[] getEBikeComputersTRANZX();
    public native byte[] getEbikeSyncTRANZX();

    public native void setGPSPosition(double lat, double lon);

    public native void showFavorite(int index);

    public native void processInfoDataFromLimotec(int type, byte[] data);
    public native void processBatteryDataFromLimotec(int type, byte[] data);

    /**
     * The byte count is passed separately from the array, so the caller says how many bytes count.
     * The same type, length, data order is used by updateEbikeData and several of its variants
     * further down.
     */
    public native boolean processSerialDataGPSTProtocol(int type, int dataLength, byte[] data);

    /**
     * Has the same shape as the line above, but the middle int is a protocol version, not a
     * length, so arguments cannot be carried over between the two unchanged.
     */
    public native boolean processInitDataGPSTProtocol(int type, int protocolVersion, byte[] data);

    public native void processDataFromSTEPS(byte[] data);

    public native boolean favoriteInsert(String name, String desc, int poiImageId, double lat, double lon);

    public native boolean favoriteDelete(int favCount);

    public native void initComputerGroups();

    public native void initGTComputers();

    public native void setNavigationPopUpMode();

    public native byte[] getEbikeHRValues();

    public native byte[] getEbikeCommon1();

    public native byte[] getEbikeCommon2();
    public native byte[] getEbikeCommonContiNew();

    public native byte[] getEbikeTurns();
    public native byte[] getEbikeTurnsTRANZX();
    public native byte[] getEbikeTurnsContiNew();

    public native void setEBikeBatteryLevel(int batteryLevel);

    public native Trip getRecordedTrip();

    public native void setBafangVersionsNeeded(boolean needVersion);

    public native boolean teasiCoreFirmwareUpdate(String filePath, String version, String deviceId, String deviceName, String checksum);

    public native void storeSettings();

    public native boolean favoriteSetName(int index, String name);

    public native boolean favoriteSetIcon(int index, int iconId);

    public native boolean favoriteSetDescription(int index, String descripton);

    public native boolean favoriteSetLocation(int index, double lat, double lon);

    public native int addressSearchGetCountryCount();

    public native String addressSearchGetCountryName(int index);

    public native void startRace();

    public native boolean isRaceStarted();

    public native void getStravaRaceOpponentPos(int nIndex, DoubleWrapper pX, DoubleWrapper pY);

    public native boolean getStravaRaceResult(int nIndex, UnitValue pTime, UnitValue pDistance);

    public native void cancelStravaRace();

    public native boolean isNewRaceRecord();

    public native void fillTrainingPageDefault(int pageId, int templateViewId, boolean recalculate);

    public native void compressToTGPZ(String[] input, String output);

    public native String getPhoneID();

    public native void refreshMap();

    public native int setInstallPath(String path);

    public native String getAccountFolder();

    /**
     * Private, so other classes reach it only through reverseGeocode, which takes a LatLon.
     */
    private native Address ReverseGeocode(double latitude, double longitude);

    public native void setSetting(String sName, String sValue);

    public native String getSetting(String key);

    public native void eraseSetting(String sName, int scope);

    public native void fixEasiestShortestRoutes();

    public native void disableCompass();

    public native String countryCodeToName(String sCountry);

    public native boolean debugFunctionsEnabled();

    public native byte[] getEbikeWeather();

    public native String getEbikeHMIVersion();
    public native String getEbikeMotorVersion();
    public native String getEbikeBatteryVersion();
    public native byte[] getEbikeErrorCodes();


    public native int getEbikeHumanPower();

    public native int getEbikeEnginePower();

    public native int getEbikeMaxBatteryCapacity(String iseri);
    public native int getEBikeMaxEnginePower();

    public native int getEbikeBattery();
    public native boolean getEbikeIsKnown();

    public native double[] getSelectableBatteryTypes(int type);

    public native void startOrPauseRecording();

    public native boolean isPlayServiceSupported();

    public native void backToStart();

    public native void setLanguage(String language);

    /**
     * Unpacks the point into latitude and longitude and passes them in that order. A null point
     * throws NullPointerException before the native call is made.
     */
    public Address reverseGeocode(LatLon point) {
        return ReverseGeocode(point.getLat(), point.getLon());
    }

    public native int reloadMap();

    public native void createThumbnail(Buffer data);

    public native int getThumbnail(Buffer buffer, int widthHeight, int offset);

    public native void setSkinType(int number);

    public native boolean packagesXMLLoaded();

    public native void loadStravaSegments();

    public native StravaSegment[] getStravaSegments();

    public native LatLon getEarthPos(double screenX, double screenY);

    public native boolean updateInProgress();

    public native POI POIDisplayGetData(int index, int dataType);

    public native POI POISearchGetData(int index);

    public native void connectionToLoup();

    public native void debugUploadLogs();

    public native float getBaseMapDownloadPercent();

    public native void cancelBaseMapDownload();

    public native void startReplannedECORoute();

    public native String getNextIntervalInfo();

    public native UnitValue getPhaseTargetZoneValue();

    public native void setSelectedOfflinePOIFromDisplay(int index, int dataType);

    public native void goToNextInterval();

    public native void enableTrainingCicrle(boolean enable);

    public native void setFirstTrainingPage(boolean firstPage,boolean refresh);

    public native int setNextTrainingPage();

    public native int setPreviousTrainingPage();

    public native void switchTrainingPageActivation(int pageID, int templateID, boolean b);

    public native void setTrainingPageLayout(int pageID, int templateID, int slotID, int computerID);

    public native void eBikeHandlerProcess(boolean b);

    public native void setSelectedOnlinePOI(double latitude, double longitude, int POIType);

    public native String getEbikeSerial();
    public native String getEbikeId();

    public native float getDirectionToDestination(float angle_deg);

    public native String getHeadingFromAngle(int angle_deg);

    public native boolean getDistanceLimit();

    public native CutData getCutData(double latitude, double longitude);

    public native LatLon getGPSPos();

    public native void onGPSAccuracyReceived(double verAccuracy);

    public native void setSecondaryInstallPath(String path, boolean b);

    public native boolean hasEngineNotification();

    public native EngineNotification getEngineNotification();

    public native LoupData getWriteDataForLoup();

    public native void processLoupData(String uuid, int servID, byte[] data);

    public native boolean processDeviceIdOffline(String deviceID);
    /**
     * Returns a String and also reports a status through the IntegerWrapper, so the caller reads
     * both after the call.
     */
    public native String processDeviceIdOnline(String deviceID, String iseri, String productID, IntegerWrapper status);

    /**
     * Returns the raw text; getLocalizedText adds the newline unescaping on top of it.
     */
    public native String getLocalization(String key);

    public native boolean hasTrackToUpdate(int trackIndex);

    public native int checkEBikeSerialLicence(String serial, String recID, String fwId);

    public native String getSegmentDistance();

    public native double getTargetZonePercent();

    public native void updatePressureValue(float hPa);

    public native int contiServiceDescGetCount(int descID);

    public native void addNewSigmaAlert(int type);

    public native void removeSigmaAlert(int index, int infoID);

    public native void stopCANLogReplay();

    public native boolean hasContiGotHMI();

    public native boolean isWorkoutRunning();

    public native void onLapButtonPressed();

    public native void addMultiWaypoint(int type, double latitude, double longitude, String name, String desc);

    public native byte[] getEBikeAssistPowers();

    public native boolean snappingSuccessful();

    public native boolean gpxLoad(String path);

    public native String trackShare(String path);

    /**
     * The size is passed next to the byte array, as in the selected-POI, track and favorite photo
     * methods below, so the caller states how many bytes of the array to use.
     */
    public native void addPhotoPOI(byte[] data, int size, String fileName);

    public native double getTargetDistRange();

    public native float getTargetTourRange();

    public native void resetBafang();

    public native void startNavigationToNextWP();

    public native boolean startEbike();

    public native boolean stopEbike();

    public native void setStartSkinType(int type);

    public native void addWaypointAsPOISearchRef(int index);

    public native void updateBafangSDKData(int type,String data);

    public native void  setSelectedMapPosition(double lat, double lng);

    /**
     * Sizes come back as long, so values above 2,147,483,647 fit. Casting to int would wrap such a
     * size to a wrong or negative number; getUpdateSize and the needed-size getters below follow
     * the same rule.
     */
    public native long  getMapSizeOnDevice(String param);

    public native int   getMapUsage(String Name);
    public native int   getMapState(String Name);

    public native boolean downloadInProgress();

    public native void  cancelDownload(String Countryname);

    public native boolean downloadCanceled(String Countryname);

    public native void  downloadCountry(String Countryname, boolean force);

    public native void  clearSelectedMapPosition();

    public native void  setSigmaEbikeAssistMode(int level);

    public native void  resetLimotec();

    public native void  checkHRTTL();

    public native void  checkSACTTL();

    public native StravaSegment getSelectStravaSegment();


    public native void  setLimotecAssistMode(int mode);

    public native int   specialComputerToComputerId(int id);

    public native int   specialComputerFromComputerId(int id);

    //bike connect section

    public native void sensorSetSACName(String name);

    public native void sensorSetSACID(String id);

    public native void sensorSetHRName(String name);

    public native void sensorSetHRID(String id);

    public native void sensorSetTeasiCoreID(String id);

    public native void sensorSetEbikeName(String name);

    public native String sensorGetSACName();

    public native String sensorGetSACID();

    public native String sensorGetHRName();

    public native String sensorGetHRID();

    public native String sensorGetTeasiCoreID();

    public native String sensorGetTeasiCoreName();

    public native String sensorGetEbikeName();

    public native String sensorGetEbikeID();

    public native void enableTrainingPeaksAccount(boolean enable);

    public native void setTrainingPace(double paceValue);

    public native void setTrainingSpeed(double speedValue);

    public native void setTrainingTime(int time);

    public native void setTrainingCalories(int calories);

    public native void setTrainingDistance(double distanceValue);

    public native double getTrainingPace();

    public native double getTrainingSpeed();

    public native int getTrainingTime();

    public native int getTrainingCalories();

    public native double getTrainingDistance();

    public native String getTrainingPaceUnit();

    public native String getTrainingSpeedUnit();

    public native String getTrainingCaloriesUnit();

    public native String getTrainingDistanceUnit();

    public native void setHrZone(int nHrZone);

    public native byte[] getTeasiCoreMode();

    public native int   getHrZone();

    public native void   calibrateAltitude(double height);

    public native void updateSpeed(double speed);

    public native void updateCadence(int cadence );

    /**
     * Takes nine positional arguments of mixed types. Four doubles are adjacent, from
     * leftPedalPowerPercent to pedalSmoothness, so swapping two of them compiles without any
     * warning.
     */
    public native void updatePowerSensorData(double power, boolean powerMeterBalanceValid, int powerMeterBalance, boolean powerMeterBalanceLeftSide, double leftPedalPowerPercent, double rightPedalPowerPercent, double torque, double pedalSmoothness, boolean powerMeterTorqueValid);

    public native void trainingStart(boolean pause);

    public native void trainingStop();

    public native boolean getTrainingStarted();

    public native void resetDailyStepCounterComputer();

    public native int checkSerialNumberList(String serialNumber);

    public native void loadStravaSegmentsFromTrack();

    public native void calculateSigmaRouteInfo(UnitValue uValueDist, UnitValue uValueTime, boolean forceRecalc);

    public native void updateNavigationGoComputers(UnitValue uValueDistance, UnitValue uValueDuration, UnitValue uValueSpeed, UnitValue uValueETD);

    public native void setTopRouteIdx(int index);

    public native void releaseStravaSegmentsFromTrack();

    public native SigmaFavorite[] getSigmaFavorites();

    public native SigmaWorkout getSelectedWorkout();

    public native int[] getRimSizes();

    public native String getRimType(int index);

    public native void addMultiWaypointCustomRoute(int iIsDestRoute);

    public native void moveMultiWaypoint(int from, int to);

    public native void updateOca(double value);

    public native void updateShiftingModeData(int value);

    public native void updateShiftingSensorData(int gearFront, int gearRear, int gearRatioFront, int gearRatioRear);

    public native void deleteAllMultiWaypoint();

    public native void deleteMultiWaypoint(int index);

    public native void voicePackSelect(int packNum);

    /**
     * Returns the DownloadState type nested in VoicePack for one pack number.
     */
    public native VoicePack.DownloadState voicePackDownloadState(int packNum);

    public native void voicePackStartDownload(int packNum);

    public native int voicePacksAvailable();

    public native void saveMultiRouteAsTrack(String path_out);

    public native VoicePack voicePackByIndex(int packNum);

    public native int voicePackGetSelected();

    public native void voicePackDelete(int packNum);

    public native int startRoutePlan(double start_lat, double start_lon, double dest_lat, double dest_lon, int speed);

    public native int startRoutePlanOnline(double start_lat, double start_lon, double dest_lat, double dest_lon);

    public native int addMapFile(String fileName);

    public native void enableStravaSegment(boolean show);

    public native void cleanPurchasedPackages(String sPackages);

    public native RoutingWayPoint[] getMultiWaypointList();

    public native double getRacerPos();

    public native double getRacerBurntCalories();

    public native void setFollowMode();

    public native void stopRecordingDeleteTrack();

    public native void setThumbnailSize(int noOfSegments, int depth);

    /**
     * Takes eight String parameters in a row, so the compiler cannot catch a version or path
     * passed in the wrong slot. Each call must match this order.
     */
    public native String packagesServerInit(String url_base, String token_base, String path_prefix, String mapvector_version, String native_version, String packages_version, String mapdemo_version, String mapfull_version);

    public native String getPackageDescriptionByIndex(int index);

    public native int getMultiWaypointCount();

    public native boolean syncRangerBikeProfileData();

    public native void getPhaseTargetZoneBound(IntegerWrapper one, IntegerWrapper two);

    /**
     * The returned array is the message itself; the IntegerWrapper carries one more int back to
     * the caller at the same time.
     */
    public native byte[] getNextGPSTProtWriteMessage(IntegerWrapper rem);


    public native int solveRoutePlanning();

    public native void setThumbnailZoomOffset(int zoom, int offset, int zoom_min, int zoom_max);

    public native void setPackagePurchased(int packageId, String purchaseTime);

    public native void addRecentSearch(String name, int type, String address, double lat, double lon);

    public native void onReceiveBatteryMaxCapacity(int level);

    public native void setEbikeID(String str);

    public native void setEbikeMACAddress(String address);

    public native void setLimotecLockMode(boolean bLocked);

    public native void setLimotecLight(boolean isDrawn, boolean bLocked);

    /**
     * Overloaded by a double version further down. Java picks the overload from the argument's
     * static type at compile time: setEbikeMaxBatteryCapacity(serial, 500) binds here, while
     * (serial, 500.0) binds to the double version, and the library can treat the two differently.
     */
    public native void setEbikeMaxBatteryCapacity(String serial, int level);

    public native int getSerialNumberCount();

    public native void gpstProtSetFirmwareVersion(String s);

    public native void setGPSTProtVersion(int version);

    public native boolean gpstProtocolResetConnection();

    /**
     * Takes fourteen positional arguments: a boolean, then eleven ints in a row from heartRate to
     * driveUnitStatus, then a long id and a name. A swap among the ints compiles silently.
     */
    public native void sendSigmaSensorData(boolean isHeartRateValid,
                                                   int heartRate,
                                                   int cadence,
                                                   int speed,
                                                   int power,
                                                   int batteryLevel,
                                                   int temperature,
                                                   int assistMode,
                                                   int assistRange,
                                                   int gearFront,
                                                   int gearRear,
                                                   int driveUnitStatus,
                                                   long BLEDeviceManagerSelectedDeviceID,
                                                   String BLEDeviceManagerSelectedDeviceName);


    public native void startNavigationToPrevWP();

    public native boolean multiWaypointRoutePlanFinish(int first_finish);

    public native void addMultiWaypointTrack(int pos_x, String tname, boolean reverse_track, boolean use_offset);

    public native void setMultiwayPointPlanningFromStartPos(boolean enable);

    public native void reverseMultiWaypointList();

    public native void addMultiWaypointSnappedTrack(int pos_x);

    public native boolean isMultiwayPointPlanningFromStartPos();

    public native boolean hasPhotoSelectedPOI(int poiNumber);

    public native byte[] getPhotoSelectedPOI(int poiNumber);

    public native void addSelectedPOIPhoto(int poiNumber, byte[] imageData, int imageSize, String imageName);

    public native void deleteSelectedPOIPhoto(int poiNumber);

    public native void addTrackPhoto(byte[] imageData, int imageSize, String imageName);

    public native byte[] getPhotoSelectedTrack();

    public native void deleteTrackPhoto();

    public native POICategoryFilter[] getSearchablePOICategoryList();

    public native void POISearchOrder(int poiNumber);

    public native int POISearchFilter(double lat, double lon, String Name, int catFilter, int radius);

    public native int getGroupPOISize();

    public native POIDetailsDesc poiDescriptionGetData(int poiNumber);

    public native int poiDescriptionGetCount(int cat);

    public native int POISearchGetCount();

    public native boolean isInTrackNavigation();

    public native void cancelRoutePlanning();

    public native void forcePackagesXMLDownload();

    public native void gpstProtRawCANLogDidReceiveMessage(int type, byte[] data,boolean soFo);

    public native void gpstProtRawCANLogStart();

    public native void gpstProtRawCANLogStop();

    public native void batteryTypeToServer(String serial, int level, int capacity);

    public native void setBatteryValueToServer(String serial, double capacity);

    public native void setBikeIdentifier(int bikeId, int isRanger);

    public native void setSupportedTimeZonesWWIndex(String sID);

    public native void setBikeTypeDefaults();

    public native void processTeasiCoreStatisticsActivity2(byte[] bArrMessage);

    public native void processTeasiCoreStatisticsActivity3(byte[] bArrMessage);

    public native void processTeasiCoreStatisticsActivity1(byte[] bArrMessage);

    public native int getFavoritIdFromDisplay(int dataType, int index);

    public native LatLon getStartPos();

    public native String getTimeZoneName(double lat, double lon);

    public native void restorePrevBestValue(int testmode, int profileID);

    public native boolean resetEbikeData();

    public native void closeTeasiCoreStatistics();

    public native int posInFavoriteList(double lat, double lon, int symID , String name);

    /**
     * The values come back as the returned array, and the count comes back separately through the
     * IntegerWrapper. getGraphDataPowerZone below uses the same pattern.
     */
    public native double[] getGraphDataIntesityZone(IntegerWrapper count);

    public native double[] getGraphDataPowerZone(IntegerWrapper count);

    public native POI getContinentalService(int idx);

    public native int getContinentalServiceCount(double latitute, double longitude);

    public native boolean isItTGPZFile(String TourPath);

    public native void updateCompassValue(float heading);

    /**
     * The seconds argument is a signed 32-bit int, so it reaches at most 2,147,483,647 seconds
     * after the epoch, and a long timestamp must be narrowed before the call. The date and time
     * come back through the two wrappers, since the method returns void.
     */
    public native void getDateTimeFromSecSince1970(int seconds, IntegerWrapper dateVal, IntegerWrapper timeVal);

    public native String formatEngineTime(int nTimeSeconds);

    public native int getCurrentTrackTime();

    public native int getCurrentPhaseIdx();

    public native int getPhaseCount();

    /**
     * Returns a UnitValue and can also set a flag through the BooleanWrapper, so the caller passes
     * in a wrapper and reads it afterwards.
     */
    public native UnitValue getPhaseRemainingValue(BooleanWrapper active);

    public native int addressSearchFilterStreetCount(String street);

    public native LatLon addressSearchGetStreetCenter(String sStreet);

    public native void getProfileData();

    public native boolean selectedPOIHasFavorite();

    public native boolean isHardwarePackagePurchased(int hardwareID);

    public native void setHardwarePackagePurchased(int hardwareID, String uid);

    /**
     * Takes four doubles as two latitude and longitude pairs. A swapped latitude and longitude
     * still compiles, so keep the argument order exactly.
     */
    public native double getDistanceInMeter(double latitude, double longitude, double doubleLatude, double doubleLongitude);

    public native void setMapThumbnailRendering(boolean enabled);

    public native int getTrackStravaSegmentCount();

    public native StravaSegment[] getTrackStravaSegments();

    public native boolean isInFollowMode();

    public native TeasiCoreStatistic[] getTeasiCoreStatistic();

    public native boolean isInNavigation();

    public native void enableOnlineRasterMap(boolean enable, int type, boolean bEBBOnly);

    public native int addressSearchGetStreetCount();

    public native String addressSearchGetStreetName(int nStreetIdx);

    public native String addressSearchTolower(String text);

    public native int addressSearchSelectStreet(String sStreetName);

    public native int addressSearchGetHouseNumberCount();

    public native String addressSearchGetHouseNumber(int nHouseIdx);

    public native LatLon addressSearchGetLatLonForHouseNumberIdx(int iHNIdx);

    public native LatLon addressSearchGetLatLonForStreetAndHouseNumber(String sStreet, String sHouseNumber);

    public native void addFavoritePhoto(int favoritePosition, byte[] photo_data, int photo_data_length, String photo_path);

    public native byte[] getFavoritePhoto( int nFavoritePosition);

    public native void deleteFavoritePhoto( int nFavoritePosition);

    public native void addSigmaFavoriteTrack(String sFileName , String sTrackName , int diplayMode );

    public native byte[] getClickedPhotoPOI(int x, int y);

    public native void deleteAllFavorite();

    public native String getCustomRouteTrackPath();

    public native void setSelectedOfflinePOI(int coreIndex);

    public native int getScooterEPower();

    public native void customRouteCreatorCloseRoute();

    public native int getScooterThrottleSlopeMode();

    public native String getLastTimeOutInfo();

    public native int gpstProtOTAUpdateGetLastErrorCode();

    public native void setEbikeFrameId(String frame_id);

    public native int getGTComputerId(String name);

    public native float gpstProtOTAUpdateGetUploadProgress();

    public native boolean gpstProtOTAUpdateContinueTheProcessIfNeeded();

    public native void sigmaResetToFactory();

    public native void gpstProtOTAUpdateSetMaxChunkSize(int MTU);

    public native void gpstProtOTAUpdateStartGettingInfo();

    public native byte[] getEBikeDefaultAssistPowers();

    /**
     * The count comes before the byte array here, while gpstProtocolSetAssistPowers further down
     * puts the array first and the length second.
     */
    public native boolean gpstProtSetFirmwareNamesAndVersions(int sizeOfArray, byte[] versions);

    public native int getComputerGroup(int groupID);

    public native Computer getComputer(int groupID, int computerID);

    public native void calculateLapComputers(int lapIndex, boolean is_current_value);

    public native HallOfFame[] getHallOfFame();

    public native int getLapCount();

    public native int getAutoLapCount();

    public native LapInfo[] getLapInfo(boolean current_values);

    public native int[] calculateBestValues();

    public native String getBestValue(int filter, int top, Computer format_computer, Computer filter_computer);

    public native void deleteAllBestValues(int filter);

    public native int getComputerGroupCount(int groupID);

    public native int getComputerId(String desc);

    public native int getGTComputerGroupNumber();

    public native int getPOITypeNum();

    public native int getCustomPOITypeNum();

    public native String getPOITypeNameByIdx(int poiType);

    public native String getCustomPOITypeName(int poiType);

    public native int getPOITypeOnline(String desc);

    public native void changeLanguage(String lang_code);

    public native int getTrainingPageComputerCount(int templateId, int templateViewNumber);

    public native int getPOITypeAutocomplete(int poitype);

    public native void recalcPowerZonesByFTP(int ftp);

    public native int getAutoLapComputerGroupId();

    public native int getLapComputerGroupId();

    public native void increaseRideCount();

    public native void increaseTotalCycleCount(int sessionTime);

    public native void setHasFix(boolean hasFix);

    public native void forcePreUpdateRequest();

    public native void setShopKey(String key);

    public native void loadSSPFiles();

    public native String poiSearchGetNextChars();

    public native String addressSearchStreetGetNextChars();

    public native String getGTComputerGroupName(int groupId);

    public native int[] getGTComputersByGroup(int groupId);

    public native Trip[] getKomootTours();

    public native void resetLoup();

    public native void sensorSetTeasiCoreName(String name);

    public native void cancelMapUpdate();

    public native boolean isPackagePurchased(int packType);

    public native boolean tripImport(int id, byte[] data, String filename);

    public native boolean isAllPackagesBuild();

    public native boolean registerSocialLogin(String name, String token, IntegerWrapper status);

    public native boolean initJavaVM();

    public native boolean webCheckOffline();

    public native void webSetURL(String url);

    public native void webSetUserID(String uuid);

    public native void webSetBikeType(String type);

    public native boolean webCheckValidity();

    public native int webDoRegister(boolean force_registration);

    public native void webResetRegister();

    public native int webGetRegisterStatus();

    public native void webSetPhoneID(String phone_id);

    public native void webSetupAgent(String ua);

    public native void webSetWifiState(boolean connected_via_wlan);

    public native void webPrintConfig();

    public native void webConnectionAlive(boolean alive);

    public native void debugRestartCANLog();

    public native String addressSearchCityGetNextChars();

    public native void nativeBreak();

    public native void startWorkout();

    public native void cancelWorkout();

    public native int getWorkoutCount();

    public native SigmaWorkout[] getSavedWorkouts();

    public native void loadWorkouts();

    public native int addressSearchLoadCountry(String country);

    public native int loadAccountData(String userName, boolean password);

    public native void registrationFailed();

    public native String getTokenBase();

    public native void recordedTrackToSelected(boolean map);

    public native AddressSearchData getAddressDataBySteetAndHn(String adrSearch, String houseNr);

    public native AddressSearchData getAddressDataByHouseNumberIdx(int houseNrIndex);

    public native AddressSearchData getAddressDataByStreet(String streetName);

    public native AddressSearchData getAddressDataForSelectedCity();

    public native String addressSearchGetCityName(int cityIndex);

    public native int addressSearchSelectCity(String city);

    public native int addressSearchFilterCity(String city);

    public native int addressSearchFilterCityCount(String city);

    public native String getUrlBase();

    public native LatLon addressSearchGetCityCenter();

    public native void checkProfileImage();

    public native void recalcMaxHr();

    public native int getDailySkin();

    public native void setCANLogReplaySpeed(int speed);

    public native boolean canStartNavigationToNextWP();

    public native boolean canStartNavigationToPrevWP();

    public native void setHardwareVersion(String version);

    public native void setSoftwareVersion(String version);

    public native String getSigmaDeviceGUID();

    public native SigmaFavorite[] getRecentWaypoints();

    public native byte[] getLastVoiceGuide();

    public native void waypointToSigmaFavorite(int waypoint_index);

    public native void waypointsToSigmaFavorite();

    public native double getCANLogReplayPos();

    public native void  forceAppCrash();

    public native void  gpstProtRawCLStartStorageResetProcess();

    public native void  rawCLContinueTheMainBehaviour(boolean deleteFilesFromStorage);

    public native boolean gpstProtOTAUpdateAnExternalEventInterruptedTheProcess(int affectedFirmwareId);

    public native void addSigmaFavorite(double latitude, double longitude, String name, int pictype);

    public native void deleteWorkout(int index);

    public native void gpstProtOTAUpdateDidReceiveMessage(int firmwareID, byte[] data);

    /**
     * Takes sixteen positional arguments, nine of them Strings in a row from firstname to unit.
     * Two transposed Strings still compile and send the wrong fields.
     */
    public native boolean uploadProfileData(int gender_id, int birth_year, float weight, float height, int ftp, int hr_max, int hr_rest, String firstname, String lastname, String language, String locale, String email, String country, String state, String city, String unit);

    public native boolean uploadProfilePrivateData();

    public native boolean uploadProfileDataFromSettings();

    public native FirmwareInfo gpstProtOTAUpdateGetFirmwareInfo();

    public native FirmwareListItem gpstProtGetFirmwareListItem(int id);

    public native int gpstProtGetFirmwareListCount();

    public native boolean gpstProtOTAUpdateStartUploadingFirmware();

    public native boolean gpstProtOTAUpdateStartDownloadingFirmware();

    public native void refreshCustomRoute();

    public native boolean isRHAOn();

    public native boolean isRHAChanged();

    public native void switchRHA();

    public native void recalcRHA();

    @Deprecated
    public native void setMapScreenOffset(int x, int y);

    public native long getUpdateSize();

    public native boolean getRoutplaningResult();

    public native int getBaseMapState();

    public native void deleteSegment(int index);

    public native void updateGearRatioData(int ratio1, int ratio2 );

    public native void updateDi2Battery(int percent);

    public native void updateComputerValues(int grp_id, int comp_id, Computer comp);

    public native int getEbikeBrand();

    public native void gpstProtSetProtocolType();

    /**
     * The array comes first and its length second, the opposite of
     * gpstProtSetFirmwareNamesAndVersions above.
     */
    public native void gpstProtocolSetAssistPowers(byte[] assist_levels, int assist_levels_length);

    public native boolean gpstProtocolGetAssistUpdateIsAvailable();

    public native TurnInfo getCurrentTurnInstruction();

    public native int getRaceTime();

    
    public native String getRaceSegmentName();


    public native OpponentInfo[] getRaceSegmentLeaderboard();

    
    public native boolean stravaRaceStarted();

    
    public native boolean stravaRaceSegmentSelected();

    
    public native OpponentInfo[] getLeaderboardFromTrack(int nAt);

    
    public native OpponentInfo[] getSelectedSegmentLeaderboard();

    
    public native void loadLastMapsScreenPos();


    public native SigmaWorkoutStep getSelectedStep();


    public native void updateEbikeDataAPT(int CASE, byte[] data);


    public native void updateEbikeDataNeomouv(int CASE, byte[] data);


    public native void updateEbikeDataBAFANG(int CASE, byte[] data);


    public native void updateEbikeDataHYENATEK(int CASE, byte[] data);

    public native boolean mapUpdateAvailable();

    public native long getNeededBaseMapSize();

    public native long getNeededCountrySize(String shortCountryName); 

    public native String getMapScaleWidth(int maxWidth, IntegerWrapper width);

    public native void      setRoutePlanPreviewMode(boolean as_download);

    public native boolean   customRouteCreatorCanUndo();

    public native boolean   customRouteCreatorCanSave();

    public native boolean   customRouteCreatorSave();

    public native boolean   customRouteCreatorSaveNamed(String foldername);

    public native int       customRouteCreatorGetPlanState();

    public native void      customRouteCreatorUndo();

    public native void      customRouteCreatorReset();

    public native void      customRouteCreatorAddPoint(int posX, int posY);

    /**
     * The declaration int polyBuffer[] means the same as int[] in Java; only the style differs.
     */
    public native void      customRouteCreatorApplyDraw(int mode, int polyBuffer[]);

    public native boolean   customRouteAlternateRouteAvailable();
    public native void      customRouteCreatorAlternate();

    public native boolean CANLogReplayInProgress();

    public native void SetBafangTypeisNew(boolean isNew);

    public native void blockRoad(double distance);

    public native int changePassword(String oldPassword, String newPassword);

    public native void checkProfileNames();

    public native void clearTempPlannedRoutes();

    public native void createNewDefaultProfile();

    public native void createNewProfile(String name, String firstName, String lastName, String email, int birthYear, int gender, String country);

    public native void createNewSigmaDefaultProfile(int profileType);

    public native void decompressFromTGPZ(String input, String outputFolder);

    public native boolean deleteAccount();

    public native void deleteAllRecent();

    public native void deleteCountry(String countryName);

    public native void deleteFromHistoryErrorList(String serial, int errorCode, int timestamp);

    public native void deleteProfile(int profileIdx);

    public native void deleteRecent(int index);

    public native void displaySelectedSegment(boolean display);

    public native void downloadBaseMap();

    public native void downloadUserLogFile(int index);

    public native int ebikeConnection();

    public native void enableImportedPOI(int index, boolean enable);

    public native void enableMapPOIs(boolean enable);

    public native void enableStravaAccount(boolean enable);

    /**
     * Unlike isEngineInited, which only checks the Java reference field, this asks the native
     * library itself.
     */
    public native boolean engineInited();

    public native Favorite favoriteGet(int index);

    public native int favoriteGetCount();

    public native float getAllDownloadPercent();

    public native long getAllMapSizeOnDevice();

    /**
     * Declared to return Object, so callers must cast it to the type they expect. A wrong cast
     * fails at run time with ClassCastException rather than at compile time.
     */
    public native Object getAllProfileData();

    public native String getAuthBase();

    public native long getBaseMapSize();

    public native long getBasemapUpdateSize();

    public native int getCANLogReplaySpeed();

    public native int[] getChartTypeList();

    public native String getCountryForPoint(double lat, double lon);

    public native byte[] getCoverTourbookTrack(int id);

    public native int getCurrentMapLayer();

    public native long getCurrentTracksSize();

    public native int getDefaultTrainingBoxCount(int pageId, int layoutId);

    public native int getDefaultTrainingComputerId(int pageId, int layoutId, int slotId);

    public native int getDefaultTrainingLayoutId(int pageId, int templateViewId);

    public native int getDownloadableCountryCount();

    public native MapDesc getDownloadableMapDesc(int index);

    public native int getDownloadedTrackNum(int type);

    public native int getEbikeAutoOffTimer();

    public native int getEbikeLockStatus();

    public native int getEbikeRange();

    public native int getEmptyComputerId();

    public native int[] getEnablePOICategories();

    public native String getEngineBuildArchitecture();

    public native String getFileMD5Hash(String path);

    public native String getGPSTProtReservedSerialNumber();

    public native int getHistoryErrorListCount();

    public native EVError getHistoryErrorListItem(int index);

    public native String getHrZoneInterval(int zone);

    public native String[] getLanguages();

    public native float getMapDownloadPercent(String countryName);

    public native int getMapOffsetX();

    public native int getMapOffsetY();

    public native String[] getPackageGroupList();

    public native double getPhaseTargetZonePercent();

    public native String getPrivacyPolicyVersion();

    public native long getProjedtedTracksSize();

    public native String getRecordedTrackFileNameFull();

    public native int getRecordingState();

    /**
     * Returns the data array, and the two wrapper arguments carry a double and an int back at the
     * same time. The caller supplies both wrappers and reads them after the call.
     */
    public native double[] getRouteDataArray(DoubleWrapper maxValue, int dataType, boolean recalculate, IntegerWrapper count);

    public native int getRoutePlanningState();

    public native String getSelectedWorkoutName();

    public native int getSettingCount(String key);

    public native int getSharedInfoDownloadState();

    public native Trip[] getStravaRoutes();

    public native int getTargetIdx();

    public native byte[] getTeasiCoreBaseComputers();

    public native byte[] getTeasiCoreComputerTypes();

    /**
     * A byte parameter does not accept a plain int literal: method calls do not narrow constants,
     * so getTeasiCoreComputers(1) does not compile and needs (byte) 1. updateDeviceBattery and
     * updateTeasiCoreRecord below follow the same rule.
     */
    public native byte[] getTeasiCoreComputers(byte page);

    public native byte[] getTeasiCoreNavigation();

    public native byte[] getTeasiCoreRecordStatus();

    public native byte[] getTeasiCoreSettings();

    public native byte[] getTeasiCoreTimeSync();

    public native String getTermsOfUseVersion();

    public native TourbookTrack getTrackInfo(int tourbookId, int trackIndex);

    public native int getTrackTargetType(int trackIndex);

    /**
     * Takes year, month and day as three separate ints, in the same order as getTracksCountByDay
     * and getUserLogByDay.
     */
    public native Trip[] getTracksByDay(int year, int month, int day);

    public native int getTracksCountByDay(int year, int month, int day);

    public native int[] getTrainingLastParams();

    public native String getTurnInfoStreetName();

    public native int getUserLogFileState(int index);

    public native String getWebActityPath();

    public native void highlightPOICategory(int category);

    public native void importedPOIChangeAttributes(int index, int iconId, String name);

    public native void importedPOIDelete(int index);

    public native int importedPOIGetCount();

    public native ImportedPOICategory importedPOIGetData(int index);

    public native boolean isCountryDownloadable(String countryName);

    public native boolean isCountryDownloaded(double lat, double lon);

    public native boolean isDebug();

    public native boolean isLastRegOutdated();

    public native boolean isMultiWaypointPlanTooLong();

    public native boolean isWalkingAssistActive();

    public native void loadHistoryErrorList(String serial);

    public native boolean loadedTrackHasGraphData();

    public native boolean navigationIsPaused();

    public native void onTemperatureReceived(double temperature);

    public native void pauseNavigation(boolean pause);

    public native void playCANlog(String fileName);

    public native int poiDescriptionGetCountFromDisplay(int dataType, int index);

    public native void poiImport(int id, byte[] data, String fileName);

    public native boolean poiTypeIsUsed(int poiType);

    public native void prepareToExitMapViewer();

    public native Computer recordedTripGetComputer(int computerId);

    public native int registerAccount(String email, String password, String firstName, String lastName);

    public native void removeHallOfFame();

    public native boolean resendVerificationEmail();

    public native void resetComputers();

    public native boolean resetPassword(String email);

    public native void saveMapsScreenPos();

    public native boolean saveRouteToNmea(String path);

    public native boolean saveRouteToNmeaWithSpeed(String path, double speed);

    public native void seekCANLogReplay(double position);

    public native void selectedPOIChangeAttributes(int index, String name, String desc, int iconId, double lat, double lon);

    public native void selectedPOIInsertFavorite(String name, String desc, int iconId);

    /**
     * The double counterpart of the int overload above. Which one runs is fixed by the static type
     * of the second argument.
     */
    public native void setEbikeMaxBatteryCapacity(String serial, double capacity);

    public native void setEbikeSerial(String serial);

    public native void setLogPath(String path);

    public native void setSelectedWoukout(int index);

    public native int setSigmaEbikeBattery(int level);

    public native int setSigmaEbikeRange(int range);

    public native void setTrackTargetType(int trackIndex, int targetType);

    public native void setUnit(boolean metric);

    public native int sigmaEbikeConnection();

    public native void snappedTrackToLoadedTrack();

    public native int startMultiWaypointRoutePlan(int routeType);

    public native int startNavigation();

    public native int stopNavigation();

    public native void stopRecording();

    public native void switchAddMapPointsMode(boolean enable);

    public native void switchPOIEditMode(boolean enable, int dataType, int index);

    public native int trackDuplicated(String path);

    public native boolean tripChangeAttribute(String name, String value);

    public native boolean tripClearMap(int index);

    public native boolean tripClose();

    public native boolean tripDelete(String path);

    public native Computer tripGetComputer(int computerId);

    public native LatLon tripGetEndPos();

    public native LatLon tripGetStartPos();

    /**
     * Returns void and takes seven UnitValue arguments, so every figure for the trip entry comes
     * back only through objects the caller creates and passes in this order.
     */
    public native void tripHistoryAdditionalData(int index, UnitValue distance, UnitValue duration, UnitValue avgSpeed, UnitValue maxSpeed, UnitValue ascent, UnitValue descent, UnitValue calories);

    public native Trip tripHistoryGet(int index);

    public native int tripHistoryGetCount();

    public native boolean tripHistoryInitialize();

    public native boolean tripHistoryRelease();

    public native boolean tripImportAdd(int id, byte[] data);

    public native boolean tripImportCancel();

    public native String tripImportFinish();

    public native Trip tripImportGet(int index);

    public native int tripImportGetCount();

    public native boolean tripImportInitialize();

    public native boolean tripImportNew(String fileName);

    public native String tripImportPath();

    public native boolean tripImportRelease();

    /**
     * Follows the same out-argument pattern, with two UnitValue and two LatLon objects the caller
     * supplies and reads after the call.
     */
    public native void tripImportedAdditionalData(int index, UnitValue distance, UnitValue duration, LatLon startPos, LatLon endPos);

    public native boolean tripLoad(String path);

    public native boolean tripSave();

    public native boolean tripToMap(int index);

    public native void unloadThumbnailTrack();

    public native void unselectPOI();

    public native void updateMeltavelSDKBikeBatteryData(int index, String serial, int capacity, double voltage, String version);

    public native void updateMeltavelSDKBikeData(String bikeName, String bikeSerial, String frameNumber, String manufacturer, String model, String version);

    public native void updateMeltavelSDKBikeDriveUnitData(String serial, String version, boolean paired, String name, int maxAssist, int wheelCircumference);

    public native void updateMeltavelSDKLiveBatteryData(int index, double charge, double voltage, int range, int temperature, boolean charging);

    public native void updateMeltavelSDKLiveDriveUnitData(double speed, int cadence, double riderPower, double motorPower, double torque, int assistLevel, double odometer, int errorCode, double temperature, boolean lightOn, boolean walkAssist);

    public native void updateMeltavelSDKLiveHMIData(int assistLevel, int lightMode, double batteryLevel);

    /**
     * A Java byte holds -128 to 127, so a level from 0 to 100 fits directly, while a level above
     * 127 must be cast and arrives negative.
     */
    public native boolean updateDeviceBattery(byte level);

    public native boolean updateEbikeData(int type, int dataLength, byte[] data);

    public native boolean updateEbikeDataContiAC01(int type, int dataLength, byte[] data);

    public native boolean updateEbikeDataContiAC02(int type, int dataLength, byte[] data);

    public native void updateEbikeDataContiB(int type, byte[] data);

    public native boolean updateEbikeDataGPST(int type, byte[] data);

    public native boolean updateEbikeDataGPSTProtocol(int type, int dataLength, byte[] data);

    public native boolean updateEbikeDataTRANZX(int type, int dataLength, byte[] data);

    public native void updateEbikeDataTranzXDemo(int type, byte[] data);

    public native boolean updateHeartRate(int heartRate);

    public native void updateMegatexture();

    public native void updateRemainingDistanceCircle();

    public native boolean updateRunningSpeedAndCadenceData(byte[] data);

    public native boolean updateSACData(int type, byte[] data);

    /**
     * The order here is data and then length, the reverse of updateEbikeData's type, length, data,
     * so calls cannot be copied between the two without reordering the arguments.
     */
    public native TirePressureSensor updateStatCapSensorData(byte[] data, int dataLength, String address, boolean front, boolean connected);

    public native void updateTeasiCoreRecord(byte state);

    public native int uploadVoucherCode(String code);

    public native boolean userIsLoggedIn();

    public native int wayPointPosInFavoriteList(int waypointIndex);

    public native void webUploadUserLog();

    /**
     * Takes four int bounds followed by a track index, all of type int, so any swap compiles; keep
     * left, top, right, bottom, then the index.
     */
    public native void zoomToSelectedTrack(int left, int top, int right, int bottom, int trackIndex);

    public native void zoomingToPlannedRoute(int left, int top, int right, int bottom);

    public native void zoomingToRoute();

    public native void zoomingToThreePlannedRoute(int width, int height);
}
