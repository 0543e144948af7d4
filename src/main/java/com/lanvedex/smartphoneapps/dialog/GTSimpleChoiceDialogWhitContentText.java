/*
 * Variant of the two-button dialog with a fixed layout that adds a message body, shows all text in
 * black in one typeface, and is not cancelable. Any button whose text is empty is hidden together
 * with the button divider, and the header and its divider are hidden when no title was set. The
 * typeface is loaded before initFields because initHeader, called from there, applies mTypeface.
 */
package com.lanvedex.smartphoneapps.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;
import com.lanvedex.smartphoneapps.view.GTTextView;

public class GTSimpleChoiceDialogWhitContentText extends GTSimpleChoiceDialog {

    Typeface mTypeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bike_register_result_dialog, container, false);

        // Resolves the font resource id by name within the current activity's package.
        mTypeface = TypeFaceHelper.getInstance().getTypeface(getResources().getIdentifier("open_sans_condensed_light", "font",
                ApplicationBase.getAppInstance().getActivity().getPackageName()), Typeface.DEFAULT);

        initFields(view);
        initMessage(view);

        buttonDismissive.setTypeface(mTypeface);
        buttonAffirmative.setTypeface(mTypeface);
        setCancelable(false);

        // A button set with null or empty text has length 0 here, because TextView shows null as
        // empty text.
        if(buttonDismissive.getText().length() == 0){
            buttonDismissive.setVisibility(View.GONE);
            view.findViewById(R.id.button_divider).setVisibility(View.GONE);
        }

        if(buttonAffirmative.getText().length() == 0){
            buttonAffirmative.setVisibility(View.GONE);
            view.findViewById(R.id.button_divider).setVisibility(View.GONE);
        }

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    protected void initHeader(View view) {
        super.initHeader(view);
        mHeaderText.setTextColor(Color.BLACK);
        mHeaderText.setTypeface(mTypeface);
        // Tests the stored title rather than the view text, so an empty but non-null title still
        // shows the header.
        if(mTitleText == null){
            mHeaderText.setVisibility(View.GONE);
            view.findViewById(R.id.headerDivider).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the body with the inherited mMessage, using the same color and typeface as the header.
     */
    protected void initMessage(View v) {
        GTTextView tv = v.findViewById(R.id.popup_short_message_text);
        tv.setTextColor(Color.BLACK);
        tv.setText(mMessage);
        tv.setTypeface(mTypeface);
    }
}
