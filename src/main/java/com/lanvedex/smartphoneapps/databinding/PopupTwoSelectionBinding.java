/*
 * Binds the popup_two_selection layout, whose only bound view is its ConstraintLayout root. The
 * inflate overloads create the root, attach it only on request, and call bind. bind does no child
 * lookups, so it cannot raise the missing-view error. dialogBackground and getRoot return the same
 * object.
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

public final class PopupTwoSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogBackground;

  private PopupTwoSelectionBinding(@NonNull ConstraintLayout rootView,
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
  public static PopupTwoSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTwoSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root; addView attaches it
    // afterwards only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.popup_two_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTwoSelectionBinding bind(@NonNull View rootView) {
    // This explicit check makes a null root fail with the message "rootView" instead of passing a
    // null into the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a ConstraintLayout; any other type throws ClassCastException, which is the
    // only failure bind can produce apart from a null root.
    ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

    return new PopupTwoSelectionBinding((ConstraintLayout) rootView, dialogBackground);
  }
}
