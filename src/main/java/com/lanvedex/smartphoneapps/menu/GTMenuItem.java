/*
 * Holds one menu entry: a localized title, an icon drawable, the fragment class the entry opens
 * and the id of the view that triggers it. All constructors end in the four-argument Drawable
 * form, after resolving string resources and drawable ids. getFragmentInstance creates a new
 * fragment by reflection on every call.
 */
package com.lanvedex.smartphoneapps.menu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

public class GTMenuItem {

    /**
     * Keeps the icon and title views of one row view so they are looked up only once.
     */
    public static class ViewHolder {
        public ImageView menuIcon;
        public TextView menuTitle;

        public ViewHolder(View v) {
            this.menuIcon = (ImageView) v.findViewById(R.id.menu_icon);
            this.menuTitle = (TextView) v.findViewById(R.id.menu_title);
        }
    }

    private String mTitle;
    private Drawable mIcon;
    private Class<? extends Fragment> mFragment;
    /**
     * Id of the view whose click selects this entry; GTMainMenu looks it up in the activity.
     */
    private int mResId = 0;


    public GTMenuItem(String aTitle, Drawable aIcon, Class<? extends Fragment> aFragment, int aResId) {

        // Every title, including one from a string resource, passes through the map viewer's
        // localization.
        setTitle(GTMapViewer.getInstance().getLocalization(aTitle));
        setIcon(aIcon);
        setFragment(aFragment);
        setResId(aResId);

    }

    public GTMenuItem(String aTitle, Class<? extends Fragment> aFragment, int aResId) {
        // Delegates with icon id 0 to the int-icon constructor, which resolves it through
        // SkinHelper.
        this(aTitle, 0, aFragment, aResId);

    }


    public GTMenuItem(int aTitleId, int aIconId, Class<? extends Fragment> aFragment, int aResId) {
        // Resolves the title resource and the icon through the application context.
        this(ApplicationBase.getAppInstance().getApplicationContext().getString(aTitleId), SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), aIconId), aFragment, aResId);
    }


    public GTMenuItem(String aTitle, int aIconId, Class<? extends Fragment> aFragment, int aResId) {
        this(aTitle, SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), aIconId), aFragment, aResId);
    }


    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setFragment(Class<? extends Fragment> fragment) {
        this.mFragment = fragment;
    }

    public Class<? extends Fragment> getFragment() {
        return mFragment;
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor; when it fails with either
     * caught exception the trace is printed and null is returned, as for a null class.
     */
    public Fragment getFragmentInstance() {
        if (mFragment != null) {
            try {
                return mFragment.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public void setIcon(Drawable icon) {
        this.mIcon = icon;
    }

    public int getResId() {
        return mResId;
    }

    public void setResId(int resId) {
        this.mResId = resId;
    }
}
