/*
 * Stand-in for the Google Places client API (com.google.android.libraries.places): the served 6.x
 * releases lack the members this app calls, and the Places server cannot be reached here. Only
 * the called members; PlacesClient answers every request as a service that finds nothing.
 */
package com.google.android.libraries.places.api.model;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public abstract class Place {

    public enum Field {
        ID, TYPES, LAT_LNG, NAME, ADDRESS, PHONE_NUMBER, WEBSITE_URI, RATING, PHOTO_METADATAS, OPENING_HOURS
    }

    /**
     * Holds only some of the real Place.Type constants, so its ordinals and values() differ from
     * the library's.
     */
    public enum Type {
        COUNTRY, FLOOR, GEOCODE, INTERSECTION, LOCALITY, NEIGHBORHOOD, POSTAL_CODE, ROOM, ROUTE,
        STREET_ADDRESS, SUBLOCALITY
    }

    public abstract String getId();

    public abstract String getName();

    public abstract String getAddress();

    public abstract String getPhoneNumber();

    public abstract Uri getWebsiteUri();

    public abstract Double getRating();

    public abstract LatLng getLatLng();

    public abstract OpeningHours getOpeningHours();

    public abstract List<PhotoMetadata> getPhotoMetadatas();

    public abstract List<Type> getTypes();
}
