package com.meltavel.ebike.sdk.api

/**
 * Extends Exception, so these errors can be thrown as well as returned as a failure value.
 */
sealed class ControlError : Exception() {
    /**
     * Will be raised for every function call when the bike is not connected.
     */
    object NotConnected : ControlError()

    /**
     * Will be raised for control commands that were not executed
     * [exception] May provide additional details about the unsuccessful message
     */
    data class ControlFailed(val exception: Throwable) : ControlError()
}
