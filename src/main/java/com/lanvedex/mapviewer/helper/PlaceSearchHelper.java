/*
 * Wraps the Google Places SDK to turn a free-text query into POI search results, fill in a chosen
 * result's coordinates and distance, load full details or a photo, and read or write the
 * recent-search list held in the engine's settings. A search runs findAutocompletePrediction
 * biased around the current GPS position, then processSearchResult fills the caller's list with
 * POIs that still lack coordinates; getPlaceById later fills in location and distance for one of
 * them. All instances share one static PlacesClient and one static session token: autocomplete
 * calls and the detailed fetch reuse the token, and the detailed fetch replaces it afterwards, so
 * each search-then-details sequence forms one session. Results arrive through the SDK task
 * listeners or the callback interfaces at the end.
 */
package com.lanvedex.mapviewer.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPhotoResponse;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.OnlinePOIDesc;
import com.lanvedex.mapviewer.jni.POI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * This PlaceSearchHelper using Google API to search and get POI Details
 */
public class PlaceSearchHelper {

    public final static String TAG = PlaceSearchHelper.class.getSimpleName();

    /**
     * Types that mark a prediction as a plain location rather than a POI; only the first type of a
     * prediction is checked against this list.
     */
    private final List<Place.Type> locationTypes =  Arrays.asList(
            Place.Type.COUNTRY, Place.Type.FLOOR, Place.Type.GEOCODE,
            Place.Type.INTERSECTION, Place.Type.LOCALITY, Place.Type.NEIGHBORHOOD,
            Place.Type.POSTAL_CODE, Place.Type.ROOM, Place.Type.ROUTE,
            Place.Type.STREET_ADDRESS, Place.Type.SUBLOCALITY);

    /** Search range */
    private static final double LOCATION_BOUND_RADIUS = 1.0;

    /**
     * Category codes written by POI.setCategory and passed on to addRecentSearch by
     * saveRecentSearch.
     */
    public static final int SEARCH_TYPE_RECENT = 0;
    public static final int SEARCH_TYPE_LOCATION = 1;
    public static final int SEARCH_TYPE_POI = 2;

    /**
     * Static, so it is created once and shared by every instance; the constructor only creates it
     * while it is still null.
     */
    private static PlacesClient mPlacesClient;

    /**
     * Session token shared by all instances; created lazily by getToken and replaced by
     * makeNewToken after each detailed fetch.
     */
    private static AutocompleteSessionToken mToken;

    /**
     * Fields for the detail view; kept as a mutable list because getPOIDetailsWithOpenHours
     * temporarily appends OPENING_HOURS.
     */
    private ArrayList<Place.Field> detailFields =
        new ArrayList<>(Arrays.asList(Place.Field.ID, Place.Field.TYPES, Place.Field.LAT_LNG,
            Place.Field.NAME, Place.Field.ADDRESS, Place.Field.PHONE_NUMBER, Place.Field.WEBSITE_URI,
            Place.Field.RATING, Place.Field.PHOTO_METADATAS));

    /**
     * Minimal fields needed to place a search result on the map; these are requested without a
     * session token.
     */
    private final List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG);

    public PlaceSearchHelper(Context context){

        // Places.initialize runs once per process, with the key read from the
        // com.google.android.geo.API_KEY meta-data entry of the application. Any exception while
        // reading it is ignored, and client creation below still runs.
        if(!Places.isInitialized()){
            try{
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                String apiKey = bundle.getString("com.google.android.geo.API_KEY");
                Places.initialize(context, apiKey);
            }catch (Exception ex){

            }
        }

        if(mPlacesClient == null) {
            mPlacesClient = Places.createClient(context);
        }
    }

    /**
     * Returns the current session token, creating one on first use so autocomplete and the
     * following detailed fetch share it.
     */
    private AutocompleteSessionToken getToken(){
        if(mToken == null){
            mToken = AutocompleteSessionToken.newInstance();
        }
        return mToken;
    }

    /**
     * Starts a new session so the next query does not reuse the one a detailed fetch has closed.
     */
    private void makeNewToken(){
        mToken = AutocompleteSessionToken.newInstance();
    }

    private LatLon getGpsPos(){
        return GTMapViewer.getInstance().getGPSPos();
    }

    public void findAutocompletePrediction(String query, OnSuccessListener<? super FindAutocompletePredictionsResponse> onSuccessListener, OnFailureListener onFailureListener) {
        LatLon gpsPos = getGpsPos();

        // Builds a box reaching one degree from the GPS fix on each side, e.g. a fix at 47.5, 19.0
        // gives corners 46.5, 18.0 and 48.5, 20.0. It is set as a bias, so matches outside the box
        // can still be returned.
        RectangularBounds bounds = RectangularBounds.newInstance(
                new LatLng(gpsPos.getLat() - LOCATION_BOUND_RADIUS, gpsPos.getLon()- LOCATION_BOUND_RADIUS),
                new LatLng(gpsPos.getLat() + LOCATION_BOUND_RADIUS, gpsPos.getLon() + LOCATION_BOUND_RADIUS));

        // Use the builder to create a FindAutocompletePredictionsRequest.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                // Call either setLocationBias() OR setLocationRestriction().
                .setLocationBias(bounds)
                .setSessionToken(getToken())
                .setQuery(query)
                .build();

        mPlacesClient.findAutocompletePredictions(request).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    /**
     * Requests only ID and coordinates without the session token, so it neither uses nor ends the
     * current session.
     */
    public void fetchPlaceNecesseryDataById(String placeId, OnSuccessListener<? super FetchPlaceResponse> onSuccessListener, OnFailureListener onFailureListener) {
        fetchPlaceDataById(placeId, placeFields, onSuccessListener, onFailureListener, false);
    }

    public void fetchPlaceDetailedDataById(String placeId, OnSuccessListener<? super FetchPlaceResponse> onSuccessListener, OnFailureListener onFailureListener) {
        fetchPlaceDataById(placeId, detailFields, onSuccessListener, onFailureListener, true);
        // The request has already been built with the old token, so this detailed fetch closes the
        // session that autocomplete opened.
        makeNewToken();
    }

    /**
     * Shared by all place fetches; the SDK task hands the response to onSuccessListener or the
     * error to onFailureListener.
     */
    protected void fetchPlaceDataById(String placeId, List<Place.Field> placeFieldList, OnSuccessListener<? super FetchPlaceResponse> onSuccessListener, OnFailureListener onFailureListener, boolean sessionTokenNeeded) {
        // Construct a request object, passing the place ID and fields array.
        FetchPlaceRequest.Builder builder = FetchPlaceRequest.builder(placeId, placeFieldList);

        if(sessionTokenNeeded){
            builder.setSessionToken(getToken());
        }
        FetchPlaceRequest request = builder.build();

        mPlacesClient.fetchPlace(request).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    public void fetchPOIPhotoById(String placeId, OnSuccessListener<? super FetchPhotoResponse> onSuccessListener, OnFailureListener onFailureListener){
        final List<Place.Field> placeFields = Arrays.asList(Place.Field.PHOTO_METADATAS);

        // Two requests in a row: the first asks only for photo metadata, then the first metadata
        // entry is used to download the photo. A place without photos goes to onFailureListener
        // with a NullPointerException instead of reaching onSuccessListener.
        fetchPlaceDataById(placeId, placeFields, response -> {
            List<PhotoMetadata> metadata = response.getPlace().getPhotoMetadatas();

            if (metadata == null || metadata.isEmpty()) {
                onFailureListener.onFailure(new NullPointerException("No PhotoMetadat"));
            }
            else {
                fetchPOIPhotoByMetadata(metadata.get(0), onSuccessListener, onFailureListener);
            }

        }, onFailureListener, false);
    }

    public void fetchPOIPhotoByMetadata(PhotoMetadata metadata, OnSuccessListener<? super FetchPhotoResponse> onSuccessListener, OnFailureListener onFailureListener){

        FetchPhotoRequest photoRequest = FetchPhotoRequest.builder(metadata)
                .build();

        mPlacesClient.fetchPhoto(photoRequest).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    /**
     * poiResult is filled only once predictions arrive, and onSuccessListener is then called from
     * processSearchResult.
     */
    public void startSearch(String query, ArrayList<POI> poiResult, OnSuccesListener onSuccessListener, OnFailureListener onFailureListener){
        findAutocompletePrediction(query, (response) -> processSearchResult(poiResult, response, onSuccessListener, onFailureListener), onFailureListener);
    }

    protected void processSearchResult(ArrayList<POI> poiResult, FindAutocompletePredictionsResponse response, OnSuccesListener onSuccessListener, OnFailureListener onFailureListener ){
        // Cleared first, so the list holds only this response's results even when none are added.
        poiResult.clear();

        for (AutocompletePrediction prediction: response.getAutocompletePredictions()) {

            List<Place.Type> placeTypes = prediction.getPlaceTypes();

            // An exception while converting one prediction drops only that prediction; the loop
            // goes on with the next.
            try {
                // Predictions without types are skipped. New POIs get -1, -1 as coordinates until
                // getPlaceById fills them in, and the secondary text becomes the description.
                if (placeTypes.size() > 0) {
                    POI newPOI = new POI(prediction.getPrimaryText(null).toString(), 0, 0, -1, -1);
                    newPOI.setPlaceId(prediction.getPlaceId());
                    newPOI.setDescription(prediction.getSecondaryText(null).toString());

                    // Only the first place type sets both the engine POI type and the category;
                    // e.g. a first type of ROUTE gives SEARCH_TYPE_LOCATION, RESTAURANT gives
                    // SEARCH_TYPE_POI.
                    newPOI.setType(GTMapViewer.getInstance().getPOITypeOnline(placeTypes.get(0).toString().toLowerCase()));

                    newPOI.setCategory(locationTypes.contains(placeTypes.get(0)) ?
                            SEARCH_TYPE_LOCATION: SEARCH_TYPE_POI);

                    poiResult.add(newPOI);
                }
            } catch (Exception e) {
            }
        }

        // Called after the loop even when no prediction was added.
        if(onSuccessListener != null) onSuccessListener.onSearchSucces();
    }

    public void getPlaceById(POI poi, OnSuccessPOILocationListener onSucessListener, OnFailureListener onFailureListener){
        fetchPlaceNecesseryDataById(poi.getPlaceId(), (response) -> processFetchPOIData(poi, onSucessListener, response), onFailureListener);
    }

    /**
     * Writes the fetched coordinates into the POI object the caller passed and sets its distance
     * from the current GPS fix, truncated to whole meters. If the place has no coordinates, the
     * POI reaches the listener unchanged.
     */
    protected void processFetchPOIData(POI poi, OnSuccessPOILocationListener onSuccessListener, FetchPlaceResponse response){

        LatLon gpsPos = getGpsPos();

        Place place = response.getPlace();

        if(place.getLatLng() != null) {
            poi.setLocation(new LatLon(place.getLatLng().latitude, place.getLatLng().longitude));
            poi.setDistanceInMeter((int) GTMapViewer.getInstance().
                    getDistanceInMeter(gpsPos.getLat(), gpsPos.getLon(), place.getLatLng().latitude, place.getLatLng().longitude));
        }

        if(onSuccessListener != null) onSuccessListener.onLocationReceived(poi);
    }

    public void getPOIDetails(String googlePlaceId, OnSuccessDetailListener onSuccessListener, OnFailureListener onFailureListener) {
        // Goes through the detailed fetch, so it uses the shared session token and then starts a
        // new one.
        fetchPlaceDetailedDataById(googlePlaceId, (response) -> { if(onSuccessListener!=null)onSuccessListener.onDetailSuccess(createPOIDescription(response.getPlace())); }, onFailureListener);
    }

    public void getPOIDetailsWithOpenHours(String googlePlaceId, OnSuccessDetailListener onSuccessListener, OnFailureListener onFailureListener) {
        // OPENING_HOURS is in the list only for this call and is removed right after the request
        // is issued, so later getPOIDetails calls ask for the normal field set.
        detailFields.add(Place.Field.OPENING_HOURS);
        getPOIDetails(googlePlaceId, onSuccessListener, onFailureListener);
        detailFields.remove(Place.Field.OPENING_HOURS);
    }

    /**
     * Missing address, phone and website become empty strings, a missing rating becomes 0, and
     * only the first photo metadata entry is kept. Coordinates are read without a null check,
     * relying on LAT_LNG being among the requested fields.
     */
    private OnlinePOIDesc createPOIDescription(Place place){
        OnlinePOIDesc desc = new OnlinePOIDesc();

        desc.mPlaceID = place.getId();
        desc.mName = place.getName();
        desc.mLatLon.setLat(place.getLatLng().latitude);
        desc.mLatLon.setLon(place.getLatLng().longitude);
        desc.mAddress = place.getAddress() != null ? place.getAddress() : "";
        desc.mPhone = place.getPhoneNumber() != null ? place.getPhoneNumber() : "";
        desc.mWeb = place.getWebsiteUri() != null ? place.getWebsiteUri().toString() : "";
        desc.mRating = place.getRating() != null ? place.getRating().floatValue() : 0;
        desc.mOpeningHours = place.getOpeningHours();

        desc.mPhotoMetadata = (place.getPhotoMetadatas() != null && !place.getPhotoMetadatas().isEmpty()) ? place.getPhotoMetadatas().get(0) : null;

        // The first place type picks the engine's POI type; with no types the fixed value 19 is
        // used.
        desc.mType = (place.getTypes() != null && !place.getTypes().isEmpty()) ? GTMapViewer.getInstance().
                getPOITypeOnline(place.getTypes().get(0).toString().toLowerCase()) : 19;

        return desc;
    }

    /**
     * Rebuilds the list from engine settings indexed from 1, such as LastGoogleSearch[ 1
     * ].SearchString, formatted with Locale.ENGLISH so the index digits do not depend on the
     * device locale. Reading stops at the first blank name.
     */
    public void getRecentSearch(ArrayList<POI> poiResult, OnSuccesListener onSuccessListener){
        int i = 1;
        String currentName, searchPlaceId;
        int searchType;
        double poiLat, poiLon;

        LatLon gpsPos = getGpsPos();

        poiResult.clear();

        do {
            currentName = GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH,"LastGoogleSearch[ %d ].SearchString", i));

            if (!currentName.trim().isEmpty()) {
                searchType = Integer.parseInt(GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "LastGoogleSearch[ %d ].SearchType", i)));
                searchPlaceId = GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "LastGoogleSearch[ %d ].SearchPlaceId", i));
                poiLat = Double.parseDouble(GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "LastGoogleSearch[ %d ].SearchLat", i)));
                poiLon = Double.parseDouble(GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "LastGoogleSearch[ %d ].SearchLon", i)));

                POI newPOI = new POI(currentName, searchType, 0, poiLat, poiLon);

                // -1 marks an entry stored without coordinates; distance is set only when both
                // values are present, and an exception there leaves the POI without a distance.
                if(poiLat != -1 && poiLon != -1){
                    try {
                        newPOI.setDistanceInMeter((int) GTMapViewer.getInstance()
                                .getDistanceInMeter(gpsPos.getLat(), gpsPos.getLon(), poiLat, poiLon));
                    } catch (Exception ex) {

                    }
                }

                newPOI.setPlaceId(searchPlaceId);
                poiResult.add(newPOI);

                i++;

                // With i starting at 1, at most entries 1 to 4 are read; after entry 4, i becomes
                // 5 and the loop ends.
                if (i > 4) break;
            } else {
                break;
            }
        } while (true);

        if(onSuccessListener != null) onSuccessListener.onSearchSucces();
    }

    /**
     * Passes name, category, place ID and coordinates to GTMapViewer.addRecentSearch; the POI's
     * location must already be set, e.g. by getPlaceById, since its coordinates are read directly.
     */
    public void saveRecentSearch(POI poi){
        GTMapViewer.getInstance().addRecentSearch(poi.getName(), poi.getCategory(),
            poi.getPlaceId(), poi.getLocation().getLat(), poi.getLocation().getLon());
    }

    public interface OnSuccessDetailListener{
        void onDetailSuccess(OnlinePOIDesc poiDesc);
    }

    public interface OnSuccessPOILocationListener{
        void onLocationReceived(POI poi);
    }

    /**
     * Called once a result list has been filled, by both startSearch and getRecentSearch.
     */
    public interface OnSuccesListener{
        void onSearchSucces();
    }
}
