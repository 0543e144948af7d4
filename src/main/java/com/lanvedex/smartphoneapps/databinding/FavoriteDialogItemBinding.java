/*
 * Binds the favorite_dialog_item layout, whose root is a ConstraintLayout holding a single
 * required TextView, text1. The inflate overloads create the tree and pass it to bind, which fails
 * with a NullPointerException naming text1's ID if that view is absent.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class FavoriteDialogItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind uses the root itself for this field, so both references point to
   * one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final TextView text1;

  private FavoriteDialogItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground, @NonNull TextView text1) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favorite_dialog_item, parent, false);
    if (attachToParent) {
      // parent must be non-null here whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteDialogItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID left in id.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when text1 is present.
      ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

      id = R.id.text1;
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      return new FavoriteDialogItemBinding((ConstraintLayout) rootView, dialogBackground, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
