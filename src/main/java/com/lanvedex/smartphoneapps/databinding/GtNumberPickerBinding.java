/*
 * Wraps a number picker dialog built from a LinearLayout root: two NumberPickers with a separator
 * between them, a title, a unit label, and cancel and OK buttons. The inflate overloads lead into
 * bind, which resolves each child under the root. The root is reused as the layout field. An
 * instance is built only when every required view is found, and otherwise bind throws naming the
 * first absent one.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class GtNumberPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final NumberPicker firstPicker;

  /**
   * Set from the root in bind, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView pickerTitle;

  @NonNull
  public final TextView pickerUnit;

  @NonNull
  public final NumberPicker secondPicker;

  /**
   * Typed as plain View, so any widget with the separator id satisfies the lookup.
   */
  @NonNull
  public final View separator;

  private GtNumberPickerBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonOk, @NonNull NumberPicker firstPicker,
      @NonNull LinearLayout layout, @NonNull TextView pickerTitle, @NonNull TextView pickerUnit,
      @NonNull NumberPicker secondPicker, @NonNull View separator) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonOk = buttonOk;
    this.firstPicker = firstPicker;
    this.layout = layout;
    this.pickerTitle = pickerTitle;
    this.pickerUnit = pickerUnit;
    this.secondPicker = secondPicker;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GtNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GtNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the addView below does it when asked, and a null parent
    // with attachToParent true fails there.
    View root = inflater.inflate(R.layout.gt_number_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GtNumberPickerBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id recorded.
    int id;
    missingId: {
      Button buttonCancel = rootView.findViewById(R.id.button_cancel);
      if (buttonCancel == null) {
        id = R.id.button_cancel;
        break missingId;
      }
      Button buttonOk = rootView.findViewById(R.id.button_ok);
      if (buttonOk == null) {
        id = R.id.button_ok;
        break missingId;
      }
      // Checks follow field order, so if buttons and pickers are all missing only button_cancel is
      // named.
      NumberPicker firstPicker = rootView.findViewById(R.id.first_picker);
      if (firstPicker == null) {
        id = R.id.first_picker;
        break missingId;
      }
      // Aliased to the root instead of looked up, so it needs no null check; a non-LinearLayout
      // root fails on this cast before the later lookups run.
      LinearLayout layout = (LinearLayout) rootView;

      TextView pickerTitle = rootView.findViewById(R.id.picker_title);
      if (pickerTitle == null) {
        id = R.id.picker_title;
        break missingId;
      }
      TextView pickerUnit = rootView.findViewById(R.id.picker_unit);
      if (pickerUnit == null) {
        id = R.id.picker_unit;
        break missingId;
      }
      NumberPicker secondPicker = rootView.findViewById(R.id.second_picker);
      if (secondPicker == null) {
        id = R.id.second_picker;
        break missingId;
      }
      // The separator is checked last; once it is found, every required field is non-null.
      View separator = rootView.findViewById(R.id.separator);
      if (separator == null) {
        id = R.id.separator;
        break missingId;
      }
      // The same root cast again: rootView and layout end up as the same LinearLayout.
      return new GtNumberPickerBinding((LinearLayout) rootView, buttonCancel, buttonOk, firstPicker,
          layout, pickerTitle, pickerUnit, secondPicker, separator);
    }
    // Reached only through a break, when id holds the first missing view; it is expanded to its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
