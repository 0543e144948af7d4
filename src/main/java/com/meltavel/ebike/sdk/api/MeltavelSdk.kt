/*
 * Builds and wires the SDK's managers for one context. The init block runs before the properties
 * declared below it are created, because Kotlin runs initializers in declaration order, so the
 * shared client already has its context and backend when the managers are built. The information
 * manager gets the connection manager, the shared config, its services and the error registry. The
 * control manager is built on top of the information manager, so all of them share the same
 * instances.
 */
package com.meltavel.ebike.sdk.api

import android.content.Context
import app.bike.connection.BikeConnectionManagerImpl
import app.bike.connection.BikeControlImpl
import app.bike.connection.BikeErrorRegistry
import app.bike.connection.BikeInformationManagerImpl
import app.bike.connection.DefaultDispatchers
import app.bike.connection.MeltavelSdkClient
import app.bike.connection.service.BikeInfoService
import app.bike.connection.service.DiagnosticService
import app.bike.connection.service.job.TelemetryUploadJobScheduler
import com.meltavel.ebike.sdk.api.manager.BikeConnectionManager
import com.meltavel.ebike.sdk.api.manager.BikeControlManager
import com.meltavel.ebike.sdk.api.manager.BikeErrorManager
import com.meltavel.ebike.sdk.api.manager.BikeInformationManager

/**
 * The SDK's entry point: creates the four managers and wires them to one another and to [config].
 * The app keeps one instance, so the API key set on its config reaches every manager.
 */
class MeltavelSdk(context: Context) : ManagerProvider {
    val config = Config()

    init {
        // The application context is stored instead of the given one, so the shared client does
        // not hold on to an activity.
        MeltavelSdkClient.context = context.applicationContext
        MeltavelSdkClient.backend = Backend()
    }

    private val connection = BikeConnectionManagerImpl()
    private val errors = BikeErrorRegistry()
    private val information = BikeInformationManagerImpl(
        connection,
        config,
        BikeInfoService(config),
        TelemetryUploadJobScheduler(context.applicationContext),
        errors,
        DiagnosticService(config)
    )

    override val connectionManager: BikeConnectionManager get() = connection
    override val bikeInformationManager: BikeInformationManager get() = information
    override val bikeControlManager: BikeControlManager = BikeControlImpl(information, MeltavelSdkClient, DefaultDispatchers())
    override val bikeErrorManager: BikeErrorManager get() = errors
}
