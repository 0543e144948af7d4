/*
 * Binds the settings_maps_header layout, whose root is a LinearLayout, exposing its icon, status
 * and count texts, update controls and progress indicators as typed fields. Creation goes through
 * inflate or bind. bind checks ten ids one after another and calls the private constructor only
 * when none is missing. SettingsMapsNewBinding also calls bind on the view it finds under
 * layout_map_header, so a child missing here makes that outer bind fail too.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTProgressBar;
import com.lanvedex.smartphoneapps.view.GTTextView;

public final class SettingsMapsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconDownload;

  /**
   * Typed RelativeLayout in this binding, whereas SettingsMapsBinding uses LinearLayout for its
   * lltHeader. Each class matches only its own layout.
   */
  @NonNull
  public final RelativeLayout lltHeader;

  @NonNull
  public final ProgressBar mapOperationProgressbar;

  /**
   * Declared as GTTextView, so a plain TextView under maps_status_info fails the lookup's cast.
   */
  @NonNull
  public final GTTextView mapsStatusInfo;

  @NonNull
  public final TextView textDownLoadedCounties;

  @NonNull
  public final TextView textDownLoadedMaps;

  @NonNull
  public final TextView textUpdateInfo;

  @NonNull
  public final ImageButton updateOperation;

  @NonNull
  public final GTProgressBar updateProgress;

  @NonNull
  public final LinearLayout updateStatusBar;

  /**
   * Private: only bind constructs instances, after every field value is known to be non-null.
   */
  private SettingsMapsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconDownload, @NonNull RelativeLayout lltHeader,
      @NonNull ProgressBar mapOperationProgressbar, @NonNull GTTextView mapsStatusInfo,
      @NonNull TextView textDownLoadedCounties, @NonNull TextView textDownLoadedMaps,
      @NonNull TextView textUpdateInfo, @NonNull ImageButton updateOperation,
      @NonNull GTProgressBar updateProgress, @NonNull LinearLayout updateStatusBar) {
    this.rootView = rootView;
    this.iconDownload = iconDownload;
    this.lltHeader = lltHeader;
    this.mapOperationProgressbar = mapOperationProgressbar;
    this.mapsStatusInfo = mapsStatusInfo;
    this.textDownLoadedCounties = textDownLoadedCounties;
    this.textDownLoadedMaps = textDownLoadedMaps;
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
  public static SettingsMapsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached. The root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsMapsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the new root. When attachToParent is true,
    // addView does the attaching, keeping bind on the right view.
    View root = inflater.inflate(R.layout.settings_maps_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsMapsHeaderBinding bind(@NonNull View rootView) {
    // id always names the lookup in progress. After a break it still names the first missing view,
    // for example iconDownload if it and update_statusBar are both gone.
    int id;
    missingId: {
      id = R.id.iconDownload;
      // findViewById casts unchecked to the assigned type, so a view of another class under this
      // id throws ClassCastException here.
      ImageView iconDownload = rootView.findViewById(id);
      if (iconDownload == null) {
        break missingId;
      }

      id = R.id.lltHeader;
      RelativeLayout lltHeader = rootView.findViewById(id);
      if (lltHeader == null) {
        break missingId;
      }

      id = R.id.mapOperationProgressbar;
      ProgressBar mapOperationProgressbar = rootView.findViewById(id);
      if (mapOperationProgressbar == null) {
        break missingId;
      }

      id = R.id.maps_status_info;
      GTTextView mapsStatusInfo = rootView.findViewById(id);
      if (mapsStatusInfo == null) {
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

      // The root is cast to LinearLayout only after all ten children were found. A different root
      // type fails at this point.
      return new SettingsMapsHeaderBinding((LinearLayout) rootView, iconDownload, lltHeader,
          mapOperationProgressbar, mapsStatusInfo, textDownLoadedCounties, textDownLoadedMaps,
          textUpdateInfo, updateOperation, updateProgress, updateStatusBar);
    }
    // The resource name of the missing id goes into the exception text. When this bind is called
    // from SettingsMapsNewBinding, the message names the inner header id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
