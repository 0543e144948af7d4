/*
 * Binds the views of the settings_tabs_info layout. inflate loads it, then bind looks up seven
 * children by ID in field order and stores them with the root in final fields. The splash field is
 * not looked up but is the root itself, so splash and getRoot() return the same ConstraintLayout.
 * Any missing child makes bind throw an exception that names that ID.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.ExpandedListView;
import com.lanvedex.smartphoneapps.view.GTTextView;

public final class SettingsTabsInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contTitle;

  @NonNull
  public final ImageView fischerLogo;

  @NonNull
  public final ImageView helpButton;

  /**
   * mapVersionList and productInfo use the project's own view classes; the findViewById result is
   * cast on assignment, so a view of another class under those IDs throws ClassCastException.
   */
  @NonNull
  public final ExpandedListView mapVersionList;

  @NonNull
  public final ImageView poweredByGPST;

  @NonNull
  public final GTTextView productInfo;

  /**
   * Refers to the root view, not a separate child.
   */
  @NonNull
  public final ConstraintLayout splash;

  @NonNull
  public final TextView textVersionNum;

  private SettingsTabsInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView contTitle,
      @NonNull ImageView fischerLogo, @NonNull ImageView helpButton,
      @NonNull ExpandedListView mapVersionList, @NonNull ImageView poweredByGPST,
      @NonNull GTTextView productInfo, @NonNull ConstraintLayout splash,
      @NonNull TextView textVersionNum) {
    this.rootView = rootView;
    this.contTitle = contTitle;
    this.fischerLogo = fischerLogo;
    this.helpButton = helpButton;
    this.mapVersionList = mapVersionList;
    this.poweredByGPST = poweredByGPST;
    this.productInfo = productInfo;
    this.splash = splash;
    this.textVersionNum = textVersionNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsTabsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsTabsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; with attachToParent true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.settings_tabs_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsTabsInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contTitle;
      // findViewById searches the root and its descendants and returns the first match, or null,
      // which is the case checked next.
      TextView contTitle = rootView.findViewById(id);
      if (contTitle == null) {
        break missingId;
      }

      id = R.id.fischer_logo;
      ImageView fischerLogo = rootView.findViewById(id);
      if (fischerLogo == null) {
        break missingId;
      }

      id = R.id.help_button;
      ImageView helpButton = rootView.findViewById(id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.mapVersionList;
      ExpandedListView mapVersionList = rootView.findViewById(id);
      if (mapVersionList == null) {
        break missingId;
      }

      id = R.id.poweredByGPST;
      ImageView poweredByGPST = rootView.findViewById(id);
      if (poweredByGPST == null) {
        break missingId;
      }

      id = R.id.product_info;
      GTTextView productInfo = rootView.findViewById(id);
      if (productInfo == null) {
        break missingId;
      }

      // No lookup and no null check here: splash is the root cast to ConstraintLayout, and id
      // still holds product_info until textVersionNum's ID is set next.
      ConstraintLayout splash = (ConstraintLayout) rootView;

      id = R.id.textVersionNum;
      TextView textVersionNum = rootView.findViewById(id);
      if (textVersionNum == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and again as splash.
      return new SettingsTabsInfoBinding((ConstraintLayout) rootView, contTitle, fischerLogo,
          helpButton, mapVersionList, poweredByGPST, productInfo, splash, textVersionNum);
    }
    // Reports the first ID missing in lookup order; e.g. contTitle is named before any later ID
    // that is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
