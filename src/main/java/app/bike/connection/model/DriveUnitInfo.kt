/*
 * Builds the drive unit record from the bike's protobuf static data, then layers backend facts on
 * top of it. The instance createDriveUnit folds in a firmware update answer and bike information,
 * and the companion's longer builder rebuilds from freshly read protobuf data while carrying over
 * the backend values held before. A backend maxThrustFactor wins over the bike's own, and the
 * bike's thrust factor list wins whenever it is not empty.
 */
package app.bike.connection.model

import com.meltavel.ebike.bmpprotobuf.Meltavel
import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.model.DriveUnitData
import com.meltavel.ebike.sdk.api.model.ThrustFactor
import com.meltavel.ebike.sdk.implementation.network.model.BikeInformation
import com.meltavel.ebike.sdk.implementation.network.model.FirmwareUpdate

/**
 * Drive unit data read from the bike; firmware availability and the service tool fields come from
 * the backend.
 */
data class DriveUnitInfo(
    override val installedFirmwareVersion: String?,
    override val serialNumber: String,
    override val wheelCircumference: Int,
    override val boardSerialNumber: String?,
    override val thrustFactors: List<ThrustFactor>,
    override val maxThrustFactor: Int? = null,
    override val availableFirmwareVersion: String? = null,
    override val firmwareUpdateIsAvailable: Boolean? = null,
    override val serviceToolFirmwareVersion: String = "",
    override val serviceToolSerialNumber: String = "",
) : DriveUnitData {

    /**
     * This drive unit with what the backend reports about it.
     */
    internal fun createDriveUnit(firmwareUpdate: FirmwareUpdate?, bikeInfo: BikeInformation?) = copy(
        availableFirmwareVersion = firmwareUpdate?.driveUnit?.firmwareVersion,
        firmwareUpdateIsAvailable = firmwareUpdate?.driveUnit?.firmwareUpdateAvailable,
        serviceToolFirmwareVersion = bikeInfo?.components?.driveUnit?.firmwareVersion ?: "",
        serviceToolSerialNumber = bikeInfo?.components?.driveUnit?.serialNumber ?: "",
        maxThrustFactor = bikeInfo?.factorySettings?.driveUnit?.maxThrustFactor ?: maxThrustFactor,
    )

    /**
     * Two createDriveUnit functions coexist: this one builds from protobuf, and the instance one
     * takes backend answers; their parameter types keep them apart.
     */
    companion object {
        // Copies the protobuf fields one for one, so every backend field stays at its default
        // until the instance createDriveUnit or the longer builder fills it.
        fun createDriveUnit(data: Meltavel.StaticData.DriveUnitData) = DriveUnitInfo(
            installedFirmwareVersion = data.firmwareVersion,
            serialNumber = data.serialNumber,
            wheelCircumference = data.wheelCircumference,
            boardSerialNumber = data.boardSerialNumber,
            maxThrustFactor = data.maxThrustFactor,
            thrustFactors = data.thrustFactorsList.map {
                // Each protobuf entry maps to one item and list order is kept; the profile is
                // looked up from its numeric value.
                ThrustFactorData(SupportProfile.from(it.profileValue), it.thrustfactor, it.defaultValue)
            },
        )

        /**
         * Fresh data read from the bike, keeping what the backend reported before.
         */
        fun asMeltavelDriveUnit(
            data: Meltavel.StaticData.DriveUnitData,
            availableFirmwareVersion: String?,
            firmwareUpdateIsAvailable: Boolean?,
            serviceToolFirmwareVersion: String,
            serviceToolSerialNumber: String,
            maxThrustFactor: Int?,
            thrustFactors: List<ThrustFactor>,
        ) = createDriveUnit(data).let {
            // For example, if the new reading has no thrust factors, the list passed in is kept,
            // and a null maxThrustFactor argument falls back to the value just read from the bike.
            it.copy(
                availableFirmwareVersion = availableFirmwareVersion,
                firmwareUpdateIsAvailable = firmwareUpdateIsAvailable,
                serviceToolFirmwareVersion = serviceToolFirmwareVersion,
                serviceToolSerialNumber = serviceToolSerialNumber,
                maxThrustFactor = maxThrustFactor ?: it.maxThrustFactor,
                thrustFactors = it.thrustFactors.ifEmpty { thrustFactors },
            )
        }
    }
}

/**
 * Every field is nullable, so callers must handle a missing profile, factor or default.
 */
data class ThrustFactorData(
    override val profile: SupportProfile?,
    override val thrustFactor: Int?,
    override val defaultValue: Int?,
) : ThrustFactor
