/*
 * Builds the trip list for the trip manager screen. setup picks which trip sources to read,
 * collectTrips copies trips out of the map engine's import and history stores into mTrips, and
 * Sorting orders them by the current sort type. mTrips, not the ArrayAdapter's own storage, is the
 * data behind getCount, getItem and getView. Changes in the stores only show after reload or setup
 * followed by notifyDataSetChanged. Each row offers a popup with details, share and delete, and
 * delete refreshes the list itself.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.SmartphoneActivity;
import com.lanvedex.smartphoneapps.fragment.TripDetailsFragment;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.TripHelper;
import com.lanvedex.smartphoneapps.menu.GTPopupMenu;

import java.util.ArrayList;
import java.util.Collections;

public class TripManagerTripsAdapter extends ArrayAdapter<Trip>
{
    /**
     * Each value is set from a column and direction by setSortType(int, boolean) and read by the
     * comparator in Sorting.
     */
    public enum eTripSortType
    {
        SORT_DURATION_ASC,
        SORT_DURATION_DESC,
        SORT_NAME_ASC,
        SORT_NAME_DESC,
        SORT_DATE_ASC,
        SORT_DATE_DESC
    }

    /**
     * Chooses which stores collectTrips reads: NO_TRIPS reads none and leaves the list empty,
     * while ALL_TRIPS reads imported trips first, then history.
     */
    public enum eTripListType
    {
        NO_TRIPS,
        IMPORTED_TRIPS,
        HISTORY_TRIPS,
        ALL_TRIPS
    }

    /**
     * Stays NO_TRIPS until setup is called, and collectTrips is never run before then, so the list
     * starts empty.
     */
    private eTripListType mTripsType = eTripListType.NO_TRIPS;
    private eTripSortType mTripSortType = eTripSortType.SORT_DURATION_ASC;

    private final Context mParent;
    /**
     * Working copy of the trips, refilled only by collectTrips; row positions index into it after
     * sorting.
     */
    private ArrayList<Trip> mTrips;

    public TripManagerTripsAdapter(Context context)
    {
        // The layout id passed here is not used for rows, since getView inflates listitem_trip
        // itself.
        super(context, R.layout.listitem_bledevice);
        mParent = context;
        mTrips = new ArrayList<>();
    }

    /**
     * Sets the source and rebuilds mTrips at once; it does not call notifyDataSetChanged, so the
     * caller must refresh a list that is already shown.
     */
    public void setup(eTripListType types)
    {
        mTripsType = types;
        collectTrips();
    }

    /**
     * Maps a table column to a sort type: 0 is duration, 1 is name and 2 is date. For example, (2,
     * false) gives SORT_DATE_DESC. Any other column leaves the sort type and the current order
     * unchanged.
     */
    public void setSortType(int column, boolean isAscending)
    {
        switch(column)
        {
            case 0:
                if(isAscending == true)
                {
                    setSortType(eTripSortType.SORT_DURATION_ASC);
                }
                else
                {
                    setSortType(eTripSortType.SORT_DURATION_DESC);
                }
                break;
            case 1:
                if(isAscending == true)
                {
                    setSortType(eTripSortType.SORT_NAME_ASC);
                }
                else
                {
                    setSortType(eTripSortType.SORT_NAME_DESC);
                }
                break;
            case 2:
                if(isAscending == true)
                {
                    setSortType(eTripSortType.SORT_DATE_ASC);
                }
                else
                {
                    setSortType(eTripSortType.SORT_DATE_DESC);
                }
                break;
        }
    }

    /**
     * Stores the type and re-sorts mTrips at once; the shown list updates only after
     * notifyDataSetChanged.
     */
    public void setSortType(eTripSortType sortType)
    {
        mTripSortType = sortType;
        Sorting();
    }

    /**
     * History lists return without action. Every other type hands off to the current activity,
     * which must be a SmartphoneActivity or the cast throws.
     */
    public void importFile(Uri fileUri)
    {
        if(mTripsType == eTripListType.HISTORY_TRIPS)
        {
            return;
        }

        SmartphoneActivity activity = (SmartphoneActivity)GTApplication.getInstance().getActivity();
        activity.fileReadPermissionForImportTrack();
        return;
    }

    private void collectTrips()
    {
        // Clearing first means a reload never keeps trips that the stores no longer hold.
        mTrips.clear();

        if(mTripsType == eTripListType.IMPORTED_TRIPS || mTripsType == eTripListType.ALL_TRIPS)
        {
            // Each store is bracketed by an initialize and a release call, with the count and get
            // calls only in between; indices run from 0 to count - 1.
            GTMapViewer.getInstance().tripImportInitialize();
            int count =  GTMapViewer.getInstance().tripImportGetCount();

            for(int i = 0; i < count; i++)
            {
                Trip trip = GTMapViewer.getInstance().tripImportGet(i);

                // Null entries are skipped, so mTrips can end up shorter than count.
                if(trip != null)
                {
                    mTrips.add(trip);
                }
            }

            GTMapViewer.getInstance().tripImportRelease();
        }

        if(mTripsType == eTripListType.HISTORY_TRIPS || mTripsType == eTripListType.ALL_TRIPS)
        {
            GTMapViewer.getInstance().tripHistoryInitialize();
            int count =  GTMapViewer.getInstance().tripHistoryGetCount();

            for(int i = 0; i < count; i++)
            {
                Trip trip = GTMapViewer.getInstance().tripHistoryGet(i);

                if(trip != null)
                {
                    mTrips.add(trip);
                }
            }

            GTMapViewer.getInstance().tripHistoryRelease();
        }

        // Sorting runs after both stores are merged, so ALL_TRIPS puts imported and history trips
        // into one order.
        Sorting();
    }

    private void Sorting()
    {
        // Sorts mTrips in place, reading mTripSortType at sort time; duration keys on getLength
        // and date on getDate. For example, lengths 5 and 3 under SORT_DURATION_ASC give 5 - 3 =
        // 2, which puts the trip with length 3 first.
        Collections.sort(mTrips, (object1, object2) -> {

            Trip trip1 = (Trip)object1;
            Trip trip2 = (Trip)object2;

            switch (mTripSortType) {
                case SORT_DURATION_ASC:
                    return (trip1.getLength() - trip2.getLength());
                case SORT_DURATION_DESC:
                    return (trip2.getLength() - trip1.getLength());
                case SORT_NAME_ASC:
                    return trip2.getName().compareToIgnoreCase(trip1.getName());
                case SORT_NAME_DESC:
                    return trip1.getName().compareToIgnoreCase(trip2.getName());
                case SORT_DATE_ASC:
                    return (int) (trip1.getDate() - trip2.getDate());
                case SORT_DATE_DESC:
                    return (int) (trip2.getDate() - trip1.getDate());
            }

            return 1;
        });
    }

    public String loadTrip(long position)
    {
        // Out-of-range positions load nothing and "" is returned instead.
        if(position >= 0 && position < mTrips.size())
        {
            // The range check above keeps position below size, so the int cast keeps its value;
            // the result is whatever the trip's load returns.
            return mTrips.get((int) position).load();
        }

        return "";
    }

    /**
     * Unloads only the first loaded trip in list order and then stops; with no trip loaded it does
     * nothing.
     */
    public void closeCurrent()
    {
        for(Trip trip: mTrips)
        {
            if(trip.isLoaded() == true)
            {
                trip.unload();
                break;
            }
        }
    }

    /**
     * Rebuilds from the stores with the current type and sort order; callers pair it with
     * notifyDataSetChanged, as the delete callback in getView does.
     */
    public void reload()
    {
        collectTrips();
    }

    @Override
    public int getCount()
    {
        return mTrips.size();
    }

    @Override
    public Trip getItem(int position)
    {
        // Out-of-range positions give null instead of throwing.
        if(position >=0 && mTrips.size() > position)
        {
            return mTrips.get(position);
        }

        return null;
    }

    /**
     * Looks up in three steps: an exact, case-sensitive name match, then a case-insensitive
     * substring of the file name, then the last trip in sorted order. For example, "walk" with no
     * trip named exactly "walk" returns the first trip whose file name contains "WALK" in any
     * case. Only an empty list yields null.
     */
    public Trip getItemByName(String name)
    {
        for(Trip trip: mTrips)
        {
            if(trip.getName().equals(name) == true)
            {
                return trip;
            }
        }

        for(Trip trip: mTrips)
        {
            if(trip.getFileName().toLowerCase().contains(name.toLowerCase()) == true)
            {
                return trip;
            }
        }

        if(mTrips.size() != 0)
        {
            return mTrips.get(mTrips.size() - 1);
        }

        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's defaults.
        LayoutInflater inflater = LayoutInflater.from(mParent);
        View v = inflater.inflate(R.layout.listitem_trip, null);

        final TextView lengthTextView = v.findViewById(R.id.trip_length_value);
        final TextView tripName = v.findViewById(R.id.trip_name);
        TextView lengthNameTextView = v.findViewById(R.id.trip_length_text);
        lengthNameTextView.setText(GTMapViewer.getInstance().getLocalization("tripmanager_length"));

        // position is used without a range check, so it must be below getCount.
        final Trip trip = mTrips.get(position);
        String name = trip.getName();

        if(name != null && name.length() > 0)
        {
            tripName.setText(name);
        }
        else
        {
            // Null or empty names show a fixed placeholder text.
            tripName.setText("UNKOWN");
        }

        lengthTextView.setText(trip.getLengthWithUnit());

        final ImageView icon = v.findViewById(R.id.trip_icon);
        Drawable drawable = SkinHelper.getDrawable(getContext(), TripHelper.getDrawable(trip));
        icon.setImageDrawable(drawable);

        final ImageButton btn = v.findViewById(R.id.sensor_lst_btn);
        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground to a resource id so the button gets the
        // standard pressed feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        btn.setBackgroundResource(outValue.resourceId);

        Drawable drawableMenu = SkinHelper.getDrawableWithColor(getContext(), R.drawable.actionbar_details, R.color.color_light_gray_dark);
        btn.setImageDrawable(drawableMenu);

        // The listener captures this row's trip, so the menu acts on that trip and not on whatever
        // later sits at this position.
        btn.setOnClickListener(view -> {

            GTPopupMenu popup = new GTPopupMenu(mParent,btn);
            popup.add(0, R.id.trip_popup_details, 0, GTMapViewer.getInstance().getLocalization("tripmanager_menu_details"),  SkinHelper.getDrawableWithColorByAttr(getContext(), "tripmanager_overflow_details", R.attr.colorAttr_enable))
                    .add(0, R.id.trip_popup_share, 0, GTMapViewer.getInstance().getLocalization("tripmanager_menu_share"),  SkinHelper.getDrawableWithColorByAttr(getContext(), "tripmanager_overflow_share", R.attr.colorAttr_enable))
                    .add(0, R.id.trip_popup_delete, 0, GTMapViewer.getInstance().getLocalization("tripmanager_menu_delete"),  SkinHelper.getDrawableWithColorByAttr(getContext(), "tripmanager_overflow_delete", R.attr.colorAttr_enable));

            popup.setOnMenuItemClickListener(item -> {

                switch(item.getItemId())
                {
                    case R.id.trip_popup_details:
                        TripDetailsFragment tripFragment = TripDetailsFragment.newInstance(trip);
                        // The context must be a FragmentActivity or this cast throws. The details
                        // fragment replaces frame_container and goes on the back stack, so Back
                        // returns to the list.
                        FragmentManager tripFragments = ((FragmentActivity)getContext()).getSupportFragmentManager();
                        FragmentTransaction tripTransaction = tripFragments.beginTransaction();
                        tripTransaction.replace(R.id.frame_container, tripFragment);
                        tripTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        tripTransaction.addToBackStack("tag");
                        tripTransaction.commit();
                        break;
                    case R.id.trip_popup_share:
                        TripHelper.shareTrip(mParent, trip);
                        break;
                    case R.id.trip_popup_delete:
                        // The callback reloads mTrips from the stores and notifies the list, so
                        // the deleted trip disappears from the rows.
                        TripHelper.deleteTrip(mParent, trip, () -> {
                            reload();
                            notifyDataSetChanged();
                        });
                        break;
                }

                // Returning true marks every click as handled, including ids that are not in the
                // switch.
                return true;
            });

            popup.show();
        });
        // A focusable button inside a ListView row stops the row itself from getting item clicks,
        // so focus is turned off here.
        btn.setFocusable(false);

        return v;
    }
}
