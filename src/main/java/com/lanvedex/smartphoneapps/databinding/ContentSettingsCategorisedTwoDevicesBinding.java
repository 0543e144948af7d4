/*
 * Binds a settings layout with a RelativeLayout root to typed references for its fourteen child
 * views. These form two parallel groups, bike and heart rate, each with a header RelativeLayout,
 * header ImageView, label TextView, ListView and a GTTextView, plus a row holding an ImageView, a
 * Switch and a TextView inside a LinearLayout. Callers either inflate the layout with one of the
 * inflate methods or pass an existing view to bind. Both routes end in bind, which looks up every
 * view by id and builds the instance only when all are present. Every field is final and set once
 * in the private constructor, so a binding keeps the views found at creation.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;

public final class ContentSettingsCategorisedTwoDevicesBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind fills it with the same view it searched,
   * cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bikeHeader;

  @NonNull
  public final TextView bikeLabel;

  @NonNull
  public final ListView bikeList;

  /**
   * Declared with the app's GTTextView class, so the assignment in bind throws ClassCastException
   * if the layout puts a plain TextView under this id.
   */
  @NonNull
  public final GTTextView bikeNoDeviceLabel;

  @NonNull
  public final LinearLayout bleSwitchContainer;

  @NonNull
  public final ImageView bleSwitchImage;

  @NonNull
  public final Switch bleSwitchSwitch;

  @NonNull
  public final TextView bleSwitchText;

  @NonNull
  public final RelativeLayout heartRateHeader;

  @NonNull
  public final TextView heartRateLabel;

  @NonNull
  public final ListView heartRateList;

  @NonNull
  public final GTTextView heartRateNoDeviceLabel;

  @NonNull
  public final ImageView imgBikeHeader;

  @NonNull
  public final ImageView imgHeartRateHeader;

  private ContentSettingsCategorisedTwoDevicesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bikeHeader, @NonNull TextView bikeLabel, @NonNull ListView bikeList,
      @NonNull GTTextView bikeNoDeviceLabel, @NonNull LinearLayout bleSwitchContainer,
      @NonNull ImageView bleSwitchImage, @NonNull Switch bleSwitchSwitch,
      @NonNull TextView bleSwitchText, @NonNull RelativeLayout heartRateHeader,
      @NonNull TextView heartRateLabel, @NonNull ListView heartRateList,
      @NonNull GTTextView heartRateNoDeviceLabel, @NonNull ImageView imgBikeHeader,
      @NonNull ImageView imgHeartRateHeader) {
    this.rootView = rootView;
    this.bikeHeader = bikeHeader;
    this.bikeLabel = bikeLabel;
    this.bikeList = bikeList;
    this.bikeNoDeviceLabel = bikeNoDeviceLabel;
    this.bleSwitchContainer = bleSwitchContainer;
    this.bleSwitchImage = bleSwitchImage;
    this.bleSwitchSwitch = bleSwitchSwitch;
    this.bleSwitchText = bleSwitchText;
    this.heartRateHeader = heartRateHeader;
    this.heartRateLabel = heartRateLabel;
    this.heartRateList = heartRateList;
    this.heartRateNoDeviceLabel = heartRateNoDeviceLabel;
    this.imgBikeHeader = imgBikeHeader;
    this.imgHeartRateHeader = imgHeartRateHeader;
  }

  /**
   * Returns the RelativeLayout that bind received, which is the inflated layout's top view when
   * the binding came from inflate.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root gets no parent layout params and is attached nowhere;
   * the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ContentSettingsCategorisedTwoDevicesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so layout params are generated for it, always with
   * attachToRoot false, and then adds the view by hand. Calling it with attachToParent true and a
   * null parent fails at addView with NullPointerException.
   */
  @NonNull
  public static ContentSettingsCategorisedTwoDevicesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_settings_categorised_two_devices, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSettingsCategorisedTwoDevicesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the exception names the
      // first in the sequence, here bikeHeader.
      id = R.id.bikeHeader;
      RelativeLayout bikeHeader = rootView.findViewById(id);
      if (bikeHeader == null) {
        break missingId;
      }

      id = R.id.bikeLabel;
      TextView bikeLabel = rootView.findViewById(id);
      if (bikeLabel == null) {
        break missingId;
      }

      id = R.id.bikeList;
      ListView bikeList = rootView.findViewById(id);
      if (bikeList == null) {
        break missingId;
      }

      id = R.id.bikeNoDeviceLabel;
      GTTextView bikeNoDeviceLabel = rootView.findViewById(id);
      if (bikeNoDeviceLabel == null) {
        break missingId;
      }

      id = R.id.ble_switch_container;
      LinearLayout bleSwitchContainer = rootView.findViewById(id);
      if (bleSwitchContainer == null) {
        break missingId;
      }

      id = R.id.ble_switch_image;
      ImageView bleSwitchImage = rootView.findViewById(id);
      if (bleSwitchImage == null) {
        break missingId;
      }

      id = R.id.ble_switch_switch;
      Switch bleSwitchSwitch = rootView.findViewById(id);
      if (bleSwitchSwitch == null) {
        break missingId;
      }

      id = R.id.ble_switch_text;
      TextView bleSwitchText = rootView.findViewById(id);
      if (bleSwitchText == null) {
        break missingId;
      }

      id = R.id.heartRateHeader;
      RelativeLayout heartRateHeader = rootView.findViewById(id);
      if (heartRateHeader == null) {
        break missingId;
      }

      id = R.id.heartRateLabel;
      TextView heartRateLabel = rootView.findViewById(id);
      if (heartRateLabel == null) {
        break missingId;
      }

      id = R.id.heartRateList;
      ListView heartRateList = rootView.findViewById(id);
      if (heartRateList == null) {
        break missingId;
      }

      id = R.id.heartRateNoDeviceLabel;
      GTTextView heartRateNoDeviceLabel = rootView.findViewById(id);
      if (heartRateNoDeviceLabel == null) {
        break missingId;
      }

      id = R.id.imgBikeHeader;
      ImageView imgBikeHeader = rootView.findViewById(id);
      if (imgBikeHeader == null) {
        break missingId;
      }

      id = R.id.imgHeartRateHeader;
      ImageView imgHeartRateHeader = rootView.findViewById(id);
      if (imgHeartRateHeader == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast still throws ClassCastException
      // if rootView is not a RelativeLayout.
      return new ContentSettingsCategorisedTwoDevicesBinding((RelativeLayout) rootView, bikeHeader,
          bikeLabel, bikeList, bikeNoDeviceLabel, bleSwitchContainer, bleSwitchImage,
          bleSwitchSwitch, bleSwitchText, heartRateHeader, heartRateLabel, heartRateList,
          heartRateNoDeviceLabel, imgBikeHeader, imgHeartRateHeader);
    }
    // id still holds the value set just before the failed lookup, so getResourceName turns it into
    // the package:type/entry name, for example one ending in id/bikeList, instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned as a partial binding, so callers never get an
    // instance with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
