/*
 * Lets the user pick an address through a SearchOfflineAddressContent, which builds the view and
 * gets this fragment as its parent. When the OK menu item is chosen, the content's position and
 * joined address text are saved as POI search settings and the back stack is popped. The OK item
 * exists only outside TAHUNA_APP projects. Its visibility follows the content through
 * updateOptionMenu. Back presses, resume and instance state are passed on to the content.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.androidbase.interfaces.OnBackPressedListener;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.fragment.content.SearchOfflineAddressContent;
import com.lanvedex.smartphoneapps.helper.NextButtonContainer;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

public class SelectAddressFragment extends BaseFragment implements NextButtonContainer, OnBackPressedListener{
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // TAHUNA_APP gets no OK item, matching onCreate, which skips setHasOptionsMenu for it.
        if(!ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            MenuItem menuItem = menu.add(Menu.NONE, 1, 0, GTMapViewer.getInstance().getLocalization("messagebox_ok"));
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                menuItem.setIcon(SkinHelper.getDrawableWithColor(getContext(), R.drawable.actionbar_ok, R.color.color_white));
            } else {
                menuItem.setIcon(
                        SkinHelper.getDrawableWithColorByAttr(getContext(), R.drawable.actionbar_ok, R.attr.colorAttr_enable));

            }
            // The item starts hidden until the content reports a filled city. Reading mContent
            // here relies on onCreateView having already created it.
            menuItem.setVisible(mContent.cityFilled());
            mMenuItem = menuItem;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            setHasOptionsMenu(true);
        }
    }

    MenuItem mMenuItem;
    SearchOfflineAddressContent mContent;

    public final static String AddressSeparatorChar = "\u00A6";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content is rebuilt on every view creation, and any saved state is loaded into it
        // before its view is returned.
        mContent = new SearchOfflineAddressContent(getActivity(), "address", SearchOfflineAddressContent.PARENT_PICK_ADDRESS);
        mContent.setParent(this);
        if (savedInstanceState != null) {
            mContent.loadInstanceState(savedInstanceState);
        }
        return mContent.getView();
    }

    @Override
    public boolean onBackPressed() {
        return mContent.onBackPressed();
    }
    private void saveAddressAndGoBack() {
        LatLon pos = mContent.getAddressPos();

        String address = mContent.concatenateAddress();
        // All values are stored as strings. Latitude, longitude and address come from the same
        // content, so they describe one location.
        GTMapViewer.getInstance().setSetting("POISearch.SearchLocation", Integer.valueOf(2).toString());
        GTMapViewer.getInstance().setSetting("POISearch.SearchPosition.latitude", String.valueOf(pos.getLat()));
        GTMapViewer.getInstance().setSetting("POISearch.SearchPosition.longitude", String.valueOf(pos.getLon()));
        GTMapViewer.getInstance().setSetting("POISearch.SearchAddress",address);
        // Returns to the screen that opened this one once the settings are written.
        getFragmentManager().popBackStack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item reaches this call, not only the OK item with id 1. So outside
        // TAHUNA_APP every selection saves and goes back.
        if(!ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            saveAddressAndGoBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateOptionMenu(boolean enabled) {
        // mMenuItem stays null until the menu is created, so earlier calls are ignored.
        if(mMenuItem != null && !ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            mMenuItem.setVisible(enabled);
        }
    }

    public void onResume() {
        super.onResume();
        mContent.onResume();
        mContent.allowTextEditing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mContent.saveInstanceState(outState);
    }

}
