/*
 * Wraps the settings_item_icon layout, a RelativeLayout root holding one image view, which bind
 * finds by id and stores in a final field. The inflate overloads and bind share one path, so any
 * entry point yields a binding only when that image exists.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class SettingsItemIconBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView settingsItemImage;

  private SettingsItemIconBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView settingsItemImage) {
    this.rootView = rootView;
    this.settingsItemImage = settingsItemImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsItemIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsItemIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. When attachToParent is set, the root is added
    // afterwards so bind still receives the root rather than the parent.
    View root = inflater.inflate(R.layout.settings_item_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsItemIconBinding bind(@NonNull View rootView) {
    // With one child there is one failure case: if settings_item_image is absent, id still holds
    // it and the exception below names it.
    int id;
    missingId: {
      id = R.id.settings_item_image;
      ImageView settingsItemImage = rootView.findViewById(id);
      if (settingsItemImage == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; a different type fails here with
      // ClassCastException.
      return new SettingsItemIconBinding((RelativeLayout) rootView, settingsItemImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
