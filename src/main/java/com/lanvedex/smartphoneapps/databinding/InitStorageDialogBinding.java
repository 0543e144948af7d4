/*
 * Binds the storage-choice dialog layout, whose root is a LinearLayout, to eight typed fields: two
 * LinearLayouts, two ImageViews and four TextViews. Both inflate overloads build the tree from
 * R.layout.init_storage_dialog and hand its root to bind. bind resolves the children one by one,
 * and the first id not found ends the lookups with a NullPointerException naming it, so a returned
 * instance never holds a null field.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class InitStorageDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout, so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout choseInternal;

  @NonNull
  public final LinearLayout choseSD;

  @NonNull
  public final ImageView internalCheck;

  @NonNull
  public final TextView okLayout;

  @NonNull
  public final ImageView sdcardCheck;

  @NonNull
  public final TextView storagePopupHeaderText;

  @NonNull
  public final TextView storagePopupInternalStorageLabel;

  @NonNull
  public final TextView storagePopupSdCardLabel;

  private InitStorageDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout choseInternal, @NonNull LinearLayout choseSD,
      @NonNull ImageView internalCheck, @NonNull TextView okLayout, @NonNull ImageView sdcardCheck,
      @NonNull TextView storagePopupHeaderText,
      @NonNull TextView storagePopupInternalStorageLabel,
      @NonNull TextView storagePopupSdCardLabel) {
    this.rootView = rootView;
    this.choseInternal = choseInternal;
    this.choseSD = choseSD;
    this.internalCheck = internalCheck;
    this.okLayout = okLayout;
    this.sdcardCheck = sdcardCheck;
    this.storagePopupHeaderText = storagePopupHeaderText;
    this.storagePopupInternalStorageLabel = storagePopupInternalStorageLabel;
    this.storagePopupSdCardLabel = storagePopupSdCardLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitStorageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitStorageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only to build layout params for the root. Adding it happens
    // below and only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.init_storage_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitStorageDialogBinding bind(@NonNull View rootView) {
    // Some ids here are snake_case while the fields are camelCase; for example,
    // R.id.internal_check feeds internalCheck. The error message uses the id's resource name, so a
    // missing image is reported as internal_check, not by the field name.
    int id;
    missingId: {
      id = R.id.choseInternal;
      LinearLayout choseInternal = rootView.findViewById(id);
      if (choseInternal == null) {
        break missingId;
      }

      id = R.id.choseSD;
      LinearLayout choseSD = rootView.findViewById(id);
      if (choseSD == null) {
        break missingId;
      }

      id = R.id.internal_check;
      ImageView internalCheck = rootView.findViewById(id);
      if (internalCheck == null) {
        break missingId;
      }

      id = R.id.ok_layout;
      TextView okLayout = rootView.findViewById(id);
      if (okLayout == null) {
        break missingId;
      }

      id = R.id.sdcard_check;
      ImageView sdcardCheck = rootView.findViewById(id);
      if (sdcardCheck == null) {
        break missingId;
      }

      id = R.id.storage_popup_header_text;
      TextView storagePopupHeaderText = rootView.findViewById(id);
      if (storagePopupHeaderText == null) {
        break missingId;
      }

      id = R.id.storage_popup_internal_storage_label;
      TextView storagePopupInternalStorageLabel = rootView.findViewById(id);
      if (storagePopupInternalStorageLabel == null) {
        break missingId;
      }

      id = R.id.storage_popup_sd_card_label;
      TextView storagePopupSdCardLabel = rootView.findViewById(id);
      if (storagePopupSdCardLabel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, matching the field and the getRoot
      // type.
      return new InitStorageDialogBinding((LinearLayout) rootView, choseInternal, choseSD,
          internalCheck, okLayout, sdcardCheck, storagePopupHeaderText,
          storagePopupInternalStorageLabel, storagePopupSdCardLabel);
    }
    // Example: with choseSD absent, the lookups stop at R.id.choseSD after choseInternal was
    // found, and the exception names choseSD; the six later ids are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
