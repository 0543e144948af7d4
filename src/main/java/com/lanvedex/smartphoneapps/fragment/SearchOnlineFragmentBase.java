package com.lanvedex.smartphoneapps.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.androidbase.interfaces.ActionBarStatusChangedListener;
import com.lanvedex.mapviewer.helper.PlaceSearchHelper;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.OnlinePOIDesc;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.OnlineSearchAdapter;
import com.lanvedex.smartphoneapps.helper.NavigationHelper;
import com.lanvedex.smartphoneapps.helper.RoutePlanHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.selectorview.GTSelectorGTTextLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * SearchOnlineFragmentBase displays the latest POI's. It also gives the user a chance to search POI's online.
 */
public abstract class SearchOnlineFragmentBase extends BaseFragment implements ActionBarStatusChangedListener {
    public static final String TAG = SearchOnlineFragmentBase.class.getSimpleName();

    //key to store  search string
    private static final String SEARCH_STRING = "search_string";

    //key to store  search result
    private static final String SEARCH_RESULT = "search_result";

    //list of pois resulting from a search
    private ArrayList<POI> mPois = new ArrayList<>();

    /**
     * Debounces typing: only the last scheduled search runs, about one second after the final
     * keystroke.
     */
    private Handler mHandler = new Handler();

    //the edite text box that contains the text that is used to search the pois
    protected EditText mSearchEditText;

    //selects the sort order of the results
    protected GTSelectorGTTextLayout mSelectorFooter;

    //button that clears the search text
    private ImageButton mClearButton;

    //list that shows the search results for pois
    private RecyclerView mResultListView;

    private TextView mEmptyTextView;

    private ProgressBar mLoadingProgressBar;

    //adapter that connects the list of pois to the list view to show it
    private OnlineSearchAdapter mResultAdapter;

    /**
     * Created at the end of onCreateView, so callbacks that use it must not run before the view is
     * built.
     */
    private PlaceSearchHelper mPlaceSearchHelper;

    //the latest gps position
    private LatLon mGpsPos;

    /**
     * Zero sorts names A to Z; any other value sorts Z to A.
     */
    private int mPOISortMethod;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_search_online_start,
                container, false);

        // The transition name lets a shared-element transition match the search bar with the
        // screen that opens this one.
        ViewCompat.setTransitionName(rootView.findViewById(R.id.searchTopLayout), "searchTopLayoutTransition");

        mResultListView = rootView.findViewById(R.id.listview_search_result);
        mSelectorFooter = rootView.findViewById(R.id.search_result_two_selector);
        mClearButton = rootView.findViewById(R.id.text_editor_clear);
        mLoadingProgressBar = rootView.findViewById(R.id.loading_pogressbar);
        mSearchEditText = rootView.findViewById(R.id.text_search_filter);
        mEmptyTextView = rootView.findViewById(R.id.emptyTextView);

        mEmptyTextView.setText(
                GTMapViewer.getInstance().getLocalization(
                        ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)
                                ? "search_warning_no_pois" : "poi_search_no_data_text").toUpperCase());

        if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)
                || ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            mClearButton.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(
                    getContext(), "searchbar_cancel", R.color.color_white, R.color.color_lightgrey_dark));
        }

        mClearButton.setOnClickListener(view -> mSearchEditText.setText(""));

        //when footer buttons are clicked
        mSelectorFooter.setOnItemClickListener(this::onFooterItemClicked);

        //set the list view adapter
        mResultListView.setLayoutManager(new LinearLayoutManager(getContext()));

        //Add a dividing line between each list item
        mResultListView.addItemDecoration(new DividerItemDecoration(getContext(),
                ((LinearLayoutManager) mResultListView.getLayoutManager()).getOrientation()));

        // The adapter keeps the same list instance as mPois, so helpers refill mPois in place and
        // then notifyDataSetChanged is enough.
        mResultAdapter = new OnlineSearchAdapter(ApplicationBase.getAppInstance().getActivity(), mPois);
        mResultListView.setAdapter(mResultAdapter);

        //When an item is clicked, the the next screen is shown to let the user select the a location
        mResultAdapter.setOnItemClickListener((view, position) -> {

            // The positions in the adapter match mPois, because both use the same list.
            final POI poi = mPois.get(position);
            if (poi.getPlaceId() != null && !poi.getPlaceId().trim().isEmpty()
                    && !poi.getDescription().trim().isEmpty()) {
                //Place id set. Extract details
                mPlaceSearchHelper.saveRecentSearch(poi);
                // Category 1 entries are resolved to a location through getPlaceById; other
                // entries with a place id open the details screen.
                if (poi.getCategory() == 1) {
                    mPlaceSearchHelper.getPlaceById(poi, this::processFetchPOILocationSuccess,
                            this::processSearchFailure);
                } else {
                    mPlaceSearchHelper.getPOIDetails(poi.getPlaceId(), this::processFetchDetailSuccess,
                            this::processSearchFailure);
                }
            } else if (poi.getDescription().trim().isEmpty()) {
                //No description: open the details or location, or search for the name
                if (poi.getLocation().getLat() != -1) {
                    if (poi.getType() == 2 && poi.getPlaceId() != null && !poi.getPlaceId().trim().isEmpty()) {
                        mPlaceSearchHelper.getPOIDetails(poi.getPlaceId(), this::processFetchDetailSuccess,
                                this::processSearchFailure);
                    } else if (isEnableToLoadNextFragment()) {
                        NavigationHelper.GoToNavigationScreen(getContext(),
                                new LatLon(poi.getLocation().getLat(), poi.getLocation().getLon()));
                    }
                } else {
                    // Setting the text triggers the debounced watcher, and the direct call starts
                    // the search at once without waiting for it.
                    mSearchEditText.setText(poi.getName());
                    onSearchChanged(poi.getName());
                    // Cleared after this search, so the next onSearchChanged only refreshes the list once
                    // and does not start a new search.
                    mNewSearch = false;
                }
            }
        });

        //determine if this search is a new search of this is an existing search
        if (savedInstanceState != null) {
            //if there is a string store in the bundle, then restore it
            mSearchEditText.setText(savedInstanceState.getString(SEARCH_STRING, ""));
            //if there is a list of pois store in the bundle, then restore it
            if (savedInstanceState.containsKey(SEARCH_RESULT)) {
                // Clears the list first, so the restored results are not appended to recent
                // searches that are already loaded.
                mPois.clear();
                //get the pois from the bundle
                mPois.addAll(savedInstanceState.getParcelableArrayList(SEARCH_RESULT));
                //when ready setup the view
                mResultListView.post(this::processSearchSuccess);
            }
        }

        //if there was no existing search string update the search view
        mNewSearch = mNewSearch && mSearchEditText.getText().toString().isEmpty();

        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            ((ImageView) rootView.findViewWithTag("tab_head_icon"))
                    .setImageDrawable(SkinHelper.getDrawableWithColorByAttr(
                            getContext(), "search_online_icon", R.attr.colorAccent));
            ((TextView) rootView.findViewWithTag("tab_head_text")).setText(
                    GTMapViewer.getInstance().getLocalization("search_title_online"));
        } else {
            ImageView icon = rootView.findViewById(R.id.online_search_icon);
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                icon.setImageDrawable(SkinHelper.getDrawableWithColor(getContext(), R.drawable.mainmenu_search,
                        R.color.color_white));
            } else {
                icon.setImageDrawable(SkinHelper.getDrawableWithColorByAttr(getContext(),
                        R.drawable.actionbar_search, R.attr.colorAttr_main));
            }
            if (SkinHelper.getInstance().darkSkinUsed()) {
                ((ImageView) rootView.findViewById(R.id.google_logo)).setColorFilter(
                        ApplicationBase.getAppInstance().getActivity().getResources()
                                .getColor(R.color.color_lightgrey_dark));
            }
        }

        //add the listener to the search edit text
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // when search text box has been changed, update the result list onSearchChanged().
                if (text.toString().length() > 0) {
                    mLoadingProgressBar.setVisibility(View.VISIBLE);
                }
                mHandler.removeCallbacks(searchForTypedTextRunnable);
                // Empty text runs at once, with no delay, so the recent searches come back without
                // waiting.
                mHandler.postDelayed(searchForTypedTextRunnable, text.toString().length() > 0 ? 1000 : 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });

        //when the search edit text gets and losses focus add or remove the keyboard
        mSearchEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // A synthetic ENTER key press is sent when the field gains focus, which runs the
                // editor action listener below.
                mSearchEditText.dispatchKeyEvent(
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            } else {
                if (ApplicationBase.getAppInstance().getActivity() != null) {
                    InputMethodManager imm =
                            (InputMethodManager) ApplicationBase.getAppInstance().getActivity()
                                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Only reached when the field loses focus, so only the hide branch runs here.
                    if (hasFocus) {
                        imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
                    } else {
                        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                    }
                }
            }
        });

        mSearchEditText.setOnEditorActionListener((view, actionId, event) -> {
            if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getKeyCode()
                    == KeyEvent.KEYCODE_ENTER)) {
                //remove the keyboard
                if (ApplicationBase.getAppInstance().getActivity() != null &&
                        ApplicationBase.getAppInstance().getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm =
                            (InputMethodManager) ApplicationBase.getAppInstance().getActivity()
                                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            ApplicationBase.getAppInstance().getActivity()
                                    .getCurrentFocus().getWindowToken(), 0);
                }
                // Only non-blank text is stored; the values after the text are the same fixed
                // defaults every time.
                if (!mSearchEditText.getText().toString().trim().isEmpty()) {
                    //add the search into the recent search history
                    GTMapViewer.getInstance().addRecentSearch(
                            mSearchEditText.getText().toString(), 0, "", -1, -1);
                }
            }

            // Returning false lets the default editor action handling continue after this listener
            // runs.
            return false;
        });

        //do page specific menu item updating
        initView(rootView);

        //save the current gps position
        mGpsPos = GTMapViewer.getInstance().getGPSPos();

        mPlaceSearchHelper = new PlaceSearchHelper(ApplicationBase.getAppInstance().getApplicationContext());

        return rootView;
    }

    protected void onFooterItemClicked(int itemId, boolean newStatus) {
        //selected sort method changed, sort the list again
        mPOISortMethod = itemId;
        // Sorting also calls notifyDataSetChanged on the adapter, so the list redraws in the new
        // order.
        sortPOIs();
    }

    /**
     * set up the action bar and load the recent searches if the list is empty
     */
    @Override
    public void onResume() {
        super.onResume();
        setupActionBar();
        //get the recently search pois
        if (mPois.isEmpty()) {
            // Skipped when results were restored from saved state, so a restored search is not
            // replaced by recent searches.
            getRecentSearch();
        }

        //if search edit text box is not empty, show the clear icon
        if (!mSearchEditText.getText().toString().trim().isEmpty()) {
            mClearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    abstract protected void setOptionsMenu();

    /**
     * Requesting focus here can set off the focus listener, which in turn sends the synthetic
     * ENTER key press.
     */
    protected void setupActionBar() {
        //focus on the search
        mSearchEditText.requestFocus();

        //set the action bar name
        if (getActivity() != null &&
                ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
                    GTMapViewer.getInstance().getLocalization("menu_search"));
        }
    }

    // returns true if this fragment is currently visible
    public boolean IsCurrentFragment() {
        return this.isVisible();
    }

    //flag indicating this is a new search
    private boolean mNewSearch = true;

    /**
     * updates the list of pois to show the latest results search returns the results of the search
     */
    protected void onSearchChanged(String str) {
        // if str is empty, we just load recent searches
        if (mNewSearch) {
            if (str.trim().isEmpty()) {
                mClearButton.setVisibility(View.INVISIBLE);
                mPlaceSearchHelper.getRecentSearch(mPois, this::processSearchSuccess);
            } else {
                mClearButton.setVisibility(View.VISIBLE);
                mPlaceSearchHelper.startSearch(str, mPois, this::processSearchSuccess, this::processSearchFailure);
            }
        } else {
            mNewSearch = true;
            processSearchSuccess();
        }
    }

    /**
     * updates the list view that shows the results, also hides the progress bar
     */
    protected void processSearchSuccess() {
        //update the list view
        if (!mPois.isEmpty()) {
            // The list is re-sorted on every successful result, so the chosen sort order is kept
            // across searches.
            mEmptyTextView.setVisibility(View.GONE);
            mResultListView.setVisibility(View.VISIBLE);

            //sort the poi's in the list
            sortPOIs();
        } else {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mResultListView.setVisibility(View.GONE);
        }
        // The progress bar is hidden in both branches, so a search that returns nothing still ends
        // the loading state.
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    protected void processFetchDetailSuccess(OnlinePOIDesc details) {
        if (details != null) {
            goToDetailsScreen(details);
        } else {
            // A null details result is shown to the user as a short failure message.
            Toast toast = Toast.makeText(GTApplication.getInstance().getApplicationContext(),
                    GTMapViewer.getInstance().getLocalization("bluetooth_connection_failed"), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    protected void processFetchPOILocationSuccess(POI poi) {
        // A null POI or a latitude of -1 means no location was found.
        if (poi != null && poi.getLocation().getLat() != -1) {
            if (isEnableToLoadNextFragment()) {
                NavigationHelper.GoToNavigationScreen(GTApplication.getInstance().getActivity(),
                        new LatLon(poi.getLocation().getLat(), poi.getLocation().getLon()));
            }
        } else {
            Toast toast = Toast.makeText(GTApplication.getInstance().getApplicationContext(),
                    GTMapViewer.getInstance().getLocalization("bluetooth_connection_failed"), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Failures hide the progress bar and show a short failure message.
     */
    protected void processSearchFailure(Exception e) {
        if (e instanceof ApiException) {
            ((ApiException) e).getStatusCode();
        }
        mLoadingProgressBar.setVisibility(View.GONE);
        Toast toast = Toast.makeText(GTApplication.getInstance().getApplicationContext(),
                GTMapViewer.getInstance().getLocalization("bluetooth_connection_failed"), Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * get the recently search pois and populate the adapter with it
     */
    private void getRecentSearch() {
        mPlaceSearchHelper.getRecentSearch(mPois, this::processSearchSuccess);
    }

    /**
     * sort the poi list and update the interface
     */
    private void sortPOIs() {
        if (mPOISortMethod == 0) {
            Collections.sort(mPois, new POIAZComperator());
        } else {
            Collections.sort(mPois, new POIZAComperator());
        }

        mResultAdapter.notifyDataSetChanged();
    }

    /**
     * is called when the actionbar has changed. when its shown - the search edit text has focus -
     * the keyboard will be shown
     */
    @Override
    public void actionBarStatusChanged(boolean status) {
        if (mSearchEditText.hasFocus()) {
            //show or hide the keyboard
            InputMethodManager imm = (InputMethodManager) ApplicationBase.getAppInstance().getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (status) {
                imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // if search result is empty, don't sure it.
        if (mSearchEditText != null
                && !mSearchEditText.getText().toString().isEmpty()
                && mPois != null
                && !mPois.isEmpty()) {
            // save searchtext
            outState.putString(SEARCH_STRING, mSearchEditText.getText().toString());
            // save search result
            outState.putParcelableArrayList(SEARCH_RESULT, mPois);
        }
        super.onSaveInstanceState(outState);

        // Runs on every state save, whether or not a search was stored.
        RoutePlanHelper.getInstance().waitForRestart();
    }

    /**
     * compares 2 poi's on there name
     */
    class POIAZComperator implements Comparator<POI> {
        public int compare(POI poi1, POI poi2) {
            // Uses String.compareTo, so upper case letters sort before lower case ones.
            return (poi1.getName().compareTo(poi2.getName()));
        }
    }

    class POIZAComperator implements Comparator<POI> {
        public int compare(POI poi1, POI poi2) {
            // Negates the A to Z result, so names are sorted in reverse order.
            return (-poi1.getName().compareTo(poi2.getName()));
        }
    }

    protected void goToDetailsScreen(OnlinePOIDesc details) {
        FragmentManager manager = getActivity() != null ? getActivity().getSupportFragmentManager()
                : ((FragmentActivity) getContext()).getSupportFragmentManager();
        // Committing after the state has been saved would throw, so in that case the navigation is
        // dropped.
        if (!isEnableToLoadNextFragment(manager)) {
            return;
        }

        // set the frame container for the fragment
        OnlinePOIDetailsFragment newFragment = OnlinePOIDetailsFragment.newInstance(details);

        // Now that the application has all its screens, the transaction can be committed
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frame_container, newFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack("tag");
        transaction.commit();
    }

    private boolean isEnableToLoadNextFragment() {
        FragmentManager fragmentManager = getActivity() != null
                ? getActivity().getSupportFragmentManager() : ((FragmentActivity) getContext()).getSupportFragmentManager();
        return isEnableToLoadNextFragment(fragmentManager);
    }

    private boolean isEnableToLoadNextFragment(FragmentManager fragmentManager) {
        return !fragmentManager.isStateSaved();
    }

    private Runnable searchForTypedTextRunnable = new Runnable() {
        @Override
        public void run() {
            // Also removes any copy still queued, so one search runs per pause in typing.
            mHandler.removeCallbacks(SearchOnlineFragmentBase.this.searchForTypedTextRunnable);
            onSearchChanged(mSearchEditText.getText().toString());
        }
    };


    abstract protected void initView(View rootView);
}
