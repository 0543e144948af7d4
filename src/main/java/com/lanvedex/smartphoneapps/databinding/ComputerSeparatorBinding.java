/*
 * Binds a separator layout made of a LinearLayout root, exposed as computerSeparator, and one
 * child line view. With only one lookup, bind checks it inline and throws a NullPointerException
 * naming computer_separator_line when it is absent.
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

public final class ComputerSeparatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, obtained by casting the root in bind.
   */
  @NonNull
  public final LinearLayout computerSeparator;

  @NonNull
  public final View computerSeparatorLine;

  private ComputerSeparatorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout computerSeparator, @NonNull View computerSeparatorLine) {
    this.rootView = rootView;
    this.computerSeparator = computerSeparator;
    this.computerSeparatorLine = computerSeparatorLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    // The root's layout_* attributes are ignored without a parent until the caller adds the view
    // with its own layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null or parent.addView throws.
    View root = inflater.inflate(R.layout.computer_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerSeparatorBinding bind(@NonNull View rootView) {
    // The cast runs before the lookup, so a root that is not a LinearLayout throws
    // ClassCastException first.
    LinearLayout computerSeparator = (LinearLayout) rootView;

    int id = R.id.computer_separator_line;
    // Typed as plain View, so any widget with this id is accepted.
    View computerSeparatorLine = rootView.findViewById(id);
    if (computerSeparatorLine == null) {
      // Yields a message ending in com.lanvedex.smartphoneapps:id/computer_separator_line.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ComputerSeparatorBinding((LinearLayout) rootView, computerSeparator,
        computerSeparatorLine);
  }
}
