package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

/**
 * A {@link ViewBinding} implementation for the {@code list_item_navigation_mode.xml} layout file.
 */
public final class ListItemNavigationModeBinding implements ViewBinding {

  /** The root view this binding implementation is bound to. */
  private final ConstraintLayout rootView;

  /** The view identified by ID {@code img_check} in {@link #rootView}. */
  public final ImageView imgCheck;

  /** The view identified by ID {@code img_navigation_mode} in {@link #rootView}. */
  public final ImageView imgNavigationMode;

  /** The view identified by ID {@code separator} in {@link #rootView}. */
  public final View separator;

  /** The view identified by ID {@code tv_navigation_mode_desc} in {@link #rootView}. */
  public final TextView tvNavigationModeDesc;

  /** The view identified by ID {@code tv_navigation_mode_title} in {@link #rootView}. */
  public final TextView tvNavigationModeTitle;

  private ListItemNavigationModeBinding(ConstraintLayout rootView, ImageView imgCheck,
      ImageView imgNavigationMode, View separator, TextView tvNavigationModeDesc,
      TextView tvNavigationModeTitle) {
    this.rootView = rootView;
    this.imgCheck = imgCheck;
    this.imgNavigationMode = imgNavigationMode;
    this.separator = separator;
    this.tvNavigationModeDesc = tvNavigationModeDesc;
    this.tvNavigationModeTitle = tvNavigationModeTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNavigationModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNavigationModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the item root is returned; when attachToParent is true the parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.list_item_navigation_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNavigationModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_check;
      ImageView imgCheck = rootView.findViewById(id);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.img_navigation_mode;
      ImageView imgNavigationMode = rootView.findViewById(id);
      if (imgNavigationMode == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tv_navigation_mode_desc;
      TextView tvNavigationModeDesc = rootView.findViewById(id);
      if (tvNavigationModeDesc == null) {
        break missingId;
      }

      id = R.id.tv_navigation_mode_title;
      TextView tvNavigationModeTitle = rootView.findViewById(id);
      if (tvNavigationModeTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout, after all
      // child lookups have succeeded.
      return new ListItemNavigationModeBinding((ConstraintLayout) rootView, imgCheck,
          imgNavigationMode, separator, tvNavigationModeDesc, tvNavigationModeTitle);
    }
    // Turns the id of the first missing view into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
