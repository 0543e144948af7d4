/*
 * Adds an import action to the options menu of the tabbed trip manager and routes it to the
 * subclass's openFolder. Calling setHasOptionsMenu in onCreate is what makes onCreateOptionsMenu
 * run at all. The item id is matched in onOptionsItemSelected, and every other item falls through
 * to the superclass.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.lanvedex.mapviewer.GTMapViewer;

/**
 * Trip manager tabs. Subclasses build the import, history and favourites pages, storing each
 * page's title key here, and open the file chooser for the import action of the menu.
 */
public abstract class TripManagerFragmentBase extends BasicTabsFragment {

    /**
     * This id only needs to be unique within this menu; subclasses adding their own items must use
     * other ids.
     */
    static final int IMPORT_MENU_ID = 1;

    protected String mImprtTabTitle;
    protected String mHistoryTabTitle;
    protected String mFavoriteTabTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The title is localized when the menu is built, so it follows the engine's language at
        // that moment.
        MenuItem importItem = menu.add(Menu.NONE, IMPORT_MENU_ID, Menu.NONE, GTMapViewer.getInstance().getLocalization("tripmanager_import"));
        importItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IMPORT_MENU_ID) {
            // The chosen file comes back to the activity, which opens the import there.
            openFolder();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets the user pick a GPX file to import.
     */
    public abstract void openFolder();
}
