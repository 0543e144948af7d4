/*
 * Describes one routing waypoint with a TYPE_ code, a name, a location and preformatted distance
 * and elevation text. The type decides whether the waypoint is a line object and which localized
 * label getIconText returns.
 */
package com.lanvedex.mapviewer.jni;

import com.lanvedex.mapviewer.GTMapViewer;

public class RoutingWayPoint {

    public static final int TYPE_ADDRESS = 0;
    public static final int TYPE_POI = 1;
    public static final int TYPE_POINT_ON_MAP = 2;
    public static final int TYPE_COORDINATE = 3;
    public static final int TYPE_RECENT = 4;
    public static final int TYPE_FAVOURITE = 5;
    public static final int TYPE_DRAW_MY_ROUTE = 6;
    public static final int TYPE_TRAININGS = 7;
    public static final int TYPE_TRACK = 8;

    private int mType; // one of the TYPE_ constants
    private String mName;
    private String mDistance = "";
    private String mElevation = "";
    /**
     * Built from the constructor's latitude and longitude and returned as is by getLatLon.
     */
    private LatLon mLatLon;

    /**
     * Package-private, so instances are created only within this package. The given distance and
     * elevation replace the empty-string defaults, even when they are null.
     */
    RoutingWayPoint(int type, double lat, double lon, String name, String distance, String elevation) {
        mType = type;
        mName = name;
        mLatLon = new LatLon(lat, lon);
        mDistance = distance;
        mElevation = elevation;
    }

    public int getType() { return mType; }

    public String getName() {
        return mName;
    }

    public String getDistance() {
        return mDistance;
    }

    public String getElevation() {
        return mElevation;
    }

    /**
     * Only the drawn-route, training and track types count as line objects.
     */
    public boolean isLineObject() { return (mType==TYPE_DRAW_MY_ROUTE ||
            mType==TYPE_TRAININGS || mType==TYPE_TRACK); }

    public LatLon getLatLon() { return mLatLon; }

    /**
     * Six types have their own label. TYPE_RECENT, TYPE_FAVOURITE, TYPE_TRACK and any unknown code
     * all fall through to the locations_type_track label.
     */
    public static String getIconText(int iconType) {
        switch (iconType) {
            case TYPE_ADDRESS:
                return GTMapViewer.getInstance().getLocalization("navigatemenu_address");
            case TYPE_POI:
                return GTMapViewer.getInstance().getLocalization("custom_poitype_general");
            case TYPE_POINT_ON_MAP:
                return GTMapViewer.getInstance().getLocalization("navigation_point_on_map_short");
            case TYPE_COORDINATE:
                return GTMapViewer.getInstance().getLocalization("navigation_coordinates_short");
            case TYPE_DRAW_MY_ROUTE:
                return GTMapViewer.getInstance().getLocalization("draw_my_route_short");
            case TYPE_TRAININGS:
                return GTMapViewer.getInstance().getLocalization("training_short");
        }
        return GTMapViewer.getInstance().getLocalization("locations_type_track");

    }
}
