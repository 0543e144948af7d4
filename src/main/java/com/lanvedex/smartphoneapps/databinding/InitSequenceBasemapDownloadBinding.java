/*
 * Wraps an init-sequence step asking whether to download basemap data, a RelativeLayout root
 * holding yes and no buttons, a large-data warning with its icon, header dividers, and an
 * InitSequenceFooter. The inflate overloads inflate the layout and pass the root to bind. bind
 * resolves twelve children under it, and none of them is optional. The first lookup that returns
 * null stops binding with a NullPointerException carrying that view's resource name. After a
 * successful bind, every public field is non-null and refers into the same inflated tree.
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
import com.lanvedex.smartphoneapps.view.InitSequenceFooter;

public final class InitSequenceBasemapDownloadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout attentionContainer;

  @NonNull
  public final ImageView basemapIcon;

  @NonNull
  public final RelativeLayout buttonDownloadContainer;

  @NonNull
  public final Button buttonDownloadNo;

  @NonNull
  public final Button buttonDownloadYes;

  /**
   * Both dividers are typed as plain View, so the lookup accepts any widget with these ids.
   */
  @NonNull
  public final View headerDivider1;

  @NonNull
  public final View headerDivider2;

  /**
   * A custom view class; a view under this id of any other class would fail the assignment in bind
   * with ClassCastException.
   */
  @NonNull
  public final InitSequenceFooter initSequenceFooter;

  @NonNull
  public final ImageView largeFileAlertIcon;

  @NonNull
  public final TextView textAlertBasemap;

  @NonNull
  public final TextView textDownloadAppData;

  @NonNull
  public final TextView textLargeDataWarning;

  private InitSequenceBasemapDownloadBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout attentionContainer, @NonNull ImageView basemapIcon,
      @NonNull RelativeLayout buttonDownloadContainer, @NonNull Button buttonDownloadNo,
      @NonNull Button buttonDownloadYes, @NonNull View headerDivider1,
      @NonNull View headerDivider2, @NonNull InitSequenceFooter initSequenceFooter,
      @NonNull ImageView largeFileAlertIcon, @NonNull TextView textAlertBasemap,
      @NonNull TextView textDownloadAppData, @NonNull TextView textLargeDataWarning) {
    this.rootView = rootView;
    this.attentionContainer = attentionContainer;
    this.basemapIcon = basemapIcon;
    this.buttonDownloadContainer = buttonDownloadContainer;
    this.buttonDownloadNo = buttonDownloadNo;
    this.buttonDownloadYes = buttonDownloadYes;
    this.headerDivider1 = headerDivider1;
    this.headerDivider2 = headerDivider2;
    this.initSequenceFooter = initSequenceFooter;
    this.largeFileAlertIcon = largeFileAlertIcon;
    this.textAlertBasemap = textAlertBasemap;
    this.textDownloadAppData = textDownloadAppData;
    this.textLargeDataWarning = textLargeDataWarning;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitSequenceBasemapDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceBasemapDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater here. When attachToParent is true, the addView call
    // below attaches the view and needs a non-null parent.
    View root = inflater.inflate(R.layout.init_sequence_basemap_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitSequenceBasemapDownloadBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id recorded.
    int id;
    // The twelve lookups run in field order, roughly alphabetical by id, and stop at the first
    // null. If the footer and both dividers were missing, only headerDivider1 would be reported.
    missingId: {
      LinearLayout attentionContainer = rootView.findViewById(R.id.attentionContainer);
      if (attentionContainer == null) {
        id = R.id.attentionContainer;
        break missingId;
      }
      ImageView basemapIcon = rootView.findViewById(R.id.basemap_icon);
      if (basemapIcon == null) {
        id = R.id.basemap_icon;
        break missingId;
      }
      // The button container and the two buttons are checked separately, so a layout where the
      // buttons exist but sit outside a container with this id still fails here.
      RelativeLayout buttonDownloadContainer = rootView.findViewById(R.id.buttonDownloadContainer);
      if (buttonDownloadContainer == null) {
        id = R.id.buttonDownloadContainer;
        break missingId;
      }
      Button buttonDownloadNo = rootView.findViewById(R.id.buttonDownloadNo);
      if (buttonDownloadNo == null) {
        id = R.id.buttonDownloadNo;
        break missingId;
      }
      Button buttonDownloadYes = rootView.findViewById(R.id.buttonDownloadYes);
      if (buttonDownloadYes == null) {
        id = R.id.buttonDownloadYes;
        break missingId;
      }
      View headerDivider1 = rootView.findViewById(R.id.headerDivider1);
      if (headerDivider1 == null) {
        id = R.id.headerDivider1;
        break missingId;
      }
      View headerDivider2 = rootView.findViewById(R.id.headerDivider2);
      if (headerDivider2 == null) {
        id = R.id.headerDivider2;
        break missingId;
      }
      // Ids here mix camelCase and snake_case, such as basemap_icon and initSequenceFooter; each
      // lookup must use the exact resource name from the layout.
      InitSequenceFooter initSequenceFooter = rootView.findViewById(R.id.initSequenceFooter);
      if (initSequenceFooter == null) {
        id = R.id.initSequenceFooter;
        break missingId;
      }
      ImageView largeFileAlertIcon = rootView.findViewById(R.id.largeFileAlertIcon);
      if (largeFileAlertIcon == null) {
        id = R.id.largeFileAlertIcon;
        break missingId;
      }
      TextView textAlertBasemap = rootView.findViewById(R.id.textAlertBasemap);
      if (textAlertBasemap == null) {
        id = R.id.textAlertBasemap;
        break missingId;
      }
      TextView textDownloadAppData = rootView.findViewById(R.id.textDownloadAppData);
      if (textDownloadAppData == null) {
        id = R.id.textDownloadAppData;
        break missingId;
      }
      TextView textLargeDataWarning = rootView.findViewById(R.id.textLargeDataWarning);
      if (textLargeDataWarning == null) {
        id = R.id.textLargeDataWarning;
        break missingId;
      }
      // Only the root is cast, so the layout's root element must be a RelativeLayout or binding
      // fails here after all lookups have passed.
      return new InitSequenceBasemapDownloadBinding((RelativeLayout) rootView, attentionContainer,
          basemapIcon, buttonDownloadContainer, buttonDownloadNo, buttonDownloadYes, headerDivider1,
          headerDivider2, initSequenceFooter, largeFileAlertIcon, textAlertBasemap,
          textDownloadAppData, textLargeDataWarning);
    }
    // id always holds the first missing view, because every break sets it just before leaving the
    // block; it is expanded to package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
