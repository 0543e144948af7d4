package com.meltavel.ebike.sdk.api.model

/**
 * Version and serial data for the HMI unit; only installedFirmwareVersion may be null.
 */
interface HMIData {
    /**
     * Represents the BLE bike component software firmware version.
     */
    @Suppress("unused")
    val installedFirmwareVersion: String?

    /**
     * Represents the BLE bike component software serial number.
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
}
