/*
 * Builds and checks the view tree for R.layout.loading_settings_sensors, a RelativeLayout root
 * that holds one ProgressBar. inflate creates the tree and bind looks up the ProgressBar, so both
 * fields are non-null or bind throws.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class LoadingSettingsSensorsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  private LoadingSettingsSensorsBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingSettingsSensorsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent without attaching, so the tree comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingSettingsSensorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root; it is attached below when asked for, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.loading_settings_sensors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingSettingsSensorsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, the message can only ever name progressBar.
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here.
      return new LoadingSettingsSensorsBinding((RelativeLayout) rootView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
