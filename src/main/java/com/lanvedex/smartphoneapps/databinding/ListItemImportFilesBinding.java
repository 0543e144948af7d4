/*
 * Binds list_item_import_files, a LinearLayout row with a selection CheckBox, name, path and size
 * TextViews, icon ImageViews and two nested layouts. The static inflate overloads create the tree
 * and pass it to bind. bind locates nine children by id, casts the root, and stops with an
 * exception naming the first id it cannot find. The root is kept in rootView_ for getRoot and also
 * published in the public rootView field.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ListItemImportFilesBinding implements ViewBinding {
  /**
   * getRoot returns this field, and the public rootView field refers to the same LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final CheckBox checkSelected;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final LinearLayout fileParams;

  @NonNull
  public final TextView filePath;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final ImageView gpxIcon;

  @NonNull
  public final ImageView menuBottomBar;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView tgpzIcon;

  private ListItemImportFilesBinding(@NonNull LinearLayout rootView_,
      @NonNull CheckBox checkSelected, @NonNull TextView fileName, @NonNull LinearLayout fileParams,
      @NonNull TextView filePath, @NonNull TextView fileSize, @NonNull ImageView gpxIcon,
      @NonNull ImageView menuBottomBar, @NonNull RelativeLayout relativeLayout,
      @NonNull LinearLayout rootView, @NonNull ImageView tgpzIcon) {
    this.rootView_ = rootView_;
    this.checkSelected = checkSelected;
    this.fileName = fileName;
    this.fileParams = fileParams;
    this.filePath = filePath;
    this.fileSize = fileSize;
    this.gpxIcon = gpxIcon;
    this.menuBottomBar = menuBottomBar;
    this.relativeLayout = relativeLayout;
    this.rootView = rootView;
    this.tgpzIcon = tgpzIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ListItemImportFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemImportFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. Attaching happens through addView, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_import_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemImportFilesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in declaration order. If fileSize is missing, id is R.id.fileSize at the break,
    // gpxIcon through tgpzIcon are never searched, and the message names fileSize.
    missingId: {
      id = R.id.checkSelected;
      // A child with this id that is not a CheckBox causes ClassCastException on assignment rather
      // than the missing-view exception.
      CheckBox checkSelected = rootView.findViewById(id);
      if (checkSelected == null) {
        break missingId;
      }

      id = R.id.fileName;
      TextView fileName = rootView.findViewById(id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.fileParams;
      LinearLayout fileParams = rootView.findViewById(id);
      if (fileParams == null) {
        break missingId;
      }

      id = R.id.filePath;
      TextView filePath = rootView.findViewById(id);
      if (filePath == null) {
        break missingId;
      }

      id = R.id.fileSize;
      TextView fileSize = rootView.findViewById(id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.gpxIcon;
      ImageView gpxIcon = rootView.findViewById(id);
      if (gpxIcon == null) {
        break missingId;
      }

      id = R.id.menu_bottom_bar;
      ImageView menuBottomBar = rootView.findViewById(id);
      if (menuBottomBar == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = rootView.findViewById(id);
      if (relativeLayout == null) {
        break missingId;
      }

      // The root cast sits just before the last lookup, so a root of the wrong type shows up as
      // ClassCastException only when the first eight children exist.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.tgpzIcon;
      ImageView tgpzIcon = rootView.findViewById(id);
      if (tgpzIcon == null) {
        break missingId;
      }

      // rootView and rootLayout are the same object, which fills both rootView_ and the public
      // rootView field.
      return new ListItemImportFilesBinding((LinearLayout) rootView, checkSelected, fileName,
          fileParams, filePath, fileSize, gpxIcon, menuBottomBar, relativeLayout, rootLayout,
          tgpzIcon);
    }
    // This line is reached only by a break, so id always holds an id that was looked up and not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
