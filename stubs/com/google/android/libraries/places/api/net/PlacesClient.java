/*
 * Stand-in for the Google Places client API (com.google.android.libraries.places): the served 6.x
 * releases lack the members this app calls, and the Places server cannot be reached here. Only
 * the called members; PlacesClient answers every request as a service that finds nothing.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Every request fails with "no place found", so callers take their failure listeners.
 */
public class PlacesClient {

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return noPlaceFound();
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        return noPlaceFound();
    }

    public Task<FetchPhotoResponse> fetchPhoto(FetchPhotoRequest request) {
        return noPlaceFound();
    }

    /**
     * Unlike the real client, whose tasks complete after a server reply, this task has already
     * failed when returned.
     */
    private static <T> Task<T> noPlaceFound() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "No place found")));
    }
}
