/*
 * Binds the simple_list_item layout, whose root is itself the only view: bind casts the root to
 * TextView and uses it for both rootView and text1, so no ID lookup happens.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

/**
 * A simple item that show a String value only.
 */
public final class SimpleListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private SimpleListItemBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleListItemBinding bind(@NonNull View rootView) {
    // With no findViewById call, nothing else would fail on a null root, so null is checked
    // explicitly and reported as rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 and getRoot() are the same object; a root that is not a TextView throws
    // ClassCastException here.
    TextView text1 = (TextView) rootView;

    return new SimpleListItemBinding((TextView) rootView, text1);
  }
}
