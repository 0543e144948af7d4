/*
 * Runs the shared lifecycle of an online POI details screen, built from an OnlinePOIDesc passed in
 * the fragment arguments. onCreate reads the description, and onCreateView inflates the layout,
 * fills in the name and rating, starts a photo fetch if no bitmap is held, and binds the shared
 * views. onCreateView calls the subclass hooks in a fixed order, with initCustomCreateView first
 * and setCustomCreateView last. The POI is marked as selected in the map viewer while the screen
 * is resumed and unselected on pause. The options menu adds the POI as a favourite, using text
 * built from its address, web, phone and opening hours.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.libraries.places.api.net.FetchPhotoResponse;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.helper.PlaceSearchHelper;
import com.lanvedex.mapviewer.jni.OnlinePOIDesc;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.POIDescriptionAdapter;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.GTRatingBar;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

public abstract class OnlinePOIDetailsFragmentBase extends BaseFragment {
    public static final String TAG = OnlinePOIDetailsFragmentBase.class.getSimpleName();

    /**
     * Survives view recreation because the instance is retained, so onCreateView skips the fetch
     * once a bitmap exists. After a failed fetch it stays null and the next view creation fetches
     * again.
     */
    protected Bitmap          mPOIBitmap;
    protected OnlinePOIDesc   mOnlinePOIDesc;
    protected ImageView       mPOIImage;
    protected ImageView       mGoButton;
    protected SmartphoneMapView mMapView;
    protected GTRatingBar     mRatingBar;
    protected ListView        mDescriptionList;
    /**
     * Set from the inflated root in onCreateView before the first getDescriptionList call, which
     * passes it to the adapter.
     */
    protected Context         mContext;

    private PlaceSearchHelper mPlaceSearchHelper;

    /**
     * Always builds the concrete OnlinePOIDetailsFragment. The description goes in the arguments
     * under EXTRA_ONLINE_POI_DESC, so the framework can restore it when it recreates the fragment.
     */
    public static OnlinePOIDetailsFragment newInstance(OnlinePOIDesc onlinePOIDesc) {
        final OnlinePOIDetailsFragment instance = new OnlinePOIDetailsFragment();
        Bundle arguments = new Bundle(1);
        arguments.putParcelable("EXTRA_ONLINE_POI_DESC", onlinePOIDesc);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInst) {
        super.onCreate(savedInst);
        // Relies on the arguments set by newInstance; a fragment created any other way has no
        // arguments here.
        mOnlinePOIDesc = (OnlinePOIDesc) getArguments().getParcelable("EXTRA_ONLINE_POI_DESC");
        mPlaceSearchHelper = new PlaceSearchHelper(ApplicationBase.getAppInstance().getApplicationContext());
        // Retaining the instance keeps mPOIBitmap, the description and the helper across
        // configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        GTMapViewer.getInstance()
                   .setSelectedOnlinePOI(mOnlinePOIDesc.mLatLon.getLat(),
                                         mOnlinePOIDesc.mLatLon.getLon(),
                                         mOnlinePOIDesc.mType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the selection in onResume, so the selection exists only while this screen is
        // in the foreground.
        GTMapViewer.getInstance().unselectPOI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.poi_details_online,
                                         container,
                                         false);
        // Called before anything else uses the layout, so a subclass can bind views that the photo
        // path below may need.
        initCustomCreateView(rootView);
        ((TextView) rootView.findViewById(R.id.details_poi_name)).setText(mOnlinePOIDesc.mName);
        ((TextView) rootView.findViewById(R.id.details_poi_name2)).setText(mOnlinePOIDesc.mName);
        // -1 marks a missing rating. Any other value is shown with one decimal in the default
        // locale, for example 4.25 becomes 4.3.
        if (mOnlinePOIDesc.mRating != -1f) {
            ((TextView) rootView.findViewById(R.id.ratingnum)).setText(String.format("%.1f", mOnlinePOIDesc.mRating));
        } else {
            ((TextView) rootView.findViewById(R.id.ratingnum)).setText(GTMapViewer.getInstance().getLocalization("not_available_short"));
        }

        // Only the first view creation of a retained instance fetches; later ones reuse the stored
        // bitmap.
        if (mPOIBitmap == null) {
            fetchPhoto();
        }
        mPOIImage = (ImageView) rootView.findViewById(R.id.details_image);
        mContext = rootView.getContext();
        mRatingBar = (GTRatingBar) rootView.findViewById(R.id.ratingbar);
        mRatingBar.setRating(mOnlinePOIDesc.mRating);
        mGoButton = (ImageView) rootView.findViewById(R.id.details_go_button);
        mDescriptionList = (ListView) rootView.findViewById(R.id.details_info);
        mDescriptionList.setAdapter(getDescriptionList());
        mGoButton.setOnClickListener((v) -> goButtonOnClick());
        mMapView = rootView.findViewById(R.id.details_map);
        // Called last, so every shared view above is bound when the subclass customizes them.
        setCustomCreateView(rootView);
        return rootView;
    }

    protected void initCustomCreateView(View rootView) {}

    protected abstract void setCustomCreateView(View rootView);

    /**
     * Builds a fresh adapter on each call, with the subclass rows first, then the web row
     * linkified as URLs and the phone row linkified as phone numbers. Each of these rows is
     * skipped when its field is empty.
     */
    protected POIDescriptionAdapter getDescriptionList() {
        POIDescriptionAdapter list = new POIDescriptionAdapter(mContext);
        setCustomDescriptionItems(list);
        if (mOnlinePOIDesc.mWeb.length() > 0)
            list.add(R.drawable.poi_details_icon_1,
                     mOnlinePOIDesc.mWeb,
                     Linkify.WEB_URLS);
        if (mOnlinePOIDesc.mPhone.length() > 0)
            list.add(R.drawable.poi_details_icon_2,
                     mOnlinePOIDesc.mPhone,
                     Linkify.PHONE_NUMBERS);
        return list;
    }

    abstract protected void setCustomDescriptionItems(POIDescriptionAdapter list);

    abstract protected void goButtonOnClick();

    protected void fetchPhoto() {
        // A blank or whitespace-only place ID goes straight to handleEmptyPhotoPlaceId. Otherwise
        // stored photo metadata is preferred over a lookup by place ID, and both lookups report to
        // the same success and failure handlers.
        if (!mOnlinePOIDesc.mPlaceID.trim().isEmpty()) {
            if(mOnlinePOIDesc.mPhotoMetadata != null){
                mPlaceSearchHelper.fetchPOIPhotoByMetadata(mOnlinePOIDesc.mPhotoMetadata,
                                                   this::processFetchPhotoSuccess,
                                                   this::processFetchPhotoFailure);
            }else{
                mPlaceSearchHelper.fetchPOIPhotoById(mOnlinePOIDesc.mPlaceID,
                                                   this::processFetchPhotoSuccess,
                                                   this::processFetchPhotoFailure);
            }

        } else {
            handleEmptyPhotoPlaceId();
        }
    }

    abstract protected void handleEmptyPhotoPlaceId();

    protected void processFetchPhotoSuccess(FetchPhotoResponse response) {
        // Stores the bitmap before initPhoto so that it is shown, and so that later view creations
        // skip the fetch.
        mPOIBitmap = response.getBitmap();
        initPhoto();
    }

    protected void initPhoto() {
        mPOIImage.setImageBitmap(mPOIBitmap);
    }


    /**
     * A failed fetch is handled the same way as a missing place ID.
     */
    protected void processFetchPhotoFailure(Exception exception) {
        handleEmptyPhotoPlaceId();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        boolean hasFavorite = GTMapViewer.getInstance().selectedPOIHasFavorite();
        // The add-favourite item appears only when the selected POI is not already a favourite.
        // After an insert, invalidateOptionsMenu rebuilds the menu, so the item disappears.
        if (!hasFavorite) {
            MenuItem item = menu.add(Menu.NONE,
                                     R.id.poi_add_favorite,
                                     Menu.NONE,
                                     GTMapViewer.getInstance().getLocalization("menu_item_reset"));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // Only the icon tint depends on the project type; the item and its action are the same
            // for every project.
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                item.setIcon(SkinHelper.getDrawableWithColor(getContext(),
                                                             "actionbar_addfavorite",
                                                             R.color.color_white));
            } else {
                item.setIcon(SkinHelper.getDrawableWithColorByAttr(getContext(),
                                                                   "actionbar_addfavorite",
                                                                   R.attr.colorAttr_enable));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items go to the default handler without changes.
        if (item.getItemId() != R.id.poi_add_favorite) {
            return super.onOptionsItemSelected(item);
        }
        // The last argument is 0 for the CONTI_APP project and 47 for any other project.
        GTMapViewer.getInstance()
                   .selectedPOIInsertFavorite(mOnlinePOIDesc.mName,
                                              createTextFromDescription(),
                                              ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP) ?
                                              0 :
                                              47);
        Toast.makeText(GTApplication.getInstance().getApplicationContext(),
                       GTMapViewer.getInstance().getLocalization("poi_added_to_favorites_popup_title"),
                       Toast.LENGTH_LONG).show();
        getActivity().invalidateOptionsMenu();
        // Returns the default handler's result even though this item was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each non-empty field adds a localized label, a colon, its value and a blank line, and the
     * opening hours put their value on a new line after the label. For example, an address and a
     * phone alone give "label: address\n\nlabel: phone\n\n", and all fields empty give an empty
     * string.
     */
    private String createTextFromDescription() {
        String descriptionText = "";
        if (mOnlinePOIDesc.mAddress.length() > 0) {
            descriptionText += String.format("%s: %s\n\n",
                                             GTMapViewer.getInstance().getLocalization("poi_description_00"),
                                             mOnlinePOIDesc.mAddress);
        }
        if (mOnlinePOIDesc.mWeb.length() > 0) {
            descriptionText += String.format("%s: %s\n\n",
                                             GTMapViewer.getInstance().getLocalization("poi_description_01"),
                                             mOnlinePOIDesc.mWeb);
        }
        if (mOnlinePOIDesc.mPhone.length() > 0) {
            descriptionText += String.format("%s: %s\n\n",
                                             GTMapViewer.getInstance().getLocalization("poi_description_02"),
                                             mOnlinePOIDesc.mPhone);
        }
        if (mOnlinePOIDesc.mOpeningHoursFull.length() > 0) {
            descriptionText += String.format("%s:\n%s\n\n",
                                             GTMapViewer.getInstance().getLocalization("poi_description_03"),
                                             mOnlinePOIDesc.mOpeningHoursFull);
        }
        return descriptionText;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds nothing to the saved state; the description comes back from the arguments and the
        // other fields stay on the retained instance.
        super.onSaveInstanceState(outState);
    }

}
