/*
 * Provides a settings page where simulated error values for the HMI, the engine and the battery
 * are entered and handed to LEVManager. The view is inflated once and cached, and on first build
 * the three fields are filled from LEVManager's current simulated errors. The send button writes
 * the texts of all three fields back. The getters read the fields directly, so getView must have
 * run before they are called.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.smartphoneapps.R;

public class SettingsErrorsContent extends BasePagerContent {

    private Context mContext;
    private View  view;

    private EditText hmiError;
    private EditText engineError;
    private EditText batteryError;
    private Button sendErrorButton;

    public SettingsErrorsContent(Context context, String title) {
        super(context, title);

        mContext = context;
    }

    @Override
    public View getView() {

        // Because the view is inflated only on the first call, later calls return the same view
        // with whatever the user typed, and the fields are not refilled from LEVManager.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = layoutInflater.inflate(R.layout.content_settings_errors, null);

            hmiError = (EditText) view.findViewById(R.id.hmi_error);
            engineError = (EditText) view.findViewById(R.id.engine_error);
            batteryError = (EditText) view.findViewById(R.id.battery_error);
            sendErrorButton = (Button) view.findViewById(R.id.button_send_error);

            sendErrorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three values are sent together on each click, so an empty field is
                    // written as an empty string.
                    LEVManager.getInstance().setSimulatedErrorHmi(String.valueOf(hmiError.getText()));
                    LEVManager.getInstance().setSimulatedErrorEngine(String.valueOf(engineError.getText()));
                    LEVManager.getInstance().setSimulatedErrorBattery(String.valueOf(batteryError.getText()));
                }
            });

            hmiError.setText(LEVManager.getInstance().getSimulatedErrorHmi());
            engineError.setText(LEVManager.getInstance().getSimulatedErrorEngine());
            batteryError.setText(LEVManager.getInstance().getSimulatedErrorBattery());
        }

        return view;
    }

    public String getHmiError() {
        return String.valueOf(hmiError.getText());
    }
    public String getEngineError() {
        return String.valueOf(engineError.getText());
    }
    public String getBatteryError() {
        return String.valueOf(batteryError.getText());
    }

}
