/*
 * Gives typed access to the views of the init_sequence_timeout layout: the try-again button, the
 * footer and its container, two header dividers, a step-info container, two text views and the
 * timeout icon. The inflate overloads create the layout and pass its root to bind. bind can also
 * take a root inflated elsewhere. All nine children are resolved in bind before the private
 * constructor runs, so a constructed instance has no null fields and getRoot returns the
 * RelativeLayout those children belong to.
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

public final class InitSequenceTimeoutBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; the public fields cover the individual children.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonTryAgain;

  @NonNull
  public final RelativeLayout footerContainer;

  @NonNull
  public final View headerDivider1;

  @NonNull
  public final View headerDivider2;

  @NonNull
  public final InitSequenceFooter initSequenceFooter;

  @NonNull
  public final LinearLayout stepInfoContainer;

  @NonNull
  public final TextView textEstabilishConnection;

  @NonNull
  public final TextView textTimeOut;

  @NonNull
  public final ImageView timeoutIcon;

  /**
   * Private: the only caller is bind, which has already checked every view for null.
   */
  private InitSequenceTimeoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonTryAgain, @NonNull RelativeLayout footerContainer,
      @NonNull View headerDivider1, @NonNull View headerDivider2,
      @NonNull InitSequenceFooter initSequenceFooter, @NonNull LinearLayout stepInfoContainer,
      @NonNull TextView textEstabilishConnection, @NonNull TextView textTimeOut,
      @NonNull ImageView timeoutIcon) {
    this.rootView = rootView;
    this.buttonTryAgain = buttonTryAgain;
    this.footerContainer = footerContainer;
    this.headerDivider1 = headerDivider1;
    this.headerDivider2 = headerDivider2;
    this.initSequenceFooter = initSequenceFooter;
    this.stepInfoContainer = stepInfoContainer;
    this.textEstabilishConnection = textEstabilishConnection;
    this.textTimeOut = textTimeOut;
    this.timeoutIcon = timeoutIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent, so the root comes back detached, without layout params resolved
   * against any container.
   */
  @NonNull
  public static InitSequenceTimeoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceTimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root that bind must search; the optional
    // attach is done by hand afterwards.
    View root = inflater.inflate(R.layout.init_sequence_timeout, parent, false);
    // This branch needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's RelativeLayout root, because the constructor call casts it.
   * Lookups happen in the fixed order below.
   */
  @NonNull
  public static InitSequenceTimeoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // The id is stored before each lookup so a break leaves the failing one behind. For example,
      // if textTimeOut is missing after the first seven views are found, the message names
      // textTimeOut and timeoutIcon is never checked.
      id = R.id.buttonTryAgain;
      Button buttonTryAgain = rootView.findViewById(id);
      if (buttonTryAgain == null) {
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

      id = R.id.stepInfoContainer;
      LinearLayout stepInfoContainer = rootView.findViewById(id);
      if (stepInfoContainer == null) {
        break missingId;
      }

      id = R.id.textEstabilishConnection;
      TextView textEstabilishConnection = rootView.findViewById(id);
      if (textEstabilishConnection == null) {
        break missingId;
      }

      id = R.id.textTimeOut;
      TextView textTimeOut = rootView.findViewById(id);
      if (textTimeOut == null) {
        break missingId;
      }

      id = R.id.timeoutIcon;
      ImageView timeoutIcon = rootView.findViewById(id);
      if (timeoutIcon == null) {
        break missingId;
      }

      // Reached only after all nine lookups return a view.
      return new InitSequenceTimeoutBinding((RelativeLayout) rootView, buttonTryAgain,
          footerContainer, headerDivider1, headerDivider2, initSequenceFooter, stepInfoContainer,
          textEstabilishConnection, textTimeOut, timeoutIcon);
    }
    // Maps the failing id to its package:type/entry resource name, so the exception message
    // identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
