package ble.factory

import android.content.Context
import ble.core.BleManager

object BleManagerFactory {
    /** The application context of the BLE layer; set by the SDK before its managers are made. */
    lateinit var context: Context

    fun create(): BleManager = BleManager(context.applicationContext)
}
