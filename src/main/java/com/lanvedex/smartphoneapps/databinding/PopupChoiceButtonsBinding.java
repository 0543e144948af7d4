/*
 * Binds the popup_choice_buttons layout: a LinearLayout root holding a divider and left and right
 * buttons. inflate creates the tree and hands it to bind, which finds each child by id in order
 * and fails on the first missing one. The footer field is not looked up but reuses the root, so
 * getRoot and popupFooter return the same object.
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

public final class PopupChoiceButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View buttonDivider;

  @NonNull
  public final Button popupButtonLeft;

  @NonNull
  public final Button popupButtonRight;

  /**
   * Same reference as rootView, so changes made through either field act on one view.
   */
  @NonNull
  public final LinearLayout popupFooter;

  private PopupChoiceButtonsBinding(@NonNull LinearLayout rootView, @NonNull View buttonDivider,
      @NonNull Button popupButtonLeft, @NonNull Button popupButtonRight,
      @NonNull LinearLayout popupFooter) {
    this.rootView = rootView;
    this.buttonDivider = buttonDivider;
    this.popupButtonLeft = popupButtonLeft;
    this.popupButtonRight = popupButtonRight;
    this.popupFooter = popupFooter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChoiceButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChoiceButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_choice_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChoiceButtonsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a break leaves it pointing at the missing view for the
    // error below.
    int id;
    missingId: {
      id = R.id.button_divider;
      View buttonDivider = rootView.findViewById(id);
      if (buttonDivider == null) {
        break missingId;
      }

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

      // The root layout itself serves as the popup footer.
      LinearLayout popupFooter = (LinearLayout) rootView;

      // A root that is not a LinearLayout has already failed at the footer cast above, so this
      // second cast of the same object cannot fail.
      return new PopupChoiceButtonsBinding((LinearLayout) rootView, buttonDivider, popupButtonLeft,
          popupButtonRight, popupFooter);
    }
    // Only the first missing id is reported. If popup_button_left is absent, popup_button_right is
    // never checked and the message names popup_button_left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
