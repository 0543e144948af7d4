/*
 * Exposes the twelve required child views of the dialog_share_chooser layout under a LinearLayout
 * root. inflate builds the tree and hands it to bind. bind checks each child by ID in declaration
 * order, throws a NullPointerException naming the first absent one, and otherwise returns an
 * immutable instance. Three of the fields are LinearLayout containers, each paired in the layout
 * IDs with a check ImageView and, for two of them, a size TextView.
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

public final class DialogShareChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout container rather than a Button; bind casts it to LinearLayout, so the layout
   * must keep that type under this ID.
   */
  @NonNull
  public final LinearLayout chooseGpx;

  @NonNull
  public final LinearLayout chooseLink;

  @NonNull
  public final LinearLayout chooseTGPZ;

  @NonNull
  public final ImageView gpxCheck;

  @NonNull
  public final TextView gpxSize;

  @NonNull
  public final ImageView linkCheck;

  /**
   * Typed as TextView, as the lookup in bind shows, even though the name ends in layout.
   */
  @NonNull
  public final TextView okLayout;

  @NonNull
  public final TextView popupTitle;

  @NonNull
  public final TextView shareHint;

  @NonNull
  public final TextView storagePopupSdCardLabel;

  @NonNull
  public final ImageView tgpzCheck;

  @NonNull
  public final TextView tgpzSize;

  /**
   * Twelve children plus the root, all required; the argument order matches the lookup order in
   * bind.
   */
  private DialogShareChooserBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chooseGpx, @NonNull LinearLayout chooseLink,
      @NonNull LinearLayout chooseTGPZ, @NonNull ImageView gpxCheck, @NonNull TextView gpxSize,
      @NonNull ImageView linkCheck, @NonNull TextView okLayout, @NonNull TextView popupTitle,
      @NonNull TextView shareHint, @NonNull TextView storagePopupSdCardLabel,
      @NonNull ImageView tgpzCheck, @NonNull TextView tgpzSize) {
    this.rootView = rootView;
    this.chooseGpx = chooseGpx;
    this.chooseLink = chooseLink;
    this.chooseTGPZ = chooseTGPZ;
    this.gpxCheck = gpxCheck;
    this.gpxSize = gpxSize;
    this.linkCheck = linkCheck;
    this.okLayout = okLayout;
    this.popupTitle = popupTitle;
    this.shareHint = shareHint;
    this.storagePopupSdCardLabel = storagePopupSdCardLabel;
    this.tgpzCheck = tgpzCheck;
    this.tgpzSize = tgpzSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets the LinearLayout root, then attached below only on request.
    View root = inflater.inflate(R.layout.dialog_share_chooser, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareChooserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first null; if gpxCheck and tgpzSize are both missing, id holds gpxCheck
    // and tgpzSize is never looked up.
    missingId: {
      LinearLayout chooseGpx = rootView.findViewById(R.id.chooseGpx);
      if (chooseGpx == null) {
        id = R.id.chooseGpx;
        break missingId;
      }

      LinearLayout chooseLink = rootView.findViewById(R.id.chooseLink);
      if (chooseLink == null) {
        id = R.id.chooseLink;
        break missingId;
      }

      LinearLayout chooseTGPZ = rootView.findViewById(R.id.chooseTGPZ);
      if (chooseTGPZ == null) {
        id = R.id.chooseTGPZ;
        break missingId;
      }

      ImageView gpxCheck = rootView.findViewById(R.id.gpxCheck);
      if (gpxCheck == null) {
        id = R.id.gpxCheck;
        break missingId;
      }

      TextView gpxSize = rootView.findViewById(R.id.gpxSize);
      if (gpxSize == null) {
        id = R.id.gpxSize;
        break missingId;
      }

      ImageView linkCheck = rootView.findViewById(R.id.linkCheck);
      if (linkCheck == null) {
        id = R.id.linkCheck;
        break missingId;
      }

      // The IDs here mix ok_layout and popup_title with camelCase names such as chooseGpx, so each
      // lookup must use the exact R.id name.
      TextView okLayout = rootView.findViewById(R.id.ok_layout);
      if (okLayout == null) {
        id = R.id.ok_layout;
        break missingId;
      }

      TextView popupTitle = rootView.findViewById(R.id.popup_title);
      if (popupTitle == null) {
        id = R.id.popup_title;
        break missingId;
      }

      TextView shareHint = rootView.findViewById(R.id.shareHint);
      if (shareHint == null) {
        id = R.id.shareHint;
        break missingId;
      }

      TextView storagePopupSdCardLabel = rootView.findViewById(R.id.storage_popup_sd_card_label);
      if (storagePopupSdCardLabel == null) {
        id = R.id.storage_popup_sd_card_label;
        break missingId;
      }

      ImageView tgpzCheck = rootView.findViewById(R.id.tgpzCheck);
      if (tgpzCheck == null) {
        id = R.id.tgpzCheck;
        break missingId;
      }

      TextView tgpzSize = rootView.findViewById(R.id.tgpzSize);
      if (tgpzSize == null) {
        id = R.id.tgpzSize;
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the root cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new DialogShareChooserBinding((LinearLayout) rootView, chooseGpx, chooseLink,
          chooseTGPZ, gpxCheck, gpxSize, linkCheck, okLayout, popupTitle, shareHint,
          storagePopupSdCardLabel, tgpzCheck, tgpzSize);
    }
    // Builds the message from the resource name of the first missing ID; an ID these resources
    // don't know throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
