/*
 * Lists, as singleton cases, the conditions that can be reported missing: permission, location
 * services and Bluetooth.
 */
package com.meltavel.ebike.sdk.api

sealed class MissingPrecondition {
    object MissingFineLocationPermission : MissingPrecondition()
    object LocationServicesDisabled : MissingPrecondition()
    object BluetoothDisabled : MissingPrecondition()
}
