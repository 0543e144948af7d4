/*
 * Hosts the map header: a GTViewPager whose pages come from MapHeaderPagerAdapter, plus a thin
 * page indicator painted in draw(). The pager's scroll callback turns scroll progress into
 * indicatorPos and invalidates. draw() then paints a grey track and a darker segment at that
 * offset, horizontal in portrait and vertical in landscape. A LocationChangeListener rechecks
 * navigation on every location update; on a change it rebuilds the adapter, updates visibility for
 * each project and notifies the NavigationStateObserver. Shortly after construction the pager
 * moves from item index 2 back to 0 with a slow scroll.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationChangeListener;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.MapHeaderPagerAdapter;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

/**
 * Class is the header of the map
 */

public class MapHeaderView extends LinearLayout
{	
	/**
	 * Called with the new navigation state after the header has rebuilt its pages for it.
	 */
	public interface NavigationStateObserver
	{
		public void navigationStateChanged(boolean v);
	}
	
	/**
	 * Registered with LocationHandler in init outside edit mode, and removed again when the view
	 * is detached.
	 */
	private LocationChangeListener mGPSPosListener;
	
	protected GTViewPager vp;
	
	/**
	 * The last known navigation state. It is compared on each location update and passed to the
	 * adapter, and in landscape it scales the indicator by 1.5.
	 */
	protected boolean mHasNavigation = false;
	
	/**
	 * Read once in init, so it stays fixed for the life of this view.
	 */
	protected int mOrientation;
	
	protected GTMapViewer mGTMap;
	
	private TurnInstructionView turnInstruction;

	/**
	 * Pixel offset of the indicator along the scroll axis; in landscape it starts at 3dp.
	 */
	private int indicatorPos = 0;
	
	private NavigationStateObserver mNavigationStateObserver = null;
	
	/**
	 * Reused for every draw; the stroke width and colour are set again each time.
	 */
	Paint p = new Paint();
	
	private Context mContext;
	
	public MapHeaderView(Context context)
	{
		this(context, null);
	}

	public MapHeaderView(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MapHeaderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		mGTMap = GTMapViewer.getInstance();
		
		init();
	
	}
	
	@Override
	protected void onDetachedFromWindow() {
		LocationHandler.getInstance().removeLocationChangeListener(mGPSPosListener);
		super.onDetachedFromWindow();
	}
	
	private void init()
	{
		// Without this the framework can skip this layout's own draw pass, where the indicator is
		// painted.
		setWillNotDraw(false);
		if (isInEditMode() == false)
		{
			mHasNavigation = mGTMap.isInNavigation();
			mOrientation = getContext().getResources().getConfiguration().orientation;

			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
				indicatorPos = (int) ViewHelper.dpToPx(3);
		}

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mapview_header_computers, this);

		vp = findViewById(R.id.pager);
		vp.setOnPageChangeListener(new GTViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
				
				if (vp.getChildCount() > 0) {
					
					if (mOrientation == Configuration.ORIENTATION_PORTRAIT)
					{
						int sz = vp.getWidth();
						// Example: pager 900px wide with 3 children, position 1, offset 150px
						// gives 1*300 + 150/3 = 350.
						indicatorPos = position * (sz/vp.getChildCount()) + (positionOffsetPixels/vp.getChildCount());
					}
					else
					{
						int height = vp.getHeight();
						float factor = (mHasNavigation ? 1.5f : 1);
						// Example: pager 600px high in navigation (factor 1.5), position 1, offset
						// 300px gives 400 + 200 = 600.
						indicatorPos = (int) (position * (height / factor) + (positionOffsetPixels / factor));
					}

					invalidate();
				}
			}
		
			@Override
			public void onPageScrollStateChanged(int state) {};
		});
		vp.setAdapter(new MapHeaderPagerAdapter(mContext, mHasNavigation, mOrientation, this, false));
		
		// In navigation the Conti project shows the turn instruction panel, and the TranzX project
		// shows the whole header; outside navigation both are hidden.
		if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP))
		{
			turnInstruction = findViewById(R.id.tview_turn_info_container);
			if (mHasNavigation)
				turnInstruction.setVisibility(View.VISIBLE);
			else
				turnInstruction.setVisibility(View.GONE);
		}
		else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
		{
			if (mHasNavigation)
				setVisibility(View.VISIBLE);
			else
				setVisibility(View.GONE);
		}
		
		mGPSPosListener = new LocationChangeListener() {
			@Override
			public void onLocationChanged(int MapMode, Location location) {
				// The pages are rebuilt only when the navigation state really changes, not on
				// every location fix.
				boolean oldnav = mHasNavigation;
				mHasNavigation = mGTMap.isInNavigation();
				if (oldnav != mHasNavigation) {
					
					// Old pages are removed before the new adapter is set, so no views from the
					// old page set remain.
					vp.removeAllViews();
					vp.setAdapter(new MapHeaderPagerAdapter(mContext, mHasNavigation, mOrientation, MapHeaderView.this, false));
					
					if (mNavigationStateObserver != null) {
						mNavigationStateObserver.navigationStateChanged(mHasNavigation);
					}
					if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP))
					{
						// Looked up again after the pages were rebuilt.
						turnInstruction = findViewById(R.id.tview_turn_info_container);
						if (mHasNavigation)
							turnInstruction.setVisibility(View.VISIBLE);
						else
							turnInstruction.setVisibility(View.GONE);
					}
					else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
					{
						if (mHasNavigation)
							setVisibility(View.VISIBLE);
						else
							setVisibility(View.GONE);
					}
				}
			}
		};
		
		if (isInEditMode() == false)
			LocationHandler.getInstance().addLocationChangeListener(mGPSPosListener);
		
		// Starts at item index 2; the Handler posts to the thread running the constructor, and two
		// seconds later the pager scrolls slowly back to the first item.
		vp.setCurrentItem(2);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				//Set the slow scroll
				vp.setSlowScroll(true);
				vp.setCurrentItem(0, true);
				vp.postInvalidate();
				vp.invalidate();
				vp.setSlowScroll(false);
			}
		}, 2000);

		if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) || ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
			// TranzX and Tahuna use a theme colour chosen by project, drawn at 85% opacity.
			setBackgroundColor(SkinHelper.getColorByAttr(mContext, ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? R.attr.colorAttr_transparent_light_white_dark_gray : R.attr.colorAttr_backgrounMap));
			setAlpha((float) 0.85);
		}
	}
	
	public void setNavigationStateObserver(NavigationStateObserver v) { mNavigationStateObserver = v; }
	
	/**
	 * Always builds pages for navigation, whatever mHasNavigation holds, passing the speed-limit
	 * choice to the adapter.
	 */
	public void reloadHeaderContent(boolean speedlimit){
		vp.removeAllViews();
		vp.setAdapter(new MapHeaderPagerAdapter(getContext(), true, mOrientation, this, speedlimit));
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		// In edit mode the default stroke width is kept.
		if(isInEditMode() == false)
			p.setStrokeWidth(ViewHelper.dpToPx(3));

		float pos;
		// In Conti navigation the indicator is shifted by 100dp.
		if (mHasNavigation && ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP))
			pos = ViewHelper.dpToPx(100) + indicatorPos;
		else
			pos = indicatorPos;

		if (mOrientation != Configuration.ORIENTATION_LANDSCAPE)
		{
			// Draws 1.5dp above the bottom. Example: pager 900px wide with 3 pages gives a 900px
			// grey track and a 300px dark segment starting at pos.
			float height = getHeight()-ViewHelper.dpToPx(1.5f);

			p.setColor(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey, R.color.color_darkgrey_dark));
			canvas.drawLine(pos, height, pos + vp.getWidth(), height, p);
			
			p.setColor(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_midgrey));
			canvas.drawLine(pos, height, pos + (vp.getWidth()/vp.getAdapter().getCount()), height, p);
		}
		else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) == false && ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP) == false)
		{
			float width = getWidth()-ViewHelper.dpToPx(1.5f);
			float divisor = (mHasNavigation ? 1.5f : 1);

			p.setColor(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey, R.color.color_darkgrey_dark));
			canvas.drawLine(width, pos, width, pos + vp.getHeight(), p);
			
			p.setColor(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_midgrey));
			canvas.drawLine(width, pos, width, pos + (vp.getHeight() / divisor), p);
		}
	}
}
