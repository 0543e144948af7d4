/*
 * Provides typed references to the buttons, text, icon and containers of the list_item_voice_pack
 * layout, whose root is a RelativeLayout. inflate builds the tree and hands it to bind. bind
 * checks each required id in order and either returns a complete binding or throws, naming the
 * first absent id. The container field is the root view itself, not a looked-up child, so
 * container and getRoot refer to the same object.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ListItemVoicePackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnDownload;

  /**
   * Holds the same object as the private rootView, because bind assigns it from the root by a
   * cast.
   */
  @NonNull
  public final RelativeLayout container;

  /**
   * Found by id, unlike container, so it is a separate RelativeLayout somewhere under the root, or
   * the root itself if the root carries this id.
   */
  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final LinearLayout downloadinglay;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView text;

  private ListItemVoicePackBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnDelete, @NonNull ImageButton btnDownload,
      @NonNull RelativeLayout container, @NonNull RelativeLayout contentContainer,
      @NonNull LinearLayout downloadinglay, @NonNull ImageView icon, @NonNull TextView name,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnDownload = btnDownload;
    this.container = container;
    this.contentContainer = contentContainer;
    this.downloadinglay = downloadinglay;
    this.icon = icon;
    this.name = name;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemVoicePackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemVoicePackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so a given parent only provides layout params; attaching
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_voice_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemVoicePackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_delete;
      ImageButton btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_download;
      ImageButton btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      // The cast runs after the two button checks. If either button is missing, the error names
      // it; otherwise a root that is not a RelativeLayout throws ClassCastException here before
      // the remaining ids are checked.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.contentContainer;
      RelativeLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.downloadinglay;
      LinearLayout downloadinglay = rootView.findViewById(id);
      if (downloadinglay == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The root is passed twice, once as the private root and once as container.
      return new ListItemVoicePackBinding((RelativeLayout) rootView, btnDelete, btnDownload,
          container, contentContainer, downloadinglay, icon, name, text);
    }
    // Reached only through a break, with id naming the first missing view in the order btn_delete,
    // btn_download, contentContainer, downloadinglay, icon, name, text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
