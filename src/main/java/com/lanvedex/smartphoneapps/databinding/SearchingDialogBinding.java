/*
 * Gives typed, ready-to-use references to the views of the searching_dialog layout, so callers
 * work with fields instead of repeated id lookups. Both inflate overloads funnel into bind, which
 * either returns a fully populated instance or throws. bind looks each child up by id in a fixed
 * order and calls the private constructor only after every lookup succeeded. The root view is
 * passed twice, once as rootView and once as dialogBackground, because the dialog background is
 * the root itself.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;
import com.lanvedex.smartphoneapps.view.ProgressCircleView;

public final class SearchingDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final RelativeLayout cancelButtonHolder;

  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final ProgressCircleView serverSyncProgressBar;

  @NonNull
  public final GTTextView tvTitle;

  private SearchingDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancelButton,
      @NonNull RelativeLayout cancelButtonHolder, @NonNull ConstraintLayout dialogBackground,
      @NonNull View headerDivider, @NonNull ProgressCircleView serverSyncProgressBar,
      @NonNull GTTextView tvTitle) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cancelButtonHolder = cancelButtonHolder;
    this.dialogBackground = dialogBackground;
    this.headerDivider = headerDivider;
    this.serverSyncProgressBar = serverSyncProgressBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, even when attaching is requested. With true, the
    // inflater would return the parent rather than the new root, and bind would then search the
    // wrong view. Attaching is done afterwards with addView instead.
    View root = inflater.inflate(R.layout.searching_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchingDialogBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so after a break it names the view that was not found. If
    // cancelButton and tv_title are both absent, the message names cancelButton, because it is
    // checked first.
    int id;
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancelButtonHolder;
      RelativeLayout cancelButtonHolder = rootView.findViewById(id);
      if (cancelButtonHolder == null) {
        break missingId;
      }

      // No lookup here, since the root is the background. If the layout's root is not a
      // ConstraintLayout, this cast throws ClassCastException rather than the missing-view error
      // below.
      ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

      id = R.id.headerDivider;
      View headerDivider = rootView.findViewById(id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.server_sync_progress_bar;
      ProgressCircleView serverSyncProgressBar = rootView.findViewById(id);
      if (serverSyncProgressBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      GTTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new SearchingDialogBinding((ConstraintLayout) rootView, cancelButton,
          cancelButtonHolder, dialogBackground, headerDivider, serverSyncProgressBar, tvTitle);
    }
    // getResourceName turns the integer id into its full package:type/entry name, so the exception
    // message identifies the layout id instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
