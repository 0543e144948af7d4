/*
 * Lets the dispatchers be swapped through an interface, with DefaultDispatchers mapping each one
 * to the standard kotlinx dispatcher, and fans one value out to a list of listener lambdas.
 */
package app.bike.connection

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The dispatchers the SDK runs its work on: io for BLE and network, default for the long loops,
 * main for listener callbacks.
 */
interface CoroutineDispatchers {
    val io: CoroutineDispatcher
    val default: CoroutineDispatcher
    val main: CoroutineDispatcher
}

/**
 * The getters return the standard dispatchers on each read; the class holds no state.
 */
class DefaultDispatchers : CoroutineDispatchers {
    override val io: CoroutineDispatcher get() = Dispatchers.IO
    override val default: CoroutineDispatcher get() = Dispatchers.Default
    override val main: CoroutineDispatcher get() = Dispatchers.Main
}

internal object CoroutineDispatchersUtil {
    /**
     * Calls every listener with [value] on [dispatcher], in the provider's scope; a snapshot of the
     * list is taken so listeners may unregister themselves.
     */
    fun <T> notifyListeners(
        listeners: List<(T) -> Unit>,
        provider: BikeStateHolder,
        dispatcher: CoroutineDispatcher,
        value: T
    ) {
        val snapshot = listeners.toList()
        // The calls run later on dispatcher, not before this returns, in list order inside one
        // coroutine; if a listener throws, the rest of that snapshot is skipped.
        provider.scope.launch(dispatcher) { snapshot.forEach { it(value) } }
    }
}
