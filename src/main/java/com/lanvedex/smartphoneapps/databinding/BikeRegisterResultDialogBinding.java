/*
 * Binds a dialog layout whose ConstraintLayout root also serves as the dialog background, with a
 * header divider and two GTTextViews for the header and a short message. The inflate methods
 * create the tree and call bind. bind takes the root as dialogBackground, then looks up the three
 * children in order and throws a NullPointerException naming the first one missing. A returned
 * binding has every field set.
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
import com.lanvedex.smartphoneapps.view.GTTextView;

public final class BikeRegisterResultDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, since bind casts the root instead of searching for a
   * child.
   */
  @NonNull
  public final ConstraintLayout dialogBackground;

  /**
   * A plain View, so any widget with the headerDivider id is accepted without a type check.
   */
  @NonNull
  public final View headerDivider;

  @NonNull
  public final GTTextView popupHeaderText;

  @NonNull
  public final GTTextView popupShortMessageText;

  private BikeRegisterResultDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground, @NonNull View headerDivider,
      @NonNull GTTextView popupHeaderText, @NonNull GTTextView popupShortMessageText) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.headerDivider = headerDivider;
    this.popupHeaderText = popupHeaderText;
    this.popupShortMessageText = popupShortMessageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BikeRegisterResultDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes are ignored until the caller adds the
    // view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BikeRegisterResultDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null or parent.addView throws.
    View root = inflater.inflate(R.layout.bike_register_result_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BikeRegisterResultDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in 'id'.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when all children exist.
      ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

      id = R.id.headerDivider;
      View headerDivider = rootView.findViewById(id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.popup_header_text;
      // The result is cast to GTTextView; a plain TextView with this id throws ClassCastException
      // instead of being treated as missing.
      GTTextView popupHeaderText = rootView.findViewById(id);
      if (popupHeaderText == null) {
        break missingId;
      }

      id = R.id.popup_short_message_text;
      GTTextView popupShortMessageText = rootView.findViewById(id);
      if (popupShortMessageText == null) {
        break missingId;
      }

      return new BikeRegisterResultDialogBinding((ConstraintLayout) rootView, dialogBackground,
          headerDivider, popupHeaderText, popupShortMessageText);
    }
    // For example, if only popup_short_message_text is missing, id holds
    // R.id.popup_short_message_text and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
