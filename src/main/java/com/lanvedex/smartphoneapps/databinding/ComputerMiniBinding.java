/*
 * Binds the computer_mini layout: a ConstraintLayout root, exposed as compBaseButton, holding an
 * icon, a title and AutoResizeTextViews for a value and a unit. Either inflate method creates the
 * view tree and passes it to bind. bind casts the root, looks up the four children by id in a
 * fixed order, and returns a binding with every field non-null or throws a NullPointerException
 * naming the first id not found.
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

public final class ComputerMiniBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Identical to rootView; it is the root cast in bind, not a separate child.
   */
  @NonNull
  public final ConstraintLayout compBaseButton;

  @NonNull
  public final ImageView compIcon;

  @NonNull
  public final TextView compTitle;

  @NonNull
  public final AutoResizeTextView compUnit;

  /**
   * Typed as AutoResizeTextView, so a plain TextView under comp_value makes bind throw
   * ClassCastException rather than report it missing.
   */
  @NonNull
  public final AutoResizeTextView compValue;

  private ComputerMiniBinding(@NonNull ConstraintLayout rootView,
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
  public static ComputerMiniBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent drops the root's layout_* attributes; the caller supplies layout params
    // when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerMiniBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is the only difference in this method from the other tile bindings.
    // attachToParent true with a null parent throws at parent.addView.
    View root = inflater.inflate(R.layout.computer_mini, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerMiniBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in 'id'.
    int id;
    missingId: {
      // The cast comes first, so a wrong root type throws ClassCastException before any child is
      // checked.
      ConstraintLayout compBaseButton = (ConstraintLayout) rootView;

      // Each id is stored before its lookup. The order icon, title, unit, value decides which
      // missing view is named when several are absent.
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

      return new ComputerMiniBinding((ConstraintLayout) rootView, compBaseButton, compIcon,
          compTitle, compUnit, compValue);
    }
    // For example, if comp_value alone is missing, the message ends with
    // com.lanvedex.smartphoneapps:id/comp_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
