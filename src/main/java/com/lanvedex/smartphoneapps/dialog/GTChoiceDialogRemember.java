/*
 * Shows a two-button choice dialog with a "remember decision" checkbox, using the
 * network_connection_dialog layout. Callers configure it through chained setters that only store
 * texts and listeners. onCreateView then inflates the layout and initFields copies those stored
 * values into the views, so the setters must run before the view is created. Each button runs its
 * listener, if one is set, and then dismisses the dialog. shouldRemember reports the checkbox
 * state.
 */
package com.lanvedex.smartphoneapps.dialog;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

import java.util.regex.Pattern;

public class GTChoiceDialogRemember extends GTDialog {

    protected String mCheckBoxText;
    protected CheckBox mRememberCheckBox;

    private View.OnClickListener mPositiveButtonListener;
    private View.OnClickListener mNegativeButtonListener;

    public GTChoiceDialogRemember() {
        super.isCustomDialog = true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.network_connection_dialog, viewGroup, false);
        initFields(rootView);

        return rootView;
    }

    @Override
    protected void initFields(View rootView) {
        super.initFields(rootView);

        TextView mailText = rootView.findViewById(R.id.popup_main_text);

        // For every project type except the one tested here, the main text gets links. The pattern
        // matches each run of text after a newline, so in "Message\nRead more" only "Read more"
        // becomes a link. The transform filter replaces every match with one fixed address as the
        // link target, and the null scheme means no prefix is added to it.
        if (!ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            Linkify.TransformFilter mailTransform = (match, url) -> "https://www.vendor.example/app-manual/faq/#solve-background-closing-issue-on-android-8";
            Pattern pattern = Pattern.compile("(?<=\\n)(.*)");
            String scheme = null;
            Linkify.addLinks(mailText, pattern, scheme, null, mailTransform);
        }

        // The view with id popup_button_right carries the positive text and listener, and
        // popup_button_left carries the negative ones. In both, the listener runs before dismiss,
        // so it runs while the dialog is still showing.
        Button leftButton = rootView.findViewById(R.id.popup_button_right);
        leftButton.setText(mPositiveButtonText);
        leftButton.setOnClickListener(view -> {
            if (mPositiveButtonListener != null)
                mPositiveButtonListener.onClick(view);
            dismiss();
        });

        Button rightButton = rootView.findViewById(R.id.popup_button_left);
        rightButton.setText(mNegativeButtonText);
        rightButton.setOnClickListener(view -> {
            if (mNegativeButtonListener != null)
                mNegativeButtonListener.onClick(view);
            dismiss();
        });

        // The checkbox label comes from setCheckBox; its text color is changed only for the
        // project type tested below.
        mRememberCheckBox = rootView.findViewById(R.id.checkBoxrememberDecision);
        mRememberCheckBox.setText(mCheckBoxText);
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
            mRememberCheckBox.setTextColor(SkinHelper.getColorByAttr(getContext(), R.attr.colorAccent));
    }

    /**
     * Returns false until initFields has found the checkbox, that is, before the view exists.
     */
    public boolean shouldRemember() {
        return mRememberCheckBox != null && mRememberCheckBox.isChecked();
    }

    public GTChoiceDialogRemember setPositiveButton(final String text, View.OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
        return this;
    }

    public GTChoiceDialogRemember setNegativeButton(final String text, View.OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
        return this;
    }

    public GTChoiceDialogRemember setCheckBox(final String text) {
        mCheckBoxText = text;
        return this;
    }
}
