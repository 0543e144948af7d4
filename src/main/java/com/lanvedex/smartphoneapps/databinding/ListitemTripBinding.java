/*
 * Builds and checks the view tree for one trip row from R.layout.listitem_trip, then holds the
 * LinearLayout root and six child views (among them an ImageButton) in final fields. The inflate
 * overloads create the tree and pass it to bind, which either fills every field or throws. The
 * row's children are then read through the public fields, and getRoot returns the top view.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ListitemTripBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View favoriteSeparator;

  @NonNull
  public final ImageButton sensorLstBtn;

  @NonNull
  public final ImageView tripIcon;

  @NonNull
  public final TextView tripLengthText;

  @NonNull
  public final TextView tripLengthValue;

  @NonNull
  public final TextView tripName;

  private ListitemTripBinding(@NonNull LinearLayout rootView,
      @NonNull View favoriteSeparator, @NonNull ImageButton sensorLstBtn,
      @NonNull ImageView tripIcon, @NonNull TextView tripLengthText, @NonNull TextView tripLengthValue,
      @NonNull TextView tripName) {
    this.rootView = rootView;
    this.favoriteSeparator = favoriteSeparator;
    this.sensorLstBtn = sensorLstBtn;
    this.tripIcon = tripIcon;
    this.tripLengthText = tripLengthText;
    this.tripLengthValue = tripLengthValue;
    this.tripName = tripName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemTripBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and nothing is attached, so the row comes back detached and without
    // layout params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to work out the root's layout params; adding to the parent
    // is done separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemTripBinding bind(@NonNull View rootView) {
    // Each lookup first stores its id, so a break leaves id holding the first view not found; if
    // trip_icon is missing, the search stops there and the later ids are never looked up.
    int id;
    missingId: {
      id = R.id.favorite_separator;
      View favoriteSeparator = rootView.findViewById(id);
      if (favoriteSeparator == null) {
        break missingId;
      }

      id = R.id.sensor_lst_btn;
      // findViewById is generic, so a view that has this id but is not an ImageButton throws
      // ClassCastException at this assignment instead of returning null.
      ImageButton sensorLstBtn = rootView.findViewById(id);
      if (sensorLstBtn == null) {
        break missingId;
      }

      id = R.id.trip_icon;
      ImageView tripIcon = rootView.findViewById(id);
      if (tripIcon == null) {
        break missingId;
      }

      id = R.id.trip_length_text;
      TextView tripLengthText = rootView.findViewById(id);
      if (tripLengthText == null) {
        break missingId;
      }

      id = R.id.trip_length_value;
      TextView tripLengthValue = rootView.findViewById(id);
      if (tripLengthValue == null) {
        break missingId;
      }

      id = R.id.trip_name;
      TextView tripName = rootView.findViewById(id);
      if (tripName == null) {
        break missingId;
      }

      // The root is only cast, never searched for, so a layout whose top view is not a
      // LinearLayout throws ClassCastException here.
      return new ListitemTripBinding((LinearLayout) rootView, favoriteSeparator, sensorLstBtn,
          tripIcon, tripLengthText, tripLengthValue, tripName);
    }
    // The id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
