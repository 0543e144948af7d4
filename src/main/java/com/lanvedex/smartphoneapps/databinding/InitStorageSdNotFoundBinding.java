/*
 * Binds the SD-not-found dialog layout, a LinearLayout root with three TextViews, so callers reach
 * them through final fields. inflate builds the tree from R.layout.init_storage_sd_not_found and
 * defers to bind. bind finds the three children by id in order and throws a NullPointerException
 * naming the first that is missing.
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

public final class InitStorageSdNotFoundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView initStorageReInitNeeded;

  @NonNull
  public final TextView okLayout;

  @NonNull
  public final TextView storagePopupHeaderText;

  private InitStorageSdNotFoundBinding(@NonNull LinearLayout rootView,
      @NonNull TextView initStorageReInitNeeded, @NonNull TextView okLayout,
      @NonNull TextView storagePopupHeaderText) {
    this.rootView = rootView;
    this.initStorageReInitNeeded = initStorageReInitNeeded;
    this.okLayout = okLayout;
    this.storagePopupHeaderText = storagePopupHeaderText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitStorageSdNotFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitStorageSdNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; attaching is an explicit addView afterwards,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.init_storage_sd_not_found, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitStorageSdNotFoundBinding bind(@NonNull View rootView) {
    // Tracks the current lookup's id so the error path can name it.
    int id;
    missingId: {
      id = R.id.init_storage_re_init_needed;
      TextView initStorageReInitNeeded = rootView.findViewById(id);
      if (initStorageReInitNeeded == null) {
        break missingId;
      }

      id = R.id.ok_layout;
      TextView okLayout = rootView.findViewById(id);
      if (okLayout == null) {
        break missingId;
      }

      id = R.id.storage_popup_header_text;
      TextView storagePopupHeaderText = rootView.findViewById(id);
      if (storagePopupHeaderText == null) {
        break missingId;
      }

      // All three lookups passed; the cast needs the root to be a LinearLayout.
      return new InitStorageSdNotFoundBinding((LinearLayout) rootView, initStorageReInitNeeded,
          okLayout, storagePopupHeaderText);
    }
    // Example: with ok_layout missing, the first lookup succeeded, id is R.id.ok_layout, and
    // storage_popup_header_text is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
