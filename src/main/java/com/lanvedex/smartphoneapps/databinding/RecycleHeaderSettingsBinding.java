/*
 * Maps the recycle_header_settings layout onto typed view fields. Either inflate overload builds
 * the tree and passes its root to bind, which looks up each required child by ID and returns a
 * binding, or throws naming the first absent ID. The root must be a LinearLayout and is exposed
 * both by getRoot and as layoutRecycleItem.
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

public final class RecycleHeaderSettingsBinding implements ViewBinding {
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

  private RecycleHeaderSettingsBinding(@NonNull LinearLayout rootView_, @NonNull ImageView imgArrow,
      @NonNull LinearLayout layoutRecycleItem, @NonNull RelativeLayout rootView,
      @NonNull TextView tvTitle) {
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
  public static RecycleHeaderSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecycleHeaderSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the inflater return the layout's own root rather than
    // parent, which bind needs; attaching happens below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.recycle_header_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecycleHeaderSettingsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id holding the missing ID, so the throw below names it.
    missingId: {
      id = R.id.imgArrow;
      ImageView imgArrow = rootView.findViewById(id);
      if (imgArrow == null) {
        break missingId;
      }

      // The root itself, cast without a lookup; a root of another type fails here with a
      // ClassCastException.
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

      return new RecycleHeaderSettingsBinding((LinearLayout) rootView, imgArrow,
          layoutRecycleItem, rootViewLayout, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
