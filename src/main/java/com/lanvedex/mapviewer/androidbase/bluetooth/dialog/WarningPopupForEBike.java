/*
 * Turns a WarningDialogType into a popup description and passes it to the listener held by the
 * WarningPopupHandler singleton. SendWarningDialogToEBike asks BleManager for ContiAC01 and
 * ContiAC02 devices and goes on only if at least one exists and a listener is registered. It then
 * builds a new instance, fills in its icon, timeout and text from the type and the localization
 * strings, and hands it to the handler. The receiving GUI reads the result through the getters.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.dialog;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;

import java.util.List;

public class WarningPopupForEBike {

    /**
     * time out with auto dismiss
     */
    private int mTimeOut = 50;

    /**
     * Icon to be used for this popup
     */
    private int iconId = 1;

    /**
     * Message to be shown on screen
     */
    private String mMessage = "";

    /**
     * Title to be shown on screen
     */
    private String mTitle = "";

    public void SendWarningDialogToEBike(WarningDialogType type, int ... parameters ){
        List<ExtendedBluetoothDevice> eBike01Devices = BleManager.getInstance().getDevicesByType(DeviceType.ContiAC01);
        List<ExtendedBluetoothDevice> eBike02Devices = BleManager.getInstance().getDevicesByType(DeviceType.ContiAC02);
        if (eBike01Devices.size() > 0 || eBike02Devices.size() > 0){

            // Checking for a listener first means no popup is built and no localization strings
            // are looked up when nobody is listening.
            if (WarningPopupHandler.getInstance().getEBikePopUpListener() != null ){


                // A fresh instance carries the popup, so the object this method is called on is
                // never changed by it.
                WarningPopupForEBike popupForEBike = new WarningPopupForEBike();

                // Types without a case here, such as HighPulseDialog, still reach the listener
                // with the field defaults: icon 1, timeout 50, and empty message and title.
                switch (type){
                    case RePlanDialog: {
                        popupForEBike.setIconId(2);
                        popupForEBike.setTimeOut(50);
                        popupForEBike.setMessage(GTMapViewer.getInstance().getLocalization("ebike_recalculating"));
                        break;
                    }
                    case LowerAssistDialog:
                        // Needs at least one int argument, or the array access throws. The icon is
                        // the first argument plus 2, so an argument of 1 gives icon 3. A title is
                        // set and the message stays empty.
                        popupForEBike.setIconId(parameters[0] +2);
                        popupForEBike.setTimeOut(50);
                        popupForEBike.setTitle(GTMapViewer.getInstance().getLocalization("settings_ebike_assist"));
                        break;
                    case BatteryTooLowDialog:
                        popupForEBike.setIconId(2);
                        popupForEBike.setTimeOut(50);
                        popupForEBike.setMessage(GTMapViewer.getInstance().getLocalization("low_power_message_line1"));
                        break;
                    case DestinationReached:
                        popupForEBike.setIconId(0);
                        popupForEBike.setTimeOut(100);
                        popupForEBike.setMessage(GTMapViewer.getInstance().getLocalization("map_navigation_arrived_at_destination"));
                        break;

                }
                WarningPopupHandler.getInstance().notifyEBikePopUpListener(popupForEBike);


            }

        }




    }

    public int getTimeOut()
    {
        return mTimeOut;
    }

    /**
     * This setter is private, so only SendWarningDialogToEBike can change the timeout. The icon,
     * message and title setters are public.
     */
    private void setTimeOut(int timeOut)
    {
        mTimeOut = timeOut;
    }

    public int getIconId()
    {
        return iconId;
    }

    public void setIconId(int iconId){this.iconId = iconId;}

    /**
     * @return the mMessage
     */
    public String getMessage()
    {
        return mMessage;
    }

    /**
     * @param mMessage the mMessage to set
     */
    public void setMessage(String mMessage)
    {
        this.mMessage = mMessage;
    }

    /**
     * @return the mTitle
     */
    public String getTitle()
    {
        return mTitle;
    }

    /**
     * @param mTitle the mTitle to set
     */
    public void setTitle(String mTitle)
    {
        this.mTitle = mTitle;
    }

}
