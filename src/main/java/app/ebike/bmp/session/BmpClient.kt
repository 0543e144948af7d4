/*
 * Sends protobuf requests to the bike over BLE and hands typed responses back to suspended
 * callers. Each BikeMessenger call goes through sendRequest, which queues a PendingRequest and
 * asks the scheduler to run it. The scheduler's callback stamps a new request ID and writes the
 * payload in 20-byte chunks, in order. Notification bytes are pushed into the packet buffer, whose
 * listener decodes messages and completes the head of the queue when the response ID matches the
 * latest issued ID. Factory.create enables notifications before returning the client, so responses
 * can arrive.
 */
package app.ebike.bmp.session

import app.bike.connection.CoroutineDispatchers
import app.bike.connection.GattConstants.NOTIFY_CHARACTERISTIC_UUID
import app.bike.connection.GattConstants.WRITE_CHARACTERISTIC_UUID
import app.ebike.bmp.BleConnection
import app.ebike.util.ByteFormatter
import com.meltavel.ebike.bmpprotobuf.Meltavel
import com.meltavel.ebike.sdk.api.logDebug
import com.meltavel.ebike.sdk.api.logError
import com.meltavel.ebike.sdk.api.logVerbose
import com.meltavel.ebike.sdk.api.logWarn
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success
import java.util.concurrent.atomic.AtomicInteger

/**
 * Coroutines launched here, such as chunk writes and the notification loop, run in the supplied
 * scope through the CoroutineScope delegation.
 */
internal class BmpClient(
    private val connection: BleConnection,
    private val scope: CoroutineScope,
    private val packetBuffer: PacketBuffer,
    private val dispatchers: CoroutineDispatchers
) : BikeMessenger, CoroutineScope by scope {

    /**
     * Holds the next request ID; after IDs 0, 1 and 2 have been issued it holds 3.
     */
    private val requestIds = AtomicInteger(0)

    /**
     * The scheduler invokes this for a dequeued request, so every send, retries included, consumes
     * a new ID.
     */
    private val requestQueue = RequestScheduler { request ->
        sendChunked(request, requestIds.getAndIncrement())
    }

    init {
        // Any decode failure fails whichever request is at the head of the queue, because the
        // failing bytes carry no readable ID.
        packetBuffer.setListener { data ->
            try {
                val message = BmpMessageDecoder.decode(data)

                logDebug { "Decoded: $message"}

                if (message is BmpResponse) {
                    handleResponse(message)
                } else {
                    logWarn { "Received not supported BmpMessage, ignoring it. [$message]" }
                }
            } catch (e: Throwable) {
                logError(e) { "Could not decode BmpMessage." }

                requestQueue.poll()?.onResponse?.invoke(Failure(e))
            }
        }
    }

    /**
     * For example, a 45-byte split result becomes chunks of 20, 20 and 5 bytes. Each chunk's
     * coroutine joins the one before it, so writes reach the characteristic in order even on a
     * multi-threaded dispatcher.
     */
    private fun sendChunked(request: PendingRequest, requestId: Int) {
        val payloadBytes = request.request.payloadFactory(requestId)
                .toByteArray()

        var previousWrite: Job? = null

        packetBuffer
            .split(payloadBytes)
            .toList()
            .chunked(20) { byteList ->
                val chunk = byteList.toByteArray()
                // Captures the current job before previousWrite is reassigned, so each coroutine
                // waits on its predecessor and not on itself.
                val priorWrite = previousWrite

                previousWrite = launch(dispatchers.default) {
                    priorWrite?.join()
                    packetBuffer.clear()

                    val either = connection.write(WRITE_CHARACTERISTIC_UUID, chunk)

                    if (either is Failure) {
                        logError(either.failure) {
                            "Data not successfully written on $WRITE_CHARACTERISTIC_UUID [ data: ${ByteFormatter.format(
                                chunk)}]"
                        }

                        // A failed chunk completes the request with the write error and lets the
                        // scheduler move on.
                        request.onResponse.invoke(Failure(either.failure))
                        requestQueue.schedule()
                    } else {
                        logVerbose { "Data successfully written on $WRITE_CHARACTERISTIC_UUID [ data: ${ByteFormatter.format(
                            chunk)}]" }
                    }
                }
            }
            .toList()
    }

    /**
     * If enabling notifications fails, only an error is logged, and no response can reach the
     * packet buffer.
     */
    internal suspend fun enableNotifications() {
        val enableResponse = connection.setNotify(NOTIFY_CHARACTERISTIC_UUID, true)

        if (enableResponse is Success) {
            val channel = connection.notifications(NOTIFY_CHARACTERISTIC_UUID, this)

            // Reads the channel until it closes, feeding each non-null notification payload to the
            // packet buffer, which calls the listener set in init.
            launch(dispatchers.io) {
                for (notification in channel) {
                    val bytes = notification.value?.buffer?.array()

                    if (bytes != null) {
                        bytes.logDebug { "Got data from $NOTIFY_CHARACTERISTIC_UUID [ data: ${ByteFormatter.format(bytes)}]" }

                        packetBuffer.push(bytes)
                    } else {
                        logDebug { "Obtained empty byte array from $NOTIFY_CHARACTERISTIC_UUID" }
                    }
                }
            }
        } else {
            logError { "Failed to notify characteristic $NOTIFY_CHARACTERISTIC_UUID" }
        }
    }

    /**
     * A response without an ID throws here; the listener's catch then fails the head request.
     */
    private fun handleResponse(response: BmpResponse) {
        val requestId = response.requestId
                ?: throw IllegalStateException("The Request ID is mandatory!")

        // Only the most recently issued ID is accepted, so the protocol has one request in flight
        // at a time. Counter 3 means ID 2 is expected.
        val expectedRequestId = requestIds.get() - 1

        if (expectedRequestId != requestId) {
            logWarn { "Got BMP response with none waiting for it! [id: $requestId, response: $response]" }
        } else {
            requestQueue.poll()?.onResponse?.invoke(Success(response))
        }
    }

    /**
     * Queues the request and suspends until its response arrives, failing after 5 seconds.
     */
    private suspend fun <T> sendRequest(request: BmpRequest): Either<Throwable, T> = try {
        // If the timeout fires, the coroutine is cancelled and the catch below turns the
        // cancellation into a Failure. The pending entry is removed from the queue.
        withTimeout(5000L) {
            suspendCancellableCoroutine<Either<Throwable, T>> { cont ->
                synchronized(requestQueue.queue) {
                    requestQueue.logDebug { "Scheduling Request $request" }

                    // The callback turns the raw response into the caller's result: failures pass
                    // through, and a success returns the response's data.
                    val pending = PendingRequest(request) { response ->
                        cont.resume(when (response) {
                            is Failure -> Failure(response.failure)
                            is Success -> {
                                val responseData = response.success.data
                                if (responseData as? T != null) Success(responseData as T)
                                else Failure(IllegalStateException("Data has different type than requested."))
                            }
                        })
                    }
                    // Offering inside the synchronized block keeps queue changes consistent with
                    // the cancellation handler, which locks the same queue.
                    requestQueue.queue.offer(pending)
                    // On timeout or cancellation, the pending entry is dropped so it cannot take a
                    // later response, and the scheduler is prompted to start the next request.
                    cont.invokeOnCancellation { cause ->
                        synchronized(requestQueue.queue) { requestQueue.queue.remove(pending) }
                        pending.onResponse(Failure(cause ?: CancellationException()))
                        requestQueue.schedule()
                    }

                    // Asks the scheduler to run now; if another request is in flight, this one
                    // waits in the queue.
                    requestQueue.schedule()
                }
            }
        }
    } catch (e: Throwable) {
        // Also catches the timeout exception from withTimeout, so callers get a Failure instead of
        // an exception.
        Failure(e)
    }

    override suspend fun setThrustFactor(profile: Int, thrustfactor: Int): Either<Throwable, Meltavel.Empty> =
            sendRequest(BmpRequest.create(1) {
                writeThrustfactor = Meltavel.SetThrustfactor.newBuilder()
                        .setProfileValue(profile)
                        .setThrustfactor(thrustfactor).build()
            })

    override suspend fun setSupportProfileScale(supportProfileScale: Int): Either<Throwable, Meltavel.Empty> =
            sendRequest(BmpRequest.create(1) {
                writeSupportProfileScale = Meltavel.SetSupportProfileScale.newBuilder()
                        .setSupportProfileScale(supportProfileScale).build()
            })

    override suspend fun setSupportProfile(profile: Meltavel.SupportProfile): Either<Throwable, Meltavel.Empty> =
            sendRequest(BmpRequest.create(1) {
                writeSupportProfile = profile
            })

    override suspend fun fetchLiveData(): Either<Throwable, Meltavel.LiveData> =
            sendRequest(BmpRequest.create(10) {
                readLiveData = Meltavel.Empty.getDefaultInstance()
            })

    override suspend fun setCurrentScaling(currentScaling: Int): Either<Throwable, Meltavel.Empty> =
            sendRequest(BmpRequest.create(1) {
                writeCurrentScaling = Meltavel.SetCurrentScaling.newBuilder()
                        .setCurrentScaling(currentScaling).build()
            })

    override suspend fun fetchStaticData(): Either<Throwable, Meltavel.StaticData> =
            sendRequest(BmpRequest.create(1) {
                readStaticData = Meltavel.Empty.getDefaultInstance()
            })

    override suspend fun resetTripDistance(): Either<Throwable, Meltavel.Empty> =
            sendRequest(BmpRequest.create(1) {
                resetTripDistance = Meltavel.Empty.getDefaultInstance()
            })

    companion object Factory {
        suspend fun create(connection: BleConnection,
                   scope: CoroutineScope,
                   packetBuffer: PacketBuffer,
                   dispatchers: CoroutineDispatchers): BmpClient {
            val instance = BmpClient(connection, scope, packetBuffer, dispatchers)
            // Notifications must be enabled before the client is used; otherwise every request
            // would time out waiting for a reply.
            instance.enableNotifications()
            return instance
        }
    }
}
