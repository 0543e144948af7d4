/*
 * Gives typed access to the turn_instruction_view layout: one ImageView (turn_arrow) and two
 * TextViews (meter_indicator and unit_indicator) inside a ConstraintLayout root. inflate creates
 * the view tree and passes it to bind. bind only builds the immutable holder once all three
 * children are found and throws otherwise.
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

public final class TurnInstructionViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView meterIndicator;

  @NonNull
  public final ImageView turnArrow;

  @NonNull
  public final TextView unitIndicator;

  private TurnInstructionViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView meterIndicator, @NonNull ImageView turnArrow,
      @NonNull TextView unitIndicator) {
    this.rootView = rootView;
    this.meterIndicator = meterIndicator;
    this.turnArrow = turnArrow;
    this.unitIndicator = unitIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TurnInstructionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because the root is added with addView
   * after inflation.
   */
  @NonNull
  public static TurnInstructionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.turn_instruction_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TurnInstructionViewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the most recent lookup, so the exception names the first missing view in the
    // order meter_indicator, turn_arrow, unit_indicator. For example, if only unit_indicator is
    // absent, the first two lookups succeed and the message ends with its resource name.
    missingId: {
      id = R.id.meter_indicator;
      TextView meterIndicator = rootView.findViewById(id);
      if (meterIndicator == null) {
        break missingId;
      }

      id = R.id.turn_arrow;
      ImageView turnArrow = rootView.findViewById(id);
      if (turnArrow == null) {
        break missingId;
      }

      id = R.id.unit_indicator;
      TextView unitIndicator = rootView.findViewById(id);
      if (unitIndicator == null) {
        break missingId;
      }

      // The cast requires the inflated or supplied root to be a ConstraintLayout.
      return new TurnInstructionViewBinding((ConstraintLayout) rootView, meterIndicator, turnArrow,
          unitIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
