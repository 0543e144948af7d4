/*
 * Builds and checks the view tree for one favorites row: either inflate overload creates it from
 * R.layout.listitem_favorite and hands the result to bind. bind finds five child views by id and
 * stores them, with the LinearLayout root, in final fields, so callers read children through the
 * public fields and get the top view from getRoot. The result is all or nothing: bind returns a
 * binding whose fields are all non-null, or it throws.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class ListitemFavoriteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView favoriteDistText;

  @NonNull
  public final TextView favoriteDistValue;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final TextView favoriteName;

  @NonNull
  public final View favoriteSeparator;

  private ListitemFavoriteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView favoriteDistText, @NonNull TextView favoriteDistValue,
      @NonNull ImageView favoriteIcon, @NonNull TextView favoriteName, @NonNull View favoriteSeparator) {
    this.rootView = rootView;
    this.favoriteDistText = favoriteDistText;
    this.favoriteDistValue = favoriteDistValue;
    this.favoriteIcon = favoriteIcon;
    this.favoriteName = favoriteName;
    this.favoriteSeparator = favoriteSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the
    // returned row is detached and the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only to size the root's layout params; attaching happens
    // below when asked for, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.listitem_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemFavoriteBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that after a break it still holds the first id not found;
    // lookups run in field order, so if favorite_icon and favorite_name are both missing the
    // message names favorite_icon.
    int id;
    missingId: {
      id = R.id.favorite_dist_text;
      TextView favoriteDistText = rootView.findViewById(id);
      if (favoriteDistText == null) {
        break missingId;
      }

      id = R.id.favorite_dist_value;
      TextView favoriteDistValue = rootView.findViewById(id);
      if (favoriteDistValue == null) {
        break missingId;
      }

      id = R.id.favorite_icon;
      ImageView favoriteIcon = rootView.findViewById(id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.favorite_name;
      TextView favoriteName = rootView.findViewById(id);
      if (favoriteName == null) {
        break missingId;
      }

      id = R.id.favorite_separator;
      View favoriteSeparator = rootView.findViewById(id);
      if (favoriteSeparator == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a top view that is not a LinearLayout throws
      // ClassCastException here even when all five children were found.
      return new ListitemFavoriteBinding((LinearLayout) rootView, favoriteDistText,
          favoriteDistValue, favoriteIcon, favoriteName, favoriteSeparator);
    }
    // Reached only through a break; the numeric id is turned into its resource name so the
    // exception tells which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
