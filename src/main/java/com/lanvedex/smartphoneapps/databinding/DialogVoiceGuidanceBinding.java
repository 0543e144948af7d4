/*
 * Holds typed references to the views of the dialog_voice_guidance layout so callers can reach
 * them without their own lookups. Both inflate overloads build the view tree and then hand it to
 * bind. bind looks up nine child views by ID, in a fixed order, and reuses the root as the
 * background view. It returns a binding only when every lookup succeeds; otherwise it throws a
 * NullPointerException naming the first ID that was not found.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.HeaderListView;

public final class DialogVoiceGuidanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by ID: bind uses the root view itself here, so this field and getRoot() return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final TextView dialogFooter;

  @NonNull
  public final TextView dialogHeader;

  @NonNull
  public final HeaderListView dialogHeaderList;

  @NonNull
  public final ListView dialogList;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final LinearLayout listViewContainer;

  @NonNull
  public final ScrollView scrollable;

  @NonNull
  public final View separator;

  private DialogVoiceGuidanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground, @NonNull TextView dialogFooter,
      @NonNull TextView dialogHeader, @NonNull HeaderListView dialogHeaderList,
      @NonNull ListView dialogList, @NonNull LinearLayout linearLayout2,
      @NonNull LinearLayout linearLayout4, @NonNull LinearLayout listViewContainer,
      @NonNull ScrollView scrollable, @NonNull View separator) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.dialogFooter = dialogFooter;
    this.dialogHeader = dialogHeader;
    this.dialogHeaderList = dialogHeaderList;
    this.dialogList = dialogList;
    this.linearLayout2 = linearLayout2;
    this.linearLayout4 = linearLayout4;
    this.listViewContainer = listViewContainer;
    this.scrollable = scrollable;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceGuidanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the root gets no layout params from any
    // parent and is not added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceGuidanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false so the inflater can build layout params from
    // it without adding the view. Adding, when requested, happens on the next lines instead.
    View root = inflater.inflate(R.layout.dialog_voice_guidance, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoiceGuidanceBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the root is not a ConstraintLayout, before any ID is
    // checked.
    ConstraintLayout dialogBackground = (ConstraintLayout) rootView;
    int id;
    // Each step stores the ID it is about to look up in id before checking it. Breaking out of
    // this block therefore leaves id set to the first missing view, and later views are never
    // checked.
    missingId: {
      id = R.id.dialog_footer;
      TextView dialogFooter = rootView.findViewById(R.id.dialog_footer);
      if (dialogFooter == null) {
        break missingId;
      }
      id = R.id.dialog_header;
      TextView dialogHeader = rootView.findViewById(R.id.dialog_header);
      if (dialogHeader == null) {
        break missingId;
      }
      id = R.id.dialog_header_list;
      HeaderListView dialogHeaderList = rootView.findViewById(R.id.dialog_header_list);
      if (dialogHeaderList == null) {
        break missingId;
      }
      id = R.id.dialog_list;
      ListView dialogList = rootView.findViewById(R.id.dialog_list);
      if (dialogList == null) {
        break missingId;
      }
      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = rootView.findViewById(R.id.linearLayout2);
      if (linearLayout2 == null) {
        break missingId;
      }
      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = rootView.findViewById(R.id.linearLayout4);
      if (linearLayout4 == null) {
        break missingId;
      }
      id = R.id.list_view_container;
      LinearLayout listViewContainer = rootView.findViewById(R.id.list_view_container);
      if (listViewContainer == null) {
        break missingId;
      }
      id = R.id.scrollable;
      ScrollView scrollable = rootView.findViewById(R.id.scrollable);
      if (scrollable == null) {
        break missingId;
      }
      id = R.id.separator;
      View separator = rootView.findViewById(R.id.separator);
      if (separator == null) {
        break missingId;
      }
      // rootView and dialogBackground are the same object, passed once as the root and once as the
      // background field.
      return new DialogVoiceGuidanceBinding((ConstraintLayout) rootView, dialogBackground,
          dialogFooter, dialogHeader, dialogHeaderList, dialogList, linearLayout2, linearLayout4,
          listViewContainer, scrollable, separator);
    }
    // getResourceName turns the numeric ID into its resource name, so the message shows a readable
    // name rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
