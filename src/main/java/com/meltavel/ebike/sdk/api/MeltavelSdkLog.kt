package com.meltavel.ebike.sdk.api

/**
 * A logger class for SDK logging.
 *
 * Can be configured for a [LogLevel] minimum log level.
 */
object MeltavelSdkLog {

    /**
     * Represents the loglevel (taken from android.util.Log)
     */
    enum class LogLevel(val ordinaryValue: Int) {
        /**
         * Each level carries the matching android.util.Log priority, so levels compare by the same
         * ordering the platform uses.
         */
        VERBOSE(android.util.Log.VERBOSE),
        DEBUG(android.util.Log.DEBUG),
        INFO(android.util.Log.INFO),
        WARNING(android.util.Log.WARN),
        ERROR(android.util.Log.ERROR),
    }

    /**
     * A defined [LogLevel] defines which priority a message must have at least to be logged.
     * Defaults to [LogLevel.WARNING].
     */
    var logLevel: LogLevel = LogLevel.WARNING

    interface Logger {
        fun log(level: LogLevel, tag: String, msg: String, throwable: Throwable? = null)
    }

    /**
     * Built on first use; prints to standard output rather than logcat, and prints the throwable
     * after the message line.
     */
    val CONSOLE: Logger by lazy {
        object : Logger {
            override fun log(level: LogLevel, tag: String, msg: String, throwable: Throwable?) {
                println("$level:$tag - $msg")
                throwable?.let { println(it) }
            }
        }
    }

    /**
     * Null unless a logger is assigned.
     */
    var logger: Logger? = null

}
