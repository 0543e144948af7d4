package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

/**
 * A {@link ViewBinding} implementation for the {@code list_item_poi_group.xml} layout file.
 */
public final class ListItemPoiGroupBinding implements ViewBinding {

  /** The root view this binding implementation is bound to. */
  private final LinearLayout rootView;

  /** The view identified by ID {@code button} in {@link #rootView}. */
  public final RelativeLayout button;

  /** The view identified by ID {@code buttonText} in {@link #rootView}. */
  public final TextView buttonText;

  /** The view identified by ID {@code icon} in {@link #rootView}. */
  public final ImageView icon;

  /** The view identified by ID {@code line} in {@link #rootView}. */
  public final View line;

  /** The view identified by ID {@code text} in {@link #rootView}. */
  public final TextView text;

  private ListItemPoiGroupBinding(LinearLayout rootView, RelativeLayout button,
      TextView buttonText, ImageView icon, View line, TextView text) {
    this.rootView = rootView;
    this.button = button;
    this.buttonText = buttonText;
    this.icon = icon;
    this.line = line;
    this.text = text;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPoiGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPoiGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching later requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_poi_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPoiGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      RelativeLayout button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.buttonText;
      TextView buttonText = rootView.findViewById(id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a LinearLayout.
      return new ListItemPoiGroupBinding((LinearLayout) rootView, button, buttonText, icon, line,
          text);
    }
    // Names the first missing view; ids icon, text and line are shared with other layouts, but
    // each lookup is limited to this rootView's subtree.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
