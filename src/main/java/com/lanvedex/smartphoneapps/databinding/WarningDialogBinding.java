/*
 * Binds the warning_dialog layout, whose root is the app's RoundedCornerLayout, to six typed
 * children: three text views, a center image, a bottom image button and an inner RelativeLayout.
 * inflate creates the views and delegates to bind, which looks up every child and constructs the
 * binding only when all six are present. If any is absent, bind throws with that view's name. The
 * fields are final and set once in the private constructor, so one binding always refers to a
 * single view tree.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.RoundedCornerLayout;

public final class WarningDialogBinding implements ViewBinding {
  @NonNull
  private final RoundedCornerLayout rootView;

  @NonNull
  public final TextView assistLevelText;

  @NonNull
  public final ImageView centerImage;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageButton popupBottomImage;

  @NonNull
  public final RelativeLayout routingFailedDialog;

  @NonNull
  public final TextView tahunaAssistLevelText;

  private WarningDialogBinding(@NonNull RoundedCornerLayout rootView,
      @NonNull TextView assistLevelText, @NonNull ImageView centerImage,
      @NonNull TextView headerText, @NonNull ImageButton popupBottomImage,
      @NonNull RelativeLayout routingFailedDialog, @NonNull TextView tahunaAssistLevelText) {
    this.rootView = rootView;
    this.assistLevelText = assistLevelText;
    this.centerImage = centerImage;
    this.headerText = headerText;
    this.popupBottomImage = popupBottomImage;
    this.routingFailedDialog = routingFailedDialog;
    this.tahunaAssistLevelText = tahunaAssistLevelText;
  }

  @Override
  @NonNull
  public RoundedCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WarningDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since the root is added by addView after
   * inflating.
   */
  @NonNull
  public static WarningDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.warning_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarningDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order assist_level_text, center_image, header_text, popupBottomImage,
    // routing_failed_dialog, tahuna_assist_level_text, and the block exits at the first null. For
    // example, if both header_text and routing_failed_dialog are missing, only header_text appears
    // in the exception.
    missingId: {
      id = R.id.assist_level_text;
      TextView assistLevelText = rootView.findViewById(id);
      if (assistLevelText == null) {
        break missingId;
      }

      id = R.id.center_image;
      ImageView centerImage = rootView.findViewById(id);
      if (centerImage == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.popupBottomImage;
      ImageButton popupBottomImage = rootView.findViewById(id);
      if (popupBottomImage == null) {
        break missingId;
      }

      id = R.id.routing_failed_dialog;
      RelativeLayout routingFailedDialog = rootView.findViewById(id);
      if (routingFailedDialog == null) {
        break missingId;
      }

      id = R.id.tahuna_assist_level_text;
      TextView tahunaAssistLevelText = rootView.findViewById(id);
      if (tahunaAssistLevelText == null) {
        break missingId;
      }

      // The root must be a RoundedCornerLayout or this cast throws.
      return new WarningDialogBinding((RoundedCornerLayout) rootView, assistLevelText, centerImage,
          headerText, popupBottomImage, routingFailedDialog, tahunaAssistLevelText);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message shows a
    // readable view name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
