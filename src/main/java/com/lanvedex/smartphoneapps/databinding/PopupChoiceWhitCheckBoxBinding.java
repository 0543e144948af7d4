/*
 * Binds the popup_choice_whit_check_box layout: a checkbox row, header and message texts, a
 * negative button and a positive button, and a separator, all inside a ConstraintLayout root. The
 * inflate overloads produce that root, attach it only on request, and call bind. bind resolves the
 * children one id at a time in a fixed sequence. The first id that is not found ends the sequence
 * and is reported by name. The root also fills dialogBackground, so that field and getRoot refer
 * to the same object.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

public final class PopupChoiceWhitCheckBoxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout checkBoxContainer;

  @NonNull
  public final TextView checkBoxTextText;

  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final AutoResizeTextView negativeButton;

  @NonNull
  public final TextView popupHeaderText;

  @NonNull
  public final AutoResizeTextView popupMessageText;

  @NonNull
  public final AutoResizeTextView positiveButton;

  @NonNull
  public final View separator;

  /**
   * Only bind calls this private constructor, after every lookup has succeeded, so no public field
   * is ever null on a returned instance.
   */
  private PopupChoiceWhitCheckBoxBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkBox, @NonNull LinearLayout checkBoxContainer,
      @NonNull TextView checkBoxTextText, @NonNull ConstraintLayout dialogBackground,
      @NonNull AutoResizeTextView negativeButton, @NonNull TextView popupHeaderText,
      @NonNull AutoResizeTextView popupMessageText, @NonNull AutoResizeTextView positiveButton,
      @NonNull View separator) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkBoxContainer = checkBoxContainer;
    this.checkBoxTextText = checkBoxTextText;
    this.dialogBackground = dialogBackground;
    this.negativeButton = negativeButton;
    this.popupHeaderText = popupHeaderText;
    this.popupMessageText = popupMessageText;
    this.positiveButton = positiveButton;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChoiceWhitCheckBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChoiceWhitCheckBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params; the explicit
    // addView below does the attaching, and it needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.popup_choice_whit_check_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChoiceWhitCheckBoxBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom, and only the first absent id is reported; if both negativeButton
    // and separator were missing, the exception would name negativeButton alone.
    missingId: {
      id = R.id.checkBox;
      // findViewById's result is cast to the declared local type on assignment, so a view with the
      // right id but the wrong class throws ClassCastException at that line rather than being
      // treated as missing.
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.checkBoxContainer;
      LinearLayout checkBoxContainer = rootView.findViewById(id);
      if (checkBoxContainer == null) {
        break missingId;
      }

      id = R.id.checkBoxTextText;
      TextView checkBoxTextText = rootView.findViewById(id);
      if (checkBoxTextText == null) {
        break missingId;
      }

      // dialogBackground is the root itself, not a child, so it needs no id check; a root that is
      // not a ConstraintLayout throws ClassCastException here, partway through the lookups.
      ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

      id = R.id.negativeButton;
      AutoResizeTextView negativeButton = rootView.findViewById(id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.popup_header_text;
      TextView popupHeaderText = rootView.findViewById(id);
      if (popupHeaderText == null) {
        break missingId;
      }

      id = R.id.popup_message_text;
      AutoResizeTextView popupMessageText = rootView.findViewById(id);
      if (popupMessageText == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      AutoResizeTextView positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // Three arguments are AutoResizeTextView and two are TextView, so a swapped argument would
      // still compile. The order must match the constructor's parameter list exactly.
      return new PopupChoiceWhitCheckBoxBinding((ConstraintLayout) rootView, checkBox,
          checkBoxContainer, checkBoxTextText, dialogBackground, negativeButton, popupHeaderText,
          popupMessageText, positiveButton, separator);
    }
    // Reached only through a break; id still holds the failed lookup's id, and getResourceName
    // turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
