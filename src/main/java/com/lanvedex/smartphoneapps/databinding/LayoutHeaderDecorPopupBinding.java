/*
 * Binds a layout whose root view is the only view it exposes, so no child lookup is done and
 * binding cannot fail on a missing id.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class LayoutHeaderDecorPopupBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View headerSeparator;

  private LayoutHeaderDecorPopupBinding(@NonNull View rootView, @NonNull View headerSeparator) {
    this.rootView = rootView;
    this.headerSeparator = headerSeparator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHeaderDecorPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeaderDecorPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_header_decor_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeaderDecorPopupBinding bind(@NonNull View rootView) {
    // With no lookups there is no missing-id path. A null root is the only failure, and it is
    // rejected here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root view is itself the separator.
    View headerSeparator = rootView;

    // getRoot and headerSeparator therefore return one object, so any change made through either
    // is seen through the other.
    return new LayoutHeaderDecorPopupBinding(rootView, headerSeparator);
  }
}
