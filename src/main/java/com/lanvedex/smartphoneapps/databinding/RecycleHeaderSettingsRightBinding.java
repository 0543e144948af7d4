/*
 * Binds the recycle_header_settings_right layout with the same IDs and view types as the plain
 * header binding. inflate creates the tree, and bind resolves imgArrow, rootView and tvTitle in
 * that order and wraps them with the root, throwing if one is absent. The root must be a
 * LinearLayout and is reachable both through getRoot and as layoutRecycleItem.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class RecycleHeaderSettingsRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final LinearLayout layoutRecycleItem;

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView tvTitle;

  private RecycleHeaderSettingsRightBinding(@NonNull LinearLayout rootView_,
      @NonNull ImageView imgArrow, @NonNull LinearLayout layoutRecycleItem,
      @NonNull RelativeLayout rootView, @NonNull TextView tvTitle) {
    this.rootView_ = rootView_;
    this.imgArrow = imgArrow;
    this.layoutRecycleItem = layoutRecycleItem;
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static RecycleHeaderSettingsRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecycleHeaderSettingsRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; with attach false the returned view is this layout's
    // root, and attachToParent true then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.recycle_header_settings_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecycleHeaderSettingsRightBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgArrow;
      ImageView imgArrow = rootView.findViewById(id);
      if (imgArrow == null) {
        break missingId;
      }

      // Taken as the root itself rather than looked up, so a root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout layoutRecycleItem = (LinearLayout) rootView;

      id = R.id.rootView;
      RelativeLayout rootViewLayout = rootView.findViewById(id);
      if (rootViewLayout == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new RecycleHeaderSettingsRightBinding((LinearLayout) rootView, imgArrow,
          layoutRecycleItem, rootViewLayout, tvTitle);
    }
    // Reached only through a break, with id set to the lookup that returned null; the message
    // carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
