/*
 * Binds the photopoi_dialog layout to a holder with its ConstraintLayout root and a single
 * ImageView. bind reuses the root as dialogBackground and looks up only imageview_image. If that
 * view is absent, the NullPointerException message carries its resource name.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class PhotopoiDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final ImageView imageviewImage;

  private PhotopoiDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground, @NonNull ImageView imageviewImage) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.imageviewImage = imageviewImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotopoiDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root is left detached and bind receives it directly.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotopoiDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView below; with false, the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.photopoi_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotopoiDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Cast inside the block but before id is set, so a root that is not a ConstraintLayout fails
      // with ClassCastException and never reaches the message code.
      ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

      id = R.id.imageview_image;
      ImageView imageviewImage = rootView.findViewById(id);
      if (imageviewImage == null) {
        break missingId;
      }

      return new PhotopoiDialogBinding((ConstraintLayout) rootView, dialogBackground,
          imageviewImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
