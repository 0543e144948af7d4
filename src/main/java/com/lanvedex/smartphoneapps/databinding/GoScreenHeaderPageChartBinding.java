/*
 * Wraps the chart page of the header, a RelativeLayout root holding one GTLineChartView. The
 * inflate overloads pass the inflated root to bind. bind requires the chart to exist, and it
 * reuses the root itself as the pageTwo field. That makes getRoot and pageTwo two routes to one
 * object.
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

public final class GoScreenHeaderPageChartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GTLineChartView lcAltitudeChart;

  /**
   * Not looked up by id: bind assigns the root here, so it always equals getRoot.
   */
  @NonNull
  public final RelativeLayout pageTwo;

  private GoScreenHeaderPageChartBinding(@NonNull RelativeLayout rootView,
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
  public static GoScreenHeaderPageChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoScreenHeaderPageChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below; passing the parent here only gives the root its
    // layout params.
    View root = inflater.inflate(R.layout.go_screen_header_page_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoScreenHeaderPageChartBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id recorded.
    int id;
    missingId: {
      GTLineChartView lcAltitudeChart = rootView.findViewById(R.id.lc_altitude_chart);
      if (lcAltitudeChart == null) {
        id = R.id.lc_altitude_chart;
        break missingId;
      }
      // The same object as rootView, so it can never be missing and needs no check; the cast fails
      // if the root is not a RelativeLayout.
      RelativeLayout pageTwo = (RelativeLayout) rootView;

      return new GoScreenHeaderPageChartBinding((RelativeLayout) rootView, lcAltitudeChart,
          pageTwo);
    }
    // Reached only when the chart lookup broke out of the block; the int id becomes a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
