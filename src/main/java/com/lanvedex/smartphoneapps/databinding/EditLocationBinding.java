/*
 * Binds the edit_location layout, which includes a map view, a footer, info views, an item name,
 * and a reset-location control. inflate creates the tree, optionally adds it to a parent, and
 * calls bind. bind requires eight views, checked in order, and throws a NullPointerException
 * naming the first missing ID. Two further text views are looked up without a check, so the
 * returned binding may hold null for them.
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
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

public final class EditLocationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout editFooter;

  @NonNull
  public final TextView editInfo;

  @NonNull
  public final SmartphoneMapView editLocationMap;

  /**
   * Typed as plain View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View gtMapScaleBar;

  @NonNull
  public final RelativeLayout infoContainer;

  @NonNull
  public final AutoResizeTextView itemName;

  @NonNull
  public final ImageView refreshButtonImg;

  @NonNull
  public final RelativeLayout resetLocation;

  /**
   * May be null. Callers must check both nullable text fields before use.
   */
  @Nullable
  public final TextView resetLocationText;

  @Nullable
  public final TextView restLocationText;

  private EditLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout editFooter, @NonNull TextView editInfo,
      @NonNull SmartphoneMapView editLocationMap, @NonNull View gtMapScaleBar,
      @NonNull RelativeLayout infoContainer, @NonNull AutoResizeTextView itemName,
      @NonNull ImageView refreshButtonImg, @NonNull RelativeLayout resetLocation,
      @Nullable TextView resetLocationText, @Nullable TextView restLocationText) {
    this.rootView = rootView;
    this.editFooter = editFooter;
    this.editInfo = editInfo;
    this.editLocationMap = editLocationMap;
    this.gtMapScaleBar = gtMapScaleBar;
    this.infoContainer = infoContainer;
    this.itemName = itemName;
    this.refreshButtonImg = refreshButtonImg;
    this.resetLocation = resetLocation;
    this.resetLocationText = resetLocationText;
    this.restLocationText = restLocationText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the parent only supplies layout params. Attachment, if
    // requested, is done below.
    View root = inflater.inflate(R.layout.edit_location, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditLocationBinding bind(@NonNull View rootView) {
    int id;
    // The required lookups share one id variable. For example, if edit_footer and edit_info exist
    // but edit_location_map does not, id holds R.id.edit_location_map when the block is exited,
    // and no later ID is checked.
    missingId: {
      id = R.id.edit_footer;
      RelativeLayout editFooter = rootView.findViewById(R.id.edit_footer);
      if (editFooter == null) {
        break missingId;
      }
      id = R.id.edit_info;
      TextView editInfo = rootView.findViewById(R.id.edit_info);
      if (editInfo == null) {
        break missingId;
      }
      id = R.id.edit_location_map;
      SmartphoneMapView editLocationMap = rootView.findViewById(R.id.edit_location_map);
      if (editLocationMap == null) {
        break missingId;
      }
      id = R.id.gt_map_scale_bar;
      View gtMapScaleBar = rootView.findViewById(R.id.gt_map_scale_bar);
      if (gtMapScaleBar == null) {
        break missingId;
      }
      id = R.id.info_container;
      RelativeLayout infoContainer = rootView.findViewById(R.id.info_container);
      if (infoContainer == null) {
        break missingId;
      }
      id = R.id.item_name;
      AutoResizeTextView itemName = rootView.findViewById(R.id.item_name);
      if (itemName == null) {
        break missingId;
      }
      id = R.id.refresh_button_img;
      ImageView refreshButtonImg = rootView.findViewById(R.id.refresh_button_img);
      if (refreshButtonImg == null) {
        break missingId;
      }
      id = R.id.reset_location;
      RelativeLayout resetLocation = rootView.findViewById(R.id.reset_location);
      if (resetLocation == null) {
        break missingId;
      }
      // Optional: these views are not present in every layout variant
      TextView resetLocationText = rootView.findViewById(R.id.reset_location_text);
      // No null check follows either lookup, so a missing view becomes a null field rather than an
      // exception.
      TextView restLocationText = rootView.findViewById(R.id.rest_location_text);
      // The root is cast only after the required lookups succeed. A root that is not a
      // RelativeLayout throws ClassCastException.
      return new EditLocationBinding((RelativeLayout) rootView, editFooter, editInfo,
          editLocationMap, gtMapScaleBar, infoContainer, itemName, refreshButtonImg, resetLocation,
          resetLocationText, restLocationText);
    }
    // Reached only through a break. Only the eight required IDs can appear in this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
