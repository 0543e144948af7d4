/*
 * Holds typed references to the eleven child views of the init_sequence_bike_selection layout, so
 * callers look each view up once rather than on every use. Both inflate methods create the layout
 * and end in bind, and bind can also be called on a root that was inflated elsewhere. bind
 * resolves every ID and throws a NullPointerException naming the first one it cannot find. Only
 * when all are found does it build an instance through the private constructor, so an instance
 * never exists with a missing view.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class InitSequenceBikeSelectionBinding implements ViewBinding {

  /**
   * Top view of the layout, reachable only through getRoot; bind starts every lookup from it.
   */
  private final RelativeLayout rootView;
  public final ListView BikeList;

  public final RelativeLayout footerContainer;

  public final RelativeLayout noEbikeFound;

  public final TextView noEbikeFound1;

  public final TextView noEbikeFound2;

  public final LinearLayout selectBikeContainer;

  public final ImageView selectBikeIcon;

  public final LinearLayout stepInfoContainer;

  public final ImageView stepNumIcon;

  public final TextView textSelectBike;

  public final TextView textStep3;

  /**
   * Reached only from bind, after each argument has passed its null check, so every public field
   * is set to a real view.
   */
  private InitSequenceBikeSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView BikeList, @NonNull RelativeLayout footerContainer,
      @NonNull RelativeLayout noEbikeFound, @NonNull TextView noEbikeFound1,
      @NonNull TextView noEbikeFound2, @NonNull LinearLayout selectBikeContainer,
      @NonNull ImageView selectBikeIcon, @NonNull LinearLayout stepInfoContainer,
      @NonNull ImageView stepNumIcon, @NonNull TextView textSelectBike,
      @NonNull TextView textStep3) {
    this.rootView = rootView;
    this.BikeList = BikeList;
    this.footerContainer = footerContainer;
    this.noEbikeFound = noEbikeFound;
    this.noEbikeFound1 = noEbikeFound1;
    this.noEbikeFound2 = noEbikeFound2;
    this.selectBikeContainer = selectBikeContainer;
    this.selectBikeIcon = selectBikeIcon;
    this.stepInfoContainer = stepInfoContainer;
    this.stepNumIcon = stepNumIcon;
    this.textSelectBike = textSelectBike;
    this.textStep3 = textStep3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitSequenceBikeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot build layout parameters for the root, so the root's
    // layout_ attributes from the XML are dropped and it gets whatever parameters it is later
    // added with.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceBikeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the inflater only uses parent to build layout parameters; the attach
    // happens below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.init_sequence_bike_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitSequenceBikeSelectionBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed lookup breaks out of this block past the return, with id still holding the ID that
    // failed; if stepNumIcon and textStep3 were both absent, stepNumIcon would be reported since
    // it is checked first.
    missingId: {
      id = R.id.BikeList;
      ListView BikeList = rootView.findViewById(id);
      if (BikeList == null) {
        break missingId;
      }

      id = R.id.footerContainer;
      RelativeLayout footerContainer = rootView.findViewById(id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.no_ebike_found;
      RelativeLayout noEbikeFound = rootView.findViewById(id);
      if (noEbikeFound == null) {
        break missingId;
      }

      id = R.id.no_ebike_found1;
      TextView noEbikeFound1 = rootView.findViewById(id);
      if (noEbikeFound1 == null) {
        break missingId;
      }

      id = R.id.no_ebike_found2;
      TextView noEbikeFound2 = rootView.findViewById(id);
      if (noEbikeFound2 == null) {
        break missingId;
      }

      id = R.id.selectBikeContainer;
      LinearLayout selectBikeContainer = rootView.findViewById(id);
      if (selectBikeContainer == null) {
        break missingId;
      }

      id = R.id.selectBikeIcon;
      ImageView selectBikeIcon = rootView.findViewById(id);
      if (selectBikeIcon == null) {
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

      id = R.id.textSelectBike;
      TextView textSelectBike = rootView.findViewById(id);
      if (textSelectBike == null) {
        break missingId;
      }

      id = R.id.textStep3;
      TextView textStep3 = rootView.findViewById(id);
      if (textStep3 == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a RelativeLayout
      // fails here with a ClassCastException rather than with the missing-view message.
      return new InitSequenceBikeSelectionBinding((RelativeLayout) rootView, BikeList,
          footerContainer, noEbikeFound, noEbikeFound1, noEbikeFound2, selectBikeContainer,
          selectBikeIcon, stepInfoContainer, stepNumIcon, textSelectBike, textStep3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
