/*
 * Builds and checks the view tree for R.layout.main_menu_button_layout, a ConstraintLayout root
 * that holds one ImageView. The inflate overloads create the tree and bind looks up ivTriangle, so
 * the binding either has both fields set or throws.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class MainMenuButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTriangle;

  private MainMenuButtonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTriangle) {
    this.rootView = rootView;
    this.ivTriangle = ivTriangle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainMenuButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching returns a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainMenuButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies the root's layout params; attaching happens below when asked for,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.main_menu_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainMenuButtonLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, the message can only ever name iv_triangle.
      id = R.id.iv_triangle;
      ImageView ivTriangle = rootView.findViewById(id);
      if (ivTriangle == null) {
        break missingId;
      }

      // A top view that is not a ConstraintLayout throws ClassCastException here.
      return new MainMenuButtonLayoutBinding((ConstraintLayout) rootView, ivTriangle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
