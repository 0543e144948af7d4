/*
 * Sends app usage events to Firebase Analytics through one shared helper object. Each public
 * method packs its arguments into a Bundle under fixed keys and hands it to postEvent, which
 * appends a build suffix to the event name and logs it; the two screen methods call
 * setCurrentScreen instead. Everything is gated on the same project check, and the static
 * analytics field is set only when that check passes in the constructor, so the check must give
 * the same answer at construction and at every later call. Distance-based events bucket the
 * engine's length value into ranges with calculateLengthTierByValue.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;

public class  GoogleAnalyticsHelper  extends Application{


    /**
     * Stays null when the project check fails in the constructor; every use of it sits behind that
     * same check.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    private static String mVersionString;

    /**
     * A compile-time switch; setting it false turns postEvent and the two screen methods into
     * no-ops.
     */
    private static final boolean USE_THIS_CLASS = true;

    private static GoogleAnalyticsHelper mInstance = null;

    /**
     * Creates the single instance lazily on first call; the constructor is private, so callers
     * reach it only through here.
     */
    public static GoogleAnalyticsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleAnalyticsHelper();
        }

        return mInstance;
    }

    private GoogleAnalyticsHelper(){

        if(USE_THIS_CLASS && ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            // The suffix is picked once from the release flag and, being static, is shared by
            // every event logged afterwards.
            mVersionString = ProjectBase.getInstance().isRelease() ? "_LIVE" : "_DEBUG";
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ApplicationBase.getAppInstance());
        }
    }

    private void postEvent(String action, Bundle bundle){

        if(USE_THIS_CLASS && ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            // Null or empty event names are dropped silently; otherwise a release build turns, for
            // example, Purchase into Purchase_LIVE and a debug build into Purchase_DEBUG.
            if(action != null && action.length() > 0) {
                mFirebaseAnalytics.logEvent(action + mVersionString, bundle);
            }
        }
    }

    public void sendActivityName(String screenName){
        if(USE_THIS_CLASS && ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            // Names of one character or fewer are ignored, a stricter minimum than the one
            // postEvent uses for event names.
            if(screenName != null && screenName.length() > 1) {
                mFirebaseAnalytics.setCurrentScreen(ApplicationBase.getAppInstance().getActivity(),
                        screenName, null /* class override */);
            }
        }
    }

    public void timeOutHappened() {
        postEvent("Time_out_engine_boot", new Bundle());
    }

    public void bootTimeOut(String networkType, String endpoint, String bootTime) {
        // The event is posted only with a non-empty endpoint; networkType and bootTime go in as
        // given, null included.
        if(endpoint != null && !endpoint.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("Endpoint", endpoint);
            bundle.putString("NetworkType", networkType);
            bundle.putString("BootTime", bootTime);
            postEvent("Boot_time_out", bundle);
        }
    }

    public void voiceGuidanceChange(String langIso) {
        Bundle bundle = new Bundle();
        // Uppercases with the default locale, so en becomes EN; a null langIso throws before
        // anything is posted.
        bundle.putString("Language_code", langIso.toUpperCase());
        postEvent("Voice_guidance", bundle);
    }

    public void navigationPopUpChange(String shown){
        Bundle bundle = new Bundle();
        bundle.putString("State", shown);
        postEvent("Navigation_PopUp", bundle);
    }

    public void languageChange(String lang) {
        Bundle bundle = new Bundle();
        bundle.putString("New_language", lang);
        postEvent("Language_change", bundle);
    }

    public void unitChange(String unit){
        Bundle bundle = new Bundle();
        bundle.putString("New_unit", unit);
        postEvent("Unit_change", bundle);
    }

    public void skinChange(String skin) {
        Bundle bundle = new Bundle();
        bundle.putString("New_skin", skin);
        postEvent("Skin_change", bundle);
    }

    public void screenUsageStats(String name){
        if(USE_THIS_CLASS && ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            if(name != null && name.length() > 1) {
                // Underscores become spaces first, so main_menu turns into main menu before
                // capitalizeFirstLetter is applied.
                name = name.replace("_", " ");
                name = GTUtils.capitalizeFirstLetter(name);
                mFirebaseAnalytics.setCurrentScreen(ApplicationBase.getAppInstance().getActivity(),
                        name, null /* class override */);
            }
        }
    }

    public void addToCart(String productId){
        Bundle bundle = new Bundle();
        bundle.putString("Selected_item", productId);
        postEvent("AddToCart", bundle);
    }

    public void purchase(String productId, Boolean success, int responseCode){
        Bundle bundle = new Bundle();
        // success is a boxed Boolean, so a null value throws on unboxing and no event is sent; the
        // response code is stored as text.
        bundle.putString("Result", success ? "Success" : "Failed");
        bundle.putString("IabResultCode", String.valueOf(responseCode));
        bundle.putString("PackageID", productId);
        postEvent("Purchase", bundle);
    }

    public void initSequenceSkiped(String lastScreen){
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", lastScreen);
        postEvent("Init_Sequence_skipped_screen", bundle);
    }

    public void initSequenceCompleted(String lastScreen){
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", lastScreen);
        postEvent("Init_Sequence_completed_screen", bundle);
    }

    public void mapDownloaded(String mapName) {
        Bundle bundle = new Bundle();
        bundle.putString("map_name", mapName);
        postEvent("Map_download", bundle);
    }

    public void profileType(String profile){
        Bundle bundle = new Bundle();
        bundle.putString("Profile_type", profile);
        postEvent("Profile_select", bundle);
    }

    public void mainMenuFunctionsUsed(String functionName){
        Bundle bundle = new Bundle();
        bundle.putString("Function_name", functionName);
        postEvent("Click_on_main_menu", bundle);
    }

    public void recordStarted(){
        Bundle bundle = new Bundle();
        bundle.putString("State", "Record_started");
        postEvent("Record_state", bundle);
    }

    /**
     * Rounds the length to the nearest whole number and returns the range of width divNumber that
     * holds it. With divNumber 10, 1234.6 rounds to 1235, 1235 / 10 is 123, giving 1230-1240; with
     * 1000 the same length gives 1000-2000. Integer.parseInt throws NumberFormatException when the
     * quotient does not fit in an int, and a zero divNumber throws ArithmeticException.
     */
    private String calculateLengthTierByValue(Double length, int divNumber) throws NumberFormatException {
        long roundedLength = Math.round(length);

        int d = Integer.parseInt(String.valueOf(roundedLength / divNumber));
        String firstValue = String.valueOf(d * divNumber);
        String secondValue = String.valueOf(Integer.parseInt(firstValue) + divNumber);
        String finalString = firstValue + "-" + secondValue;
        return finalString;
    }

    public void recordStopped(){
        // The engine's LENGTH value is cast to long for the report, which drops the fraction, so
        // 57.9 is sent as 57; a NumberFormatException inside the try means no Record_state event
        // for this stop.
        double d = GTMapViewer.getInstance().getLengthComputerValue(GTMapViewer.getInstance().getComputerId("LENGTH"), 2);
        long curLength = (long) d;
        try
        {
            calculateLengthTierByValue(d, 10);

            Bundle bundle = new Bundle();
            bundle.putString("State", "Record_stopped");
            bundle.putString("Length", String.valueOf(curLength));
            postEvent("Record_state", bundle);
        }
        catch (NumberFormatException nfe)
        {
            // Do not report record
        }
    }

    public void offlineSearchUsed(){
        Bundle bundle = new Bundle();
        bundle.putString("Search_type", "OfflineSearch");
        postEvent("Search_used", bundle);
    }

    public void onlineSearchUsed(){
        Bundle bundle = new Bundle();
        bundle.putString("Search_type", "OnlineSearch");
        postEvent("Search_used", bundle);
    }

    public void tourShared(String application) {
        Bundle bundle = new Bundle();
        bundle.putString("Share_type", application);
        postEvent("Tour_shared", bundle);
    }

    public void tourImported(String application){
        Bundle bundle = new Bundle();
        bundle.putString("Imported_tour", application);
        postEvent("Tour_imported", bundle);
    }

    public void drawAndPlanUsed() {
        postEvent("Draw_and_plan_used", new Bundle());
    }

    public void navigationStarted(){
        double d = GTMapViewer.getInstance().getLengthComputerValue(GTMapViewer.getInstance().getComputerId("DISTANCE_TO_DESTINATION"), 0);
        // Buckets the remaining distance in steps of 10, whereas navigationReached uses steps of
        // 1000; exceptions from the tier helper are not caught here.
        String curLength = calculateLengthTierByValue(d, 10);
        Bundle bundle = new Bundle();
        bundle.putString("Tour_length", curLength);
        postEvent("Navigation_started", bundle);
    }

    public void navigationReached() {
        double d = GTMapViewer.getInstance().getLengthComputerValue(GTMapViewer.getInstance().getComputerId("DISTANCE_TO_DESTINATION"), 0);
        String curLength = calculateLengthTierByValue(d, 1000);

        Bundle bundle = new Bundle();
        bundle.putString("Tour_length", curLength);
        postEvent("Destination_reached", bundle);
    }

    public void fitnessStarted(double speed, String speedUnit, int kcal, double distance, String distanceUnit, int time){
        Bundle bundle = new Bundle();
        bundle.putString("Training_time", GTUtils.getTimeFormatFromInteger_hh_mm(time));
        // Values are concatenated without a separator, so speed 12.5 with unit km/h is sent as
        // 12.5km/h; time goes through GTUtils.getTimeFormatFromInteger_hh_mm.
        bundle.putString("Speed", speed + speedUnit);
        bundle.putString("Distance", distance + distanceUnit);
        bundle.putString("Calories", String.valueOf(kcal));
        postEvent("Fitness_started", bundle);
    }

    public void fitnessStopped(){
        Bundle bundle = new Bundle();
        postEvent("Fitness_stopped", new Bundle());
    }

    public void fitnessCompleted(){
        postEvent("Fitness_completed", new Bundle());
    }

    public void sensorConnected(String sensorType){
        Bundle bundle = new Bundle();
        bundle.putString("Sensor_type", sensorType);
        postEvent("Sensor_connected", bundle);
    }

    public void sensorDisconnected(String sensorType){
        Bundle bundle = new Bundle();
        bundle.putString("Sensor_type", sensorType);
        postEvent("Sensor_disconnected", bundle);
    }

    public void forgetSensor(String sensorType){
        Bundle bundle = new Bundle();
        bundle.putString("Sensor_type", sensorType);
        postEvent("Sensor_forget", bundle);
    }

    public void login(){
        Bundle bundle = new Bundle();
        String accountType = GTMapViewer.getInstance().getSetting("WebClient.AccountType");
        // Maps the stored account type: 3 gives the first label, 1 the second, and any other value
        // the third. The setting must not be null, or equals throws before the event is posted.
        bundle.putString("Login_type", (accountType.equals(String.valueOf(3))) ? "TAHUNA_ACCOUNT" : accountType.equals(String.valueOf(1)) ? "GOOGLE_ACCOUNT" : "FACEBOOK_ACCOUNT" );

        postEvent("LoginSuccess", bundle);
    }

    public void signUp(){
        Bundle bundle = new Bundle();
        bundle.putString("Type", "Tahuna_account");
        postEvent("SignUpSuccess", bundle);
    }

    public void mapTypeSelection(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Type", type);
        postEvent("Map_type", bundle);
    }

    /**
     * Both POI methods share the POI_added event name and differ only in the Type value.
     */
    public void favouritePoiAdded() {
        Bundle bundle = new Bundle();
        bundle.putString("Type", "FavouritePoiAdded");
        postEvent("POI_added", bundle);
    }

    public void photoPoiAdded() {
        Bundle bundle = new Bundle();
        bundle.putString("Type", "PhotoPoiAdded");
        postEvent("POI_added", bundle);
    }
}
