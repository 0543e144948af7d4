/*
 * Binds list_item_battery_type, a RelativeLayout row with a selection ImageView, two TextViews and
 * a nested RelativeLayout. Callers either inflate a fresh row or pass an existing one to bind.
 * bind resolves each child by id in a fixed order and throws on the first one missing. The root is
 * exposed twice, as the private root and as batteryTypeListMainLayout.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ListItemBatteryTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView batteryIsSelected;

  @NonNull
  public final TextView batteryParams;

  @NonNull
  public final TextView batteryType;

  @NonNull
  public final RelativeLayout batteryTypeListMainLayout;

  @NonNull
  public final RelativeLayout itemToBuyIcon;

  private ListItemBatteryTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView batteryIsSelected, @NonNull TextView batteryParams,
      @NonNull TextView batteryType, @NonNull RelativeLayout batteryTypeListMainLayout,
      @NonNull RelativeLayout itemToBuyIcon) {
    this.rootView = rootView;
    this.batteryIsSelected = batteryIsSelected;
    this.batteryParams = batteryParams;
    this.batteryType = batteryType;
    this.batteryTypeListMainLayout = batteryTypeListMainLayout;
    this.itemToBuyIcon = itemToBuyIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBatteryTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBatteryTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the row, and addView does it afterwards, so a null parent is
    // allowed only with attachToParent false.
    View root = inflater.inflate(R.layout.list_item_battery_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBatteryTypeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order battery_is_selected, batteryParams, batteryType, item_to_buy_icon.
    // If batteryType and item_to_buy_icon are both absent, id is R.id.batteryType at the break and
    // item_to_buy_icon is never searched.
    missingId: {
      id = R.id.battery_is_selected;
      ImageView batteryIsSelected = rootView.findViewById(id);
      if (batteryIsSelected == null) {
        break missingId;
      }

      id = R.id.batteryParams;
      TextView batteryParams = rootView.findViewById(id);
      if (batteryParams == null) {
        break missingId;
      }

      id = R.id.batteryType;
      TextView batteryType = rootView.findViewById(id);
      if (batteryType == null) {
        break missingId;
      }

      // The root doubles as batteryTypeListMainLayout. Because this cast sits between lookups, a
      // root that is not a RelativeLayout fails here with ClassCastException once the first three
      // children are found, before item_to_buy_icon is checked.
      RelativeLayout batteryTypeListMainLayout = (RelativeLayout) rootView;

      id = R.id.item_to_buy_icon;
      RelativeLayout itemToBuyIcon = rootView.findViewById(id);
      if (itemToBuyIcon == null) {
        break missingId;
      }

      return new ListItemBatteryTypeBinding((RelativeLayout) rootView, batteryIsSelected,
          batteryParams, batteryType, batteryTypeListMainLayout, itemToBuyIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
