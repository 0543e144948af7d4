/*
 * Lists the requests the messaging layer can send to a bike: setters whose reply is an empty
 * message, fetches of live or static data, and a trip reset. Each ends in the decoded reply or in
 * the Throwable that ended the request.
 */
package app.ebike.bmp.session

import com.meltavel.ebike.bmpprotobuf.Meltavel
import net.grandcentrix.either.Either

/**
 * Requests to a connected bike; each suspends until the bike answers or fails.
 */
interface BikeMessenger {
    suspend fun setThrustFactor(profile: Int, thrustfactor: Int): Either<Throwable, Meltavel.Empty>

    suspend fun setSupportProfileScale(supportProfileScale: Int): Either<Throwable, Meltavel.Empty>

    suspend fun setSupportProfile(profile: Meltavel.SupportProfile): Either<Throwable, Meltavel.Empty>

    suspend fun fetchLiveData(): Either<Throwable, Meltavel.LiveData>

    suspend fun setCurrentScaling(currentScaling: Int): Either<Throwable, Meltavel.Empty>

    suspend fun fetchStaticData(): Either<Throwable, Meltavel.StaticData>

    suspend fun resetTripDistance(): Either<Throwable, Meltavel.Empty>
}
