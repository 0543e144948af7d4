/*
 * Binds a dashboard layout with a ConstraintLayout root to its two custom children, a CircleView
 * chart and a TrianglesLayout footer. Callers reach bind either directly with an existing view or
 * through inflate. Every path throws instead of returning a binding with a missing child.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.CircleView;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

public final class DashboardBikeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared with the app's CircleView class, so the layout must use that class under
   * dashboard_bike_chart or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CircleView dashboardBikeChart;

  @NonNull
  public final TrianglesLayout tlFooter;

  private DashboardBikeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleView dashboardBikeChart, @NonNull TrianglesLayout tlFooter) {
    this.rootView = rootView;
    this.dashboardBikeChart = dashboardBikeChart;
    this.tlFooter = tlFooter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the view itself; with attachToParent true the view is added to parent
   * afterwards, so parent must then be non-null.
   */
  @NonNull
  public static DashboardBikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_bike, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardBikeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The chart is looked up first, so when both children are absent the exception names
      // dashboard_bike_chart.
      id = R.id.dashboard_bike_chart;
      CircleView dashboardBikeChart = rootView.findViewById(id);
      if (dashboardBikeChart == null) {
        break missingId;
      }

      id = R.id.tl_footer;
      TrianglesLayout tlFooter = rootView.findViewById(id);
      if (tlFooter == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type is reported only after both children were
      // found.
      return new DashboardBikeBinding((ConstraintLayout) rootView, dashboardBikeChart, tlFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
