/*
 * Binds the add-battery-type screen: a RelativeLayout root with eleven child views, among them a
 * battery ListView, a header row, two divider views, a footer and its container, and a next button
 * in its own container. The inflate methods create the view tree and pass it to bind. bind
 * resolves the children one by one in field order and stops at the first id it cannot find. The
 * result is either a binding in which every public field is non-null or a NullPointerException
 * that names the absent view. getRoot hands back the top layout, for example for setContentView.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;
import com.lanvedex.smartphoneapps.view.InitSequenceFooter;

public final class ActivityShopHardwareConnectionAddBatteryTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GTTextView batteryAddInfo;

  @NonNull
  public final GTTextView batteryAddInfoHint;

  @NonNull
  public final ListView batteryList;

  @NonNull
  public final LinearLayout batteryTypeHeader;

  /**
   * Typed as a plain View, so callers get only View members such as visibility and background
   * unless they cast it.
   */
  @NonNull
  public final View headerDivider1;

  @NonNull
  public final View headerDivider2;

  /**
   * The field name follows the resource id init_equence_footer_container exactly as that id is
   * spelled in the layout.
   */
  @NonNull
  public final RelativeLayout initEquenceFooterContainer;

  @NonNull
  public final InitSequenceFooter initSequenceFooter;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final RelativeLayout nextContainer;

  @NonNull
  public final GTTextView tvNoBuyLabel;

  /**
   * Private, so instances exist only through bind, after all eleven lookups have succeeded.
   */
  private ActivityShopHardwareConnectionAddBatteryTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull GTTextView batteryAddInfo, @NonNull GTTextView batteryAddInfoHint,
      @NonNull ListView batteryList, @NonNull LinearLayout batteryTypeHeader,
      @NonNull View headerDivider1, @NonNull View headerDivider2,
      @NonNull RelativeLayout initEquenceFooterContainer,
      @NonNull InitSequenceFooter initSequenceFooter, @NonNull Button nextButton,
      @NonNull RelativeLayout nextContainer, @NonNull GTTextView tvNoBuyLabel) {
    this.rootView = rootView;
    this.batteryAddInfo = batteryAddInfo;
    this.batteryAddInfoHint = batteryAddInfoHint;
    this.batteryList = batteryList;
    this.batteryTypeHeader = batteryTypeHeader;
    this.headerDivider1 = headerDivider1;
    this.headerDivider2 = headerDivider2;
    this.initEquenceFooterContainer = initEquenceFooterContainer;
    this.initSequenceFooter = initSequenceFooter;
    this.nextButton = nextButton;
    this.nextContainer = nextContainer;
    this.tvNoBuyLabel = tvNoBuyLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShopHardwareConnectionAddBatteryTypeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_* attributes are dropped until the caller
    // adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopHardwareConnectionAddBatteryTypeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to it while still not attaching.
    // When attachToParent is true, parent must be non-null or parent.addView throws.
    View root = inflater.inflate(R.layout.activity_shop_hardware_connection_add_battery_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShopHardwareConnectionAddBatteryTypeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in 'id'.
    int id;
    // Each step writes its id before calling findViewById, so after a break the variable names the
    // view that failed. The lookups run in the same order as the fields, which decides which
    // missing view is reported when several are absent.
    missingId: {
      id = R.id.batteryAddInfo;
      GTTextView batteryAddInfo = rootView.findViewById(id);
      if (batteryAddInfo == null) {
        break missingId;
      }

      id = R.id.batteryAddInfoHint;
      GTTextView batteryAddInfoHint = rootView.findViewById(id);
      if (batteryAddInfoHint == null) {
        break missingId;
      }

      id = R.id.batteryList;
      ListView batteryList = rootView.findViewById(id);
      if (batteryList == null) {
        break missingId;
      }

      id = R.id.batteryTypeHeader;
      LinearLayout batteryTypeHeader = rootView.findViewById(id);
      if (batteryTypeHeader == null) {
        break missingId;
      }

      id = R.id.headerDivider1;
      // Because the target type is View, any widget carrying this id passes. Typed lookups such as
      // the ListView above instead throw ClassCastException when the view has another class.
      View headerDivider1 = rootView.findViewById(id);
      if (headerDivider1 == null) {
        break missingId;
      }

      id = R.id.headerDivider2;
      View headerDivider2 = rootView.findViewById(id);
      if (headerDivider2 == null) {
        break missingId;
      }

      id = R.id.init_equence_footer_container;
      RelativeLayout initEquenceFooterContainer = rootView.findViewById(id);
      if (initEquenceFooterContainer == null) {
        break missingId;
      }

      id = R.id.initSequenceFooter;
      // The lookup is cast to InitSequenceFooter, so the layout must declare that custom class
      // under this id.
      InitSequenceFooter initSequenceFooter = rootView.findViewById(id);
      if (initSequenceFooter == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.nextContainer;
      RelativeLayout nextContainer = rootView.findViewById(id);
      if (nextContainer == null) {
        break missingId;
      }

      id = R.id.tvNoBuyLabel;
      GTTextView tvNoBuyLabel = rootView.findViewById(id);
      if (tvNoBuyLabel == null) {
        break missingId;
      }

      // Reached only after every lookup found a view. The root cast throws ClassCastException if
      // the layout's top element is not a RelativeLayout.
      return new ActivityShopHardwareConnectionAddBatteryTypeBinding((RelativeLayout) rootView,
          batteryAddInfo, batteryAddInfoHint, batteryList, batteryTypeHeader, headerDivider1,
          headerDivider2, initEquenceFooterContainer, initSequenceFooter, nextButton, nextContainer,
          tvNoBuyLabel);
    }
    // For example, when batteryList is present but batteryTypeHeader is not, id is
    // R.id.batteryTypeHeader and the message ends with
    // com.lanvedex.smartphoneapps:id/batteryTypeHeader.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
