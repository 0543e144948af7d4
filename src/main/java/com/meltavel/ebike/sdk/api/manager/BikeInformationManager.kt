package com.meltavel.ebike.sdk.api.manager

import com.meltavel.ebike.sdk.api.BikeInformationError
import com.meltavel.ebike.sdk.api.model.MeltavelLiveData
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike

/**
 * Listeners registered here are dropped by BikeConnectionManager.disconnect, so every register
 * call must be repeated after a disconnect to keep receiving bike data, errors, firmware state or
 * live data.
 */
interface BikeInformationManager {

    /**
     * Retrieves the information from the data layer of the bike on a regular time interval.
     * @param bikeInfoListener listener which provides bike information
     */
    @Suppress("unused")
    fun registerBikeListener(bikeInfoListener: (ConnectedMeltavelBike) -> Unit)

    /**
     * Unregisters a listener that previously was registered with [registerBikeListener].
     * @param bikeInfoListener listener which was previously registered with [registerBikeListener]
     */
    @Suppress("unused")
    fun unregisterBikeListener(bikeInfoListener: (ConnectedMeltavelBike) -> Unit)

    /**
     * Registers a listener for errors related to bike information.
     * @param informationErrorListener listener which provides bike information related errors
     */
    @Suppress("unused")
    fun registerErrorListener(informationErrorListener: (BikeInformationError) -> Unit)

    /**
     * Unregisters a listener that previously was registered with [registerErrorListener].
     * @param informationErrorListener listener which was previously registered with [registerErrorListener]
     */
    @Suppress("unused")
    fun unregisterErrorListener(informationErrorListener: (BikeInformationError) -> Unit)

    /**
     * Registers a listener that notifies whether a firmware update is available.
     * This method allows the client to register a callback function that is triggered when the
     * availability of a firmware update is determined.
     * @param firmwareUpdateAvailableListener A callback function invoked with a Boolean value indicating
     *                                        whether a firmware update is available. This result is derived
     *                                        from the `firmwareUpdateIsAvailable` field of `DriveUnitData`.
     */
    @Suppress("unused")
    fun registerFirmwareUpdateListener(firmwareUpdateAvailableListener: (Boolean) -> Unit)

    /**
     * Unregisters a listener that was previously registered with [registerFirmwareUpdateListener].
     * This method removes the specified callback function from the list of listeners, ensuring
     * that it no longer receives firmware update notifications.
     * After calling this method, the [firmwareUpdateAvailableListener] will not be triggered
     * when firmware update availability changes.
     * @param firmwareUpdateAvailableListener The callback function that was previously registered
     *                                        to receive notifications about firmware update availability.
     */
    fun unregisterFirmwareUpdateListener(firmwareUpdateAvailableListener: (Boolean) -> Unit)

    /**
     * Registers a listener function to receive live data updates and notifications about an ongoing bike ride.
     *
     * This method allows the registration of a listener function to receive real-time updates about an ongoing bike ride.
     * The listener function will be invoked with a [MeltavelLiveData] object whenever new live data is available.
     *
     * The [MeltavelLiveData] provides comprehensive information about the state of the bike, encompassing several layers:
     *
     * - [MeltavelLiveHMIData]: Provides data related to the HMI (Human-Machine Interface), such as current support scaling levels.
     * - [MeltavelLiveBatteryData]: Holds information about the battery, including real-time battery metrics and levels.
     * - [MeltavelLiveDriveUnitData]: Offers detailed data about the drive unit, such as its current status, temperature, and estimated range.
     *
     * The following key aspects are covered:
     *
     * - **Support Scaling**: Information about the current scaling level of assistance provided during the ride.
     * - **Battery Levels**: Detailed information about battery health, including charge level, voltage, and temperature.
     * - **Drive Unit Status**: Real-time metrics from the drive unit, such as power output, range estimation, and supporting profiles.
     * - **Motor Temperature**: Critical for managing performance and ensuring safe operation.
     * - **Estimated Range**: Information on how far the bike can travel on the remaining battery charge.
     *
     * @param liveDataListener A listener function to be invoked with updates about the ongoing ride.
     *
     * @see MeltavelLiveData
     * @see MeltavelLiveHMIData
     * @see MeltavelLiveBatteryData
     * @see MeltavelLiveDriveUnitData
     */
    @Suppress("unused")
    fun registerLiveDataListener(liveDataListener: (MeltavelLiveData) -> Unit)

    /**
     * Unregisters a live data listener that was previously registered with [registerLiveDataListener].
     * This method removes the specified callback function from the list of listeners, ensuring
     * that it no longer receives live data updates.
     * After calling this method, the [liveDataListener] will stop receiving updates regarding bike
     * ride live data.
     * @param liveDataListener The callback function that was previously registered to receive live data updates.
     */
    fun unregisterLiveDataListener(liveDataListener: (MeltavelLiveData) -> Unit)

}
