/*
 * Binds the network_status_bar layout, a LinearLayout root holding an exit ImageButton, an info
 * RelativeLayout, a symbol ImageView and an AutoResizeTextView. The root itself is exposed as
 * alertContainer. inflate builds the tree and passes its root to bind. bind casts the root first,
 * then resolves the four children in order and throws with the name of the first one absent.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

public final class NetworkStatusBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; both come from the single root cast in bind.
   */
  @NonNull
  public final LinearLayout alertContainer;

  @NonNull
  public final ImageButton alertExitButton;

  @NonNull
  public final RelativeLayout alertInfoContainer;

  @NonNull
  public final ImageView alertSymbol;

  @NonNull
  public final AutoResizeTextView alertText;

  private NetworkStatusBarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout alertContainer, @NonNull ImageButton alertExitButton,
      @NonNull RelativeLayout alertInfoContainer, @NonNull ImageView alertSymbol,
      @NonNull AutoResizeTextView alertText) {
    this.rootView = rootView;
    this.alertContainer = alertContainer;
    this.alertExitButton = alertExitButton;
    this.alertInfoContainer = alertInfoContainer;
    this.alertSymbol = alertSymbol;
    this.alertText = alertText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkStatusBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkStatusBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout root; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.network_status_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkStatusBarBinding bind(@NonNull View rootView) {
    // Cast before any lookup, so a root that is not a LinearLayout raises ClassCastException even
    // when every child exists.
    LinearLayout alertContainer = (LinearLayout) rootView;

    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.alertExitButton;
      ImageButton alertExitButton = rootView.findViewById(id);
      if (alertExitButton == null) {
        break missingId;
      }

      id = R.id.alertInfoContainer;
      RelativeLayout alertInfoContainer = rootView.findViewById(id);
      if (alertInfoContainer == null) {
        break missingId;
      }

      // Example: if alertSymbol and alertText are both absent, the break happens here with
      // alertSymbol's id, so only that id is reported.
      id = R.id.alertSymbol;
      ImageView alertSymbol = rootView.findViewById(id);
      if (alertSymbol == null) {
        break missingId;
      }

      id = R.id.alertText;
      AutoResizeTextView alertText = rootView.findViewById(id);
      if (alertText == null) {
        break missingId;
      }

      return new NetworkStatusBarBinding((LinearLayout) rootView, alertContainer, alertExitButton,
          alertInfoContainer, alertSymbol, alertText);
    }
    // Reached only through a break, when id holds the last id assigned, which is the one that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
