/*
 * Binds the edit_description layout: an emoji-filtering edit field plus an included menu button
 * layout, which gets its own nested binding. inflate creates the tree and passes it to bind. bind
 * checks both IDs in order and throws a NullPointerException naming the first missing one.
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

public final class EditDescriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EmojiFilterEditText editValue;

  /**
   * Callers reach the included layout's own views through this nested binding rather than through
   * this class.
   */
  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  private EditDescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull EmojiFilterEditText editValue,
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
  public static EditDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Adding the view happens below, and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.edit_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditDescriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_value;
      EmojiFilterEditText editValue = rootView.findViewById(R.id.edit_value);
      if (editValue == null) {
        break missingId;
      }
      id = R.id.menu_button_layout;
      // Fetched as a plain View, because only its presence is checked here and its contents are
      // bound by MainMenuButtonLayoutBinding.
      View menuButtonLayout = rootView.findViewById(R.id.menu_button_layout);
      if (menuButtonLayout == null) {
        break missingId;
      }
      // The nested bind runs only after the container view was found, so it always receives a
      // non-null view.
      MainMenuButtonLayoutBinding binding_menuButtonLayout = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      return new EditDescriptionBinding((RelativeLayout) rootView, editValue, binding_menuButtonLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
