/*
 * Binds the search type selection screen. Its ConstraintLayout root holds a text view, two
 * ImageViews, two ConstraintLayout areas for offline and online search, a nested
 * MainMenuButtonLayoutBinding and two optional views. bind checks six required children in order
 * and wraps the menu include in its own binding. It then reads the two optional views without
 * checks, so layout variants lacking online_search_text or tab_view still bind with those fields
 * null. The splash field is the root itself.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;

/** Selection screen for types of searches */
public final class SearchSelectScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Named like its type: inside bind, the local of the same name is what expressions refer to,
   * while type positions still mean the class.
   */
  @NonNull
  public final GTTextView GTTextView;

  @NonNull
  public final ImageView googleIcon;

  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  @NonNull
  public final ConstraintLayout offlineSearch;

  @NonNull
  public final ImageView offlineSearchImg;

  @NonNull
  public final ConstraintLayout onlineSearch;

  /**
   * May be null, so callers must check before use.
   */
  @Nullable
  public final GTTextView onlineSearchText;

  @NonNull
  public final ConstraintLayout splash;

  /**
   * Null when the inflated layout has no tab_view, so check before use.
   */
  @Nullable
  public final TabLayout tabView;

  private SearchSelectScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull GTTextView GTTextView, @NonNull ImageView googleIcon,
      @NonNull MainMenuButtonLayoutBinding menuButtonLayout,
      @NonNull ConstraintLayout offlineSearch, @NonNull ImageView offlineSearchImg,
      @NonNull ConstraintLayout onlineSearch, @Nullable GTTextView onlineSearchText,
      @NonNull ConstraintLayout splash, @Nullable TabLayout tabView) {
    this.rootView = rootView;
    this.GTTextView = GTTextView;
    this.googleIcon = googleIcon;
    this.menuButtonLayout = menuButtonLayout;
    this.offlineSearch = offlineSearch;
    this.offlineSearchImg = offlineSearchImg;
    this.onlineSearch = onlineSearch;
    this.onlineSearchText = onlineSearchText;
    this.splash = splash;
    this.tabView = tabView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSelectScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSelectScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_select_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSelectScreenBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    // The online search text and the tab view are optional and may be null.
    int id;
    missingId: {
      id = R.id.GTTextView;
      GTTextView GTTextView = rootView.findViewById(id);
      if (GTTextView == null) {
        break missingId;
      }

      id = R.id.google_icon;
      ImageView googleIcon = rootView.findViewById(id);
      if (googleIcon == null) {
        break missingId;
      }

      id = R.id.menu_button_layout;
      View menuButtonLayout = rootView.findViewById(id);
      if (menuButtonLayout == null) {
        break missingId;
      }
      // The menu include is wrapped in its own binding during this pass, and an exception from
      // MainMenuButtonLayoutBinding.bind propagates directly instead of through missingId.
      MainMenuButtonLayoutBinding binding_menuButtonLayout = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      id = R.id.offline_search;
      ConstraintLayout offlineSearch = rootView.findViewById(id);
      if (offlineSearch == null) {
        break missingId;
      }

      id = R.id.offline_search_img;
      ImageView offlineSearchImg = rootView.findViewById(id);
      if (offlineSearchImg == null) {
        break missingId;
      }

      id = R.id.online_search;
      ConstraintLayout onlineSearch = rootView.findViewById(id);
      if (onlineSearch == null) {
        break missingId;
      }

      // There is no null check and no id assignment here, so an absent view leaves the field null
      // instead of failing and can never be the ID named in the message.
      GTTextView onlineSearchText = rootView.findViewById(R.id.online_search_text);

      // splash and getRoot() return the same object, since both are the root cast to
      // ConstraintLayout.
      ConstraintLayout splash = (ConstraintLayout) rootView;

      TabLayout tabView = rootView.findViewById(R.id.tab_view);

      return new SearchSelectScreenBinding((ConstraintLayout) rootView, GTTextView, googleIcon,
          binding_menuButtonLayout, offlineSearch, offlineSearchImg, onlineSearch, onlineSearchText,
          splash, tabView);
    }
    // Only the six required lookups assign id before a break, so the message always names one of
    // them.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
