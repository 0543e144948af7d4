/*
 * A read-only scope plus a settable session; notifyListeners launches listener calls in this
 * scope.
 */
package app.bike.connection

import app.bike.connection.model.BikeConnection
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the connection to the current bike (null when none) and the scope listeners are notified
 * in.
 */
interface BikeStateHolder {
    val scope: CoroutineScope
    var session: BikeConnection?
}
