/*
 * Holds typed references to the nine child views of the welcome step layout together with its
 * RelativeLayout root. The inflate overloads create the tree from R.layout.init_sequence_welcome
 * and funnel into bind. bind looks each child up by id in declaration order and builds the
 * instance only when none is missing; otherwise it throws a NullPointerException that names the
 * first absent id.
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

public final class InitSequenceWelcomeBinding implements ViewBinding {
  /**
   * Private; callers get it through getRoot, whose RelativeLayout return type narrows the View
   * that ViewBinding declares.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonStart;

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
  public final TextView textWelcomeLong;

  @NonNull
  public final ImageView welcomeIcon;

  @NonNull
  public final TextView welcomeText;

  private InitSequenceWelcomeBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonStart, @NonNull RelativeLayout footerContainer,
      @NonNull View headerDivider1, @NonNull View headerDivider2,
      @NonNull InitSequenceFooter initSequenceFooter, @NonNull LinearLayout stepInfoContainer,
      @NonNull TextView textWelcomeLong, @NonNull ImageView welcomeIcon,
      @NonNull TextView welcomeText) {
    this.rootView = rootView;
    this.buttonStart = buttonStart;
    this.footerContainer = footerContainer;
    this.headerDivider1 = headerDivider1;
    this.headerDivider2 = headerDivider2;
    this.initSequenceFooter = initSequenceFooter;
    this.stepInfoContainer = stepInfoContainer;
    this.textWelcomeLong = textWelcomeLong;
    this.welcomeIcon = welcomeIcon;
    this.welcomeText = welcomeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitSequenceWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflated root here. Attaching is a separate,
    // explicit step, and requesting it with a null parent throws at addView.
    View root = inflater.inflate(R.layout.init_sequence_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitSequenceWelcomeBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that the error path reports exactly the id that failed.
    int id;
    missingId: {
      id = R.id.buttonStart;
      // findViewById searches rootView and all its descendants, so these views may sit at any
      // depth of the layout.
      Button buttonStart = rootView.findViewById(id);
      if (buttonStart == null) {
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

      id = R.id.textWelcomeLong;
      TextView textWelcomeLong = rootView.findViewById(id);
      if (textWelcomeLong == null) {
        break missingId;
      }

      id = R.id.welcomeIcon;
      ImageView welcomeIcon = rootView.findViewById(id);
      if (welcomeIcon == null) {
        break missingId;
      }

      id = R.id.welcomeText;
      TextView welcomeText = rootView.findViewById(id);
      if (welcomeText == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast then requires the root itself to be
      // a RelativeLayout.
      return new InitSequenceWelcomeBinding((RelativeLayout) rootView, buttonStart, footerContainer,
          headerDivider1, headerDivider2, initSequenceFooter, stepInfoContainer, textWelcomeLong,
          welcomeIcon, welcomeText);
    }
    // Example: if welcomeIcon is missing, id still holds R.id.welcomeIcon, and getResourceName
    // turns it into a name ending in id/welcomeIcon. welcomeText is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
