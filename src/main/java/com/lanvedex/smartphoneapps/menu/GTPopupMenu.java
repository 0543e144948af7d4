/*
 * Extends the AndroidX popup menu so items can show icons and be added in a chain. Each
 * constructor runs init after the superclass has set up the popup, then the add methods append
 * items with an icon.
 */
package com.lanvedex.smartphoneapps.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GTPopupMenu extends PopupMenu {

    private final static String TAG = GTPopupMenu.class.getSimpleName();

    public GTPopupMenu(Context context, View anchor) {
        super(context, anchor);
        init(context);
    }

    public GTPopupMenu(Context context, View anchor, int gravity) {
        super(context, anchor, gravity);
        init(context);
    }

    public GTPopupMenu(Context context, View anchor, int gravity,
                       int popupStyleAttr, int popupStyleRes) {
        super(context, anchor, gravity, popupStyleAttr, popupStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Reach the private popup helper to make it show the item icons
        try {
            // Depends on the private field mPopup and the helper's setForceShowIcon(boolean); if
            // either is missing or access fails, a warning is logged and the menu works without
            // forced icons.
            final Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            final Object menuPopupHelper = field.get(this);
            final Class<?> classPopupHelper = menuPopupHelper.getClass();
            final Method shoIcon = classPopupHelper.getDeclaredMethod("setForceShowIcon",
                    new Class[]{boolean.class});
            shoIcon.invoke(menuPopupHelper, new Object[]{true});
        } catch (Exception e) {
            Log.w(TAG, "error forcing menu icons to show", e);
        }
    }

    /**
     * Returns this so calls can be chained; order sets the item's position as in Menu.add.
     */
    public  GTPopupMenu add(int groupId, int itemId, int order, CharSequence title, Drawable icon) {

        MenuItem menuItem = getMenu().add(groupId, itemId, order, title);
        menuItem.setIcon(icon);
        return this;
    }

    /**
     * Here icon is a drawable resource id, resolved by MenuItem.setIcon(int).
     */
    public  GTPopupMenu add(int groupId, int itemId, int order, CharSequence title, int icon) {
        MenuItem menuItem = getMenu().add(groupId, itemId, order, title);
        menuItem.setIcon(icon);
        return this;
    }
}
