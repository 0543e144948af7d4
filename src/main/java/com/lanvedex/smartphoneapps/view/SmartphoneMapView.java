/*
 * A map frame that reads its layout attributes, draws a logo over the map for some map layers and
 * reacts to Bluetooth callbacks. The logo is created the first time a draw needs it, or each time
 * a middle point is set, and is placed from the view's size, any overlapped area and the current
 * project type. Bluetooth adapter and device callbacks either redraw the view or post a toast on
 * the main thread.
 */
package com.lanvedex.smartphoneapps.view;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth.BleStateListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVBaseDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVNoIdListener;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.view.MapFrameBase;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

public class SmartphoneMapView extends MapFrameBase implements LEVBaseDataListener, BleStateListener, LEVNoIdListener {
	
	private Drawable mGoogleLogo = null;

	private int mCurrentMaplayer = -1;
	private PointF mGoogleLogoMiddlePoint;
	
	public SmartphoneMapView(Context context) {
		super(context);
	}

	public SmartphoneMapView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	public SmartphoneMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void parseAttributes(AttributeSet attrs) {
		// Attributes are read by their index in the styleable array, so those indices must match
		// the order of the SmartphoneMapView attributes.
		TypedArray attributes = getContext().getTheme().obtainStyledAttributes(
					attrs, 
					R.styleable.SmartphoneMapView, 
					0, 0);

	    try {
	    	mScalebarContainer = attributes.getResourceId(9, -1);
	    	// The scale bar is set up only when a container id is given; otherwise the scale bar
	    	// attribute is ignored.
	    	if(mScalebarContainer != -1) {
	    		setScaleBar(attributes.getInt(8, 0));	
	    	}
	    	
	    	mCompassId = attributes.getResourceId(0, -1);
	    	
	    	setRotateEnabled(attributes.getBoolean(7, false));
	    	// Tilt defaults to on only when the map viewer reports 3D map support.
	    	setTiltEnabled(attributes.getBoolean(10, GTMapViewer.getInstance().has3DMapSupport()));
		    setZoomEnabled(attributes.getBoolean(11, true));
		    setMoveEnabled(attributes.getBoolean(2, true));
		    
		    
		    mOverlapedArea.top = attributes.getDimension(6, 0);
		    mOverlapedArea.bottom = attributes.getDimension(3, 0);
		    mOverlapedArea.left = attributes.getDimension(4, 0);
		    mOverlapedArea.right = attributes.getDimension(5, 0);
		} finally {
	    	attributes.recycle();
	    }
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children keeps the logo on top of the map.
		super.dispatchDraw(canvas);
		
		mCurrentMaplayer = GTMapViewer.getInstance().getCurrentMapLayer();

		// Map layers 1 to 4 require the Google logo
		if(mCurrentMaplayer >= 1 && mCurrentMaplayer <= 4) {
			// The logo is placed only once here, from the size at that moment; later size changes
			// move it only through setGoogleLogoMiddlePoint.
			if(mGoogleLogo == null) {
				initGoogleLogo();
			}
			
			mGoogleLogo.draw(canvas);
		}
	}
	
	public void setGoogleLogoMiddlePoint(PointF middlePoint) {
		mGoogleLogoMiddlePoint = middlePoint;
		initGoogleLogo();
	}
	
	/**
	 * The logo is null until a draw with layers 1 to 4 or setGoogleLogoMiddlePoint creates it, so
	 * this must not be called before that.
	 */
	public int getGoogleLogoTop() {
		return mGoogleLogo.getBounds().top;
	}
	
	private void initGoogleLogo() {
		mGoogleLogo = SkinHelper.getDrawable(getContext(), "google_logo_official_2015_outline");

		// CONTI_APP gets a 27.5 x 80 dp logo, every other project 25 x 72 dp.
		float height = GTUtils.dpToPx(ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP) ? 27.5f : 25);
		float width = GTUtils.dpToPx(ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP) ? 80f : 72);

		int top = (int) (getHeight() - (height + (GTUtils.dpToPx(10))));

		// Centres the logo in the part of the view right of the overlapped left area; a 1080 px
		// view with no overlap and a 216 px logo gives left 432.
		int left = (int) ((getOverlapedAreaLeft() + ((getWidth() - getOverlapedAreaLeft())/2)) - width/2);

		if(mGoogleLogoMiddlePoint != null) {
			if(GTUtils.isPortraitMode(getContext())) {
				// Portrait raises the logo by the point's y plus 5 dp and centres it on the
				// point's x; landscape puts its bottom 5 dp above the point and its right edge 5
				// dp left of it.
				top = top - (int)mGoogleLogoMiddlePoint.y - (int)GTUtils.dpToPx(5);
				left = (int)(mGoogleLogoMiddlePoint.x - (width/2));
			} else {
				top = (int)(mGoogleLogoMiddlePoint.y - height - GTUtils.dpToPx(5));
				left = (int)((mGoogleLogoMiddlePoint.x - width) - GTUtils.dpToPx(5));
			}
		} else if(ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
			if(GTUtils.isPortraitMode(getContext())) {
				left = (int)((getWidth() - width) - GTUtils.dpToPx(18));
			} else {
				left = (int)((getWidth() - width) - GTUtils.dpToPx(42));
			}
		}

		// This check runs last, so for TAHUNA_APP it replaces any position set above, including
		// one from a middle point.
		if(ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
			top = (int) (getHeight() - (height + (GTUtils.dpToPx(5))));
			left = (int) ((getWidth() - width - (GTUtils.dpToPx(55))));
		}
		
		mGoogleLogo.setBounds(left, top, (int)width + left, (int)height + top);
	}

	@Override
	public void onDeviceIdentifierReceived(BluetoothDevice device, String identifier) {}

	@Override
	public void onRHAChanged(BluetoothDevice device) {
		// postInvalidate can be called from any thread, so the callback need not run on the UI
		// thread.
		this.postInvalidate();
	}

	@Override
	public void onAdapterEnableChanged(boolean state) {
	}
	
	@Override
	public void onAdapterStateChanged(int state) {
		// Posts to the main looper so the toast is shown on the UI thread whatever thread sends
		// the callback.
		Handler refresh = new Handler(getContext().getMainLooper());
		refresh.post(() -> {
			String adapterState = "Bluetooth adapter state: " + state;
			Toast.makeText(ApplicationBase.getAppInstance().getApplicationContext(), adapterState, Toast.LENGTH_LONG).show();
		});
	}

	@Override
	public void onNoIdentifier() {
		Handler refresh = new Handler(getContext().getMainLooper());
		refresh.post(() -> {
			String adapterState = "Disconnected: No bike id";
			Toast.makeText(ApplicationBase.getAppInstance().getApplicationContext(), adapterState, Toast.LENGTH_LONG).show();

		});
	}

	@Override
	public void onDeviceTypeDiscovered(BluetoothDevice device) {
	}
}
