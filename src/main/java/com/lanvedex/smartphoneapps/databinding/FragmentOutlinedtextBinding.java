/*
 * Gives typed access to the views of a dialog-style layout with a header, alert icon, main text,
 * outlined text and a footer holding a cancel button. inflate builds the tree from
 * R.layout.fragment_outlinedtext and passes its root to bind. bind casts the root to
 * ConstraintLayout and then requires each listed child to exist. If any child is absent, it throws
 * and names that child's id instead of returning a binding.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

public final class FragmentOutlinedtextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind uses the root itself as the dialog
   * background.
   */
  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final View headerSeparator;

  @NonNull
  public final Button outlineButtonCancel;

  @NonNull
  public final TextView outlinedText;

  @NonNull
  public final ImageView popupAlertIcon;

  @NonNull
  public final LinearLayout popupFooter;

  @NonNull
  public final TextView popupHeaderText;

  @NonNull
  public final AutoResizeTextView popupMainText;

  private FragmentOutlinedtextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground, @NonNull View headerSeparator,
      @NonNull Button outlineButtonCancel, @NonNull TextView outlinedText,
      @NonNull ImageView popupAlertIcon, @NonNull LinearLayout popupFooter,
      @NonNull TextView popupHeaderText, @NonNull AutoResizeTextView popupMainText) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.headerSeparator = headerSeparator;
    this.outlineButtonCancel = outlineButtonCancel;
    this.outlinedText = outlinedText;
    this.popupAlertIcon = popupAlertIcon;
    this.popupFooter = popupFooter;
    this.popupHeaderText = popupHeaderText;
    this.popupMainText = popupMainText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOutlinedtextBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that inflates without a parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutlinedtextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The result is never attached here, so it is always the layout root that reaches bind, even
    // when a parent is given for layout params.
    View root = inflater.inflate(R.layout.fragment_outlinedtext, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null because it is used directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutlinedtextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This first step needs no id because it is the root itself; it throws ClassCastException if
      // the root is not a ConstraintLayout.
      ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

      // From here on, each id is stored before its lookup, so a null result breaks out with id
      // naming the missing view.
      id = R.id.headerSeparator;
      View headerSeparator = rootView.findViewById(id);
      if (headerSeparator == null) {
        break missingId;
      }

      id = R.id.outline_button_cancel;
      Button outlineButtonCancel = rootView.findViewById(id);
      if (outlineButtonCancel == null) {
        break missingId;
      }

      id = R.id.outlined_text;
      TextView outlinedText = rootView.findViewById(id);
      if (outlinedText == null) {
        break missingId;
      }

      id = R.id.popup_alert_icon;
      ImageView popupAlertIcon = rootView.findViewById(id);
      if (popupAlertIcon == null) {
        break missingId;
      }

      id = R.id.popup_footer;
      LinearLayout popupFooter = rootView.findViewById(id);
      if (popupFooter == null) {
        break missingId;
      }

      id = R.id.popup_header_text;
      TextView popupHeaderText = rootView.findViewById(id);
      if (popupHeaderText == null) {
        break missingId;
      }

      id = R.id.popup_main_text;
      AutoResizeTextView popupMainText = rootView.findViewById(id);
      if (popupMainText == null) {
        break missingId;
      }

      // The root cast is repeated for rootView, so both fields end up pointing at the same
      // instance.
      return new FragmentOutlinedtextBinding((ConstraintLayout) rootView, dialogBackground,
          headerSeparator, outlineButtonCancel, outlinedText, popupAlertIcon, popupFooter,
          popupHeaderText, popupMainText);
    }
    // Runs only after a break. For example, a layout without outlined_text ends here with id equal
    // to R.id.outlined_text, and the exception message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
