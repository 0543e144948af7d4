/*
 * Binds the ok_dialog layout to a holder with its ConstraintLayout root, an OK Button and a header
 * AutoResizeTextView. bind casts the root first and stores it both as rootView and as
 * dialogBackground. It then finds the button and the header text in that order and throws
 * NullPointerException naming the first one missing.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

public final class OkDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final Button okButton;

  @NonNull
  public final AutoResizeTextView popupHeaderText;

  private OkDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground, @NonNull Button okButton,
      @NonNull AutoResizeTextView popupHeaderText) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.okButton = okButton;
    this.popupHeaderText = popupHeaderText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OkDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OkDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The result is always the layout root because attachToRoot is false; addView below does the
    // attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.ok_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OkDialogBinding bind(@NonNull View rootView) {
    // Cast outside the labeled block, so a wrong root type fails with ClassCastException before
    // either lookup.
    ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.ok_button;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      // Reached only once ok_button is found; if popup_header_text is then missing, id keeps this
      // value and the message names it.
      id = R.id.popup_header_text;
      AutoResizeTextView popupHeaderText = rootView.findViewById(id);
      if (popupHeaderText == null) {
        break missingId;
      }

      return new OkDialogBinding((ConstraintLayout) rootView, dialogBackground, okButton,
          popupHeaderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
