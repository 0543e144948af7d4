/*
 * Binds list_item_map_package, a RelativeLayout row holding two TextViews for a package name and
 * version. inflate builds the tree and passes it to bind, which confirms both TextViews exist
 * before constructing the binding.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ListItemMapPackageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView mapPackageName;

  @NonNull
  public final TextView mapPackageVersion;

  private ListItemMapPackageBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView mapPackageName, @NonNull TextView mapPackageVersion) {
    this.rootView = rootView;
    this.mapPackageName = mapPackageName;
    this.mapPackageVersion = mapPackageVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMapPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMapPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by addView afterwards rather than by the inflater, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_map_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMapPackageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // mapPackageName is searched first, so if both are missing the message names it and
    // mapPackageVersion is not looked up.
    missingId: {
      id = R.id.mapPackageName;
      TextView mapPackageName = rootView.findViewById(id);
      if (mapPackageName == null) {
        break missingId;
      }

      id = R.id.mapPackageVersion;
      TextView mapPackageVersion = rootView.findViewById(id);
      if (mapPackageVersion == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups, so a root that is not a RelativeLayout
      // fails with ClassCastException rather than a missing-view error.
      return new ListItemMapPackageBinding((RelativeLayout) rootView, mapPackageName,
          mapPackageVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
