/*
 * Binds the left-aligned result item layout, a ConstraintLayout root holding two Guidelines, an
 * ImageView and two GTTextViews. Inflation from R.layout.search_offline_item_left_result feeds
 * bind, which checks the five children in a fixed order and builds the instance only when all are
 * present. Any absent child ends in one NullPointerException that names it.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;

/** Item search result with text result on left side */
public final class SearchOfflineItemLeftResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final ImageView searchImg;

  @NonNull
  public final GTTextView searchText;

  @NonNull
  public final GTTextView searchTextResult;

  private SearchOfflineItemLeftResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineTop,
      @NonNull ImageView searchImg, @NonNull GTTextView searchText,
      @NonNull GTTextView searchTextResult) {
    this.rootView = rootView;
    this.guidelineBottom = guidelineBottom;
    this.guidelineTop = guidelineTop;
    this.searchImg = searchImg;
    this.searchText = searchText;
    this.searchTextResult = searchTextResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchOfflineItemLeftResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchOfflineItemLeftResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout parameters only and attachment is handled afterwards, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.search_offline_item_left_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchOfflineItemLeftResultBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Lookups run guideline_bottom, guideline_top, search_img, search_text, search_text_result,
    // and the first null breaks out, so a layout missing both guideline_top and search_text_result
    // reports guideline_top.
    missingId: {
      id = R.id.guideline_bottom;
      Guideline guidelineBottom = rootView.findViewById(id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = rootView.findViewById(id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.search_img;
      ImageView searchImg = rootView.findViewById(id);
      if (searchImg == null) {
        break missingId;
      }

      id = R.id.search_text;
      // A view found under this ID but of another class is not reported as missing; the assignment
      // from findViewById throws ClassCastException instead.
      GTTextView searchText = rootView.findViewById(id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.search_text_result;
      GTTextView searchTextResult = rootView.findViewById(id);
      if (searchTextResult == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout is the last check and throws ClassCastException if the
      // root is another layout type.
      return new SearchOfflineItemLeftResultBinding((ConstraintLayout) rootView, guidelineBottom,
          guidelineTop, searchImg, searchText, searchTextResult);
    }
    // getResourceName gives the full package:type/entry name of id, so the message names the view
    // rather than printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
