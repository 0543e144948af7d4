/*
 * Binds a dashboard layout whose ConstraintLayout root also serves as the triangles container,
 * plus a TrianglesLayout footer found by id. bind casts the root first and then looks up the
 * footer, so clTriangles and getRoot() return the same object.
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
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

public final class DashboardComputersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, so changes made through either reference affect one view.
   */
  @NonNull
  public final ConstraintLayout clTriangles;

  @NonNull
  public final TrianglesLayout tlFooter;

  private DashboardComputersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTriangles, @NonNull TrianglesLayout tlFooter) {
    this.rootView = rootView;
    this.clTriangles = clTriangles;
    this.tlFooter = tlFooter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardComputersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardComputersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_computers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardComputersBinding bind(@NonNull View rootView) {
    // The root view itself is the triangles container.
    ConstraintLayout clTriangles = (ConstraintLayout) rootView;

    int id;
    missingId: {
      // tl_footer is the only view searched for, so a failure here always names it.
      id = R.id.tl_footer;
      TrianglesLayout tlFooter = rootView.findViewById(id);
      if (tlFooter == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as clTriangles.
      return new DashboardComputersBinding((ConstraintLayout) rootView, clTriangles, tlFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
