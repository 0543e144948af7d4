/*
 * Binds a form layout with a LinearLayout root that holds three EditText fields and one Button,
 * giving callers typed references instead of repeated findViewById calls. The inflate methods
 * create the layout and hand it to bind, while bind alone can wrap a view inflated elsewhere. It
 * throws if any of the four ids is absent.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ContentSettingsErrorsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText batteryError;

  @NonNull
  public final Button buttonSendError;

  @NonNull
  public final EditText engineError;

  @NonNull
  public final EditText hmiError;

  private ContentSettingsErrorsBinding(@NonNull LinearLayout rootView,
      @NonNull EditText batteryError, @NonNull Button buttonSendError,
      @NonNull EditText engineError, @NonNull EditText hmiError) {
    this.rootView = rootView;
    this.batteryError = batteryError;
    this.buttonSendError = buttonSendError;
    this.engineError = engineError;
    this.hmiError = hmiError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSettingsErrorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false, so the inflater only borrows parent's layout params; the
   * explicit addView then attaches the view, which requires a non-null parent whenever
   * attachToParent is true.
   */
  @NonNull
  public static ContentSettingsErrorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_settings_errors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSettingsErrorsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Checked in the order battery_error, button_send_error, engine_error, hmi_error; with two
      // views missing, the message names the earlier one.
      id = R.id.battery_error;
      EditText batteryError = rootView.findViewById(id);
      if (batteryError == null) {
        break missingId;
      }

      id = R.id.button_send_error;
      Button buttonSendError = rootView.findViewById(id);
      if (buttonSendError == null) {
        break missingId;
      }

      id = R.id.engine_error;
      EditText engineError = rootView.findViewById(id);
      if (engineError == null) {
        break missingId;
      }

      id = R.id.hmi_error;
      EditText hmiError = rootView.findViewById(id);
      if (hmiError == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all four lookups succeed and throws
      // ClassCastException if the root is of another type.
      return new ContentSettingsErrorsBinding((LinearLayout) rootView, batteryError,
          buttonSendError, engineError, hmiError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
