/*
 * Collects sixteen child views of the init_sequence_eula layout, among them three CheckBox views
 * and a ScrollView, into final fields so callers read and change them directly. Both inflate
 * methods produce the layout and hand its root to bind, and bind can also wrap a root inflated
 * elsewhere. bind looks up each ID in a fixed order and throws a NullPointerException naming the
 * first one with no view. It only builds an instance when every lookup succeeds, so no field is
 * ever null.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class InitSequenceEulaBinding implements ViewBinding {

  /**
   * Top view of the layout, returned by getRoot; every field below was found by searching from it.
   */
  private final RelativeLayout rootView;

  public final Button buttonAgree;

  /**
   * This and the other two CheckBox fields are looked up with the CheckBox type, so each ID must
   * belong to a CheckBox or subclass, or the lookup in bind throws a ClassCastException.
   */
  public final CheckBox buttonDiagnosticSwitch;

  public final CheckBox buttonPrivacyCheck;

  public final CheckBox buttontermsOfUseCheck;

  public final TextView canBeModifiedLaterText;

  public final LinearLayout diagnosticCheck;

  public final TextView diagnosticCheckText;

  public final LinearLayout eulaHeader;

  public final ImageView eulaIcon;

  public final TextView eulaText;

  public final RelativeLayout footerContainer;

  public final TextView privacyCheckText;

  public final LinearLayout privacyPolicy;

  /**
   * Filled from sv_eula; like can_be_modified_later_text, the field name is the camel-case form of
   * an underscored ID.
   */
  public final ScrollView svEula;

  public final LinearLayout termsOfUse;

  public final TextView termsOfUseText;

  /**
   * Only bind calls this, after null-checking all sixteen views, so the constructor itself does no
   * checks.
   */
  private InitSequenceEulaBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonAgree,
      @NonNull CheckBox buttonDiagnosticSwitch, @NonNull CheckBox buttonPrivacyCheck,
      @NonNull CheckBox buttontermsOfUseCheck, @NonNull TextView canBeModifiedLaterText,
      @NonNull LinearLayout diagnosticCheck, @NonNull TextView diagnosticCheckText,
      @NonNull LinearLayout eulaHeader, @NonNull ImageView eulaIcon, @NonNull TextView eulaText,
      @NonNull RelativeLayout footerContainer, @NonNull TextView privacyCheckText,
      @NonNull LinearLayout privacyPolicy, @NonNull ScrollView svEula,
      @NonNull LinearLayout termsOfUse, @NonNull TextView termsOfUseText) {
    this.rootView = rootView;
    this.buttonAgree = buttonAgree;
    this.buttonDiagnosticSwitch = buttonDiagnosticSwitch;
    this.buttonPrivacyCheck = buttonPrivacyCheck;
    this.buttontermsOfUseCheck = buttontermsOfUseCheck;
    this.canBeModifiedLaterText = canBeModifiedLaterText;
    this.diagnosticCheck = diagnosticCheck;
    this.diagnosticCheckText = diagnosticCheckText;
    this.eulaHeader = eulaHeader;
    this.eulaIcon = eulaIcon;
    this.eulaText = eulaText;
    this.footerContainer = footerContainer;
    this.privacyCheckText = privacyCheckText;
    this.privacyPolicy = privacyPolicy;
    this.svEula = svEula;
    this.termsOfUse = termsOfUse;
    this.termsOfUseText = termsOfUseText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InitSequenceEulaBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root carries no layout parameters from a parent until
    // it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InitSequenceEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent serves only for layout parameters, and the addView below
    // attaches when asked, which fails if parent is null at that point.
    View root = inflater.inflate(R.layout.init_sequence_eula, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InitSequenceEulaBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed lookup breaks out of this block past the return, leaving id at the ID that failed;
    // if both buttonAgree and termsOfUseText were missing, buttonAgree is named because it is
    // checked first.
    missingId: {
      id = R.id.buttonAgree;
      Button buttonAgree = rootView.findViewById(id);
      if (buttonAgree == null) {
        break missingId;
      }

      id = R.id.buttonDiagnosticSwitch;
      CheckBox buttonDiagnosticSwitch = rootView.findViewById(id);
      if (buttonDiagnosticSwitch == null) {
        break missingId;
      }

      id = R.id.buttonPrivacyCheck;
      CheckBox buttonPrivacyCheck = rootView.findViewById(id);
      if (buttonPrivacyCheck == null) {
        break missingId;
      }

      id = R.id.buttontermsOfUseCheck;
      CheckBox buttontermsOfUseCheck = rootView.findViewById(id);
      if (buttontermsOfUseCheck == null) {
        break missingId;
      }

      id = R.id.can_be_modified_later_text;
      TextView canBeModifiedLaterText = rootView.findViewById(id);
      if (canBeModifiedLaterText == null) {
        break missingId;
      }

      id = R.id.diagnosticCheck;
      LinearLayout diagnosticCheck = rootView.findViewById(id);
      if (diagnosticCheck == null) {
        break missingId;
      }

      id = R.id.diagnosticCheckText;
      TextView diagnosticCheckText = rootView.findViewById(id);
      if (diagnosticCheckText == null) {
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

      id = R.id.footerContainer;
      RelativeLayout footerContainer = rootView.findViewById(id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.privacyCheckText;
      TextView privacyCheckText = rootView.findViewById(id);
      if (privacyCheckText == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      LinearLayout privacyPolicy = rootView.findViewById(id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.sv_eula;
      ScrollView svEula = rootView.findViewById(id);
      if (svEula == null) {
        break missingId;
      }

      id = R.id.termsOfUse;
      LinearLayout termsOfUse = rootView.findViewById(id);
      if (termsOfUse == null) {
        break missingId;
      }

      id = R.id.termsOfUseText;
      TextView termsOfUseText = rootView.findViewById(id);
      if (termsOfUseText == null) {
        break missingId;
      }

      // The root is cast only after all sixteen lookups succeed, so a root that is not a
      // RelativeLayout fails here with a ClassCastException instead of the missing-view message.
      return new InitSequenceEulaBinding((RelativeLayout) rootView, buttonAgree,
          buttonDiagnosticSwitch, buttonPrivacyCheck, buttontermsOfUseCheck, canBeModifiedLaterText,
          diagnosticCheck, diagnosticCheckText, eulaHeader, eulaIcon, eulaText, footerContainer,
          privacyCheckText, privacyPolicy, svEula, termsOfUse, termsOfUseText);
    }
    // getResourceName turns the failed numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
