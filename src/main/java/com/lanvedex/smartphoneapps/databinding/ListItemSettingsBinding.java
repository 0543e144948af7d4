/*
 * Holds typed references to the views of the list_item_settings layout so callers can reach them
 * without repeated lookups. Either inflate builds the view tree and hands it to bind, or a caller
 * passes an existing tree straight to bind. bind finds each child by id, wraps the nested icon
 * view in its own SettingsItemIconBinding, and passes everything to the private constructor. Every
 * field is final and set once, so a binding describes one fixed view tree, and getRoot returns the
 * outer view that was inflated or passed in.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;
import com.lanvedex.smartphoneapps.view.GTTextView;

public final class ListItemSettingsBinding implements ViewBinding {
  /**
   * The outermost view of the tree given to bind, returned by getRoot. It is kept apart from the
   * public rootView field, which is whatever view bind finds under the root_view id and need not
   * be this one.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final LinearLayout normalItemsContainer;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SeekBar sbInput;

  @NonNull
  public final LinearLayout seekBarContainer;

  /**
   * The only view here that may be null: bind looks it up without a check, so callers must test it
   * before use.
   */
  @Nullable
  public final ImageView settingsCheckMarkImage;

  @NonNull
  public final EditText settingsItemEditText;

  @NonNull
  public final EditText settingsItemEditText2;

  /**
   * A nested binding rather than a view; its own fields reach the children of the
   * settings_item_icon view.
   */
  @NonNull
  public final SettingsItemIconBinding settingsItemIcon;

  @NonNull
  public final Spinner settingsItemSpinner;

  @NonNull
  public final AutoResizeTextView settingsItemStateText;

  @NonNull
  public final Switch settingsItemSwitch;

  @NonNull
  public final AutoResizeTextView settingsItemTitle;

  @NonNull
  public final AutoResizeTextView settingsItemUnit;

  @NonNull
  public final AutoResizeTextView settingsItemUnit2;

  @NonNull
  public final ImageView settingsRightImage;

  @NonNull
  public final GTTextView tvHigh;

  @NonNull
  public final GTTextView tvLow;

  @NonNull
  public final GTTextView tvMedium;

  @NonNull
  public final GTTextView tvName;

  /**
   * Private so that instances come only from bind, which has already checked every argument marked
   * non-null. The first parameter becomes the root returned by getRoot, and rootView1 becomes the
   * public rootView field.
   */
  private ListItemSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout normalItemsContainer, @NonNull LinearLayout rootView1,
      @NonNull SeekBar sbInput, @NonNull LinearLayout seekBarContainer,
      @Nullable ImageView settingsCheckMarkImage, @NonNull EditText settingsItemEditText,
      @NonNull EditText settingsItemEditText2, @NonNull SettingsItemIconBinding settingsItemIcon,
      @NonNull Spinner settingsItemSpinner, @NonNull AutoResizeTextView settingsItemStateText,
      @NonNull Switch settingsItemSwitch, @NonNull AutoResizeTextView settingsItemTitle,
      @NonNull AutoResizeTextView settingsItemUnit, @NonNull AutoResizeTextView settingsItemUnit2,
      @NonNull ImageView settingsRightImage, @NonNull GTTextView tvHigh,
      @NonNull GTTextView tvLow, @NonNull GTTextView tvMedium, @NonNull GTTextView tvName) {
    this.rootView_ = rootView;
    this.normalItemsContainer = normalItemsContainer;
    this.rootView = rootView1;
    this.sbInput = sbInput;
    this.seekBarContainer = seekBarContainer;
    this.settingsCheckMarkImage = settingsCheckMarkImage;
    this.settingsItemEditText = settingsItemEditText;
    this.settingsItemEditText2 = settingsItemEditText2;
    this.settingsItemIcon = settingsItemIcon;
    this.settingsItemSpinner = settingsItemSpinner;
    this.settingsItemStateText = settingsItemStateText;
    this.settingsItemSwitch = settingsItemSwitch;
    this.settingsItemTitle = settingsItemTitle;
    this.settingsItemUnit = settingsItemUnit;
    this.settingsItemUnit2 = settingsItemUnit2;
    this.settingsRightImage = settingsRightImage;
    this.tvHigh = tvHigh;
    this.tvLow = tvLow;
    this.tvMedium = tvMedium;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ListItemSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root element's layout_ attributes have no
    // parent to produce layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. A non-null
    // parent therefore only supplies layout params for the root, and attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.list_item_settings, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent set to true needs a non-null parent, since addView is called
      // on it directly.
      parent.addView(root);
    }
    // Binding runs after the view is attached, so if bind throws, the new view is already in the
    // parent.
    return bind(root);
  }

  /**
   * Looks up each required child of rootView by id in a fixed order and stops at the first one not
   * found. findViewById searches rootView itself as well as its descendants, and the order decides
   * which id is reported when several are missing.
   */
  @NonNull
  public static ListItemSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every break comes right after id is set, so after a break id names the view that was not
    // found.
    missingId: {
      id = R.id.normal_items_container;
      LinearLayout normalItemsContainer = rootView.findViewById(id);
      if (normalItemsContainer == null) {
        break missingId;
      }

      id = R.id.root_view;
      LinearLayout rootView1 = rootView.findViewById(id);
      if (rootView1 == null) {
        break missingId;
      }

      id = R.id.sb_input;
      SeekBar sbInput = rootView.findViewById(id);
      if (sbInput == null) {
        break missingId;
      }

      id = R.id.seek_bar_container;
      LinearLayout seekBarContainer = rootView.findViewById(id);
      if (seekBarContainer == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      ImageView settingsCheckMarkImage = rootView.findViewById(R.id.settings_check_mark_image);

      // The optional check-mark lookup above neither sets id nor breaks, so a layout without that
      // view still binds.
      id = R.id.settings_item_edit_text;
      EditText settingsItemEditText = rootView.findViewById(id);
      if (settingsItemEditText == null) {
        break missingId;
      }

      id = R.id.settings_item_edit_text2;
      EditText settingsItemEditText2 = rootView.findViewById(id);
      if (settingsItemEditText2 == null) {
        break missingId;
      }

      id = R.id.settings_item_icon;
      View settingsItemIcon = rootView.findViewById(id);
      if (settingsItemIcon == null) {
        break missingId;
      }
      // Here only the existence of the icon container is checked; the checks on its children are
      // left to SettingsItemIconBinding.bind, and anything that call throws passes through this
      // method uncaught.
      SettingsItemIconBinding binding_settingsItemIcon = SettingsItemIconBinding.bind(settingsItemIcon);

      id = R.id.settings_item_spinner;
      Spinner settingsItemSpinner = rootView.findViewById(id);
      if (settingsItemSpinner == null) {
        break missingId;
      }

      id = R.id.settings_item_state_text;
      AutoResizeTextView settingsItemStateText = rootView.findViewById(id);
      if (settingsItemStateText == null) {
        break missingId;
      }

      id = R.id.settings_item_switch;
      Switch settingsItemSwitch = rootView.findViewById(id);
      if (settingsItemSwitch == null) {
        break missingId;
      }

      id = R.id.settings_item_title;
      AutoResizeTextView settingsItemTitle = rootView.findViewById(id);
      if (settingsItemTitle == null) {
        break missingId;
      }

      id = R.id.settings_item_unit;
      AutoResizeTextView settingsItemUnit = rootView.findViewById(id);
      if (settingsItemUnit == null) {
        break missingId;
      }

      id = R.id.settings_item_unit2;
      AutoResizeTextView settingsItemUnit2 = rootView.findViewById(id);
      if (settingsItemUnit2 == null) {
        break missingId;
      }

      id = R.id.settings_right_image;
      ImageView settingsRightImage = rootView.findViewById(id);
      if (settingsRightImage == null) {
        break missingId;
      }

      id = R.id.tv_high;
      GTTextView tvHigh = rootView.findViewById(id);
      if (tvHigh == null) {
        break missingId;
      }

      id = R.id.tv_low;
      GTTextView tvLow = rootView.findViewById(id);
      if (tvLow == null) {
        break missingId;
      }

      id = R.id.tv_medium;
      GTTextView tvMedium = rootView.findViewById(id);
      if (tvMedium == null) {
        break missingId;
      }

      id = R.id.tv_name;
      GTTextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups. A missing view is therefore
      // reported before a wrong root type, which would throw ClassCastException.
      return new ListItemSettingsBinding((LinearLayout) rootView, normalItemsContainer, rootView1,
          sbInput, seekBarContainer, settingsCheckMarkImage, settingsItemEditText,
          settingsItemEditText2, binding_settingsItemIcon, settingsItemSpinner,
          settingsItemStateText, settingsItemSwitch, settingsItemTitle, settingsItemUnit,
          settingsItemUnit2, settingsRightImage, tvHigh, tvLow, tvMedium, tvName);
    }
    // This is reached only through a break. The message carries the full resource name of the
    // missing id, such as "com.lanvedex.smartphoneapps:id/tv_name".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled by an exception rather than a null field, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
