/*
 * Binds the popup_choice_header_scrollable layout: a LinearLayout root with a title area, a thin
 * line, a header text, a TextView under theEulaMsg and a single left button in a footer. The
 * inflate overloads create the tree and call bind. bind resolves six ids in a fixed order and
 * builds the binding only if all are present. The first absent id ends the lookup with an
 * exception carrying its resource name.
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

public final class PopupChoiceHeaderScrollableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerText;

  /**
   * bind looks up no right button, so callers get only the left one.
   */
  @NonNull
  public final Button popupButtonLeft;

  @NonNull
  public final LinearLayout popupFooter;

  @NonNull
  public final TextView theEulaMsg;

  @NonNull
  public final View thinLine;

  @NonNull
  public final LinearLayout titleLayout;

  private PopupChoiceHeaderScrollableBinding(@NonNull LinearLayout rootView,
      @NonNull TextView headerText, @NonNull Button popupButtonLeft,
      @NonNull LinearLayout popupFooter, @NonNull TextView theEulaMsg, @NonNull View thinLine,
      @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.popupButtonLeft = popupButtonLeft;
    this.popupFooter = popupFooter;
    this.theEulaMsg = theEulaMsg;
    this.thinLine = thinLine;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChoiceHeaderScrollableBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the result stands alone until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChoiceHeaderScrollableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards means bind always receives the layout's
    // own root, never the parent that attaching inside inflate would return.
    View root = inflater.inflate(R.layout.popup_choice_header_scrollable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChoiceHeaderScrollableBinding bind(@NonNull View rootView) {
    // After a break, id is the resource id that failed.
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

      id = R.id.popup_footer;
      LinearLayout popupFooter = rootView.findViewById(id);
      if (popupFooter == null) {
        break missingId;
      }

      id = R.id.theEulaMsg;
      TextView theEulaMsg = rootView.findViewById(id);
      if (theEulaMsg == null) {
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

      // All six lookups have succeeded here; the cast still fails if the root is not a
      // LinearLayout.
      return new PopupChoiceHeaderScrollableBinding((LinearLayout) rootView, headerText,
          popupButtonLeft, popupFooter, theEulaMsg, thinLine, titleLayout);
    }
    // For instance, with headerText present but popup_button_left absent, id holds
    // R.id.popup_button_left and the four later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
