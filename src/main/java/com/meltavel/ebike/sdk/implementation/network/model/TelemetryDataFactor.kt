/*
 * Turns live readings and static bike information from the connection layer into telemetry
 * records. createRecord is the entry point: it stamps the bike id and the current time, and builds
 * drive unit, battery and display metrics from the live reading. It attaches a snapshot built from
 * the bike's static data when one is requested or while errors are active. Fractional readings are
 * scaled to integer units and rounded with roundToInt, which rounds ties up, throws on NaN and
 * clamps values beyond the Int range.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import app.bike.connection.model.BatteryInfo
import app.bike.connection.model.BatteryReading
import app.bike.connection.model.BikeData
import app.bike.connection.model.BikeReading
import app.bike.connection.model.DriveUnitInfo
import app.bike.connection.model.DriveUnitReading
import app.bike.connection.model.HmiInfo
import app.bike.connection.model.HmiReading
import com.meltavel.ebike.sdk.api.model.ThrustFactor
import java.util.Date
import kotlin.math.roundToInt

/**
 * Holds no state, so its functions can be called in any order; only createRecord reads the system
 * clock.
 */
internal object TelemetryDataFactor {
    /**
     * Distances go out in metres, as the bike reports them.
     */
    fun createDataRecordHMI(liveHMIData: HmiReading): TelemetryDataRecordHMI =
        TelemetryDataRecordHMI(
            tripDistance = (liveHMIData.tripDistance * 1000).roundToInt(),
            currentScaling = liveHMIData.currentScaling,
            supportProfileScale = liveHMIData.supportProfileScale,
        )


    /**
     * The support profile is reduced to its raw value; speed, odometer and torque go out in the
     * bike's units (0.01 km/h, 0.1 km, 0.01 Nm).
     */
    fun createDriveUnitRecord(driveUnitData: DriveUnitReading): TelemetryDataRecordDriveUnit =
        TelemetryDataRecordDriveUnit(
            bikeSpeed = (driveUnitData.bikeSpeed * 100).roundToInt(),
            treadleCadence = driveUnitData.treadleCadence.roundToInt(),
            treadlePower = driveUnitData.treadlePower,
            supportProfile = driveUnitData.supportProfile?.value,
            odometer = (driveUnitData.odometer * 10).roundToInt(),
            pedalTrq = (driveUnitData.pedalTorque * 100).roundToInt(),
            light = driveUnitData.light,
            motorTemperature = driveUnitData.motorTemperature,
            pushingHelp = driveUnitData.pushingHelp,
            estimatedRange = driveUnitData.estimatedRange.roundToInt(),
        )


    /**
     * Each helper scales its own readings, so a bike speed of 25.37 becomes 2537, an odometer of
     * 1234.56 becomes 12346 and a trip distance of 0.75 becomes 750. The error codes come straight
     * from activeErrors() with no conversion.
     */
    fun createMetrics(liveData: BikeReading): TelemetryDataMetrics =
        TelemetryDataMetrics(
            driveUnit = createDriveUnitRecord(liveData.driveUnit),
            battery =  createRecordBattery(liveData.battery),
            hmi = createDataRecordHMI(liveData.hmi),
            errorCodes = liveData.activeErrors(),
        )


    /**
     * createdAt is the time this function runs, not when the reading was taken. activeErrors() is
     * called here and again inside createMetrics, so the snapshot decision and the stored error
     * codes each come from a separate call.
     */
    fun createRecord(
        bike: BikeData,
        liveData: BikeReading,
        syncSnapshot: Boolean,
    ): TelemetryDataRecord =
        TelemetryDataRecord(
            bikeId = bike.bikeId,
            createdAt = Date(),
            metrics =  createMetrics( liveData),
            // A snapshot is attached when requested or while errors are active
            snapshot = if (syncSnapshot) {
                // A requested snapshot is built whatever the error state.
                createRecordSnapshot(bike)
            } else if (liveData.activeErrors().isNullOrEmpty()) {
                // isNullOrEmpty covers both a null and an empty error list, so neither one yields
                // a snapshot unless a snapshot was requested.
                null
            } else {
                // For example, syncSnapshot false with one active error still gets a snapshot, so
                // a record that carries errors also carries the bike's static description.
                createRecordSnapshot(bike)
            },
        )


    /**
     * Current and voltage go out in mA and mV, as the bike reports them.
     */
    fun createRecordBattery(liveBatteryData: BatteryReading): TelemetryDataRecordBattery =
        TelemetryDataRecordBattery(
            batteryLevelRelative = liveBatteryData.batteryLevelRelative,
            batteryLevelAbsolute = liveBatteryData.batteryLevelAbsolute,
            actualCurrent = (liveBatteryData.actualCurrent * 1000).roundToInt(),
            actualVoltage = (liveBatteryData.actualVoltage * 1000).roundToInt(),
            isCharging = liveBatteryData.isCharging,
            temperature  = liveBatteryData.temperature
        )


    /**
     * Builds the full static description.
     */
    fun createRecordSnapshot(
        bike: BikeData,
    ): TelemetryDataRecordSnapshot =
        TelemetryDataRecordSnapshot(
            bike = createRecordSnapshotBike(bike),
            hmi =  createRecordSnapshotHMI(bike.hmi),
            driveUnit = createRecordSnapshotDriveUnit(bike.driveUnit),
            battery =  createRecordSnapshotBattery(bike.battery),
        )


    /**
     * Only the full charge capacity is rounded, so 499.5 becomes 500 because ties round up.
     * Health, cycles and identifiers pass through unchanged.
     */
    fun createRecordSnapshotBattery(
        batteryData: BatteryInfo,
    ): TelemetryDataRecordSnapshotBattery =
        TelemetryDataRecordSnapshotBattery(
            serialNumber = batteryData.serialNumber,
            firmwareVersion = batteryData.firmwareVersion,
            stateOfHealth = batteryData.stateOfHealth,
            loadCycles = batteryData.loadCycles,
            fullChargeCapacity = batteryData.fullChargeCapacity.roundToInt(),
        )


    /**
     * The bike id is reused as the snapshot serial number, so the same value appears twice in each
     * record that has a snapshot.
     */
    fun createRecordSnapshotBike(
        bike: BikeData,
    ): TelemetryDataRecordSnapshotBike =
        TelemetryDataRecordSnapshotBike(serialNumber = bike.bikeId)


    /**
     * The firmware version comes from installedFirmwareVersion. Thrust factors are mapped one by
     * one in list order, and an empty list stays empty.
     */
    fun createRecordSnapshotDriveUnit(
        driveUnitData: DriveUnitInfo,
    ): TelemetryDataRecordSnapshotDriveUnit =
        TelemetryDataRecordSnapshotDriveUnit(
            serialNumber = driveUnitData.serialNumber,
            firmwareVersion = driveUnitData.installedFirmwareVersion,
            boardSerialNumber = driveUnitData.boardSerialNumber,
            wheelCircumference = driveUnitData.wheelCircumference,
            thrustFactors = driveUnitData.thrustFactors.map { createThrustFactor(it) },
        )


    /**
     * Arguments are positional, so firmware must stay first and serial number second.
     */
    fun createRecordSnapshotHMI(hmiData: HmiInfo): TelemetryDataRecordSnapshotHMI =
        TelemetryDataRecordSnapshotHMI(
            hmiData.firmwareVersion,
            hmiData.serialNumber,

        )



    /**
     * A thrust factor without a profile yields a null profile value rather than being dropped.
     */
    fun createThrustFactor(thrustFactor: ThrustFactor): TelemetryThrustFactor =
        TelemetryThrustFactor(thrustFactor.profile?.value, thrustFactor.thrustFactor)

}
