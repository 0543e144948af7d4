package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

/**
 * A {@link ViewBinding} implementation for the {@code list_item_service.xml} layout file.
 */
public final class ListItemServiceBinding implements ViewBinding {

  /** The root view this binding implementation is bound to. */
  private final RelativeLayout rootView;

  /** The view identified by ID {@code ib_info} in {@link #rootView}. */
  public final ImageView ibInfo;

  /** The view identified by ID {@code line} in {@link #rootView}. */
  public final View line;

  /** The view identified by ID {@code ll_info_container} in {@link #rootView}. */
  public final LinearLayout llInfoContainer;

  /** The view identified by ID {@code service_addr} in {@link #rootView}. */
  public final TextView serviceAddr;

  /** The view identified by ID {@code service_distance} in {@link #rootView}. */
  public final TextView serviceDistance;

  /** The view identified by ID {@code service_icon} in {@link #rootView}. */
  public final ImageView serviceIcon;

  /** The view identified by ID {@code service_name} in {@link #rootView}. */
  public final TextView serviceName;

  private ListItemServiceBinding(RelativeLayout rootView, ImageView ibInfo, View line,
      LinearLayout llInfoContainer, TextView serviceAddr, TextView serviceDistance,
      ImageView serviceIcon, TextView serviceName) {
    this.rootView = rootView;
    this.ibInfo = ibInfo;
    this.line = line;
    this.llInfoContainer = llInfoContainer;
    this.serviceAddr = serviceAddr;
    this.serviceDistance = serviceDistance;
    this.serviceIcon = serviceIcon;
    this.serviceName = serviceName;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; with attachToParent true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.list_item_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemServiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ib_info;
      ImageView ibInfo = rootView.findViewById(id);
      if (ibInfo == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_info_container;
      LinearLayout llInfoContainer = rootView.findViewById(id);
      if (llInfoContainer == null) {
        break missingId;
      }

      id = R.id.service_addr;
      TextView serviceAddr = rootView.findViewById(id);
      if (serviceAddr == null) {
        break missingId;
      }

      id = R.id.service_distance;
      TextView serviceDistance = rootView.findViewById(id);
      if (serviceDistance == null) {
        break missingId;
      }

      id = R.id.service_icon;
      ImageView serviceIcon = rootView.findViewById(id);
      if (serviceIcon == null) {
        break missingId;
      }

      id = R.id.service_name;
      TextView serviceName = rootView.findViewById(id);
      if (serviceName == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a RelativeLayout.
      return new ListItemServiceBinding((RelativeLayout) rootView, ibInfo, line, llInfoContainer,
          serviceAddr, serviceDistance, serviceIcon, serviceName);
    }
    // Uses the id of the failed lookup to build a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
