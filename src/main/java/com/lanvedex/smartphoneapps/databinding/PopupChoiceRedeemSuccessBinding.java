/*
 * Binds the popup_choice_redeem_success layout: a LinearLayout root with a title area, a thin
 * line, two text views, a footer and a single ok button. inflate builds the tree and calls bind.
 * bind resolves six ids in a fixed order and throws with the resource name of the first one
 * missing. Otherwise it hands every view to the private constructor.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

public final class PopupChoiceRedeemSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerText;

  /**
   * The only button bound here; bind looks up ok_button rather than the left and right popup
   * button ids.
   */
  @NonNull
  public final Button okButton;

  @NonNull
  public final LinearLayout popupFooter;

  @NonNull
  public final AutoResizeTextView popupHeaderText;

  @NonNull
  public final View thinLine;

  @NonNull
  public final LinearLayout titleLayout;

  private PopupChoiceRedeemSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull TextView headerText, @NonNull Button okButton, @NonNull LinearLayout popupFooter,
      @NonNull AutoResizeTextView popupHeaderText, @NonNull View thinLine,
      @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.okButton = okButton;
    this.popupFooter = popupFooter;
    this.popupHeaderText = popupHeaderText;
    this.thinLine = thinLine;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChoiceRedeemSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChoiceRedeemSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflate keeps root as the layout's own root view, since attaching
    // inside inflate would return the parent instead.
    View root = inflater.inflate(R.layout.popup_choice_redeem_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChoiceRedeemSuccessBinding bind(@NonNull View rootView) {
    // Updated before each findViewById so the failing id is known after a break.
    int id;
    missingId: {
      id = R.id.headerText;
      TextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.popup_footer;
      LinearLayout popupFooter = rootView.findViewById(id);
      if (popupFooter == null) {
        break missingId;
      }

      id = R.id.popup_header_text;
      // Requires an AutoResizeTextView under popup_header_text; a plain TextView there would fail
      // the implicit cast.
      AutoResizeTextView popupHeaderText = rootView.findViewById(id);
      if (popupHeaderText == null) {
        break missingId;
      }

      id = R.id.thinLine;
      View thinLine = rootView.findViewById(id);
      if (thinLine == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new PopupChoiceRedeemSuccessBinding((LinearLayout) rootView, headerText, okButton,
          popupFooter, popupHeaderText, thinLine, titleLayout);
    }
    // Example: with ok_button absent, bind stops right after headerText and the message names
    // ok_button; popup_footer and the rest are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
