/*
 * Binds the voice-download layout: a ListView, two plain views and an included footer, which is
 * wrapped in its own LayoutInitFooterBinding rather than stored as a raw view. inflate builds the
 * tree and delegates to bind, which looks the children up in order and throws a
 * NullPointerException naming the first missing id.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class InitSequenceVoiceDownloadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView dialogList;

  @NonNull
  public final View divider;

  /**
   * Nested binding for the included footer; the footer's own children are reached through this
   * object, not through fields of this class.
   */
  @NonNull
  public final LayoutInitFooterBinding include;

  @NonNull
  public final View separator;

  private InitSequenceVoiceDownloadBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView dialogList, @NonNull View divider,
      @NonNull LayoutInitFooterBinding include, @NonNull View separator) {
    this.rootView = rootView;
    this.dialogList = dialogList;
    this.divider = divider;
    this.include = include;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitSequenceVoiceDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceVoiceDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.init_sequence_voice_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitSequenceVoiceDownloadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_list;
      ListView dialogList = rootView.findViewById(id);
      if (dialogList == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.include;
      View include = rootView.findViewById(id);
      if (include == null) {
        break missingId;
      }
      // The included root is found first under R.id.include and only then bound, so a missing
      // include is reported by this method. Anything missing inside the footer is left to
      // LayoutInitFooterBinding.bind, which runs before separator is looked up.
      LayoutInitFooterBinding binding_include = LayoutInitFooterBinding.bind(include);

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout, matching getRoot's return type.
      return new InitSequenceVoiceDownloadBinding((RelativeLayout) rootView, dialogList, divider,
          binding_include, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
