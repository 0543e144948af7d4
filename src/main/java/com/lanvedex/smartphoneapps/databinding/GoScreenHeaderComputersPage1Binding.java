/*
 * Wraps the first header page of computer readouts, a LinearLayout holding two ComputerView
 * widgets and a ComputerSeparator that may be absent. Both inflate overloads lead into bind, which
 * looks up each view under the root and then calls the private constructor. If a required view is
 * missing, bind throws a NullPointerException that names it. Callers then use the public final
 * fields and getRoot.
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
import com.lanvedex.smartphoneapps.view.ComputerSeparator;
import com.lanvedex.smartphoneapps.view.ComputerView;

public final class GoScreenHeaderComputersPage1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind stores this lookup result without a null check, so a layout without the separator still
   * binds and this field stays null; test it before use.
   */
  @Nullable
  public final ComputerSeparator computerSeparator1;

  @NonNull
  public final ComputerView goScreenComputerEte;

  @NonNull
  public final ComputerView goScreenComputerLength;

  private GoScreenHeaderComputersPage1Binding(@NonNull LinearLayout rootView,
      @Nullable ComputerSeparator computerSeparator1, @NonNull ComputerView goScreenComputerEte,
      @NonNull ComputerView goScreenComputerLength) {
    this.rootView = rootView;
    this.computerSeparator1 = computerSeparator1;
    this.goScreenComputerEte = goScreenComputerEte;
    this.goScreenComputerLength = goScreenComputerLength;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoScreenHeaderComputersPage1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoScreenHeaderComputersPage1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies layout params;
    // the addView below does the attaching and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.go_screen_header_computers_page1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoScreenHeaderComputersPage1Binding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id recorded.
    int id;
    // Required views are checked in field order, so if both computers are absent only
    // go_screen_computer_ete is reported.
    missingId: {
      ComputerSeparator computerSeparator1 = rootView.findViewById(R.id.computerSeparator1);
      ComputerView goScreenComputerEte = rootView.findViewById(R.id.go_screen_computer_ete);
      if (goScreenComputerEte == null) {
        id = R.id.go_screen_computer_ete;
        break missingId;
      }
      ComputerView goScreenComputerLength = rootView.findViewById(R.id.go_screen_computer_length);
      if (goScreenComputerLength == null) {
        id = R.id.go_screen_computer_length;
        break missingId;
      }
      // The root must really be a LinearLayout, or this cast throws ClassCastException instead of
      // the missing-view error.
      return new GoScreenHeaderComputersPage1Binding((LinearLayout) rootView, computerSeparator1,
          goScreenComputerEte, goScreenComputerLength);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
