/*
 * Keeps direct references to the views of the popup_choice_simple layout so callers never look
 * them up again. Both inflate overloads parse the layout, add it to a parent only when asked, and
 * then pass the root to bind. bind finds the header text view and builds the instance. The root
 * also serves as dialogBackground, so that field and getRoot return the same ConstraintLayout.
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
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

public final class PopupChoiceSimpleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final AutoResizeTextView popupHeaderText;

  /**
   * The constructor is private, so every instance comes from bind, which passes only non-null
   * views into each field.
   */
  private PopupChoiceSimpleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground, @NonNull AutoResizeTextView popupHeaderText) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.popupHeaderText = popupHeaderText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChoiceSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChoiceSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the root gets layout params that suit that
    // parent, but it is not added yet; inflate then returns the layout's own root rather than the
    // parent. When attachToParent is true, parent must be non-null, because addView is called on
    // it directly.
    View root = inflater.inflate(R.layout.popup_choice_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChoiceSimpleBinding bind(@NonNull View rootView) {
    // This is a cast, not a lookup, so it cannot take the missing-view path; a root that is not a
    // ConstraintLayout fails here with ClassCastException.
    ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

    AutoResizeTextView popupHeaderText = rootView.findViewById(R.id.popup_header_text);
    if (popupHeaderText == null) {
      // The id becomes its full resource name, so the error names the view that is absent instead
      // of printing a bare integer.
      String missingId = rootView.getResources().getResourceName(R.id.popup_header_text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new PopupChoiceSimpleBinding((ConstraintLayout) rootView, dialogBackground,
        popupHeaderText);
  }
}
