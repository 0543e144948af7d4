/*
 * Binds the popup_voice_guidance layout, which has a LinearLayout root, a done button, a header
 * text, a thin divider, a title container and a list view. The inflate overloads create and
 * optionally attach the root, then defer to bind. bind resolves all five children by id in a fixed
 * order. It either returns a binding with every field set or throws a NullPointerException naming
 * the first absent id.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class PopupVoiceGuidanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final View thinLine;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final ListView voicePackListView;

  /**
   * The constructor is private, so instances come only from bind, which has already checked each
   * field for null.
   */
  private PopupVoiceGuidanceBinding(@NonNull LinearLayout rootView, @NonNull Button doneButton,
      @NonNull TextView headerText, @NonNull View thinLine, @NonNull LinearLayout titleLayout,
      @NonNull ListView voicePackListView) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.headerText = headerText;
    this.thinLine = thinLine;
    this.titleLayout = titleLayout;
    this.voicePackListView = voicePackListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupVoiceGuidanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupVoiceGuidanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so bind receives the layout root; attaching happens
    // afterwards only when attachToParent is true, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_voice_guidance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupVoiceGuidanceBinding bind(@NonNull View rootView) {
    // id names the lookup in progress, so after a break it identifies the missing view; for
    // example, if the list view alone were absent, id would equal R.id.voicePackListView.
    int id;
    // Each failed lookup breaks to the shared error path after this block; a full pass returns
    // from inside it.
    missingId: {
      id = R.id.doneButton;
      Button doneButton = rootView.findViewById(id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.thinLine;
      View thinLine = rootView.findViewById(id);
      if (thinLine == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      // titleLayout is a child found by id, not the root, so the layout must contain a separate
      // view with this id.
      LinearLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.voicePackListView;
      ListView voicePackListView = rootView.findViewById(id);
      if (voicePackListView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every child is found, so a wrong-typed
      // root shows up as ClassCastException rather than as a missing-view error.
      return new PopupVoiceGuidanceBinding((LinearLayout) rootView, doneButton, headerText,
          thinLine, titleLayout, voicePackListView);
    }
    // getResourceName expands the stored id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
