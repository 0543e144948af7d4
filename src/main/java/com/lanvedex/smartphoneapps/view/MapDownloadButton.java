/*
 * Shows a button over the map while map downloads or updates run, with a dial or hexagon overlay
 * that shrinks as the overall download percentage grows. Construction and reInit start a worker
 * thread (MapDownloadListener) that polls GTMapViewer once a second. The worker keeps
 * mInProgressCountries, mUpdate and mPercent current, and posts icon, visibility and redraw
 * changes to the UI thread through the hosting Activity. onDraw reads the values the worker
 * writes, and once downloads and updates stop, or the view is detached, the loop ends and the
 * button is hidden.
 */
package com.lanvedex.smartphoneapps.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.MapDesc;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.Hexagon;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.util.Vector;

public class MapDownloadButton extends AppCompatImageButton
{
	/**
	 * Overall download percentage from the last poll; drawCircle turns it into the part of the
	 * overlay left uncovered.
	 */
	float mPercent = 0;
	
	GTMapViewer mGTMap;

	/**
	 * The worker fills and prunes this list, while setCountryFlag reads it on the UI thread under
	 * the list's own lock. A base-map update is held as an entry named "BaseMap".
	 */
	Vector<MapDesc> mInProgressCountries = new Vector<MapDesc>();
	/**
	 * True when the last scan found an update rather than a plain download; this selects the
	 * generic icon and, for the default project, a green overlay.
	 */
	boolean mUpdate = false;
	
	Thread mThread;

	MapDownloadListener mDownloadListener;
	
	/**
	 * The worker casts this to Activity to reach the UI thread, so the button must be created with
	 * an Activity context.
	 */
	Context mContext;
	
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		
		// Only asks the worker to stop; it leaves the loop at its next check, up to a second
		// later, and then hides the button.
		mDownloadListener.stop();
	}
	
	public MapDownloadButton(Context context)
	{
		this(context, null);
	}

	public MapDownloadButton(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MapDownloadButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;

		mGTMap = GTMapViewer.getInstance();
		init();
	}

	public void reInit()
	{
		init();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
			super.onDraw(canvas);
			drawCircle(canvas);
	}

	private void init()
	{
		// A new worker starts only when none has run or the last one has ended, so reInit after
		// downloads finish restarts polling without running two loops.
		if (mThread == null || mThread.isAlive() == false)
		{
			mDownloadListener = new MapDownloadListener();
			mThread = new Thread(mDownloadListener);
			mThread.start();
		}
	}

	private void getInProgressDownloads()
	{
		int keyCount = mGTMap.getDownloadableCountryCount();
		// Reset on each scan; entries are appended, not replaced, so the worker calls this only
		// while the list is empty.
		mUpdate = false;
		
		for (int i = 0; i < keyCount; ++i)
		{
			MapDesc mapDesc = mGTMap.getDownloadableMapDesc(i);
			
			// States 2, 3 and 4 count as in progress; state 2 marks an update
			if (mapDesc.getState() == MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS || mapDesc.getState() == MapDesc.MAPSTATE_UPDATE_INPROGRESS || mapDesc.getState() == MapDesc.MAPSTATE_DOWNLOAD_FINISHED)
			{
				if (mapDesc.getState() == MapDesc.MAPSTATE_UPDATE_INPROGRESS)	
					mUpdate = true;
				
				mInProgressCountries.add(mapDesc);
			}
		}
		
		// The base map is not among the downloadable countries, so its update state is checked on
		// its own and added as a sentinel entry.
		int state = mGTMap.getBaseMapState();
		
		if (state == MapDesc.MAPSTATE_UPDATE_INPROGRESS)
		{
			mUpdate = true;
			mInProgressCountries.add(new MapDesc("BaseMap", "", state, 0, 0, true));
		}
	}

	private void setCountryFlag()
	{
		synchronized (mInProgressCountries)
		{
			if (mInProgressCountries.size() > 0)
			{
				// The base-map sentinel has no flag, so the project's generic downloading or world
				// icon is used.
				if(mInProgressCountries.get(0).getCountryName().equals("BaseMap"))
				{
					setImageDrawable(SkinHelper.getDrawableWithSelectedColor(getContext(), (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? "drawable_map_map_downloading" : "settings_map_world"), R.color.color_dark, R.color.color_lightgrey_dark));
				}
				else
				{
					Drawable flag = SkinHelper.getDrawable(getContext(), mInProgressCountries.get(0).getFlagDrawableName());
		
					// If the flag drawable is missing, the button keeps its current image.
					if (flag != null)
						setImageDrawable(flag);
				}
			}
		}
	}
	
	private void checkInProgressDownloads()
	{
		for (int i = 0; i < mInProgressCountries.size(); ++i)
		{
			String name = mInProgressCountries.get(i).getCountryName();
			// The state is read fresh from the map viewer, not from the stored MapDesc.
			int state = (name.equals("BaseMap") ? mGTMap.getBaseMapState() : mGTMap.getMapState(name));
			
			// Only entries still in download-in-progress stay; i-- makes the next pass re-read the
			// index the following element shifted into.
			if (state != MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS)
			{
				mInProgressCountries.remove(i);
				i--;
			}
		}
	}
	
	private void drawCircle(Canvas canvas)
	{
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		if (!isInEditMode()) {
			if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
				p.setColor(SkinHelper.getColor(getContext(), R.color.color_tranzx_dark_blue));
			else if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)){
				p.setColor(SkinHelper.getColor(getContext(), R.color.color_main));
			} else {
				p.setColor(mUpdate ? SkinHelper.getSelectedColor(getContext(), R.color.color_green, R.color.color_green) : SkinHelper.getSelectedColor(getContext(), R.color.color_main, R.color.color_main_dark));
			}
		}
		// Set after the colour because setColor also replaces the alpha.
		p.setAlpha(180);
		
		if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP) || ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) || ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP))
		{
			int width = getWidth();
			// The arc is centred in the view with a radius of half the height minus 4dp.
			float height = getHeight() / 2, excessArc = (height - ViewHelper.dpToPx(4));
	
			RectF rect = new RectF((width / 2) - excessArc, height - excessArc, (width / 2) + excessArc, height + excessArc);
			
			// Example: at 25% x is 90, so the arc starts at 0 degrees, which is 90 clockwise from
			// the top, and sweeps 270 degrees over the part still to download. At 0% it is a full
			// disc; at 100% it sweeps nothing.
			float x = (mPercent / 100) * 360;
			
			canvas.drawArc(rect, x - 90 , 360 - x, true, p);
		}
		else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP))
		{
			Hexagon h = new Hexagon((int) (getHeight() - ViewHelper.dpToPx(7)));
			
			// The hexagon gets the share not yet downloaded, 100 - mPercent, with 4dp offsets.
			Path path = h.getPartPoints((int) ViewHelper.dpToPx(4), (int) ViewHelper.dpToPx(4), (int) (100 - mPercent));

			canvas.drawPath(path, p);
		}
	}
	
	class MapDownloadListener implements Runnable
	{
		boolean mRun = true;
		
		void stop()
		{
			mRun = false;
		}
		
		@Override
		public void run()
		{
			while ((mGTMap.downloadInProgress() || mGTMap.updateInProgress()) && mRun)
			{						
				// The list is rebuilt only when empty; while it has entries, the loop just prunes
				// it.
				if (mInProgressCountries.size() == 0)
				{
					getInProgressDownloads();
					
					if (mInProgressCountries.size() > 0)
					{
						((Activity) mContext).runOnUiThread(() -> setVisibility(View.VISIBLE));

						// A single country download shows its flag; several maps, or any update,
						// show the generic icon.
						if (mInProgressCountries.size() == 1 && mUpdate == false) {
							((Activity) mContext).runOnUiThread(() -> setCountryFlag());
						}
						else {
							((Activity) mContext).runOnUiThread(() ->
                                    setImageDrawable(SkinHelper.getDrawableWithSelectedColor(mContext, (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? "drawable_map_map_downloading" : "settings_map_world"),
                                            R.color.color_dark, R.color.color_lightgrey_dark)));
						}
					}
				}
				
				// The size before pruning, so the flag is set only when pruning newly brings the
				// list down to one entry.
				int size = mInProgressCountries.size();
				checkInProgressDownloads();

				if (mInProgressCountries.size() == 1 && size != 1 && mUpdate == false) {

					Activity activity = (Activity) mContext;
					activity.runOnUiThread(() -> setCountryFlag());
				}
				
				float f = mGTMap.getAllDownloadPercent();
				
				if (mPercent != f)
				{
					mPercent = f;

					((Activity) mContext).runOnUiThread(MapDownloadButton.this::invalidate);
				}
				
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					// An interrupt is only logged, and the loop keeps running until its condition
					// fails.
					e.printStackTrace();
				}
			}

			((Activity) mContext).runOnUiThread(() -> setVisibility(View.GONE));

		}
	}
}
