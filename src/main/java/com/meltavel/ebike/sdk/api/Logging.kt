/*
 * Sends SDK log messages to the logger held in MeltavelSdkLog, filtered by a level threshold and a
 * per-call logExternal switch. Each level function is an inline extension on the calling object,
 * so the default tag is that object's reified simple class name. The lambda overloads build the
 * message only when logExternalDefault is true, then pass it to the string forms with that same
 * default.
 */
package com.meltavel.ebike.sdk.api

/**
 * This is the default for every logExternal parameter; while it is false, calls that omit
 * logExternal and all lambda forms produce no output.
 */
@JvmField
val logExternalDefault = false

inline fun <reified T : Any> T.logTag(): String = T::class.java.simpleName

inline fun <reified T : Any> T.logVerbose(
    msg: String,
    throwable: Throwable? = null,
    logExternal: Boolean = logExternalDefault,
    tag: String = logTag(),
) {
    // A message passes when the configured level's ordinaryValue is at or below VERBOSE's; when no
    // logger is set, the null logger drops it silently.
    if (logExternal && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.VERBOSE.ordinaryValue) {
        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.VERBOSE, tag, msg, throwable)
    }
}

inline fun <reified T : Any> T.logDebug(
    msg: String,
    throwable: Throwable? = null,
    logExternal: Boolean = logExternalDefault,
    tag: String = logTag(),
) {
    if (logExternal && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.DEBUG.ordinaryValue) {
        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.DEBUG, tag, msg, throwable)
    }
}

inline fun <reified T : Any> T.logInfo(
    msg: String,
    throwable: Throwable? = null,
    logExternal: Boolean = logExternalDefault,
    tag: String = logTag(),
) {
    if (logExternal && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, msg, throwable)
    }
}

inline fun <reified T : Any> T.logWarning(
    msg: String,
    throwable: Throwable? = null,
    logExternal: Boolean = logExternalDefault,
    tag: String = logTag(),
) {
    if (logExternal && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.WARNING.ordinaryValue) {
        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.WARNING, tag, msg, throwable)
    }
}

inline fun <reified T : Any> T.logError(
    msg: String,
    throwable: Throwable? = null,
    logExternal: Boolean = logExternalDefault,
    tag: String = logTag(),
) {
    // Errors skip the level threshold, so only logExternal and a non-null logger decide whether
    // they are output.
    if (logExternal) {
        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.ERROR, tag, msg, throwable)
    }
}

// Lambda forms: the message is built only when it is logged.
inline fun <reified T : Any> T.logVerbose(throwable: Throwable? = null, msg: () -> String) {
    // msg() runs only inside this branch, so the string is never built when the default switch is
    // off.
    if (logExternalDefault) logVerbose(msg(), throwable)
}

inline fun <reified T : Any> T.logDebug(throwable: Throwable? = null, msg: () -> String) {
    if (logExternalDefault) logDebug(msg(), throwable)
}

inline fun <reified T : Any> T.logInfo(throwable: Throwable? = null, msg: () -> String) {
    if (logExternalDefault) logInfo(msg(), throwable)
}

inline fun <reified T : Any> T.logWarn(throwable: Throwable? = null, msg: () -> String) {
    if (logExternalDefault) logWarning(msg(), throwable)
}

inline fun <reified T : Any> T.logError(throwable: Throwable? = null, msg: () -> String) {
    if (logExternalDefault) logError(msg(), throwable)
}
