/*
 * Builds and checks the view tree for R.layout.map_update_fragment: a RelativeLayout root, a
 * RelativeLayout that holds two Buttons, and a FrameLayout. The inflate overloads create the tree
 * and bind looks up the four children by id, storing them in final fields, so callers reach them
 * without further searches. bind either fills every field or throws.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class MapUpdateFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout buttonContainer;

  @NonNull
  public final Button buttonContinue;

  @NonNull
  public final Button buttonUpdate;

  @NonNull
  public final FrameLayout mapUpdateView;

  private MapUpdateFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout buttonContainer, @NonNull Button buttonContinue,
      @NonNull Button buttonUpdate, @NonNull FrameLayout mapUpdateView) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.buttonContinue = buttonContinue;
    this.buttonUpdate = buttonUpdate;
    this.mapUpdateView = mapUpdateView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the tree comes back detached, ready to be returned as a
    // fragment's view or added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching happens below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.map_update_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapUpdateFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a break leaves id holding the first missing view; if
    // buttonContainer is absent, the two buttons inside it are never searched for.
    int id;
    missingId: {
      id = R.id.buttonContainer;
      RelativeLayout buttonContainer = rootView.findViewById(id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.buttonContinue;
      // findViewById is generic, so a view that has this id but is not a Button throws
      // ClassCastException here.
      Button buttonContinue = rootView.findViewById(id);
      if (buttonContinue == null) {
        break missingId;
      }

      id = R.id.buttonUpdate;
      Button buttonUpdate = rootView.findViewById(id);
      if (buttonUpdate == null) {
        break missingId;
      }

      id = R.id.mapUpdateView;
      FrameLayout mapUpdateView = rootView.findViewById(id);
      if (mapUpdateView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here.
      return new MapUpdateFragmentBinding((RelativeLayout) rootView, buttonContainer, buttonContinue,
          buttonUpdate, mapUpdateView);
    }
    // The id becomes its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
