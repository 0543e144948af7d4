/*
 * Provides typed references to the five child views of the dialog_chooser_list_content layout,
 * whose root is a RoundedCornerLayout. Callers either inflate it, which creates the tree and calls
 * bind, or call bind on an existing tree. bind finds each child by ID in a fixed order and throws
 * a NullPointerException naming the first one missing. A successful instance therefore always
 * holds five non-null views.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.HeaderListView;
import com.lanvedex.smartphoneapps.view.RoundedCornerLayout;

public final class DialogChooserListContentBinding implements ViewBinding {
  @NonNull
  private final RoundedCornerLayout rootView;

  @NonNull
  public final TextView dialogFooter;

  @NonNull
  public final TextView dialogHeader;

  /**
   * A HeaderListView, distinct from the plain ListView below; the two are found under different
   * IDs, and both are required.
   */
  @NonNull
  public final HeaderListView dialogHeaderList;

  @NonNull
  public final ListView dialogList;

  @NonNull
  public final View separator;

  private DialogChooserListContentBinding(@NonNull RoundedCornerLayout rootView,
      @NonNull TextView dialogFooter, @NonNull TextView dialogHeader,
      @NonNull HeaderListView dialogHeaderList, @NonNull ListView dialogList,
      @NonNull View separator) {
    this.rootView = rootView;
    this.dialogFooter = dialogFooter;
    this.dialogHeader = dialogHeader;
    this.dialogHeaderList = dialogHeaderList;
    this.dialogList = dialogList;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RoundedCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooserListContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooserListContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned root is the layout's own RoundedCornerLayout;
    // parent only supplies layout params here.
    View root = inflater.inflate(R.layout.dialog_chooser_list_content, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooserListContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run footer, header, header list, list, separator; if only dialog_list and separator
    // are missing, id ends as dialog_list and the exception names that one alone.
    missingId: {
      TextView dialogFooter = rootView.findViewById(R.id.dialog_footer);
      if (dialogFooter == null) {
        id = R.id.dialog_footer;
        break missingId;
      }

      TextView dialogHeader = rootView.findViewById(R.id.dialog_header);
      if (dialogHeader == null) {
        id = R.id.dialog_header;
        break missingId;
      }

      HeaderListView dialogHeaderList = rootView.findViewById(R.id.dialog_header_list);
      if (dialogHeaderList == null) {
        id = R.id.dialog_header_list;
        break missingId;
      }

      ListView dialogList = rootView.findViewById(R.id.dialog_list);
      if (dialogList == null) {
        id = R.id.dialog_list;
        break missingId;
      }

      View separator = rootView.findViewById(R.id.separator);
      if (separator == null) {
        id = R.id.separator;
        break missingId;
      }

      // Casts the root to RoundedCornerLayout only after all five children are found, so a wrong
      // root type surfaces as ClassCastException, not as a missing-view error.
      return new DialogChooserListContentBinding((RoundedCornerLayout) rootView, dialogFooter,
          dialogHeader, dialogHeaderList, dialogList, separator);
    }
    // The resource name, not the raw integer, goes into the message so the missing view can be
    // found in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
