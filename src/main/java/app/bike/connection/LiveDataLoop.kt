/*
 * Polls the messenger for live data until the scope is cancelled, turning each successful sample
 * into a scaled BikeReading. Each reading is first sent to the diagnostic service as a telemetry
 * record, then, on the io dispatcher, active bike errors are reported and live data listeners are
 * notified. A failed fetch is only logged, and the loop carries on. The local isFirstFetch flag is
 * the only state carried between iterations and marks the first successful record.
 */
package app.bike.connection

import app.ebike.bmp.session.BikeMessenger
import app.bike.connection.model.BatteryReading
import app.bike.connection.model.BikeConnection
import app.bike.connection.model.BikeReading
import app.bike.connection.model.DriveUnitReading
import app.bike.connection.model.HmiReading
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.logExternalDefault
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataFactor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

/**
 * Coroutine loop that polls for live data every 500ms from the messenger.
 * Listener updates run on the repository's dispatcher.
 */
internal class LiveDataLoop(
    private val repository: BikeInformationManagerImpl,
    private val messenger: BikeMessenger,
    private val connection: BikeConnection,
) {
    /**
     * Declared as a CoroutineScope extension so that isActive reads the calling scope's job, and
     * cancelling that scope ends the loop after the current iteration.
     */
    suspend fun CoroutineScope.run() {
        /** Flag tracking the first data fetch. */
        var isFirstFetch = true
        val tag = CoroutineScope::class.java.simpleName
        while (isActive) {
            val either = messenger.fetchLiveData()
            when (either) {
                is Failure -> {
                    if (logExternalDefault) {
                        // No reading is built and no listener is notified, so listeners simply see
                        // no update for this cycle.
                        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.ERROR, tag, "Can't get live data", either.failure)
                    }
                }
                is Success -> {
                    val result = either.success
                    // Scaled values: bikeSpeed 2500 gives 25.0 km/h, odometer 1234 gives 123.4 km.
                    val driveUnit = DriveUnitReading(
                        bikeSpeed = result.driveUnitData.bikeSpeed * 0.01,
                        estimatedRange = result.driveUnitData.estimatedRange.toDouble(),
                        odometer = result.driveUnitData.odometer * 0.1,
                        pedalTorque = 0.01 * result.driveUnitData.pedalTrq,
                        treadleCadence = result.driveUnitData.treadleCadence.toDouble(),
                        treadlePower = result.driveUnitData.treadlePower,
                        supportProfile = SupportProfile.from(result.driveUnitData.supportProfile),
                        pushingHelp = result.driveUnitData.pushingHelp,
                        motorTemperature = result.driveUnitData.motorTemperature,
                        light = result.driveUnitData.light,
                        recentErrors = result.errorData.errorBytes.toByteArray(),
                    )
                    // Current and voltage are scaled by 0.001, so a raw 36000 becomes 36.0.
                    val battery = BatteryReading(
                        batteryLevelRelative = result.batteryData.batteryLevelRelative,
                        batteryLevelAbsolute = result.batteryData.batteryLevelAbsolute,
                        actualCurrent = result.batteryData.actualCurrent * 0.001,
                        actualVoltage = result.batteryData.actualVoltage * 0.001,
                        temperature = result.batteryData.temperature,
                    )
                    // Trip distance is also scaled by 0.001, so 5000 becomes 5.0.
                    val hmi = HmiReading(
                        tripDistance = result.hmiData.tripDistance * 0.001,
                        currentScaling = result.hmiData.currentScaling,
                        supportProfileScale = result.hmiData.supportProfileScale,
                    )

                    val reading = BikeReading(
                        driveUnit,
                        battery,
                        hmi,
                    )
                    // isFirstFetch is still true here on the first success, so only that record is
                    // created with the first-fetch flag set.
                    val telemetryRecord = TelemetryDataFactor.createRecord(
                        connection.data,
                        reading,
                        isFirstFetch,
                    )
                    repository.diagnosticService.report(telemetryRecord)
                    // Cleared only after a successful report, so failed fetches before it leave
                    // the next success marked as first.
                    isFirstFetch = false

                    withContext(repository.dispatchers.io) {
                        // Logs only when the configured level's ordinary value is at or below
                        // INFO's, so a level such as ERROR suppresses this message.
                        if (logExternalDefault && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
                            MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, "Successfully got Live Data!", null)
                        }
                        val diagnosticErrors = repository.diagnosticService.diagnostics
                        // Active errors from this reading are paired with the diagnostics read
                        // just above and with the configured language's locale code.
                        repository.reportBikeErrors(reading.activeErrors(), diagnosticErrors, repository.config.language.localeCode)
                        repository.notifyListeners(repository.liveDataListeners, reading)
                    }
                }
            }
            // The pause follows both branches and comes after fetching and notifying, so the gap
            // between samples is at least 500 ms.
            delay(500)
        }
    }
}
