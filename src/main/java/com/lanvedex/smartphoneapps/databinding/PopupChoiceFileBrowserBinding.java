/*
 * Binds the popup_choice_file_browser layout, whose RelativeLayout root holds a header text, a
 * list view, browse, import and cancel buttons, and footer and title containers. Both inflate
 * overloads build the view tree and route it to bind. bind looks up nine ids in a fixed order,
 * stops at the first one not found and throws with its resource name. The private constructor runs
 * only when all nine resolve, so a returned binding has no null fields. The binding keeps view
 * references and no other state.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class PopupChoiceFileBrowserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button browserButton;

  @NonNull
  public final LinearLayout browserLayoutCancel;

  @NonNull
  public final ListView browserListView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final Button importButton;

  @NonNull
  public final LinearLayout popupFooter;

  @NonNull
  public final View thinLine;

  @NonNull
  public final LinearLayout titleLayout;

  private PopupChoiceFileBrowserBinding(@NonNull RelativeLayout rootView,
      @NonNull Button browserButton, @NonNull LinearLayout browserLayoutCancel,
      @NonNull ListView browserListView, @NonNull Button cancelButton,
      @NonNull TextView headerText, @NonNull Button importButton,
      @NonNull LinearLayout popupFooter, @NonNull View thinLine,
      @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.browserButton = browserButton;
    this.browserLayoutCancel = browserLayoutCancel;
    this.browserListView = browserListView;
    this.cancelButton = cancelButton;
    this.headerText = headerText;
    this.importButton = importButton;
    this.popupFooter = popupFooter;
    this.thinLine = thinLine;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChoiceFileBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created detached and without layout params derived from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChoiceFileBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, a null parent would reach addView on null, so that combination
    // needs a real parent.
    View root = inflater.inflate(R.layout.popup_choice_file_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChoiceFileBrowserBinding bind(@NonNull View rootView) {
    // Assigned before every lookup so the break path reports the id that failed.
    int id;
    missingId: {
      id = R.id.browserButton;
      Button browserButton = rootView.findViewById(id);
      if (browserButton == null) {
        break missingId;
      }

      // The resource name keeps its underscore and capitals while the field drops the underscore.
      // The lookup uses the resource id, so renaming the field alone changes nothing here.
      id = R.id.browserLayout_Cancel;
      LinearLayout browserLayoutCancel = rootView.findViewById(id);
      if (browserLayoutCancel == null) {
        break missingId;
      }

      id = R.id.browserListView;
      ListView browserListView = rootView.findViewById(id);
      if (browserListView == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.importButton;
      Button importButton = rootView.findViewById(id);
      if (importButton == null) {
        break missingId;
      }

      // popup_footer is a child here, not the root, so unlike the buttons-only popup it must be
      // found by id.
      id = R.id.popup_footer;
      LinearLayout popupFooter = rootView.findViewById(id);
      if (popupFooter == null) {
        break missingId;
      }

      id = R.id.thinLine;
      View thinLine = rootView.findViewById(id);
      if (thinLine == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type fails this cast after every child was
      // found.
      return new PopupChoiceFileBrowserBinding((RelativeLayout) rootView, browserButton,
          browserLayoutCancel, browserListView, cancelButton, headerText, importButton, popupFooter,
          thinLine, titleLayout);
    }
    // Example: a layout lacking thinLine passes the first seven checks, breaks at thinLine and
    // reports it; titleLayout is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
