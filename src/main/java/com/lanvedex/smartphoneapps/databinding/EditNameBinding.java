/*
 * Binds the edit_name layout: an emoji-filtering edit field and an included menu button layout
 * exposed through its own nested binding. inflate builds the tree, optionally attaches it, and
 * defers to bind. bind requires both views, checked in order, and throws a NullPointerException
 * naming the first one missing.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.EmojiFilterEditText;

public final class EditNameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EmojiFilterEditText editValue;

  /**
   * The included layout's views are reached through this nested binding object.
   */
  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  private EditNameBinding(@NonNull RelativeLayout rootView, @NonNull EmojiFilterEditText editValue,
      @NonNull MainMenuButtonLayoutBinding menuButtonLayout) {
    this.rootView = rootView;
    this.editValue = editValue;
    this.menuButtonLayout = menuButtonLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. It must be non-null when attachToParent is
    // true, because addView is called on it below.
    View root = inflater.inflate(R.layout.edit_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditNameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_value;
      EmojiFilterEditText editValue = rootView.findViewById(R.id.edit_value);
      if (editValue == null) {
        break missingId;
      }
      id = R.id.menu_button_layout;
      // Only presence is checked here. The view's children are bound by
      // MainMenuButtonLayoutBinding.bind on the next step.
      View menuButtonLayout = rootView.findViewById(R.id.menu_button_layout);
      if (menuButtonLayout == null) {
        break missingId;
      }
      // This runs only after the container lookup succeeded, so the nested bind never gets null.
      MainMenuButtonLayoutBinding binding_menuButtonLayout = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      return new EditNameBinding((RelativeLayout) rootView, editValue, binding_menuButtonLayout);
    }
    // id still holds the ID of the failed lookup, which getResourceName converts to a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
