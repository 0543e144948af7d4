/*
 * Binds a context-menu layout that is inflated straight into a caller-supplied parent, so its root
 * is that parent rather than a view created from the layout. The root is typed as plain View and
 * bind makes no cast, so any container works as long as all fifteen ids can be found beneath it.
 * The menu has a header made of an AutoResizeTextView and a separator View, and three LinearLayout
 * rows, each with an ImageView and a GTTextView. It also has arrow and shadow ImageViews, a
 * RelativeLayout container and a FrameLayout. There is only one inflate method, and it requires a
 * parent because bind is applied to that parent.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;
import com.lanvedex.smartphoneapps.view.GTTextView;

public final class ContextMenuBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view bind was given, rather than the menu's
   * own top view; removing getRoot() from its hierarchy removes that whole parent, not just the
   * menu.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView addFavoriteIcon;

  @NonNull
  public final GTTextView addFavoriteText;

  @NonNull
  public final LinearLayout contextMenuAddFavorite;

  @NonNull
  public final ImageView contextMenuArrow;

  @NonNull
  public final RelativeLayout contextMenuContainer;

  @NonNull
  public final FrameLayout contextMenuFrame;

  @NonNull
  public final AutoResizeTextView contextMenuHeader;

  /**
   * Typed as plain View, so any view class under this id satisfies bind; only its presence is
   * checked.
   */
  @NonNull
  public final View contextMenuHeaderSeparator;

  @NonNull
  public final LinearLayout contextMenuRoutehere;

  @NonNull
  public final LinearLayout contextMenuSearchpoi;

  @NonNull
  public final ImageView contextMenuShadow;

  @NonNull
  public final ImageView routehereIcon;

  @NonNull
  public final GTTextView routehereText;

  @NonNull
  public final ImageView searchpoiIcon;

  @NonNull
  public final GTTextView searchpoiText;

  private ContextMenuBinding(@NonNull View rootView, @NonNull ImageView addFavoriteIcon,
      @NonNull GTTextView addFavoriteText, @NonNull LinearLayout contextMenuAddFavorite,
      @NonNull ImageView contextMenuArrow, @NonNull RelativeLayout contextMenuContainer,
      @NonNull FrameLayout contextMenuFrame, @NonNull AutoResizeTextView contextMenuHeader,
      @NonNull View contextMenuHeaderSeparator, @NonNull LinearLayout contextMenuRoutehere,
      @NonNull LinearLayout contextMenuSearchpoi, @NonNull ImageView contextMenuShadow,
      @NonNull ImageView routehereIcon, @NonNull GTTextView routehereText,
      @NonNull ImageView searchpoiIcon, @NonNull GTTextView searchpoiText) {
    this.rootView = rootView;
    this.addFavoriteIcon = addFavoriteIcon;
    this.addFavoriteText = addFavoriteText;
    this.contextMenuAddFavorite = contextMenuAddFavorite;
    this.contextMenuArrow = contextMenuArrow;
    this.contextMenuContainer = contextMenuContainer;
    this.contextMenuFrame = contextMenuFrame;
    this.contextMenuHeader = contextMenuHeader;
    this.contextMenuHeaderSeparator = contextMenuHeaderSeparator;
    this.contextMenuRoutehere = contextMenuRoutehere;
    this.contextMenuSearchpoi = contextMenuSearchpoi;
    this.contextMenuShadow = contextMenuShadow;
    this.routehereIcon = routehereIcon;
    this.routehereText = routehereText;
    this.searchpoiIcon = searchpoiIcon;
    this.searchpoiText = searchpoiText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextMenuBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, and its return value is
    // ignored because the menu's views are then found by searching from parent.
    inflater.inflate(R.layout.context_menu, parent);
    // Binding parent rather than the inflated result means the lookups search the whole parent, so
    // an id that also occurs elsewhere under parent could resolve to that other view.
    return bind(parent);
  }

  @NonNull
  public static ContextMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Fifteen lookups run in declaration order; the first missing id ends the block, and later
      // ids are not checked.
      id = R.id.add_favorite_icon;
      ImageView addFavoriteIcon = rootView.findViewById(id);
      if (addFavoriteIcon == null) {
        break missingId;
      }

      id = R.id.add_favorite_text;
      GTTextView addFavoriteText = rootView.findViewById(id);
      if (addFavoriteText == null) {
        break missingId;
      }

      id = R.id.context_menu_add_favorite;
      LinearLayout contextMenuAddFavorite = rootView.findViewById(id);
      if (contextMenuAddFavorite == null) {
        break missingId;
      }

      id = R.id.context_menu_arrow;
      ImageView contextMenuArrow = rootView.findViewById(id);
      if (contextMenuArrow == null) {
        break missingId;
      }

      id = R.id.context_menu_container;
      RelativeLayout contextMenuContainer = rootView.findViewById(id);
      if (contextMenuContainer == null) {
        break missingId;
      }

      id = R.id.context_menu_frame;
      FrameLayout contextMenuFrame = rootView.findViewById(id);
      if (contextMenuFrame == null) {
        break missingId;
      }

      id = R.id.context_menu_header;
      AutoResizeTextView contextMenuHeader = rootView.findViewById(id);
      if (contextMenuHeader == null) {
        break missingId;
      }

      id = R.id.context_menu_header_separator;
      View contextMenuHeaderSeparator = rootView.findViewById(id);
      if (contextMenuHeaderSeparator == null) {
        break missingId;
      }

      id = R.id.context_menu_routehere;
      LinearLayout contextMenuRoutehere = rootView.findViewById(id);
      if (contextMenuRoutehere == null) {
        break missingId;
      }

      id = R.id.context_menu_searchpoi;
      LinearLayout contextMenuSearchpoi = rootView.findViewById(id);
      if (contextMenuSearchpoi == null) {
        break missingId;
      }

      id = R.id.context_menu_shadow;
      ImageView contextMenuShadow = rootView.findViewById(id);
      if (contextMenuShadow == null) {
        break missingId;
      }

      id = R.id.routehere_icon;
      ImageView routehereIcon = rootView.findViewById(id);
      if (routehereIcon == null) {
        break missingId;
      }

      id = R.id.routehere_text;
      GTTextView routehereText = rootView.findViewById(id);
      if (routehereText == null) {
        break missingId;
      }

      id = R.id.searchpoi_icon;
      ImageView searchpoiIcon = rootView.findViewById(id);
      if (searchpoiIcon == null) {
        break missingId;
      }

      id = R.id.searchpoi_text;
      GTTextView searchpoiText = rootView.findViewById(id);
      if (searchpoiText == null) {
        break missingId;
      }

      // No cast is applied here, since the root is kept as a plain View.
      return new ContextMenuBinding(rootView, addFavoriteIcon, addFavoriteText,
          contextMenuAddFavorite, contextMenuArrow, contextMenuContainer, contextMenuFrame,
          contextMenuHeader, contextMenuHeaderSeparator, contextMenuRoutehere, contextMenuSearchpoi,
          contextMenuShadow, routehereIcon, routehereText, searchpoiIcon, searchpoiText);
    }
    // getResourceName gives the id in package:type/entry form, so the exception text names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
