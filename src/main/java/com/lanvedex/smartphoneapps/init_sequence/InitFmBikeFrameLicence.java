/*
 * Collects the bike frame number. The Next button is enabled and coloured only while the field has
 * text. Both the keyboard's Done action and the Next button run checkFrameId, which hides the
 * keyboard. With an empty field it shows a failure dialog; otherwise it saves the number in the
 * viewer singleton and in mFrameId, then calls callWebRegister(false). goToNextStep passes false
 * for the bike connection, bike selection, timeout and this fragment's own step, and true only for
 * Done.
 */
package com.lanvedex.smartphoneapps.init_sequence;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class InitFmBikeFrameLicence extends InitFragment {
    private EditText mFrameNumberEditText;
    private Button mNextButton;

    public static InitFmBikeFrameLicence newInstance(boolean blockable,
                                                     InitSequenceActivityBase.InitStepEnum step) {
        InitFmBikeFrameLicence fragment = new InitFmBikeFrameLicence();
        fragment.setParams(blockable, step);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view =
                inflater.inflate(R.layout.init_sequence_bike_frame_licence, container, false);

        setToolbarRes("toolbar_bike_registration");

        mFrameNumberEditText = (EditText) view.findViewById(R.id.frame_number_edit_text);

        ImageView bikeFrameIdIcon = (ImageView) view.findViewById(R.id.bikeFrameIDIcon);
        bikeFrameIdIcon.setImageDrawable(SkinHelper.getDrawable(getContext(), "initsequence_bluetooth_validation"));

        // The watcher uses mNextButton, which is assigned further down. It must not run before
        // that assignment, or it would hit a null button.
        mFrameNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text counts, including text that is only spaces.
                if (s.toString().length() > 0) {
                    mNextButton.setEnabled(true);
                    mNextButton.setBackgroundColor(SkinHelper.getColor(getContext(), R.color.color_main));
                } else {
                    mNextButton.setEnabled(false);
                    mNextButton.setBackgroundColor(SkinHelper.getColor(getContext(), R.color.color_grey_128));
                }
            }
        });

        // Returning true consumes the Done action. Other editor actions return false so the
        // default handling still runs.
        mFrameNumberEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                checkFrameId();
                return true;
            }
            return false;
        });

        mNextButton = (Button) view.findViewById(R.id.buttonNext);
        mNextButton.setText(GTMapViewer.getInstance().getLocalization("init_sequence_next"));

        mNextButton.setOnClickListener(v -> checkFrameId());

        return view;
    }

    private void checkFrameId() {
        ViewHelper.hideSoftKeyboard();
        // The Done key can fire while the field is empty, even though Next is disabled then, so
        // this check guards that path.
        if (mFrameNumberEditText.getText().length() == 0) {
            showResultDialog("shop_redeem_unlock_fail_caused_by_wrong_fischer", 2);
        } else {
            // The same text is stored both in the viewer and in the inherited mFrameId before
            // registration starts.
            GTMapViewer.getInstance().setEbikeFrameId(mFrameNumberEditText.getText().toString());
            mFrameId = mFrameNumberEditText.getText().toString();
            callWebRegister(false);
        }
    }

    @Override
    public void goToNextStep() {
        ((InitSequenceActivity) getActivity()).allowStep(InitSequenceActivityBase.InitStepEnum.TurnOnBike, false);
        ((InitSequenceActivity) getActivity()).allowStep(InitSequenceActivityBase.InitStepEnum.EnableHMI, false);
        ((InitSequenceActivity) getActivity()).allowStep(InitSequenceActivityBase.InitStepEnum.SelectBike, false);
        // The step owned by this fragment is turned off through the inherited helper, not through
        // the activity, in the middle of the sequence of activity calls.
        super.allowStep(false);
        ((InitSequenceActivity) getActivity()).allowStep(InitSequenceActivityBase.InitStepEnum.Timeout, false);
        ((InitSequenceActivity) getActivity()).allowStep(InitSequenceActivityBase.InitStepEnum.Done, true);
    }
}
