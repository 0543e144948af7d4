/*
 * Holds typed references to the views of the dashboard_record layout so callers need no lookups of
 * their own. Either inflate method builds the view tree and hands it to bind, which finds each
 * child by ID, throws if a required one is absent and wraps the results in an immutable instance.
 * bind can also be called directly on a tree inflated elsewhere. Two of the views, guidline and
 * tlComputers, are nullable and never checked.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTButton;
import com.lanvedex.smartphoneapps.view.GTLineChartView;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

public final class DashboardRecordBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the passed view to ConstraintLayout, so a root of any other
   * type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * May be null: bind stores whatever findViewById returns for this ID without checking it, so
   * callers must test it before use.
   */
  @Nullable
  public final Space guidline;

  @NonNull
  public final GTLineChartView lcRecordChart;

  @NonNull
  public final GTButton startpauseButton;

  @NonNull
  public final GTButton stopButton;

  @NonNull
  public final GTButton takephotopoiButton;

  /**
   * Nullable and unchecked in bind, like guidline, so callers must test it before use.
   */
  @Nullable
  public final TrianglesLayout tlComputers;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  private DashboardRecordBinding(@NonNull ConstraintLayout rootView, @Nullable Space guidline,
      @NonNull GTLineChartView lcRecordChart, @NonNull GTButton startpauseButton,
      @NonNull GTButton stopButton, @NonNull GTButton takephotopoiButton,
      @Nullable TrianglesLayout tlComputers, @NonNull View view2, @NonNull View view3) {
    this.rootView = rootView;
    this.guidline = guidline;
    this.lcRecordChart = lcRecordChart;
    this.startpauseButton = startpauseButton;
    this.stopButton = stopButton;
    this.takephotopoiButton = takephotopoiButton;
    this.tlComputers = tlComputers;
    this.view2 = view2;
    this.view3 = view3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the tree stays detached, and the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the root by hand below, so bind receives
    // the layout's own root rather than the parent; parent is still passed so its layout params
    // are applied to the root.
    View root = inflater.inflate(R.layout.dashboard_record, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardRecordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each required lookup that returns null stores its ID and breaks out of this block, so only
    // the first missing view is reported, in lookup order; if both stopButton and view3 are
    // absent, the message names stopButton.
    missingId: {
      Space guidline = rootView.findViewById(R.id.guidline);

      GTLineChartView lcRecordChart = rootView.findViewById(R.id.lc_record_chart);
      if (lcRecordChart == null) {
        id = R.id.lc_record_chart;
        break missingId;
      }

      GTButton startpauseButton = rootView.findViewById(R.id.startpauseButton);
      if (startpauseButton == null) {
        id = R.id.startpauseButton;
        break missingId;
      }

      GTButton stopButton = rootView.findViewById(R.id.stopButton);
      if (stopButton == null) {
        id = R.id.stopButton;
        break missingId;
      }

      GTButton takephotopoiButton = rootView.findViewById(R.id.takephotopoiButton);
      if (takephotopoiButton == null) {
        id = R.id.takephotopoiButton;
        break missingId;
      }

      TrianglesLayout tlComputers = rootView.findViewById(R.id.tl_computers);

      View view2 = rootView.findViewById(R.id.view2);
      if (view2 == null) {
        id = R.id.view2;
        break missingId;
      }

      View view3 = rootView.findViewById(R.id.view3);
      if (view3 == null) {
        id = R.id.view3;
        break missingId;
      }

      return new DashboardRecordBinding((ConstraintLayout) rootView, guidline, lcRecordChart,
          startpauseButton, stopButton, takephotopoiButton, tlComputers, view2, view3);
    }
    // Turns the numeric ID into its resource name for the message; getResourceName throws
    // Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
