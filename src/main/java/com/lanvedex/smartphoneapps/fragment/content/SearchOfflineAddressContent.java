/*
 * Lets the user pick a country, city, street and house number from offline map data through
 * GTMapViewer's address search, then either start navigation to it or hand it back to an address
 * picker. getView inflates the layout and wires four selector buttons; each opens a filtered
 * result list driven by one shared text entry, and updateUi redraws the buttons from the current
 * selection. The selection lives in mCountry, mCity, mStreet and mHouseNumber and is mirrored into
 * the native search in order: load the country, then select the city, then the street. loadAddress
 * restores it from settings or from a "¦"-joined address and clears any level that fails to
 * select. saveInstanceState and loadInstanceState carry the chosen button and, in pick mode, the
 * address across recreation.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.interfaces.OnBackPressedListener;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.AddressSearchAdapter;
import com.lanvedex.smartphoneapps.adapter.MapDownloadAdapter;
import com.lanvedex.smartphoneapps.fragment.SelectAddressFragment;
import com.lanvedex.smartphoneapps.helper.NavigationHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

/**
 * Back presses are routed here so that an open search list closes back to the four buttons before
 * the page itself handles back.
 */
public class SearchOfflineAddressContent extends BasePagerContent implements OnBackPressedListener{
    private ListView listSearchResult;
    private EditText textEntry;
    private TextView mResultNum;
    private ImageView mSearchIcon;

    private RelativeLayout countryButton;
    private RelativeLayout streetButton;
    private RelativeLayout houseNumberButton;
    private RelativeLayout cityButton;
    private ViewGroup goButton;
    private TrianglesLayout mTrianglesBg;

    /**
     * One listener per search type (0 country, 1 city, 2 street, 3 house number), created in
     * getView; onButtonClick detaches all of them before attaching one, so just one type reacts to
     * typing at a time.
     */
    private SearchTextChangingListener countryButtonListener;
    private SearchTextChangingListener cityButtonListener;
    private SearchTextChangingListener streetButtonListener;
    private SearchTextChangingListener hnButtonListener;
    /**
     * Digit-only input filter, applied to the text entry only while house numbers are searched.
     */
    private InputFilter filter;

    protected View mView;
    int mOrientation;

    //////////////////////////////////////////////////////////////////

    public static int PARENT_OFFLINE_SEARCH = 0;
    /**
     * mParent selects the mode: offline search persists the address to settings, while
     * pick-address reads it from the POISearch.SearchAddress setting and keeps it in the saved
     * Bundle instead.
     */
    public static int PARENT_PICK_ADDRESS = 1;

    int mParent = PARENT_OFFLINE_SEARCH;
    /**
     * -1 until getView defaults it to the country button or loadInstanceState restores a saved id.
     */
    int mSelectedButtonID = -1;
    String mEditedText;
    /**
     * An empty value means the level is not selected; updateUi enables each following button from
     * these lengths.
     */
    CharSequence mCountry = "";
    CharSequence mCity = "";
    CharSequence mStreet = "";
    /**
     * "-1" marks a street chosen without a house number, shown as the street center.
     */
    CharSequence mHouseNumber = "";
    /**
     * Index into the native house number list: 0 for the street center, -1 when no match was
     * found, in which case getAddressPos looks the position up by street and number strings
     * instead.
     */
    int mHouseNumberIdx = -1;
    /**
     * Gates SearchTextChangingListener.onTextChanged; when false, typing does not refilter the
     * list.
     */
    boolean mAllowTextEditing = true;

    /**
     * Default contructor
     *
     * @param context context for showing this class
     * @param name name of this content
     */
    public SearchOfflineAddressContent(Context context, String name) {
        // Keeps the default parent, PARENT_OFFLINE_SEARCH.
        super(context, name);
    }

    /**
     * Contructor with parent
     *
     * @param context context for showing this class
     * @param name name of this content
     * @param parent parent of this content
     */
    public SearchOfflineAddressContent(Context context, String name, int parent) {
        super(context, name);
        mParent = parent;
        this.mContext = context;
    }

    public void allowTextEditing() {
        mAllowTextEditing = true;
    }

    @Override
    public View getView() {
        // Inflates a fresh view on each call and rebinds every widget field, so the fields always
        // refer to the most recently returned view.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.search_offline_address, null);

        mOrientation = mContext.getResources().getConfiguration().orientation;

        mTrianglesBg = (TrianglesLayout)mView.findViewById(R.id.triangles);

        cityButton  =  (RelativeLayout)mView.findViewById(R.id.button_city);
        houseNumberButton  =  (RelativeLayout)mView.findViewById(R.id.button_housenumber);
        countryButton  =  (RelativeLayout)mView.findViewById(R.id.button_country);
        streetButton  =  (RelativeLayout)mView.findViewById(R.id.button_street);
        goButton = (ViewGroup)mView.findViewById(R.id.button_go);

        mSearchIcon = (ImageView)mView.findViewById(R.id.search_icon);
        textEntry =    (EditText)mView.findViewById(R.id.search_text_entry);
        mResultNum =    (TextView)mView.findViewById(R.id.search_num);
        listSearchResult = (ListView)mView.findViewById(R.id.listview_offline_search_result);
        // The list's own type-to-filter is off; filtering is driven from the text entry through
        // the adapter's filter instead.
        listSearchResult.setTextFilterEnabled(false);

        // Each listener is tied to a search type and writes its result count into the shared
        // mResultNum view.
        countryButtonListener   = new SearchTextChangingListener(0, mResultNum);
        cityButtonListener      = new SearchTextChangingListener(1, mResultNum);
        streetButtonListener    = new SearchTextChangingListener(2, mResultNum);
        hnButtonListener        = new SearchTextChangingListener(3, mResultNum);

        countryButton.setOnClickListener(new CountryButtonListener());
        cityButton.setOnClickListener(new CityButtonListener());
        streetButton.setOnClickListener(new StreetButtonListener());
        houseNumberButton.setOnClickListener(new HouseNumberButtonListener());
        goButton.setOnClickListener(new GoButtonListener());

        // Build the filter
        filter = (source, start, end, dest, dstart, dend) -> {
            // Reject input that starts with a zero
            if ((dstart == 0) && (source.length() > 0) && (source.charAt(0) == '0')) {
                // dstart == 0 means text is inserted at the front, so a house number cannot begin
                // with 0; typing "0" into an empty field leaves it empty.
                return "";
            }
            // A single non-digit rejects the whole insertion; pasting "12a" shows a toast and
            // inserts nothing, because "" replaces the source range.
            for (int i = start; i < end; i++) {
                if (!Character.isDigit(source.charAt(i))) {
                    Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("address_search_only_number"), Toast.LENGTH_SHORT).show();
                    return "";
                }
            }

            // Return null to accept the original
            // source text's replacement of the range dstart
            // to dend, unchanged.
            return null;
        };

        // In pick mode one background triangle is hidden.
        if (mParent == PARENT_PICK_ADDRESS) {
            // hide a background triangle when picking an address
            mTrianglesBg.setTriangleVisibitity(false, 2, false);
        }

        // Restores from settings only while no country is held in memory, so values already set,
        // for example by loadInstanceState in pick mode, are not overwritten.
        if (mCountry.equals("")) {
            loadAddress();
        }

        // Must run after loadAddress so the buttons reflect the restored selection and the native
        // search counts.
        updateUi();

        // set focused button
        if (mSelectedButtonID == -1) {
            // Without saved state the country button counts as selected; with saved state, text
            // editing stays off in pick mode.
            mSelectedButtonID = R.id.button_country;
        }
        else {
            loadPreviousState(mSelectedButtonID, mEditedText);
            mAllowTextEditing = (mParent != PARENT_PICK_ADDRESS);
        }

        return mView;
    }

    /**
     * Uses the same layout for both orientations.
     */
    public void setContet(ViewGroup parent, int layout) {
        setContet(parent, layout, layout);
    }

    public void setContet(ViewGroup parent, int portraitLayout, int landscapeLayout) {
        // Clears the previous child so repeated updateUi calls replace a button's content rather
        // than stacking layouts.
        if( parent.getChildCount() > 0 ) {
            parent.removeAllViews();
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Picks landscapeLayout whenever the device is not in portrait.
        int layout = (!ViewHelper.isPortraitMode(mContext)) ? landscapeLayout : portraitLayout;

        parent.addView(inflater.inflate(layout, null) ,
                new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Also drops all input filters so the house number digit filter does not carry over to other
     * search types.
     */
    private void removeTextchangeListeners() {
        textEntry.removeTextChangedListener(countryButtonListener);
        textEntry.removeTextChangedListener(cityButtonListener);
        textEntry.removeTextChangedListener(streetButtonListener);
        textEntry.removeTextChangedListener(hnButtonListener);
        textEntry.setFilters(new InputFilter[0]);
    }

    /**
     * Opens the search list for one type: hiding the triangle buttons is what marks the panel as
     * open, which onBackPressed and saveInstanceState test through its visibility.
     */
    private void onButtonClick(SearchTextChangingListener listener, int type, String text, int iconID) {
        mTrianglesBg.setAnimated(true);
        mTrianglesBg.setVisibility(View.GONE);

        mSearchIcon.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(
                mContext, iconID, R.color.color_white, R.color.color_white));

        removeTextchangeListeners();
        textEntry.addTextChangedListener(listener);
        textEntry.setOnFocusChangeListener(listener);
        // setText fires the listener attached just above; for city and street an empty text clears
        // the count rather than filtering.
        textEntry.setText(text);
        if (type == 3) {
            // Set the filter
            textEntry.setFilters(new InputFilter[]{filter});
        }

        // A new adapter per opening, with an item click listener bound to the same search type.
        listSearchResult.setAdapter(new AddressSearchAdapter(mContext, type));
        listSearchResult.setOnItemClickListener(new SearchItemSelectedListener(type));

        // Country and house number lists are filled right away with an empty filter so the whole
        // list shows; city and street wait for typing and raise the soft keyboard instead.
        if (type == 0 || type == 3) {
            // populate the result list
            AddressSearchAdapter adapter = (AddressSearchAdapter)listSearchResult.getAdapter();
            adapter.getFilter().filter("", (count) -> {
                if (mResultNum != null) {
                    mResultNum.setText(Integer.toString(adapter.getDisplayCount()));
                }
            });
        } else {
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(textEntry, 0);
        }
    }

    @Override
    public void actionBarStatusChanged(boolean isHiding) {

    }

    @Override
    public void onPageChanged(boolean openned){
        // mView stays null until getView has run, so page changes before that only reach the
        // superclass.
        if (mView != null) {
            // Closing hides the keyboard and the open list; opening reloads the address and
            // redraws, so changes saved elsewhere show up.
            if (!openned) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textEntry.getWindowToken(), 0);
                revealAllButtons();
            } else {
                loadAddress();
                updateUi();
            }
        }
        super.onPageChanged(openned);
    }

    /**
     * Derives each button's state from the held values plus native counts; for example, with a
     * country but no city, the city button is enabled while street, house number and Go are
     * disabled.
     */
    private void updateUi() {
        GTMapViewer mapViewer = GTMapViewer.getInstance();
        boolean isCountrySelected = mCountry.length() > 0;
        boolean isCitySelected = mCity.length() > 0;
        // A city with no streets in the map data counts as not using streets, so the street button
        // shows the city center label.
        boolean useStreets = isCitySelected && mapViewer.addressSearchGetStreetCount() > 0;
        boolean isStreetSelected = mStreet.length() > 0;
        boolean useHNs = isStreetSelected &&
            (mapViewer.addressSearchGetHouseNumberCount() > 0);
        boolean isHNSelected = (mapViewer.addressSearchGetHouseNumberCount() > 1) && !mHouseNumber.equals("-1") && mHouseNumber.length() > 0;

        // show country button
        if (isCountrySelected) {
            // Selected levels use the result layouts, which hold a search_text_result view for the
            // chosen value.
            setContet(countryButton, R.layout.search_offline_item_right_result);
            TextView tvResult = ((TextView) countryButton.findViewById(R.id.search_text_result));

            tvResult.setText(MapDownloadAdapter.translateCountryName(mCountry.toString()));
        }
        else {
            setContet(countryButton, R.layout.search_offline_item_right);
        }

        ((ImageView)countryButton.findViewById(R.id.search_img)).setImageDrawable(
                SkinHelper.getDrawableWithColorTintList(
                        getContext(), R.drawable.search_country, R.color.color_dark_state_list));

        ((TextView)countryButton.findViewById(R.id.search_text)).setText(mapViewer.getLocalization("search_offline_address_country"));

        if (isCitySelected) {
            // City and street use mirrored layouts: city is on the left in portrait and on the
            // right in landscape, street the reverse.
            setContet(cityButton, R.layout.search_offline_item_left_result, R.layout.search_offline_item_right_result);
            TextView tvResult = ((TextView) cityButton.findViewById(R.id.search_text_result));
            tvResult.setText(mCity);
        }
        else {
            setContet(cityButton, R.layout.search_offline_item_left, R.layout.search_offline_item_right);
        }

        ((ImageView)cityButton.findViewById(R.id.search_img)).setImageDrawable(
                SkinHelper.getDrawableWithColorTintList(
                        getContext(), R.drawable.search_city, R.color.color_dark_state_list));

        ((TextView)cityButton.findViewById(R.id.search_text)).setText(mapViewer.getLocalization("search_offline_address_city"));

        if (isCitySelected) {
            setContet(streetButton, R.layout.search_offline_item_right_result, R.layout.search_offline_item_left_result);
            TextView text = ((TextView) streetButton.findViewById(R.id.search_text_result));
            // Shows the city center when the city has no streets or no street is chosen yet.
            if (!useStreets || mStreet.toString().trim().isEmpty()) {
                text.setText(mapViewer.getLocalization("address_search_city_center"));
            }
            else {
                text.setText(mStreet);
            }
        }
        else {
            setContet(streetButton, R.layout.search_offline_item_right, R.layout.search_offline_item_left);
        }

        ((ImageView)streetButton.findViewById(R.id.search_img)).setImageDrawable(
                SkinHelper.getDrawableWithColorTintList(
                        getContext(), R.drawable.search_street, R.color.color_dark_state_list));

        ((TextView)streetButton.findViewById(R.id.search_text)).setText(mapViewer.getLocalization("search_offline_address_street"));

        if (isStreetSelected) {
            setContet(houseNumberButton, R.layout.search_offline_item_left_result);
            TextView text = ((TextView)houseNumberButton.findViewById(R.id.search_text_result));
            // "-1" is the marker set when a street is chosen without a house number.
            if (mHouseNumber.equals("-1")) {
                text.setText(mapViewer.getLocalization("address_search_street_center"));
            }
            else {
                text.setText(mHouseNumber);
            }
        }
        else {
            setContet(houseNumberButton, R.layout.search_offline_item_left);
        }

        ((ImageView)houseNumberButton.findViewById(R.id.search_img)).setImageDrawable(
                SkinHelper.getDrawableWithColorTintList(
                        getContext(), R.drawable.search_housenumber, R.color.color_dark_state_list));

        ((TextView)houseNumberButton.findViewById(R.id.search_text)).setText(mapViewer.getLocalization("search_offline_address_housenumber"));

        // Each level is enabled only once the level before it is selected; the country button
        // stays enabled.
        countryButton.setEnabled(true);
        cityButton.setEnabled(isCountrySelected);
        streetButton.setEnabled(isCitySelected);
        houseNumberButton.setEnabled(isStreetSelected);

        if (mParent == PARENT_PICK_ADDRESS) {
            // Assumes mContext is a FragmentActivity whose frame_container holds a
            // SelectAddressFragment, and tells it whether a city is chosen so its menu can update.
            SelectAddressFragment baseMapFragment = (SelectAddressFragment)((FragmentActivity)mContext).getSupportFragmentManager().findFragmentById(R.id.frame_container);
            baseMapFragment.updateOptionMenu(isCitySelected);
        }

        // Navigation needs at least a city, since getAddressPos falls back to the city center.
        goButton.setEnabled(isCitySelected);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true, consuming back, while a search list is open, closing it and redrawing;
        // otherwise back is left to the caller.
        if (mTrianglesBg.getVisibility() != View.VISIBLE) {
            revealAllButtons();
            updateUi();
            return true;
        }
        else {
            return false;
        }
    }

    public boolean cityFilled() {
        return mCity.length() > 0;
    }

    /**
     * Shows the triangle buttons again, which marks the search list as closed.
     */
    private void revealAllButtons() {
        mTrianglesBg.setVisibility(View.VISIBLE);
        mTrianglesBg.setAnimated(false);
    }

    /**
     * Persists only in offline search mode; an empty house number is stored as "-1".
     */
    private void saveAddress() {
        if (mParent == PARENT_OFFLINE_SEARCH) {
            GTMapViewer.getInstance().setSetting("AddressSearch.Country", mCountry.toString());
            GTMapViewer.getInstance().setSetting("AddressSearch.City", mCity.toString());
            GTMapViewer.getInstance().setSetting("AddressSearch.Street", mStreet.toString());
            if (mHouseNumber.length() > 0) {
                GTMapViewer.getInstance().setSetting("AddressSearch.HouseNumber", (mHouseNumber.toString()));
            }
            else {
                GTMapViewer.getInstance().setSetting("AddressSearch.HouseNumber", "-1");
            }
        }
    }

    /**
     * Pick mode accepts the stored address only when it splits into exactly four parts; otherwise
     * the held values stay. For example, "A¦B¦¦-1" gives four parts with an empty street.
     * String.split drops trailing empty parts, so a string ending in "¦¦" would be ignored.
     */
    private void loadAddress() {
        if (mParent == PARENT_OFFLINE_SEARCH) {
            mCountry = GTMapViewer.getInstance().getSetting("AddressSearch.Country");
            mCity = GTMapViewer.getInstance().getSetting("AddressSearch.City");
            mStreet = GTMapViewer.getInstance().getSetting("AddressSearch.Street");
            mHouseNumber = GTMapViewer.getInstance().getSetting("AddressSearch.HouseNumber");
        }
        else {
            // validate selected address
            String []addressComps = GTMapViewer.getInstance().getSetting("POISearch.SearchAddress").split("¦");

            if (addressComps.length == 4) {
                mCountry = addressComps[0];
                mCity = addressComps[1];
                mStreet = addressComps[2];
                mHouseNumber = addressComps[3];
            }
        }

        // Replays the selection into the native search level by level; when a level fails to
        // select, it and every level below it are cleared.
        if (mCountry.length() > 0) {
            if (GTMapViewer.getInstance().addressSearchLoadCountry(mCountry.toString()) != -1) {
                // select city
                if (GTMapViewer.getInstance().addressSearchSelectCity(mCity.toString()) != -1) {
                    if (mStreet.length() > 0) {
                        // select street
                        if (GTMapViewer.getInstance().addressSearchSelectStreet(mStreet.toString()) != -1) {
                            mHouseNumberIdx = findHouseNumIdx(mHouseNumber);

                            // all good
                        } else {
                            // failed to select street, cant order house numbers
                            mStreet = "";
                            mHouseNumber = "";
                        }
                    } else {
                        // no street selected, reset street and house number
                        mStreet = "";
                        mHouseNumber = "";
                    }
                } else {
                    // invalidate city
                    mCity = "";
                    mStreet = "";
                    mHouseNumber = "";
                }
            } else {
                // current country is not valid
                mCountry = "";
                mCity = "";
                mStreet = "";
                mHouseNumber = "";
                // select the only one existing country if only one country exists
                selectTheOnlyCountry();
            }
        }
        else {
            // select the only one existing country if only one country exists
            selectTheOnlyCountry();
        }
    }

    /**
     * "-1" maps to index 0, the street-center entry, so the scan starts at 1; for example, with
     * five entries and "12" at index 3, it returns 3, and it returns -1 when nothing matches.
     */
    private int findHouseNumIdx(CharSequence hnumber) {
        if (hnumber.equals("-1")) {
            return 0;
        }

        // loop all hnumbers to find match idx
        int count = GTMapViewer.getInstance().addressSearchGetHouseNumberCount();
        for (int i = 1; i < count; i++) {
            String number = GTMapViewer.getInstance().addressSearchGetHouseNumber(i);
            if (number.equals(hnumber)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * With exactly one country available it is chosen and loaded automatically; otherwise the
     * country stays empty.
     */
    private void selectTheOnlyCountry() {
        if (GTMapViewer.getInstance().addressSearchGetCountryCount() == 1) {
            mCountry = GTMapViewer.getInstance().addressSearchGetCountryName(0);
            GTMapViewer.getInstance().addressSearchLoadCountry(mCountry.toString());
        }
    }

    /**
     * With a street but no matched index, looks up by street and number strings; otherwise uses
     * the index, where 0 means the street center. Without a street it returns the city center.
     */
    public LatLon getAddressPos() {
        // get city last selected address
        if (mStreet.length() > 0) {
            if (mHouseNumberIdx == -1) {
                return GTMapViewer.getInstance().addressSearchGetLatLonForStreetAndHouseNumber(mStreet.toString(), mHouseNumber.toString());
            }

            return GTMapViewer.getInstance().addressSearchGetLatLonForHouseNumberIdx(mHouseNumberIdx);
        }
        else {
            return GTMapViewer.getInstance().addressSearchGetCityCenter();
        }
    }

    /**
     * Produces the "¦"-joined form that loadAddress parses in pick mode, writing "-1" for an empty
     * house number; for example, country A, city B and no street give "A¦B¦¦-1".
     */
    public String concatenateAddress() {
        String hnumber = "-1";
        if (mHouseNumber.length() > 0) {
            hnumber = mHouseNumber.toString();
        }
        return (mCountry.toString() + "¦" + mCity.toString() + "¦" + mStreet.toString()+ "¦" + hnumber);
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // The id is stored even when no list is open, so loadInstanceState can restore it.
        outState.putInt("addressSelectedButtonID", mSelectedButtonID);

        // The search string is saved only while a list is open, taken from the selected button's
        // result text.
        if (mTrianglesBg.getVisibility() != View.VISIBLE) {
            // search panel is open
            switch (mSelectedButtonID) {
                case R.id.button_country:
                    outState.putString("addressSearchString", ((TextView) countryButton.findViewById(R.id.search_text_result)).getText().toString());
                    break;
                case R.id.button_city:
                    outState.putString("addressSearchString", ((TextView) cityButton.findViewById(R.id.search_text_result)).getText().toString());
                    break;
                case R.id.button_street:
                    outState.putString("addressSearchString", ((TextView) streetButton.findViewById(R.id.search_text_result)).getText().toString());
                    break;
                case R.id.button_housenumber:
                    outState.putString("addressSearchString", ((TextView) houseNumberButton.findViewById(R.id.search_text_result)).getText().toString());
                    break;
                default:
                    // no button is selected, saved string is invalid
                    break;
            }
        }

        // In pick mode the address is not persisted to settings, so it travels in the Bundle
        // instead.
        if (mParent == PARENT_PICK_ADDRESS) {
            outState.putString("addressSearchCountry", mCountry.toString());
            outState.putString("addressSearchCity", mCity.toString());
            outState.putString("addressSearchStreet", mStreet.toString());
            outState.putString("addressSearchHouseNumber", mHouseNumber.toString());
            outState.putInt("addressSearchHouseNumberIdx", mHouseNumberIdx);
        }
    }

    @Override
    public void loadInstanceState(Bundle savedInstanceState) {
        // getInt yields 0 when the key is absent, and mEditedText is null when no list was open at
        // save time.
        mSelectedButtonID = savedInstanceState.getInt("addressSelectedButtonID");
        mEditedText = savedInstanceState.getString("addressSearchString");

        if (mParent == PARENT_PICK_ADDRESS) {
            // The country falls back to "", while the other parts fall back to their current
            // values.
            mCountry = savedInstanceState.getString("addressSearchCountry", "");
            mCity = savedInstanceState.getString("addressSearchCity", mCity.toString());
            mStreet = savedInstanceState.getString("addressSearchStreet",mStreet.toString());
            mHouseNumber = savedInstanceState.getString("addressSearchHouseNumber", mHouseNumber.toString());
            mHouseNumberIdx = savedInstanceState.getInt("addressSearchHouseNumberIdx", mHouseNumberIdx);
        }
    }

    private void loadPreviousState(int selectedButtonID, String editedText) {

    }

    class CountryButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            // Each selector button opens its list with an empty query and its own icon.
            onButtonClick(countryButtonListener, 0, "", R.drawable.search_country);
        }
    }

    class CityButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            onButtonClick(cityButtonListener, 1, "", R.drawable.search_city);
        }
    }

    class StreetButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            // Check if street number is larger than 0 before selecting a street
            if (GTMapViewer.getInstance().addressSearchGetStreetCount() > 0) {
                onButtonClick(streetButtonListener, 2, "", R.drawable.search_street);
            }
            else {
                Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("address_search_no_valid_street_data"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    class HouseNumberButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            // Check if there is more than one house number before selecting a house number
            if (GTMapViewer.getInstance().addressSearchGetHouseNumberCount() > 1) {
                onButtonClick(hnButtonListener, 3, "", R.drawable.search_housenumber);
            }
            else {
                Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("address_search_no_valid_house_number"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    class GoButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            // find latlon for picked address
            LatLon pos = getAddressPos();

            // open the navigation screen
            NavigationHelper.GoToNavigationScreen(mContext, pos);
        }
    }

    /**
     * Applies a list choice for its search type, clears the levels below it, pushes the change
     * into the native search, then saves, closes the list and redraws.
     */
    class SearchItemSelectedListener implements AdapterView.OnItemClickListener
    {
        int searchType = -1;

        public SearchItemSelectedListener(int type) {
            searchType = type;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Ignores clicks from any list other than the search result list.
            if (parent == listSearchResult) {
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                switch (searchType) {
                    case 0:    // country
                        // A new country also resets the native city selection with an empty name
                        // so stale city data is not used.
                        mCountry = (CharSequence) listSearchResult.getItemAtPosition(position);
                        mCity = "";
                        mStreet = "";
                        mHouseNumber = "";

                        // select target country
                        GTMapViewer.getInstance().addressSearchLoadCountry(mCountry.toString());
                        // reset city selection
                        GTMapViewer.getInstance().addressSearchSelectCity("");

                        imm.hideSoftInputFromWindow(textEntry.getWindowToken(), 0);
                        break;
                    case 1:     // city
                        mCity = (CharSequence)listSearchResult.getItemAtPosition(position);
                        mStreet = "";
                        mHouseNumber = "";

                        // select target city
                        GTMapViewer.getInstance().addressSearchSelectCity(mCity.toString());

                        imm.hideSoftInputFromWindow(textEntry.getWindowToken(), 0);

                        break;
                    case 2:     // street
                        mStreet = (CharSequence)listSearchResult.getItemAtPosition(position);
                        // A new street defaults to the street center: "-1" with index 0.
                        mHouseNumber = "-1";
                        mHouseNumberIdx = 0;

                        // select target street
                        GTMapViewer.getInstance().addressSearchSelectStreet(mStreet.toString());

                        imm.hideSoftInputFromWindow(textEntry.getWindowToken(), 0);

                        break;
                    case 3:     // housenumber
                        // Position 0 is the street-center row; the native index comes from the
                        // adapter because filtering makes list positions differ from native
                        // indices.
                        mHouseNumber = position == 0 ? "-1" : (CharSequence) listSearchResult.getItemAtPosition(position);
                        // set current valid house number idx
                        mHouseNumberIdx = ((AddressSearchAdapter)parent.getAdapter()).getItemIdx(position);

                        imm.hideSoftInputFromWindow(textEntry.getWindowToken(), 0);

                        break;
                    default:
                        break;
                }

                // Saving happens after every choice, so reopening the page in offline search mode
                // restores it through loadAddress.
                saveAddress();
                revealAllButtons();
                updateUi();
            }
        }
    }

    // interface for getting the typed text
    class SearchTextChangingListener implements TextWatcher, View.OnFocusChangeListener
    {
        /**
         * The search type decides how empty text is handled: country (0) and house number (3)
         * refilter to the full list, while the others just clear the count.
         */
        int searchType = -1;
        TextView resultNumText; // textview for displaying the resulting item number

        public SearchTextChangingListener(int type, TextView reusltText) {
            searchType = type;
            resultNumText = reusltText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            // Abstract Method of TextWatcher Interface.
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Skips all filtering while editing is disallowed.
            if (!mAllowTextEditing) {
                return;
            }

            if (s.length() == 0) {
                if (searchType != 0 && searchType != 3) {
                    // reset content
                    if (s.length() == 0 && resultNumText != null) {
                        resultNumText.setText("");
                        return;
                    }
                }
            }

            // populate the list
            AddressSearchAdapter adapter = (AddressSearchAdapter)listSearchResult.getAdapter();
            // Nothing happens before a list has been opened, since the adapter is set only in
            // onButtonClick.
            if (adapter == null || resultNumText == null) {
                return;
            }
            // Filtering is asynchronous; the count is written in the completion callback from the
            // adapter's display count, not from resultCount.
            adapter.getFilter().filter(s, (resultCount) -> {
                // display number of the list items
                if (resultNumText != null) {
                    resultNumText.setText(Integer.toString(adapter.getDisplayCount()));
                }
            });
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Abstract Method of TextWatcher Interface.
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    }
}
