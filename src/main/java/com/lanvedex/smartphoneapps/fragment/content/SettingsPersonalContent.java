/*
 * Builds the personal-settings page: a bike list, a routing-options list and a rider list, each a
 * RecyclerView backed by its own SettingsAdapter. Every row reads its starting value from a
 * GTMapViewer setting under "Profiles.Items[ 1 ]". Edits go straight back to the same keys,
 * through focus-loss or spinner-selection callbacks. getView must run before refresh or the
 * listeners, because it inflates the view and creates the adapters they touch. Choosing a new bike
 * type resets bike defaults and rebuilds the routing list so its rows show the new values.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import static com.lanvedex.mapviewer.androidbase.config.ProjectType.FISCHER_APP;
import static com.lanvedex.mapviewer.androidbase.config.ProjectType.TRANZX_APP;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.helper.UnitHelper;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.smartphoneapps.DatePickerListener;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.GTSpinnerAdapter;
import com.lanvedex.smartphoneapps.adapter.SettingsAdapter;
import com.lanvedex.smartphoneapps.adapter.item.SettingsItem;
import com.lanvedex.smartphoneapps.fragment.GTDatePicker;
import com.lanvedex.smartphoneapps.helper.CalendarHelper;
import com.lanvedex.smartphoneapps.helper.SettingsHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.util.Locale;

public class SettingsPersonalContent extends BasePagerContent {
    /**
     * Inflated root from the last getView call; refresh does nothing while it is still null.
     */
    View view;

    /**
     * One adapter per section; the callbacks look rows up by their title key, so each title must
     * stay unique within its adapter.
     */
    private SettingsAdapter mBikeAdapter;
    private SettingsAdapter mRouteAdapter;
    private SettingsAdapter mUserAdapter;

    /**
     * Birth date as shown in the row; it is also the date the picker opens with, so it must follow
     * each accepted pick.
     */
    private String mLastBirthDate;
    Context mContext;
    /**
     * -1 means the bike type has not been read from settings yet; after the first read it keeps
     * the spinner position across later getView calls.
     */
    private int bikeTypeIdx = -1;
    /**
     * Spinner entries for bike types; the position in this array is the number stored as the
     * BikeType setting.
     */
    private final String[] bikeType = {"settings_bike_type_0", "settings_bike_type_1", "settings_bike_type_2"};
    /**
     * Drawable names matching bikeType by position; null in the FISCHER_APP project, whose code
     * paths use a fixed icon and never index this array.
     */
    private final String[] bikeTypeIcons = !ProjectBase.getInstance().isCurrentProject(FISCHER_APP) ? new String[]{"conti_settings_citybike", "conti_settings_mtb", "conti_settings_racebike"} : null;
    /**
     * Kept so the bike-type listener can swap in a rebuilt routing adapter.
     */
    private RecyclerView recyclerRoutes;
    /**
     * Spinner position for gender: 0 and 1 match the stored values "0" and "1", and 2 covers any
     * other stored value.
     */
    private int mGenderIdx;

    public SettingsPersonalContent(Context context, String title) {
        super(context, title);
        mContext = context;
    }

    @Override
    public View getView() {
        // Inflated with a null parent, so the caller must attach the returned view itself.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.settings_personal, null);

        // The three sections reuse one header layout, so each title is set through its own
        // tvTitle.
        View profileSection = view.findViewById(R.id.l_profile_settings_profile);
        ((TextView) (profileSection.findViewById(R.id.tvTitle)))
                .setText(GTMapViewer.getInstance().getLocalization("settings_bike"));
        View routesSection = view.findViewById(R.id.l_profile_settings_route);
        ((TextView) (routesSection.findViewById(R.id.tvTitle)))
                .setText(GTMapViewer.getInstance().getLocalization("settings_route"));
        View userSection = view.findViewById(R.id.l_profile_settings_advanced_route);
        ((TextView) (userSection.findViewById(R.id.tvTitle)))
                .setText(GTMapViewer.getInstance().getLocalization("settings_user"));

        RecyclerView bikeList = view.findViewById(R.id.settings_bike_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        bikeList.setLayoutManager(linearLayoutManager);

        mBikeAdapter = new SettingsAdapter();
        addBikeTypeSection();
        addBikeWeightSection();

        bikeList.setAdapter(mBikeAdapter);
        // The minimum height reserves 40 dp per bike row; with the type and weight rows that is 2
        // × 40 = 80 dp before dp-to-px conversion.
        bikeList.setMinimumHeight((int) ViewHelper.dpToPx(mBikeAdapter.getItemCount() * 40));

        recyclerRoutes = view.findViewById(R.id.recycler_profile_settings_route);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        recyclerRoutes.setLayoutManager(linearLayoutManager1);

        mRouteAdapter = new SettingsAdapter();
        // Builds the rows before the adapter is attached, so the first layout already has all of
        // them.
        addRoutesSection();

        recyclerRoutes.setAdapter(mRouteAdapter);
        int routeSectionItemCount;
        // TRANZX_APP sizes all rows but one at 60 dp and the last at 40 dp: with five routing rows
        // that is 4 × 60 + 40 = 280 dp. Other projects multiply the row count by the
        // settings_row_height_number resource.
        if (ProjectBase.getInstance().isCurrentProject(TRANZX_APP)) {
            routeSectionItemCount = mRouteAdapter.getItemCount() - 1;
            recyclerRoutes.setMinimumHeight((int) ViewHelper.dpToPx(60 * routeSectionItemCount + 40));
        } else {
            routeSectionItemCount = mRouteAdapter.getItemCount();
            recyclerRoutes.setMinimumHeight((int) ViewHelper.dpToPx(routeSectionItemCount * GTApplication.getAppInstance().getResources().getInteger(R.integer.settings_row_height_number)));
        }

        RecyclerView userList = view.findViewById(R.id.settings_user_list);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        userList.setLayoutManager(linearLayoutManager2);
        // With no item animator, the notifyItemChanged calls from the date and gender callbacks
        // redraw the row without a change animation.
        userList.setItemAnimator(null);

        mUserAdapter = new SettingsAdapter();
        // The call order matters: the weight row goes in at index 0, and the max-HR and resting-HR
        // rows are placed by looking up the gender and max-HR rows, so those rows must already
        // exist.
        addUserWeightSection();

        SettingsHelper.addUserHeightSection(mUserAdapter);
        addBirthDateSection();
        addGenderSection();
        addMaxHrSection();
        addRestingHrSection();

        userList.setAdapter(mUserAdapter);
        // Each user row counts 60 dp, or 40 dp in TRANZX_APP.
        userList.setMinimumHeight((int) ViewHelper.dpToPx(mUserAdapter.getItemCount() * (!ProjectBase.getInstance().isCurrentProject(TRANZX_APP) ? 60 : 40)));

        // In FISCHER_APP, when the current activity's class name contains "InitSequenceActivity",
        // the main-menu button is hidden and the list loses its padding.
        if (ProjectBase.getInstance().isCurrentProject(FISCHER_APP) && GTApplication.getInstance().getActivity().getClass().getSimpleName().contains("InitSequenceActivity")) {
            view.findViewWithTag("main_menu_button").setVisibility(View.GONE);
            view.findViewWithTag("settings_personal_list_container").setPadding(0, 0, 0, 0);
        }
        return view;
    }

    /**
     * Adds the bike-type spinner row; when the user picks a different type, the setting is saved,
     * bike defaults are applied and the routing list is rebuilt.
     */
    private void addBikeTypeSection() {
        if (bikeTypeIdx == -1) {
            // Read only on first use; Integer.parseInt throws if the stored setting is not an
            // integer.
            bikeTypeIdx = Integer.parseInt(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].BikeType"));
        }
        GTSpinnerAdapter bikeTypeSpinner = new GTSpinnerAdapter(view.getContext(), bikeTypeIcons, bikeType);
        int imageID = getBikeIcon();

        mBikeAdapter.addItem(new SettingsItem(imageID, true, "settings_bike_type", bikeTypeSpinner, bikeTypeIdx, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinners also report a selection when they are first laid out; this guard keeps
                // a repeat of the current position from rewriting settings and rebuilding lists.
                if (bikeTypeIdx != position) {
                    bikeTypeIdx = position;
                    GTMapViewer.getInstance().setSetting("Profiles.Items[ 1 ].BikeType", Integer.valueOf(position).toString());
                    // Applies the bike type's default values before the routing rows are rebuilt,
                    // so the new rows read the updated settings.
                    GTMapViewer.getInstance().setBikeTypeDefaults();
                    // A fresh adapter is built rather than updating rows, so every routing value
                    // is read again from the settings.
                    mRouteAdapter = new SettingsAdapter();
                    addRoutesSection();
                    recyclerRoutes.setAdapter(mRouteAdapter);

                    if (ProjectBase.getInstance().isCurrentProject(TRANZX_APP)) {
                        recyclerRoutes.setMinimumHeight((int) ViewHelper.dpToPx((mRouteAdapter.getItemCount() - 1) * 60 + 40));
                    } else {
                        recyclerRoutes.setMinimumHeight((int) ViewHelper.dpToPx((mRouteAdapter.getItemCount()) * 60));
                    }

                    if (!ProjectBase.getInstance().isCurrentProject(FISCHER_APP)) {
                        // Outside FISCHER_APP the row icon follows the chosen type, except
                        // TRANZX_APP, which always shows map_rider_icon.
                        int imageID = mContext.getResources().getIdentifier(ProjectBase.getInstance().isCurrentProject(TRANZX_APP) ? "map_rider_icon" : bikeTypeIcons[bikeTypeIdx], "drawable", mContext.getPackageName());
                        mBikeAdapter.getItemByTitle("settings_bike_type").setImageID(imageID);
                    }
                    // Stores the new position on the row item so a rebind shows the same choice.
                    mBikeAdapter.getItemByTitle("settings_bike_type").setSpinnerSelectedItem(position);
                    mBikeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        }, ProjectBase.getInstance().isCurrentProject(TRANZX_APP)));
    }

    /**
     * Resolves the bike-type row icon by drawable name. TRANZX_APP and FISCHER_APP use fixed
     * names, and other projects use the icon at bikeTypeIdx, so that index must already be read.
     * getIdentifier returns 0 when no drawable has that name.
     */
    private int getBikeIcon() {
        String icon = null;
        switch (ProjectBase.getInstance().getProjectType()) {
            case TRANZX_APP:
                icon = "map_rider_icon";
                break;
            case FISCHER_APP:
                icon = "settings_biketype";
                break;
            default:
                icon = bikeTypeIcons[bikeTypeIdx];
        }
        int imageID = mContext.getResources().getIdentifier(icon, "drawable", mContext.getPackageName());
        return imageID;
    }

    /**
     * Inserts the bike-weight row right after the bike-type row, so addBikeTypeSection must run
     * first. The value and unit shown come from the display-unit conversion, while the stored
     * setting is in kilograms.
     */
    private void addBikeWeightSection() {
        UnitValue unitValue = calculateBikeWeight();

        mBikeAdapter.addItem(mBikeAdapter.getElementIndex("settings_bike_type") + 1, new SettingsItem(
                R.drawable.conti_settings_weight,
                true,
                "settings_profile_bikeweight",
                unitValue.getValue(),
                InputType.TYPE_CLASS_NUMBER,
                null,
                (view, hasFocus) -> {
                    final EditText editText = (EditText) view;
                    CharSequence text = editText.getText();
                    // Losing focus commits the field; an empty field is ignored and the stored
                    // weight stays unchanged.
                    if (!hasFocus) {
                        if (text.length() > 0) {
                            double bikeWeight = Double.parseDouble(text.toString());
                            // An out-of-range weight shows a toast and is replaced by UnitHelper's
                            // corrected value. The field shows that value rounded with no
                            // decimals, while the unrounded corrected value is saved, so 7.4 would
                            // show as "7" and save 7.4.
                            if (!UnitHelper.isBikeWeightCorrect(bikeWeight)) {
                                Toast.makeText(getContext(), GTMapViewer.getInstance().getLocalization("init_sequence_invalid_weight"), Toast.LENGTH_SHORT).show();
                                bikeWeight = UnitHelper.getCorrectBikeWeight(bikeWeight);
                                editText.setText(String.format(Locale.ENGLISH, "%.0f", bikeWeight));
                            }
                            // The typed value is in the display unit, so it is converted to
                            // kilograms before saving.
                            GTMapViewer.getInstance().setSetting("Profiles.Items[ 1 ].BikeWeight",
                                    Double.toString(GTMapViewer.getInstance().convertWeightToKg(bikeWeight)));
                        }
                    } else {
                        // On gaining focus the cursor moves to the end of the text.
                        editText.setSelection(text.length());
                    }
                },
                unitValue.getUnit()
        ));
    }

    private UnitValue calculateBikeWeight() {
        return calculateBikeWeight(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].BikeWeight"));
    }

    /**
     * Parses the stored kilogram value and lets GTMapViewer pick the display value and unit; a
     * non-numeric setting makes parseDouble throw.
     */
    private UnitValue calculateBikeWeight(String bikeWeight) {
        double weight = Double.parseDouble(bikeWeight);
        return GTMapViewer.getInstance().getWeightUnitValue(weight);
    }

    /**
     * Appends five routing toggles for profile 1, or four in FISCHER_APP, which leaves out the
     * one-way row; that count drives the list height set in getView and in the bike-type listener.
     */
    private void addRoutesSection() {
        mRouteAdapter.addItem(getProfileMajorroad(1));
        mRouteAdapter.addItem(getProfileUnpavedroad(1));
        mRouteAdapter.addItem(getCycleRoute(1));
        mRouteAdapter.addItem(getProfileFerrie(1));
        if (!ProjectBase.getInstance().isCurrentProject(FISCHER_APP)) {
            mRouteAdapter.addItem(getSettingsNoentry(1));
        }
    }

    /**
     * The factories take a profile index so the same row can be built for any profile. Most pass a
     * key template with %d plus the index to SettingsItem, while getSettingsNoentry formats its
     * key itself.
     */
    public static SettingsItem getProfileMajorroad(int idx) {
        return new SettingsItem(R.drawable.profile_majorroad, true, "settings_routing_options_majorroads", "Profiles.Items[ %d ].Routing.MajorRoads", idx);
    }

    public static SettingsItem getProfileUnpavedroad(int idx) {
        return new SettingsItem(R.drawable.profile_unpavedroad, true, "settings_routing_options_unpavedroads", "Profiles.Items[ %d ].Routing.UnpavedRoads", idx);
    }

    public static SettingsItem getCycleRoute(int idx) {
        return new SettingsItem(R.drawable.profile_cycleroute, true, "settings_routing_options_cycle_routes", "Profiles.Items[ %d ].Routing.CycleRoutes", idx);
    }

    public static SettingsItem getHikingRoute(int idx) {
        return new SettingsItem(R.drawable.profile_pedestrian, true, "settings_routing_options_hiking_route", "Profiles.Items[ %d ].Routing.CycleRoutes", idx);
    }

    public static SettingsItem getProfileFerrie(int idx) {
        return new SettingsItem(R.drawable.settings_ferrie, true, "settings_routing_options_ferries", "Profiles.Items[ %d ].Routing.Ferries", idx);
    }

    public static SettingsItem getSettingsNoentry(int idx) {
        // Locale.ENGLISH keeps the index in ASCII digits whatever the device locale.
        return new SettingsItem(R.drawable.conti_settings_noentry, true, "settings_routing_options_onewayboth", String.format(Locale.ENGLISH, "Profiles.Items[ %d ].DontCareOnewayStreet", idx));
    }

    /**
     * Inserts the user-weight row at index 0, so it stays at the top even though it is added
     * first. FISCHER_APP uses its own weight icon.
     */
    private void addUserWeightSection() {
        UnitValue unitValue = calculateUserWeight();
        int imageID = ProjectBase.getInstance().isCurrentProject(FISCHER_APP) ? R.drawable.settings_userweight : R.drawable.conti_settings_weight;

        mUserAdapter.addItem(0, new SettingsItem(
                imageID,
                true,
                "settings_user_weight",
                unitValue.getValue(),
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                null,
                (view, hasFocus) -> {
                    EditText editText = (EditText) view;
                    CharSequence text = editText.getText();
                    if (!hasFocus) {
                        if (text.length() > 0) {
                            // Any parse or save failure is swallowed here, so bad input leaves the
                            // stored weight unchanged and shows no message.
                            try {
                                double weight = Double.parseDouble(text.toString());
                                // An out-of-range weight is replaced by UnitHelper's corrected
                                // value, shown rounded to a whole number; the corrected value is
                                // converted to kilograms and saved.
                                if (!UnitHelper.isWeightCorrect(weight)) {
                                    Toast.makeText(getContext(), GTMapViewer.getInstance().getLocalization("init_sequence_invalid_weight"), Toast.LENGTH_SHORT).show();
                                    weight = UnitHelper.getCorrectWeight(weight);
                                    ((EditText) view).setText(String.format(Locale.ENGLISH, "%.0f", weight));
                                }
                                GTMapViewer.getInstance().setSetting("Profiles.Items[ 1 ].Weight", String.valueOf(GTMapViewer.getInstance().convertWeightToKg(weight)));
                            } catch (Exception ignored) {
                            }

                        }
                    } else {
                        editText.setSelection(text.length());
                    }
                },
                unitValue.getUnit()
        ));
    }

    private UnitValue calculateUserWeight() {
        return calculateUserWeight(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].Weight"));
    }

    /**
     * Same conversion as calculateBikeWeight, applied to the stored rider weight.
     */
    private UnitValue calculateUserWeight(String userWeight) {
        double weight = Double.parseDouble(userWeight);
        return GTMapViewer.getInstance().getWeightUnitValue(weight);
    }

    /**
     * Adds the birth-date row and connects the date picker's result back to it. Tapping the row
     * opens the picker at the last accepted date.
     */
    private void addBirthDateSection() {
        mLastBirthDate = CalendarHelper.getFormatedDate(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].BirthDate"));

        mUserAdapter.addItem(
                new SettingsItem(R.drawable.conti_settings_age,
                        true,
                        "settings_profile_birthdate",
                        mLastBirthDate,
                        CalendarHelper.getFormatedDatePattern(),
                        view -> CalendarHelper.showDatePicker(mLastBirthDate)));

        // A GTDatePicker may already be showing under its tag, such as after the activity is
        // recreated. The listener is then attached to that instance so its result still reaches
        // this page; otherwise it is registered for the next picker. The cast assumes mContext is
        // an Activity.
        GTDatePicker picker = (GTDatePicker) ((Activity) mContext).getFragmentManager().findFragmentByTag(GTDatePicker.TAG);
        if (picker != null) {
            CalendarHelper.setDatePickerListener(picker,
                    new DatePickerListener("Profiles.Items[ %d ].BirthDate").addOnDialogDismissListner(this::handleDatePickerResult));
        } else {
            CalendarHelper.setDatePickerListener(
                    new DatePickerListener("Profiles.Items[ %d ].BirthDate").addOnDialogDismissListner(this::handleDatePickerResult));
        }
    }

    /**
     * Called when the picker dialog is dismissed with a date. Only the birth-date row is
     * refreshed, since the other rows are unchanged.
     */
    private void handleDatePickerResult(String mLastBirthDate) {
        this.mLastBirthDate = mLastBirthDate;
        mUserAdapter.getItemByTitle("settings_profile_birthdate").setSettingText(mLastBirthDate);
        mUserAdapter.notifyItemChanged(mUserAdapter.getElementIndex("settings_profile_birthdate"));
    }

    /**
     * Adds the gender spinner row. FISCHER_APP offers a third "prefer not to tell" choice and a
     * fixed icon, while other projects offer two choices with an icon per gender.
     */
    private void addGenderSection() {
        String[] genderValues = ProjectBase.getInstance().isCurrentProject(FISCHER_APP) ? new String[]{"settings_profile_gender_m", "settings_profile_gender_f", "init_sequence_prefer_not_to_tell"} : new String[]{"settings_profile_gender_m", "settings_profile_gender_f"};
        String[] genderIcons = !ProjectBase.getInstance().isCurrentProject(FISCHER_APP) ? new String[]{"conti_settings_gendermale", "conti_settings_genderfemale"} : null;
        String gender = GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].Gender");

        // "0" maps to 0 and "1" to 1; any other stored value, including "-1", maps to 2.
        mGenderIdx = gender.equals("0") ? 0 : gender.equals("1") ? 1 : 2;
        GTSpinnerAdapter genderSpinner = new GTSpinnerAdapter(view.getContext(), genderIcons, genderValues);

        int imageID = mContext.getResources().getIdentifier(ProjectBase.getInstance().isCurrentProject(FISCHER_APP) ? "settings_gender" : genderIcons[mGenderIdx], "drawable", mContext.getPackageName());
        mUserAdapter.addItem(new SettingsItem(imageID, true, "settings_gender", genderSpinner, mGenderIdx, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mGenderIdx != position) {
                    mGenderIdx = position;
                    // Position 2 is saved as the string "-1 ", and other positions as their own
                    // number.
                    GTMapViewer.getInstance().setSetting("Profiles.Items[ 1 ].Gender", mGenderIdx == 2 ? "-1 " : String.valueOf(mGenderIdx));

                    if (!ProjectBase.getInstance().isCurrentProject(FISCHER_APP)) {
                        int imageID = mContext.getResources().getIdentifier(genderIcons[mGenderIdx], "drawable", mContext.getPackageName());
                        mUserAdapter.getItemByTitle("settings_gender").setImageID(imageID);
                    }
                    mUserAdapter.getItemByTitle("settings_gender").setSpinnerSelectedItem(mGenderIdx);
                    // Only the gender row is redrawn, which is enough because only its icon and
                    // selection changed.
                    mUserAdapter.notifyItemChanged(mUserAdapter.getElementIndex("settings_gender"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        }, ProjectBase.getInstance().isCurrentProject(TRANZX_APP)));
    }

    /**
     * Inserts the max heart-rate row right after the gender row. On focus loss the value is
     * checked against the stored resting heart rate and corrected before saving.
     */
    private void addMaxHrSection() {
        String maxHr = GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].MaxHR");

        mUserAdapter.addItem(mUserAdapter.getElementIndex("settings_gender") + 1, new SettingsItem(
                ProjectBase.getInstance().isCurrentProject(FISCHER_APP) ? R.drawable.settings_maximumhr : R.drawable.sensor_heartrate_icon,
                true,
                "settings_max_hr",
                maxHr,
                InputType.TYPE_CLASS_NUMBER,
                null,
                (view, hasFocus) -> {
                    EditText editText = (EditText) view;
                    CharSequence text = editText.getText();
                    if (hasFocus) {
                        editText.setSelection(text.length());
                    } else {
                        // Reads the resting heart rate from the settings rather than from the
                        // other row's field, so an uncommitted edit in that field is not taken
                        // into account.
                        int restingHR = Integer.parseInt(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].RestHR"));
                        if (text.length() > 0) {
                            int maxHR;
                            try {
                                maxHR = Integer.parseInt(text.toString());
                            } catch (NumberFormatException ignored) {
                                // Text that is not an integer becomes Integer.MAX_VALUE and goes
                                // through the same range check.
                                maxHR = Integer.MAX_VALUE;
                            }
                            if (!UnitHelper.isMaxAndRestingHRCorrect(restingHR, maxHR)) {
                                // The message depends on the failure: with resting 60 and typed
                                // 55, 60 >= 55 picks the "must be more than resting" text;
                                // otherwise the general invalid-value text is shown.
                                Toast.makeText(getContext(), GTMapViewer.getInstance().getLocalization(restingHR >= maxHR ? "init_sequence_invalid_max_hr_must_more_than_resting_hr" : "init_sequence_invalid_max_hr_value"), Toast.LENGTH_SHORT).show();
                                maxHR = UnitHelper.getCorrectMaxHR(maxHR, Integer.parseInt(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].RestHR")));
                                editText.setText(String.format(Locale.ENGLISH, "%d", maxHR));
                            }
                            // Saves the typed value, or the corrected one if the check failed; an
                            // empty field saves nothing.
                            GTMapViewer.getInstance().setSetting("Profiles.Items[ 1 ].MaxHR", String.valueOf(maxHR));
                        }
                    }
                }
        , "unit_beats_per_minute"));
    }

    /**
     * Inserts the resting heart-rate row after the max heart-rate row, so addMaxHrSection must run
     * first. Its focus handling mirrors the max-HR row with the roles swapped.
     */
    private void addRestingHrSection() {
        String restingHr = GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].RestHR");

        mUserAdapter.addItem(mUserAdapter.getElementIndex("settings_max_hr") + 1, new SettingsItem(
                ProjectBase.getInstance().isCurrentProject(FISCHER_APP) ? R.drawable.settings_restinghr : R.drawable.sensor_heartrate_icon,
                true,
                "settings_resting_hr",
                restingHr,
                InputType.TYPE_CLASS_NUMBER,
                null,
                (view, hasFocus) -> {
                    EditText editText = (EditText) view;
                    CharSequence text = editText.getText();
                    if (hasFocus) {
                        editText.setSelection(text.length());
                    } else {
                        int maxHR = Integer.parseInt(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].MaxHR"));
                        if (text.length() > 0) {
                            int restingHR;
                            try {
                                restingHR = Integer.parseInt(text.toString());
                            } catch (NumberFormatException ignored) {
                                // Text that is not an integer becomes Integer.MAX_VALUE and goes
                                // through the same range check.
                                restingHR = Integer.MAX_VALUE;
                            }
                            if (!UnitHelper.isRestingAndMaxHRCorrect(restingHR, maxHR)) {
                                // With max 150 and typed 160, 150 <= 160 picks the "must be more
                                // than resting" text; otherwise the general invalid-value text is
                                // shown.
                                Toast.makeText(getContext(), GTMapViewer.getInstance().getLocalization(maxHR <= restingHR ? "init_sequence_invalid_max_hr_must_more_than_resting_hr" : "init_sequence_invalid_resting_hr_value"), Toast.LENGTH_SHORT).show();
                                restingHR = UnitHelper.getCorrectRestingHR(restingHR, Integer.parseInt(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].MaxHR")));
                                editText.setText(String.format(Locale.ENGLISH, "%d", restingHR));
                            }
                            GTMapViewer.getInstance().setSetting("Profiles.Items[ 1 ].RestHR", String.valueOf(restingHR));
                        }
                    }
                }
        , "unit_beats_per_minute"));
    }

    /**
     * Reloads the values that depend on the display units, such as after a unit change. Both
     * weights are read again in the current unit, and the height row is rebuilt by SettingsHelper;
     * spinners and heart rates are left as they are.
     */
    public void refresh() {
        if (view != null) {
            UnitValue unitValue = calculateBikeWeight();
            mBikeAdapter.getItemByTitle("settings_profile_bikeweight").setEditText(unitValue.getValue());
            mBikeAdapter.getItemByTitle("settings_profile_bikeweight").setUnit(unitValue.getUnit());

            UnitValue unitValue1 = calculateUserWeight();
            mUserAdapter.getItemByTitle("settings_user_weight").setEditText(unitValue1.getValue());
            mUserAdapter.getItemByTitle("settings_user_weight").setUnit(unitValue1.getUnit());
            // The height row is removed and re-added because SettingsHelper builds it; its place
            // in the list is then set by that helper.
            mUserAdapter.removeItem("settings_profile_height");
            SettingsHelper.addUserHeightSection(mUserAdapter);

            // Notifying the whole data set makes both lists rebind every row with the updated text
            // and units.
            mBikeAdapter.notifyDataSetChanged();
            mUserAdapter.notifyDataSetChanged();
        }
    }
}
