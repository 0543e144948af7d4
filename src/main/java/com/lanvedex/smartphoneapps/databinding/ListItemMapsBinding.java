package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTProgressBar;

/**
 * A {@link ViewBinding} implementation for the {@code list_item_maps.xml} layout file.
 */
public final class ListItemMapsBinding implements ViewBinding {

  /** The root view this binding implementation is bound to. */
  private final RelativeLayout rootView;

  /** The view identified by ID {@code downloadedProgress} in {@link #rootView}. */
  public final GTProgressBar downloadedProgress;

  /** The view identified by ID {@code iconMapFlag} in {@link #rootView}. */
  public final ImageView iconMapFlag;

  /** The view identified by ID {@code iconMapFlagCheck} in {@link #rootView}. */
  public final ImageView iconMapFlagCheck;

  /** The view identified by ID {@code mapOperationImage} in {@link #rootView}. */
  public final ImageView mapOperationImage;

  /** The view identified by ID {@code mapOperationInfoContainer} in {@link #rootView}. */
  public final LinearLayout mapOperationInfoContainer;

  /** The view identified by ID {@code mapSizeDeleteContainer} in {@link #rootView}. */
  public final RelativeLayout mapSizeDeleteContainer;

  /** The root view of the layout. */
  public final RelativeLayout mapdownloadRoot;

  /** The view identified by ID {@code operationProgressBar} in {@link #rootView}. */
  public final ProgressBar operationProgressBar;

  /** The view identified by ID {@code operationText} in {@link #rootView}. */
  public final TextView operationText;

  /** The view identified by ID {@code textDownLoadedMaps} in {@link #rootView}. */
  public final TextView textDownLoadedMaps;

  /** The view identified by ID {@code textMapPackage} in {@link #rootView}. */
  public final TextView textMapPackage;

  /** The view identified by ID {@code textMapSize} in {@link #rootView}. */
  public final TextView textMapSize;

  /**
   * Private so that instances exist only through bind or inflate, which guarantee every field is
   * non-null.
   */
  private ListItemMapsBinding(RelativeLayout rootView, GTProgressBar downloadedProgress,
      ImageView iconMapFlag, ImageView iconMapFlagCheck, ImageView mapOperationImage,
      LinearLayout mapOperationInfoContainer, RelativeLayout mapSizeDeleteContainer,
      RelativeLayout mapdownloadRoot, ProgressBar operationProgressBar, TextView operationText,
      TextView textDownLoadedMaps, TextView textMapPackage, TextView textMapSize) {
    this.rootView = rootView;
    this.downloadedProgress = downloadedProgress;
    this.iconMapFlag = iconMapFlag;
    this.iconMapFlagCheck = iconMapFlagCheck;
    this.mapOperationImage = mapOperationImage;
    this.mapOperationInfoContainer = mapOperationInfoContainer;
    this.mapSizeDeleteContainer = mapSizeDeleteContainer;
    this.mapdownloadRoot = mapdownloadRoot;
    this.operationProgressBar = operationProgressBar;
    this.operationText = operationText;
    this.textDownLoadedMaps = textDownLoadedMaps;
    this.textMapPackage = textMapPackage;
    this.textMapSize = textMapSize;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false so the inflater returns the item
    // root itself rather than the parent; attaching is then done by hand, which keeps parent
    // layout params applied without making the returned view the parent.
    View root = inflater.inflate(R.layout.list_item_maps, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null, since only the
      // inflater call tolerates a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMapsBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block is the only way to reach the throw below; a complete
    // lookup returns from inside it.
    missingId: {
      id = R.id.downloadedProgress;
      GTProgressBar downloadedProgress = rootView.findViewById(id);
      if (downloadedProgress == null) {
        break missingId;
      }

      id = R.id.iconMapFlag;
      ImageView iconMapFlag = rootView.findViewById(id);
      if (iconMapFlag == null) {
        break missingId;
      }

      id = R.id.iconMapFlagCheck;
      ImageView iconMapFlagCheck = rootView.findViewById(id);
      if (iconMapFlagCheck == null) {
        break missingId;
      }

      id = R.id.mapOperationImage;
      ImageView mapOperationImage = rootView.findViewById(id);
      if (mapOperationImage == null) {
        break missingId;
      }

      id = R.id.mapOperationInfoContainer;
      LinearLayout mapOperationInfoContainer = rootView.findViewById(id);
      if (mapOperationInfoContainer == null) {
        break missingId;
      }

      id = R.id.mapSizeDeleteContainer;
      RelativeLayout mapSizeDeleteContainer = rootView.findViewById(id);
      if (mapSizeDeleteContainer == null) {
        break missingId;
      }

      // The layout root is bound directly by a cast instead of by findViewById, so it can never be
      // reported as missing; the cast throws ClassCastException if rootView is not a
      // RelativeLayout.
      RelativeLayout mapdownloadRoot = (RelativeLayout) rootView;

      id = R.id.operationProgressBar;
      ProgressBar operationProgressBar = rootView.findViewById(id);
      if (operationProgressBar == null) {
        break missingId;
      }

      id = R.id.operationText;
      TextView operationText = rootView.findViewById(id);
      if (operationText == null) {
        break missingId;
      }

      id = R.id.textDownLoadedMaps;
      TextView textDownLoadedMaps = rootView.findViewById(id);
      if (textDownLoadedMaps == null) {
        break missingId;
      }

      id = R.id.textMapPackage;
      TextView textMapPackage = rootView.findViewById(id);
      if (textMapPackage == null) {
        break missingId;
      }

      id = R.id.textMapSize;
      TextView textMapSize = rootView.findViewById(id);
      if (textMapSize == null) {
        break missingId;
      }

      // The same view is passed as both rootView and mapdownloadRoot, so getRoot() and
      // mapdownloadRoot always refer to one object.
      return new ListItemMapsBinding((RelativeLayout) rootView, downloadedProgress, iconMapFlag,
          iconMapFlagCheck, mapOperationImage, mapOperationInfoContainer, mapSizeDeleteContainer,
          mapdownloadRoot, operationProgressBar, operationText, textDownLoadedMaps, textMapPackage,
          textMapSize);
    }
    // Resolves the numeric id back to its resource name so the message is readable; this itself
    // throws if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
