/*
 * Keeps the bike information of the SDK and fans it out to registered listeners for bike data,
 * live data, firmware update availability and information errors. Its constructor subscribes to
 * the connection manager's events, and each Connected event starts background jobs for the current
 * session: three in the connected bike's scope and two in the provider's scope. The other methods
 * are helpers. They fetch bike info and firmware update status from the backend through
 * bikeInfoService, turn fault codes into error infos for the error registry's listeners, and
 * rebuild the cached bike data from the bike's static data. The state they share is
 * provider.session, which updateStaticData reads and replaces.
 */
package app.bike.connection

import app.bike.connection.model.BatteryInfo
import app.bike.connection.model.BikeConnection
import app.bike.connection.model.BikeData
import app.bike.connection.model.BikeErrorInfo
import app.bike.connection.model.DriveUnitInfo
import app.bike.connection.model.HmiInfo
import app.bike.connection.service.BikeInfoService
import app.bike.connection.service.BikeNotFoundException
import app.bike.connection.service.DiagnosticService
import app.bike.connection.service.job.TelemetryUploadJobScheduler
import com.meltavel.ebike.sdk.api.BikeInformationError
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.Config
import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.manager.BikeInformationManager
import com.meltavel.ebike.sdk.api.model.MeltavelLiveData
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike
import com.meltavel.ebike.sdk.implementation.network.model.BikeInformation
import com.meltavel.ebike.sdk.implementation.network.model.DiagnosticData
import com.meltavel.ebike.sdk.implementation.network.model.FirmwareUpdate
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

/**
 * The connection listener is added in init, so an instance only reacts to connection events raised
 * after it has been constructed.
 */
internal class BikeInformationManagerImpl(
    connectionManager: BikeConnectionManagerImpl,
    internal val config: Config,
    internal val bikeInfoService: BikeInfoService,
    internal val uploadJobScheduler: TelemetryUploadJobScheduler,
    internal val errorManager: BikeErrorRegistry,
    internal val diagnosticService: DiagnosticService,
    internal var provider: BikeStateHolder = MeltavelSdkClient,
    internal val dispatchers: CoroutineDispatchers = DefaultDispatchers()
) : BikeInformationManager {

    /**
     * These lists are changed only by the register and unregister overrides, and the notify
     * helpers read them when values are delivered; this list receives the rebuilt bike data from
     * updateStaticData.
     */
    internal val bikeInfoListeners: MutableList<(ConnectedMeltavelBike) -> Unit> = mutableListOf()
    internal val liveDataListeners: MutableList<(MeltavelLiveData) -> Unit> = mutableListOf()
    /**
     * Receives the drive unit's firmwareUpdateAvailable flag after each successful
     * checkFirmwareUpdate; a failed check delivers nothing.
     */
    internal val firmwareUpdateListeners: MutableList<(Boolean) -> Unit> = mutableListOf()
    /**
     * Only fetchBikeInfo writes to these listeners, and only with BikeNotFound.
     */
    internal val errorListeners: MutableList<(BikeInformationError) -> Unit> = mutableListOf()

    init {
        // Every event that is not ConnectedEvent.Connected is ignored, and no job is cancelled
        // here on disconnect.
        connectionManager.getConnectionEventListeners().add {
            if (it is ConnectionEvent.Connected) {
                // If there is no session at the moment of the event, nothing is started; otherwise
                // each Connected event launches five new jobs.
                provider.session?.let { connectedBike ->
                    // Jobs bound to the connected bike's scope
                    connectedBike.scope.launch(dispatchers.io) {
                        // The three jobs launched in connectedBike.scope run on the io dispatcher
                        // and share that scope's lifetime.
                        BikeStateCollector(
                            bikeSession = connectedBike,
                            owner = this@BikeInformationManagerImpl
                        ).collect(this)
                    }

                    connectedBike.scope.launch(dispatchers.io) {
                        with(LiveDataLoop(
                            repository = this@BikeInformationManagerImpl,
                            messenger = connectedBike.messenger,
                            connection = connectedBike
                        )) { run() }
                    }

                    connectedBike.scope.launch(dispatchers.io) {
                        TelemetryUploadScheduler(
                            owner = this@BikeInformationManagerImpl,
                            bikeSession = connectedBike
                        ).run(this)
                    }

                    // Jobs bound to the provider's scope
                    provider.scope.launch(dispatchers.default) {
                        PeriodicRefreshLoop(this@BikeInformationManagerImpl).run(this)
                    }

                    provider.scope.launch(dispatchers.default) {
                        with(FirmwareUpdateLoop(this@BikeInformationManagerImpl, connectedBike)) { run() }
                    }
                }
            }
        }
    }

    /**
     * Returns null for every failure but raises an error event only for BikeNotFoundException,
     * passing the given bike into BikeNotFound; any other failure is only logged.
     */
    internal suspend fun fetchBikeInfo(bike: BikeConnection): BikeInformation? {
        return when (val bikeInfo = bikeInfoService.getBikeInfo(bike.data.bikeId)) {
            is Failure -> {
                val throwable = bikeInfo.failure
                MeltavelSdkLog.logger?.log(
                    MeltavelSdkLog.LogLevel.ERROR,
                    BikeInformationManagerImpl::class.java.simpleName,
                    "Can't get bike info from backend",
                    throwable
                )

                if (throwable is BikeNotFoundException) {
                    notifyListeners(
                        listeners = errorListeners,
                        dispatcher = dispatchers.main,
                        value = BikeInformationError.BikeNotFound(bike)
                    )
                }
                null
            }
            is Success -> {
                // The success message, which interpolates the whole result, is logged only when
                // the configured level's ordinaryValue is at or below INFO's.
                if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
                    MeltavelSdkLog.logger?.log(
                        MeltavelSdkLog.LogLevel.INFO,
                        BikeInformationManagerImpl::class.java.simpleName,
                        "Successfully got the bike info (${bikeInfo.success}) from the backend.",
                        null
                    )
                }
                bikeInfo.success
            }
        }
    }

    /**
     * Nothing is logged or sent when faultCodes is null or empty. Each code becomes one
     * BikeErrorInfo, carrying title and description when diagnosticData finds an entry for that
     * language. Otherwise it carries just the code. For example, codes {"A","B"} with an entry
     * only for "A" give [info with A's title and description, BikeErrorInfo(errorCode = "B", title
     * = null, description = null)].
     */
    internal fun reportBikeErrors(
        faultCodes: Set<String>?,
        diagnosticData: DiagnosticData?,
        language: String
    ) {
        if (!faultCodes.isNullOrEmpty()) {
            val errors = faultCodes.map { code ->
                diagnosticData?.findError(language, code)
                    ?.let { BikeErrorInfo(it.title, it.description, it.errorCode) }
                    ?: BikeErrorInfo(errorCode = code, title = null, description = null)
            }

            MeltavelSdkLog.logger?.log(
                MeltavelSdkLog.LogLevel.ERROR,
                List::class.java.simpleName,
                "Bike errors occurred $errors",
                null
            )

            // Delivery uses the error registry's listeners, provider and main dispatcher rather
            // than this class's, so only listeners registered on BikeErrorRegistry receive the
            // list.
            CoroutineDispatchersUtil.notifyListeners(
                errorManager.errorListeners,
                errorManager.provider,
                errorManager.dispatchers.main,
                errors
            )
        }
    }

    /**
     * Binds this class's provider into the shared CoroutineDispatchersUtil call; the dispatcher
     * defaults to main, matching every call in this class.
     */
    internal fun <T> notifyListeners(
        listeners: List<(T) -> Unit>,
        value: T,
        dispatcher: CoroutineDispatcher = dispatchers.main
    ) {
        CoroutineDispatchersUtil.notifyListeners(listeners, provider, dispatcher, value)
    }

    override fun registerBikeListener(bikeInfoListener: (ConnectedMeltavelBike) -> Unit) {
        bikeInfoListeners.add(bikeInfoListener)
    }

    override fun registerLiveDataListener(liveDataListener: (MeltavelLiveData) -> Unit) {
        liveDataListeners.add(liveDataListener)
    }

    override fun registerErrorListener(informationErrorListener: (BikeInformationError) -> Unit) {
        errorListeners.add(informationErrorListener)
    }

    override fun registerFirmwareUpdateListener(firmwareUpdateAvailableListener: (Boolean) -> Unit) {
        firmwareUpdateListeners.add(firmwareUpdateAvailableListener)
    }

    override fun unregisterBikeListener(bikeInfoListener: (ConnectedMeltavelBike) -> Unit) {
        bikeInfoListeners.remove(bikeInfoListener)
    }

    override fun unregisterLiveDataListener(liveDataListener: (MeltavelLiveData) -> Unit) {
        liveDataListeners.remove(liveDataListener)
    }

    override fun unregisterErrorListener(informationErrorListener: (BikeInformationError) -> Unit) {
        errorListeners.remove(informationErrorListener)
    }

    override fun unregisterFirmwareUpdateListener(firmwareUpdateAvailableListener: (Boolean) -> Unit) {
        firmwareUpdateListeners.remove(firmwareUpdateAvailableListener)
    }

    /**
     * The lookup is keyed by the bike id and the drive unit's serial number taken from the given
     * connection's data.
     */
    internal suspend fun checkFirmwareUpdate(bike: BikeConnection): FirmwareUpdate? {
        val firmwareUpdate = bikeInfoService.getFirmwareUpdate(
            bike.data.bikeId,
            bike.data.driveUnit.serialNumber
        )
        return when (firmwareUpdate) {
            is Failure -> {
                // A failed check is only logged and returns null; firmware listeners are not told
                // anything, so they keep whatever value they last received.
                MeltavelSdkLog.logger?.log(
                    MeltavelSdkLog.LogLevel.ERROR,
                    BikeInformationManagerImpl::class.java.simpleName,
                    "Failed to check if a firmware update is available.",
                    firmwareUpdate.failure
                )
                null
            }
            is Success -> {
                if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
                    MeltavelSdkLog.logger?.log(
                        MeltavelSdkLog.LogLevel.INFO,
                        BikeInformationManagerImpl::class.java.simpleName,
                        "Successfully checked for a firmware update (${firmwareUpdate.success}) !",
                        null
                    )
                }

                // Listeners get just the Boolean flag, while the caller gets the whole
                // FirmwareUpdate result.
                notifyListeners(
                    listeners = firmwareUpdateListeners,
                    dispatcher = dispatchers.main,
                    value = firmwareUpdate.success.driveUnit.firmwareUpdateAvailable
                )

                firmwareUpdate.success
            }
        }
    }

    /**
     * Reads the static data from the connected bike and replaces the cached bike data with it.
     */
    internal suspend fun updateStaticData(): Either<Throwable, Unit> {
        // A Failure comes back in two cases: when there is no session, or when fetching the static
        // data fails. In both cases the session is left unchanged.
        return provider.session?.let { ebike ->
            when (val staticDataResult = ebike.messenger.fetchStaticData()) {
                is Failure -> {
                    Failure(staticDataResult.failure)
                }
                is Success -> {
                    val staticData = staticDataResult.success
                    val hmiData = staticData.hmiData
                    val batteryData = staticData.batteryData

                    // The new data merges freshly read values with values carried over from the
                    // current session. Fresh values are the drive unit static data, the HMI
                    // firmware version and serial, and the battery capacity, firmware, serial,
                    // health and load cycles. Carried-over values are the ids, names, images,
                    // service tool versions and serials, and the drive unit's firmware
                    // availability and thrust factors. The last battery argument is
                    // fullChargeCapacity multiplied by 0.001.
                    val newBikeData = BikeData(
                        bikeId = ebike.bikeId,
                        oemName = ebike.oemName,
                        productionDate = ebike.productionDate,
                        frameNumber = ebike.frameNumber,
                        modelName = ebike.modelName,
                        modelImageUrl = ebike.modelImageUrl,
                        brandName = ebike.brandName,
                        brandImageUrl = ebike.brandImageUrl,
                        driveUnit = DriveUnitInfo.asMeltavelDriveUnit(
                            staticData.driveUnitData,
                            ebike.driveUnitData.availableFirmwareVersion,
                            ebike.driveUnitData.firmwareUpdateIsAvailable,
                            ebike.driveUnitData.serviceToolFirmwareVersion,
                            ebike.driveUnitData.serviceToolSerialNumber,
                            ebike.driveUnitData.maxThrustFactor,
                            ebike.driveUnitData.thrustFactors
                        ),
                        hmi = HmiInfo(
                            hmiData.firmwareVersion,
                            ebike.hmiData.serviceToolFirmwareVersion,
                            hmiData.serialNumber,
                            ebike.hmiData.serviceToolSerialNumber
                        ),
                        battery = BatteryInfo(
                            batteryData.fullChargeCapacity,
                            batteryData.firmwareVersion,
                            ebike.batteryData.serviceToolFirmwareVersion,
                            batteryData.serialNumber,
                            ebike.batteryData.serviceToolSerialNumber,
                            batteryData.stateOfHealth,
                            batteryData.loadCycles,
                            batteryData.fullChargeCapacity * 0.001
                        )
                    )

                    // The session is replaced before listeners are notified, so a listener that
                    // reads provider.session sees the new data.
                    provider.session = ebike.copy(data = newBikeData)

                    notifyListeners(
                        listeners = bikeInfoListeners,
                        dispatcher = dispatchers.main,
                        value = newBikeData
                    )

                    Success(Unit)
                }
            }
        } ?: let {
            // Reached only when provider.session is null; the exception is returned inside a
            // Failure, not thrown.
            Failure(IllegalStateException("No connected bike available to update static data!"))
        }
    }
}
