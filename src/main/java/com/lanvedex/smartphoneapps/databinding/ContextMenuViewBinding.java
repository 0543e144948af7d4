/*
 * Binds a small layout with a ConstraintLayout root that exposes an ImageView and a RelativeLayout
 * container. Both inflate methods finish in bind, which requires both ids to be present and the
 * root to be a ConstraintLayout. Otherwise it throws and no binding is created.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ContextMenuViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDebugMenu;

  @NonNull
  public final RelativeLayout menuContainer;

  private ContextMenuViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDebugMenu,
      @NonNull RelativeLayout menuContainer) {
    this.rootView = rootView;
    this.ivDebugMenu = ivDebugMenu;
    this.menuContainer = menuContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextMenuViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation; the view is attached by the explicit
   * addView, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ContextMenuViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.context_menu_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextMenuViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // iv_debug_menu is checked before menu_container, so if both are absent the message names
      // iv_debug_menu.
      id = R.id.iv_debug_menu;
      ImageView ivDebugMenu = rootView.findViewById(id);
      if (ivDebugMenu == null) {
        break missingId;
      }

      id = R.id.menu_container;
      RelativeLayout menuContainer = rootView.findViewById(id);
      if (menuContainer == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after both lookups, so a root of another type throws
      // ClassCastException only once both children were found.
      return new ContextMenuViewBinding((ConstraintLayout) rootView, ivDebugMenu, menuContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
