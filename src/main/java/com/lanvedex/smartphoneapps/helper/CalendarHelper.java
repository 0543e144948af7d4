/*
 * Keeps one shared, mutable Calendar with Monday as the first day of the week, which callers move
 * by day, week, month or year and query for week bounds and month overlaps. Week queries work on
 * clones, so they leave the shared date unchanged. Static helpers order the day, month and year
 * parts by where their letters sit in the default locale's SimpleDateFormat pattern, both to print
 * dates and to parse the text given to the shared GTDatePicker, which is created lazily and
 * reused.
 */
package com.lanvedex.smartphoneapps.helper;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.smartphoneapps.fragment.GTDatePicker;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarHelper {

    /**
     * Settings hold dates as year-month-day joined by "-"; the display form joins the same parts
     * with "/" in locale order.
     */
    private final static String DEFAULT_BIRTHDATE_SEPARATOR = "/";
    private final static String SETTINGS_BIRTHDATE_SEPARATOR = "-";
    private Calendar calendar;
    private static CalendarHelper instance;
    private static GTDatePicker mGtDatePicker;

    private CalendarHelper() {
        calendar = Calendar.getInstance();
    }

    /**
     * Monday is set once here; setCalendar sets it again because it swaps in a new Calendar
     * object, and the clones made in the week methods inherit it.
     */
    public static synchronized CalendarHelper getInstance() {
        if (instance == null) {
            instance = new CalendarHelper();
            instance.setFirstDayOfWeek(Calendar.MONDAY);
        }
        return instance;
    }

    public void setCalendar(Calendar calendar) {
        // Stores a clone, so later changes to the caller's Calendar don't move the shared date.
        this.calendar = (Calendar) calendar.clone();
        setFirstDayOfWeek(Calendar.MONDAY);
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getWeek() {
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public void setDay(int day) {
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    public void setWeek(int week) {
        calendar.set(Calendar.WEEK_OF_YEAR, week);
    }

    public void setMonth(int month) {
        calendar.set(Calendar.MONTH, month);
    }

    public void setYear(int year) {
        calendar.set(Calendar.YEAR, year);
    }

    public static String getFormatedDate() {
        String[] items = new String[3];
        // Calendar months are zero-based, hence the +1; each part goes to the slot that its letter
        // holds in the locale pattern.
        items[getLocalizedDayPosition()] = String.format("%02d", getInstance().getDay());
        items[getLocalizedMonthPosition()] = String.format("%02d", getInstance().getMonth() + 1);
        items[getLocalizedYearPosition()] = String.format("%04d", getInstance().getYear());

        return String.format("%s/%s/%s", items[0], items[1], items[2]);
    }

    public static String getFormatedDatePattern() {
        String[] items = new String[3];
        items[getLocalizedDayPosition()] = String.format("dd");
        items[getLocalizedMonthPosition()] = String.format("MM");
        items[getLocalizedYearPosition()] = String.format("yyyy");

        return String.format("%s/%s/%s", items[0], items[1], items[2]);
    }

    public static String getFormatedDate(String value) {
        return getFormatedDate(value, DEFAULT_BIRTHDATE_SEPARATOR);
    }

    /**
     * value needs at least three "-"-separated parts, read as year, month and day; fewer parts
     * throw ArrayIndexOutOfBoundsException. With a pattern such as "M/d/yy h:mm a" the positions
     * are month 0, day 1 and year 2, so the output reads month/day/year.
     */
    public static String getFormatedDate(String value, String separator) {
        String[] items = new String[3];
        items[getLocalizedDayPosition()] = value.split(SETTINGS_BIRTHDATE_SEPARATOR)[2];
        items[getLocalizedMonthPosition()] = value.split(SETTINGS_BIRTHDATE_SEPARATOR)[1];
        items[getLocalizedYearPosition()] = value.split(SETTINGS_BIRTHDATE_SEPARATOR)[0];

        return String.format("%s%s%s%s%s", items[0], separator, items[1], separator, items[2]);
    }

    public static String getFormatedDateISO() {
        return String.format("%04d-%02d-%02d", getInstance().getYear(), getInstance().getMonth() + 1, getInstance().getDay());
    }

    /**
     * These all use add, which carries into larger fields: a step past a month's last day lands on
     * the 1st of the next month, and the decrements step back across boundaries the same way.
     */
    public void incrementDay() {
        calendar.add(Calendar.DAY_OF_MONTH, 1);
    }

    public void incrementWeek() {
        calendar.add(Calendar.WEEK_OF_YEAR, 1);
    }

    public void incrementMonth() {
        calendar.add(Calendar.MONTH, 1);
    }

    public void incrementYear() {
        calendar.add(Calendar.YEAR, 1);
    }

    public void decrementDay() {
        calendar.add(Calendar.DAY_OF_MONTH, -1);
    }

    public void decrementWeek() {
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
    }

    public void decrementMonth() {
        calendar.add(Calendar.MONTH, -1);
    }

    public void decrementYear() {
        calendar.add(Calendar.YEAR, -1);
    }

    public Date getTime() {
        return calendar.getTime();
    }

    public void setTime(Date time) {
        calendar.setTime(time);
    }

    public int getToday() {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        return now.get(Calendar.DAY_OF_YEAR);
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        calendar.setFirstDayOfWeek(firstDayOfWeek);
    }

    public int getYearOfToday() {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        return now.get(Calendar.YEAR);
    }

    /**
     * Moves a copy to the Sunday that ends its Monday-first week (getActualMinimum of DAY_OF_WEEK
     * is SUNDAY) and subtracts 6 to get that week's Monday. If that Sunday is the 3rd, the result
     * is -3, which means the Monday falls in the previous month. The setFirstDayOfWeek call acts
     * on the shared calendar; the copy's Monday start comes from the clone.
     */
    public int getWeekStartDay() {
        Calendar tmpCalendar = (Calendar) calendar.clone();
        setFirstDayOfWeek(Calendar.MONDAY);
        tmpCalendar.set(Calendar.DAY_OF_WEEK, tmpCalendar.getActualMinimum(Calendar.DAY_OF_WEEK));
        return tmpCalendar.get(Calendar.DAY_OF_MONTH) - 6;
    }

    public int getWeekStartDayFromWeek(int week, int month) {
        Calendar tmpCalendar = (Calendar) calendar.clone();
        setFirstDayOfWeek(Calendar.MONDAY);
        tmpCalendar.set(Calendar.MONTH, month);
        tmpCalendar.set(Calendar.WEEK_OF_YEAR, week);
        int dayOfWeek = tmpCalendar.get(Calendar.DAY_OF_WEEK);
        tmpCalendar.set(Calendar.DAY_OF_WEEK, tmpCalendar.getActualMinimum(Calendar.DAY_OF_WEEK));
        return tmpCalendar.get(Calendar.DAY_OF_MONTH) - 6;
    }

    /**
     * Day of month of the Sunday that ends the current Monday-first week, the end-day partner of
     * getWeekStartDay.
     */
    public int getWeekEndDay() {
        Calendar tmpCalendar = (Calendar) calendar.clone();
        setFirstDayOfWeek(Calendar.MONDAY);
        tmpCalendar.set(Calendar.DAY_OF_WEEK, tmpCalendar.getActualMinimum(Calendar.DAY_OF_WEEK));
        return tmpCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getWeekEndDayFromWeek(int week, int month) {
        Calendar tmpCalendar = (Calendar) calendar.clone();
        setFirstDayOfWeek(Calendar.MONDAY);
        tmpCalendar.set(Calendar.MONTH, month);
        tmpCalendar.set(Calendar.WEEK_OF_YEAR, week);
        int dayOfWeek = tmpCalendar.get(Calendar.DAY_OF_WEEK);
        tmpCalendar.set(Calendar.DAY_OF_WEEK, tmpCalendar.getActualMinimum(Calendar.DAY_OF_WEEK));
        return tmpCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getMonthFromWeek(int week) {
        Calendar tmpCalendar = (Calendar) calendar.clone();
        setFirstDayOfWeek(Calendar.MONDAY);
        tmpCalendar.set(Calendar.WEEK_OF_YEAR, week);
        return tmpCalendar.get(Calendar.MONTH);
    }

    /**
     * Largest WEEK_OF_YEAR in the year, which depends on the first day of the week and the
     * minimal-days setting, so it changes from year to year.
     */
    public int getWeeksInYear() {
        return calendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
    }

    public int getWeeksInYear(int year) {
        Calendar tmpCalendar = (Calendar) calendar.clone();
        setFirstDayOfWeek(Calendar.MONDAY);
        tmpCalendar.set(Calendar.YEAR, year);
        return tmpCalendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
    }

    public Calendar getCalendarCopy() {
        Calendar tmpCalendar = (Calendar) calendar.clone();
        setFirstDayOfWeek(Calendar.MONDAY);
        return tmpCalendar;
    }

    /**
     * Length of the month that lies type months away from the shared date: 0 gives the current
     * month, -1 the previous one and 1 the next.
     */
    public int getDaysInMonthForOverlap(int type) {
        Calendar tmpCalendar = (Calendar) calendar.clone();
        setFirstDayOfWeek(Calendar.MONDAY);
        tmpCalendar.add(Calendar.MONTH, type);
        int month = tmpCalendar.get(Calendar.MONTH);
        return tmpCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public int getDaysInMonthForOverlapFromWeek(int type, int week, int month) {
        Calendar tmpCalendar = (Calendar) calendar.clone();
        setFirstDayOfWeek(Calendar.MONDAY);
        tmpCalendar.set(Calendar.WEEK_OF_YEAR, week);
        tmpCalendar.set(Calendar.MONTH, month);
        tmpCalendar.add(Calendar.MONTH, type);
        int tmpMonth = tmpCalendar.get(Calendar.MONTH);
        return tmpCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Compares the month now with the month one week later: 1 when the later month number is
     * greater, otherwise 2. The same month gives 2, and so does December (11) to January (0),
     * because 11 < 0 is false.
     */
    public int getOverlapType() {
        Calendar tmpCalendar = (Calendar) calendar.clone();
        setFirstDayOfWeek(Calendar.MONDAY);
        int month1 = tmpCalendar.get(Calendar.MONTH);
        tmpCalendar.add(Calendar.WEEK_OF_YEAR, 1);
        int month2 = tmpCalendar.get(Calendar.MONTH);
        return month1 < month2 ? 1 : 2;
    }

    public int getOverlapTypeFromWeek(int week, int month) {
        Calendar tmpCalendar = (Calendar) calendar.clone();
        setFirstDayOfWeek(Calendar.MONDAY);
        tmpCalendar.set(Calendar.WEEK_OF_YEAR, week);
        tmpCalendar.set(Calendar.MONTH, month);
        int month1 = tmpCalendar.get(Calendar.MONTH);
        tmpCalendar.add(Calendar.WEEK_OF_YEAR, 1);
        int month2 = tmpCalendar.get(Calendar.MONTH);
        return month1 < month2 ? 1 : 2;
    }

    /**
     * True when the Monday of the current week falls in the previous month.
     */
    public boolean isMonthOverlap() {
        return getWeekStartDay() <= 0;
    }

    /**
     * Wraps by one year at most: 12 becomes 0 and -1 becomes 11, while values above 23 or below
     * -12 stay outside 0 to 11. Names come from the default locale.
     */
    public static String convertMonth(int month){
        if (month > 11) {
            month = month - 12;
        }
        if (month < 0) {
            month += 12;
        }

        String[] months = new DateFormatSymbols().getMonths();
        return months[month];
    }

    public boolean isMonthOverlapFromWeek(int week, int month) {
        return getWeekStartDayFromWeek(week, month) <= 0;
    }

    public static Integer getLocalizedYearPosition() {
        return getPositionOf("y");
    }

    public static Integer getLocalizedMonthPosition() {
        return getPositionOf("M");
    }

    public static Integer getLocalizedDayPosition() {
        return getPositionOf("d");
    }

    /**
     * For a two-part month/day display: the month goes in slot 1 when the locale puts the day
     * before the month, otherwise in slot 0.
     */
    public static Integer getLocalizedMonthPositionInMonthDayFormat() {
        return getLocalizedDayPosition() < getLocalizedMonthPosition() ? 1 : 0;
    }

    public static Integer getLocalizedDayPositionInMonthDayFormat() {
        return getLocalizedDayPosition() < getLocalizedMonthPosition() ? 0 : 1;
    }

    /**
     * Splits the default locale pattern on separators and returns the index of the first part that
     * contains the letter. For "M/d/yy h:mm a" the parts are M, d, yy, h:mm and a, giving M 0, d 1
     * and y 2; the case-sensitive match keeps the "mm" in h:mm from counting as M. Returns null
     * when no part matches, and callers that use the result as an array index then throw
     * NullPointerException on unboxing.
     */
    private static Integer getPositionOf(String character) {
        String pattern = new SimpleDateFormat().toLocalizedPattern();
        String[] parts = pattern.split("[-./,\\s]+");

        for (int i = 0; i < parts.length; i++) {
            if (parts[i].contains(character)) {
                return i;
            }
        }
        return null;
    }

    public static void showDatePicker(String currentValue) {
        showDatePicker(currentValue, DEFAULT_BIRTHDATE_SEPARATOR);
    }

    /**
     * The picker is shown only when it is not already visible, so repeated calls don't stack
     * dialogs; the max date is set to now, which blocks future dates.
     */
    public static void showDatePicker(String currentValue, String separator) {
        if (mGtDatePicker == null) {
            mGtDatePicker = new GTDatePicker();
        }
        if (!mGtDatePicker.isVisible()) {
            mGtDatePicker.setMaxDate(System.currentTimeMillis());

            Calendar newCalendar = Calendar.getInstance();
            // currentValue is split by the separator (treated as a regex) and read in locale
            // order, the same order getFormatedDate writes, with the month made zero-based.
            String[] items = currentValue.split(separator);
            newCalendar.set(Integer.parseInt(items[getLocalizedYearPosition()]), Integer.parseInt(items[getLocalizedMonthPosition()]) - 1, Integer.parseInt(items[getLocalizedDayPosition()]));
            mGtDatePicker.setDefaultDate(newCalendar);

            mGtDatePicker.show(ApplicationBase.getAppInstance().getActivity().getFragmentManager(), GTDatePicker.TAG);
        }
    }

    public static void setDatePickerListener(GTDatePicker.NoticeDialogListener listener) {
        if (mGtDatePicker == null) {
            mGtDatePicker = new GTDatePicker();
        }
        mGtDatePicker.setNoticeDialogListener(listener);
    }

    /**
     * Replaces the shared picker before attaching the listener; the previous picker keeps its own
     * listener.
     */
    public static void setDatePickerListener(GTDatePicker newGTDatePicker, GTDatePicker.NoticeDialogListener listener) {
        mGtDatePicker = newGTDatePicker;
        setDatePickerListener(listener);
    }
}
