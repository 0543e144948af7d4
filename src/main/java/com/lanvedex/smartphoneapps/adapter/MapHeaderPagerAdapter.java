/*
 * Builds the pages of a swipeable map header. Page 0 shows two computer views, and page 1, which
 * exists only when navigation is on, shows a chart layout. Navigation and orientation are fixed in
 * the constructor and decide both the page count and each page's width, so a change in either
 * needs a new adapter. instantiateItem inflates a page, fills each computer from the map viewer's
 * settings and adds the view to the container; isViewFromObject then matches that view by
 * identity.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.ComputerSeparator;
import com.lanvedex.smartphoneapps.view.ComputerView;
import com.lanvedex.smartphoneapps.view.MapHeaderView;

import java.util.ArrayList;
import java.util.List;

public class MapHeaderPagerAdapter extends GTPagerAdapter {

    Context mContext;
    boolean mHasNavigation;
    /**
     * Holds a Configuration orientation constant, compared only against ORIENTATION_LANDSCAPE in
     * getPageSize.
     */
    int mOrientation;
    MapHeaderView mMapHeader;

    public MapHeaderPagerAdapter(Context context, boolean hasNavigation, int orientation, MapHeaderView mapHeader, boolean isLandscape) {
        mContext = context;
        mHasNavigation = hasNavigation;
        mOrientation = orientation;
        mMapHeader = mapHeader;
    }

    @Override
    public float getPageSize(int position) {
        // In landscape with navigation, each of the two pages takes half the pager width, so both
        // show side by side; otherwise each page fills the pager.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE && mHasNavigation) {
            return 1.0f / 2.0f;
        }

        return 1.0f;
    }

    //
    // ************************************************
    //       METHODS
    // ************************************************
    //

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View view = null;

        switch (position) {
            case 0:
                view = (View) inflater.inflate(R.layout.mapviewer_header_page_computers, null);

                List<ComputerView> allComputers = new ArrayList<>();
                ComputerView leftComputer = view.findViewById(R.id.map_computer1);
                ComputerView rightComputer = view.findViewById(R.id.map_computer2);

                // With the dark skin, both computers and the separator between them are switched
                // to style 0.
                if (SkinHelper.getInstance().darkSkinUsed()) {
                    leftComputer.setStyle(0);
                    rightComputer.setStyle(0);
                    ComputerSeparator separator = (ComputerSeparator)view.findViewById(R.id.computerSeparator);
                    separator.setStyle(0);
                }

                allComputers.add(leftComputer);
                allComputers.add(rightComputer);

                // *** SET COMPUTERS ***
                int cmpIndex = 1;
                GTMapViewer mapViewer = GTMapViewer.getInstance();

                for (ComputerView view2 : allComputers) {
                    // Slot keys are one-based with spaces inside the brackets, e.g. the second
                    // view reads "Computers.MapComputers[ 2 ]". The same key is handed to the view
                    // so it can refer back to its slot.
                    String cmpId = mapViewer.getSetting("Computers.MapComputers[ " + cmpIndex + " ]");
                    view2.setSettingsKey("Computers.MapComputers[ " + cmpIndex + " ]");
                    try {
                        // A setting that is not an integer, null included, makes parseInt throw
                        // NumberFormatException, which is swallowed; that view then keeps whatever
                        // computer it had and the loop moves on to the next slot.
                        view2.setComputer(mapViewer.getComputer(Integer.parseInt(cmpId), 0));
                    } catch (NumberFormatException ignored) {
                    }
                    cmpIndex++;
                }

                break;

            case 1:
                view = (View) inflater.inflate(R.layout.mapviewer_header_page_chart, null);

                break;
        }

        // Index 0 inserts the page at the front of the container's children.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // no destroy
    }

    @Override
    public int getCount() {
        // Only page 0 exists without navigation, so the chart page is never requested then.
        return mHasNavigation ? 2 : 1;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the page view itself as its key, so identity is the whole match.
        return v == o;
    }
}
