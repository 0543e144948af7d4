/*
 * Builds BleManager instances, whose constructor is internal, from the SDK client's context.
 */
package ble.factory

import app.bike.connection.MeltavelSdkClient
import ble.core.BleManager

object BleManagerFactory {
    /** A manager in the SDK's application context, which MeltavelSdk sets before its managers are made. */
    fun create(): BleManager = BleManager(MeltavelSdkClient.context)
}
