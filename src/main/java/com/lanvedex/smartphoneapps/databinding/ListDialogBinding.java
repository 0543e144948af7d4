/*
 * Binds list_dialog, a ConstraintLayout root holding a header TextView and a ListView, and exposes
 * the root itself as dialogBackground. Both inflate overloads end in bind, which checks that both
 * children exist before the root is cast and the binding created.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ListDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView HeaderText;

  @NonNull
  public final ListView contentList;

  @NonNull
  public final ConstraintLayout dialogBackground;

  private ListDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView HeaderText,
      @NonNull ListView contentList, @NonNull ConstraintLayout dialogBackground) {
    this.rootView = rootView;
    this.HeaderText = HeaderText;
    this.contentList = contentList;
    this.dialogBackground = dialogBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching is done by addView, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The header is checked before the list, so if both are missing the message names HeaderText.
    // When a break happens, id holds the last id tried.
    missingId: {
      id = R.id.HeaderText;
      TextView HeaderText = rootView.findViewById(id);
      if (HeaderText == null) {
        break missingId;
      }

      id = R.id.contentList;
      ListView contentList = rootView.findViewById(id);
      if (contentList == null) {
        break missingId;
      }

      // The cast comes after both lookups, so missing children are reported before a wrong root
      // type raises ClassCastException. dialogBackground and rootView end up as the same object.
      ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

      return new ListDialogBinding((ConstraintLayout) rootView, HeaderText, contentList,
          dialogBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
