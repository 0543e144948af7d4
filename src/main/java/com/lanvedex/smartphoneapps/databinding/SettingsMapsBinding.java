/*
 * Holds typed references to the named views of the settings_maps layout: three ExpandedListView
 * lists, a header row, an update status row, two progress indicators and a group of text views.
 * Instances come from inflate, which always ends in bind, or from bind applied to an existing
 * root. bind resolves seventeen children by id, in the same order the fields are declared. It
 * builds the binding only after all of them are found, so no field of a returned instance is null.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.ExpandedListView;
import com.lanvedex.smartphoneapps.view.GTProgressBar;

public final class SettingsMapsBinding implements ViewBinding {
  /**
   * The inflated root. getRoot hands it out, and it is the view callers place into a screen.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconDownload;

  @NonNull
  public final ExpandedListView listAvailableMaps;

  @NonNull
  public final ExpandedListView listDownloadedMaps;

  @NonNull
  public final ExpandedListView listInProgressMaps;

  @NonNull
  public final LinearLayout lltHeader;

  @NonNull
  public final ProgressBar mapOperationProgressbar;

  /**
   * Typed only as View, so whatever widget carries maps_header_separator satisfies the lookup.
   */
  @NonNull
  public final View mapsHeaderSeparator;

  @NonNull
  public final TextView mapsStatusInfo;

  @NonNull
  public final TextView textAvailableMaps;

  @NonNull
  public final TextView textDownLoadedCounties;

  @NonNull
  public final TextView textDownLoadedMaps;

  @NonNull
  public final TextView textFreeSpace;

  @NonNull
  public final TextView textFreeSpaceValue;

  @NonNull
  public final TextView textUpdateInfo;

  @NonNull
  public final ImageButton updateOperation;

  @NonNull
  public final GTProgressBar updateProgress;

  @NonNull
  public final LinearLayout updateStatusBar;

  /**
   * Private so that instances are created only by bind, after each argument passed its null check.
   */
  private SettingsMapsBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconDownload,
      @NonNull ExpandedListView listAvailableMaps,
      @NonNull ExpandedListView listDownloadedMaps,
      @NonNull ExpandedListView listInProgressMaps, @NonNull LinearLayout lltHeader,
      @NonNull ProgressBar mapOperationProgressbar, @NonNull View mapsHeaderSeparator,
      @NonNull TextView mapsStatusInfo, @NonNull TextView textAvailableMaps,
      @NonNull TextView textDownLoadedCounties, @NonNull TextView textDownLoadedMaps,
      @NonNull TextView textFreeSpace, @NonNull TextView textFreeSpaceValue,
      @NonNull TextView textUpdateInfo, @NonNull ImageButton updateOperation,
      @NonNull GTProgressBar updateProgress, @NonNull LinearLayout updateStatusBar) {
    this.rootView = rootView;
    this.iconDownload = iconDownload;
    this.listAvailableMaps = listAvailableMaps;
    this.listDownloadedMaps = listDownloadedMaps;
    this.listInProgressMaps = listInProgressMaps;
    this.lltHeader = lltHeader;
    this.mapOperationProgressbar = mapOperationProgressbar;
    this.mapsHeaderSeparator = mapsHeaderSeparator;
    this.mapsStatusInfo = mapsStatusInfo;
    this.textAvailableMaps = textAvailableMaps;
    this.textDownLoadedCounties = textDownLoadedCounties;
    this.textDownLoadedMaps = textDownLoadedMaps;
    this.textFreeSpace = textFreeSpace;
    this.textFreeSpaceValue = textFreeSpaceValue;
    this.textUpdateInfo = textUpdateInfo;
    this.updateOperation = updateOperation;
    this.updateProgress = updateProgress;
    this.updateStatusBar = updateStatusBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsMapsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and no attachment; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater, which would return the parent. addView below
    // keeps bind working on the new root.
    View root = inflater.inflate(R.layout.settings_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsMapsBinding bind(@NonNull View rootView) {
    // id tracks the current lookup. When a break exits the block, it still holds the first missing
    // id in check order.
    int id;
    missingId: {
      id = R.id.iconDownload;
      // findViewById returns the requested type through an unchecked cast, so a view with the
      // right id but a different class fails here with ClassCastException rather than the
      // missing-view error.
      ImageView iconDownload = rootView.findViewById(id);
      if (iconDownload == null) {
        break missingId;
      }

      id = R.id.listAvailableMaps;
      ExpandedListView listAvailableMaps = rootView.findViewById(id);
      if (listAvailableMaps == null) {
        break missingId;
      }

      id = R.id.listDownloadedMaps;
      ExpandedListView listDownloadedMaps = rootView.findViewById(id);
      if (listDownloadedMaps == null) {
        break missingId;
      }

      id = R.id.listInProgressMaps;
      ExpandedListView listInProgressMaps = rootView.findViewById(id);
      if (listInProgressMaps == null) {
        break missingId;
      }

      id = R.id.lltHeader;
      // The expected type is LinearLayout for this layout. The header binding expects
      // RelativeLayout for the same id name, so each class fits only its own layout.
      LinearLayout lltHeader = rootView.findViewById(id);
      if (lltHeader == null) {
        break missingId;
      }

      id = R.id.mapOperationProgressbar;
      ProgressBar mapOperationProgressbar = rootView.findViewById(id);
      if (mapOperationProgressbar == null) {
        break missingId;
      }

      id = R.id.maps_header_separator;
      View mapsHeaderSeparator = rootView.findViewById(id);
      if (mapsHeaderSeparator == null) {
        break missingId;
      }

      id = R.id.maps_status_info;
      // Plain TextView here, while SettingsMapsHeaderBinding expects GTTextView under the same id.
      TextView mapsStatusInfo = rootView.findViewById(id);
      if (mapsStatusInfo == null) {
        break missingId;
      }

      id = R.id.textAvailableMaps;
      TextView textAvailableMaps = rootView.findViewById(id);
      if (textAvailableMaps == null) {
        break missingId;
      }

      id = R.id.textDownLoadedCounties;
      TextView textDownLoadedCounties = rootView.findViewById(id);
      if (textDownLoadedCounties == null) {
        break missingId;
      }

      id = R.id.textDownLoadedMaps;
      TextView textDownLoadedMaps = rootView.findViewById(id);
      if (textDownLoadedMaps == null) {
        break missingId;
      }

      id = R.id.textFreeSpace;
      TextView textFreeSpace = rootView.findViewById(id);
      if (textFreeSpace == null) {
        break missingId;
      }

      id = R.id.textFreeSpaceValue;
      TextView textFreeSpaceValue = rootView.findViewById(id);
      if (textFreeSpaceValue == null) {
        break missingId;
      }

      id = R.id.textUpdateInfo;
      TextView textUpdateInfo = rootView.findViewById(id);
      if (textUpdateInfo == null) {
        break missingId;
      }

      id = R.id.updateOperation;
      ImageButton updateOperation = rootView.findViewById(id);
      if (updateOperation == null) {
        break missingId;
      }

      id = R.id.updateProgress;
      GTProgressBar updateProgress = rootView.findViewById(id);
      if (updateProgress == null) {
        break missingId;
      }

      id = R.id.update_statusBar;
      LinearLayout updateStatusBar = rootView.findViewById(id);
      if (updateStatusBar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only at this point, after all seventeen lookups
      // succeeded. A root of another type fails here with ClassCastException.
      return new SettingsMapsBinding((LinearLayout) rootView, iconDownload, listAvailableMaps,
          listDownloadedMaps, listInProgressMaps, lltHeader, mapOperationProgressbar,
          mapsHeaderSeparator, mapsStatusInfo, textAvailableMaps, textDownLoadedCounties,
          textDownLoadedMaps, textFreeSpace, textFreeSpaceValue, textUpdateInfo, updateOperation,
          updateProgress, updateStatusBar);
    }
    // Reached only by a break. The full resource name of the missing id becomes part of the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
