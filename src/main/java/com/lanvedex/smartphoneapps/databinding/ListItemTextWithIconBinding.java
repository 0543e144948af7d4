/*
 * Exposes the icon and text views of the list_item_text_with_icon layout as typed fields. inflate
 * produces the view tree and passes it to bind. bind checks the icon and text ids and then builds
 * the binding around the given root. layoutListItemTextIcon is the root cast to LinearLayout, not
 * a separate child, so it is the same object that getRoot returns.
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

public final class ListItemTextWithIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout layoutListItemTextIcon;

  @NonNull
  public final TextView text;

  private ListItemTextWithIconBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout layoutListItemTextIcon, @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.layoutListItemTextIcon = layoutListItemTextIcon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTextWithIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTextWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the view is added by hand, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.list_item_text_with_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTextWithIconBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // This cast sits between the two lookups, so a root of another type throws
      // ClassCastException after the icon has been found but before text is checked.
      LinearLayout layoutListItemTextIcon = (LinearLayout) rootView;

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new ListItemTextWithIconBinding((LinearLayout) rootView, icon,
          layoutListItemTextIcon, text);
    }
    // Only a break reaches this point; id then holds the icon id if both views are absent,
    // otherwise the text id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
