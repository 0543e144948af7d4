/*
 * A popup anchored to a map position shows the reverse-geocoded address of that position and
 * offers three actions: add a favorite, route here, and POI search. A debug button appears when a
 * debug folder exists. show() fills the header through getAddressText(), which also caches
 * mAddress for onClick. It then runs an animator set that first grows a drawn arrow and then
 * expands the content frame. onDraw paints that arrow above the anchored screen position from
 * mArrowHeight, and onMapViewUpdated repaints it when the map changes. hide() is ignored while
 * mIsAnimating is set, so both touches outside the frame and action clicks leave the menu open
 * until the arrow animation ends.
 */
package com.lanvedex.smartphoneapps.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.mapviewer.jni.Address;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.view.AnchorView;
import com.lanvedex.mapviewer.view.MapFrameBase;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MeltavelSDKActivity;
import com.lanvedex.smartphoneapps.activities.debug.CanLogReplayAcitvity;
import com.lanvedex.smartphoneapps.activities.debug.SensorLogActivity;
import com.lanvedex.smartphoneapps.handler.DebugHandler;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;
import com.lanvedex.smartphoneapps.helper.FileShareHelper;
import com.lanvedex.smartphoneapps.helper.NavigationHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.manager.PackageManager;

public class ContextMenuView extends AnchorView implements View.OnClickListener {
    /**
     * Final arrow height in pixels. It is also the height of the cached arrow bitmap, and the show
     * animator never goes past it, so the source rect in onDraw stays inside the bitmap.
     */
    private static final int MAX_ARROW_HEIGHT = (int) GTUtils.dpToPx(35);
    /**
     * Arrow width in pixels. onDraw centres the arrow on the anchor using integer division: with a
     * width of 19 px, 19 / 2 = 9, so an anchor at x 300 gives a left edge of 291.
     */
    private static final int ARROW_WIDTH = (int) GTUtils.dpToPx(19);

    private View mFrame;
    private View mArrow;
    /**
     * Filled lazily on the first onDraw that passes its checks, then reused for every later draw.
     */
    private Bitmap mClickArrow = null;
    /**
     * Current animated arrow height in pixels. A value of 0 makes onDraw skip the arrow, and
     * show() resets it to 0 before each animation.
     */
    private float mArrowHeight = 0;
    /**
     * Read from the frame on a show() where it is still 0. If the frame has not been laid out yet
     * it reads 0 and is read again on the next show().
     */
    private int mDefaultWindowHeight;
    /**
     * Set by getAddressText(). onClick reads its street and house number for the favorite title,
     * so show() has to run before an add-favorite click.
     */
    private Address mAddress;
    /**
     * True from the start of show() until the arrow animator ends. While it is true, hide() does
     * nothing.
     */
    private boolean mIsAnimating = false;
    /**
     * Debug button. show() makes it visible only when the debug folder exists, and hide() makes it
     * invisible again.
     */
    private View mDebugMenu;

    /**
     * Optional listener for POI search. When it is null, onClick still writes the search settings
     * and hides the menu.
     */
    ContextMenuInterface mContextMenuInterface;

    public void setContextMenuInterface(ContextMenuInterface mContextMenuInterface) {
        this.mContextMenuInterface = mContextMenuInterface;
    }

    /**
     * Called after onClick has written the anchored position into the POI search settings, so the
     * implementer can read them.
     */
    public interface ContextMenuInterface {
        public void onPoiSearchClicked();
    }

    public ContextMenuView(Context context) {
        super(context);
        init();
    }

    public ContextMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttrs(attrs);
        init();
    }

    public ContextMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttrs(attrs);
        init();
    }

    /**
     * Reads attribute indexes 0 and 1 of the ContextMenuView styleable as the anchor screen
     * offsets, each defaulting to 0. The TypedArray is recycled in finally even when a read
     * throws.
     */
    private void parseAttrs(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.ContextMenuView, 0, 0);

        try {
            mAnchorPosScreenOffsetX = a.getFloat(0, 0);
            mAnchorPosScreenOffsetY = a.getFloat(1, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Inflates the menu layout into this view and marks menu_container as the container the base
     * class positions. The arrow and debug button stay invisible until show().
     */
    private void init() {
        inflate(getContext(), R.layout.context_menu_view, this);
        setAnchoredViewContainer(R.id.menu_container);
        mFrame = findViewById(R.id.context_menu_frame);
        mArrow = findViewById(R.id.context_menu_arrow);
        mDebugMenu = findViewById(R.id.iv_debug_menu);
        mDebugMenu.setVisibility(INVISIBLE);
        mArrow.setVisibility(INVISIBLE);
        // Moves the anchored container 15 dp along y relative to the anchor.
        setContainerOffset(new PointF(0, GTUtils.dpToPx(15f)));

        TypedValue outValue = new TypedValue();
        // The theme's selectable-item background is resolved once; its resourceId is applied to
        // the three action rows only in the non-TRANZX branch below.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

        ImageView add_favorite_icon = findViewById(R.id.add_favorite_icon);
        LinearLayout add_favorite_layout = findViewById(R.id.context_menu_add_favorite);

        ImageView routehere_icon = findViewById(R.id.routehere_icon);
        LinearLayout routehere_layout = findViewById(R.id.context_menu_routehere);

        ImageView searchpoi_icon = findViewById(R.id.searchpoi_icon);
        LinearLayout searchpoi_layout = findViewById(R.id.context_menu_searchpoi);

        // Same view as mArrow, looked up again as an ImageView so a skin drawable can be set on
        // it.
        ImageView context_menu_arrow = findViewById(R.id.context_menu_arrow);

        // For every project except TRANZX_APP, skin drawables replace the icons and arrow and the
        // rows get touch feedback. TRANZX_APP keeps what the layout defines.
        if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            add_favorite_icon.setImageDrawable(SkinHelper.getDrawable(getContext(), "longpress_addfavorite"));
            add_favorite_layout.setBackgroundResource(outValue.resourceId);
            routehere_icon.setImageDrawable(SkinHelper.getDrawable(getContext(), "longpress_routehere"));
            routehere_layout.setBackgroundResource(outValue.resourceId);
            searchpoi_icon.setImageDrawable(SkinHelper.getDrawable(getContext(), "longpress_searchpoi"));
            searchpoi_layout.setBackgroundResource(outValue.resourceId);
            context_menu_arrow.setImageDrawable(SkinHelper.getDrawable(getContext(), "longpress_point"));
        }

        // All three rows and the debug button route to this view's onClick, which dispatches by
        // view id.
        findViewById(R.id.context_menu_add_favorite).setOnClickListener(this);
        findViewById(R.id.context_menu_routehere).setOnClickListener(this);
        findViewById(R.id.context_menu_searchpoi).setOnClickListener(this);
        mDebugMenu.setOnClickListener(this);

        setWillNotDraw(false);  // Enable onDraw() for ViewGroups
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN while activated can hide the menu, and only when it lands outside the
        // content frame. hide() itself does nothing during the show animation.
        if (isActivated() && event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect frameRect = getContentFrameRect();
            Point clickEventPos = new Point((int)event.getX(), (int)event.getY());

            // Hide context menu view when clicked outside of it
            if (!frameRect.contains(clickEventPos.x, clickEventPos.y)) {
                hide();
            }
        }

        // The event always continues to the base handler, whether or not the menu was hidden.
        return super.onTouchEvent(event);
    }

    /**
     * Rasterises the arrow drawable once into a width × maxHeight ARGB bitmap, so onDraw can
     * reveal its top rows by cropping instead of scaling.
     */
    private void initClickArrow(float width, float maxHeight) {
        Drawable arrow = null;
        // Below API 21 a themed drawable is used and its bounds start 15 dp down, leaving the top
        // rows of the bitmap transparent. From API 21 on, the drawable fills the whole bitmap.
        if (Build.VERSION.SDK_INT < 21) {
            arrow = SkinHelper.getDrawableByAttribute(getContext(), R.attr.drawable_longpress_point);
            arrow.setBounds(0, (int)GTUtils.dpToPx(15), (int)width, (int)maxHeight);
        } else {
            arrow = SkinHelper.getDrawable(getContext(), R.drawable.click_arrow);
            arrow.setBounds(0, 0, (int)width, (int)maxHeight);
        }
        mClickArrow = Bitmap.createBitmap((int)width, (int)maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mClickArrow);
        arrow.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        PointF anchorScreenPos = getAnchoredScreenPos();

        // Nothing is drawn when the anchor sits at or beyond the left or top edge, or before the
        // arrow starts growing.
        if (anchorScreenPos.x <= 0.0f || anchorScreenPos.y <= 0.0f || mArrowHeight <= 0.0f) {
            return;
        }

        if (mClickArrow == null) {
            initClickArrow(ARROW_WIDTH, MAX_ARROW_HEIGHT);
        }

        // Heights between 0 and 1 pass the float check above but truncate to 0 here, so no empty
        // rect is drawn.
        int arrowHeight = (int) mArrowHeight;
        if (arrowHeight > 0) {
            // The arrow's bottom sits on the anchor and its top rises as the height grows. The
            // source rect takes the same number of rows from the bitmap top. For an anchor at
            // (300, 500), a height of 20 and a width of 19 px: dst is 291..310 × 480..500 and src
            // is 0..19 × 0..20.
            int arrowTop = (int) (anchorScreenPos.y - arrowHeight);
            int arrowLeft = (int) (anchorScreenPos.x - ARROW_WIDTH / 2);
            Rect srcRect = new Rect(0, 0, ARROW_WIDTH, arrowHeight);
            Rect dstRect = new Rect(arrowLeft, arrowTop, arrowLeft + ARROW_WIDTH, arrowTop + arrowHeight);
            canvas.drawBitmap(mClickArrow, srcRect, dstRect, null);
        }
    }

    /**
     * Reverse geocodes the anchored position through the map engine. It keeps the Address in
     * mAddress for onClick and returns its text, replacing blank text with the text built below.
     */
    private String getAddressText() {
        String addressText = "";
        LatLon latLon = getAnchoredPos();

        mAddress = GTMapViewer.getInstance().reverseGeocode(latLon);
        addressText = mAddress.toString();
        if (addressText.trim().isEmpty())
        {
            String coordString = mAddress.getCountry().isEmpty() ? ""
                    : String.format("%s\n", mAddress.getCountry())
                    + String.format("%.6f, %.6f", latLon.getLat(), latLon.getLon());
            addressText = coordString;
        }

        return addressText;
    }

    /**
     * Opens the menu with a staged animation. After a 200 ms start delay the arrow grows over 500
     * ms. The frame then expands over 500 ms, but it waits for both the arrow's end and a 100 ms
     * timer, so it runs about 700 to 1200 ms after start().
     */
    public void show()
    {
        // Set first, so hide() is blocked through the start delay too.
        mIsAnimating = true;
        mArrow.setVisibility(INVISIBLE);
        // Nothing here hides the button when the folder is missing; it relies on init() or hide()
        // having made it invisible.
        if (DataPathHelper.getInstance().isDebugFolderExist())
            mDebugMenu.setVisibility(VISIBLE);

        TextView addressView = findViewById(R.id.context_menu_header);
        addressView.setText(getAddressText());

        AnimatorSet contextMenuAnimationSet = new AnimatorSet();

        // Resetting to 0 keeps the arrow undrawn during the start delay. Each update then stores
        // the new height and invalidates so onDraw repaints.
        mArrowHeight = 0;
        ValueAnimator contextMenuArrowAnimator = ValueAnimator.ofFloat(0, MAX_ARROW_HEIGHT);
        contextMenuArrowAnimator.setDuration(500);
        contextMenuArrowAnimator.addUpdateListener(valueAnimator -> {
            mArrowHeight = (float) valueAnimator.getAnimatedValue();
            invalidate();
        });

        if (mDefaultWindowHeight == 0) {
            mDefaultWindowHeight = (int) mFrame.getHeight();
        }

        // Each frame writes the animated value into the layout-params height, and requestLayout
        // applies it.
        ValueAnimator contentFrameAnimator = ValueAnimator.ofInt(0, mDefaultWindowHeight);
        contentFrameAnimator.setDuration(500);
        contentFrameAnimator.addUpdateListener(valueAnimator -> {
            mFrame.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
            mFrame.requestLayout();
        });
        // Collapses the frame at once, so it stays hidden while the arrow grows. This comes after
        // the height was read above, otherwise a first show would capture 0.
        mFrame.getLayoutParams().height = 0;
        mFrame.requestLayout();

        contextMenuArrowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the arrow finishes, the arrow view becomes visible and hide() works again,
                // while the frame is still expanding.
                mArrow.setVisibility(VISIBLE);
                mIsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        // The frame animator starts only after the arrow animator ends.
        contextMenuAnimationSet.play(contextMenuArrowAnimator).before(contentFrameAnimator);
        contextMenuAnimationSet.play(contentFrameAnimator).after(100);
        contextMenuAnimationSet.setStartDelay(200);
        contextMenuAnimationSet.start();
    }

    /**
     * Repaints so the drawn arrow follows the anchor's new screen position.
     */
    @Override
    public void onMapViewUpdated(MapFrameBase mapViewProvider) {
        super.onMapViewUpdated(mapViewProvider);
        invalidate();
    }

    /**
     * Closes the menu through the base closeView() and hides the debug button, unless the show
     * animation is still running.
     */
    public void hide()
    {
        if (!mIsAnimating) {
            closeView();
            mDebugMenu.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The anchored position is read once, and every branch below uses that value.
        LatLon latLon = getAnchoredPos();

        switch(v.getId())
        {
            case R.id.context_menu_add_favorite:
                String addFavoriteTitle;

                // For TRANZX_APP the title is the coordinates with six decimals and a comma. Other
                // projects use "house number street" from mAddress, for example "12 Main Street",
                // or just the street when there is no number. Without a street, they use the
                // coordinates separated by a space.
                if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                    addFavoriteTitle = String.format("%f, %f", latLon.getLat(), latLon.getLon());
                } else {
                    if (mAddress.getStreet().length() > 0) {
                        String houseNumberString = mAddress.getHouseNumber().length() > 0
                                ? mAddress.getHouseNumber() + " " : "";
                        String streetString = mAddress.getStreet();
                        addFavoriteTitle = houseNumberString + streetString;
                    } else {
                        addFavoriteTitle = String.format("%f %f", latLon.getLat(), latLon.getLon());
                    }
                }

                // The colour argument is 0 only for CONTI_APP and 47 otherwise.
                int color = !ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)
                        ? 47 : 0;
                GTMapViewer.getInstance().favoriteInsert(addFavoriteTitle, "",
                        color, latLon.getLat(), latLon.getLon());
                hide();
                break;
            case R.id.context_menu_routehere:
                NavigationHelper.GoToNavigationScreen(getContext(),latLon);
                hide();
                break;
            // The search location mode and coordinates are stored as setting strings before the
            // listener runs, so it sees the new position.
            case R.id.context_menu_searchpoi:
                GTMapViewer.getInstance().setSetting("POISearch.SearchLocation", new Integer(1).toString());
                GTMapViewer.getInstance().setSetting("POISearch.SearchPosition.latitude", String.valueOf(latLon.getLat()));
                GTMapViewer.getInstance().setSetting("POISearch.SearchPosition.longitude", String.valueOf(latLon.getLon()));
                if (mContextMenuInterface != null)
                {
                    mContextMenuInterface.onPoiSearchClicked();
                }
                hide();
                break;
            case R.id.iv_debug_menu:
                openDebugMenu();
                hide();
                break;
        }
    }

    /**
     * Builds a single-choice list whose entries depend on Meltavel SDK support and the current
     * project, then dispatches on the chosen label's text. Each added label must match its case
     * string exactly.
     */
    private void openDebugMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("Place GPS cursor");
        arrayAdapter.add("Start current route");
        arrayAdapter.add("Use actual GPS");
        arrayAdapter.add("CANLog replay");
        // This entry is present only when the Bluetooth settings report Meltavel SDK support.
        if (BTSettingsBase.getInstance().isSupportedMeltavelSDK()) { arrayAdapter.add("Meltavel SDK Debug"); }
        arrayAdapter.add("EBike Emulation");
        arrayAdapter.add("Start demo");
        arrayAdapter.add("Stop Navigation");
        arrayAdapter.add("Enable/Disable Error Simulation");
        arrayAdapter.add("Share BLE log file");
        arrayAdapter.add("Delete BLE log file");
        arrayAdapter.add("Set web activity log");
        arrayAdapter.add("Check TimeBomb ( 2070.01.01 )");
        arrayAdapter.add("Java Crash");
        arrayAdapter.add("Native Crash");
        arrayAdapter.add("SensorLog");
        // The Enable/Disable prefix is computed when the list is built and does not change while
        // the dialog is open.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            String leVNoIdListener = LEVManager.getInstance()
                    .isAvailableLEVNoIdListener() ? "Enable " : "Disable ";
            arrayAdapter.add(leVNoIdListener + "TranzX no-id-toast");
        }
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            arrayAdapter.add("Refresh shop from server");
            arrayAdapter.add("Get web activity log file");
            // The label follows the stored ShowSensorDetails preference at build time, which is
            // the value the matching case later rewrites.
            arrayAdapter.add(GTSharedPreferences.getInstance().getBoolean("ShowSensorDetails",
                    "IsShow", false) ? "Hide sensor details" : "Show sensor details");
            arrayAdapter.add("Get recording state");
        }

        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            String strName = arrayAdapter.getItem(which);
            AlertDialog.Builder builderInner;

            // Switching on a String compares labels with equals, so any label with no case does
            // nothing.
            switch(strName) {
                case "Is fw update available":
                    AsyncTask.execute(new FirmwareCheckRunnable(this));
                    break;
                case "Do gpst firmware update":
                    AsyncTask.execute(new FirmwareUpdateRunnable(this));
                    break;
                // Maps recording state codes 0 to 5 to their names, shows anything else as
                // "Unknown", and displays the result as a long toast.
                case "Get recording state": {
                    int recordingState = GTMapViewer.getInstance().getRecordingState();
                    String recordingStateString = "";
                    switch (recordingState) {
                        case 0:
                            recordingStateString = "STOPPED";
                            break;
                        case 1:
                            recordingStateString = "RECORDING";
                            break;
                        case 2:
                            recordingStateString = "SECRET_RECORDING";
                            break;
                        case 3:
                            recordingStateString = "PAUSED";
                            break;
                        case 4:
                            recordingStateString = "FORCE_PAUSED";
                            break;
                        case 5:
                            recordingStateString = "AUTO_PAUSED";
                            break;
                        default:
                            recordingStateString = "Unknown";
                            break;
                    }
                    Toast.makeText(GTApplication.getInstance().getApplicationContext(),
                            recordingStateString,
                            Toast.LENGTH_LONG).show();
                }
                break;
                // These two entries share or delete the BLE event log through BLELogger.
                case "Share BLE log file":
                    BLELogger.BLEEvents.share();
                    break;
                case "Delete BLE log file":
                    BLELogger.BLEEvents.deleteLogFile();
                    break;
                // Toggles a string setting. Only the exact value "true" becomes "false"; any other
                // value becomes "true".
                case "Enable/Disable Error Simulation":
                    if (GTMapViewer.getInstance().getSetting("IsErrorSimulationEnabled").equals("true")) {
                        GTMapViewer.getInstance().setSetting("IsErrorSimulationEnabled", "false");
                    } else {
                        GTMapViewer.getInstance().setSetting("IsErrorSimulationEnabled", "true");
                    }
                    break;
                // Stops navigation in the engine, re-enables the keyguard, schedules a redraw, and
                // stops planned-route playback in the debug handler.
                case "Stop Navigation":
                    GTMapViewer.getInstance().stopNavigation();
                    GTApplication.getInstance().enableAndroidOSKeyguard();
                    postInvalidate();
                    DebugHandler.getInstance().stopPlannedRoute();
                    break;
                case "Start demo":
                    DebugHandler.getInstance().startEbikeDemo();
                    break;
                // Starts or stops LEV emulation depending on its current state.
                case "EBike Emulation":
                    GTMapViewer.getInstance().logStatus(0);
                    if (LEVManager.getInstance().isEnableLEVEmulation()) {
                        LEVManager.getInstance().stopLEVEmulation();
                    } else {
                        LEVManager.getInstance().startLEVEmulation();
                    }
                    break;
                case "Meltavel SDK Debug":
                    Intent meltavelSDKActivityIntent = new Intent(getContext(), MeltavelSDKActivity.class);
                    getContext().startActivity(meltavelSDKActivityIntent);
                    break;
                case "CANLog replay":
                    Intent canLogReplayActivityIntent = new Intent(getContext(), CanLogReplayAcitvity.class);
                    getContext().startActivity(canLogReplayActivityIntent);
                    break;
                // Planned-route playback starts only when the engine is already navigating;
                // otherwise the choice does nothing.
                case "Start current route":
                    if(GTMapViewer.getInstance().isInNavigation())
                    {
                        DebugHandler.getInstance().playPlannedRoute();
                    }
                    break;
                case "Use actual GPS":
                    DebugHandler.getInstance().useActualGpsPosition();
                    break;
                // Sets both the engine GPS position and the debug cursor to the anchored position,
                // then redraws.
                case "Place GPS cursor":
                    {
                        LatLon pos = getAnchoredPos();
                        GTMapViewer.getInstance().setGPSPosition(pos.getLat(), pos.getLon());
                        DebugHandler.getInstance().placeCursor(pos.getLat(), pos.getLon());
                        postInvalidate();
                    }
                    break;
                case "To here":
                    LatLon pos = new LatLon(getAnchoredPos().getLat(), getAnchoredPos().getLon());
                    NavigationHelper.GoToNavigationScreen(getContext(), pos);
                    break;
                // Flips the setting between "true" and "false", then reads it back so the toast
                // reports the stored value rather than the intended one.
                case "Set web activity log":
                {
                    String currentStatus = GTMapViewer.getInstance().getSetting("WebClient.WebActivityEnabled");
                    GTMapViewer.getInstance().setSetting("WebClient.WebActivityEnabled", currentStatus.equals("false") ? "true" : "false");
                    currentStatus = GTMapViewer.getInstance().getSetting("WebClient.WebActivityEnabled");
                    Toast.makeText(GTApplication.getInstance().getApplicationContext(),
                            currentStatus.equals("false") ? "Webactivity logger turned off" : "Webactivity logger is active",
                            Toast.LENGTH_SHORT).show();
                }
                    break;
                case "Turn on Teasi Core activity logger":
                {
                    String currentStatus = GTMapViewer.getInstance().getSetting("TeasiCoreLogger");
                    GTMapViewer.getInstance().setSetting("TeasiCoreLogger", currentStatus.equals("false") ? "true" : "false");
                    currentStatus = GTMapViewer.getInstance().getSetting("TeasiCoreLogger");
                    Toast.makeText(GTApplication.getInstance().getApplicationContext(),
                            currentStatus.equals("false") ? "Teasi Core activity logger logger turned off" : "Teasi Core activity logger is active",
                            Toast.LENGTH_SHORT).show();
                }
                    break;
                case "Get web activity log file":
                    // Shares the engine's web activity log file through the current activity.
                    FileShareHelper.fileShare(GTMapViewer.getInstance().getWebActityPath(), ApplicationBase.getAppInstance().getActivity(), false);
                    break;
                case "Check TimeBomb ( 2070.01.01 )":
                    DebugHandler.getInstance().simulateLocationCustomDate("1 Januar 2070 00:00:00 GMT");
                    Toast.makeText(GTApplication.getInstance().getApplicationContext(),
                            "No TimeBombed Version",
                            Toast.LENGTH_LONG).show();
                    break;
                case "Java Crash":
                    // Deliberate ArithmeticException to test crash reporting
                    int crash = 1 / 0;
                    break;
                case "Navi count to 6":
                    GTMapViewer.getInstance().setSetting("NaviCount", String.valueOf(6));
                    break;
                case "Show URL":
                    builderInner = new AlertDialog.Builder(getContext());
                    String urlBaseMsg =
                            "BASE:\n" + GTMapViewer.getInstance().getUrlBase() +
                            "\nAUTH:\n" + GTMapViewer.getInstance().getAuthBase() + "\n" +
                                    (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)
                                            ? "TOKEN:\n" + GTMapViewer.getInstance().getTokenBase() : "");

                    builderInner.setMessage(urlBaseMsg);
                    builderInner.setPositiveButton("Ok", new DialogDismissListener(this));
                    builderInner.show();
                    break;
                case "Show Google Inventory":
                    if (PackageManager.getInstance().getLastGoogleInventory() == null) {
                        Toast.makeText(GTApplication.getInstance().getApplicationContext(),
                                "Google Invertory currently NULL",
                                Toast.LENGTH_LONG).show();
                    } else {
                        String allPurschases = (new Gson()).toJson(PackageManager.getInstance().getLastGoogleInventory().getAllPurchases());
                        builderInner = new AlertDialog.Builder(getContext());
                        builderInner.setMessage(allPurschases);
                        builderInner.setPositiveButton("Send json", (dialog1, which2) -> {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Actual inventory");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, (String)allPurschases );
                            getContext().startActivity(Intent.createChooser(sendIntent,"Actual inventory"));
                        });
                        builderInner.show();
                    }
                    break;
                case "Show device model":
                    Toast.makeText(GTApplication.getInstance().getApplicationContext(),
                            Build.MODEL,
                            Toast.LENGTH_SHORT).show();
                    break;
                case "Refresh shop from server":
                    PackageManager.getInstance().initInvertory(getContext());
                    break;
                case "Native Crash":
                    GTMapViewer.getInstance().forceAppCrash();
                    break;
                // Both labels share one branch, and the stored flag is true only for the "Show"
                // label.
                case "Show sensor details":
                case "Hide sensor details":
                    GTSharedPreferences.getInstance().putBoolean("ShowSensorDetails", "IsShow",
                            strName.equals("Show sensor details"));
                    break;
                // Opens the sensor log screen in the view's context.
                case "SensorLog":
                    getContext().startActivity(new Intent(getContext(), SensorLogActivity.class));
                    break;

            }
        });
        builder.show();
    }
}
