/*
 * Wraps the actionbar layout, whose root must be a Toolbar, in an object that exposes that Toolbar
 * and its network status Button. Callers either inflate the layout through inflate, which always
 * goes on to bind, or pass an already inflated view to bind. The two activity bindings below use
 * bind to reach their nested toolbar.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ActionbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Button networkStatusButton;

  private ActionbarBinding(@NonNull Toolbar rootView, @NonNull Button networkStatusButton) {
    this.rootView = rootView;
    this.networkStatusButton = networkStatusButton;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false and added afterwards, so root stays the inflated
    // Toolbar; passing true would return parent instead, and bind would then search the wrong
    // view.
    View root = inflater.inflate(R.layout.actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarBinding bind(@NonNull View rootView) {
    // Breaks out to the exception below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.networkStatusButton;
      Button networkStatusButton = rootView.findViewById(id);
      if (networkStatusButton == null) {
        break missingId;
      }

      return new ActionbarBinding((Toolbar) rootView, networkStatusButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
