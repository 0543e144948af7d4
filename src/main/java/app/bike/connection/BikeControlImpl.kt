/*
 * Sends control commands to the connected bike and reports each outcome to a caller callback, null
 * on success or a ControlError. Every public command goes through launchCommand, which runs on the
 * provider's scope and the io dispatcher, takes the current session's messenger, runs the command,
 * then switches to main to call the success or error handler. The scale and thrust commands do not
 * call onResult themselves on success; they pass it, inside a request object, to a second io
 * coroutine.
 */
package app.bike.connection

import app.ebike.bmp.session.BikeMessenger
import com.meltavel.ebike.bmpprotobuf.Meltavel
import com.meltavel.ebike.sdk.api.ControlError
import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.failureOrNull
import com.meltavel.ebike.sdk.api.logInfo
import com.meltavel.ebike.sdk.api.logWarn
import com.meltavel.ebike.sdk.api.manager.BikeControlManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.grandcentrix.either.Either
import net.grandcentrix.either.Success

internal class BikeControlImpl(
    internal val bikeInformationManager: BikeInformationManagerImpl,
    private var provider: BikeProvider,
    internal val dispatchers: CoroutineDispatchers,
): BikeControlManager {
    /**
     * Shared path for all commands: the block returns an Either, and the handlers always run on
     * the main dispatcher, so callers may touch UI state in them.
     */
    private fun <T : Any> launchCommand(
        block: suspend CoroutineScope.(BikeMessenger) -> Either<Throwable, T>,
        onSuccess: T.() -> Unit,
        onError: ControlError.() -> Unit
    ) {
        provider.scope.launch(dispatchers.io) {
            // The session is read when the coroutine starts, so if no session is open then, the
            // caller gets NotConnected and the block never runs.
            val messenger = provider.session?.messenger
            if (messenger == null) {
                withContext(dispatchers.main) { onError(ControlError.NotConnected) }
                return@launch
            }

            val result = block(messenger)
            withContext(dispatchers.main) {
                // Any result that is not a Success counts as a failure: it is logged and its
                // failure is wrapped in ControlFailed.
                if (result is Success) {
                    onSuccess(result.success!!)
                } else {
                    logWarn(result.failureOrNull) { "Error while setting:" }
                    onError(ControlError.ControlFailed(result.failureOrNull!!))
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

    /**
     * The scaling value is passed through unchanged; no range check happens here.
     */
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

    /**
     * Maps each SDK profile to its protobuf counterpart; because the when is an expression over
     * the enum, a new SupportProfile constant needs a branch here.
     */
    override fun setSupportProfile(supportProfile: SupportProfile, onResult: (ControlError?) -> Unit) {
        launchCommand(
            block = { messenger ->
                messenger.setSupportProfile(
                    when (supportProfile) {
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
                // The static data is read again before the result is delivered.
                provider.scope.launch(dispatchers.io) {
                    // onSuccess runs on main, so the follow-up work is launched back onto io;
                    // onResult travels inside ScalingRequest and is not called here.
                    profileScalingCoroutine(ScalingRequest(this@BikeControlImpl, scale, onResult))
                }
            },
            onError = {
                onResult(this)
            }
        )
    }

    /**
     * Unlike setSupportProfile, this sends the profile's value field rather than a protobuf enum.
     */
    override fun setThrustFactor(supportProfile: SupportProfile, thrustFactor: Int, onResult: (ControlError?) -> Unit) {
        launchCommand(
            block = { messenger ->
                messenger.setThrustFactor(supportProfile.value, thrustFactor)
            },
            onSuccess = {
                provider.scope.launch(dispatchers.io) {
                    // Same hand-off as the scale command: ThrustRequest carries the profile, the
                    // factor and onResult to the follow-up coroutine.
                    thrustFactorCoroutine(ThrustRequest(this@BikeControlImpl, supportProfile, thrustFactor, onResult))
                }
            },
            onError = {
                onResult(this)
            }
        )
    }
}
