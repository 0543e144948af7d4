/*
 * Ties the mapviewer_header_page_computers layout to typed fields: a separator, two ComputerView
 * widgets and the root LinearLayout. Both inflate overloads end in bind. bind looks up each
 * required child by id and either builds the holder or throws naming the first absent id. The
 * holder only keeps the view references found at bind time.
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

public final class MapviewerHeaderPageComputersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComputerSeparator computerSeparator;

  @NonNull
  public final ComputerView mapComputer1;

  @NonNull
  public final ComputerView mapComputer2;

  /**
   * Same object as the root returned by getRoot, because bind stores the cast root here instead of
   * searching for a child.
   */
  @NonNull
  public final LinearLayout pageOne;

  private MapviewerHeaderPageComputersBinding(@NonNull LinearLayout rootView,
      @NonNull ComputerSeparator computerSeparator, @NonNull ComputerView mapComputer1,
      @NonNull ComputerView mapComputer2, @NonNull LinearLayout pageOne) {
    this.rootView = rootView;
    this.computerSeparator = computerSeparator;
    this.mapComputer1 = mapComputer1;
    this.mapComputer2 = mapComputer2;
    this.pageOne = pageOne;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapviewerHeaderPageComputersBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapviewerHeaderPageComputersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so bind always gets the layout root;
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.mapviewer_header_page_computers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapviewerHeaderPageComputersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.computerSeparator;
      ComputerSeparator computerSeparator = rootView.findViewById(id);
      if (computerSeparator == null) {
        break missingId;
      }

      id = R.id.map_computer1;
      ComputerView mapComputer1 = rootView.findViewById(id);
      if (mapComputer1 == null) {
        // Example: if the separator exists but map_computer1 does not, id still holds
        // R.id.map_computer1 at this break, and the message below names that entry.
        break missingId;
      }

      id = R.id.map_computer2;
      ComputerView mapComputer2 = rootView.findViewById(id);
      if (mapComputer2 == null) {
        break missingId;
      }

      LinearLayout pageOne = (LinearLayout) rootView;

      return new MapviewerHeaderPageComputersBinding((LinearLayout) rootView, computerSeparator,
          mapComputer1, mapComputer2, pageOne);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
