/*
 * Stand-in for the Google Places client API (com.google.android.libraries.places): the served 6.x
 * releases lack the members this app calls, and the Places server cannot be reached here. Only
 * the called members; PlacesClient answers every request as a service that finds nothing.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static boolean sInitialized = false;

    private Places() {
    }

    /**
     * The API key is not used: there is no server to send it to.
     */
    public static void initialize(Context context, String apiKey) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /**
     * Returns a client even before initialize, where the real Places throws IllegalStateException.
     */
    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
