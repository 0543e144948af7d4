package com.meltavel.ebike.sdk.api.model

/**
 * firmwareUpdateIsAvailable is three-valued: null means unknown and must not be read as false;
 * maxThrustFactor is in permille, so 1000 means the full possible torque.
 */
interface DriveUnitData {
    /**
     * Represents the BLE drive unit software firmware version.
     */
    @Suppress("unused")
    val installedFirmwareVersion: String?

    /**
     * The firmware update is available or not
     * Boolean |  NULL -> not known | false -> no update | true -> update available
     */
    @Suppress("unused")
    val firmwareUpdateIsAvailable: Boolean?

    /**
     * The version of the newest firmware available
     */
    @Suppress("unused")
    val availableFirmwareVersion: String?

    /**
     * Represents the BLE drive unit software serial number.
     */
    @Suppress("unused")
    val serialNumber: String

    /**
     * Represents the BLE service tool software firmware version.
     */
    @Suppress("unused")
    val serviceToolFirmwareVersion: String

    /**
     * Represents the BLE service tool software serial number.
     */
    @Suppress("unused")
    val serviceToolSerialNumber: String

    /**
     * Circumference of the wheel of the bike measured in millimeter.
     */
    @Suppress("unused")
    val wheelCircumference: Int

    /**
     * It represents the currently maximum possible torque of the motor on the Assistance. Measured in Permille of the maximum possible torque.
     */
    @Suppress("unused")
    val maxThrustFactor: Int?

    /**
     * The thrust factors of the support profiles.
     */
    @Suppress("unused")
    val thrustFactors: List<ThrustFactor>

    /**
     * Will be sent in every second package with the next frame.
     */
    @Suppress("unused")
    val boardSerialNumber: String?
}
