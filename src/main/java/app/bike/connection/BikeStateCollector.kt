/*
 * Fetches bike info and firmware-update status through the owner, merges them into a copy of the
 * session's data, stores the copy as the provider's session, then notifies the bike-info
 * listeners.
 */
package app.bike.connection

import app.bike.connection.model.BikeConnection
import kotlinx.coroutines.CoroutineScope

internal class BikeStateCollector(
    private val bikeSession: BikeConnection,
    private val owner: BikeInformationManagerImpl,
) {
    suspend fun collect(scope: CoroutineScope) {
        // The two lookups run in order, each suspending until it finishes. A null bikeInfo sets
        // every field taken from it to null, overwriting what the session held.
        val bikeInfo = owner.fetchBikeInfo(bikeSession)
        val firmwareUpdate = owner.checkFirmwareUpdate(bikeSession)

        val currentData = bikeSession.data
        val newBikeData = currentData.copy(
            oemName = bikeInfo?.oemName,
            productionDate = bikeInfo?.productionDate,
            frameNumber = bikeInfo?.frameNumber,
            modelName = bikeInfo?.model?.name,
            modelImageUrl = bikeInfo?.model?.imageUrl,
            brandName = bikeInfo?.brand?.name,
            brandImageUrl = bikeInfo?.brand?.imageUrl,
            driveUnit = currentData.driveUnit.createDriveUnit(firmwareUpdate, bikeInfo),
            battery = currentData.battery.run {
                // Only the remote firmware version and serial number change; the other battery
                // fields keep their current values.
                copy(
                    remoteFirmwareVersion = bikeInfo?.components?.battery?.firmwareVersion,
                    remoteSerialNumber = bikeInfo?.components?.battery?.serialNumber
                )
            },
            hmi = currentData.hmi.run {
                copy(
                    remoteFirmwareVersion = bikeInfo?.components?.display?.firmwareVersion,
                    remoteSerialNumber = bikeInfo?.components?.display?.serialNumber
                )
            }
        )
        // The session is replaced before listeners run, so a listener that reads provider.session
        // sees newBikeData.
        owner.provider.session = bikeSession.copy(data = newBikeData)
        owner.notifyListeners(owner.bikeInfoListeners, newBikeData)
    }
}
