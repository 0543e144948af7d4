/*
 * A pager page for offline point-of-interest search. It reads the saved search location from the
 * map viewer's "POISearch.*" settings and offers four actions: choosing the search position,
 * choosing a POI category, searching by typed name, and searching nearby. Opening any panel hides
 * the triangles background, and the next back press uses that hidden state as its signal to close
 * the panel. The selected button id, typed text and category are kept across view rebuilds through
 * the instance-state bundle, and getView re-clicks the saved button to reopen its panel. Location
 * changes are written back to the settings as they happen.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.interfaces.OnBackPressedListener;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.IconWithTextAdapter;
import com.lanvedex.smartphoneapps.adapter.POICategoryAdapter;
import com.lanvedex.smartphoneapps.adapter.POISearchAdapter;
import com.lanvedex.smartphoneapps.dialog.GTListDialog;
import com.lanvedex.smartphoneapps.fragment.OfflinePOIDetailsFragment;
import com.lanvedex.smartphoneapps.fragment.SelectAddressFragment;
import com.lanvedex.smartphoneapps.fragment.SelectMapPointFragment;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.selectorview.GTSelectorGTTextLayout;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

import java.util.Locale;

public class SearchOfflinePOIContent extends BasePagerContent implements OnBackPressedListener {

    /**
     * The position constants are used as indexes into SearchPOSIcons and POISearchLocationStr, as
     * list positions in onSearchPosItemClick, and as the value stored in the
     * "POISearch.SearchLocation" setting.
     */
    public static final int PSL_CURRENT_POSITION = 0;
    public static final int PSL_MAP_POINT = 1;
    public static final int PSL_ADDRESS = 2;
    /**
     * Ordered to match the PSL_* constants, so an entry's index is also its location type.
     */
    private static Integer[] SearchPOSIcons = {
            R.drawable.search_nearme,
            R.drawable.search_mappoint,
            R.drawable.search_address
    };
    public static final String TAG = SearchOfflinePOIContent.class.getSimpleName();

    private int mSearchLocationType;
    private LatLon mSearchLocation;
    /**
     * -1 means all categories. Any other value indexes POICategoryAdapter.POISearchLocationStr and
     * is appended to "poi_category_" to look up the icon.
     */
    private int mSearchCategory = -1;
    private static String allCategoryString = "poi_category_all";
    private int mScrollPositionTop = 0;
    /**
     * -1 means no panel is open. Otherwise it holds the view id of the button whose panel is open,
     * which getView clicks again after a rebuild.
     */
    private int mSelectedButtonId = -1;
    /**
     * Last text typed in the name search. It is written back into the field each time the name
     * panel opens, and back press clears it.
     */
    private CharSequence mSearchString = "";

    /**
     * Holds localization keys until the constructor overwrites each entry with its localized text,
     * so after construction it holds display strings.
     */
    private String[] POISearchLocationStr = {"poi_search_location_current_position", "poi_search_location_map_point",
            "poi_search_location_address"};

    private GTMapViewer mGTMap;

    private View mView;
    private View mSearchView;
    private TextView mResultNumText;
    private EditText mSearchEditText;
    private ImageView mSearchIcon;
    private View mEmptyView;
    private ListView mSearchResult;
    private GTSelectorGTTextLayout mThreeSelectorFooter;

    private View mSearchPosButton, mPOITypeButton, mPOINameButton, mStartSearchButton;
    private TextView mSearchPosText, mPOITypeText, mPOINameText;
    private ImageView mSearchPosIcon, mPOITypeIcon, mPOINameIcon, mStartSearchIcon;
    private TextView mSearchPosValue, mPOITypeValue;

    private SearchTextChangingListener mPOINameButtonListener;
    private TypedValue outValue;
    private TrianglesLayout mTrianglesBg;
    private RecyclerView mSearchPosList;
    /**
     * True while this page is the current pager page. While it is false, setSearchLocationType
     * only stores and persists the location, and the labels are filled later by onPageChanged.
     */
    private boolean mActive = false;

    /**
     * The context is cast to FragmentActivity when fragments and dialogs are opened, so the
     * replacement must be an activity of that kind.
     */
    public void setContext(Context context) {
        mContext = context;
    }
    public SearchOfflinePOIContent(Context context, String title) {
        super(context, title);
        this.mContext = context;
        mGTMap = GTMapViewer.getInstance();
        outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

        // Localizes the keys in place. This must run once per instance, because a second pass
        // would look up the already translated text as a key.
        for (int i = 0; i < POISearchLocationStr.length; i++)
            POISearchLocationStr[i] = mGTMap.getLocalization(POISearchLocationStr[i]);
    }

    @Override
    public View getView() {
        // Inflates a new layout on every call, so every view field is reassigned here and anything
        // set on the old views is lost.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.search_offline_poi, null);
        mTrianglesBg = mView.findViewById(R.id.triangles);
        // The setting must parse as an integer from 0 to 2, because it is later used as an index
        // into the icon and label arrays.
        mSearchLocationType = Integer.parseInt(mGTMap.getSetting("POISearch.SearchLocation"));

        // For the current-position type these coordinates are replaced by the GPS position in
        // initSearchPosButton.
        double lat = Double.parseDouble(mGTMap.getSetting("POISearch.SearchPosition.latitude"));
        double lon = Double.parseDouble(mGTMap.getSetting("POISearch.SearchPosition.longitude"));
        mSearchLocation = new LatLon(lat, lon);

        // Get different views to setup
        mSearchView = mView.findViewById(R.id.offline_search_header);
        mResultNumText = mView.findViewById(R.id.search_num);
        mSearchEditText = mView.findViewById(R.id.search_text_entry);
        mSearchIcon = mView.findViewById(R.id.search_icon);
        mEmptyView = mView.findViewById(R.id.search_no_result);
        mSearchResult = mView.findViewById(R.id.search_result_list);
        // The ListView shows mEmptyView by itself whenever its adapter has no items.
        mSearchResult.setEmptyView(mEmptyView);
        mThreeSelectorFooter = mView.findViewById(R.id.search_result_threeselector);

        TextView emptyText = (TextView) mView.findViewById(R.id.text_poi_no_result);
        emptyText.setText(mGTMap.getLocalization("no_pois_found"));

        mSearchPosList = mView.findViewById(R.id.search_pos_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mSearchPosList.setLayoutManager(layoutManager);
        mSearchPosList.addItemDecoration(new DividerItemDecoration(mContext, layoutManager.getOrientation()));
        IconWithTextAdapter adapter = new IconWithTextAdapter(mContext);
        adapter.addItems(SearchPOSIcons, POISearchLocationStr);
        // The list rows are built in PSL order, so the clicked position equals the location type.
        adapter.setOnItemClickListener((view, position) -> onSearchPosItemClick(view, position));
        mSearchPosList.setAdapter(adapter);

        mSearchIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.search_search));
        mSearchIcon.setImageTintList(mContext.getResources().getColorStateList(R.color.color_white));

        // The buttons must get their click listeners before loadPreviousState calls callOnClick on
        // one of them.
        initSearchPosButton();
        initPOITypeButton();
        initPOINameButton();
        initStartSearchButton();

        // Open previous saved search menu
        if (mSelectedButtonId != -1)
            loadPreviousState(mSelectedButtonId);

        // Use ThreeSelectorFooter unless the search position list is open
        if ((mThreeSelectorFooter != null)
                && (mSelectedButtonId != mSearchPosButton.getId())) {
            // Each footer selection sets the search order in the map viewer, then reloads whatever
            // POISearchAdapter the result list holds at that moment.
            mThreeSelectorFooter.setOnItemClickListener((position, state) -> SearchOfflinePOIContent.this
                    .onFooterItemSelected(position, state, mSearchResult));
        }

        // Remember the selected button
        setSelectedButton(mSelectedButtonId);

        // Restore scroll state
        if (state != null)
            mSearchResult.onRestoreInstanceState(state);

        return mView;
    }

    //==============================================================================================//
    //Search position button

    private void initSearchPosButton() {
        mSearchPosButton = mView.findViewById(R.id.button_search_position);
        mSearchPosIcon = mView.findViewById(R.id.icon_search_pos);
        mSearchPosText = mView.findViewById(R.id.text_search_pos);
        mSearchPosValue = mView.findViewById(R.id.value_search_pos);
        mSearchPosButton.setOnClickListener(this::onSearchPosButtonClick);

        // Refresh the current position when searching near it
        if (mSearchLocationType == PSL_CURRENT_POSITION) {
            // Searching near the current position always starts from a fresh GPS fix rather than
            // from the coordinates saved earlier.
            mSearchLocation = mGTMap.getGPSPos();

        }

        // Also writes the type and coordinates back to the settings.
        setSearchLocationType(mSearchLocationType, mSearchLocation);
    }

    /**
     * Swaps the header, results, empty view and footer for the location choice list, and records
     * the button id so a rebuilt view reopens this list.
     */
    public void onSearchPosButtonClick(View view) {
        setSelectedButton(view.getId());
        mSearchView.setVisibility(View.GONE);
        mSearchResult.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mThreeSelectorFooter.setVisibility(View.GONE);
        mSearchPosList.setVisibility(View.VISIBLE);
        openTriangles();
    }

    /**
     * Cases 0 to 2 match PSL_CURRENT_POSITION, PSL_MAP_POINT and PSL_ADDRESS. Any other position
     * only makes the empty view visible.
     */
    private void onSearchPosItemClick(View view, int pos) {
        switch (pos) {
        case 0:
            onNearMeButtonClick(view);
            break;
        case 1:
            onMapPointButtonClick(view);
            break;
        case 2:
            onAddressButtonClick(view);
            break;
        }
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * For an address, the label comes from the stored address setting. Otherwise it comes from
     * reverse geocoding, and a blank result falls back to raw coordinates; for example, lat 48.1
     * and lon 11.5 become "48.100000" and "11.500000" on two lines, with the digits following the
     * default locale.
     */
    private void setSearchPosInfo(LatLon pos) {
        mSearchPosIcon.setImageResource(SearchPOSIcons[mSearchLocationType]);
        mSearchPosIcon.setImageTintList(mContext.getResources().getColorStateList(R.color.color_dark_state_list));
        mSearchPosText.setText(POISearchLocationStr[mSearchLocationType]);
        if (mSearchLocationType == PSL_ADDRESS)
            mSearchPosValue.setText(getAddressString(mGTMap.getSetting("POISearch.SearchAddress")));
        else {
            mSearchPosValue.setText(GTMapViewer.getInstance().reverseGeocode(pos).toString());
            if (mSearchPosValue.getText().toString().trim().isEmpty())
                mSearchPosValue.setText(String.format(Locale.getDefault(), "%f\n%f", pos.getLat(), pos.getLon()));
        }
    }

    /**
     * Because opening the list hid the triangles, the onBackPressed call here closes the panel and
     * clears the selection.
     */
    private void onNearMeButtonClick(View view) {
        setSearchLocationType(PSL_CURRENT_POSITION, mGTMap.getGPSPos());
        onBackPressed();
    }

    /**
     * Clears the selection so that returning from the picker does not reopen the list. The picker
     * starts at the stored point when the type is already map point, and at the GPS position
     * otherwise.
     */
    private void onMapPointButtonClick(View view) {
        setSelectedButton(-1);
        Fragment mapPointSelector;
        if (mSearchLocationType == PSL_MAP_POINT)
            mapPointSelector = SelectMapPointFragment.newInstance(mSearchLocation);
        else
            mapPointSelector = SelectMapPointFragment.newInstance(mGTMap.getGPSPos());
        openFragment(mapPointSelector, "mapPointSelector");
    }

    private void onAddressButtonClick(View view) {
        setSelectedButton(-1);
        openFragment(new SelectAddressFragment(), "addressSelector");
    }

    /**
     * Does nothing when no context is set. Otherwise it replaces the shared frame container and
     * pushes a back-stack entry named by tag, so the back button returns here.
     */
    private void openFragment(Fragment f, String tag) {
        if (mContext != null) {
            FragmentTransaction transaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container, f);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(tag);
            transaction.commit();
        }
    }

    /**
     * pos must not be null, because its coordinates are read to persist them. Type and coordinates
     * are stored as strings under the same keys getView parses.
     */
    private void setSearchLocationType(int type, LatLon pos) {
        mSearchLocationType = type;
        mSearchLocation = pos;
        mGTMap.setSetting("POISearch.SearchLocation", String.valueOf(type));
        mGTMap.setSetting("POISearch.SearchPosition.latitude", String.valueOf(pos.getLat()));
        mGTMap.setSetting("POISearch.SearchPosition.longitude", String.valueOf(pos.getLon()));
        if (mActive)
            setSearchPosInfo(pos);
    }

    //==============================================================================================//
    //POI type button

    private void initPOITypeButton() {
        mPOITypeButton = mView.findViewById(R.id.button_poi_type);
        mPOITypeText = mView.findViewById(R.id.text_poi_type);
        mPOITypeIcon = mView.findViewById(R.id.icon_poi_type);
        mPOITypeValue = mView.findViewById(R.id.value_poi_type);
        // The click opens a category dialog whose selection updates mSearchCategory and the label.
        mPOITypeButton.setOnClickListener(this::onPOITypeButtonClick);

        setPOITypeInfo();
    }

    public void onPOITypeButtonClick(View view) {
        GTListDialog dialog = new GTListDialog();
        dialog.setTitle(GTMapViewer.getInstance().getLocalization("poi_categories_title"));
        dialog.setAdapter(new POICategoryAdapter(view.getContext(), mSearchCategory), (parent, v, position, id) -> {
            // The adapter maps a list position to a category number, so the position itself is not
            // stored.
            mSearchCategory = ((POICategoryAdapter)parent.getAdapter()).getPOICategory(position);
            setPOITypeInfo();
        });
        if (!dialog.isVisible())
            dialog.show(((FragmentActivity)mContext).getSupportFragmentManager(), "mSelectPoiCategoryDialog");
    }

    /**
     * Shows the "all" label and icon for -1; any other value must be a valid index into the
     * adapter's key array.
     */
    private void setPOITypeInfo() {
        if (mSearchCategory != -1) {
            mPOITypeValue.setText(mGTMap.getLocalization(POICategoryAdapter.POISearchLocationStr[mSearchCategory]));
            mPOITypeIcon.setImageDrawable(SkinHelper.getDrawableWithColorTintList(getContext(), "poi_category_" + String.valueOf(mSearchCategory), R.color.color_dark_state_list));
        }
        else {
            mPOITypeValue.setText(mGTMap.getLocalization(allCategoryString));
            mPOITypeIcon.setImageDrawable(SkinHelper.getDrawableWithColorTintList(getContext(), R.drawable.poi_category_all, R.color.color_dark_state_list));
        }
    }

    //==============================================================================================//
    //POI name button

    private void initPOINameButton() {
        mPOINameButton = mView.findViewById(R.id.button_poi_name);
        mPOINameIcon = mView.findViewById(R.id.icon_poi_name);
        mPOINameText = mView.findViewById(R.id.text_poi_name);
        mPOINameText.setText(mGTMap.getLocalization("offline_search_poi_byname"));

        // The ListView's own text filtering is turned off; typed text reaches the adapter's filter
        // through SearchTextChangingListener instead.
        mSearchResult.setTextFilterEnabled(false);
        mPOINameButton.setOnClickListener(view -> onPOINameButtonClick(view));
    }

    /**
     * Removes the previous watcher before adding a new one, so repeated clicks do not stack up
     * watchers that would each run the search.
     */
    private void onPOINameButtonClick(View view) {
        removeTextchangeListeners();

        mSearchView.setVisibility(View.VISIBLE);
        mSearchResult.setVisibility(View.VISIBLE);
        mThreeSelectorFooter.setVisibility(View.VISIBLE);
        mSearchPosList.setVisibility(View.GONE);

        mPOINameButtonListener = new SearchTextChangingListener();
        mSearchEditText.addTextChangedListener(mPOINameButtonListener);
        // Hide keyboard when the search field loses focus
        mSearchEditText.setOnFocusChangeListener(mPOINameButtonListener);

        // Must run before the text is set below, because setting the text fires onTextChanged,
        // which reads mSearchLocation.
        updateSearchLocation();

        // Recorded before the adapter is attached, so a later rebuild reopens this panel.
        setSelectedButton(view.getId());

        //Setup list adapter
        mSearchResult.setAdapter(new POISearchAdapter(mContext));
        // Each result row opens a details page for the POI at that position.
        mSearchResult.setOnItemClickListener((parent, view1, position, id) -> onSearchItemClick(parent, view1, position, id));

        // Set old search pattern and perform call search-method
        mSearchEditText.setText(mSearchString);

        openTriangles();
    }

    //==============================================================================================//
    //Start search button

    private void initStartSearchButton() {
        mStartSearchButton = mView.findViewById(R.id.button_search_poi);
        mStartSearchIcon = mView.findViewById(R.id.icon_start_search);
        mStartSearchButton.setOnClickListener(view -> onSearchButtonClick(view));
    }

    /**
     * Same flow as the name search but without the text field. The adapter is given the location
     * and category directly, so results appear without typing.
     */
    private void onSearchButtonClick(View view) {
        removeTextchangeListeners();

        mSearchView.setVisibility(View.GONE);
        mSearchResult.setVisibility(View.VISIBLE);
        mThreeSelectorFooter.setVisibility(View.VISIBLE);
        mSearchPosList.setVisibility(View.GONE);

        updateSearchLocation();

        // Saved so getView can reopen this result list by clicking the button again.
        setSelectedButton(view.getId());

        //Setup list adapter
        mSearchResult.setAdapter(new POISearchAdapter(mContext, mSearchLocation, mSearchCategory, 1));
        mSearchResult.setOnItemClickListener((parent, view1, position, id) -> onSearchItemClick(parent, view1, position, id));

        openTriangles();
    }

    private void setSelectedButton(int id) {
        mSelectedButtonId = id;
    }

    /**
     * Only the current-position type follows the GPS position; map point and address keep their
     * stored coordinates.
     */
    private void updateSearchLocation() {
        if (mSearchLocationType == PSL_CURRENT_POSITION)
            mSearchLocation = mGTMap.getGPSPos();
    }

    /**
     * The clicked item must be a POI, because it is cast and passed to the details fragment, which
     * replaces the shared container with a back-stack entry.
     */
    private void onSearchItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment f = OfflinePOIDetailsFragment.newInstance((POI) parent.getAdapter().getItem(position));
        FragmentTransaction transaction = ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, f);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack("tag");
        transaction.commit();
    }

    /**
     * pos is the footer index and is passed to the map viewer as the order; the selected flag is
     * ignored.
     */
    private void onFooterItemSelected(int pos, boolean selected, ListView list) {
        mGTMap.POISearchOrder(pos);
        POISearchAdapter adapter = (POISearchAdapter) list.getAdapter();
        // The list may have no adapter yet if no search panel has been opened.
        if (adapter != null) {
            adapter.refreshItems();
        }
    }

    private void removeTextchangeListeners() {
        mSearchEditText.removeTextChangedListener(mPOINameButtonListener);
        // Also clears any input filters on the field by installing an empty filter array.
        mSearchEditText.setFilters( new InputFilter[0]);
    }

    //==============================================================================================//
    //Text changing listener

    private class SearchTextChangingListener implements TextWatcher, View.OnFocusChangeListener {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Non-empty text first has the map viewer filter POIs around mSearchLocation by name and
         * category, then runs the adapter's filter. The count label is updated only once filtering
         * completes. Empty text just clears the count label and leaves the list as it was.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mSearchString = s;
            if (mSearchString.length() > 0) {

                mGTMap.POISearchFilter(mSearchLocation.getLat(), mSearchLocation.getLon(), s.toString(), mSearchCategory, 1);

                ((POISearchAdapter)mSearchResult.getAdapter()).getFilter().filter(s, new Filter.FilterListener() {

                    @Override
                    public void onFilterComplete(int count) {
                        POISearchAdapter adapter = (POISearchAdapter) mSearchResult.getAdapter();
                        mResultNumText.setText(String.valueOf(adapter.getCount()));
                    }
                });
            }
            else
                mResultNumText.setText("");

        }

        /**
         * Hides the soft keyboard as soon as the field loses focus.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus)
                ((InputMethodManager)mContext.getSystemService( Context.INPUT_METHOD_SERVICE )).hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        }
    }

    /**
     * Hiding the triangles is how this page records that a panel is open; onBackPressed checks
     * this visibility.
     */
    private void openTriangles() {
        mTrianglesBg.setAnimated(true);
        mTrianglesBg.setVisibility(View.GONE);
    }

    private void closeTriangles() {
        mTrianglesBg.setVisibility(View.VISIBLE);
        mTrianglesBg.setAnimated(false);
    }

    /**
     * buttonId must be a view id inside the current layout, because findViewById returns null for
     * any other id and the call would then fail.
     */
    private void loadPreviousState(int buttonId) {
        mView.findViewById(buttonId).callOnClick();
    }

    /**
     * When a panel is open, back press is consumed here. It shows the triangles again and clears
     * the typed text and the selection, so the next rebuild opens no panel. Otherwise the press
     * goes to the base class.
     */
    @Override
    public boolean onBackPressed() {
        if (mTrianglesBg.getVisibility() != View.VISIBLE) {
            closeTriangles();
            mSearchString = "";
            setSelectedButton(-1);
            return true;
        }
        else
            return super.onBackPressed();
    }

    //==============================================================================================//

    private Parcelable state;

    /**
     * Saves the result list's scroll state so that getView can restore it on the next rebuild.
     */
    @Override
    public void onPause() {
        if (mSearchResult != null) {
            state = mSearchResult.onSaveInstanceState();
        }
        super.onPause();
    }

    /**
     * Missing keys read as 0 for the ints and null for the string. The search string is saved only
     * while the name panel is selected.
     */
    @Override
    public void loadInstanceState(Bundle savedInstanceState) {
        mScrollPositionTop = savedInstanceState.getInt("scrollPositionTop");
        mSelectedButtonId = savedInstanceState.getInt("poiSelectedButtonID");
        mSearchString = savedInstanceState.getString("poiSearchString");
        mSearchCategory = savedInstanceState.getInt("poiSelectedCategory");

    }

    /**
     * The typed text is taken from the field itself, and only when the name search panel is the
     * selected one.
     */
    @Override
    public void saveInstanceState(Bundle outState) {
        outState.putInt("scrollPositionTop", mScrollPositionTop);
        outState.putInt("poiSelectedCategory", mSearchCategory);
        outState.putInt("poiSelectedButtonID", mSelectedButtonId);
        if (mSelectedButtonId == R.id.button_poi_name)
            outState.putString("poiSearchString", mSearchEditText.getText().toString());
    }

    //==============================================================================================//

    public String getAddressString(String address) {
        // Splits on the broken bar into four fields, and returns "" unless there are exactly four
        // and the second is non-empty. Because split drops trailing empty fields, "A¦B¦¦" gives
        // two fields and therefore "". For example, "A¦B (c)¦D¦7" gives "7 D," and then "B , A" on
        // the next line; a fourth field of "-1" or "" is left out.
        String[] received = address.split("\u00A6");
        String result = "";
        if ((received.length == 4) && (received[1].length() > 0))
            result = (((received[3].length() > 0) && (!received[3].equals("-1")))? received[3] + " " : "")
                    + ((received[2].length() > 0)? splitBrackets(received[2]) + ",\n" : "")
                    + splitBrackets(received[1]) + ", " + received[0];
        return result;
    }

    /**
     * Cuts at the last '(' and keeps the space before it, so "x (y) (z)" becomes "x (y) ". A
     * string with no '(' is returned unchanged.
     */
    public String splitBrackets(String str) {
        int pos = str.lastIndexOf('(');
        return (pos != -1)? str.substring(0, pos) : str;
    }

    /**
     * When the page becomes current and its view exists, the position labels are refreshed,
     * covering updates that setSearchLocationType skipped while the page was inactive.
     */
    @Override
    public void onPageChanged(boolean current) {
        super.onPageChanged(current);
        mActive = current;
        if ((current) && (mView != null))
            setSearchPosInfo(mSearchLocation);
    }
}
