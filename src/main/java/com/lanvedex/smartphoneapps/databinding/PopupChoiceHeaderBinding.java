/*
 * Binds the popup_choice_header layout: a LinearLayout root with two buttons, a footer container
 * and an AutoResizeTextView header. bind checks the four ids in order and throws with the resource
 * name of the first one that is absent. Otherwise it passes all the views to the private
 * constructor.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

public final class PopupChoiceHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button popupButtonLeft;

  @NonNull
  public final Button popupButtonRight;

  @NonNull
  public final LinearLayout popupFooter;

  @NonNull
  public final AutoResizeTextView popupHeaderText;

  private PopupChoiceHeaderBinding(@NonNull LinearLayout rootView, @NonNull Button popupButtonLeft,
      @NonNull Button popupButtonRight, @NonNull LinearLayout popupFooter,
      @NonNull AutoResizeTextView popupHeaderText) {
    this.rootView = rootView;
    this.popupButtonLeft = popupButtonLeft;
    this.popupButtonRight = popupButtonRight;
    this.popupFooter = popupFooter;
    this.popupHeaderText = popupHeaderText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChoiceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the returned root is detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChoiceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_choice_header, parent, false);
    // Adds the root by hand after inflating with attach false; a null parent here would fail on
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChoiceHeaderBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress so the code after the block knows which view was missing.
    int id;
    missingId: {
      id = R.id.popup_button_left;
      Button popupButtonLeft = rootView.findViewById(id);
      if (popupButtonLeft == null) {
        break missingId;
      }

      id = R.id.popup_button_right;
      Button popupButtonRight = rootView.findViewById(id);
      if (popupButtonRight == null) {
        break missingId;
      }

      id = R.id.popup_footer;
      LinearLayout popupFooter = rootView.findViewById(id);
      if (popupFooter == null) {
        break missingId;
      }

      id = R.id.popup_header_text;
      // findViewById is generic, so this assignment casts implicitly. A view under
      // popup_header_text that is not an AutoResizeTextView throws ClassCastException here.
      AutoResizeTextView popupHeaderText = rootView.findViewById(id);
      if (popupHeaderText == null) {
        break missingId;
      }

      // Casting to LinearLayout fails if the layout root is some other type.
      return new PopupChoiceHeaderBinding((LinearLayout) rootView, popupButtonLeft, popupButtonRight,
          popupFooter, popupHeaderText);
    }
    // getResourceName converts the int id to its resource name for the message. It throws
    // Resources.NotFoundException if those resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
