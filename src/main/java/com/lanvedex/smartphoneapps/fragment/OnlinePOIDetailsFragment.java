/*
 * Shows the details of one online point of interest by filling in the hooks of the base class: it
 * adds the address row, sends the go button to navigation, and keeps the triangle footer in step
 * with whether a photo bitmap exists. onResume reads the orientation and then installs the
 * callbacks that depend on it. After each map draw the map is recentred using a quarter-screen
 * offset, footer measurements set the description list's top padding, and the footer's triangle
 * geometry moves the map's logo anchor and the scale bar. A "more details" button opens a
 * cancelable dialog that holds its own copy of the description list.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.libraries.places.api.net.FetchPhotoResponse;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.view.MapFrameBase;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.POIDescriptionAdapter;
import com.lanvedex.smartphoneapps.helper.NavigationHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

public class OnlinePOIDetailsFragment extends OnlinePOIDetailsFragmentBase {
    private ImageView mButtonMoreDetails;
    /**
     * Only used to check whether a dialog is already showing, so a second tap does not open
     * another one.
     */
    private Dialog    mDialog;
    /**
     * Captured in each onResume and read later by the draw-finished and measure callbacks, so
     * those callbacks see the orientation of the most recent resume.
     */
    private int       mOrientation;
    private TrianglesLayout mTlFooter;
    private View mScaleBar;

    @Override
    protected void initCustomCreateView(View rootView) {
        // Runs before the base class starts the photo fetch, so the footer is already bound when
        // handleEmptyPhotoPlaceId runs synchronously inside onCreateView.
        mTlFooter = (TrianglesLayout) rootView.findViewById(R.id.tl_details_info);
    }

    @Override
    protected void goButtonOnClick() {
        // Passes the POI's coordinates along with a callback that clears the POI selection in the
        // map viewer.
        NavigationHelper.GoToNavigationScreen(getContext(),mOnlinePOIDesc.mLatLon,()->GTMapViewer.getInstance().unselectPOI());
    }

    @Override
    protected void setCustomCreateView(View rootView) {
        mRatingBar.invalidate();
        mGoButton.setImageDrawable(SkinHelper.getDrawableWithColorByAttr(getContext(),
                                                                         "actionbar_go",
                                                                         R.attr.colorAttr_background));
        // When a retained instance recreates its view, this puts the stored bitmap back on the new
        // image view; if no photo has arrived yet the bitmap is null and processFetchPhotoSuccess
        // sets it later.
        initPhoto();
    }

    @Override
    protected void setCustomDescriptionItems(POIDescriptionAdapter adapter) {
        // The base class adds its web and phone rows after this hook, so the address always comes
        // first; an empty address adds no row.
        if (mOnlinePOIDesc.mAddress.length() > 0) {
            adapter.add(R.drawable.poi_details_icon_0,
                        mOnlinePOIDesc.mAddress);
        }
    }

    @Override
    protected void handleEmptyPhotoPlaceId() {
        // The last argument tells the footer whether a bitmap is held; with no place ID it is true
        // only if a bitmap survived from an earlier view.
        mTlFooter.setTriangleVisibitity(false,0,mPOIBitmap != null);
    }

    @Override
    protected void processFetchPhotoSuccess(FetchPhotoResponse response) {
        // The base class stores the bitmap first, so the footer update below sees the new value.
        super.processFetchPhotoSuccess(response);
        mTlFooter.setTriangleVisibitity(false,0,mPOIBitmap != null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mOrientation = getActivity().getResources().getConfiguration().orientation;
        mButtonMoreDetails = (ImageView) getView().findViewById(R.id.bt_more_details);
        mScaleBar = getView().findViewById(R.id.gt_map_scale_bar);
        mButtonMoreDetails.setImageDrawable(SkinHelper.createStateListDrawableByColor(getContext(),
                R.drawable.more_btn, R.attr.colorAttr_separatorDark, R.attr.color_light_gray__dark_gray));
        mGoButton.setImageDrawable(SkinHelper.createStateListDrawableByColor(getContext(),
                R.drawable.map_go, R.attr.colorAttr_button_pressed, R.attr.colorAttr_separatorDark));
        mButtonMoreDetails.setOnClickListener((view)-> showDetailsDialog());
        // Repeated on every resume because the footer belongs to the current view, which may have
        // been recreated since the photo arrived.
        mTlFooter.setTriangleVisibitity(false,0,mPOIBitmap != null);
        mMapView.setMapLifeCycleInterface(new MapFrameBase.MapLifecycleInterface() {
            @Override
            public void onDrawFinished() {
                float xOffset = 0f;
                float yOffset = 0f;
                // Portrait uses offsets (0, 1/4) and landscape uses (1/4, 0), so the shift runs
                // along the screen's longer axis.
                if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
                    xOffset = 0f;
                    yOffset = 1f / 4f;
                }else{
                    xOffset = 1f / 4f;
                    yOffset = 0f;
                }
                // The screen point is the map view's centre, for example (540, 960) for a
                // 1080x1920 view, combined with the offsets chosen above. The map is then moved to
                // that position with both flags false.
                LatLon center = mMapView.getLatLonFromScreenPos(mMapView.getWidth() / 2,mMapView.getHeight() / 2,xOffset,yOffset);
                mMapView.moveToPosition(center.getLat(),center.getLon(),false,false);
            }

            @Override
            public void mapResized() {

            }
        });
        mTlFooter.setTrianglesIntersectionChangeHandler(new TrianglesLayout.TrianglesIntersectionChangeHandler() {
            @Override
            public void onInterSectionChanged(PointF intersection) {
                // Runs only while the fragment is attached, because getContext() returns null
                // after detach, and only in portrait.
                if (getContext() != null && ViewHelper.isPortraitMode(getContext())) {
                    calculateScaleBarPos(intersection);
                }
            }

            @Override
            public void onTopLeftTrianglePositionChanged(PointF topLeftPosition) {
                // Adds the footer's X so the triangle position, given relative to the footer,
                // lands on the horizontal axis the map uses. Y is passed through unchanged.
                mMapView.setGoogleLogoMiddlePoint(new PointF(mTlFooter.getX() + topLeftPosition.x,topLeftPosition.y));
            }
        });
        mTlFooter.setTriangleMeasureCallback((width, height) -> {
            // The top padding is 30% of the footer height in portrait and 50% in landscape, so a
            // 400 px footer gives 120 px or 200 px.
            if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
                mDescriptionList.setPadding(0,(int)(height * 0.3),0,0);
            }else{
                mDescriptionList.setPadding(0,(int)(height * 0.5),0,0);
            }

        });
        // The cast requires the host to be an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(GTMapViewer.getInstance().getLocalization("toolbar_poi_details")
                                                         .toUpperCase());
        }
    }


    private void calculateScaleBarPos(PointF intersection) {
        //Ezzel szamolltunk ki mindig, hogy mekkora lesz a footer feletti es mapviewertol aljatol szamitott rektanuglus
        int diff = (int) (mTlFooter.getY() + mTlFooter.getHeight()) - mMapView.getBottom();
        // diff is how far the footer's bottom edge lies below the map's bottom. For example, a
        // footer at Y 1500 with height 500 and a map bottom of 1800 give diff 200, so an
        // intersection at (540, 300) becomes (540, 100).
        PointF position = new PointF(intersection.x,intersection.y - diff);
        mMapView.setGoogleLogoMiddlePoint(position);
        // Centres the scale bar horizontally on the adjusted point.
        mScaleBar.setX(position.x - mScaleBar.getWidth() / 2);
        // Places the scale bar so its bottom edge meets the top of the map's logo area, converted
        // to parent coordinates by adding the map's top.
        mScaleBar.setY(mMapView.getGoogleLogoTop() + mMapView.getTop() - mScaleBar.getHeight());
    }

    private void showDetailsDialog() {
        // A dismissed dialog is replaced by a new one rather than shown again.
        if ((mDialog == null) || (!mDialog.isShowing())) {
            mDialog = new Dialog(getActivity(),
                                 R.style.WhiteDimDialog);
            View view = LayoutInflater.from(getActivity())
                                      .inflate(R.layout.list_content,
                                               null);
            ListView list = (ListView) view.findViewById((R.id.list));
            // getDescriptionList builds a new adapter on each call, so the dialog's list is
            // separate from the one on the screen.
            list.setAdapter(getDescriptionList());
            mDialog.setContentView(view);
            mDialog.setCancelable(true);
            mDialog.show();
            // Tapping the dialog_background view cancels the dialog, in addition to the back-key
            // cancel enabled above.
            mDialog.getWindow()
                   .findViewById(R.id.dialog_background)
                   .setOnClickListener((v) -> mDialog.cancel());
        }
    }
}
