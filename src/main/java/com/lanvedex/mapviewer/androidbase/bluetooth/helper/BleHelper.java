/*
 * Singleton helper for the Bluetooth Low Energy layer that reads and writes the BLE and
 * tire-pressure switches in the app settings and forwards per-device-type connection, retry and
 * RSSI parameters from BTSettingsBase. It also classifies scanned devices by name and advertised
 * service UUIDs, and decides whether a device belongs to a scan session. Raw advertising bytes are
 * split by parseRawInfo into typed fields with hex payloads, and createExtendedDevice wraps a
 * device as an ExtendedBluetoothDevice or its tire-pressure subtype. For tire-pressure sensors it
 * merges stored settings, derives front or rear placement, and packs readings into a buffer for
 * GTMapViewer. A DFU address is derived by adding one to the device MAC, and the only shared state
 * is the lazy singleton and a static type-name table.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.ParcelUuid;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.KnownDeviceHandler;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TirePressureSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.BLEGAPPRawInfo;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.TirePressureBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor.SensorStatCap;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownTirePressureDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanSession;
import com.lanvedex.mapviewer.jni.TirePressureSensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class BleHelper {

    public static final int DEVICE_RSSI_VALIDITY_TIME_INF = -1;
    public static final int DEVICE_NO_RSSI = -1000;

    // The Intent-Extra key for the bluetooth device
    public final static String INTENT_EXTRA_BT_DEVICE = "INTENT_EXTRA_BT_DEVICE";

    /**
     * Created on the first getInstance call; the class has no instance fields, so every caller
     * shares identical behaviour.
     */
    private static BleHelper mInstance;

    /**
     * Maps advertising-data type bytes to short labels; parseRawInfo records only fields whose
     * type byte is a key here and skips all others by their length. Keys are boxed signed bytes,
     * so the last entry is stored under (byte) -1.
     */
    private static HashMap<Byte, String> BLEGAPEIRDataTypes = new HashMap<Byte, String>() {{
        put((byte) 0x01, "FLAGS");
        put((byte) 0x02, "IUUID16");
        put((byte) 0x03, "CUUID16");
        put((byte) 0x04, "IUUID32");
        put((byte) 0x05, "CUUID32");
        put((byte) 0x06, "IUUID128");
        put((byte) 0x07, "CUUID128");
        put((byte) 0x08, "SHORTNAM");
        put((byte) 0x09, "COMPLNAM");
        put((byte) 0x0A, "TXPOWER");
        put((byte) 0x0D, "CLASSDEV");
        put((byte) 0x0E, "SPHASH192");
        put((byte) 0x0F, "SPRAND192");
        put((byte) 0x10, "DEVICEID");
        put((byte) 0x11, "SMTKVAL");
        put((byte) 0x12, "SKOUTBFL");
        put((byte) 0x13, "SLACONRAN");
        put((byte) 0x14, "UUID16SS");
        put((byte) 0x15, "UUID128SS");
        put((byte) 0x16, "16SERDATA");
        put((byte) 0x17, "PUBLTARGA");
        put((byte) 0x18, "RANDTARGA");
        put((byte) 0x19, "APPEARANC");
        put((byte) 0x1A, "ADVINTERV");
        put((byte) 0x1B, "LEDEVADDR");
        put((byte) 0x1C, "LEROLE");
        put((byte) 0x1D, "SPHASH256");
        put((byte) 0x1E, "SPRAND256");
        put((byte) 0x1F, "UUID32SS");
        put((byte) 0x20, "32SERDATA");
        put((byte) 0x21, "128SERDATA");
        put((byte) 0x22, "LESECCONF");
        put((byte) 0x23, "LESECRAND");
        put((byte) 0x3D, "3DINFODAT");
        put((byte) 0xFF, "MANSPDATA");
    }};

    /**
     * Array for converting the byte array to a String of hex values
     */
    private static final char[] hexArray = "0123456789abcdef".toCharArray();

    private BleHelper() {
    }

    /**
     * Lazy creation without synchronization; concurrent first calls may each build an instance,
     * which is harmless because the class holds no per-instance state.
     */
    public static BleHelper getInstance() {
        if (mInstance == null)
            mInstance = new BleHelper();
        return mInstance;
    }

    /*
    Settings section for BLE in MapViewer
     */

    public boolean isAutoConnectToSavedDevicesAtAppStart() {
        return BTSettingsBase.getInstance().isAutoConnectToSavedDevicesAtAppStart();
    }

    public boolean isAutoConnectToSavedDevicesAtAdapterEnabled() {
        return BTSettingsBase.getInstance().isAutoConnectToSavedDevicesAtAdapterEnabled();
    }

    /**
     * The setting is stored as the literal strings "true" or "false" by the setter below, so only
     * an exact "true" enables BLE.
     */
    public boolean isEnableBleUsing() {
        return GTMapViewer.getInstance().getSetting("BleSwitchOn").equals("true");
    }

    public void setEnableBleUsing(boolean isEnable) {
        GTMapViewer.getInstance().setSetting("BleSwitchOn", isEnable ? "true" : "false");
    }

    public boolean isEnableTirePressureUsing() {
        return GTMapViewer.getInstance().getSetting("BleTirePressureSwitchOn").equals("true");
    }

    public void setEnableTirePressureUsing(boolean isEnable) {
        GTMapViewer.getInstance().setSetting("BleTirePressureSwitchOn", isEnable ? "true" : "false");
    }

    /**
     * Expired once lastTemporaryUpdateTime plus temporaryDelay is at or before now; e.g. last
     * update 10000 ms, delay 5000 ms, now 15000 ms gives 0, so true.
     */
    public boolean isExpiredTempHandleDelay(KnownDevice knownDevice) {
        return (knownDevice.getLastTemporaryUpdateTime() + (knownDevice.getTemporaryDelay()) - System.currentTimeMillis()) <= 0;
    }

    public boolean isDeviceTeasiCore(BluetoothDevice device) {
        // Case-insensitive substring match on the advertised name; a null device or name gives
        // false.
        if (device != null && device.getName() != null)
            return device.getName().toLowerCase().contains("teasi core");
        return false;
    }

    public boolean isDeviceIsBounded(BluetoothDevice device) {

        BluetoothAdapter bluetoothAdapter;
        // Initializes Bluetooth adapter.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        for (BluetoothDevice bd : bluetoothAdapter.getBondedDevices()) {
            String address = bd.getAddress();
            if (address != null) {
                if (address.toLowerCase().equals(device.getAddress().toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isTranzX(BluetoothDevice device, List<ParcelUuid> serviceUuids) {

        if (device == null || serviceUuids == null)
            return false;
        for (ParcelUuid u : serviceUuids) {
            // Needs both the exact name "E-BIKE" and any service UUID whose string form starts
            // with the full base-form UUID below.
            if (device.getName() != null && device.getName().equals("E-BIKE") && u.getUuid().toString().startsWith("0000180a-0000-1000-8000-00805f9b34fb"))
                return true;
        }
        return false;
    }

    public boolean isGPST(BluetoothDevice device, List<ParcelUuid> serviceUuids) {

        if (device == null || serviceUuids == null)
            return false;

        for (ParcelUuid u : serviceUuids) {
            // A prefix test on the lowercase UUID string, so any service UUID beginning with
            // "000080" qualifies.
            if (u.getUuid().toString().startsWith("000080")) {
                return true;
            }
        }
        return false;
    }

    public boolean isLimotecScooter(BluetoothDevice device, List<ParcelUuid> serviceUuids) {

        if (device == null || serviceUuids == null)
            return false;

        for (ParcelUuid u : serviceUuids) {
            // Matches "fcc0" anywhere in the UUID string, not only in the short-UUID position.
            if (u.getUuid().toString().toLowerCase().contains("FCC0".toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public boolean isStatCapSensor(BluetoothDevice device, List<ParcelUuid> serviceUuids) {

        if (device == null || serviceUuids == null)
            return false;

        for (ParcelUuid u : serviceUuids) {
            // Prefix test against the string form of the StatCap service constant; the first
            // matching UUID ends the loop.
            if (u.getUuid().toString().startsWith(String.valueOf(SensorStatCap.STATCAP_SERVICE_UUID))) {
                return true;
            }
        }
        return false;
    }

    public void setTirePressureEngineData(boolean isFront, String data) {
        // Front sensor data goes under the key suffix 1, any other under 2; null data leaves the
        // stored value untouched.
        if (data != null)
            GTMapViewer.getInstance().setSetting("TirePressureSensors.SensorID_" + (isFront ? "1" : "2"), data);
    }

    public String getTirePressureEngineData(boolean isFront) {
        return GTMapViewer.getInstance().getSetting("TirePressureSensors.SensorID_" + (isFront ? "1" : "2"));
    }

    public boolean isActiveTirePressureEngineData(boolean isFront) {
        // Active means a non-empty string is stored under the corresponding key.
        return getTirePressureEngineData(isFront).length() > 0;
    }

    public boolean isSupportedLEVDevice(DeviceType deviceType) {
        return isSupportedBikeType(deviceType) || isSupportedScooterType(deviceType) || isSupportedMotorType(deviceType);
    }

    public boolean isSupportedBikeType(DeviceType deviceType) {
        // The integer passed selects a device-type category in BTSettingsBase; bike uses 0, motor
        // 1, scooter 2 and sensor 3.
        return BTSettingsBase.getInstance().isSupportedDeviceTypeByEDeviceType(0, deviceType);
    }

    public boolean isSupportedScooterType(DeviceType deviceType) {
        return BTSettingsBase.getInstance().isSupportedDeviceTypeByEDeviceType(2, deviceType);
    }

    public boolean isSupportedMotorType(DeviceType deviceType) {
        return BTSettingsBase.getInstance().isSupportedDeviceTypeByEDeviceType(1, deviceType);
    }

    public boolean isSupportedSensorType(DeviceType deviceType) {
        return BTSettingsBase.getInstance().isSupportedDeviceTypeByEDeviceType(3, deviceType);
    }

    /**
     * StatCap devices additionally require the tire pressure switch.
     */
    public boolean isEnabledTemporaryManagedDevice(DeviceType deviceType) {
        // For StatCap the temporary-managed flag alone is not enough; the tire-pressure switch
        // must also be on.
        if (deviceType.equals(DeviceType.StatCap)) {
            return isTemporaryManagedDevice(deviceType) && isEnableTirePressureUsing();
        } else
            return isTemporaryManagedDevice(deviceType);
    }

    public boolean isTemporaryManagedDevice(DeviceType deviceType) {
        return BTSettingsBase.getInstance().isTemporaryManagedDevice(deviceType);
    }

    public boolean isStoreTemporaryDevice(DeviceType deviceType) {
        return BTSettingsBase.getInstance().isStoreTemporaryDevice(deviceType);
    }

    public int getTemporaryDeviceManagedDelay(DeviceType deviceType) {
        return BTSettingsBase.getInstance().getTemporaryDeviceManagedDelay(deviceType);
    }

    public boolean isStoreTemporaryDeviceAfterDelay(DeviceType deviceType) {
        return BTSettingsBase.getInstance().isStoreTemporaryDeviceAfterDelay(deviceType);
    }

    public boolean isGPSTProtocolDeviceType(DeviceType deviceType) {
        // Fifteen device types share the GPST protocol; any type not listed returns false.
        switch (deviceType) {
            case GPSTBlueBoxTranzX:
            case GPSTBlueBoxConti:
            case GPSTAnsmann:
            case GPSTAPT:
            case GPSTBlueBoxBMZ:
            case GPSTBlueBoxFantic01:
            case GPSTBlueBoxFantic02:
            case GPSTBlueBoxHaibike:
            case GPSTBlueBoxSachs:
            case GPSTBlueBoxPanasonic:
            case GPSTKingMeter:
            case GPSTEtrotekKingMeter:
            case GPSTLishuiForNeomouv:
            case GPSTTopology:
            case GPSTTQ:
                return true;
            default:
                return false;
        }
    }

    public boolean isNeedToPairTeasiCore(List<ParcelUuid> serviceUuids) {
        boolean isNeadToPair = false;
        try {
            // Only the first advertised UUID is inspected; a null or empty list throws inside the
            // try and yields false.
            isNeadToPair = serviceUuids.get(0).toString().contains("1802");
        } catch (Exception e) {
            e.getMessage();
        }
        return isNeadToPair;
    }

    public boolean isTirePressureDevice(DeviceType deviceType) {
        return deviceType == DeviceType.StatCap;
    }

    public boolean isNeedScanInfoData(DeviceType deviceType) {
        return deviceType.equals(DeviceType.StatCap);
    }

    public boolean isEnableMultiConnectionByDeviceType(DeviceType deviceType) {
        return BTSettingsBase.getInstance().isEnableMultiConnectionByDeviceType(deviceType);
    }

    public List<DeviceType> getTirePressureDeviceTypes() {
        // Builds a new list on each call, so callers may modify it; StatCap is currently the only
        // tire-pressure type.
        List<DeviceType> deviceTypes = new ArrayList<>();
        deviceTypes.add(DeviceType.StatCap);
        return deviceTypes;
    }

    public boolean isAvailableHardwarePackage(int packageID) {
        return GTMapViewer.getInstance().isHardwarePackagePurchased(packageID);
    }

    public int getLEVMaxAssistLevelNumber(DeviceType deviceType) {
        // A positive custom maximum for the device type wins; zero or a negative value falls back
        // to the app-wide maximum assist level.
        return BTSettingsBase.getInstance().getLEVCustomAssistLevelMax(deviceType) > 0 ? BTSettingsBase.getInstance().getLEVCustomAssistLevelMax(deviceType) : GTMapViewer.getInstance().getMaxAssistLevel();
    }

    public String getDeviceConnectionStateString(int status) {
        // Connecting and disconnecting states get a trailing ellipsis; every other status,
        // including disconnected and unknown values, maps to the disconnected text.
        switch (status) {
            case BluetoothProfile.STATE_CONNECTING:
                return GTMapViewer.getInstance().getLocalization("bluetooth_connecting") + "...";
            case BluetoothProfile.STATE_CONNECTED:
                return GTMapViewer.getInstance().getLocalization("bluetooth_connected");
            case BluetoothProfile.STATE_DISCONNECTING:
                return GTMapViewer.getInstance().getLocalization("bluetooth_disconnecting") + "...";
            default:
                return GTMapViewer.getInstance().getLocalization("bluetooth_disconnected");
        }
    }

    public int getDeviceDeviceConnectingType(DeviceType deviceType) {
        return BTSettingsBase.getInstance().getDeviceDeviceConnectingType(deviceType);
    }

    public int getDeviceConnectionType(DeviceType deviceType, int customValueFromDevice) {
        return BTSettingsBase.getInstance().getDeviceConnectionType(deviceType, customValueFromDevice);
    }

    public int getConnectionRetryNumber(DeviceType deviceType, int customValueFromDevice, boolean isGattError) {
        return BTSettingsBase.getInstance().getConnectionRetryNumberByDeviceType(deviceType, customValueFromDevice, isGattError);
    }

    public int getConnectionTimeout(DeviceType deviceType, int customValueFromDevice, boolean isGattError) {
        return BTSettingsBase.getInstance().getConnectionTimeoutByDeviceType(deviceType, customValueFromDevice, isGattError);
    }

    public int getConnectionRetryDelay(DeviceType deviceType, int customValueFromDevice, boolean isGattError) {
        return BTSettingsBase.getInstance().getConnectionRetryDelayByDeviceType(deviceType, customValueFromDevice, isGattError);
    }

    public int getDeviceRssiUpdateDelay(DeviceType deviceType) {
        return BTSettingsBase.getInstance().getDeviceRssiUpdateDelay(deviceType);
    }

    public int getDeviceRssiValidityTime(DeviceType deviceType) {
        return BTSettingsBase.getInstance().getDeviceRssiValidityTime(deviceType);
    }

    public int getDeviceGattErrorMaxNumber(DeviceType deviceType, int customValueFromDevice) {
        return BTSettingsBase.getInstance().getDeviceGattErrorMaxNumber(deviceType, customValueFromDevice);
    }

    public int getBluetoothAdapterRestartNumber() {
        return BTSettingsBase.getInstance().getBluetoothAdapterRestartNumber();
    }

    public int getDevicePrioritySetErrorMaxNumber(DeviceType deviceType, int customValueFromDevice) {
        return BTSettingsBase.getInstance().getDevicePrioritySetErrorMaxNumber(deviceType, customValueFromDevice);
    }

    public boolean isSessionDevice(ExtendedBluetoothDevice device, ScanSession scanSession) {
        // Scan type 1 accepts every device, 3 any supported LEV type, 0, 5, 4 and 6 one category
        // each, 2 an exact device type, and 7 or 8 an explicit filter list; any other value
        // returns false.
        switch (scanSession.getScanType()) {
            case 1:
                return true;
            case 3:
                return BleHelper.getInstance().isSupportedLEVDevice(device.getDeviceType());
            case 0:
                return BleHelper.getInstance().isSupportedBikeType(device.getDeviceType());
            case 5:
                return BleHelper.getInstance().isSupportedScooterType(device.getDeviceType());
            case 4:
                return BleHelper.getInstance().isSupportedMotorType(device.getDeviceType());
            case 6:
                return BleHelper.getInstance().isSupportedSensorType(device.getDeviceType());
            case 2:
                return device.getDeviceType().equals(scanSession.getDeviceType());
            case 7:
            case 8:
                // filter type 0: by MAC address, 1: by service UUID
                if (scanSession.getFilterType() == 0 && scanSession.getMacAddressList() != null) {
                    for (String macAddress : scanSession.getMacAddressList()) {
                        if (macAddress.equals(device.getDevice().getAddress()))
                            return true;
                    }
                } else if (scanSession.getFilterType() == 1 && scanSession.getUuidList() != null && device.getServiceUuids() != null) {
                    for (String uuid : scanSession.getUuidList()) {
                        for (ParcelUuid serviceUUID : device.getServiceUuids()) {
                            // ParcelUuid equality compares the full 128-bit value, so list entries
                            // must be complete UUID strings rather than 16-bit short forms.
                            if (serviceUUID.equals(ParcelUuid.fromString(uuid))) {
                                return true;
                            }
                        }
                    }
                }
                // An unmatched filter, or a filter type other than 0 or 1, falls through to false.
                break;
        }
        return false;
    }

    /**
     * Walks length-type-value records: each record starts with a length byte that counts the type
     * byte plus the data, then the type byte and the data. E.g. bytes 02 01 06 give one entry with
     * length 2, type 0x01 and hex "06".
     */
    public ArrayList<BLEGAPPRawInfo> parseRawInfo(byte[] advData) {
        ArrayList<BLEGAPPRawInfo> BLEGAPPRawList = new ArrayList<>();
        // Index of the next unread byte; it only grows, so the loop always ends.
        int bytesParsed = 0;

        // Early exit if there are not enough bytes to parse
        if (advData.length < 1)
            return BLEGAPPRawList;

        do {
            byte fieldLength = advData[bytesParsed++];
            // A zero length byte marks the end of meaningful data, so parsing stops and the fields
            // already collected are returned.
            if (fieldLength == 0) return BLEGAPPRawList;
            // A length byte with no type byte after it is a truncated record, so parsing stops
            // here.
            if (bytesParsed >= advData.length) return BLEGAPPRawList;
            byte fieldType = advData[bytesParsed++];

            String fieldTypeString = BLEGAPEIRDataTypes.get(fieldType);
            if (fieldTypeString != null) {
                // The length is read unsigned, so a length byte of 0xC8 means 200 and not a
                // negative value; a length of 1 gives an empty data field and an empty hex string.
                int dataLength = (fieldLength & 0xFF) - 1;
                // A record claiming more data than remains is dropped, and the fields parsed so
                // far are returned instead of reading past the array.
                if (dataLength > advData.length - bytesParsed) return BLEGAPPRawList;
                byte[] fieldData = new byte[dataLength];

                if (fieldType == 0x07) {
                    // If CUUID128 the CUUID128 from the packets must be read in reverse
                    for (int i = dataLength - 1; i >= 0; i--) {
                        fieldData[i] = advData[bytesParsed++];
                    }
                } else {
                    for (int i = 0; i < dataLength; i++) {
                        fieldData[i] = advData[bytesParsed++];
                    }
                }

                // Convert the field data to a hex string
                char[] hexData = new char[(fieldData.length * 2)];
                // Each byte becomes two lowercase hex characters, high nibble first; e.g. 0xA5
                // gives "a5".
                for (int j = 0; j < fieldData.length; j++) {
                    int v = fieldData[j] & 0xFF;
                    hexData[j * 2] = hexArray[v >>> 4];
                    hexData[j * 2 + 1] = hexArray[v & 0x0F];
                }
                String dataAsHex = new String(hexData);

                // The raw length byte is stored as the signed byte it was read as, not the
                // unsigned value used for slicing.
                BLEGAPPRawInfo BLEGAPPRaw = new BLEGAPPRawInfo(fieldLength, fieldType, dataAsHex);
                BLEGAPPRawList.add(BLEGAPPRaw);
            } else {
                // Unknown types are skipped by their declared data length; if that jumps past the
                // end, the loop condition ends parsing.
                bytesParsed += (fieldLength & 0xFF) - 1;
            }

        } while (bytesParsed < advData.length);

        return BLEGAPPRawList;
    }

    /**
     * Static and mutating: when exactly one UUID is advertised and its third dash group starts
     * with "80", two 16-bit UUIDs in Bluetooth base form are appended, built from the second and
     * third groups. E.g. a UUID of the form xxxxxxxx-1234-8056-... adds
     * 00001234-0000-1000-8000-00805f9b34fb and 00008056-0000-1000-8000-00805f9b34fb. The list must
     * accept add.
     */
    public static boolean checkAndParseServiceUuids(List<ParcelUuid> serviceUuids) {
        if (serviceUuids != null && serviceUuids.size() == 1 && serviceUuids.get(0).getUuid().toString().split("-")[2].startsWith("80")) {
            String[] splitedAddress = serviceUuids.get(0).getUuid().toString().split("-");

            ParcelUuid secondGroupUuid = ParcelUuid.fromString(String.format("0000%s-0000-1000-8000-00805f9b34fb", splitedAddress[1]));
            ParcelUuid thirdGroupUuid = ParcelUuid.fromString(String.format("0000%s-0000-1000-8000-00805f9b34fb", splitedAddress[2]));
            serviceUuids.add(secondGroupUuid);
            serviceUuids.add(thirdGroupUuid);
            return true;
        }
        return false;
    }

    public ExtendedBluetoothDevice createExtendedDevice(ScanResult scanResult, DeviceType deviceType, ArrayList<BLEGAPPRawInfo> bleGAPPRawInfos, boolean isConnectable, ExtendedBluetoothDevice extendedBluetoothDevice) {
        if (isTirePressureDevice(deviceType)) {
            // For tire-pressure types the previous device's settings are carried over, so a
            // non-null previous device must be a TirePressureBluetoothDevice or the cast fails;
            // the connectable flag is used only for the other branch.
            return new TirePressureBluetoothDevice(scanResult, deviceType, bleGAPPRawInfos, extendedBluetoothDevice != null ? ((TirePressureBluetoothDevice) extendedBluetoothDevice).getTirePressureSettings() : null);
        } else
            return new ExtendedBluetoothDevice(scanResult, deviceType, isConnectable, bleGAPPRawInfos);
    }

    public ExtendedBluetoothDevice createExtendedDevice(BluetoothDevice device, DeviceType deviceType) {
        // A known device rebuilds the wrapper from its stored data; otherwise a fresh wrapper of
        // the matching subtype is created.
        KnownDevice knownDevice = KnownDeviceHandler.getInstance().getKnownDevice(device.getAddress());
        if (knownDevice != null) {
            if (BleHelper.getInstance().isTirePressureDevice(deviceType)) {
                return ((KnownTirePressureDevice) knownDevice).createExtendedBluetoothDevice(device);
            } else
                return knownDevice.createExtendedBluetoothDevice(device);
        } else {
            if (BleHelper.getInstance().isTirePressureDevice(deviceType))
                return new TirePressureBluetoothDevice(device, deviceType);
            else
                return new ExtendedBluetoothDevice(device, deviceType);
        }
    }

    /*
    Generate DFU Mac section
     */

    public String generateTeasiDFUAddress(BluetoothDevice newDevice) {
        // Stays empty when the device is null or any step of the increment throws, so callers
        // receive "" rather than an exception.
        String newDeviceAddress = "";
        if (newDevice != null) {
            // Splits a colon-separated address into its lowercased byte groups, e.g. "AA:BB:..."
            // into "aa", "bb" and so on.
            String[] splittedStrings = newDevice.getAddress().toLowerCase().split(":");

            try {
                newDeviceAddress = teasiAddOneToMac(splittedStrings);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        return newDeviceAddress;
    }

    private String teasiAddOneToMac(String[] stringValue) {
        // Joins the groups, adds one to the trailing hex digits, then reinserts colons between
        // pairs of characters.
        return teasiStringToMacAddressFormat(teasiInnerAddOneToMac((teasiArrayMacToString(stringValue))));
    }

    private String teasiArrayMacToString(String[] value) {
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            // Appending the first character and then the rest re-emits the whole group; an empty
            // group makes substring throw, which generateTeasiDFUAddress catches.
            mac.append(value[i].substring(0, 1));
            mac.append(value[i].substring(1));
        }
        return mac.toString();
    }

    /**
     * Increments the last hex digit; on overflow that digit becomes 0 and one is added to the
     * digit to its left, but the carry moves at most one position. E.g. "aabbccddee0f" becomes
     * "aabbccddee10".
     */
    private String teasiInnerAddOneToMac(String value) {
        int startChar;
        int endChar;
        boolean isStarted = true;
        int last = value.length() - 1;
        String subStr;
        // startChar is the position of the hex digit to increment; it moves left once on overflow
        startChar = last;
        // The loop stops before index 0, so the first hex digit is never changed.
        for (int i = value.length() - 1; i != 0; i--) {
            if (startChar == i) {
                endChar = i + 1;
                subStr = value.substring(i, endChar);
                int number = Integer.parseInt(subStr, 16);
                if (number == 15) {
                    // isStarted is true only for the last digit, so only that digit can pass a
                    // carry on; a second digit at 15 becomes 0 with no further carry.
                    if (isStarted) {
                        isStarted = false;
                        startChar = i - 1;
                        number = 0;
                    } else {
                        number = 0;
                    }
                } else {
                    number++;
                }
                // Integer.toHexString keeps the digit lowercase and a single character, because
                // the number stays within 0 to 15.
                subStr = Integer.toHexString(number);
                value = value.substring(0, i).concat(subStr).concat(value.substring(endChar));
            }
        }
        return value;
    }

    private String teasiStringToMacAddressFormat(String rParam) {
        String result = "";
        // Emits two characters per group followed by a colon; with an odd length the last
        // character is dropped.
        for (int i = 0; i <= rParam.length() - 2; i += 2) {
            String subStr = new String(rParam.substring(i, i + 2));
            result += subStr + ":";
        }
        // Removes the trailing colon; an input shorter than two characters leaves the result empty
        // and substring throws, which is caught upstream.
        result = result.substring(0, result.length() - 1);
        return result;
    }

    public void initTirePressureDevice(DeviceType deviceType, ExtendedBluetoothDevice device) {
        // A stored known device is preferred; a temporary device is used only when no known device
        // exists for that address.
        KnownTirePressureDevice knownDevice = ((KnownTirePressureDevice) KnownDeviceHandler.getInstance().getKnownDevice(device.getMacAddress()));
        if (knownDevice == null)
            knownDevice = ((KnownTirePressureDevice) KnownDeviceHandler.getInstance().getTemporaryDevice(device.getMacAddress()));

        TirePressureBluetoothDevice pressureBluetoothDevice;

        if (knownDevice != null) {
            pressureBluetoothDevice = (TirePressureBluetoothDevice) device;
            // Stored user settings override values on the live device wherever the stored value is
            // set; see updateTirePressureSettings for the sentinels.
            BleHelper.getInstance().updateTirePressureSettings(pressureBluetoothDevice.getTirePressureSettings(), knownDevice.getTirePressureSettings());
        } else {
            // Placement comes from the character after the first underscore in the name, "1"
            // meaning front; e.g. "TPMS_1A" gives front. With no underscore indexOf is -1, so the
            // name's first character is tested instead.
            boolean isFront = device.getName().substring(device.getName().indexOf("_") + 1, device.getName().indexOf("_") + 2).equals("1");
            pressureBluetoothDevice = (TirePressureBluetoothDevice) device;
            pressureBluetoothDevice.getTirePressureSettings().setSensorId(device.getDevice().getName());
            pressureBluetoothDevice.getTirePressureSettings().setPlacedOnFront(isFront);
            // The display name is the localized sensor label followed by " 1" for front or " 2"
            // otherwise.
            pressureBluetoothDevice.getTirePressureSettings().setSensorName(GTMapViewer.getInstance().getLocalization("tpms_sensor") + (isFront ? " 1" : " 2"));
        }
    }

    public void updateEngineByThisStatCap(TirePressureBluetoothDevice tirePressureBluetoothDevice) {
        // The 18-byte buffer is zero-filled apart from pressure at offsets 8 to 11, temperature at
        // 12 to 15 and battery at 16.
        byte[] sensorData = new byte[18];
        // Pressure is scaled by 100000 and truncated to an int in little-endian order; e.g. 2.5
        // gives 250000, bytes 90 d0 03 00.
        byte[] pressure = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) (tirePressureBluetoothDevice.getTirePressureSettings().getLastPressure() * 100000f)).array();
        // Temperature is scaled by 100; e.g. 21 gives 2100, bytes 34 08 00 00.
        byte[] temperature = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(tirePressureBluetoothDevice.getTirePressureSettings().getLastTemperature() * 100).array();

        System.arraycopy(pressure, 0, sensorData, 8, pressure.length);
        System.arraycopy(temperature, 0, sensorData, 12, temperature.length);
        // The battery percentage is narrowed to one byte; values from 0 to 100 fit without
        // wrapping.
        sensorData[16] = (byte) tirePressureBluetoothDevice.getTirePressureSettings().getLastBatteryPercent();
        GTMapViewer.getInstance().updateStatCapSensorData(sensorData, sensorData.length, tirePressureBluetoothDevice.getTirePressureSettings().getSensorId(), tirePressureBluetoothDevice.getTirePressureSettings().isPlacedOnFront(), tirePressureBluetoothDevice.getTirePressureSettings().isActive());
    }

    public TirePressureSensor processTirePressureSensorData(ArrayList<BLEGAPPRawInfo> ansMannService, TirePressureSettings settings) {
        // The sensor payload is the third parsed advertising field; with fewer than three fields
        // nothing is sent and null is returned.
        if (ansMannService.size() > 2) {
            byte[] tirePressureData = GTUtils.hexStringToByte(ansMannService.get(2).getHexDataValue());
            return GTMapViewer.getInstance().updateStatCapSensorData(tirePressureData, tirePressureData.length, settings.getSensorId(), settings.isPlacedOnFront(), settings.isActive());
        }
        return null;
    }

    public void updateTirePressureSettings(TirePressureSettings bluetoothTPSettings, TirePressureSettings settingsFromDB) {
        // Merges stored settings into the live device settings field by field; a stored value is
        // copied only when it is set and differs. Unset means null for the flags, null or empty
        // for the name and ID, -1 for the battery and pressure limits and -1000 for the
        // temperature limit.
        if (settingsFromDB.isLowBatteryLimitActivated() != null && settingsFromDB.isLowBatteryLimitActivated() != bluetoothTPSettings.isLowBatteryLimitActivated())
            bluetoothTPSettings.setLowBatteryLimitActivated(settingsFromDB.isLowBatteryLimitActivated());

        if (settingsFromDB.isHighTempLimitActivated() != null && settingsFromDB.isHighTempLimitActivated() != bluetoothTPSettings.isHighTempLimitActivated())
            bluetoothTPSettings.setHighTempLimitActivated(settingsFromDB.isHighTempLimitActivated());

        if (settingsFromDB.isLowPressureLimitActivated() != null && settingsFromDB.isLowPressureLimitActivated() != bluetoothTPSettings.isLowPressureLimitActivated())
            bluetoothTPSettings.setLowPressureLimitActivated(settingsFromDB.isLowPressureLimitActivated());

        if (settingsFromDB.isActive() != null && settingsFromDB.isActive() != bluetoothTPSettings.isActive())
            bluetoothTPSettings.setActive(settingsFromDB.isActive());

        if (settingsFromDB.getSensorName() != null && !settingsFromDB.getSensorName().isEmpty() && !settingsFromDB.getSensorName().equals(bluetoothTPSettings.getSensorName()))
            bluetoothTPSettings.setSensorName(settingsFromDB.getSensorName());

        if (settingsFromDB.getLowBatteryWarningLimit() != -1 && settingsFromDB.getLowBatteryWarningLimit() != bluetoothTPSettings.getLowBatteryWarningLimit())
            bluetoothTPSettings.setLowBatteryWarningLimit(settingsFromDB.getLowBatteryWarningLimit());

        // The temperature limit uses -1000 as its unset marker instead of -1, presumably because
        // -1 is a usable temperature.
        if (settingsFromDB.getTemperatureWarningLimit() != -1000 && settingsFromDB.getTemperatureWarningLimit() != bluetoothTPSettings.getTemperatureWarningLimit())
            bluetoothTPSettings.setTemperatureWarningLimit(settingsFromDB.getTemperatureWarningLimit());

        if (settingsFromDB.getPressureWarningLimit() != -1 && settingsFromDB.getPressureWarningLimit() != bluetoothTPSettings.getPressureWarningLimit())
            bluetoothTPSettings.setPressureWarningLimit(settingsFromDB.getPressureWarningLimit());

        if (settingsFromDB.isPlacedOnFront() != null && settingsFromDB.isPlacedOnFront() != bluetoothTPSettings.isPlacedOnFront())
            bluetoothTPSettings.setPlacedOnFront(settingsFromDB.isPlacedOnFront());

        if (settingsFromDB.getSensorId() != null && !settingsFromDB.getSensorId().isEmpty() && !settingsFromDB.getSensorId().equals(bluetoothTPSettings.getSensorId()))
            bluetoothTPSettings.setSensorId(settingsFromDB.getSensorId());
    }

    public boolean isAllScanType(int value) {
        // True for scan types 0 to 6; the filter-list types 7 and 8 and any other value give
        // false.
        return value == 1 || value == 2 || value == 0 || value == 5 || value == 4 || value == 3 || value == 6;
    }

    public boolean isDeviceAdvertiser(int status) {
        // Only status values 1 and 2 count as advertiser states.
        return status == 1 || status == 2;
    }
}
