package app.bike.connection

import app.ebike.bmp.session.BikeMessenger
import com.meltavel.ebike.bmpprotobuf.Meltavel
import com.meltavel.ebike.sdk.api.ControlError
import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.getFailureOrNull
import com.meltavel.ebike.sdk.api.logInfo
import com.meltavel.ebike.sdk.api.logWarn
import com.meltavel.ebike.sdk.api.manager.BikeControlManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.grandcentrix.either.Either
import net.grandcentrix.either.Success

internal class BikeControlImpl(
    private val informationManager: BikeInformationManagerImpl,
    private var provider: BikeProvider,
    private val dispatchers: CoroutineDispatchers,
): BikeControlManager {
    /**
     * Shared path for all bike commands: every call ends in exactly one of onSuccess or onError,
     * unless one of those throws.
     */
    private fun <T : Any> launchCommand(
        block: suspend CoroutineScope.(BikeMessenger) -> Either<Throwable, T>,
        onSuccess: T.() -> Unit,
        onError: ControlError.() -> Unit
    ) {
        // Runs the command off the caller's thread; onSuccess and onError are always invoked on
        // the callback dispatcher, never on the command dispatcher.
        provider.scope().launch(dispatchers.commandDispatcher()) {
            // The connection is read when the coroutine runs, not when the command is requested,
            // so a disconnect in between is reported as NotConnected.
            val messenger = provider.connection()?.messenger
            // No connection means the command is never sent and the caller gets NotConnected
            // instead of a failure from the messenger.
            if (messenger == null) {
                withContext(dispatchers.callbackDispatcher()) { onError(ControlError.NotConnected) }
                return@launch
            }

            val result = block(messenger)
            withContext(dispatchers.callbackDispatcher()) {
                if (result is Success) {
                    // A Success is taken to carry a non-null value; a null would throw here on the
                    // callback dispatcher.
                    onSuccess(result.success!!)
                } else {
                    logWarn(result.getFailureOrNull()) { "Error while setting:" }
                    // Anything not a Success is treated as a failure, so the failure is assumed
                    // present; a missing one would throw instead of reaching onError.
                    onError(ControlError.ControlFailed(result.getFailureOrNull()!!))
                }
            }
        }
    }

    override fun resetTripDistance(onResult: (ControlError?) -> Unit) {
        launchCommand(
            block = { messenger ->
                messenger.resetTripDistance()
            },
            onSuccess = {
                logInfo { "Successful reset trip distance." }
                onResult(null)
            },
            onError = {
                onResult(this)
            }
        )
    }

    override fun setCurrentScaling(scaling: Int, onResult: (ControlError?) -> Unit) {
        launchCommand(
            block = { messenger ->
                messenger.setCurrentScaling(scaling)
            },
            onSuccess = {
                logInfo { "Successful setting of the bike current scaling to $scaling." }
                onResult(null)
            },
            onError = {
                onResult(this)
            }
        )
    }

    override fun setSupportProfile(supportProfile: SupportProfile, onResult: (ControlError?) -> Unit) {
        launchCommand(
            block = { messenger ->
                messenger.setSupportProfile(
                    when (supportProfile) {
                        // Exhaustive mapping from the SDK profile to the protobuf profile; adding
                        // an SDK value fails compilation here until it is mapped.
                        SupportProfile.OFF -> Meltavel.SupportProfile.OFF
                        SupportProfile.ECO -> Meltavel.SupportProfile.ECO
                        SupportProfile.TOUR -> Meltavel.SupportProfile.TOUR
                        SupportProfile.SPORT -> Meltavel.SupportProfile.SPORT
                        SupportProfile.BOOST -> Meltavel.SupportProfile.BOOST
                    }
                )
            },
            onSuccess = {
                logInfo { "Successful setting of the bike support profile to $supportProfile." }
                onResult(null)
            },
            onError = {
                onResult(this)
            }
        )
    }

    override fun setSupportProfileScale(scale: Int, onResult: (ControlError?) -> Unit) {
        launchCommand(
            block = { messenger ->
                messenger.setSupportProfileScale(scale)
            },
            onSuccess = {
                provider.scope().launch(dispatchers.commandDispatcher()) {
                    // onSuccess already runs on the callback dispatcher; this relaunch delivers
                    // the result later, through the command dispatcher, rather than inline.
                    withContext(dispatchers.callbackDispatcher()) {
                        onResult(null)
                    }
                }
            },
            onError = {
                onResult(this)
            }
        )
    }

    override fun setThrustFactor(supportProfile: SupportProfile, thrustFactor: Int, onResult: (ControlError?) -> Unit) {
        launchCommand(
            block = { messenger ->
                messenger.setThrustFactor(supportProfile.value, thrustFactor)
            },
            onSuccess = {
                provider.scope().launch(dispatchers.commandDispatcher()) {
                    withContext(dispatchers.callbackDispatcher()) {
                        onResult(null)
                    }
                }
            },
            onError = {
                onResult(this)
            }
        )
    }
}
