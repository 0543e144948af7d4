/*
 * Builds and checks the header view tree for the map package list from
 * R.layout.map_packages_header. bind finds a RelativeLayout container and three TextViews by id
 * and stores them, with the LinearLayout root, in final fields. Callers set text through those
 * fields and attach the tree through getRoot. The binding either has every field set or bind
 * throws.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class MapPackagesHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout availableMapsHeaderContainer;

  @NonNull
  public final TextView textAvailableMaps;

  @NonNull
  public final TextView textFreeSpace;

  @NonNull
  public final TextView textFreeSpaceValue;

  private MapPackagesHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout availableMapsHeaderContainer, @NonNull TextView textAvailableMaps,
      @NonNull TextView textFreeSpace, @NonNull TextView textFreeSpaceValue) {
    this.rootView = rootView;
    this.availableMapsHeaderContainer = availableMapsHeaderContainer;
    this.textAvailableMaps = textAvailableMaps;
    this.textFreeSpace = textFreeSpace;
    this.textFreeSpaceValue = textFreeSpaceValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapPackagesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and does not attach, so the header comes back detached and without
    // layout params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapPackagesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for the root's layout params; it is added below when asked for, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.map_packages_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapPackagesHeaderBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so a break leaves it holding the first id not found; the
    // container is checked first, so if it and textFreeSpace are both missing, only
    // available_maps_header_container is named.
    int id;
    missingId: {
      id = R.id.available_maps_header_container;
      // findViewById is generic, so a view that has this id but is not a RelativeLayout throws
      // ClassCastException here instead of being reported as missing.
      RelativeLayout availableMapsHeaderContainer = rootView.findViewById(id);
      if (availableMapsHeaderContainer == null) {
        break missingId;
      }

      id = R.id.textAvailableMaps;
      TextView textAvailableMaps = rootView.findViewById(id);
      if (textAvailableMaps == null) {
        break missingId;
      }

      id = R.id.textFreeSpace;
      TextView textFreeSpace = rootView.findViewById(id);
      if (textFreeSpace == null) {
        break missingId;
      }

      id = R.id.textFreeSpaceValue;
      TextView textFreeSpaceValue = rootView.findViewById(id);
      if (textFreeSpaceValue == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a top view that is not a LinearLayout throws
      // ClassCastException here.
      return new MapPackagesHeaderBinding((LinearLayout) rootView, availableMapsHeaderContainer,
          textAvailableMaps, textFreeSpace, textFreeSpaceValue);
    }
    // The id becomes its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
