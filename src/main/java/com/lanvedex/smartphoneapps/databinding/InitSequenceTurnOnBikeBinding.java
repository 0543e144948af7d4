/*
 * Turns the turn-on-bike step layout into an object whose final fields hold each widget, so
 * callers reach them without repeated lookups. Both inflate overloads build the tree from
 * R.layout.init_sequence_turn_on_bike and pass its root to bind, which is the only caller of the
 * private constructor. bind resolves the ten children in a fixed order. It throws a
 * NullPointerException naming the first id it cannot find, so any instance it returns has every
 * field set.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.InitSequenceFooter;

public final class InitSequenceTurnOnBikeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final RelativeLayout footerContainer;

  @NonNull
  public final View headerDivider1;

  @NonNull
  public final View headerDivider2;

  @NonNull
  public final InitSequenceFooter initSequenceFooter;

  @NonNull
  public final LinearLayout stepInfoContainer;

  @NonNull
  public final ImageView stepNumIcon;

  @NonNull
  public final TextView textStep1;

  @NonNull
  public final TextView textTurnOnBike;

  @NonNull
  public final ImageView turnOnBikeIcon;

  /**
   * Stores the references exactly as bind passes them and checks nothing itself.
   */
  private InitSequenceTurnOnBikeBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonNext, @NonNull RelativeLayout footerContainer,
      @NonNull View headerDivider1, @NonNull View headerDivider2,
      @NonNull InitSequenceFooter initSequenceFooter, @NonNull LinearLayout stepInfoContainer,
      @NonNull ImageView stepNumIcon, @NonNull TextView textStep1, @NonNull TextView textTurnOnBike,
      @NonNull ImageView turnOnBikeIcon) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.footerContainer = footerContainer;
    this.headerDivider1 = headerDivider1;
    this.headerDivider2 = headerDivider2;
    this.initSequenceFooter = initSequenceFooter;
    this.stepInfoContainer = stepInfoContainer;
    this.stepNumIcon = stepNumIcon;
    this.textStep1 = textStep1;
    this.textTurnOnBike = textTurnOnBike;
    this.turnOnBikeIcon = turnOnBikeIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitSequenceTurnOnBikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceTurnOnBikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the inflater build the root's layout
    // params from it without adding it. The add is done separately below, so attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.init_sequence_turn_on_bike, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitSequenceTurnOnBikeBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so after a break it still identifies the missing
    // view.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path; falling through to the
    // return means all ten views exist.
    missingId: {
      id = R.id.buttonNext;
      Button buttonNext = rootView.findViewById(id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.footerContainer;
      RelativeLayout footerContainer = rootView.findViewById(id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.headerDivider1;
      View headerDivider1 = rootView.findViewById(id);
      if (headerDivider1 == null) {
        break missingId;
      }

      id = R.id.headerDivider2;
      View headerDivider2 = rootView.findViewById(id);
      if (headerDivider2 == null) {
        break missingId;
      }

      id = R.id.initSequenceFooter;
      InitSequenceFooter initSequenceFooter = rootView.findViewById(id);
      if (initSequenceFooter == null) {
        break missingId;
      }

      id = R.id.stepInfoContainer;
      LinearLayout stepInfoContainer = rootView.findViewById(id);
      if (stepInfoContainer == null) {
        break missingId;
      }

      id = R.id.stepNumIcon;
      ImageView stepNumIcon = rootView.findViewById(id);
      if (stepNumIcon == null) {
        break missingId;
      }

      id = R.id.textStep1;
      TextView textStep1 = rootView.findViewById(id);
      if (textStep1 == null) {
        break missingId;
      }

      id = R.id.textTurnOnBike;
      TextView textTurnOnBike = rootView.findViewById(id);
      if (textTurnOnBike == null) {
        break missingId;
      }

      id = R.id.turnOnBikeIcon;
      ImageView turnOnBikeIcon = rootView.findViewById(id);
      if (turnOnBikeIcon == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException here, after
      // all child lookups have passed.
      return new InitSequenceTurnOnBikeBinding((RelativeLayout) rootView, buttonNext,
          footerContainer, headerDivider1, headerDivider2, initSequenceFooter, stepInfoContainer,
          stepNumIcon, textStep1, textTurnOnBike, turnOnBikeIcon);
    }
    // Example: with headerDivider2 absent, the lookups stop with id equal to R.id.headerDivider2,
    // and the message ends in its full resource name, in the form package:id/headerDivider2. The
    // six views after it are never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
