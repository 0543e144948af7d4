/*
 * Gives typed access to the icon and text views of the list_item_statistics layout. inflate
 * creates the tree and passes it to bind, which checks for the icon and text ids and returns a
 * binding whose root is the passed view. The layoutListItemTextIcon field is not looked up by id:
 * it is the root itself, so it and getRoot return the same object.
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

public final class ListItemStatisticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout layoutListItemTextIcon;

  @NonNull
  public final TextView text;

  private ListItemStatisticsBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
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
  public static ListItemStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so a given parent only supplies layout params; attachToParent
    // set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.list_item_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemStatisticsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // The root is cast here, after the icon check and before the text check. A root that is not
      // a LinearLayout therefore throws ClassCastException unless the icon is already missing.
      LinearLayout layoutListItemTextIcon = (LinearLayout) rootView;

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new ListItemStatisticsBinding((LinearLayout) rootView, icon, layoutListItemTextIcon,
          text);
    }
    // Reached only by a break, with id naming the first missing view, icon before text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
