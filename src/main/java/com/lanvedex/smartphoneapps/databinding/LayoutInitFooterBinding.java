/*
 * Wraps the views of the layout_init_footer layout so callers get typed references instead of
 * repeated lookups. Both inflate overloads build the view tree and hand it to bind. bind looks up
 * each required child by id, casts the root, and only then calls the private constructor. A caller
 * with an already inflated tree can call bind directly. The resulting object only holds final
 * references.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class LayoutInitFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonAgree;

  @NonNull
  public final RelativeLayout footerContainer;

  @NonNull
  public final ImageView ivSkip;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvSkip;

  private LayoutInitFooterBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonAgree,
      @NonNull RelativeLayout footerContainer, @NonNull ImageView ivSkip,
      @NonNull TextView tvProgress, @NonNull TextView tvSkip) {
    this.rootView = rootView;
    this.buttonAgree = buttonAgree;
    this.footerContainer = footerContainer;
    this.ivSkip = ivSkip;
    this.tvProgress = tvProgress;
    this.tvSkip = tvSkip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInitFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInitFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated with attachToParent false even when attaching, so parent only supplies
    // layout parameters here. Attaching is done by addView afterwards, which means parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_init_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInitFooterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup stores its id in id before searching, so a break leaves the id of the first
    // missing child. For example, if buttonAgree is found but iv_skip is not, the exception names
    // iv_skip, and tv_progress and tv_skip are never searched.
    missingId: {
      id = R.id.buttonAgree;
      Button buttonAgree = rootView.findViewById(id);
      if (buttonAgree == null) {
        break missingId;
      }

      // footerContainer is the root itself, so both fields refer to the same RelativeLayout. A
      // root of another type fails here with ClassCastException instead of the missing-view error.
      RelativeLayout footerContainer = (RelativeLayout) rootView;

      id = R.id.iv_skip;
      ImageView ivSkip = rootView.findViewById(id);
      if (ivSkip == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = rootView.findViewById(id);
      if (tvSkip == null) {
        break missingId;
      }

      return new LayoutInitFooterBinding((RelativeLayout) rootView, buttonAgree, footerContainer,
          ivSkip, tvProgress, tvSkip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
