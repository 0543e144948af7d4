/*
 * Maps a discovered Bluetooth device to one of a fixed set of bike, light-vehicle and sensor
 * kinds, and carries per-kind data such as category, e-bike protocol id and vendor id. Detection
 * in create(BluetoothDevice, ...) tries the device name first, then the raw advertising records,
 * then the advertised service UUIDs, and finally a stat-cap check, returning UnknowEbike when
 * nothing matches. For vendor-coded service UUIDs it calls the string-based create to pick the
 * constant by vendor prefix. It then writes vendor id, type id and protocol type onto that enum
 * constant through its setters.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.google.android.gms.common.util.Hex;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.LoupDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.BLEGAPPRawInfo;

import java.util.ArrayList;
import java.util.List;

public enum DeviceType {
    /**
     * First argument is the category code read by isBike, isLEV and isSensor. The optional second
     * is the e-bike protocol id, left 0 when absent. The optional third is the vendor id, left
     * null when absent. BafangSDK reads its vendor id from BTSettingsBase when the enum class is
     * initialised.
     */
    UnknowEbike(-1), TranzX(0, 1), GPSTBlueBoxTranzX(0, 7), Conti(0, 2), ContiAC01(0, 2), ContiAC02(0, 2),GPSTBlueBoxConti(0, 7), // same as BMZ
    Bafang(0, 5), BafangSDK(0, 5, BTSettingsBase.getInstance().getBafangSDKVendorId()), MeltavelSDK(0, 4), GPSTAnsmann(0, 3), GPSTAPT(0, 7), GPSTBlueBoxBMZ(0, 7), GPSTBlueBoxHaibike(0, 7), GPSTBlueBoxPanasonic(0, 7), GPSTBlueBoxFantic01(0, 7), GPSTBlueBoxFantic02(0, 7), GPSTBlueBoxSachs(0, 7), GPSTKingMeter(0, 7), GPSTEtrotekKingMeter(0, 7), GPSTLishuiForNeomouv(0, 7), GPSTTopology(0, 7), GPSTTQ(0, 7), MarquardtLoup(0, 8), HR(3), RunningSAC(3), SAC(3), RotorSensor(3), TeasiCore(3), StatCap(3), Limotec(2, 13);

    /**
     * Category code: 0 is a bike, 0 to 2 count as LEV, 3 is a sensor and -1 matches none of the
     * predicates.
     */
    private int mEDeviceType;
    private String mVendorId;
    /**
     * Only the setters change this field and mProtocolTypeID, so both stay 0 until detection sets
     * them. Enum constants are single shared instances, so a value written for one device stays on
     * the constant for every holder until the next detection overwrites it.
     */
    private int mProtocolType;
    private int mProtocolTypeID;
    private int mEbikeProtocolID;

    DeviceType(int eDeviceType) {
        mEDeviceType = eDeviceType;
    }

    DeviceType(int eDeviceType, int ebikeProtocolID) {
        mEDeviceType = eDeviceType;
        mEbikeProtocolID = ebikeProtocolID;
    }

    DeviceType(int eDeviceType, int ebikeProtocolID, String vendorId) {
        mEDeviceType = eDeviceType;
        mEbikeProtocolID = ebikeProtocolID;
        mVendorId = vendorId;
    }

    public int getEDeviceType() {
        return mEDeviceType;
    }

    public boolean isBike() {
        return mEDeviceType == 0;
    }

    public boolean isLEV() {
        // Limotec (2) is an LEV but not a bike, and UnknowEbike (-1) is neither.
        return mEDeviceType == 0 || mEDeviceType == 1 || mEDeviceType == 2;
    }

    public boolean isSensor() {
        return mEDeviceType == 3;
    }

    public int getEBikeEngineProtocolID() {
        return mEbikeProtocolID;
    }

    public int getProtocolType() {
        return mProtocolType;
    }

    public void setProtocolType(int value) {
        mProtocolType = value;
    }

    public int getProtocolTypeID() {
        return mProtocolTypeID;
    }

    public void setTypeID(int typeID) {
        mProtocolTypeID = typeID;
    }

    public String getVendorId() {
        return mVendorId;
    }

    public void setVendorId(String vendorId) {
        mVendorId = formatVendorId(vendorId);
    }

    private static String formatVendorId(String vendorId) {
        // Keeps the lower-cased text before the first dash. Leading zeros are stripped only when
        // it starts with four zeros, and the regex always leaves at least one character. Example:
        // "0000A6FF-1234" gives "0000a6ff", which becomes "a6ff".
        String result = vendorId.toLowerCase().split("-")[0];
        if (result.startsWith("0000"))
            return result.replaceFirst("^0+(?!$)", "");

        return result;
    }

    /**
     * Returns the constant whose vendor prefix begins the formatted id, or null when none matches,
     * so callers can try the next UUID. The listed prefixes never overlap, so their order does not
     * change the result.
     */
    public static DeviceType create(String vendorId) {
        vendorId = formatVendorId(vendorId);
        if (vendorId.startsWith("a6"))
            return GPSTAnsmann;
        if (vendorId.startsWith("ab"))
            return GPSTAPT;
        if (vendorId.startsWith("af"))
            return GPSTBlueBoxBMZ;
        if (vendorId.startsWith("ac"))
            return GPSTBlueBoxConti;
        if (vendorId.startsWith("a8"))
            return GPSTBlueBoxPanasonic;
        if (vendorId.startsWith("b501"))
            return GPSTBlueBoxFantic01;
        if (vendorId.startsWith("b502"))
            return GPSTBlueBoxFantic02;
        if (vendorId.startsWith("a702"))
            return GPSTBlueBoxHaibike;
        if (vendorId.startsWith("bb01"))
            return GPSTBlueBoxSachs;
        if (vendorId.startsWith("a9"))
                return GPSTBlueBoxTranzX;
        if (vendorId.startsWith("b701"))
            return GPSTKingMeter;
        if (vendorId.startsWith("aa"))
            return GPSTEtrotekKingMeter;
        if (vendorId.startsWith("ae"))
            return GPSTLishuiForNeomouv;
        if (vendorId.startsWith("ad"))
            return GPSTTopology;
        if (vendorId.startsWith("a701"))
            return GPSTTQ;
        if (vendorId.startsWith("b8") || vendorId.startsWith("b9"))
            return MeltavelSDK;
        if (vendorId.startsWith("a4"))
            return BafangSDK;

        return null;
    }

    /**
     * rawDataList is iterated without a null check, so it must be non-null, while serviceUuids may
     * be null. Each stage returns on its first match, so a name or advertising match wins over any
     * service-UUID match.
     */
    public static DeviceType create(BluetoothDevice device, ArrayList<BLEGAPPRawInfo> rawDataList, List<ParcelUuid> serviceUuids) {
        String deviceName = device.getName();
        if (deviceName != null) {
            switch (deviceName.toUpperCase()) {
                case "CEBS":
                    // Only a "CEBS" name consults the advertising records for its two
                    // sub-variants; the first matching record decides, and otherwise plain Conti
                    // is returned.
                    for (BLEGAPPRawInfo rawData : rawDataList) {
                        if (rawData.getHexDataValue().equals("01ac"))
                            return ContiAC01;
                        if (rawData.getHexDataValue().equals("02ac"))
                            return ContiAC02;
                    }

                    return Conti;
                case "BLE FOOTPOD":
                    return RunningSAC;
                case "INPOWER":
                case "INSPIDER":
                    return RotorSensor;
                default:
                    // Names that fall through here go on to the advertising-record checks below.
                    if (deviceName.toUpperCase().startsWith("TEASI CORE"))
                        return DeviceType.TeasiCore;
                    break;
            }
        }

        // GAP data types: 2/3 = incomplete/complete 16-bit service list, 7 = complete 128-bit service list
        boolean isSACSensor;
        for (BLEGAPPRawInfo gappRawInfo :
                rawDataList) {
            // The flag is reset for each record, so one record's match cannot leak into the next.
            isSACSensor = false;
            if (gappRawInfo.getDataType() == 18 && gappRawInfo.getHexDataValue().equals("5000401f")) //Bafang
                return Bafang;

            if (((gappRawInfo.getDataType() == 2 ||
                    gappRawInfo.getDataType() == 3) &&
                    gappRawInfo.getHexDataValue().startsWith("f0ff"))) //Bafang
                return Bafang;

            if (gappRawInfo.getDataType() == 7 && gappRawInfo.getHexDataValue().equals(LoupDataManager.gLoupUUID))
                return MarquardtLoup;

            // Unlike the other checks this one ignores the data type, and a substring anywhere in
            // the record's hex value is enough.
            if (gappRawInfo.getHexDataValue().equals("0000180d00001000800000805f9b34fb") || gappRawInfo.getHexDataValue().contains("0d18"))
                return HR;
            else if ((gappRawInfo.getDataType() == 7 && gappRawInfo.getHexDataValue().equals("0000181600001000800000805f9b34fb")) ||
                    (gappRawInfo.getDataType() == 2 && gappRawInfo.getHexDataValue().contains("16180f180a18")) ||
                    (gappRawInfo.getDataType() == 3 && gappRawInfo.getHexDataValue().contains("16180f180a18")) ||
                    (gappRawInfo.getDataType() == 2 && gappRawInfo.getHexDataValue().contains("1618")) ||
                    (gappRawInfo.getDataType() == 3 && gappRawInfo.getHexDataValue().contains("1618")))
                isSACSensor = true;

            if (isSACSensor)
                return SAC;
        }

        // Without service UUIDs the TranzX, GPST and Limotec checks are skipped and only the
        // stat-cap check remains.
        if (serviceUuids != null) {
            if (BleHelper.getInstance().isTranzX(device, serviceUuids))
                return TranzX;
            
            BleHelper.checkAndParseServiceUuids(serviceUuids);
            if (BleHelper.getInstance().isGPST(device, serviceUuids)) {
                for (ParcelUuid uuid :
                        serviceUuids) {
                    if (uuid != null) {
                        // With exactly three UUIDs the vendor prefix comes from the second UUID.
                        // The vendor id, type id and protocol id come from the loop's current
                        // UUID, which is the first non-null one. If the vendor lookup fails it
                        // fails on every pass, and the loop ends without a match.
                        if (serviceUuids.size() == 3) {
                            DeviceType deviceType = create(serviceUuids.get(1).getUuid().toString());
                            if (deviceType != null) {
                                // substring(9) drops the first group and its dash, and
                                // formatVendorId then keeps only the second group. Example:
                                // "...-00ab-..." becomes "00ab".
                                deviceType.setVendorId(uuid.getUuid().toString().substring(9));
                                deviceType.setTypeID(getTypeIDNew(uuid));
                                deviceType.setProtocolType(getProtocolIDNew(uuid));
                                return deviceType;
                            }
                        } else {
                            // For any other count each UUID is tried in turn for a vendor prefix.
                            // substring(4) drops the first four characters before formatting.
                            DeviceType deviceType = create(uuid.getUuid().toString());
                            if (deviceType != null) {
                                deviceType.setVendorId(uuid.getUuid().toString().substring(4));
                                deviceType.setProtocolType(getProtocolType(serviceUuids));
                                deviceType.setTypeID(getTypeID(uuid));
                                return deviceType;
                            }
                        }
                    }
                }
            }
            if (BleHelper.getInstance().isLimotecScooter(device, serviceUuids))
                return Limotec;
        }

        if (BleHelper.getInstance().isStatCapSensor(device, serviceUuids))
            return StatCap;

        return UnknowEbike;
    }

    private static int getTypeID(ParcelUuid parcelUuid) {
        int result = 1;
        try {
            // Decimal parse of the two characters after a four-character prefix. Example:
            // "0000a612-..." gives "12", which is 12. A pair such as "1a" throws and leaves the
            // default 1.
            result = Integer.parseInt(parcelUuid.toString().substring(6, 8));
        } catch (Exception e) {
            // keep the default
        }
        return result;
    }

    private static int getTypeIDNew(ParcelUuid parcelUuid) {
        int result = 1;
        try {
            // Reads the last two characters of the second dash-separated group. Example:
            // "x-0012-..." gives 12; anything non-decimal keeps 1.
            result = Integer.parseInt(parcelUuid.toString().substring(11, 13));
        } catch (Exception e) {
            // keep the default
        }
        return result;
    }

    private static int getProtocolIDNew(ParcelUuid parcelUuid) {
        int result = 1;
        try {
            // Reads the last two characters of the third group, parsed as decimal with fallback 1.
            result = Integer.parseInt(parcelUuid.toString().substring(16, 18));
        } catch (Exception e) {
            // keep the default
        }
        return result;
    }

    private static int getProtocolType(List<ParcelUuid> serviceUuids) {
        int result = 0;
        try {
            // Hex-decodes characters 6 to 8 of the second service UUID into one signed byte, so a
            // pair above 7f becomes negative. Fewer than two UUIDs throws inside the try and
            // returns 0.
            byte[] bytes = Hex.stringToBytes(serviceUuids.get(1).toString().substring(6, 8));
            if (bytes.length > 0)
                result = bytes[0];
        } catch (Exception e) {
            // keep the default
        }
        return result;
    }
    
    @Override
    public String toString() {
        // Two constants get fixed names; every other constant returns its lower-cased constant
        // name, e.g. "gpstblueboxsachs". name() is unaffected.
        switch (this) {
            case GPSTAnsmann:
                return "ansmann";
            case GPSTBlueBoxHaibike:
                return "haibike";
        }

        return super.toString().toLowerCase();
    }
}
