/*
 * Binds the right-side search item layout, whose RelativeLayout root holds an ImageView and a
 * GTTextView. Inflating from R.layout.search_offline_item_right and binding an existing tree both
 * reach bind, which requires both children before it calls the private constructor.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;

/** Item search result on right side */
public final class SearchOfflineItemRightBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView searchImg;

  @NonNull
  public final GTTextView searchText;

  private SearchOfflineItemRightBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView searchImg, @NonNull GTTextView searchText) {
    this.rootView = rootView;
    this.searchImg = searchImg;
    this.searchText = searchText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchOfflineItemRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchOfflineItemRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the parent only lends layout parameters; a true
    // attachToParent adds the view afterwards and so needs a non-null parent.
    View root = inflater.inflate(R.layout.search_offline_item_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchOfflineItemRightBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.search_img;
      ImageView searchImg = rootView.findViewById(id);
      if (searchImg == null) {
        break missingId;
      }

      id = R.id.search_text;
      // Reached only when search_img was found, so a tree with the image but no search_text
      // reports search_text.
      GTTextView searchText = rootView.findViewById(id);
      if (searchText == null) {
        break missingId;
      }

      // After both lookups succeed, the root cast throws ClassCastException if the inflated root
      // is not a RelativeLayout.
      return new SearchOfflineItemRightBinding((RelativeLayout) rootView, searchImg, searchText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
