/*
 * Binds toggle_main_menu_layout by holding only its ConstraintLayout root; bind looks up no
 * children, so any inner views can only be reached through getRoot().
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

public final class ToggleMainMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ToggleMainMenuLayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToggleMainMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToggleMainMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the root is added to parent after inflation, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.toggle_main_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToggleMainMenuLayoutBinding bind(@NonNull View rootView) {
    // The only check bind makes, since there are no children to look up; a root that is not a
    // ConstraintLayout then fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ToggleMainMenuLayoutBinding((ConstraintLayout) rootView);
  }
}
