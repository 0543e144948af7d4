/*
 * Binds the edit_type layout, whose only required child is a RecyclerView. inflate creates the
 * tree, optionally adds it to a parent, and calls bind. bind returns a binding when the list is
 * found and otherwise throws a NullPointerException with the ID's resource name.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class EditTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView poiTypeList;

  private EditTypeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView poiTypeList) {
    this.rootView = rootView;
    this.poiTypeList = poiTypeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it below.
    View root = inflater.inflate(R.layout.edit_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, a failure always reports poi_type_list.
      id = R.id.poi_type_list;
      RecyclerView poiTypeList = rootView.findViewById(R.id.poi_type_list);
      if (poiTypeList == null) {
        break missingId;
      }
      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new EditTypeBinding((LinearLayout) rootView, poiTypeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
