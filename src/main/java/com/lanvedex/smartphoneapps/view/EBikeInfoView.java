/*
 * Draws an e-bike status panel on a canvas: speed with its unit, assist level and battery level
 * with icons, and separator lines, using different positions for portrait and landscape, plus a
 * no-connection image. The class fills in hooks of EbikeInfoViewBase: initValues sets text
 * alignment and weights, onSizeChanged scales text sizes to fractions of the view width, and
 * calculateSize caches the larger view dimension for drawNoConnection. The draw methods also set
 * text sizes themselves, so the sizes set in onSizeChanged can be replaced while drawing. Taps and
 * long presses open screens through the hosting MainActivity's menu.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.fragment.DashboardFragment;
import com.lanvedex.smartphoneapps.fragment.SettingsFragment;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class EBikeInfoView extends EbikeInfoViewBase {

    /**
     * Paint for the "%" after the battery value; created in initValues with the mSpeedUnitSize of
     * that moment, and onSizeChanged does not resize it.
     */
    private Paint mBatteryLevelUnitPaint;
    /**
     * Holds the larger of mWidth and mHeight, set in calculateSize and read only by
     * drawNoConnection.
     */
    private float mDiagonal;


    public EBikeInfoView(Context context) {
        super(context);
    }

    public EBikeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public EBikeInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initColors() {
        // In the layout editor preview the skin colours are not looked up, so the paints keep the
        // colours the base class gave them.
        if (!isInEditMode()){
            mSeparatorPaint.setColor(SkinHelper.getColor(getContext(), R.color.color_white));
            mSpeedComputerValuePaint.setColor(SkinHelper.getColor(getContext(), R.color.color_white));
            mSpeedComputerUnitPaint.setColor(SkinHelper.getColor(getContext(), R.color.color_transparent_white));
            mAssistLevelComputerPaint.setColor(SkinHelper.getColor(getContext(), R.color.color_white));
            mBatteryLevelComputerPaint.setColor(SkinHelper.getColor(getContext(), R.color.color_white));
        }
    }

    @Override
    protected void initValues() {
        super.initValues();
        mAssistLevelComputerPaint.setTextAlign(Paint.Align.LEFT);
        // Each typeface is derived from mBatteryLevelComputerPaint's current typeface, so all the
        // texts share one family and differ only in weight.
        mAssistLevelComputerPaint.setTypeface(Typeface.create(mBatteryLevelComputerPaint.getTypeface(), Typeface.BOLD));

        mSpeedComputerValuePaint.setTypeface(Typeface.create(mBatteryLevelComputerPaint.getTypeface(), Typeface.NORMAL));
        mSpeedComputerUnitPaint.setTextAlign(Paint.Align.LEFT);
        mSpeedComputerUnitPaint.setTypeface(Typeface.create(mBatteryLevelComputerPaint.getTypeface(), Typeface.NORMAL));

        mBatteryLevelComputerPaint.setTextAlign(Paint.Align.LEFT);
        mBatteryLevelComputerPaint.setTypeface(Typeface.create(mBatteryLevelComputerPaint.getTypeface(), Typeface.BOLD));
        mBatteryLevelUnitPaint = new Paint();
        mBatteryLevelUnitPaint.setAntiAlias(true);
        mBatteryLevelUnitPaint.setColor(SkinHelper.getColor(getContext(), R.color.color_transparent_white));
        mBatteryLevelUnitPaint.setTextSize(mSpeedUnitSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero dimension would give a target width of 0 and so a text size of 0, so resizing
        // waits for a real size.
        if (w != 0 && h != 0) {
            // Each sample string is fitted to a share of the width, for example a width of 1000 px
            // gives 210 px for "88" and 100 px for one "8"; the int cast truncates the size.
            mSpeedValueSize = (int) getFitTextSize(mSpeedComputerValuePaint,getWidth()*0.21f,"88");
            mSpeedUnitSize = (int) getFitTextSize(mSpeedComputerUnitPaint,getWidth()*0.21f,"KM");
            mAssistAndBatteryValueSize = (int) getFitTextSize(mAssistLevelComputerPaint,getWidth()*0.10f,"8");
            mSpeedComputerValuePaint.setTextSize(mSpeedValueSize);
            mSpeedComputerUnitPaint.setTextSize(mSpeedUnitSize);
            mAssistLevelComputerPaint.setTextSize(mAssistAndBatteryValueSize);
            mBatteryLevelComputerPaint.setTextSize(mAssistAndBatteryValueSize);
        }
    }

    @Override
    protected void calculateSize() {
        super.calculateSize();
        mDiagonal = calcDiagonal();
    }


    @Override
    public void onClick(View view) {
        // Connected goes to the bike dashboard and otherwise to the e-bike settings tab; the cast
        // requires the view to be hosted directly by MainActivity, or it throws
        // ClassCastException.
        if (LEVManager.getInstance().isLEVDeviceConnected()) {
            MainActivity mainActivity = (MainActivity) getContext();
            mainActivity.getMainMenu().selectMenuItem(DashboardFragment.class, "dashboard_bike");
        } else {
            MainActivity mainActivity = (MainActivity) getContext();
            mainActivity.getMainMenu().selectMenuItem(SettingsFragment.class, "settings_tabs_ebike");
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The long press is consumed only when the debug folder exists; otherwise it returns false
        // and the event is left unhandled.
        if (DataPathHelper.getInstance().isDebugFolderExist()) {
            MainActivity mainActivity = (MainActivity) getContext();
            mainActivity.getMainMenu().selectMenuItem(SettingsFragment.class, "settings_tabs_ebike");
            return true;
        }
        return false;
    }

    private float calcDiagonal() {
        return (float) Math.max(mWidth, mHeight);
    }

    @Override
    protected void drawSeparatorLines(Canvas canvas) {

        // The line is drawn only while a device is connected and all three values are present.
        if (LEVManager.getInstance().isLEVDeviceConnected() && mAssistLevel != null &&
                mSpeed != null && mBatteryLevel != null) {
            // Portrait: horizontal line through the vertical centre from 5% to 95% of the width.
            // Landscape: a line at 27% height from 37% to 91% of the width.
            if(ViewHelper.isPortraitMode(mContext)) {
                canvas.drawLine((float) (getWidth() * 0.05), mCenter[1], (float) (getWidth() * 0.95), mCenter[1], mSeparatorPaint);
            } else
            {
                canvas.drawLine( canvas.getWidth() * 0.37f, getHeight() * 0.27f,
                        getWidth()* 0.91f, getHeight()* 0.27f, mSeparatorPaint);
            }
        }
    }

    @Override
    protected void drawSpeedValue(Canvas canvas, String speedKmh, String speedUnit) {
        speedUnit = speedUnit.toUpperCase();
        Rect bounds = new Rect();
        mSpeedComputerValuePaint.getTextBounds(speedKmh, 0, speedKmh.length(), bounds);
        Rect boundsUnit = new Rect();
        if (speedUnit.length()>0) mSpeedComputerUnitPaint.getTextBounds(speedUnit, 0, speedUnit.length(), boundsUnit);
        // Total width of digits, a 7 dp gap and the unit; an empty unit leaves boundsUnit at zero
        // width, so only the digits and gap count.
        float width = bounds.width() + ViewHelper.dpToPx(7.0f) + boundsUnit.width();
        if(ViewHelper.isPortraitMode(mContext)) {
            // Centres the pair on mCenter[0] with the baseline at 40% height, e.g. value 80 px,
            // gap 14 px, unit 40 px and centre 300 give value at 233 and unit at 327.
            canvas.drawText(speedKmh, mCenter[0] - width / 2, (float) (getHeight() * 0.40), mSpeedComputerValuePaint);
            canvas.drawText(speedUnit, mCenter[0] - width / 2 + bounds.width() + ViewHelper.dpToPx(7.0f), (float) (getHeight() * 0.40), mSpeedComputerUnitPaint);
        } else
        {
            // Landscape fits the value so that "888" or "88" fills 62% of the width minus the gap
            // and unit; the new size stays on the paint for later draws.
            int textW = (int) (canvas.getWidth() * 0.62f - ViewHelper.dpToPx(7.0f)-boundsUnit.width());
            if (speedKmh.length()>2)
            mSpeedComputerValuePaint.setTextSize(getFitTextSize(mSpeedComputerValuePaint,textW,"888"));
            else
                mSpeedComputerValuePaint.setTextSize(getFitTextSize(mSpeedComputerValuePaint,textW,"88"));
            // The value is measured again at its new size, so the unit starts right after the
            // digits.
            mSpeedComputerValuePaint.getTextBounds(speedKmh,0,speedKmh.length(),bounds);
            canvas.drawText(speedKmh, canvas.getWidth()*0.300f,  getHeight()* 0.220f, mSpeedComputerValuePaint);
            canvas.drawText(speedUnit, canvas.getWidth()*0.300f + bounds.width() + ViewHelper.dpToPx(7.0f),  getHeight()* 0.220f, mSpeedComputerUnitPaint);
        }
    }

    @Override
    protected void drawAssistValue(Canvas canvas, String assistLevel, Drawable assistIcon) {

        // With no icon, neither the assist text nor its separator is drawn.
        if (assistIcon != null) {

            int l,r,t,b;
            if(ViewHelper.isPortraitMode(mContext)) {
                l=0;
            }
            else
            {
                l=(int)(getWidth() * 0.62);
            }


            // The icon keeps its intrinsic size; the left edge is 0 in portrait and 62% of the
            // width in landscape.
            r = assistIcon.getIntrinsicWidth() +l;

            if(ViewHelper.isPortraitMode(mContext)) {
                b = (int)(getHeight() * 0.82);
            }
            else
            {
                // Landscape bottom is 46% height plus two icon heights, e.g. height 400 and icon
                // 48 give b = 280 and t = 232.
                b=(int)(getHeight() * 0.460f + 2*(float)assistIcon.getIntrinsicHeight());
            }
            t=(b - assistIcon.getIntrinsicHeight());

            if (ViewHelper.isPortraitMode(mContext)) {
                // Portrait assist text takes the size last set on the battery paint, so both
                // numbers match.
                mAssistLevelComputerPaint.setTextSize(mBatteryLevelComputerPaint.getTextSize());
            }
            Rect bounds = new Rect();

            mAssistLevelComputerPaint.getTextBounds(assistLevel, 0, assistLevel.length(), bounds);
            if(ViewHelper.isPortraitMode(mContext)) {
                assistIcon.setBounds(l, t, r, b);
                // The text baseline sits on the icon's bottom edge, 5% of the width right of the
                // icon; portrait adds a vertical divider at 38% width and landscape a horizontal
                // one at 46% height.
                canvas.drawText(assistLevel, (float) (r + getWidth() * 0.05), b, mAssistLevelComputerPaint);
                canvas.drawLine((float) (getWidth() * 0.380f), (float) (getHeight() * 0.60f), (float) (getWidth() * 0.380f), (float) (getHeight() * 0.82f), mSeparatorPaint);
            } else
            {
                assistIcon.setBounds(l, t, r, b);
                canvas.drawText(assistLevel, (float) (r + getWidth() * 0.05), b, mAssistLevelComputerPaint);
                canvas.drawLine((float) (getWidth() * 0.520f), (float) (getHeight() * 0.460f), (float) (getWidth() * 0.910f), (float) (getHeight() * 0.460f), mSeparatorPaint);
            }

            // Tints the icon white after setBounds, so it is drawn in the rectangle just computed.
            assistIcon.setColorFilter(SkinHelper.getColor(getContext(), R.color.color_white), PorterDuff.Mode.SRC_ATOP);
            assistIcon.draw(canvas);
        }
    }

    // Text size at which the given text would span the given width with this paint.
    public float  getFitTextSize(Paint paint, float width, String text)
    {
        // Scales linearly: if "88" measures 60 px at size 40 and must span 210 px, the result is
        // 3.5 × 40 = 140; an empty text measures 0 wide, which makes the ratio infinite or NaN.
        Rect bounds = new Rect();
        paint.getTextBounds(text,0, text.length(),bounds);
        float f = width/(float)bounds.width();
        return f * paint.getTextSize();
    }

    @Override
    protected void drawBatteryValue(Canvas canvas, String batteryValue, Drawable batteryIcon) {

        int l,r,t,b;

        // Unlike drawAssistValue, batteryIcon is used without a null check, so callers must pass
        // an icon. The icon's left edge is at 41% (portrait) or 45% (landscape) of the width.
        if(ViewHelper.isPortraitMode(mContext)) {
            l=(int) (getWidth() * 0.41);
        }
        else
        {
            l=(int) (getWidth() * 0.45);
        }
        if(ViewHelper.isPortraitMode(mContext)) {
            b = (int)(getHeight() * 0.82);

        }
        else
        {
            b=(int)(getHeight() * 0.270f + 2*(float)batteryIcon.getIntrinsicHeight());
        }
        t=(b - batteryIcon.getIntrinsicHeight());

        r=(l + batteryIcon.getIntrinsicWidth());
        // The digits are sized so "888" or "88" spans 1.5 icon widths, e.g. a 40 px icon gives 60
        // px, and landscape then enlarges that size by 1.3.
        if (batteryValue.length()>2) {
            mBatteryLevelComputerPaint.setTextSize((int)getFitTextSize(mBatteryLevelComputerPaint,1.5f*(float)batteryIcon.getIntrinsicWidth(),"888"));
        } else
        {
            mBatteryLevelComputerPaint.setTextSize((int)getFitTextSize(mBatteryLevelComputerPaint,1.5f*(float)batteryIcon.getIntrinsicWidth(),"88"));
        }

        if(!ViewHelper.isPortraitMode(mContext)) {
            mBatteryLevelComputerPaint.setTextSize((int)(mBatteryLevelComputerPaint.getTextSize()*1.3f));
        }

        Rect bounds = new Rect();
        // Measured after the final size is set, so "%" is placed just past the digits.
        mBatteryLevelComputerPaint.getTextBounds(batteryValue, 0, batteryValue.length(), bounds);


        if(ViewHelper.isPortraitMode(mContext)) {
            batteryIcon.setBounds(l, t, r, b);
            // Portrait uses a fixed baseline at 82% height and offsets based on the height;
            // landscape aligns to the icon bottom with a "%" offset based on the width.
            canvas.drawText(batteryValue, r + getHeight() * 0.020f, getHeight() * 0.820f, mBatteryLevelComputerPaint);
            canvas.drawText("%", r + getHeight() * 0.060f + bounds.width(), getHeight() * 0.820f, mBatteryLevelUnitPaint);
        }
        else
        {
            batteryIcon.setBounds(l, t, r, b);
            canvas.drawText(batteryValue, r + getHeight() * 0.020f, b, mBatteryLevelComputerPaint);
            canvas.drawText("%", r + getWidth() * 0.070f + bounds.width(), b, mBatteryLevelUnitPaint);
        }

        batteryIcon.setColorFilter(SkinHelper.getColor(getContext(), R.color.color_white), PorterDuff.Mode.SRC_ATOP);
        batteryIcon.draw(canvas);
    }

    @Override
    protected void drawNoConnection(Canvas canvas) {
        // Width-to-height ratio of the image, used so that the drawn image keeps its proportions.
        float aspectRatio = ((float)mNoConnectionDrawable.getIntrinsicWidth())/((float)mNoConnectionDrawable.getIntrinsicHeight());
        int  l,t,r,b;
        if(ViewHelper.isPortraitMode(mContext)) {
            // Portrait height is (mDiagonal − shadow − stroke) × 0.3, centred on mCenter, e.g. 600
            // − 20 gives 174 px high and, at ratio 2, 348 px wide.
            float noConnectionCircleHeight = (float) ((mDiagonal - (mShadowSize + mStrokeWidth)) * 0.400f * 0.75);
            l = (int) (mCenter[0] - aspectRatio * noConnectionCircleHeight * 0.5000000);
            t = (int) (mCenter[1] - 0.5000000 * noConnectionCircleHeight);
            r = (int) (mCenter[0] + aspectRatio * noConnectionCircleHeight * 0.5000000);
            b = (int) (mCenter[1] + noConnectionCircleHeight * 0.5000000);
        } else
        {
            // Landscape spans from 30% of the width to 20 dp before the right edge, starts 20 dp
            // from the top, and takes its height from that width divided by the ratio.
            l = (int)(canvas.getWidth()*0.300f);
            r = (int)(canvas.getWidth()-ViewHelper.dpToPx(mContext,20.0f));
            t = (int) (ViewHelper.dpToPx(mContext, 20.0f));
            b =(int) (ViewHelper.dpToPx(mContext, 20.0f) + (float)(r-l)/(float)aspectRatio);
        }
        mNoConnectionDrawable.setBounds(l, t, r, b);

        mNoConnectionDrawable.draw(canvas);
    }
}
