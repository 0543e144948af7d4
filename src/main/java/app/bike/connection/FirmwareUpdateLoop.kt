package app.bike.connection

import app.bike.connection.model.BikeConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Coroutine loop that checks for firmware update info every 24 hours
 * and updates the connection provider with the result.
 */
internal class FirmwareUpdateLoop(
    private val repository: BikeInformationManagerImpl,
    private val connection: BikeConnection,
) {
    /**
     * Runs until the enclosing scope is cancelled; the first check happens only after a full day,
     * never at start.
     */
    suspend fun CoroutineScope.run() {
        while (isActive) {
            delay(24 * 60 * 60 * 1_000L) // 24 hours

            val firmwareUpdate = repository.checkFirmwareUpdate(connection) ?: continue

            val session = repository.provider.session
            // Skips the write when the session was cleared or now belongs to another bike, so one
            // connection never overwrites another bike's data.
            if (session == null || session.data.bikeId != connection.data.bikeId) continue

            // BikeData always has a drive unit, so there is no null case to handle here.
            val currentDriveUnitData = session.data.driveUnit

            // Both fields are replaced even when the update carries no drive unit, which sets them
            // to null.
            val updatedDriveUnit = currentDriveUnitData.copy(
                availableFirmwareVersion = firmwareUpdate.driveUnit?.firmwareVersion,
                firmwareUpdateIsAvailable = firmwareUpdate.driveUnit?.firmwareUpdateAvailable,
            )

            repository.provider.session = session.copy(
                data = session.data.copy(driveUnit = updatedDriveUnit),
            )
        }
    }
}
