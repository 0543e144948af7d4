/*
 * Binds the POI search layout. Its RelativeLayout root holds three ConstraintLayout buttons plus
 * one button held as a plain View, four Guidelines, four ImageViews, five GTTextViews, a
 * TrianglesLayout, and an included result layout wrapped in its own PoiSearchResultBinding. Both
 * inflate overloads build the tree from R.layout.search_offline_poi and call bind, which resolves
 * nineteen children in field order and constructs the binding only if every one is present. The
 * nested binding is built during that same pass, so an instance of this class always carries a
 * binding for the result area.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;
import com.lanvedex.smartphoneapps.view.triangle.TrianglesLayout;

/** Poi search */
public final class SearchOfflinePoiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed only as View, so any view class under button_poi_name binds, and callers get no
   * widget-specific methods without a cast.
   */
  @NonNull
  public final View buttonPoiName;

  @NonNull
  public final ConstraintLayout buttonPoiType;

  @NonNull
  public final ConstraintLayout buttonSearchPoi;

  @NonNull
  public final ConstraintLayout buttonSearchPosition;

  /**
   * The four Guidelines are required like any other child, so a layout variant without
   * guideline_top2, for example, fails to bind.
   */
  @NonNull
  public final Guideline guidelineBottom1;

  @NonNull
  public final Guideline guidelineBottom2;

  @NonNull
  public final Guideline guidelineTop1;

  @NonNull
  public final Guideline guidelineTop2;

  @NonNull
  public final ImageView iconPoiName;

  @NonNull
  public final ImageView iconPoiType;

  @NonNull
  public final ImageView iconSearchPos;

  @NonNull
  public final ImageView iconStartSearch;

  /**
   * Holds a binding, not a view: the included layout's views are reached through this nested
   * binding rather than through fields of this class.
   */
  @NonNull
  public final PoiSearchResultBinding searchResult;

  @NonNull
  public final GTTextView textPoiName;

  @NonNull
  public final GTTextView textPoiType;

  @NonNull
  public final GTTextView textSearchPos;

  @NonNull
  public final TrianglesLayout triangles;

  @NonNull
  public final GTTextView valuePoiType;

  @NonNull
  public final GTTextView valueSearchPos;

  /**
   * Instances come only from bind, which has checked every argument for null before calling this.
   */
  private SearchOfflinePoiBinding(@NonNull RelativeLayout rootView, @NonNull View buttonPoiName,
      @NonNull ConstraintLayout buttonPoiType, @NonNull ConstraintLayout buttonSearchPoi,
      @NonNull ConstraintLayout buttonSearchPosition, @NonNull Guideline guidelineBottom1,
      @NonNull Guideline guidelineBottom2, @NonNull Guideline guidelineTop1,
      @NonNull Guideline guidelineTop2, @NonNull ImageView iconPoiName,
      @NonNull ImageView iconPoiType, @NonNull ImageView iconSearchPos,
      @NonNull ImageView iconStartSearch, @NonNull PoiSearchResultBinding searchResult,
      @NonNull GTTextView textPoiName, @NonNull GTTextView textPoiType,
      @NonNull GTTextView textSearchPos, @NonNull TrianglesLayout triangles,
      @NonNull GTTextView valuePoiType, @NonNull GTTextView valueSearchPos) {
    this.rootView = rootView;
    this.buttonPoiName = buttonPoiName;
    this.buttonPoiType = buttonPoiType;
    this.buttonSearchPoi = buttonSearchPoi;
    this.buttonSearchPosition = buttonSearchPosition;
    this.guidelineBottom1 = guidelineBottom1;
    this.guidelineBottom2 = guidelineBottom2;
    this.guidelineTop1 = guidelineTop1;
    this.guidelineTop2 = guidelineTop2;
    this.iconPoiName = iconPoiName;
    this.iconPoiType = iconPoiType;
    this.iconSearchPos = iconSearchPos;
    this.iconStartSearch = iconStartSearch;
    this.searchResult = searchResult;
    this.textPoiName = textPoiName;
    this.textPoiType = textPoiType;
    this.textSearchPos = textSearchPos;
    this.triangles = triangles;
    this.valuePoiType = valuePoiType;
    this.valueSearchPos = valueSearchPos;
  }

  /**
   * Returns the same RelativeLayout that bind cast, which is the view to place in a hierarchy.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchOfflinePoiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchOfflinePoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the parent supplies layout parameters, and a true
    // attachToParent then adds the root, which needs a non-null parent.
    View root = inflater.inflate(R.layout.search_offline_poi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchOfflinePoiBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // With nineteen lookups, id names the one that failed. For example, if every view through
    // icon_start_search exists but search_result does not, the exception names search_result and
    // the text and value views are never looked up.
    missingId: {
      id = R.id.button_poi_name;
      View buttonPoiName = rootView.findViewById(id);
      if (buttonPoiName == null) {
        break missingId;
      }

      id = R.id.button_poi_type;
      ConstraintLayout buttonPoiType = rootView.findViewById(id);
      if (buttonPoiType == null) {
        break missingId;
      }

      id = R.id.button_search_poi;
      ConstraintLayout buttonSearchPoi = rootView.findViewById(id);
      if (buttonSearchPoi == null) {
        break missingId;
      }

      id = R.id.button_search_position;
      ConstraintLayout buttonSearchPosition = rootView.findViewById(id);
      if (buttonSearchPosition == null) {
        break missingId;
      }

      id = R.id.guideline_bottom1;
      Guideline guidelineBottom1 = rootView.findViewById(id);
      if (guidelineBottom1 == null) {
        break missingId;
      }

      id = R.id.guideline_bottom2;
      Guideline guidelineBottom2 = rootView.findViewById(id);
      if (guidelineBottom2 == null) {
        break missingId;
      }

      id = R.id.guideline_top1;
      Guideline guidelineTop1 = rootView.findViewById(id);
      if (guidelineTop1 == null) {
        break missingId;
      }

      id = R.id.guideline_top2;
      Guideline guidelineTop2 = rootView.findViewById(id);
      if (guidelineTop2 == null) {
        break missingId;
      }

      id = R.id.icon_poi_name;
      ImageView iconPoiName = rootView.findViewById(id);
      if (iconPoiName == null) {
        break missingId;
      }

      id = R.id.icon_poi_type;
      ImageView iconPoiType = rootView.findViewById(id);
      if (iconPoiType == null) {
        break missingId;
      }

      id = R.id.icon_search_pos;
      ImageView iconSearchPos = rootView.findViewById(id);
      if (iconSearchPos == null) {
        break missingId;
      }

      id = R.id.icon_start_search;
      ImageView iconStartSearch = rootView.findViewById(id);
      if (iconStartSearch == null) {
        break missingId;
      }

      id = R.id.search_result;
      View searchResult = rootView.findViewById(id);
      if (searchResult == null) {
        break missingId;
      }
      // The include is bound here, before the later lookups, so any exception thrown by
      // PoiSearchResultBinding.bind leaves this method directly rather than through the missingId
      // path.
      PoiSearchResultBinding binding_searchResult = PoiSearchResultBinding.bind(searchResult);

      id = R.id.text_poi_name;
      GTTextView textPoiName = rootView.findViewById(id);
      if (textPoiName == null) {
        break missingId;
      }

      id = R.id.text_poi_type;
      GTTextView textPoiType = rootView.findViewById(id);
      if (textPoiType == null) {
        break missingId;
      }

      id = R.id.text_search_pos;
      GTTextView textSearchPos = rootView.findViewById(id);
      if (textSearchPos == null) {
        break missingId;
      }

      id = R.id.triangles;
      // A view with this ID that is not a TrianglesLayout throws ClassCastException at this
      // assignment rather than being reported as missing; the same holds for every typed lookup in
      // this method.
      TrianglesLayout triangles = rootView.findViewById(id);
      if (triangles == null) {
        break missingId;
      }

      id = R.id.value_poi_type;
      GTTextView valuePoiType = rootView.findViewById(id);
      if (valuePoiType == null) {
        break missingId;
      }

      id = R.id.value_search_pos;
      GTTextView valueSearchPos = rootView.findViewById(id);
      if (valueSearchPos == null) {
        break missingId;
      }

      // Only once all nineteen children are in hand is the root cast to RelativeLayout, which
      // throws ClassCastException for any other root type.
      return new SearchOfflinePoiBinding((RelativeLayout) rootView, buttonPoiName, buttonPoiType,
          buttonSearchPoi, buttonSearchPosition, guidelineBottom1, guidelineBottom2, guidelineTop1,
          guidelineTop2, iconPoiName, iconPoiType, iconSearchPos, iconStartSearch,
          binding_searchResult, textPoiName, textPoiType, textSearchPos, triangles, valuePoiType,
          valueSearchPos);
    }
    // id holds the last ID assigned before the break, so the message names exactly one view even
    // when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
