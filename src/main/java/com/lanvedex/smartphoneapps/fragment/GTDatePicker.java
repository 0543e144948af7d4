/*
 * Shows a dialog for picking a year, month, week or day and, on OK, writes the pick into the
 * shared CalendarHelper instance before notifying a NoticeDialogListener. newInstance packs the
 * period and an optional state Bundle into the arguments, onCreate unpacks them, and onCreateView
 * builds the view through init, initButtons and setPeriod in that order, because setPeriod shows
 * or hides wheels that init has to locate first. One Bundle, mSavedState, is shared by the date
 * and week listeners, which write into it, and by the OK button, which reads it. The cancel and
 * dismiss callbacks make sure the listener hears a negative result for any showing that no button
 * answered.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.CalendarHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

import java.lang.reflect.Field;
import java.util.Calendar;

public class GTDatePicker extends DialogFragment {

    /**
     * Period modes held in mPeriod: setPeriod uses the mode to choose which wheels are visible,
     * and the OK button uses it to choose which CalendarHelper setters run.
     */
    public final static int MODE_YEAR  = 1;
    public final static int MODE_MONTH = 2;
    public final static int MODE_WEEK  = 3;
    public final static int MODE_DAY   = 4;

    // Saved state keys
    private static final String SAVED_PERIOD = "saved_period";
    /**
     * Key of the nested picker-state Bundle inside the arguments and the saved instance state; the
     * keys below are entries within that nested Bundle.
     */
    private static final String SAVED_BUNDLE = "saved_bundle";
    private static final String SAVED_YEAR = "year";
    private static final String SAVED_MONTH = "month";
    private static final String SAVED_DAY = "day";
    private static final String SAVED_WEEK = "week";
    /**
     * The week-interval labels are stored as their displayed strings, so init can restore them as
     * they were instead of computing them again.
     */
    private static final String SAVED_WEEK_START_DAY  = "pickerWeekStartDay";
    private static final String SAVED_WEEK_END_DAY    = "pickerWeekEndDay";
    private static final String SAVED_WEEK_MONTHS_1   = "pickerWeekMonth1";
    private static final String SAVED_WEEK_MONTHS_2   = "pickerWeekMonth2";

    // The TAG
    public static final String TAG = GTDatePicker.class.getSimpleName();

    // DatePicker
    private DatePicker datePicker;

    // NumberPicker
    private NumberPicker weekSpinner;

    /**
     * Holds MODE_DAY only until onCreate reads the period; a value matching no MODE_ constant
     * makes setPeriod change nothing and lets the OK button call the listener without setting any
     * date.
     */
    private int mPeriod = MODE_DAY;

    // For changing the pickers
    private Object daySpinner;
    /**
     * Typed as Object because the wheels come either from findViewById or, by reflection, from
     * private DatePicker fields; each stays null when not found, and setPeriod casts them to View
     * and NumberPicker.
     */
    private Object monthSpinner;
    private Object yearSpinner;

    // -------------------------------------------
    // Selectable interval for the week-radio button
    private LinearLayout pickerWeekInterval;
    private TextView pickerWeekMonth1;
    private TextView pickerWeekMonth2;
    private TextView pickerWeekStartDay;
    private TextView pickerWeekEndDay;

    /**
     * The ids are slots: index 0 is the month1/month2 box and index 1 the start/end-day box. init
     * indexes them with the locale's month and day positions, e.g. a month position of 1 sends the
     * month text into picker_week_start_day, so the labels follow the local month-day order.
     */
    private int [] mWeekStartTextViews = {R.id.picker_week_month1, R.id.picker_week_start_day};
    private int [] mWeekEndTextViews = {R.id.picker_week_month2, R.id.picker_week_end_day};
    // -------------------------------------------

    private Long mMaxDate;
    /**
     * Both are read only in init, so setMaxDate and setDefaultDate take effect only when called
     * before the view is created.
     */
    private Calendar mDefaultDate;
    /**
     * Written by the date and week change listeners, read by the OK button, saved in
     * onSaveInstanceState and returned by getPickerState. A missing int key reads as 0, which the
     * code treats as not picked.
     */
    private Bundle mSavedState;

    // The caller context
    private Context mContext;

    // The result should be passed to the caller
    private NoticeDialogListener mListener;

    // Set once a positive or negative callback has been sent for the current showing
    private boolean mResultDelivered;


    // Callback interface
    public interface NoticeDialogListener {

        /**
         * Positive is sent only after the pick has been applied to CalendarHelper; negative is
         * sent on Cancel, on a dialog cancel, and on any dismissal that has not yet delivered a
         * result.
         */
        void onDialogPositiveClick();
        void onDialogNegativeClick();
    }



    /**
     * savedState may be null, in which case init starts from CalendarHelper's current values and
     * creates a fresh Bundle.
     */
    public static GTDatePicker newInstance( int period, Bundle savedState ) {

        Bundle bundle =  new Bundle();
        GTDatePicker fragment = new GTDatePicker();
        bundle.putInt(SAVED_PERIOD, period);
        bundle.putBundle(SAVED_BUNDLE, savedState);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Older platforms call only this overload and newer ones call the Context one, so both keep
     * the context that is later used for skin colors and resources.
     */
    @Override
    public void onAttach( Activity activity ) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        // Arguments take precedence over savedInstanceState; the framework keeps arguments across
        // recreation, so the else branch only runs for an instance built without newInstance.
        Bundle args = getArguments();

        if (args != null) {
            mPeriod = args.getInt(SAVED_PERIOD);
            mSavedState = args.getBundle(SAVED_BUNDLE);
        }
        else if (savedInstanceState != null) {

            mPeriod = savedInstanceState.getInt(SAVED_PERIOD);
            mSavedState = savedInstanceState.getBundle(SAVED_BUNDLE);
        }

        // setStyle has to run here, before the dialog is created, for the frameless style to
        // apply.
        if ( ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP) ) {
            setStyle(STYLE_NO_FRAME, R.style.WhiteDimDialog);
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent, so the inflater does not apply the root layout params from
        // the XML.
        View view = inflater.inflate(R.layout.gt_date_picker, null, false);

        // Reset each time the view is built, so onDismiss can tell whether this showing already
        // sent a result.
        mResultDelivered = false;

        // Init buttons and date picker
        init( view );
        initButtons( view );

        // Set period
        setPeriod( );

        // Remove the dialog title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // A tap on dialog_background dismisses without setting mResultDelivered, so onDismiss then
        // reports negative.
        if( ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP) ) {
            // Dismiss when the background is tapped
            view.findViewById(R.id.dialog_background).setOnClickListener(view1 -> dismiss());
        }

        return view;
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {

        // The live selection Bundle is stored, so picks made before recreation survive it.
        outState.putInt(SAVED_PERIOD, mPeriod);
        outState.putBundle(SAVED_BUNDLE, mSavedState);
        super.onSaveInstanceState(outState);
    }

    public void setNoticeDialogListener( NoticeDialogListener listener ) {

        mListener = listener;
    }


    // Initializer
    public void init( View v ) {

        // Find and init layout background
        LinearLayout layout = v.findViewById(R.id.layout);
        // SkinHelper chooses between white and dark grey for the layout background.
        layout.setBackgroundColor( SkinHelper.getSelectedColor( mContext, R.color.color_white, R.color.color_darkgrey_dark ) );

        // Find GT date picker wheel
        datePicker = v.findViewById(R.id.gt_date_picker);

        // Initialize values
        int year = CalendarHelper.getInstance().getYear();
        int month = CalendarHelper.getInstance().getMonth();
        int day = CalendarHelper.getInstance().getDay();
        int week = CalendarHelper.getInstance().getWeek();

        // Restore saved state
        if (mSavedState != null) {

            // getInt with defaults keeps CalendarHelper's current value for any key missing from
            // the saved Bundle.
            year = mSavedState.getInt(SAVED_YEAR, year);
            month = mSavedState.getInt(SAVED_MONTH, month);
            day = mSavedState.getInt(SAVED_DAY, day);
            week = mSavedState.getInt(SAVED_WEEK, week);
        }
        else {
            // Created here so that the listeners and the OK button can write and read it without
            // null checks.
            mSavedState = new Bundle();
        }

        // The change listener writes year, month and day together, so after any wheel change
        // SAVED_YEAR is non-zero and the other two keys are present too; until the user moves the
        // date wheels, this dialog writes none of them.
        datePicker.init(
                year,
                month,
                day,
                (view, year1, monthOfYear, dayOfMonth) -> {
                    mSavedState.putInt(SAVED_YEAR, year1);
                    mSavedState.putInt(SAVED_MONTH, monthOfYear);
                    mSavedState.putInt(SAVED_DAY, dayOfMonth);
                });

        // Apply Max date
        if ( mMaxDate != null ) {
            // Applied after init, so the initial date is already set when the range limit arrives.
            datePicker.setMaxDate(mMaxDate);
        }

        // Apply default date
        if ( mDefaultDate != null ) {
            // Applied last, so the default date replaces the date restored from mSavedState on the
            // wheels.
            datePicker.updateDate(mDefaultDate.get(Calendar.YEAR), mDefaultDate.get(Calendar.MONTH), mDefaultDate.get(Calendar.DAY_OF_MONTH));
        }

        // Find spinner views
        if ( Build.VERSION.SDK_INT >= 21 ) {

            // From API 21 the inner wheels are found by the platform's internal ids; getIdentifier
            // returns 0 for an unknown name, the matching field then stays null, and setPeriod
            // skips it.
            Resources res = Resources.getSystem();
            int dayId = res.getIdentifier("day", "id", "android");
            int monthId = res.getIdentifier("month", "id", "android");
            int yearId = res.getIdentifier("year", "id", "android");

            if ( dayId != 0 ) {
                daySpinner = datePicker.findViewById(dayId);
            }

            if ( monthId != 0 ) {
                monthSpinner = datePicker.findViewById(monthId);
            }

            if ( yearId != 0 ) {
                yearSpinner = datePicker.findViewById(yearId);
            }
        }
        else {

            // Below API 21 the wheels are read from private DatePicker fields, accepting either
            // naming; if no field matches, the wheel stays null.
            Field[] f = datePicker.getClass().getDeclaredFields();

            for ( Field field : f ) {

                // Find day picker
                if ( field.getName().equals("mDayPicker") || field.getName().equals("mDaySpinner") ) {
                    field.setAccessible(true);
                    try {
                        daySpinner = field.get(datePicker);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                // Find month picker
                if ( field.getName().equals("mMonthPicker") || field.getName().equals("mMonthSpinner") ) {
                    field.setAccessible(true);
                    try {
                        monthSpinner = field.get(datePicker);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                // Find year picker
                if ( field.getName().equals("mYearPicker") || field.getName().equals("mYearSpinner")  ) {
                    field.setAccessible(true);
                    try {
                        yearSpinner = field.get(datePicker);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Week picker
        weekSpinner = v.findViewById(R.id.week_picker);
        // The range runs from 1 to CalendarHelper's weeks in the year. setValue runs before the
        // listener is attached, so the starting value does not fire the callback.
        weekSpinner.setMinValue(1);
        weekSpinner.setMaxValue(CalendarHelper.getInstance().getWeeksInYear());
        weekSpinner.setValue(week);
        weekSpinner.setOnValueChangedListener(
                (picker, oldVal, newVal) -> {
                    // The callback uses interval text views that are assigned further down; this
                    // works because it fires only on user changes, after init has returned.
                    mSavedState.putInt(SAVED_WEEK, newVal);

                    int pickerMonth = CalendarHelper.getInstance().getMonthFromWeek(newVal);

                    int pickerYear = 0;
                    // Falls back to CalendarHelper's year when no year was picked, since a missing
                    // key reads as 0.
                    if ( mSavedState.getInt(SAVED_YEAR) == 0 )
                        pickerYear = CalendarHelper.getInstance().getYear();
                    else
                        pickerYear = mSavedState.getInt(SAVED_YEAR);

                    // By default both month boxes show the week's month; the branches below
                    // replace them when the week crosses a month boundary.
                    pickerWeekMonth1.setText( String.valueOf(CalendarHelper.convertMonth(pickerMonth)) );
                    pickerWeekMonth2.setText( String.valueOf(CalendarHelper.convertMonth(pickerMonth)) );

                    if( CalendarHelper.getInstance().isMonthOverlapFromWeek(newVal, pickerMonth) ) {

                        // With overlap type 1 the second box shows pickerMonth + 1 and the start
                        // day uses offset 0; any other type moves the first box to pickerMonth - 1
                        // and uses offset -1. In both cases the start day is
                        // getDaysInMonthForOverlapFromWeek plus getWeekStartDayFromWeek.
                        if(CalendarHelper.getInstance().getOverlapTypeFromWeek(newVal, pickerMonth) == 1) {

                            // Weekend is beyond start month
                            pickerWeekMonth1.setText( String.valueOf(CalendarHelper.convertMonth(pickerMonth)) );
                            pickerWeekMonth2.setText( String.valueOf(CalendarHelper.convertMonth(pickerMonth + 1)) );

                            pickerWeekStartDay.setText( String.valueOf(CalendarHelper.getInstance().getDaysInMonthForOverlapFromWeek(0, newVal, pickerMonth) +
                                    CalendarHelper.getInstance().getWeekStartDayFromWeek( newVal, pickerMonth  ) ));
                        }
                        else {

                            // Weekstart is before start month
                            pickerWeekMonth1.setText(String.valueOf(CalendarHelper.convertMonth(pickerMonth - 1)));
                            pickerWeekMonth2.setText( String.valueOf(CalendarHelper.convertMonth(pickerMonth)) );

                            pickerWeekStartDay.setText( String.valueOf(CalendarHelper.getInstance().getDaysInMonthForOverlapFromWeek(-1, newVal, pickerMonth) +
                                    CalendarHelper.getInstance().getWeekStartDayFromWeek( newVal, pickerMonth  ) ));
                        }

                        // Check if it's the last week in the current year and set month to next month
                        if( newVal == CalendarHelper.getInstance().getWeeksInYear(pickerYear) ) {
                            // For the last week of pickerYear, the labels and start day take the
                            // type-1 form whatever type was returned, with pickerMonth + 1 as the
                            // end month.
                            pickerWeekMonth1.setText(String.valueOf(CalendarHelper.convertMonth(pickerMonth)));
                            pickerWeekMonth2.setText(String.valueOf(CalendarHelper.convertMonth(pickerMonth + 1)));

                            pickerWeekStartDay.setText(String.valueOf(CalendarHelper.getInstance().getDaysInMonthForOverlapFromWeek(0, newVal, pickerMonth) +
                                    CalendarHelper.getInstance().getWeekStartDayFromWeek(newVal, pickerMonth)));
                        }
                    }
                    else {
                        // Start day
                        pickerWeekStartDay.setText(String.valueOf(CalendarHelper.getInstance().getWeekStartDayFromWeek(newVal, pickerMonth)));
                    }

                    // End day
                    pickerWeekEndDay.setText( String.valueOf(CalendarHelper.getInstance().getWeekEndDayFromWeek(newVal, pickerMonth)) );

                    // Save selected dates
                    mSavedState.putString(SAVED_WEEK_MONTHS_1, pickerWeekMonth1.getText().toString());
                    // All four strings are written together, so init's restore branch can reuse
                    // them on the next showing instead of recomputing.
                    mSavedState.putString(SAVED_WEEK_MONTHS_2, pickerWeekMonth2.getText().toString());
                    mSavedState.putString(SAVED_WEEK_START_DAY, pickerWeekStartDay.getText().toString());
                    mSavedState.putString(SAVED_WEEK_END_DAY, pickerWeekEndDay.getText().toString());

                    // postInvalidate asks for a redraw of the interval row and may be called from
                    // any thread.
                    pickerWeekInterval.postInvalidate();
                });

        // Init the selectable interval for the week-button
        pickerWeekInterval = v.findViewById(R.id.picker_week_interval);

        // Week interval - months
        pickerWeekMonth1  = (TextView) v.findViewById(mWeekStartTextViews[CalendarHelper.getLocalizedMonthPositionInMonthDayFormat()]);
        pickerWeekMonth2  = (TextView) v.findViewById(mWeekEndTextViews[CalendarHelper.getLocalizedMonthPositionInMonthDayFormat()]);

        // Week interval - days
        pickerWeekStartDay = (TextView) v.findViewById(mWeekStartTextViews[CalendarHelper.getLocalizedDayPositionInMonthDayFormat()]);
        pickerWeekEndDay   = (TextView) v.findViewById(mWeekEndTextViews[CalendarHelper.getLocalizedDayPositionInMonthDayFormat()]);

        // Only SAVED_WEEK_MONTHS_1 is checked; the week listener writes all four strings in the
        // same call, so when it has run the other three exist as well.
        if ( mSavedState.getString(SAVED_WEEK_MONTHS_1) == null ) {

            // Set actual week interval
            pickerWeekMonth1.setText( String.valueOf(CalendarHelper.convertMonth(CalendarHelper.getInstance().getMonth())) );
            pickerWeekMonth2.setText( String.valueOf(CalendarHelper.convertMonth(CalendarHelper.getInstance().getMonth())) );
            // When no week was picked in this or an earlier showing, the interval shows
            // CalendarHelper's current week.
            pickerWeekStartDay.setText( String.valueOf(CalendarHelper.getInstance().getWeekStartDay()) );
            pickerWeekEndDay.setText( String.valueOf(CalendarHelper.getInstance().getWeekEndDay()) );
        }
        else {

            // Restore last selected interval
            pickerWeekMonth1.setText( mSavedState.getString(SAVED_WEEK_MONTHS_1) );
            pickerWeekMonth2.setText( mSavedState.getString(SAVED_WEEK_MONTHS_2) );
            pickerWeekStartDay.setText( mSavedState.getString(SAVED_WEEK_START_DAY) );
            pickerWeekEndDay.setText( mSavedState.getString(SAVED_WEEK_END_DAY) );
        }
    }

    private void initButtons( View v ) {

        Button buttonPositive = (Button) v.findViewById(R.id.button_ok);
        // Button labels come from GTMapViewer's localization lookup by key.
        buttonPositive.setText( GTMapViewer.getInstance().getLocalization("messagebox_ok") );
        buttonPositive.setOnClickListener(
                view -> {
                    // Apply only if a year or a week has been picked; otherwise the
                    // calendar instance keeps its current date
                    if ( !(mSavedState.getInt(SAVED_YEAR) == 0 && mSavedState.getInt(SAVED_WEEK) == 0)) {
                        // Worked case: opening with no saved state and pressing OK without
                        // touching a wheel leaves SAVED_YEAR and SAVED_WEEK at 0. Nothing is
                        // applied, no callback is sent, mResultDelivered stays false, and the
                        // dismiss below leads onDismiss to report negative.
                        switch ( mPeriod ) {
                            case MODE_YEAR:
                                CalendarHelper.getInstance().setYear(mSavedState.getInt(SAVED_YEAR));
                                break;

                            // When the year comes from the date listener, month and day were
                            // written in the same call, so these reads are filled.
                            case MODE_MONTH:
                                CalendarHelper.getInstance().setYear(mSavedState.getInt(SAVED_YEAR));
                                CalendarHelper.getInstance().setMonth(mSavedState.getInt(SAVED_MONTH));
                                break;

                            // In week mode a week can be picked without touching the date wheels,
                            // so SAVED_YEAR may still be 0 while SAVED_WEEK is not; hence each key
                            // is checked on its own.
                            case MODE_WEEK:

                                // Important to check that there are no 0 values saved
                                if (mSavedState.getInt(SAVED_YEAR) != 0)
                                    CalendarHelper.getInstance().setYear(mSavedState.getInt(SAVED_YEAR));
                                if (mSavedState.getInt(SAVED_WEEK) != 0)
                                    CalendarHelper.getInstance().setWeek(mSavedState.getInt(SAVED_WEEK));
                                break;

                            case MODE_DAY:
                                CalendarHelper.getInstance().setYear(mSavedState.getInt(SAVED_YEAR));
                                CalendarHelper.getInstance().setMonth(mSavedState.getInt(SAVED_MONTH));
                                CalendarHelper.getInstance().setDay(mSavedState.getInt(SAVED_DAY));
                                break;
                        }

                        if (mListener != null) {
                            mListener.onDialogPositiveClick();
                        }
                        // Set before dismiss so that onDismiss does not send a second, negative
                        // result.
                        mResultDelivered = true;
                    }

                    dismiss();
                });

        Button buttonNegative = (Button) v.findViewById(R.id.button_cancel);
        buttonNegative.setText( GTMapViewer.getInstance().getLocalization("messagebox_cancel_short") );

        // For the other project types, the button backgrounds follow the dark or light skin.
        if( !ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP) ) {
            if (SkinHelper.getInstance().darkSkinUsed()) {
                buttonNegative.setBackgroundResource(R.drawable.dark_selector_date_picker_buttons);
                buttonPositive.setBackgroundResource(R.drawable.dark_selector_date_picker_buttons);
            }
            else {
                buttonNegative.setBackgroundResource(R.drawable.selector_date_picker_buttons);
                buttonPositive.setBackgroundResource(R.drawable.selector_date_picker_buttons);
            }
        }

        buttonNegative.setOnClickListener(
                view -> {
                    if( mListener != null ) {
                        mListener.onDialogNegativeClick();
                    }
                    // Marks the result as sent, so the dismissal that follows does not repeat the
                    // negative callback.
                    mResultDelivered = true;

                    dismiss();
                });
    }

    // The expected period mode
    private void setPeriod( ) {

        // Each mode sets the visibility of all five controls, so nothing is left over from an
        // earlier mode; the null checks skip wheels that could not be found.
        switch (mPeriod) {

            case MODE_YEAR:
                if( daySpinner != null ) {
                    ((View)daySpinner).setVisibility(View.GONE);
                }
                if( weekSpinner != null ) {
                    weekSpinner.setVisibility(View.GONE);
                }
                if( monthSpinner != null ) {
                    ((View)monthSpinner).setVisibility(View.GONE);
                }
                if( yearSpinner != null ) {
                    ((View)yearSpinner).setVisibility(View.VISIBLE);
                }
                if( pickerWeekInterval != null ) {
                    pickerWeekInterval.setVisibility(View.GONE);
                }
                break;

            case MODE_MONTH:
                if( daySpinner != null ) {
                    ((View)daySpinner).setVisibility(View.GONE);
                }
                if( weekSpinner != null ) {
                    weekSpinner.setVisibility(View.GONE);
                }
                if( monthSpinner != null ) {
                    ((View)monthSpinner).setVisibility(View.VISIBLE);
                }
                if( yearSpinner != null ) {
                    ((View)yearSpinner).setVisibility(View.VISIBLE);
                }
                if( pickerWeekInterval != null ) {
                    pickerWeekInterval.setVisibility(View.GONE);
                }
                break;

            case MODE_WEEK:
                if( daySpinner != null ) {
                    ((View)daySpinner).setVisibility(View.GONE);
                }
                if( weekSpinner != null ) {
                    weekSpinner.setVisibility(View.VISIBLE);
                }
                if( monthSpinner != null ) {
                    ((View)monthSpinner).setVisibility(View.GONE);
                }
                if( yearSpinner != null ) {
                    ((View)yearSpinner).setVisibility(View.VISIBLE);
                }
                if( pickerWeekInterval != null ) {
                    pickerWeekInterval.setVisibility(View.VISIBLE);
                }
                break;

            case MODE_DAY:
                if( daySpinner != null ) {
                    ((View)daySpinner).setVisibility(View.VISIBLE);
                }
                if( weekSpinner != null ) {
                    weekSpinner.setVisibility(View.GONE);
                }
                if( monthSpinner != null ) {
                    ((View)monthSpinner).setVisibility(View.VISIBLE);
                }
                if( yearSpinner != null ) {
                    ((View)yearSpinner).setVisibility(View.VISIBLE);
                }
                if( pickerWeekInterval != null ) {
                    pickerWeekInterval.setVisibility(View.GONE);
                }
                break;
        }

        // setDividerColor returns at once on null, so a wheel that was not found is skipped.
        setDividerColor((NumberPicker) daySpinner );
        setDividerColor( weekSpinner );
        setDividerColor((NumberPicker) monthSpinner );
        setDividerColor((NumberPicker) yearSpinner );

        // For the fischer app we need a white background. Change the textviews to dark
        if( ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP) ) {

            // Resources.getColor(int) resolves the color without a theme.
            int darkColor = mContext.getResources().getColor(R.color.color_dark);
            if( daySpinner != null ) setNumberPickerTextColor((NumberPicker) daySpinner, darkColor);
            setNumberPickerTextColor( weekSpinner, darkColor);
            if( monthSpinner != null ) setNumberPickerTextColor((NumberPicker) monthSpinner, darkColor);
            if( yearSpinner != null ) setNumberPickerTextColor((NumberPicker) yearSpinner, darkColor);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // Handles a back press or an outside touch; the framework then dismisses, and the flag
        // keeps onDismiss from reporting negative a second time.
        if( mListener != null ) {
            mListener.onDialogNegativeClick();
        }
        mResultDelivered = true;

        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Handles dismissals that set no flag, such as the background tap or a dismiss called from
        // outside this class.
        if( !mResultDelivered && mListener != null ) {
            mListener.onDialogNegativeClick();
        }

        super.onDismiss(dialog);
    }

    private void setDividerColor( NumberPicker picker ) {

        if ( picker == null ) {
            return;
        }

        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                // Replaces the private divider drawable with the skin color; a reflection failure
                // is swallowed and the default divider stays.
                Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);

                // Apply the skin's divider color
                dividerField.set(picker, new ColorDrawable( SkinHelper.getSelectedColor(mContext, R.color.color_main, R.color.color_main_dark) ));
                picker.invalidate();
            }
            catch(Exception e) {}
        }
    }

    public static void setNumberPickerTextColor(NumberPicker numberPicker, int color) {

        try{

            // The private paint draws the wheel entries on the canvas, and the EditText children
            // below show the editable value, so both get the color; if the field lookup fails,
            // only the EditText is colored.
            Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
            selectorWheelPaintField.setAccessible(true);
            Paint mSelectorWheelPaint = (Paint) selectorWheelPaintField.get(numberPicker);
            mSelectorWheelPaint.setColor(color);

        }
        catch(Exception e){
        }

        final int count = numberPicker.getChildCount();

        for(int i = 0; i < count; i++)
        {
            View child = numberPicker.getChildAt(i);

            if(child instanceof EditText)
                ((EditText) child).setTextColor(color);
        }

        // Invalidated so that the new paint color shows without waiting for a scroll.
        numberPicker.invalidate();
    }

    /**
     * Milliseconds since the epoch, as DatePicker.setMaxDate expects; null leaves the range open.
     */
    public void setMaxDate(Long date) {
        mMaxDate = date;
    }

    public void setDefaultDate( Calendar cal ) { mDefaultDate = cal; }

    /**
     * Returns the live Bundle itself; a caller can pass it to newInstance to reopen the picker at
     * the last pick.
     */
    public Bundle getPickerState() {
        return mSavedState;
    }
}
