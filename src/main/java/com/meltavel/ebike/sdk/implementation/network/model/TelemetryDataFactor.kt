package com.meltavel.ebike.sdk.implementation.network.model

import app.bike.connection.sdk.core.model.BatteryInfo
import app.bike.connection.sdk.core.model.BatteryReading
import app.bike.connection.sdk.core.model.BikeData
import app.bike.connection.sdk.core.model.BikeReading
import app.bike.connection.sdk.core.model.DriveUnitInfo
import app.bike.connection.sdk.core.model.DriveUnitReading
import app.bike.connection.sdk.core.model.HmiInfo
import app.bike.connection.sdk.core.model.HmiReading
import app.bike.connection.sdk.core.model.ThrustFactorData
import java.util.Date

/**
 * Maps live readings and static bike data into telemetry upload records.
 */
internal object TelemetryDataFactor {
    /**
     * The reading's status value is sent as the signal strength.
     */
    fun createDataRecordHMI(liveHMIData: HmiReading): TelemetryDataRecordHMI =
        TelemetryDataRecordHMI(
            serialNumber = liveHMIData.serialNumber,
            firmwareVersion = liveHMIData.firmwareVersion,
            signalStrength = liveHMIData.status,
        )


    /**
     * The assist level is reduced to its raw value for the support level field.
     */
    fun createDriveUnitRecord(driveUnitData: DriveUnitReading): TelemetryDataRecordDriveUnit =
        TelemetryDataRecordDriveUnit(
            speed = driveUnitData.speed,
            cadence = driveUnitData.cadence,
            power = driveUnitData.power,
            supportLevel = driveUnitData.assistLevel.value,
            torque = driveUnitData.torque,
            temperature = driveUnitData.temperature,
            voltage = driveUnitData.voltage,
            current = driveUnitData.current,
            efficiency = driveUnitData.efficiency,
            time = driveUnitData.timestamp,
        )


    /**
     * Errors are read once here and once again in createRecord, so both calls must agree.
     */
    fun createMetrics(liveData: BikeReading): TelemetryDataMetrics =
        TelemetryDataMetrics(
            driveUnit = createDriveUnitRecord(liveData.driveUnit),
            battery =  createRecordBattery(liveData.battery),
            hmi = createDataRecordHMI(liveData.hmi),
            errorCodes = liveData.activeErrors(),
        )


    /**
     * Each call stamps the record with the current device time, not the reading time.
     */
    fun createRecord(
        bike: BikeData,
        liveData: BikeReading,
        syncSnapshot: Boolean,
    ): TelemetryDataRecord =
        TelemetryDataRecord(
            bikeId = bike.key,
            time = Date(),
            metrics =  createMetrics( liveData),
            // A snapshot is attached when requested or while errors are active
            snapshot = if (syncSnapshot) {
                // A requested snapshot wins even when no errors are active.
                createRecordSnapshot(bike)
            } else if (liveData.activeErrors().isNullOrEmpty()) {
                // Null or empty errors with no request leave the snapshot out.
                null
            } else {
                createRecordSnapshot(bike)
            },
        )


    /**
     * Copies every battery field one to one with no unit conversion.
     */
    fun createRecordBattery(liveBatteryData: BatteryReading): TelemetryDataRecordBattery =
        TelemetryDataRecordBattery(
            soc = liveBatteryData.stateOfCharge,
            voltage = liveBatteryData.voltage,
            current = liveBatteryData.current,
            temperature  = liveBatteryData.temperature,
            charging = liveBatteryData.isCharging,
            remainingCapacity = liveBatteryData.remainingCapacity
        )


    /**
     * Builds the full static description; the bike part takes its model from the drive unit.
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


    fun createRecordSnapshotBattery(
        batteryData: BatteryInfo,
    ): TelemetryDataRecordSnapshotBattery =
        TelemetryDataRecordSnapshotBattery(
            serialNumber = batteryData.serialNumber,
            firmwareVersion = batteryData.firmwareVersion,
            capacity = batteryData.capacity,
            cycles = batteryData.cycleCount,
            model = batteryData.model,
        )


    /**
     * The bike model comes from the drive unit info, since BikeData is not read for it directly.
     */
    fun createRecordSnapshotBike(
        bike: BikeData,
    ): TelemetryDataRecordSnapshotBike =
        TelemetryDataRecordSnapshotBike(bikeModel = bike.driveUnit.bikeModel)


    /**
     * Every thrust factor is converted, so an empty list gives an empty list.
     */
    fun createRecordSnapshotDriveUnit(
        driveUnitData: DriveUnitInfo,
    ): TelemetryDataRecordSnapshotDriveUnit =
        TelemetryDataRecordSnapshotDriveUnit(
            serialNumber = driveUnitData.serialNumber,
            bikeModel = driveUnitData.bikeModel,
            firmwareVersion = driveUnitData.firmwareVersion,
            maxThrustFactor = driveUnitData.maxThrustFactor,
            thrustFactors = driveUnitData.thrustFactors.map { createThrustFactor(it) },
        )


    /**
     * Arguments are positional, so serial number must stay first and firmware second.
     */
    fun createRecordSnapshotHMI(hmiData: HmiInfo): TelemetryDataRecordSnapshotHMI =
        TelemetryDataRecordSnapshotHMI(
            hmiData.serialNumber,
            hmiData.firmwareVersion,

        )



    /**
     * The level is flattened to its raw value next to the factor.
     */
    fun createThrustFactor(thrustFactor: ThrustFactorData): TelemetryThrustFactor =
        TelemetryThrustFactor(thrustFactor.level.value, thrustFactor.factor)

}
