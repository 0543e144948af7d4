/*
 * Binds the tripmanager_trip_details layout: a ConstraintLayout root with a header, a separator,
 * name text, two ImageViews, the project's TrianglesLayout and SmartphoneMapView, and a plain View
 * for the scale bar. inflate loads the layout and calls bind. bind finds the eight children by ID
 * in field order and stores them in final fields. The first absent ID makes it throw, so a
 * returned binding never holds null.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

public final class TripmanagerTripDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout detailsHeader;

  /**
   * detailsSeparator and gtMapScaleBar are typed as plain View, so callers get only View methods
   * without a cast.
   */
  @NonNull
  public final View detailsSeparator;

  @NonNull
  public final ImageView editTripName;

  @NonNull
  public final View gtMapScaleBar;

  @NonNull
  public final TextView textviewName;

  @NonNull
  public final TrianglesLayout tlComputers;

  @NonNull
  public final ImageView tripGotoGoButton;

  /**
   * This binding only holds the map view reference and does no setup on it.
   */
  @NonNull
  public final SmartphoneMapView tripMapview;

  private TripmanagerTripDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout detailsHeader, @NonNull View detailsSeparator,
      @NonNull ImageView editTripName, @NonNull View gtMapScaleBar, @NonNull TextView textviewName,
      @NonNull TrianglesLayout tlComputers, @NonNull ImageView tripGotoGoButton,
      @NonNull SmartphoneMapView tripMapview) {
    this.rootView = rootView;
    this.detailsHeader = detailsHeader;
    this.detailsSeparator = detailsSeparator;
    this.editTripName = editTripName;
    this.gtMapScaleBar = gtMapScaleBar;
    this.textviewName = textviewName;
    this.tlComputers = tlComputers;
    this.tripGotoGoButton = tripGotoGoButton;
    this.tripMapview = tripMapview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripmanagerTripDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripmanagerTripDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then attached by addView when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tripmanager_trip_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripmanagerTripDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.details_header;
      // Each lookup casts on assignment, so a view of a different class under an ID throws
      // ClassCastException instead of reaching the null check.
      LinearLayout detailsHeader = rootView.findViewById(id);
      if (detailsHeader == null) {
        break missingId;
      }

      id = R.id.details_separator;
      View detailsSeparator = rootView.findViewById(id);
      if (detailsSeparator == null) {
        break missingId;
      }

      id = R.id.edit_trip_name;
      ImageView editTripName = rootView.findViewById(id);
      if (editTripName == null) {
        break missingId;
      }

      id = R.id.gt_map_scale_bar;
      View gtMapScaleBar = rootView.findViewById(id);
      if (gtMapScaleBar == null) {
        break missingId;
      }

      id = R.id.textview_name;
      TextView textviewName = rootView.findViewById(id);
      if (textviewName == null) {
        break missingId;
      }

      id = R.id.tl_computers;
      TrianglesLayout tlComputers = rootView.findViewById(id);
      if (tlComputers == null) {
        break missingId;
      }

      id = R.id.trip_goto_go_button;
      ImageView tripGotoGoButton = rootView.findViewById(id);
      if (tripGotoGoButton == null) {
        break missingId;
      }

      id = R.id.trip_mapview;
      // Last lookup; if only trip_mapview is missing, the seven earlier views are found and then
      // discarded when the exception is thrown.
      SmartphoneMapView tripMapview = rootView.findViewById(id);
      if (tripMapview == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters; several share a type, e.g.
      // editTripName and tripGotoGoButton are both ImageView, so a swap would still compile.
      return new TripmanagerTripDetailsBinding((ConstraintLayout) rootView, detailsHeader,
          detailsSeparator, editTripName, gtMapScaleBar, textviewName, tlComputers,
          tripGotoGoButton, tripMapview);
    }
    // id holds the ID of the first failed lookup, e.g. details_header if that one is absent, and
    // its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
