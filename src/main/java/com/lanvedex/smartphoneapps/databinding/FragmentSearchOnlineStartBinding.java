/*
 * Gives typed access to the views of the online search start layout, whose root must be a
 * LinearLayout. It holds a search field with a clear button, a results list, a loading indicator,
 * an empty-state text, a selector and an included menu. inflate builds the tree from
 * R.layout.fragment_search_online_start and passes the root to bind. bind checks each required
 * child in order and returns a binding only when all are present; otherwise it throws, naming the
 * first absent id.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.selectorview.GTSelectorGTTextLayout;

public final class FragmentSearchOnlineStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final ImageView googleLogo;

  @NonNull
  public final RecyclerView listviewSearchResult;

  @NonNull
  public final ProgressBar loadingPogressbar;

  /**
   * Binding for the included menu layout; the child view found under menu_button_layout is handed
   * to MainMenuButtonLayoutBinding.bind, and its views are reached through this object.
   */
  @NonNull
  public final MainMenuButtonLayoutBinding menuButtonLayout;

  @NonNull
  public final ImageView onlineSearchIcon;

  @NonNull
  public final GTSelectorGTTextLayout searchResultTwoSelector;

  @NonNull
  public final ConstraintLayout searchTopLayout;

  @NonNull
  public final ImageButton textEditorClear;

  @NonNull
  public final EditText textSearchFilter;

  private FragmentSearchOnlineStartBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyTextView, @NonNull ImageView googleLogo,
      @NonNull RecyclerView listviewSearchResult, @NonNull ProgressBar loadingPogressbar,
      @NonNull MainMenuButtonLayoutBinding menuButtonLayout, @NonNull ImageView onlineSearchIcon,
      @NonNull GTSelectorGTTextLayout searchResultTwoSelector,
      @NonNull ConstraintLayout searchTopLayout, @NonNull ImageButton textEditorClear,
      @NonNull EditText textSearchFilter) {
    this.rootView = rootView;
    this.emptyTextView = emptyTextView;
    this.googleLogo = googleLogo;
    this.listviewSearchResult = listviewSearchResult;
    this.loadingPogressbar = loadingPogressbar;
    this.menuButtonLayout = menuButtonLayout;
    this.onlineSearchIcon = onlineSearchIcon;
    this.searchResultTwoSelector = searchResultTwoSelector;
    this.searchTopLayout = searchTopLayout;
    this.textEditorClear = textEditorClear;
    this.textSearchFilter = textSearchFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchOnlineStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchOnlineStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned view is the layout root that bind
    // expects, not the parent.
    View root = inflater.inflate(R.layout.fragment_search_online_start, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchOnlineStartBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is left either by returning a binding or by a break. A break happens
    // right after id was set to the lookup that returned null, which is the value the message
    // after the block relies on.
    missingId: {
      id = R.id.emptyTextView;
      TextView emptyTextView = rootView.findViewById(id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.google_logo;
      ImageView googleLogo = rootView.findViewById(id);
      if (googleLogo == null) {
        break missingId;
      }

      id = R.id.listview_search_result;
      RecyclerView listviewSearchResult = rootView.findViewById(id);
      if (listviewSearchResult == null) {
        break missingId;
      }

      id = R.id.loading_pogressbar;
      ProgressBar loadingPogressbar = rootView.findViewById(id);
      if (loadingPogressbar == null) {
        break missingId;
      }

      id = R.id.menu_button_layout;
      // The include is first checked like any other child, so an absent menu layout is reported
      // under menu_button_layout before any nested binding is attempted.
      View menuButtonLayout = rootView.findViewById(id);
      if (menuButtonLayout == null) {
        break missingId;
      }
      // The nested binding is built at this point, before the remaining lookups run.
      MainMenuButtonLayoutBinding binding_menuButtonLayout = MainMenuButtonLayoutBinding.bind(menuButtonLayout);

      id = R.id.online_search_icon;
      ImageView onlineSearchIcon = rootView.findViewById(id);
      if (onlineSearchIcon == null) {
        break missingId;
      }

      id = R.id.search_result_two_selector;
      GTSelectorGTTextLayout searchResultTwoSelector = rootView.findViewById(id);
      if (searchResultTwoSelector == null) {
        break missingId;
      }

      id = R.id.searchTopLayout;
      ConstraintLayout searchTopLayout = rootView.findViewById(id);
      if (searchTopLayout == null) {
        break missingId;
      }

      id = R.id.text_editor_clear;
      ImageButton textEditorClear = rootView.findViewById(id);
      if (textEditorClear == null) {
        break missingId;
      }

      id = R.id.text_search_filter;
      EditText textSearchFilter = rootView.findViewById(id);
      if (textSearchFilter == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the bound root is a different layout
      // type.
      return new FragmentSearchOnlineStartBinding((LinearLayout) rootView, emptyTextView,
          googleLogo, listviewSearchResult, loadingPogressbar, binding_menuButtonLayout,
          onlineSearchIcon, searchResultTwoSelector, searchTopLayout, textEditorClear,
          textSearchFilter);
    }
    // Reached only after a break. For example, if text_search_filter is the only absent view,
    // every earlier check passes and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
