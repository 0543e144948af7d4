package com.lanvedex.smartphoneapps.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.SplashScreenActivity;
import com.lanvedex.smartphoneapps.fragment.MapFragment;
import com.lanvedex.smartphoneapps.fragment.SettingsFragment;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Tracks the skin mode (light, dark or auto) and the skin in use, picks dark or light resources to
 * match, and in auto mode rechecks the engine's daily skin once a minute.
 */
public class SkinHelper {
	private static final String SKINTYPE_PREF = "SKINTYPE_PREFERENCES";
	private static final String SKINHELPER_PREFERENCES = "SKINHELPER_PREFERENCES";
	/**
	 * Value for setSkinType skin mode data.
	 * Always light style skin used. 
	 */
	public static final int GTSKIN_TYPE_LIGHT = 1;
	/**
	 * Value for setSkinType skin mode data.
	 * Always dark style skin used. 
	 */
	public static final int GTSKIN_TYPE_DARK = 0;
	/**
	 * Value for setSkinType Auto skin mode data.
	 * Automatically select light or dark style skin depend on time to sunset or sunrise
	 */
	public static final int GTSKIN_TYPE_AUTO = 2;
	
	
	static final String SKIN_LIGHT = "GTSKIN_TYPE_LIGHT";
	static final String SKIN_DARK = "GTSKIN_TYPE_DARK";
	static final String SKIN_AUTO = "GTSKIN_TYPE_AUTO";
	
	
	/**
	 * Only two skins are ever shown; auto mode always resolves to one of these.
	 */
	enum SkinType{
		Skin_Light,
		Skin_Dark
	}
	 
	private static SkinHelper mInstance;
	private Handler mHandler = null;
	/**
	 * Recheck period in milliseconds; delays are aligned to whole minutes of wall-clock time.
	 */
	private int autoCheckTime = 60*1000;
	private int mSkinMode;
	
	
	/**
	 * Stays null until loadSkinType or setSkinType runs, so select and darkSkinUsed treat that
	 * state as not light and not dark respectively.
	 */
	private SkinType mCurrentSkin;
	
	private SkinHelper(){
	}
	
	/**
	 * Lazy singleton without synchronization; it is meant to be used from a single thread.
	 */
	public static SkinHelper getInstance(){
		if (mInstance == null){
			mInstance = new SkinHelper();
		}
		return mInstance;
	}
	
	/**
	 * Fallback context for the static helpers when the caller passes null; returns null when no
	 * activity is current.
	 */
	private static Context getContext(){
		if (GTApplication.getInstance().getActivity() != null) {
			return GTApplication.getInstance().getActivity().getBaseContext();
		}else {
			return null;
		}
	}
	
	/**
	 * Reads the account settings file when a data path exists and caches the result in
	 * preferences, otherwise uses the cached value. Any unknown mode is treated as auto.
	 */
	public void loadSkinType(Context context){
		LatLon lastPos = new LatLon(0, 0);
		if (DataPathHelper.getInstance().getDataPath() != null){
			mSkinMode = getSkinFromSettings(lastPos);
			saveSkinToPreferences();
		}else {
			mSkinMode = getSkinFromPreferences();
		}
		switch (mSkinMode) {
		case GTSKIN_TYPE_DARK:
			mCurrentSkin = SkinType.Skin_Dark;
			break;
		case GTSKIN_TYPE_LIGHT:
			mCurrentSkin = SkinType.Skin_Light;
			break;
		case GTSKIN_TYPE_AUTO:
		default:
			// The splash screen does not count as a map viewer context, so auto mode falls back to
			// light there.
			boolean isMapViewerContext = context != null && !context.getClass().getSimpleName().equals(SplashScreenActivity.class.getSimpleName());
			// Dark is chosen only when the engine is initialised, the context is not the splash
			// screen, and the engine reports daily skin 0.
			boolean isUsingNightSkin = GTMapViewer.isEngineInited() && isMapViewerContext && GTMapViewer.getInstance().getDailySkin() == 0;
			mCurrentSkin = isUsingNightSkin ? SkinType.Skin_Dark : SkinType.Skin_Light;
			//enable skin check
			if (mHandler == null) mHandler = new Handler();
			// Removing the runnable first keeps only one pending check, however many times this
			// runs.
			mHandler.removeCallbacks(mSunSetListener);
			// The delay runs to the next whole minute, for example 60000 - (current ms % 60000) =
			// 35000 when 25 seconds past the minute.
			mHandler.postDelayed(mSunSetListener, autoCheckTime - (System.currentTimeMillis() % autoCheckTime));
			break;
		}
	}
	
	private void saveSkinToPreferences(){
		GTSharedPreferences.getInstance().putInteger("DeviceSettings", "SkinType", mSkinMode);
	}
	
	private int getSkinFromPreferences(){
		return GTSharedPreferences.getInstance().getInteger("DeviceSettings", "SkinType", GTSKIN_TYPE_LIGHT);
	}
	
	/**
	 * Set current Skin type. 
	 * @param skinType - value for select skin's tame Dark/Light/Auto can be:
	 * SkinHelper.GTSKIN_TYPE_DARK
	 * SkinHelper.GTSKIN_TYPE_LIGHT
	 * SkinHelper.GTSKIN_TYPE_AUTO
	 */
	public boolean setSkinType(int skinType, Activity activity) {
		boolean skinChanged = false;
		if(skinType == GTSKIN_TYPE_DARK) {
			skinChanged = mCurrentSkin != SkinType.Skin_Dark;
			mCurrentSkin = SkinType.Skin_Dark;
		} else if( skinType == GTSKIN_TYPE_LIGHT) {
			skinChanged = mCurrentSkin != SkinType.Skin_Light;
			mCurrentSkin = SkinType.Skin_Light;
		} else if (mSkinMode == GTSKIN_TYPE_AUTO) {
			//we already know about state
		} else {
			//enable skin check
			if (mHandler == null) mHandler = new Handler();
			mHandler.removeCallbacks(mSunSetListener);
			mHandler.postDelayed(mSunSetListener, autoCheckTime - (System.currentTimeMillis() % autoCheckTime));
			
		    
			LatLon gps = GTMapViewer.getInstance().getGPSPos();
			// On switching to auto, the skin comes from a sunrise and sunset estimate at the GPS
			// position rather than from the engine's daily skin.
			SkinType newSkinType = getDailySkinTypeJava(gps);
			skinChanged = mCurrentSkin != newSkinType;
			mCurrentSkin = newSkinType;
		}
		mSkinMode = skinType;
		
		saveSkinToPreferences();
		if (skinChanged) {
			// The engine takes 0 for dark and 1 for light.
			GTMapViewer.getInstance().setSkinType( (mCurrentSkin == SkinType.Skin_Dark) ? 0 : 1);
			
			notifyActivitySkinCahnged(activity);
			return true;
		}
		return false;
	}
	
	protected void notifyActivitySkinCahnged(Activity activity){
		ActivityNavigationHelper.recreateActivity(activity, createIntentForRecreateActivity(activity));
	}

	protected Intent createIntentForRecreateActivity(Activity activity){
		Intent intent = new Intent(activity, activity.getClass());
		intent.putExtra("EXTRA_RESTART_ACTIVITY", true);
		// The extra holds the Class object, which is passed as a Serializable.
		intent.putExtra("EXTRA_START_MENU_ID",SettingsFragment.class);
		if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)){
			intent.putExtra("OPEN_SETTINGS_ON_SYSTEM", true);
		}	
		return intent;
	}
	
	/**
	 * Unlike setSkinType, this restarts the activity with startActivity and finish, and opens the
	 * map rather than the settings menu.
	 */
	public boolean setDailySkin(Activity activity) {
		LatLon gps = GTMapViewer.getInstance().getGPSPos();
		SkinType newSkinType = getDailySkinTypeJava(gps);
		if (mCurrentSkin != newSkinType) {
			mCurrentSkin = newSkinType;
			GTMapViewer.getInstance().setSkinType((mCurrentSkin == SkinType.Skin_Dark)? 0 : 1);
			Intent intent = new Intent(activity, activity.getClass());
			intent.putExtra("EXTRA_RESTART_ACTIVITY", true);
			intent.putExtra("EXTRA_START_MENU_ID", MapFragment.class);
		    activity.startActivity(intent);  
		    activity.finish();
		    return true;
		}
		return false;
	}
	
	/**
	 * Must run before the activity's content is inflated so the theme applies.
	 */
	public void setActivitySkin(Activity activity) {
		loadSkinType(activity);
		if (mCurrentSkin == SkinType.Skin_Dark) {
			activity.setTheme(R.style.AppThemeDark);
		} else {
			activity.setTheme(R.style.AppTheme);
		}
	}
	
	public boolean darkSkinUsed() {
		return mCurrentSkin == SkinType.Skin_Dark;
	}
		
	/**
	 * Returns the first non-empty Email element from the top-level settings.xml, or "Default" when
	 * the file is missing, unreadable or fails to parse.
	 */
	private String getAccountFolder() {
        String s = "Default";
        String path = DataPathHelper.getInstance().getDataPath() + "/settings.xml";
        try {
        	DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        	DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        	File file = new File(path);
        	if (file.isFile() && file.canRead()) {
	            Document doc = docBuilder.parse(file);
	            NodeList emailList = doc.getElementsByTagName("Email");
	            Node lastPosNode;
	            if (emailList != null && emailList.getLength() > 0 && (lastPosNode = emailList.item(0)).getNodeType() == Node.ELEMENT_NODE) {
	            	String email =  lastPosNode.getTextContent();
	            	if (email.length() != 0)
	                	s = email;
	            }
	        }	        
        } catch (ParserConfigurationException | IOException | SAXException e) {
            e.printStackTrace();
		}
        return s;
    }
	
	/**
	 * The latitude and longitude from LastPos are written into lastPos as a side effect. Only the
	 * exact skin strings map to dark or light; any other Skin text means auto. The cached
	 * preference is used when no Skin element exists.
	 */
	private int getSkinFromSettings(LatLon lastPos) {
		String accountFolder = getAccountFolder();
		String path = DataPathHelper.getInstance().getDataPath() + "/Accounts/" + accountFolder + "/settings/settings.xml";
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			File file = new File(path);
			if (file.isFile() && file.canRead()) {
				Document doc = docBuilder.parse(file);
				Node lastPosNode;
				NodeList lastPosList = doc.getElementsByTagName("LastPos");
				if (lastPosList != null && lastPosList.getLength() > 0 && (lastPosNode = lastPosList.item(0)).getNodeType() == Node.ELEMENT_NODE) {
					Element lastPosElement = (Element) lastPosNode;
					NodeList lastLatNodeList = lastPosElement.getElementsByTagName("latitude");
					// A LastPos without a latitude child makes item(0) null, and a non-numeric
					// value throws NumberFormatException; neither of these is caught here.
					lastPos.setLat(Double.parseDouble(lastLatNodeList.item(0).getTextContent()));
					NodeList lastLonNodeList = lastPosElement.getElementsByTagName("longitude");
					lastPos.setLon(Double.parseDouble(lastLonNodeList.item(0).getTextContent()));
				}
				
				Node skinTypeNode;
				NodeList skinList = doc.getElementsByTagName("Skin");
				if (skinList != null && skinList.getLength() > 0 && (skinTypeNode = skinList.item(0)).getNodeType() == Node.ELEMENT_NODE) {
					switch (skinTypeNode.getTextContent()) {
					case SKIN_DARK:
						return GTSKIN_TYPE_DARK;
					case SKIN_LIGHT:
						return GTSKIN_TYPE_LIGHT;
					default:
						return GTSKIN_TYPE_AUTO;
					}
				}
			}
		} catch (ParserConfigurationException | IOException | SAXException e) {
			e.printStackTrace();
		}
		return getSkinFromPreferences();
	}
	
	private Runnable mSunSetListener = new Runnable() {

		@Override
		public void run() {
			// When the mode is no longer auto, the runnable does not post itself again, so the
			// check stops.
			if (mSkinMode == GTSKIN_TYPE_AUTO) {
				SkinType newSkinType = 
						(GTMapViewer.getInstance().getDailySkin() == 0) 
							? SkinType.Skin_Dark 
							: SkinType.Skin_Light;
				if (newSkinType != mCurrentSkin) {
					GTMapViewer.getInstance().setSkinType( (newSkinType == SkinType.Skin_Dark) ? 0 : 1);
					Activity activity = GTApplication.getInstance().getActivity();
					if (activity != null) activity.recreate();
				}
				
				// Reschedules to the next minute boundary, as in loadSkinType.
				mHandler.postDelayed(mSunSetListener, autoCheckTime - (System.currentTimeMillis() % autoCheckTime));
			}
		}
	};

	/**
	 * Uses UTC hours with fractional minutes, for example 14:30 gives 14.5. It is light only
	 * strictly between sunrise and sunset. A sunset that falls after midnight UTC wraps past 24.
	 */
	private SkinType getDailySkinTypeJava(LatLon gps){
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		double hour = now.get(Calendar.HOUR_OF_DAY);
		double minutes = now.get(Calendar.MINUTE);
		double currentTime = hour + (minutes/60);
		
		double sunriseTime = calculateSunTime(true, gps, now);
		double sunsetTime = calculateSunTime(false, gps, now);
		
		if (sunsetTime < sunriseTime
				? (currentTime > sunriseTime || currentTime < sunsetTime)
				: (currentTime > sunriseTime && currentTime < sunsetTime))
			return SkinType.Skin_Light;
		else
			return SkinType.Skin_Dark;
	}
	
	/**
	 * Returns the sunrise or sunset time in UTC hours within [0, 24). It returns 0 when the sun
	 * never crosses the zenith that day, which is polar day or night.
	 */
	private double calculateSunTime(boolean isSunriseTime, com.lanvedex.mapviewer.jni.LatLon gps, Calendar date) {
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH)+1;
		int day = date.get(Calendar.DAY_OF_MONTH);
		
		// Computes the day of the year; N3 is 2 in common years and 1 in leap years by the
		// divisible-by-4 rule. For example, 1 March in a common year gives 275 - 2*2 + 1 - 30 = 60
		// when computed with month 3.
		int N1 = 275 * month / 9;
		int N2 = (month + 9) / 12;
		int N3 = (1 + (year - 4 * (year / 4) + 2) / 3);
		
		double n = N1 - (N2 * N3) + day - 30;
		// Longitude converted to hours, at 15 degrees per hour.
		double lngHour = gps.getLon()/15;
		double t = n + (((isSunriseTime ? 6 : 18) - lngHour )/24);
		double M = (0.9856 * t) - 3.289;
		
		double M1 = M + (1.916 * Math.sin(Math.toRadians(M)) + 0.020 * Math.sin(Math.toRadians(2 * M)));
		
		double L = M1 + 282.634;
		L = normDegree(L);
		
		double RA = Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(L))));
		RA = normDegree(RA);
		
		// Moves RA into the same 90-degree quadrant as L, because atan only returns values in one
		// half-range.
		int Lquadrant  = (int)(L/90) * 90;
		int RAquadrant = (int)(RA/90) * 90;
		RA = RA + (Lquadrant - RAquadrant);
		RA = RA/15;
		
		double sinDec = 0.39782 * Math.sin(Math.toRadians(L));
		double cosDec = Math.cos(Math.asin(sinDec));
		
		// 90 degrees 50 minutes, the official zenith that allows for refraction and the solar
		// disc.
		final double zenith = ((double)90+((double)50/(double)60));
		double cosH = (Math.cos(Math.toRadians(zenith)) - (sinDec * Math.sin(Math.toRadians(gps.getLat()))))
				/ (cosDec * Math.cos(Math.toRadians(gps.getLat())));
		// A cosH value outside [-1, 1] has no acos; each branch only rejects the side that applies
		// to it.
		if (isSunriseTime ? cosH <= 1 : cosH >= -1) {
			double H = isSunriseTime ? (360 - Math.toDegrees(Math.acos(cosH))) : Math.toDegrees(Math.acos(cosH));
			H = H/15;
			
			double T = H + RA - (0.06571 * t) - 6.622;
			double UT = T - lngHour;
			
			if (UT >= 24)
				UT -= 24;
			if (UT < 0)
				UT += 24;
			return UT;
		} else {
			return 0;
		}
	}
	
	/**
	 * Adds or subtracts a single 360, so inputs are assumed to be within one turn of [0, 360).
	 */
	private double normDegree(double degree){
		if (degree < 0)
			degree += 360;
		else if (degree >= 360)
			degree -= 360;
		return degree;
	}
	
	/**
	 * Return one of the two given values depend on current skin type
	 * @param light - value if light skin used. 
	 * @param dark - value in darkSkin used
	 */
	public static <T> T select(T light, T dark){
		return getInstance().mCurrentSkin == SkinType.Skin_Light ? light : dark;
	}
	
	/**
	 * Returns a drawable object associated with a particular resource ID.
	 * @param context used to found drawable as resource from this context
	 * @param resId - the desired resource identifier
	 * Note: if application use Dark skin method will search dark variant of image resource
	 */
	public static Drawable getDrawable(Context context, int resId) {
		if (context == null) {
			context = SkinHelper.getContext();
		}
		// Both 0 and -1 are treated as no resource.
		if (context == null || resId == 0 || resId == -1){
			return null;
		}
		if (getInstance().mCurrentSkin == SkinType.Skin_Dark) {
			String resName = context.getResources().getResourceEntryName(resId);
			// Dark variants are looked up by the name prefix "_dark_", for example "icon" becomes
			// "_dark_icon". When none exists, the light resource is kept.
			String darkResourceName = String.format("_dark_%s", resName);
			int darkResId = context.getResources().getIdentifier(darkResourceName,
					"drawable", context.getPackageName());
			resId = (darkResId != 0) ? darkResId : resId;
		}
		return getFinalDrawable(context, resId);
	}
	
	private static Drawable getFinalDrawable(Context context, int resId) {
		if (context == null) {
			context = SkinHelper.getContext();
		}
		if (context == null || resId == 0) {
			return null;
		}
		Drawable resource = null;
		try{
			if(Build.VERSION.SDK_INT >= 21)
				resource = context.getDrawable(resId);
			else
				resource = context.getResources().getDrawable(resId);
		} catch (Resources.NotFoundException e) {
			// Vector resources that the platform loader rejects are retried through
			// VectorDrawableCompat. Any failure there returns null.
			try {
				resource = VectorDrawableCompat.create(context.getResources(), resId, context.getTheme());
			}catch (Exception e1) {
				return null;
			}
		}
		// The returned drawable is wrapped so that DrawableCompat tinting works on every API
		// level.
		return DrawableCompat.wrap(resource);
	}
	
	/**
	 * Returns a drawable object associated with a particular resource name.
	 * @param context used to found drawable as resource from this context
	 * @param resName - the desired resource name
	 * Note: if application use Dark skin method will search dark variant of image resource
	 */
	public static Drawable getDrawable(Context context, String resName) {
		// Unlike the int overload, there is no null check after the fallback. A null context with
		// no current activity throws here.
		if (context == null) {
			context = getContext();
		}
		int resId = 0;
		if (getInstance().darkSkinUsed()) {
			String darkResourceName = String.format("_dark_%s", resName);
			resId = context.getResources().getIdentifier(darkResourceName,
		           "drawable", context.getPackageName());
		}
		if (resId == 0) {
			resId = context.getResources().getIdentifier(resName,
		           "drawable", context.getPackageName());
			if (resId == 0) {
				return null;
			}
		}
			
		return getFinalDrawable(context, resId);
	}
	
	/**
	 * Return current drawable specified by attrId. 
	 * If using Dark Skin, the '_dark_' variant of the resource is preferred.
	 * @param attrId - Drawable attribute identifier. 
	 */
	public static Drawable getDrawableByAttribute(Context context, int attrId) {
		if (context == null) {
			context = getContext();
		}
		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(attrId, outValue, true);
		return getDrawable(context, outValue.resourceId);
	}
	
	/**
	 * Returns a color associated with a particular resource ID.
	 * @param colorId - resource identifier of desired color
	 */
	public static int getColor(Context context, int colorId) {
		if (context == null) {
			context = getContext();
		}
		if (Build.VERSION.SDK_INT >= 23){
			return context.getColor(colorId);
		}else{
			return context.getResources().getColor(colorId);
		}
	}
	
	/**
	 * Retrieve a color value from the current theme.
	 * @param attr - The desired attribute identifier to get.
	 * Note: if the attribute cannot be resolved return Color.BLACK. 
	 */
	public static int getColorByAttr(Context context, int attr) {
		if (context == null) {
			context = getContext();
		}
		TypedValue outValue = new TypedValue();
		if (context.getTheme().resolveAttribute(attr, outValue, true)) {
			return outValue.data;
		}
		return Color.BLACK;
	}
	
	 public static Drawable getColoredDrawableFormColorResource(Context context, Drawable drawable, int newColorResourceId){
		 return getColoredDrawableFormColor(context, drawable, getColor(context, newColorResourceId));
	 }
	 
	 public static Drawable getColoredDrawableFormColor(Context context, Drawable drawable, int color){
		 if (context == null) {
			 context = getContext();
		 }
		 // The copy is mutated so the color filter does not spread to other users of the same
		 // constant state.
		 Drawable newImage = drawable.getConstantState().newDrawable(context.getResources()).mutate();
		 newImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		 return newImage;
	 }
	 
	/** Retrieve a copy of the drawable colored by a color attribute of the current theme.
	 * @param drawable - origin drawable
	 * @param attr - The desired attribute identifier.
	 * @return Origin drawable colored by attribute color
	 */
	public static Drawable getColoredDrawableByAttr(Context context, Drawable drawable, int attr) {
		if (context == null) {
			context = getContext();
		}
		int color = getColorByAttr(context, attr);
		Drawable newImage = drawable.getConstantState().newDrawable(context.getResources()).mutate();
		newImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return newImage;
	}
	
	/** Retrieve a Drawable referencing a resource ID, colored by the color of colorId
	 * @param resId - The desired resource identifier.
	 * @param colorId - color resource identifier 
	 * @return Drawable associated with a particular resource ID, or null if the resource is not found.
	 */
	public static Drawable getDrawableWithColor(Context context, int resId, int colorId) {
		if (context == null) {
			context = getContext();
		}
		Drawable origin = getDrawable(context, resId);
		if (origin == null){
			return null;
		}
		return getColoredDrawableFormColorResource(context, origin,  colorId);	
	}
	
	/** Retrieve a Drawable referencing a resource name, colored by the color of colorId
	 * @param resName - The desired resource name identifier.
	 * @param colorId - color resource identifier 
	 * @return Drawable associated with a particular resource name, or null if the resource is not found.
	 */
	public static Drawable getDrawableWithColor(Context context, String resName, int colorId) {
		if (context == null) {
			context = getContext();
		}
		Drawable origin = getDrawable(context, resName);
		if (origin == null){
			return null;
		}
		return getColoredDrawableFormColorResource(context, origin,  colorId);
	}
	
	/**
	 * Return new Drawble specified by resId colored by colorId tint list
	 */
	public static Drawable getDrawableWithColorTintList(Context context, int resId, int colorId) {
		if (context == null) {
			context = getContext();
		}
		Drawable origin = getDrawable(context, resId);
		if (origin == null){
			return null;
		}
		return setColorTintList(context, origin, colorId);
	}
	
	/**
	 * Return new Drawble specified by resoureName colored by colorId tint list
	 */
	public static Drawable getDrawableWithColorTintList(Context context, String resName, int colorId) {
		if (context == null) {
			context = getContext();
		}
		Drawable origin = getDrawable(context, resName);
		if (origin == null){
			return null;
		}
		return setColorTintList(context, origin, colorId);
	}
	
	/** @param origin - The desired mutable origin drawable.
	 * @param colorId - resource identifier
	 * @return origin Drawable colored by ColorList assigned by colorId
	 * Note: Sets the tint list to be used for tinting this drawable. 
	 */
	private static Drawable setColorTintList(Context context, Drawable origin, int colorId){
		ColorStateList newImageColorList = context.getResources().getColorStateList(colorId);
		if (newImageColorList == null){
			return null;
		}
		// Tints origin in place and returns the same object, not a copy.
		origin.setTintList(newImageColorList);
		return origin;
	}

	/** Retrieve a Drawable referencing a resource ID, colored by a color attribute of the current theme
	 * @param resName - resource identifier of the drawable
	 * @param radioAttrName - color attribute identifier from theme
	 * @return Drawable associated with a particular resource ID, or null if the resource is not found.
	 */
	public static Drawable getDrawableWithColorByAttr(Context context, int resName, int radioAttrName) {
		if (context == null) {
			context = getContext();
		}
		Drawable origin = getDrawable(context, resName);
		if (origin == null){
			return null;
		}
		return getColoredDrawableByAttr(context, origin, radioAttrName);
	}
	
	/**
	 * Return origin Drawable colored by attribute color assigned radioAttrName
	 */
	public static Drawable getDrawableWithColorByAttr(Context context, String resName, int radioAttrName) {
		if (context == null) {
			context = getContext();
		}
		Drawable origin = getDrawable(context, resName);
		if (origin == null){
			return null;
		}
		return getColoredDrawableByAttr(context, origin, radioAttrName);
	}
	
	/**
	 * Return selected color accroding to Skin used 
	 */
	public static int getSelectedColor(Context context, int colorLight, int colorDark){
		if (context == null) {
			context = getContext();
		}
		if (Build.VERSION.SDK_INT >= 23){
			return context.getColor(select(colorLight, colorDark));
		}else{
			return context.getResources().getColor(select(colorLight, colorDark));
		}
	}
	/**
	 * Return new Drawble specified by resId colored by the color selected according to Skin used
	 */
	public static Drawable getDrawableWithSelectedColor(Context context, int resId, int resIdLight, int resIdDark){
		if (context == null) {
			context = getContext();
		}
		Drawable origin = getDrawableWithColor(context, resId, select(resIdLight, resIdDark));
		return origin;
	}	
	/**
	 * Return new Drawble specified by resoureName colored by the color selected according to Skin used
	 */
	public static Drawable getDrawableWithSelectedColor(Context context, String resName, int resIdLight, int resIdDark){
		if (context == null) {
			context = getContext();
		}
		Drawable origin = getDrawableWithColor(context, resName, select(resIdLight, resIdDark));
		return origin;
	}
	
	/**
	 * Creates StateListDrawable from recource
	 * @param resId - images based on recource from drawable
	 * @return StateListDrawable - list of different images.
	 * Different image selected depend on state
	 */
	public static StateListDrawable createStateListDrawableByColor(Context context, int resId, int stateAttrName, int defaulAtrrName){
		if (context == null) {
			context = getContext();
		}
		StateListDrawable stateDrawable = new StateListDrawable();

		Drawable pressed = getDrawableWithColorByAttr(context, resId, stateAttrName);
		stateDrawable.addState(new int[]{android.R.attr.state_pressed},pressed);
		
		Drawable notPressed = getDrawableWithColorByAttr(context, resId, defaulAtrrName);
		stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, notPressed);
		
		return stateDrawable;
	}
	
	public static StateListDrawable createSolidStateListDrawableByColor(Context context, int resPressedLight, int resPressedDark, int resNotPressedLight, int resNotPressedDark){
		if (context == null) {
			context = getContext();
		}
		StateListDrawable stateDrawable = new StateListDrawable();

		ColorDrawable pressed = new ColorDrawable(getColor(context, select(resPressedLight, resPressedDark)));
		stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		
		ColorDrawable notPressed = new ColorDrawable(getColor(context, select(resNotPressedLight, resNotPressedDark)));
		stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, notPressed);
		
		return stateDrawable;
	}
	
	/**
	 * Creates StateListDrawable from recource
	 * @param imageBaseName - base name of images based on recource from drawable
	 * @return StateListDrawable - list of different images.
	 * States are matched in the order they are added:
	 * pressed, enabled, inactive, activated, active, disabled, default, default active
	 */
	public static StateListDrawable createStateListDrawable(Context context, String imageBaseName){
		if (context == null) {
			context = getContext();
		}
		// States match in the order they were added, so default entries with an empty state set
		// must come last. An earlier empty set hides the later ones.
		StateListDrawable stateDrawable = addStatesExcludingDefault(context, imageBaseName);
		addStateIfExist(new int[]{-android.R.attr.state_enabled}, getDrawable(context, imageBaseName + "_disabled"), stateDrawable);
		addStateIfExist(new int[0], getDrawable( context, imageBaseName), stateDrawable);
		addStateIfExist(new int[0], getDrawable( context, imageBaseName + "_active"), stateDrawable);
		
		return stateDrawable;
	}
	
	/**
	 * Creates StateListDrawable from recource
	 * @param imageBaseName - base name of images based on recource from drawable
	 * @return StateListDrawable - list of different images.
	 * States are matched in the order they are added:
	 * pressed, enabled, inactive, activated, active, disabled, default (inactive image)
	 */
	public static StateListDrawable createStateListDrawableInactive(Context context, String imageBaseName){
		if (context == null) {
			context = getContext();
		}
		StateListDrawable stateDrawable = addStatesExcludingDefault(context, imageBaseName);
		addStateIfExist(new int[]{-android.R.attr.state_enabled}, getDrawable(context, imageBaseName + "_disabled"), stateDrawable);
		addStateIfExist(new int[0], getDrawable(context, imageBaseName + "_inactive"), stateDrawable);
		
		return stateDrawable;
	}
	
	/**
	 * Creates StateListDrawable from recource
	 * @param imageBaseName - base name of images based on recource from drawable
	 * @return StateListDrawable - list of different images.
	 * States are matched in the order they are added:
	 * pressed, enabled, inactive, activated, active, enabled (base image), default (disabled image)
	 */
	public static StateListDrawable createStateListDrawableDisabled(Context context, String imageBaseName){
		if (context == null) {
			context = getContext();
		}
		StateListDrawable stateDrawable = addStatesExcludingDefault(context, imageBaseName);
		
		addStateIfExist(new int[]{android.R.attr.state_enabled}, getDrawable(context, imageBaseName), stateDrawable);
			
		// the disabled image is used for every remaining state
		addStateIfExist(new int[0], getDrawable(context, imageBaseName + "_disabled"), stateDrawable);
		
		return stateDrawable;
	}
	
	private static StateListDrawable addStatesExcludingDefault(Context context, String imageBaseName){
		if (context == null) {
			context = getContext();
		}
		StateListDrawable stateDrawable = new StateListDrawable();
		
		addStateIfExist(new int[]{android.R.attr.state_pressed}, 
			getDrawable(context, imageBaseName + "_pressed"), stateDrawable);
		addStateIfExist(new int[]{android.R.attr.state_enabled}, 
			getDrawable(context, imageBaseName + "_enabled"), stateDrawable);	
		// Added before the disabled entry in the callers, so an "_inactive" image wins over a
		// "_disabled" image for disabled views.
		addStateIfExist(new int[]{-android.R.attr.state_enabled}, 
			getDrawable(context, imageBaseName + "_inactive"), stateDrawable);
		addStateIfExist(new int[]{android.R.attr.state_activated}, 
			getDrawable(context, imageBaseName + "_activated"), stateDrawable);
		// A second activated entry never wins when "_activated" exists, because the first match is
		// used.
		addStateIfExist(new int[]{android.R.attr.state_activated}, 
			getDrawable(context, imageBaseName + "_active"), stateDrawable);
		return stateDrawable;
	}
	
	private static void addStateIfExist(int[] states, Drawable drawble, StateListDrawable stateDrawble){
		if (drawble != null)
			stateDrawble.addState(states, drawble);
	}
}
