/*
 * Binds the popup_title layout: a LinearLayout root holding a header text and a thin divider view.
 * The inflate overloads create the root, attach it only on request, and call bind. bind finds the
 * two children by id, then uses the root itself as titleLayout. rootView and titleLayout are
 * therefore the same object.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;

public final class PopupTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GTTextView headerText;

  @NonNull
  public final View thinLine;

  @NonNull
  public final LinearLayout titleLayout;

  private PopupTitleBinding(@NonNull LinearLayout rootView, @NonNull GTTextView headerText,
      @NonNull View thinLine, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.thinLine = thinLine;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes inflate return the layout root; a requested attach happens
    // afterwards through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTitleBinding bind(@NonNull View rootView) {
    // id holds the lookup under way, so the error path names headerText or thinLine, whichever was
    // found missing first.
    int id;
    missingId: {
      id = R.id.headerText;
      GTTextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.thinLine;
      View thinLine = rootView.findViewById(id);
      if (thinLine == null) {
        break missingId;
      }

      // The cast comes after the lookups, so missing children are reported before a wrong-typed
      // root would throw ClassCastException.
      LinearLayout titleLayout = (LinearLayout) rootView;

      // The root is cast once more for rootView, so the first and last arguments refer to one
      // LinearLayout.
      return new PopupTitleBinding((LinearLayout) rootView, headerText, thinLine, titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
