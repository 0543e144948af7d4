/*
 * Binds the popup_choice_three layout, whose LinearLayout root holds an alternate button and a
 * header text. The inflate overloads create the root and defer to bind. bind resolves each
 * required child in a fixed order and stops at the first one that is missing. That gives callers
 * either a fully populated binding or a NullPointerException naming the absent view.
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

public final class PopupChoiceThreeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button popupButtonAlternate;

  @NonNull
  public final TextView popupHeaderText;

  private PopupChoiceThreeBinding(@NonNull LinearLayout rootView,
      @NonNull Button popupButtonAlternate, @NonNull TextView popupHeaderText) {
    this.rootView = rootView;
    this.popupButtonAlternate = popupButtonAlternate;
    this.popupHeaderText = popupHeaderText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChoiceThreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChoiceThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is its own root; it is added to the
    // parent only afterwards, and only when attachToParent is true, which then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.popup_choice_three, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChoiceThreeBinding bind(@NonNull View rootView) {
    // id always holds the resource id of the lookup in progress, so after a break it names the
    // missing view. For example, if the button is found but the header is not, id equals
    // R.id.popup_header_text when the message is built.
    int id;
    // Each failed lookup breaks out of this labeled block to the single error path below. A
    // successful run returns from inside the block, so the code after it runs only on failure.
    missingId: {
      id = R.id.popup_button_alternate;
      Button popupButtonAlternate = rootView.findViewById(id);
      if (popupButtonAlternate == null) {
        break missingId;
      }

      id = R.id.popup_header_text;
      TextView popupHeaderText = rootView.findViewById(id);
      if (popupHeaderText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, after the children are found, so a root of another
      // type fails with ClassCastException and not with the missing-view error.
      return new PopupChoiceThreeBinding((LinearLayout) rootView, popupButtonAlternate,
          popupHeaderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
