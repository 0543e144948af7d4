package com.lanvedex.mapviewer.androidbase.bluetooth.dialog;

/**
 * Dialog kinds sent to the GUI layer; WarningPopupForEBike builds a popup only for RePlanDialog,
 * LowerAssistDialog, BatteryTooLowDialog and DestinationReached.
 */
public enum WarningDialogType {

    /**
     * Defined for EBikes
     **/

    /**
     * Lower Assist Mode Dialog
     */
    LowerAssistDialog,

    /**
     * Re Plan Dialog
     */
    RePlanDialog,

    /**
     * Battery too low Dialog
     */
    BatteryTooLowDialog,

    /**
     * On the way to destination
     */
    ShorterRouteToDestination,

    /**
     * On way , high pulse
     */
    HighPulseDialog,

    /**
     * on Stop , high HR
     */
    Stop_HRTooHighDialog,

    /**
     * Sudden High from Normal HR
     */
    SuddenHRChangeDialog,

    /**
     * arrived to destination
     */
    DestinationReached,


    /**
     * Defined for Bike / E-Scooter / E-Motor
     **/

    /**
     * Low pressure for front tire
     */
    LowFrontTirePressure,

    /**
     * High temperature for front tire
     */
    HighFrontTireTemperature,

    /**
     * Low battery for front tire
     */
    LowFrontTireBattery,

    /**
     * Low pressure for rear tire
     */
    LowRearTirePressure,

    /**
     * High temperature for rear tire
     */
    HighRearTireTemperature,

    /**
     * Low battery for rear tire
     */
    LowRearTireBattery,
}
