/*
 * Binds the dialog_chooser_list layout, whose only named view is its own root. bind casts the root
 * to ConstraintLayout and stores it both as the root and as dialogBackground, so the two fields
 * refer to the same object. inflate builds the tree and passes it to bind.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class DialogChooserListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogBackground;

  private DialogChooserListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooserListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_chooser_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooserListBinding bind(@NonNull View rootView) {
    // No child lookup is needed here, so the only check is that a view was given at all; the
    // message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

    return new DialogChooserListBinding((ConstraintLayout) rootView, dialogBackground);
  }
}
