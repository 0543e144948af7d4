/*
 * Models requests to the bike and their one-at-a-time dispatch. A BmpRequest builds its protobuf
 * message once it is given an id, and a PendingRequest pairs it with a reply callback that fires
 * once. RequestScheduler keeps pending requests in a priority queue and hands them to send one by
 * one. BmpMessageDecoder turns the bike's replies into BmpResponse values that carry the request
 * id.
 */
package app.ebike.bmp.session

import com.meltavel.ebike.bmpprotobuf.Meltavel
import net.grandcentrix.either.Either
import java.util.PriorityQueue
import java.util.Queue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * A request to the bike; [priority] orders waiting requests, lower first.
 */
class BmpRequest private constructor(
    val priority: Int,
    private val payload: Meltavel.Request.Builder.() -> Unit
) {
    /**
     * Builds a fresh message on each call: the id is set first, then the payload block fills in
     * the rest.
     */
    fun payloadFactory(id: Int): Meltavel.Request = Meltavel.Request.newBuilder().setId(id).apply(payload).build()

    companion object {
        fun create(priority: Int, payload: Meltavel.Request.Builder.() -> Unit) = BmpRequest(priority, payload)
    }
}

class BmpResponse(val requestId: Int?, val data: Any?) {
    override fun toString() = "BmpResponse(id=$requestId, data=$data)"
}

class PendingRequest(val request: BmpRequest, onResponse: (Either<Throwable, BmpResponse>) -> Unit) {
    /**
     * Process-wide increasing number that breaks ties between equal priorities, so requests of one
     * priority leave in the order they were made.
     */
    internal val order = counter.getAndIncrement()
    private val done = AtomicBoolean()
    internal val answered get() = done.get()

    /** Passes on the first answer only, so a request that failed on writing is not answered again. */
    val onResponse: (Either<Throwable, BmpResponse>) -> Unit = {
        if (done.compareAndSet(false, true)) onResponse(it)
    }

    private companion object {
        val counter = AtomicLong()
    }
}

/**
 * Sends one request at a time: the next waiting one goes out when the one in flight is polled or
 * has been answered otherwise.
 */
class RequestScheduler(private val send: (PendingRequest) -> Unit) {

    /**
     * Example: requests made with priorities 2, 1 and 1 leave the queue as the second, then the
     * third, then the first.
     */
    val queue: Queue<PendingRequest> = PriorityQueue(compareBy<PendingRequest>({ it.request.priority }, { it.order }))
    private var inFlight: PendingRequest? = null

    fun schedule() = synchronized(queue) {
        // True when nothing is in flight (null) or the request in flight has been answered;
        // otherwise the call does nothing and the waiting requests stay queued.
        if (inFlight?.answered != false) {
            // send is called while the lock on queue is held.
            inFlight = queue.poll()?.also(send)
        }
    }

    /** Takes the request in flight, whose answer has come, and sends the next one. */
    fun poll(): PendingRequest? {
        val request = synchronized(queue) { inFlight.also { inFlight = null } }
        // schedule takes the lock again, so the next request may already be in flight when the
        // polled one is returned.
        schedule()
        return request
    }
}

object BmpMessageDecoder {
    /** A [BmpResponse], or the parsed message itself when it carries nothing known. */
    fun decode(data: ByteArray): Any {
        val response = Meltavel.Response.parseFrom(data)
        val payload: Any = when (response.payloadCase) {
            Meltavel.Response.PayloadCase.ACK -> response.ack
            Meltavel.Response.PayloadCase.LIVE_DATA -> response.liveData
            Meltavel.Response.PayloadCase.STATIC_DATA -> response.staticData
            else -> return response
        }
        // A response without an id gets a null requestId.
        return BmpResponse(if (response.hasId()) response.id else null, payload)
    }
}
