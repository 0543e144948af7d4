/*
 * Gives typed access to the views of the map screen layout, whose root must be a RelativeLayout.
 * inflate builds the tree from R.layout.fragment_map and hands the root to bind. bind runs 21
 * required lookups in a fixed order, plus one optional lookup and one field taken from the root
 * itself. It returns a binding only when every required view exists; otherwise it throws, naming
 * the first absent id. Callers that use tclEbikeInfo must handle null, because it is the only
 * field that may be absent without failing bind.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.ContextMenuView;
import com.lanvedex.smartphoneapps.view.EBikeInfoView;
import com.lanvedex.smartphoneapps.view.MapDownloadButton;
import com.lanvedex.smartphoneapps.view.MapHeaderView;
import com.lanvedex.smartphoneapps.view.RoundedCornerLayout;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;
import com.lanvedex.smartphoneapps.view.TurnInstructionView;
import com.lanvedex.smartphoneapps.view.triangle.TriangleContentHalfLayout;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

public final class FragmentMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonGroupOpener;

  @NonNull
  public final ImageView buttonLayer;

  @NonNull
  public final View buttonLayerDivider;

  @NonNull
  public final ImageView buttonMyLocation;

  @NonNull
  public final View buttonNaviDivider;

  @NonNull
  public final ImageView buttonRHA;

  @NonNull
  public final View buttonRHADivider;

  @NonNull
  public final ImageView buttonSearch;

  @NonNull
  public final ImageView buttonStopNavi;

  @NonNull
  public final RoundedCornerLayout buttonsGroup;

  @NonNull
  public final ImageView compass;

  @NonNull
  public final ContextMenuView contextMenuView;

  @NonNull
  public final EBikeInfoView ebikIndicator;

  @NonNull
  public final View gtMapScaleBar;

  @NonNull
  public final MapDownloadButton mapDownloadProgress;

  @NonNull
  public final MapHeaderView mapHeader;

  @NonNull
  public final SmartphoneMapView mapViewContainder;

  /**
   * This is the same instance as rootView, taken by casting the root in bind rather than by a
   * lookup.
   */
  @NonNull
  public final RelativeLayout mapViewLayout;

  @NonNull
  public final Button networkStatusButton;

  @NonNull
  public final RelativeLayout slidingHeader;

  /**
   * Null when the inflated layout has no tcl_ebike_info child; bind does not fail in that case, so
   * callers must check before use.
   */
  @Nullable
  public final TriangleContentHalfLayout tclEbikeInfo;

  @NonNull
  public final TrianglesLayout tlFooter;

  @NonNull
  public final TurnInstructionView tviewTurnInfoContainer;

  private FragmentMapBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonGroupOpener, @NonNull ImageView buttonLayer,
      @NonNull View buttonLayerDivider, @NonNull ImageView buttonMyLocation,
      @NonNull View buttonNaviDivider, @NonNull ImageView buttonRHA, @NonNull View buttonRHADivider,
      @NonNull ImageView buttonSearch, @NonNull ImageView buttonStopNavi,
      @NonNull RoundedCornerLayout buttonsGroup, @NonNull ImageView compass,
      @NonNull ContextMenuView contextMenuView, @NonNull EBikeInfoView ebikIndicator,
      @NonNull View gtMapScaleBar, @NonNull MapDownloadButton mapDownloadProgress,
      @NonNull MapHeaderView mapHeader, @NonNull SmartphoneMapView mapViewContainder,
      @NonNull RelativeLayout mapViewLayout, @NonNull Button networkStatusButton,
      @NonNull RelativeLayout slidingHeader, @Nullable TriangleContentHalfLayout tclEbikeInfo,
      @NonNull TrianglesLayout tlFooter, @NonNull TurnInstructionView tviewTurnInfoContainer) {
    this.rootView = rootView;
    this.buttonGroupOpener = buttonGroupOpener;
    this.buttonLayer = buttonLayer;
    this.buttonLayerDivider = buttonLayerDivider;
    this.buttonMyLocation = buttonMyLocation;
    this.buttonNaviDivider = buttonNaviDivider;
    this.buttonRHA = buttonRHA;
    this.buttonRHADivider = buttonRHADivider;
    this.buttonSearch = buttonSearch;
    this.buttonStopNavi = buttonStopNavi;
    this.buttonsGroup = buttonsGroup;
    this.compass = compass;
    this.contextMenuView = contextMenuView;
    this.ebikIndicator = ebikIndicator;
    this.gtMapScaleBar = gtMapScaleBar;
    this.mapDownloadProgress = mapDownloadProgress;
    this.mapHeader = mapHeader;
    this.mapViewContainder = mapViewContainder;
    this.mapViewLayout = mapViewLayout;
    this.networkStatusButton = networkStatusButton;
    this.slidingHeader = slidingHeader;
    this.tclEbikeInfo = tclEbikeInfo;
    this.tlFooter = tlFooter;
    this.tviewTurnInfoContainer = tviewTurnInfoContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller is responsible for adding
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root, which bind needs. If
    // true were passed, the inflater would return the parent instead, and the cast in bind would
    // apply to the wrong view.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    int id;
    // Each required step stores the id and then looks it up, so the label break carries the
    // failing id out of the block. Because lookups are sequential, several absent views still
    // produce a single message for the earliest one in this order.
    missingId: {
      id = R.id.buttonGroupOpener;
      // findViewById searches the root and all its descendants, so these views may sit at any
      // depth in the tree.
      ImageButton buttonGroupOpener = rootView.findViewById(id);
      if (buttonGroupOpener == null) {
        break missingId;
      }

      id = R.id.buttonLayer;
      ImageView buttonLayer = rootView.findViewById(id);
      if (buttonLayer == null) {
        break missingId;
      }

      id = R.id.buttonLayerDivider;
      View buttonLayerDivider = rootView.findViewById(id);
      if (buttonLayerDivider == null) {
        break missingId;
      }

      id = R.id.buttonMyLocation;
      ImageView buttonMyLocation = rootView.findViewById(id);
      if (buttonMyLocation == null) {
        break missingId;
      }

      id = R.id.buttonNaviDivider;
      View buttonNaviDivider = rootView.findViewById(id);
      if (buttonNaviDivider == null) {
        break missingId;
      }

      id = R.id.buttonRHA;
      ImageView buttonRHA = rootView.findViewById(id);
      if (buttonRHA == null) {
        break missingId;
      }

      id = R.id.buttonRHADivider;
      View buttonRHADivider = rootView.findViewById(id);
      if (buttonRHADivider == null) {
        break missingId;
      }

      id = R.id.buttonSearch;
      ImageView buttonSearch = rootView.findViewById(id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.buttonStopNavi;
      ImageView buttonStopNavi = rootView.findViewById(id);
      if (buttonStopNavi == null) {
        break missingId;
      }

      id = R.id.buttonsGroup;
      RoundedCornerLayout buttonsGroup = rootView.findViewById(id);
      if (buttonsGroup == null) {
        break missingId;
      }

      id = R.id.compass;
      ImageView compass = rootView.findViewById(id);
      if (compass == null) {
        break missingId;
      }

      id = R.id.context_menu_view;
      ContextMenuView contextMenuView = rootView.findViewById(id);
      if (contextMenuView == null) {
        break missingId;
      }

      id = R.id.ebikIndicator;
      EBikeInfoView ebikIndicator = rootView.findViewById(id);
      if (ebikIndicator == null) {
        break missingId;
      }

      // Kept as a plain View, so any view type with this id satisfies the check.
      id = R.id.gt_map_scale_bar;
      View gtMapScaleBar = rootView.findViewById(id);
      if (gtMapScaleBar == null) {
        break missingId;
      }

      id = R.id.mapDownloadProgress;
      MapDownloadButton mapDownloadProgress = rootView.findViewById(id);
      if (mapDownloadProgress == null) {
        break missingId;
      }

      id = R.id.map_header;
      MapHeaderView mapHeader = rootView.findViewById(id);
      if (mapHeader == null) {
        break missingId;
      }

      id = R.id.map_view_containder;
      SmartphoneMapView mapViewContainder = rootView.findViewById(id);
      if (mapViewContainder == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout; no id check is
      // needed because the root always exists.
      RelativeLayout mapViewLayout = (RelativeLayout) rootView;

      id = R.id.networkStatusButton;
      Button networkStatusButton = rootView.findViewById(id);
      if (networkStatusButton == null) {
        break missingId;
      }

      id = R.id.sliding_header;
      RelativeLayout slidingHeader = rootView.findViewById(id);
      if (slidingHeader == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      TriangleContentHalfLayout tclEbikeInfo = rootView.findViewById(R.id.tcl_ebike_info);

      // The optional lookup above does not update id. That is harmless, because id is reassigned
      // here before the next null check can break.
      id = R.id.tl_footer;
      TrianglesLayout tlFooter = rootView.findViewById(id);
      if (tlFooter == null) {
        break missingId;
      }

      id = R.id.tview_turn_info_container;
      TurnInstructionView tviewTurnInfoContainer = rootView.findViewById(id);
      if (tviewTurnInfoContainer == null) {
        break missingId;
      }

      // rootView and mapViewLayout receive the same object, and tclEbikeInfo may be null here.
      return new FragmentMapBinding((RelativeLayout) rootView, buttonGroupOpener, buttonLayer,
          buttonLayerDivider, buttonMyLocation, buttonNaviDivider, buttonRHA, buttonRHADivider,
          buttonSearch, buttonStopNavi, buttonsGroup, compass, contextMenuView, ebikIndicator,
          gtMapScaleBar, mapDownloadProgress, mapHeader, mapViewContainder, mapViewLayout,
          networkStatusButton, slidingHeader, tclEbikeInfo, tlFooter, tviewTurnInfoContainer);
    }
    // Only breaks reach this line. The message is built from the resource name of the id stored
    // last, for example a name ending in id/compass when compass was the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
