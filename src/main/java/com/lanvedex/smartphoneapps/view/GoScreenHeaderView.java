/*
 * A header that holds a pager of trip computer pages with a scroll indicator line drawn along its
 * bottom edge. init inflates the layout and, outside edit mode, reads the LEVManager connection
 * state, registers for connection changes, and installs the page listener and the adapter. Page 0
 * holds the length and ETE computers. Page 1 holds the remaining-distance and battery computers
 * while a LEV device is connected, and a chart otherwise. Page 2, the chart, exists only while
 * connected. Each page instantiation and any outside call to updateComputers fills the inflated
 * computers with values from GTMapViewer. A connection change rebuilds the adapter, and
 * onPageScrolled moves indicatorPos, which draw uses to paint the indicator.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.GTPagerAdapter;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class GoScreenHeaderView extends LinearLayout implements LEVConnectionListener {

    /**
     * Kept so the adapter can get a LayoutInflater.
     */
    private Context mContext;

    private GTViewPager vp;
    /**
     * X offset, in pixels, where the highlighted part of the indicator starts; it is updated while
     * the pager scrolls.
     */
    private int indicatorPos = 0;
    Paint paintIndicator = new Paint();
    /**
     * Read once in init; in landscape each page takes half the pager width.
     */
    private int mOrientation;

    private GTMapViewer mGTMap;

    /**
     * Point to views inside the pages inflated so far; they stay null until those pages exist, and
     * updateComputers skips null ones.
     */
    private ComputerView mLengthComputer;
    private ComputerView mETEComputer;
    private ComputerView mRemainingDistComputer;
    private ComputerView mBatteryComputer;


    /**
     * Controls the page count, the content of page 1 and whether the indicator is drawn in
     * landscape.
     */
    private boolean mEbikeConnected = false;

    public GoScreenHeaderView(Context context) {
        this(context, null);
    }

    public GoScreenHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    class WizardPagerAdapter extends GTPagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;

            switch (position) {
                case 0:
                    view = inflater.inflate(R.layout.go_screen_header_computers_page1, container, false);
                    mLengthComputer = view.findViewById(R.id.go_screen_computer_length);
                    mETEComputer = view.findViewById(R.id.go_screen_computer_ete);
                    // The titles in the layout are used as localization keys and replaced by their
                    // translations.
                    mLengthComputer.setTitle(mGTMap.getLocalization(mLengthComputer.getTitle()));
                    mETEComputer.setTitle(mGTMap.getLocalization(mETEComputer.getTitle()));

                    break;
                case 1:
                    if (mEbikeConnected) {
                        view = inflater.inflate(R.layout.go_screen_header_computers_page2, container, false);
                        mRemainingDistComputer = view.findViewById(R.id.go_screen_computer_rem_dist);
                        mBatteryComputer = view.findViewById(R.id.go_screen_computer_battery);

                        mRemainingDistComputer.setTitle(mGTMap.getLocalization(mRemainingDistComputer.getTitle()));
                        mBatteryComputer.setTitle(mGTMap.getLocalization(mBatteryComputer.getTitle()));
                    } else {
                        view = inflater.inflate(R.layout.go_screen_header_page_chart, container, false);
                        // Cleared so updateComputers does not write to views left over from an
                        // earlier adapter.
                        mBatteryComputer = null;
                        mRemainingDistComputer = null;
                    }

                    break;
                case 2:
                    view = inflater.inflate(R.layout.go_screen_header_page_chart, null);
                    break;
            }

            // Values are filled right away so a new page does not appear empty.
            container.addView(view, 0);
            updateComputers();
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // 3 pages while connected, 2 otherwise.
            return mEbikeConnected ? 3 : 2;
        }

        @Override
        public float getPageSize(int position) {
            // 0.5 in landscape puts two pages side by side.
            return mOrientation == Configuration.ORIENTATION_LANDSCAPE ? 0.5f : 1.0f;
        }
    }

    private void init() {

        setWillNotDraw(false);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mapview_header_computers, this);

        if (!isInEditMode()) {
            // The current state is read before registering, so changes that happen later arrive
            // through onConnectedChanged.
            mEbikeConnected = LEVManager.getInstance().isLEVDeviceConnected();
            LEVManager.getInstance().addLEVConnectionListener(this);

            mOrientation = getContext().getResources().getConfiguration().orientation;

            vp = (GTViewPager) findViewById(R.id.pager);
            vp.setOnPageChangeListener(new GTViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (vp.getChildCount() > 0) {
                        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Integer division: width 1000 with 2 pages, at position 0 with 300 px
                            // of offset, gives 0 * 500 + 150 = 150.
                            indicatorPos = position * (vp.getWidth() / vp.getAdapter().getCount()) + (positionOffsetPixels / vp.getAdapter().getCount());

                        } else {
                            // Width 1000 while connected, at position 1 with no offset, gives 1000
                            // / 2.5 = 400.
                            float indicatorWidth = mEbikeConnected ? 2.5f : 1.5f;
                            indicatorPos = (int) (position * (vp.getWidth() / indicatorWidth) + (positionOffsetPixels / indicatorWidth));
                        }
                    }
                    // Redraws so draw uses the new indicatorPos.
                    invalidate();
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            mGTMap = GTMapViewer.getInstance();

            // Set last because instantiateItem uses mGTMap, which is assigned just above.
            vp.setAdapter(new WizardPagerAdapter());
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(!isInEditMode()) {
            // Matches the registration in init, so the manager does not keep calling a detached
            // view.
            LEVManager.getInstance().removeLEVConnectionListener(this);
        }
    }

    public void updateComputers() {
        UnitValue lengthComputerValue = new UnitValue();
        UnitValue eteComputerValue = new UnitValue();
        UnitValue remainingDistValue = new UnitValue();
        UnitValue batteryValue = new UnitValue();

        // A single call fills all four values; each one is then applied only if its computer view
        // is currently inflated.
        mGTMap.updateNavigationGoComputers(lengthComputerValue, eteComputerValue, remainingDistValue, batteryValue);

        if (mLengthComputer != null)
            mLengthComputer.setUnitValue(lengthComputerValue);
        if (mETEComputer != null)
            mETEComputer.setUnitValue(eteComputerValue);
        if (mRemainingDistComputer != null)
            mRemainingDistComputer.setUnitValue(remainingDistValue);
        if (mBatteryComputer != null)
            mBatteryComputer.setUnitValue(batteryValue);
    }

    @Override
    public void onConnectedChanged(boolean connected) {
        // The pager is rebuilt only on a real change: old pages are removed and the new adapter
        // produces the page count and page 1 content for the new state.
        if (mEbikeConnected != connected) {
            mEbikeConnected = connected;
            vp.removeAllViews();
            vp.setAdapter(new WizardPagerAdapter());
        }
    }

    @Override
    public void onModifiedConnectionStateChanged(int i) {
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        paintIndicator.setStrokeWidth(ViewHelper.dpToPx(3));

        float start_point = indicatorPos;

        // In landscape without a connection both pages fit on screen, so no indicator is drawn.
        if (!isInEditMode() && ((mEbikeConnected || mOrientation == Configuration.ORIENTATION_PORTRAIT))) {

            // Pager width divided by count times page size: portrait with 2 pages and width 1000
            // gives 500; landscape with 3 half pages gives 1000 / 1.5 = 666.
            int cell_width = (int) (vp.getWidth() / (vp.getAdapter().getCount() * vp.getAdapter().getPageSize(0)));
            float start_point_Y = getHeight() - ViewHelper.dpToPx(1.5f);
            paintIndicator.setColor(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey, R.color.color_dark));
            // The full-width track is drawn first, and the highlighted segment of cell_width is
            // painted over it from the same start point.
            canvas.drawLine(start_point,
                    start_point_Y,
                    start_point + (vp.getWidth()),
                    start_point_Y,
                    paintIndicator);
            paintIndicator.setColor(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_lightgrey_dark));
            canvas.drawLine(start_point,
                    start_point_Y,
                    start_point + cell_width,
                    start_point_Y,
                    paintIndicator);
        }
    }

    public void UpdateChart(){
        // Refreshes the chart only when a chart page is currently inflated.
        GTLineChartView chart = findViewById(R.id.lc_altitude_chart);
        if (chart != null) {
            chart.updateChartData();
        }
    }
}
