/*
 * Binds activity_main, a DrawerLayout root, to a frame container and two nested bindings, one for
 * the toolbar and one for the main menu. bind casts the root first and then finds each child by
 * id. It hands the two nested views to their own bind methods and throws with the resource name of
 * the first id it cannot find.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ActionbarBinding gtToolbar;

  /**
   * Built by MainMenuBinding.bind from the view with id main_menu.
   */
  @NonNull
  public final MainMenuBinding mainMenu;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout frameContainer, @NonNull ActionbarBinding gtToolbar,
      @NonNull MainMenuBinding mainMenu) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.frameContainer = frameContainer;
    this.gtToolbar = gtToolbar;
    this.mainMenu = mainMenu;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards so that bind always receives the inflated root, not
    // parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out to the exception below with the id of the first missing view.
    int id;
    missingId: {
      // The cast is the first step here, so a root that is not a DrawerLayout throws
      // ClassCastException before any id is checked; drawerLayout and rootView end up as the same
      // object.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.frame_container;
      FrameLayout frameContainer = rootView.findViewById(id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.gt_toolbar;
      View gtToolbar = rootView.findViewById(id);
      if (gtToolbar == null) {
        break missingId;
      }
      ActionbarBinding binding_gtToolbar = ActionbarBinding.bind(gtToolbar);

      id = R.id.main_menu;
      View mainMenu = rootView.findViewById(id);
      if (mainMenu == null) {
        break missingId;
      }
      // Whatever MainMenuBinding.bind throws propagates out of this method unchanged, because the
      // call sits inside the labeled block but outside the null checks.
      MainMenuBinding binding_mainMenu = MainMenuBinding.bind(mainMenu);

      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, frameContainer,
          binding_gtToolbar, binding_mainMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
