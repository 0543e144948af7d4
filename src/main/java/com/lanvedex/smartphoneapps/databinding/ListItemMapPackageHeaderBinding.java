/*
 * Binds list_item_map_package_header, a RelativeLayout header with an arrow ImageView, a nested
 * RelativeLayout and two TextViews. inflate builds the tree and delegates to bind. bind resolves
 * four children by id, casts the root partway through, and throws naming the first missing id. The
 * root is stored both privately for getRoot and publicly as mapHeaderMainLay.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ListItemMapPackageHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final RelativeLayout mapHeaderMainLay;

  @NonNull
  public final RelativeLayout rlPackageHeaderRoot;

  @NonNull
  public final TextView tvPackageInfo;

  @NonNull
  public final TextView tvPackageName;

  private ListItemMapPackageHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgArrow, @NonNull RelativeLayout mapHeaderMainLay,
      @NonNull RelativeLayout rlPackageHeaderRoot, @NonNull TextView tvPackageInfo,
      @NonNull TextView tvPackageName) {
    this.rootView = rootView;
    this.imgArrow = imgArrow;
    this.mapHeaderMainLay = mapHeaderMainLay;
    this.rlPackageHeaderRoot = rlPackageHeaderRoot;
    this.tvPackageInfo = tvPackageInfo;
    this.tvPackageName = tvPackageName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMapPackageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMapPackageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached and addView attaches it afterwards, so a null parent works
    // only with attachToParent false.
    View root = inflater.inflate(R.layout.list_item_map_package_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMapPackageHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order imgArrow, rl_package_header_root, tv_package_info, tv_package_name.
    // If tv_package_info is missing, id is R.id.tv_package_info at the break and tv_package_name
    // is skipped.
    missingId: {
      id = R.id.imgArrow;
      ImageView imgArrow = rootView.findViewById(id);
      if (imgArrow == null) {
        break missingId;
      }

      // mapHeaderMainLay is the root itself. This cast follows the imgArrow lookup, so a root that
      // is not a RelativeLayout, with imgArrow present, fails here with ClassCastException.
      RelativeLayout mapHeaderMainLay = (RelativeLayout) rootView;

      id = R.id.rl_package_header_root;
      RelativeLayout rlPackageHeaderRoot = rootView.findViewById(id);
      if (rlPackageHeaderRoot == null) {
        break missingId;
      }

      id = R.id.tv_package_info;
      TextView tvPackageInfo = rootView.findViewById(id);
      if (tvPackageInfo == null) {
        break missingId;
      }

      id = R.id.tv_package_name;
      TextView tvPackageName = rootView.findViewById(id);
      if (tvPackageName == null) {
        break missingId;
      }

      return new ListItemMapPackageHeaderBinding((RelativeLayout) rootView, imgArrow,
          mapHeaderMainLay, rlPackageHeaderRoot, tvPackageInfo, tvPackageName);
    }
    // getResourceName returns a package:id/name string, so the message shows the readable name of
    // the id that the break left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
