/*
 * Binds the firmware_update_dialog layout: a RelativeLayout root with a header, centre image, two
 * message texts, a progress circle, a separator, and a positive and a negative button inside a
 * button container. bind finds all nine views by ID and only then builds the instance, so every
 * public field is non-null. A missing view instead raises a NullPointerException naming its ID.
 * The inflate overloads create the tree from the layout and feed it to bind.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;
import com.lanvedex.smartphoneapps.view.ProgressCircleView;

public final class FirmwareUpdateDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final ImageView centerImage;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final Button negativeButton;

  /**
   * Typed as AutoResizeTextView, so bind's lookup of popup_footer_message_text must yield that
   * subclass; if a plain TextView carried that ID, the assignment would throw ClassCastException.
   */
  @NonNull
  public final AutoResizeTextView popupFooterMessageText;

  @NonNull
  public final TextView popupShortMessageText;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final ProgressCircleView progressBar;

  @NonNull
  public final View separator;

  private FirmwareUpdateDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonContainer, @NonNull ImageView centerImage,
      @NonNull TextView headerText, @NonNull Button negativeButton,
      @NonNull AutoResizeTextView popupFooterMessageText, @NonNull TextView popupShortMessageText,
      @NonNull Button positiveButton, @NonNull ProgressCircleView progressBar,
      @NonNull View separator) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.centerImage = centerImage;
    this.headerText = headerText;
    this.negativeButton = negativeButton;
    this.popupFooterMessageText = popupFooterMessageText;
    this.popupShortMessageText = popupShortMessageText;
    this.positiveButton = positiveButton;
    this.progressBar = progressBar;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FirmwareUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FirmwareUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, but with parent so layout parameters fit it. Attaching happens
    // only through addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.firmware_update_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirmwareUpdateDialogBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID left in id.
    int id;
    // Some IDs use underscores (button_container, progress_bar) while others are camelCase
    // (negativeButton, positiveButton). Each field is bound from the R.id name shown beside it, so
    // any ID renamed in the layout must be renamed here too.
    missingId: {
      // Checks run in field order. If both header_text and separator were missing, only
      // header_text would be reported, because its check comes first.
      id = R.id.button_container;
      LinearLayout buttonContainer = rootView.findViewById(id);
      if (buttonContainer == null) {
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

      id = R.id.negativeButton;
      Button negativeButton = rootView.findViewById(id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.popup_footer_message_text;
      AutoResizeTextView popupFooterMessageText = rootView.findViewById(id);
      if (popupFooterMessageText == null) {
        break missingId;
      }

      id = R.id.popup_short_message_text;
      TextView popupShortMessageText = rootView.findViewById(id);
      if (popupShortMessageText == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressCircleView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The root must be a RelativeLayout or the cast
      // throws ClassCastException.
      return new FirmwareUpdateDialogBinding((RelativeLayout) rootView, buttonContainer, centerImage,
          headerText, negativeButton, popupFooterMessageText, popupShortMessageText, positiveButton,
          progressBar, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
