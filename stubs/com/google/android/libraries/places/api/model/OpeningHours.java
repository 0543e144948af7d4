/*
 * Stand-in for the Google Places client API (com.google.android.libraries.places): the served 6.x
 * releases lack the members this app calls, and the Places server cannot be reached here. Only
 * the called members; PlacesClient answers every request as a service that finds nothing.
 */
package com.google.android.libraries.places.api.model;

import android.os.Parcelable;

import java.util.List;

public abstract class OpeningHours implements Parcelable {
    /**
     * One line a day, e.g. "Monday: 9 AM–6 PM".
     */
    public abstract List<String> getWeekdayText();
}
