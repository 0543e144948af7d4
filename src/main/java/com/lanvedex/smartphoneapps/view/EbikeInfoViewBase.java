/*
 * Base view for e-bike readings (assist level, speed and battery level) while a light electric
 * vehicle is reported connected, and a no-connection state otherwise. The constructor reads text
 * sizes, builds the paints and registers for connection and computer-value callbacks; the
 * listeners are removed on detach and added again on attach. Drawing waits until onSizeChanged has
 * seen a non-zero size, then onDraw runs drawBackground and drawValues, whose draw hooks are empty
 * here, so subclasses that override them decide what appears. Value callbacks resolve the three
 * Computer objects from settings, hand them to the map viewer and schedule a redraw.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.ComputerHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class EbikeInfoViewBase extends View implements View.OnClickListener, View.OnLongClickListener, LEVConnectionListener, ComputerHelper.ComputerChangeListener
{
    /**
     * Set at the end of initValues; onDraw calls initValues again only while this is false.
     */
    private boolean mIsInited = false;
    /**
     * Becomes true only in onSizeChanged with non-zero width and height, and is never reset; until
     * then onDraw paints nothing of its own.
     */
    private boolean mIsReadyToDraw = false;
    
    protected Context mContext;
    
    protected int mWidth = 0;
    protected int mHeight = 0;

    /**
     * Sampled once when the view is created; afterwards kept current by onConnectedChanged and
     * onModifiedConnectionStateChanged.
     */
    private boolean mIsEbikeConnected = LEVManager.getInstance().isLEVDeviceConnected();

    protected Paint mBackgroundPaint;
    protected Paint mSeparatorPaint;
    protected Paint mSpeedComputerValuePaint;
    
    protected Paint mSpeedComputerUnitPaint;
    protected Paint mAssistLevelComputerPaint;
    protected Paint mBatteryLevelComputerPaint;
    protected Drawable assistLevelDrawable;

    protected Drawable constantStateDrawable;

    protected Drawable mNoConnectionDrawable;

    /**
     * The three computers stay null until setupComputers resolves them from settings or a caller
     * sets them.
     */
    protected Computer mAssistLevel;
    protected Computer mBatteryLevel;
    protected Computer mSpeed;

    /**
     * From dimens.xml.
     */
    protected int mSpeedValueSize;
    protected int mSpeedUnitSize;
    protected int mAssistAndBatteryValueSize;

    /**
     * Blur radius of the shadow on mBackgroundStrokePaint, in pixels.
     */
    protected float mShadowSize = ViewHelper.dpToPx(3);
    protected float mStrokeWidth = ViewHelper.dpToPx(3);
    
    protected Paint mBackgroundStrokePaint;
    
    /**
     * Holds {width / 2, height / 2}, divided as ints before widening, so a width of 101 gives
     * 50.0.
     */
    protected float[] mCenter;
    
    private GTMapViewer mGTMap = GTMapViewer.getInstance();

    public EbikeInfoViewBase(Context context)
    {
        this(context, null);
    }

    public EbikeInfoViewBase(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * setDefaultValues must run before initValues, because initValues sets the text sizes from the
     * values it reads.
     */
    public EbikeInfoViewBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        setDefaultValues();
        initValues();
        initListeners();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A change to zero width or height keeps the earlier size and ready flag.
        if (width != 0 && height != 0)
        {
            mIsReadyToDraw = true;
            mWidth = width;
            mHeight = height;
            // calculateSize reads the view's bounds again and recomputes mCenter for the new size.
            calculateSize();
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (mIsReadyToDraw)
        {
            // Fallback only; the constructor has normally set mIsInited already.
            if (!mIsInited)
            {
                initValues();
            }
            this.drawBackground(canvas);
            this.drawValues(canvas);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Adds back the listeners removed in onDetachedFromWindow, so a view that is re-attached
        // keeps getting updates.
        initListeners();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Stops connection and value callbacks into a view that is no longer in a window.
        LEVManager.getInstance().removeLEVConnectionListener(this);
        ComputerHelper.getInstance().removeComputerChangeListener( this );

        super.onDetachedFromWindow();
    }

    private void initListeners()
    {
        LEVManager.getInstance().addLEVConnectionListener(this);
        ComputerHelper.getInstance().addComputerChangeListener(this);

        // Redraws at once so the current connection state shows after registration.
        invalidate(); 

        setOnClickListener(this);
        setOnLongClickListener(this);   
    }

    /**
     * getDimensionPixelOffset converts each dimension to whole pixels by truncating.
     */
    protected void setDefaultValues()
    {
        // @formatter:off
        mSpeedValueSize = getResources().getDimensionPixelOffset(R.dimen.ebike_info_view_speed_value_size);
        mSpeedUnitSize = getResources().getDimensionPixelOffset(R.dimen.ebike_info_view_speed_unit_size);
        mAssistAndBatteryValueSize = getResources().getDimensionPixelOffset(R.dimen.ebike_info_view_assist_and_battery_value_size);
        // @formatter:on
    }

    protected void initValues()
    {
        // Fills width, height and center from the current bounds when no size has been recorded
        // yet.
        if (mWidth == 0 || mHeight == 0)
        {
            calculateSize();
        }

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mBackgroundStrokePaint = new Paint();

        // Shadow falls 1 dp below the shape, in translucent black.
        mBackgroundStrokePaint.setShadowLayer(mShadowSize, 0, ViewHelper.dpToPx(1), Color.parseColor("#66000000"));
        mBackgroundStrokePaint.setStyle(Paint.Style.FILL);
        mBackgroundStrokePaint.setAntiAlias(true);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAntiAlias(true);

        mSeparatorPaint = new Paint();
        mSeparatorPaint.setAntiAlias(true);
        mSeparatorPaint.setStyle(Paint.Style.STROKE);
        mSeparatorPaint.setStrokeWidth(ViewHelper.dpToPx(1));

        mSpeedComputerValuePaint = new Paint();
        mSpeedComputerValuePaint.setAntiAlias(true);
        // The dimension is already in pixels, so it is used as is.
        mSpeedComputerValuePaint.setTextSize(mSpeedValueSize);
        // The speed value is left aligned, so its x is its left edge; the unit and level paints
        // are right aligned, so their x is the right edge.
        mSpeedComputerValuePaint.setTextAlign(Paint.Align.LEFT );

        mSpeedComputerUnitPaint = new Paint();
        mSpeedComputerUnitPaint.setAntiAlias(true);
        mSpeedComputerUnitPaint.setTextSize(mSpeedUnitSize);
        mSpeedComputerUnitPaint.setTextAlign(Paint.Align.RIGHT);

        mAssistLevelComputerPaint = new Paint();
        mAssistLevelComputerPaint.setAntiAlias(true);
        mAssistLevelComputerPaint.setTextSize(mAssistAndBatteryValueSize);
        mAssistLevelComputerPaint.setTextAlign(Paint.Align.RIGHT );

        mBatteryLevelComputerPaint = new Paint();
        mBatteryLevelComputerPaint.setAntiAlias(true);
        // Must come after every Paint above is created, because initColors sets a color on each of
        // them.
        initColors();

        mBatteryLevelComputerPaint.setTextSize(mAssistAndBatteryValueSize);
        mBatteryLevelComputerPaint.setTextAlign(Paint.Align.RIGHT);

        mIsInited = true;

        // In a layout editor preview the drawable comes straight from resources instead of
        // SkinHelper; below Lollipop it stays null there.
        if (!isInEditMode())
        {
            mNoConnectionDrawable = SkinHelper.getDrawable(getContext(), "ebike_no_connection");
        } else
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    mNoConnectionDrawable = getResources().getDrawable(R.drawable.ebike_no_connection, getContext().getTheme());
        }
    }

    /**
     * Outside edit mode each paint takes one of two colors picked by SkinHelper.getSelectedColor;
     * in edit mode the paints keep the Paint default of black.
     */
    protected void initColors()
    {
        if (!isInEditMode())
        {
            mBackgroundStrokePaint.setColor(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_main_dark));
            mBackgroundPaint.setColor(SkinHelper.getSelectedColor(getContext(), R.color.color_white, R.color.color_black));
            mSeparatorPaint.setColor(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey_dark, R.color.color_grey_dark));

            mSpeedComputerValuePaint.setColor(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_lightgrey_dark));
            mSpeedComputerUnitPaint.setColor(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey_dark, R.color.color_midgrey));
            mAssistLevelComputerPaint.setColor(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_lightgrey_dark));
            mBatteryLevelComputerPaint.setColor(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_lightgrey_dark));
        }
    }

    public boolean isEbikeConnected()
    {
        return mIsEbikeConnected;
    }

    /**
     * Invalidates so the view switches between the connected and the no-connection drawing.
     */
    public void setEbikeConnected(boolean isEbikeConnected)
    {
        mIsEbikeConnected = isEbikeConnected;
        invalidate();
    }

    public Computer getAssistLevel()
    {
        return mAssistLevel;
    }

    /**
     * Does not redraw; onValueChanged posts the redraw after setting all three.
     */
    public void setAssistLevel(Computer assistLevel)
    {
        mAssistLevel = assistLevel;
    }

    public Computer getBatteryLevel()
    {
        return mBatteryLevel;
    }

    public void setBatteryLevel(Computer batteryLevel)
    {
        mBatteryLevel = batteryLevel;
    }

    public Computer getSpeed()
    {
        return mSpeed;
    }

    public void setSpeed(Computer speed)
    {
        mSpeed = speed;
    }   

    /**
     * Draws the connected layout only when connected, otherwise delegates to drawNoConnection.
     */
    private void drawValues(Canvas canvas)
    {
        if(isEbikeConnected())
        {
            setupComputers();

            drawSeparatorLines( canvas );

            // Icon resource ids come from ComputerHelper's icon map, keyed by each computer's icon
            // string.
            int id = ComputerHelper.getInstance().getIconMap().get( mBatteryLevel.getIconString() );
            int assistid = ComputerHelper.getInstance().getIconMap().get( mAssistLevel.getIconString() );   

            Drawable b = SkinHelper.getDrawable( getContext(), id );
            Drawable as = SkinHelper.getDrawable( getContext(), assistid );

            // Speed value and unit are upper-cased; the battery icon goes through
            // getConstantState().newDrawable(), giving a new Drawable instance built from the
            // shared state, while the assist icon is passed as obtained.
            drawConnection(canvas, mAssistLevel.getValue(), as, 
                    mSpeed.getValue().toUpperCase(), mSpeed.getUnit().toUpperCase(), 
                    mBatteryLevel.getValue(),b.getConstantState().newDrawable() );
        } else
        {
            drawNoConnection(canvas); 
        }
    }

    protected void drawNoConnection(Canvas canvas)
    {

    }

    /**
     * Draws speed, then battery, then assist, so where they overlap the later ones paint on top.
     */
    protected void drawConnection(Canvas canvas, String assistValue, Drawable assistlevel, String speedValue, String speedUnit, String batteryValue, Drawable batteryLevel)
    {
        drawSpeedValue(canvas, speedValue, speedUnit);
        drawBatteryValue(canvas, batteryValue, batteryLevel);
        drawAssistValue(canvas, assistValue, assistlevel);
    }

    protected void drawSpeedValue(Canvas canvas, String speedValue, String speedUnit)
    {

    }

    protected void drawBatteryValue(Canvas canvas, String batteryValue, Drawable batteryLevel)
    {

    }

    protected void drawAssistValue(Canvas canvas, String assistLevelValue, Drawable assistLevelValueBitmap)
    {


    }

    protected void drawSeparatorLines(Canvas canvas)
    {
         
    }

    protected void drawBackground(Canvas canvas)
    {
        
    }

    protected void calculateSize()
    {
        // Overwrites any size set in onSizeChanged with the view's current bounds.
        mWidth = getWidth();
        mHeight = getHeight();
        mCenter = calcCenter();
    }

    private float[] calcCenter()
    {
        return new float[]
                { mWidth / 2,
                mHeight / 2 };
    }

    @Override
    public boolean onLongClick(View v)
    {       
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onValueChanged()
    {
        // Runs whether or not connected, so the computers are set before the next draw needs them.
        setupComputers();

        if(isEbikeConnected()) { 

            // Each computer's id, category and object go to the map viewer; the setter calls store
            // the same object again.
            mGTMap.updateComputerValues(mAssistLevel.getId(), mAssistLevel.getCategory(), mAssistLevel);
            setAssistLevel(mAssistLevel); 
            mGTMap.updateComputerValues(mSpeed.getId(), mSpeed.getCategory(), mSpeed);
            setSpeed(mSpeed); 
            mGTMap.updateComputerValues(mBatteryLevel.getId(), mBatteryLevel.getCategory(), mBatteryLevel);
            setBatteryLevel(mBatteryLevel);

        }

        // postInvalidate can be called from any thread and schedules the redraw on the UI thread.
        postInvalidate();

    }

    /**
     * Only null computers are looked up: the id is read as text from settings index 1 (assist), 2
     * (speed) or 3 (battery), parsed, then passed to getComputer with 0. A setting that is not a
     * decimal integer makes Integer.parseInt throw NumberFormatException.
     */
    private void setupComputers() {

        if (mAssistLevel == null) {

            String id_s = mGTMap.getSetting("Computers.EbikeComputers[ 1 ]");
            int id = Integer.parseInt(id_s);
            setAssistLevel(mGTMap.getComputer(id, 0)); 

        }

        if (mSpeed == null) {

            String id_s = mGTMap.getSetting("Computers.EbikeComputers[ 2 ]");
            int id = Integer.parseInt(id_s);
            setSpeed(mGTMap.getComputer(id, 0));

        }

        if (mBatteryLevel == null) {

            String id_s = mGTMap.getSetting("Computers.EbikeComputers[ 3 ]");
            int id = Integer.parseInt(id_s);
            setBatteryLevel(mGTMap.getComputer(id, 0));

        }
    }

    @Override
    public void onConnectedChanged(boolean isConnected)
    {
        // Only an actual change calls setEbikeConnected, so repeated reports of the same state do
        // not redraw.
        if (isConnected != isEbikeConnected())
        {
            setEbikeConnected(isConnected);
        }          
    }

    @Override
    public void onModifiedConnectionStateChanged(int flag)
    {
        // 2 means connected, 0 means disconnected
        if (isEbikeConnected() ? flag != 2 : flag != 0)
        {
            // Traced: connected with flag 0 disconnects; disconnected with flag 2 connects;
            // disconnected with flag 5 calls setEbikeConnected(false), leaving the state unchanged
            // but still redrawing.
            setEbikeConnected(flag == 2);
        }
    }
}
