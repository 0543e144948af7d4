/*
 * Shows a list of selectable battery types for one Bluetooth device, identified by the MAC address
 * passed through the newInstance arguments. onCreate reads the address and locks portrait
 * orientation, and onCreateView builds the list and the done button. Pressing done sends the
 * chosen index for that address to the server on a background thread, then either goes back or,
 * inside the init sequence activity, refills its container with that activity's current fragment.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.adapter.BatteryTypeAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopUnlockRedeemAddBatteryType extends BaseFragment {

    private ListView batteryTypes;
    private String macAddress = "";

    /**
     * The fragment is built here so that onCreate finds MAC_ADDRESS in its arguments; the bundle
     * is sized for that single entry.
     */
    public static ShopUnlockRedeemAddBatteryType newInstance(String mac) {
        ShopUnlockRedeemAddBatteryType fr = new ShopUnlockRedeemAddBatteryType();
        Bundle b = new Bundle(1);
        b.putString("MAC_ADDRESS", mac);
        fr.setArguments(b);
        return fr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        macAddress = getArguments().getString("MAC_ADDRESS");

        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a LinearLayout as layout parent
        View v = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.activity_shop_hardware_connection_add_battery_type, new LinearLayout(getContext()), false);



        final Button button = (Button) v.findViewById(R.id.nextButton);

        button.setText(GTMapViewer.getInstance().getLocalization("navigation_bar_done"));
        batteryTypes = (ListView) v.findViewById(R.id.batteryList);

        // The footer stays visible only when the app's current activity has the init sequence
        // activity's simple class name.
        if( !GTApplication.getInstance().getActivity().getClass().getSimpleName().equals(InitSequenceActivity.class.getSimpleName()) ){
            v.findViewById(R.id.init_equence_footer_container).setVisibility(View.GONE);
        }

        BatteryTypeAdapter adapter = new BatteryTypeAdapter(LEVManager.getInstance().getLEVSelectableBatteryTypes(), getContext());
        batteryTypes.setAdapter(adapter);

        // The height is set after the adapter is attached, because the measurement depends on the
        // rows the adapter provides.
        GTUtils.setListViewHeightBasedOnChildren(batteryTypes);

        // The index is read at click time; BatteryPublish runs on a new single-thread executor,
        // keeping the server call off the UI thread, and navigation goes ahead without waiting for
        // it.
        button.setOnClickListener((View v1) -> {
            int selectedBattery = ((BatteryTypeAdapter)batteryTypes.getAdapter()).getSelectedItem();
            ExecutorService ex = Executors.newSingleThreadExecutor();
            ex.execute(new BatteryPublish(macAddress, selectedBattery));

            // Outside the init sequence a back press pops this screen; inside it, no back stack
            // entry is added and the init container is replaced with the activity's current
            // fragment.
            if(!GTApplication.getInstance().getActivity().getClass().getSimpleName().contains("InitSequenceActivity") ) {
                GTApplication.getInstance().getActivity().onBackPressed();
            }else{
                FragmentManager fm = GTApplication.getInstance().getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                ft.replace( R.id.init_frame_container, ((InitSequenceActivity)GTApplication.getInstance().getActivity()).getCurrentFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commitAllowingStateLoss();
            }
        });

        return v;

    }

    /**
     * Holds its own copies of the address and index, so the upload does not read fragment fields
     * after the screen is gone.
     */
    private class BatteryPublish implements Runnable {
        private String macAddress;
        private int selectedIndex;

        BatteryPublish(String macAdd, int idx){
            macAddress = macAdd;
            selectedIndex = idx;
        }

        @Override
        public void run() {
            GTMapViewer gtm = GTMapViewer.getInstance();
            gtm.batteryTypeToServer(macAddress, 0, selectedIndex);

        }
    }

}
