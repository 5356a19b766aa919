/*
 * Carries the GATT status and appends it to the message.
 */
package com.allatro.gapp.ble

class BleException(
        val status: Int,
        messagePrefix: String
) : IllegalStateException("$messagePrefix. Status: $status")
