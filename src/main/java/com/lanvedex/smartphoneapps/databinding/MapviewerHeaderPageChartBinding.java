/*
 * Builds and checks the view tree for R.layout.mapviewer_header_page_chart: a RelativeLayout root
 * that holds one GTLineChartView. bind looks up only the chart; pageTwo is the root itself, so
 * pageTwo and getRoot return the same object. bind either fills every field or throws.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTLineChartView;

public final class MapviewerHeaderPageChartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GTLineChartView lcAltitudeChart;

  /**
   * The same object as rootView; no lookup is done for it.
   */
  @NonNull
  public final RelativeLayout pageTwo;

  private MapviewerHeaderPageChartBinding(@NonNull RelativeLayout rootView,
      @NonNull GTLineChartView lcAltitudeChart, @NonNull RelativeLayout pageTwo) {
    this.rootView = rootView;
    this.lcAltitudeChart = lcAltitudeChart;
    this.pageTwo = pageTwo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapviewerHeaderPageChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapviewerHeaderPageChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies the root's layout params; attaching happens below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.mapviewer_header_page_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapviewerHeaderPageChartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lc_altitude_chart;
      // A view that has this id but is not a GTLineChartView throws ClassCastException through the
      // generic findViewById.
      GTLineChartView lcAltitudeChart = rootView.findViewById(id);
      if (lcAltitudeChart == null) {
        break missingId;
      }

      // pageTwo is the cast root, so it can never be reported as missing; a root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout pageTwo = (RelativeLayout) rootView;

      return new MapviewerHeaderPageChartBinding((RelativeLayout) rootView, lcAltitudeChart,
          pageTwo);
    }
    // Only lc_altitude_chart can be named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
