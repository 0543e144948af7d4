/*
 * Binds one row of the dialog_list_item layout: a RelativeLayout root holding an icon, a name and
 * a separator. inflate creates the tree and passes it to bind, which requires all three children
 * and throws a NullPointerException naming the first one absent.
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

public final class DialogListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final View itemSeparator;

  /**
   * Private, so instances come only from bind, which has already checked every field for null.
   */
  private DialogListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView itemIcon,
      @NonNull TextView itemName, @NonNull View itemSeparator) {
    this.rootView = rootView;
    this.itemIcon = itemIcon;
    this.itemName = itemName;
    this.itemSeparator = itemSeparator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by addView below, so bind always
    // sees the row's own root.
    View root = inflater.inflate(R.layout.dialog_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run icon, name, separator; if itemName and itemSeparator are both missing, only
    // itemName is reported.
    missingId: {
      ImageView itemIcon = rootView.findViewById(R.id.itemIcon);
      if (itemIcon == null) {
        id = R.id.itemIcon;
        break missingId;
      }

      TextView itemName = rootView.findViewById(R.id.itemName);
      if (itemName == null) {
        id = R.id.itemName;
        break missingId;
      }

      View itemSeparator = rootView.findViewById(R.id.itemSeparator);
      if (itemSeparator == null) {
        id = R.id.itemSeparator;
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new DialogListItemBinding((RelativeLayout) rootView, itemIcon, itemName,
          itemSeparator);
    }
    // getResourceName throws Resources.NotFoundException for an ID these resources don't know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
