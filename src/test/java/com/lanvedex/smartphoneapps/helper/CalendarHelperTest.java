package com.lanvedex.smartphoneapps.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/** The date picker's week sums, with weeks starting on Monday. */
public class CalendarHelperTest {

    @Before
    public void freshHelper() {
        ReflectionHelpers.setStaticField(CalendarHelper.class, "instance", null);
    }

    @Test
    public void aWeekOfACalendarStartingOnSundayStartsOnMonday() {
        // a calendar as the system gives it in the US, where weeks start on Sunday
        Calendar sundayFirst = Calendar.getInstance(Locale.US);
        sundayFirst.setTime(new GregorianCalendar(2024, Calendar.JUNE, 12).getTime());
        CalendarHelper.getInstance().setCalendar(sundayFirst);
        // Wednesday 12 June 2024 lies in the week from Monday 10 June.
        assertEquals(10, CalendarHelper.getInstance().getWeekStartDay());
        assertFalse(CalendarHelper.getInstance().isMonthOverlap());
    }
}
