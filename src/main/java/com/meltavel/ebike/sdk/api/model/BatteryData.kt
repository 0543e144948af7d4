package com.meltavel.ebike.sdk.api.model

/**
 * Version and serial data for the battery; only installedFirmwareVersion may be null, so the
 * remaining strings can be read without a null check.
 */
interface BatteryData {
    /**
     * Represents the BLE bike component battery software firmware version.
     */
    val installedFirmwareVersion: String?

    /**
     * Represents the BLE bike component battery software serial number.
     */
    val serialNumber: String

    /**
     * Represents the BLE service tool software firmware version.
     */
    val serviceToolFirmwareVersion: String

    /**
     * Represents the BLE service tool software serial number.
     */
    val serviceToolSerialNumber: String

    /**
     * The number of conducted charge/discharge cycles.
     */
    @Suppress("unused")
    val loadCycles: Int

    /**
     * The maximum charge capacity of the battery, taking into account degradation through cycles.
     */
    @Suppress("unused")
    val fullChargeCapacity: Double

    /**
     * Indicates the current aging state of the battery.
     */
    @Suppress("unused")
    val stateOfHealth: Int
}
