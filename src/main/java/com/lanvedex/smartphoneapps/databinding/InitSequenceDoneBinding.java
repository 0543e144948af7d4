/*
 * Gathers the nine child views of the init_sequence_done layout, among them an InitSequenceFooter
 * and two dividers, into final fields on one object. inflate builds the layout and hands its root
 * to bind, and bind can also wrap a root inflated elsewhere. bind checks each ID in a fixed order.
 * It either throws a NullPointerException naming the first missing one or returns an instance
 * whose fields are all non-null.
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

public final class InitSequenceDoneBinding implements ViewBinding {

  private final RelativeLayout rootView;

  public final Button buttonOk;

  public final ImageView doneIcon;

  public final RelativeLayout footerContainer;

  /**
   * Typed as plain View, so the lookup accepts whatever widget carries this ID, and callers get
   * only the View API from it.
   */
  public final View headerDivider1;

  public final View headerDivider2;

  /**
   * Looked up with the InitSequenceFooter type, so the view with this ID must be that class or a
   * subclass; otherwise the assignment in bind throws a ClassCastException.
   */
  public final InitSequenceFooter initSequenceFooter;

  public final LinearLayout stepInfoContainer;

  public final TextView textConnectSuccessful;

  public final TextView textDone;

  private InitSequenceDoneBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonOk,
      @NonNull ImageView doneIcon, @NonNull RelativeLayout footerContainer,
      @NonNull View headerDivider1, @NonNull View headerDivider2,
      @NonNull InitSequenceFooter initSequenceFooter, @NonNull LinearLayout stepInfoContainer,
      @NonNull TextView textConnectSuccessful, @NonNull TextView textDone) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.doneIcon = doneIcon;
    this.footerContainer = footerContainer;
    this.headerDivider1 = headerDivider1;
    this.headerDivider2 = headerDivider2;
    this.initSequenceFooter = initSequenceFooter;
    this.stepInfoContainer = stepInfoContainer;
    this.textConnectSuccessful = textConnectSuccessful;
    this.textDone = textDone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitSequenceDoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for an unattached root with no parent, which leaves the root without layout
    // parameters from a parent until something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; it only uses parent for layout parameters, and the
    // addView below does the attaching, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.init_sequence_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitSequenceDoneBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    // Leaving this block by break skips the return and reaches the error path with id left at the
    // failed lookup; with buttonOk missing, the message names buttonOk even if later views are
    // missing too.
    missingId: {
      id = R.id.buttonOk;
      Button buttonOk = rootView.findViewById(id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.doneIcon;
      ImageView doneIcon = rootView.findViewById(id);
      if (doneIcon == null) {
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

      id = R.id.textConnectSuccessful;
      TextView textConnectSuccessful = rootView.findViewById(id);
      if (textConnectSuccessful == null) {
        break missingId;
      }

      id = R.id.textDone;
      TextView textDone = rootView.findViewById(id);
      if (textDone == null) {
        break missingId;
      }

      return new InitSequenceDoneBinding((RelativeLayout) rootView, buttonOk, doneIcon,
          footerContainer, headerDivider1, headerDivider2, initSequenceFooter, stepInfoContainer,
          textConnectSuccessful, textDone);
    }
    // getResourceName yields the full package:type/name form of the failed ID, which is what the
    // exception message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
