/*
 * Wraps a date picker dialog whose ConstraintLayout root holds a DatePicker, a NumberPicker for
 * weeks, text views describing a week interval, and cancel and OK buttons. The inflate overloads
 * inflate the layout and hand the root to bind. bind resolves each child under the root and treats
 * all of them as required. The root itself is also exposed as dialogBackground. Only a complete
 * set produces an instance; the first absent view ends binding with a NullPointerException that
 * names it.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class GtDatePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonOk;

  /**
   * Holds the root itself, not a separate child, so changes made through it also affect getRoot.
   */
  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final DatePicker gtDatePicker;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView pickerWeekEndDay;

  @NonNull
  public final LinearLayout pickerWeekInterval;

  @NonNull
  public final TextView pickerWeekMonth1;

  @NonNull
  public final TextView pickerWeekMonth2;

  @NonNull
  public final TextView pickerWeekStartDay;

  @NonNull
  public final NumberPicker weekPicker;

  private GtDatePickerBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonOk, @NonNull ConstraintLayout dialogBackground,
      @NonNull DatePicker gtDatePicker, @NonNull LinearLayout layout,
      @NonNull TextView pickerWeekEndDay, @NonNull LinearLayout pickerWeekInterval,
      @NonNull TextView pickerWeekMonth1, @NonNull TextView pickerWeekMonth2,
      @NonNull TextView pickerWeekStartDay, @NonNull NumberPicker weekPicker) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonOk = buttonOk;
    this.dialogBackground = dialogBackground;
    this.gtDatePicker = gtDatePicker;
    this.layout = layout;
    this.pickerWeekEndDay = pickerWeekEndDay;
    this.pickerWeekInterval = pickerWeekInterval;
    this.pickerWeekMonth1 = pickerWeekMonth1;
    this.pickerWeekMonth2 = pickerWeekMonth2;
    this.pickerWeekStartDay = pickerWeekStartDay;
    this.weekPicker = weekPicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GtDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GtDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; when attachToParent is true the addView below
    // attaches the view, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.gt_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GtDatePickerBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id recorded.
    int id;
    // Lookups run in field order and stop at the first null, so with both buttons missing only
    // button_cancel is reported. A view with the right id but a different class fails its
    // assignment with ClassCastException instead.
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
      // Taken from the root rather than found by id, so unlike its neighbours it has no null check
      // and cannot trigger the missing-view path.
      ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

      DatePicker gtDatePicker = rootView.findViewById(R.id.gt_date_picker);
      if (gtDatePicker == null) {
        id = R.id.gt_date_picker;
        break missingId;
      }
      // Found by the id named layout, unlike GtNumberPickerBinding where layout is the root;
      // button_cancel and button_ok share ids with that binding too, since each lookup only
      // searches its own tree.
      LinearLayout layout = rootView.findViewById(R.id.layout);
      if (layout == null) {
        id = R.id.layout;
        break missingId;
      }
      TextView pickerWeekEndDay = rootView.findViewById(R.id.picker_week_end_day);
      if (pickerWeekEndDay == null) {
        id = R.id.picker_week_end_day;
        break missingId;
      }
      LinearLayout pickerWeekInterval = rootView.findViewById(R.id.picker_week_interval);
      if (pickerWeekInterval == null) {
        id = R.id.picker_week_interval;
        break missingId;
      }
      TextView pickerWeekMonth1 = rootView.findViewById(R.id.picker_week_month1);
      if (pickerWeekMonth1 == null) {
        id = R.id.picker_week_month1;
        break missingId;
      }
      TextView pickerWeekMonth2 = rootView.findViewById(R.id.picker_week_month2);
      if (pickerWeekMonth2 == null) {
        id = R.id.picker_week_month2;
        break missingId;
      }
      TextView pickerWeekStartDay = rootView.findViewById(R.id.picker_week_start_day);
      if (pickerWeekStartDay == null) {
        id = R.id.picker_week_start_day;
        break missingId;
      }
      // Last check: only after weekPicker is found does control reach the constructor call.
      NumberPicker weekPicker = rootView.findViewById(R.id.week_picker);
      if (weekPicker == null) {
        id = R.id.week_picker;
        break missingId;
      }
      // The root cast requires a ConstraintLayout; dialogBackground is already that same object
      // after its earlier cast.
      return new GtDatePickerBinding((ConstraintLayout) rootView, buttonCancel, buttonOk,
          dialogBackground, gtDatePicker, layout, pickerWeekEndDay, pickerWeekInterval,
          pickerWeekMonth1, pickerWeekMonth2, pickerWeekStartDay, weekPicker);
    }
    // The recorded id is resolved to package:id/name form, for example
    // com.lanvedex.smartphoneapps:id/week_picker, so the failure names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
