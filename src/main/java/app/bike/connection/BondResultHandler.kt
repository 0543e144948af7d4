/*
 * Turns the result of an explicit Bluetooth bonding request into one of the two callbacks passed
 * in. A failed result is logged at ERROR and handed to onFailure. A successful result is logged at
 * VERBOSE and calls onSuccess only when its status is BONDED. Any other status, including null,
 * ends the call with no callback.
 */
package app.bike.connection

import app.ble.api.Bonding.BondStatus
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.logExternalDefault

/**
 * Internal Class
 * Handles bond results
 */
internal class BondResultHandler(
    private val owner: BikeConnectionManagerImpl,
    private val onFailure: (Throwable) -> Unit,
    private val onSuccess: () -> Unit,
) : (Result<BondStatus?>) -> Unit {
    /**
     * A Result is either a failure or a success, so at most one of the two blocks below runs.
     */
    override fun invoke(bondResult: Result<BondStatus?>) {
        bondResult.exceptionOrNull()?.let { throwable ->
            val tag = BikeConnectionManagerImpl::class.java.simpleName
            // ERROR logging checks only logExternalDefault and not the configured logLevel.
            if (logExternalDefault) {
                MeltavelSdkLog.logger?.log(
                    MeltavelSdkLog.LogLevel.ERROR,
                    tag,
                    "Explicit Bluetooth Bonding: Error",
                    throwable
                )
            }
            onFailure(throwable)
        }
        // A successful result may still carry a null BondStatus because the type is nullable.
        if (bondResult.isSuccess) {
            // Plain let, not ?.let, so a null status still reaches the check below and simply does
            // not equal BONDED.
            bondResult.getOrNull().let { bondState ->
                "Explicit Bluetooth Bonding: Got Bond State $bondState"
                    .also { message ->
                        val tag = BikeConnectionManagerImpl::class.java.simpleName
                        if (logExternalDefault &&
                            MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.VERBOSE.ordinaryValue
                        ) {
                            MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.VERBOSE, tag, message, null)
                        }
                    }
                // BONDING or a null status falls through here without calling either callback.
                if (BondStatus.BONDED == bondState) {
                    val tag = BikeConnectionManagerImpl::class.java.simpleName
                    if (logExternalDefault &&
                        MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue
                    ) {
                        MeltavelSdkLog.logger?.log(
                            MeltavelSdkLog.LogLevel.INFO,
                            tag,
                            "Explicit Bluetooth Bonding: Bonding Successful",
                            null
                        )
                    }
                    onSuccess()
                }
            }
        }
    }
}
