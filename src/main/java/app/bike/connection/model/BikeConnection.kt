package app.bike.connection.model

import app.ebike.bmp.session.BikeMessenger
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike
import kotlinx.coroutines.CoroutineScope
import net.grandcentrix.either.Either

/**
 * A connected bike: its data, the messenger that talks to it, the scope its jobs run in and how
 * the link is closed.
 */
data class BikeConnection(
    val data: BikeData,
    val messenger: BikeMessenger,
    val scope: CoroutineScope,
    val teardown: suspend (CoroutineScope) -> Either<Throwable, Unit>
) : ConnectedMeltavelBike by data
