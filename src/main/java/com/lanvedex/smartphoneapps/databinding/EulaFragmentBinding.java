/*
 * Holds typed references to the views of the eula_fragment layout, so callers can reach the agree
 * and decline buttons, the three checkbox rows, the scrolling text and the footer without repeated
 * lookups. A caller either inflates the layout through one of the inflate overloads, which hand
 * the new view tree to bind, or passes an existing tree straight to bind. bind looks up every view
 * by ID in a fixed order and builds the instance only when all of them are found. Otherwise it
 * throws a NullPointerException naming the first absent ID. All references are final, so an
 * instance stays tied to the one tree it was bound to.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.GTScrollView;
import com.lanvedex.smartphoneapps.view.GTTextView;
import com.lanvedex.smartphoneapps.view.InitSequenceFooter;

public final class EulaFragmentBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the view it was given to RelativeLayout and stores it here,
   * and getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonAgree;

  @NonNull
  public final Button buttonDecline;

  @NonNull
  public final GTTextView canBeModifiedLaterText;

  @NonNull
  public final RelativeLayout checkboxesContainer;

  @NonNull
  public final LinearLayout eulaHeader;

  @NonNull
  public final ImageView eulaIcon;

  @NonNull
  public final TextView eulaText;

  @NonNull
  public final GTTextView eulaTextHeader;

  @NonNull
  public final TextView eulaUpdatedView;

  @NonNull
  public final RelativeLayout footerContainer;

  @NonNull
  public final View headerDivider1;

  @NonNull
  public final View headerDivider2;

  @NonNull
  public final InitSequenceFooter initSequenceFooter;

  /**
   * Each of the three consent rows (personal data upload, privacy policy, terms of use) is held as
   * its LinearLayout container plus its CheckBox and text view, so code can toggle or read the box
   * separately from the row.
   */
  @NonNull
  public final LinearLayout personalDataUpload;

  @NonNull
  public final CheckBox personalDataUploadCheckBox;

  @NonNull
  public final GTTextView personalDataUploadText;

  @NonNull
  public final LinearLayout privacyPolicy;

  @NonNull
  public final CheckBox privacyPolicyCheckBox;

  @NonNull
  public final TextView privacyPolicyText;

  /**
   * svEula is bound from the layout ID sv_eula, so a search for that ID finds this field only
   * under the camelCase name.
   */
  @NonNull
  public final GTScrollView svEula;

  @NonNull
  public final LinearLayout termsOfUse;

  @NonNull
  public final CheckBox termsOfUseCheckBox;

  @NonNull
  public final TextView termsOfUseText;

  @NonNull
  public final LinearLayout textHolder;

  private EulaFragmentBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonAgree,
      @NonNull Button buttonDecline, @NonNull GTTextView canBeModifiedLaterText,
      @NonNull RelativeLayout checkboxesContainer, @NonNull LinearLayout eulaHeader,
      @NonNull ImageView eulaIcon, @NonNull TextView eulaText, @NonNull GTTextView eulaTextHeader,
      @NonNull TextView eulaUpdatedView, @NonNull RelativeLayout footerContainer,
      @NonNull View headerDivider1, @NonNull View headerDivider2,
      @NonNull InitSequenceFooter initSequenceFooter, @NonNull LinearLayout personalDataUpload,
      @NonNull CheckBox personalDataUploadCheckBox, @NonNull GTTextView personalDataUploadText,
      @NonNull LinearLayout privacyPolicy, @NonNull CheckBox privacyPolicyCheckBox,
      @NonNull TextView privacyPolicyText, @NonNull GTScrollView svEula,
      @NonNull LinearLayout termsOfUse, @NonNull CheckBox termsOfUseCheckBox,
      @NonNull TextView termsOfUseText, @NonNull LinearLayout textHolder) {
    this.rootView = rootView;
    this.buttonAgree = buttonAgree;
    this.buttonDecline = buttonDecline;
    this.canBeModifiedLaterText = canBeModifiedLaterText;
    this.checkboxesContainer = checkboxesContainer;
    this.eulaHeader = eulaHeader;
    this.eulaIcon = eulaIcon;
    this.eulaText = eulaText;
    this.eulaTextHeader = eulaTextHeader;
    this.eulaUpdatedView = eulaUpdatedView;
    this.footerContainer = footerContainer;
    this.headerDivider1 = headerDivider1;
    this.headerDivider2 = headerDivider2;
    this.initSequenceFooter = initSequenceFooter;
    this.personalDataUpload = personalDataUpload;
    this.personalDataUploadCheckBox = personalDataUploadCheckBox;
    this.personalDataUploadText = personalDataUploadText;
    this.privacyPolicy = privacyPolicy;
    this.privacyPolicyCheckBox = privacyPolicyCheckBox;
    this.privacyPolicyText = privacyPolicyText;
    this.svEula = svEula;
    this.termsOfUse = termsOfUse;
    this.termsOfUseCheckBox = termsOfUseCheckBox;
    this.termsOfUseText = termsOfUseText;
    this.textHolder = textHolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EulaFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EulaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; passing parent still lets it build layout
    // parameters suited to that container. Attaching is then done explicitly below, so bind always
    // receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.eula_fragment, parent, false);
    // When attachToParent is true, parent must be non-null; with a null parent this addView call
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EulaFragmentBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID left in id.
    int id;
    // Lookups run in the order of the fields, and the first null one ends the block, so when
    // several views are missing only the first in this order is reported. For example, if
    // buttonAgree is found but buttonDecline is not, id still holds R.id.buttonDecline when
    // control reaches the throw.
    missingId: {
      id = R.id.buttonAgree;
      // findViewById searches rootView and all its descendants, so a view with a matching ID
      // anywhere in the tree satisfies the check, not only a direct child.
      Button buttonAgree = rootView.findViewById(id);
      if (buttonAgree == null) {
        break missingId;
      }

      id = R.id.buttonDecline;
      Button buttonDecline = rootView.findViewById(id);
      if (buttonDecline == null) {
        break missingId;
      }

      id = R.id.canBeModifiedLaterText;
      GTTextView canBeModifiedLaterText = rootView.findViewById(id);
      if (canBeModifiedLaterText == null) {
        break missingId;
      }

      id = R.id.checkboxesContainer;
      RelativeLayout checkboxesContainer = rootView.findViewById(id);
      if (checkboxesContainer == null) {
        break missingId;
      }

      id = R.id.eulaHeader;
      LinearLayout eulaHeader = rootView.findViewById(id);
      if (eulaHeader == null) {
        break missingId;
      }

      id = R.id.eulaIcon;
      ImageView eulaIcon = rootView.findViewById(id);
      if (eulaIcon == null) {
        break missingId;
      }

      id = R.id.eulaText;
      TextView eulaText = rootView.findViewById(id);
      if (eulaText == null) {
        break missingId;
      }

      id = R.id.eulaTextHeader;
      GTTextView eulaTextHeader = rootView.findViewById(id);
      if (eulaTextHeader == null) {
        break missingId;
      }

      id = R.id.eulaUpdatedView;
      TextView eulaUpdatedView = rootView.findViewById(id);
      if (eulaUpdatedView == null) {
        break missingId;
      }

      id = R.id.footerContainer;
      RelativeLayout footerContainer = rootView.findViewById(id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.headerDivider1;
      View headerDivider1 = rootView.findViewById(id);
      if (headerDivider1 == null) {
        break missingId;
      }

      id = R.id.headerDivider2;
      View headerDivider2 = rootView.findViewById(id);
      if (headerDivider2 == null) {
        break missingId;
      }

      id = R.id.initSequenceFooter;
      InitSequenceFooter initSequenceFooter = rootView.findViewById(id);
      if (initSequenceFooter == null) {
        break missingId;
      }

      id = R.id.personalDataUpload;
      LinearLayout personalDataUpload = rootView.findViewById(id);
      if (personalDataUpload == null) {
        break missingId;
      }

      id = R.id.personalDataUploadCheckBox;
      CheckBox personalDataUploadCheckBox = rootView.findViewById(id);
      if (personalDataUploadCheckBox == null) {
        break missingId;
      }

      id = R.id.personalDataUploadText;
      GTTextView personalDataUploadText = rootView.findViewById(id);
      if (personalDataUploadText == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      LinearLayout privacyPolicy = rootView.findViewById(id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.privacyPolicyCheckBox;
      CheckBox privacyPolicyCheckBox = rootView.findViewById(id);
      if (privacyPolicyCheckBox == null) {
        break missingId;
      }

      id = R.id.privacyPolicyText;
      TextView privacyPolicyText = rootView.findViewById(id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      id = R.id.sv_eula;
      GTScrollView svEula = rootView.findViewById(id);
      if (svEula == null) {
        break missingId;
      }

      id = R.id.termsOfUse;
      LinearLayout termsOfUse = rootView.findViewById(id);
      if (termsOfUse == null) {
        break missingId;
      }

      id = R.id.termsOfUseCheckBox;
      CheckBox termsOfUseCheckBox = rootView.findViewById(id);
      if (termsOfUseCheckBox == null) {
        break missingId;
      }

      id = R.id.termsOfUseText;
      TextView termsOfUseText = rootView.findViewById(id);
      if (termsOfUseText == null) {
        break missingId;
      }

      id = R.id.textHolder;
      LinearLayout textHolder = rootView.findViewById(id);
      if (textHolder == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded. The cast requires the root to be a
      // RelativeLayout and throws ClassCastException otherwise, even though every child view was
      // found.
      return new EulaFragmentBinding((RelativeLayout) rootView, buttonAgree, buttonDecline,
          canBeModifiedLaterText, checkboxesContainer, eulaHeader, eulaIcon, eulaText,
          eulaTextHeader, eulaUpdatedView, footerContainer, headerDivider1, headerDivider2,
          initSequenceFooter, personalDataUpload, personalDataUploadCheckBox, personalDataUploadText,
          privacyPolicy, privacyPolicyCheckBox, privacyPolicyText, svEula, termsOfUse,
          termsOfUseCheckBox, termsOfUseText, textHolder);
    }
    // Turns the numeric ID into its resource name in package:type/entry form, so the message names
    // the missing view, for instance ending in id/buttonDecline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
