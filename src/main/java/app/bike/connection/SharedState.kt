package app.bike.connection

/**
 * State the SDK's parts share beyond the current session; nothing is kept in it yet.
 */
class SharedState
