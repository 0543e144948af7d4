/*
 * Binds the popup_choice_redeem layout, a LinearLayout root whose title area, thin line, footer,
 * two buttons and two text views are exposed as final fields. Both inflate overloads route through
 * bind. bind resolves seven ids in order, stops at the first that returns null and throws with its
 * resource name. bind looks up the plain TextView headerText and the AutoResizeTextView under
 * popup_header_text as separate ids.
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

public final class PopupChoiceRedeemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final Button popupButtonLeft;

  @NonNull
  public final Button popupButtonRight;

  @NonNull
  public final LinearLayout popupFooter;

  /**
   * Distinct from headerText: it is found by popup_header_text and typed AutoResizeTextView.
   */
  @NonNull
  public final AutoResizeTextView popupHeaderText;

  @NonNull
  public final View thinLine;

  @NonNull
  public final LinearLayout titleLayout;

  private PopupChoiceRedeemBinding(@NonNull LinearLayout rootView, @NonNull TextView headerText,
      @NonNull Button popupButtonLeft, @NonNull Button popupButtonRight,
      @NonNull LinearLayout popupFooter, @NonNull AutoResizeTextView popupHeaderText,
      @NonNull View thinLine, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.popupButtonLeft = popupButtonLeft;
    this.popupButtonRight = popupButtonRight;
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
  public static PopupChoiceRedeemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, root layout attributes that depend on a container are not applied, and the
    // view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChoiceRedeemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand keeps root as the layout's own root, which bind needs. When attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(R.layout.popup_choice_redeem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChoiceRedeemBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so its last value survives a break.
    int id;
    missingId: {
      id = R.id.headerText;
      TextView headerText = rootView.findViewById(id);
      if (headerText == null) {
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

      id = R.id.popup_footer;
      LinearLayout popupFooter = rootView.findViewById(id);
      if (popupFooter == null) {
        break missingId;
      }

      // The found view must be an AutoResizeTextView; otherwise the implicit cast from
      // findViewById fails, even though the id exists.
      id = R.id.popup_header_text;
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

      // Root cast to LinearLayout; any other root type throws here.
      return new PopupChoiceRedeemBinding((LinearLayout) rootView, headerText, popupButtonLeft,
          popupButtonRight, popupFooter, popupHeaderText, thinLine, titleLayout);
    }
    // Example: if thinLine is missing, the first five lookups pass, id is left at R.id.thinLine,
    // and titleLayout is never checked. The thrown message ends with the resource name of
    // thinLine.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
