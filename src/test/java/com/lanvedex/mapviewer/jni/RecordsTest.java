/*
 * Builds engine records directly: a Trip whose seconds must format as a clock time, and a deleted
 * Favorite written to a Parcel and read back through its CREATOR.
 */
package com.lanvedex.mapviewer.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine records: a trip's time, and a deleted favourite through a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Test
    public void tripTimeReadsSeconds() {
        Trip trip = new Trip("a", "a.gpx", "10", "km", "1:00", "h", 3725, 10000, 0, 0, 0, "", false, false, "");
        // 3725 s = 1 h 2 min 5 s, hence 01:02:05.
        assertEquals("01:02:05", trip.getTime());
    }

    @Test
    public void deletedFavoriteSurvivesAParcel() {
        Favorite favorite = new Favorite("Home", "", "1", "km", 1, 48, 11, 5, 3, true, "");
        favorite.delete();
        Parcel parcel = Parcel.obtain();
        favorite.writeToParcel(parcel, 0);
        // Reading must start where writing began, so the position is rewound to 0.
        parcel.setDataPosition(0);
        Favorite copy = (Favorite) Favorite.CREATOR.createFromParcel(parcel);
        // The deletion must survive the round trip: there is no location and the icon index is -1.
        assertNull(copy.getLocation());
        assertEquals(-1, copy.getIconIdx());
        assertEquals(favorite.hasCoverImage(), copy.hasCoverImage());
    }
}
