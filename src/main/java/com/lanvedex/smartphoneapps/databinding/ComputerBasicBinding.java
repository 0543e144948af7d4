/*
 * Binds the computer_basic layout, a tile with an icon, a title and two AutoResizeTextViews for a
 * value and its unit. The ConstraintLayout root itself is exposed as compBaseButton. The inflate
 * methods build the tree and call bind. bind casts the root, then finds the four children in
 * order, and either returns a binding with all fields set or throws a NullPointerException naming
 * the first missing id.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

public final class ComputerBasicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView; bind takes it from the root rather than from an id lookup.
   */
  @NonNull
  public final ConstraintLayout compBaseButton;

  @NonNull
  public final ImageView compIcon;

  @NonNull
  public final TextView compTitle;

  /**
   * Declared as AutoResizeTextView, so the layout must use that class under comp_unit or bind
   * throws ClassCastException.
   */
  @NonNull
  public final AutoResizeTextView compUnit;

  @NonNull
  public final AutoResizeTextView compValue;

  private ComputerBasicBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout compBaseButton, @NonNull ImageView compIcon,
      @NonNull TextView compTitle, @NonNull AutoResizeTextView compUnit,
      @NonNull AutoResizeTextView compValue) {
    this.rootView = rootView;
    this.compBaseButton = compBaseButton;
    this.compIcon = compIcon;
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
  public static ComputerBasicBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_* attributes are not applied; a caller adding the view to
    // a container must set layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.computer_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerBasicBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in 'id'.
    int id;
    missingId: {
      // The root is cast before any lookup, so a non-ConstraintLayout root fails with
      // ClassCastException regardless of its children.
      ConstraintLayout compBaseButton = (ConstraintLayout) rootView;

      // Lookups run icon, title, unit, value, and the first null stops the sequence, so only one
      // missing id is ever reported.
      id = R.id.comp_icon;
      ImageView compIcon = rootView.findViewById(id);
      if (compIcon == null) {
        break missingId;
      }

      id = R.id.comp_title;
      TextView compTitle = rootView.findViewById(id);
      if (compTitle == null) {
        break missingId;
      }

      id = R.id.comp_unit;
      AutoResizeTextView compUnit = rootView.findViewById(id);
      if (compUnit == null) {
        break missingId;
      }

      id = R.id.comp_value;
      AutoResizeTextView compValue = rootView.findViewById(id);
      if (compValue == null) {
        break missingId;
      }

      return new ComputerBasicBinding((ConstraintLayout) rootView, compBaseButton, compIcon,
          compTitle, compUnit, compValue);
    }
    // For example, with icon and title present but comp_unit absent, id is R.id.comp_unit and the
    // message ends with com.lanvedex.smartphoneapps:id/comp_unit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
