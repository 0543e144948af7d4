/*
 * Draws a line chart into an offscreen bitmap, together with its fill, an optional outline halo, a
 * right-edge fade-out, a title with icon and arrows, axes, labels, grid and marker icons.
 * setChartParams first applies the default and style settings and only then builds the title,
 * icon, markers and title position, because each marker copies its colors from the outer fields
 * when it is constructed. updateChartData recomputes each marker's rectangle, hides overlapped
 * markers and turns markers that indicate on the chart into pixel ranges. drawLineChart then
 * paints those ranges as differently colored columns through bitmap shaders. A click steps through
 * an optional list of data source types. Subclasses supply icons, marker drawables, style values
 * and attribute parsing, and can override several drawing hooks.
 */
package com.lanvedex.mapviewer.view.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.helper.ChartHelper;
import com.lanvedex.mapviewer.jni.UnitValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Subclasses must implement setChartIcon, getChartMarkerDrawable, setParametersByStyle and
 * readAttributes. The protected methods that return false, true or the given bound are hooks whose
 * defaults leave the standard drawing unchanged.
 */
public abstract class SmartphoneLineChartView extends LineChartView implements View.OnClickListener {

	protected GTShaderParams mGTShaderParams;
	protected GTEmptyChartParams mGTEmptyChartParams;

	/**
	 * Added to mChartStrokeWidth to give the width of the cleared halo stroke that drawLineChart
	 * paints under the line; computed once, when the class is loaded.
	 */
	protected final static int OUTLINE_THICKNESS = (int) GTUtils.dpToPx(4.0f);
	/**
	 * Math.round(255 * 0.15) gives 38; the next two constants give 64 (from 63.75) and 128 (from
	 * 127.5, rounded half up).
	 */
	protected final static int ALPHA_85 = (int) Math.round(255 * 0.15);
	protected final static int ALPHA_75 = (int) Math.round(255 * 0.25);
	protected final static int ALPHA_50 = (int) Math.round(255 * 0.50);

	protected final static int CHART_ICON_PADDING = (int) GTUtils.dpToPx(5);

	protected float mBackgroundAlpha = 1.0f;
	/**
	 * The dp value is cast to int before it is stored, so the stroke width is a whole number of
	 * pixels even though the field is a float.
	 */
	protected float mChartStrokeWidth = (int) GTUtils.dpToPx(2);

	/**
	 * Base colors for the line and the fill wherever no marker range covers the chart;
	 * getChartIndicatorShader paints them first.
	 */
	protected int mLineColor;
	protected int mFillColor;

	/**
	 * A ChartMarker copies these pairs in its constructor, so they must be set before addMarkers
	 * runs. -1, which is also opaque white as an ARGB int, is read by the shader code as "keep the
	 * current paint color".
	 */
	protected int mLineColorBatteryEmpty;
	protected int mFillColorBatteryEmpty;

	protected int mLineColorTrack;
	protected int mFillColorTrack;

	protected boolean mIsEnableTitle;
	protected boolean mIsEnableTitleIcon;
	protected boolean mIsEnableFill;
	protected boolean mIsEnableAxisY;
	protected boolean mIsEnableAxisX;
	protected boolean mIsEnableGridX;
	protected boolean mIsEnableGridY;
	protected boolean mDrawOutline;
	protected boolean mOverlapXAxis;

	protected String mChartTitle;
	protected boolean mTitleUpperCase;
	/**
	 * When true, the fill shape is first cleared out of the background and the outline halo is
	 * repainted in the background color instead of being left transparent.
	 */
	protected boolean mEreaseFillFromBackground;

	protected String mNoDataText;
	/**
	 * Fraction of the chart width, at the right end, that fades to transparent; 0 turns the fade
	 * off, so 0.2 fades the last fifth.
	 */
	protected float mFadeOutLength;
	protected int mAdjustTitleXRes;// if enabled ( value != -1 ) moves the
	// title to the middle of the resource id
	// view
	protected float mAdditionalBottomPaddig;
	/**
	 * Applied only to the final stroke of the data line, after setPaintChart has cleared any
	 * earlier path effect.
	 */
	protected PathEffect mLinePathEffect;
	/**
	 * Computed by calculateTitlePos on either side of the title, icon included; drawTitle draws
	 * arrows into them only when a data source list is set.
	 */
	RectF mLeftArrowRect;
	RectF mRightArrowRect;
	/**
	 * Base number of vertical grid lines and X labels; drawAxisLabel and drawChartGridX may use
	 * more when the axis unit width leaves room.
	 */
	protected int mGridLinesX = 3;
	/**
	 * Rebuilt by addMarkers on every data source change and sorted in place by
	 * fillChartIndicatorData, so its order changes between updates.
	 */
	protected ArrayList<ChartMarker> mChartMarkers;

	/**
	 * The three shaders are rebuilt on every drawLineChart call; the fields only hold the most
	 * recent ones.
	 */
	private BitmapShader mBitmapShader;
	private BitmapShader mChartIndicatorLineShader;
	private BitmapShader mChartIndicatorFillShader;

	private float mAxisLineOffset = 0;
	private int mGridLinesY = 3;
	/**
	 * Reused between frames and reallocated by initTempCanvas only when the view size changes.
	 */
	private Canvas mTempCanvas = null;
	private Bitmap mTempBitmap = null;

	/**
	 * Chooses how refreshPosition places a marker icon: on the chart bottom, at the chart's
	 * top-left, centered on the line's value, or scaled to the full chart height.
	 */
	protected enum ChartMarkerAlignment {
		ALIGN_BOTTOM, ALIGN_TOP_LEFT, SNAPP_TO_Y_POSITON, SCALE_TO_CHART;
	}

	public enum ChartMarkerTypes {
		CURRENT_POS, OPPONENT_POS, HALF_BATTERY_POS, NO_BATTERY_POS, RACE_MARKER, TRACK_START_POS;
	}

	/**
	 * ToStart ranges run from the left end of the data to the marker; ToEnd ranges run from the
	 * marker to the right end.
	 */
	protected enum ChartIndicatorDirection {
		ToStart, ToEnd
	}

	/**
	 * mFrom and mTo are x offsets from mChartDataBound.left in pixels, and -1 in both means the
	 * marker has no range. mIndicatesOnChart decides whether the range recolors the line and fill.
	 */
	private class ChartIndicator {
		public ChartIndicatorDirection mDirection;
		public int mFillColor;
		public float mFrom;
		public boolean mIndicatesOnChart;
		public int mLineColor;
		public float mTo;
	}

	/**
	 * An indicator that also has an icon; mPosition is the icon's drawing rectangle, and an empty
	 * rectangle means the marker is hidden.
	 */
	protected class ChartMarker extends ChartIndicator {
		public ChartMarkerTypes mIconType;
		public ChartMarkerAlignment mChartMarkerAlignment;
		public Bitmap mIcon;
		public RectF mPosition;
		public UnitValue mDistance;
		public RectF mOverlapArea;

		/**
		 * As an inner class, the constructor reads the outer view's track and battery colors at
		 * this moment; later changes to those fields do not reach an existing marker.
		 */
		public ChartMarker(ChartMarkerTypes type) {
			mIconType = type;

			mLineColor = -1;
			mFillColor = -1;

			mFrom = -1;
			mTo = -1;

			switch (mIconType) {

			case CURRENT_POS: {
				// The CURRENT_POS icon follows the line's value only for this project type; for
				// every other project it sits on the chart bottom.
				if (ProjectBase.getInstance().isCurrentProject(ProjectType.RANGER_EMOB_APP)) {
					mChartMarkerAlignment = ChartMarkerAlignment.SNAPP_TO_Y_POSITON;
				} else {
					mChartMarkerAlignment = ChartMarkerAlignment.ALIGN_BOTTOM;
				}
				mIndicatesOnChart = false;

				break;
			}

			case OPPONENT_POS: {
				mChartMarkerAlignment = ChartMarkerAlignment.ALIGN_BOTTOM;
				mIndicatesOnChart = false;

				break;
			}

			case RACE_MARKER: {
				mChartMarkerAlignment = ChartMarkerAlignment.ALIGN_BOTTOM;
				mIndicatesOnChart = false;

				break;
			}

			case HALF_BATTERY_POS: {
				mChartMarkerAlignment = ChartMarkerAlignment.SNAPP_TO_Y_POSITON;

				mIndicatesOnChart = false;

				break;
			}

			case TRACK_START_POS: {
				mChartMarkerAlignment = ChartMarkerAlignment.SCALE_TO_CHART;
				mIndicatesOnChart = true;
				mDirection = ChartIndicatorDirection.ToEnd;

				// Left at -1 when the style does not set track colors, which makes the shader keep
				// the color the paint already holds.
				mLineColor = mLineColorTrack;
				mFillColor = mFillColorTrack;

				break;
			}

			case NO_BATTERY_POS: {
				mIndicatesOnChart = true;
				mDirection = ChartIndicatorDirection.ToEnd;

				mLineColor = mLineColorBatteryEmpty;
				mFillColor = mFillColorBatteryEmpty;

				mChartMarkerAlignment = ChartMarkerAlignment.SNAPP_TO_Y_POSITON;

				break;
			}

			default:
				break;
			}

			// The subclass supplies the icon; a null drawable leaves mIcon null.
			Drawable icon = getChartMarkerDrawable(type);
			if (null != icon) {
				mIcon = GTUtils.drawableToBitmap(icon);
			}
			mPosition = new RectF();
		}

		/**
		 * Turns the marker's source value into a fractional data index, maps that to an x position
		 * with getXPos and then places the icon according to mChartMarkerAlignment. A negative
		 * index hides the marker. Nothing changes while the chart is empty, so the previous
		 * rectangle stays.
		 */
		public void refreshPosition() {

			if (chartIsNotEmpty()) {

				double yValue = -1;
				boolean addDistance = false;

				switch (mIconType) {

				case OPPONENT_POS: {

					if (GTMapViewer.getInstance().isRaceStarted()) {
						// The racer position is scaled by the last index, so 0.5 with 101 data
						// points gives index 50.
						yValue = GTMapViewer.getInstance().getRacerPos() * (mChartData.length - 1);
					}

					break;
				}

				case RACE_MARKER: {

					if (GTMapViewer.getInstance().isRaceStarted()) {
						// The last index places the race marker at the right end of the data.
						yValue = mChartData.length - 1;
					}

					break;
				}

				case NO_BATTERY_POS: {
					// The battery markers take their index straight from GTMapViewer and also get
					// a distance label value, built below.
					yValue = GTMapViewer.getInstance().getBatteryZeroIdx();
					addDistance = true;

					break;
				}

				case HALF_BATTERY_POS: {
					yValue = GTMapViewer.getInstance().getBatteryHalfIdx();
					addDistance = true;
					
					break;
				}
				case CURRENT_POS: {
					if (GTMapViewer.getInstance().isInNavigation()) {

						// With a distance range of 0.25 and 101 points this gives (1 - 0.25) * 100
						// = 75. A range above 1 goes negative, so the tour range is tried next,
						// and if that is negative too the index is clamped to 0.
						yValue = (1.0 - GTMapViewer.getInstance().getTargetDistRange()) * (mChartData.length - 1);
						if (yValue < 0) {
							yValue = (1.0f - GTMapViewer.getInstance().getTargetTourRange()) * (mChartData.length - 1);
						}
						if (yValue < 0) {
							yValue = 0;
						}
					}

					break;
				}
				case TRACK_START_POS: {
					// mFlagPosition is read as a data index, like the other cases.
					yValue = mFlagPosition.getValue();

					break;
				}

				default:
					break;
				}

				// An empty rectangle hides the icon in drawMarkers and makes
				// fillChartIndicatorData give the marker a -1 range.
				if (yValue < 0) {
					mPosition.setEmpty();

					mOverlapArea = null;

					return;
				}

				float posX = getXPos(yValue, mChartData.length);// x coord where it
																// will be drawn

				if (addDistance) {
					// The distance is read back from the pixel position through getXValueByPos,
					// cut to an int, and formatted for the X axis type.
					mDistance = new UnitValue(ChartHelper.getXUnitValue(mChartXAxisType, (int) getXValueByPos(posX)));
				}

				// Computed here from the rectangle as it was before this refresh; the non-scaled
				// alignments compute it again at the end from the new rectangle, while
				// SCALE_TO_CHART returns before that.
				mOverlapArea = getMarkerOverlapArea(mIconType, mPosition, mDistance);

				if (mChartMarkerAlignment == ChartMarkerAlignment.SCALE_TO_CHART) {
					// Scales the icon so its height equals the chart height while keeping its
					// aspect ratio; a 20x40 icon on a 200 px chart becomes 100x200, centered on
					// posX and hung from the chart top.
					float scale = mChartHeight / (float) mIcon.getHeight();
					float scaledWidth = mIcon.getWidth() * scale;
					float scaledHeight = mIcon.getHeight() * scale;

					mPosition.left = posX - scaledWidth / 2;
					mPosition.right = mPosition.left + scaledWidth;
					mPosition.top = (float) mChartDataBound.top;
					mPosition.bottom = mPosition.top + scaledHeight;

					return;
				}

				// Every alignment except ALIGN_TOP_LEFT centers the icon on posX; the half width
				// uses integer division.
				mPosition.left = mChartMarkerAlignment == ChartMarkerAlignment.ALIGN_TOP_LEFT ? posX : posX - mIcon.getWidth() / 2;

				switch (mChartMarkerAlignment) {
				case ALIGN_BOTTOM: {
					// getHeight() - mChartDataBound.bottom is the y of the chart's bottom edge,
					// because the bound's bottom is held as a distance from the view bottom; the
					// icon stands on that edge.
					mPosition.top = getHeight() - mChartDataBound.bottom - mIcon.getHeight();
					break;
				}
				case ALIGN_TOP_LEFT: {
					mPosition.top = mChartDataBound.top;
					break;
				}
				case SNAPP_TO_Y_POSITON: {
					// Looks up the chart value at the fractional index and centers the icon
					// vertically on its y position.
					double axisY = SmartphoneLineChartView.this.getHighlightedValueY(yValue);
					mPosition.top = getYPos(axisY) - mIcon.getHeight() / 2;
				}
					break;

				default:
					break;
				}

				// Every alignment except SCALE_TO_CHART keeps the icon at its bitmap size.
				mPosition.right = mPosition.left + mIcon.getWidth();
				mPosition.bottom = mPosition.top + mIcon.getHeight();

				mOverlapArea = getMarkerOverlapArea(mIconType, mPosition, mDistance);
			}
		}
	};

	/**
	 * Decides what is still drawn when the chart has no data; by default the title and axes are
	 * drawn and the grid is not.
	 */
	public class GTEmptyChartParams {
		public boolean mDrawTitle = true;
		public boolean mDrawGrid = false;
		public boolean mDrawAxis = true;

		GTEmptyChartParams() {
		}
	}

	protected PointF mTitlePos;

	/**
	 * Settings for the striped bar pattern that getShader draws over the fill. The full
	 * constructor converts bar and gap widths from dp, while the no-argument constructor turns the
	 * pattern off.
	 */
	public class GTShaderParams {
		public boolean mUseGradient;
		public boolean mUseShader;
		public int mBarWith;
		public int mGapWith;
		public int mStartGradient;
		public int mEndGradient;

		public GTShaderParams() {
			this.mUseGradient = false;
			this.mUseShader = false;
			this.mBarWith = 0;
			this.mGapWith = 0;
		}

		public GTShaderParams(boolean useShader, boolean useGradient, int barWith, int gapWith, int startGradient, int endGradient) {
			this.mUseGradient = useGradient;
			this.mUseShader = useShader;
			// dpToPx results are cut to whole pixels.
			this.mBarWith = (int) GTUtils.dpToPx(barWith);
			this.mGapWith = (int) GTUtils.dpToPx(gapWith);
			this.mStartGradient = startGradient;
			this.mEndGradient = endGradient;
		}
	}

	/**
	 * Hook: returning true makes checkMarkerOverlap empty the marker's rectangle, which hides it
	 * and drops its range.
	 */
	protected boolean markerIsOverlaped(ChartMarker marker) {
		return false;
	}

	protected abstract void setChartIcon();

	protected abstract Drawable getChartMarkerDrawable(ChartMarkerTypes type);

	/**
	 * Optional list of data source codes and the index into it; set by setChartDataSourceTypeList
	 * and advanced by stepDataSourceType.
	 */
	private int[] mChartDataSourceTypeList = null;
	private int mSelectedDataSourceType = 0;

	/**
	 * Default returns the same RectF instance it was given, so mOverlapArea then refers to the
	 * marker's own position rectangle.
	 */
	protected RectF getMarkerOverlapArea(ChartMarkerTypes iconType, RectF bound, UnitValue distance) {
		return bound;
	}

	public SmartphoneLineChartView(Context context) {
		super(context);
	}

	public SmartphoneLineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartphoneLineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SmartphoneLineChartView(Context context, boolean show) {
		super(context, show);
	}

	/**
	 * Runs before setParametersByStyle, so a style only needs to set what differs. The -1 marker
	 * colors mean "no override".
	 */
	protected void setDefaultParams() {
		mDrawOutline = true;
		mIsEnableTitle = true;
		mIsEnableTitleIcon = true;
		mIsEnableGridX = false;
		mIsEnableGridY = false;
		mIsEnableFill = true;
		mIsEnableAxisX = true;
		mIsEnableAxisY = true;
		mOverlapXAxis = false;
		mEreaseFillFromBackground = false;

		mFillColorBatteryEmpty = -1;
		mLineColorBatteryEmpty = -1;

		mFillColorTrack = -1;
		mLineColorTrack = -1;

		mGTShaderParams = new GTShaderParams();
		mGTEmptyChartParams = new GTEmptyChartParams();

		mLinePathEffect = null;
	}

	/**
	 * Starts from 0.5 on every call, then subtracts the gap between the chart's bottom edge and
	 * the first rounded label, as a fraction of chart height. A 20 px gap on a 200 px chart gives
	 * 0.5 - 0.1 = 0.4.
	 */
	private void snapFirstLabelToXAxis() {
		mViewCenterPosY = .5f;
		float firstLabelY = getYPos(getFirstRoundedYValue());
		float bottomY = getHeight() - mChartDataBound.bottom;
		mViewCenterPosY -= (bottomY - firstLabelY) / mChartHeight;
	}

	@Override
	protected void updateGridParameters() {
		super.updateGridParameters();

		// Only the min/max label style pins its first label to the X axis; grid-value labels keep
		// the base layout.
		if (getAxisLabelStyle() == AxisLabelStyle.DISPLAY_MIN_MAX_VALUE) {
			snapFirstLabelToXAxis();
		}
	}

	@Override
	protected void setChartParams(AttributeSet attrs) {
		// The default style is set before the attributes are read and restored afterwards if
		// readAttributes left it null.
		mChartStyleType = ChartHelper.ChartStyleTypeEnum.TAHUNA_LINE_COLORED;
		mNoDataText = "";
		mFadeOutLength = 0f;

		if (null != attrs) {
			readAttributes(attrs);
		}

		if (null == mChartStyleType) {
			mChartStyleType = ChartHelper.ChartStyleTypeEnum.TAHUNA_LINE_COLORED;
		}

		// Colors must come before setDataSourceTypeParams, because addMarkers builds markers that
		// copy the color fields.
		setColors(getContext());
		setDataSourceTypeParams();
	}

	/**
	 * -1 means no data source is set; in that case no title, icon, markers or title position are
	 * produced and mChartMarkers can stay null.
	 */
	private void setDataSourceTypeParams() {
		if (mChartDataSourceType != -1) {
			mChartValueType = ChartHelper.getChartValueType(mChartDataSourceType);
			mChartTitle = mTitleUpperCase ? ChartHelper.getChartTypeString(mChartValueType).toUpperCase() : ChartHelper.getChartTypeString(mChartValueType);

			// The icon is set first because calculateTitlePos, reached through setChartIconParams,
			// positions it next to the title.
			setChartIcon();
			addMarkers();
			setChartIconParams();
		}
	}

	@Override
	public void setChartDataSourceType(int dataSourceType) {
		super.setChartDataSourceType(dataSourceType);

		setDataSourceTypeParams();
	}

	/**
	 * selected must be a valid index into list; registering the click listener is what makes taps
	 * step through the list.
	 */
	public void setChartDataSourceTypeList(int[] list, int selected) {
		mChartDataSourceTypeList = list;
		mSelectedDataSourceType = selected;

		setChartDataSourceType(list[selected]);

		setOnClickListener(this);
	}

	private void stepDataSourceType() {
		if (null == mChartDataSourceTypeList) {
			return;
		}

		// Advances to the next entry in the list, wrapping with the modulo. The counter itself
		// grows without bound and is never reset.
		int steps = 0;
		do {
			setChartDataSourceType(mChartDataSourceTypeList[++mSelectedDataSourceType % mChartDataSourceTypeList.length]);
			// The data is reloaded inside the loop so that chartIsNotEmpty in the loop condition
			// reflects the source just selected.
			updateChartData();

		// Heart rate, cadence and power sources are skipped when they have no data, so a click
		// does not land on an empty chart for an optional sensor; at most once round the list.
		} while (++steps < mChartDataSourceTypeList.length && !chartIsNotEmpty()
				&& (mChartValueType == ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_HEARTRATE || mChartValueType == ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_CADENCE || mChartValueType == ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_POWER));
	}

	@Override
	public void onClick(View view) {
		stepDataSourceType();
	}

	/**
	 * Chooses markers by raw data source code: 1 and 10 get the battery-empty and track-start
	 * markers, 0 gets position, opponent and race markers, and any other code gets none.
	 */
	protected void addMarkers() {
		mChartMarkers = new ArrayList<SmartphoneLineChartView.ChartMarker>();
		switch (mChartDataSourceType) {
		case 1:
		case 10:
			mChartMarkers.add(new ChartMarker(ChartMarkerTypes.NO_BATTERY_POS));
			mChartMarkers.add(new ChartMarker(ChartMarkerTypes.TRACK_START_POS));
			break;
		case 0:
			mChartMarkers.add(new ChartMarker(ChartMarkerTypes.CURRENT_POS));
			mChartMarkers.add(new ChartMarker(ChartMarkerTypes.OPPONENT_POS));
			mChartMarkers.add(new ChartMarker(ChartMarkerTypes.RACE_MARKER));
			break;
		}
	};

	
	@Override
	protected int calculateTopOffset() {
		return mChartOffsetTop;
	}

	/**
	 * Order matters: the base class updates data and pixel coordinates, then markers are placed,
	 * overlapped ones hidden, and finally ranges built from the resulting rectangles.
	 * mChartMarkers must already exist, which addMarkers ensures once a data source is set.
	 */
	@Override
	public void updateChartData() {
		super.updateChartData();

		for (ChartMarker marker : mChartMarkers) {
			marker.refreshPosition();
		}

		checkMarkerOverlap();
		fillChartIndicatorData();
	}

	private void checkMarkerOverlap() {
		for (ChartMarker m : mChartMarkers) {
			if (markerIsOverlaped(m)) {
				m.mPosition.setEmpty();
			}
		}
	}

	/**
	 * Sorts markers so indicating ToStart markers come first, ordered left to right, then
	 * indicating ToEnd markers, then non-indicating ones, and gives each indicating marker a
	 * chained x range. For ToEnd markers centered at 100 and 200 with the last point at 300, the
	 * one at 200 gets 200 to 310 and the one at 100 gets 100 to 200.
	 */
	private void fillChartIndicatorData() {
		// At least two points are needed; otherwise the previous ranges stay unchanged.
		if (null == mPixelCoordinates || mPixelCoordinates.length <= 1) {
			return;
		}

		Collections.sort(mChartMarkers, new Comparator<ChartMarker>() {
			@Override
			public int compare(ChartMarker left, ChartMarker right) {
				if (left.mIndicatesOnChart != right.mIndicatesOnChart) {
					return left.mIndicatesOnChart ? -1 : 1;
				}

				if (left.mDirection == right.mDirection) {
					return left.mPosition.centerX() < right.mPosition.centerX() ? -1 : 1;
				}

				return left.mDirection == ChartIndicatorDirection.ToStart ? -1 : 1;
			}
		});

		// Ranges are relative to the chart's left edge and start 10 px before the first point, so
		// the first column covers the start of the line fully.
		float lastX = mPixelCoordinates[0].x - mChartDataBound.left - 10;// start 10px before the first point

		for (ChartMarker marker : mChartMarkers) {
			// Stopping at the first non-ToStart entry relies on the sort above, which puts every
			// indicating ToStart marker first.
			if (!marker.mIndicatesOnChart || marker.mDirection != ChartIndicatorDirection.ToStart) {
				break;
			}

			if (marker.mPosition.isEmpty()) {
				marker.mFrom = -1;
				marker.mTo = -1;
			} else {
				marker.mFrom = lastX;
				marker.mTo = marker.mPosition.centerX() - mChartDataBound.left;
				lastX = marker.mTo;
			}
		}

		PointF limitPos = mPixelCoordinates[mPixelCoordinates.length - 1];//Initialize with dummy
		// The range end comes from getLastPixelCoordinate and is extended 10 px past it, like the
		// start.
		limitPos = getLastPixelCoordinate();

		lastX = limitPos.x - mChartDataBound.left + 10;

		for (int i = mChartMarkers.size() - 1; i >= 0; --i) {
			ChartMarker marker = mChartMarkers.get(i);

			// Walks backwards, so each ToEnd marker ends where the marker to its right begins.
			if (!marker.mIndicatesOnChart || marker.mDirection != ChartIndicatorDirection.ToEnd) {
				continue;
			}

			if (marker.mPosition.isEmpty()) {
				marker.mFrom = -1;
				marker.mTo = -1;
			} else {
				marker.mFrom = marker.mPosition.centerX() - mChartDataBound.left;
				marker.mTo = lastX;
				lastX = marker.mFrom;
			}
		}
	}

	/**
	 * Places the title above the chart area, then the icon to its left and the two arrow
	 * rectangles on either side of the pair. The results are stored in mTitlePos, mChartIconBound
	 * and the arrow rectangles for drawTitle.
	 */
	protected void calculateTitlePos() {
		if (mIsEnableTitle && null != mChartTitle) {
			Paint paint = new Paint();
			paint.setTextSize(mTitleTextSize);
			paint.setTypeface(mTextTypeFace);

			float titleX = getMiddlePositionForTitle();
			// Centers the title in the part of the chart left of a sibling view. With chart left
			// 40, width 300, view right 400 and sibling left 300, the title x is 40 + (300 - 100)
			// / 2 = 140.
			if (mAdjustTitleXRes != -1) {
				int xPos = 0;
				if (getParent() != null) {
					View chartLayout = ((View) getParent()).findViewById(mAdjustTitleXRes);
					xPos = chartLayout.getLeft();
				}

				if (xPos != 0) {
					titleX = mChartDataBound.left + (mChartWidth - (getRight() - xPos)) / 2.0f;
				} else {
					// Float.MAX_VALUE marks that the sibling was not laid out yet; drawTitle
					// checks for it and calls this method again.
					titleX = Float.MAX_VALUE;
				}
			}

			// The baseline sits one descent above the chart's top edge, inside the space reserved
			// by getTitleSpace.
			mTitlePos = new PointF(titleX, mChartDataBound.top - paint.descent());

			Rect titleTextBound = new Rect();
			paint.getTextBounds(mChartTitle, 0, mChartTitle.length(), titleTextBound);
			// The text bounds are moved to be centered on the title x, matching the centered text
			// alignment set in setDescriptionPaint.
			titleTextBound.offset((int) (mTitlePos.x - (titleTextBound.width() / 2)), (int) mTitlePos.y);

			if (mIsEnableTitleIcon && null != mChartIcon) {
				// The icon is no larger than the title space or its own bitmap height. It is
				// placed left of the text with padding and centered vertically in the space above
				// the chart.
				int iconSize = getTitleSpace();

				if (iconSize > mChartIcon.getHeight()) {
					iconSize = mChartIcon.getHeight();
				}

				mChartIconBound = new RectF();
				mChartIconBound.left = mTitlePos.x - ((titleTextBound.width() / 2) + CHART_ICON_PADDING) - iconSize;
				mChartIconBound.top = mChartDataBound.top / 2 - iconSize / 2;
				mChartIconBound.right = mChartIconBound.left + iconSize;
				mChartIconBound.bottom = mChartIconBound.top + iconSize;

				// Widening the text bounds to the icon moves the left arrow to the left of the
				// icon as well.
				titleTextBound.left = (int) mChartIconBound.left;
			}

			// Each arrow fits in a square half the text height, centered on the text's vertical
			// middle.
			int spaceForArrow = titleTextBound.height() / 2;

			mLeftArrowRect = new RectF();
			mLeftArrowRect.right = titleTextBound.left - CHART_ICON_PADDING;
			mLeftArrowRect.left = mLeftArrowRect.right - spaceForArrow;
			mLeftArrowRect.top = titleTextBound.centerY() - spaceForArrow / 2f;
			mLeftArrowRect.bottom = titleTextBound.centerY() + spaceForArrow / 2f;

			mRightArrowRect = new RectF();
			mRightArrowRect.left = titleTextBound.right + CHART_ICON_PADDING;
			mRightArrowRect.right = mRightArrowRect.left + spaceForArrow;
			mRightArrowRect.top = titleTextBound.centerY() - spaceForArrow / 2f;
			mRightArrowRect.bottom = titleTextBound.centerY() + spaceForArrow / 2f;
		}
	};

	/**
	 * Default title x is the horizontal middle of the chart area.
	 */
	protected float getMiddlePositionForTitle() {
		return mChartDataBound.left + mChartWidth / 2f;
	}

	@Override
	protected void setChartIconParams() {
		calculateTitlePos();
	}

	/**
	 * Reserves one and a half text sizes above the chart; a 20 px title size reserves 30 px.
	 */
	protected int getTitleSpace() {
		return (int) (mTitleTextSize * 1.5);
	}

	/**
	 * mAdditionalBottomPaddig is a fraction of the view height, so 0.1 on a 500 px view gives 50
	 * px.
	 */
	protected float getAdditionalBottomPaddigPx() {
		return getHeight() * mAdditionalBottomPaddig;
	}

	@Override
	protected void setChartDataBound() {
		// Grows the top inset by the title space and the bottom inset by the extra padding. With
		// mOverlapXAxis, the chart area reaches down over the X axis band while the bottom offset
		// still leaves room for the axis. The axis rectangles are then built from the final bound:
		// the X axis below the chart, the Y axis as a column to its left.
		super.setChartDataBound();

		mChartDataBound.top += getTitleSpace();	
		mChartDataBound.bottom += getAdditionalBottomPaddigPx();
		if (mOverlapXAxis) {

			mChartDataBound.bottom -= mChartXAxisHeight;
			mChartOffsetBottom = Math.max(mChartXAxisHeight, mChartOffsetBottom);
		}

		mXAxisRect = new RectF(mChartDataBound.left, getHeight() - mChartDataBound.bottom, getWidth() - (getPaddingRight()), getHeight() - getPaddingBottom() - getAdditionalBottomPaddigPx());
		mYAxisRect = new RectF(mChartDataBound.left - mChartYAxisWidth, getPaddingTop(), (mChartDataBound.left - mYAxisPadding), getHeight() - getPaddingBottom());
	}

	private void initTempCanvas() {

		// Reallocating only when there is no canvas or the view size changed keeps per-frame
		// allocations down.
		if (mTempCanvas == null || mTempBitmap.getWidth() != getWidth() || mTempBitmap.getHeight() != getHeight()) {
			mTempCanvas = new Canvas();
			mTempBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			mTempCanvas.setBitmap(mTempBitmap);
		}
	}

	/**
	 * path is set to a line from origin through the chart points right of it
	 */
	private void getLineChartPath(Path path, PointF origin) {

		// Points at or left of origin.x and null entries are skipped, so the path runs only
		// rightwards from the origin.
		path.reset();

		if (mPixelCoordinates != null) {
			path.moveTo(origin.x, origin.y);
			for (int i = 0; i < mPixelCoordinates.length; i++) {
				if (mPixelCoordinates[i] != null && mPixelCoordinates[i].x > origin.x) {
					path.lineTo(mPixelCoordinates[i].x, mPixelCoordinates[i].y);
				}
			}
		}
	}

	private void drawBackground(Canvas canvas) {
	  // A color of 0 draws nothing. The background goes into the temporary bitmap so the later
	  // CLEAR passes can cut the fill and halo out of it.
	  if (mChartBackgroundColor != 0) {
	    mPaint.setColor(mChartBackgroundColor);
	    canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), mPaint);
	  }

  }

  @Override
	protected void drawLineChart(Canvas centerCanvas) {

		mPath.rewind();
		mPathFill.rewind();

		initTempCanvas();
		// The bitmap is reused, so last frame's content must be cleared first.
		mTempBitmap.eraseColor(Color.TRANSPARENT);
		drawBackground(mTempCanvas);

		if (null != mPixelCoordinates) {

			float chartRight = mChartDataBound.left + mChartWidth;
			float chartBottom = mChartDataBound.top + mChartHeight;

			PointF bottomLeft = new PointF();
			bottomLeft.set(mPixelCoordinates[0]);

			if (bottomLeft.x > 0) {
				bottomLeft.y = chartBottom;
			}

			// The fill starts on the chart bottom under the first point and closes back along the
			// bottom, so it covers the area under the line.
			mPathFill.moveTo(bottomLeft.x, chartBottom);
			mPath.moveTo(mPixelCoordinates[0].x, mPixelCoordinates[0].y);

			// Tracks the last non-null point, which is where the line and fill are closed.
			PointF lastCoord = new PointF(Float.MAX_VALUE, Float.MAX_VALUE);

			for (int i = 0; i < mPixelCoordinates.length; i++) {
				if (mPixelCoordinates[i] != null) {

					mPath.lineTo(mPixelCoordinates[i].x, mPixelCoordinates[i].y);
					lastCoord.set(mPixelCoordinates[i]);

					mPathFill.lineTo(mPixelCoordinates[i].x, mPixelCoordinates[i].y);
				}
			}

			lastCoord.y = chartBottom;

			// The line drops to the chart bottom only when the data ends before the right edge.
			if (lastCoord.x < chartRight) {
				mPath.lineTo(lastCoord.x, chartBottom);
			}

			mPathFill.lineTo(lastCoord.x, lastCoord.y);
			mPathFill.close();

			setPaintChart();

			if (mIsEnableFill) {

				mPaint.setStyle(Paint.Style.FILL);

				// Clearing the fill shape first cuts it out of the background, so the fill does
				// not blend with the background color.
				if (mEreaseFillFromBackground) {
					mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					mTempCanvas.drawPath(mPathFill, mPaint);
					mPaint.setXfermode(null);
				}

				// The fill shader is rebuilt every frame from the marker ranges and then
				// optionally overlaid with the bar pattern.
				mChartIndicatorFillShader = getChartIndicatorShader(true, mGTShaderParams.mUseShader);
				mBitmapShader = getShader(mGTShaderParams, mChartIndicatorFillShader);

				mPaint.setShader(mBitmapShader);
				mTempCanvas.drawPath(mPathFill, mPaint);
			}

			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setShader(null);

			// A stroke wider than the line in CLEAR mode erases a halo around the line, separating
			// it from the fill. In erase-fill mode the halo is repainted in the background color
			// instead.
			if (mDrawOutline) {

				mPaint.setStrokeWidth(getOutlineThickness());
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				mTempCanvas.drawPath(mPath, mPaint);
				mPaint.setXfermode(null);

				if (mEreaseFillFromBackground) {
					mPaint.setColor(mChartBackgroundColor);
					mTempCanvas.drawPath(mPath, mPaint);
				}
			}

			// The line shader paints each marker range in its line color, so the line changes
			// color along x just as the fill does.
			mChartIndicatorLineShader = getChartIndicatorShader(false, mGTShaderParams.mUseShader);

			mPaint.setShader(mChartIndicatorLineShader);
			mPaint.setStrokeWidth(mChartStrokeWidth);
			mPaint.setColor(mLineColor);
			mPaint.setPathEffect(mLinePathEffect);
			mTempCanvas.drawPath(mPath, mPaint);
		}

		// DST_IN with a gradient from opaque to transparent scales the existing pixels' alpha down
		// toward the right edge. A 300 px chart with 0.2 fades 60 px starting 240 px from its left
		// edge.
		if (mFadeOutLength > 0) {
			mPaint.reset();

			int fadeOutlength = (int) (mChartWidth * mFadeOutLength);
			int fadeStart = (int) (mChartDataBound.left + mChartWidth * (1f - mFadeOutLength));

			Shader fadeOutShader = new LinearGradient(0, 0, fadeOutlength, 0, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);

			Matrix fadeOutMatrix = new Matrix();
			fadeOutMatrix.setTranslate(fadeStart, mChartDataBound.top);
			fadeOutShader.setLocalMatrix(fadeOutMatrix);

			mPaint.setShader(fadeOutShader);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			mTempCanvas.drawRect(fadeStart, mChartDataBound.top, mChartDataBound.left + mChartWidth, mChartDataBound.top + mChartHeight, mPaint);
		}

		centerCanvas.drawBitmap(mTempBitmap, 0, 0, null);
	}

	private float getOutlineThickness() {
		// Example: with a 4 px stroke the halo is 4 px wider than OUTLINE_THICKNESS.
		return mChartStrokeWidth + OUTLINE_THICKNESS;
	}

	private void setColors(Context context) {
		// In the layout editor nothing is set, so the fields keep their Java defaults there.
		if (isInEditMode()) {
			return;
		}

		setDefaultParams();
		setParametersByStyle(context);
	}

	@Override
	protected boolean isEnableAxisX() {
		return mIsEnableAxisX;
	}

	@Override
	protected boolean isEnableAxisY() {
		return mIsEnableAxisY;
	}

	@Override
	protected void drawAxis(Canvas canvas) {

		if (chartIsNotEmpty() || mGTEmptyChartParams.mDrawAxis) {

			mPaint.reset();

			mPaint.setStyle(fillAxis() ? Paint.Style.FILL : Paint.Style.STROKE);
			mPaint.setAntiAlias(true);

			if (mIsEnableAxisX) {
				mPaint.setColor(mAxisXColor);

				if (fillAxis()) {
					canvas.drawRect(mXAxisRect, mPaint);
				} else {
					canvas.drawLine(mXAxisRect.left - mAxisLineOffset, mXAxisRect.top + mAxisLineOffset, mXAxisRect.right, mXAxisRect.top + mAxisLineOffset, mPaint);
				}
			}

			if (mIsEnableAxisY) {
				mPaint.setColor(mAxisYColor);

				if (fillAxis()) {
					canvas.drawRect(mYAxisRect, mPaint);
				} else {
					canvas.drawLine(mYAxisRect.right - mAxisLineOffset, mYAxisRect.top, mYAxisRect.right - mAxisLineOffset, mXAxisRect.top + mAxisLineOffset, mPaint);
				}
			}
		}
	}

	protected boolean fillAxis() {
		return true;
	}

	protected enum AxisLabelStyle {
		DISPLAY_GRID_VALUES, DISPLAY_MIN_MAX_VALUE
	}

	protected AxisLabelStyle getAxisLabelStyle() {
		return AxisLabelStyle.DISPLAY_GRID_VALUES;
	}

	protected float getXaxisLabelPosY() {

		float yPos = (mXAxisRect.bottom - (mChartXAxisHeight / 2 - (mAxisLabelTextSize / 2.0f - mPaint.descent())));
		return mOverlapXAxis ? mXAxisRect.bottom - mPaint.descent() : yPos;
	}

	@Override
	protected void drawAxisLabel(Canvas canvas) {

		setLabelPaint();
		if (mIsEnableAxisX) {
			mPaint.setColor(mAxisXLabelColor);
			mUnitPaint.setColor(mAxisXLabelColor);

			int gridLinesX = mGridLinesX;

			if (mChartUnitWidth - mAxisStepX * mGridLinesX > mAxisStepX) {
				for (int i = 1; i < 10; i++) {
					if (mChartUnitWidth - mAxisStepX * mGridLinesX > mAxisStepX) {
						++gridLinesX;
					} else {
						break;
					}
				}
			}

			final float axisLabelYPos = getXaxisLabelPosY();
			float width = Float.MIN_VALUE;
			Rect bounds = new Rect();

			if (getAxisLabelStyle() == AxisLabelStyle.DISPLAY_GRID_VALUES) {
				// Labels sit at multiples of mAxisStepX, placed in proportion to the chart width.
				// A label is skipped when it would start before the previous one ends (plus 10 px)
				// or run past the axis end; with unit width 10, step 2 and chart width 300, labels
				// are 60 px apart.
				for (int i = 1; i < gridLinesX + 1; i++) {
					String labelValue = ChartHelper.getXUnitValue(mChartXAxisType, mAxisStepX * i);
					float valueX = i * ((mAxisStepX / mChartUnitWidth) * mChartWidth);

					mPaint.getTextBounds(labelValue, 0, labelValue.length(), bounds);
					int xPos = (int) (mChartDataBound.left + valueX);

					if (width < xPos - bounds.width() / 2 && bounds.width() / 2 + xPos < mXAxisRect.right) {
						width = bounds.width() / 2 + xPos + 10;

						drawText(canvas, labelValue, xPos, axisLabelYPos);
					}
				}

			} else {
				// Min/max style: the total length is right-aligned at the axis end, and "0" is
				// left-aligned at its start using the same unit; each label is drawn only if the
				// overlap hook allows it.
				UnitValue labelValue = new UnitValue(ChartHelper.getXUnitValue(mChartXAxisType, (int) mLength.getValue()));

				float labelWidth = mPaint.measureText(labelValue.getValue());
				float unitWidth = mPaint.measureText(labelValue.getUnit());

				// right align to outer border
				float labelX = mXAxisRect.right - labelWidth / 2;

				if (!xAxislabelIsOverlaped(labelX - labelWidth / 2, mXAxisRect.right + unitWidth)) {

					drawLabelXAxisMax(canvas, labelValue.getValue(), labelValue.getUnit(), labelX, mXAxisRect.right, axisLabelYPos);
				}

				labelWidth = mPaint.measureText("0");

				// left align to outer border
				labelX = mXAxisRect.left + labelWidth / 2;

				if (!xAxislabelIsOverlaped(mXAxisRect.left, mXAxisRect.left + labelWidth + unitWidth)) {

					drawLabelXAxisMin(canvas, "0", labelValue.getUnit(), labelX, mXAxisRect.left + labelWidth, axisLabelYPos);
				}
			}
		}

		if (mIsEnableAxisY) {
			mPaint.setColor(mAxisYLabelColor);
			mUnitPaint.setColor(mAxisYLabelColor);

			float initialYValue = getFirstRoundedYValue();
			
			float yPos = getYPos(initialYValue);
			float quotient = getYGridStepInPx();
			String text = String.format("%d", (int) initialYValue);
			String unit = ChartHelper.getYUnitValue(mChartValueType); 

			// Goes upward while the position stays inside the chart area and the text's top stays
			// inside the view; i counts the steps, so each label shows the first value plus i
			// steps.
			for (int i = 0; yPos > mChartDataBound.top && mPaint.ascent() + yPos > 0; yPos -= quotient) {

				text = String.format("%d", (int) (mAxisStepY * i + initialYValue));
				
				// In min/max style only the first, bottom label is drawn inside the loop; the top
				// one is drawn after it.
				if (getAxisLabelStyle() == AxisLabelStyle.DISPLAY_GRID_VALUES || i == 0) {

					if (getAxisLabelStyle() == AxisLabelStyle.DISPLAY_MIN_MAX_VALUE) {

						float width = mPaint.measureText(text);
						float uwidth = mUnitPaint.measureText(unit);
				
						if (isLabelsSlided()) {
							drawLabelYAxisMin(canvas, text, unit, (mYAxisRect.right - (width / 2 + uwidth)), (mYAxisRect.right - uwidth), yPos);
						} else {
							drawLabelYAxisMin(canvas, text, unit, (mYAxisRect.right - width / 2), mYAxisRect.right, yPos);
						}
					} else {
						drawText(canvas, text, mYAxisRect.centerX(), yPos);
					}
				}

				++i;
			}

			if (getAxisLabelStyle() == AxisLabelStyle.DISPLAY_MIN_MAX_VALUE) {
				// The loop ends one step past the last label, so stepping back restores its
				// position; text still holds that last formatted value.
				yPos += quotient;

						float width = mPaint.measureText(text);
						float uwidth = mUnitPaint.measureText(unit);

						if (isLabelsSlided()) {
							drawLabelYAxisMax(canvas, text, unit, (mYAxisRect.right - (width / 2 + uwidth)), (mYAxisRect.right - uwidth), yPos);
						} else {
							drawLabelYAxisMax(canvas, text, unit, mYAxisRect.right - width / 2, mYAxisRect.right, yPos);
						}
			}
		}
	}

	protected boolean xAxislabelIsOverlaped(float labelStartX, float labelEndX) {
		return false;
	}

	/**
	 * @return true if unit and value should sliding to left if they do not fit into Y axis region
	 */
	protected boolean isLabelsSlided() {
		return false;
	}

	@Override
	protected boolean labelsUseAbsoluteValues() {
		return true;
	}

	/**
	 * Does nothing here; the chart background color is painted by drawBackground into the
	 * offscreen bitmap.
	 */
	@Override
	protected void setBackground() {
	}

	protected void drawLabelXAxisMax(Canvas canvas, String label, String unit, float valueX, float unitX, float yPos) {
		drawLabelWithUnit(canvas, label, unit, valueX, unitX, yPos);
	}

	protected void drawLabelXAxisMin(Canvas canvas, String label, String unit, float valueX, float unitX, float yPos) {
		drawLabelWithUnit(canvas, label, unit, valueX, unitX, yPos);
	}

	protected void drawLabelYAxisMin(Canvas canvas, String label, String unit, float valueX, float unitX, float yPos) {
		drawLabelWithUnit(canvas, label, unit, valueX, unitX, yPos);
	}

	protected void drawLabelYAxisMax(Canvas canvas, String label, String unit, float valueX, float unitX, float yPos) {
		drawLabelWithUnit(canvas, label, unit, valueX, unitX, yPos);
	}

	/**
	 * The value is drawn with mPaint and the unit with mUnitPaint, 50 px left of unitX and a
	 * quarter of the label text size above the value's baseline.
	 */
	protected void drawLabelWithUnit(Canvas canvas, String label, String unit, float valueX, float unitX, float yPos) {
		drawText(canvas, label, valueX, yPos);
		canvas.drawText(unit, unitX - 50, yPos - mAxisLabelTextSize / (float) 4.0, mUnitPaint);
	}

	/**
	 * Returns the value at the chart's bottom edge rounded up to the next multiple of the Y step,
	 * or 0 when negative values are not possible. With a bottom value of 13 and a step of 5, it
	 * returns 13 + (5 - 3) = 15.
	 */
	protected float getFirstRoundedYValue() {
		float bottomAxisY = getYValueByPos(getHeight() - mChartDataBound.bottom);

		if (!possibleValuesBelowZero() && bottomAxisY < 0) {
            return 0;
        }
		
		// Float remainder, so only an exact multiple returns unchanged.
		if (bottomAxisY % mAxisStepY == 0) {// is divisible by step width?
			return bottomAxisY;
		}

		float initialYValue = bottomAxisY + (mAxisStepY - bottomAxisY % mAxisStepY);
		return Math.round(initialYValue);
	}

	@Override
	protected void setChartValueType(Context context, ChartHelper.ChartValueTypeEnum valueType) {

		if (mChartValueType != valueType) {
			mChartValueType = valueType;
		}
	}

	@Override
	protected boolean isEnableGridX() {
		return mIsEnableGridX;
	}

	@Override
	protected boolean isEnableGridY() {
		return mIsEnableGridY;
	}

	@Override
	protected void drawChartGrid(Canvas canvas) {
		// An empty chart draws the grid only when GTEmptyChartParams allows it.
		if (chartIsNotEmpty() || mGTEmptyChartParams.mDrawGrid) {
			super.drawChartGrid(canvas);
		}
	}

	@Override
	protected void drawChartGridY(Canvas canvas) {
		mPath.rewind();
		setGridPaint();

		float yPos = getYPos(getFirstRoundedYValue());
		float quotient = getYGridStepInPx();

		if (getAxisLabelStyle() == AxisLabelStyle.DISPLAY_GRID_VALUES) {
			quotient /= 2;
		}

		while (yPos > mChartDataBound.top) {
			mPath.moveTo(mChartDataBound.left, yPos);
			mPath.lineTo(mChartDataBound.left + mChartWidth, yPos);
			canvas.drawPath(mPath, mPaint);

			yPos -= quotient;
		}
	}

	@Override
	protected void drawChartGridX(Canvas canvas) {
		mPath.rewind();
		setGridPaint();

		int gridLinesX = mGridLinesX;
		if (mChartUnitWidth - mAxisStepX * mGridLinesX > mAxisStepX) {
			for (int i = 1; i < 10; i++) {
				if (mChartUnitWidth - mAxisStepX * mGridLinesX > mAxisStepX) {
					++gridLinesX;
				} else {
					break;
				}
			}
		}

		for (int i = 1; i < gridLinesX + 1; i++) {
			float valueX = i * ((mAxisStepX / mChartUnitWidth) * mChartWidth);

			mPath.moveTo(mChartDataBound.left + valueX, mChartDataBound.top);
			mPath.lineTo(mChartDataBound.left + valueX, getHeight() - mChartDataBound.bottom);
			canvas.drawPath(mPath, mPaint);
		}

	}

	@Override
	protected int getGridLinesY() {
		return mGridLinesY;
	}

	@Override
	protected void setGridLinesY(int gridLinesY) {
		mGridLinesY = gridLinesY;
	}

	@Override
	protected int getGridLinesX() {
		return mGridLinesX;
	}

	/**
	 * One-pixel rounded strokes in the grid color; also used before the grid paths are drawn.
	 */
	private void setGridPaint() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(mGridColor);
		mPaint.setDither(true);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setAntiAlias(true);
	}

	/**
	 * Resets the shared paint so no shader, transfer mode or effect from earlier drawing carries
	 * into the chart strokes.
	 */
	private void setPaintChart() {
		mPaint.reset();
		mPaint.setPathEffect(null);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mChartStrokeWidth);
	}

	/**
	 * Centered text alignment is what lets the title and no-data text be drawn at their middle x.
	 */
	protected void setDescriptionPaint() {
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(mTitleTextSize);
		mPaint.setColor(mDescriptionColor);
		mPaint.setTypeface(mTextTypeFace);
	}

	protected void drawTitle(Canvas canvas) {

		if (chartIsNotEmpty()) {

			// Recomputes the title position once the sibling view used for centering has been laid
			// out.
			if (mAdjustTitleXRes != -1 && mTitlePos.x == Float.MAX_VALUE) {
				calculateTitlePos();
			}

			setDescriptionPaint();
			canvas.drawText(mChartTitle, mTitlePos.x, mTitlePos.y, mPaint);

			if (mIsEnableTitleIcon && null != mChartIcon) {
				mPaint.setColorFilter(new PorterDuffColorFilter(mDescriptionColor, PorterDuff.Mode.SRC_ATOP));
				canvas.drawBitmap(mChartIcon, new Rect(0, 0, mChartIcon.getWidth(), mChartIcon.getHeight()), mChartIconBound, mPaint);
			}

			if (null != mChartDataSourceTypeList) {
				addTriangle(mLeftArrowRect.left, mLeftArrowRect.centerY(), mLeftArrowRect.right, mLeftArrowRect.top, mLeftArrowRect.right, mLeftArrowRect.bottom);
				canvas.drawPath(mArrowHeadPath, mPaint);
				addTriangle(mRightArrowRect.left, mRightArrowRect.top, mRightArrowRect.left, mRightArrowRect.bottom, mRightArrowRect.right, mRightArrowRect.centerY());
				canvas.drawPath(mArrowHeadPath, mPaint);
			}
		}
	}

	private void drawNodataText(Canvas canvas) {
		// Each part of the no-data text is drawn on its own line, one title text size apart,
		// starting at the chart's vertical middle.
		if (!chartIsNotEmpty()) {
			setDescriptionPaint();

			String[] noDataMessage = mNoDataText.split("\\\\n".toUpperCase());

			// Centered in the chart area when axes are drawn for empty charts, otherwise in the
			// middle of the view.
			int xPos = mGTEmptyChartParams.mDrawAxis ? mChartDataBound.left + mChartWidth / 2 : getWidth() / 2;
			int yPos = 0;

			for (String line : noDataMessage) {
				canvas.drawText(line, xPos, mChartDataBound.top + mChartHeight / 2 + yPos, mPaint);
				yPos += mTitleTextSize;
			}
		}
	}

	@Override
	protected void drawCustomElements(Canvas canvas) {

		if (mIsEnableTitle && (chartIsNotEmpty() || mGTEmptyChartParams.mDrawTitle)) {
			drawTitle(canvas);
		}

		drawMarkers(canvas);
		drawNodataText(canvas);
	}

	private void drawMarkers(Canvas canvas) {
		// The battery hooks run before the icon is drawn, so their output sits under it; each icon
		// is scaled into its position rectangle.
		mPaint.reset();
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);

		if (chartIsNotEmpty()) {
			for (ChartMarker marker : mChartMarkers) {
				if (!marker.mPosition.isEmpty()) {

					if (marker.mIconType == ChartMarkerTypes.NO_BATTERY_POS) {
						drawNoBatteryPos(canvas, marker);
					} else if (marker.mIconType == ChartMarkerTypes.HALF_BATTERY_POS) {
						drawHalfBatteryPos(canvas, marker);
					}

					canvas.drawBitmap(marker.mIcon, null, marker.mPosition, mPaint);
				}
			}
		}
	}

	/** hook for extra drawing at the half battery marker */
	protected void drawHalfBatteryPos(Canvas canvas, ChartMarker m) {
	}

	/** hook for extra drawing at the empty battery marker */
	protected void drawNoBatteryPos(Canvas canvas, ChartMarker m) {
	}

	protected abstract void setParametersByStyle(Context context);

	protected abstract void readAttributes(AttributeSet attrs);

	// should be used to create a shader for the view
	// needs to return a shader that covers the whole displayrectangle
	private BitmapShader getChartIndicatorShader(boolean fill, boolean barShading) {

		// Fills a chart-sized bitmap with the base color and paints each indicating marker's range
		// as a full-height column. A marker color of -1 leaves the paint at whatever color it last
		// held: the base color or an earlier marker's.
		Bitmap.Config textConfig = Bitmap.Config.ARGB_8888;

		Bitmap textBitmap = Bitmap.createBitmap(mChartWidth, mChartHeight, textConfig);
		Canvas textCanvas = new Canvas(textBitmap);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fill ? mFillColor : mLineColor);

		textCanvas.drawRect(0, 0, getWidth(), getHeight(), paint);

		for (ChartMarker marker : mChartMarkers) {
			if (marker.mIndicatesOnChart) {
				// Only markers given a range by fillChartIndicatorData are painted; those with -1
				// in both ends are skipped.
				if (marker.mFrom != -1 || marker.mTo != -1) {
					int color = fill ? marker.mFillColor : marker.mLineColor;

					if (color != -1) {
						paint.setColor(color);
					}

					textCanvas.drawRect(marker.mFrom, 0, marker.mTo, mChartHeight, paint);
				}
			}
		}

		// MIRROR tiling covers pixels outside the bitmap. The translation lines the bitmap up with
		// the chart's top-left, except when the fill is passed on to getShader, which draws it
		// into its own bitmap instead.
		BitmapShader textShader = new BitmapShader(textBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);

		if (!(fill && barShading)) {
			Matrix matrix = new Matrix();

			matrix.setTranslate(mChartDataBound.left, mChartDataBound.top);
			textShader.setLocalMatrix(matrix);
		}

		return textShader;
	}

	private BitmapShader getShader(GTShaderParams mParams, BitmapShader previousShader) {
		BitmapShader textShader;

		// Draws vertical bars of mBarWith pixels every mBarWith + mGapWith pixels, painted with
		// the indicator shader. With a gradient, the bars are first masked by a top-to-bottom
		// alpha gradient through SRC_IN. The sum of bar and gap must be positive, or the loop
		// never advances.
		if (mParams.mUseShader == true) {
			Bitmap.Config textConfig = Bitmap.Config.ARGB_8888;
			float maxY = getMaxYValue();
			// The bitmap height is the chart height minus the distance from the chart top to maxY,
			// and the shader is then moved to start at maxY.
			Bitmap textBitmap = Bitmap.createBitmap(mChartWidth, mChartHeight - ((int) maxY - mChartDataBound.top), textConfig);

				Canvas textCanvas = new Canvas(textBitmap);

				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				Shader emptyShader;

				if (mParams.mUseGradient == true) {
					// The gradient ends come from -1 passed through GTUtils.setAlpha with the
					// start and end values.
					int topColor = GTUtils.setAlpha(-1, mParams.mStartGradient);
					int bottomColor = GTUtils.setAlpha(-1, mParams.mEndGradient);
					LinearGradient gradientShader = new LinearGradient(0, 0, 0, textBitmap.getHeight(), topColor, bottomColor, Shader.TileMode.MIRROR);
					emptyShader = new ComposeShader(gradientShader, previousShader, PorterDuff.Mode.SRC_IN);
				} else {
					emptyShader = previousShader;
				}
				paint.setShader(emptyShader);

				for (int i = 0; i <= mChartWidth; i += mParams.mBarWith + mParams.mGapWith) {
					textCanvas.drawRect(new Rect(i, 0, i + mParams.mBarWith, textBitmap.getHeight()), paint);
				}

				textShader = new BitmapShader(textBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
			Matrix matrix = new Matrix();

			matrix.setTranslate(mChartDataBound.left, maxY);
			textShader.setLocalMatrix(matrix);
		} else {
			// Without the bar pattern the indicator shader is used unchanged.
			textShader = previousShader;
		}

		return textShader;
	}
}
