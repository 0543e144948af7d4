/*
 * Binds the recycle_item_poi_type layout, whose root is a RelativeLayout, to four typed child
 * views. inflate produces the tree and defers to bind, which resolves img_check, img_poi_type,
 * root_view and tv_poitype_name in that order. It stops at the first absent view with a
 * NullPointerException that names it; otherwise it returns a binding wrapping the root and the
 * four views.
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

public final class RecycleItemPoiTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final ImageView imgPoiType;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvPoitypeName;

  private RecycleItemPoiTypeBinding(@NonNull RelativeLayout rootView_, @NonNull ImageView imgCheck,
      @NonNull ImageView imgPoiType, @NonNull LinearLayout rootView,
      @NonNull TextView tvPoitypeName) {
    this.rootView_ = rootView_;
    this.imgCheck = imgCheck;
    this.imgPoiType = imgPoiType;
    this.rootView = rootView;
    this.tvPoitypeName = tvPoitypeName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static RecycleItemPoiTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecycleItemPoiTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the returned view as the layout root; when
    // attachToParent is true, a non-null parent is required for addView.
    View root = inflater.inflate(R.layout.recycle_item_poi_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecycleItemPoiTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_check;
      ImageView imgCheck = rootView.findViewById(id);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.img_poi_type;
      ImageView imgPoiType = rootView.findViewById(id);
      if (imgPoiType == null) {
        break missingId;
      }

      id = R.id.root_view;
      LinearLayout rootViewLayout = rootView.findViewById(id);
      if (rootViewLayout == null) {
        break missingId;
      }

      id = R.id.tv_poitype_name;
      TextView tvPoitypeName = rootView.findViewById(id);
      if (tvPoitypeName == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, so a differently typed root fails with
      // ClassCastException only after all four lookups succeed.
      return new RecycleItemPoiTypeBinding((RelativeLayout) rootView, imgCheck, imgPoiType,
          rootViewLayout, tvPoitypeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
