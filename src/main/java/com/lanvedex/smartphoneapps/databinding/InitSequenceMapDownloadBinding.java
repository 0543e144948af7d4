/*
 * Holds typed references to the views of the init_sequence_map_download layout: the next button,
 * the footer and its container, two header dividers, the map download frame and its title text.
 * The inflate overloads build the layout and hand its root to bind, and bind can also be called on
 * a root inflated elsewhere. bind finds all seven children before it calls the private
 * constructor, so every public field is non-null once an instance exists.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.InitSequenceFooter;

public final class InitSequenceMapDownloadBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which callers use to attach the whole layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final RelativeLayout footerContainer;

  @NonNull
  public final View headerDivider1;

  @NonNull
  public final View headerDivider2;

  @NonNull
  public final InitSequenceFooter initSequenceFooter;

  @NonNull
  public final FrameLayout mapDownloadView;

  @NonNull
  public final TextView textDownloadMaps;

  /**
   * Only bind calls this, after every view has been found.
   */
  private InitSequenceMapDownloadBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonNext, @NonNull RelativeLayout footerContainer,
      @NonNull View headerDivider1, @NonNull View headerDivider2,
      @NonNull InitSequenceFooter initSequenceFooter, @NonNull FrameLayout mapDownloadView,
      @NonNull TextView textDownloadMaps) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.footerContainer = footerContainer;
    this.headerDivider1 = headerDivider1;
    this.headerDivider2 = headerDivider2;
    this.initSequenceFooter = initSequenceFooter;
    this.mapDownloadView = mapDownloadView;
    this.textDownloadMaps = textDownloadMaps;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the returned root is detached and its XML layout params are not applied
   * against a container.
   */
  @NonNull
  public static InitSequenceMapDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceMapDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
    // requires; attaching is done separately below.
    View root = inflater.inflate(R.layout.init_sequence_map_download, parent, false);
    // A true attachToParent with a null parent fails on addView, so callers that attach must
    // supply the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout that contains all seven ids below; otherwise the cast or the
   * missing-view exception stops construction.
   */
  @NonNull
  public static InitSequenceMapDownloadBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // Each step records its id before the lookup. If, say, footerContainer is absent, the break
      // leaves id equal to R.id.footerContainer and the lookups after it are skipped.
      id = R.id.buttonNext;
      Button buttonNext = rootView.findViewById(id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.footerContainer;
      RelativeLayout footerContainer = rootView.findViewById(id);
      if (footerContainer == null) {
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

      id = R.id.mapDownloadView;
      FrameLayout mapDownloadView = rootView.findViewById(id);
      if (mapDownloadView == null) {
        break missingId;
      }

      id = R.id.textDownloadMaps;
      TextView textDownloadMaps = rootView.findViewById(id);
      if (textDownloadMaps == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeed.
      return new InitSequenceMapDownloadBinding((RelativeLayout) rootView, buttonNext,
          footerContainer, headerDivider1, headerDivider2, initSequenceFooter, mapDownloadView,
          textDownloadMaps);
    }
    // Reports the first missing view by its resource name instead of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
