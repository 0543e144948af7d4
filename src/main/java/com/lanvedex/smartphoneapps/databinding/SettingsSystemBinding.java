/*
 * Binds the views of the settings_system layout. inflate loads it and passes the root to bind.
 * bind finds two lists, a LinearLayout and two header includes, and wraps each include in a
 * RecycleHeaderSettingsBinding. The root must be a ConstraintLayout and every child must be
 * present; otherwise bind throws, so a returned binding has all fields set.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class SettingsSystemBinding implements ViewBinding {
  /**
   * Same object as the root view handed to bind, cast to ConstraintLayout there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutView1;

  /**
   * Both header fields are bindings for included layouts; the View found under the header ID is
   * the include's root.
   */
  @NonNull
  public final RecycleHeaderSettingsBinding settingsNavigationHeader;

  @NonNull
  public final RecyclerView settingsNavigationList;

  @NonNull
  public final RecycleHeaderSettingsBinding settingsSystemHeader;

  @NonNull
  public final RecyclerView settingsSystemList;

  private SettingsSystemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutView1,
      @NonNull RecycleHeaderSettingsBinding settingsNavigationHeader,
      @NonNull RecyclerView settingsNavigationList,
      @NonNull RecycleHeaderSettingsBinding settingsSystemHeader,
      @NonNull RecyclerView settingsSystemList) {
    this.rootView = rootView;
    this.layoutView1 = layoutView1;
    this.settingsNavigationHeader = settingsNavigationHeader;
    this.settingsNavigationList = settingsNavigationList;
    this.settingsSystemHeader = settingsSystemHeader;
    this.settingsSystemList = settingsSystemList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSystemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the root gets the parent's layout params; attaching happens only
    // through addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.settings_system, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSystemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go in the order below, and the first absent ID ends the block with id still set to
      // it.
      id = R.id.layoutView1;
      LinearLayout layoutView1 = rootView.findViewById(id);
      if (layoutView1 == null) {
        break missingId;
      }

      id = R.id.settings_navigation_header;
      View settingsNavigationHeader = rootView.findViewById(id);
      if (settingsNavigationHeader == null) {
        break missingId;
      }
      // Wrapping the navigation header here means any exception from its bind call comes before
      // the navigation list is checked.
      RecycleHeaderSettingsBinding binding_settingsNavigationHeader = RecycleHeaderSettingsBinding.bind(settingsNavigationHeader);

      id = R.id.settings_navigation_list;
      RecyclerView settingsNavigationList = rootView.findViewById(id);
      if (settingsNavigationList == null) {
        break missingId;
      }

      id = R.id.settings_system_header;
      View settingsSystemHeader = rootView.findViewById(id);
      if (settingsSystemHeader == null) {
        break missingId;
      }
      RecycleHeaderSettingsBinding binding_settingsSystemHeader = RecycleHeaderSettingsBinding.bind(settingsSystemHeader);

      id = R.id.settings_system_list;
      RecyclerView settingsSystemList = rootView.findViewById(id);
      if (settingsSystemList == null) {
        break missingId;
      }

      // Only reached when all five IDs were found.
      return new SettingsSystemBinding((ConstraintLayout) rootView, layoutView1,
          binding_settingsNavigationHeader, settingsNavigationList, binding_settingsSystemHeader,
          settingsSystemList);
    }
    // E.g. if settings_system_list alone is missing, its full resource name becomes the message of
    // the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
