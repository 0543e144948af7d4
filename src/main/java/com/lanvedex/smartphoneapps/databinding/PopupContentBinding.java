/*
 * Inflates the popup_content layout straight into a caller-supplied parent and binds that parent,
 * so the parent becomes the binding's root. The root is typed as plain View, and bind does not
 * cast it. The parent must therefore already exist and be non-null. bind then resolves the alert
 * icon, the header text and the main text inside the parent's subtree, or throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

public final class PopupContentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView popupAlertIcon;

  @NonNull
  public final TextView popupHeaderText;

  @NonNull
  public final AutoResizeTextView popupMainText;

  private PopupContentBinding(@NonNull View rootView, @NonNull ImageView popupAlertIcon,
      @NonNull TextView popupHeaderText, @NonNull AutoResizeTextView popupMainText) {
    this.rootView = rootView;
    this.popupAlertIcon = popupAlertIcon;
    this.popupHeaderText = popupHeaderText;
    this.popupMainText = popupMainText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This check makes a null parent fail at once with the message "parent", before any inflation
    // happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attachToRoot argument, LayoutInflater attaches the inflated
    // views to parent. That is why bind receives parent itself and searches its whole subtree,
    // including any children it already had.
    inflater.inflate(R.layout.popup_content, parent);
    return bind(parent);
  }

  @NonNull
  public static PopupContentBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so the error path can name exactly which of the three
    // views was absent.
    int id;
    missingId: {
      id = R.id.popup_alert_icon;
      ImageView popupAlertIcon = rootView.findViewById(id);
      if (popupAlertIcon == null) {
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

      // rootView is stored without a cast, so bind accepts any View whose subtree holds the three
      // ids.
      return new PopupContentBinding(rootView, popupAlertIcon, popupHeaderText, popupMainText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
