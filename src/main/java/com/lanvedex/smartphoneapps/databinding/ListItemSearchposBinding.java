/*
 * Binds the list_item_searchpos layout's icon and text views, plus its LinearLayout root, to typed
 * fields. Either inflate overload inflates the layout and passes the result to bind. bind looks up
 * each child by ID and builds the binding only when both are present, otherwise throwing an
 * exception that names the first missing ID. getRoot returns the root this binding was created
 * from.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

/**
 * A {@link ViewBinding} implementation for the {@code list_item_searchpos.xml} layout file.
 */
public final class ListItemSearchposBinding implements ViewBinding {

  /** The root view this binding implementation is bound to. */
  private final LinearLayout rootView;

  /** The view identified by ID {@code icon} in {@link #rootView}. */
  public final ImageView icon;

  /** The root view of the layout. */
  public final LinearLayout layoutListItemTextIcon;

  /** The view identified by ID {@code text} in {@link #rootView}. */
  public final TextView text;

  private ListItemSearchposBinding(LinearLayout rootView, ImageView icon,
      LinearLayout layoutListItemTextIcon, TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.layoutListItemTextIcon = layoutListItemTextIcon;
    this.text = text;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSearchposBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSearchposBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created unattached so the parent only contributes layout params; adding to the
    // parent is decided just below.
    View root = inflater.inflate(R.layout.list_item_searchpos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSearchposBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, icon then text, so if both are missing the exception names icon.
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // The root itself serves as this field, so it needs no lookup or null check.
      LinearLayout layoutListItemTextIcon = (LinearLayout) rootView;

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // rootView is passed twice, so getRoot() and layoutListItemTextIcon return the same object;
      // the cast fails if the root is not a LinearLayout.
      return new ListItemSearchposBinding((LinearLayout) rootView, icon, layoutListItemTextIcon,
          text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
