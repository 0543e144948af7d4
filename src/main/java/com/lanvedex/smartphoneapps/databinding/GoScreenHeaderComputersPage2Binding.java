/*
 * Wraps the second header page of computer readouts: a LinearLayout root, battery and
 * remaining-distance ComputerView widgets, and a ComputerSeparator that may be absent. The inflate
 * overloads delegate to bind, which resolves the views below the root. bind builds the instance
 * only when both required widgets exist and otherwise throws with the missing resource name. The
 * separator field is the only one left unchecked.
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

public final class GoScreenHeaderComputersPage2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Stored exactly as found, so it is null whenever the layout lacks computerSeparator2; nothing
   * in bind rejects that case.
   */
  @Nullable
  public final ComputerSeparator computerSeparator2;

  @NonNull
  public final ComputerView goScreenComputerBattery;

  @NonNull
  public final ComputerView goScreenComputerRemDist;

  private GoScreenHeaderComputersPage2Binding(@NonNull LinearLayout rootView,
      @Nullable ComputerSeparator computerSeparator2,
      @NonNull ComputerView goScreenComputerBattery,
      @NonNull ComputerView goScreenComputerRemDist) {
    this.rootView = rootView;
    this.computerSeparator2 = computerSeparator2;
    this.goScreenComputerBattery = goScreenComputerBattery;
    this.goScreenComputerRemDist = goScreenComputerRemDist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoScreenHeaderComputersPage2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoScreenHeaderComputersPage2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The explicit false keeps the inflater from attaching; with attachToParent true and a null
    // parent, the addView call below fails.
    View root = inflater.inflate(R.layout.go_screen_header_computers_page2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoScreenHeaderComputersPage2Binding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id recorded.
    int id;
    // Battery is checked before remaining distance, so when both are missing the exception names
    // go_screen_computer_battery.
    missingId: {
      ComputerSeparator computerSeparator2 = rootView.findViewById(R.id.computerSeparator2);
      ComputerView goScreenComputerBattery = rootView.findViewById(R.id.go_screen_computer_battery);
      if (goScreenComputerBattery == null) {
        id = R.id.go_screen_computer_battery;
        break missingId;
      }
      ComputerView goScreenComputerRemDist = rootView.findViewById(R.id.go_screen_computer_rem_dist);
      if (goScreenComputerRemDist == null) {
        id = R.id.go_screen_computer_rem_dist;
        break missingId;
      }
      // Casting the root to LinearLayout means any other root type fails with ClassCastException
      // at this point.
      return new GoScreenHeaderComputersPage2Binding((LinearLayout) rootView, computerSeparator2,
          goScreenComputerBattery, goScreenComputerRemDist);
    }
    // getResourceName expands the recorded int id into the package:id/name form, for example
    // com.lanvedex.smartphoneapps:id/go_screen_computer_rem_dist, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
