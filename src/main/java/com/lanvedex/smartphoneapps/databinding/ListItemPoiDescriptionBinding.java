/*
 * Binds the list_item_poi_description layout's icon and text child views to typed fields. Either
 * inflate overload builds the view tree and passes it to bind, which looks up each required child
 * by ID and constructs the binding only when both are found. Otherwise it throws naming the
 * missing resource.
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

/**
 * A {@link ViewBinding} implementation for the {@code list_item_poi_description.xml} layout file.
 */
public final class ListItemPoiDescriptionBinding implements ViewBinding {

  /** The root view this binding implementation is bound to. */
  private final RelativeLayout rootView;

  /** The view identified by ID {@code icon} in {@link #rootView}. */
  public final ImageView icon;

  /** The view identified by ID {@code text} in {@link #rootView}. */
  public final TextView text;

  private ListItemPoiDescriptionBinding(RelativeLayout rootView, ImageView icon, TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPoiDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPoiDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false but a parent still lets the parent supply layout params;
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.list_item_poi_description, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPoiDescriptionBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out with id holding the missing view's ID, so the code after this
    // block runs only on failure.
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a RelativeLayout.
      return new ListItemPoiDescriptionBinding((RelativeLayout) rootView, icon, text);
    }
    // Turns the numeric ID into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
