/*
 * Binds the storage-percent dialog layout, a LinearLayout root holding a ProgressCircleView, a
 * plain View and two TextViews. inflate builds the tree from R.layout.init_storage_percent_dialog
 * and passes it to bind. bind looks up the four children in order and either returns a fully
 * populated instance or throws a NullPointerException naming the first missing id.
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

public final class InitStoragePercentDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressCircleView progressBar;

  @NonNull
  public final View thinLine;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvTitle;

  private InitStoragePercentDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressCircleView progressBar, @NonNull View thinLine, @NonNull TextView tvCancel,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.thinLine = thinLine;
    this.tvCancel = tvCancel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitStoragePercentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitStoragePercentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params. Attaching happens afterwards, and only
    // with attachToParent true and a non-null parent.
    View root = inflater.inflate(R.layout.init_storage_percent_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitStoragePercentDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress_bar;
      // The result is assigned to a ProgressCircleView variable, so the view found under
      // progress_bar must be of that type or the assignment fails with ClassCastException.
      ProgressCircleView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.thinLine;
      View thinLine = rootView.findViewById(id);
      if (thinLine == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new InitStoragePercentDialogBinding((LinearLayout) rootView, progressBar, thinLine,
          tvCancel, tvTitle);
    }
    // Example: if tv_cancel is absent, id holds R.id.tv_cancel and the message ends in
    // id/tv_cancel; tv_title is not searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
