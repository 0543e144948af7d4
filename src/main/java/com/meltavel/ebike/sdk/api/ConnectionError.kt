package com.meltavel.ebike.sdk.api

/**
 * Each object is a singleton, so callers can match errors with "is" or equality; only Unknown
 * carries data.
 */
sealed class ConnectionError {
    // be out of range
    object OutOfRange: ConnectionError()

    // bluetooth is off
    object BluetoothOff: ConnectionError()

    // GPS is disabled
    object GpsDisabled: ConnectionError()

    // Two scan requests in close temporal proximity are not permitted
    object ScanCalledTooFrequently: ConnectionError()

    // The scan shut down on its own after being active for too long
    object ScanActiveTooLong: ConnectionError()

    // An app without a foreground service that starts a ble scan enters opportunistic mode
    object ScanEntersOpportunisticMode: ConnectionError()

    // A FINE_LOCATION permission is required in order to use the SDK
    object FineLocationPermissionMissingError: ConnectionError()

    object InvalidBike: ConnectionError()

    object BondCanceledException: ConnectionError()

    /**
     * Catch-all for errors outside the named cases; the cause may be absent.
     */
    class Unknown(val throwable: Throwable? = null): ConnectionError()
}
