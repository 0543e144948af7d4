/*
 * Loads typefaces from assets by file name or from font resources by id, and caches them for the
 * life of the process. Two static lists run in parallel: the name at index i in mTypefacesPath
 * belongs to the Typeface at index i in mTypefaces. Both overloads read and fill this same pair of
 * lists. Loading needs a current activity from ApplicationBase, and without one both overloads
 * return null.
 */
package com.lanvedex.smartphoneapps.helper;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import java.util.ArrayList;

public class TypeFaceHelper {
    private static TypeFaceHelper mInstance = null;
    /**
     * Must stay the same length as mTypefacesPath. Entries are only ever appended, never removed.
     */
    private static ArrayList<Typeface> mTypefaces = new ArrayList<>();
    private static ArrayList<String> mTypefacesPath = new ArrayList<>();
    public static TypeFaceHelper getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new TypeFaceHelper();
        }

        return mInstance;
    }

    /**
     * The activity's base context is used for asset loading. Returning null here makes both
     * getTypeface overloads return null.
     */
    private static Context getContext() {
        if(ApplicationBase.getAppInstance().getActivity() != null) {
            return ApplicationBase.getAppInstance().getActivity().getBaseContext();
        } else {
            return null;
        }
    }

    /**
     * Returns null, not the fallback, when no activity is present or the name is empty. The
     * fallback is used only when loading throws, and then nothing is cached, so a later call tries
     * to load the font again.
     */
    public Typeface getTypeface(final String iFontName, final Typeface iFallbackFont) {
        if (getContext() == null || iFontName == null || iFontName.length() == 0) {
            return null;
        }
        try {
            if(!mTypefacesPath.contains(iFontName)) {
                // The font is created before either list changes, so if createFromAsset throws,
                // neither list grows and the two stay aligned.
                mTypefaces.add(Typeface.createFromAsset(getContext().getAssets(), iFontName));
                mTypefacesPath.add(iFontName);
                return mTypefaces.get(mTypefaces.size()-1);
            } else {
                return mTypefaces.get(mTypefacesPath.indexOf(iFontName));
            }
        } catch ( final Exception ex ) {
            return iFallbackFont;
        }

    }

    /**
     * Returns null for resId 0 or when no activity is current. An id with no resource entry throws
     * inside the try and yields the fallback. Because entries are keyed by entry name, an asset
     * whose name equals a font entry name shares its cache slot.
     */
    public Typeface getTypeface(final int resId, final Typeface iFallbackFont) {
        if (getContext() == null || resId == 0) {
            return null;
        }
        try {
            // Cached fonts are keyed by their resource entry name
            String entryName = ApplicationBase.getAppInstance().getActivity().getResources().getResourceEntryName(resId);
            if(!mTypefacesPath.contains(entryName)) {
                mTypefaces.add(ResourcesCompat.getFont(ApplicationBase.getAppInstance().getActivity(), resId));
                mTypefacesPath.add(entryName);
                return mTypefaces.get(mTypefaces.size()-1);
            } else {
                return mTypefaces.get(mTypefacesPath.indexOf(entryName));
            }
        } catch (final Exception ex) {
            return iFallbackFont;
        }
    }
}
