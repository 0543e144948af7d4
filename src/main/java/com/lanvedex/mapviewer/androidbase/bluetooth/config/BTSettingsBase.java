/*
 * Holds per-project Bluetooth settings behind one static instance, which a project installs with
 * setInstance and callers read through getInstance. Every device-support flag here defaults to
 * false except the two Fantic variants, which follow the general Fantic flag, so a project enables
 * a device family by overriding its flag. Retry counts, delays, timeouts, connection types and the
 * known-device list are abstract, so each concrete project must supply them. Some defaults build
 * on these, such as the GATT error limit derived from the connect retry count.
 * isSupportedDeviceTypeByEDeviceType combines a numeric type id with a DeviceType to pick which
 * flag answers.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.config;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;

import java.util.ArrayList;
import java.util.List;

public abstract class BTSettingsBase {
    /**
     * Null until setInstance is called, so getInstance returns null before then. setInstance
     * replaces any earlier instance without a check.
     */
    private static BTSettingsBase mInstance;

    public static BTSettingsBase getInstance() {
        return mInstance;
    }

    public static void setInstance(BTSettingsBase instance) {
        mInstance = instance;
    }

    /**
     * Each support flag returns false here; a project enables a device family only by overriding
     * the matching method.
     */
    public boolean isSupportedRunningSAC() {
        return false;
    }

    public boolean isSupportedTeasiCore() {
        return false;
    }

    public boolean isSupportedHeartRate() {
        return false;
    }

    public boolean isSupportedSpeedAndCadence() {
        return false;
    }

    public boolean isSupportedRotorSensor() {
        return false;
    }

    public boolean isSupportedStatCapSensor() {
        return false;
    }

    public boolean isSupportedLimotec() {
        return false;
    }

    public boolean isSupportedConti() {
        return false;
    }

    public boolean isSupportedTranzX() {
        return false;
    }

    public boolean isSupportedBafang() {
        return false;
    }

    public boolean isSupportedBafangSDK() {
        return false;
    }

    public boolean isSupportedMeltavelSDK() {
        return false;
    }

    public boolean isSupportedASI() {
        return false;
    }

    public boolean isSupportedShimano() {
        return false;
    }

    /**
     * The retry number, retry delay and timeout are supplied per device type, type id and connect
     * flag. getDeviceGattErrorMaxNumber reads the retry number with the connect flag set to true.
     */
    public abstract int getConnectionRetryNumberByDeviceType(DeviceType deviceType, int gptTypeId, boolean connect);

    public abstract int getConnectionRetryDelayByDeviceType(DeviceType deviceType, int gptTypeId, boolean connect);

    public abstract int getConnectionTimeoutByDeviceType(DeviceType deviceType, int gptTypeId, boolean connect);

    /**
     * Abstract, so each project decides per device type whether several connections are allowed.
     */
    public abstract boolean isEnableMultiConnectionByDeviceType(DeviceType deviceType);

    public abstract int getDeviceDeviceConnectingType(DeviceType deviceType);

    public abstract int getDeviceConnectionType(DeviceType deviceType, int gptTypeID);

    /**
     * Both auto-connect switches default to true, so a project has to override them to turn
     * auto-connect off.
     */
    public boolean isAutoConnectToSavedDevicesAtAdapterEnabled() {
        return true;
    }

    public boolean isAutoConnectToSavedDevicesAtAppStart() {
        return true;
    }

    /**
     * By default no device type is temporarily managed and its delay is 0.
     */
    public int getTemporaryDeviceManagedDelay(DeviceType deviceType) {
        return 0;
    }

    public boolean isTemporaryManagedDevice(DeviceType deviceType) {
        return false;
    }

    /**
     * Returns a new empty list on each call, and the matching setter ignores its argument. Devices
     * set here are therefore not returned unless a subclass overrides both methods.
     */
    public List<KnownDevice> getTemporaryKnownDevices() {
        return new ArrayList<>();
    }

    /**
     * Abstract pair: each project supplies its own storage for the known-device list.
     */
    public abstract List<KnownDevice> getKnownDevices();

    public void setTemporaryKnownDevices(List<KnownDevice> devices) { }

    public abstract void setKnownDevices(List<KnownDevice> devices);

    public int getDeviceRssiUpdateDelay(DeviceType deviceType) {
        // Default of 1000 for every device type; the validity time below defaults to 0.
        return 1000;
    }

    public int getDeviceRssiValidityTime(DeviceType deviceType) {
        return 0;
    }

    public boolean isStoreTemporaryDevice(DeviceType deviceType) {
        // Both storage switches default to false for every device type.
        return false;
    }

    public boolean isStoreTemporaryDeviceAfterDelay(DeviceType deviceType) {
        return false;
    }

    /**
     * Default of one adapter restart.
     */
    public int getBluetoothAdapterRestartNumber() {
        return 1;
    }

    public int getDeviceGattErrorMaxNumber(DeviceType deviceType, int gptTypeID) {
        // Three times the connect retry count. Example: a retry number of 4 gives a limit of 12.
        // The disconnect retry value never affects this limit.
        return getConnectionRetryNumberByDeviceType(deviceType, gptTypeID, true) * 3;
    }

    public int getDevicePrioritySetErrorMaxNumber(DeviceType deviceType, int gptTypeID) {
        // Fixed at 3 for every device type and type id unless overridden.
        return 3;
    }

    public boolean isSupportedGPSTAPT() {
        return false;
    }

    public boolean isSupportedGPSTAnsmann() {
        return false;
    }

    public boolean isSupportedGPSTKingMeter() {
        return false;
    }

    public boolean isSupportedGPSTEtrotekKingMeter() {
        return false;
    }

    public boolean isSupportedGPSTBlueBoxHaibike() {
        return false;
    }

    public boolean isSupportedGPSTTQ() {
        return false;
    }

    public boolean isSupportedGPSTLishuiForNeomouv() {
        return false;
    }

    public boolean isSupportedGPSTTopology() {
        return false;
    }

    public boolean isSupportedGPSTBlueBoxBMZ() {
        return false;
    }

    public boolean isSupportedGPSTBlueBoxSachs() {
        return false;
    }

    public boolean isSupportedGPSTBlueBoxNexty() {
        return false;
    }

    public boolean isSupportedGPSTBlueBoxFantic() {
        return false;
    }

    public boolean isSupportedGPSTBlueBoxFanticMeltavel() {
        // Follows the general Fantic flag, so enabling Fantic enables this variant and the Bafang
        // variant below unless either is overridden on its own.
        return isSupportedGPSTBlueBoxFantic();
    }

    public boolean isSupportedGPSTBlueBoxFanticBafang() {
        return isSupportedGPSTBlueBoxFantic();
    }

    public boolean isSupportedGPSTBlueBoxConti() {
        return false;
    }

    public boolean isSupportedGPSTBlueBoxTranzX() {
        return false;
    }

    public boolean isSupportedGPSTBlueBoxPanasonic() {
        return false;
    }

    public String getBafangSDKVendorId() {
        // Default vendor id is "BC". The Meltavel SDK vendor id and key default to empty, and a
        // project using that SDK has to override them.
        return "BC";
    }

    /**
     * The Meltavel type id defaults to 0, and its vendor id and key default to empty strings.
     */
    public int getMeltavelSDKTypeId() {
        return 0;
    }

    public String getMeltavelSDKVendorId() {
        return "";
    }

    public String getMeltavelSDKKey() {
        return "";
    }

    /**
     * Default of 0 for every device type.
     */
    public int getLEVCustomAssistLevelMax(DeviceType deviceType) {
        return 0;
    }

    /**
     * Only type ids 0, 2 and 3 have device lists; any other id falls through to false at the end.
     * Example: (3, HR) returns isSupportedHeartRate(), while (2, HR) returns false.
     */
    public boolean isSupportedDeviceTypeByEDeviceType(int gptTypeId, DeviceType deviceType) {
        switch (gptTypeId) {
            case 0:
                switch (deviceType) {
                    case TranzX:
                        // Cases for ids 0 and 3 read the flags from the installed instance through
                        // getInstance(), while case 2 asks this object. The two agree only when
                        // this object is the installed instance.
                        return BTSettingsBase.getInstance().isSupportedTranzX();
                    case MeltavelSDK:
                        return BTSettingsBase.getInstance().isSupportedMeltavelSDK();
                    case BafangSDK:
                        return BTSettingsBase.getInstance().isSupportedBafangSDK();
                    case Bafang:
                        return BTSettingsBase.getInstance().isSupportedBafang();
                    // All three Conti device types share one flag.
                    case Conti:
                    case ContiAC01:
                    case ContiAC02:
                        return BTSettingsBase.getInstance().isSupportedConti();
                    case GPSTAPT:
                        return BTSettingsBase.getInstance().isSupportedGPSTAPT();
                    case GPSTAnsmann:
                        return BTSettingsBase.getInstance().isSupportedGPSTAnsmann();
                    case GPSTKingMeter:
                        return BTSettingsBase.getInstance().isSupportedGPSTKingMeter();
                    case GPSTLishuiForNeomouv:
                        return BTSettingsBase.getInstance().isSupportedGPSTLishuiForNeomouv();
                    case GPSTTQ:
                        return BTSettingsBase.getInstance().isSupportedGPSTTQ();
                    case GPSTTopology:
                        return BTSettingsBase.getInstance().isSupportedGPSTTopology();
                    case GPSTBlueBoxBMZ:
                        return BTSettingsBase.getInstance().isSupportedGPSTBlueBoxBMZ();
                    case GPSTBlueBoxSachs:
                        return BTSettingsBase.getInstance().isSupportedGPSTBlueBoxSachs();
                    // Fantic01 maps to the Meltavel variant and Fantic02 to the Bafang variant.
                    case GPSTBlueBoxFantic01:
                        return BTSettingsBase.getInstance().isSupportedGPSTBlueBoxFanticMeltavel();
                    case GPSTBlueBoxFantic02:
                        return BTSettingsBase.getInstance().isSupportedGPSTBlueBoxFanticBafang();
                    case GPSTBlueBoxConti:
                        return BTSettingsBase.getInstance().isSupportedGPSTBlueBoxConti();
                    case GPSTBlueBoxTranzX:
                        return BTSettingsBase.getInstance().isSupportedGPSTBlueBoxTranzX();
                    case GPSTBlueBoxPanasonic:
                        return BTSettingsBase.getInstance().isSupportedGPSTBlueBoxPanasonic();
                    case GPSTEtrotekKingMeter:
                        return BTSettingsBase.getInstance().isSupportedGPSTEtrotekKingMeter();
                    case GPSTBlueBoxHaibike:
                        return BTSettingsBase.getInstance().isSupportedGPSTBlueBoxHaibike();
                    case MarquardtLoup:
                        return BTSettingsBase.getInstance().isSupportedMarquardtLoup();
                    default:
                        return false;
                }
            // Every branch of the switch for id 0, default included, returns, so control never
            // falls through into this case.
            case 2:
                switch (deviceType) {
                    case Limotec:
                        return isSupportedLimotec();
                    default:
                        return false;
                }
            case 3:
                switch (deviceType) {
                    case RunningSAC:
                        return BTSettingsBase.getInstance().isSupportedRunningSAC();
                    case TeasiCore:
                        return BTSettingsBase.getInstance().isSupportedTeasiCore();
                    case HR:
                        return BTSettingsBase.getInstance().isSupportedHeartRate();
                    case SAC:
                        return BTSettingsBase.getInstance().isSupportedSpeedAndCadence();
                    case RotorSensor:
                        return BTSettingsBase.getInstance().isSupportedRotorSensor();
                    case StatCap:
                        return BTSettingsBase.getInstance().isSupportedStatCapSensor();
                    default:
                        return false;
                }
        }
        // Reached only for type ids other than 0, 2 and 3.
        return false;
    }

    /**
     * Default false, read only by the id-0 branch of isSupportedDeviceTypeByEDeviceType.
     */
    public boolean isSupportedMarquardtLoup() {
        return false;
    }
}
