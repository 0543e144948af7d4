/*
 * Builds and checks the view tree for R.layout.mapview_header_computers: a RelativeLayout root
 * that holds a GTViewPager. bind looks up only the pager; pagerBase is the root itself, so
 * pagerBase and getRoot return the same object. bind either fills all fields or throws.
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
import com.lanvedex.smartphoneapps.view.GTViewPager;

public final class MapviewHeaderComputersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GTViewPager pager;

  /**
   * The same object as rootView; no lookup is done for it.
   */
  @NonNull
  public final RelativeLayout pagerBase;

  private MapviewHeaderComputersBinding(@NonNull RelativeLayout rootView,
      @NonNull GTViewPager pager, @NonNull RelativeLayout pagerBase) {
    this.rootView = rootView;
    this.pager = pager;
    this.pagerBase = pagerBase;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapviewHeaderComputersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapviewHeaderComputersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies the root's layout params; it is attached below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.mapview_header_computers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapviewHeaderComputersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pager;
      // A view that has this id but is not a GTViewPager throws ClassCastException through the
      // generic findViewById.
      GTViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      // Because pagerBase is the cast root, it can never be reported as missing, and a
      // non-RelativeLayout root throws ClassCastException here.
      RelativeLayout pagerBase = (RelativeLayout) rootView;

      return new MapviewHeaderComputersBinding((RelativeLayout) rootView, pager, pagerBase);
    }
    // Only pager can be named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
