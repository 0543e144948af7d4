/*
 * Binds the list_item_without_icon layout, whose only checked child is the text view. inflate
 * creates the tree and passes it to bind. The layoutListItemTextIcon field is the root itself, so
 * bind needs a single lookup, and that field and getRoot return the same object.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ListItemWithoutIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutListItemTextIcon;

  @NonNull
  public final TextView text;

  private ListItemWithoutIconBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutListItemTextIcon, @NonNull TextView text) {
    this.rootView = rootView;
    this.layoutListItemTextIcon = layoutListItemTextIcon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWithoutIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWithoutIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only shapes the root's layout params, and
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.list_item_without_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWithoutIconBinding bind(@NonNull View rootView) {
    // No initial value is needed, because the only break follows the assignment of id.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a LinearLayout throws ClassCastException
      // before the text lookup is tried.
      LinearLayout layoutListItemTextIcon = (LinearLayout) rootView;
      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new ListItemWithoutIconBinding((LinearLayout) rootView, layoutListItemTextIcon, text);
    }
    // With one required lookup, a thrown message names the text id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
