/*
 * onDialogPositiveClick writes the date from CalendarHelper into the matching setting of every
 * profile. Both buttons then end in notifyDismiss, which reads back profile 1's setting. As a
 * result the listener gets the stored value even after a cancel.
 */
package com.lanvedex.smartphoneapps;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.fragment.GTDatePicker;
import com.lanvedex.smartphoneapps.helper.CalendarHelper;

/**
 * Stores the date picked in GTDatePicker ("yyyy-MM-dd") in the setting of every profile and hands
 * the stored date, in display form, to the dismiss listener.
 */
public class DatePickerListener implements GTDatePicker.NoticeDialogListener {

    public interface OnDialogDismissListener {
        void onDialogDismiss(String formattedDate);
    }

    /**
     * A setting name with "%d" for the profile number, e.g. "Profiles.Items[ %d ].BirthDate".
     */
    private final String mSettingPattern;
    private OnDialogDismissListener mDismissListener;

    public DatePickerListener(String settingPattern) {
        mSettingPattern = settingPattern;
    }

    /**
     * Replaces any earlier listener and returns this for chaining, e.g. new
     * DatePickerListener(pattern).addOnDialogDismissListner(listener).
     */
    public DatePickerListener addOnDialogDismissListner(OnDialogDismissListener listener) {
        mDismissListener = listener;
        return this;
    }

    @Override
    public void onDialogPositiveClick() {
        String date = CalendarHelper.getFormatedDateISO();
        // Profile numbers in setting names start at 1, so index i fills the pattern with i + 1;
        // three profiles give 1, 2 and 3. The count is read again on every pass.
        for (int i = 0; i < GTMapViewer.getInstance().getSettingCount("Profiles.Items"); i++) {
            GTMapViewer.getInstance().setSetting(String.format(mSettingPattern, i + 1), date);
        }
        notifyDismiss();
    }

    @Override
    public void onDialogNegativeClick() {
        // Cancel stores nothing but still reports, passing on the date already stored.
        notifyDismiss();
    }

    private void notifyDismiss() {
        // Without a listener the setting is not read back at all.
        if (mDismissListener != null) {
            mDismissListener.onDialogDismiss(CalendarHelper.getFormatedDate(
                    GTMapViewer.getInstance().getSetting(String.format(mSettingPattern, 1))));
        }
    }
}
