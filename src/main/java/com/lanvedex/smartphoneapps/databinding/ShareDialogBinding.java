/*
 * Binds the share_dialog layout, whose root is the project's RoundedCornerLayout holding a
 * progress bar and a nested RelativeLayout found by ID. inflate loads the layout and calls bind,
 * which returns a binding only when both children exist and otherwise throws an exception that
 * names the missing ID.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.RoundedCornerLayout;

public final class ShareDialogBinding implements ViewBinding {
  @NonNull
  private final RoundedCornerLayout rootView;

  @NonNull
  public final ProgressBar progressBar2;

  /**
   * A RelativeLayout found under routing_failed_dialog, a child of the root, not the root itself.
   */
  @NonNull
  public final RelativeLayout routingFailedDialog;

  private ShareDialogBinding(@NonNull RoundedCornerLayout rootView,
      @NonNull ProgressBar progressBar2, @NonNull RelativeLayout routingFailedDialog) {
    this.rootView = rootView;
    this.progressBar2 = progressBar2;
    this.routingFailedDialog = routingFailedDialog;
  }

  @Override
  @NonNull
  public RoundedCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; with attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.share_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressBar2;
      ProgressBar progressBar2 = rootView.findViewById(id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.routing_failed_dialog;
      RelativeLayout routingFailedDialog = rootView.findViewById(id);
      if (routingFailedDialog == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a RoundedCornerLayout.
      return new ShareDialogBinding((RoundedCornerLayout) rootView, progressBar2,
          routingFailedDialog);
    }
    // id holds progressBar2 or routing_failed_dialog, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
