/*
 * Binds the splash-screen layout: a RelativeLayout root plus two ImageViews found by id. The
 * splash field is not looked up; it is the root view itself. Both inflate methods end in bind,
 * which either returns a complete binding or throws a NullPointerException naming the missing
 * image view.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ActivitySplashScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView leftCenterTriangle;

  @NonNull
  public final ImageView rightBottomTriangle;

  /**
   * The same object as rootView, taken from the root in bind, so it needs no id of its own.
   */
  @NonNull
  public final RelativeLayout splash;

  private ActivitySplashScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView leftCenterTriangle, @NonNull ImageView rightBottomTriangle,
      @NonNull RelativeLayout splash) {
    this.rootView = rootView;
    this.leftCenterTriangle = leftCenterTriangle;
    this.rightBottomTriangle = rightBottomTriangle;
    this.splash = splash;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below; passing true with a null parent throws at
    // parent.addView.
    View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashScreenBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in 'id'.
    int id;
    missingId: {
      // The two image lookups run first. A missing left_center_triangle is reported even when
      // right_bottom_triangle is also absent.
      id = R.id.left_center_triangle;
      ImageView leftCenterTriangle = rootView.findViewById(id);
      if (leftCenterTriangle == null) {
        break missingId;
      }

      id = R.id.right_bottom_triangle;
      ImageView rightBottomTriangle = rootView.findViewById(id);
      if (rightBottomTriangle == null) {
        break missingId;
      }

      // Casting the root needs no lookup, so it cannot cause the missing-view path. A root that is
      // not a RelativeLayout throws ClassCastException here.
      RelativeLayout splash = (RelativeLayout) rootView;

      return new ActivitySplashScreenBinding((RelativeLayout) rootView, leftCenterTriangle,
          rightBottomTriangle, splash);
    }
    // For example, a missing right_bottom_triangle produces a message ending in
    // com.lanvedex.smartphoneapps:id/right_bottom_triangle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
