/*
 * Decodes paged messages from a power sensor's custom characteristic, whether read or notified, by
 * switching on the first byte to a per-page handler. The power-only page yields pedal balance,
 * cadence and an average power: the change in accumulated power divided by the change in event
 * count. The torque page adds to a global crank-cycle total. The torque-effectiveness page reports
 * halved smoothness, effectiveness and OCA values, and the information and battery pages go to
 * LEVManager. Fields carry state from one page to the next: the previous event count and
 * accumulated power, the last crank ticks, and the new-event flag that the torque-effectiveness
 * page reuses.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import android.util.Log;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class RotorSensorManager extends DataManagerBase {
    public static UUID gClientCharConfig = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static UUID mCustomRotorService = UUID.fromString("7943a894-e209-47d5-8061-ecf31eedd632");
    public static UUID mCustomCharacteristic = UUID.fromString("7943ff01-e209-47d5-8061-ecf31eedd632");

    /**
     * Sent in place of a smoothness or effectiveness value whose raw byte is 0xFF.
     */
    public static final Double GT_DOUBLE_MAX = 1.79769E308;
    /**
     * Sent as the pedal percentage when the raw balance byte is 0xFF.
     */
    public static final Integer GT_UINT8_MAX = 0xFF;

    /**
     * Starts at Integer.MAX_VALUE, so the first power-only page never counts as a new event,
     * because its count is at most 255. That first page only seeds the previous count and
     * accumulated power.
     */
    private int mPrevPowerOnlyUpdateEventCount = Integer.MAX_VALUE;
    /**
     * Set by each power-only page and reused unchanged by the torque-effectiveness page, which has
     * no event flag of its own.
     */
    private boolean mIsNewPowerEvent = false;
    private boolean mIsRightPedalContribution = false;
    /**
     * Holds -1 until a power-only page arrives; the same -1 default marks the other decoded fields
     * as not yet received.
     */
    private int mPedalPowerPercent = -1;
    private int mInstantaneousCadence = -1;
    private int mPreviousAccumulatedPower = 000;
    /**
     * Stays -1 until a new event arrives whose accumulated power is not below the previous value;
     * otherwise the last average is kept and sent again.
     */
    private int mPowerAverage = -1;
    private int mAccumulatedPower = -1;
    private int mInstantaneousPower = -1;
    private int mTorqEffUpdateEventCount = -1;
    private int mLeftTorqueEffectiveness = -1;
    private int mRightTorqueEffectiveness = -1;
    private boolean mSeparatePedalSmoothnessSupport = false;
    private int mLeftOrCombPedalSmoothness = -1;
    private int mRightPedalSmoothness = -1;
    private int mOCA = -1;
    private int mSupplementalSWRevision = -1;
    private int mMainSWRevision = -1;
    private int mSerialNumber = -1;
    private int mBatteryId = -1;
    private int mCumulOperatingTime = -1;
    private int mFractionalBatteryVoltage = -1;
    private int mHWRevision = -1;
    private int mManufacturerId = -1;
    private int mModelNumber = -1;

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> listToAppend) {
        listToAppend.add(new CharacteristicItem(mCustomRotorService, mCustomCharacteristic, 0, 0));
        listToAppend.add(new CharacteristicItem(mCustomRotorService, gClientCharConfig, 0, 0));
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> listToAppend) {
    }

    @Override
    protected List<UUID> addUsingServices() {
        // Double-brace initialisation builds a new anonymous ArrayList subclass on each call,
        // holding only the custom service.
        return new ArrayList<UUID>() {{
            add(mCustomRotorService);
        }};
    }

    @Override
    protected void dataReceived(CharacteristicItem usedCharacteristic, Data receivedData) {
        // Read results and notifications go through the same page decoder, so either path updates
        // the same state.
        processPowerData(receivedData);
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem usedCharacteristic, Data receivedNotificationData) {
        processPowerData(receivedNotificationData);
    }

    private void processPowerData(Data powerData) {
        byte[] data = powerData.getValue();
        // The page number is byte 0, read as a signed byte; every listed page number is below
        // 0x80, so sign extension does not affect the match. Every handler except the torque page
        // reads up to byte 7, so a shorter value throws ArrayIndexOutOfBoundsException.
        int dataPage = data[0];
        switch (dataPage) {
            case 0x10:
                processPowerOnlyDataPage(data);
                break;
            case 0x12:
                processTorqueMainDataPage(data);
                break;
            case 0x13:
                processTorqueEffAndPedalSmoothnessDataPage(data);
                break;
            case 0x50:
                processManufacturerInformationDataPage(data);
                break;
            case 0x51:
                processProductInformationDataPage(data);
                break;
            case 0x52:
                processBatteryStatusDataPage(data);
                break;
            default:
        }
    }

    // This block of code is to calculate total cycles from power sensor
    private byte mLastAccumulatedCrankTicks = 0x0;

    /**
     * Only byte 2, the crank tick count, is used from this page.
     */
    private void processTorqueMainDataPage(byte[] data) {
        updateTotalCycles(data[2]);
    }

    /**
     * Adds the crank ticks since the previous torque page to the total kept by GTMapViewer.
     * Because the last tick value starts at 0, the first page adds its whole value: 40 ticks adds
     * 40.
     */
    private void updateTotalCycles(byte CrankTicks) {
        // Ticks are read as unsigned bytes; after a wrap from 255 to 0 the increase counts the
        // ticks across the wrap.
        int increase = (CrankTicks & 0xFF) - (mLastAccumulatedCrankTicks & 0xFF);
        if (increase < 0) {
            increase += 256;
        }

        // Example: last 5, current 9 adds 4; last 250, current 3 adds 9.
        GTMapViewer.getInstance().increaseTotalCycleCount(increase);
        // Stored as the raw signed byte; the 0xFF masks above make its sign irrelevant.
        mLastAccumulatedCrankTicks = CrankTicks;
    }

    private void processPowerOnlyDataPage(byte[] data) {
        // Decoded as unsigned, 0 to 255.
        int powerUpdateEventCount = calculatePowerUpdateEventCount(data);
        // Compares against the previous page's count, which is replaced only at the end of this
        // method.
        mIsNewPowerEvent = mPrevPowerOnlyUpdateEventCount < powerUpdateEventCount;
        calculatePedalingBalance(data);
        calculateCadence(data);
        calculateAccumulatedPower(data);
        // Must run after calculateAccumulatedPower and before mPrevPowerOnlyUpdateEventCount is
        // overwritten, since it uses the new accumulated power and the old event count.
        calculateAveragePower(powerUpdateEventCount, mIsNewPowerEvent);
        calculateInstantaneousPower(data);

        Log.d("BleData", " Power: " + mPowerAverage +
                " IsRightPedal: " + mIsRightPedalContribution +
                " PedalPowerPercent: " + mPedalPowerPercent +
                " Cadence: " + mInstantaneousCadence +
                "PowerUpdateEventCount" + mIsNewPowerEvent);
        // Saved only now, so that calculateAveragePower above could divide by the step from the
        // old count.
        mPrevPowerOnlyUpdateEventCount = powerUpdateEventCount;
        // A raw pedal byte of 0xFF, the right-pedal bit with a masked value of 0x7F, means not
        // used; the check maps it to GT_UINT8_MAX.
        GTMapViewer.getInstance().updatePowerSensorData(mPowerAverage, mIsRightPedalContribution, (mIsRightPedalContribution && mPedalPowerPercent == 0x7F) ? GT_UINT8_MAX : mPedalPowerPercent, false, -1.0, -1.0, -1.0, -1.0, mIsNewPowerEvent);
        // Cadence is sent on every power-only page, whether or not it is a new event.
        GTMapViewer.getInstance().updateCadence(mInstantaneousCadence);
        BleManager.getInstance().getDeviceRssi(getDeviceAddress());
    }

    private void processTorqueEffAndPedalSmoothnessDataPage(byte[] data) {
        calculateTorqueEffEventCount(data);
        calculateLeftTorqueEffectiveness(data);
        calculateRightTorqueEffectiveness(data);
        calculateLeftPedalingSmoothness(data);
        calculateRightPedalingSmoothness(data);
        calculateOCA(data);
        Log.d("BleData", " LeftSmooth: " + mLeftOrCombPedalSmoothness + " RightSmooth: " + mRightPedalSmoothness
                + " LeftTorque: " + mLeftTorqueEffectiveness + " RightTorque: " + mRightTorqueEffectiveness
                + " OCA: " + mOCA);
        // Power is passed as -1.0 and the percentage as -1 on this page. Each raw value is halved
        // with integer division before widening to double, so 101 becomes 50.0; a raw 0xFF becomes
        // GT_DOUBLE_MAX instead.
        GTMapViewer.getInstance().updatePowerSensorData(-1.0, mIsRightPedalContribution, -1, mSeparatePedalSmoothnessSupport, mLeftOrCombPedalSmoothness == 0xFF ? GT_DOUBLE_MAX : mLeftOrCombPedalSmoothness / 2, mRightPedalSmoothness == 0xFF ? GT_DOUBLE_MAX : mRightPedalSmoothness / 2, mLeftTorqueEffectiveness == 0xFF ? GT_DOUBLE_MAX : mLeftTorqueEffectiveness / 2, mRightTorqueEffectiveness == 0xFF ? GT_DOUBLE_MAX : mRightTorqueEffectiveness / 2, mIsNewPowerEvent);
        // Floating division keeps the half step: a raw value of 261 gives 130.5.
        GTMapViewer.getInstance().updateOca(mOCA / 2.0);
    }

    private void processManufacturerInformationDataPage(byte[] data) {
        calculateHWRevision(data);
        calculateManufacturerId(data);
        calulcateModelNumber(data);

        // The manufacturer id and model number are sent as decimal strings, so bytes 0x01 0x02
        // give "513"; the other arguments are -1 or null.
        LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), -1L, -1, String.valueOf(mManufacturerId), String.valueOf(mModelNumber), null, -1);
    }

    private void processProductInformationDataPage(byte[] data) {
        mSupplementalSWRevision = data[2];
        mMainSWRevision = data[3];
        calculateSerialNumber(data);

        // Only the serial number is forwarded from this page, as the decimal form of its four-byte
        // value.
        LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), -1L, -1, null, null, String.valueOf(mSerialNumber), -1);
    }

    private void processBatteryStatusDataPage(byte[] data) {
        calculateBatteryId(data);
        calculateCumulOperatingTime(data);
        calculateFractionalBatteryVoltage(data);

        // The battery state is bits 4 to 6 of byte 7: 1 new, 2 good, 3 ok, 4 low, 5 critical, 7 invalid.
        LEVManager.getInstance().notifyLEVGeneralInfoReceived(getDeviceAddress(), mFractionalBatteryVoltage, (data[7] >> 4) & 0x07, null, null, null, -1);
    }

    private int calculatePowerUpdateEventCount(byte[] data) {
        // Putting the byte in the low position of a zero-padded little-endian int reads it as
        // unsigned, so 0xF0 gives 240, not -16. The other helpers use the same pattern for one,
        // two, three or four bytes.
        byte[] newData = {(data[1]), 0x0, 0x0, 0x0};
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calculatePedalingBalance(byte[] data) {
        // Bit 7 is the right-pedal flag and bits 0 to 6 are the percentage; 0xB2 gives right
        // pedal, 50 percent.
        mIsRightPedalContribution = ((data[2] & 0x80) >> 7) == 1;
        mPedalPowerPercent = data[2] & 0x7F;
    }

    private void calculateCadence(byte[] data) {
        byte[] newData = {(data[3]), 0x0, 0x0, 0x0};
        mInstantaneousCadence = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calculateAccumulatedPower(byte[] data) {
        // Two bytes, little endian, giving 0 to 65535; 0x10 0x02 gives 528.
        byte[] newData = {(data[4]), (data[5]), 0x0, 0x0};
        mAccumulatedPower = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calculateAveragePower(int powerUpdateEventCount, boolean isNewPowerUpdateEventCount) {
        if (isNewPowerUpdateEventCount) {
            // If accumulated power dropped, as when its 16-bit value wraps, the previous average
            // is kept.
            if (mPreviousAccumulatedPower <= mAccumulatedPower) {
                // Divides the power gained by the number of events since the last page, and n is
                // never zero. For example, accumulated power going from 1000 to 1600 over counts
                // 10 to 12 gives 300.
                int n = (powerUpdateEventCount - mPrevPowerOnlyUpdateEventCount) == 0 ? 1 : (powerUpdateEventCount - mPrevPowerOnlyUpdateEventCount);
                mPowerAverage = (mAccumulatedPower - mPreviousAccumulatedPower) / n;
            }
        }
        // Updated on every page, new event or not, so the next difference starts from this page.
        mPreviousAccumulatedPower = mAccumulatedPower;
    }

    private void calculateInstantaneousPower(byte[] data) {
        byte[] newData = {(data[6]), (data[7]), 0x0, 0x0};
        mInstantaneousPower = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calculateTorqueEffEventCount(byte[] data) {
        byte[] newData = {(data[1]), 0x0, 0x0, 0x0};
        mTorqEffUpdateEventCount = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calculateLeftTorqueEffectiveness(byte[] data) {
        byte[] newData = {(data[2]), 0x0, 0x0, 0x0};
        mLeftTorqueEffectiveness = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calculateRightTorqueEffectiveness(byte[] data) {
        byte[] newData = {(data[3]), 0x0, 0x0, 0x0};
        mRightTorqueEffectiveness = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calculateLeftPedalingSmoothness(byte[] data) {
        byte[] newData = {(data[4]), 0x0, 0x0, 0x0};
        mLeftOrCombPedalSmoothness = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calculateRightPedalingSmoothness(byte[] data) {
        byte[] newData = {(data[5]), 0x0, 0x0, 0x0};
        mRightPedalSmoothness = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
        // A raw right value of 0xFE clears the separate-pedal flag; any other value, including
        // 0xFF, sets it.
        mSeparatePedalSmoothnessSupport = mRightPedalSmoothness != 0xFE;
    }

    private void calculateOCA(byte[] data) {
        byte[] newData = {(data[6]), (data[7]), 0x0, 0x0};
        // Two bytes, little endian; the caller halves the value before sending it.
        mOCA = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calculateHWRevision(byte[] data) {
        byte[] newData = {(data[3]), 0x0, 0x0, 0x0};
        mHWRevision = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calculateManufacturerId(byte[] data) {
        byte[] newData = {(data[4]), (data[5]), 0x0, 0x0};
        mManufacturerId = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calulcateModelNumber(byte[] data) {
        byte[] newData = {(data[6]), (data[7]), 0x0, 0x0};
        mModelNumber = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calculateSerialNumber(byte[] data) {
        byte[] newData = {(data[4]), (data[5]), (data[6]), (data[7])};
        // All four bytes fill the int with no padding, so the result is a signed 32-bit value.
        mSerialNumber = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calculateBatteryId(byte[] data) {
        byte[] newData = {(data[2]), 0x0, 0x0, 0x0};
        mBatteryId = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calculateCumulOperatingTime(byte[] data) {
        byte[] newData = {(data[3]), (data[4]), (data[5]), 0x0};
        // Three bytes, little endian, giving 0 to 16777215.
        mCumulOperatingTime = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }

    private void calculateFractionalBatteryVoltage(byte[] data) {
        // Byte 6 holds the fraction in 1/256 V and the low four bits of byte 7 the whole volts, so
        // this is the battery voltage in 1/256 V: 3 V and 0x80 give 896, that is 3.5 V.
        byte[] newData = {(data[6]), (byte) (data[7] & 0x0F), 0x0, 0x0};
        mFractionalBatteryVoltage = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(newData).getInt(0);
    }
}
