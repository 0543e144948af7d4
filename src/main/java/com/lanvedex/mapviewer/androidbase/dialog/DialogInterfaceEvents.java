/*
 * Carries one or more GTDialogInterfaceEvent values through a Parcel, so an event list can travel
 * inside a Bundle. Writing uses writeTypedList and reading uses createTypedArrayList with the
 * event type's CREATOR, so the order is kept and GTDialogInterfaceEvent must itself be Parcelable.
 */
package com.lanvedex.mapviewer.androidbase.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogInterfaceEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable list of dialog interface events
 * The single-event constructor creates a list holding just that event
 */
public class DialogInterfaceEvents implements Parcelable {

    private List<GTDialogInterfaceEvent> mEventList;

    public DialogInterfaceEvents(GTDialogInterfaceEvent codeEvent) {
        mEventList = new ArrayList<GTDialogInterfaceEvent>() {{
            add(codeEvent);
        }};
    }

    public DialogInterfaceEvents(List<GTDialogInterfaceEvent> eventList) {
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // through getEventList.
        mEventList = eventList;
    }

    public List<GTDialogInterfaceEvent> getEventList() {
        return mEventList;
    }

    private DialogInterfaceEvents(Parcel in) {
        mEventList = in.createTypedArrayList(GTDialogInterfaceEvent.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(mEventList);
    }

    public static final Creator<DialogInterfaceEvents> CREATOR = new Creator<DialogInterfaceEvents>() {
        @Override
        public DialogInterfaceEvents createFromParcel(Parcel in) {
            return new DialogInterfaceEvents(in);
        }

        @Override
        public DialogInterfaceEvents[] newArray(int size) {
            return new DialogInterfaceEvents[size];
        }
    };
}
