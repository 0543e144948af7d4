/*
 * Wraps an init-sequence step for entering a bike frame number, a RelativeLayout root holding an
 * EditText, a next button, an icon, a GTTextView, containers, dividers, and an InitSequenceFooter.
 * The inflate overloads delegate to bind, which resolves nine children under the root in field
 * order. Every child is required. The first absent one makes bind throw a NullPointerException
 * with its resource name, and otherwise all fields are filled through the private constructor.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTTextView;
import com.lanvedex.smartphoneapps.view.InitSequenceFooter;

public final class InitSequenceBikeFrameLicenceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bikeFrameIDIcon;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final RelativeLayout footerContainer;

  /**
   * Its id is frame_number_edit_text in snake_case, while most neighbours use camelCase ids; the
   * lookup must match the layout exactly.
   */
  @NonNull
  public final EditText frameNumberEditText;

  @NonNull
  public final View headerDivider1;

  @NonNull
  public final View headerDivider2;

  @NonNull
  public final InitSequenceFooter initSequenceFooter;

  /**
   * A GTTextView rather than a plain TextView, so a layout defining this id as some other text
   * class fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final GTTextView registerTextContent;

  @NonNull
  public final LinearLayout stepInfoContainer;

  private InitSequenceBikeFrameLicenceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bikeFrameIDIcon, @NonNull Button buttonNext,
      @NonNull RelativeLayout footerContainer, @NonNull EditText frameNumberEditText,
      @NonNull View headerDivider1, @NonNull View headerDivider2,
      @NonNull InitSequenceFooter initSequenceFooter, @NonNull GTTextView registerTextContent,
      @NonNull LinearLayout stepInfoContainer) {
    this.rootView = rootView;
    this.bikeFrameIDIcon = bikeFrameIDIcon;
    this.buttonNext = buttonNext;
    this.footerContainer = footerContainer;
    this.frameNumberEditText = frameNumberEditText;
    this.headerDivider1 = headerDivider1;
    this.headerDivider2 = headerDivider2;
    this.initSequenceFooter = initSequenceFooter;
    this.registerTextContent = registerTextContent;
    this.stepInfoContainer = stepInfoContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitSequenceBikeFrameLicenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceBikeFrameLicenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; with attachToParent true, attaching happens through addView
    // below, and a null parent would fail there.
    View root = inflater.inflate(R.layout.init_sequence_bike_frame_licence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitSequenceBikeFrameLicenceBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id recorded.
    int id;
    // Nine required lookups follow, in field order; if both buttonNext and footerContainer are
    // absent, only buttonNext is named.
    missingId: {
      ImageView bikeFrameIDIcon = rootView.findViewById(R.id.bikeFrameIDIcon);
      if (bikeFrameIDIcon == null) {
        id = R.id.bikeFrameIDIcon;
        break missingId;
      }
      Button buttonNext = rootView.findViewById(R.id.buttonNext);
      if (buttonNext == null) {
        id = R.id.buttonNext;
        break missingId;
      }
      RelativeLayout footerContainer = rootView.findViewById(R.id.footerContainer);
      if (footerContainer == null) {
        id = R.id.footerContainer;
        break missingId;
      }
      EditText frameNumberEditText = rootView.findViewById(R.id.frame_number_edit_text);
      if (frameNumberEditText == null) {
        id = R.id.frame_number_edit_text;
        break missingId;
      }
      // The divider ids are the same as in InitSequenceBasemapDownloadBinding; each binding only
      // searches its own root, so they do not collide.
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
      InitSequenceFooter initSequenceFooter = rootView.findViewById(R.id.initSequenceFooter);
      if (initSequenceFooter == null) {
        id = R.id.initSequenceFooter;
        break missingId;
      }
      GTTextView registerTextContent = rootView.findViewById(R.id.register_text_content);
      if (registerTextContent == null) {
        id = R.id.register_text_content;
        break missingId;
      }
      LinearLayout stepInfoContainer = rootView.findViewById(R.id.stepInfoContainer);
      if (stepInfoContainer == null) {
        id = R.id.stepInfoContainer;
        break missingId;
      }
      // Reached only once all nine lookups succeed. The root cast still requires a RelativeLayout
      // root element.
      return new InitSequenceBikeFrameLicenceBinding((RelativeLayout) rootView, bikeFrameIDIcon,
          buttonNext, footerContainer, frameNumberEditText, headerDivider1, headerDivider2,
          initSequenceFooter, registerTextContent, stepInfoContainer);
    }
    // The id recorded before the break is expanded to its full resource name, so the exception
    // names the view to add to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
