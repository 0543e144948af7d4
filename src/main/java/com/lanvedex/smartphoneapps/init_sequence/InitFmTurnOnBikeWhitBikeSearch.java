/*
 * Variant of the turn-on-bike step whose next button starts a bike search instead of moving on. It
 * reuses the parent's layout and fields.
 */
package com.lanvedex.smartphoneapps.init_sequence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase;

public class InitFmTurnOnBikeWhitBikeSearch extends InitFmTurnOnBike {

    public static InitFmTurnOnBikeWhitBikeSearch newInstance(boolean isNextEnabled, InitSequenceActivityBase.InitStepEnum step) {
        InitFmTurnOnBikeWhitBikeSearch f = new InitFmTurnOnBikeWhitBikeSearch();
        f.setParams(isNextEnabled, step);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Runs after the parent set its own listener, so this one replaces it.
        mNextButton.setOnClickListener(view -> startSearching());

        // Called on every view creation, right after the parent has built the view.
        super.allowStep(false);

        return mView;
    }

}
