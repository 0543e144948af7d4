package app.bike.connection

import com.meltavel.ebike.sdk.api.manager.BikeErrorManager
import com.meltavel.ebike.sdk.api.model.BikeError

/**
 * Collects listeners for bike error lists. It only stores them. Other code reads errorListeners,
 * provider and dispatchers to deliver the lists.
 */
internal class BikeErrorRegistry(
    internal var provider: BikeStateHolder = MeltavelSdkClient,
    internal val dispatchers: CoroutineDispatchers = DefaultDispatchers()
) : BikeErrorManager {

    /**
     * Listeners are kept in registration order. Adding the same lambda twice stores it twice, and
     * one unregister call removes only one copy.
     */
    internal val errorListeners: MutableList<(List<BikeError>) -> Unit> = mutableListOf()

    /**
     * Registers the given [bikeErrorListener] que será notificado quando um erro no ecossistema ocorrerem.
     * Use [unregisterErrorListener] para desregistrar o ouvinte.
     */
    override fun registerErrorListener(bikeErrorListener: (List<BikeError>) -> Unit) {
        errorListeners.add(bikeErrorListener)
    }

    /**
     * Desregistra o [bikeErrorListener].
     * Use [registerErrorListener] para registrar o ouvinte.
     */
    override fun unregisterErrorListener(bikeErrorListener: (List<BikeError>) -> Unit) {
        errorListeners.remove(bikeErrorListener)
    }
}
