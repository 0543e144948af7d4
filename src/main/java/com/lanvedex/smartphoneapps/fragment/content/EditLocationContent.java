/*
 * Lets the user pan a map to choose a new location for an item. getView centres the shared map
 * viewer on the original location. The first touch on the map fades out the info hint and then
 * shows a reset button. The reset button's visibility acts as the change flag: while it is
 * visible, locationChanged is true and getResult returns the current map centre, otherwise
 * getResult returns null. Pressing reset fades the button out, restores the hint and recentres on
 * the original location. Both fades reuse one AnimatorSet, retargeted before each start.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.receiver.MapButtonAnimatingOnTouchListener;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

/**
 * Class, which shows and allow to edit location.
 */
public class EditLocationContent extends BasePagerContent {

    private SmartphoneMapView mMapView;
    private LatLon mLocation;
    private String mName;
    private RelativeLayout mResetButton;
    private RelativeLayout mEditLocationInfo;
    /**
     * Shared by the reset button and the map touch handler, which each set its target, duration
     * and listener before starting it.
     */
    private AnimatorSet mHideAnimator;
    private AnimatorSet mShowAnimator;

    /**
     * Constructor
     * 
     * @param context application context
     * @param title view title
     * @param location editable location value
     * @param name name of item which is edited
     */
    public EditLocationContent(Context context, String title, LatLon location, String name) {
        super(context, title);
        this.mLocation = location;
        this.mName = name;
    }

    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.edit_location, null);
        mResetButton = (RelativeLayout) root.findViewById(R.id.reset_location);
        ViewHelper.setAnimatedBackground(mContext, mResetButton);
        mEditLocationInfo = (RelativeLayout) root.findViewById(R.id.info_container);
        mMapView = (SmartphoneMapView) root.findViewById(R.id.edit_location_map);
        ((ImageView) root.findViewById(R.id.refresh_button_img)).setImageDrawable(SkinHelper.createStateListDrawable(
                getContext(), "dashboard_reset_max_alt"));
        AutoResizeTextView tvName = ((AutoResizeTextView) root.findViewById(R.id.item_name));
        // A null name is shown as an empty label.
        tvName.setText(this.mName != null ? this.mName : "");

        TextView location = (TextView) root.findViewById(R.id.edit_info);
        location.setText(GTMapViewer.getInstance().getLocalization("edit_location_info"));

        this.mHideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.anim.aplha_to_0);
        this.mShowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.anim.aplha_to_1);

        MapButtonAnimations animator = new MapButtonAnimations();
        mMapView.setOnTouchListener(animator);

        // Centres the shared map viewer on the original location, and reset repeats the same call.
        // mLocation must not be null.
        GTMapViewer.getInstance().setMapCenter(mLocation.getLat(), mLocation.getLon(), 10000000);

        mResetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Points the shared fade at the reset button, since the touch handler may have
                // last targeted the info hint.
                mHideAnimator.setTarget(mResetButton);
                mHideAnimator.setDuration(150);
                // A new listener is added on every click. It removes all listeners when the fade
                // ends, so they do not pile up across clicks.
                mHideAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mResetButton.setVisibility(View.INVISIBLE);
                        // Restores full opacity, so both views appear opaque the next time they
                        // are made visible after the fade.
                        mResetButton.setAlpha(1f);
                        mEditLocationInfo.setAlpha(1f);
                        mEditLocationInfo.setVisibility(View.VISIBLE);
                        // Recentres on the original location and redraws the map. Because the
                        // button is now invisible, locationChanged turns false.
                        GTMapViewer.getInstance().setMapCenter(mLocation.getLat(), mLocation.getLon(), 10000000);
                        mMapView.invalidate();
                        mHideAnimator.removeAllListeners();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                mHideAnimator.start();

            }
        });

        return root;
    }
    
    /**
     * Stops or resumes map updates. It has no effect before getView creates the map view.
     */
    public void lockMap(boolean lock) {
        if (mMapView != null) {
            mMapView.setUpdateEnable(!lock);
        }
    }

    /**
     * Example: if the map was never touched, the reset button stays invisible and this returns
     * null. After a pan, it returns the map's current centre.
     */
    public LatLon getResult() {
        LatLon mapCenter = null;
        if (locationChanged() == true) {
            mapCenter = mMapView.getMapCenter();
        }
        return mapCenter;
    }

    public boolean locationChanged() {
        // Also false before getView, when mResetButton is still null.
        return (mResetButton != null && mResetButton.getVisibility() == View.VISIBLE);
    }

    private class MapButtonAnimations extends MapButtonAnimatingOnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a touch arriving while the hint is visible starts the fade. Later touches go
            // straight to the base listener.
            if (mEditLocationInfo.getVisibility() == View.VISIBLE) {
                mHideAnimator.setTarget(mEditLocationInfo);
                mHideAnimator.setDuration(150);
                mHideAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mEditLocationInfo.setVisibility(View.INVISIBLE);
                        // Showing the reset button is what marks the location as changed.
                        mResetButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                mHideAnimator.start();
            }
            // The base listener's result decides whether the touch is consumed.
            return super.onTouch(v, event);
        }
    }
}
