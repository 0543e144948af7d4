/*
 * Static helpers for a map viewer: date stamps and date parsing, unit, pixel and angle
 * conversions, byte, hex and text formatting, file and content-URI handling, GPX content sniffing
 * and list-view sizing. Many of them reach the running app through
 * ApplicationBase.getAppInstance() or GTMapViewer.getInstance() for resources, settings and
 * localized strings. Static state reused across calls is mDataPath (set by isDatCopyNeeded), the
 * default SimpleDateFormat df, the US-locale decimalFormat and the dataSize table. The dat-file
 * check runs isDatCopyNeeded, which compares file sizes first and then the trailing 8-byte
 * timestamps read by getAssetDatTimeStampLong and getDatTimeStampLong.
 */
package com.lanvedex.mapviewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GTUtils
{
	// shared path to the dat file
	private static String mDataPath;
	/**
	 * Both markers must appear in decoded content before getGPXData accepts it as GPX.
	 */
	private static final CharSequence mcXMLTag = "<?xml";
	private static final CharSequence mcGPXTag = "<gpx";

	/**
	 * Result kinds of getGPXData: InvalidGpx when the stream could not be read, Trip when tracks
	 * or routes are present, POI otherwise.
	 */
	public enum GPXType
	{
		InvalidGpx,
		Trip, POI
	}

	/**
	 * Uses the default locale and dashes instead of colons in the time part, for example "24-03-09
	 * 14-05-30".
	 */
	public static String getTimeStamp()
	{
		SimpleDateFormat df = new SimpleDateFormat( "yy-MM-dd HH-mm-ss" );
		// get current date time with Date()
		Date date = new Date();
		return df.format( date );
	}

	/**
	 * Android's DateFormat treats hh as the 12-hour field and the pattern has no AM/PM marker, so
	 * 14:05:30 is written as ..._02_05_30.
	 */
	public static String getTimeStampFileName()
	{
		Calendar cal = Calendar.getInstance( Locale.getDefault() );
		cal.setTimeInMillis( System.currentTimeMillis() );
		String date = DateFormat.format( "yyyy_MM_dd_hh_mm_ss", cal ).toString();
		return date;
	}

	/**
	 * Version of getTimeStampFileName() method but w/o hh_mm_ss
	 */
	public static String getTimeStampDayFileName()
	{
		Calendar cal = Calendar.getInstance( Locale.getDefault() );
		cal.setTimeInMillis( System.currentTimeMillis() );
		String date = DateFormat.format( "yyyy_MM_dd", cal ).toString();
		return date;
	}

	public static String getTimeDay()
	{
		SimpleDateFormat df = new SimpleDateFormat( "yy-MM-dd" );
		// get current date time with Date()
		Date date = new Date();
		return df.format( date );
	}

	/**
	 * Rebuilt on each formatSize call so the byte label follows the current localization.
	 */
	static String[] dataSize;

	/**
	 * Divides by 1024 at each step: v = 5,000,000 becomes 4882, then 4, and 4 < 1024 gives "4 MB".
	 * At the MB slot v is not divided again, so 3,000,000,000 reaches 2861 and falls through to
	 * 2861 / 1024f, printed as "2.79 GB".
	 */
	public static String formatSize( long v )
	{
		dataSize = new String[] {
				"%d " + GTMapViewer.getInstance().getLocalization( "data_size_byte" ), "%d kB", "%d MB", "%.2f GB" };
		int i = 0;
		for( ; i < dataSize.length - 1; i++ )
		{
			if( v < 1024 ) return String.format( dataSize[i], v );
			v = i != dataSize.length - 2 ? v / 1024 : v;
		}
		return String.format( dataSize[dataSize.length - 1], v / 1024f );
	}

	/**
	 * Measures every adapter row with an unspecified spec and sets the list's height to their sum
	 * plus padding and dividers, so the list can sit inside a scroll container at full height; for
	 * 3 rows of 40px, 2px dividers and 8px padding top and bottom: 16 + 120 + 4 = 140.
	 */
	public static void setListViewHeightBasedOnChildren( ListView listView )
	{
		ListAdapter listAdapter = listView.getAdapter();
		if( listAdapter == null )
		{
			// pre-condition
			return;
		}

		int totalHeight = 0;
		totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
		for( int i = 0; i < listAdapter.getCount(); i++ )
		{
			View listItem = listAdapter.getView( i, null, listView );
			// Rows that are ViewGroups get wrap-content LinearLayout params so measure(0, 0) has
			// layout params to size against.
			if( listItem instanceof ViewGroup )
			{
				listItem.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT ) );
			}
			listItem.measure( 0, 0 );
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1.
		params.height = totalHeight + ( listView.getDividerHeight() * ( listAdapter.getCount() - 1 ) );
		listView.setLayoutParams( params );
	}

	// remove all brackets and spaces just before the brackets
	// in: "chorvatsko (hrvatska republika)"
	// out: "chorvatsko"
	public static String splitBrackets( String text )
	{
		// Cuts at the last '(' only: "a (b) (c)" becomes "a (b)".
		int bracketPos = text.lastIndexOf( '(' );
		if( bracketPos != -1 )
		{
			return text.substring( 0, bracketPos ).trim();
		}
		else
		{
			return text;
		}
	}

	/**
	 * Returns upper-cased String first Letter
	 */
	public static String capitalizeFirstLetter( String string )
	{
		if( string == null || string.length() == 0 ) return string;
		// toUpperCase() uses the default locale; null and empty input come back unchanged.
		string = string.substring( 0, 1 ).toUpperCase() + string.substring( 1 );
		return string;
	}

	/**
	 * Converts a length in the active bigger distance unit (km or mi) into meters
	 * 
	 * @return - value in meters
	 */
	public static double convertBiggerScaleLengthToMeter( double distance )
	{
		// Setting value "0" selects kilometres; any other value is treated as miles.
		if( GTMapViewer.getInstance().getSetting( "Units.HorizontalSmallDistanceFormat" ).equals( "0" ) )
		{ // km
			return GTMapViewer.getInstance().convertDistance( distance, DISTANCE_FORMAT_KILOMETER,
					DISTANCE_FORMAT_METER );
		}
		else
		{ // mi
			return GTMapViewer.getInstance().convertDistance( distance, DISTANCE_FORMAT_MILES, DISTANCE_FORMAT_METER );
		}
	}

	/**
	 * Length of the big-endian timestamp stored at the end of a dat file.
	 */
	public static final int DAT_TIMESTAMP_BYTES = 8;
	/**
	 * Baseline screen density in dpi, where one dp equals one pixel.
	 */
	public static final float DENSITY_DIVISOR = 160f;
	public static final Double GT_DOUBLE_MAX = 1.79769E308;
	/**
	 * Unit codes passed to GTMapViewer.convertDistance.
	 */
	public static final int DISTANCE_FORMAT_METER = 0;
	public static final int DISTANCE_FORMAT_KILOMETER = 1;
	public static final int DISTANCE_FORMAT_FEET = 2;
	public static final int DISTANCE_FORMAT_MILES = 3;
	public static final int DISTANCE_FORMAT_YARDS = 4;
	public static final int DISTANCE_FORMAT_N_MILES = 5;
	public static final int DISTANCE_FORMAT_CENTIMETER = 6;
	public static final int DISTANCE_FORMAT_INCH = 7;
	public static final int DISTANCE_FORMAT_MILLIMETER = 8;
	public static final double DOUBLE_COMPARISON_MARGIN = 1e-6;

	// test if two doubles are equal with tolerance - to eliminate .000000000001
	// difference
	public static boolean isDoubleEquals( double first, double second )
	{
		// The margin is absolute, so 0.1 + 0.2 equals 0.3 here, but the test is too coarse for
		// values that are themselves near 1e-6.
		if( Math.abs( first - second ) < DOUBLE_COMPARISON_MARGIN )
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns a scale factor of at most 1.0: density 3.0 gives 1.5 / 3.0 = 0.5, density 1.0 or 1.5
	 * stays 1.0, and any xlarge screen gets 0.63 regardless of density.
	 */
	public static Float calculateMapDensity( Resources res )
	{
		Float density;
		DisplayMetrics metrics = res.getDisplayMetrics();
		// limit max density to 1.5
		density = 1.0f;
		if( metrics.density > 1.5 )
		{
			density = (float)( 1.5 / metrics.density );
		}
		if( ( res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_XLARGE )
		{
			density = 0.63f;
		}
		return density;
	}

	public static float getPixelRatio()
	{
		Context act = ApplicationBase.getAppInstance();
		return act.getResources().getDisplayMetrics().density;
	}

	/**
	 * Scales the raw width by calculateMapDensity, e.g. 1080 px at density 3.0 gives 540.
	 */
	public static int getScreeenWidth( Resources res )
	{
		DisplayMetrics metrics = res.getDisplayMetrics();
		Float density = calculateMapDensity( res );
		return (int)( metrics.widthPixels * density );
	}

	public static int getScreeenHeight( Resources res )
	{
		DisplayMetrics metrics = res.getDisplayMetrics();
		Float density = calculateMapDensity( res );
		return (int)( metrics.heightPixels * density );
	}

	/**
	 * Tries the media DATA column first; with no cursor it uses the decoded URI path, and when the
	 * column is absent or empty it falls back to the still-encoded path.
	 */
	public static String getRealPathFromURI( Activity context, Uri contentUri )
	{
		Cursor cursor = context.getContentResolver().query( contentUri, null, null, null, null );
		String realpath = null;
		if( cursor == null )
		{
			realpath = contentUri.getPath();
		}
		else
		{
			int idx = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
			if( cursor.moveToFirst() && idx >= 0 )
			{
				realpath = cursor.getString( idx );
			}
			cursor.close();
			if( realpath == null )
			{
				realpath = contentUri.getEncodedPath();
			}
		}
		return realpath;
	}

	/**
	 * With resolveRefs true the theme follows references, so data holds the final colour value; -1
	 * is returned only when the attribute is not found.
	 */
	public static int getColorByAttr( Context context, int themeAttributeId )
	{
		int colorRes;
		TypedValue outValue = new TypedValue();
		Resources.Theme theme = context.getTheme();
		boolean wasResolved = theme.resolveAttribute( themeAttributeId, outValue, true );
		if( wasResolved )
		{
			colorRes = outValue.data;
		}
		else
		{ // the theme attribute was not found
			colorRes = -1;
		}
		return colorRes;
	}

	public static float getDensity( Context ctx )
	{
		return ctx.getResources().getDisplayMetrics().density;
	}

	/**
	 * This method converts device specific pixels to density independent pixels.
	 * 
	 * @param px
	 *            A value in px (pixels) unit. Which we need to convert into dp
	 * @param context
	 *            Context to get resources and device specific display metrics
	 * @return A float value to represent dp equivalent to px value
	 */
	public static float pxToDp( Context context, float px )
	{
		try
		{
			Resources resources = context.getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			// Divides by the density ratio: densityDpi 480 gives a ratio of 3, so 300 px becomes
			// 100 dp.
			return px / ( metrics.densityDpi / DENSITY_DIVISOR );
		}
		catch( Exception E )
		{
			// Fallback when resources cannot be read: divides by 160 again, a different result
			// from the main path.
			return px * 1f / DENSITY_DIVISOR;
		}
	}

	public static float dpToPx( float fl )
	{
		return dpToPx( ApplicationBase.getAppInstance().getApplicationContext(), fl );
	}

	/**
	 * Multiplies by densityDpi / 160: 10 dp at 480 dpi gives 30 px; if resources fail it returns
	 * dp / 160.
	 */
	public static float dpToPx( Context context, float dp )
	{
		float densityDividor = DENSITY_DIVISOR;

		try
		{
			// Get the screen's density scale
			final float scale = context.getResources().getDisplayMetrics().densityDpi;
			// Convert the dps to pixels, based on density scale
			return dp * ( scale / densityDividor );
		}
		catch( Exception E )
		{
		}
		return dp * ( 1 / densityDividor );
	}

	public static int spToPx( float sp )
	{
		// applyDimension for SP uses scaledDensity, so the user's font scale is included; the cast
		// truncates the fraction.
		return (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, sp, ApplicationBase.getAppInstance()
				.getResources().getDisplayMetrics() );
	}

	public static float pxToDp( float px )
	{
		return pxToDp( ApplicationBase.getAppInstance().getApplicationContext(), px );
	}

	public static int spToPx( Context context, float sp )
	{
		return (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, sp, context.getResources()
				.getDisplayMetrics() );
	}

	public static float pxToSp( Context context, float px )
	{
		// Inverse of spToPx without the integer truncation.
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Gets drawable resource id from given drawable file name
	 * 
	 * @param name
	 *            - String base name of drawable without file extension and full path
	 * @return - resource id on success
	 */
	public static int getDrawableResIdByName( String name )
	{
		// Resources.getIdentifier returns 0 when no drawable of that name exists.
		return ApplicationBase
				.getAppInstance()
				.getResources()
				.getIdentifier( name, "drawable", ApplicationBase.getAppInstance().getPackageName() );
	}

	/**
	 * Returns the last path segment for file URIs, the provider's display name for content URIs,
	 * and an empty string for any other scheme; u must carry a scheme because equals is called on
	 * it.
	 */
	public static String resolveFilename( Context context, Uri u )
	{
		String fileName = "";
		String scheme = u.getScheme();
		if( scheme.equals( "file" ) )
		{
			fileName = u.getLastPathSegment();
		}
		else if( scheme.equals( "content" ) )
		{
			Cursor cursor = context.getContentResolver().query( u, null, null, null, null );
			if( cursor != null )
			{
				int column_index = cursor.getColumnIndex( OpenableColumns.DISPLAY_NAME );
				if( cursor.moveToFirst() )
				{
					fileName = cursor.getString( column_index );
					// Falls back to the file-name part of the media DATA column.
					if( fileName == null ) fileName = getRealPathFromURI( u ); // if cursor
																				// column contains nulls somehow
				}
				cursor.close();
			}
		}
		return fileName;
	}

	/**
	 * Returns only the text after the last '/', e.g. "/sdcard/maps/trip.gpx" gives "trip.gpx"; the
	 * cursor is closed in finally whether or not reading succeeds.
	 */
	public static String getRealPathFromURI( Uri contentUri )
	{
		Cursor cursor = null;
		try
		{
			String[] proj =
			{ MediaStore.Images.Media.DATA };
			cursor = ApplicationBase.getAppInstance().getContentResolver()
					.query( contentUri, proj, null, null, null );
			int column_index = cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
			cursor.moveToFirst();
			String temp = cursor.getString( column_index );
			return temp.substring( temp.lastIndexOf( "/" ) + 1 );
		}
		finally
		{
			if( cursor != null )
			{
				cursor.close();
			}
		}
	}

	public static double clamp( double d, double min, double max )
	{
		// Example: clamp(12, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0; min is expected not to
		// exceed max.
		return Math.max( min, Math.min( max, d ) );
	}

	public static float clamp( float fl, float min, float max )
	{
		return Math.max( min, Math.min( max, fl ) );
	}

	/**
	 * A BitmapDrawable's own bitmap is returned as is, not copied; any other drawable is drawn
	 * into a new ARGB_8888 bitmap at its intrinsic size.
	 */
	public static Bitmap drawableToBitmap( Drawable drawable )
	{
		if( drawable instanceof BitmapDrawable )
		{
			BitmapDrawable bitmapDrawable = ( (BitmapDrawable)drawable );
			if( bitmapDrawable.getBitmap() != null )
			{
				return bitmapDrawable.getBitmap();
			}
		}

		Bitmap bitmap;
		// Drawables without an intrinsic size, such as plain colour fills, report -1, so a 1x1
		// bitmap is used.
		if( drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 )
		{
			bitmap = Bitmap.createBitmap( 1, 1, Bitmap.Config.ARGB_8888 );
		}
		else
		{
			bitmap = Bitmap.createBitmap( drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
					Bitmap.Config.ARGB_8888 );
		}

		Canvas canvas = new Canvas( bitmap );
		// setBounds changes the caller's drawable, which stays sized to this bitmap afterwards.
		drawable.setBounds( 0, 0, canvas.getWidth(), canvas.getHeight() );
		drawable.draw( canvas );
		return bitmap;
	}

	public static <T> T[] concatenateArrays( T[] first, T[] second )
	{
		int firstSize = first.length;
		int secondSize = second.length;
		// The result's component type comes from the first array's runtime class, so elements of
		// second must be assignable to it or arraycopy throws ArrayStoreException.
		T[] concatenated = (T[])Array.newInstance( first.getClass().getComponentType(), firstSize + secondSize );
		System.arraycopy( first, 0, concatenated, 0, firstSize );
		System.arraycopy( second, 0, concatenated, firstSize, secondSize );
		return concatenated;
	}

	/**
	 * Pairs the detected GPX kind with the raw file bytes; data is null for InvalidGpx.
	 */
	public static class GpxData
	{
		GPXType mType;
		byte[] mData;

		public GpxData( final GPXType type, final byte[] data )
		{
			mType = type;
			mData = data;
		}

		public GPXType getType()
		{
			return mType;
		}

		public byte[] getData()
		{
			return mData;
		}
	}

	/**
	 * Three outcomes: null when the content lacks either marker, InvalidGpx when opening or
	 * reading fails, otherwise Trip or POI carrying the whole file as bytes.
	 */
	public static GpxData getGPXData( Context context, Uri uri )
	{
		try
		{
			InputStream is = context.getContentResolver().openInputStream( uri );
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Read in 1k pieces
			byte[] buff = new byte[1024];
			int nRead = 0;
			// Reads the entire stream into memory in 1 KB chunks, so memory use grows with the
			// file size.
			while( ( nRead = is.read( buff, 0, buff.length ) ) != -1 )
			{
				baos.write( buff, 0, nRead );
			}
			is.close();
			// Some cases are missing <xml, <gpx
			String temp = baos.toString( "UTF-8" );
			if( !temp.contains( mcXMLTag ) || !temp.contains( mcGPXTag ) )
			{
				return null;
			}

			byte[] fileData = baos.toByteArray();
			// Any track or route element makes the file a trip; a GPX with only waypoints is
			// classed as POI.
			if( temp.contains( "<trk" ) || temp.contains( "<rte" ) )
			{
				return new GpxData( GPXType.Trip, fileData );
			}
			else
			{
				return new GpxData( GPXType.POI, fileData );
			}
		}
		catch( FileNotFoundException e )
		{
			e.printStackTrace();
			return new GpxData( GPXType.InvalidGpx, null );
		}
		catch( IOException e )
		{
			e.printStackTrace();
			return new GpxData( GPXType.InvalidGpx, null );
		}
	}

	/**
	 * Each pair of hex digits becomes one char, e.g. "4869" gives "Hi"; the input length must be
	 * even or substring throws.
	 */
	public static String StringHexToString( String hex )
	{
		String res = "";

		for( int i = 0; i < hex.length(); i += 2 )
		{
			String hexV = hex.substring( i, i + 2 ); // "48"
			res += ( (char)Integer.parseInt( hexV, 16 ) ); // hex to char
		}

		return res;
	}

	/**
	 * Uses decimal units: 1,500,000 gives exp = 2, prefix 'M' and "1.5 MB"; the decimal separator
	 * follows the default locale.
	 */
	public static String humanReadableByteCount( long bytes )
	{
		if( bytes < 1000 ) return bytes + " B";
		int exp = (int)( Math.log( bytes ) / Math.log( 1000 ) );
		String pre = (String.valueOf( "kMGTPE".charAt( exp - 1 ) ));
		return String.format( "%.1f %sB", bytes / Math.pow( 1000, exp ), pre );
	}

	/**
	 * Removes sign extension, so byte -1 becomes 255.
	 */
	public static int toUnSignedByteI( byte b )
	{
		return b & 0xFF;
	}

	public static long toUnSignedByteL( byte b )
	{
		// The short cast sign-extends, then the mask keeps the low 8 bits, giving 0 to 255 as a
		// long.
		return ( short )b & 0xFF;
	}

	/**
	 * Same scaling as humanReadableByteCount with a line break before the unit, e.g. "1.5 \nMB".
	 */
	public static String humanReadableByteCountMultiLine( long bytes )
	{
		if( bytes < 1000 ) return bytes + "\n B";
		int exp = (int)( Math.log( bytes ) / Math.log( 1000 ) );
		String pre = ("\n" + String.valueOf( "kMGTPE".charAt( exp - 1 ) ));
		return String.format( "%.1f %sB", bytes / Math.pow( 1000, exp ), pre );
	}

	/**
	 * GetFileExtension\ ((e.g. *.XPUK = xpuk))
	 */
	public static String getFileExt( String file )
	{
		if( file == null || file.isEmpty() )
		{
			return "";
		}
		// Returns the lower-cased text after the last dot; a name without a dot comes back whole
		// and lower-cased, e.g. "README" gives "readme".
		return file.toLowerCase().substring( file.lastIndexOf( "." ) + 1, file.length() );
	}

	/**
	 * creates duplicate copy of source file into destination file
	 * 
	 * @param src
	 *            - source file
	 * @param dst
	 *            - destination file
	 */
	public static void copy( File src, File dst )
	{
		// Errors are only logged, so callers cannot tell from the return whether the copy
		// finished.
		InputStream in = null;
		OutputStream out = null;

		try
		{
			in = new FileInputStream( src );
			if( !dst.exists() )
			{
				dst.createNewFile();
			}
			out = new FileOutputStream( dst );

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while( ( len = in.read( buf ) ) > 0 )
			{
				out.write( buf, 0, len );
			}
			in.close();
			out.close();
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// Once the output stream is open, a failure deletes the partly written destination.
			if( out != null )
			{
				dst.delete();
			}
		}
		finally
		{
			// Closes again whatever was opened, covering the case where an exception skipped the
			// closes in the try block.
			try
			{
				if( in != null )
				{
					in.close();
				}
				if( out != null )
				{
					out.close();
				}
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns two letter language code for the given three letter ISO 639-2 language code.
	 */
	public static String getTwoLetterLngCode( String lng )
	{
		// Both bibliographic and terminology codes map for French and Czech; unknown codes give an
		// empty string, and a null lng throws on the switch.
		String twoLetter = null;

		switch( lng )
		{
			case "eng":
				twoLetter = "en";
				break;
			case "deu":
				twoLetter = "de";
				break;
			case "fre":
			case "fra":
				twoLetter = "fr";
				break;
			case "spa":
				twoLetter = "es";
				break;
			case "ita":
				twoLetter = "it";
				break;
			case "ces":
			case "cze":
				twoLetter = "cs";
				break;
			case "pol":
				twoLetter = "pl";
				break;
			case "nld":
				twoLetter = "nl";
				break;
			case "gre":
				twoLetter = "el";
				break;
			case "rus":
				twoLetter = "ru";
				break;
			case "hun":
				twoLetter = "hu";
				break;
			case "dan":
				twoLetter = "da";
				break;
			case "fin":
				twoLetter = "fi";
				break;
			case "nor":
				twoLetter = "no";
				break;
			case "por":
				twoLetter = "pt";
				break;
			case "ron":
				twoLetter = "ro";
				break;
			case "slv":
				twoLetter = "sl";
				break;
			case "swe":
				twoLetter = "sv";
				break;
			default:
				twoLetter = "";
				break;
		}

		return twoLetter;
	}

	public static boolean isDatCopyNeeded( Context ctx, String dataPath )
	{
		return isDatCopyNeeded( ctx, dataPath, "lanvedex.dat", "lanvedex.dat" );
	}

	/**
	 * Returns true when the asset copy should replace the local one: sizes differ (a missing local
	 * file has length 0), trailing timestamps differ, or the asset cannot be opened.
	 */
	public static boolean isDatCopyNeeded( Context ctx, String dataPath, String nameOfDatInAssetsFile,
			String nameOfDatInLocalStorage )
	{
		mDataPath = dataPath;
		long localDatTSLong;
		long assetDatTSLong;

		AssetManager assetManager = ctx.getAssets();
		InputStream gpstunerdat;
		try
		{
			gpstunerdat = assetManager.open( nameOfDatInAssetsFile );

			// if file sizes differ, certainly we need to copy dat to local storage
			long asFileSize = gpstunerdat.available();
			File localDat = new File( mDataPath + "/" + nameOfDatInLocalStorage );
			long locFileSize = localDat.length();
			if( asFileSize != locFileSize )
			{
				return true;
			}

			assetDatTSLong = getAssetDatTimeStampLong( gpstunerdat, asFileSize );

			localDatTSLong = getDatTimeStampLong( localDat.getAbsolutePath() );

			return assetDatTSLong != localDatTSLong;

		}
		catch( IOException e )
		{

		}
		return true;
	}

	/**
	 * Exactly one pattern builds a new formatter; none or several fall back to the shared df,
	 * whose time zone is reset to the default each call. A parse failure is logged and null is
	 * returned.
	 */
	public static Date getDateFromString( String dateInString, String... dateFormat )
	{
		SimpleDateFormat formatter = df;
		if( dateFormat != null && dateFormat.length == 1 )
		{
			formatter = new SimpleDateFormat( dateFormat[0], Locale.getDefault() );
		}
		formatter.setTimeZone( TimeZone.getDefault() );
		Date date = null;
		try
		{
			date = formatter.parse( dateInString );
		}
		catch( ParseException e )
		{
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Default pattern for getDateFromString; declared after its first use, which is fine for a
	 * static field.
	 */
	static SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault() );

	/**
	 * Reads the 8 bytes at offset size - 8 as a big-endian long, ByteBuffer's default order, and
	 * closes the stream; returns 0 on IOException.
	 */
	private static long getAssetDatTimeStampLong( InputStream is, long size )
	{
		long seekLen = size - DAT_TIMESTAMP_BYTES; // TS is last 8 bytes of a dat file
		byte[] tsInBytes = new byte[DAT_TIMESTAMP_BYTES];
		try
		{
			long lngTest = 0;
			// skip may move fewer bytes than asked, so the stream is reset and skipped again until
			// exactly seekLen bytes were passed.
			while( lngTest != seekLen )
			{
				is.reset();
				lngTest = is.skip( seekLen );
			}
			is.read( tsInBytes, 0, DAT_TIMESTAMP_BYTES );
			ByteBuffer buff = ByteBuffer.allocate( DAT_TIMESTAMP_BYTES );
			buff.put( tsInBytes );
			buff.flip();
			is.close();
			return buff.getLong();
		}
		catch( IOException e )
		{
		}
		return 0;
	}

	/**
	 * Returns 0 when the file is shorter than 8 bytes, so a truncated local dat never matches a
	 * real asset timestamp.
	 */
	private static long getDatTimeStampLong( String datPath )
	{
		File localDat = new File( datPath );
		byte[] tsInBytes = getLastBytesOfFile( localDat, DAT_TIMESTAMP_BYTES );
		if( tsInBytes == null ) return 0;
		ByteBuffer buff1 = ByteBuffer.allocate( DAT_TIMESTAMP_BYTES );
		buff1.put( tsInBytes );
		buff1.flip();
		return buff1.getLong();
	}

	public static String getLanguage()
	{
		// The setting stores an index into GTMapViewer's language code array, not the code itself.
		String languageCode = GTMapViewer.getInstance()
				.getLanguages()[Integer.parseInt( GTMapViewer.getInstance().getSetting( "System.Language" ) )];
		return languageCode;
	}

	/**
	 * Returns null when the file is shorter than bytesCount; otherwise seeks to length -
	 * bytesCount, e.g. 92 for a 100-byte file and 8 bytes. On an I/O error the zero-filled array
	 * is still returned.
	 */
	public static byte[] getLastBytesOfFile( File aFile, int bytesCount )
	{
		byte[] bytes = new byte[bytesCount];
		if( aFile.length() < bytesCount ) return null;
		try
		{
			RandomAccessFile raf = new RandomAccessFile( aFile, "r" );
			raf.seek( aFile.length() - bytesCount );
			raf.read( bytes, 0, bytesCount );
			raf.close();
		}
		catch( FileNotFoundException e )
		{
			e.printStackTrace();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Same pair-of-hex-digits decoding as StringHexToString, but null gives an empty string and a
	 * StringBuilder collects the chars.
	 */
	public static String asciiCodeDecode( String asciiCodes )
	{
		if( asciiCodes == null ) return "";
		StringBuilder sb = new StringBuilder();
		for( int i = 0; i < asciiCodes.length(); i += 2 )
		{
			String substring = asciiCodes.substring( i, i + 2 );
			int asciiCodeInt = Integer.parseInt( substring, 16 );
			char character = ( char )asciiCodeInt;
			sb.append( character );
		}

		return sb.toString();
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lower-case hex
	 * digits, or "-" if MD5 is unavailable.
	 */
	public static String md5( final String s )
	{

		try
		{
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance( "MD5" );
			digest.update( s.getBytes() );
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for( byte aMessageDigest : messageDigest )
			{
				String h = Integer.toHexString( 0xFF & aMessageDigest );
				// Pads single-digit bytes, so 0x0a is written "0a" rather than "a".
				while( h.length() < 2 )
					h = "0" + h;
				hexString.append( h );
			}
			return hexString.toString();

		}
		catch( NoSuchAlgorithmException e )
		{
			e.printStackTrace();
		}
		return "-";
	}

	/**
	 * If dir is not a readable directory, listFiles returns null, the loop throws, and the catch
	 * leaves the returned list empty.
	 */
	public static ArrayList<File> listFilesInDirectory( String dir )
	{
		ArrayList<File> temp = new ArrayList<>();
		File[] arr;
		File f = new File( dir );

		try
		{
			arr = f.listFiles( new FileFilter()
			{
				@Override
				public boolean accept( File file )
				{
					// Hidden entries are skipped.
					return !file.isHidden();
				}
			} );
			for( File aArr : arr )
			{
				temp.add( aArr );
			}
		}
		catch( Exception e )
		{
			e.getStackTrace();
		}
		return temp;
	}

	public static int getDrawableByName( String name )
	{
		Context context = ApplicationBase.getAppInstance().getApplicationContext();
		return context.getResources().getIdentifier( name, "drawable", context.getPackageName() );
	}

	/**
	 * Bytes available to the app on the filesystem holding the map directory: block size times
	 * available blocks.
	 */
	public static long getFreeSpaceForMapDownload()
	{
		String path = GTMapViewer.getInstance().getMapPath();
		StatFs stat = new StatFs( path );
		stat.restat( path );
		return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
	}

	/**
	 * Returns entries of now missing from before; contains uses File.equals, which compares paths,
	 * and the cost grows as the product of both list sizes.
	 */
	public static ArrayList<File> listNewFilesBeforeAfter( ArrayList<File> before, ArrayList<File> now )
	{
		ArrayList<File> newFiles = new ArrayList<>();
		for( File f : now )
		{
			if( !before.contains( f ) ) newFiles.add( f );
		}
		return newFiles;
	}

	public static boolean isPortraitMode( Context applicationContext )
	{
		return applicationContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static double stringToDouble( String inNum )
	{
		// Accepts a comma decimal separator: "3,5" gives 3.5; an empty string gives 0, other
		// non-numbers throw NumberFormatException.
		return inNum.isEmpty() ? 0 : Double.parseDouble( inNum.replace( ',', '.' ) );
	}

	/**
	 * US locale keeps '.' as the decimal separator; the instance is shared and its pattern
	 * replaced on each doubleToString call.
	 */
	private static DecimalFormat decimalFormat = ( DecimalFormat )NumberFormat.getInstance( Locale.US );

	public static String doubleToString( double cislo, String pattern )
	{
		decimalFormat.applyPattern( pattern );
		// Example: pattern "0.00" formats 3.14159 as "3.14".
		return decimalFormat.format( cislo );
	}

	/**
	 * Returns maps package name in current system language
	 */
	public static String getMapPackageName( String sPkgName )
	{
		return GTMapViewer.getInstance().getLocalization( "map_package_" + sPkgName.toLowerCase() );
	}

	/**
	 * Returns country name in current system language
	 */
	public static String getTranslatedCountryName( String sCountryName )
	{
		// "Quebec Canada" becomes "quebec_canada", then "quebec_(canada)", giving the key
		// "country_quebec_(canada)".
		String formatedKey = String.format( "country_%s", sCountryName.toLowerCase().replace( ' ', '_' ).replace(
				"_canada", "_(canada)" ) );
		return GTMapViewer.getInstance().getLocalization( formatedKey );
	}

	public static boolean isEmulator()
	{
		// True if any one of these build-property checks matches.
		return Build.FINGERPRINT.startsWith( "generic" ) || Build.FINGERPRINT.startsWith( "unknown" )
				|| Build.MODEL.contains( "google_sdk" ) || Build.MODEL.contains( "Emulator" )
				|| Build.MODEL.contains( "Android SDK built for x86" ) || Build.MANUFACTURER.contains( "Genymotion" )
				|| ( Build.BRAND.startsWith( "generic" ) && Build.DEVICE.startsWith( "generic" ) )
				|| "google_sdk".equals( Build.PRODUCT ) || "goldfish".equals( Build.HARDWARE );
	}

	public static String byteArrayAsString( byte[] source )
	{
		// Writes each signed byte in decimal with a leading space: {1, -1} gives " 1 -1".
		String result = "";
		for( byte b : source )
		{
			result += " " + b;

		}
		return result;
	}

	public static CharSequence markTextInBold( CharSequence fullText, CharSequence markedText )
	{
		// The match is found in the normalized text but its index is applied to the original, so
		// positions line up only while that normalization keeps the length; markedText must
		// already be in normalized form.
		int idx = GTMapViewer.getInstance().addressSearchTolower( fullText.toString() )
				.indexOf( markedText.toString() );
		if( idx > -1 )
		{
			int end = idx + markedText.length();
			// Html.fromHtml parses the surrounding text as HTML too, and only the first match is
			// bolded.
			fullText = Html.fromHtml( fullText.subSequence( 0, idx ) + "<b>" + fullText.subSequence( idx, end ) + "</b>"
					+ fullText.subSequence( end, fullText.length() ) );
		}
		return fullText;
	}

	public static byte[] hexStringToByte( String s )
	{
		int len = s.length();
		byte[] data = new byte[len / 2];
		for( int i = 0; i < len; i += 2 )
		{
			// High nibble shifted by four plus low nibble: "ff" gives 255, stored as byte -1; the
			// length must be even.
			data[i / 2] = ( byte )( ( Character.digit( s.charAt( i ), 16 ) << 4 ) + Character.digit( s.charAt( i + 1 ),
					16 ) );
		}
		return data;
	}

	public static void forceJAVACrash()
	{
		View btnTest = null;
		// Dereferences a null View, so each call throws a NullPointerException.
		btnTest.getId();
	}

	public static void simulateLocationCustomDate( String string )
	{
		// Changes the time on the current location object itself and passes it to onLocationChange
		// as if it were a new fix.
		Location locNew = LocationHandler.getInstance().getCurrentLocation();
		long millis = Date.parse( string );
		locNew.setTime( millis );
		LocationHandler.getInstance().onLocationChange( locNew );

	}

	/**
	 * Treats in as seconds and truncates: 5400 gives "01:30" and 30 gives "00:00"; 0 gives "00:00"
	 * and a negative value "00:01". Hours of 100 or more print with three digits.
	 */
	public static String getTimeFormatFromInteger_hh_mm( double in )
	{

		double minutes = in / 60;
		DecimalFormat df = new DecimalFormat( "00" );
		df.setRoundingMode( RoundingMode.DOWN );
		String temp = "";
		if( minutes > 0 )
		{
			double hours = in / 3600;

			if( hours >= 1 )
			{
				temp += df.format( hours ) + ":";
				// Seconds left after whole hours, e.g. 5400 - 3600 = 1800, which shows as 30
				// minutes.
				double minuteRemaining = in - (int)hours * 3600;
				temp += minuteRemaining > 0 ? ( ( minuteRemaining / 60 ) > 0 ? df.format( minuteRemaining / 60 ) : df
						.format( 1 ) ) : df.format( 0 );
			}
			else
			{
				temp += "00:";
				temp += ( in > 0 ? ( minutes > 0 ? df.format( minutes ) : df.format( 1 ) ) : df.format( 0 ) );
			}
		}
		else
		{
			temp += "00:0";
			temp += in == 0 ? "0" : "1";
		}

		return temp;
	}

	/**
	 * @param text
	 *            - String containing link tags <linkify></linkify>
	 * @param clickableSpan
	 * @param color
	 * @return - SpannableString colored according to given text
	 * @throws StringIndexOutOfBoundsException
	 */
	public static Spannable linkifyPrivacy( String text, ClickableSpan clickableSpan, int color )
			throws StringIndexOutOfBoundsException
	{
		Spannable linkableText = null;
		if( text == null || text.isEmpty() || !text.contains( "<linkify>" ) || !text.contains( "</linkify>" ) )
			return null;

		String linkText = "";
		// 9 and 10 are the lengths of the opening and closing tags.
		int start = text.indexOf( "<linkify>" ) + 9;
		int end = text.indexOf( "</linkify>" );
		if( start < 0 || end >= text.length() ) return null;
		linkText = text.substring( start, end ); // cut first tag and last tag
		// Strips only the first tag pair: "Read <linkify>policy</linkify> now" becomes "Read
		// policy now".
		text = text.substring( 0, text.indexOf( "<linkify>" ) ) + linkText
				+ text.substring( text.indexOf( "</linkify>" ) + 10 );
		linkableText = new SpannableString( text );
		// Colour, underline and click spans cover the first occurrence of the link text, 5 to 11
		// in the example above, which is earlier than the link if the same words appear before it.
		linkableText.setSpan( new ForegroundColorSpan( color ), text.indexOf( linkText ),
				text.indexOf( linkText ) + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		linkableText.setSpan( new UnderlineSpan(), text.indexOf( linkText ),
				text.indexOf( linkText ) + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		linkableText.setSpan( clickableSpan, text.indexOf( linkText ), text.indexOf( linkText ) + linkText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		return linkableText;
	}

	public static boolean hasAlpha( int color )
	{
		// The unsigned shift keeps the alpha byte as 0 to 255, so opaque 0xFF000000 gives false.
		return color >>> 24 != 0xff;
	}

	/**
	 * Signed shortest turn from angle1 to angle2, kept in [-π, π]: 3.0 to -3.0 gives -6.0 + 2π ≈
	 * 0.283.
	 */
	public static double calculateDifferenceBetweenAnglesRadian( double angle1, double angle2 )
	{
		double difference = angle2 - angle1;
		while( difference < -Math.PI )
			difference += 2 * Math.PI;
		while( difference > Math.PI )
			difference -= 2 * Math.PI;
		return difference;
	}

	public static double normalizeAngleRadian( double angle )
	{
		// Example: 4.0 becomes 4.0 - 2π ≈ -2.283.
		while( angle < -Math.PI )
			angle += 2 * Math.PI;
		while( angle > Math.PI )
			angle -= 2 * Math.PI;
		return angle;
	}

	public static int setAlpha( int color, int alpha )
	{
		// Replaces the top byte; alpha is expected in 0 to 255.
		return ( color & 0x00ffffff ) | ( alpha << 24 );
	}

	public static double normalize( double value, double fromMin, double fromMax, double toMin, double toMax )
	{
		// Linear remap: 5 from [0, 10] to [100, 200] gives 150; equal fromMin and fromMax divide
		// by zero and give an infinite or NaN result.
		return ( value - fromMin ) / ( fromMax - fromMin ) * ( toMax - toMin ) + toMin;
	}

	public static float convertCelsiusToFahrenheit( float celsius )
	{
		// Example: 100 °C gives 212 °F.
		return ( celsius * 1.8f ) + 32;
	}

	public static float convertFahrenheitToCelsius( float fahrenheit )
	{
		return ( fahrenheit - 32 ) / 1.8f;
	}

	public static float convertBarToPSI( float bar )
	{
		// One bar is 14.503774 psi, so 2 bar gives about 29.0 psi.
		return bar * 14.503774f;
	}

	public static float convertPSIToBar( float psi )
	{
		return psi / 14.503774f;
	}
}
