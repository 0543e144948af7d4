/*
 * Wraps the views of the init_sequence_settings layout: a next button, a footer container with the
 * footer view, two header dividers, a frame for settings content and its title text. An inflate
 * overload inflates the layout and passes the root to bind, or a caller passes an existing root to
 * bind directly. bind checks all seven children before it constructs the binding, so none of the
 * public fields can be null.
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

public final class InitSequenceSettingsBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, which gives callers the whole layout.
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
  public final FrameLayout settingsView;

  @NonNull
  public final TextView textSettings;

  /**
   * Reachable only from bind, which guarantees every argument is non-null.
   */
  private InitSequenceSettingsBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonNext,
      @NonNull RelativeLayout footerContainer, @NonNull View headerDivider1,
      @NonNull View headerDivider2, @NonNull InitSequenceFooter initSequenceFooter,
      @NonNull FrameLayout settingsView, @NonNull TextView textSettings) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.footerContainer = footerContainer;
    this.headerDivider1 = headerDivider1;
    this.headerDivider2 = headerDivider2;
    this.initSequenceFooter = initSequenceFooter;
    this.settingsView = settingsView;
    this.textSettings = textSettings;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root is returned detached, and its layout params are not resolved against a
   * container.
   */
  @NonNull
  public static InitSequenceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so inflate hands back the layout root itself; bind searches that
    // root, and attaching happens below if requested.
    View root = inflater.inflate(R.layout.init_sequence_settings, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the RelativeLayout root of this layout. Lookups run in the order below and stop at the
   * first id that is absent.
   */
  @NonNull
  public static InitSequenceSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // id is set before each lookup so the failing id survives the break. If settingsView were
      // missing, for example, the error would name it and textSettings would never be searched
      // for.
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

      id = R.id.settingsView;
      FrameLayout settingsView = rootView.findViewById(id);
      if (settingsView == null) {
        break missingId;
      }

      id = R.id.textSettings;
      TextView textSettings = rootView.findViewById(id);
      if (textSettings == null) {
        break missingId;
      }

      // Reached only when all seven views were found.
      return new InitSequenceSettingsBinding((RelativeLayout) rootView, buttonNext, footerContainer,
          headerDivider1, headerDivider2, initSequenceFooter, settingsView, textSettings);
    }
    // Converts the failing id to its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
