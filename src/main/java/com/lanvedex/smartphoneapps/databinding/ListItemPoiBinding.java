package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;

/**
 * A {@link ViewBinding} implementation for the {@code list_item_poi.xml} layout file.
 */
public final class ListItemPoiBinding implements ViewBinding {

  /** The root view this binding implementation is bound to. */
  private final LinearLayout rootView;

  /** The root view of the layout. */
  public final LinearLayout layoutListItemPoi;

  /** The view identified by ID {@code poi_distance_text} in {@link #rootView}. */
  public final GTTextView poiDistanceText;

  /** The view identified by ID {@code poi_icon} in {@link #rootView}. */
  public final ImageView poiIcon;

  /** The view identified by ID {@code poi_name_text} in {@link #rootView}. */
  public final GTTextView poiNameText;

  private ListItemPoiBinding(LinearLayout rootView, LinearLayout layoutListItemPoi,
      GTTextView poiDistanceText, ImageView poiIcon, GTTextView poiNameText) {
    this.rootView = rootView;
    this.layoutListItemPoi = layoutListItemPoi;
    this.poiDistanceText = poiDistanceText;
    this.poiIcon = poiIcon;
    this.poiNameText = poiNameText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPoiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params during inflation; attaching happens afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_poi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPoiBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast first and is never searched for, so a wrong root type fails with
      // ClassCastException before any child lookup.
      LinearLayout layoutListItemPoi = (LinearLayout) rootView;

      id = R.id.poi_distance_text;
      GTTextView poiDistanceText = rootView.findViewById(id);
      if (poiDistanceText == null) {
        break missingId;
      }

      id = R.id.poi_icon;
      ImageView poiIcon = rootView.findViewById(id);
      if (poiIcon == null) {
        break missingId;
      }

      id = R.id.poi_name_text;
      GTTextView poiNameText = rootView.findViewById(id);
      if (poiNameText == null) {
        break missingId;
      }

      // rootView and layoutListItemPoi refer to the same object.
      return new ListItemPoiBinding((LinearLayout) rootView, layoutListItemPoi,
          poiDistanceText, poiIcon, poiNameText);
    }
    // Reports the resource name of whichever child lookup last failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
