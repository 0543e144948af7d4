/*
 * Shows the upcoming turn of an active navigation route as an arrow image, a distance number and
 * an upper-cased unit, refreshed on location updates. The view registers itself with
 * LocationHandler and, in onLocationChanged, pulls the current TurnInfo from GTMapViewer. Every
 * few accepted updates it also sends the turn out as a system broadcast through sendBroadCast.
 * ProjectBase decides the font and whether a current-road field is filled.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationChangeListener;
import com.lanvedex.mapviewer.jni.TurnInfo;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.NavigationPopUpHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;

public class TurnInstructionView extends LinearLayout implements LocationChangeListener{

    private TurnInfo mLastTurnInfo;
    private ImageView turnArrow;
    private TextView meterIndicator;
    private TextView unitIndicator;
    protected Typeface mFontRobotoBold;
    private TextView currentRoad;
    /**
     * Counts accepted updates between broadcasts; onLocationChanged sets the cadence.
     */
    int sendBroad = 0;

    public TurnInstructionView(Context context) {
        this(context, null);
    }

    public TurnInstructionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurnInstructionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In edit mode (layout preview), inflation and listener registration are skipped, so the
        // child views stay null there.
        if (!isInEditMode()){
            LayoutInflater.from(context).inflate(R.layout.turn_instruction_view, this);
            turnArrow =  (ImageView)findViewById(R.id.turn_arrow);
            meterIndicator = (TextView)findViewById(R.id.meter_indicator);
            unitIndicator = (TextView)findViewById(R.id.unit_indicator);
            // Every project except FISCHER_APP gets bold Roboto on both distance texts.
            if (!ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)){
                mFontRobotoBold = TypeFaceHelper.getInstance().getTypeface("fonts/Roboto-Bold.ttf", Typeface.SANS_SERIF);
                meterIndicator.setTypeface(mFontRobotoBold);
                unitIndicator.setTypeface(mFontRobotoBold);
            }
            // The road field is found by tag and only in TRANZX_APP; elsewhere currentRoad stays
            // null, so onLocationChanged repeats the same project check before using it.
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
                currentRoad = (TextView)findViewWithTag("current_road");
            }
        if (!isInEditMode()) {
            LocationHandler.getInstance().addLocationChangeListener(this);
        }


    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocationHandler.getInstance().addLocationChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        LocationHandler.getInstance().removeLocationChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onLocationChanged(int type, Location location) {
        if (GTMapViewer.getInstance().isInNavigation()){
            mLastTurnInfo = GTMapViewer.getInstance().getCurrentTurnInstruction();
            // An image name that is empty or the literal text "null" counts as no turn, and the
            // view keeps showing the previous one.
            if (mLastTurnInfo != null &&(!"null".equals(mLastTurnInfo.getTurnInfoImage()) && !"".equals(mLastTurnInfo.getTurnInfoImage()))){
                Drawable turnImgScreenDrawable = SkinHelper.getDrawable(getContext(), NavigationPopUpHelper.getTurnInfoDrawable(mLastTurnInfo.getTurnInfoImage(),false));
                turnArrow.setImageDrawable(turnImgScreenDrawable);
                meterIndicator.setText(mLastTurnInfo.getDistanceValue());
                unitIndicator.setText(mLastTurnInfo.getDistanceUnit().toUpperCase());
                // Starting from 0, four updates raise the counter to 4. The fifth accepted update
                // broadcasts, resets the counter and counts itself as 1. After that, every fourth
                // update broadcasts: updates 5, 9, 13, and so on.
                if (sendBroad == 4){
                    sendBroadCast();
                    sendBroad = 0;
                }
                sendBroad = sendBroad + 1;
                if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
                    currentRoad.setText(GTMapViewer.getInstance().getTurnInfoStreetName());
            }

        }
    }

    public void sendBroadCast(){
        TurnInfo turnInfo = GTMapViewer.getInstance().getCurrentTurnInstruction();
        // The turn is fetched again rather than taken from mLastTurnInfo. Nothing is sent when the
        // distance text has a decimal point, as in "1.5", or when the image maps to an empty
        // drawable name. A value like "300" passes.
        if(turnInfo.getDistanceValue().contains(".") || NavigationPopUpHelper.getTurnInfoDrawable(turnInfo.getTurnInfoImage(),false).length()<=0)
            return ;
        Intent intent = new Intent("lanvedex.intent.broadcast.turninfo");
        // With this flag, receivers in apps that are in the stopped state get the broadcast too.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("TURN_IMAGE",NavigationPopUpHelper.getTurnInfoDrawable(turnInfo.getTurnInfoImage(),false));
        intent.putExtra("TURN_STRING",turnInfo.getTurnInstruction());
        intent.putExtra("TURN_DIST",turnInfo.getDistance());
        getContext().sendBroadcast(intent);
    }

}
