/*
 * Shows the Bluetooth-off step of the setup sequence: a localized prompt, icons styled by project
 * type, and a button that asks the host activity to turn on Bluetooth and location. It sets the
 * bike-registration toolbar resource, and when the sequence moves past it, this step is marked not
 * allowed.
 */
package com.lanvedex.smartphoneapps.init_sequence;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

public class InitFmBluetoothConnection extends InitFragment {

    GTMapViewer mGTMap;

    public static InitFmBluetoothConnection newInstance(boolean isLastPosition, InitSequenceActivityBase.InitStepEnum currentStep){
        InitFmBluetoothConnection fm = new InitFmBluetoothConnection();
        fm.setParams(isLastPosition, currentStep);
        return  fm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGTMap = GTMapViewer.getInstance();
        View rootView  = inflater.inflate(R.layout.init_sequence_turn_bluetooth, container, false);

        // One project type leaves out the alert text and Bluetooth graphic from the layout setup.
        if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            TextView alertText = (TextView) rootView.findViewById(R.id.alertText);
            alertText.setText(mGTMap.getLocalization("init_sequence_alert"));

            ImageView turnBluetoothIcon = (ImageView) rootView.findViewById(R.id.turnBluetoothIcon);
            turnBluetoothIcon.setImageDrawable(SkinHelper.getDrawable(getContext(), "initsequence_bluetooth_graphics"));
        }

        setToolbarRes("toolbar_bike_registration");

        TextView textBluetooth = (TextView) rootView.findViewById(R.id.textBluetooth);
        // The localized text holds literal backslash-n sequences, replaced here with real line
        // breaks.
        String textBluetoothStr = mGTMap.getLocalization("init_sequence_bluetooth").replace("\\n","\n");
        textBluetooth.setText(textBluetoothStr);

        ImageView alertIcon = (ImageView) rootView.findViewById(R.id.alertIcon);
        // Only two project types restyle the alert icon, one by tint and one by background circle;
        // others keep the layout's default.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
            alertIcon.setImageDrawable(SkinHelper.getDrawableWithColorByAttr(getContext(), "conti_alert_icon", R.attr.textColoAttr_highlightPrimary));
        } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            Drawable d_circle = SkinHelper.getDrawable(getContext(), R.drawable.init_icon_background);
            alertIcon.setBackground(d_circle);
        }

        Button turnOn = (Button) rootView.findViewById(R.id.buttonTurnOn);
        turnOn.setText(mGTMap.getLocalization("init_sequence_turn_on_bluetooth"));
        // The button only delegates to the activity's combined Bluetooth and location request.
        turnOn.setOnClickListener(v -> ((InitSequenceActivity)getActivity()).turnOnBluetoothAndLocation());

        return rootView;
    }

    @Override
    public void goToNextStep() {
        // Passing this step disallows it again via InitFragment.allowStep(false).
        super.allowStep(false);
    }
}
