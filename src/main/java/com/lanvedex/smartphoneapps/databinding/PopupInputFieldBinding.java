/*
 * Binds the popup_input_field layout, which has an edit field, a header text and a unit label
 * inside a ConstraintLayout root. The inflate overloads create and optionally attach that root,
 * then defer to bind. bind casts the root first and then resolves each child by id. It returns an
 * instance with every field set, or throws a NullPointerException naming the first missing child.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;

public final class PopupInputFieldBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final EditText etInputField;

  @NonNull
  public final GTTextView popupHeaderText;

  @NonNull
  public final GTTextView tvInputFieldUnit;

  private PopupInputFieldBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground, @NonNull EditText etInputField,
      @NonNull GTTextView popupHeaderText, @NonNull GTTextView tvInputFieldUnit) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.etInputField = etInputField;
    this.popupHeaderText = popupHeaderText;
    this.tvInputFieldUnit = tvInputFieldUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupInputFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupInputFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent only when attachToParent is true, so the
    // returned binding always wraps the layout root; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_input_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupInputFieldBinding bind(@NonNull View rootView) {
    // The cast comes before every lookup, so a root of the wrong type fails with
    // ClassCastException before any missing view can be reported.
    ConstraintLayout dialogBackground = (ConstraintLayout) rootView;

    int id;
    // Lookups go in the order edit field, header, unit; the first one that returns null breaks out
    // with id still set to its resource id.
    missingId: {
      id = R.id.et_input_field;
      EditText etInputField = rootView.findViewById(id);
      if (etInputField == null) {
        break missingId;
      }

      id = R.id.popup_header_text;
      // Both text fields are assigned as GTTextView, so a view with the matching id but a
      // different class throws ClassCastException at that assignment.
      GTTextView popupHeaderText = rootView.findViewById(id);
      if (popupHeaderText == null) {
        break missingId;
      }

      id = R.id.tv_input_field_unit;
      GTTextView tvInputFieldUnit = rootView.findViewById(id);
      if (tvInputFieldUnit == null) {
        break missingId;
      }

      // The first two arguments are the same object: the root is cast again for the private
      // rootView field, and the earlier cast fills dialogBackground.
      return new PopupInputFieldBinding((ConstraintLayout) rootView, dialogBackground, etInputField,
          popupHeaderText, tvInputFieldUnit);
    }
    // This runs only after a break, turning the failed id into its resource name so the message
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
