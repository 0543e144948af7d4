/*
 * Wraps the computer_triangle_right layout in typed references to its ConstraintLayout root and
 * three text views. Either inflate overload inflates the layout and calls bind. bind can also be
 * called on an existing root, and it resolves each child by ID once. A missing child stops binding
 * with a NullPointerException that carries the resource name, so a returned binding has no null
 * fields.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;

public final class ComputerTriangleRightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the root itself, set from the same cast as rootView in bind, so getRoot() and this field
   * refer to one view.
   */
  @NonNull
  public final ConstraintLayout compBaseButton;

  @NonNull
  public final TextView compTitle;

  @NonNull
  public final TextView compUnit;

  @NonNull
  public final GTTextView compValue;

  private ComputerTriangleRightBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout compBaseButton, @NonNull TextView compTitle,
      @NonNull TextView compUnit, @NonNull GTTextView compValue) {
    this.rootView = rootView;
    this.compBaseButton = compBaseButton;
    this.compTitle = compTitle;
    this.compUnit = compUnit;
    this.compValue = compValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerTriangleRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerTriangleRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately not forwarded; parent only supplies layout params here, and
    // the following addView does the attaching, which requires parent to be non-null when the flag
    // is true.
    View root = inflater.inflate(R.layout.computer_triangle_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerTriangleRightBinding bind(@NonNull View rootView) {
    // A root that is not a ConstraintLayout throws ClassCastException here, ahead of every ID
    // check.
    ConstraintLayout comp_base_button = (ConstraintLayout) rootView;

    int id;
    // Updating id before each findViewById lets the code after the block report exactly which
    // lookup failed. Order is title, then unit, then value.
    missingId: {
      id = R.id.comp_title;
      TextView compTitle = rootView.findViewById(id);
      if (compTitle == null) {
        break missingId;
      }

      id = R.id.comp_unit;
      TextView compUnit = rootView.findViewById(id);
      if (compUnit == null) {
        break missingId;
      }

      id = R.id.comp_value;
      GTTextView compValue = rootView.findViewById(id);
      if (compValue == null) {
        break missingId;
      }

      return new ComputerTriangleRightBinding((ConstraintLayout) rootView, comp_base_button,
          compTitle, compUnit, compValue);
    }
    // getResourceName yields a package:type/entry string such as package:id/comp_value, which is
    // appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
