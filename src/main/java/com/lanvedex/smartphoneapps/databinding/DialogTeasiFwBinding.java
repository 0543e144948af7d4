/*
 * Binds a two-button popup layout with a header, a main text and a remember-decision checkbox
 * under a LinearLayout root. inflate builds the tree and calls bind. bind finds the five children
 * by ID, throws a NullPointerException naming the first absent one, and otherwise returns an
 * instance whose fields are all non-null.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class DialogTeasiFwBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The checkbox's checked state is read from this view directly; the binding keeps no copy of it.
   */
  @NonNull
  public final CheckBox checkBoxrememberDecision;

  /**
   * Left and right buttons are separate required views, found under the IDs popup_button_left and
   * popup_button_right.
   */
  @NonNull
  public final Button popupButtonLeft;

  @NonNull
  public final Button popupButtonRight;

  @NonNull
  public final TextView popupHeaderText;

  @NonNull
  public final TextView popupMainText;

  private DialogTeasiFwBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBoxrememberDecision, @NonNull Button popupButtonLeft,
      @NonNull Button popupButtonRight, @NonNull TextView popupHeaderText,
      @NonNull TextView popupMainText) {
    this.rootView = rootView;
    this.checkBoxrememberDecision = checkBoxrememberDecision;
    this.popupButtonLeft = popupButtonLeft;
    this.popupButtonRight = popupButtonRight;
    this.popupHeaderText = popupHeaderText;
    this.popupMainText = popupMainText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTeasiFwBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTeasiFwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so bind sees the layout root; parent still supplies layout
    // params when given.
    View root = inflater.inflate(R.layout.dialog_teasi_fw, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTeasiFwBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run checkbox, left button, right button, header, main text; if both buttons are
    // absent, only popup_button_left is reported.
    missingId: {
      CheckBox checkBoxrememberDecision = rootView.findViewById(R.id.checkBoxrememberDecision);
      if (checkBoxrememberDecision == null) {
        id = R.id.checkBoxrememberDecision;
        break missingId;
      }

      Button popupButtonLeft = rootView.findViewById(R.id.popup_button_left);
      if (popupButtonLeft == null) {
        id = R.id.popup_button_left;
        break missingId;
      }

      Button popupButtonRight = rootView.findViewById(R.id.popup_button_right);
      if (popupButtonRight == null) {
        id = R.id.popup_button_right;
        break missingId;
      }

      TextView popupHeaderText = rootView.findViewById(R.id.popup_header_text);
      if (popupHeaderText == null) {
        id = R.id.popup_header_text;
        break missingId;
      }

      TextView popupMainText = rootView.findViewById(R.id.popup_main_text);
      if (popupMainText == null) {
        id = R.id.popup_main_text;
        break missingId;
      }

      // Reached only after all five lookups pass; the root cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new DialogTeasiFwBinding((LinearLayout) rootView, checkBoxrememberDecision,
          popupButtonLeft, popupButtonRight, popupHeaderText, popupMainText);
    }
    // The message carries the resource name rather than the integer ID; an ID these resources
    // don't know throws Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
