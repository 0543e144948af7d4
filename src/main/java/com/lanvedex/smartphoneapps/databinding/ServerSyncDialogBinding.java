/*
 * Exposes the progress circle and title of the server_sync_dialog layout through typed fields. The
 * layout's root is a LinearLayout. Both inflate overloads end in bind, which resolves the two
 * children by id and throws as soon as one is absent, so a returned instance never has a null
 * field.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.ProgressCircleView;

public final class ServerSyncDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressCircleView progressBar;

  @NonNull
  public final TextView tvTitle;

  private ServerSyncDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressCircleView progressBar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerSyncDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with no parent, the root carries no container layout params until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerSyncDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens through addView after inflation, so bind always receives the inflated root
    // and not the parent.
    View root = inflater.inflate(R.layout.server_sync_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerSyncDialogBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched. A break leaves it on the missing view, with
    // progress_bar checked before tv_title.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressCircleView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout. Another root type raises ClassCastException
      // here, even though both children were found.
      return new ServerSyncDialogBinding((LinearLayout) rootView, progressBar, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
