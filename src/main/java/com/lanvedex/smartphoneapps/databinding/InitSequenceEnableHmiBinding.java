/*
 * Collects the seven child views of the init_sequence_enable_hmi layout into final fields of one
 * object. inflate creates the layout and passes its root to bind, which may also be called
 * directly on an existing root. bind checks each ID in order and throws a NullPointerException
 * naming the first absent one. Otherwise it builds the instance with the root cast to
 * RelativeLayout.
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

public final class InitSequenceEnableHmiBinding implements ViewBinding {

  private final RelativeLayout rootView;

  public final Button buttonNext;

  public final RelativeLayout footerContainer;

  public final LinearLayout stepInfoContainer;

  public final ImageView stepNumIcon;

  /**
   * Filled from the ID textEnable_HMI; the underscore is dropped in the field name, so a search
   * for the field name will not find the layout ID.
   */
  public final TextView textEnableHMI;

  public final TextView textStep2;

  public final ImageView turnOnHMIIcon;

  private InitSequenceEnableHmiBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonNext, @NonNull RelativeLayout footerContainer,
      @NonNull LinearLayout stepInfoContainer, @NonNull ImageView stepNumIcon,
      @NonNull TextView textEnableHMI, @NonNull TextView textStep2,
      @NonNull ImageView turnOnHMIIcon) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.footerContainer = footerContainer;
    this.stepInfoContainer = stepInfoContainer;
    this.stepNumIcon = stepNumIcon;
    this.textEnableHMI = textEnableHMI;
    this.textStep2 = textStep2;
    this.turnOnHMIIcon = turnOnHMIIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitSequenceEnableHmiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceEnableHmiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the addView below does, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.init_sequence_enable_hmi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitSequenceEnableHmiBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    // Any failed lookup breaks to the code after this block with id still set to that lookup's ID;
    // if buttonNext were missing, it would be reported even when later views are missing as well.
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

      id = R.id.textEnable_HMI;
      TextView textEnableHMI = rootView.findViewById(id);
      if (textEnableHMI == null) {
        break missingId;
      }

      id = R.id.textStep2;
      TextView textStep2 = rootView.findViewById(id);
      if (textStep2 == null) {
        break missingId;
      }

      id = R.id.turnOnHMIIcon;
      ImageView turnOnHMIIcon = rootView.findViewById(id);
      if (turnOnHMIIcon == null) {
        break missingId;
      }

      // The cast runs after all seven lookups succeed, so a root that is not a RelativeLayout
      // fails here with a ClassCastException.
      return new InitSequenceEnableHmiBinding((RelativeLayout) rootView, buttonNext, footerContainer,
          stepInfoContainer, stepNumIcon, textEnableHMI, textStep2, turnOnHMIIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
