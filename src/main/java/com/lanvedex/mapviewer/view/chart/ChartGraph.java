/*
 * Abstract chart view that sizes its axis, data, grid and icon areas whenever layout bounds
 * change, and leaves data loading and drawing to subclasses. Subclasses say which axes and grid
 * lines are enabled and refresh mChartData in updateChartData. update() refreshes the data and
 * then redraws. When mUpdatable is set before the view is attached, the view registers with
 * ComputerUpdateHelper on attach and unregisters on detach.
 */
package com.lanvedex.mapviewer.view.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.lanvedex.mapviewer.helper.ChartHelper;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.interfaces.Updatable;
import com.lanvedex.mapviewer.view.TemplateView;

//图标呈现的数据点要实时动态更新，设计为可动态更新的
public abstract class ChartGraph extends TemplateView implements Updatable
{

	/**
	 * Read only in onAttachedToWindow and onDetachedFromWindow, so it must be set before attach to
	 * take effect.
	 */
	protected boolean mUpdatable;

	/**
	 * Measured with the label paint to give the Y axis a width that fits a four-digit label.
	 */
	protected static String AXIS_LABEL_TEMP_STRING = "9999";//轴的刻度，宽度参考值
	protected ChartHelper.ChartValueTypeEnum mChartValueType;
	protected double[] mChartData;//存放的是chart要显示的数据

	/**
	 * Stays -1 until setChartDataSourceType is called.
	 */
	protected int mChartDataSourceType = -1;//当前显示的图表的数据源类型

	protected int mChartBackgroundColor;
	protected Bitmap mChartIcon;
	protected int mChartIconSize;
	protected int mChartIconPadding;
	protected int mIconBackgroundColor;
	protected RectF mChartIconBound = new RectF();


	protected int mChartWidth;
	protected int mChartHeight;
	/**
	 * Holds the inset from each side rather than absolute coordinates: right and bottom are
	 * distances from the right and bottom edges, as the width and height sums in onLayout show.
	 */
	protected Rect mChartDataBound = new Rect();

	//轴
	protected float mAxisLabelTextSize = 10.0f;

	//轴外边的文字
	protected int mChartXAxisHeight;//轴的高度
	protected int mChartYAxisWidth;//轴的宽度
	protected float mTitleTextSize = 10.0f;
	protected int mYAxisPadding = 0;
	protected int mAxisXLabelColor;
	protected int mAxisYLabelColor;

	//轴内部颜色
	protected int mAxisXColor;
	protected int mAxisYColor;
	protected int mGridColor;
	protected RectF mXAxisRect;
	protected RectF mYAxisRect;

	//网格
	protected Rect mChartGridBound = new Rect();
	/**
	 * Both offsets are truncated to int when the grid bound is built.
	 */
	protected float mGridBoundTopOffset = 15.0f;
	protected float mGridBoundBottomOffset = 15.0f;

	protected boolean mAutoHide;


	protected Typeface mTextTypeFace = null;
	protected int mDescriptionColor;

	protected Paint mPaint = new Paint();
	protected Paint mUnitPaint = new Paint();

	public ChartGraph(Context context) {
		super(context);
		mUpdatable = false;
	}

	public ChartGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		mUpdatable = false;
	}

	public ChartGraph(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mUpdatable = false;
	}

	/**
	 * 实现View的数据是否实时更新
	 * @param updatable true:实时更新
	 */
	public void setUpdatable(boolean updatable) {
		// Registration happens only on attach, so changing this on an attached view takes effect
		// at the next attach.
		mUpdatable = updatable;
	}

	protected void setBackground() {
		setBackgroundColor(mChartBackgroundColor);
	}

	protected void setChartDataBound(){
		// Example: left padding 8 and axis width 30 give a left inset of 38.
		mChartDataBound.left = getPaddingLeft() + mChartYAxisWidth;
		mChartDataBound.top = getPaddingTop();
		mChartDataBound.right = getPaddingRight();
		mChartDataBound.bottom = getPaddingBottom() + mChartXAxisHeight;
	}

	public ChartHelper.ChartValueTypeEnum getChartValueType(){
		return mChartValueType;
	}

	protected abstract void setChartValueType(Context context, ChartHelper.ChartValueTypeEnum type);

	public void setChartDataSourceType(int ChartDataSourceType) {
		mChartDataSourceType = ChartDataSourceType;
	}


	protected void setLabelPaint(){
		// mPaint is also used to measure the axis sample text, so recalculateAxis calls this first
		// to measure at the current size and typeface.
		mPaint.reset();
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(mAxisLabelTextSize);
		mPaint.setTypeface(mTextTypeFace);
		mPaint.setAntiAlias(true);
		mPaint.setColor(mAxisXLabelColor);

		mUnitPaint.reset();
		mUnitPaint.setTextAlign(Paint.Align.LEFT);
		// Unit text is half the label size and left-aligned, so it can follow a value; both paints
		// use the X label color.
		mUnitPaint.setTextSize((float) (mAxisLabelTextSize/2.0f));
		mUnitPaint.setTypeface(mTextTypeFace);
		mUnitPaint.setAntiAlias(true);
		mUnitPaint.setColor(mAxisXLabelColor);
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Axis sizes are computed first because the data bound reads them; the grid and icon
		// bounds come after because they read the data bound.
		if(changed){
			if(isEnableAxis()){
				recalculateAxis();
			}
			setChartDataBound();
			// Example: width 200 with left inset 38 and right inset 8 leaves a chart width of 154.
			mChartWidth = getWidth() - mChartDataBound.left - mChartDataBound.right;
			mChartHeight = getHeight() - mChartDataBound.top - mChartDataBound.bottom;

			if(isEnableGrid()){
				recalculateGrid();
			}
			setChartIconParams();

		}
	}

	@Override
	public void update() {
		// Data is refreshed before invalidate so the redraw sees the new values.
		updateChartData();
		invalidate();
	}

	//将Updatable与ComputerUpdateHelper绑定
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(mUpdatable){
			ComputerUpdateHelper.addUpdatable(this);
		}
	}

	//将Updatable与ComputerUpdateHelper解绑
	@Override
	protected void onDetachedFromWindow() {
		// Removes only when the flag is still set, mirroring the check made on attach.
		if(mUpdatable){
			ComputerUpdateHelper.removeUpdatable(this);
		}
		super.onDetachedFromWindow();
	}


	protected void setChartIconParams(){
		// The icon is a square of mChartIconSize at the top-left of the data area, inset by the
		// padding; left inset 38, top 0, padding 4 and size 16 give (42,4)-(58,20).
		this.mChartIconBound.top = this.mChartDataBound.top + this.mChartIconPadding;
		this.mChartIconBound.left = this.mChartDataBound.left + this.mChartIconPadding;
		this.mChartIconBound.bottom = this.mChartIconBound.top + this.mChartIconSize;
		this.mChartIconBound.right = this.mChartIconBound.left + this.mChartIconSize;
	}

	protected abstract void updateChartData();//更新chartData

	protected void recalculateAxis(){
		Rect textRect = new Rect();
		setLabelPaint();
		mPaint.getTextBounds(AXIS_LABEL_TEMP_STRING,0,AXIS_LABEL_TEMP_STRING.length(),textRect);

		//轴的尺寸
		mChartXAxisHeight = (int) (1.8*mAxisLabelTextSize);
		// Width is the measured sample text width plus mYAxisPadding.
		mChartYAxisWidth = textRect.width() + mYAxisPadding;

	}


	protected abstract boolean isEnableAxisX();

	protected abstract boolean isEnableAxisY();

	public boolean isEnableAxis(){
		return (isEnableAxisX() || isEnableAxisY()) ? true : false;
	}


	protected abstract boolean isEnableGridX();

	protected abstract boolean isEnableGridY();

	public boolean isEnableGrid(){
		return (isEnableGridX() || isEnableGridY()) ? true : false;
	}


	//构建网格的尺寸basedRect
	private void recalculateGrid(){
		// A new Rect replaces the old one on each change; it reuses the data insets and pushes top
		// and bottom further in, so top 0 and bottom 18 become 15 and 33.
		mChartGridBound = new Rect();
		mChartGridBound.left = mChartDataBound.left;
		mChartGridBound.top = mChartDataBound.top + (int)mGridBoundTopOffset;
		mChartGridBound.right = mChartDataBound.right;
		mChartGridBound.bottom = mChartDataBound.bottom + (int)mGridBoundBottomOffset;
	}


}
