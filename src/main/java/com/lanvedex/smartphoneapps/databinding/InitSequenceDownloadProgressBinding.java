/*
 * Binds the eleven child views of the init_sequence_download_progress layout, including a
 * ProgressCircleView and an InitSequenceFooter, to final fields so callers reach them without
 * further lookups. Both inflate methods create the layout and pass its root to bind, which walks
 * the IDs in a fixed order. The first ID with no matching view ends the walk in a
 * NullPointerException that names it. When all are found, the root is cast to RelativeLayout and
 * handed with the views to the private constructor.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.InitSequenceFooter;
import com.lanvedex.smartphoneapps.view.ProgressCircleView;

public final class InitSequenceDownloadProgressBinding implements ViewBinding {

  private final RelativeLayout rootView;

  /**
   * Filled from the basemap_icon ID; here and for download_progress_bar and
   * progress_bar_container, the field name is the camel-case form of an underscored ID, which
   * matters when searching the layout for it.
   */
  public final ImageView basemapIcon;

  public final Button buttonDownloadCancel;

  public final RelativeLayout buttonDownloadContainer;

  public final ImageView downloadIcon;

  /**
   * Same type as the imported ProgressCircleView, named in full here; the lookup in bind fails
   * with a ClassCastException if the view with this ID is of another class.
   */
  public final com.lanvedex.smartphoneapps.view.ProgressCircleView downloadProgressBar;

  /**
   * Declared as View, so the two dividers can be any widget type in the layout.
   */
  public final View headerDivider1;

  public final View headerDivider2;

  public final InitSequenceFooter initSequenceFooter;

  public final RelativeLayout progressBarContainer;

  public final TextView textAlertBasemap;

  public final TextView textDownloadAppData;

  private InitSequenceDownloadProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView basemapIcon, @NonNull Button buttonDownloadCancel,
      @NonNull RelativeLayout buttonDownloadContainer, @NonNull ImageView downloadIcon,
      @NonNull com.lanvedex.smartphoneapps.view.ProgressCircleView downloadProgressBar,
      @NonNull View headerDivider1, @NonNull View headerDivider2,
      @NonNull InitSequenceFooter initSequenceFooter, @NonNull RelativeLayout progressBarContainer,
      @NonNull TextView textAlertBasemap, @NonNull TextView textDownloadAppData) {
    this.rootView = rootView;
    this.basemapIcon = basemapIcon;
    this.buttonDownloadCancel = buttonDownloadCancel;
    this.buttonDownloadContainer = buttonDownloadContainer;
    this.downloadIcon = downloadIcon;
    this.downloadProgressBar = downloadProgressBar;
    this.headerDivider1 = headerDivider1;
    this.headerDivider2 = headerDivider2;
    this.initSequenceFooter = initSequenceFooter;
    this.progressBarContainer = progressBarContainer;
    this.textAlertBasemap = textAlertBasemap;
    this.textDownloadAppData = textDownloadAppData;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitSequenceDownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attach, so the returned root has no layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceDownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; it uses parent only for layout parameters,
    // and the addView below attaches when asked, which requires parent to be non-null at that
    // point.
    View root = inflater.inflate(R.layout.init_sequence_download_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitSequenceDownloadProgressBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed lookup breaks out of this block past the return, carrying the failed ID in id; if
    // basemap_icon and textAlertBasemap were both absent, basemap_icon is named because it comes
    // first.
    missingId: {
      id = R.id.basemap_icon;
      ImageView basemapIcon = rootView.findViewById(id);
      if (basemapIcon == null) {
        break missingId;
      }

      id = R.id.buttonDownloadCancel;
      Button buttonDownloadCancel = rootView.findViewById(id);
      if (buttonDownloadCancel == null) {
        break missingId;
      }

      id = R.id.buttonDownloadContainer;
      RelativeLayout buttonDownloadContainer = rootView.findViewById(id);
      if (buttonDownloadContainer == null) {
        break missingId;
      }

      id = R.id.downloadIcon;
      ImageView downloadIcon = rootView.findViewById(id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.download_progress_bar;
      ProgressCircleView downloadProgressBar = rootView.findViewById(id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.headerDivider1;
      View headerDivider1 = rootView.findViewById(id);
      if (headerDivider1 == null) {
        break missingId;
      }

      id = R.id.headerDivider2;
      View headerDivider2 = rootView.findViewById(id);
      if (headerDivider2 == null) {
        break missingId;
      }

      id = R.id.initSequenceFooter;
      InitSequenceFooter initSequenceFooter = rootView.findViewById(id);
      if (initSequenceFooter == null) {
        break missingId;
      }

      id = R.id.progress_bar_container;
      RelativeLayout progressBarContainer = rootView.findViewById(id);
      if (progressBarContainer == null) {
        break missingId;
      }

      id = R.id.textAlertBasemap;
      TextView textAlertBasemap = rootView.findViewById(id);
      if (textAlertBasemap == null) {
        break missingId;
      }

      id = R.id.textDownloadAppData;
      TextView textDownloadAppData = rootView.findViewById(id);
      if (textDownloadAppData == null) {
        break missingId;
      }

      // The RelativeLayout cast comes only after all eleven lookups succeed, so a root of another
      // type fails here with a ClassCastException, not the missing-view message.
      return new InitSequenceDownloadProgressBinding((RelativeLayout) rootView, basemapIcon,
          buttonDownloadCancel, buttonDownloadContainer, downloadIcon, downloadProgressBar,
          headerDivider1, headerDivider2, initSequenceFooter, progressBarContainer,
          textAlertBasemap, textDownloadAppData);
    }
    // getResourceName maps the numeric ID back to its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
