/*
 * Stand-in for the native map engine "MapViewerDll" behind GTMapViewer, which cannot be had: a
 * Robolectric shadow (robolectric.properties), outside the instrumented package, that skips System.loadLibrary. It holds no map
 * data: text comes back as its key, settings live in a map with defaults, the map view keeps its
 * centre, zoom and rotation, computers come from a plain catalogue, routes, addresses and POIs are not found, and licence, registration
 * and account calls are refused. Natives not implemented here return 0, false or null.
 */
package com.lanvedex.engine;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareInfo;
import com.lanvedex.mapviewer.jni.Address;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.mapviewer.jni.DoubleWrapper;
import com.lanvedex.mapviewer.jni.IntegerWrapper;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.POIDetailsDesc;
import com.lanvedex.mapviewer.jni.TurnInfo;
import com.lanvedex.mapviewer.jni.UnitValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Implements(GTMapViewer.class)
public class ShadowGTMapViewer {

    private static final String[] LANGUAGES = {"eng"};
    private static final Map<String, String> sSettings = new HashMap<>();
    private static boolean sEngineInited;
    private static String sMapPath;
    private static String sEbikeSerial;
    private static int sWidth;
    private static int sHeight;
    private static int sOffsetX;
    private static int sOffsetY;
    private static double sCenterLat;
    private static double sCenterLon;
    private static double sZoomLevel;
    private static double sRotation;
    private static LatLon sGpsPos;

    static {
        reset();
    }

    /**
     * Back to the state of a freshly loaded engine; tests call it before each run.
     */
    public static void reset() {
        sSettings.clear();
        // Defaults of the settings that callers parse as numbers or compare with "true"/"1".
        String[][] defaults = {
                {"System.Language", "0"}, {"System.UsePhoneLanguage", "true"}, {"System.Skin", "0"},
                {"System.NeedStartup", "true"}, {"DownloadMapMode", "0"}, {"OnlineRasterMapType", "0"},
                {"Units.HorizontalDistanceFormat", "1"}, {"Units.HorizontalSmallDistanceFormat", "0"},
                {"Profiles.Items[ 1 ].MaxHR", "-1"}, {"Profiles.Items[ 1 ].RestHR", "-1"},
                {"Profiles.Items[ 1 ].Height", "175"}, {"Profiles.Items[ 1 ].Weight", "75"},
                {"Profiles.Items[ 1 ].BikeWeight", "15"}, {"Profiles.Items[ 1 ].BirthDate", "1980-01-01"},
                {"Profiles.Items[ 1 ].Gender", "0"}, {"Profiles.Items[ 1 ].BikeType", "0"},
                {"POISearch.SearchLocation", "0"}, {"POISearch.SearchPosition.latitude", "0"},
                {"POISearch.SearchPosition.longitude", "0"},
                {"Computers.MapComputers[ 1 ]", "0"}, {"Computers.MapComputers[ 2 ]", "0"},
                {"Computers.SmartWatchFace[ 1 ]", "0"}, {"Computers.SmartWatchFace[ 2 ]", "0"},
                {"Computers.EbikeComputers[ 1 ]", "6"}, {"Computers.EbikeComputers[ 2 ]", "1"}, {"Computers.EbikeComputers[ 3 ]", "7"},
                {"Computers.DashboardComputers[ 1 ]", "0"}, {"Computers.DashboardComputers[ 2 ]", "0"}};
        for (String[] setting : defaults) {
            sSettings.put(setting[0], setting[1]);
        }
        for (int profile = 0; profile < 4; profile++) {
            for (String option : new String[]{"CycleRoutes", "Ferries", "MajorRoads", "UnpavedRoads"}) {
                sSettings.put(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].Routing.%s", profile, option), "0");
            }
        }
        sEngineInited = false;
        sMapPath = null;
        sEbikeSerial = "";
        sWidth = 0;
        sHeight = 0;
        sOffsetX = 0;
        sOffsetY = 0;
        sCenterLat = 0;
        sCenterLon = 0;
        sZoomLevel = 12;
        sRotation = 0;
        sGpsPos = new LatLon(0, 0);
    }

    /**
     * An empty body here means GTMapViewer's own static initializer never runs under Robolectric.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    // ---- lifecycle, text and settings

    @Implementation
    protected int initMapViewer(int screenWidth, int screenHeight, int dpi, int cacheSizeMB, String deviceId, String revision) {
        sEngineInited = true;
        return 0;
    }

    @Implementation
    protected boolean engineInited() {
        return sEngineInited;
    }

    @Implementation
    protected int setMapPath(String searchPath) {
        sMapPath = searchPath;
        return 0;
    }

    /**
     * The path set by setMapPath, else a folder under the temporary one; it exists and ends with '/'.
     */
    @Implementation
    protected String getMapPath() {
        File path = new File(sMapPath != null ? sMapPath : new File(System.getProperty("java.io.tmpdir"), "MapViewer").getPath());
        path.mkdirs();
        return path.getPath() + "/";
    }

    @Implementation
    protected String[] getLanguages() {
        return LANGUAGES.clone();
    }

    @Implementation
    protected String getLocalization(String key) {
        return key;
    }

    @Implementation
    protected String getSetting(String key) {
        String value = sSettings.get(key);
        return value != null ? value : "";
    }

    @Implementation
    protected void setSetting(String key, String value) {
        sSettings.put(key, value);
    }

    /**
     * The engine is built for phones with Google Play services; whether the host has them is
     * GoogleApiAvailability's answer.
     */
    @Implementation
    protected boolean isPlayServiceSupported() {
        return true;
    }

    @Implementation
    protected String addressSearchTolower(String text) {
        return text.toLowerCase(Locale.ROOT);
    }

    @Implementation
    protected String getLastTimeOutInfo() {
        return "";
    }

    /** No display has reported its version yet. */
    @Implementation
    protected String getEbikeHMIVersion() {
        return "--";
    }

    @Implementation
    protected String getTermsOfUseVersion() {
        return "";
    }

    @Implementation
    protected String getPrivacyPolicyVersion() {
        return "";
    }

    @Implementation
    protected String getEngineBuildArchitecture() {
        return "";
    }

    @Implementation
    protected String getPhoneID() {
        return "";
    }

    /**
     * Server addresses come from settings, empty unless set.
     */
    @Implementation
    protected String getUrlBase() {
        return getSetting("WebClient.UrlBase");
    }

    @Implementation
    protected String getAuthBase() {
        return getSetting("WebClient.AuthBase");
    }

    @Implementation
    protected String getTokenBase() {
        return getSetting("WebClient.TokenBase");
    }


    @Implementation
    protected String getEbikeSerial() {
        return sEbikeSerial;
    }

    @Implementation
    protected void setEbikeSerial(String serial) {
        sEbikeSerial = serial;
    }

    // ---- units: metric or imperial by Units.HorizontalDistanceFormat ("1" is metric)

    private static boolean isMetric() {
        return "1".equals(sSettings.get("Units.HorizontalDistanceFormat"));
    }

    private static String format(double value, int decimals) {
        return String.format(Locale.ENGLISH, "%." + decimals + "f", value);
    }

    /**
     * Meters as "850 m" or "1.5 km", or "300 ft" or "2.4 mi".
     */
    @Implementation
    protected UnitValue getLengthUnitValue(double meters, boolean updateUnits) {
        if (isMetric()) {
            return meters < 1000 ? new UnitValue("m", format(meters, 0)) : new UnitValue("km", format(meters / 1000, 1));
        }
        double miles = meters / 1609.344;
        return miles < 0.1 ? new UnitValue("ft", format(meters * 3.28084, 0)) : new UnitValue("mi", format(miles, 1));
    }

    @Implementation
    protected UnitValue getVerticalLengthUnitValue(double meters) {
        return isMetric() ? new UnitValue("m", format(meters, 0)) : new UnitValue("ft", format(meters * 3.28084, 0));
    }

    /**
     * Meters per second as km/h or mph.
     */
    @Implementation
    protected UnitValue geSpeedUnitValue(double speed) {
        return isMetric() ? new UnitValue("km/h", format(speed * 3.6, 1)) : new UnitValue("mph", format(speed * 2.236936, 1));
    }

    @Implementation
    protected UnitValue getWeightUnitValue(double kilograms) {
        return isMetric() ? new UnitValue("kg", format(kilograms, 0)) : new UnitValue("lbs", format(kilograms * 2.204623, 0));
    }

    @Implementation
    protected UnitValue getWheelSizeUnitValue(int circumferenceMM) {
        return new UnitValue("mm", String.valueOf(circumferenceMM));
    }

    /**
     * Centimeters as cm with an empty second value, or as feet and inches.
     */
    @Implementation
    protected void getHeightUnitValue(double centimeters, UnitValue up, UnitValue down) {
        if (isMetric()) {
            up.setValue(format(centimeters, 0));
            up.setUnit("cm");
            down.setValue("");
            down.setUnit("");
        } else {
            long inches = Math.round(centimeters / 2.54);
            up.setValue(String.valueOf(inches / 12));
            up.setUnit("ft");
            down.setValue(String.valueOf(inches % 12));
            down.setUnit("in");
        }
    }

    // ---- map view: centre, zoom (a level up halves the scale) and rotation; 256 px a world at 0

    @Implementation
    protected int initMapDisplay(int widthPixels, int heightPixels) {
        sWidth = widthPixels;
        sHeight = heightPixels;
        return 0;
    }

    private static double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, sZoomLevel));
    }

    private static double latitudeScale() {
        return Math.cos(Math.toRadians(sCenterLat));
    }

    @Implementation
    protected int move(int dx, int dy) {
        sCenterLon += dx * degreesPerPixel();
        sCenterLat -= dy * degreesPerPixel() * latitudeScale();
        return 0;
    }

    /**
     * A factor below 1 zooms in, 0.5 by one level; 0 is success.
     */
    @Implementation
    protected int zoomToPosition(double factor, int x, int y) {
        sZoomLevel -= Math.log(factor) / Math.log(2);
        return 0;
    }

    @Implementation
    protected double getZoomLevel() {
        return sZoomLevel;
    }

    @Implementation
    protected void setZoomLevel(double level) {
        sZoomLevel = level;
    }

    @Implementation
    protected void setZoomLevelAbovePos(double level, int x, int y) {
        sZoomLevel = level;
    }

    @Implementation
    protected boolean setMapCenter(double lat, double lon, int mode) {
        sCenterLat = lat;
        sCenterLon = lon;
        return true;
    }

    @Implementation
    protected void setMapScreenOffset(int x, int y) {
        sOffsetX = x;
        sOffsetY = y;
    }

    @Implementation
    protected int getMapOffsetX() {
        return sOffsetX;
    }

    @Implementation
    protected int getMapOffsetY() {
        return sOffsetY;
    }

    @Implementation
    protected double getMapRotation() {
        return sRotation;
    }

    @Implementation
    protected void setMapRotation(double rotationRad, double panRad) {
        sRotation = rotationRad;
    }

    @Implementation
    protected void rotateMap(double angle, int x, int y) {
        sRotation += angle;
    }

    /**
     * The centre sits at the middle of the display shifted by the screen offset.
     */
    @Implementation
    protected LatLon getEarthPos(double screenX, double screenY) {
        return new LatLon(sCenterLat - (screenY - sHeight / 2.0 - sOffsetY) * degreesPerPixel() * latitudeScale(),
                sCenterLon + (screenX - sWidth / 2.0 - sOffsetX) * degreesPerPixel());
    }

    @Implementation
    protected void getScreenPos(double lat, double lon, DoubleWrapper x, DoubleWrapper y) {
        x.setValue(sWidth / 2.0 + sOffsetX + (lon - sCenterLon) / degreesPerPixel());
        y.setValue(sHeight / 2.0 + sOffsetY - (lat - sCenterLat) / degreesPerPixel() / latitudeScale());
    }

    /**
     * The label of the longest round distance (1, 2 or 5 times a power of ten meters) that fits
     * maxWidth pixels at the centre; its width in pixels goes to width.
     */
    @Implementation
    protected String getMapScaleWidth(int maxWidth, IntegerWrapper width) {
        double metersPerPixel = degreesPerPixel() * 111320 * latitudeScale();
        double maxMeters = Math.max(maxWidth, 1) * metersPerPixel;
        double meters = Math.pow(10, Math.floor(Math.log10(maxMeters)));
        meters *= maxMeters >= 5 * meters ? 5 : maxMeters >= 2 * meters ? 2 : 1;
        width.setValue((int) (meters / metersPerPixel));
        UnitValue label = getLengthUnitValue(meters, false);
        return label.getValue() + " " + label.getUnit();
    }

    // ---- position, records and results the callers dereference

    /**
     * The arguments in the order that LocationHandler passes them to the engine.
     */
    @Implementation
    protected void onLocationChanged(long time, float bearing, double longitude, double latitude, float altitude,
                                     float speed, int year, int month, int day, int hour, int minute, int second) {
        sGpsPos = new LatLon(latitude, longitude);
    }

    /**
     * The last position given to onLocationChanged, (0, 0) before the first.
     */
    @Implementation
    protected LatLon getGPSPos() {
        return new LatLon(sGpsPos.getLat(), sGpsPos.getLon());
    }

    @Implementation
    protected Address ReverseGeocode(double latitude, double longitude) {
        return new Address("", "", "", "");
    }

    /** A POI's details hold no lines: the first row is empty. */
    @Implementation
    protected POIDetailsDesc poiDescriptionGetData(int index) {
        return new POIDetailsDesc("", 0);
    }

    /**
     * The computers by id: icon name (one that ComputerHelper maps), tag and unit; no values yet.
     */
    @Implementation
    protected Computer getComputer(int computerId, int category) {
        String[][] computers = {{"time", "time", ""}, {"speed", "speed", isMetric() ? "km/h" : "mph"},
                {"distance", "distance", isMetric() ? "km" : "mi"}, {"altitude", "altitude", isMetric() ? "m" : "ft"},
                {"heart_rate", "heart_rate", "bpm"}, {"cadence", "cadence", "rpm"}, {"assist", "assist_level", ""},
                {"battery", "battery", "%"}, {"calories", "calories", "kcal"}};
        if (computerId < 0 || computerId >= computers.length) {
            return new Computer(computerId, category, "", "", Computer.INVALID_VALUE, "");
        }
        String[] computer = computers[computerId];
        return new Computer(computerId, category, computer[0], computer[1], Computer.INVALID_VALUE, computer[2]);
    }

    /** The web client's answer to a trip upload with no account signed in. */
    @Implementation
    protected String trackShare(String path) {
        return "Login needed";
    }

    @Implementation
    protected TurnInfo getCurrentTurnInstruction() {
        return new TurnInfo("", "", "", "");
    }

    @Implementation
    protected FirmwareInfo gpstProtOTAUpdateGetFirmwareInfo() {
        return new FirmwareInfo();
    }
}
