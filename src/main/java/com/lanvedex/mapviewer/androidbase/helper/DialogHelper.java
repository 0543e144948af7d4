/*
 * Shared constants and enums that describe dialogs: dialog names, the lifecycle events a dialog
 * reports, settings for action count, instance count, background handling and priority, and the
 * keys for dialog arguments. The int-backed enums rebuild a constant from its stored number
 * through create. GTDialogInterfaceEvent can also cross process or bundle boundaries as a
 * Parcelable. createDialogInterfaceEvents wraps a chosen set of events in a DialogInterfaceEvents
 * object.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.androidbase.dialog.DialogInterfaceEvents;

import java.util.ArrayList;
import java.util.Arrays;

public class DialogHelper {

    public static final String DIALOG_NAME_PERMISSIONS_REQUIRED = "permissions_required";
    /**
     * Name that CompassHelper passes to runDialogEvent to cancel the calibration dialog.
     */
    public static final String DIALOG_NAME_COMPASS_CALIBRATION = "compass_calibration";
    public static final String DIALOG_NAME_STOP_NAVIGATION = "stop navigation";
    public static final String DIALOG_NAME_BLE_ERROR_DEFAULT = "ble_error_default";
    public static final String DIALOG_NAME_GOOGLE_PLAY_SERVICES_ERROR = "google_play_services_error";

    /**
     * Each constant carries a string value as well as its ordinal. Reading from a Parcel sets that
     * value on the shared constant, so the change is seen everywhere that constant is used.
     */
    public enum GTDialogInterfaceEvent implements Parcelable {
        SHOW("show"),
        SHOW_PERFORMED("show_performed"),
        DISMISS("dismiss"),
        CANCEL("cancel");

        /**
         * Not final because createFromParcel overwrites it.
         */
        private String mValue;

        GTDialogInterfaceEvent(String value) { mValue = value; }

        public String getValue() { return mValue; }

        private void setValue(String value) { mValue = value; }

        /**
         * Maps only "dismiss" and "cancel"; any other string, including "show", gives DISMISS. A
         * null string throws NullPointerException in the switch.
         */
        public static GTDialogInterfaceEvent create(String in) {
            GTDialogInterfaceEvent result = DISMISS;
            switch(in) {
                case "dismiss": {
                    result = DISMISS;
                    break;
                }
                case "cancel": {
                    result = CANCEL;
                    break;
                }
            }

            return result;
        }

        public static final Creator<GTDialogInterfaceEvent> CREATOR = new Creator<GTDialogInterfaceEvent>() {
            @Override
            public GTDialogInterfaceEvent createFromParcel(Parcel in) {
                // Reads must match writeToParcel: ordinal first, then the string. Reordering the
                // constants would change which constant a stored ordinal picks.
                GTDialogInterfaceEvent tmpType = GTDialogInterfaceEvent.values()[in.readInt()];
                tmpType.setValue( in.readString() );
                return tmpType;
            }

            @Override
            public GTDialogInterfaceEvent[] newArray(int size) {
                return new GTDialogInterfaceEvent[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
            dest.writeString( mValue );
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so 0.
            return 0;
        }
    }

    public enum GTDialogActionType {
        TWO_ACTION(0), ONE_ACTION(1);

        private final int mValue;
        GTDialogActionType(int value) { mValue = value; }

        public int getValue() { return mValue; }

        /**
         * Unknown numbers fall back to TWO_ACTION, e.g. 2 gives TWO_ACTION.
         */
        public static GTDialogActionType create(int in) {
            GTDialogActionType result = TWO_ACTION;
            switch(in) {
                case 0: {
                    result = TWO_ACTION;
                    break;
                }
                case 1: {
                    result = ONE_ACTION;
                    break;
                }
            }

            return result;
        }
    }

    public enum GTDialogInstanceCount {
        MULTI(0), ONE(1);

        private final int mValue;
        GTDialogInstanceCount(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Any number other than 1 gives MULTI.
         */
        public static GTDialogInstanceCount create( int in) {
            GTDialogInstanceCount result = MULTI;
            switch(in) {
                case 0: {
                    result = MULTI;
                    break;
                }
                case 1: {
                    result = ONE;
                    break;
                }
            }

            return result;
        }
    }

    public enum GTDialogBackgroundStore {
        DISCARD(0), KEEP(1);

        private final int mValue;
        GTDialogBackgroundStore(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Any number other than 1 gives DISCARD.
         */
        public static GTDialogBackgroundStore create( int in) {
            GTDialogBackgroundStore result = DISCARD;
            switch(in) {
                case 0: {
                    result = DISCARD;
                    break;
                }
                case 1: {
                    result = KEEP;
                    break;
                }
            }

            return result;
        }
    }

    public enum GTDialogPriority {
        QUEUE(0), PARALLEL(1);

        private final int mValue;
        GTDialogPriority(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Any number other than 1 gives QUEUE.
         */
        public static GTDialogPriority create( int in) {
            GTDialogPriority result = QUEUE;
            switch(in) {
                case 0: {
                    result = QUEUE;
                    break;
                }
                case 1: {
                    result = PARALLEL;
                    break;
                }
            }

            return result;
        }
    }

    /**
     * The negative action uses "action_1_text" and the positive action "action_2_text".
     */
    public enum GTDialogArgsKeys {
        PROPERTY_DIALOG_NAME("property_dialog_name"),
        ACTION_TYPE("action_type"),
        TITLE("title"),
        DESCRIPTION("description"),
        ICON("icon_id"),
        ICON_IS_WIDE("icon_is_wide"),
        ACTION_NEGATIVE_TEXT("action_1_text"),
        ACTION_POSITIVE_TEXT("action_2_text"),
        EXTRA("extra_data");

        private final String mValue;
        GTDialogArgsKeys(String value) { mValue = value; }

        public String getValue() { return mValue; }
    }

    public static DialogInterfaceEvents createDialogInterfaceEvents(GTDialogInterfaceEvent... events) {
        // Only an explicit null array gives null; calling with no arguments passes an empty array
        // and gives an object with an empty list.
        if (events == null) return null;

        // An anonymous ArrayList subclass whose initializer block copies the events into it in
        // argument order.
        DialogInterfaceEvents dialogInterfaceEvents = new DialogInterfaceEvents(new ArrayList<GTDialogInterfaceEvent>() {{
            addAll(Arrays.asList(events));
        }});

        return dialogInterfaceEvents;
    }
}
