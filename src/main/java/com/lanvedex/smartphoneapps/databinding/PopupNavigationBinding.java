/*
 * Binds the popup_navigation layout, which has nested RelativeLayout containers, distance value
 * and unit texts, a turn description block with a flag image and text, and a SmartphoneMapView.
 * Both inflate overloads produce the ConstraintLayout root and pass it to bind. bind casts the
 * root, which is both rootView and dialogBackground. It then resolves nine children by id in a
 * fixed sequence. A missing child ends the sequence and is reported by resource name, so callers
 * receive either every field set or an exception.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

public final class PopupNavigationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final RelativeLayout popupContainer;

  @NonNull
  public final RelativeLayout turnDistanceContainer;

  @NonNull
  public final TextView turnDistanceUnitText;

  @NonNull
  public final TextView turnDistanceValueText;

  /**
   * turnInfo is looked up with the same findViewById and null check as the plain widgets; its
   * declared type only controls the cast made when the lookup result is assigned.
   */
  @NonNull
  public final SmartphoneMapView turnInfo;

  @NonNull
  public final RelativeLayout turnInfoContainer;

  @NonNull
  public final LinearLayout turnInfoDesc;

  @NonNull
  public final ImageView turnInfoImageFlag;

  @NonNull
  public final TextView turnInfoText;

  /**
   * The constructor is private, so every instance comes from bind, after all nine lookups have
   * succeeded.
   */
  private PopupNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground, @NonNull RelativeLayout popupContainer,
      @NonNull RelativeLayout turnDistanceContainer, @NonNull TextView turnDistanceUnitText,
      @NonNull TextView turnDistanceValueText, @NonNull SmartphoneMapView turnInfo,
      @NonNull RelativeLayout turnInfoContainer, @NonNull LinearLayout turnInfoDesc,
      @NonNull ImageView turnInfoImageFlag, @NonNull TextView turnInfoText) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.popupContainer = popupContainer;
    this.turnDistanceContainer = turnDistanceContainer;
    this.turnDistanceUnitText = turnDistanceUnitText;
    this.turnDistanceValueText = turnDistanceValueText;
    this.turnInfo = turnInfo;
    this.turnInfoContainer = turnInfoContainer;
    this.turnInfoDesc = turnInfoDesc;
    this.turnInfoImageFlag = turnInfoImageFlag;
    this.turnInfoText = turnInfoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps inflate returning the layout root. Attaching is a separate addView
    // step and happens only when attachToParent is true, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.popup_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupNavigationBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException before any missing child is checked.
    ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

    // id is updated before each lookup, so whichever break fires, id identifies that view; for
    // example, if only turn_info_desc were absent, the message would name turn_info_desc.
    int id;
    // A successful pass returns from inside this block, so execution reaches the statements after
    // it only through a break.
    missingId: {
      id = R.id.popup_container;
      RelativeLayout popupContainer = rootView.findViewById(id);
      if (popupContainer == null) {
        break missingId;
      }

      id = R.id.turn_distance_container;
      RelativeLayout turnDistanceContainer = rootView.findViewById(id);
      if (turnDistanceContainer == null) {
        break missingId;
      }

      id = R.id.turn_distance_unit_text;
      TextView turnDistanceUnitText = rootView.findViewById(id);
      if (turnDistanceUnitText == null) {
        break missingId;
      }

      id = R.id.turn_distance_value_text;
      TextView turnDistanceValueText = rootView.findViewById(id);
      if (turnDistanceValueText == null) {
        break missingId;
      }

      id = R.id.turn_info;
      // A view found under turn_info must be a SmartphoneMapView; otherwise this assignment throws
      // ClassCastException rather than taking the missing-view path.
      SmartphoneMapView turnInfo = rootView.findViewById(id);
      if (turnInfo == null) {
        break missingId;
      }

      id = R.id.turn_info_container;
      RelativeLayout turnInfoContainer = rootView.findViewById(id);
      if (turnInfoContainer == null) {
        break missingId;
      }

      id = R.id.turn_info_desc;
      LinearLayout turnInfoDesc = rootView.findViewById(id);
      if (turnInfoDesc == null) {
        break missingId;
      }

      id = R.id.turn_info_image_flag;
      ImageView turnInfoImageFlag = rootView.findViewById(id);
      if (turnInfoImageFlag == null) {
        break missingId;
      }

      id = R.id.turn_info_text;
      TextView turnInfoText = rootView.findViewById(id);
      if (turnInfoText == null) {
        break missingId;
      }

      // Several arguments share the TextView and RelativeLayout types, so the order
      // here must match the constructor exactly; a swap would still compile.
      return new PopupNavigationBinding((ConstraintLayout) rootView, dialogBackground,
          popupContainer, turnDistanceContainer, turnDistanceUnitText, turnDistanceValueText,
          turnInfo, turnInfoContainer, turnInfoDesc, turnInfoImageFlag, turnInfoText);
    }
    // getResourceName turns the failed id into its full resource name, so the exception text
    // points at the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
