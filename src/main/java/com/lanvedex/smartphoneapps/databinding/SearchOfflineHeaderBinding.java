/*
 * Wraps the view tree of the offline search header layout and exposes its root and three required
 * children as final fields. Both inflate overloads build the tree from
 * R.layout.search_offline_header and pass its root to bind. bind resolves each child by ID and
 * calls the private constructor, and it also works on a tree inflated elsewhere.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

/** Header for offline search */
public final class SearchOfflineHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout offlineSearchHeader;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView searchNum;

  @NonNull
  public final EditText searchTextEntry;

  private SearchOfflineHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout offlineSearchHeader, @NonNull ImageView searchIcon,
      @NonNull TextView searchNum, @NonNull EditText searchTextEntry) {
    this.rootView = rootView;
    this.offlineSearchHeader = offlineSearchHeader;
    this.searchIcon = searchIcon;
    this.searchNum = searchNum;
    this.searchTextEntry = searchTextEntry;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchOfflineHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchOfflineHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout parameters while the next
    // step decides on attachment, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.search_offline_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchOfflineHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    RelativeLayout offlineSearchHeader = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.search_icon;
      ImageView searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_num;
      TextView searchNum = rootView.findViewById(id);
      if (searchNum == null) {
        break missingId;
      }

      id = R.id.search_text_entry;
      EditText searchTextEntry = rootView.findViewById(id);
      if (searchTextEntry == null) {
        break missingId;
      }

      return new SearchOfflineHeaderBinding((RelativeLayout) rootView, offlineSearchHeader,
          searchIcon, searchNum, searchTextEntry);
    }
    // id still holds the ID whose lookup returned null: if search_icon exists but search_num does
    // not, the message ends with the resource name of search_num.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
