/*
 * Base view for a circular gauge that holds an outer and an inner value, each animated over 300
 * ms, and a numeric value shown as centered text with a title and unit. onDraw calls the drawDots,
 * drawBigCircle, drawArcObject and drawTexts hooks in that order; here only drawTexts draws
 * anything, so subclasses supply the rest. While the view is shown, human power drives the outer
 * value and engine power the inner one. The numeric value, title and unit come from a Computer
 * passed to setNumericComputer.
 */
package com.lanvedex.smartphoneapps.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.smartphoneapps.Project;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.ComputerHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class CircleViewBase extends View {

	protected float mRotation = 90;
	protected float mGap = 72;
	/**
	 * Equals 288 with the default gap; it is computed once at construction, so changing mGap later
	 * does not update it.
	 */
	protected float mFilledAngle = 360 - mGap;
	/**
	 * Starting values, shown until the first poll animates them to the live power readings.
	 */
	protected float mOuterValue = 600;
	protected float mOuterMinValue = 0;
	protected float mOuterMaxValue = 850;
	protected float mInnerValue = 500;
	protected float mInnerMinValue = 0;
	protected float mInnerMaxValue = 850;
	protected Paint mNumericValuePaint = new Paint();
	/**
	 * Measured once in init from the initial numeric value's text; drawTexts uses its height as
	 * the spacing unit between value, title and unit.
	 */
	protected Rect mNumericValueBounds = new Rect();
	protected float mNumericValue = 0;
	protected Paint mNumericValueTitlePaint = new Paint();
	private Rect mNumericValueTitleBounds = new Rect();
	protected String mNumericValueTitle = "SPEED";
	protected Paint mNumericValueUnitPaint = new Paint();
	protected String mNumericValueUnit = "KM/H";
	private Computer mNumericComputer;
	private float mPadding = ViewHelper.dpToPx(4);
	/**
	 * Created with the looper of the thread that constructs the view, so the polling runnable runs
	 * on that thread.
	 */
	private Handler mHandler = new Handler();
	private String mSettingsKey;
	private Typeface mFontRobotoLight;

	public CircleViewBase(Context context) {
		this(context, null);
	}

	public CircleViewBase(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
		// init calls the overridable initColors and initTextSize, so a subclass override runs
		// before that subclass's own field initializers and may rely only on fields of this class.
		super(context, attrs, defStyleAttr);
		init();
	}

	protected void initColors() {
		mNumericValuePaint.setColor(SkinHelper.getSelectedColor(getContext(),
				R.color.color_dark, R.color.color_main_dark));
		mNumericValueTitlePaint.setColor(SkinHelper.getSelectedColor(getContext(),
				R.color.color_dark, R.color.color_lightgrey_dark));
		mNumericValueUnitPaint.setColor(SkinHelper.getSelectedColor(getContext(),
				R.color.color_lightgrey_dark, R.color.color_midgrey));
	}

	protected void initTextSize() {
		mNumericValuePaint.setTextSize(ViewHelper.dpToPx(50));
		mNumericValueTitlePaint.setTextSize(ViewHelper.dpToPx(16));
		mNumericValueUnitPaint.setTextSize(ViewHelper.dpToPx(18));
	}

	// Polls the e-bike power values every second while the view is shown
	private Runnable mPowerUpdaterRunnable = new Runnable() {
		@Override
		public void run() {
			// The runnable reposts itself only while the view is shown; once hidden, the chain
			// ends until onVisibilityChanged posts it again.
			if (isShown()) {
				animOuterValue(GTMapViewer.getInstance().getEbikeHumanPower());
				animInnerValue(GTMapViewer.getInstance().getEbikeEnginePower());
				mHandler.postDelayed(mPowerUpdaterRunnable, 1000);
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops polling and unregisters from ComputerHelper, undoing the registration made in
		// setSettingsKey.
		mHandler.removeCallbacks(mPowerUpdaterRunnable);
		ComputerHelper.getInstance().removeCircleComputerView(this);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			// Clearing first keeps at most one polling chain pending; otherwise repeated VISIBLE
			// events would start extra chains and poll more than once a second.
			mHandler.removeCallbacks(mPowerUpdaterRunnable);
			mHandler.post(mPowerUpdaterRunnable);
		} else {
			mHandler.removeCallbacks(mPowerUpdaterRunnable);
		}
	}

	protected void init() {
		mFontRobotoLight = TypeFaceHelper.getInstance().getTypeface("fonts/Roboto-Light.ttf", Typeface.SANS_SERIF);
		initColors();
		initTextSize();
		mNumericValuePaint.setTextAlign(Paint.Align.CENTER);
		mNumericValuePaint.setAntiAlias(true);
		// With mNumericValue still 0, this measures the text "0" at the 50dp value size; the title
		// bounds are measured with the same text.
		String maxText = String.format("%.0f", mNumericValue);
		mNumericValuePaint.getTextBounds(maxText, 0, maxText.length(),
				mNumericValueBounds);
		mNumericValueTitlePaint.setTextAlign(Paint.Align.CENTER);
		mNumericValueTitlePaint.setAntiAlias(true);
		mNumericValueTitlePaint.setTypeface(mFontRobotoLight);
		mNumericValueTitlePaint.getTextBounds(maxText, 0, maxText.length(),
				mNumericValueTitleBounds);
		mNumericValueUnitPaint.setTextAlign(Paint.Align.CENTER);
		mNumericValueUnitPaint.setAntiAlias(true);
		mNumericValueUnitPaint.setTypeface(mFontRobotoLight);
	}

	public void animNumericValue(float endValue) {
		// Starts from the current value and, over 200 ms, calls setNumericValue on each frame,
		// which stores the value and invalidates.
		ValueAnimator animator = ValueAnimator.ofFloat(mNumericValue, endValue);
		animator.setDuration(200);
		animator.addUpdateListener (animation -> setNumericValue( (Float) animation.getAnimatedValue()));
		animator.start();
	}

	public float getNumericValue() {
		return mNumericValue;
	}

	public void setNumericValue(float mNumericValue) {
		this.mNumericValue = mNumericValue;
		invalidate();
	}

	public float getOuterValue() {
		return mOuterValue;
	}

	public void animOuterValue(float endValue) {
		ValueAnimator animator = ValueAnimator.ofFloat(mOuterValue, endValue);
		animator.setDuration(300);
		animator.addUpdateListener (animation -> setOuterValue( (Float) animation.getAnimatedValue()));
		animator.start();
	}

	public void setOuterValue(float mOuterValue) {
		// A value above the maximum raises the maximum to it, e.g. 900 against 850 makes 900 the
		// new maximum; nothing here lowers it again.
		if (getOuterMaxValue() < mOuterValue) {
			setOuterMaxValue(mOuterValue);
		}
		this.mOuterValue = mOuterValue;
		invalidate();
	}

	public float getOuterMinValue() {
		return mOuterMinValue;
	}

	public void setOuterMinValue(float mOuterMinValue) {
		this.mOuterMinValue = mOuterMinValue;
	}

	public float getOuterMaxValue() {
		return mOuterMaxValue;
	}

	public void setOuterMaxValue(float mOuterMaxValue) {
		this.mOuterMaxValue = mOuterMaxValue;
	}

	public float getInnerValue() {
		return mInnerValue;
	}

	public void animInnerValue(float endValue) {
		ValueAnimator animator = ValueAnimator.ofFloat(mInnerValue, endValue);
		animator.setDuration(300);
		animator.addUpdateListener (animation -> setInnerValue((Float) animation.getAnimatedValue()));
		animator.start();
	}

	public void setInnerValue(float mInnerValue) {
		// Same rule as setOuterValue: the inner maximum only grows, through setmInnerMaxValue.
		if (getInnerMaxValue() < mInnerValue) {
			setmInnerMaxValue(mInnerValue);
		}
		this.mInnerValue = mInnerValue;
		invalidate();
	}

	public float getInnerMinValue() {
		return mInnerMinValue;
	}

	public void setInnerMinValue(float mInnerMinValue) {
		this.mInnerMinValue = mInnerMinValue;
	}

	public float getInnerMaxValue() {
		return mInnerMaxValue;
	}

	public void setmInnerMaxValue(float mInnerMaxValue) {
		this.mInnerMaxValue = mInnerMaxValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The hooks run in this order, so each later one paints over the earlier ones and the text
		// ends up on top.
		super.onDraw(canvas);
		drawDots(canvas);
		drawBigCircle(canvas);
		drawArcObject(canvas);
		drawTexts(canvas);
	}

	/**
	 * Empty here; subclasses such as CircleView override the drawing hooks they need.
	 */
	protected void drawBigCircle(Canvas canvas) {

	}

	protected void drawArcObject(Canvas canvas) {

	}

	protected void drawTexts(Canvas canvas) {
		// Center of the view
		PointF pC = getCenter();

		// Draw text inside our circle
		float yPos = pC.y;
		canvas.drawText(String.format("%.1f", mNumericValue), pC.x, yPos,
				mNumericValuePaint);
		// The title goes half the value's text height plus 3dp below the value baseline, and the
		// unit goes the same step again below the title.
		yPos += mNumericValueBounds.height() / 2 + ViewHelper.dpToPx(3);
		canvas.drawText(mNumericValueTitle, pC.x, yPos, mNumericValueTitlePaint);
		yPos = pC.y;

		yPos += mNumericValueBounds.height() / 2 + ViewHelper.dpToPx(3)
				+ mNumericValueBounds.height() / 2 + ViewHelper.dpToPx(3);
		canvas.drawText(mNumericValueUnit, pC.x, yPos, mNumericValueUnitPaint);
	}

	protected void drawDots(Canvas canvas) {

	}

	/**
	 * Draw pie section on canvas
	 * 
	 * @param start
	 *            - starting angle
	 * @param span
	 *            - number of degrees from starting angle
	 * @param diameter
	 *            - diameter
	 * @param yOffset
	 *            - how much to move from center horizontally
	 * @param padding
	 *            - how much to move from center vertically
	 * @param color
	 *            - color
	 * @param canvas
	 *            - canvas
	 */
	protected void drawPie(float start, float span, float diameter,
			int yOffset, float padding, int color, Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		RectF rect = new RectF((w / 2) - (diameter / 2) + yOffset, (h / 2)
				- (diameter / 2) + padding, (w / 2) + (diameter / 2) + yOffset,
				(h / 2) + (diameter / 2) + padding);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(color);
		// useCenter true closes the arc to the center, drawing a filled wedge inside the square
		// bounds; a new Paint is made on each call.
		canvas.drawArc(rect, start, span, true, p);
	}

	protected void drawCircle(float diameter, int yOffset, float padding,
			int color, Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(color);

		int w = getWidth();
		int h = getHeight();
		// Takes the same offsets as drawPie: yOffset shifts the center along x and padding along
		// y.
		canvas.drawCircle(w / 2 + yOffset, h / 2 + padding, diameter / 2, p);
	}

	public float getDiameter() {
		// Uses the smaller side so the circle fits; e.g. 400 by 300 px gives 300, and getRadius
		// then gives 150 minus 4dp.
		return Math.min(getWidth(), getHeight());
	}

	public float getRadius() {
		return getDiameter() / 2 - mPadding;
	}

	public PointF getCenter() {
		return new PointF(getWidth() / 2, getHeight() / 2);
	}

	protected float calculateValue(float value, float minValue, float maxValue,
			float maxAngle) {
		// Maps value linearly from minValue..maxValue onto 0..maxAngle; e.g. 600 in 0..850 with
		// 288 degrees gives about 203.3. Equal min and max divide by zero and give an infinite or
		// NaN result, and values outside the range fall outside 0..maxAngle.
		float percentAngle = maxAngle / (maxValue - minValue);
		return percentAngle * (value - minValue);
	}

	public void setNumericComputer(Computer computer) {
		// The new id is saved under mSettingsKey, through the old computer's map, only when an
		// earlier computer with a different id is replaced; the first call saves nothing. computer
		// must not be null.
		if (mNumericComputer != null
				&& mNumericComputer.getId() != computer.getId()) {
			mNumericComputer.getGTMap().setSetting(mSettingsKey,
					computer.getId() + "");
		}
		mNumericComputer = computer;
		Float computerValue = 0f;
		// A value that does not parse as a float leaves the display at 0.
		try {
			computerValue = Float.parseFloat(mNumericComputer.getValue());
		} catch (NumberFormatException nfe) {
		}
		// For TRANZX_APP projects the value jumps straight to the new reading; otherwise it
		// animates over 200 ms.
		if (Project.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
			setNumericValue(computerValue);
		else
			animNumericValue(computerValue);
		mNumericValueTitle = computer.getNameLong().toUpperCase();
		mNumericValueUnit = computer.getUnit().toUpperCase();
	}

	public Computer getNumericComputer() {
		return mNumericComputer;
	}

	public void setSettingsKey(String key) {
		mSettingsKey = key;
		// Registers this view under the key; onDetachedFromWindow removes it again.
		ComputerHelper.getInstance().addComputerView(this, mSettingsKey);
	}
}
