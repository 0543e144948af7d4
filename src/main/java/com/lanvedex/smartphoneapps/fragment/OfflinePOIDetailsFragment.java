/*
 * Offline point-of-interest details screen that builds on the base details fragment, adding themed
 * icons, a footer of triangle shapes and a full-screen dialog with the description list. On resume
 * it marks the POI as selected in the engine, binds the footer views and moves the logo and scale
 * bar as the triangles change. In portrait it also pads the description list from the triangle
 * measurements. It adds the reverse-geocoded address as an extra description row, and it stores
 * the POI as a favourite with a description that depends on its category.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.smartphoneapps.Project;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.POIDescriptionAdapter;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

public class OfflinePOIDetailsFragment extends OfflinePOIDetailsFragmentBase
{
    /**
     * Tag built from the class's simple name.
     */
    public static final String TAG = OfflinePOIDetailsFragment.class
            .getSimpleName();

    private ImageView mButtonMoreDetails;
    private Dialog mDialog;
    private View mScaleBar;
    private TrianglesLayout mTlFooter;
    private int mOrientation;

    /**
     * For a POI from a search. The base class leaves both display indices at -1.
     */
    public static OfflinePOIDetailsFragment newInstance(POI poi)
    {
        OfflinePOIDetailsFragment fragment = new OfflinePOIDetailsFragment();
        fragment.setArguments(createBundleForNewInstance(poi));
        return fragment;
    }

    /**
     * For a POI picked on the map display. The three-entry bundle makes the base class read both
     * indices.
     */
    public static OfflinePOIDetailsFragment newInstance(POI poi, int collectionIdx, int poiIdx)
    {
        OfflinePOIDetailsFragment fragment = new OfflinePOIDetailsFragment();
        fragment.setArguments(createBundleForNewInstance(poi, collectionIdx, poiIdx));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
       
        // Any exception raised while setting the title, such as a missing action bar or a host
        // that is not AppCompat, is ignored so view creation goes on. onResume sets the title
        // again in upper case.
        try {
            ActionBar toolbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            toolbar.setTitle(GTMapViewer.getInstance().getLocalization(
                    "toolbar_poi_details"));
        } catch (Exception e) {
           
        }

       

        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    protected void setupListeners()
    {
        super.setupListeners();
        // The base click listener stays in place, and only the button image is replaced. onResume
        // replaces it again with a state-list drawable.
        mGoButton.setImageDrawable(SkinHelper.getDrawableWithColorByAttr(getContext(),"actionbar_go",R.attr.colorAttr_background));
    }

    @Override
    protected void setupViewBasedOnCategoryType(View view) {
        super.setupViewBasedOnCategoryType(view);

        switch (mPOI.getCategory()) {
            case 1:
                break;
            // For category 4 the list is hidden and the POI's own description is shown as plain
            // text. The base sets an adapter only for category 1, so here the list has none.
            case 4:
                mDescriptionList.setVisibility(View.GONE);
                TextView offlineDescription = (TextView) view.findViewById(R.id.details_info_text);
                offlineDescription.setText(mPOI.getDescription());
                offlineDescription.setVisibility(View.VISIBLE);
                break;
            default:
                // No specified behaviour
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Selection runs on every resume because the base onPause unselects the POI.
        engineSetSelectedOfflinePOI();

        mOrientation = getActivity().getResources().getConfiguration().orientation;
        // Views are looked up on each resume, so getView must be non-null by this point.
        mTlFooter = (TrianglesLayout) getView().findViewById(R.id.tl_details_info);
        mButtonMoreDetails = (ImageView) getView().findViewById(R.id.bt_more_details);
        mScaleBar = getView().findViewById(R.id.gt_map_scale_bar);

        mButtonMoreDetails.setImageDrawable(SkinHelper.createStateListDrawableByColor(getContext(), R.drawable.more_btn,
                R.attr.colorAttr_separatorDark, R.attr.color_light_gray__dark_gray));
        mGoButton.setImageDrawable(SkinHelper.createStateListDrawableByColor(getContext(),R.drawable.map_go, R.attr.colorAttr_button_pressed, R.attr.colorAttr_separatorDark));

        mButtonMoreDetails.setOnClickListener(view -> showDetailsDialog());

        mTlFooter.setTrianglesIntersectionChangeHandler(new TrianglesLayout.TrianglesIntersectionChangeHandler()
        {
            @Override
            public void onInterSectionChanged(PointF pt)
            {
                // The scale bar is moved only in portrait and only while the fragment is attached
                // to a context.
                if(getContext() != null && ViewHelper.isPortraitMode(getContext())) {
                    calculateScaleBarPos(pt);
                }
            }

            @Override
            public void onTopLeftTrianglePositionChanged(PointF anchorPos) {
                mMapView.setGoogleLogoMiddlePoint(new PointF(mTlFooter.getX() + anchorPos.x, anchorPos.y));
            }

        });
        mTlFooter.setTriangleMeasureCallback((paddingLeft, paddingTop) -> {
            // The orientation is captured at the start of onResume. For example, a top padding of
            // 200 gives the list a top inset of 60.
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                int mDescListTopPadding = (int) (paddingTop * 0.3);
                mDescriptionList.setPadding(0, mDescListTopPadding, 0, 0);
            }

        });

        // This holds for category 4 and for any list with no rows, so the footer triangles are
        // hidden when there is nothing to show.
        if(mDescriptionList.getAdapter() == null || mDescriptionList.getAdapter().getCount()==0){
            mTlFooter.setTriangleVisibitity(false, 0,false);
        }

        ActionBar toolbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (toolbar != null) {
            toolbar.setTitle(GTMapViewer.getInstance().getLocalization(
                    "toolbar_poi_details").toUpperCase());
        }

    }

    @Override
    protected void engineInsertSelectedPOIToFavorite()
    {
        Project proj = Project.getInstance();
        // Category 1 is stored without a description. The last argument is 0 for one project type
        // and 47 for all others.
        GTMapViewer.getInstance().selectedPOIInsertFavorite(null,
                mPOI.getCategory() == 1 ? null : mPOI.getDescription(),
                proj.isCurrentProject(ProjectType.CONTI_APP) ? 0 : 47);
    }

    private void calculateScaleBarPos(PointF pt)
    {
        // Converts the intersection point from the footer's coordinates into map view coordinates.
        // For example, footer y 1000 and height 400 give a bottom of 1400, and with a map bottom
        // of 1300 an intersection at y 350 maps to 250.
        int triangleBottomPosAtCurrentPos = (int) (mTlFooter.getY() + mTlFooter.getHeight());
        float fInterSectionY = pt.y - (triangleBottomPosAtCurrentPos - mMapView.getBottom());
        PointF mapViewMiddlePoint = new PointF(pt.x, fInterSectionY);
        mMapView.setGoogleLogoMiddlePoint(mapViewMiddlePoint);
        // Integer halving centres the bar. For example, x 540 and width 121 give 540 - 60 = 480.
        // The bar then sits directly above the logo's top edge.
        mScaleBar.setX(mapViewMiddlePoint.x - mScaleBar.getWidth() / 2);
        mScaleBar.setY(mMapView.getGoogleLogoTop() + mMapView.getTop()
                - mScaleBar.getHeight());
        mMapView.invalidateScaleBar();
    }

    private void showDetailsDialog()
    {
        // Only one dialog exists at a time. A new one is built only when none exists or the last
        // one has closed.
        if (mDialog == null || !mDialog.isShowing())
        {
            mDialog = new Dialog(getActivity(), R.style.WhiteDimDialog);
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.list_content, null);
            ((ListView) view.findViewById(R.id.list))
                    .setAdapter(getDescriptionList());
            mDialog.setContentView(view);
            mDialog.setCancelable(true);
            mDialog.show();
            final Window cameraDialog = mDialog.getWindow();
            View background = cameraDialog.findViewById(R.id.dialog_background);
            // Tapping the dimmed background closes the dialog, in addition to the normal cancel.
            background.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mDialog.cancel();
                }

            });
        }
    }

    @Override
    protected void modifieDescriptionList(POIDescriptionAdapter list)
    {
        // Adds the address of the POI location with icon 0. The base calls this before its loop,
        // so the address becomes the first row.
        list.add(R.drawable.poi_details_icon_0, GTMapViewer.getInstance()
                .reverseGeocode(mPOI.getLocation()).toString());
    }
}
