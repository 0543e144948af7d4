/*
 * Binds the tabs_pager layout: a RelativeLayout root holding the project's SlidingTabLayout and
 * ViewPagerCanLock. inflate loads the layout and calls bind, which finds both children by ID and
 * throws an exception that names the first one missing.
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
import com.lanvedex.smartphoneapps.view.SlidingTabLayout;
import com.lanvedex.smartphoneapps.view.ViewPagerCanLock;

public final class TabsPagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SlidingTabLayout slidingTabs;

  @NonNull
  public final ViewPagerCanLock viewpager;

  private TabsPagerBinding(@NonNull RelativeLayout rootView, @NonNull SlidingTabLayout slidingTabs,
      @NonNull ViewPagerCanLock viewpager) {
    this.rootView = rootView;
    this.slidingTabs = slidingTabs;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabsPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build the root's layout params; attaching, if asked, is done by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tabs_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sliding_tabs;
      // The lookup result is cast to SlidingTabLayout on assignment, so a view of another type
      // under sliding_tabs throws ClassCastException instead of being reported as missing.
      SlidingTabLayout slidingTabs = rootView.findViewById(id);
      if (slidingTabs == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPagerCanLock viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      return new TabsPagerBinding((RelativeLayout) rootView, slidingTabs, viewpager);
    }
    // E.g. if sliding_tabs is present but viewpager is not, id holds viewpager's ID and that name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
